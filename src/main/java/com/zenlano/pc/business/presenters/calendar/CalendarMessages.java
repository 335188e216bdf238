package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.ClinicalScoreForVisitUtilization;
import com.zenlano.pc.interfaces.lw.FunctionalScoreForVisitUtilization;

import java.util.Locale;
import java.util.Map;

/**
 * Consolidation of validation / alert messages needed while scheduling
 */
public class CalendarMessages {
	
	protected static final String MESSAGE_ORDERCALENDARWARNING = "A problem statement was answered indicating that more visits are needed, but the New Order for this visit does not have Calendar checked." +
			"\nDo you want to go back and add Calendar to the new order?";
	protected static final String GOBACK = " Do you want to go back?";
	/**
	 * The %s sits directly before "orders", so a non-empty argument must end with its own space.
	 */
	protected static final String MESSAGE_MUSTSCHEDULEADDON = "Based on %sorders selected, you must schedule Add On visits for the following disciplines:";
	/**
	 * Appended after the range sentence in the out-of-range prompts, where Yes means keep the
	 * visits as entered.
	 */
	protected static final String MESSAGE_OUTOFRANGEPOSTFIX = "Do you wish to keep your visits as you have entered them? (View schedule help for more details)";

	private static final String IDS_NOCODESENTERED = "No changes have been made to the calendar.";
	private static final String UPCOMING_HHA = "There are some upcoming HHA visits.\nWould you like to schedule supervisory visits?";
	
	/**
	 * Array order sets the button order. Results are compared to the ID constants below by
	 * reference, so each ID must be the same constant that appears in its array.
	 */
	protected static final ResourceString[] BUTTONS_YESNO_TEXT =
		new ResourceString[] { ResourceString.ACTION_YES,
			       ResourceString.ACTION_NO };

	protected static final ResourceString[] BUTTONS_KEEPBACK_TEXT =
		new ResourceString[] { ResourceString.ACTION_KEEP,
			                   ResourceString.ACTION_GO_BACK };

	protected static final ResourceString[] BUTTONS_ACCEPTGOBACK_TEXT =
		new ResourceString[] { ResourceString.ACTION_ACCEPT,
			                   ResourceString.ACTION_GO_BACK };

	protected static final ResourceString BUTTON_YES_ID    = ResourceString.ACTION_YES;
	protected static final ResourceString BUTTON_NO_ID     = ResourceString.ACTION_NO;
	protected static final ResourceString BUTTON_ACCEPT_ID = ResourceString.ACTION_ACCEPT;
	protected static final ResourceString BUTTON_KEEP_ID   = ResourceString.ACTION_KEEP;
	
	/**
	 * The view that will be used for displaying messages
	 */
	IBaseView _view;

	/**
	 * Constructor, pass in a view for the messages to be based off
	 * @param view
	 */
	public CalendarMessages(IBaseView view) {
		_view = view;
	}
	
	/**
	 * Get the view assigned to this instance
	 * @return
	 */
	public IBaseView getView() {
		return _view;
	}
	 
	/**
	 * Alert for user that the number of scheduled AIDE visits is outside
	 * the recommended range.
	 * 
	 * @param currentAidevisits The current number of aide visits
	 * @return True if user wishes to keep the current state
	 */
	public boolean askSchedAideVisits(int currentAidevisits,
			FunctionalScoreForVisitUtilization vistUtilization) {
		// Locale.US keeps the counts in plain digits whatever the device locale is.
		String sMessage = String.format(Locale.US,
				"There are %d scheduled AIDE visits. This is outside the recommended range of %d to %d.  %s",
				currentAidevisits, vistUtilization.getminvisits(), vistUtilization.getmaxvisits(),
				CalendarMessages.MESSAGE_OUTOFRANGEPOSTFIX);

		ResourceString result = getView().showMessageBox(sMessage, BUTTONS_YESNO_TEXT,
				IBaseView.IconType.QUESTION);

		// A null result (no button chosen) gives false, so the visits are not kept.
		return (BUTTON_YES_ID == result);
	} // end - public boolean askSchedAideVisits(int currentAidevisits)
	
	/**
	 * Alert for user that the number of scheduled THERAPY visits is outside
	 * the recommended range.
	 * 
	 * @param currentTherapyvisits The current number of therapy visits
	 * @return True if user wishes to keep the current state
	 */
	public boolean askSchedTherapyVisits(int currentTherapyvisits,
			FunctionalScoreForVisitUtilization vistUtilization) {
		final String sMessage = 
				String.format(Locale.US, "There are %d scheduled THERAPY visits. This is outside the recommended range of %d to %d.\t",
				  currentTherapyvisits, 0, vistUtilization.gettherapymax())
				  + MESSAGE_OUTOFRANGEPOSTFIX;
		
		final ResourceString result = getView().showMessageBox(sMessage, BUTTONS_YESNO_TEXT,
				IBaseView.IconType.QUESTION);
		
		return (BUTTON_YES_ID == result);
	}
	
	/**
	 * Alert for user that the number of scheduled SKILLED visits is outside
	 * the recommended range from the clinical score.
	 * 
	 * @param currentSkilledvisits The current number of skilled visits
	 * @return True if user wishes to keep the current state
	 */
	public boolean askSchedSkilledVisits(int currentSkilledvisits, ClinicalScoreForVisitUtilization vistUtilization) {
		final String sMessage = 
				String.format(Locale.US, "There are %d scheduled SKILLED visits. This is outside the recommended range of %d to %d.\t",
				  currentSkilledvisits, vistUtilization.getavgsnvisits(), vistUtilization.getavgsnvisits() + vistUtilization.getadditionvisits())
				  + MESSAGE_OUTOFRANGEPOSTFIX;
		
		final ResourceString result = getView().showMessageBox(sMessage, BUTTONS_YESNO_TEXT,
				IBaseView.IconType.QUESTION);
		
		return (BUTTON_YES_ID == result);
	}
	
	/**
	 * Confirm the intention to schedule skilled visits for less than
	 * the required amount over a given period of time
	 * 
	 * @param title The title of the value being checked
	 * @param message The message def
	 * @return True if user wishes to keep the current state
	 */
	public boolean askSchedSkilledVisitsForPeriods(String title, String message) {
		final ResourceString result = getView().showMessageBox(title, message, BUTTONS_KEEPBACK_TEXT,
				IBaseView.IconType.QUESTION);
		
		// Only Keep returns true. Go Back and a null result both return false.
		return (BUTTON_KEEP_ID == result);
	}
	
	/**
	 * Ask whether supervisory visits should be scheduled for upcoming HHA visits.
	 * 
	 * @return True if the user answers yes
	 */
	public boolean askScheduleSuperVisory() {
		final ResourceString result = getView().showMessageBox(UPCOMING_HHA, BUTTONS_YESNO_TEXT,
				IBaseView.IconType.QUESTION);
		
		return (BUTTON_YES_ID == result);
	}
	
	/**
	 * Alert the user to an error with regard to the calendar rules that will
	 * be used to do more in depth validation that is required for the schedule.
	 * @param rules
	 */
	public void showCalendarRulesError(CalendarScheduleRules rules) {
		getView().showMessageBox(rules.getErrorMessage(), IBaseView.IconType.ERROR);
	}
	
	/**
	 * Notify if add-on visits need to be scheduled
	 * 
	 * @param requiredAddOns
	 * @param state
	 */
	public void showInvalidAddOnError(Map<String, Integer> requiredAddOns, PCState state) {
		final StringBuilder sb = new StringBuilder();
		// With the plan of care item in the visit layout, the heading reads "Based on Locator 21
		// orders selected", otherwise "Based on orders selected".
		if (VisitLayout.hasItem(state, VisitItem.PlanOfCareDev)) {
			sb.append(String.format(MESSAGE_MUSTSCHEDULEADDON, "Locator 21 "));
		} else {
			sb.append(String.format(MESSAGE_MUSTSCHEDULEADDON, ""));
		}

		for (Map.Entry<String, Integer> entry : requiredAddOns.entrySet())
		{
			// Only disciplines whose count is zero or below are listed. The value must not be
			// null, since it is unboxed for the comparison. If no entry qualifies, only the
			// heading is shown.
			if (entry.getValue() <= 0) {
				sb.append("\n  -  " + entry.getKey());
			}
		}

		getView().showMessageBox(sb.toString(), IBaseView.IconType.ERROR);
	}

	/**
	 * Warn that no therapy add-on visit is scheduled
	 * 
	 * @return True if user wishes to go back, False otherwise
	 */
	public boolean askNoTherapyVisits() {
		final String msg =
			"Warning: M0826 indicated that therapy visits should be present, but no therapy add-on visit is scheduled."
			+ GOBACK;

		final ResourceString result = getView().showMessageBox(
				msg,
				BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION);

		// Unlike the keep prompts, a null result returns true here, the same as choosing to go
		// back.
		return result == BUTTON_YES_ID || result == null;
	}

	/**
	 * Show the given message about a high number of therapy visits
	 * 
	 * @param currentTherapyvisits The current number of therapy visits
	 * @param maxTherapyvisits The therapy visit threshold
	 * @param msg The message to show
	 * @return True if user wishes to go back, False otherwise
	 */
	public boolean askHighTherapyVisits(int currentTherapyvisits, int maxTherapyvisits, String msg) {
		final ResourceString result = getView().showMessageBox(
				msg,
				BUTTONS_YESNO_TEXT, IBaseView.IconType.QUESTION);

		// The counts do not change the text; msg is shown as given, and a null result again counts
		// as going back.
		return result == BUTTON_YES_ID || result == null;
	}
	
	/**
	 * Tell the user at which count the next therapy level begins
	 * @param currentTherapyvisits
	 * @param nextLevelStart
	 * @return True if user wishes to go back, False otherwise
	 */
	public boolean askTherapyNextLevel(int currentTherapyvisits, int nextLevelStart) {
		final String msg =
			String.format(Locale.US, "There are %d therapy visits. The next level begins at %d. Are further edits needed?",
				  currentTherapyvisits, nextLevelStart);

		final ResourceString result = getView().showMessageBox(
				msg,
				BUTTONS_YESNO_TEXT,
				IBaseView.IconType.QUESTION);

		return result == BUTTON_YES_ID || result == null;
	}
	
	/**
	 * Ask the user to accept the calendar's visit frequency
	 * 
	 * @param planFreq
	 * @return True if user accepts, False otherwise
	 */
	public boolean acceptCalendar(String planFreq) {
		boolean ok = false;
		
		String title = "Accept calendar?";
		String message = planFreq + "\nDoes this frequency meet the patient's clinical needs, goals and expected outcomes?";
			
		ResourceString result = getView().showMessageBox(title,
				message, 
				BUTTONS_ACCEPTGOBACK_TEXT, 
			    IBaseView.IconType.QUESTION);
		
		// Go Back and a null result both leave ok false.
		ok = (BUTTON_ACCEPT_ID == result);
		
		return ok;
	}
	
	/*
	 * Ask the user to accept a deviation from the recommended visits
	 */
	boolean userAcceptsDeviationMessage(final String message)
	{
		// Shown under a fixed title with a warning icon. Only Accept counts as accepting the
		// deviation.
		final ResourceString result = getView().showMessageBox("Recommended Visit Deviation", message, 
				BUTTONS_ACCEPTGOBACK_TEXT, 
			    IBaseView.IconType.WARNING);
		
		return (BUTTON_ACCEPT_ID == result);
	}
	
	/**
	 * Generic message that no changes have been made to the calendar
	 */
	public void showNoCodesEntered() {
		getView().showMessageBox(IDS_NOCODESENTERED);
	}
}
