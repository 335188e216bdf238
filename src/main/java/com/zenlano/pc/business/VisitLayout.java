/*
 * Decides which visit items are offered for one visit and whether each one must be completed.
 * getVisitActions(PCState, VisitFormat) returns a newly built, hard-coded array of VisitComponent
 * entries for each visit format. getVisitActions(PCState, VisitGroup) takes that array, keeps the
 * entries that pass isItemAvailable, adjusts Required through setupRequiredComponent, and then
 * inserts PatientGoals and AgencyMedAdmin entries at computed positions. The availability checks
 * read settings, the episode and visit held on PCState, and the database through one lazily cached
 * IDatabase that every static method shares. getVisitUnExpectedEvents separately builds the
 * unexpected-event choices from the visit's service code.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.android.pc.datasource.PresenterDataSource;
import com.zenlano.android.pc.db.query.ElectronicFormsQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.android.pc.db.query.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentModel;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.FundingSource;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the cached _db field, the class keeps no state. Every layout array is rebuilt on each
 * call, so changing Required on a returned component affects only that array and the lists built
 * from it.
 */
public final class VisitLayout
{
    private static final boolean REQUIRED = true;
    private static final boolean NOT_REQUIRED = false;
    
    /**
     * getVisitActions(state, group) matches these groups against VisitComponent.Group by identity.
     * Passing null there means all three groups are kept, but the PatientGoals and AgencyMedAdmin
     * extras are then left out.
     */
    public static enum VisitGroup
    {
        VISIT("Visit"),
        PRN("PRN"),
        HISTORY("History");
    
        public final String groupName;

        private VisitGroup(String groupName)
        {
            this.groupName = groupName;
        }
    }
    
    /**
     * Group and VisitItem are fixed once built, but Required can change after construction.
     * isItemAvailable can clear it for Entitlement, setupProcedureRequired can set it for
     * Procedures, and setRequired or a direct write can change it too. The constructor is private,
     * so code outside VisitLayout gets instances only through getVisitAction or the
     * getVisitActions methods.
     */
    public static final class VisitComponent
    {
        public final VisitGroup Group;
        public final VisitItem VisitItem;
        /**
         * Starts from the flag written in the layout table or passed to getVisitAction. It is
         * public and non-final because the availability and setup passes in this class overwrite
         * it on the same object they return.
         */
        public boolean Required;

        /**
         * Private, but Java lets the enclosing VisitLayout call it, which is how every layout
         * table and getVisitAction create entries.
         */
        private VisitComponent(VisitGroup group, VisitItem item, boolean required)
        {
            Group = group;
            VisitItem = item;
            Required = required;
        }
        
        /**
         * Has the same effect as assigning Required directly. Both styles are used in this class,
         * so a search for changes to the flag has to cover both.
         */
        public void setRequired(boolean required)
        {
            Required = required;
        }
    }

    /**
     * IDs run from 0 to 5 in declaration order. None is the placeholder that
     * getVisitUnExpectedEvents puts at the head of a non-empty list, so a selection UI built from
     * that list starts with an empty choice.
     */
    public static enum VisitUnexpectedEventItem
    {
        None("<<none>>", 0),
        ResumptionOfCare("Resumption of Care",1),
        FollowUp("Follow Up",2),        
        TransferToInPatientFacility("Transfer to Inpatient Facility",3),
        DeathInHome("Death in Home",4),
        Subsequent("Subsequent",5);

        /**
         * A fixed integer per constant, independent of ordinal(). Reordering the constants
         * therefore does not change the IDs, but editing these numbers changes any value derived
         * from them.
         */
        public final int ID;
        public final String Description;

        /**
         * Takes the description first and the id second, the reverse of the field order. A new
         * constant must pass its text before its number, as the existing ones do.
         */
        private VisitUnexpectedEventItem(String description, int id)
        {
            ID = id;
            Description = description;
        }
        
        /**
         * Returns the same text as the public Description field, for callers that need a getter.
         */
        public String getDescription()
        {
            return Description;
        }
    }

    /**
     * Private so the class cannot be instantiated; every member is used statically.
     */
    private VisitLayout()
    {
    }

    /**
     * Filled on the first getDB() call and reused afterwards. isItemAvailable (for PRNAllotment),
     * setupProcedureRequired and isValidUnexpectedEvent read this field directly instead of
     * calling getDB(), so they depend on an earlier getDB() call having set it.
     */
    private static IDatabase _db;
    /**
     * Fetches the application database once and caches it in _db; later calls return the cached
     * reference without going back to BusinessApplication.
     */
    public static IDatabase getDB()
    {
        if (_db == null)
        {
            try
            {
                // An IOException here is rethrown unchecked, so callers of any layout or
                // availability method see a RuntimeException whose cause is the original
                // IOException.
                _db = BusinessApplication.getApplication().getDatabase();
            }
            catch (IOException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        return _db;
    }

    /**
     * Rebuilds the whole layout for the visit's format on every call. That includes the
     * accessIsRequiredToNewICC database check in getVisitActions(pcState, format). Callers that
     * test several items should build the array once and use the three-argument overload.
     */
    public static boolean hasItem(PCState state, VisitItem item)
    {
        VisitComponent[] components = getVisitActions(state);
        return hasItem(state, components, item);
    }

    /**
     * Only the first component whose VisitItem matches is checked, and its availability becomes
     * the answer. A later duplicate of the same item is never examined. An item that is absent
     * gives false without any availability check. Because isItemAvailable can clear Required on an
     * Entitlement entry, calling this with a caller-owned array can change that array.
     */
    public static boolean hasItem(PCState state, VisitComponent[] components, VisitItem item)
    {
        boolean found = false;

        for(VisitComponent component : components)
        {
            // VisitItem values are enum constants, so comparing by identity is exact and never
            // calls equals.
            if (component.VisitItem == item)
            {
                found = isItemAvailable(state, component);
                break;
            }
        }

        return found;
    }

    /**
     * Pure lookup with no availability check, returning the first entry with the item or null when
     * none matches. A list from getVisitActions(state, group) has already been filtered, so null
     * there can mean the item exists in the layout but was unavailable.
     */
    public static VisitComponent getItem(List<VisitComponent> list, VisitItem item)
    {
        for(VisitComponent component : list)
        {
            if (component.VisitItem == item)
                return component;
        }

        return null;
    }

    /**
     * Returns true for any VisitItem the switch does not name, so adding an entry to a layout
     * table makes it visible unless a case is added here. This is not a pure check: for
     * Entitlement it can also set the component's Required flag to false.
     */
    private static boolean isItemAvailable(final PCState state,
                                            final VisitComponent component)
    {
        boolean found = true;

        // Java throws NullPointerException when switching on a null enum, so every component
        // passed in must carry a non-null VisitItem.
        switch (component.VisitItem)
        {
            // Shown only while the CAREPLAN_ENABLED setting is true. Several anchor rules in
            // getAgencyAdministeredMedsInsertIndex therefore depend on this setting.
            case CarePlan:
                found = Settings.CAREPLAN_ENABLED.getValueAsBoolean();
                break;
            // These three items are hidden when the episode uses the person care plan, while
            // PatientCenteredCarePlan below is shown only in that case. A layout that lists both
            // kinds therefore shows exactly one side for a given episode.
            case Pathways:
            case PlanOfCareReview:
            case InterventionsAndGoals:
                found = !state.Episode.isPersonCarePlanEnabled();
                break;
            // Availability comes from IntegumentaryCommandCenterNewPresenter, while the Required
            // flag in the tables comes from accessIsRequiredToNewICC, computed once per
            // getVisitActions(pcState, format) call.
            case IntegumentaryCommandCenter:
                found = IntegumentaryCommandCenterNewPresenter.accessIsAvailableToNewICC(getDB(), state);
                break;
            // Wounds is dropped when the new ICC is enabled for the episode. It is decided by a
            // different presenter check than the IntegumentaryCommandCenter case above.
            case Wounds:
                found = !IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(getDB(), state);
                break;
             // Comes straight from the visit record, with no setting or database lookup.
             case HospiceInpatientEncounters:
                 found = state.Visit.getEnableHospiceInpatientEncounters();
                 break;
            // Entitlement stays shown unless the DISABLEENTITLEMENTFORMONSOCRECERT setting is on,
            // and only while it is shown is the funding source queried.
            case Entitlement:
                found = !Settings.DISABLEENTITLEMENTFORMONSOCRECERT.getValueAsBoolean();
                if (found)
                {
                    // Entitlement stays available, but is only required for a primary Medicare funding source
                    List<FundingSource> fs = new FundingSourceQuery(getDB()).loadPrimaryFundingSource(state.Episode.getEpiID());
                    // Only the first element of the loaded list is looked at. For example, an
                    // episode with no primary funding source rows (size 0), or one whose first
                    // primary source has a type other than WorkflowType.MEDICARE.ID, keeps
                    // Entitlement visible but makes it optional.
                    if (fs.size() == 0 || fs.get(0).gettype().intValue() != WorkflowType.MEDICARE.ID)
                    {
                        // Writes to the component passed in, so the change survives into the list
                        // that getVisitActions(state, group) returns. Every layout table here
                        // starts Entitlement as required, so this is the path in this class that
                        // relaxes it.
                        component.Required = false;
                    }
                }
                break;
           // Shown when either the payroll mileage setting or the drive-time setting is on, and
           // hidden only when both are off.
           case Mileage:
               found = Settings.PAYROLLCOLLECTMILEAGE.getValueAsBoolean() 
                        || Settings.COLLECTDRIVETIMES.getValueAsBoolean();
               break;
            // Both MVVM vital-sign items depend on one setting. The older VitalSigns item has no
            // case here and is therefore always kept, so layouts listing VitalSigns together with
            // VitalSignsNew show both while the setting is on.
            case VitalSignsEditNew:
            case VitalSignsNew:
               found = Settings.ENABLE_MVVM_VITAL_SIGNS.getValueAsBoolean();
               break;
            // Builds a PRNAllotmentDataSource for this episode and visit from the cached _db and
            // the application, with null as its last argument, and lets PRNAllotmentModel decide
            // whether the feature applies. _db has already been set when this runs through
            // getVisitActions, because getVisitActions(pcState, format) calls getDB() first.
            case PRNAllotment:
                PRNAllotmentDataSource dataSource = new PRNAllotmentDataSource(new PresenterDataSource(_db, BusinessApplication.getApplication()),state.Episode.getEpiID(), state.Visit.getCsvID(), null);
                found = new PRNAllotmentModel(state, dataSource).isPRNAllotmentFeatureEnabled();                   
                break;
            // Delegates to signatureFormsAreEnabled, which checks settings, the service code, form
            // existence and visit status in that order.
            case SignatureForms:
                found = signatureFormsAreEnabled(getDB(), state);
                break;
            // Kept only when TherapyAssessPlanHelper reports therapy assessment forms for this
            // visit, even in therapy layouts that list the item as required.
            case TherapyAssessPlan:
                found = TherapyAssessPlanHelper.therapyAssessPlanFormsExistForThisVisit(getDB(), state);
               break;
            // The mirror of the Pathways, PlanOfCareReview and InterventionsAndGoals case above:
            // shown only when the episode uses the person care plan.
            case PatientCenteredCarePlan:
               found = state.Episode.isPersonCarePlanEnabled();
               break;
            // A new ClaimCodesHelper is built per check, and the entry is kept only if it reports
            // possible claim codes. A layout's required ClaimCodes entry can therefore vanish.
            case ClaimCodes:
               found = new ClaimCodesHelper(getDB(), state).hasPossibleClaimCodes();
               break;
            // Delegates to CLIALabsHelper with the visit state and database. Every layout lists
            // CLIALabs as optional, so this decides only whether it appears.
            case CLIALabs:
                found = CLIALabsHelper.cliaLabsAreAvailable(state, getDB());
                 break;
            // Reads the service code's hospice-death-form flag. The entry can therefore appear
            // only for service codes carrying that flag, whatever the layout.
            case DeathAtHomeInfo:
                 found = hospiceDeathFormIsAvailable(getDB(), state);
                break;
        }

        // Items that matched no case keep the initial true, so they are always shown.
        return found;
    }

    /**
     * Checks whether electronic signature forms are available for this visit.
     * @param database
     * @param state
     * @return
     */
    private static boolean signatureFormsAreEnabled(IDatabase database, PCState state)
    {
        // Starts false, so an episode whose service line type ID matches none of HomeHealth,
        // Hospice or PrivateDuty gets no signature forms, whatever the settings.
        boolean enabled = false;
        
        if(ServiceLineType.HomeHealth.equals(state.Episode.getServiceLineTypeID()))
            enabled = Settings.ENABLEELECTRONICSIGNATUREFORMSFORHOMEHEALTH.getValueAsBoolean();
        else if(ServiceLineType.Hospice.equals(state.Episode.getServiceLineTypeID()))
            enabled = Settings.ENABLEELECTRONICSIGNATUREFORMSFORHOSPICE.getValueAsBoolean();
        else if(ServiceLineType.PrivateDuty.equals(state.Episode.getServiceLineTypeID()))
            enabled = Settings.ENABLEELECTRONICSIGNATUREFORMSFORPRIVATEDUTY.getValueAsBoolean();
        
        if(!enabled) //kick out fast if the basic settings are already not enabled
            return false;

        // The visit's service code must also be flagged as having electronic forms. The
        // ServiceCodes row is loaded by the visit's service code ID, and its flag is converted
        // through Utilities.toBoolean.
        enabled = Utilities.toBoolean(new ServiceCodesQuery(database).loadByServiceCodeID(state.Visit.getServiceCodeID()).getHasElectronicForms());
        if (!enabled)
            return false;
        else
            enabled = new ElectronicFormsQuery(database).formsExistFor(state.Episode.getServiceLineTypeID(), state.Episode.getBranchCode());
        // Stops when no electronic forms exist for the episode's service line type and branch
        // code, before the visit status is consulted.
        if(!enabled)
            return false;
        
        // Used in the status rule that follows. When
        // DISABLE_ELECTRONIC_SIGNATURE_FORMS_FOR_INCOMPLETE_AND_LATE_VISITS is off, the method
        // returns true for any status. When it is on, Incomplete or Late returns false, Paused
        // returns false only if the visit date is before currentTime, and any other status returns
        // true. For example, a Paused visit dated before currentTime is blocked while that setting
        // is on.
        HDateTime currentTime = new HDateTime().setTimePartZero();

        
        //depending on the option, the Incomplete and late visits may have the electronic signature forms disabled
        return ((state.Visit.getVisitStatus().Code != VisitStatus.Incomplete.Code) && (state.Visit.getVisitStatus().Code != VisitStatus.Late.Code)
                && ((state.Visit.getVisitStatus().Code != VisitStatus.Paused.Code) || !state.Visit.getVisitDate().before(currentTime)))
                || !Settings.DISABLE_ELECTRONIC_SIGNATURE_FORMS_FOR_INCOMPLETE_AND_LATE_VISITS.getValueAsBoolean();
          
    }

    /**
     * Loads the visit's service code and converts its hospice-death-form flag with
     * Utilities.toBoolean. It makes one query per call and caches nothing.
     */
    private static boolean hospiceDeathFormIsAvailable(IDatabase database, PCState state)
    {
        return Utilities.toBoolean(new ServiceCodesQuery(database).loadByServiceCodeID(state.Visit.getServiceCodeID()).getHasHospiceDeathForm());
    }

    /**
     * Builds the visit's full layout, then keeps entries in table order that match the group (null
     * keeps all) and pass isItemAvailable. After that it sets Required on them and finally inserts
     * the VISIT-only extras. The order matters: availability can clear Entitlement's Required flag
     * before setupRequiredComponent runs, and the insert positions are computed on the already
     * filtered list.
     */
    public static ArrayList<VisitComponent> getVisitActions(PCState state, VisitGroup group)
    {
        final VisitComponent[] components = getVisitActions(state);
        final ArrayList<VisitComponent> actions = new ArrayList<VisitComponent>();
        for (int i = 0; i < components.length; i++ )
        {
            final VisitComponent component = components[i];
            // The group test runs first and short-circuits, so availability checks, and their
            // database queries, run only for entries in the requested group.
            if ((group == null || component.Group == group) && isItemAvailable(state, component))
            {
                // Runs only for kept entries, which avoids querying procedure codes for a
                // Procedures entry that was filtered out.
                setupRequiredComponent(state, component);
                actions.add(component);
            }
        }

        // Both extras are added only when group is exactly VISIT. A null group, which otherwise
        // returns every group, never receives them.
        addPatientGoalsVisitAction(state, group, actions);
        // Runs after PatientGoals has been inserted, so its anchor search sees the shifted
        // positions. For example, if Supplies was at index 11 and PatientGoals went in at 5,
        // Supplies is found at 12 and AgencyMedAdmin goes to 13.
        addAgencyAdministeredMedsVisitAction(state, group, actions);
        return actions;
    }

    /**
     * Adds a PatientGoals entry when the visit allows patient goal comments. Because it is created
     * through getVisitAction after the filter loop, it skips both isItemAvailable and
     * setupRequiredComponent.
     */
    private static void addPatientGoalsVisitAction(PCState state, final VisitGroup group,
            final ArrayList<VisitComponent> actions)
    {
        // The group check repeats the caller's rule, so this method adds nothing for PRN, HISTORY
        // or null.
        if (group == VisitGroup.VISIT && state.Visit.getAllowPatientGoalComments())
        {
            // Computed on the filtered list, so anchors removed by availability checks, such as
            // Pathways under the person care plan, cannot be used.
            final int pos = getPatientAndGoalsInsertIndex(actions);

            // Required when the visit demands patient goal comments or allows goal editing.
            // Allowing comments alone gives an optional entry.
            actions.add(pos, VisitLayout.getVisitAction(VisitGroup.VISIT,
                    VisitItem.PatientGoals,
                    state.Visit.getRequirePatientGoalComments()
                   || state.Visit.getAllowGoalEdit()));
        }
    }

    /**
     * Adds an AgencyMedAdmin entry when the visit has agency medication administration. The entry
     * is created with Required false, and since it is added after the loop,
     * setupRequiredComponent's AgencyMedAdmin branch does not reach it.
     */
    private static void addAgencyAdministeredMedsVisitAction(PCState state, final VisitGroup group,
            final ArrayList<VisitComponent> actions)
    {
        // Like the PatientGoals addition, this is only for an exact VISIT group request.
        if (group == VisitGroup.VISIT && state.Visit.getAgencyMedAdmin())
        {
            
            // The anchors are looked up on the list that may already contain PatientGoals.
            final int pos = getAgencyAdministeredMedsInsertIndex(actions);

            // The flag passed here is the final Required value for this entry within this class.
            actions.add(pos, VisitLayout.getVisitAction(VisitGroup.VISIT,
                    VisitItem.AgencyMedAdmin,
                    false));
        }
    }

    /**
     * Scans in list order and returns on the first anchor met: before Pathways, or after
     * InterventionsAndGoals or Assessment. For example, the filtered SOC list with every entry
     * available starts SignatureForms, Mileage, Demographics, Entitlement, Assessment, so index 5
     * is returned. With no anchor present, as in the aide layouts, the entry is appended.
     */
    private static int getPatientAndGoalsInsertIndex(final ArrayList<VisitComponent> actions)
    {
        for(int i = 0; i < actions.size(); i++)
        {
            if (actions.get(i).VisitItem == VisitItem.Pathways)
                return i;

            if (actions.get(i).VisitItem == VisitItem.InterventionsAndGoals)
                return i + 1;

            if (actions.get(i).VisitItem == VisitItem.Assessment)
                return i + 1;
        }

        return actions.size();
    }

    /**
     * Returns the slot after Supplies or the slot of CarePlan, whichever appears first, and
     * otherwise the end of the list. In a layout without Supplies, AgencyMedAdmin therefore lands
     * just before CarePlan when CAREPLAN_ENABLED keeps it, and at the end when it does not.
     */
    private static int getAgencyAdministeredMedsInsertIndex(final ArrayList<VisitComponent> actions)
    {
        for(int i = 0; i < actions.size(); i++)
        {
            if (actions.get(i).VisitItem == VisitItem.Supplies)
                return i + 1;

            if (actions.get(i).VisitItem == VisitItem.CarePlan)
                return i;
        }

        return actions.size();
    }

    /**
     * Only VISIT-group entries are touched, and only two items have rules. Every other component
     * keeps the Required flag from its table or from isItemAvailable.
     */
    private static void setupRequiredComponent(PCState state, VisitComponent component)
    {
       final VisitGroup visitGroup = VisitGroup.VISIT;
       
       // Group holds enum constants, so equals here behaves the same as an identity check.
       if(component.Group.equals(visitGroup))
       {
           // Procedures starts optional in every layout that lists it, so this branch is what can
           // make it required.
           if(component.VisitItem.equals(VisitItem.Procedures))
           {
               setupProcedureRequired(state, component);
           }
           else if (component.VisitItem.equals(VisitItem.AgencyMedAdmin))
           {
               // Forces Required to true regardless of the table value for a VISIT-group
               // AgencyMedAdmin entry that reaches this loop.
               component.setRequired(true);
           }
       }
    }

    /**
     * Sets Required to true when the episode has at least one procedure-type ICD code for its ICD
     * version. It never sets it back to false, so an empty or null result leaves the table value.
     * It reads _db directly, which getVisitActions(pcState, format) has already set.
     */
    private static void setupProcedureRequired(PCState state, VisitComponent component)
    {
        // Utilities.isNullOrEmpty covers both a null and an empty result from the query, so
        // neither one makes Procedures required.
        if (!Utilities.isNullOrEmpty(new PatientDiagnosisQuery(_db).loadClientICDCodesByEpiid(state.Episode.getEpiID(), state.Episode.getICDVersion(), ICDTypes.PROCEDURE)))
        {
            component.Required = true;
        }
    }
    
    /**
     * A target service code counts only if it is set, differs from the visit's own service code,
     * and joins to a discipline and service-line row for the episode's service line. It reads _db
     * directly, which getVisitUnExpectedEvents sets through getDB() before calling it.
     */
    private static boolean isValidUnexpectedEvent(PCState state, Integer serviceCodeID)
    {
        // The checks run in order and short-circuit, so the database query is skipped for null
        // targets and for codes equal to the current one. For example, with the visit on code 12,
        // a target of 12 is rejected without a query, while a target of 30 is queried.
        return serviceCodeID != null && !serviceCodeID.equals(state.Visit.getServiceCodeID()) &&
               new ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery(_db)
                   .findByServiceCodeIDAndServiceLineID(serviceCodeID, state.Episode.getServiceLineID()) != null;
    }
    
    /**
     * Returns the unexpected-event choices for the visit's service code, in a fixed order with
     * None first, or an empty list when no target code qualifies. The visit format is not
     * consulted, so formats sharing a service code get the same choices.
     */
    public static ArrayList<VisitUnexpectedEventItem> getVisitUnExpectedEvents(PCState state)
    {
        // Calls getDB() here, which also sets the _db field that isValidUnexpectedEvent reads.
        ServiceCodesQuery scQuery = new ServiceCodesQuery(getDB());
        ArrayList<VisitUnexpectedEventItem> events = new ArrayList<VisitUnexpectedEventItem>(8);
        
        // The visit's own service code row supplies the five target codes checked below.
        ServiceCodes sc = scQuery.loadByServiceCodeID(state.Visit.getServiceCodeID());
        // An unknown service code stops the whole lookup instead of yielding an empty list.
        if (sc == null)
        {
            // The message carries the missing service code ID so the failing visit can be
            // identified.
            throw new RuntimeException("Unknown service code: " + state.Visit.getServiceCodeID());
        }
        
        // Each target field maps to exactly one event and the events are added in enum order. For
        // example, with the visit on code 12, PHESCID 30 valid, SCICSCID null, TransferSCID 12 and
        // DCSCID 31 valid, the result builds as ResumptionOfCare then Subsequent.
        if (isValidUnexpectedEvent(state, sc.getPHESCID()))
        {
            events.add(VisitUnexpectedEventItem.ResumptionOfCare);
        }

        // The SCICSCID target controls the FollowUp choice.
        if (isValidUnexpectedEvent(state, sc.getSCICSCID()))
        {
            events.add(VisitUnexpectedEventItem.FollowUp);
        }

        // A transfer target equal to the visit's own code is rejected by isValidUnexpectedEvent,
        // so a visit never offers a transfer to its own service code.
        if (isValidUnexpectedEvent(state, sc.getTransferSCID()))
        {
            events.add(VisitUnexpectedEventItem.TransferToInPatientFacility);
        }

        // The DeathSCID target controls the DeathInHome choice.
        if (isValidUnexpectedEvent(state, sc.getDeathSCID()))
        {
            events.add(VisitUnexpectedEventItem.DeathInHome);
        }

        // The DCSCID target controls the Subsequent choice, even though its field name differs
        // from the event's name.
        if (isValidUnexpectedEvent(state, sc.getDCSCID()))
        {
            events.add(VisitUnexpectedEventItem.Subsequent);
        }
        
        // None is added only when at least one real event qualified, so the empty list means there
        // are no choices. Continuing the earlier example, the list becomes None, ResumptionOfCare,
        // Subsequent.
        if (!events.isEmpty())
        {
            // Inserted at index 0 so that the placeholder comes before the real events.
            events.add(0, VisitUnexpectedEventItem.None);
        }
        
        // The list holds at most six entries, the five events plus None, within the initial
        // capacity of 8.
        return events;

    }

    /**
     * Returns a new array per call for the given format, in display order, with the VISIT entries
     * first, then PRN, then HISTORY, except where a table interleaves them. Switching on a null
     * format throws NullPointerException, and a format with no case reaches the default below.
     */
    public static VisitComponent[] getVisitActions(PCState pcState, VisitFormat format)
    {
        // Computed once before the switch and reused for every IntegumentaryCommandCenter entry,
        // so its database check runs even for formats whose table has no such entry.
        final boolean accessIsRequiredToNewICC = IntegumentaryCommandCenterNewPresenter.accessIsRequiredToNewICC(getDB(), pcState);
        
        // Several formats below produce identical tables, so a change made to one of them does not
        // carry over to its twins.
        switch (format) 
        {
            // Six VISIT and three HISTORY entries and no PRN entries, so a PRN request for this
            // format yields an empty list. Mileage, CarePlanTasks and ClaimCodes start required.
            // The table matches HOMEHEALTH_INITIATION_AIDE entry for entry.
            case AIDE:
                // There is no Pathways, InterventionsAndGoals, Assessment, Supplies or CarePlan
                // entry, so PatientGoals and AgencyMedAdmin, when enabled, are both appended at
                // the end of the filtered VISIT list.
                return new VisitComponent[] 
                        {
                            new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                            new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                            new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlanTasks, true),
                            new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                            new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                            new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                            new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false), 
                            new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                            new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                        };
                
            // Five VISIT entries and nothing in PRN or HISTORY. Mileage is optional here, unlike
            // in most layouts that list it, and only Assessment and ClaimCodes start required.
            case COMPLIMENTARY_EVAL:
                // Assessment is the only anchor getPatientAndGoalsInsertIndex can find, so
                // PatientGoals goes right after it. With no Supplies or CarePlan, AgencyMedAdmin
                // goes to the end.
                return new VisitComponent[]
                {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                };
                
            // The same entries and flags as HOSPICE_DEATH_AT_HOME except that Demographics is
            // required here. PRN has five entries, with no Allergies, Vaccinations or Wounds.
            case DEATH_AT_HOME:
                // VitalSigns is optional, and because it has no availability case it is always
                // kept. PatientGoals follows Assessment and AgencyMedAdmin goes to the end.
                return new VisitComponent[]
               {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),                              
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),  
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),  
                        
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };

            // One of three layouts, with THERAPY_SOC and HOSPICE_SOC, that start SignatureForms as
            // required, though signatureFormsAreEnabled can still remove it. The Vaccinations flag
            // is the inverse of DISABLEREQUIREDVACCINATIONHISTORYHH and is read on each call.
            case SOC:
                // With every entry available, Assessment is at index 4, so PatientGoals goes to
                // index 5 and Supplies moves from 11 to 12, which puts AgencyMedAdmin at 13. Under
                // the person care plan, Pathways and InterventionsAndGoals drop out; Assessment
                // remains first among the three PatientGoals anchors, so the position does not
                // change.
                return new VisitComponent[]
                {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, true),        // Signature Forms
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),               // Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),          // Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),           // Entitlement
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),            // Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),             // Diagnoses
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),           // Procedures (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),              // Pathways
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),            // Vital Signs
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true), // Int / Goals
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),                  // Meds
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),              // Supplies
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),         // Plan of Care Dev
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),   // Calendar Dev
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),         // PRN Allotment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, true),          // Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),         // Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),             // Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),            // Claim Codes
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),             // CLIA Labs (optional)

                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),               // Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, !Settings.DISABLEREQUIREDVACCINATIONHISTORYHH.getValueAsBoolean()),// Vaccinations
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),      // Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),              // Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),       // Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),              // Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                 // Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),

                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),       // Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false), // Med Classifications
                };
                
            // Lists Meds and Supplies without Diagnoses, Pathways, Entitlement or PlanOfCareDev.
            // Allergies starts required while Vaccinations is fixed as optional, not tied to the
            // vaccination setting used by SOC.
            case INITIAL_ASSESSMENT_NO485:
                // With every entry available, the list reads SignatureForms, Mileage,
                // Demographics, VitalSigns, Assessment, so PatientGoals is inserted at 5.
                // AgencyMedAdmin follows Supplies, which here comes before CarePlan.
                return new VisitComponent[]
                {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),    
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),   
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),  
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),	
                        
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),				
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),                            	
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),			
                };

            // Lists both VitalSigns and VitalSignsNew as required. The first is always kept and
            // the second only under ENABLE_MVVM_VITAL_SIGNS, so with that setting on both are
            // shown. Order starts required.
            case ROC_OR_FOLLOWUP:
                // Pathways comes before Assessment here. With every entry available, the scan
                // meets Pathways at index 5 and inserts PatientGoals before it. Under the person
                // care plan, Pathways is removed and PatientGoals falls back to just after
                // Assessment. With no Supplies, AgencyMedAdmin anchors on CarePlan or goes to the
                // end.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false), // Signature Forms                           
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),         // Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),         // Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),            // Diagnoses
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),          // Procedures (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),             // Pathways
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),           // Vital Signs
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSignsNew, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),                // Order
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),        // Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),        // Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),            // Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),  	        // Claim Codes
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),            // CLIA Labs (optional)
                
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),          // Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),     // Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),             // Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),      // Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),             // Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                // Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),               // NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications
                    };

            // There is no Pathways, InterventionsAndGoals, Diagnoses, Supplies or CarePlan entry.
            // Order and VitalSigns are optional, Allergies is optional, and Demographics is
            // required.
            case WAIVER_ASSESSMENT_NO485:
                // PatientGoals goes right after Assessment, and with no Supplies or CarePlan
                // anchor, AgencyMedAdmin is appended at the end.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false), // Signature Forms
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),         // Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),         // Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),               // Order
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),            // CLIA Labs (optional)

                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),     // Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),             // Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),      // Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),             // Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                // Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),

                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications
                };

            // Demographics is optional while Diagnoses and Order start required. Procedures can
            // become required through setupProcedureRequired. There is no Pathways or
            // InterventionsAndGoals entry.
            case WAIVER_ROC:
            	// PatientGoals anchors on Assessment. AgencyMedAdmin goes just before CarePlan
            	// while CAREPLAN_ENABLED keeps CarePlan, and otherwise to the end.
            	return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false), // Signature Forms                           
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),         // Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),         // Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),            // Diagnoses
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),          // Procedures (optional)
                        
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),               // Order
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),        // Supply Orders
                        
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),        // Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),            // Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),       
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),            // CLIA Labs (optional)
                    
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),     // Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),             // Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),      // Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),             // Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                // Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),               // NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications
                };

            // Differs from SOC in that SignatureForms and SupplyOrders start optional,
            // Vaccinations is fixed as optional, and PRN adds DischargeOrder. Entitlement starts
            // required but can be made optional by the funding source check.
            case STARTUP_RECERT:
                // With every entry available, PatientGoals goes after Assessment at index 4, and
                // AgencyMedAdmin goes after Supplies because Supplies comes before CarePlan.
                return new VisitComponent[]
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),              // Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),                      // Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),                 // Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),                  // Entitlement
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),                   // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),                    // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),                  // Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),                     // Pathways
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),                   // Vitals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),        // Interventions & Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),                         // Meds
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),                     // Supplies
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),                // Plan of Care Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),// Integumentary Command center
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),          // Calendar Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),                // PRN Allotment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),                // Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),                // Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),                    // Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),                   // Claim Codes
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),                    // CLIA Labs (optional)

                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),                      // Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),                  // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),             // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),                     // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),              // Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),                     // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                        // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),                // Discharge Orders
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),

                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),              // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),        // Med Classifications
                };

            // Compared with STARTUP_RECERT, this adds an optional Order entry and an NDP history
            // entry, and moves SuppliesUsed before Meds. The other flags match it, including
            // required Allergies and an optional DischargeOrder.
            case RECERT_BILLABLE: // Billable
                // Supplies still comes before CarePlan after the move, so AgencyMedAdmin anchors
                // after Supplies. PatientGoals anchors after Assessment.
                return new VisitComponent[]
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),              // Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),                      // Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),                 // Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),                  // Entitlement                            
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),                   // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),                    // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),                  // Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),                     // Pathways
                                
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),                   // Vitals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),        // Interventions & Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),                       // Order
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),// Integumentary Command center
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),                // Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),                         // Meds
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),                     // Supplies
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),                // Plan of Care Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),          // Calendar Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),                // PRN Allotment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),                // Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),                    // Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),                   // Claim Codes
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),                    // CLIA Labs (optional)
                            
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),              // Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),                  // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),             // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),                     // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),              // Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),                     // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                        // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),    // Discharge Orders
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),                       // NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),              // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),        // Med Classifications
                };

            // Unlike RECERT_BILLABLE, this has no InterventionsAndGoals, Order or NDP entry.
            // Otherwise the VISIT items follow STARTUP_RECERT's order without
            // InterventionsAndGoals.
            case RECERT_NONBILLABLE: // Not Billable
                // With no InterventionsAndGoals entry, PatientGoals still lands after Assessment
                // because Assessment precedes Pathways. Under the person care plan Pathways is
                // removed and the result is the same.
                return new VisitComponent[]
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),              // Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),                      // Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),                 // Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),                  // Entitlement
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),                   // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),                    // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),                  // Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),                     // Pathways
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),                   // Vitals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),                         // Meds
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),                     // Supplies
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),                // Plan of Care Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),// Integumentary Command center
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),          // Calendar Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),                // PRN Allotment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),                // Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),                // Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),                    // Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),                   // Claim Codes
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),                    // CLIA Labs (optional)

                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),                      // Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),                  // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),             // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),                     // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),              // Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),                     // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                        // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),                // Discharge Orders
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),

                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),              // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),        // Med Classifications
                };

            // The only layout here that lists RocOrder instead of Order, and it starts required.
            // Entitlement, Diagnoses, Meds, Supplies and PlanOfCareDev are required as in the
            // other recertification tables.
            case ROC_RECERT: // Resumption of Care, Recertification
                // PRN adds DischargeOrder, and HISTORY includes NDP. AgencyMedAdmin anchors after
                // Supplies, which precedes CarePlan.
                return new VisitComponent[]
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),              // Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),                      // Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),                 // Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),                  // Entitlement                            
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),                   // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),                    // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),                  // Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),                     // Pathways
                                
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),                   // Vitals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),        // Interventions & Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.RocOrder, true),                     // ROC Order
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),// Integumentary Command center
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),                         // Meds
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),                     // Supplies
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),                // Plan of Care Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),          // Calendar Dev
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),                // PRN Allotment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),                // Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),                // Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),                    // Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),                   // Claim Codes
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),                    // CLIA Labs (optional)
                            
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),              // Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),                  // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),             // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),                     // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),              // Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),                     // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                        // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder,false),    // Discharge Orders
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),                       // NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),              // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),        // Med Classification
                };

            // Falls through to SUBSEQUENT, so both formats receive identical arrays here.
            // getVisitUnExpectedEvents does not read the format either.
            case SUBSEQUENT_WO_UNEXPECTED_EVENTS:
            // Shared table for both subsequent formats above.
            case SUBSEQUENT:
                // There is no Supplies entry, so AgencyMedAdmin anchors before CarePlan when
                // CAREPLAN_ENABLED keeps it and goes to the end otherwise. PatientGoals follows
                // Assessment, which precedes InterventionsAndGoals.
                return new VisitComponent[]{
                        // Visits
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms                           
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),			// Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vital Signs
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),	// Int / Goals
                        // Order
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),		// "Order" Component
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                    
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),       // NDP      
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),		// Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),                   // Med Classification
                    };


            // Like SUBSEQUENT but without CarePlan, and with only WoundHistory and
            // MedClassifications in HISTORY. InterventionsAndGoals is required and Order is
            // optional.
            case DISCHARGE_WITH_VISIT:
                // With neither Supplies nor CarePlan present, AgencyMedAdmin is always appended at
                // the end of the VISIT list here.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),		// Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vitals                            
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                                    
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),	// Int / Goals
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),		// Order
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                            
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),		// Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                    };


            // Identical, entry for entry, to TIF_WO_ORDER. There is no Mileage entry, and PRN
            // lacks Allergies and Wounds.
            case DISCHARGE_WO_VISIT:
                // With only Assessment as an anchor, PatientGoals goes right after it, and
                // AgencyMedAdmin is appended.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms    
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                            
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),		// Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                    };
            // SUBSEQUENT without InterventionsAndGoals, with every other entry and flag the same.
            // PatientGoals still goes after Assessment, the same slot it takes in SUBSEQUENT.
            case SUBSEQUENT_WO_INT_GOALS:
                // Without Supplies, AgencyMedAdmin depends on CarePlan: it goes just before
                // CarePlan when CAREPLAN_ENABLED keeps CarePlan, and at the end otherwise.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms 
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vitals
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),		// "Order" Component
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used                     
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                    
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false), // Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),		// NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),		// Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                    };

            // Order is required and VitalSigns optional. There is no IntegumentaryCommandCenter
            // entry, so accessIsRequiredToNewICC is unused for this format, and PRN has six
            // entries without Allergies or Wounds.
            case TIF_WITH_ORDER:
                // VISIT and PRN entries follow each other with no separator. Filtering by group
                // separates them, and PatientGoals goes after Assessment.
                return new VisitComponent[] 
                {
                        // Visits
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),			// Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),		// Vitals Signs
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),			// Assessment                           
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),			// Order
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),		// Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                    };
                
            // TIF_WITH_ORDER without Mileage, VitalSigns or Order. It matches DISCHARGE_WO_VISIT
            // exactly.
            case TIF_WO_ORDER:
                // Assessment is the only PatientGoals anchor. AgencyMedAdmin, if enabled, goes to
                // the end.
                return new VisitComponent[] 
                {
                     // Visits     
                     new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms
                     new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics
                     new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),			// Assessment                           
                     new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                     new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                     new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                     new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                     new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                     new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                     new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                     new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                             
                     // History
                     new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),		// Wound History
                     new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                };                
            // No Mileage, Demographics or HISTORY entries, so a HISTORY request for this format
            // returns an empty list. The ICC entry uses the precomputed required flag.
            case MEDICAL_TREATMENT:
            	// PatientGoals goes after Assessment, and with no Supplies or CarePlan,
            	// AgencyMedAdmin is appended after CLIALabs or whatever entry ends the VISIT list.
            	return new VisitComponent[]
            	{
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors                                
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
            	};
            
            // Order, Pathways, Diagnoses and InterventionsAndGoals start required. Procedures
            // starts optional but can become required. It matches ADD_ON_OTHER except for the
            // VitalSigns entry.
            case ADD_ON_SN:
                // With every entry available, Assessment is reached before Pathways, so
                // PatientGoals goes after Assessment. AgencyMedAdmin uses the CarePlan anchor or
                // the end.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),           // Signature Forms                                            
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),            // Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),        // Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),           // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),            // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),          // Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),             // Pathways 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),           // Vitals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Interventions & Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),                
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),        // Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),        // Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),            // Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),            // CLIA Labs (optional)
                            
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),      // Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),          // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),     // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),             // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),      // Infection Control                            
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),             // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),               // NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false), // Med Classification
                };
                
            // ADD_ON_SN without VitalSigns, and identical, entry for entry, to
            // HOMEHEALTH_INITIATION_ADDON.
            case ADD_ON_OTHER:
                // Assessment precedes Pathways, so PatientGoals goes after Assessment. Without
                // Supplies, AgencyMedAdmin depends on CarePlan availability.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),           // Signature Forms                                            
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),            // Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),        // Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),           // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),            // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),          // Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),             // Pathways 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Interventions & Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),                                
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),        // Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),        // Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),            // Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),            // CLIA Labs (optional)
                            
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),      // Infection Control                            
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),             // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),               // NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };

            // There is no ClaimCodes entry, and Mileage, Demographics and VitalSigns are all
            // optional. Only Assessment and InterventionsAndGoals start required, apart from the
            // precomputed ICC flag.
            case HOMEHEALTH_INITIATION:
                // PatientGoals goes after Assessment, and AgencyMedAdmin goes before CarePlan when
                // CarePlan is kept, or else at the end.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),       // Signature Forms                                            
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),        // Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),    // Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),        // Vitals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),       // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),        // Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),        // CLIA Labs (optional)
                            
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false), 	// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),      // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false), // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),         // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),  // Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),         // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),            // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),  // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),     // Med Classification
                }; 
                
                // Same entries and flags as ADD_ON_OTHER, in the same order.
                case HOMEHEALTH_INITIATION_ADDON:
                    // Anchors as in ADD_ON_OTHER: PatientGoals after Assessment, and
                    // AgencyMedAdmin before CarePlan or at the end.
                    return new VisitComponent[] 
                    {
                        // Visits
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms 
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),		// Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics                            
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),		// Diagnoses
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),  		// Procedures (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true), 		// Pathways
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),	// Int / Goals     
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),		// Order
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),        // Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                                
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                                
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),		// NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),		// Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                    };                 
                    
                // Same table as AIDE, entry for entry, including the lack of any PRN entries.
                case HOMEHEALTH_INITIATION_AIDE:
                    // As in AIDE, both VISIT extras are appended at the end because no anchor item
                    // is listed.
                    return new VisitComponent[] 
                    {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlanTasks, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false), 
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                    };  
                
            // Has no SignatureForms, Mileage, ClaimCodes or CLIALabs entry. PRN lacks
            // Vaccinations, and Demographics is optional.
            case HOMEHEALTH_PHONE:
            	// PatientGoals goes after Assessment. AgencyMedAdmin anchors on CarePlan, the last
            	// VISIT entry, when CAREPLAN_ENABLED keeps it, and otherwise goes to the end.
            	return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),		// Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		//Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),	// Int / Goals
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),                    
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
            	};
            	                
            // Starts SignatureForms, SupplyOrders, TherapyGoalsAll and TherapyAssessPlan as
            // required. As in SOC, Vaccinations' Required is the inverse of
            // DISABLEREQUIREDVACCINATIONHISTORYHH. TherapyAssessPlan still disappears when no
            // therapy forms exist for the visit.
            case THERAPY_SOC:
                // VitalSigns precedes Assessment, and Assessment precedes Pathways, so
                // PatientGoals goes after Assessment. AgencyMedAdmin goes after Supplies.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, true),		// Signature Forms
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true), 			// Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),		// Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),		// Entitlement     
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vitals Signs
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),		// Diagnoses
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),		// Procedures (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),			// Pathways
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),	// Int / Goals
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),	//Therapy Goals - All
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),			// Meds
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),			// Supplies
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),	// Calendar Dev
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),		// PRN Allotment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),	// Therapy Assessment + Plan
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, !Settings.DISABLEREQUIREDVACCINATIONHISTORYHH.getValueAsBoolean()), // Vaccinations required unless disabled by setting
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications
                };
                
            // Identical, entry for entry, to THERAPY_ROC_OR_FOLLOWUP. Demographics is optional,
            // and Order, TherapyGoalsAll and TherapyAssessPlan start required.
            case THERAPY_ADDON:
                // There is no Supplies entry, so AgencyMedAdmin uses the CarePlan anchor or the
                // end. PatientGoals goes after Assessment.
                return new VisitComponent[] 
                {
                    // Visits     
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false), 	// Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true), 		// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),		// Demographics     
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vitals Signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),		// Diagnoses                            
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),		// Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),		// Pathways 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals             
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),	//Therapy Goals - All
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true), 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),	// Therapy Assessment + Plan
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)                            
                    
                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),	// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),	// Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),

                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),		// NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),	// Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications       
                };

            // Uses TherapyGoalsActive where the start-of-care and recertification therapy tables
            // use TherapyGoalsAll. Order is optional and there are no Diagnoses or Pathways
            // entries.
            case THERAPY_SUBSEQUENT:
                // PatientGoals goes after Assessment, which precedes InterventionsAndGoals.
                // AgencyMedAdmin anchors on CarePlan when it is available.
                return new VisitComponent[] 
                {
                    // Visits        
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),     	// Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true), 			// Mileage          
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),		// Demographics     
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vitals Signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsActive, true),	//Therapy Goals - Active
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),	// Therapy Assessment + Plan
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)                            
                                
                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),	// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),	// Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),		// NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),	// Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications       
                };

            // THERAPY_SUBSEQUENT without SupplyOrders or SuppliesUsed, and with VitalSigns
            // optional instead of required.
            case THERAPY_SUBSEQUENT_NO_SUPPLIES:
                // The missing supply entries do not move any anchor. PatientGoals follows
                // Assessment, and AgencyMedAdmin goes before CarePlan or at the end.
                return new VisitComponent[] 
                {
                    // Visits   
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),	        //signature form
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true), 		        // Mileage             
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),		// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),		        // Vitals Signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		        // Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),    // Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsActive, true), 	    //Therapy Goals - Active
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),      
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),   
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),				// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),    	// Therapy Assessment + Plan
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),				// CLIA Labs (optional)                            
                                
                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),				// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),			// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false), 	// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),			// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),			// Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),				// Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),		             // NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),	         // Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),     // Med Classifications
                };

            // Like THERAPY_SUBSEQUENT except that it uses TherapyGoalsAll instead of
            // TherapyGoalsActive and keeps VitalSigns optional.
            case THERAPY_SUPERVISORY:
                // The anchors are Assessment for PatientGoals and CarePlan for AgencyMedAdmin.
                // Without CAREPLAN_ENABLED, the latter goes to the end.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),	// Therapy Assessment + Plan
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),			
                                                         
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),				// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),			// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false), 	// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),			// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),			// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),			// NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),	// Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),//Medication classifications
                };

            // The same VISIT entries and flags as THERAPY_RECERT. The only difference between them
            // is that PRN here has no MedsUnderstanding entry.
            case THERAPY_RECERT_TRANSITION: // Therapy Recert - Transition
                // Allergies and Entitlement start required. PatientGoals goes after Assessment,
                // and AgencyMedAdmin goes after Supplies.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };

            // Same as THERAPY_ADDON in every entry and flag.
            case THERAPY_ROC_OR_FOLLOWUP: // Therapy Resumption of Care / Followup
                // Assessment precedes Pathways here, unlike in the nursing ROC_OR_FOLLOWUP table,
                // so PatientGoals follows Assessment.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),
						new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };

            // Matches THERAPY_RECERT_TRANSITION in its VISIT entries and adds MedsUnderstanding to
            // PRN. HISTORY has no NDP entry.
            case THERAPY_RECERT:
                // The Supplies anchor exists, so AgencyMedAdmin goes after Supplies, while
                // PatientGoals follows Assessment.
                return new VisitComponent[]{
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),
                        
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };
                
            // Uses TherapyGoalsActive and has no CarePlan, Supplies or NDP entry. VitalSigns is
            // required and Demographics optional.
            case THERAPY_DISCHARGE:
                // With neither Supplies nor CarePlan, AgencyMedAdmin is appended at the end, and
                // PatientGoals follows Assessment.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsActive, true),
                        
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };
                
            // Uses Order rather than the RocOrder used by ROC_RECERT. Allergies is optional,
            // unlike the other therapy recertification tables, and PRN has no MedsUnderstanding
            // entry.
            case THERAPY_ROC_RECERT:
                // Order, Entitlement, Meds, Supplies and PlanOfCareDev start required.
                // AgencyMedAdmin goes after Supplies, and PatientGoals after Assessment.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),
                        
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };

            // Lists Pathways, InterventionsAndGoals and PatientCenteredCarePlan together.
            // isItemAvailable keeps either the first two or the third depending on
            // isPersonCarePlanEnabled. SignatureForms and SupplyOrders start required, and
            // VitalSignsNew is shown only under the MVVM setting.
            case HOSPICE_SOC:
                // With every entry available, PatientGoals follows Assessment at index 4 in either
                // care-plan mode, and AgencyMedAdmin goes after Supplies.
                // HospiceInpatientEncounters appears only when the visit enables it.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Entitlement, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),
                                
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),

                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSignsNew, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals

                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),

                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),            // Supplies
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),	// Calendar Dev
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),

                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),

                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications
                };
            // The only layout here listing VitalSignsEditNew. Together with VitalSignsNew it
            // depends on ENABLE_MVVM_VITAL_SIGNS, while the old VitalSigns entry is always kept.
            // PlanOfCareReview and InterventionsAndGoals drop out under the person care plan, and
            // PatientCenteredCarePlan appears then.
            case HOSPICE_SUBSEQUENT:
                // Assessment precedes InterventionsAndGoals, so PatientGoals follows Assessment in
                // either mode. PRN ends with DischargeOrder and DeathAtHomeInfo, the latter kept
                // only for service codes with the hospice death form flag.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms                           
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),//Vital signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSignsNew, true),//Vital signs new
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSignsEditNew, true),//Vital signs edit new
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),// Patient Centered Care Plan
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview,  false),// Plan of Care Review
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals

                    // Order
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),// "Order" Component
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),// Inpatient Encounters
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),// CLIA Labs (optional)
                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),// Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),// Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                // Wounds             
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),// Discharge Orders
                    new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),//Death at home information
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),// NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),// Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                                
                };
            // Matches DEATH_AT_HOME except that Demographics is optional. PRN has five entries and
            // no DeathAtHomeInfo.
            case HOSPICE_DEATH_AT_HOME:
                // PatientGoals follows Assessment, and AgencyMedAdmin is appended, since neither
                // Supplies nor CarePlan is listed.
                return new VisitComponent[]
                {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),                              
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),  
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),  
                        
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };
                
            // Unlike DISCHARGE_WO_VISIT, there is no SignatureForms entry, Demographics is
            // optional, and PRN adds DeathAtHomeInfo.
            case HOSPICE_DISCHARGE_WO_VISIT:
                // Assessment is the only anchor, so PatientGoals goes after it and AgencyMedAdmin
                // is appended.
                return new VisitComponent[] 
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false), 	// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),// CLIA Labs (optional)
                        
                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),// Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),//Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),//Death at home information
                        
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),// Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };
                
            // Has no CarePlan or Supplies, so AgencyMedAdmin is appended. PatientCenteredCarePlan
            // and InterventionsAndGoals are both required, but only one side survives
            // availability.
            case HOSPICE_DISCHARGE_WITH_VISIT:
                // PatientGoals follows Assessment, which comes before both care-plan variants. PRN
                // ends with DeathAtHomeInfo.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };

            // Order, Pathways and InterventionsAndGoals start required next to
            // PatientCenteredCarePlan. HISTORY holds only NDP and MedClassifications, with no
            // WoundHistory.
            case HOSPICE_ADDON:
                // Assessment precedes Pathways, so PatientGoals follows Assessment. AgencyMedAdmin
                // anchors on CarePlan or the end.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms                           
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),//Vital signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),// Pathways
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),// Patient Centered Care Plan
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),//Inpatient Encounters
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),

                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    
                    new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),        // Death Home Info.
                        
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),           // NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),  // Med Classifications
                };
                
            // The same items as AIDE plus HospiceInpatientEncounters, with SuppliesUsed placed
            // before CarePlanTasks. There are no PRN entries.
            case HOSPICE_AIDE:
                // No anchor item is listed, so both VISIT extras go to the end of the filtered
                // list.
                return new VisitComponent[] 
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms                           
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlanTasks, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false), 
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };   

            // Only three VISIT entries and two HISTORY entries, with no PRN, ClaimCodes or ICC
            // entry. Assessment is the only required item.
            case HOSPICE_MEDICAL_TREATMENT:
                // PatientGoals follows Assessment. AgencyMedAdmin is appended after CLIALabs when
                // that survives filtering.
                return new VisitComponent[]
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),// CLIA Labs (optional)
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),// Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };
                
            // Mileage is listed before SignatureForms here, which reverses the order most tables
            // use. PRN holds only DeathAtHomeInfo, and there is no HISTORY group.
            case HOSPICE_BEREAVEMENT:
                // PatientGoals follows Assessment. AgencyMedAdmin has no Supplies or CarePlan
                // anchor and is appended.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),            // CLIA Labs (optional)
                    
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),     // Death at home info
                };                 
                
            // Equals HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN plus a HospiceInpatientEncounters entry.
            // PRN carries both DischargeOrder and DeathAtHomeInfo.
            case HOSPICE_CONTINUOUS_CARE_EVAL: // Hospice
                // PatientGoals follows Assessment. AgencyMedAdmin anchors on CarePlan when
                // CAREPLAN_ENABLED keeps it, or else goes to the end.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };

            // The only layout listing BereavementCarePlan, and it starts required. As in
            // HOSPICE_BEREAVEMENT, PRN holds just DeathAtHomeInfo and there is no HISTORY group.
            case HOSPICE_BEREAVEMENT_ASSESSMENT:
                // BereavementCarePlan is not an anchor, so PatientGoals follows Assessment and
                // AgencyMedAdmin is appended.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.BereavementCarePlan, true),

                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                            
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),      // Death at home info
                };                  

            // Has neither InterventionsAndGoals nor PatientCenteredCarePlan, so PlanOfCareReview,
            // hidden under the person care plan, is the only care-plan item.
            case HOSPICE_SUBSEQUENT_WO_INT_GOALS:
                // PatientGoals follows Assessment. AgencyMedAdmin goes before CarePlan or to the
                // end.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),	// Signature Forms                           
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),            // Demographics
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vitals
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),// Plan of Care Review
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),		// "Order" Component
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                        new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),// Inpatient Encounters
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                    
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false), // Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),                  // Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),             // Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),                     // Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),              // Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		    // Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                        // Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),// Discharge Orders
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),// Death at Home Information 
                    
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),                       // NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),              // Wound History                    
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),                   // Med Classification
                };

            // Diagnoses, Pathways, InterventionsAndGoals and Order start required, while
            // Demographics and VitalSigns are optional. There is no Entitlement, Meds or Supplies
            // entry.
            case RECERT_ADDON:
                // Assessment precedes Pathways, so PatientGoals follows Assessment. AgencyMedAdmin
                // goes before CarePlan or to the end.
                return new VisitComponent[] 
                {
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms                           
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),        // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),// Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),// Pathways 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),//Vital signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),		// "Order" Component
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                                
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),//Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),//Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),//Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),//Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),//Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),//Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),//Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),// NDP      
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),// Wound History  
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification                              
                };

            // RECERT_ADDON plus TherapyGoalsAll after InterventionsAndGoals and TherapyAssessPlan
            // after CarePlan. It has the same items as HOMEHEALTH_INITIATION_THERAPY_ADDON, which
            // places VitalSigns earlier.
            case RECERT_THERAPY_ADDON:
                // PatientGoals follows Assessment, and AgencyMedAdmin goes before CarePlan when
                // CarePlan is kept.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms                           
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),        // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),// Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),// Pathways 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),//Vital signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),	//Therapy Goals - All
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),		// "Order" Component
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),		        	
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
					new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),	// Therapy Assessment + Plan	
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),					
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                                
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),//Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),//Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),//Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),//Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),//Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),//Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),//Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),// NDP      
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),// Wound History  
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification                              
                };
                
            // Has no SignatureForms or VitalSigns entry, and Mileage is optional.
            // PatientCenteredCarePlan is listed next to PlanOfCareReview and
            // InterventionsAndGoals.
            case HOSPICE_SUBSEQUENT_PHONE:
                // PatientGoals follows Assessment. AgencyMedAdmin goes before CarePlan or to the
                // end.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),// Patient Centered Care Plan       
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),// Plan of Care Review
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),		// "Order" Component
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),// Inpatient Encounters
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                                    
                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false), // Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false), // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),             // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),                     // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),              // Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		    // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                        // Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),// Discharge Orders
                    new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),// Death at home information
                                 
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),// NDP      
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),// Wound History   
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification    
                };

            // Like HOMEHEALTH_INITIATION but without CarePlan and with NDP added to HISTORY. There
            // is likewise no ClaimCodes entry.
            case HOSPICE_INITIATION:
                // With neither CarePlan nor Supplies, AgencyMedAdmin is appended. PatientGoals
                // follows Assessment.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),
                };
                
            // Equals HOSPICE_CONTINUOUS_CARE_EVAL without HospiceInpatientEncounters, with the
            // same PRN and HISTORY entries.
            case HOSPICE_SUBSEQUENT_AIDE_CARE_PLAN:
                // PatientGoals follows Assessment, and AgencyMedAdmin anchors on CarePlan or goes
                // to the end.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),// Mileage                          
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),//Vital signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),// Patient Centered Care Plan 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),// Plan of Care Review
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),		// "Order" Component
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),		        	
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),			
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)

                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),             // Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),              // Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),         // Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),                 // Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),          // Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),                 // Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),                    // Wounds 
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),	    // Discharge Orders
                    new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),       // Death at Home Information
                    
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),           // NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History  
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };

            // Identical, entry for entry, to HOSPICE_NURSE_PRACTITIONER_VISIT. It has no
            // SignatureForms or ClaimCodes entry, and Assessment is the only required VISIT item
            // apart from the ICC flag.
            case HOSPICE_PHYSICIAN_VISIT:
                // PatientGoals follows Assessment. With no CarePlan or Supplies, AgencyMedAdmin is
                // appended.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),// Discharge Orders
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),           // NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History  
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };

            // Same table as HOSPICE_PHYSICIAN_VISIT.
            case HOSPICE_NURSE_PRACTITIONER_VISIT:
                // Anchors behave as in HOSPICE_PHYSICIAN_VISIT: PatientGoals after Assessment, and
                // AgencyMedAdmin at the end.
                return new VisitComponent[] {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),

                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.DischargeOrder, false),// Discharge Orders
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),

                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),           // NDP
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),      // Wound History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };

            // Assessment is optional here, as in HOSPICE_TRANSITION_ADDON, while Diagnoses,
            // Pathways, Meds, Supplies and PlanOfCareDev start required. There is no ClaimCodes or
            // Vaccinations entry, and HISTORY holds only MedClassifications.
            case HOSPICE_TRANSITION:
                // With every entry available, Assessment sits at index 2, so PatientGoals goes to
                // 3, ahead of Pathways. AgencyMedAdmin goes after Supplies.
                return new VisitComponent[] {

                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Meds, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Supplies, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareDev, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCalendarEdit, true),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.PRNAllotment, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, true),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };

            // Combines PatientCenteredCarePlan with TherapyGoalsActive and TherapyAssessPlan.
            // PlanOfCareReview comes after TherapyAssessPlan here rather than near Assessment, and
            // PRN has DeathAtHomeInfo but no DischargeOrder.
            case HOSPICE_THERAPY_SUBSEQUENT:
                // PatientGoals follows Assessment. AgencyMedAdmin goes before CarePlan when
                // CAREPLAN_ENABLED keeps it, or else to the end.
                return new VisitComponent[]
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),     	// Signature Forms
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true), 			// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),		// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vitals Signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),// Patient Centered Care Plan
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsActive, true),	//Therapy Goals - Active
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, false),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),	// Therapy Assessment + Plan
                    new VisitComponent(VisitGroup.VISIT, VisitItem.PlanOfCareReview, false),// Plan of Care Review
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),// Inpatient Encounters
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)

                    // PRN
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),	// Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),	// Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                    new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),// Death at home information

                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),		// NDP
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),	// Wound History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classifications
                };

            // The same items as RECERT_THERAPY_ADDON, with VitalSigns moved up to follow
            // Demographics.
            case HOMEHEALTH_INITIATION_THERAPY_ADDON:
                // Moving VitalSigns does not affect the anchors. PatientGoals follows Assessment,
                // and AgencyMedAdmin depends on CarePlan.
                return new VisitComponent[] 
                {
                    // Visits
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),// Signature Forms                           
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),// Mileage
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),// Demographics
                    new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, false),//Vital signs
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),// Assessment
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Diagnoses, true),        // Diagnoses
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Procedures, false),// Procedures (optional)
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),// Pathways 
                    new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),// Int / Goals
                    new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyGoalsAll, true),	//Therapy Goals - All
                    new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),		// "Order" Component
                    new VisitComponent(VisitGroup.VISIT, VisitItem.IntegumentaryCommandCenter, accessIsRequiredToNewICC),		        	
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SupplyOrders, false),		// Supply Orders
                    new VisitComponent(VisitGroup.VISIT, VisitItem.SuppliesUsed, false),		// Supplies Used
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CarePlan, false),		// Care Plan (optional)
					new VisitComponent(VisitGroup.VISIT, VisitItem.TherapyAssessPlan, true),	// Therapy Assessment + Plan	
                    new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),
                    new VisitComponent(VisitGroup.VISIT, VisitItem.CLIALabs, false),		// CLIA Labs (optional)
                                
                    new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),//Allergies
                    new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),//Vaccinations (optional)
                    new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),//Patient Occurrence
                    new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),//Complaint
                    new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),//Infection Control
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),//Med Errors
                    new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),//Wounds
                    new VisitComponent(VisitGroup.PRN, VisitItem.MedsUnderstanding, false),
                            
                    // History
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.NDP, false),// NDP      
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.WoundHistory, false),// Wound History  
                    new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification                              
                };

            // A short table with no CLIALabs or ICC entry. PRN lacks MedsUnderstanding, and
            // HISTORY holds only MedClassifications.
            case RAPID_SUBSEQUENT:
                // PatientGoals follows Assessment, which precedes InterventionsAndGoals.
                // AgencyMedAdmin is appended.
                return new VisitComponent[]
               {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms                           
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),			// Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),		// Demographics
						new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vital Signs
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),	// Int / Goals
						new VisitComponent(VisitGroup.VISIT, VisitItem.ClaimCodes, true),			
                        						
						// PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                                        			
						// History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                };

            // RAPID_SUBSEQUENT with HospiceInpatientEncounters in place of ClaimCodes, and with
            // DeathAtHomeInfo added to PRN.
            case HOSPICE_RAPID_SUBSEQUENT:
                // PatientGoals follows Assessment. With no Supplies or CarePlan, AgencyMedAdmin is
                // appended.
                return new VisitComponent[]
               {
                        new VisitComponent(VisitGroup.VISIT, VisitItem.SignatureForms, false),		// Signature Forms                           
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, true),			// Mileage
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),		// Demographics
						new VisitComponent(VisitGroup.VISIT, VisitItem.VitalSigns, true),		// Vital Signs
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, true),		// Assessment
                        new VisitComponent(VisitGroup.VISIT, VisitItem.InterventionsAndGoals, true),	// Int / Goals
						new VisitComponent(VisitGroup.VISIT, VisitItem.HospiceInpatientEncounters, false),// Inpatient Encounters
						// PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),		// Allergies
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),		// Vaccinations (optional)
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),		// Patient Occurrence
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),		// Complaint
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),		// Infection Control
                        new VisitComponent(VisitGroup.PRN, VisitItem.MedErrors, false),		// Med Errors
                        new VisitComponent(VisitGroup.PRN, VisitItem.Wounds, false),		// Wounds
                        new VisitComponent(VisitGroup.PRN, VisitItem.DeathAtHomeInfo, false),		// Death at home information
                                        			
						// History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),		// Med Classification
                };

            // Six VISIT entries with Assessment optional and Pathways, PatientCenteredCarePlan and
            // Order required. Only one of the two care-plan items survives availability.
            case HOSPICE_TRANSITION_ADDON:
                // Assessment at index 2 comes before Pathways, so PatientGoals is inserted at 3.
                // AgencyMedAdmin is appended.
                return new VisitComponent[] {

                        new VisitComponent(VisitGroup.VISIT, VisitItem.Mileage, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Demographics, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Assessment, false),
                        new VisitComponent(VisitGroup.VISIT, VisitItem.Pathways, true),
						new VisitComponent(VisitGroup.VISIT, VisitItem.PatientCenteredCarePlan, true),
						new VisitComponent(VisitGroup.VISIT, VisitItem.Order, true),
                        
                        // PRN
                        new VisitComponent(VisitGroup.PRN, VisitItem.Allergies, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Vaccinations, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.PatientOccurrence, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.Complaint, false),
                        new VisitComponent(VisitGroup.PRN, VisitItem.InfectionControl, false),
                        
                        // History
                        new VisitComponent(VisitGroup.HISTORY, VisitItem.MedClassifications, false),// Med Classification
                };
                                                
            // Reached by any VisitFormat constant without a case above, so a new format must get a
            // table here before it can be used.
            default:
                // The message carries format.Code, so the failing format is reported without
                // knowing the enum name.
                throw new RuntimeException("Unknown VisitFormat: " + format.Code);
        }
    }

    /**
     * Uses the format stored on the visit, so the layout follows whatever format the visit carries
     * when this is called.
     */
    public static VisitComponent[] getVisitActions(PCState state)
    {
        return getVisitActions(state, state.Visit.getVisitFormat());
    }

    /**
     * A public factory, needed because VisitComponent's constructor is private. The add methods in
     * this class use it for the extras they insert.
     */
    public static VisitComponent getVisitAction(VisitGroup visit,
        		                VisitItem item,
        		                boolean required)
    {
    	// Creates a new component on each call, so the caller owns its Required flag.
    	return new VisitComponent(visit, item, required);
    }
}
