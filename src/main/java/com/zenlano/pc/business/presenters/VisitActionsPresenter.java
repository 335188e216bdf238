/*
 * Runs the in-visit checklist screen. It lists the visit's checklist items with a completion icon,
 * and when one is tapped it builds the presenter or MVVM view for that item, or refuses with a
 * message. The constructor loads the completed-item rows for the visit's csv id and works out
 * whether to show the pharmacy nudge banner; onCreated then fills the heading, banner and
 * empty-list state. onListItemClick records the chosen item on the shared PCState before it starts
 * a child view. childFinished marks the task, reloads the completed items, redraws the list and
 * can ask an external service for a visit recommendation.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.AgencyMedAdminDataSource;
import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.android.pc.datasource.ContactsDataSource;
import com.zenlano.android.pc.datasource.ElectionAddendumRequestStatusDataSource;
import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.android.pc.datasource.PatientCarePlanDataSource;
import com.zenlano.android.pc.datasource.PatientGoalsDataSource;
import com.zenlano.android.pc.datasource.PatientPharmacyActionDataSource;
import com.zenlano.android.pc.datasource.PharmacyAnswersDataSource;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.android.pc.datasource.VisitRecommendationDataSource;
import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.FormQuestionsJoinQuestionsQuery;
import com.zenlano.android.pc.db.query.PatientMedsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.BusinessRuleException;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.MVVMViewType;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.DischargeInfoPresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PathwaysHelper;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.TherapyAssessPlanHelper;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.agencymedadmin.AgencyMedAdminDataSourceFactory;
import com.zenlano.pc.business.careplan.PatientCarePlanModel;
import com.zenlano.pc.business.careplan.PatientCarePlanPresenter;
import com.zenlano.pc.business.eobaddendum.EOBAddendumModel;
import com.zenlano.pc.business.formrunner.FormRunnerFactory;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.formrunner.InterventionsAndGoalsPresenter;
import com.zenlano.pc.business.grouper.GrouperDataSource;
import com.zenlano.pc.business.grouper.VisitUtilizationHelper;
import com.zenlano.pc.business.grouper.VisitUtilizationReportPresenter;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingDataModel;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingListPresenter;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingModel;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingBaseDataSource;
import com.zenlano.pc.business.patientmedsunderstanding.PatientMedUnderstandingDataSourceFactory;
import com.zenlano.pc.business.presenters.agencymedadmin.AgencyMedAdminListPresenter;
import com.zenlano.pc.business.presenters.calendar.ClientCalendarPresenter;
import com.zenlano.pc.business.presenters.claimcodes.ClaimCodesListPresenter;
import com.zenlano.pc.business.presenters.demographics.DemographicsMenuPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesListPresenter;
import com.zenlano.pc.business.presenters.diagnoses.ProceduresListPresenter;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.business.presenters.medications.MedicationsListPresenter;
import com.zenlano.pc.business.presenters.medications.PatientPharmacyHelper;
import com.zenlano.pc.business.presenters.medications.PharmacyActionAnswerModel;
import com.zenlano.pc.business.presenters.medications.PharmacyActionReferralPresenter;
import com.zenlano.pc.business.presenters.planofcare.HospicePlanOfCareListPresenter;
import com.zenlano.pc.business.presenters.prnform.AllergiesListPresenter;
import com.zenlano.pc.business.presenters.prnform.ClientOccurrencesListPresenter;
import com.zenlano.pc.business.presenters.prnform.ComplaintsListPresenter;
import com.zenlano.pc.business.presenters.prnform.DischargeOrderPresenter;
import com.zenlano.pc.business.presenters.prnform.InfectionsListPresenter;
import com.zenlano.pc.business.presenters.prnform.MedicationErrorPresenter;
import com.zenlano.pc.business.presenters.reports.MedicationClassificationsReportPresenter;
import com.zenlano.pc.business.presenters.reports.NdpHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.WoundHistoryReportPresenter;
import com.zenlano.pc.business.presenters.supplies.SuppliesDeliveredPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionListPresenter;
import com.zenlano.pc.business.presenters.therapy.TherapyMenuPresenter;
import com.zenlano.pc.business.presenters.visit.BereavementContactCarePlanPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanPresenter;
import com.zenlano.pc.business.presenters.visit.CarePlanTasksPresenter;
import com.zenlano.pc.business.presenters.visit.HospiceInpatientEncounterListPresenter;
import com.zenlano.pc.business.presenters.visit.POCDevelopmentPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDetailsListPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundWATReportPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentListPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentModel;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationModel;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationRequestBuilder;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationServiceHelper;
import com.zenlano.pc.constants.PatientCarePlanViewMode;
import com.zenlano.pc.constants.Pharmacy;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.CompletedItems;
import com.zenlano.pc.interfaces.lw.Pathways;
import com.zenlano.pc.interfaces.lw.VisitRecommendation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisitActionsPresenter extends PCBasePresenter
{
    /**
     * Element ids given to the view for the screen's heading, list, empty-list message and
     * pharmacy banner. PHARMACY_BANNER is also the button id that onButtonPressed handles.
     */
    public static final int HEADING = 1;
    public static final int LIST = 2;
    public static final int EMPTY_LIST_MSG = 3;
    public static final int PHARMACY_BANNER = 4;

    /**
     * Ids for the row layout built in getListItemData and for the icon and text elements inside
     * each row.
     */
    public static final int LIST_ROW = 10;
    public static final int LIST_ROW_ICON = 11;
    public static final int LIST_ROW_TEXT = 12;

	/**
	 * Static, so each new instance replaces it and getCheckListItems returns the list from the
	 * most recently constructed presenter. The constructor stores it wrapped by
	 * Collections.synchronizedList.
	 */
	private static List<VisitLayout.VisitComponent> _checklistItems;

	private final String _title;


    /**
     * Used in getEntitlementPresenter both as the only form id in the list and as the last
     * argument to FormRunnerFactory.getInstance.
     */
    private static final int ENTITLEMENT_MAGIC_FORM_NUMBER = 1;
    /**
     * Resolved once, when the class is initialised. It is appended in red to the label of every
     * required checklist row.
     */
    private static final String _requiredItemSuffix = // Create and save for reuse
		ResourceString.VISITITEM_REQUIRED_INDICATOR.toString();


	/**
	 * Cached completed-item rows for the current visit. The constructor loads them, and they are
	 * reloaded after a child screen finishes or a start is refused. itemIsCompleted,
	 * warnIfSuppliesUsedWillBeReset and the visit recommendation model all read this cache, not
	 * the database.
	 */
	private List<CompletedItems> _completedItems;
	/**
	 * Button order for the recommendation error dialog; showMedalogixErrorAndAskForRetry compares
	 * the answer against ACTION_RETRY.
	 */
	private final ResourceString[] BUTTONS_RETRYCANCEL_TEXT = new ResourceString[] {ResourceString.ACTION_RETRY, ResourceString.ACTION_CANCEL};
	/**
	 * Request code passed to startMVVMView. It starts at -1 and only the VitalSigns case sets it,
	 * so VitalSignsNew and VitalSignsEditNew pass -1 or whatever an earlier VitalSigns tap on this
	 * instance left here.
	 */
	private int vitalsignRequestCode= -1;

    /**
     * The completed items have to be loaded here, because getListItemData may run as soon as the
     * view binds. The nudge flag is computed after the pharmacy helper exists, from the patient
     * id, the visit csv id and the visit format.
     */
    public VisitActionsPresenter(PCState pcstate, String title, List<VisitLayout.VisitComponent> checklistItems)
    {
        super(pcstate);
		_checklistItems = Collections.synchronizedList(checklistItems);

		_title = title;

		getCompletedItems();
        _patientPharmacyHelper = new PatientPharmacyHelper(new PatientPharmacyActionDataSource(getDataSource()));
        _shouldDisplayNudgeBanner =  _patientPharmacyHelper.shouldDisplayNudge(_pcstate.Patient.getPatientID(), _pcstate.Visit.getCsvID(), _pcstate.Visit.getVisitFormat());
    }

	/**
	 * Gives other classes the checklist of the last constructed instance, because the field is
	 * static.
	 */
	public static List<VisitLayout.VisitComponent> getCheckListItems()
	{
		return _checklistItems;
	}

	@Override
	public void onCreated(final IBaseView view)
	{
		// The title shows the service code and the patient name only while a visit is in progress.
		// Otherwise the view keeps its existing title.
		super.onCreated(view);

        if (_pcstate.isInVisit())
		    _view.setTitle(_pcstate.Visit.getServiceCode() + " - " + _pcstate.Patient.getPatientName());

		_view.setText(HEADING, _title);
		_view.setVisible(HEADING, IBaseView.VisibilityType.VISIBLE);
		// Applies the banner flag computed in the constructor.
		refreshBannerStatus();

		// An empty checklist hides the list and shows the empty-list message instead. A non-empty
		// list keeps the view's default visibility.
		if (_checklistItems.isEmpty())
		{
			_view.setVisible(LIST,           IBaseView.VisibilityType.GONE);
			_view.setVisible(EMPTY_LIST_MSG, IBaseView.VisibilityType.VISIBLE);
		}
	}


	/**
	 * Replaces the cache with a fresh query keyed by the visit's csv id. Callers run this before
	 * refreshList so that redrawn rows show current completion.
	 */
	private void getCompletedItems()
	{
		_completedItems = new CompletedItemsQuery(_db).loadByCompletedItemsCsvid(_pcstate.Visit.getCsvID());
	}


    /**
     * Linear scan of the cached rows using an exact, case-sensitive description match. It returns
     * false when nothing matches, including when the cache is empty.
     */
    private boolean itemIsCompleted(final String description)
	{
        for (final CompletedItems i : _completedItems)
		{
            if (i.getDescription().equals(description))
                return true;
        }
        return false;
    }

	@Override
	public int getListItemCount(int listID)
	{
		return _checklistItems.size();
	}



	@Override
	public Object getListItemData(int listID, int index)
	{
		// The index comes from the view and is used directly against the shared checklist.
		final VisitLayout.VisitComponent visitComponent = _checklistItems.get(index);
		// The row text is built as HTML. For a required item with the description "Wounds", the
		// result is "Wounds", then <font color='red'>, then the required suffix, then </font>.
		StringBuilder textHTML = new StringBuilder(visitComponent.VisitItem.Description);

		// Completion is read from the cached rows, so the icon reflects the state at the last
		// reload, not a live query.
		boolean completed = itemIsCompleted(visitComponent.VisitItem.Description);
        // Items in the HISTORY group get no status icon. Their icon element is set to GONE and no
        // image is assigned.
        boolean showIcon = visitComponent.Group != VisitLayout.VisitGroup.HISTORY;
		if (visitComponent.Required)
		{
			textHTML.append("<font color='red'>");
			textHTML.append(_requiredItemSuffix);
			textHTML.append("</font>");
		}

		ListHolder lh = new ListHolder(LIST_ROW);
		lh.setVisibility(LIST_ROW_ICON,
			showIcon ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
		if (showIcon)
		{
			// One image id is used for completed items and another for incomplete ones.
			lh.setImage(LIST_ROW_ICON,
						completed ? 1020 : 1021);
		}
		lh.setTextHTML(LIST_ROW_TEXT, textHTML.toString());
		return lh;
	}


    @Override
    public void onListItemClick(final int listID, final int index, final Object data)
	{
        // Kept in a field so that childFinished can tell which checklist entry was opened and
        // whether it belongs to the HISTORY group.
        _chosenVisitComponent = _checklistItems.get(index);

        final VisitItem visitItem = 
			_chosenVisitComponent.VisitItem;
		// implemented becomes false only in the default branch. It is what separates "no screen
		// for this item" from "screen refused to start".
		boolean implemented = true;
		boolean resetSuppliesUsed = false;
        // The chosen item is stored on the visit and the state is made current before any
        // presenter below is built, so those constructors receive a state that already carries the
        // item.
        _pcstate.Visit.setVisitItem(visitItem);
        PCState.setCurrentPCState(_pcstate);

		// Exactly one outcome is expected from the switch: vhScreen, mvvm, or neither. mvvm is
		// checked first when the dispatch happens after the try block.
		String CantStartMessage = null;
		IVisitItemPresenter   vhScreen            = null;
        MVVMViewType          mvvm                = null;
		try
		{
			// Progress is shown while the presenter is built. The finally block always closes it,
			// including on the early returns inside the switch.
			_view.startWorkInProgress(ResourceString.PLEASE_WAIT.toString(), "Starting "+visitItem.Description);

			switch (visitItem)
			{
				case Demographics:
					// Builds the election-of-benefits addendum model that the demographics menu
					// receives. It is scoped to the current episode and patient ids.
					final EOBAddendumModel electionOfBenefitsAddendumModel = 
						new EOBAddendumModel(_pcstate, new ContactsDataSource(getDataSource()), 
							new ElectionAddendumRequestStatusDataSource(getDataSource(), _pcstate.Episode.getEpiID(), _pcstate.Patient.getPatientID()),
							BusinessApplication.getApplication().getSystem().Resources());
					vhScreen = new DemographicsMenuPresenter(_pcstate, electionOfBenefitsAddendumModel);
					break;

				case Allergies:
					vhScreen = new AllergiesListPresenter(_pcstate, Source.Visit);
					break;
					
				case BereavementCarePlan:
					vhScreen = new BereavementContactCarePlanPresenter(_pcstate);
					break;
                    
				case Assessment:
					vhScreen = new AssessmentCategoriesPresenter(_pcstate);
					break;

				case CarePlan:
				{
					CarePlanPresenter carePlanPresenter = new CarePlanPresenter(_pcstate);
					vhScreen = carePlanPresenter;
	 	            // canEditInsideVisit returns a message when editing is refused and null when
	 	            // it is allowed. On refusal the message is shown and vhScreen is cleared, so
	 	            // the list is simply refreshed.
	 	            if ((CantStartMessage = carePlanPresenter.canEditInsideVisit()) != null)
	 	            {
	 		            _view.showMessageBox(CantStartMessage);
	 		            vhScreen = null;
	 		            break;
	 	            }
					break;
				}

				case CarePlanTasks:
                    vhScreen = new CarePlanTasksPresenter(_pcstate);
					break;

				case ClaimCodes:
					vhScreen = new ClaimCodesListPresenter(_pcstate);
					break;

				case Complaint:
					vhScreen = new ComplaintsListPresenter(_pcstate, Source.Visit);
					break;

				case DeathAtHomeInfo:
					// Any answer other than Yes, including dismissing the dialog, clears the
					// chosen item and returns without starting a screen.
					ResourceString yesNoResult = _view.showMessageBox(ResourceString.VisitActions_InitiateHospiceDeathAtHomeWorkflow.toString(),
						                                                new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IBaseView.IconType.QUESTION);
					if (yesNoResult != ResourceString.ACTION_YES)
					{
						_pcstate.Visit.setVisitItem(null);
						_chosenVisitComponent = null;
						return;
					}

					vhScreen = new DischargeInfoPresenter(_pcstate, null);
					break;

				case DischargeOrder:
					vhScreen = new DischargeOrderPresenter(_pcstate);
					break;

				case Entitlement:
					// The entitlement form runner is built from the single fixed form id.
					vhScreen = getEntitlementPresenter(visitItem);
					break;


				case Procedures:
					vhScreen = new ProceduresListPresenter(_pcstate);
					break;

				case SignatureForms:
					vhScreen = new ElectronicSignatureCategorySelectionPresenter(_pcstate, "Electronic Forms", FormType.ELECTRONIC_SIGNATURE);
					break;
					
				case Diagnoses:
					vhScreen = new DiagnosesListPresenter(_pcstate);
					break;
					
				case HospiceInpatientEncounters:
					vhScreen = new HospiceInpatientEncounterListPresenter(_pcstate);
					break;
					
                case InfectionControl:
					vhScreen = new InfectionsListPresenter(_pcstate, Source.Visit, 
							new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID())));
                    break;
                    
                case InterventionsAndGoals:
					vhScreen = new InterventionsAndGoalsPresenter(_pcstate);
					break;

				case MedErrors:
					vhScreen = new MedicationErrorPresenter(_pcstate, Source.Visit, new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID())));
					break;

				case MedClassifications:
					vhScreen = new MedicationClassificationsReportPresenter(_pcstate);
					break;

				case Meds:
				{
					// If medications were already added outside this visit for the episode, a
					// notification is shown and vhScreen stays null. The dispatch then clears the
					// item and refreshes the list.
					if (!PatientMedsQuery.allowAddingOfMeds(_pcstate.getDatabase(), _pcstate.Episode.getEpiID(), PatientMedsQuery.AllowMedsCaller.Client_Meds))
					{
						_view.showNotification(ResourceString.medication_already_entered_outside_visit.toString());
						break;
					}
					
					final int physicianID = _pcstate.Episode.getPhysicianID();
					
					// The pharmacy action answer model is built only so that its patient pharmacy
					// action can be handed to MedicationsHelper. The MedsUnderstanding case builds
					// its helper without one.
					final PharmacyActionAnswerModel pharmacyActionAnswerModel = 
						new PharmacyActionAnswerModel(new PatientPharmacyActionDataSource(getDataSource()), 
								new PharmacyAnswersDataSource(getDataSource()), _pcstate.Patient.getPatientID(), 
								_pcstate.Episode.getEpiID(), Pharmacy.Exactcare, _pcstate.isInVisit(), 
								_pcstate.Visit, "", new HDateTime());
					
					// This case passes an extra true flag to the FDB factory; the
					// MedsUnderstanding case uses the two-argument overload.
					final FDBMedicationDataSource fdbMedicationDataSource = FDBMedicationDataSourceFactory.getInstance(getDataSource(), _pcstate, true);
					final PatientMedsBaseDataSource patientMedsBaseDataSource = PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate);
					final PatientMedUnderstandingBaseDataSource patientMedUnderstandingBaseDataSource = PatientMedUnderstandingDataSourceFactory.getInstance(getDataSource(), _pcstate);
					final MedUnderstandingModel medUnderstandingModel = new MedUnderstandingModel(new MedUnderstandingDataModel(patientMedUnderstandingBaseDataSource, _pcstate.Episode.getCurrentDateTimeForHIUBranch()));
					final HazardousDrugsModel   hazardousDrugsModel   = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
					
					// The third argument is null in both medication cases.
					final MedicationsHelper medicationsHelper =
						new MedicationsHelper(_pcstate, _db, null, pharmacyActionAnswerModel.getPatientPharmacyAction(), fdbMedicationDataSource, patientMedsBaseDataSource, medUnderstandingModel, hazardousDrugsModel);					
					vhScreen = new MedicationsListPresenter(_pcstate, medicationsHelper, physicianID);
					
					break;
				}
                case MedsUnderstanding:
				{
					final FDBMedicationDataSource fdbMedicationDataSource = FDBMedicationDataSourceFactory.getInstance(getDataSource(), _pcstate);
					final PatientMedsBaseDataSource patientMedsBaseDataSource = PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate);
					final PatientMedUnderstandingBaseDataSource patientMedUnderstandingBaseDataSource = PatientMedUnderstandingDataSourceFactory.getInstance(getDataSource(), _pcstate);
					final MedUnderstandingModel medUnderstandingModel = new MedUnderstandingModel(new MedUnderstandingDataModel(patientMedUnderstandingBaseDataSource, _pcstate.Episode.getCurrentDateTimeForHIUBranch()));
					final HazardousDrugsModel   hazardousDrugsModel   = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(), _pcstate.Patient.getPatientID()));
					
					final MedicationsHelper medicationsHelper =
						new MedicationsHelper(_pcstate, _db, null, fdbMedicationDataSource, patientMedsBaseDataSource, medUnderstandingModel, hazardousDrugsModel);
					vhScreen = new MedUnderstandingListPresenter(_pcstate, medicationsHelper);
					break;
				}

				case Order:
				case RocOrder:
				{
					// Order and RocOrder share one presenter. If canStartOrder is false, a
					// notification is shown and vhScreen is cleared.
					final NewOrderPresenter orderPresenter = new NewOrderPresenter(_pcstate);
					vhScreen = orderPresenter;
					if (!orderPresenter.canStartOrder())
					{
						_view.showNotification(ResourceString.Order_NoNDPS.toString());
						vhScreen = null;
						break;
					}
					break;
				}

				case Pathways:
				{
					// The helper receives this presenter and the shared checklist.
					final PathwaysHelper pathwaysHelper = new PathwaysHelper(this, _db, _pcstate, _checklistItems);
					final Pathways pathway = pathwaysHelper.getPathway();
					final Integer formID = pathwaysHelper.getFormID(pathway.getPathwayID());

					// The progress indicator is closed here, ahead of the finally block, before
					// warnOnPathwaysEdit runs.
					_view.finishWorkInProgress();

					// A false result leaves vhScreen null, so the dispatch clears the item and
					// refreshes the list.
					if (!pathwaysHelper.warnOnPathwaysEdit())
						break;

					vhScreen = pathwaysHelper.getPresenter(pathway, formID);

					break;
				}

				case Mileage:
					vhScreen = new MileageTrackerPresenter(_pcstate);
					break;

				case NDP:
					vhScreen = new NdpHistoryReportPresenter(_pcstate);
					break;


                case PRNAllotment:
                    // Refuses with an error box when the PRN allotment model reports an allotment
                    // other than this visit's (csv id). vhScreen stays null in that case.
                    if (new PRNAllotmentModel(_pcstate, new PRNAllotmentDataSource(getDataSource(), _pcstate.Episode.getEpiID(),
                                                        _pcstate.Visit.getCsvID(), null)).hasPRNAllotmentOtherThanVisit())
                    {
                        _view.showMessageBox(ResourceString.PRNAllotment_AlreadyEntered.toString(), IBaseView.IconType.ERROR);
                        break;
                    }
                    vhScreen = new PRNAllotmentListPresenter(_pcstate);
                    break;

                case PatientCenteredCarePlan:
                	final PatientCarePlanModel patientCarePlanModel = 
                		new PatientCarePlanModel(_pcstate.Patient.getPatientID(), 
                								 _pcstate.Visit.getCsvID(), 
                								 new PatientCarePlanDataSource(_db, getApplication()),
                								 new CarePlanDataSource(_db), 
                								 new PrimaryPatientCarePlanDataSource(getDataSource()), 
                								 _pcstate.Visit.getDisciplineID());
                    vhScreen = new PatientCarePlanPresenter(_pcstate, patientCarePlanModel, PatientCarePlanViewMode.InVist);
                    break;
                    
				// Leaves vhScreen null and implemented true, so a tap only clears the item and
				// refreshes the list.
				case Verification:
					break;
					
				case Supplies:
					vhScreen = new SupplyPresenter(_pcstate); 
					break;
					
				case SupplyOrders:
					// The check reads the cached rows: if Supplies Delivered is already complete,
					// the user must confirm. Declining clears the chosen item and returns.
					if (warnIfSuppliesUsedWillBeReset())
					{
						ResourceString userResponse = _view.showMessageBox("By changing Order Supplies, you will have to do Supplies Delivered again. Is this Ok?",
					                 new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IBaseView.IconType.QUESTION);
						if (userResponse != ResourceString.ACTION_YES)
						{
							_pcstate.Visit.setVisitItem(null);
							_chosenVisitComponent = null;
							return;
						}
						// Confirmation passes true to the requisition presenter.
						resetSuppliesUsed = true;
					}
					vhScreen = new SupplyRequisitionListPresenter(_pcstate, resetSuppliesUsed);
					break;
					
				case SuppliesUsed:
					vhScreen = new SuppliesDeliveredPresenter(_pcstate);
					break;

				case PlanOfCareDev:
					vhScreen = new POCDevelopmentPresenter(_pcstate);
					break;
					
				case PlanOfCareReview:
					// When the item is not allowed, an error box is shown and the method returns
					// at once. The visit item set earlier is not cleared on this path.
					if (!VisitTools.allowVisitItem(_pcstate, VisitItem.PlanOfCareReview))
					{
						_view.showMessageBox(ResourceString.VisitActions_DisablePOCEditReason.toString(), IBaseView.IconType.ERROR);
                        return;
					}
					// The confirmation is asked only when the layout also contains an Order item.
					// Any answer other than Update POC clears the item and returns.
					if (VisitLayout.hasItem(_pcstate, VisitItem.Order))
					{
						final ResourceString letsUpdatePOCResult =
						   _view.showMessageBox(ResourceString.VisitActions_ConfirmPOCEdit.toString(),
												new ResourceString[] {ResourceString.ACTION_UPDATEPOC, ResourceString.ACTION_CANCEL},
												IBaseView.IconType.WARNING);
						if (letsUpdatePOCResult != ResourceString.ACTION_UPDATEPOC)
						{
							_pcstate.Visit.setVisitItem(null);
							_chosenVisitComponent = null;
							return;
						}
					}
					vhScreen = new HospicePlanOfCareListPresenter(_pcstate);
					break;

				case Vaccinations:
                    vhScreen = new VaccinationsPresenter(_pcstate);
					break;

				case VitalSigns:
                {
					// With the MVVM setting on, this case chooses a view type and request code
					// instead of a presenter. With it off, the legacy VitalSignTypesPresenter is
					// used.
					if(Settings.ENABLE_MVVM_VITAL_SIGNS.getValueAsBoolean()){
						// Queries the database directly rather than the cached rows, so the check
						// sees the current completion state.
						CompletedItemsQuery itemDbQuery = new CompletedItemsQuery(_db);

						//Check to see the Vital Sign entity in CompletedItems
						final boolean isOoduleFieldChangesNeeded = itemDbQuery.isTaskCompleted(_pcstate.Visit.getCsvID(),VisitItem.VitalSigns.Description);

						//If the vital signs have not been completed yet
						if( isOoduleFieldChangesNeeded == false ){
							//SOC or ROC visit
							if (_pcstate.Visit.getVisitFormat().isSocRocVisitFormat() ) {
								// Before vital signs are completed, a SOC/ROC visit opens the
								// parameters view with request code 20007.
								mvvm = MVVMViewType.VITAL_SIGNS_PARAMETERS;
								vitalsignRequestCode = 20007;
							}
							// subsequent visit
							else if (_pcstate.Visit.getVisitFormat().isSubsequentVistitFormat() ){
								// Before vital signs are completed, a subsequent visit opens the
								// selections view with request code 20006. A format that is
								// neither leaves both mvvm and vhScreen null, so the list is only
								// refreshed.
								mvvm = MVVMViewType.VITAL_SIGNS_SELECTIONS;
								vitalsignRequestCode = 20006;
							}

						} else {
							//SOC or ROC visit
							if (_pcstate.Visit.getVisitFormat().isSocRocVisitFormat() ) {
								// Once vital signs are completed, both formats open the
								// VITAL_SIGNS view and keep their own request codes.
								mvvm = MVVMViewType.VITAL_SIGNS;
								vitalsignRequestCode = 20007;
							}
							// subsequent visit
							else if (_pcstate.Visit.getVisitFormat().isSubsequentVistitFormat() ){
								mvvm = MVVMViewType.VITAL_SIGNS;
								vitalsignRequestCode = 20006;
							}
						}
					} else {
						vhScreen = new VitalSignTypesPresenter(_pcstate);
					}
					break;
                }
				// Always produces an MVVM view. SOC/ROC visits get the selections view, all other
				// formats get VITAL_SIGNS, and vitalsignRequestCode is left unchanged.
				case VitalSignsNew:
					PCState.setCurrentPCState(_pcstate);
					if (_pcstate.Visit.getVisitFormat().isSocRocVisitFormat()) {
						mvvm = MVVMViewType.VITAL_SIGNS_SELECTIONS;
					}else {
						mvvm = MVVMViewType.VITAL_SIGNS;
					}
					break;
				case VitalSignsEditNew:
					mvvm = MVVMViewType.VITAL_SIGNS_EDIT_SCREEN;
					break;
				
				case WoundHistory:
					// The wound history report type depends on whether the new integumentary
					// command center is enabled for the episode.
					if(IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(_db, _pcstate))
						vhScreen = new WoundWATReportPresenter(_pcstate);
					else
						vhScreen = new WoundHistoryReportPresenter(_pcstate);
					break;

				case Wounds:
					vhScreen = new WoundDetailsListPresenter(_pcstate);
					break;	
				
				case CLIALabs:
					vhScreen = new CLIALabsListPresenter(_pcstate);
					break;	
				
				case IntegumentaryCommandCenter:
					vhScreen = new IntegumentaryCommandCenterNewPresenter(_pcstate);
					break;
				
				case PatientPrograms:
					vhScreen = new PatientProgramListPresenter(_pcstate);
					break;
					
				case PatientOccurrence:
					vhScreen = new ClientOccurrencesListPresenter(_pcstate, Source.Visit);
					break;
					
				// May return null after marking the task complete, or throw when the form count is
				// wrong. Both outcomes are handled in the dispatch and catch below.
				case TherapyAssessPlan:
					vhScreen = getTherapyAssessPlanPresenter(visitItem);
					break;

				case TherapyGoalsActive:
				case TherapyGoalsAll:
					vhScreen = new TherapyMenuPresenter(_pcstate, visitItem);
					break;

                case PatientCalendarEdit:
					vhScreen = new com.zenlano.pc.business.presenters.calendar.ClientCalendarPresenter(_pcstate);
					break;

				case PatientGoals:
					PatientGoalsDataSource ds = new PatientGoalsDataSource(getDataSource());
					vhScreen = new PatientGoalAddEditPresenter(_view, _pcstate, ds);

					break;
				
				case AgencyMedAdmin:
					AgencyMedAdminDataSource ajdataSource = AgencyMedAdminDataSourceFactory.getInstance(getDataSource(), _pcstate);
					vhScreen = new AgencyMedAdminListPresenter(_view, _pcstate,ajdataSource);
					break;

				// Items without a case set implemented to false. The dispatch then clears the item
				// and shows a "Feature not available" notification.
				default:
				{
					implemented = false;
					break;
				}
			}

		}
		catch (final BusinessRuleException bre)
		{
			// A business rule failure clears the item and shows the exception's message as a
			// warning titled with the item description.
			_pcstate.Visit.setVisitItem(null);
			_view.finishWorkInProgress();
			_view.showMessageBox("Unable to Start "+visitItem.Description, bre.getMessage(), IBaseView.IconType.WARNING);
			return;
		}
		catch (final Exception exception)
		{
			// Any other failure clears the item, logs it, shows an error and then tries to roll
			// back an open database transaction. Any failure of the rollback itself is ignored.
			_pcstate.Visit.setVisitItem(null);
			Logger.wtf("Visit", exception);
			_view.finishWorkInProgress();
			_view.showMessageBox("An error occured.\nPointCare was unable to start " + visitItem.Description, IBaseView.IconType.ERROR);

			try {_db.rollbackTransaction();Logger.info(logTag(), "Rollback back in-progress database transaction");} catch (Exception e) {};
			return;
		}
		finally
		{
			// NOTE: Any screen that may take a long time to start needs a call to '_view.finishWorkInProgress"
			//       such that the ProgressDialog doesn't interfere w/the new Activity being displayed
			_view.finishWorkInProgress();
		}

		// Show the chosen screen
		if (mvvm != null) {
			// An MVVM view type takes priority over the presenter path and is started with the
			// current request code.
			_view.startMVVMView(mvvm, vitalsignRequestCode);
		} else {
			if (!implemented) {
				_pcstate.Visit.setVisitItem(null);
				Logger.warning(logTag(), "VisitItem '" + visitItem.Description + "' not implemented");
				_view.showNotification("Feature not available.");
				return;
			}
			// No presenter and no view means the start was declined or refused. The item is
			// cleared and the completion icons are reloaded and redrawn.
			if (vhScreen == null) {
				_pcstate.Visit.setVisitItem(null);
				getCompletedItems();
				refreshList();
			} else if (!((BasePresenter) vhScreen).allowedToStart()) {
				// A presenter that refuses to start can still report that its item is complete. In
				// that case the task is marked complete before the list is refreshed.
				if (vhScreen.isVisitItemComplete())
					VisitTools.markTaskComplete(_db, _pcstate, visitItem.Description, true);
				_pcstate.Visit.setVisitItem(null);
				getCompletedItems();
				refreshList();
			} else {
				// The presenter is told the item and whether the cached rows already mark it
				// complete, then the item's own view type is started.
				vhScreen.setVisitItem(visitItem, itemIsCompleted(visitItem.Description));
				Logger.info(
						"Beg_VisitItem",
						"Starting " + visitItem.Description);
				_view.startView(visitItem.ViewType, vhScreen);
			}
		}
    }

	/**
	 * Reports whether Supplies Delivered appears among the cached completed rows. The match
	 * ignores case, unlike itemIsCompleted.
	 */
	protected boolean warnIfSuppliesUsedWillBeReset()
	{
		int length = _completedItems.size();
		for ( int i = 0; i<length; i++ ) {
			CompletedItems item = _completedItems.get(i);
			if ( item.getDescription().equalsIgnoreCase(VisitItem.SuppliesUsed.Description))
				return true;
		}
		return false;
	}

	@Override
	public void childFinished(IBasePresenter presenter)
	{
		// A PCVisitItemBasePresenter has its task marked from its result code: complete only when
		// it ended with Save.
		if (presenter instanceof PCVisitItemBasePresenter)
		{
			final VisitItem visitItem = _pcstate.Visit.getVisitItem();

			VisitTools.markTaskComplete(_db, _pcstate,
				visitItem.Description, 
				presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code);
		}

		// A presenter that is also an IVisitItemPresenter is marked a second time, after the step
		// above, using its own isVisitItemComplete. HISTORY items are only logged and are not
		// marked.
		if (presenter instanceof IVisitItemPresenter)
		{
			final IVisitItemPresenter vhScreen = (IVisitItemPresenter)presenter;

			final VisitItem visitItem = _pcstate.Visit.getVisitItem();
			// Both the stored visit item and the chosen component must still be set. Otherwise the
			// finish is logged as unexpected and nothing is marked.
			if (visitItem != null &&
				_chosenVisitComponent != null)
			{
				if (_chosenVisitComponent.Group != VisitLayout.VisitGroup.HISTORY)
				{
					final boolean istaskComplete = vhScreen.isVisitItemComplete();
					VisitTools.markTaskComplete(_db, _pcstate,
						visitItem.Description,
						istaskComplete);
					Logger.info(
						"End_VisitItem",
						(istaskComplete ? "Complete: " : "Incomplete: ")+
						visitItem.Description);
				}
				else
				{
					Logger.info(
						"End_VisitItem",
						"Leaving "+
						visitItem.Description);
				}
				// Clearing both ends the item, so a later finish with no new selection takes the
				// warning branch.
				_chosenVisitComponent = null;
				_pcstate.Visit.setVisitItem(null);
			}
			else
			{
				Logger.warning(logTag(), "Unxpected visit item completed: "+presenter.getClass().getName());
			}
		}
		
		// The nudge flag is recomputed only after the pharmacy referral screen closes, because
		// that screen can change the patient's pharmacy action.
		if (presenter instanceof PharmacyActionReferralPresenter) 
		{
			_shouldDisplayNudgeBanner = 
				_patientPharmacyHelper.shouldDisplayNudge(_pcstate.Patient.getPatientID(), _pcstate.Visit.getCsvID(), _pcstate.Visit.getVisitFormat());
			refreshBannerStatus();
		}

		// check if meds or orders were saved - if so, icon in action bar needs to be updated
		if ((presenter instanceof MedicationsListPresenter || presenter instanceof NewOrderPresenter)
				&& presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code) {
			// Only a saved medication list or order changes the action bar icon. The icon id
			// depends on whether the patient now has hazardous drugs.
			_view.setActionBarIcon(_pcstate.Patient.hasHazardousDrugs() ? 1084 : 1);
		}

		//Get current list as completed items could have changed
		getCompletedItems();		
		// The list is redrawn after reloading, so the icons match the marks just written.
		// getVisitRecommendation below reads the same freshly loaded rows.
		refreshList();

		//Get a MedaLogix visit recommendation when the assessment or diagnoses are saved.

		if ((presenter instanceof AssessmentCategoriesPresenter || presenter instanceof DiagnosesListPresenter)
				&& presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
			getVisitRecommendation();
		
	}

	/**
	 * Maps the nudge flag to the banner's visibility; GONE frees the banner's space.
	 */
	private void refreshBannerStatus() {
		if ( _shouldDisplayNudgeBanner ) {
			_view.setVisible(PHARMACY_BANNER, IBaseView.VisibilityType.VISIBLE);
		} else {
			_view.setVisible(PHARMACY_BANNER, IBaseView.VisibilityType.GONE);
		}		
	}

	private FormRunnerPresenter getEntitlementPresenter(final VisitItem visitItem) throws Exception
	{
		// A single-element list holding the fixed entitlement form id.
		final List<Integer> forms = new ArrayList<Integer>(1);
		forms.add(ENTITLEMENT_MAGIC_FORM_NUMBER);
		return FormRunnerFactory.getInstance(_pcstate, visitItem.Description, forms, FormType.ENTITILEMENT, ENTITLEMENT_MAGIC_FORM_NUMBER);
	}

	private FormRunnerPresenter getTherapyAssessPlanPresenter(final VisitItem visitItem) throws Exception
	{
		// The visit's candidate therapy forms are narrowed to the active ones.
		List<Integer> formNamesForThisVisit = 
			TherapyAssessPlanHelper.getTherapyAssessPlanFormsForThisVisit(_db, _pcstate);
		Integer categoryID = TherapyAssessPlanHelper.getTherapyAssessPlanCategoryIDForThisVisit();
		List<Integer> activeForms = FormQuestionsJoinQuestionsQuery.getActiveForms(_db, formNamesForThisVisit);
		
		// With no active form, the user is told the item is unavailable and the task is marked
		// complete. Returning null makes the dispatch refresh the list, so the row then shows as
		// completed.
		if (activeForms.isEmpty()) {
			getView().showMessageBox("Therapy Assess/Plan is not available");
			VisitTools.markTaskComplete(_db, _pcstate, VisitItem.TherapyAssessPlan.Description, true);
			return null;
		}
	
		// Two or more active forms throw a BusinessRuleException. onListItemClick turns that into
		// an "Unable to Start" warning that includes this message.
		if (activeForms.size() != 1) {
			throw new BusinessRuleException(visitItem.Description + " form not found.");
		}
		
		// Exactly one active form is run as a physical assessment under the category id for this
		// visit.
		return FormRunnerFactory.getInstance(_pcstate, visitItem.Description, activeForms, FormType.PHYSICAL_ASSESSMENT, categoryID);
	}

	public void refreshList()
	{
		// Redraws the LIST element. Callers reload the completed items first when icons may have
		// changed.
		_view.refreshList(LIST, -1);
	}


	@Override
	public void onMenuSetup()
	{
		// Registers one menu item labelled with the medical-records command text.
		_view.setupMenuItem(0, 1200, 1, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
	}

	@Override
	public boolean onButtonPressed(int buttonId)
	{
		switch (buttonId)
		{
			// A tap on the pharmacy banner opens the referral screen. When it closes,
			// childFinished recomputes the banner flag.
			case PHARMACY_BANNER:
				_view.startView(ViewTypes.PharmacyActionReferral, new PharmacyActionReferralPresenter(_pcstate));
				return true; // handled
				// Other buttons go to the base presenter's handling.
				default:
					return super.onButtonPressed(buttonId);
		}
    }

    /*****************************************
     * Method for MedaLogix Visit Recommendation Service
     ****************************************/
	private void getVisitRecommendation() {

		//Get all the data required for model class
		VisitRecommendationModel vrModel = new VisitRecommendationModel(new VisitRecommendationDataSource(getDataSource()),_pcstate,_completedItems);

		//Get the request object for service call.
		VisitRecommendationRequestBuilder builder = new VisitRecommendationRequestBuilder(_pcstate,new com.zenlano.pc.business.visitrecommendation.VisitRecommendationDataSource(getDataSource()));

		// The model, the request builder and this helper are all built before the eligibility
		// check, so every call constructs them even when no request is sent.
		VisitRecommendationServiceHelper vrHelper = new VisitRecommendationServiceHelper(_pcstate,
				BusinessApplication.getApplication().getSystem().Network(),
				BusinessApplication.getApplication().getSystem().visitRecommendationController());
		// Chooses the internal environment whenever the application reports a development
		// environment.
		vrHelper.setInternalEnvironment(BusinessApplication.getApplication().getSystem().Application().isDevEnvironment());

		// The model decides from the stored data and the completed items whether a recommendation
		// is needed; if it is not, the method returns quietly.
		if(!vrModel.shouldGetVisitRecommendationFromMedalogix()) return;

		//Retreive Visit Recommendation from Medalogix
		_view.startWorkInProgress(ResourceString.recommendation_wip.toString());
		// The service call happens between the start and finish of the progress indicator, so the
		// user sees progress while waiting.
		VisitRecommendation visitRec = vrHelper.getVisitRecommendation(builder.buildRequest());
		_view.finishWorkInProgress();

		// If the service call returns Error Status
		if(VisitRecommendationServiceHelper.doesRecommendationHaveError(visitRec)) {
			// An error status leads to a retry or cancel prompt that includes the service's
			// message.
			showMedalogixErrorAndAskForRetry(visitRec.getStatusMessage());
		} else {
			// A successful response is saved and then shown in the visit utilization report.
			showVisitUtilizationPresenter(visitRec,vrModel);
		}
	}

	/**
	 * The recommendation is saved before the report opens. The helper must be initialised before
	 * the report presenter is built from it.
	 */
	private void showVisitUtilizationPresenter(VisitRecommendation visitRec, VisitRecommendationModel vrModel) {
		// Save the recommendation, then show the presenter
		vrModel.saveVisitRecommendation(visitRec);

		PDGMPeriodsDataSource pDsDataSource = new PDGMPeriodsDataSource(getDataSource());

		PatientMedsBaseDataSource dataSrc = PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate);

		//Show the presenter
		VisitUtilizationHelper visitUtilizationHelper = new VisitUtilizationHelper(_db, _pcstate, dataSrc, new GrouperDataSource(getDataSource()), pDsDataSource);
		// Initialize prepares the helper with the medication, grouper and PDGM period data sources
		// passed to its constructor.
		visitUtilizationHelper.Initialize();
		VisitUtilizationReportPresenter vrPresenter = new VisitUtilizationReportPresenter(_pcstate,visitUtilizationHelper, vrModel);
		_view.startView(ViewTypes.VisitUtilizationReport,vrPresenter);
	}

	/**
	 * Choosing Retry calls getVisitRecommendation again, which rebuilds everything and checks
	 * eligibility again. Each further failure asks again, and Cancel ends the chain.
	 */
	private void showMedalogixErrorAndAskForRetry(String errorStatus) {
		ResourceString retryCancelResult = _view.showMessageBox(ResourceString.medalogix_dialog_title.toString(),
				ResourceString.medalogix_error_message.toString() + "\n" + errorStatus,
				BUTTONS_RETRYCANCEL_TEXT,IBaseView.IconType.ERROR);

		if(retryCancelResult == ResourceString.ACTION_RETRY) {
			this.getVisitRecommendation();
		}
	}

    /**
     * Set in the constructor and after the pharmacy referral closes; refreshBannerStatus applies
     * it to the view.
     */
    private boolean _shouldDisplayNudgeBanner;
    /**
     * Created in the constructor and reused for each later nudge check.
     */
    private PatientPharmacyHelper _patientPharmacyHelper;
	/**
	 * Set when a row is tapped and cleared when the item is declined or finishes. childFinished
	 * needs it to decide whether to mark the task.
	 */
	private VisitLayout.VisitComponent _chosenVisitComponent = null;
}
