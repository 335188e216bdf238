/*
 * Builds a patient menu and routes each tapped entry to a new view whose presenter is built on the
 * shared PCState. The menu is a ListHolder tree in _lh with a History group and, only outside a
 * visit, a Features group; the list adapter reads the tree back through the getListItem methods.
 * Outside a visit the constructor does not build the tree: onCreated opens the client picker, and
 * childFinished passes the picked client to selectNewClient, which reloads the state, then the
 * care plan model, then the tree. Each row keeps its MenuItems constant as a tag, and
 * onListItemClick maps a tapped row back to its action through that tag.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.AssessCategoriesDataSource;
import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.android.pc.datasource.PatientCarePlanDataSource;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.android.pc.datasource.bereavement.BereavementRiskAssessmentPatientDataSource;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IListHolder;
import com.zenlano.pc.business.CLIALabsHelper;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.NonVisitLayout;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.bereavement.BereavementHelper;
import com.zenlano.pc.business.careplan.PatientCarePlanModel;
import com.zenlano.pc.business.careplan.PatientCarePlanPresenter;
import com.zenlano.pc.business.formrunner.AssessCategoriesModel;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.bereavement.BereavementRiskAssessmentListPresenter;
import com.zenlano.pc.business.presenters.idg.IDGListPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitPatientEncounterListPresenter;
import com.zenlano.pc.business.presenters.notes.NotesOtherListPresenter;
import com.zenlano.pc.business.presenters.reports.AideCarePlanReportPresenter;
import com.zenlano.pc.business.presenters.reports.AllergiesReportPresenter;
import com.zenlano.pc.business.presenters.reports.CLIALabReportPresenter;
import com.zenlano.pc.business.presenters.reports.CalendarReportPresenter;
import com.zenlano.pc.business.presenters.reports.ClientSummaryReportPresenter;
import com.zenlano.pc.business.presenters.reports.ClientWorkersReportPresenter;
import com.zenlano.pc.business.presenters.reports.ClinicalInfoReportPresenter;
import com.zenlano.pc.business.presenters.reports.ContactsReportPresenter;
import com.zenlano.pc.business.presenters.reports.CoordinationNotesReportPresenter;
import com.zenlano.pc.business.presenters.reports.DemographicsReportPresenter;
import com.zenlano.pc.business.presenters.reports.EncountersReportPresenter;
import com.zenlano.pc.business.presenters.reports.FaceToFaceEncounterReportPresenter;
import com.zenlano.pc.business.presenters.reports.HHIntAndGoalsReportPresenter;
import com.zenlano.pc.business.presenters.reports.HealthHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.IDGNotesReportPresenter;
import com.zenlano.pc.business.presenters.reports.IntGoalsReportPresenter;
import com.zenlano.pc.business.presenters.reports.MedicationHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.OCSRiskResultsReportPresenter;
import com.zenlano.pc.business.presenters.reports.OrderHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.PatientCarePlanReportPresenter;
import com.zenlano.pc.business.presenters.reports.PatientGoalsReportPresenter;
import com.zenlano.pc.business.presenters.reports.PhysiciansReportPresenter;
import com.zenlano.pc.business.presenters.reports.PressureUlcerStagingHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.ProceduresReportPresenter;
import com.zenlano.pc.business.presenters.reports.SuppliesReportPresenter;
import com.zenlano.pc.business.presenters.reports.TherapyHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.TherapySOAPNotesReportPresenter;
import com.zenlano.pc.business.presenters.reports.VaccinationHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.VisitHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.VisitInfoPresenter;
import com.zenlano.pc.business.presenters.reports.VitalSignParamsReportPresenter;
import com.zenlano.pc.business.presenters.reports.VitalSignsHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.WoundHistoryReportPresenter;
import com.zenlano.pc.business.presenters.supplies.SupplyRequisitionListPresenter;
import com.zenlano.pc.business.presenters.therapyreassessmentregulation.TherapyReassessmentSummaryReportPresenter2011;
import com.zenlano.pc.business.presenters.therapyreassessmentregulation.TherapyReassessmentSummaryReportPresenter2015;
import com.zenlano.pc.business.presenters.visit.CarePlanModel;
import com.zenlano.pc.business.presenters.visit.CarePlanPresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDocumentPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundWATReportPresenter;
import com.zenlano.pc.business.services.attachments.AttachmentsPresenter;
import com.zenlano.pc.constants.AdmissionType;
import com.zenlano.pc.constants.PatientCarePlanViewMode;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NonVisitPatients;
import com.zenlano.pc.interfaces.lw.Patients1;

import java.util.ArrayList;

/**
 * Uses _pcstate, _view, _db and getDataSource(), which are not declared here, so they come from
 * PCBasePresenter; all menu state below is rebuilt whenever the viewed episode changes.
 */
public class ClientMenuPresenter extends PCBasePresenter {
	
	/**
	 * Id of the one expandable list this presenter feeds; it is passed to the adapter and expand
	 * calls, while the getListItem methods ignore their listId and serve only this list.
	 */
	public static final int LIST_VIEW = 1;
	/**
	 * Layout and text-slot ids given to ListHolder: each group uses GROUP_LAYOUT and holds its
	 * title in GROUP_NAME, and History and Features children each have their own layout and item
	 * slot.
	 */
	public static final int GROUP_LAYOUT = 10;
    public static final int GROUP_NAME = 11;
    public static final int CHILD_LAYOUT_HISTORY = 20;
    public static final int CHILD_ITEM_HISTORY = 21;
    public static final int CHILD_LAYOUT_FEATURE = 30;
    public static final int CHILD_ITEM_FEATURE = 31;
        
    /**
     * Id of the only options menu entry, matched again in onOptionsItemSelected.
     */
    private static final int OPT_MENU_ITEM_SELECTPATIENT = 1;
    
    public static final int EMPTY_MESSAGE = 2;
    /**
     * Set once in the constructor and read only when the Features group is built, where it hides
     * the CarePlan entry.
     */
    private boolean _allowEditAidCarePlan = false;
    /**
     * Stays null until initCarePlan runs; while it is null, populateFeatureMenuCache does not
     * filter out the PatientCarePlan entry.
     */
    private PatientCarePlanModel _patientCarePlanModel;
    /**
     * Episode of the client last loaded through selectNewClient. It stays null if no client was
     * picked, and in that case returning from IDG meetings does not reload the menu.
     */
    private Integer _viewedEpisodeID;
    /**
     * Set when the constructor runs outside a visit, so that onCreated opens the client picker
     * once instead of expanding the menu.
     */
    private boolean _delayedInitialization;

    public ClientMenuPresenter(PCState state)
	throws HRecertDataException
    {
	// The presenter holds a new PCState instance built from the one passed in, not the caller's
	// object.
	super(new PCState(state));
	
	_lh = null;
	_delayedInitialization = false;
	// In a visit the episode is already known, so the tree is built now. Otherwise _lh stays null
	// until a client is picked, and getListItemCount(listId) reports 0 in the meantime.
	if (_pcstate.isInVisit())
	    populateMenuCache();
	else
	    _delayedInitialization = true;
	
	// This runs after populateMenuCache without harm, because an in-visit tree has no Features
	// group, and that group is the only reader of this flag.
	_allowEditAidCarePlan = new CarePlanModel(null, _pcstate).workerAllowedToEdit();
    }

    /**
     * Every menu entry with its label and its group rule. Both populate methods walk values(), so
     * the declared order is the on-screen order within each group. AideCarePlan and CarePlan share
     * a label but sit in different groups: one is a report and the other an out-of-visit feature.
     */
    protected enum MenuItems {
	ClientSnapshot("Client Snapshot", MenuItemType.EpisodeBased),
	AideCarePlan("Aide Care Plan", MenuItemType.EpisodeBased),
	Allergies("Allergies", MenuItemType.EpisodeBased),
        Attachments("Attachments",MenuItemType.EpisodeBased),
        BEREAVEMENT_RISK_ASSESSMENT(ResourceString.BEREAVEMENT_RISK_ASSESSMENT_VIEW_RISK_ASSESSMENT.toString(), MenuItemType.EpisodeBased),
	Calendar("Calendar", MenuItemType.EpisodeBased),
	CLIALabHistory("CLIA Lab Hx", MenuItemType.EpisodeBased),
	ClientSummary("Client Summary", MenuItemType.EpisodeBased),
	ClientWorkers("Client Workers", MenuItemType.EpisodeBased),
	ClinicalInfo("Clinical Information", MenuItemType.EpisodeBased),
	Contacts("Contacts", MenuItemType.EpisodeBased),
	CoordNotes("Coordination Notes", MenuItemType.EpisodeBased),
	Demographics("Demographics", MenuItemType.EpisodeBased),
	Diagnoses("Diagnoses", MenuItemType.EpisodeBased),
	FaceToFace("Face-to-Face Encounters", MenuItemType.EpisodeBased),
	HealthHistory("Health History", MenuItemType.EpisodeBased),
	HHIntAndGoals("HH Interventions & Goals", MenuItemType.EpisodeBased),
	HospiceEncounters("Hospice Encounters", MenuItemType.EpisodeBased),
	IDGNotes("IDG Notes", MenuItemType.EpisodeBased),
	IntAndGoals("Interventions & Goals", MenuItemType.VisitBased),
	Medications("Medications", MenuItemType.EpisodeBased),
        OCSRiskResults("OCS Risk Results", MenuItemType.EpisodeBased),
	OrderHistory("Order History", MenuItemType.EpisodeBased),
	OrderSupplies("Order Supplies", MenuItemType.OutOfVisit),
	PatientGoals("Patient Goals", MenuItemType.EpisodeBased),
	Physicians("Physicians", MenuItemType.EpisodeBased),
	Procedures("Procedures", MenuItemType.EpisodeBased),
        PUStagHistRpt("Pressure Ulcer Staging History", MenuItemType.EpisodeBased),
	SOAPNotes("SOAP Notes", MenuItemType.EpisodeBased),
	Supplies("Supplies", MenuItemType.EpisodeBased),
	TherapyHistory("Therapy History", MenuItemType.EpisodeBased),
	TherapyVisitSummary("Therapy Visit Summary", MenuItemType.EpisodeBased),
	VaccinationHistory("Vaccination History", MenuItemType.EpisodeBased),
	VIEW_CARE_PLAN(ResourceString.PATIENT_CAREPLAN_VIEW_CARE_PLAN.toString(), MenuItemType.EpisodeBased),
	VisitHistory("Visit History", MenuItemType.EpisodeBased),
	VisitInfo("Visit Information", MenuItemType.VisitBased),
	VitalSignsHistory("Vital Signs History", MenuItemType.EpisodeBased),
	VitalSignParam("Vital Sign Parameters", MenuItemType.EpisodeBased),
	WoundHistory("Wound Assessment Tool History", MenuItemType.EpisodeBased),
	WoundSummaryTable("Wound Summary Report", MenuItemType.EpisodeBased),
        IDGMeetings("IDG Meetings", MenuItemType.OutOfVisit),
	PatientCarePlan("Update Care Plan",MenuItemType.OutOfVisit),
	NewOrders("New Orders",MenuItemType.OutOfVisit),
	CarePlan("Aide Care Plan",MenuItemType.OutOfVisit),
	Notes("Notes",MenuItemType.OutOfVisit),
	CLIALabs("CLIA Labs",MenuItemType.OutOfVisit),
	QIReporting("QI Reporting",MenuItemType.OutOfVisit),
	Encounters("Encounters",MenuItemType.OutOfVisit);
	
	public final String Display;
	public final MenuItemType Type;
	private MenuItems(String display, MenuItemType type)
	{
	    Display = display;
	    Type = type;
	}
	
    }; // Menu Items
    
    /**
     * EpisodeBased entries always go to History, VisitBased entries go to History only when a
     * visit is valid, and OutOfVisit entries go only to Features.
     */
    protected enum MenuItemType {
	EpisodeBased,
	VisitBased,
        OutOfVisit
    }; // Menu Item Types

    /**
     * These are compared with Episode.getServiceLineTypeID() to show or hide entries that apply to
     * one service line.
     */
    private static final int HOME_HEALTH_SERVICELINE = 1;
    private static final int HOSPICE_SERVICELINE = 2;
    private static final int PRIVATE_DUTY_SERVICELINE = 3;
    
    private ListHolder _lh = null;

    /**
     * Builds the care plan model for the current patient, with -1 as its second argument and the
     * agent's discipline. It must run after the state points at the new patient, because
     * populateFeatureMenuCache asks this model whether a primary care plan exists.
     */
    private void initCarePlan() {
	_patientCarePlanModel = new PatientCarePlanModel(
			_pcstate.Patient.getPatientID(),
			-1,
			new PatientCarePlanDataSource(getDataSource()),
			new CarePlanDataSource(_db),
			new PrimaryPatientCarePlanDataSource(getDataSource()),
                        _pcstate.Agent.getDisciplineId());
    }

    /**
     * Registers the single options entry; onOptionsItemSelected answers it by reopening the client
     * picker.
     */
    private void setupMenuItems()
    {
	_view.setupMenuItem(0, OPT_MENU_ITEM_SELECTPATIENT, 0, "Select Patient", 3002);	
	
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
    	super.onCreated(view);
    	
    	// Deferred start: the picker opens first and its result comes back through childFinished,
    	// which builds the menu. The flag is cleared first so the picker opens only once per
    	// presenter.
    	if (_delayedInitialization) {
    	    // defer our initialization until we return from the other view
    	    _delayedInitialization = false;

            _view.startView(ViewTypes.ClientMenuClients, new ClientMenuClientsPresenter(_pcstate));
    	}
    	else
    	    // Keeps the top level open so they can immediately select an item
    	    _view.expandListViewGroup(LIST_VIEW, 0);
    }

    @Override
    public void onMenuSetup()
    {
	setupMenuItems();
    }
    
    @Override
    public void setDefaultTitle()
    {
    	// Picks the most specific title the state supports. With a valid visit the title is
    	// "Clients - <service code> - <patient name>"; with only a valid patient it is "Clients -
    	// <patient name>"; otherwise the base title is used.
    	if (_pcstate.Visit.isValid())
    	    _view.setTitle("Clients - " + _pcstate.Visit.getServiceCode() + " - " + _pcstate.Patient.getPatientName());
    	else if (_pcstate.Patient.isValid())
    	    _view.setTitle("Clients - " + _pcstate.Patient.getPatientName());
    	else
    	    super.setDefaultTitle();
    }
    
    private void setActionBarIcon() {
    	// Chooses between two icon ids by whether the current patient has hazardous drugs; it is
    	// called after each client change so the icon follows the patient.
    	_view.setActionBarIcon(_pcstate.Patient.hasHazardousDrugs() ? 1084 : 1);
    }

    // Change the display to show a new episode
    private void refreshList()
    {
	// The menu was probably already handled, but free up some memory
	_view.stopAdapter(1);
	// Clearing _lh is required, because populateMenuCache only builds when the tree is null;
	// without this line the previous episode's entries would remain.
	_lh = null;
	populateMenuCache();
	_view.startAdapter(1);
	
	// Keeps the top level open so they can immediately select an item
	_view.expandListViewGroup(LIST_VIEW, 0);
    }

    /**
     * Refresh the list items by episode ID
     * This should be used for non-visit (out of visit) based refreshes
     * @param episodeID
     */
    private void refreshListByEpisodeID(Integer episodeID) {
	// Order matters: the state moves to the episode first, then the care plan model is built for
	// that patient, and only then is the tree rebuilt, since the Features filter reads the new
	// model.
	_pcstate.refreshCurrentPatientEpisode(episodeID);
	initCarePlan();
	refreshList();
    }

    /**
     * Applies the picker's result, which may be null, a NonVisitPatients or a Patients1. A null
     * result with a valid patient keeps the current episode but still resets _viewedEpisodeID, the
     * title and the icon. A result of any other type does the same without reloading anything.
     */
    private void selectNewClient(Object clone)
    {
	// If they cancel and we have no episode, close the app
	if (clone == null && !_pcstate.Patient.isValid())
	{
            _view.close();
            return;
	}
	
	// Extra log detail is collected only for visit-based picks.
	String extra = "";
	if (clone instanceof NonVisitPatients) {
	    final NonVisitPatients clone_np = (NonVisitPatients)clone;
	    // For an out-of-visit pick only the episode id is known, so the state is refreshed by
	    // episode.
	    refreshListByEpisodeID(clone_np.getEpiId());
	}
	else if (clone instanceof Patients1)
	{
	    final Patients1 clone_p = (Patients1) clone;
	    try
	    {
	        // For a visit pick the state is reloaded from the csvid. If that throws, the message
	        // is shown and the view closes before the care plan model or the tree change.
	        _pcstate.refreshPatientEpisodeAndVisit(clone_p.getcsvid());
	    } catch (HRecertDataException e)
	    {
	        _view.showMessageBox(e.getMessage(), IBaseView.IconType.WARNING);
	        _view.close();
	        return;
	    }
	    initCarePlan();
	    refreshList();
	    extra += ", csvid: " + clone_p.getcsvid() + ", svc: " + clone_p.getSvcCode();
	}

	Logger.info("ClientMenu", "Loading new episode: " + _pcstate.Episode.getEpiID() + extra);
	// Recorded after either refresh path, so a later return from IDG meetings can reload this same
	// episode.
	_viewedEpisodeID = _pcstate.Episode.getEpiID();
	setDefaultTitle();
	setActionBarIcon();
    }
    
    @Override
    public void childFinished(IBasePresenter presenter)
    {
        super.childFinished(presenter);
        
        if (presenter instanceof ClientMenuClientsPresenter)
        {
            ClientMenuClientsPresenter clientsP = (ClientMenuClientsPresenter) presenter;
            // The selection may be null when the picker was cancelled; selectNewClient handles
            // that case. This path runs both for the start-up pick and for picks made from the
            // options menu.
            selectNewClient(clientsP.getSelectedObject());
        }
        else if (presenter instanceof IDGListPresenter) {
	    // reload the menu items for the episode being viewed
	    if (_viewedEpisodeID != null) {
	        refreshListByEpisodeID(_viewedEpisodeID);
	    }
        }
    }
    
    @Override
    public void onListItemClick(int listID, int groupPos, int childPos, Object clicked)
    {
    	MenuItems itemSelected = null;
    	
    	try
    	{
    	    // The tag set by the populate methods maps the tapped row back to its MenuItems
    	    // constant. Switching on a null tag throws NullPointerException, which the catch below
    	    // turns into the error message.
    	    itemSelected = (MenuItems) _lh.getChild(groupPos, childPos).getReturnTagReference();
    	
    	    // Each MenuItems constant has a case here, and most cases start one view with a fresh
    	    // presenter built on _pcstate.
    	    switch(itemSelected)
    	    {
			case ClientSnapshot:
			    _view.startView(ViewTypes.ClientSnapshot, new ClientSnapshotPresenter(_pcstate));
			    break;
			case AideCarePlan:
			    _view.startView(ViewTypes.AideCarePlanReport, new AideCarePlanReportPresenter(_pcstate));
			    break;
		        case Allergies:
			    _view.startView(ViewTypes.AllergiesReport, new AllergiesReportPresenter(_pcstate));
			    break;
		        case Attachments:
		            _view.startView(ViewTypes.Attachments, new AttachmentsPresenter(_pcstate));
		            break;
			case Calendar:
			    _view.startView(ViewTypes.CalendarReportGrid, new CalendarReportPresenter(_pcstate));
			    break;
			case CLIALabs:
			     _view.startView(ViewTypes.CLIALabsList, new CLIALabsListPresenter(_pcstate));
			     break;
	                case CLIALabHistory:
			    _view.startView(ViewTypes.CLIALabHx, new CLIALabReportPresenter(_pcstate));
			    break;
			case ClientSummary:
			    _view.startView(ViewTypes.ClientSummaryReport, new ClientSummaryReportPresenter(_pcstate));
			    break;
			case ClientWorkers:
			    _view.startView(ViewTypes.ClientWorkersReport, new ClientWorkersReportPresenter(_pcstate));
			    break;
			case ClinicalInfo:
			    _view.startView(ViewTypes.ClinicalInfoReport, new ClinicalInfoReportPresenter(_pcstate));
			    break;
			case Contacts:
			    _view.startView(ViewTypes.ContactsReport, new ContactsReportPresenter(_pcstate));
			    break;
			case CoordNotes:
			    _view.startView(ViewTypes.CoordinationNotesReportView, new CoordinationNotesReportPresenter(_pcstate));
			    break;
			case Demographics:
			    _view.startView(ViewTypes.DemographicsReport, new DemographicsReportPresenter(_pcstate));
			    break;
			case Encounters:
			    _view.startView(ViewTypes.NonVisitPatientEncountersList, new NonVisitPatientEncounterListPresenter(_pcstate));
			    break;
			case Diagnoses:
			    // Diagnoses has no view of its own: it opens the demographics report, passing the
			    // two extra string arguments below.
			    _view.startView(ViewTypes.DemographicsReport, new DemographicsReportPresenter(_pcstate, "viewdiagnoses", "Diagnoses"));
			    break;
			case FaceToFace:
			    _view.startView(ViewTypes.FaceToFaceHospiceIDG, new FaceToFaceEncounterReportPresenter(_pcstate));
			    break;
			case HealthHistory:
			    _view.startView(ViewTypes.HealthHistoryReport, new HealthHistoryReportPresenter(_pcstate));
			    break;
			case HHIntAndGoals:
			    _view.startView(ViewTypes.HHIntGoalsReport, new HHIntAndGoalsReportPresenter(_pcstate));
			    break;
			case HospiceEncounters:
			    _view.startView(ViewTypes.HospiceEncountersReport, new EncountersReportPresenter(_pcstate));
			    break;
			case VitalSignsHistory:
			    _view.startView(ViewTypes.VitalSignsHistoryReport, new VitalSignsHistoryReportPresenter(_pcstate));
			    break;
			case IDGNotes:
			    _view.startView(ViewTypes.IDGNotesReport, new IDGNotesReportPresenter(_pcstate));
			    break;
			case IntAndGoals:
			    _view.startView(ViewTypes.IntGoalsReport, new IntGoalsReportPresenter(_pcstate));
			    break;
			case Medications:
			    _view.startView(ViewTypes.MedicationsReport, new MedicationHistoryReportPresenter(_pcstate));
			    break;
	                case OCSRiskResults:
		            _view.startView(ViewTypes.OCSRiskReport, new OCSRiskResultsReportPresenter(_pcstate));
			    break;
			case OrderHistory:
			    _view.startView(ViewTypes.OrderHistoryReport, new OrderHistoryReportPresenter(_pcstate));
			    break;
			case PatientGoals:
			    _view.startView(ViewTypes.PatientGoalsReport, new PatientGoalsReportPresenter(_pcstate, true));
			    break;
			case Physicians:
			    _view.startView(ViewTypes.PhysiciansReport, new PhysiciansReportPresenter(_pcstate));
			    break;
			case Procedures:
			    _view.startView(ViewTypes.ProceduresReport, new ProceduresReportPresenter(_pcstate));
			    break;
	        case PUStagHistRpt:
			    _view.startView(ViewTypes.PressureUlcerStagingHistoryReport, new PressureUlcerStagingHistoryReportPresenter(_pcstate));
			    break;
			case SOAPNotes:
			    _view.startView(ViewTypes.SoapNotesReport, new TherapySOAPNotesReportPresenter(_pcstate));
			    break;
			case Supplies:
			    _view.startView(ViewTypes.SuppliesReport, new SuppliesReportPresenter(_pcstate));
			    break;
			case TherapyHistory:
			    _view.startView(ViewTypes.TherapyHistoryReport, new TherapyHistoryReportPresenter(_pcstate));
			    break;
			case TherapyVisitSummary:
				// Both branches open the same view type; only the presenter class differs, and the
				// episode's reassessment reminder flag chooses it.
				final boolean is2015Compliant = _pcstate.Episode.getEnableTherapyReassessmentReminder2015();
				if(is2015Compliant)
				{
					_view.startView(ViewTypes.TherapyReassessmentVisitSummaryReport,
						 new TherapyReassessmentSummaryReportPresenter2015(_pcstate, null));
				}
				else
				{
					_view.startView(ViewTypes.TherapyReassessmentVisitSummaryReport,
							 new TherapyReassessmentSummaryReportPresenter2011(_pcstate, null));
				}
			    break;
		    case QIReporting:
		    	{
		    	    // Gathers the non-visit actions for the QI format and a hazardous drugs model
		    	    // for the current patient, then opens the QI form as an out-of-visit source.
		    	    final Source source = Source.OutsideOfVisit;
	    	    	    ArrayList<NonVisitLayout.NonVisitComponent> nonVisitActions = NonVisitLayout.getNonVisitActions(_pcstate, NonVisitLayout.NonVisitFormat.QI_REPORTING);

	    	    	    final HazardousDrugsModel hd_model = new HazardousDrugsModel(new HazardousDrugsDataSource(getDataSource(),_pcstate.Patient.getPatientID()));
	    	            _view.startView(ViewTypes.QIReporting, new QIReportingPresenter(_pcstate, "PRN", nonVisitActions, source, hd_model));
			}
			break;
			case VaccinationHistory:
			    _view.startView(ViewTypes.VaccinationHistoryReport, new VaccinationHistoryReportPresenter(_pcstate));
			    break;
			case VIEW_CARE_PLAN:
			    // The report gets its own care plan model built here rather than the cached
			    // _patientCarePlanModel.
			    _view.startView(ViewTypes.PATIENT_CARE_PLAN_REPORT,
			    					new PatientCarePlanReportPresenter(_pcstate,
			    							new PatientCarePlanModel(_pcstate.Patient.getPatientID(),
							    					-1,
							    					new PatientCarePlanDataSource(getDataSource()),
							    					new CarePlanDataSource(_db),
							    					new PrimaryPatientCarePlanDataSource(getDataSource()))));
				break;
			case VisitHistory:
			    _view.startView(ViewTypes.VisitHistoryReport, new VisitHistoryReportPresenter(_pcstate));
			    break;
			case VisitInfo:
			    _view.startView(ViewTypes.VisitInformationReport, new VisitInfoPresenter(_pcstate));
			    break;
			case VitalSignParam:
			    _view.startView(ViewTypes.VitalSignParametersReport, new VitalSignParamsReportPresenter(_pcstate));
			    break;
			case WoundHistory:
			    //determine if new ICC is enabled
			    if(IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(_db, _pcstate))
			    {
			    	_view.startView(ViewTypes.WoundWATReport, new WoundWATReportPresenter(_pcstate));
			    }
			    else
			    {
			        _view.startView(ViewTypes.WoundHistoryReport, new WoundHistoryReportPresenter(_pcstate));
			    }
			    break;
			case WoundSummaryTable:
			    _view.startView(ViewTypes.WoundDocument, new WoundDocumentPresenter(_pcstate, true));
			    break;
			case IDGMeetings:
			    _view.startView(ViewTypes.IDGMeetingList, new IDGListPresenter(_pcstate));
			    break;
	        case NewOrders:
	            _view.startView(ViewTypes.NewOrdersOtherList, new NewOrdersOutsideVisitListPresenter(_pcstate));
	        	break;
	        case Notes:
	            _view.startView(ViewTypes.NotesOtherList, new NotesOtherListPresenter(_pcstate));
	        	break;
	        case OrderSupplies:
	            _view.startView(ViewTypes.OrderSupplies, new SupplyRequisitionListPresenter(_pcstate, false));
	        	break;
	        case PatientCarePlan:
				// Opens the editable care plan in out-of-visit mode with a model built here for
				// this patient and discipline, not the cached one.
				_view.startView(ViewTypes.PatientCarePlan,new PatientCarePlanPresenter(_pcstate,
				 			new PatientCarePlanModel(_pcstate.Patient.getPatientID(),
							-1,
							new PatientCarePlanDataSource(getDataSource()),
							new CarePlanDataSource(_db),
							new PrimaryPatientCarePlanDataSource(getDataSource()),
                                                        _pcstate.Agent.getDisciplineId())
                                                    , PatientCarePlanViewMode.OutOfVisit));
	        	break;
	        case CarePlan:
	            CarePlanPresenter carePlanPresenter = new CarePlanPresenter(_pcstate);
	            // canEditOutsideVisit returns null when editing is allowed; any other result is
	            // shown as a message and no view starts.
	            String msg = carePlanPresenter.canEditOutsideVisit();
	            if ((null != msg)) {
					_view.showMessageBox(msg);
					break;
	            }
	       	    _view.startView(ViewTypes.AideCarePlan, carePlanPresenter);
	            break;
                case BEREAVEMENT_RISK_ASSESSMENT:
                    launchBereavementAssmtList();
                    break;
	            
		}
	    
	}
	catch(RuntimeException ex)
	{
	    // Any runtime failure while building a presenter or starting its view is logged and
	    // reported with a generic message, and the menu stays open.
	    Logger.wtf("ClientMenu", ex);
	    _view.showMessageBox("An error occurred while generating this report. Details of the error have been automatically logged and submitted to ExampleSoft.");
	}
    } 
    
    /**
     * A helper method to launch the bereavement assessment list view
     */
    private void launchBereavementAssmtList() {

	// Builds the category model, a bereavement data source for the patient's bereavement contact,
	// and a helper that joins them, then opens the list titled "last, first". Any exception,
	// checked or unchecked, shows the bereavement error message and is logged, and no view opens.
	try {
	    AssessCategoriesModel cat_model = new AssessCategoriesModel(new AssessCategoriesDataSource(getDataSource()));
	    
	    BereavementRiskAssessmentPatientDataSource dataSource = new BereavementRiskAssessmentPatientDataSource(getDataSource(),
									_pcstate.Patient.getBereavementContactId(),
									_pcstate.Patient.getPatientID(),
									_pcstate.Patient.getPatientName());
	    
	    BereavementHelper helper = new BereavementHelper(dataSource, cat_model, _pcstate);
	    BereavementRiskAssessmentListPresenter listP;
	    
	    listP = new BereavementRiskAssessmentListPresenter(_pcstate,
                    helper,
                    0,
                    _pcstate.Patient.getlastName() + ", " + _pcstate.Patient.getfirstName(),
                    cat_model);
            
            _view.startView(ViewTypes.BEREAVEMENT_RISK_ASSESSMENT_LIST, listP);
	    
	} catch (Exception ex) {
	    _view.showMessageBox(ResourceString.bereavement_assmt_error.toString(), IBaseView.IconType.ERROR);
            Logger.error(getClass().getName(), ex);
	}
    }
    
    @Override
    public boolean onOptionsItemSelected(int regularMenuItemId)
    {        	
    	// Select Patient reopens the picker, and its result arrives in childFinished the same way
    	// as the start-up pick; other ids go to the base class.
    	switch(regularMenuItemId)
    	{
    		case OPT_MENU_ITEM_SELECTPATIENT:
    		{
    		    _view.startView(ViewTypes.ClientMenuClients, new ClientMenuClientsPresenter(_pcstate));
    		    return true;
    		}
    		default:
    			return super.onOptionsItemSelected(regularMenuItemId);
    	}
    	
    }

    private void populateMenuCache() 
    {
        // The tree is built only when _lh is null, so callers must clear _lh to force a rebuild.
        // The adapter is stopped while the tree is replaced and restarted afterwards; the null
        // checks let this run when no view is attached.
        if (_lh == null)
        {
            ListHolder group;

            if (_view != null)
                _view.stopAdapter(LIST_VIEW);
            
            _lh = new ListHolder(0);
            
            group = new ListHolder(GROUP_LAYOUT);
            group.setText(GROUP_NAME, "History");
        
            // History is always added as a group, even if every one of its entries is filtered
            // out.
            populateHistoryMenuCache(group, CHILD_LAYOUT_HISTORY, CHILD_ITEM_HISTORY);
        
            _lh.addGroup(group);
            // The Features group exists only outside a visit.
            if (!_pcstate.isInVisit())
            {
                group = new ListHolder(GROUP_LAYOUT);
                group.setText(GROUP_NAME, "Features");
                
                populateFeatureMenuCache(group, CHILD_LAYOUT_FEATURE, CHILD_ITEM_FEATURE);
                
                _lh.addGroup(group); 
            }
            
            if (_view != null)
                _view.startAdapter(LIST_VIEW);
        }
    }
    
    private void populateHistoryMenuCache(ListHolder holder, int childLayoutId, int childItemId)
    {
	    boolean hasVisitCodes = _pcstate.Visit.isValid();

	    // The ICC check is computed once before the loop instead of once per item.
	    boolean new_WAT_enabled = IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(_db, _pcstate);

	    for(MenuItems item : MenuItems.values())
	    {
	        if (item == MenuItems.OCSRiskResults && !OCSRiskResultsReportPresenter.OCSIsEnabled(_pcstate))
	            continue;
	        
	        if (item == MenuItems.Attachments && !AttachmentsPresenter.AttachmentsAreEnabled())
	            continue;

	        if (item == MenuItems.WoundSummaryTable && !new_WAT_enabled)
	            continue;
	        
	        if (item == MenuItems.FaceToFace && _pcstate.Episode.getServiceLineTypeID() != HOSPICE_SERVICELINE)
	            continue;
	        
	        if (item == MenuItems.HHIntAndGoals && _pcstate.Episode.getServiceLineTypeID() == HOSPICE_SERVICELINE)
	            continue;
	        
            if (item == MenuItems.VIEW_CARE_PLAN && !_pcstate.Episode.isPersonCarePlanEnabled())
                continue;

            // The bereavement assessment appears only when the episode's admit type equals the
            // bereavement admission description; a null or empty admit type is dropped before
            // equals is called.
            if (item == MenuItems.BEREAVEMENT_RISK_ASSESSMENT
                    && (Utilities.isNullOrEmpty(_pcstate.Episode.getAdmitType()) || !_pcstate.Episode.getAdmitType().equals(AdmissionType.BEREAVEMENT.description)))
                continue;
            
		    // OutOfVisit entries never pass this test, so History holds no features.
		    if (item.Type == MenuItemType.EpisodeBased || (hasVisitCodes && (item.Type == MenuItemType.VisitBased)))
		    {	
	    	        ListHolder child = new ListHolder(childLayoutId);
	    	        if (item == MenuItems.ClientSnapshot)
	    	        {
	    	            // Only Client Snapshot is set as HTML so that it gets a font color; %s
	    	            // formats the Integer as its decimal digits.
	    	            child.setTextHTML(childItemId, String.format("<FONT COLOR='%s'>%s</FONT>", Integer.valueOf(34097), item.Display));
	    	        }
	    	        else
	    	        {	    	        
	    	            child.setText(childItemId, item.Display);
	    	        }
	            
	    	        holder.addChild(child);
	    	        // onListItemClick reads this tag back to identify the row.
	    	        child.setReturnTagReference(item);
		    }
	    }
    }

    private void populateFeatureMenuCache(ListHolder holder, int childLayoutId, int childItemId) 
    {
    	// Adds nothing when the episode has no SOE or is read-only, which leaves the Features
    	// group empty. Otherwise it keeps OutOfVisit entries that pass their own checks.
    	if (_pcstate.Episode.getSOE() == null || _pcstate.Episode.isReadOnlyEpisode())
    		return;

    	for(MenuItems item : MenuItems.values())
	    {
	        if (item.Type != MenuItemType.OutOfVisit)
	            continue;
	        
	        if (item == MenuItems.CLIALabs && !CLIALabsHelper.cliaLabsAreAvailable(_pcstate,_db))
	            continue;

	        if (item == MenuItems.QIReporting)
	        {
	            // Example: a private duty episode (3) shows QI Reporting only if the private duty
	            // setting is true, and a hospice episode (2) never shows it here.
	            final int svcID = _pcstate.Episode.getServiceLineTypeID();
	            
	            // QI Reporting is only offered for home health and private duty episodes
	            if (svcID != HOME_HEALTH_SERVICELINE && svcID != PRIVATE_DUTY_SERVICELINE)
	                continue;
	            
	            if (svcID == HOME_HEALTH_SERVICELINE && !Settings.EnableQIReportingInTheFeaturesSectionOfPointCare_HomeHealth.getValueAsBoolean())
	                continue;
	            
	            if (svcID == PRIVATE_DUTY_SERVICELINE && !Settings.EnableQIReportingInTheFeaturesSectionOfPointcare_PrivateDuty.getValueAsBoolean())
	                continue;
	        }
	        
	        // The start date setting is parsed and cut to midnight. On the start day itself that
	        // date is not after now, so Encounters appears; on any earlier day it is skipped.
	        // Non-hospice episodes skip it regardless of the date.
	        if (// Encounters is only offered for hospice episodes once the configured start date has been reached.
	            (item == MenuItems.Encounters)
	                && (HDateTime.valueOf(Settings.EncountersAndQIReportingForAllLevelsOfCareStartDate_Hospice.getValue()).setTimePartZero().after(new HDateTime())
	                || _pcstate.Episode.getServiceLineTypeID() != HOSPICE_SERVICELINE)) {
	      	  continue;
	        }
	        
	        if (item == MenuItems.CarePlan && !_allowEditAidCarePlan)
	        	continue;

	        if (item == MenuItems.IDGMeetings && !_pcstate.Agent.hasIdgRole()) {
	            continue;
	        }

	        // The entry is skipped only when a model exists and reports no primary care plan; when
	        // no model exists yet, the entry stays.
	        if (item == MenuItems.PatientCarePlan && (_patientCarePlanModel != null && !_patientCarePlanModel.hasPrimaryPatientCarePlan())) {
	        	continue;
	        }

	        ListHolder child = new ListHolder(childLayoutId);
	        child.setText(childItemId, item.Display);
	            
	        holder.addChild(child);
	        child.setReturnTagReference(item);
	    }

    }
    
    @Override
    public int getListItemCount(int listId)
    {
	// Before the first build _lh is null, and the list reports 0.
	return ((_lh == null) ? 0 : _lh.size());
    }
    
    @Override
    public int getListItemCount(int listId, int groupPosition)
    {
    	
	// Counts the children of one group; a group lookup that returns null counts as 0.
	final IListHolder group = _lh.getGroup(groupPosition);
	
	if (group != null)
	    return group.size();
	else
	    return 0;
	
    }
    
    @Override
    public Object getListItemData(int listId, int groupPosition)
    {
	// Gives the adapter the group holder, whose title was set under GROUP_NAME.
	return _lh.getGroup(groupPosition);
    }
    
    @Override
    public Object getListItemData(int listId, int groupPosition, int childPosition)
    {
	// Gives the adapter the child holder, whose MenuItems tag onListItemClick reads later.
	return _lh.getChild(groupPosition, childPosition);
    }

}
