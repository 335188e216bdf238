/*
 * Presents a patient's medication list and routes each action on a row or button either to the
 * shared MedicationsHelper or to a child screen. The helper holds the meds list, the current
 * medication and its understanding record, and the same instance is handed to the add/edit and
 * understanding presenters this class starts. Child screens report back through childFinished,
 * which dispatches on the child's class and result code. Saving runs as a chain: interaction
 * check, validation, pharmacy referral, auto-void confirmation, optional med-review signature, and
 * finally the helper's save and close. Rows are rebuilt on demand by getListItemData into a fresh
 * ListHolder.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.android.pc.db.query.PatientMedsReviewQuery;
import com.zenlano.android.pc.db.query.RoutesQuery;
import com.zenlano.business.BasePresenter.ResultCodes;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase.LWStates;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.pc.business.FDB;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.patientmeds.FDBMedication;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingListPresenter;
import com.zenlano.pc.business.presenters.MedReviewSignaturePresenter;
import com.zenlano.pc.business.presenters.PCValetPresenter;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.demographics.RelatedFacilitiesListPresenter;
import com.zenlano.pc.business.presenters.reports.AllergiesReportPresenter;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.business.presenters.search.FDBSearchModel;
import com.zenlano.pc.business.presenters.search.FDBSearchPresenter;
import com.zenlano.pc.business.presenters.search.NonFDBSearchPresenter;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.PatientMeds;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;
import com.zenlano.pc.interfaces.lw.PatientMedsReview;
import com.zenlano.pc.interfaces.lw.Routes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Relies on inherited state such as _view, _db, _pcstate, _system and _resultCode, and on
 * setVisitItemComplete for marking the visit item when a save finishes.
 */
public class MedicationsListPresenter extends PCVisitItemBasePresenter
{
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static final String LOG_TAG = "MedicationsListPresenter";

	// Controls
	public static final int MEDICATIONS_LIST_VIEW = 1;
	/**
	 * Screen-level control IDs shared with the view layout; onButtonPressed, onCheckedChanged and
	 * the setVisible/setEnabled calls switch on these values, so they must stay distinct from one
	 * another and from the menu and row IDs.
	 */
	public static final int MEDICATIONS_ADD_BUTTON = 2;
	public static final int MEDICATIONS_VALIDATE_ALL_BUTTON = 3;
    public static final int MEDICATIONS_NOMED_CHECKBOX = 4;
    public static final int MEDICATIONS_PHARMACY_CHECKBOX = 5;
    public static final int MEDICATIONS_LIST_EMPTY = 6;
    public static final int MEDICATIONS_SELECT_ALL_CHECKBOX = 7;
    public static final int MEDICATIONS_SELECT_ALL_TEXT = 8;
    public static final int MEDICATIONS_CONVERSION_ALERT = 9;

    /**
     * Options-menu IDs, numbered 10 to 15 after the control IDs; setUpOptionsMenu registers them
     * and onOptionsItemSelected matches them.
     */
    private static final int MEDICATIONS_MENU_ALLERGIES = 10;
    private static final int MEDICATIONS_MENU_PHARMACY = 11;
    private static final int MEDICATIONS_MENU_MED_UNDERSTANDING = 12;
    private static final int MEDICATIONS_MENU_DRUG_INTERACTIONS = 13;

    /**
     * Save and Cancel menu items, always registered by setUpOptionsMenu; they lead to onSave and
     * cancel.
     */
    private static final int MEDICATIONS_MENU_SAVE = 14;
    private static final int MEDICATIONS_MENU_CANCEL = 15;

    // List Item Controls
	private static final int MEDICATION_ITEM_VIEW = 21;
	/**
	 * Row-level IDs set on each ListHolder in getListItemData; the two checkbox IDs are also the
	 * button IDs that onListItemButtonClick receives when a row's checkbox is tapped.
	 */
	public static final int MEDICATION_ITEM_CHECKBOX_EMPTY = 22;
	public static final int MEDICATION_ITEM_CHECKBOX_CHECKED = 23;
	public static final int MEDICATION_ITEM_VOIDED_ICON = 24;
	public static final int MEDICATION_ITEM_VALIDATED_ICON = 25;
	public static final int MEDICATION_ITEM_DESC_TEXT_VIEW = 26;
	public static final int MEDICATION_ITEM_UNAPP_TEXT_VIEW = 27;
    public static final int MEDICATION_ITEM_DOSE_TEXT_VIEW = 28;
    public static final int MEDICATION_ITEM_HAZARDOUS_ICON = 29;
    public static final int MEDICATION_ITEM_DOSE_LABEL = 31;
    public static final int MEDICATION_ITEM_AMOUNT_LABEL = 32;
    public static final int MEDICATION_ITEM_AMOUNT_TEXT_VIEW = 33;
    public static final int MEDICATION_ITEM_FREQUENCY_LABEL = 34;
    public static final int MEDICATION_ITEM_FREQUENCY_TEXT_VIEW = 35;
    public static final int MEDICATION_ITEM_ROUTE_LABEL = 36;
    public static final int MEDICATION_ITEM_ROUTE_TEXT_VIEW = 37;
    public static final int MEDICATION_ITEM_ALT_ROUTE_LABEL = 38;
    public static final int MEDICATION_ITEM_ALT_ROUTE_TEXT_VIEW = 39;
    public static final int MEDICATION_ITEM_REASON_LABEL = 40;
    public static final int MEDICATION_ITEM_REASON_TEXT_VIEW = 41;
    public static final int MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_LABEL = 42;
    public static final int MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_TEXT_VIEW = 43;
    public static final int MEDICATION_ITEM_START_DATE_LABEL = 44;
    public static final int MEDICATION_ITEM_START_DATE_TEXT_VIEW = 45;
    public static final int MEDICATION_ITEM_END_DATE_TEXT_VIEW = 46;
    public static final int MEDICATION_ITEM_DC_DATE_LABEL = 47;
    public static final int MEDICATION_ITEM_DC_DATE_TEXT_VIEW = 48;
    public static final int MEDICATION_ITEM_NEW_CHANGED_TEXT_VIEW = 49;
    public static final int MEDICATION_ITEM_RISK_TEXT_VIEW = 50;
    public static final int MEDICATION_ITEM_PRN_TEXT_VIEW = 51;
    public static final int MEDICATION_ITEM_MAR_TEXT_VIEW = 52;
    public static final int MEDICATION_ITEM_AGENCY_ADMINISTERED_TEXT_VIEW = 53;
    public static final int MEDICATION_ITEM_DC_VOID_DATE_TEXT_VIEW = 54;
    public static final int MEDICATION_ITEM_DOSE_UOM_FREQUENCY_ENHANCED_TEXT_FIELD = 55;
    public static final int MEDICATION_ITEM_PRN_ENHANCED_TEXT_VIEW = 56;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_PURPOSE = 57;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_DIRECTIONS = 58;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_SIDE_EFFECTS = 59;
    public static final int MEDICATION_ITEM_MED_UNDERSTANDING_NOTES = 60;

    /**
     * Compared against the signature presenter's _medReviewResponse field, not its result code; a
     * match lets the save go ahead without writing a review record.
     */
    private static final int MED_REVIEW_NOT_PERFORMED = 99;

	/**
	 * Prefix for the messages logged or thrown when a helper returns an action that a switch here
	 * has no case for.
	 */
	private static final String INVALID_MEDICATIONS_ACTION = "Invalid medications action: ";
	// PRIVATE
	private final List<ResourceString> _defaultLongTapOptions = new ArrayList<ResourceString>(Arrays.asList(
			ResourceString.ACTION_EDIT,
			ResourceString.ACTION_DISCONTINUE,
			ResourceString.ACTION_VOID,
			ResourceString.ACTION_DUPLICATE,
			ResourceString.ACTION_VIEW
			));

	/**
	 * Colours are looked up once at construction; rows alternate between the black and dark gray
	 * backgrounds, and the name text switches between the red and the normal text colour.
	 */
	private final int _listBGColorDarkGray = _system.Resources().getResourceColor("ListDarkGray");
	private final int _listBGColorBlack = _system.Resources().getResourceColor("ListBlack");
	private final int _medicationColorRed = _system.Resources().getResourceColor("MedicationRed");
	private final int _textColorWhite = _system.Resources().getResourceColor("TextColorNormal");

	/**
	 * Feature flags copied from the helper at construction, so later changes to the helper's
	 * settings are not seen by these final fields.
	 */
	private final boolean _useNewMeds;
	private final boolean _isReasonEnabled;
	private final boolean _isHighRiskEnabled;

	/**
	 * Holds the meds list, the row being edited, and the current medication and understanding;
	 * child presenters receive this same object rather than a copy.
	 */
	private final MedicationsHelper _medicationsModel;
	/**
	 * Set from the med-review signature outcome and read right afterwards to decide whether the
	 * save proceeds.
	 */
	private boolean _canSave = false;
	/**
	 * Records which flow opened the interactions screen: Save makes its return resume
	 * saveMedications, and AutoValidate makes it resume onMedsValidated; None means neither.
	 */
	private MedicationsActions _currentAction = MedicationsActions.None;
	/**
	 * Passed unchanged to each MedicationInteractionsListPresenter this class starts.
	 */
	private Integer _physicianID;
	/**
	 * Route lookup table loaded once in the constructor and searched by getRouteDescriptionFromID
	 * for non-enhanced meds.
	 */
	private List<Routes> _routes;

	/**
	 * Building this presenter runs a route query against the database, besides copying the
	 * helper's flags.
	 */
	public MedicationsListPresenter(final PCState pcstate, MedicationsHelper medicationsHelper, Integer physicianID)
	{
		super(pcstate);
		_medicationsModel = medicationsHelper;
		_useNewMeds = _medicationsModel.useFDBMeds();
		_isReasonEnabled = _medicationsModel.isReasonEnabled();
		// High-risk highlighting in getListItemData additionally requires FDB meds to be in use;
		// with _useNewMeds false this flag is false whatever the helper reports.
		_isHighRiskEnabled = _medicationsModel.isHighRiskEnabled() && _useNewMeds;
        _physicianID = physicianID;
        _routes = (new RoutesQuery(_db)).loadRoutes();
	}

	/**
	 * When FDB meds are on but their data is not available, the user is asked about downloading;
	 * declining cancels the screen, and in both cases setupView is skipped for this call, leaving
	 * the controls unconfigured until onCreated runs again.
	 */
	@Override
	public void onCreated(final IBaseView view)
	{
		super.onCreated(view);
		if (_useNewMeds && !_medicationsModel.isFDBAvailable())
		{
			if (!FDB.doesUserWantToDownloadFDB(_pcstate, this))
				cancel();
			return;
		}
		setupView();
	}

	/**
	 * Configures the screen-level controls from the helper's current state; each step is also
	 * called individually after actions that change the list.
	 */
	private void setupView()
	{
		setUpCheckBoxes();
		setupButtons();
		checkListEmpty();
		setupValidationControls();
		setupMedicationConversionAlert();
	}

	/**
	 * The select-all checkbox, its label and the validate-all button are shown or hidden as one
	 * group from a single helper decision.
	 */
	private void setupValidationControls()
	{
		boolean validationControlsVisible = _medicationsModel.displayValidationControls();
		_view.setVisible(MEDICATIONS_SELECT_ALL_CHECKBOX, validationControlsVisible ? VisibilityType.VISIBLE : VisibilityType.GONE);
		_view.setVisible(MEDICATIONS_SELECT_ALL_TEXT, validationControlsVisible ? VisibilityType.VISIBLE : VisibilityType.GONE);
		_view.setVisible(MEDICATIONS_VALIDATE_ALL_BUTTON, validationControlsVisible ? VisibilityType.VISIBLE : VisibilityType.GONE);
	}

	/**
	 * The alert shows only while a conversion is required and some meds are not yet converted; its
	 * text is set even when hidden, choosing the IDG wording whenever IDG conversion is required.
	 */
	private void setupMedicationConversionAlert()
	{
		boolean noticeIsVisible = _medicationsModel.isEnhancedFDBConversionRequired() && !_medicationsModel.allMedsAreConverted();
		_view.setVisible(MEDICATIONS_CONVERSION_ALERT, noticeIsVisible ? VisibilityType.VISIBLE : VisibilityType.GONE);
		ResourceString message = _medicationsModel.isIdgMedsConversionRequired() ? ResourceString.IDGMeeting_ConvertMedicationsAlert : ResourceString.medications_conversion_alert;
		_view.setText(MEDICATIONS_CONVERSION_ALERT, message.toString());
	}

	/**
	 * The row's med is read from the helper by position (listItemData is ignored) and cloned, so
	 * the view or edit screen gets an object separate from the one in the list. Any action other
	 * than View or Edit does nothing.
	 */
	@Override
	public void onListItemClick(final int listId, final int adapterPosition, final Object listItemData)
	{
		PatientMeds patMed = _medicationsModel.getMeds().get(adapterPosition);
		patMed = (PatientMeds) patMed.clone();

		// The position is recorded before the helper decides the action, so the helper knows which
		// row a following edit belongs to.
		_medicationsModel.setPositionBeingEdited(adapterPosition);
		MedicationsActions action = _medicationsModel.getOnClickAction(patMed);
		if(action == MedicationsActions.View)
			viewMedication(patMed);
		else if(action == MedicationsActions.Edit)
			onEdit(patMed);
	}

	/**
	 * The add/edit presenter receives only the helper and the edit type, so the helper's current
	 * medication and understanding are set before it is built. The optional warning is shown
	 * before the screen opens.
	 */
	private void onEdit(PatientMeds patMed)
	{
		if(_medicationsModel.shouldDisplayEditWarning(patMed))
			_view.showMessageBox(ResourceString.MEDICATIONS_EDIT_WARNING.toString(), new ResourceString[] { ResourceString.ACTION_OK }, IconType.WARNING);
		_medicationsModel.setCurrentMedication(patMed);
		PatientMedsJoinPatientMedUnderstanding patMedUnderstanding = _medicationsModel.getMedUnderstandingForPatientMed(patMed);
		_medicationsModel.setCurrentMedUnderstanding(patMedUnderstanding);
		// The progress indicator brackets only the construction and start of the add/edit screen.
		_view.startWorkInProgress(ResourceString.PLEASE_WAIT_TITLE.toString(), "Loading Medication to edit");
		_view.startView(ViewTypes.MedicationsAddEdit, new MedicationsAddEditPresenter(_pcstate, MedicationEditType.Edit, _medicationsModel));
		_view.finishWorkInProgress();
	}


	/**
	 * Shows the filtered context menu for the row and dispatches the choice; a null selection does
	 * nothing. Unlike the short-click path, the list's own med object is passed on, not a clone.
	 */
	@Override
	public void onListItemLongClick(int listId, int adapterPosition, Object listItemData)
	{

		ResourceString res = longClickMenu(adapterPosition);
		if(res != null)
		{
			PatientMeds patientMed = _medicationsModel.getMeds().get(adapterPosition);
            switch(res)
            {
                case ACTION_EDIT:
                    // Only the edit branch records the position here; the undo and convert
                    // branches receive the position as an argument instead.
                    _medicationsModel.setPositionBeingEdited(adapterPosition);
                    onEdit(patientMed);
                    break;
                case MEDICATION_UNDO_DISCONTINUE:
                    undoDCMedication(patientMed, adapterPosition);
                    break;
                case ACTION_VIEW:
                    viewMedication(patientMed);
                    break;
                case ACTION_DUPLICATE:
                    duplicateMedication(patientMed);
                    break;
                case MEDICATION_UNDO_VOID:
                    undoVoidMedication(patientMed, adapterPosition);
                    break;
                case ACTION_VALIDATE:
                    validateSingleMed(patientMed);
                    break;
                case ACTION_INTERACTIONS:
                    handleSingleMedInteractions(patientMed);
                    break;
                case ACTION_DISCONTINUE:
                    discontinueMedication(patientMed);
                    break;
                case ACTION_VOID:
                    voidMedication(patientMed);
                    break;
                case ACTION_PATIENT_EDUCATION:
                    showPatientEducationMonograph(patientMed);
                    break;
                // Both convert labels share one path; the difference between them is left to the
                // helper's conversion flow.
                case ACTION_CONVERT:
                case medication_convert_and_validate:
                    convertMedication(patientMed, adapterPosition);
                    break;
                default:
                    break;
            }
		}
	}

	/**
	 * The helper computes interactions for this one med and keeps the notes as its current set;
	 * without any interactions only a message is shown.
	 */
	private void handleSingleMedInteractions(PatientMeds patientMed)
	{
		if (_medicationsModel.medicationInteractions(patientMed))
			_view.startView(ViewTypes.MedicationInteractions,
					new MedicationInteractionsListPresenter(_pcstate, _medicationsModel.getCurrentInteractionNotes(), _physicianID));
		else
			_view.showMessageBox(ResourceString.RX_No_Interaction_Message.toString());
	}

	/**
	 * The helper returns an error message on failure and null on success; only success updates the
	 * empty-state view, the checkboxes and the list.
	 */
	private void discontinueMedication(PatientMeds patientMed)
	{
		String message = _medicationsModel.discontinueMedication(patientMed, _view);
		if(message != null)
			_view.showMessageBox(message, IconType.ERROR);
		else
		{
			checkListEmpty();
			setUpCheckBoxes();
			refreshListView();
		}
	}

	/**
	 * Only the affected row is redrawn, not the whole list.
	 */
	private void undoVoidMedication(PatientMeds patientMed, int adapterPosition)
	{
		_medicationsModel.undoVoidMedication(patientMed);
		logMedicationsAction(MedicationsActions.UndoVoid, patientMed);
		_view.refreshList(MEDICATIONS_LIST_VIEW, adapterPosition);

        // If this is the only med being un-voided, then the visibility of the MedicationsValidated
        // checkbox header needs to change...
        setupValidationControls();
	}

	/**
	 * Mirrors undoVoidMedication for a discontinued med: helper change, log entry, single-row
	 * refresh.
	 */
	private void undoDCMedication(PatientMeds patientMed, int adapterPosition)
	{
		_medicationsModel.undoDiscontinueMedication(patientMed);
		logMedicationsAction(MedicationsActions.UndoDiscontinue, patientMed);
		_view.refreshList(MEDICATIONS_LIST_VIEW, adapterPosition);

        // If this is the only med being un-discontinued, then the visibility of the MedicationsValidated
        // checkbox header needs to change...
        setupValidationControls();
	}

	/**
	 * Starts from a fresh copy of the five default actions on each call so the helper's filtering
	 * never alters _defaultLongTapOptions. The helper may drop defaults and add others, such as
	 * validate, convert or undo, which onListItemLongClick handles.
	 */
	protected ResourceString longClickMenu(int adapterPosition)
	{
		PatientMeds patientMed = _medicationsModel.getMeds().get(adapterPosition);

		final List<ResourceString> menuItems = new ArrayList<ResourceString>(_defaultLongTapOptions);
		final List<ResourceString> filteredList = _medicationsModel.getMedLongTapOptions(menuItems, patientMed);
		// Passing a zero-length array makes toArray allocate one sized to the filtered list.
		ResourceString[] nonNullStrings = filteredList.toArray(new ResourceString[0]);

		final ResourceString selected = _view.showContextMenu("Select Medication Action", nonNullStrings);

		return selected;
	}

	/**
	 * The understanding record is taken from the original med, copied, and then re-pointed at the
	 * duplicate's PatientMedID through both ID setters so it belongs to the new med. The duplicate
	 * opens in Edit mode, not Add; childFinished clears the helper's duplication flag whenever any
	 * child finishes.
	 */
	private void duplicateMedication(PatientMeds patientMed)
	{
		PatientMeds duplicatedMed = _medicationsModel.duplicateMedication(patientMed);
		_medicationsModel.setCurrentMedication(duplicatedMed);

		PatientMedsJoinPatientMedUnderstanding patMedUnderstanding = _medicationsModel.getMedUnderstandingForPatientMed(patientMed);
		patMedUnderstanding = _medicationsModel.duplicateMedsUnderstanding(patMedUnderstanding);
		patMedUnderstanding.setPMU_PatientMedID(duplicatedMed.getPatientMedID());
		patMedUnderstanding.setPatientMedID(duplicatedMed.getPatientMedID());
		_medicationsModel.setCurrentMedUnderstanding(patMedUnderstanding);

		logMedicationsAction(MedicationsActions.DuplicationConfirm, patientMed);
		_view.startWorkInProgress(ResourceString.PLEASE_WAIT_TITLE.toString(), "Loading Duplicate Medication");
		_view.startView(ViewTypes.MedicationsAddEdit, new MedicationsAddEditPresenter(_pcstate, MedicationEditType.Edit, _medicationsModel));
		_view.finishWorkInProgress();
	}

	/**
	 * The conversion is marked as started before any screen opens, so childFinished can treat a
	 * non-save return as a cancelled conversion and the add/edit return can be handled as
	 * FDBConvert. Only meds whose MedIDSource is FDB get candidate matches; for other meds
	 * potentialMatches stays null. The helper then decides from those matches between the full
	 * add/edit screen with the old med and the search screen showing the candidates.
	 */
	private void convertMedication(PatientMeds patientMed, int adapterPosition)
	{
		_medicationsModel.startMedsConversion();
		_medicationsModel.setPositionBeingEdited(adapterPosition);

		logMedicationsAction(MedicationsActions.FDBConvert, patientMed);

		// The hazardous-drug model is built per call for the current patient; the search model's
		// last argument is false here and true in onAddMedicationButtonFDB.
		HazardousDrugsModel hdmodel = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
		FDBSearchModel searchModel = new FDBSearchModel(_medicationsModel.getMedicationDataSource(), hdmodel, false);
		List<FDBMedication> potentialMatches = null;
		if(patientMed.getMedIDSource().intValue() == MedIdSource.FDB.ID)
			potentialMatches = searchModel.getDispensableMedicationsFromRoutedMed(patientMed);

		if (_medicationsModel.allowFullConversionSearch(potentialMatches))
			_view.startView(ViewTypes.MedicationsAddEdit, new MedicationsAddEditPresenter(_pcstate, MedicationEditType.Add, _medicationsModel, patientMed));
		else
			_view.startView(ViewTypes.MedicationsSearch, new FDBSearchPresenter(_pcstate, searchModel, patientMed, potentialMatches));
	}

	/**
	 * Same setup as onEdit, but the add/edit screen opens in View mode and the view is logged.
	 */
	private void viewMedication(PatientMeds patientMed)
	{
		_view.startWorkInProgress(ResourceString.PLEASE_WAIT_TITLE.toString(), "Loading Medication to view");

		_medicationsModel.setCurrentMedication(patientMed);
		PatientMedsJoinPatientMedUnderstanding patMedUnderstanding = _medicationsModel.getMedUnderstandingForPatientMed(patientMed);
		_medicationsModel.setCurrentMedUnderstanding(patMedUnderstanding);

		MedicationsAddEditPresenter presenter = new MedicationsAddEditPresenter(_pcstate, MedicationEditType.View, _medicationsModel);
		logMedicationsAction(MedicationsActions.View, patientMed);
		_view.startView(ViewTypes.MedicationsAddEdit, presenter);
		_view.finishWorkInProgress();
	}

	/**
	 * Error names this med in the message; Interactions opens the screen with all interaction
	 * notes, not only this med's; None and FDBNotAvailable redraw the row found by indexOf and
	 * re-evaluate the validation controls. Any other action throws.
	 */
	private void validateSingleMed(PatientMeds patMed)
	{
		MedicationsActions action = _medicationsModel.validateSingleMed(patMed);
		switch(action)
		{
			case Error:
				String message = "The following medication(s) cannot be validated: \n\n" + patMed.getMedicationName() + "\n\n Please address all required fields and try again.";
				_view.showMessageBox(message, IconType.ERROR);
				break;
			case Interactions:
				_view.startView(ViewTypes.MedicationInteractions,
						new MedicationInteractionsListPresenter(_pcstate, _medicationsModel.getAllInteractionNotes(), _physicianID));
				break;
			case None:
			case FDBNotAvailable:
				int listPosition = _medicationsModel.getMeds().indexOf(patMed);
				_view.refreshList(MEDICATIONS_LIST_VIEW, listPosition);
				setupValidationControls();
				break;
			default:
				throw new IllegalArgumentException(INVALID_MEDICATIONS_ACTION + action.toString());
		}
	}

	/**
	 * The helper picks the outcome: Delete removes the med with no prompt, Void asks for
	 * confirmation, Error shows a message. Only a confirmed void can return Interactions, which
	 * opens the interactions screen instead of refreshing; every other path, including Error or a
	 * No answer, refreshes the list, the empty state and the checkboxes.
	 */
	private void voidMedication(PatientMeds patientMed)
	{
		MedicationsActions action = _medicationsModel.canVoidMedication(patientMed);
		MedicationsActions voidLaunchesDrugInteractions = MedicationsActions.None;
		switch(action)
		{
			case Delete:
				_medicationsModel.deleteMedication(patientMed);
				logMedicationsAction(MedicationsActions.Delete, patientMed);
				break;
			case Void:
				// The void date is read before the prompt and then passed to the helper if the
				// user confirms.
				HDateTime voidDate = _medicationsModel.getVoidDate();
				ResourceString response = _view.showMessageBox(ResourceString.medication_confirm_void.toString(),
						new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IconType.QUESTION);
				if(response == ResourceString.ACTION_YES)
				{
					voidLaunchesDrugInteractions = _medicationsModel.voidMedication(patientMed, voidDate);
					logMedicationsAction(MedicationsActions.Void, patientMed);
				}
				break;
			case Error:
				_view.showMessageBox(ResourceString.RX_VOID_Error.toString(), IconType.ERROR);
				break;
			default:
				Logger.errorThrowInDebug(LOG_TAG, new IllegalArgumentException(INVALID_MEDICATIONS_ACTION + action.toString()));
				break;
		}

		if(voidLaunchesDrugInteractions == MedicationsActions.Interactions)
		{
			List<MedicationInteractionNote> allInteractionNotes = _medicationsModel.getAllInteractionNotes();
			_view.startView(ViewTypes.MedicationInteractions, new MedicationInteractionsListPresenter(_pcstate, allInteractionNotes, _physicianID));
		}
		else
		{
			refreshListView();
			checkListEmpty();
			setUpCheckBoxes();
		}
	}

	/**
	 * Test order matters: a pharmacy referral child resumes the save chain whatever its result;
	 * any other child that saved goes to onChildFinishedSave; a signature child that did not save
	 * is still handled for its not-performed or cancel outcome; a valet child that did not save
	 * closes this screen; and any other non-save return during a conversion cancels it. The
	 * duplication flag is cleared after every child, then the base class runs.
	 */
	@Override
	public void childFinished(IBasePresenter finishedPresenter)
	{
		if (finishedPresenter instanceof PharmacyActionReferralPresenter)
			onMedsValidatedContinue();
		else if (finishedPresenter.getResultCode() == ResultCodes.Save.Code)
			onChildFinishedSave(finishedPresenter);
        else if (finishedPresenter.getClass() == MedReviewSignaturePresenter.class)
            onChildMedReviewSignaturePresenterFinished(finishedPresenter);
        else if (finishedPresenter instanceof PCValetPresenter)
            _view.close();
        else if(_medicationsModel.isConversionInProgress())
        	onConversionCancelled();

		_medicationsModel.setDuplicationInProgress(false);
		super.childFinished(finishedPresenter);
	}

	/**
	 * The adapter is stopped on entry and restarted by refreshListView at the end, so list
	 * rebuilding is paused while the branches change the helper's data. Most branches compare
	 * exact classes with getClass(), so a subclass of those presenters matches none of them.
	 */
	private void onChildFinishedSave(IBasePresenter finishedPresenter)
	{
		_view.stopAdapter(MEDICATIONS_LIST_VIEW);

		if (finishedPresenter.getClass() == FDBSearchPresenter.class)
			onChildMedicationsSearchPresenterFinished((FDBSearchPresenter) finishedPresenter);
		else if (finishedPresenter.getClass() == NonFDBSearchPresenter.class)
			onChildMedSearchPresenterFinished(finishedPresenter);
		else if (finishedPresenter.getClass() == MedicationsAddEditPresenter.class)
			onChildMedicationsAddEditPresenterFinished();
		else if (finishedPresenter.getClass() == MedicationInteractionsListPresenter.class)
		{
			// Interactions are saved first, then the flow that opened the screen resumes.
			// AutoValidate is reset to None before continuing, so a later interactions screen is
			// not taken as part of that flow.
			_medicationsModel.saveMedicationInteractions();
			if(_currentAction == MedicationsActions.AutoValidate)
			{
				_currentAction = MedicationsActions.None;
				onMedsValidated();
			}
			else if(_currentAction == MedicationsActions.Save)
				saveMedications();
		}
		else if(finishedPresenter.getClass() == MedReviewSignaturePresenter.class)
			onChildMedReviewSignaturePresenterFinished(finishedPresenter);
        else if (finishedPresenter instanceof PCValetPresenter)
        {
        	// After a valet save, interactions are reinitialized and onCreated runs again,
        	// repeating the FDB availability check and setupView.
        	_view.stopAdapter(MEDICATIONS_LIST_VIEW);
            _medicationsModel.initializeDrugInteractions();
        	onCreated(_view);
        }

		refreshListView();
	}

	/**
	 * In edit mode the helper returns DuplicationConfirm when the edited med matches an existing
	 * one: Yes finishes the edit anyway, No clears the duplication flag, and any other answer does
	 * neither. Afterwards the checkboxes, conversion alert, empty state and list are all
	 * refreshed, because an add or conversion may have changed any of them.
	 */
	private void onChildMedicationsAddEditPresenterFinished()
	{
		if(_medicationsModel.inEditMode())
		{
			MedicationsActions medicationsAction = _medicationsModel.onChildMedicationsAddEditPresenterFinished(MedicationsActions.Edit
			);
			if(medicationsAction == MedicationsActions.DuplicationConfirm)
			{
				String header = "Medication Exists";
				// The resource string carries a format placeholder that receives the current med's
				// name.
				String message = String.format(ResourceString.RX_Add_Duplicate_Confirmation.toString(), _medicationsModel.getCurrentMedication().getMedicationName());
				ResourceString[] buttons = new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO };
				ResourceString response = _view.showMessageBox(header, message, buttons, IconType.QUESTION);
				if(response == ResourceString.ACTION_YES)
					_medicationsModel.finishEdit();
				else if(response == ResourceString.ACTION_NO)
					_medicationsModel.setDuplicationInProgress(false);
			}
			else
			{
				_medicationsModel.finishEdit();
			}
		}
		else if(_medicationsModel.inAddMode())
		{
			// Note: isConversionInProgress must be used here to help determine how to handle this Add operation.
			MedicationsActions actionToHandle = _medicationsModel.isConversionInProgress() ? MedicationsActions.FDBConvert : MedicationsActions.Add;
			// The same helper entry point serves edits, plain adds and conversions; the action
			// argument selects which.
			_medicationsModel.onChildMedicationsAddEditPresenterFinished(actionToHandle);
		}
		setUpCheckBoxes();
		setupMedicationConversionAlert();
		checkListEmpty();
		refreshListView();
	}

	/**
	 * The helper prepares the picked FDB med and returns the next step: Add or FDBConvert opens
	 * the add/edit screen in Add mode, AskValidate asks whether to approve the referral med, and
	 * None does nothing. Other results are logged.
	 */
	private void onChildMedicationsSearchPresenterFinished(FDBSearchPresenter finishedPresenter)
	{
		final MedicationsActions newMedAction = _medicationsModel.setupNewFDBMedication(finishedPresenter);
		switch(newMedAction)
		{
			case Add:
			case FDBConvert:
				_view.startWorkInProgress(ResourceString.PLEASE_WAIT_TITLE.toString(), "Adding Medication");
				_view.startView(ViewTypes.MedicationsAddEdit, new MedicationsAddEditPresenter(_pcstate, MedicationEditType.Add, _medicationsModel));
				_view.finishWorkInProgress();
				break;
			case AskValidate:
				handleAskValidate();
				refreshListView();
				break;
			case None:
				break;
			default:
				Logger.errorThrowInDebug(LOG_TAG, new IllegalArgumentException(INVALID_MEDICATIONS_ACTION + newMedAction.toString()));
				break;
		}
	}

	/**
	 * Returns true only when the interactions screen was opened, which tells onSave to wait for
	 * that screen's return instead of saving now. It returns false when FDB meds are off, when
	 * there are no interactions, when FDB is unavailable, and for unexpected results, which are
	 * logged.
	 */
	private boolean interactionsAllMeds()
	{
		if (!_medicationsModel.useFDBMeds())
			return false;
		boolean response = false;
		MedicationsActions didbAction = _medicationsModel.getAllDrugInteractions(true);
		switch(didbAction)
		{
			case None:
			case FDBNotAvailable:
				break;
			case Interactions:
				List<MedicationInteractionNote> allInteractionNotes = _medicationsModel.getAllInteractionNotes();
				_view.startView(ViewTypes.MedicationInteractions,
						new MedicationInteractionsListPresenter(_pcstate, allInteractionNotes, _physicianID));
				response = true;
				break;
			default:
				Logger.errorThrowInDebug(LOG_TAG, new IllegalArgumentException(INVALID_MEDICATIONS_ACTION + didbAction.toString()));
				break;
		}
		return response;
	}

	/**
	 * Yes marks the helper's current med as approved from the referral; any other answer leaves it
	 * unchanged.
	 */
	private void handleAskValidate()
	{
		ResourceString response = _view.showMessageBox(ResourceString.RX_Validate_Confirmation.toString(),
				new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IconType.QUESTION);
		if(response == ResourceString.ACTION_YES)
		{
			PatientMeds patientMed = _medicationsModel.getCurrentMedication();
			_medicationsModel.setMedicationFromReferralAsApproved(patientMed);
		}
	}

	/**
	 * A Save result is checked first and writes a review record; otherwise a not-performed
	 * response allows the save with no record; otherwise a Cancel result blocks it and leaves the
	 * screen open. Example: a signature child finishing with Cancel but with _medReviewResponse
	 * equal to 99 still saves, because the not-performed test comes before the cancel test.
	 */
	private void onChildMedReviewSignaturePresenterFinished(IBasePresenter finishedPresenter)
	{
		MedReviewSignaturePresenter signaturePresenter = (MedReviewSignaturePresenter) finishedPresenter;
		int resultCode = signaturePresenter.getResultCode();
		if(resultCode == ResultCodes.Save.Code)
		{
			_canSave = true;
			PatientMedsReviewQuery query = new PatientMedsReviewQuery(_db);
			PatientMedsReview patMedsReview = new PatientMedsReview();
			// The review is keyed by the visit's csvid, and the review date is the current time.
			int csvid = _pcstate.Visit.getCsvID();
			patMedsReview.setcsvid(csvid);
			patMedsReview.setReviewDate(new HDateTime());
			// Outside a visit the review is stored with status Complete rather than a visit's
			// status.
			VisitStatus visitStatus = _pcstate.isInVisit() ? _pcstate.Visit.getVisitStatus() : VisitStatus.Complete;
			patMedsReview.setVisitStatus(visitStatus.Code);

			// All existing review rows for this csvid are marked deleted and saved before the new
			// row, so only the new row stays live for that csvid.
			List<PatientMedsReview> lwList = query.loadByPatientMedsReviewCsvid(csvid);
			if(!lwList.isEmpty())
			{
				for(PatientMedsReview patMedsReviewLw : lwList)
					patMedsReviewLw.setLWState(LWStates.DELETED);
				PatientMedsReviewQuery.saveLWList(_db, lwList);
			}
			PatientMedsReviewQuery.saveLW(_db, patMedsReview);
            Logger.info(LOG_TAG, "MED REVIEW PERFORMED");
		}
		else if(signaturePresenter._medReviewResponse == MED_REVIEW_NOT_PERFORMED)
		{
			_canSave = true;
            Logger.info(LOG_TAG, "MED REVIEW NOT PERFORMED");
		}
		else if(resultCode == ResultCodes.Cancel.Code)
		{
			_canSave = false;
            Logger.info(LOG_TAG, "MED REVIEW CANCELLED");
		}
		if(_canSave)
			saveAfterValidationAndReview();
	}

	/**
	 * Mirrors the FDB search return for the non-FDB search: the helper prepares the med and the
	 * add/edit screen opens in Add mode.
	 */
	private void onChildMedSearchPresenterFinished(IBasePresenter presenter)
	{
		_medicationsModel.setupNewNonFDBMedication(presenter);
		_view.startWorkInProgress(ResourceString.PLEASE_WAIT_TITLE.toString(), "Adding Medication");
		_view.startView(ViewTypes.MedicationsAddEdit, new MedicationsAddEditPresenter(_pcstate, MedicationEditType.Add, _medicationsModel));
		_view.finishWorkInProgress();
	}

	/**
	 * The helper undoes the started conversion, then the list is redrawn around it.
	 */
	private void onConversionCancelled()
	{
		_view.stopAdapter(MEDICATIONS_LIST_VIEW);
		_medicationsModel.cancelConversion();
		refreshListView();
	}

	/**
	 * The no-meds and pharmacy checkboxes exclude each other: checking one disables the other. The
	 * no-meds change also re-evaluates the add button. Unknown checkbox IDs go to the base class.
	 */
	@Override
	public boolean onCheckedChanged(final int checkBoxId, final boolean isChecked)
	{
		boolean result = true;
		switch(checkBoxId)
		{
			case MEDICATIONS_NOMED_CHECKBOX:
				_medicationsModel.processNoMedsRecord(isChecked);
				setupButtons();
				_view.setEnabled(MEDICATIONS_PHARMACY_CHECKBOX, !isChecked);
				break;
			case MEDICATIONS_PHARMACY_CHECKBOX:
				_medicationsModel.setConsultPharmacy(isChecked);
				_view.setEnabled(MEDICATIONS_NOMED_CHECKBOX, !isChecked);
				break;
			case MEDICATIONS_SELECT_ALL_CHECKBOX:
				result = onSelectAllCheckBoxChecked(isChecked);
				break;
			default:
				result = super.onCheckedChanged(checkBoxId, isChecked);
				break;
		}

		return result;
	}

	/**
	 * Unchecking clears every med only when all checkable meds are already checked; otherwise it
	 * checks them all and forces the box back on. Example: three checkable meds with two checked
	 * and select-all unchecked by the user leaves all three checked and select-all shown checked;
	 * with all three checked, the same action clears them.
	 */
	public boolean onSelectAllCheckBoxChecked(final boolean isChecked)
	{
		if (!isChecked)
		{
			if (_medicationsModel.areAllCheckableMedsChecked())
				_medicationsModel.setAllMedsCheckedState(false);
			else
			{
				_medicationsModel.setAllMedsCheckedState(true);
				_view.setCheckButton(MEDICATIONS_SELECT_ALL_CHECKBOX, true);
			}
		}
		else
			_medicationsModel.setAllMedsCheckedState(true);
		refreshListView();
		return true;
	}

	/**
	 * Swaps the list for the empty message when the helper's list has zero rows; voided and
	 * discontinued meds still count as rows.
	 */
	public void checkListEmpty()
	{
		VisibilityType noMedsVisibility = VisibilityType.GONE;
		VisibilityType listVisibility = VisibilityType.VISIBLE;
		final int rowCount = getListItemCount(MEDICATIONS_LIST_VIEW);
		if (rowCount == 0)
		{
			noMedsVisibility = VisibilityType.VISIBLE;
			listVisibility = VisibilityType.GONE;
		}
		_view.setVisible(MEDICATIONS_LIST_EMPTY, noMedsVisibility);
		_view.setVisible(MEDICATIONS_LIST_VIEW, listVisibility);
	}

	/**
	 * The listId is ignored because the screen has only one list; the count is the helper's full
	 * meds list.
	 */
	@Override
	public int getListItemCount(final int listId)
	{
		return _medicationsModel.getMeds().size();
	}

	/**
	 * Builds a new holder each time a row is drawn. The four status indicators start hidden and
	 * unclickable, then at most one is turned on in priority order: voided icon, then validated
	 * icon when approval is not needed, then checked or empty checkbox. Backgrounds alternate by
	 * position: rows 0, 2, 4 are black and rows 1, 3 dark gray.
	 */
	@Override
	public Object getListItemData(final int listId, final int adapterPosition)
	{
		final ListHolder holder = new ListHolder(MEDICATION_ITEM_VIEW);

		final PatientMeds patientMed = _medicationsModel.getMeds().get(adapterPosition);
		PatientMedsJoinPatientMedUnderstanding patientMedUnderstanding = _medicationsModel.getMedUnderstandingForPatientMed(patientMed);

		holder.setVisibility(MEDICATION_ITEM_CHECKBOX_EMPTY, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_CHECKBOX_CHECKED, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_VOIDED_ICON, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_VALIDATED_ICON, VisibilityType.GONE);
		holder.setClickable(MEDICATION_ITEM_CHECKBOX_CHECKED, false);
		holder.setClickable(MEDICATION_ITEM_CHECKBOX_EMPTY, false);
		// Example: a voided med that still needs approval shows only the voided icon, because the
		// void test comes first.
		if(_medicationsModel.displayValidationControlsForMed(patientMed))
		{
			if (patientMed.getVoidDate() != null)
				holder.setVisibility(MEDICATION_ITEM_VOIDED_ICON, VisibilityType.VISIBLE);
			else if (!Utilities.toBoolean(patientMed.getNeedsApproval()))
				holder.setVisibility(MEDICATION_ITEM_VALIDATED_ICON, VisibilityType.VISIBLE);
			else if(patientMed.getCheckedToValidate())
			{
				holder.setVisibility(MEDICATION_ITEM_CHECKBOX_CHECKED, VisibilityType.VISIBLE);
				holder.setClickable(MEDICATION_ITEM_CHECKBOX_CHECKED, true);
			}
			else
			{
				holder.setVisibility(MEDICATION_ITEM_CHECKBOX_EMPTY, VisibilityType.VISIBLE);
				holder.setClickable(MEDICATION_ITEM_CHECKBOX_EMPTY, true);
			}
		}
		// The hazardous icon is set independently of the validation indicators.
		setupHazardousMedicationIcon(holder, patientMed);

		// setupHighRisk, which runs later in listItemDataForMeds, sets the red colour for
		// high-risk meds without checking _isHighRiskEnabled.
		if (_isHighRiskEnabled && (isHighRisk(patientMed) || doesInteractionExistForMed(patientMed)))
			holder.setForegroundColor(MEDICATION_ITEM_DESC_TEXT_VIEW, _medicationColorRed);
		else
			holder.setForegroundColor(MEDICATION_ITEM_DESC_TEXT_VIEW, _textColorWhite);
		holder.setText(MEDICATION_ITEM_DESC_TEXT_VIEW, patientMed.getMedicationName());

		// The unapproved suffix is cleared to an empty string when hidden, as well as being
		// hidden.
		if(_medicationsModel.isMedOrderUnApproved(patientMed))
		{
			holder.setVisibility(MEDICATION_ITEM_UNAPP_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_UNAPP_TEXT_VIEW, " - UNAPPROVED");
		}
		else
		{
			holder.setVisibility(MEDICATION_ITEM_UNAPP_TEXT_VIEW, VisibilityType.GONE);
			holder.setText(MEDICATION_ITEM_UNAPP_TEXT_VIEW, "");
		}

		// Fills the detail fields; each setup step sets its controls both visible and hidden
		// explicitly.
		listItemDataForMeds(holder, patientMed, patientMedUnderstanding);

		// -1 targets the whole row background
		if (adapterPosition % 2 == 0)
			holder.setBackgroundColor(-1, _listBGColorBlack);
		else
			holder.setBackgroundColor(-1, _listBGColorDarkGray);

		return holder;
	}

	/**
	 * Toggles the med's checkedToValidate flag directly on the list's object. Unchecking a single
	 * med also unchecks select-all, since not every med is selected any more. The row is redrawn
	 * even for an unknown button ID, which is logged.
	 */
	@Override
	public void onListItemButtonClick(int listId, int adapterPosition, Object listItemData, int buttonId)
	{
		switch(buttonId)
		{
			case MEDICATION_ITEM_CHECKBOX_EMPTY:
				PatientMeds patientMedEmpty = _medicationsModel.getMeds().get(adapterPosition);
				patientMedEmpty.setCheckedToValidate(true);
				break;
			case MEDICATION_ITEM_CHECKBOX_CHECKED:
				PatientMeds patientMedChecked = _medicationsModel.getMeds().get(adapterPosition);
				patientMedChecked.setCheckedToValidate(false);
				_view.setCheckButton(MEDICATIONS_SELECT_ALL_CHECKBOX, false);
				break;
            default:
                Logger.errorThrowInDebug(LOG_TAG, new IllegalArgumentException(String.format("Inalid button id in onListItemButtonClick: %d", buttonId)));
                break;
		}
		_view.refreshList(MEDICATIONS_LIST_VIEW, adapterPosition);
	}

	/**
	 * Enhanced meds use the combined dose text and non-enhanced meds use separate dose, amount and
	 * frequency fields; each branch hides the other's controls, then the shared fields are filled
	 * in a fixed order.
	 */
	private void listItemDataForMeds(ListHolder holder, PatientMeds patientMed, PatientMedsJoinPatientMedUnderstanding patientMedUnderstanding)
	{
		final boolean isEnhancedMed = MedicationsHelper.isMedicationEnhanced(patientMed);
		if(isEnhancedMed)
			setupListForEnhancedFDBMedications(holder, patientMed);
		else
			setupListForNonEnhancedMedications(holder, patientMed);
		setupReason(holder, patientMed);
		setupSpecialInstructions(holder, patientMed);
		setupMedUnderstanding(holder, patientMedUnderstanding);
		setupStartEndDates(holder, patientMed);
		setupDCDate(holder, patientMed);
		setupAgencyAdministered(holder, patientMed);
		setupNewChanged(holder, patientMed);
		setupHighRisk(holder, patientMed);
		setupMAR(holder, patientMed);
		setupVoidDate(holder, patientMed);
	}

	/**
	 * Enhanced meds that are FDB-listed show the helper's single route-or-alternate text, while
	 * enhanced unlisted meds show their own route and alternate route fields.
	 */
	private void setupListForEnhancedFDBMedications(ListHolder holder, PatientMeds patientMed)
	{
		hideNonEnhancedControls(holder);

		holder.setVisibility(MEDICATION_ITEM_DOSE_UOM_FREQUENCY_ENHANCED_TEXT_FIELD, VisibilityType.VISIBLE);
		holder.setText(MEDICATION_ITEM_DOSE_UOM_FREQUENCY_ENHANCED_TEXT_FIELD, _medicationsModel.getMedDoseUOMFrequencyForDisplay(patientMed));

		setupEnhancedPRN(holder, patientMed);

		if(MedicationsHelper.isMedicationEnhancedFDB(patientMed))
			setupRouteAndAltRouteForEnhancedFDBMeds(holder, patientMed);
		else
			setupRouteAndAltRouteForUnlistedMeds(holder, patientMed);
	}

	/**
	 * Hides the separate dose, amount, frequency and PRN controls, so an enhanced row never shows
	 * both layouts.
	 */
	private void hideNonEnhancedControls(ListHolder holder)
	{
		holder.setVisibility(MEDICATION_ITEM_DOSE_TEXT_VIEW, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_DOSE_LABEL, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_AMOUNT_TEXT_VIEW, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_AMOUNT_LABEL, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_FREQUENCY_TEXT_VIEW, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_FREQUENCY_LABEL, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_PRN_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * Only the enhanced PRN label is touched here; the plain one is hidden by
	 * hideNonEnhancedControls.
	 */
	private void setupEnhancedPRN(ListHolder holder, PatientMeds patientMed)
	{
		if(Utilities.toBoolean(patientMed.getPRN()))
		{
			holder.setVisibility(MEDICATION_ITEM_PRN_ENHANCED_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_PRN_ENHANCED_TEXT_VIEW, "PRN");
		}
		else
			holder.setVisibility(MEDICATION_ITEM_PRN_ENHANCED_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * Dose, amount and frequency are shown as stored on the med. FDB meds hide the route and show
	 * only the alternate route; other meds look the route up.
	 */
	private void setupListForNonEnhancedMedications(ListHolder holder, PatientMeds patientMed)
	{
		hideEnhancedControls(holder);

		displayNonEnhancedControls(holder);
		holder.setText(MEDICATION_ITEM_DOSE_TEXT_VIEW, patientMed.getDose());
		holder.setText(MEDICATION_ITEM_AMOUNT_TEXT_VIEW, patientMed.getMedicationAmount());
		holder.setText(MEDICATION_ITEM_FREQUENCY_TEXT_VIEW, patientMed.getFrequency());

		setupPRN(holder, patientMed);

		if(_medicationsModel.isFDBMed(patientMed))
			setupRouteAndAltRouteForFDBMeds(holder, patientMed);
		else
			setupRouteAndAltRouteForUnlistedMeds(holder, patientMed);
	}

	/**
	 * Counterpart of hideNonEnhancedControls for the enhanced combined field and its PRN label.
	 */
	private void hideEnhancedControls(ListHolder holder)
	{
		holder.setVisibility(MEDICATION_ITEM_DOSE_UOM_FREQUENCY_ENHANCED_TEXT_FIELD, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_PRN_ENHANCED_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * The PRN label is left out here because setupPRN decides its visibility.
	 */
	private void displayNonEnhancedControls(ListHolder holder)
	{
		holder.setVisibility(MEDICATION_ITEM_DOSE_TEXT_VIEW, VisibilityType.VISIBLE);
		holder.setVisibility(MEDICATION_ITEM_DOSE_LABEL, VisibilityType.VISIBLE);
		holder.setVisibility(MEDICATION_ITEM_AMOUNT_TEXT_VIEW, VisibilityType.VISIBLE);
		holder.setVisibility(MEDICATION_ITEM_AMOUNT_LABEL, VisibilityType.VISIBLE);
		holder.setVisibility(MEDICATION_ITEM_FREQUENCY_TEXT_VIEW, VisibilityType.VISIBLE);
		holder.setVisibility(MEDICATION_ITEM_FREQUENCY_LABEL, VisibilityType.VISIBLE);
	}

	/**
	 * Shows the plain PRN label only when the med's PRN flag converts to true.
	 */
	private void setupPRN(ListHolder holder, PatientMeds patientMed)
	{
		if(Utilities.toBoolean(patientMed.getPRN()))
		{
			holder.setVisibility(MEDICATION_ITEM_PRN_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_PRN_TEXT_VIEW, "PRN");
		}
		else
			holder.setVisibility(MEDICATION_ITEM_PRN_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * The alternate route controls are always hidden here, because the helper's text already
	 * covers route or alternate route.
	 */
	private void setupRouteAndAltRouteForEnhancedFDBMeds(ListHolder holder, PatientMeds patientMed)
	{
		holder.setVisibility(MEDICATION_ITEM_ROUTE_LABEL, VisibilityType.VISIBLE);
		holder.setVisibility(MEDICATION_ITEM_ROUTE_TEXT_VIEW, VisibilityType.VISIBLE);
		holder.setVisibility(MEDICATION_ITEM_ALT_ROUTE_LABEL, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_ALT_ROUTE_TEXT_VIEW, VisibilityType.GONE);
		holder.setText(MEDICATION_ITEM_ROUTE_TEXT_VIEW, _medicationsModel.getEnhancedMedicationRouteOrAltRoute(patientMed));
	}

	/**
	 * Route and alternate route are decided independently; either can be hidden while the other
	 * shows.
	 */
	private void setupRouteAndAltRouteForUnlistedMeds(ListHolder holder, PatientMeds patientMed)
	{
		setupRouteIfAvailable(holder, patientMed);
		setupAltRouteIfAvailable(holder, patientMed);
	}

	/**
	 * Enhanced unlisted meds carry the route text on the med; others resolve their RouteID through
	 * _routes. An empty result, including an ID not found, hides the label and text.
	 */
	private void setupRouteIfAvailable(ListHolder holder, PatientMeds patientMed)
	{
		String routeDesc;
		if(MedicationsHelper.isMedicationEnhancedUnlisted(patientMed))
			routeDesc = patientMed.getMedRoute();
		else
			routeDesc = getRouteDescriptionFromID(patientMed.getRouteID());

		if(Utilities.isNullOrEmpty(routeDesc))
		{
			holder.setVisibility(MEDICATION_ITEM_ROUTE_LABEL, VisibilityType.GONE);
			holder.setVisibility(MEDICATION_ITEM_ROUTE_TEXT_VIEW, VisibilityType.GONE);
		}
		else
		{
			holder.setVisibility(MEDICATION_ITEM_ROUTE_LABEL, VisibilityType.VISIBLE);
			holder.setVisibility(MEDICATION_ITEM_ROUTE_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_ROUTE_TEXT_VIEW, routeDesc);
		}
	}

	/**
	 * The alternate route text is read directly from the med, with no lookup.
	 */
	private void setupAltRouteIfAvailable(ListHolder holder, PatientMeds patientMed)
	{
		if(Utilities.isNullOrEmpty(patientMed.getAltRoute()))
		{
			holder.setVisibility(MEDICATION_ITEM_ALT_ROUTE_LABEL, VisibilityType.GONE);
			holder.setVisibility(MEDICATION_ITEM_ALT_ROUTE_TEXT_VIEW, VisibilityType.GONE);
		}
		else
		{
			holder.setVisibility(MEDICATION_ITEM_ALT_ROUTE_LABEL, VisibilityType.VISIBLE);
			holder.setVisibility(MEDICATION_ITEM_ALT_ROUTE_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_ALT_ROUTE_TEXT_VIEW, patientMed.getAltRoute());
		}
	}

	/**
	 * Non-enhanced FDB meds never show a route here, only the alternate route when it is present.
	 */
	private void setupRouteAndAltRouteForFDBMeds(ListHolder holder, PatientMeds patientMed)
	{
		holder.setVisibility(MEDICATION_ITEM_ROUTE_LABEL, VisibilityType.GONE);
		holder.setVisibility(MEDICATION_ITEM_ROUTE_TEXT_VIEW, VisibilityType.GONE);

		setupAltRouteIfAvailable(holder, patientMed);
	}

	/**
	 * The reason shows only when the feature is enabled and the med has a non-empty reason.
	 */
	private void setupReason(ListHolder holder, PatientMeds patientMed)
	{
		if(!_isReasonEnabled || Utilities.isNullOrEmpty(patientMed.getReason()))
		{
			holder.setVisibility(MEDICATION_ITEM_REASON_LABEL, VisibilityType.GONE);
			holder.setVisibility(MEDICATION_ITEM_REASON_TEXT_VIEW, VisibilityType.GONE);
		}
		else
		{
			holder.setVisibility(MEDICATION_ITEM_REASON_LABEL, VisibilityType.VISIBLE);
			holder.setVisibility(MEDICATION_ITEM_REASON_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_REASON_TEXT_VIEW, patientMed.getReason());
		}
	}

	/**
	 * Label and text are shown or hidden together based on whether instructions exist.
	 */
	private void setupSpecialInstructions(ListHolder holder, PatientMeds patientMed)
	{
		if(Utilities.isNullOrEmpty(patientMed.getSpecialInstructions()))
		{
			holder.setVisibility(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_LABEL, VisibilityType.GONE);
			holder.setVisibility(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_TEXT_VIEW, VisibilityType.GONE);
		}
		else
		{
			holder.setVisibility(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_LABEL, VisibilityType.VISIBLE);
			holder.setVisibility(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_SPECIAL_INSTRUCTIONS_TEXT_VIEW, patientMed.getSpecialInstructions());
		}
	}

	/**
	 * With no understanding record all three flags are false, but the flag texts are still
	 * written; the notes line shows only when non-empty notes exist.
	 */
	private void setupMedUnderstanding(ListHolder holder, PatientMedsJoinPatientMedUnderstanding patientMedUnderstanding)
	{
		boolean isPurpose = (patientMedUnderstanding != null && Utilities.toBoolean(patientMedUnderstanding.getpurpose()));
		boolean isAction = (patientMedUnderstanding != null && Utilities.toBoolean(patientMedUnderstanding.getaction()));
		boolean isSideEffect = (patientMedUnderstanding != null && Utilities.toBoolean(patientMedUnderstanding.getsideeffect()));

		holder.setText(MEDICATION_ITEM_MED_UNDERSTANDING_PURPOSE, Utilities.boolean2DBFlag(isPurpose));
		holder.setText(MEDICATION_ITEM_MED_UNDERSTANDING_DIRECTIONS, Utilities.boolean2DBFlag(isAction));
		holder.setText(MEDICATION_ITEM_MED_UNDERSTANDING_SIDE_EFFECTS, Utilities.boolean2DBFlag(isSideEffect));
		if(patientMedUnderstanding != null && !Utilities.isNullOrEmpty(patientMedUnderstanding.getPMU_UnderstandingNotes()))
		{
			holder.setText(MEDICATION_ITEM_MED_UNDERSTANDING_NOTES, patientMedUnderstanding.getPMU_UnderstandingNotes());
			holder.setVisibility(MEDICATION_ITEM_MED_UNDERSTANDING_NOTES, VisibilityType.VISIBLE);
		}
		else
			holder.setVisibility(MEDICATION_ITEM_MED_UNDERSTANDING_NOTES, VisibilityType.GONE);
	}

	/**
	 * The start date uses the fixed DateFormat_MDYYYY format, while the end date uses the helper's
	 * formatDate behind a "THROUGH " prefix; each line hides when its date is null.
	 */
	private void setupStartEndDates(ListHolder holder, PatientMeds patientMed)
	{
		if(patientMed.getStartDate() != null)
		{
			holder.setVisibility(MEDICATION_ITEM_START_DATE_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_START_DATE_TEXT_VIEW, HDateTime.DateFormat_MDYYYY.format(patientMed.getStartDate()));
		}
		else
			holder.setVisibility(MEDICATION_ITEM_START_DATE_TEXT_VIEW, VisibilityType.GONE);
		if(patientMed.getEndDateTime() != null)
		{
			holder.setVisibility(MEDICATION_ITEM_END_DATE_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_END_DATE_TEXT_VIEW, "THROUGH " + _medicationsModel.formatDate(patientMed.getEndDateTime()));
		}
		else
			holder.setVisibility(MEDICATION_ITEM_END_DATE_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * The discontinue date is formatted by the helper, and its label and text are shown or hidden
	 * together.
	 */
	private void setupDCDate(ListHolder holder, PatientMeds patientMed)
	{
		if(patientMed.getDCDate() != null)
		{
			holder.setVisibility(MEDICATION_ITEM_DC_DATE_LABEL, VisibilityType.VISIBLE);
			holder.setVisibility(MEDICATION_ITEM_DC_DATE_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_DC_DATE_TEXT_VIEW, _medicationsModel.formatDate(patientMed.getDCDate()));
		}
		else
		{
			holder.setVisibility(MEDICATION_ITEM_DC_DATE_LABEL, VisibilityType.GONE);
			holder.setVisibility(MEDICATION_ITEM_DC_DATE_TEXT_VIEW, VisibilityType.GONE);
		}
	}

	/**
	 * The label text comes from the resource string, not the med.
	 */
	private void setupAgencyAdministered(ListHolder holder, PatientMeds patientMed)
	{
		if(Utilities.toBoolean(patientMed.getAgencyAdministered()))
		{
			holder.setVisibility(MEDICATION_ITEM_AGENCY_ADMINISTERED_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_AGENCY_ADMINISTERED_TEXT_VIEW, ResourceString.MEDICATION_AGENCY_ADMINISTERED.toString());
		}
		else
			holder.setVisibility(MEDICATION_ITEM_AGENCY_ADMINISTERED_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * Hidden when getNeworChanged returns an empty string, which covers null and unrecognized
	 * codes.
	 */
	private void setupNewChanged(ListHolder holder, PatientMeds patientMed)
	{
		String newChanged = getNeworChanged(patientMed.getNewChange());
		if(Utilities.isNullOrEmpty(newChanged))
			holder.setVisibility(MEDICATION_ITEM_NEW_CHANGED_TEXT_VIEW, VisibilityType.GONE);
		else
		{
			holder.setVisibility(MEDICATION_ITEM_NEW_CHANGED_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_NEW_CHANGED_TEXT_VIEW, newChanged);
		}
	}

	/**
	 * Adds the HIGH RISK label and turns the name red for any high-risk med, overriding the colour
	 * chosen earlier in getListItemData.
	 */
	private void setupHighRisk(ListHolder holder, PatientMeds patientMed)
	{
		if(isHighRisk(patientMed))
		{
			holder.setVisibility(MEDICATION_ITEM_RISK_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_RISK_TEXT_VIEW, "HIGH RISK");
			holder.setForegroundColor(MEDICATION_ITEM_DESC_TEXT_VIEW, _medicationColorRed);
		}
		else
			holder.setVisibility(MEDICATION_ITEM_RISK_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * Shows the MAR label when the med's MAR flag converts to true.
	 */
	private void setupMAR(ListHolder holder, PatientMeds patientMed)
	{
		if(Utilities.toBoolean(patientMed.getMAR()))
		{
			holder.setVisibility(MEDICATION_ITEM_MAR_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_MAR_TEXT_VIEW, "MAR");
		}
		else
			holder.setVisibility(MEDICATION_ITEM_MAR_TEXT_VIEW, VisibilityType.GONE);
	}

	/**
	 * Example: a voided med shows "VOID: " followed by its date in the fixed DateFormat_MDYYYY
	 * format.
	 */
	private void setupVoidDate(ListHolder holder, PatientMeds patientMed)
	{
		HDateTime voidDate = patientMed.getVoidDate();
		if(voidDate != null)
		{
			holder.setVisibility(MEDICATION_ITEM_DC_VOID_DATE_TEXT_VIEW, VisibilityType.VISIBLE);
			holder.setText(MEDICATION_ITEM_DC_VOID_DATE_TEXT_VIEW, "VOID: " + HDateTime.DateFormat_MDYYYY.format(voidDate));
		}
		else
		{
			holder.setVisibility(MEDICATION_ITEM_DC_VOID_DATE_TEXT_VIEW, VisibilityType.GONE);
		}
	}

	/**
	 * The helper alone decides whether the hazardous warning applies to this med.
	 */
	private void setupHazardousMedicationIcon(ListHolder holder, PatientMeds patientMed)
	{
		if(_medicationsModel.displayHazardousDrugsWarning(patientMed))
			holder.setVisibility(MEDICATION_ITEM_HAZARDOUS_ICON, VisibilityType.VISIBLE);
		else
			holder.setVisibility(MEDICATION_ITEM_HAZARDOUS_ICON, VisibilityType.GONE);
	}

	/**
	 * The helper returns -1 when no interaction is recorded for the medication ID; any other value
	 * counts as an interaction.
	 */
	private boolean doesInteractionExistForMed(PatientMeds patientMed)
	{
		return _medicationsModel.interactionExistForMed(patientMed.getMedicationID().intValue()) != -1;
	}

	/**
	 * The stored high-risk flag is converted with Utilities.toBoolean.
	 */
	private boolean isHighRisk(PatientMeds patientMed)
	{
		return Utilities.toBoolean(patientMed.getHighRisk());
	}

	/**
	 * Maps 'N' or 'n' to NEW and 'C' or 'c' to CHANGED; null or any other character gives an empty
	 * string.
	 */
	private String getNeworChanged(Character code)
	{
		if(code != null && (code == 'N' || code == 'n'))
			return "NEW";
		if(code != null && (code == 'C' || code == 'c'))
			return "CHANGED";
		return "";
	}

	/**
	 * Save, Cancel and Allergies are always added; the Pharmacy, Meds Understanding and
	 * interactions items depend on the helper's settings and on _useNewMeds.
	 */
	private void setUpOptionsMenu()
	{
		_view.setupMenuItem(0, MEDICATIONS_MENU_SAVE, 0, ResourceString.ACTION_SAVE.toString(), -1);
		_view.setupMenuItem(0, MEDICATIONS_MENU_CANCEL, 0, ResourceString.ACTION_CANCEL.toString(), -1);
		_view.setupMenuItem(0, MEDICATIONS_MENU_ALLERGIES, 0, "Allergies", -1);

		if(_medicationsModel.isMedConsultFromPharmacyAllowed())
			_view.setupMenuItem(0, MEDICATIONS_MENU_PHARMACY, 0, "Pharmacy", -1);
		if(!_medicationsModel.isIdgMedsConversionRequired())
			_view.setupMenuItem(0, MEDICATIONS_MENU_MED_UNDERSTANDING, 0, "Meds Understanding", -1);
		if (_useNewMeds)
			_view.setupMenuItem(0, MEDICATIONS_MENU_DRUG_INTERACTIONS, 0, "Drug-Drug Interactions", -1);

        // Item 1200 has no case in onOptionsItemSelected, so its selection reaches the base
        // class's handler.
        if(_pcstate.isInVisit())
        	_view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
	}

	/**
	 * Any keyboard action starts adding a medication, whatever the action ID or text.
	 */
	@Override
	public void onIMEAction(int actionId, String text)
	{
		onAddMedicationButton();
	}

	/**
	 * Chooses between the FDB add flow and the non-FDB search screen.
	 */
	private void onAddMedicationButton()
	{
		if(_useNewMeds)
			onAddMedicationButtonFDB();
		else
			_view.startView(ViewTypes.MedsSearch, new NonFDBSearchPresenter(_pcstate));
	}

	/**
	 * With enhanced meds enabled or a conversion required, a blank med and understanding are set
	 * as current and the add/edit screen opens directly; otherwise the FDB search screen opens
	 * first.
	 */
	private void onAddMedicationButtonFDB()
	{
		if(_medicationsModel.isEnhancedFDBMedsEnabledOrConversionRequired())
		{
			_medicationsModel.setCurrentMedication(_medicationsModel.getNewPatientMed());
			_medicationsModel.setCurrentMedUnderstanding(_medicationsModel.getNewMedUnderstanding());
			_view.startView(ViewTypes.MedicationsAddEdit, new MedicationsAddEditPresenter(_pcstate, MedicationEditType.Add, _medicationsModel));
		}
		else
		{
			HazardousDrugsModel hdmodel = new HazardousDrugsModel(
					new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
			FDBSearchModel searchModel = new FDBSearchModel(_medicationsModel.getMedicationDataSource(), hdmodel, true);
			_view.startView(ViewTypes.MedicationsSearch, new FDBSearchPresenter(_pcstate, searchModel));
		}
	}

	/**
	 * Unknown button IDs fall through to the base class, whose result is returned.
	 */
	@Override
	public boolean onButtonPressed(int buttonId)
	{
		boolean result;
		switch(buttonId)
		{
			case MEDICATIONS_ADD_BUTTON:
				onAddMedicationButton();
				result = true;
				break;
			case MEDICATIONS_VALIDATE_ALL_BUTTON:
				validateSelectedMeds();
				result = true;
				break;
			default:
				result = super.onButtonPressed(buttonId);
				break;
		}
		return result;
	}

	/**
	 * On Error the helper's actionable meds, which here are the failing ones, are listed between
	 * the header and the trailer. Validate continues the validation, and any other result does
	 * nothing.
	 */
	private void validateSelectedMeds()
	{
		final MedicationsActions action = _medicationsModel.validateSelectedMeds();
		if(action == MedicationsActions.Error)
		{
			StringBuilder errorListBuilder = new StringBuilder(ResourceString.MEDICATIONS_VALIDATE_ERROR.toString());
			List<PatientMeds> errorMeds = _medicationsModel.getActionableMeds();
			for(final PatientMeds errorMed : errorMeds)
			{
				errorListBuilder.append(errorMed.getMedicationName());
				errorListBuilder.append("\n");
			}
			errorListBuilder.append(ResourceString.MEDICATIONS_ADDRESS_ISSUES.toString());
			_view.showMessageBox(errorListBuilder.toString());
		}
		else if(action == MedicationsActions.Validate)
		{
			finishValidateSelectedMeds();
		}
	}

	/**
	 * _currentAction is set before finishing, so both the direct path and the path through the
	 * interactions screen continue on to onMedsValidated.
	 */
	private void finishAutoValidateMeds()
	{
		MedicationsActions action = confirmAutoValidate();
		if(action == MedicationsActions.Validate)
		{
			_currentAction = MedicationsActions.AutoValidate;
			finishValidateSelectedMeds();
		}
	}

	/**
	 * The prompt lists each actionable med on its own line after the question; any answer other
	 * than Validate gives None.
	 */
	private MedicationsActions confirmAutoValidate()
	{
		StringBuilder notValidatedMeds = new StringBuilder(ResourceString.MEDICATIONS_SELECTED_NOT_VALIDATED.toString());
		notValidatedMeds.append('\n');
		notValidatedMeds.append('\n');
		notValidatedMeds.append("Do you wish to validate the following medications?");

		List<PatientMeds> selectedToValidate = _medicationsModel.getActionableMeds();
		for(final PatientMeds patMed : selectedToValidate)
		{
			notValidatedMeds.append('\n');
			notValidatedMeds.append(patMed.getMedicationName());
		}

		final ResourceString result = _view.showMessageBox(notValidatedMeds.toString(), new ResourceString[] { ResourceString.ACTION_VALIDATE,
				ResourceString.ACTION_CANCEL }, IconType.QUESTION);
		return result == ResourceString.ACTION_VALIDATE ? MedicationsActions.Validate : MedicationsActions.None;
	}

	/**
	 * When the interactions screen opens, the auto-validate continuation waits for that screen's
	 * Save return in onChildFinishedSave; the list and the validation controls are refreshed in
	 * both cases.
	 */
	private void finishValidateSelectedMeds()
	{
		MedicationsActions action = _medicationsModel.finishValidatingSelectedMeds();
		if(action == MedicationsActions.Interactions)
		{
			_view.startView(ViewTypes.MedicationInteractions,
					new MedicationInteractionsListPresenter(_pcstate, _medicationsModel.getAllInteractionNotes(), _physicianID));
		}
		refreshListView();
		setupValidationControls();
		// Without an interactions screen, the auto-validate flow continues here.
		if(action != MedicationsActions.Interactions && _currentAction == MedicationsActions.AutoValidate)
		{
			_currentAction = MedicationsActions.None;
			onMedsValidated();
		}
	}

	/**
	 * Restarting the adapter redraws the whole list; it pairs with the stopAdapter calls placed
	 * before bulk changes.
	 */
	private void refreshListView()
	{
		_view.startAdapter(MEDICATIONS_LIST_VIEW);
	}

	/**
	 * Back goes through the same unsaved-changes check as the Cancel menu.
	 */
	@Override
	public void onBackRequested()
	{
		cancel();
	}

	/**
	 * Unknown menu IDs go to the base class, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(final int menuItemId)
	{
		boolean result = true;
		switch(menuItemId)
		{
			case MEDICATIONS_MENU_ALLERGIES:
				_view.startView(ViewTypes.AllergiesReport, new AllergiesReportPresenter(_pcstate));
				break;
			case MEDICATIONS_MENU_PHARMACY:
				_view.startView(ViewTypes.RelatedFacilitiesList, new RelatedFacilitiesListPresenter(_pcstate));
				break;
			case MEDICATIONS_MENU_CANCEL:
				cancel();
				break;
			case MEDICATIONS_MENU_MED_UNDERSTANDING:
				onMedUnderstanding();
				break;
			case MEDICATIONS_MENU_DRUG_INTERACTIONS:
				onDrugDrugInteractionsAll();
				break;
			case MEDICATIONS_MENU_SAVE:
				onSave();
				break;
			default:
				result = super.onOptionsItemSelected(menuItemId);
				break;
		}
		return result;
	}

	/**
	 * Save is recorded first, so if the interactions screen opens, its Save return resumes
	 * saveMedications.
	 */
	@Override
	public void onSave()
	{
		_currentAction = MedicationsActions.Save;
		if(!interactionsAllMeds())
			saveMedications();
	}

	/**
	 * Error shows the interactions-database notification, Interactions opens the list, and None
	 * does nothing; other results, FDBNotAvailable among them, are logged.
	 */
	private void onDrugDrugInteractionsAll()
	{
		MedicationsActions action = _medicationsModel.getAllDrugInteractions(true);
		switch(action)
		{
			case Error:
				_view.showNotification(ResourceString.RX_FDB_DIDB_Not_Available_Message);
				break;
			case Interactions:
				_view.startView(ViewTypes.MedicationInteractions,
						new MedicationInteractionsListPresenter(_pcstate, _medicationsModel.getAllInteractionNotes(), _physicianID));
				break;
			case None:
				// Nothing to do in this case.
				break;
			default:
				Logger.errorThrowInDebug(LOG_TAG, new IllegalArgumentException(INVALID_MEDICATIONS_ACTION + action.toString()));
		}
	}

	/**
	 * When meds from a referral must be validated, the understanding screen is blocked while
	 * allMedsAddressed returns a message.
	 */
	private void onMedUnderstanding()
	{
		if(_medicationsModel.isValidationOfMedsFromReferralRequired())
		{
			String messageAllMedsAddressed = allMedsAddressed();
			if(Utilities.isNullOrEmpty(messageAllMedsAddressed))
				_view.startView(ViewTypes.MedsUnderstanding, new MedUnderstandingListPresenter(_pcstate, _medicationsModel));
			else
				_view.showMessageBox(messageAllMedsAddressed, IconType.ERROR);
		}
		else
			_view.startView(ViewTypes.MedsUnderstanding, new MedUnderstandingListPresenter(_pcstate, _medicationsModel));
	}

	/**
	 * Returns an empty string when nothing blocks. A pending conversion gives the conversion
	 * message, with visit or IDG wording depending on whether a visit is open. Otherwise each med
	 * that is not approved is listed, except that with FDB meds on, meds whose order is unapproved
	 * are skipped. Example: with FDB meds off, every med that is not approved is listed.
	 */
	private String allMedsAddressed()
	{
		if(!_medicationsModel.isValidationOfMedsFromReferralRequired())
			return "";

		if(_medicationsModel.isEnhancedFDBConversionRequired() && !_medicationsModel.allMedsAreConverted())
		{
			ResourceString convertMedsScheduleForLater = _pcstate.isInVisit() ? ResourceString.medication_convert_validation_visit
					: ResourceString.medication_convert_validation_idg;
			return String.format(ResourceString.medication_convert_validation.toString(), convertMedsScheduleForLater.toString());
		}
		else
		{
			boolean unapproved = false;
			StringBuilder message = new StringBuilder(ResourceString.RX_Meds_Require_Validation_Start_Message.toString());
			for(final PatientMeds patMed : _medicationsModel.getMeds())
				if((!_useNewMeds || !_medicationsModel.isMedOrderUnApproved(patMed)) && !_medicationsModel.isMedApproved(patMed))
				{
					unapproved = true;
					message.append(patMed.getMedicationName());
					message.append('\n');
				}
			if(unapproved)
			{
				message.append(ResourceString.RX_Meds_Require_Validation_End_Message.toString());
				return message.toString();
			}
		}
		return "";
	}

	/**
	 * Void from the helper asks for confirmation: yes finishes the voids and returns Void, and no
	 * returns UndoVoid. None passes through, and any other result becomes UndoVoid. The caller
	 * continues the save only on Void or None.
	 */
	private MedicationsActions autoVoidUnselectedMeds()
	{
		MedicationsActions action = _medicationsModel.voidUnselectedMeds();
		if(action == MedicationsActions.Void)
		{
			if(autoVoidMedsConfirmation(_medicationsModel.getActionableMeds()))
			{
				_medicationsModel.finishVoidUnselectedMeds();
				action = MedicationsActions.Void;
			}
			else
				action = MedicationsActions.UndoVoid;
		}
		else if(action != MedicationsActions.None)
			action = MedicationsActions.UndoVoid;

		return action;
	}

	/**
	 * An empty list returns false, which autoVoidUnselectedMeds treats like a refusal. The
	 * caller's list is sorted in place by void date, with a missing void date counting as the
	 * visit date.
	 */
	private boolean autoVoidMedsConfirmation(final List<PatientMeds> autoVoidMeds)
	{
		if (autoVoidMeds.isEmpty())
			return false;

		Collections.sort(autoVoidMeds, new MedVoidDateComparator(_pcstate.Visit.getVisitDate()));

		StringBuilder msg = new StringBuilder(ResourceString.RX_Meds_Auto_Void_Message.toString());
		HDateTime curVoidDate = null;
		for(final PatientMeds med : autoVoidMeds)
		{
			// A date header is written only when the day changes. Example: two meds voided on the
			// same earlier day, then one with no void date, give two headers: the earlier day
			// listing both, then the visit day listing the third.
			HDateTime medVoidDate = med.getVoidDate() == null ? _pcstate.Visit.getVisitDate() : med.getVoidDate();
			if(curVoidDate == null || !medVoidDate.isSameDayAs(curVoidDate))
			msg.append("\n").append(HDateTime.DateFormat_MDY.format(medVoidDate)).append("\n");

			msg.append("- ").append(med.getMedicationName()).append("\n");
			curVoidDate = medVoidDate;
		}
		msg.append("\n").append(ResourceString.RX_Meds_Auto_Void_End_Message);

		final ResourceString result = _view.showMessageBox("Confirmation", msg.toString(), new ResourceString[] { ResourceString.ACTION_VOID,
				ResourceString.ACTION_CANCEL }, IconType.QUESTION);

		return (result == ResourceString.ACTION_VOID);
	}

	/**
	 * Validation is skipped when the no-meds box is checked or the list is empty. Error lists the
	 * failing meds and stops; None moves to the pharmacy step; Validate asks to auto-validate.
	 * FDBConvert warns and then saves at once, bypassing the referral, auto-void and review steps.
	 */
	private void saveMedications()
	{
		if(!_view.isChecked(MEDICATIONS_NOMED_CHECKBOX) && !_medicationsModel.getMeds().isEmpty())
		{
			final MedicationsActions action = _medicationsModel.validateSelectedMeds();
			switch(action)
			{
				case Error:
					StringBuilder errorListBuilder = new StringBuilder(ResourceString.MEDICATIONS_VALIDATE_ERROR.toString());
					List<PatientMeds> errorMeds = _medicationsModel.getActionableMeds();
					for(final PatientMeds errorMed : errorMeds)
					{
						errorListBuilder.append(errorMed.getMedicationName());
						errorListBuilder.append("\n");
					}
					errorListBuilder.append(ResourceString.MEDICATIONS_ADDRESS_ISSUES.toString());
					_view.showMessageBox(errorListBuilder.toString());
					break;
				case None:
					onMedsValidated();
					break;
				case Validate:
					finishAutoValidateMeds();
					break;
				case FDBConvert:
					final ResourceString convertMedsScheduleForLater = _pcstate.isInVisit() ?
							ResourceString.medication_convert_validation_visit : ResourceString.medication_convert_validation_idg;
					_view.showMessageBox(String.format(ResourceString.medication_convert_validation.toString(), convertMedsScheduleForLater.toString()), IconType.WARNING);
					saveAfterValidationAndReview();
					break;
				default:
					Logger.errorThrowInDebug(LOG_TAG, new IllegalArgumentException(INVALID_MEDICATIONS_ACTION + action.toString()));
					break;
			}
		}
		else
			saveAfterValidationAndReview();
	}

	/**
	 * The referral screen's return, whatever its result, resumes the chain through childFinished
	 * and onMedsValidatedContinue.
	 */
	private void onMedsValidated()
	{
		if(_medicationsModel.showPharmacyAction())
			_view.startView(ViewTypes.PharmacyActionReferral, new PharmacyActionReferralPresenter(_pcstate));
		else
			onMedsValidatedContinue();
	}

	/**
	 * Used by cancel; when that referral child finishes, childFinished still routes it to
	 * onMedsValidatedContinue, as for any referral child.
	 */
	private void startReferralIfNeeded()
	{
		if(_medicationsModel.showPharmacyAction())
			_view.startView(ViewTypes.PharmacyActionReferral, new PharmacyActionReferralPresenter(_pcstate));
	}

	/**
	 * UndoVoid ends the chain here, leaving the screen open and nothing saved.
	 */
	private void onMedsValidatedContinue()
	{
		MedicationsActions action = autoVoidUnselectedMeds();
		if(action == MedicationsActions.Void || action == MedicationsActions.None)
		{
			if(checkMedsReview())
			{
				// The attestation text comes from settings and is shown before the signature
				// screen starts.
				_view.showMessageBox("Attestation", Settings.MEDICATIONREVIEWATTESTATIONSTATEMENT.getValue(), IconType.INFORMATION);
				_view.startView(ViewTypes.SignatureMedReview, new MedReviewSignaturePresenter(_pcstate));
			}
			else
				saveAfterValidationAndReview();
		}
	}

	/**
	 * Both checkbox states are read from the view at save time; the visit item is marked complete
	 * only when no conversion is pending or all meds are converted, and then the screen closes.
	 */
	private void saveAfterValidationAndReview()
	{
		_view.stopAdapter(MEDICATIONS_LIST_VIEW);
		_resultCode = ResultCodes.Save.Code;
		_medicationsModel.saveMeds(_view.isChecked(MEDICATIONS_NOMED_CHECKBOX), _view.isChecked(MEDICATIONS_PHARMACY_CHECKBOX));
		boolean conversionComplete = !_medicationsModel.isEnhancedFDBConversionRequired() || _medicationsModel.allMedsAreConverted();
		setVisitItemComplete(conversionComplete);
		_view.close();
	}

	/**
	 * Decides whether the user should be prompted to do a med review.
	 * In a visit whose format is not a med review format, it prompts if any med was created in PointCare, discontinued or voided.
	 * Otherwise it prompts whenever the list has meds.
	 *
	 * @return true if it should prompt for med review, false otherwise.
	 */
	private boolean checkMedsReview()
	{
		boolean promptMedReview = false;
		if(_pcstate.isInVisit() && !_pcstate.Visit.getVisitFormat().isMedReviewVisitFormat())
		{
			for(final PatientMeds patMed : _medicationsModel.getMeds())
			{
				// The loop stops at the first med that qualifies.
				promptMedReview = _medicationsModel.isMedCreatedInPointCare(patMed) || patMed.getDCDate() != null || patMed.getVoidDate() != null;
				if(promptMedReview)
					break;
			}
		}
		else if(!_medicationsModel.getMeds().isEmpty())
		{
			promptMedReview = true;
		}

		return promptMedReview;
	}

	/**
	 * When the education database is available, the helper builds HTML for the med's ID, which
	 * opens in an HTML view; otherwise a notification is shown.
	 */
	private void showPatientEducationMonograph(PatientMeds patientMed)
	{
		if(_medicationsModel.isFDBAvailableForPEM())
		{
			final String monographHTML = _medicationsModel.buildEducationMonographForPresenter(patientMed.getMedicationID());

			final HTMLTextPresenter htmlPresenter = new HTMLTextPresenter(_pcstate, monographHTML);
			_view.startView(ViewTypes.HtmlTextView, htmlPresenter);
		}
		else
			_view.showNotification(ResourceString.RX_FDB_PEMDB_Not_Available_Message);
	}

	/**
	 * ask the user for confirmation before canceling
	 */
	private void cancel()
	{
		// With unsaved changes, Save goes through onSave, which may stop short of closing, and
		// Discard closes with Cancel; any other answer leaves the screen open. Without changes,
		// the referral screen may start before closing with Cancel.
		final boolean needConfirmation = _medicationsModel.isListDirty(_medicationsModel.getMeds());
		if(needConfirmation)
		{
			ResourceString[] responses = new ResourceString[] { ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD };
			final ResourceString rs = _view.showMessageBox("Unsaved Changes", ResourceString.RX_Unsaved_Changes_Message.toString(), responses, IconType.QUESTION);
			if(rs == ResourceString.ACTION_DISCARD)
			{
				_resultCode = ResultCodes.Cancel.Code;
				_view.close();
			}
			else if(rs == ResourceString.ACTION_SAVE)
				onSave();
		}
		else
		{
			startReferralIfNeeded();
			_resultCode = ResultCodes.Cancel.Code;
			_view.close();
		}
	}

	/**
	 * The menu is rebuilt from the helper's current settings each time the view asks.
	 */
	@Override
	public void onMenuSetup()
	{
		setUpOptionsMenu();
	}

    /**
     * Linear search of the table loaded in the constructor; the int is boxed for the equals
     * comparison, and an unmatched ID gives an empty string, which hides the route.
     */
    private String getRouteDescriptionFromID(int routeID)
    {
    	for(Routes route : _routes)
    		if(route.getRouteID().equals(routeID))
    			return route.getDescription();

    	return "";
    }

	/**
	 * Both checkboxes start hidden, and only those the helper lists are shown. Each box's enabled
	 * state reflects whether the other option is already selected.
	 */
	private void setUpCheckBoxes()
	{
		final List<MedicationsActions> checkboxsettings = _medicationsModel.getAvailableCheckBoxes();
		_view.setVisible(MEDICATIONS_NOMED_CHECKBOX, VisibilityType.GONE);
		_view.setVisible(MEDICATIONS_PHARMACY_CHECKBOX, VisibilityType.GONE);
		for(final MedicationsActions setting : checkboxsettings)
			if(setting == MedicationsActions.NoMedsCheckable)
			{
				_view.setCheckButton(MEDICATIONS_NOMED_CHECKBOX, _medicationsModel.noMedsSelected());
				_view.setVisible(MEDICATIONS_NOMED_CHECKBOX, VisibilityType.VISIBLE);
				_view.setEnabled(MEDICATIONS_NOMED_CHECKBOX, !_medicationsModel.consultPharmacySelected());
			}
			else if(setting == MedicationsActions.PharmacyCheckable)
			{
				_view.setVisible(MEDICATIONS_PHARMACY_CHECKBOX, VisibilityType.VISIBLE);
				_view.setEnabled(MEDICATIONS_PHARMACY_CHECKBOX, !_medicationsModel.noMedsSelected());
				// The pharmacy checkbox stays disabled while the list has meds
				if(!_medicationsModel.getMeds().isEmpty())
					_view.setEnabled(MEDICATIONS_PHARMACY_CHECKBOX, false);
			}
	}

	/**
	 * Called again after the no-meds box changes, because that can change whether adding is
	 * allowed.
	 */
	private void setupButtons()
	{
		_view.setEnabled(MEDICATIONS_ADD_BUTTON, _medicationsModel.isAddingAllowed());
	}

	/**
	 * Only five actions have their own messages; any other action is logged at warning level with
	 * its name appended.
	 */
	private void logMedicationsAction(final MedicationsActions loggedAction, final PatientMeds loggedMed)
	{
		switch(loggedAction)
		{
			case View:
				Logger.info(LOG_TAG, medLogInfo(loggedMed, "View med"));
				break;
			case FDBConvert:
				Logger.info(LOG_TAG, medLogInfo(loggedMed, "Converting (ORG) med"));
				break;
			case DuplicationConfirm:
				Logger.info(LOG_TAG, medLogInfo(loggedMed, "Duplicated (ORG) med"));
				break;
			case UndoVoid:
				Logger.info(LOG_TAG, medLogInfo(loggedMed, "Undo Voided med"));
				break;
			case UndoDiscontinue:
				Logger.info(LOG_TAG, medLogInfo(loggedMed, "Undo DC'd med"));
				break;
			default:
				Logger.warning(LOG_TAG, medLogInfo(loggedMed, "Invalid logging action: " + loggedAction.toString()));
		}
	}

	/**
	 * Example: a view of a med with process ID 7 and medication ID 42 logs "View med: 7:42 - "
	 * followed by its name; null parts become empty strings.
	 */
	private String medLogInfo(final PatientMeds med, final String logMessage)
	{
		return String.format("%s: %s:%s - %s", logMessage, med.getProcessID() == null ? "" : med.getProcessID().toString(),
				med.getMedicationID() == null ? "" : med.getMedicationID().toString(), med.getMedicationName() != null ? med.getMedicationName() : "");
	}

	/**
	 * Uses the base class's patient title.
	 */
	@Override
	public void setDefaultTitle()
	{
		super.setDefaultTitleForPatient();
	}

	/**
	 * Uses the base class's patient icon.
	 */
	@Override
	public Integer getToolbarIcon()
	{
		return super.getToolbarIconForPatient();
	}

	/**
	 * Inner comparator used to sort meds for the auto-void prompt by ascending void date, with a
	 * missing void date counting as the visit date.
	 */
	public class MedVoidDateComparator implements Comparator<PatientMeds>
	{
		HDateTime _visitDate;

		public MedVoidDateComparator(HDateTime visitDate)
		{
			_visitDate = visitDate;
		}

		@Override
		public int compare(PatientMeds first, PatientMeds second)
		{
			// Example: a med voided before the visit date sorts ahead of a med with no void date,
			// which compares as the visit date.
			HDateTime firstDate = (first.getVoidDate() == null) ? _visitDate : first.getVoidDate();
			HDateTime secondDate = (second.getVoidDate() == null) ? _visitDate : second.getVoidDate();
			return firstDate.compareTo(secondDate);
		}
	}
}
