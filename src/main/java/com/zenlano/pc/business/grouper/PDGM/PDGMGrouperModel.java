/*
 * Computes PDGM HIPPS codes for one set of assessment answers and diagnoses. The constructor
 * stores its inputs and then settles the clinical grouping and the comorbidity adjustment from the
 * diagnoses, so both stay fixed for the object's life. getScore builds an answer map. When a
 * clinical grouping was found, it scores functional impairment through the rules in
 * PDGMGrouperRules and maps the score to a letter using the grouping's thresholds. It then joins
 * the admission/timing digit, clinical group code, functional code and comorbidity code into two
 * codes. getLupaThreshold looks up a threshold for one such code through the periods data source.
 */
package com.zenlano.pc.business.grouper.PDGM;

import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.grouper.GrouperDataSource;
import com.zenlano.pc.business.grouper.GrouperEngineHelper;
import com.zenlano.pc.business.grouper.RuleCounter;
import com.zenlano.pc.interfaces.lw.ComorbidityGrouping;
import com.zenlano.pc.interfaces.lw.DiagnosesClinicalGroups;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PDGMGrouperModel  {

    /**
     * Simple class names of the rules that fired, appended by addTriggeredRulesToList. Nothing in
     * this class clears the list, so each getScore call made while a clinical grouping is set adds
     * the names again.
     */
    private final List<String> _triggeredRules = new ArrayList<String>();
    private GrouperDataSource _grouperDataSource;
    /**
     * Set once in the constructor by setClinicalGrouping. It stays null when neither qualifying
     * diagnosis carries a group name; then _functionalScore keeps 0 and _functionalScoreCode keeps
     * 'A'.
     */
    private DiagnosesClinicalGroups _clinicalGrouping;
    private List<ComorbidityGrouping> _comorbidityAdjustment;
    private PDGMGrouperAnswers _grouperAnswers;
    private List<PatientDiagnosis> _patientDiagnosisList;
    private int _functionalScore;
    private char _functionalScoreCode;
    private final GrouperEngineHelper _geh;
    /**
     * The '\0' placeholder never survives construction, because every path through
     * setComorbidityGrouping ends by writing '1', '2' or '3'.
     */
    private char _comorbidityAdjustmentScore;
    private PDGMPeriodsDataSource _pdgmPeriodsDataSource;
    private EpisodeDatesModel _episodeDatesModel;

    public PDGMGrouperModel(GrouperDataSource grouperDataSource,
                            PDGMGrouperAnswers exportAnswers,
                            List<PatientDiagnosis> patientDiagnosisList,
                            PDGMPeriodsDataSource periodsDataSource,
                            EpisodeDatesModel episodeDatesModel)
    {
        _clinicalGrouping = null;
        _comorbidityAdjustment = null;
        _functionalScore = 0;
        _functionalScoreCode = 'A';
        _geh = new GrouperEngineHelper();
        _comorbidityAdjustmentScore = '\0';

        _grouperDataSource = grouperDataSource;
        _grouperAnswers = exportAnswers;
        _patientDiagnosisList = patientDiagnosisList;
        _pdgmPeriodsDataSource = periodsDataSource;
        _episodeDatesModel = episodeDatesModel;

        // Both calls read _geh, the diagnosis list and the data source, so they must stay after
        // the assignments above.
        setClinicalGrouping();
        setComorbidityGrouping();
    }

    private static final String QUESTION_M1033_FALLS_HISTORY = "m1033_FALLS_HISTORY";
    private static final String QUESTION_M1033_UNINTENDED_WEIGHT_LOSS = "m1033_UNINTENDED_WEIGHT_LOSS";
    private static final String QUESTION_M1033_MULTIPLE_HOSPITALIZATIONS = "m1033_MULTIPLE_HOSPITALIZATIONS";
    private static final String QUESTION_M1033_MULTIPLE_EMERGENCY_VISITS = "m1033_MULTIPLE_EMERGENCY_VISITS";
    private static final String QUESTION_M1033_MENTAL_DECLINE = "m1033_MENTAL_DECLINE";
    private static final String QUESTION_M1033_DIFFICULTY_COMPLYING = "m1033_DIFFICULTY_COMPLYING";
    private static final String QUESTION_M1033_TAKING_5_OR_MORE_MEDS = "m1033_TAKING_5_OR_MORE_MEDS";
    private static final String QUESTION_M1033_REPORTS_EXHAUSTION = "m1033_REPORTS_EXHAUSTION";
    private static final String QUESTION_M1033_OTHER_RISKS = "m1033_OTHER_RISKS";
    private static final String QUESTION_M1033_NONE_OF_ABOVE = "m1033_NONE_OF_ABOVE";
    private static final String QUESTION_M1800 = "m1800";
    private static final String QUESTION_M1810 = "m1810";
    private static final String QUESTION_M1820 = "m1820";
    private static final String QUESTION_M1830 = "m1830";
    private static final String QUESTION_M1840 = "m1840";
    private static final String QUESTION_M1850 = "m1850";
    private static final String QUESTION_M1860 = "m1860";

    /**
     * Returns exactly two codes. The first uses the real episode timing. The second is recomputed
     * as if timing were 2, or repeats the first when timing already is 2. All other inputs are
     * shared, so the two codes differ at most in their first character.
     */
    public List<String> getScore()
    {
        //Need to setup a map to run the calcs
       Map<String, Integer> m1033HospRisk = new HashMap<>();
       m1033HospRisk.put(QUESTION_M1033_FALLS_HISTORY, _grouperAnswers.get_m1033_FALLS_HISTORY());
       m1033HospRisk.put(QUESTION_M1033_UNINTENDED_WEIGHT_LOSS, _grouperAnswers.get_m1033_UNINTENT_WEIGHT_LOSS());
       m1033HospRisk.put(QUESTION_M1033_MULTIPLE_HOSPITALIZATIONS, _grouperAnswers.get_m1033_MULITPLE_HOSPITILIZATIONS());
       m1033HospRisk.put(QUESTION_M1033_MULTIPLE_EMERGENCY_VISITS, _grouperAnswers.get_m1033_MULTIPLE_EMERGENCIES());
       m1033HospRisk.put(QUESTION_M1033_MENTAL_DECLINE, _grouperAnswers.get_m1033_DECLINE_IN_MENTAL());
       m1033HospRisk.put(QUESTION_M1033_DIFFICULTY_COMPLYING, _grouperAnswers.get_m1033_HISTORY_OF_DIFFICULTY());
       m1033HospRisk.put(QUESTION_M1033_TAKING_5_OR_MORE_MEDS, _grouperAnswers.get_m1033_TAKING_MORE_5_MEDS());
       m1033HospRisk.put(QUESTION_M1033_REPORTS_EXHAUSTION, _grouperAnswers.get_m1033_REPORTING_EXHAUSTION());
       m1033HospRisk.put(QUESTION_M1033_OTHER_RISKS, _grouperAnswers.get_m1033_OTHER_RISK());
       m1033HospRisk.put(QUESTION_M1033_NONE_OF_ABOVE, _grouperAnswers.get_m1033_NONE_OF_ABOVE());
       m1033HospRisk.put(QUESTION_M1800, _grouperAnswers.get_m1800_GROOMING());
       m1033HospRisk.put(QUESTION_M1810, _grouperAnswers.get_m1810_CUR_DRESS_UPPER());
       m1033HospRisk.put(QUESTION_M1820, _grouperAnswers.get_m1820_CUR_DRESS_LOWER());
       m1033HospRisk.put(QUESTION_M1830, _grouperAnswers.get_m1830_CRNT_BATHG());
       m1033HospRisk.put(QUESTION_M1840, _grouperAnswers.get_m1840_CUR_TOILTG());
       m1033HospRisk.put(QUESTION_M1850, _grouperAnswers.get_m1850_CUR_TRNSFRNG());
       m1033HospRisk.put(QUESTION_M1860, _grouperAnswers.get_m1860_CRNT_AMBLTN());

        // The group code depends only on the grouping chosen in the constructor, so reading it
        // before the functional score is calculated is safe to reorder.
        char clinicalGroupCode = this.getClinicalGroup();
        int admissionSourceTimingScore = getAdmissionSourceAndTimingScore(_grouperAnswers.get_m0110_EPISODE_TIMING(), _grouperAnswers.get_m1000_ADMISSION_SOURCE(), _grouperAnswers.get_M1005_INPATIENT_EVENT_DATE());

        // Without a clinical grouping there are no thresholds, so the functional score and its
        // code keep their constructor defaults of 0 and 'A'.
        if(_clinicalGrouping != null)
        {
            PdgmClinicalGrouping clinicalGroup =
                    PdgmClinicalGrouping.toEnum(_clinicalGrouping.getClinicalgroup());
            calcFunctionalScore(m1033HospRisk);
            setFunctionalCodeFromScore(clinicalGroup);
        }

        List<String> hippsCodes = new ArrayList<>(2);
        hippsCodes.add(generateHippsCode(admissionSourceTimingScore, clinicalGroupCode, _functionalScoreCode, _comorbidityAdjustmentScore));

        // Timing 2 is neither 1 nor 3, so the second code always takes the not-early-or-late
        // branch, and its first digit is 3 or 4.
        if(_grouperAnswers.get_m0110_EPISODE_TIMING() != 2) {
            admissionSourceTimingScore = getAdmissionSourceAndTimingScore(2, _grouperAnswers.get_m1000_ADMISSION_SOURCE(), _grouperAnswers.get_M1005_INPATIENT_EVENT_DATE());
            hippsCodes.add(generateHippsCode(admissionSourceTimingScore, clinicalGroupCode, _functionalScoreCode, _comorbidityAdjustmentScore));
        }
        else {
            hippsCodes.add(generateHippsCode(admissionSourceTimingScore, clinicalGroupCode, _functionalScoreCode, _comorbidityAdjustmentScore));
        }
        return hippsCodes;
    }

    /**
     * Any timing of 0 or below returns 1 without looking at the sources. Otherwise the digit comes
     * from getPositionOneScore, and an empty source list counts as non-institutional. Example:
     * timing 1 with source "4" is early-or-late and institutional, which gives 2.
     */
    public int getAdmissionSourceAndTimingScore(int m0110EpisodeTiming, List<String> m1000AdmissionSources, HDateTime m1005HOspitalization)
    {
        int score = 1;

        if(m0110EpisodeTiming > 0)
        {
            boolean isEarlyOrLate = isEarlyOrLate(m0110EpisodeTiming);

            boolean isInstitutionalSource = false;

            if(!m1000AdmissionSources.isEmpty()){
                isInstitutionalSource = isInstitutionalOrCommunity(isEarlyOrLate, m1000AdmissionSources, m1005HOspitalization);
            }

            score = getPositionOneScore(isEarlyOrLate, isInstitutionalSource);
        }

        return score;
    }

    /**
     * Example: timing score 2, group code 'B', functional code 'C' and comorbidity code '3' give
     * "2BC31". The trailing '1' is constant.
     */
    private static String generateHippsCode(int admissionSourceTimingScore, char clinicalGroupCode, char functionalScoreCode, char comorbidityAdjustmentScore){
        return String.format(Locale.US, "%s%s%s%s1", admissionSourceTimingScore, clinicalGroupCode, functionalScoreCode, comorbidityAdjustmentScore);
    }

    /**
     * For early or late timing, any source code from "2" to "6" counts as institutional. Otherwise
     * only source "3" counts, and only when the inpatient date falls in the 14 days ending at a
     * PDGM period start. A null date is treated as non-institutional.
     */
    private boolean isInstitutionalOrCommunity(boolean isEarlyOrLate, List<String> m1000AdmissionSources, HDateTime m1005HOspitalization) {
        boolean isInstitutional = false;

        if (isEarlyOrLate) {
            if(m1000AdmissionSources.contains("2")
                || m1000AdmissionSources.contains("3")
                || m1000AdmissionSources.contains("4")
                || m1000AdmissionSources.contains("5")
                || m1000AdmissionSources.contains("6")) {

                isInstitutional = true;
            }

        } else {
            if(m1000AdmissionSources.contains("3") && m1005HOspitalization != null) {
                // The anchor is the start of the element at index 1 of the first list from
                // getPDGMPeriods(). The range runs from that start minus 14 calendar days up to
                // the start itself, and HDateRange.contains decides whether the ends are included.
                HDateTime pdgmDate = _episodeDatesModel.getPDGMPeriods().get(0).get(1).getStart();
                HDateRange pdgmPeriod = new HDateRange(pdgmDate.add(Calendar.DATE, -14), pdgmDate);

                if(pdgmPeriod.contains(m1005HOspitalization))
                    isInstitutional = true;
            }
        }

        return isInstitutional;
    }

    /**
     * The bands come from the grouping's thresholds: Low up to Medium gives 'A', Medium up to High
     * gives 'B', and High or more gives 'C'. Anything below Low falls back to 'A'. Example with
     * Wound (0, 42, 60): 41 gives 'A', 45 gives 'B' and 60 gives 'C'. For QE (0, 0, 0) the first
     * two bands are empty, so any score of 0 or more gives 'C'.
     */
    private void setFunctionalCodeFromScore(final PdgmClinicalGrouping clinicalGrouping)
    {
        if (_functionalScore >= clinicalGrouping.Low && _functionalScore < clinicalGrouping.Medium)
        {
            _functionalScoreCode = 'A';
        }
        else if (_functionalScore >= clinicalGrouping.Medium && _functionalScore < clinicalGrouping.High)
        {
            _functionalScoreCode = 'B';
        }
        else if (_functionalScore >= clinicalGrouping.High)
        {
            _functionalScoreCode = 'C';
        }
        else{
            _functionalScoreCode = 'A';
        }
    }

    /**
     * A diagnosis in position 2 with ICD code Z45.2 (any case) and a non-empty group name takes
     * precedence. The primary diagnosis is used only when that step set nothing. If neither
     * qualifies, or the data source returns null, _clinicalGrouping stays null.
     */
    private void setClinicalGrouping()
    {
        PatientDiagnosis primaryDiagnosis = _geh.getPrimaryDiagnosis(_patientDiagnosisList);
        PatientDiagnosis secondaryDiagnosis = _geh.getOtherDiagByPosition(_patientDiagnosisList, 2);
        if(secondaryDiagnosis != null && secondaryDiagnosis.getICDCode().equalsIgnoreCase(COMPLEX_ICD) && !Utilities.isNullOrEmpty(secondaryDiagnosis.get_clinicalGrouping())){
            _clinicalGrouping = _grouperDataSource.loadByGroupName(secondaryDiagnosis.get_clinicalGrouping());
        }

        if (primaryDiagnosis != null && _clinicalGrouping == null && !Utilities.isNullOrEmpty(primaryDiagnosis.get_clinicalGrouping()))
        {
            _clinicalGrouping = _grouperDataSource.loadByGroupName(primaryDiagnosis.get_clinicalGrouping());
        }
    }

    /**
     * A stored code of '\0' is reported as a blank, the same as when no usable grouping exists.
     */
    public char getClinicalGroup()
    {
        char grouping = getDiagnosesClinicalGroupCode();
        return grouping == DEFAULTCHAR ? BLANKCODE : grouping;
    }

    public Integer getFunctionalScore()
    {
        return _functionalScore;
    }

    public char getFunctionalScoreCode()
    {
        return _functionalScoreCode;
    }

    /**
     * Returns a blank when no grouping is loaded, when its code is null, or when its group name is
     * QE (case-insensitive). Otherwise it returns the stored code.
     */
    private char getDiagnosesClinicalGroupCode()
    {
        if(_clinicalGrouping != null && _clinicalGrouping.getClinicalgroupcode() != null && !_clinicalGrouping.getClinicalgroup().equalsIgnoreCase(QUESTIONABLE_ENCOUNTER))
            return _clinicalGrouping.getClinicalgroupcode();
        else
            return BLANKCODE;
    }

    /**
     * Returns the literal "UNKNOWN" when no grouping was loaded; otherwise returns the grouping
     * name as stored.
     */
    public String getDiagnosesClinicalGroup()
    {
        return _clinicalGrouping == null ? "UNKNOWN" : _clinicalGrouping.getClinicalgroup();
    }

    /**
     * Writes '1', the code that every fallback path in the comorbidity logic ends on.
     */
    private void setInvalidComorbidity()
    {
        _comorbidityAdjustmentScore = '1';
    }

    /**
     * Fewer than two diagnoses, or no primary diagnosis, gives '1' without querying the data
     * source. Otherwise comorbidity entries are loaded for every diagnosis, the primary included,
     * and then scored.
     */
    private void setComorbidityGrouping()
    {

        if (_patientDiagnosisList.isEmpty() || _patientDiagnosisList.size() < 2)
        {
            setInvalidComorbidity();
        }
        else
        {
            PatientDiagnosis primaryDiagnosis = _geh.getPrimaryDiagnosis(_patientDiagnosisList);

            if (primaryDiagnosis == null)
            {
                setInvalidComorbidity();
            }
            else
            {
                getComorbidities();
                setComorbidityAdjustmentScore(primaryDiagnosis, _comorbidityAdjustment);
            }
        }
    }

    /**
     * Collects the ids of all diagnoses in list order, duplicates included. Whatever the data
     * source returns for them is stored in _comorbidityAdjustment, which the constructor then
     * passes to setComorbidityAdjustmentScore.
     */
    private void getComorbidities()
    {
        List<Integer> diagIds = new ArrayList<Integer>();
        for(PatientDiagnosis diagnosis : _patientDiagnosisList)
        {
            diagIds.add(diagnosis.getDiagID());
        }

        _comorbidityAdjustment = _grouperDataSource.loadByDiagId(diagIds);
    }

    /**
     * A null or empty list gives '1'. If the primary has an entry and another diagnosis shares its
     * group name (case-insensitive), the result is '1' before any pair is checked. Otherwise a
     * qualifying high pair gives '3', then any low match gives '2', and '1' is the fallback.
     * Example: a primary in group X plus another diagnosis in X gives '1', even if a high pair
     * also exists.
     */
    public void setComorbidityAdjustmentScore(final PatientDiagnosis primaryDiagnosis, List<ComorbidityGrouping> comorbidityGroupings)
    {
        if (!Utilities.isNullOrEmpty(comorbidityGroupings))
        {
            boolean isComplexDiagnosis = false;
            String comorbidityDiagnosisGrouping = "";
            for (ComorbidityGrouping grouping : comorbidityGroupings)
            {
                // Only the first entry for the primary diagnosis sets the group name; the break
                // stops at it.
                if (grouping.get_DiagID().equals(primaryDiagnosis.getDiagID()))
                {
                    isComplexDiagnosis = true;
                    comorbidityDiagnosisGrouping = grouping.get_ComorbidityGrouping();
                    break;
                }
            }

            if (isComplexDiagnosis == true)
            {
                boolean isPrimaryComorbid = false;
                for (ComorbidityGrouping grouping : comorbidityGroupings)
                {

                    // Entries carrying the primary's id are skipped, so the primary never counts
                    // as sharing a group with itself.
                    if (!grouping.get_DiagID().equals(primaryDiagnosis.getDiagID()))
                    {
                        if (grouping.get_ComorbidityGrouping().equalsIgnoreCase(comorbidityDiagnosisGrouping))
                        {
                            isPrimaryComorbid = true;
                            break;
                        }
                    }
                }

                if (isPrimaryComorbid == true)
                {
                    setInvalidComorbidity();
                    return;
                }
            }

            if (checkComorbidityHigh(primaryDiagnosis.getDiagID(), comorbidityGroupings)) {
                _comorbidityAdjustmentScore = '3';
                return;
            }

            if (checkComorbidityLow(comorbidityGroupings)) {
                _comorbidityAdjustmentScore = '2';
                return;
            }
        }

        setInvalidComorbidity();
    }

    /**
     * Tries every ordered pair of entries where neither belongs to the primary, the ids differ and
     * the group names differ (case-insensitive). Each pair's formatted groupings go to
     * ComorbidityHigh.hasMatch. Each pair is tried in both orders, and the first match returns
     * true. The work grows with the square of the list size.
     */
    private boolean checkComorbidityHigh(int primaryDiagId, List<ComorbidityGrouping> comorbidityGroupings) {
        for(ComorbidityGrouping outerGrouping : comorbidityGroupings)
        {
            if(outerGrouping.get_DiagID() == primaryDiagId){
                continue;
            }

            for(ComorbidityGrouping innerGrouping : comorbidityGroupings)
            {
                if(outerGrouping.get_DiagID().equals(innerGrouping.get_DiagID()) == false)
                {
                    if(innerGrouping.get_DiagID() != primaryDiagId
                            && outerGrouping.get_ComorbidityGrouping().equalsIgnoreCase(innerGrouping.get_ComorbidityGrouping()) == false)
                    {
                        String outerFormat = outerGrouping.get_FormattedComorbidityGrouping();
                        String innerFormat = innerGrouping.get_FormattedComorbidityGrouping();

                        if(ComorbidityLevels.ComorbidityHigh.hasMatch(outerFormat, innerFormat) == true)
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Unlike the high check, this one includes the primary diagnosis's own entry and tests the
     * plain grouping rather than the formatted one.
     */
    private boolean checkComorbidityLow(List<ComorbidityGrouping> comorbidityGroupings){
        for(ComorbidityGrouping grouping : comorbidityGroupings)
        {
            if(ComorbidityLevels.ComorbidityLow.hasMatch(grouping.get_ComorbidityGrouping()))
                return true;
        }
        return false;
    }

    public char getComorbidityAdjustmentScore()
    {
        return _comorbidityAdjustmentScore;
    }

    /**
     * Each rule computes its points inside its constructor, so adding it to the counter is all
     * that is needed. The rules are non-static inner classes, hence the excelRules.new form. The
     * total from RuleCounter replaces any earlier _functionalScore.
     */
    protected void calcFunctionalScore(Map<String, Integer>m1033HospitalRisk) {
        RuleCounter ruleCounter = new RuleCounter();
        PDGMGrouperRules excelRules = new PDGMGrouperRules();

        // Only these seven M1033 answers are counted. Exhaustion, other risks and none of the
        // above are not.
        ruleCounter.addRule(excelRules.new m1033HospRiskRule(
                new int[]{
                        m1033HospitalRisk.get(QUESTION_M1033_FALLS_HISTORY),
                        m1033HospitalRisk.get(QUESTION_M1033_UNINTENDED_WEIGHT_LOSS),
                        m1033HospitalRisk.get(QUESTION_M1033_MULTIPLE_HOSPITALIZATIONS),
                        m1033HospitalRisk.get(QUESTION_M1033_MULTIPLE_EMERGENCY_VISITS),
                        m1033HospitalRisk.get(QUESTION_M1033_MENTAL_DECLINE),
                        m1033HospitalRisk.get(QUESTION_M1033_DIFFICULTY_COMPLYING),
                        m1033HospitalRisk.get(QUESTION_M1033_TAKING_5_OR_MORE_MEDS)
                }
        ));
        ruleCounter.addRule(excelRules.new m1800GroomingRule(m1033HospitalRisk.get(QUESTION_M1800)));
        ruleCounter.addRule(excelRules.new m1810DressUpperAbilityRule(m1033HospitalRisk.get(QUESTION_M1810)));
        ruleCounter.addRule(excelRules.new m1820DressLowerAbilityRule(m1033HospitalRisk.get(QUESTION_M1820)));
        ruleCounter.addRule(excelRules.new m1830BathingRule(m1033HospitalRisk.get(QUESTION_M1830)));
        ruleCounter.addRule(excelRules.new m1840ToiletRule(m1033HospitalRisk.get(QUESTION_M1840)));
        ruleCounter.addRule(excelRules.new m1850TransferRule(m1033HospitalRisk.get(QUESTION_M1850)));
        ruleCounter.addRule(excelRules.new m1860AmbulationRule(m1033HospitalRisk.get(QUESTION_M1860)));
        addTriggeredRulesToList(ruleCounter);
        this._functionalScore = ruleCounter.getTotalScore();
    }

    /**
     * Records each triggered rule by its simple class name, such as "m1860AmbulationRule". A null
     * or empty result adds nothing.
     */
    private void addTriggeredRulesToList(RuleCounter ruleCounter) {
        List<BasePDGMRule> triggeredRules = ruleCounter.getPDGMTriggeredRules();
        if(Utilities.isNullOrEmpty(triggeredRules)) {
            return;
        }

        for (BasePDGMRule rule : triggeredRules) {
            _triggeredRules.add(rule.getClass().getSimpleName());
        }
    }

    /**
     * Passes the code and season straight to the periods data source, with no checking or caching
     * here.
     */
    public Integer getLupaThreshold(String hippsCode, Integer season)
    {
        return _pdgmPeriodsDataSource.getLupaThresholdByHippsAndRatePeriod(hippsCode, season);
    }

    private static final char DEFAULTCHAR = '\0';
    private static final char BLANKCODE = ' ';
    private static final String QUESTIONABLE_ENCOUNTER = "QE";
    private static final String COMPLEX_ICD = "Z45.2";

    /**
     * The first digit is 1 for early or late timing with a community source and 2 for early or
     * late with an institutional source. Other timing gives 3 for community and 4 for
     * institutional.
     */
    private int getPositionOneScore(boolean isEarlyOrLate, boolean isInstitutionalSource) {
        if(isEarlyOrLate && !isInstitutionalSource){
            return 1;
        } else if (isEarlyOrLate && isInstitutionalSource){
            return 2;
        } else if (!isEarlyOrLate && !isInstitutionalSource){
            return 3;
        } else if (!isEarlyOrLate && isInstitutionalSource){
            return 4;
        }
        return 1;
    }

    /**
     * Only timing values 1 and 3 count; 2 and every other value do not.
     */
    private boolean isEarlyOrLate(int m0110EpisodeTiming){
        return m0110EpisodeTiming == 1
                || m0110EpisodeTiming == 3;
    }
}
