/*
 * Shared base for presenters that show a patient information card, a patient goal card, a title
 * and a toolbar icon for the current patient and visit. Construction takes the database and system
 * from the application, and an optional PCState supplies the patient, episode and visit. Each card
 * is filled in two steps: a load call queries the database into a private cache object, then a
 * populate call copies the cached values into the view by element ID. The populate calls depend on
 * the matching load having run first; an unloaded or failed info cache makes
 * populatePatientInformationCard do nothing. Nested classes hold the integer IDs for icons,
 * animations, card elements and menu commands.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.PatientGoalsDataSource;
import com.zenlano.android.pc.datasource.PresenterDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.ClientCareTypesQuery;
import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.DiagnosisHistoryJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.android.pc.db.query.ServiceLinesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PatientGoalAddEditModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.IPCApplication;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.DiagnosisHistoryJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.PatientDiagnosisJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.Physician;

import java.io.IOException;

/**
 * Methods and constants common to multiple presenters.
 */
public class PCBasePresenter extends BasePresenter
{
	/**
	 * Cache for the information card, kept for the presenter's lifetime; it reloads only when the
	 * patient ID in the state differs from the one last loaded.
	 */
	protected final PatientCardInfo _patientCardInfo = new PatientCardInfo();
	/**
	 * Cache for the goal card text; it holds only the last text read by loadPatientGoalCardCache.
	 */
	protected final PatientGoalCardInfo _patientGoalCardInfo = new PatientGoalCardInfo();
	/**
	 * Stays null when the no-argument constructor is used, which is why the title and toolbar
	 * logic below checks for null before reading patient or visit data.
	 */
	protected PCState _pcstate = null;
	/**
	 * Shared database handle passed to every query the info cache and getDataSource create.
	 */
	protected IDatabase _db;


    /**
     * Ctor without a state
     */
    public PCBasePresenter()
    {
        // Calls the superclass constructor and then the shared setup, leaving _pcstate null.
        super();
        this.ctor_common();
    }

    /**
     * The superclass constructor runs implicitly before the state is stored, then the same shared
     * setup runs as in the no-argument constructor.
     */
    public PCBasePresenter(PCState pcstate)
    {
        _pcstate = pcstate;
        this.ctor_common();
    }

    /**
     * Fetches the database and system from the application object; both constructors depend on it,
     * so a presenter cannot be built until the application is available.
     */
    private final void ctor_common()
    {        
        IPCApplication application = BusinessApplication.getApplication();
        
        try
        {
	        _db = application.getDatabase();
        } catch (IOException e)
        {
	        // Wrapping the checked IOException makes a database open failure surface as an
	        // unchecked exception from the constructor, so callers do not have to declare it.
	        throw new RuntimeException(e);
        }
        _system = application.getSystem();
    }

    /**
     * Must run before populatePatientInformationCard; with a null state, an invalid patient or an
     * invalid visit it marks the cache invalid instead of querying.
     */
    public void loadPatientInformationCardCache()
    {
        this._patientCardInfo.loadPatient(_db, this._pcstate);
    }

    /**
     * Expects a non-null state with patient, visit and agent data, because the goal model is built
     * straight from those fields.
     */
    public void loadPatientGoalCardCache()
    {
        this._patientGoalCardInfo.loadPatientGoalCardInfo(this._pcstate);
    }

    /**
     * Set the default title: the visit when in a visit, otherwise the Application Name.
     */
    @Override
    public void setDefaultTitle()
    {
	    setDefaultTitleInVisit();
    }
	
	/**
	 * This function sets the title to something generally in a view while a patient is active. For instance in the patient list or lookup views.
	 */
    private void setDefaultTitleInVisit()
    {
	    // Default title to the application when not in a visit
	    if (_pcstate == null || !_pcstate.isInVisit() )
	    {
		    _view.setTitle(ResourceString.APP_NAME_LONG.toString());
	    }
	    else
	    {
	        // In a visit whose Visit object is not valid, the title is left unchanged rather than
	        // reset, so whatever title was set before stays shown.
	        if (_pcstate.Visit.isValid())
	        {
	            _view.setTitle( _pcstate.Visit.getServiceCode() + " - " + _pcstate.Patient.getPatientName());
	        }
	    }
    }
	
	/**
	 * This function Sets the default title to the patient name when not in a visit.  Falls back to the visit settings if _pcstate is null.
	 */
	protected void setDefaultTitleForPatient()
	{
		// Uses the patient name only outside a visit with a valid patient; a null state ends up as
		// the application name and an active visit as "<service code> - <patient name>" through
		// the visit logic.
		if (_pcstate == null || _pcstate.isInVisit() || ! _pcstate.Patient.isValid())
		{
			setDefaultTitleInVisit();
		}
		else
		{
			_view.setTitle(_pcstate.Patient.getPatientName());
		}
	}

    /**
     * Writes whatever the last loadPatientGoalCardCache produced; before any load this is null.
     */
    protected void populatePatientGoalCard()
    {
        this._view.setText(INFO_PATIENTGOAL, this._patientGoalCardInfo.getPatientGoal());
    }

    /**
     * Does nothing at all when the cache is invalid, so the card keeps any text from an earlier
     * population; the state must be non-null here because it reads _pcstate directly.
     */
    protected void populatePatientInformationCard()
    {
        if (this._patientCardInfo.isValid())
        {
            // A missing date of birth becomes an empty string, while the age is always written.
            String patientDOB = (_pcstate.Patient.getDateOfBirth() != null ? HDateTime.DateFormat_MDYYYY.format(_pcstate.Patient.getDateOfBirth()) : "");
            String patientAge = Integer.toString(_pcstate.Patient.getAge());

            this._view.setText(INFO_MEDRECORD, _pcstate.Episode.getMedRecord());
            this._view.setText(INFO_SERVICELINE, this._patientCardInfo.getServiceLine());

            // Bereavement visits and regular visits each set the visibility of both groups of
            // layouts, so switching from one kind of visit to the other leaves no stale rows
            // shown.
            if (this._pcstate.Visit.getVisitFormat().isHospiceBereavementVisitFormat()) {
                // Set bereavement controls as visible
                this._view.setVisible(INFO_ORIGINAL_CLIENT_NAME_LAYOUT, VisibilityType.VISIBLE);
                this._view.setVisible(INFO_BEREAVEMENT_DEATH_DATE_LAYOUT, VisibilityType.VISIBLE);
                this._view.setVisible(INFO_BEREAVEMENT_RELATIONSHIP_LAYOUT, VisibilityType.VISIBLE);
                this._view.setVisible(INFO_BEREAVEMENT_RISK_LEVEL_LAYOUT, VisibilityType.VISIBLE);
                // Set dataset for controls
                this._view.setText(INFO_ORIGINAL_CLIENT_NAME, this._patientCardInfo.getOriginalClientName());
                // An empty or null risk level is shown as the Not_Completed resource string
                // instead of a blank.
                if (Utilities.isNullOrEmpty(this._patientCardInfo.geteBereavementRiskLevel())) {
                    this._view.setText(INFO_BEREAVEMENT_RISK_LEVEL, ResourceString.Not_Completed.toString());
                } else {
                    this._view.setText(INFO_BEREAVEMENT_RISK_LEVEL, this._patientCardInfo.geteBereavementRiskLevel());
                }
                this._view.setText(INFO_BEREAVEMENT_RELATIONSHIP, this._patientCardInfo.getBereavementRelationship());
                // The death date comes from the cache and is only loaded when the cached patient
                // was loaded for a bereavement visit.
                this._view.setText(INFO_BEREAVEMENT_DEATH_DATE, HDateTime.DateFormat_MDY.format(this._patientCardInfo.getBereavementDeathDate()));

                // Remove non-applicable controls that aren't needed on a Bereavement visit
                this._view.setVisible(INFO_DOB_LAYOUT, VisibilityType.GONE);
                this._view.setVisible(INFO_PRIMARY_PHYSICIAN_LAYOUT, VisibilityType.GONE);
                this._view.setVisible(INFO_PRIMARY_PHYSICIAN_PHONE_LAYOUT, VisibilityType.GONE);
                this._view.setVisible(INFO_DIAGNOSIS_LAYOUT, VisibilityType.GONE);
                this._view.setVisible(INFO_CARE_TYPE_LAYOUT, VisibilityType.GONE);
            } else {
                // Remove bereavement controls on regular visits
                this._view.setVisible(INFO_ORIGINAL_CLIENT_NAME_LAYOUT, VisibilityType.GONE);
                this._view.setVisible(INFO_BEREAVEMENT_DEATH_DATE_LAYOUT, VisibilityType.GONE);
                this._view.setVisible(INFO_BEREAVEMENT_RELATIONSHIP_LAYOUT, VisibilityType.GONE);
                this._view.setVisible(INFO_BEREAVEMENT_RISK_LEVEL_LAYOUT, VisibilityType.GONE);


                // Set the regular card datasets
                this._view.setVisible(INFO_DOB_LAYOUT, VisibilityType.VISIBLE);
                this._view.setVisible(INFO_PRIMARY_PHYSICIAN_LAYOUT, VisibilityType.VISIBLE);
                this._view.setVisible(INFO_PRIMARY_PHYSICIAN_PHONE_LAYOUT, VisibilityType.VISIBLE);
                this._view.setVisible(INFO_DIAGNOSIS_LAYOUT, VisibilityType.VISIBLE);
                this._view.setVisible(INFO_CARE_TYPE_LAYOUT, VisibilityType.VISIBLE);

                // The date and age are joined with two spaces and the age in parentheses, so a
                // known birth date with age 42 shows as "<date>  (42)" and a missing one as "
                // (42)".
                this._view.setText(INFO_DOB, patientDOB + "  (" + patientAge + ")");
                this._view.setText(INFO_PRIMARYPHYSICIAN, this._patientCardInfo.getPhysicianName());
                this._view.setText(INFO_PRIMARYPHYSICIAN_PHONE, this._patientCardInfo.getPhysicianPhone());
                this._view.setText(INFO_PRIMARY_DIAGNOSIS, this._patientCardInfo.getDiagnosisHtml());
                this._view.setText(INFO_CARETYPE, this._patientCardInfo.getPrimaryCareType());
            }

            // Set shared datasets
            this._view.setText(INFO_ADDRESS, this._patientCardInfo.getAddress());

            // Facility, floor and room come from the demographics row and may each be null or
            // empty independently.
            String facility = this._patientCardInfo.getFacilityName();
            String floor = this._patientCardInfo.getFloor();
            String room = this._patientCardInfo.getRoom();

            // The whole facility card is hidden only when all three values are null; empty strings
            // keep the card visible but hide every row, so the card can be shown with no rows.
            if ((facility == null) && (floor == null) && (room == null)) {
                this._view.setVisible(INFO_FACILITY_CARD, VisibilityType.GONE);
            }
            else {
                this._view.setVisible(INFO_FACILITY_CARD, VisibilityType.VISIBLE);
                // Each row is shown only when its value is non-empty, and its text is set only in
                // that case.
                if (Utilities.isNullOrEmpty(floor)) {
                    this._view.setVisible(INFO_FLOOR_ROW, VisibilityType.GONE);
                } else {
                    this._view.setVisible(INFO_FLOOR_ROW, VisibilityType.VISIBLE);
                    this._view.setText(INFO_FLOOR, floor);
                }

                if (Utilities.isNullOrEmpty(room)) {
                    this._view.setVisible(INFO_ROOM_ROW, VisibilityType.GONE);
                } else {
                    this._view.setVisible(INFO_ROOM_ROW, VisibilityType.VISIBLE);
                    this._view.setText(INFO_ROOM, room);
                }

                if (Utilities.isNullOrEmpty(facility)) {
                    this._view.setVisible(INFO_FACILITY_NAME_ROW, VisibilityType.GONE);
                } else {
                    this._view.setVisible(INFO_FACILITY_NAME_ROW, VisibilityType.VISIBLE);
                    this._view.setText(INFO_FACILITY_NAME, facility);
                }
            }
        }
    }

    /**
     * Maps a visit status to its list icon ID; statuses without a case return -1, which differs
     * from Icons.NO_ICON (0), and a null status throws from the switch.
     */
    protected int getVisitStatusIconIdForLists(VisitStatus vs)
    {
        switch (vs)
        {
            case Accepted:
                return Icons.ListIcons.VisitStatus.ACTIVE;
            case Complete:
                return Icons.ListIcons.VisitStatus.COMPLETE;
            case Declined:
                return Icons.ListIcons.VisitStatus.DECLINED;
            case Late:
                return Icons.ListIcons.VisitStatus.LATE;
            case Missed:
                return Icons.ListIcons.VisitStatus.MISSED;
            case NonAdmit:
                return Icons.ListIcons.VisitStatus.NONADMIT;
            case Reassigned:
                return Icons.ListIcons.VisitStatus.OFFICEREASSIGN;
            case Pending:
                return Icons.ListIcons.VisitStatus.PENDING;
            case Rescheduled:
                return Icons.ListIcons.VisitStatus.RESCHEDULE;
            case Incomplete:
                return Icons.ListIcons.VisitStatus.INCOMPLETE;
            case Paused:
                return Icons.ListIcons.VisitStatus.PAUSED;
            default:
                return -1;
        }
    }
    
    /**
     * Same mapping as the list version but to button icon IDs, with -1 for any status that has no
     * case.
     */
    protected int getVisitStatusIconIdForButtons(VisitStatus vs)
    {
        switch (vs)
        {
            case Accepted:
                return Icons.ButtonIcons.VisitStatus.ACTIVE;
            case Complete:
                return Icons.ButtonIcons.VisitStatus.COMPLETE;
            case Declined:
                return Icons.ButtonIcons.VisitStatus.DECLINED;
            case Late:
                return Icons.ButtonIcons.VisitStatus.LATE;
            case Missed:
                return Icons.ButtonIcons.VisitStatus.MISSED;
            case NonAdmit:
                return Icons.ButtonIcons.VisitStatus.NONADMIT;
            case Reassigned:
                return Icons.ButtonIcons.VisitStatus.OFFICEREASSIGN;
            case Pending:
                return Icons.ButtonIcons.VisitStatus.PENDING;
            case Rescheduled:
                return Icons.ButtonIcons.VisitStatus.RESCHEDULE;
            case Incomplete:
                return Icons.ButtonIcons.VisitStatus.INCOMPLETE;
            case Paused:
                return Icons.ButtonIcons.VisitStatus.PAUSED;
            default:
            	return -1;
        }
    }
   
    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        // Handles only the client menu command here; every other item goes to the superclass.
        switch(itemId)
        {
            case MenuCommands.MENU_CLIENTMENU:

                try
                {
                    _view.startView(ViewTypes.ClientMenu, new ClientMenuPresenter(_pcstate));
                }
                catch (HRecertDataException err1)
                {
                    _view.showMessageBox(err1.getMessage(), IconType.ERROR);
                }
                
                // Returns true even when the client menu presenter could not be created and an
                // error box was shown, so the item counts as handled either way.
                return true;
        }

        return super.onOptionsItemSelected(itemId);
    }
    
    /**
     * convenience method to get the parent application data source.
     */
    public BaseDataSource getDataSource()
    {
        // Builds a new data source around the shared database on each call rather than caching
        // one; the goal card uses this to create its own data source.
        return new PresenterDataSource(this._db, this.getApplication());
    }
    
    @Override
    public Integer getToolbarIcon()
    {
        return getToolbarIconInVisit();
    }
    
    /**
     * Returns null for no icon; the hazardous drugs icon appears only during a visit whose Visit
     * is valid and whose patient is flagged with hazardous drugs.
     */
    private Integer getToolbarIconInVisit()
    {
        // No toolbar icon when not in a visit
	    if (_pcstate == null || !_pcstate.isInVisit() )
	    {
		    return null;
	    }
	    else
	    {
	        if (_pcstate.Visit.isValid() && _pcstate.Patient.hasHazardousDrugs())
	            return Icons.ListIcons.ITEM_HAZARDOUS_DRUGS;
    
	    	return null;
	    }
    }
	
	/**
	 * Returns the patient specific toolbar icon when applicable, falling back to the visit settings otherwise.
	 */
    protected Integer getToolbarIconForPatient()
    {
	    // Follows the same split as setDefaultTitleForPatient: outside a visit with a valid
	    // patient only the patient flag is checked, otherwise the visit rules apply.
	    if (_pcstate == null || _pcstate.isInVisit() || ! _pcstate.Patient.isValid())
	    {
		    return getToolbarIconInVisit();
	    }
	    else
	    {
		    if(_pcstate.Patient.hasHazardousDrugs())
			    return Icons.ListIcons.ITEM_HAZARDOUS_DRUGS;
		    else
			    return null;
	    }
    }

    /**
     * Holds the card values read for one patient; the patient ID doubles as the validity flag and
     * the cache key.
     */
    private static class PatientCardInfo
    {
        private String _primaryCareType = null;
        private String _physicianName = null;
        private String _physicianPhone = null;
        private String _originalClientName = null;
        private String _serviceLine = null;
        private String _diagHTML = null;
        private String _address = null;
        private String _floor = null;
        private String _room = null;
        private String _facilityName = null;
        /**
         * -1 means nothing valid is loaded; any load failure or missing state sets it back to -1.
         */
        private int _patientID = -1;

        // Bereavement
        private HDateTime _bereavementDeathDate;
        /**
         * The bereavement values are assigned only when the visit format is bereavement, so a
         * non-bereavement load leaves whatever an earlier bereavement load stored.
         */
        private String _bereavementRiskLevel;
        private String _bereavementRelationship;

        public PatientCardInfo()
        {
            
        }

        /**
         * True only after a load has completed past the point where the patient ID is assigned and
         * no exception reset it.
         */
        public boolean isValid()
        {
            return this._patientID != -1;
        }

        public String getPrimaryCareType()
        {
            return this._primaryCareType;
        }

        public String getPhysicianName()
        {
            return this._physicianName;
        }

        public String getPhysicianPhone()
        {
            return this._physicianPhone;
        }

        public String getOriginalClientName() {
            return this._originalClientName;
        }

        public String getServiceLine()
        {
            return this._serviceLine;
        }

        public String getDiagnosisHtml()
        {
            return this._diagHTML;
        }
        
        public String getAddress()
        {
        	return this._address;
        }

        public String getFloor()
        {
            return this._floor;
        }

        public String getRoom()
        {
            return this._room;
        }

        public String getFacilityName() { return this._facilityName; }

        public HDateTime getBereavementDeathDate() {
            return this._bereavementDeathDate;
        }

        public String geteBereavementRiskLevel() {
            return this._bereavementRiskLevel;
        }

        public String getBereavementRelationship() {
            return this._bereavementRelationship;
        }

        /**
         * Requires a non-null state with both a valid patient and a valid visit; otherwise the
         * cache is invalidated and no query runs.
         */
        public void loadPatient(IDatabase db, PCState pcState)
        {
        	if (pcState == null || !pcState.Patient.isValid())
        	{
        		_patientID = -1;
        		return;
        	}
 
            // A valid patient without a valid visit is still treated as unloaded, because the care
            // type and visit format lookups below need visit data.
            if (!pcState.Visit.isValid())
            {
                this._patientID = -1;
                return;
            }

            // The cache is keyed only by patient ID, so a later call for the same patient returns
            // at once even if the episode or visit in the state has changed.
            if (this._patientID == pcState.Patient.getPatientID())
            {
                return; // already loaded
            }

            // Load everything for this patient
            try
            {
            	// Every query below runs inside one try, so a failure in any of them invalidates
            	// the whole cache rather than leaving a partial record marked valid.
            	this._serviceLine = new ServiceLinesQuery(db).getServiceLineDescription(pcState.Episode.getServiceLineID());
                
                // Primary Care Type:
                ClientCareTypes cct = new ClientCareTypesQuery(db).loadPrimaryCareType(pcState.Episode.getEpiID(), pcState.Visit.getVisitDate());
                // The primary care type is looked up for the episode as of the visit date; no
                // match leaves it null.
                this._primaryCareType = (cct == null ? null : cct.getdescription()); 
                
            	
                // Physician:
                final Physician pp = new PhysicianQuery(db).loadSinglePhysician(pcState.Episode.getPhysicianID());
                // A missing physician record is shown as "Unknown" with an empty phone rather than
                // as null.
                if (pp == null)
                {
                    this._physicianName = "Unknown";
                    this._physicianPhone = "";
                }
                else
                {
                    this._physicianName = pp.getFullNameReversedWithDegree();
                    this._physicianPhone = pp.getPhone();
                }
                
                this._diagHTML = getPrimaryDiagnosisHTML(db, pcState.Episode.getEpiID(), pcState.Episode.getICDVersion().ID);
                // The ID is set before the demographics lookup, but an exception there still
                // reaches the catch, which resets it to -1 so the next call tries again.
                this._patientID = pcState.Patient.getPatientID();

                final Demographics demo = new DemographicsQuery(db).loadByDemographicsEpiid(pcState.Episode.getEpiID());
                // Each present part is followed by its separator and missing parts are dropped, so
                // address A, city C, state S and zip Z give "A\nC\nS Z", and with no city "A\nS
                // Z".
                this._address =     (demo.getAddress() == null ? "" : demo.getAddress() + "\n") +
                                    (demo.getCity() == null ? "" : demo.getCity() + "\n") +
                                    (demo.getState() == null ? "" : demo.getState() + " ") +
                                    (demo.getZip() == null ? "" : demo.getZip());
                this._facilityName = demo.gethospitalname();
                this._floor = demo.getslfloor();
                this._room = demo.getslroom();

                // Bereavement values are copied only for the bereavement visit format, matching
                // the branch in populatePatientInformationCard that shows them.
                if (pcState.Visit.getVisitFormat().isHospiceBereavementVisitFormat()) {
                    this._originalClientName = demo.getoriginalclientname();
                    this._bereavementDeathDate = demo.getBereavementDeathDate();
                    this._bereavementRiskLevel = demo.geteBereavementRiskLevel();
                    this._bereavementRelationship = demo.getBereavementRelationship();
                }
           }
           catch (Exception e)
           {
                // Any exception, including a null demographics row, leaves the cache invalid so
                // populatePatientInformationCard skips the card; the error is logged.
                this._patientID = -1;
                Logger.error(PCState.PatientInfo.class.getSimpleName(), e);
           }
        }

        /**
         * Builds "<ICD code> <description>" for the episode's primary diagnosis under the given
         * ICD version, or returns an empty string when none is found.
         */
        private String getPrimaryDiagnosisHTML(IDatabase db, int EpiID, int curICDVersion)
        {
            String diagnosisCode = "";

            PatientDiagnosisJoinDiagnoses pdjd = new PatientDiagnosisJoinDiagnosesQuery(db).loadByPatientPrimaryDiagnosis(EpiID, curICDVersion);
            // The current patient diagnosis is preferred; the diagnosis history is consulted only
            // when no current primary diagnosis exists.
            if (pdjd == null)
            {
                DiagnosisHistoryJoinDiagnoses dhjd = new DiagnosisHistoryJoinDiagnosesQuery(db).loadByPrimaryEpiid(EpiID, curICDVersion);
                if (dhjd != null)
                {
                    diagnosisCode = dhjd.getICDCode() + " " + dhjd.getDescription();
                }
            }
            else
            {
                diagnosisCode = pdjd.getICDCode() + " " + pdjd.getDescription();
            }

            return diagnosisCode;
        }
    }

    /**
     * Not static because loading calls the enclosing presenter's getDataSource, so each instance
     * belongs to one presenter.
     */
    private class PatientGoalCardInfo
    {
        private String _patientGoal;

        public String getPatientGoal() {
            return _patientGoal;
        }

        public PatientGoalCardInfo() {  }

        /**
         * Builds a goal model from the patient, visit, service code, visit date and agent name and
         * keeps only its current goal text.
         */
        public void loadPatientGoalCardInfo(PCState pcstate) {
            PatientGoalAddEditModel model = new PatientGoalAddEditModel(new PatientGoalsDataSource(getDataSource()),
                    pcstate.Patient.getPatientID(),
                    pcstate.Visit.getCsvID(),
                    pcstate.Visit.getServiceCodeID(),
                    pcstate.Visit.getVisitDate(),
                    pcstate.Agent.getFullName());

            // An empty or null goal text is replaced by the patient_goal_no_goals resource string,
            // so the card never shows a blank goal after a load.
            _patientGoal = Utilities.isNullOrEmpty(model.getCurrentGoalText()) ? ResourceString.patient_goal_no_goals.toString() : model.getCurrentGoalText();
        }
    }

    /**
     * Animation IDs; the values 3001 to 3010 coincide numerically with some MenuIcons values, so
     * an int alone does not tell which group it came from.
     */
    public static class ANIM
    {
        public static final int NONE = 0;
        public static final int SLIDE_IN_FROM_TOP = 3001;
        public static final int SLIDE_IN_FROM_BOTTOM = 3002;
        public static final int SLIDE_OUT_TO_TOP = 3003;
        public static final int SLIDE_OUT_TO_BOTTOM = 3004;
        public static final int FADE_OUT = 3005;
        public static final int FADE_IN = 3006;
        public static final int EXPLODE = 3007;
        public static final int IMPLODE = 3008;
        public static final int FLIP_OUT = 3009;
        public static final int FLIP_IN = 3010;
    }

    /**
     * Icon IDs grouped in separate thousand ranges per kind of icon; the status mappers above
     * return values from the two VisitStatus groups.
     */
    public static class Icons
    {
        /**
         * Zero marks no icon and is distinct from the -1 the status mappers return for an unmapped
         * status.
         */
        public static final int NO_ICON = 0;

        public static class CompanyLogos
        {
            public static final int APP_3D = 1;
            public static final int APP_FLAT = 2;
            public static final int APP_FLAT_DARK = 3;
            public static final int APP_SQUARE = 4;
        }

        public static class ListIcons
        {
            public static final int VISIT_ALERT = 1060;

            public static final int LISTITEM_SELECTED = 1053;
            public static final int LISTITEM_SELECTED_DELETE = 1054;
            public static final int LISTITEM_NOTSELECTED = 1055;
            public static final int CHECK_CHECKED = 1020;
            public static final int CHECK_NOTCHECKED = 1021;
            public static final int CHECK_ANIMATED = 1022;

            public static final int ITEM_NEEDS_ATTENTION = 1070;
            public static final int ITEM_CARRYOVER = 1071;
            public static final int ITEM_NOCARRYOVER = 1072;
            public static final int ITEM_OK = 1073;
            public static final int ITEM_BULLET = 1074;

            public static final int ITEM_EXPANDED = 1050;
            public static final int ITEM_COLLAPSED = 1051;
            public static final int ITEM_ADD = 1052;

            public static final int ITEM_DIAGNOSES_TREAT = 1080;
            public static final int ITEM_DIAGNOSES_NOT_TREAT = 1081;
            public static final int ITEM_DIAGNOSES_RELATED = 1082;
            public static final int ITEM_DIAGNOSES_NOT_RELATED = 1083;
            public static final int ITEM_HAZARDOUS_DRUGS = 1084;
            
            /**
             * List status IDs run without gaps from 1000 to 1010, but not in the same order as the
             * switch cases above.
             */
            public static class VisitStatus
            {
                public static final int ACTIVE = 1000;
                public static final int COMPLETE = 1001;
                public static final int DECLINED = 1002;
                public static final int LATE = 1003;
                public static final int MISSED = 1004;
                public static final int INCOMPLETE = 1005;                
                public static final int OFFICEREASSIGN = 1006;
                public static final int PAUSED = 1007;
                public static final int PENDING = 1008;
                public static final int RESCHEDULE = 1009;
                public static final int NONADMIT = 1010;
            }
        }

        public static class ButtonIcons
        {
            public static final int ADD = 2100;
            public static final int DELETE = 2101;
            public static final int ENTER_VISIT = 2102;
            public static final int DATE_PICKER = 2103;
            public static final int TIME_PICKER = 2104;
            public static final int MEDIA_PLAY = 2105;
            public static final int MEDIA_RECORD = 2106;
            public static final int MEDIA_STOP = 2107;

            /**
             * Button status IDs skip 2005, so from INCOMPLETE onward they are 1001 above the
             * matching list ID instead of 1000, and cannot be derived from list IDs by one fixed
             * offset.
             */
            public static class VisitStatus
            {
                public static final int ACTIVE = 2000;
                public static final int COMPLETE = 2001;
                public static final int DECLINED = 2002;
                public static final int LATE = 2003;
                public static final int MISSED = 2004;
                public static final int INCOMPLETE = 2006;                
                public static final int OFFICEREASSIGN = 2007;
                public static final int PAUSED = 2008;
                public static final int PENDING = 2009;
                public static final int RESCHEDULE = 2010;
            	public static final int NONADMIT = 2011;
            }
        }

        public static class MenuIcons
        {
            /**
             * Menu icon IDs; CLIENTMENU here (3002) is a different number from the MENU_CLIENTMENU
             * command (1200).
             */
            public static final int SYNC = 3001;
            public static final int CLIENTMENU = 3002;
            public static final int AGENT = 3003;
            public static final int REFERENCE = 3004;
            public static final int MAINTENANCE = 3005;
            public static final int SORT_ASCENDING = 3006;
            public static final int SORT_DESCENDING = 3007;
            public static final int DEVELOPMENT = 3008;
        }

        public static class HTMLIcons
        {
            public static final int NAVIGATE_BACK = 4001;
            public static final int NAVIGATE_GOTO = 4002;
            public static final int SORT_ASCENDING = 4003;
            public static final int SORT_DESCENDING = 4004;
        }

        public static class DialogIcons
        {
            public static final int ERROR = 5001;
            public static final int WARNING = 5002;
            public static final int QUESTION = 5003;
            public static final int INFORMATION = 5004;
        }

        public static class Backgrounds
        {
            // Standard
            public static final int FAILURE_SECTION = 6001;
            public static final int SUCCESS_SECTION = 6002;
            public static final int WARNING_SECTION = 6003;

            public static final int POSSIBLE_CONFLICT_CRITICAL = 6004;

            // Tab view
            public static final int CUSTOM_TAB_BG_SELECTED = 6005;
            public static final int CUSTOM_TAB_BG_UNSELECTED = 6006;
            public static final int TRANSPARENT = 6007;

            // Button background
            public static final int BUTTON_RED = 6008;
            public static final int BUTTON_GREEN = 6009;
            public static final int BUTTON_DEFAULT = 6010;
        }
    }

    /***************************************************************************************************************************
     * DATA ELEMENT IDs
     */

    public static final int INFO_ADDRESS = 1500010;
    /**
     * Element IDs passed to the view's setText and setVisible; the values cover 1500000 to 1500032
     * with no two constants sharing a value.
     */
    public static final int INFO_CARD = 1500000;
    public static final int INFO_CARETYPE = 1500009;
    public static final int INFO_DOB = 1500003;
    public static final int INFO_FACILITY_CARD = 1500017;
    public static final int INFO_FACILITY_NAME = 1500016;
    public static final int INFO_FACILITY_NAME_ROW = 1500015;
    public static final int INFO_FLOOR = 1500012;
    public static final int INFO_FLOOR_ROW = 1500011;
    public static final int INFO_HEADING = 1500001;
    public static final int INFO_HEADING_TEXT = 1500002;
    public static final int INFO_MEDRECORD = 1500008;
    public static final int INFO_ORIGINAL_CLIENT_NAME = 1500018;
    public static final int INFO_ORIGINAL_CLIENT_NAME_LAYOUT = 1500019;
    public static final int INFO_PATIENTGOAL = 1500021;
    public static final int INFO_PATIENTGOAL_CARD = 1500020;
    public static final int INFO_PRIMARYPHYSICIAN = 1500005;
    public static final int INFO_PRIMARYPHYSICIAN_PHONE = 1500006;
    public static final int INFO_PRIMARY_DIAGNOSIS = 1500007;
    public static final int INFO_ROOM = 1500014;
    public static final int INFO_ROOM_ROW = 1500013;
    public static final int INFO_SERVICELINE = 1500004;

    public static final int INFO_BEREAVEMENT_DEATH_DATE = 1500023;
    public static final int INFO_BEREAVEMENT_DEATH_DATE_LAYOUT = 1500022;
    public static final int INFO_BEREAVEMENT_RELATIONSHIP = 1500025;
    public static final int INFO_BEREAVEMENT_RELATIONSHIP_LAYOUT = 1500024;
    public static final int INFO_BEREAVEMENT_RISK_LEVEL = 1500027;
    public static final int INFO_BEREAVEMENT_RISK_LEVEL_LAYOUT = 1500026;

    public static final int INFO_DOB_LAYOUT = 1500028;
    public static final int INFO_PRIMARY_PHYSICIAN_LAYOUT = 1500029;
    public static final int INFO_PRIMARY_PHYSICIAN_PHONE_LAYOUT = 1500030;
    public static final int INFO_DIAGNOSIS_LAYOUT = 1500031;
    public static final int INFO_CARE_TYPE_LAYOUT = 1500032;

    public static class MenuCommands
    {
        /**
         * The command ID that onOptionsItemSelected handles by opening the client menu view.
         */
        public static final int MENU_CLIENTMENU = 1200;
    }
}
