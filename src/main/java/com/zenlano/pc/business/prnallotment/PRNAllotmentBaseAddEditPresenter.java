package com.zenlano.pc.business.prnallotment;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.calendar.CalendarModel;
import com.zenlano.pc.constants.EditorMode;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.PRNReasons;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.QuantityPeriod;

import java.util.ArrayList;

/**
 * PRNAllotmentBaseAddEditPresenter is the abstract base class for the
 * presenters adding or editing a PRN Allotment.
 */

public abstract class PRNAllotmentBaseAddEditPresenter extends PCBasePresenter
{
    /** Specifies the Title. */
    public static final int PRN_ALLOTMENT_TITLE                 = 1;

    /** Specifies the Save button. */
    public static final int PRN_ALLOTMENT_SAVE                  = 2;

    /** Specifies the Cancel button. */
    public static final int PRN_ALLOTMENT_CANCEL                = 3;

    /** Specifies the Discipline spinner. */
    public static final int PRN_ALLOTMENT_DISCIPLINE_SPINNER    = 4;

    /** Specifies the Quantity Period spinner. */
    public static final int PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER   = 5;

    /** Specifies the Quantity. */
    public static final int PRN_ALLOTMENT_QUANTITY              = 6;

    /** Specifies the Start Date input. */
    public static final int PRN_ALLOTMENT_STARTDATE             = 7;

    /** Specifies the End Date input. */
    public static final int PRN_ALLOTMENT_ENDDATE               = 8;

    /** Specifies the Reason spinner. */
    public static final int PRN_ALLOTMENT_REASON_SPINNER        = 9;

    /** Specifies the Reason Details input. */
    public static final int PRN_ALLOTMENT_REASON_DETAILS        = 10;

    /** Specifies the Include Details In Freq checkbox. */
    public static final int PRN_ALLOTMENT_INCLUDE_DETAILS_IN_FREQ = 11;

    /**
     * Marks "nothing selected". It is also what indexOf returns when a saved description is not in
     * the spinner list.
     */
    protected final int NONE_SELECTED = -1;

    /** Contains the Descriptions of Disciplines available for the
     * Agency - consumed by the Discipline spinner control. */
    protected final ArrayList<String> _disciplineSpinnerList = new ArrayList<String>();

    /** Contains the Descriptions of Quantity Periods available for the
     * Discipline - consumed by the Quantity Period spinner control. */
    protected final ArrayList<String> _quantityPeriodSpinnerList = new ArrayList<String>();

    /** Contains the Descriptions of Reasons available for the Discipline -
     * consumed by the Reason spinner control. */
    protected final ArrayList<String> _reasonSpinnerList = new ArrayList<String>();

    /** Stores the index corresponding to the Discipline spinner item
     * selected. */
    protected int _disciplineSelected = NONE_SELECTED;

    /** Stores the index corresponding to the Quantity Period spinner item
     * selected. */
    protected int _quantityPeriodSelected = NONE_SELECTED;

    /** Stores the index corresponding to the Reason spinner item
     * selected. */
    protected int _reasonSelected = NONE_SELECTED;

    /** Stores the Original quantity period id, which will be used to store if the quantityperiod
     * used to add the allotment is changed. */
    protected Integer _originalQuantityPeriodID = -1;

    private final String TABLE_NAME = "PatientPRNAllotment";
    private final String REASON_DETAILS_COLUMN = "ReasonDetails";

    /** Layer of business capabilities required to initialize and drive the
     * application. */
    protected PRNAllotmentModel _model;

    /** Layer of business capabilities required to validate the PRN Allotment
     * data. */
    protected PRNAllotmentValidationsModel _validationsModel;

    /** Layer of business capabilities required to process PRN Allotment data. */
    protected PRNAllotmentProcessingModel _processingModel;

    /** Layer of business capabilities required to calendar data of the
     * episode. */
    protected CalendarModel _calendarModel;

    /** Represents the PRN Allotment Table Dto class. */
    protected PatientPRNAllotment _prnAllotment;

    /** Represents the PRN Allotment Information Dto class. */
    protected IPRNAllotmentInfo _prnAllotmentInfo;

    /** Represents the Editor mode of the presenter. */
    protected EditorMode _editorMode;

    /**
     * Instantiates a new instance of
     * PRNAllotmentBaseAddEditPresenter.
     */
    public PRNAllotmentBaseAddEditPresenter(final PCState pcstate,
                                        final PRNAllotmentModel prnAllotmentModel,
                                        final PRNAllotmentValidationsModel validationsModel,
                                        final PRNAllotmentProcessingModel prnAllotmentProcessingModel,
                                        final CalendarModel calendarModel,
                                        final PatientPRNAllotment prnAllotment,
                                        final IPRNAllotmentInfo prnAllotmentInfo,
                                        final EditorMode editorMode)
    {
        super(pcstate);
        _model = prnAllotmentModel;
        _validationsModel = validationsModel;
        _processingModel = prnAllotmentProcessingModel;
        _calendarModel = calendarModel;
        _prnAllotment = prnAllotment;
        _prnAllotmentInfo = prnAllotmentInfo;
        // Captured at construction so the save can tell whether the quantity period changed. It is
        // null when the allotment has no period yet.
        _originalQuantityPeriodID = prnAllotment.getQuantityPeriodID();
        _editorMode = editorMode;
        // Runs inside the base constructor, before any subclass constructor body.
        loadData();
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        setTitle();
        setControls();
    }

    @Override
    public boolean onTextEditChanged(final int id, final String text)
    {
        switch (id)
        {
            case PRN_ALLOTMENT_QUANTITY :
                // Blank text stores null. Text that is not an integer makes Integer.valueOf throw
                // NumberFormatException.
                try
                {
                    _prnAllotmentInfo.setQuantity(Utilities.isNullOrEmpty(text) ? null : Integer.valueOf(text));
                }
                catch (NumberFormatException e)
                {
                    return false;
                }
                return true;

            default :
                return super.onTextEditChanged(id, text);
        }
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Unsaved changes prompt the user to leave, save or stay. A clean form leaves at once.
        return (_prnAllotmentInfo.isDirty()) ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY
                : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onButtonPressed(final int buttonID)
    {
        switch (buttonID)
        {
            case PRN_ALLOTMENT_SAVE :
                onSave();
                return true;

            case PRN_ALLOTMENT_CANCEL :
                onBackRequested();
                return true;

             default :
                return super.onButtonPressed(buttonID);
        }
    }

    @Override
    public void onSave()
    {
        // Only valid info is saved. Otherwise the validation message is shown and nothing is
        // written.
        if (_validationsModel.validate(_prnAllotmentInfo))
            save();
        else
            _view.showMessageBox(_validationsModel.getValidationMessage(), IBaseView.IconType.ERROR);
    }

    private void save()
    {
        _view.startWorkInProgress(ResourceString.PRNAllotment_Title.toString(),
                                  ResourceString.PRNAllotment_Saving.toString());

        // The original period ID is passed alongside the info so processing can react to a changed
        // period.
        _processingModel.savePRNAllotmentData( _prnAllotmentInfo, _originalQuantityPeriodID );

        // The result code is set before super.onSave so the caller sees a Save result.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.finishWorkInProgress();
        super.onSave();
    }

    abstract protected void setTitle();

    abstract protected void enableControls();

    protected void setInputRestrictions()
    {
        // The limit comes from the schema length of the column, so text always fits when stored.
        _view.setMaxLength(PRN_ALLOTMENT_REASON_DETAILS,
                           BusinessApplication.getSchemaTableColumn("PatientPRNAllotment", "ReasonDetails").getLength());
    }

    protected void setControls()
    {
        // Spinners are populated first because enableControls reads the selection indexes they
        // set.
        populateDisciplineSpinner();
        populateQuantity();
        populateQuantityPeriodSpinner();
        populateStartEndDates();
        populateReasonSpinner();
        populateIncludeDetails();
        populateReasonDetails();
        enableControls();
        setInputRestrictions();
    }

    protected void populateStartEndDates()
    {
        // A missing date shows the select-date prompt instead of a value.
        if (_prnAllotmentInfo.getStartDate() == null)
            _view.setText(PRN_ALLOTMENT_STARTDATE, ResourceString.ACTION_SELECTDATE.toString());
        else
            _view.setDateTime(PRN_ALLOTMENT_STARTDATE, 
            		new HDateTime(_prnAllotmentInfo.getStartDate(), 0, 0, 0));

        if (_prnAllotmentInfo.getEndDate() == null)
            _view.setText(PRN_ALLOTMENT_ENDDATE, ResourceString.ACTION_SELECTDATE.toString());
        else
            _view.setDateTime(PRN_ALLOTMENT_ENDDATE, 
            		new HDateTime(_prnAllotmentInfo.getEndDate(), 0, 0, 0));
    }

    private void loadData()
    {
        _model.loadSupplementaryCache();
    }

    private void populateDisciplineSpinner()
    {
        // The list is filled once. Later calls leave it, and the view, as they are.
        if (!Utilities.isNullOrEmpty(_disciplineSpinnerList))
            return;

        for (Disciplines disciplines : _model.getDisciplines())
        {
            _disciplineSpinnerList.add(disciplines.getDesc());
        }

        // The saved discipline is matched by description text. If it is not found, indexOf gives
        // -1, which means no selection.
        if (!Utilities.isNullOrEmpty(_prnAllotment.getDiscipline()) &&
            !Utilities.isNullOrEmpty(_disciplineSpinnerList))
            _disciplineSelected = _disciplineSpinnerList.indexOf(_prnAllotment.getDiscipline());
        _view.setDropDownListItems(PRN_ALLOTMENT_DISCIPLINE_SPINNER,
                                    _disciplineSpinnerList,
                                    _disciplineSelected,
                                    true);
    }

    private void populateQuantity()
    {
        if (_prnAllotmentInfo.getQuantity() != null)
            _view.setText(PRN_ALLOTMENT_QUANTITY, _prnAllotmentInfo.getQuantity().toString());
    }

    private void populateQuantityPeriodSpinner()
    {
        // Nothing loads until a discipline is chosen. A filled list is kept until the reset
        // methods clear it.
        if (!Utilities.isNullOrEmpty(_quantityPeriodSpinnerList) || _prnAllotment.getDisciplineID() == null)
            return;

        for (QuantityPeriod quantityPeriod : _model.getQuantityPeriodsByDisciplineServiceLineType(_prnAllotment.getDisciplineID(), _pcstate.Episode.getServiceLineTypeID()))
        {
            _quantityPeriodSpinnerList.add(quantityPeriod.getDescription());
        }

        if (!Utilities.isNullOrEmpty(_prnAllotment.getQuantityPeriod()) &&
            !Utilities.isNullOrEmpty(_quantityPeriodSpinnerList))
            _quantityPeriodSelected = _quantityPeriodSpinnerList.indexOf(_prnAllotment.getQuantityPeriod());
        _view.setDropDownListItems(PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER,
                                    _quantityPeriodSpinnerList,
                                    _quantityPeriodSelected,
                                    true);
    }

    private void populateReasonSpinner()
    {
        if (!Utilities.isNullOrEmpty(_reasonSpinnerList) || _prnAllotment.getDisciplineID() == null)
            return;

        for (PRNReasons reason : _model.getPRNReasonsByDisciplineServiceLineType(_prnAllotment.getDisciplineID(), _pcstate.Episode.getServiceLineTypeID()))
        {
            _reasonSpinnerList.add(reason.getDescription());
        }

        if (!Utilities.isNullOrEmpty(_prnAllotment.getPRNReason()) &&
            !Utilities.isNullOrEmpty(_reasonSpinnerList))
            _reasonSelected = _reasonSpinnerList.indexOf(_prnAllotment.getPRNReason());
        _view.setDropDownListItems(PRN_ALLOTMENT_REASON_SPINNER,
                                    _reasonSpinnerList,
                                    _reasonSelected,
                                    true);
    }

    private void populateIncludeDetails()
    {
        // Converts the stored 'Y'/'N' character to the checkbox state.
        _view.setCheckButton(PRN_ALLOTMENT_INCLUDE_DETAILS_IN_FREQ , Utilities.toBoolean(_prnAllotment.getIncludeReasonDetailsInFreq()));
    }

    private void populateReasonDetails()
    {
        // When the stored details are empty, the field is left untouched.
        if (!Utilities.isNullOrEmpty(_prnAllotment.getReasonDetails()))
            _view.setText(PRN_ALLOTMENT_REASON_DETAILS, _prnAllotment.getReasonDetails());
    }
}
