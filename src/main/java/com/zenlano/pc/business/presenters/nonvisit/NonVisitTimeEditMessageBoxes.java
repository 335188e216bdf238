/*
 * Queues fixed-text ValidationHelper messages for the non-visit time checks through error and
 * warning, leaving their display to whoever owns the helper. Only showMessageWorkCrossedDays opens
 * a box itself and returns the user's answer.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.business.ValidationHelper;
import com.zenlano.business.ValidationHelper.SeverityLevel;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ResourceString;

/**
 * The messages of the non-visit time verification. Failed checks are queued as errors, limits that
 * only need approval as warnings; the midnight question is asked at once.
 */
public class NonVisitTimeEditMessageBoxes
{
    private final IBaseView _view;
    private final ValidationHelper _validationHelper;

    public NonVisitTimeEditMessageBoxes(IBaseView view, ValidationHelper validationHelper)
    {
        _view = view;
        _validationHelper = validationHelper;
    }

    public void addNoServiceLine()
    {
        error("Please select a service line.");
    }

    public void addNoBranch()
    {
        error("Please select a branch.");
    }

    public void addNoType()
    {
        error("Please select a non-visit activity type.");
    }

    public void addNoDetails()
    {
        error("Details are required for this non-visit activity type.");
    }

    public void addNoQuantity()
    {
        error("Please enter a quantity for this non-visit activity type.");
    }

    /**
     * Queued at Warning severity, unlike the missing-value checks around it.
     */
    public void addAboveMaxApprovalQty()
    {
        warning("The quantity is above the auto-approval limit and will need approval.");
    }

    public void addInvalidStart()
    {
        error("Please enter a valid start time.");
    }

    public void addInvalidEnd()
    {
        error("Please enter a valid end time.");
    }

    public void addStartAndEndMustBeDifferent()
    {
        error("The start and end times must be different.");
    }

    public void addExceededHours()
    {
        error("The hours entered exceed the maximum allowed for this non-visit activity type.");
    }

    /**
     * A warning, while addExceededHours is an error: the type's maximum is a hard limit, but the
     * auto-approval limit only calls for approval.
     */
    public void addExceededAutoAcceptHours()
    {
        warning("The hours entered are above the auto-approval limit and will need approval.");
    }

    public void addNoTravelInfo()
    {
        error("Please enter the travel destination.");
    }

    public void addNoTripFees()
    {
        error("Please enter the trip fees.");
    }

    /**
     * Asks whether an end time at or before the start means the work went past midnight.
     * @return true when the user answers Yes
     */
    public boolean showMessageWorkCrossedDays()
    {
        final ResourceString answer = _view.showMessageBox("Non-Visit Activity",
                "The end time is at or before the start time. Did the work continue past midnight into the next day?",
                new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO },
                IBaseView.IconType.QUESTION);

        // Only the Yes button counts; No or any other answer returns false.
        return answer == ResourceString.ACTION_YES;
    }

    private void error(String message)
    {
        // Every queued message goes through one of these two helpers with its severity; the view
        // is used only by the midnight question.
        _validationHelper.addMessage(message, SeverityLevel.Error);
    }

    private void warning(String message)
    {
        _validationHelper.addMessage(message, SeverityLevel.Warning);
    }
}
