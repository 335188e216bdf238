/*
 * Presenter for one patient IDG meeting record, letting the user edit, save and sign its details
 * text. The constructor builds a proposed-calendar model and a medications helper on the shared
 * data source, and onCreated fills the view from the record and shows or enables the calendar and
 * medication-conversion controls. Save and sign both run the edit text through validateIDGMeeting.
 * Save writes the record with PatientIDGMeetingDetailsQuery.saveLW and closes the view, while sign
 * only updates the record in memory. Calendar and medications child views hand control back
 * through childFinished, which refreshes button text, Save and the sign menu item.
 */
package com.zenlano.pc.business.presenters.idg;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.android.pc.datasource.DemographicsDataSource;
import com.zenlano.android.pc.datasource.DisciplinesDataSource;
import com.zenlano.android.pc.datasource.FundingSourceDataSource;
import com.zenlano.android.pc.datasource.ProposedCalendarDataSource;
import com.zenlano.android.pc.db.query.PatientIDGMeetingDetailsQuery;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.DemographicsModel;
import com.zenlano.pc.business.DisciplinesModel;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.FundingSourceModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.ServiceCodesModel;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingDataModel;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingModel;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingBaseDataSource;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingDataSourceFactory;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.calendar.BaseCalendarPresenter;
import com.zenlano.pc.business.presenters.calendar.FrequencyModel;
import com.zenlano.pc.business.presenters.calendar.ProposedIDGCalendarVisitModel;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.business.presenters.medications.MedicationsListPresenter;
import com.zenlano.pc.business.services.orders.NewOrderInfo;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.PatientIDGMeetingDetails;

public class IDGDetailsPresenter extends PCBasePresenter {

    /**
     * Menu item ids, passed to setupMenuItem in onMenuSetup and matched in onOptionsItemSelected;
     * they are a separate id space from the control ids below.
     */
    private static final int MENU_SIGN = 3;
    private static final int MENU_CLEAR_DETAILS = 4;
    
    /**
     * Control ids passed to the view's setText, setVisible and setEnabled calls; onButtonPressed
     * switches on the button ids.
     */
    public static final int IDGMEETING_EDIT_TEXT = 2;
    public static final int IDGMEETING_DATE = 4;
    public static final int IDGMEETING_ROLE = 5;
    public static final int IDGMEETING_SIGNED_DATE = 6;
    public static final int IDGMEETING_BUTTON_SAVE = 7;
    public static final int IDGMEETING_BUTTON_CANCEL = 8;
    public static final int IDGMEETING_FREQUENCY_LABEL = 9;
    public static final int IDGMEETING_BUTTON_ADD_CALENDAR = 10;
    public static final int IDGMEETING_CONVERT_MEDICATIONS_ALERT = 11;
    public static final int IDGMEETING_CONVERT_MEDICATIONS_LABEL = 12;
    public static final int IDGMEETING_BUTTON_CONVERT_MEDICATIONS = 13;

    /**
     * validateIDGMeeting rejects any details text that contains this character.
     */
    private static final CharSequence _Asterisk = "*";

    private final PatientIDGMeetingDetails _idgmeetingdetails;
    private ProposedIDGCalendarVisitModel _proposedIDGCalendarVisitModel;
    private MedicationsHelper _medicationsModel;

    /**
     * Lets setEditText copy the stored details into the view only once, so a later onCreated call
     * does not overwrite what the user typed.
     */
    private boolean _firstLoad  = true;
    /**
     * Computed by setMenuItemEnable and read when the menu is built and when it is refreshed after
     * a medications conversion.
     */
    private boolean _signMenuItemEnable = true;

    /**
     * Stays null until the user confirms a conversion in onConvertMedications; onDiscard passes it
     * to revertIdgMedsConversionOrder.
     */
    private NewOrders _idgMedsConversionOrder;

    // Track the status of the IDG itself within this class
    public enum StatusID {
        /**
         * Declared in value order, so each ordinal equals its statusValue; the constructor depends
         * on this by indexing values() with the raw status id, and an id outside 0 to 3 throws
         * ArrayIndexOutOfBoundsException.
         */
        INVALID_STATUS(0),
        OPEN_STATUS(1),
        INPROGRESS_STATUS(2),
        SIGNED_STATUS(3);

        /**
         * Written back to the record with setstatusid and used as the key for
         * getIDGStatusDescription.
         */
        public final int statusValue;
        private StatusID(int value) {
            this.statusValue = value;
        }
    }

    /**
     * _statusId tracks the current status, while _originalStatusId keeps the loaded one so
     * getCancelBehavior can detect a change, for example after signing.
     */
    private StatusID _statusId;
    private StatusID _originalStatusId;
    private String _detailsTitle;

    /**
     * The record must be non-null here, because its status id and episode id are read at once.
     */
    IDGDetailsPresenter(PCState pcstate, PatientIDGMeetingDetails idgmeetingdetails, String detailsTitle) {
        super(pcstate);

        _idgmeetingdetails = idgmeetingdetails;
        // A stored status id of 1 gives OPEN_STATUS for both the current and the original status.
        _originalStatusId = _statusId = StatusID.values()[idgmeetingdetails.getstatusid()];
        _detailsTitle = detailsTitle;

        EpisodeDatesModel episodeDatesModel = new EpisodeDatesModel(_pcstate);
        // The frequency model shares the episode dates and is passed into the proposed calendar
        // model, whose canRequestFrequency decides whether the calendar controls appear.
        FrequencyModel frequencyModel = new FrequencyModel(_pcstate, new CalendarDataSource(getDataSource()), episodeDatesModel);
        _proposedIDGCalendarVisitModel = new ProposedIDGCalendarVisitModel(_pcstate,
                new ProposedCalendarDataSource(getDataSource()),
                new ServiceCodesModel(getDataSource()),
                new DisciplinesModel(new DisciplinesDataSource(getDataSource())),
                new DemographicsModel(new DemographicsDataSource(getDataSource())),
                new FundingSourceModel(new FundingSourceDataSource(getDataSource()), _idgmeetingdetails.getepiid()), frequencyModel, _idgmeetingdetails);

        // Every medications source is built on the same getDataSource(), and the FDB source is
        // tied to this meeting record.
        FDBMedicationDataSource fdbMedicationDataSource = FDBMedicationDataSourceFactory.getInstance(getDataSource(), _pcstate, _idgmeetingdetails, true);
        PatientMedsBaseDataSource patientMedsDataSource = PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate);
        PatientMedUnderstandingBaseDataSource patientMedUnderstandingDataSource = PatientMedUnderstandingDataSourceFactory.getInstance(getDataSource(), _pcstate);
        MedUnderstandingDataModel medUnderstandingDataModel = new MedUnderstandingDataModel(patientMedUnderstandingDataSource, _pcstate.Episode.getCurrentDateTimeForHIUBranch());
        MedUnderstandingModel medUnderstandingModel = new MedUnderstandingModel(medUnderstandingDataModel);
        HazardousDrugsModel hazardousDrugsModel = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));

        // The helper gets a NewOrderInfo built from the meeting record, and it later supplies the
        // conversion order.
        _medicationsModel = new MedicationsHelper(_pcstate, _db, new NewOrderInfo(_idgmeetingdetails), fdbMedicationDataSource, patientMedsDataSource, medUnderstandingModel,
                hazardousDrugsModel);

        // Must run after _medicationsModel is assigned, because the sign-enable rule queries it.
        this.setMenuItemEnable();
    }

    public void onCreated(IBaseView view) {
        super.onCreated(view);

        if (_idgmeetingdetails != null) {
            // The two leading spaces pad the values; DateFormat_MDY renders the date
            // month-day-year.
            _view.setText(IDGMEETING_DATE, "  " + HDateTime.DateFormat_MDY.format(_idgmeetingdetails.getscheduledstartdate()));
            _view.setText(IDGMEETING_ROLE, "  " + _idgmeetingdetails.getidgrole());

            HDateTime signeddate = _idgmeetingdetails.getsigneddate();
            String displaySigned = ResourceString.IDGMEETING_NOT_SIGNED.toString();
            // A stored signed date forces SIGNED_STATUS, so signDetails later returns early and
            // the status may differ from the stored id.
            if (signeddate != null) {
                displaySigned = HDateTime.DateFormat_MDY.format(signeddate);
                _statusId = StatusID.SIGNED_STATUS;
            }

            _view.setText(IDGMEETING_SIGNED_DATE, "  " + displaySigned);

            setEditText();
            setupFrequencyLabelAndAddCalendarVisibility();
            setupMedicationConversionControls();
            setupSaveButton();
        }

        // Matches maxDetailsLength in validateIDGMeeting, which also truncates text longer than
        // this.
        _view.setMaxLength(IDGMEETING_EDIT_TEXT, 7900);
        _view.setTitle(_detailsTitle);
        
        setCalendarButtonText();
    }

    private void setCalendarButtonText() {
        // Shows "edit" wording once the proposed calendar holds visits and "add" wording
        // otherwise; childFinished calls this again after the calendar view closes.
        _view.setText(IDGMEETING_BUTTON_ADD_CALENDAR, (_proposedIDGCalendarVisitModel.calendarContainsVisits() ?
                ResourceString.IDGMEETING_EDIT_CALENDAR :
                ResourceString.IDGMEETING_ADD_CALENDAR).toString());
    }

    private void setEditText() {
        if (_firstLoad) {
            _view.setText(IDGMEETING_EDIT_TEXT, _idgmeetingdetails.getdetails());
            _firstLoad = false;
        }
    }

    private void setMenuItemEnable() {
        if(_idgmeetingdetails != null) {
            // Sign is enabled only for an unsigned record whose medications need no conversion or
            // are all converted; for example, conversion required with some meds unconverted
            // disables it.
            _signMenuItemEnable = _idgmeetingdetails.getsigneddate() == null && (!_medicationsModel.isIdgMedsConversionRequired() || _medicationsModel.allMedsAreConverted());
        }
    }

    private void setupFrequencyLabelAndAddCalendarVisibility() {
        // The frequency label and the add-calendar button are shown or hidden together, depending
        // on whether a frequency can be requested.
        final IBaseView.VisibilityType visibilityType = !_proposedIDGCalendarVisitModel.canRequestFrequency() ?
            IBaseView.VisibilityType.GONE :
            IBaseView.VisibilityType.VISIBLE;
        _view.setVisible(IDGMEETING_FREQUENCY_LABEL, visibilityType);
        _view.setVisible(IDGMEETING_BUTTON_ADD_CALENDAR, visibilityType);
    }

    private void setupMedicationConversionControls() {
        // The alert shows only while a required conversion is incomplete, the label and button
        // show whenever conversion is required, and the button is disabled once every med is
        // converted.
        _view.setVisible(IDGMEETING_CONVERT_MEDICATIONS_ALERT, _medicationsModel.isIdgMedsConversionRequired() && !_medicationsModel.allMedsAreConverted() ?
                IBaseView.VisibilityType.VISIBLE :
                IBaseView.VisibilityType.GONE);
        final IBaseView.VisibilityType labelVisibilityType = !_medicationsModel.isIdgMedsConversionRequired() ?
                IBaseView.VisibilityType.GONE :
                IBaseView.VisibilityType.VISIBLE;
        _view.setVisible(IDGMEETING_CONVERT_MEDICATIONS_LABEL, labelVisibilityType);
        _view.setVisible(IDGMEETING_BUTTON_CONVERT_MEDICATIONS, labelVisibilityType);
        _view.setEnabled(IDGMEETING_BUTTON_CONVERT_MEDICATIONS, !_medicationsModel.allMedsAreConverted());
    }

    private void setupSaveButton() {
        // Uses the same medication condition as the sign menu item, so Save stays disabled until a
        // required conversion is finished.
        _view.setEnabled(IDGMEETING_BUTTON_SAVE, !_medicationsModel.isIdgMedsConversionRequired() || _medicationsModel.allMedsAreConverted());
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        // Asks to save, leave or stay when the text differs from the stored details (a null
        // treated as ""), the status changed, the record is marked CHANGED, or conversion is
        // required on a record whose transaction type is still Unchanged; otherwise it leaves at
        // once.
        final String iDGDetails = _view.getEditText(IDGMEETING_EDIT_TEXT);
        if (_idgmeetingdetails != null &&
                (!iDGDetails.equals(_idgmeetingdetails.getdetails() == null ? "" : _idgmeetingdetails.getdetails()) ||
                        _statusId != _originalStatusId ||
                        (_idgmeetingdetails.getLWState() == LWBase.LWStates.CHANGED) ||
                        (_medicationsModel.isIdgMedsConversionRequired() && _idgmeetingdetails != null && _idgmeetingdetails.gettranstype() == TransactionType.Unchanged.Code))) {
            return CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        } else {
            return CancelQueryBehavior.LEAVE;
        }
    }

    protected Object askCancelQuestion() {
        // For a required conversion on an unchanged record, offers Save if all meds are converted,
        // else Stay, alongside Discard, and returns the chosen action; all other cases use the
        // base prompt.
        if (_medicationsModel.isIdgMedsConversionRequired() && _idgmeetingdetails.gettranstype() == TransactionType.Unchanged.Code) {
            final boolean allMedsAreConverted = _medicationsModel.allMedsAreConverted();
            final ResourceString promptResourceString = allMedsAreConverted ? ResourceString.IDGMeeting_ConvertMedicationsCancelPromptSave : ResourceString.IDGMeeting_ConvertMedicationsCancelPromptStay;
            final LibraryResourceString actionResourceString = allMedsAreConverted ? LibraryResourceString.ACTION_SAVE : LibraryResourceString.ACTION_STAY;
            return _view.showMessageBox(ResourceString.ConfirmCancel_UnsavedChanges.toString(), promptResourceString.toString(), new Object[]{
                    actionResourceString, LibraryResourceString.ACTION_DISCARD
            }, IBaseView.IconType.QUESTION);
        } else {
            return super.askCancelQuestion();
        }
    }

    @Override
    public void childFinished(IBasePresenter presenter) {
        // Calendar and medications child views can change visit and conversion state, so the
        // matching controls are refreshed before the base class handles the finish.
        if (presenter instanceof BaseCalendarPresenter){
            setCalendarButtonText();
        }
        else if (presenter instanceof MedicationsListPresenter) {
            refreshControlsAfterMedsConversion();
        }

        super.childFinished(presenter);
    }

    private void refreshControlsAfterMedsConversion() {
        // setMenuItemEnable must run before setEnableMenuItem, since it recomputes the flag that
        // call applies.
        setupMedicationConversionControls();
        setupSaveButton();
        setMenuItemEnable();
        _view.setEnableMenuItem(MENU_SIGN, _signMenuItemEnable);
    }

    /**
     * Returns true only for the four handled buttons, so other ids fall through to the caller.
     */
    public boolean onButtonPressed(int buttonID) {

        switch(buttonID) {
        case IDGMEETING_BUTTON_CANCEL:
            onBackRequested();
            return true;

        case IDGMEETING_BUTTON_SAVE:
            onSave();
            return true;

        case IDGMEETING_BUTTON_ADD_CALENDAR:
            onAddCalendar();
            return true;

        case IDGMEETING_BUTTON_CONVERT_MEDICATIONS:
            onConvertMedications();
            return true;

        default:
            return false;
        }
    }

    private void onAddCalendar() {
        _view.startView(ViewTypes.BaseCalendar, new BaseCalendarPresenter(_pcstate, _proposedIDGCalendarVisitModel));
    }

    private void onConvertMedications() {
        // Only a Yes answer creates the conversion order and opens the medications list; No leaves
        // everything unchanged.
        final ResourceString answer = _view.showMessageBox(
                ResourceString.IDGMeeting_ConverMedicationsPrompt.toString(),
                new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO},
                IBaseView.IconType.QUESTION);

        if (answer == ResourceString.ACTION_YES) {
            setupIdgMedsConversionOrder();
            MedicationsListPresenter presenter = new MedicationsListPresenter(_pcstate, _medicationsModel, _idgMedsConversionOrder.getSendToID());
            _view.startView(ViewTypes.Medications, presenter);
        }
    }

    private void setupIdgMedsConversionOrder() {
        // The restore point is taken before the order is fetched and its id is set on the helper,
        // so a later discard has a state to revert to.
        _medicationsModel.createPatientMedsRestorePoint();
        _idgMedsConversionOrder = _medicationsModel.getIdgMedsConversionOrder();
        _medicationsModel.setOrderId(_idgMedsConversionOrder.getorderid());
    }

    public void onSave() {
        // A null result means validation already showed a notification, so nothing is saved and
        // the view stays open.
        final String output = validateIDGMeeting();
        if (output != null) {
            saveIDGMeetingDetails(output);
            _view.close();
        }
    }

    @Override
    public void onDiscard() {
        // The check is isEnhancedFDBConversionRequired together with an Unchanged transaction
        // type, and the revert undoes the conversion order set up in setupIdgMedsConversionOrder.
        if (_medicationsModel.isEnhancedFDBConversionRequired() && (_idgmeetingdetails.gettranstype() == TransactionType.Unchanged.Code)) {
            _medicationsModel.revertIdgMedsConversionOrder(_idgMedsConversionOrder);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemID) {
        // The base class runs first, and true is returned for every item id, handled or not.
        super.onOptionsItemSelected(itemID);

        switch (itemID) {
        case MENU_SIGN:
            signDetails();
            break;

        case MENU_CLEAR_DETAILS:
            clearDetails();
            break;
        }

        return true;
    }

    private void clearDetails() {
        // Clears only the view; the record keeps its details until a save.
        _view.setText(IDGMEETING_EDIT_TEXT, "");
    }

    /**
     * Steps run in order: skip if already signed, warn when visits could be requested but none
     * are, confirm, then validate. The signed date and description are set on the record in memory
     * only, and the status id is written on the next save.
     */
    private void signDetails() {
        if (_statusId == StatusID.SIGNED_STATUS)
            return;

        if (_proposedIDGCalendarVisitModel.canRequestFrequency() && !_proposedIDGCalendarVisitModel.calendarContainsVisits()) {
            // Only an explicit Cancel stops signing; any other answer carries on to the sign
            // confirmation.
            if (showVerifyEmptyCalendarMessageBox() == ResourceString.ACTION_CANCEL) {
                return;
            }
        }

        ResourceString message = showVerifySignDetailsMessageBox();
        if (message == ResourceString.ACTION_CANCEL) {
            return;
        }

        String output = validateIDGMeeting();

        if (output != null) {
            // Because this now differs from _originalStatusId, getCancelBehavior will prompt
            // before leaving unsaved.
            _statusId = StatusID.SIGNED_STATUS;

            HDateTime signeddate = new HDateTime();
            _view.setText(IDGMEETING_SIGNED_DATE, HDateTime.DateFormat_MDY.format(signeddate));

            _idgmeetingdetails.setsigneddate(signeddate);

            PatientIDGMeetingDetailsQuery idgdetailsQuery = new PatientIDGMeetingDetailsQuery(_db);
            // Looks up the description for status value 3, which the signed status carries.
            _idgmeetingdetails.setDescription(idgdetailsQuery.getIDGStatusDescription(_statusId.statusValue));
            // Disables signing right away, since _statusId now blocks a second signing.
            _view.setEnableMenuItem(MENU_SIGN, false);
        }
    }

    private ResourceString showVerifyEmptyCalendarMessageBox() {
        ResourceString[] actions = new ResourceString[] {
                ResourceString.ACTION_CANCEL,
                ResourceString.ACTION_YES
        };

        // Returns whichever action the user picks; signDetails treats only ACTION_CANCEL as
        // stopping.
        return _view.showMessageBox(
                "No Visits Requested",
                ResourceString.IDGMEETING_EMPTY_CALENDAR_MESSAGE.toString(),
                actions,
                IBaseView.IconType.WARNING);
    }

    private ResourceString showVerifySignDetailsMessageBox() {
        String title = "Sign Details";

        ResourceString[] actions = new ResourceString[] {
                ResourceString.ACTION_CANCEL,
                ResourceString.ACTION_SIGNIDGDETAILS
        };

        // Returns ACTION_CANCEL or ACTION_SIGNIDGDETAILS, and signDetails goes on unless the
        // answer is Cancel.
        return _view.showMessageBox(
                title,
                ResourceString.SIGNMESSAGE.toString(),
                actions,
                IBaseView.IconType.WARNING);
    }

    /**
     * Returns null after a notification for text with an asterisk or only whitespace; otherwise it
     * cuts the text to 7900 characters and uppercases it. For example, "  note  " returns "  NOTE
     * " with its spaces kept, and an 8000-character text keeps its first 7900.
     */
    private String validateIDGMeeting() {
        final int maxDetailsLength = 7900;

        String output = _view.getEditText(IDGMEETING_EDIT_TEXT);

        if (output.contains(_Asterisk)) {
            _view.showNotification(ResourceString.ASTERISK.toString());
            return null;
        }

        if (output.trim().equals("")) {
            _view.showNotification("The details cannot be blank");
            return null;
        }

        if (output.length() > maxDetailsLength) {
            output = output.substring(0, maxDetailsLength);
        }

        output = output.toUpperCase();
        return output;
    }

    private void saveIDGMeetingDetails(String output) {
        try {
            // The finally block ends the progress indicator even if the save throws.
            _view.startWorkInProgress("Saving", "Saving the meeting details");

            _idgmeetingdetails.setdetails(output);
            PatientIDGMeetingDetailsQuery idgdetailsQuery = new PatientIDGMeetingDetailsQuery(_db);

            // Saving an OPEN meeting moves it to INPROGRESS and stamps the start date; any other
            // status, such as SIGNED after signDetails, is written back as it is along with its
            // description.
            if (_statusId == StatusID.OPEN_STATUS) {
                _statusId = StatusID.INPROGRESS_STATUS;
                _idgmeetingdetails.setstatusid(_statusId.statusValue);
                _idgmeetingdetails.setDescription(idgdetailsQuery.getIDGStatusDescription(_statusId.statusValue));
                _idgmeetingdetails.setstarteddate(new HDateTime());
            }
            else
            {
                _idgmeetingdetails.setDescription(idgdetailsQuery.getIDGStatusDescription(_statusId.statusValue));
                _idgmeetingdetails.setstatusid(_statusId.statusValue);
            }

            // The new transaction type is derived from the current one by evalTranstypeForUpdate
            // before the record is saved.
            _idgmeetingdetails.settranstype(TransactionType.evalTranstypeForUpdate(_idgmeetingdetails.gettranstype()).Code);
            PatientIDGMeetingDetailsQuery.saveLW(_db, _idgmeetingdetails);
        }
        finally {
            _view.finishWorkInProgress();
        }
    }

    @Override
    public void onMenuSetup() {
        // The sign item's enabled state comes from the flag computed in the constructor or at the
        // last refresh.
        _view.setupMenuItem(0, MENU_SIGN, 3, ResourceString.ACTION_SIGNIDGDETAILS.toString(),
                0, _signMenuItemEnable);

        _view.setupMenuItem(0, MENU_CLEAR_DETAILS, 4, ResourceString.ACTION_CLEAR_DETAILS.toString(),
                0, true);
    }

    @Override
    public void setDefaultTitle() {
        super.setDefaultTitleForPatient();
    }

    @Override
    public Integer getToolbarIcon() {
        return super.getToolbarIconForPatient();
    }
}
