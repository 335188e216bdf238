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
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.FundingSource;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VisitLayout
{
    private static final boolean REQUIRED = true;
    private static final boolean NOT_REQUIRED = false;
    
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
     * Group and item are fixed at creation. Required stays mutable so availability and setup code
     * can adjust it per visit.
     */
    public static final class VisitComponent
    {
        public final VisitGroup Group;
        public final VisitItem VisitItem;
        public boolean Required;

        private VisitComponent(VisitGroup group, VisitItem item, boolean required)
        {
            Group = group;
            VisitItem = item;
            Required = required;
        }
        
        public void setRequired(boolean required)
        {
            Required = required;
        }
    }

    /**
     * ID 0 belongs to the None placeholder that heads a non-empty event list.
     */
    public static enum VisitUnexpectedEventItem
    {
        None("<<none>>", 0),
        ResumptionOfCare("Resumption of Care",1),
        FollowUp("Follow Up",2),        
        TransferToInPatientFacility("Transfer to Inpatient Facility",3),
        DeathInHome("Death in Home",4),
        Subsequent("Subsequent",5);

        public final int ID;
        public final String Description;

        private VisitUnexpectedEventItem(String description, int id)
        {
            ID = id;
            Description = description;
        }
        
        public String getDescription()
        {
            return Description;
        }
    }

    private VisitLayout()
    {
    }

    private static IDatabase _db;
    /**
     * The database is fetched on the first call and reused by every later call. An IOException
     * from that fetch is rethrown unchecked.
     */
    public static IDatabase getDB()
    {
        if (_db == null)
        {
            try
            {
                _db = BusinessApplication.getApplication().getDatabase();
            }
            catch (IOException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        return _db;
    }

    public static boolean hasItem(PCState state, VisitItem item)
    {
        VisitComponent[] components = getVisitActions(state);
        return hasItem(state, components, item);
    }

    /**
     * Only the first component with the item is checked. The result is false when the item is
     * absent from the components.
     */
    public static boolean hasItem(PCState state, VisitComponent[] components, VisitItem item)
    {
        boolean found = false;

        for(VisitComponent component : components)
        {
            if (component.VisitItem == item)
            {
                found = isItemAvailable(state, component);
                break;
            }
        }

        return found;
    }

    /**
     * Returns the first component with the item, or null when none matches.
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
     * Items with no case here are always available. The Entitlement case also changes the
     * component: it clears Required when the episode has no primary funding source or the first
     * one is not Medicare. Any availability check, including hasItem, can therefore change the
     * flag.
     */
    private static boolean isItemAvailable(final PCState state,
                                            final VisitComponent component)
    {
        boolean found = true;

        switch (component.VisitItem)
        {
            case CarePlan:
                found = Settings.CAREPLAN_ENABLED.getValueAsBoolean();
                break;
            // These three and PatientCenteredCarePlan are mutually exclusive on the person care
            // plan flag.
            case Pathways:
            case PlanOfCareReview:
            case InterventionsAndGoals:
                found = !state.Episode.isPersonCarePlanEnabled();
                break;
            case IntegumentaryCommandCenter:
                found = IntegumentaryCommandCenterNewPresenter.accessIsAvailableToNewICC(getDB(), state);
                break;
            // Wounds is hidden once the new integumentary command center is enabled for the
            // episode.
            case Wounds:
                found = !IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(getDB(), state);
                break;
             case HospiceInpatientEncounters:
                 found = state.Visit.getEnableHospiceInpatientEncounters();
                 break;
            case Entitlement:
                found = !Settings.DISABLEENTITLEMENTFORMONSOCRECERT.getValueAsBoolean();
                if (found)
                {
                    // Entitlement stays available, but is only required for a primary Medicare funding source
                    List<FundingSource> fs = new FundingSourceQuery(getDB()).loadPrimaryFundingSource(state.Episode.getEpiID());
                    if (fs.size() == 0 || fs.get(0).gettype().intValue() != WorkflowType.MEDICARE.ID)
                    {
                        component.Required = false;
                    }
                }
                break;
           // Mileage is shown when either setting is on.
           case Mileage:
               found = Settings.PAYROLLCOLLECTMILEAGE.getValueAsBoolean() 
                        || Settings.COLLECTDRIVETIMES.getValueAsBoolean();
               break;
            case VitalSignsEditNew:
            case VitalSignsNew:
               found = Settings.ENABLE_MVVM_VITAL_SIGNS.getValueAsBoolean();
               break;
            case PRNAllotment:
                PRNAllotmentDataSource dataSource = new PRNAllotmentDataSource(new PresenterDataSource(_db, BusinessApplication.getApplication()),state.Episode.getEpiID(), state.Visit.getCsvID(), null);
                found = new PRNAllotmentModel(state, dataSource).isPRNAllotmentFeatureEnabled();                   
                break;
            case SignatureForms:
                found = signatureFormsAreEnabled(getDB(), state);
                break;
            case TherapyAssessPlan:
                found = TherapyAssessPlanHelper.therapyAssessPlanFormsExistForThisVisit(getDB(), state);
               break;
            case PatientCenteredCarePlan:
               found = state.Episode.isPersonCarePlanEnabled();
               break;
            case ClaimCodes:
               found = new ClaimCodesHelper(getDB(), state).hasPossibleClaimCodes();
               break;
            case CLIALabs:
                found = CLIALabsHelper.cliaLabsAreAvailable(state, getDB());
                 break;
            case DeathAtHomeInfo:
                 found = hospiceDeathFormIsAvailable(getDB(), state);
                break;
        }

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
        boolean enabled = false;
        
        // Service lines other than these three leave enabled false, so no forms are offered.
        if(ServiceLineType.HomeHealth.equals(state.Episode.getServiceLineTypeID()))
            enabled = Settings.ENABLEELECTRONICSIGNATUREFORMSFORHOMEHEALTH.getValueAsBoolean();
        else if(ServiceLineType.Hospice.equals(state.Episode.getServiceLineTypeID()))
            enabled = Settings.ENABLEELECTRONICSIGNATUREFORMSFORHOSPICE.getValueAsBoolean();
        else if(ServiceLineType.PrivateDuty.equals(state.Episode.getServiceLineTypeID()))
            enabled = Settings.ENABLEELECTRONICSIGNATUREFORMSFORPRIVATEDUTY.getValueAsBoolean();
        
        if(!enabled) //kick out fast if the basic settings are already not enabled
            return false;

        // Both the visit's service code and the episode's service line and branch must have
        // electronic forms, otherwise the result is false.
        enabled = Utilities.toBoolean(new ServiceCodesQuery(database).loadByServiceCodeID(state.Visit.getServiceCodeID()).getHasElectronicForms());
        if (!enabled)
            return false;
        else
            enabled = new ElectronicFormsQuery(database).formsExistFor(state.Episode.getServiceLineTypeID(), state.Episode.getBranchCode());
        if(!enabled)
            return false;
        
        // Zeroing the time makes "before" mean an earlier calendar day, so a visit dated today is
        // not treated as past.
        HDateTime currentTime = new HDateTime().setTimePartZero();

        
        //depending on the option, the Incomplete and late visits may have the electronic signature forms disabled
        return ((state.Visit.getVisitStatus().Code != VisitStatus.Incomplete.Code) && (state.Visit.getVisitStatus().Code != VisitStatus.Late.Code)
                && ((state.Visit.getVisitStatus().Code != VisitStatus.Paused.Code) || !state.Visit.getVisitDate().before(currentTime)))
                || !Settings.DISABLE_ELECTRONIC_SIGNATURE_FORMS_FOR_INCOMPLETE_AND_LATE_VISITS.getValueAsBoolean();
          
    }

    private static boolean hospiceDeathFormIsAvailable(IDatabase database, PCState state)
    {
        return Utilities.toBoolean(new ServiceCodesQuery(database).loadByServiceCodeID(state.Visit.getServiceCodeID()).getHasHospiceDeathForm());
    }

    public static ArrayList<VisitComponent> getVisitActions(PCState state, VisitGroup group)
    {
        final VisitComponent[] components = getVisitActions(state);
        final ArrayList<VisitComponent> actions = new ArrayList<VisitComponent>();
        for (int i = 0; i < components.length; i++ )
        {
            final VisitComponent component = components[i];
            // A null group keeps components of every group. PatientGoals and AgencyMedAdmin are
            // added below only when group is exactly VISIT, so a null group never gets them.
            if ((group == null || component.Group == group) && isItemAvailable(state, component))
            {
                // Only components from the visit format pass through here. The PatientGoals and
                // AgencyMedAdmin entries inserted afterwards keep the required flag given at
                // insertion.
                setupRequiredComponent(state, component);
                actions.add(component);
            }
        }

        // PatientGoals must be inserted first, because the AgencyMedAdmin index is computed on the
        // list that already holds it.
        addPatientGoalsVisitAction(state, group, actions);
        addAgencyAdministeredMedsVisitAction(state, group, actions);
        return actions;
    }

    private static void addPatientGoalsVisitAction(PCState state, final VisitGroup group,
            final ArrayList<VisitComponent> actions)
    {
        if (group == VisitGroup.VISIT && state.Visit.getAllowPatientGoalComments())
        {
            final int pos = getPatientAndGoalsInsertIndex(actions);

            actions.add(pos, VisitLayout.getVisitAction(VisitGroup.VISIT,
                    VisitItem.PatientGoals,
                    state.Visit.getRequirePatientGoalComments()
                   || state.Visit.getAllowGoalEdit()));
        }
    }

    private static void addAgencyAdministeredMedsVisitAction(PCState state, final VisitGroup group,
            final ArrayList<VisitComponent> actions)
    {
        if (group == VisitGroup.VISIT && state.Visit.getAgencyMedAdmin())
        {
            
            final int pos = getAgencyAdministeredMedsInsertIndex(actions);

            actions.add(pos, VisitLayout.getVisitAction(VisitGroup.VISIT,
                    VisitItem.AgencyMedAdmin,
                    false));
        }
    }

    /**
     * The first matching entry wins: insert before Pathways, or after InterventionsAndGoals or
     * Assessment, otherwise at the end. For example, [Assessment, Pathways, Supplies] gives index
     * 1, just after Assessment.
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
     * The first match wins: insert after Supplies or before CarePlan, otherwise append. For
     * example, [Supplies, CarePlan] gives index 1.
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

    private static void setupRequiredComponent(PCState state, VisitComponent component)
    {
       final VisitGroup visitGroup = VisitGroup.VISIT;
       
       if(component.Group.equals(visitGroup))
       {
           if(component.VisitItem.equals(VisitItem.Procedures))
           {
               setupProcedureRequired(state, component);
           }
           else if (component.VisitItem.equals(VisitItem.AgencyMedAdmin))
           {
               component.setRequired(true);
           }
       }
    }

    /**
     * This only ever sets Required to true, when the episode has procedure ICD codes. Otherwise
     * the flag keeps its earlier value.
     */
    private static void setupProcedureRequired(PCState state, VisitComponent component)
    {
        if (!Utilities.isNullOrEmpty(new PatientDiagnosisQuery(_db).loadClientICDCodesByEpiid(state.Episode.getEpiID(), state.Episode.getICDVersion(), ICDTypes.PROCEDURE)))
        {
            component.Required = true;
        }
    }
    
    /**
     * A target service code counts only when it is set, differs from the visit's own service code,
     * and exists for the episode's service line.
     */
    private static boolean isValidUnexpectedEvent(PCState state, Integer serviceCodeID)
    {
        return serviceCodeID != null && !serviceCodeID.equals(state.Visit.getServiceCodeID()) &&
               new ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery(_db)
                   .findByServiceCodeIDAndServiceLineID(serviceCodeID, state.Episode.getServiceLineID()) != null;
    }
    
    public static ArrayList<VisitUnexpectedEventItem> getVisitUnExpectedEvents(PCState state)
    {
        ServiceCodesQuery scQuery = new ServiceCodesQuery(getDB());
        ArrayList<VisitUnexpectedEventItem> events = new ArrayList<VisitUnexpectedEventItem>(8);
        
        ServiceCodes sc = scQuery.loadByServiceCodeID(state.Visit.getServiceCodeID());
        if (sc == null)
        {
            // The visit's service code must be known; otherwise this throws instead of returning
            // an empty list.
            throw new RuntimeException("Unknown service code: " + state.Visit.getServiceCodeID());
        }
        
        if (isValidUnexpectedEvent(state, sc.getPHESCID()))
        {
            events.add(VisitUnexpectedEventItem.ResumptionOfCare);
        }

        if (isValidUnexpectedEvent(state, sc.getSCICSCID()))
        {
            events.add(VisitUnexpectedEventItem.FollowUp);
        }

        if (isValidUnexpectedEvent(state, sc.getTransferSCID()))
        {
            events.add(VisitUnexpectedEventItem.TransferToInPatientFacility);
        }

        if (isValidUnexpectedEvent(state, sc.getDeathSCID()))
        {
            events.add(VisitUnexpectedEventItem.DeathInHome);
        }

        if (isValidUnexpectedEvent(state, sc.getDCSCID()))
        {
            events.add(VisitUnexpectedEventItem.Subsequent);
        }
        
        // The None placeholder is added at position 0 only when at least one real event qualifies,
        // so callers get either an empty list or None followed by events in this fixed order.
        if (!events.isEmpty())
        {
            events.add(0, VisitUnexpectedEventItem.None);
        }
        
        return events;

    }

    public static VisitComponent[] getVisitActions(PCState state)
    {
        return getVisitActions(state, state.Visit.getVisitFormat());
    }

    public static VisitComponent getVisitAction(VisitGroup visit,
        		                VisitItem item,
        		                boolean required)
    {
    	return new VisitComponent(visit, item, required);
    }
}
