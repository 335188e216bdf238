package com.zenlano.pc.business.prnallotment;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.calendar.CalendarModel;
import com.zenlano.pc.constants.EditorMode;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

/**
 * This presenter is responsible for the PRN Allotment Details edit form, updating
 * the UI and enabling or disabling its controls
 */
public class PRNAllotmentDetailsEditPresenter extends PRNAllotmentBaseAddEditPresenter
{
    /**
     * This is the same object passed to the base class as the detail. It is kept here to ask the
     * model whether it can be edited.
     */
    PatientPRNAllotmentDetails _prnAllotmentDetails;

    /**
     * Constructor
     * @param pcState
     * @param model
     * @param validationsModel
     * @param processingModel
     * @param prnAllotmentCalendarModel
     * @param parentAllotment
     * @param prnAllotmentDetails
     * @param editMode
     */
    public PRNAllotmentDetailsEditPresenter(PCState pcState,
            PRNAllotmentModel model,
            PRNAllotmentValidationsModel validationsModel,
            PRNAllotmentProcessingModel processingModel,
            CalendarModel prnAllotmentCalendarModel,
            PatientPRNAllotment parentAllotment,
            PatientPRNAllotmentDetails prnAllotmentDetails,
            EditorMode editMode
            )
    {
        super(pcState,
                model,
                validationsModel,
                processingModel,
                prnAllotmentCalendarModel,
                parentAllotment,
                prnAllotmentDetails,
                editMode);

        _prnAllotmentDetails = prnAllotmentDetails;
    }

    @Override
    protected void setTitle()
    {
        // Control 1 receives the details-form title.
        _view.setText(1, ResourceString.PRNAllotment_Details_Title.toString());
    }

    @Override
    protected void enableControls()
    {
        // disable the control if we cannot edit the prn allotment detail
        if ( !_model.allotmentDetailCanBeEdited(_prnAllotmentDetails) )
        {
            // Only control 6 depends on the detail's editability. This method never enables it.
            _view.setEnabled(6, false);
        }

        // these controls are never editable on the details form
        _view.setEnabled(4, false);
        // Every control disabled below stays disabled whatever the editability check above
        // decided.
        _view.setEnabled(5, false);
        _view.setEnabled(9, false);
        _view.setEnabled(11, false);
        _view.setEnabled(10, false);
        _view.setEnabled(7, false);
        _view.setEnabled(8, false);
    }
}
