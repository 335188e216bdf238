/*
 * Works out, for the visit in progress, the allowed range of visit counts and the add-on
 * disciplines and aide service codes the calendar may offer, plus the list of unfinished tasks
 * that block those results. calculateAllRules loads the patient treatment codes once, from saved
 * plan-of-care rows, the live order engine or stored order details. It then runs either the
 * hospice or the non-hospice rule set, and each rule writes its results into shared fields. Each
 * rule first resets its own fields through a clear method, then lowers "missing" flags and raises
 * success flags as its data is found. generateErrorMessageFromCalculateAllRules turns those flags
 * into message lines, and the getters return sentinel values or empty lists until
 * calculateAllRules has run.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.db.query.FunctionalLevelQuery;
import com.zenlano.android.pc.db.query.NewOrderDetailLWQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.android.pc.db.query.PatientPathwaysQuery;
import com.zenlano.android.pc.db.query.PatientTreatmentCodesQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.android.pc.db.query.SeverityLevelQuery;
import com.zenlano.android.pc.db.query.TreatmentCodesQuery;
import com.zenlano.core.DBG;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.diagnosesandprocedures.ClientDiagnoses;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICD10Diagnoses;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICD9Diagnoses;
import com.zenlano.pc.business.services.orders.NewOrderDetailWrapper;
import com.zenlano.pc.business.services.orders.NewOrderEngine;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.FunctionalLevel;
import com.zenlano.pc.interfaces.lw.NewOrderDetailLW;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PatientTreatmentCodes;
import com.zenlano.pc.interfaces.lw.ServiceCodes;
import com.zenlano.pc.interfaces.lw.SeverityLevel;

import java.util.ArrayList;
import java.util.List;

/**
    calculates scheduling rules
    Calling program must ensure that calendar is viewed
    when patient is active, in a visit
 */

public class CalendarScheduleRules {
    /**
     * Sentinel for the min/max visit fields when no count could be derived;
     * allCalculatedSuccessfully compares the min fields against it.
     */
    public static final int INVALID_VISIT_NUMBER = Integer.MAX_VALUE;

    /**
     * Sentinel for _distinctInterventionsCount while no intervention count is known or after the
     * severity calculation fails.
     */
    public static final int INVALID_INTERVENTIONS_NUMBER = -1;
    /**
     * Sentinel average returned by calculateAverageServerity when no average exists;
     * calculateSeverityRules stops as soon as it sees this value.
     */
    private static final double INVALID_SEVERITY_LEVEL=Double.MAX_VALUE;
    private static final String ERROR_NUMBEROFVISITCANNOTBECALCULATED = "<BR>*** No. of visits could not be calculated";
    /**
     * Sentinel returned by calculateFunctionalScore when the form query reports -1;
     * calculateFunctionalRules stops on it.
     */
    private static final int INVALID_FUNCTIONAL_SCORE = Integer.MAX_VALUE;
    /**
     * Caches the work of calculateAllRules, so the queries and rules run at most once per
     * instance.
     */
    protected boolean _calculated;
    /**
     * Shared input of the add-on and HHA rules; it stays null until calculateAllRules loads it.
     */
    protected List<com.zenlano.pc.interfaces.lw.PatientTreatmentCodes> _treatmentCodeList;
    protected StringBuilder _errorMessage;
    protected StringBuilder _severityDerivation;
    /**
     * Each "missing" flag starts true and is set false only once the matching data has been found;
     * generateErrorMessageFromCalculateAllRules reads these flags.
     */
    protected boolean _diagnosisIsMissing;
    protected boolean _block21IsMissing;
    protected int _severityMinVisits;
    protected int _severityMaxVisits;
    protected double _avgSeverityLevel;
    /**
     * Set when treated diagnoses exist but none needs a severity level; severity is then treated
     * as unlimited rather than failed.
     */
    protected boolean _avgSeverityCalculationIsIgnored;
    protected int _distinctInterventionsCount;

    protected StringBuilder _functionalDeverivation;
    protected int _functionalScore;
    protected boolean _physicalAssessmentIsMissing;
    protected int _functionalMinVisits;
    protected int _functionalMaxVisits;

    /**
     * The add-on and HHA success flags feed allCalculatedSuccessfully; the two lists hold their
     * results.
     */
    protected boolean _addOnCalculationSuccess;
    protected List<String> _addOnDisciplines;
    protected boolean _treatmentCodesAreMissing;
    protected boolean _hhaCalculationSuccess;
    protected List<String> _hhaServiceCodes;

    protected IDatabase _db;
    protected PCState _pcstate;
    /**
     * True only for hospice episodes with the person care plan enabled; it selects the care-plan
     * rule variants and suppresses the Locator 21 message lines.
     */
    protected boolean _carePlanEnabled;

    private final static String MESSAGE_CALENDARVALIDATIONFAIL = "Calendar requirements cannot be determined because some tasks are not complete. Please complete the following:";

    private static final String MESSAGE_PRNALLOTMENTVALIDATIONFAIL = "PRN Allotment requirements cannot be determined because some tasks are not complete. Please complete the following:";

    /**
     * One below INVALID_VISIT_NUMBER, so it passes the "!= INVALID_VISIT_NUMBER" success checks
     * while meaning there is no limit.
     */
    public static final int VISIT_NUMBER_UNLIMITED=Integer.MAX_VALUE-1;

    /**
     * Starts every field at the same value its clear method sets; pcstate.Episode is read here, so
     * the episode must already be loaded.
     */
    public CalendarScheduleRules(IDatabase database, PCState pcstate)
    {
        _calculated=false;
        _treatmentCodeList=null;
        _errorMessage=new StringBuilder();
        _severityDerivation=new StringBuilder();
        _diagnosisIsMissing=true;
        _block21IsMissing=true;
        _severityMinVisits=INVALID_VISIT_NUMBER;
        _severityMaxVisits=INVALID_VISIT_NUMBER;
        _avgSeverityLevel=INVALID_SEVERITY_LEVEL;
        _avgSeverityCalculationIsIgnored=false;
        _distinctInterventionsCount=INVALID_INTERVENTIONS_NUMBER;

        _functionalDeverivation=new StringBuilder();
        _functionalScore=INVALID_FUNCTIONAL_SCORE;
        _physicalAssessmentIsMissing=true;
        _functionalMinVisits=INVALID_VISIT_NUMBER;
        _functionalMaxVisits=INVALID_VISIT_NUMBER;

        _addOnCalculationSuccess=false;
        _addOnDisciplines=new ArrayList<String>();

        _treatmentCodesAreMissing=true;
        _hhaCalculationSuccess=false;
        _hhaServiceCodes=new ArrayList<String>();

        /// Initialize
        _db=database;

        _pcstate=pcstate;
        _carePlanEnabled = _pcstate.Episode.isPersonCarePlanEnabled() && _pcstate.Episode.isHospiceServiceLine();
    }

    public boolean calculateAllRules(NewOrderEngine orderEngine)
    {
        // Once calculated, later calls skip straight to the success check, and the orderEngine
        // argument is then ignored.
        if(_calculated==false)
        {
            _errorMessage.setLength(0);
            // A visit with the plan-of-care development item uses its saved treatment codes;
            // otherwise codes are built from the in-memory order engine if one is given, or from
            // the stored order details.
            if(VisitLayout.hasItem(_pcstate,VisitItem.PlanOfCareDev))
            {
                _treatmentCodeList=  new PatientTreatmentCodesQuery(_db).loadByPatientTreatmentCodesCsvid(_pcstate.Visit.getCsvID());
            }
            else
            {
                if (orderEngine!=null)
                {
                    _treatmentCodeList=createPatientTreatmentCodesFromNewOrderEngine(orderEngine.getDetails(
                                                                                            false,
                                                                                            true));

                }
                else
                {
                    _treatmentCodeList=createPatientTreatmentCodesFromNewOrderDetail(new NewOrderDetailLWQuery(_db).loadByNewOrderDetailLWCsvid(_pcstate.Visit.getCsvID()));
                }
            }

            // The treatment code list must be non-null from here on, because the rule methods
            // iterate it without a null check.
            Logger.info("Calendar","Treatment Code Count:" + _treatmentCodeList.size());
            if(_pcstate.Episode.getServiceLineTypeID()== ServiceLineType.Hospice.ID)
            {
                calculateRulesForHospice();
            }
            else
            {
                calculateRulesForNonHospice();
            }
            // Must run after the rule calculations, because it reads the missing flags they set.
            generateErrorMessageFromCalculateAllRules();
            _calculated=true;
        }
        return allCalculatedSuccessfully();
    }


    // This will create a patient treatment code list for the new order engine update

    public List<PatientTreatmentCodes> createPatientTreatmentCodesFromNewOrderEngine(NewOrderDetailWrapper[] details)
    {
        List<PatientTreatmentCodes> treatmentCodesList = new ArrayList<PatientTreatmentCodes>();

        PatientTreatmentCodesQuery query =  new PatientTreatmentCodesQuery(_db);

        for (NewOrderDetailWrapper order:details)
        {
            PatientTreatmentCodes newCode =
                    query.createPatientTreatmentCode(   order.getTcid(),
                            _pcstate.Episode.getEpiID(),
                            _pcstate.Visit.getCsvID(),
                            order.getTreat(),
                            _pcstate.Visit.getDisciplineCode(),
                            _pcstate.Visit.getServiceCodeID());

            if (newCode!=null) {
                treatmentCodesList.add(newCode);
            }

        }

        return treatmentCodesList;
    }

    /**
     * Same conversion as the order-engine variant but from stored order detail rows; null results
     * are skipped.
     */
    public List<com.zenlano.pc.interfaces.lw.PatientTreatmentCodes> createPatientTreatmentCodesFromNewOrderDetail(List<NewOrderDetailLW>list)
    {
        List<com.zenlano.pc.interfaces.lw.PatientTreatmentCodes> patientTreatmentCodeList = new ArrayList<com.zenlano.pc.interfaces.lw.PatientTreatmentCodes>();

        PatientTreatmentCodesQuery query = new PatientTreatmentCodesQuery(_db);

        for(final NewOrderDetailLW newOrderDetail : list)
        {
            PatientTreatmentCodes newCode = query.createPatientTreatmentCode
                    ( newOrderDetail.getTcId(),
                            _pcstate.Episode.getEpiID(),
                            _pcstate.Visit.getCsvID(),
                            newOrderDetail.getTreat(),
                            _pcstate.Visit.getDisciplineCode(),
                            _pcstate.Visit.getServiceCodeID());
            if (newCode!=null) {
                patientTreatmentCodeList.add(newCode);
            }
        }

        return patientTreatmentCodeList;
    }
    /**
     * When no task is missing, a "Nothing" line is still appended under the header.
     */
    public String getErrorMessage()
    {
        if(_errorMessage.length()>0)
        {
            return MESSAGE_CALENDARVALIDATIONFAIL+_errorMessage.toString();
        }
        else{return MESSAGE_CALENDARVALIDATIONFAIL+"\n\t-\tNothing";}
    }

    /**
     * Has no fallback line, so with nothing missing it returns just the header.
     */
    public String getErrorMessageForPRNAllotment()
    {
        return MESSAGE_PRNALLOTMENTVALIDATIONFAIL+_errorMessage.toString();
    }

    public int getSeverityMinVisits()
    {
        return _severityMinVisits;
    }

    public int getSeverityMaxVisits()
    {
        return _severityMaxVisits;
    }

    public int getFunctionalMinVisits()
    {
        return _functionalMinVisits;
    }

    public int getFunctionalMaxVisits()
    {
        return _functionalMaxVisits;
    }

    public List<String> getAddOnDisciplines()
    {
        return _addOnDisciplines;
    }

    public List<String> getHHAServiceCodes()
    {
        return _hhaServiceCodes;
    }

    public boolean isAddOnCalculationSuccessful()
    {
        return _addOnCalculationSuccess;
    }

    public double getAvgSeverityLevel() {
        return _avgSeverityLevel;
    }

    public int getDistinctInterventionsCount() {
        return _distinctInterventionsCount;
    }

    public int getFunctionalScore() {
        return _functionalScore;
    }

    /**
     * Rebuilds the message from scratch, one "\n\t-\t" line per missing item; the Locator 21 lines
     * are left out for care-plan hospice episodes.
     */
    private void generateErrorMessageFromCalculateAllRules()
    {
        _errorMessage.setLength(0);
        if(_diagnosisIsMissing)
        {
            _errorMessage.append("\n\t-\tComplete Diagnoses/Procedures for the client");
        }

        if(_block21IsMissing && !_carePlanEnabled)
        {
            _errorMessage.append("\n\t-\tComplete Locator 21 for the client");
        }

        if(_physicalAssessmentIsMissing)
        {
            _errorMessage.append("\n\t-\tComplete Physical Assessment for the client");
        }

        // Missing orders
        if (!_block21IsMissing  && _treatmentCodesAreMissing && !_carePlanEnabled)
        {
            _errorMessage.append("\n\t-\tYou must have at least one order selected in Locator 21");
        }

    }



    /**
     * The clear methods restore the constructor values, so a failed step leaves sentinels rather
     * than values from an earlier run.
     */
    private void clearSeverityRuleParameters()
    {
        _severityDerivation.setLength(0);
        _diagnosisIsMissing=true;
        _block21IsMissing=true;
        _severityMinVisits=INVALID_VISIT_NUMBER;
        _severityMaxVisits=INVALID_VISIT_NUMBER;
        _avgSeverityLevel=INVALID_SEVERITY_LEVEL;
        _avgSeverityCalculationIsIgnored=false;
        _distinctInterventionsCount=INVALID_INTERVENTIONS_NUMBER ;
    }

    private void clearFunctionalRuleParameters()
    {
        _functionalDeverivation.setLength(0);
        _functionalScore=INVALID_FUNCTIONAL_SCORE;
        _physicalAssessmentIsMissing=true;
        _functionalMinVisits=INVALID_VISIT_NUMBER;
        _functionalMaxVisits=INVALID_VISIT_NUMBER;
    }

    private void clearAddOnRuleParameters()
    {
        _addOnCalculationSuccess=false;
        _addOnDisciplines.clear();
        _treatmentCodesAreMissing=true;
    }

    /**
     * Both clearAddOnRuleParameters and this method reset _treatmentCodesAreMissing; since HHA
     * rules run after add-on rules, the HHA result decides the final value.
     */
    protected void clearHHARuleParameters()
    {
        _hhaCalculationSuccess=false;
        _hhaServiceCodes.clear();
        _treatmentCodesAreMissing=true;
    }


    ///
    /// RULE CALCULATIONS
    ///

    /*
    * Divides a by b, getting the ceiling of the result.  If b == 0
    * then 0 will be returned.  If b != 0 and a/b is not a finite number
    * then 0 is returned.
    */
    private static int getCeiling(int a, int b)
    {
        if (b == 0)
            return 0;

        Double d = Math.ceil((double) a / b);

        if (d.isNaN() || d.isInfinite() || d.doubleValue() == Double.MAX_VALUE)
        {
            Logger.info("Utilities","getCeiling - double value was invalid");
            return 0;
        }

        int i = d.intValue();

        // intValue saturates at the int limits for out-of-range doubles, so these values are
        // treated as invalid and mapped to 0.
        if (i == Integer.MAX_VALUE || i == Integer.MIN_VALUE)
        {
            Logger.info("Utilities","getCeiling - int value was invalid");
            return 0;
        }

        return i;
    }

    private void calculateRulesForHospice()
    {
        // Hospice needs no severity, diagnosis or physical assessment data, so these flags are
        // cleared before the add-on and HHA rules run.
        _diagnosisIsMissing=false;
        _block21IsMissing=false;
        _physicalAssessmentIsMissing=false;
        if(!_carePlanEnabled)
        {
            calculateAddOnRules();
            calculateHHARules();
        }
        else
        {
            calculateAddOnRulesForNewHospiceCarePlan();
            calculateHHARulesForNewHospiceCarePlan();
        }
    }

    private void calculateRulesForNonHospice()
    {
        // Add-on visit formats skip severity and functional scoring entirely; only add-on and HHA
        // rules apply.
        if(_pcstate.Visit.getVisitFormat().isAddOnVisitFormat()!=true)
        {
            calculateSeverityRules();
            calculateFunctionalRules();
        }
        else
        {
            // For add on visits, no physical assessment is required
            _physicalAssessmentIsMissing=false;
        }
        calculateAddOnRules();
        calculateHHARules();
    }

    ///
    /// SEVERITY RULES
    ///
    private void calculateSeverityRules()
    {
        // Later steps read _pcstate.Visit, so a visit must be active.
        DBG.Assert(_pcstate.isInVisit());
        // Initialize
        clearSeverityRuleParameters();

        // Only apply to SN
        if (_pcstate.Visit.getDisciplineCode().equalsIgnoreCase(DisciplineCodes.SN.Code) != true)
        {
            markCalculateSeverityRulesAsSuccessful("<BR>Not calculated because discipline is not "+DisciplineCodes.SN.Description);
            return;
        }

        // Calculate average severity level
        _avgSeverityLevel=calculateAverageServerity();

        // The average is the sentinel here, but the ignore flag turns that case into an unlimited
        // success instead of a failure.
        if (_avgSeverityCalculationIsIgnored)
        {
            markCalculateSeverityRulesAsSuccessful("<BR>Not calculated because treated diagnoses only contain E and/or V codes.");
            return;
        }

        boolean calculateSuccessful=false;
        // The do/while(false) lets any failed step break out to the shared failure handling below.
        do
        {
            // Also reached when there are no treated diagnoses at all, because that case returns
            // the sentinel without setting the ignore flag.
            if(_avgSeverityLevel==INVALID_SEVERITY_LEVEL){break;}

            // A discipline code is required
            if (_pcstate.Visit.getDisciplineCode()==null || (_pcstate.Visit.getDisciplineCode().length() <=  0))
                break;

            // Load the severity level row for the average severity and discipline
            SeverityLevel severityLevelRow = new SeverityLevelQuery(_db).loadBySearchKeys(_avgSeverityLevel,_pcstate.Visit.getDisciplineCode());
            if (severityLevelRow==null)
            {
                Logger.info("Calendar","SeverityLevelQuery returned null, no rows");
                break;
            }

            // Diagnoses are not missing
            _diagnosisIsMissing=false;

            // Total interventions
            int interventionCount=new PatientPathwaysQuery(_db).countNumberOfDistinctInterventions(_pcstate.Visit.getCsvID(), _pcstate.Visit.getDisciplineCode());
            _distinctInterventionsCount=interventionCount;

            // Zero interventions still passes: the minimum becomes 0 + 1 = 1.
            if (interventionCount >= 0)
            {
                // Intervention is not missing
                _block21IsMissing = false;

                // Calculate min/max
                final int INITIAL_SOC_VISIT=1;
                // Example: 10 interventions at 4 per visit give ceil(2.5)=3, plus the SOC visit
                // gives min 4; with 2 additional visits max is 6. An intPerVisit of 0 makes
                // getCeiling return 0, so min becomes 1.
                _severityMinVisits = getCeiling(interventionCount, severityLevelRow.getIntPerVisit()) + INITIAL_SOC_VISIT;
                _severityMaxVisits = _severityMinVisits + severityLevelRow.getAddVisits().intValue();

                // Compose _severityDerivation
                _severityDerivation.append("<BR>Total interventions for episode = " + String.valueOf(_distinctInterventionsCount));
                _severityDerivation.append("<BR>Recommended interventions per visit = " + severityLevelRow.getIntPerVisit());
                _severityDerivation.append("<BR>No. of allowed additional visits = " + severityLevelRow.getAddVisits());
                _severityDerivation.append("<BR>Initial SOC visit = " + String.valueOf(INITIAL_SOC_VISIT));
                // The displayed formula shows the raw operands, but the result shown is the
                // rounded-up value computed above.
                _severityDerivation.append(String.format("<BR>Min no. of visits is calculated as (%d/%d) + %d = %d",_distinctInterventionsCount,
                                                                                                                severityLevelRow.getIntPerVisit(),
                                                                                                                INITIAL_SOC_VISIT,
                                                                                                                _severityMinVisits));
                _severityDerivation.append(String.format("<BR>Max no. of visits is calculated as %d + %d = %d",_severityMinVisits,
                                                                                                                severityLevelRow.getAddVisits(),
                                                                                                                _severityMaxVisits));
                Logger.info("Calendar", _severityDerivation.toString().replace("<BR>","\n"));
                calculateSuccessful=true;
            }
            else Logger.info("Calendar","Intevention Count (Block 21) == 0");
        }while (false);

        // Handle the case when any of above steps fails
        if (calculateSuccessful!=true)
        {
            _severityMinVisits=INVALID_VISIT_NUMBER;
            _severityMaxVisits=INVALID_VISIT_NUMBER;
            _distinctInterventionsCount=INVALID_INTERVENTIONS_NUMBER;
            _severityDerivation.append(ERROR_NUMBEROFVISITCANNOTBECALCULATED);

        }
    }

    /**
     * Runs for every non-add-on visit regardless of discipline: the total form score selects a
     * FunctionalLevel row whose min/max become the functional visit range.
     */
    private void calculateFunctionalRules()
    {
        // Initialize
        boolean calculateSuccessful=false;
        clearFunctionalRuleParameters();

        // Calculate functional score
        _functionalScore=calculateFunctionalScore();

        do{
            if (_functionalScore==INVALID_FUNCTIONAL_SCORE) break;

            // Load functional record
            FunctionalLevel functionalLevelRow=new FunctionalLevelQuery(_db).loadBySearchKeys(_functionalScore);
            if (functionalLevelRow==null)
            {
                Logger.warning("Calendar", "No results from FunctionalLevel table.");
                break;
            }

            // Derivation
            _physicalAssessmentIsMissing=false;
            _functionalMinVisits=functionalLevelRow.getMinVisits();
            _functionalMaxVisits=functionalLevelRow.getMaxVisits();

            calculateSuccessful=true;
        }while (false);

        if (calculateSuccessful!=true)
        {
            _functionalMinVisits=INVALID_VISIT_NUMBER;
            _functionalMaxVisits=INVALID_VISIT_NUMBER;
            _functionalDeverivation.append(ERROR_NUMBEROFVISITCANNOTBECALCULATED);
        }

    }


    ///
    /// ADD ON RULES
    ///


    private void calculateAddOnRules()
    {
        DBG.Assert(_pcstate.isInVisit());
        clearAddOnRuleParameters();

        for(final com.zenlano.pc.interfaces.lw.PatientTreatmentCodes item : _treatmentCodeList)
        {
            _addOnCalculationSuccess=true;
            _treatmentCodesAreMissing=false;
            if (item!=null && item.getTreat() !=null)
            {
                if(item.getTreat().intValue()==1)
                {
                    // Treated order with an add on discipline other than the visit's discipline
                    if (item.getAddOn()!=null &&
                            item.getAddOn().length()>0 &&
                            item.getAddOn().equalsIgnoreCase(_pcstate.Visit.getDisciplineCode())!=true)
                        _addOnDisciplines.add(item.getAddOn());
                }
            }
        }
        Logger.info("Calendar","Addon Disciplines: " + Utilities.join(_addOnDisciplines));
    }

    /**
     * Fails only when the treatment code list is empty. The tcids of treated codes are checked for
     * HHA ownership, and the visit's saved HHA-discipline treated codes are loaded as well; if
     * either source finds one, the active aide service codes for the episode's service line are
     * listed.
     */
    private void calculateHHARules()
    {
        DBG.Assert(_pcstate.isInVisit());
        clearHHARuleParameters();

        if (_treatmentCodeList.size() != 0)
        {
            _hhaCalculationSuccess=true;
            _treatmentCodesAreMissing=false;

            ArrayList<Integer> patientTreatmentCodes = new ArrayList<Integer>();
            for(final com.zenlano.pc.interfaces.lw.PatientTreatmentCodes item : _treatmentCodeList)
            {
                if(Utilities.toBoolean(item.getTreat()))
                    patientTreatmentCodes.add(item.getTcid());
            }

            Integer hhaCount=TreatmentCodesQuery.treatmentCodesBelongToDispline(_db,patientTreatmentCodes,DisciplineCodes.HHA.Code);

            // Condition A: Order for HHA
            // Condition B: Client service line home health or hospice
            List<com.zenlano.pc.interfaces.lw.PatientTreatmentCodes> treatmentCodes =
                    new PatientTreatmentCodesQuery(_db).loadPatientTreatedCodesByCsvidAndDiscipline(_pcstate.Visit.getCsvID(), DisciplineCodes.HHA);

            if (treatmentCodes.size() > 0 || hhaCount > 0)
            {
                VisitFormat defaultVisitFormat = null;

                // Home health maps to AIDE and hospice to HOSPICE_AIDE; any other service line
                // logs an error and leaves the list empty, while success stays true.
                if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID)
                    defaultVisitFormat = VisitFormat.AIDE;
                else if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID)
                    defaultVisitFormat = VisitFormat.HOSPICE_AIDE;
                else
                    Logger.error("CalendarScheduleRules", "This validation should be performed only on Hospice and HomeHealth service line types.");

                if (defaultVisitFormat != null)
                {
                    List<ServiceCodes> hhaServiceCodes = new ServiceCodesQuery(_db).loadActiveServiceCodesByVisitFormat(defaultVisitFormat);

                    for (final ServiceCodes serviceCodes : hhaServiceCodes)
                    {
                        _hhaServiceCodes.add(serviceCodes.getSvcCode());
                    }

                }
                Logger.info("Calendar","HHA Disciplines: " + Utilities.join(_hhaServiceCodes));
            }
            else Logger.warning("Calendar","loadTreatedCodesByCsvidAndDiscipline == 0 and treatmentCodesBelongToDispline == 0");
        }
    }

    /**
     * Sums the functional answers for the visit's csvid and date; the query's -1 result becomes
     * INVALID_FUNCTIONAL_SCORE.
     */
    private int calculateFunctionalScore()
    {
        DBG.Assert(_pcstate.isInVisit());
        int totalFunctionalScore = new FormAnswersQuery(_db).getTotalFunctionalScore(_pcstate.Visit.getCsvID(),
                _pcstate.Visit.getVisitDate(),null);
        if (totalFunctionalScore!=-1)
        {
            Logger.info("Calendar","Total function score = " + String.valueOf(totalFunctionalScore));
            _functionalDeverivation.append("Total function score = " + String.valueOf(totalFunctionalScore));
            return totalFunctionalScore;
        }
        else
        {
            Logger.info("Calendar","getTotalFunctionalScore is invalid");
            return INVALID_FUNCTIONAL_SCORE;
        }
    }

    /**
     * Averages severity only over treated parent diagnoses whose ICD code requires a severity
     * level, using the ICD-9 or ICD-10 helper for the episode's version. Example: severities 2, 3
     * and 4 give 9 / 3 = 3.00, which is then looked up in the severity table.
     */
    private double calculateAverageServerity()
    {
        List<PatientDiagnosis> parentPatientDiagnoses = new PatientDiagnosisQuery(_db).loadApprovedClientParentDiagnosesMarkedAsTreated
                                                        (_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion());
        int numberOfDiagnosesToBeTreated = parentPatientDiagnoses.size();

        if (numberOfDiagnosesToBeTreated > 0)
        {
            ClientDiagnoses patientDiagnoses;

            switch (_pcstate.Episode.getICDVersion())
            {
                case ICD_9:
                    patientDiagnoses=new ClientICD9Diagnoses(parentPatientDiagnoses, _pcstate);
                    break;
                case ICD_10:
                    patientDiagnoses=new ClientICD10Diagnoses(parentPatientDiagnoses, _pcstate);
                    break;

                default:
                    // Any ICD version other than 9 or 10 aborts the whole calculation with an
                    // unchecked exception.
                    throw new RuntimeException("Unsupported ICDCodeVersion ID: " + _pcstate.Episode.getICDVersion().ID);
            }

            List<PatientDiagnosis> diagnosesWithSeverityRequiredForTreated = patientDiagnoses.findICDCodesHaveSeverityLevelRequried();

            if (diagnosesWithSeverityRequiredForTreated!=null && diagnosesWithSeverityRequiredForTreated.size()!=0)
            {
                int sumOfServerity=0;
                for (final PatientDiagnosis diagnosisWithSeverityRequiredForTreated : diagnosesWithSeverityRequiredForTreated)
                    sumOfServerity+=diagnosisWithSeverityRequiredForTreated.getSeverity();


                double averageSeverity=(double)sumOfServerity/(double)(diagnosesWithSeverityRequiredForTreated.size());

                // The "to be treated" count covers all treated parent diagnoses, while the average
                // divides only by those needing a severity level.
                _severityDerivation.append("No. diagnoses to be treated = " + String.valueOf(numberOfDiagnosesToBeTreated));
                _severityDerivation.append("<BR>Sum of serverity scores = " + String.valueOf(sumOfServerity));
                _severityDerivation.append(String.format("<BR>Ave. severity = %3.2f", averageSeverity));
                Logger.info("Calendar","Avg Severity = " + averageSeverity);

                return averageSeverity;
            }

            // No treated diagnoses require a severity level
            _avgSeverityCalculationIsIgnored=true;
            Logger.info("Calendar","Ignoring Avg Severity");
        }

        return INVALID_SEVERITY_LEVEL;
    }

    /**
     * Records a severity outcome that needs no limit: both missing flags are cleared and min/max
     * are set to the unlimited value, which passes the success checks.
     */
    private void markCalculateSeverityRulesAsSuccessful(String explanation)
    {
        _diagnosisIsMissing=false;
        _block21IsMissing=false;
        _severityMinVisits=VISIT_NUMBER_UNLIMITED;
        _severityMaxVisits=VISIT_NUMBER_UNLIMITED;
        _severityDerivation.append(explanation);
        Logger.info("Calendar","markCalculateSeverityRulesAsSuccessful: " + explanation);
    }

    /// Determin whether all rules have been calculated successfully based on discipline and service line.
    public boolean allCalculatedSuccessfully()
    {
        DBG.Assert(_pcstate.isInVisit());
        if(_pcstate.Episode.getServiceLineTypeID()==ServiceLineType.Hospice.ID || _pcstate.Visit.getVisitFormat().isAddOnVisitFormat())
        {
            return (_addOnCalculationSuccess && _hhaCalculationSuccess);
        }
        else
        {
            if(DisciplineCodes.SN.Code.equalsIgnoreCase(_pcstate.Visit.getDisciplineCode())!=true) {
                return (_functionalMinVisits != INVALID_VISIT_NUMBER && _addOnCalculationSuccess && _hhaCalculationSuccess);
            }
            else {
                return (_severityMinVisits != INVALID_VISIT_NUMBER && _functionalMinVisits != INVALID_VISIT_NUMBER && _addOnCalculationSuccess && _hhaCalculationSuccess);
            }
        }
    }

    // CarePlan based rules

    //for new hospice care plan, functional rules will be not be applied as a result there is no max and min visit numbers.
    private void calculateAddOnRulesForNewHospiceCarePlan()
    {
        clearAddOnRuleParameters();
        _addOnCalculationSuccess = true;

        for (final String addOnDiscipline : TreatmentCodesQuery.getActiveAddOnDisciplines(_db))
        {
            _addOnDisciplines.add(addOnDiscipline);
        }
    }


    /**
     * Always succeeds and lists the active HOSPICE_AIDE service codes, even if that list is empty.
     */
    private void calculateHHARulesForNewHospiceCarePlan()
    {
        clearHHARuleParameters();
        _hhaCalculationSuccess = true;

        List<ServiceCodes> hhaServiceCodes = new ServiceCodesQuery(_db).loadActiveServiceCodesByVisitFormat(VisitFormat.HOSPICE_AIDE);
        for (final ServiceCodes serviceCodes : hhaServiceCodes) {
            _hhaServiceCodes.add(serviceCodes.getSvcCode());
        }
    }

}
