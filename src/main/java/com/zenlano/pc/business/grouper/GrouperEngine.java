/*
 * Computes a grouping score for one assessment from its OASIS answers and the patient's diagnoses.
 * getScore validates its input, copies the answers into a string-keyed map, and returns
 * GrouperScore.NA for the not-applicable episode timing. Otherwise it hands equation choice,
 * clinical and functional scoring and the final evaluation to GrouperEngineHelper. The helper's
 * triggered rules are kept so GetTriggeredRules can return them after getScore finishes.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrouperEngine
{
    /**
     * Empty until a getScore call reaches scoring, then the helper's list from the latest such
     * call; an NA return leaves whatever an earlier call stored.
     */
    private List<String> _triggeredRules;

    public GrouperEngine()
    {
        _triggeredRules = new ArrayList<String>();
    }

    public GrouperScore getScore(GrouperAnswers grouperAnswers, List<PatientDiagnosis> patientDiagnosisList)
    {
        /*
         * This method is the core scoring algorithm.
         */
        
        //Input Preparation
        if (grouperAnswers == null)
        {
            throw new InvalidParameterException("grouperAnswers cannot be null");
        }
        // Both checks run before any helper work, so diagnosis group numbers are only computed for
        // a non-empty list.
        if (Utilities.isNullOrEmpty(patientDiagnosisList))
        {
            throw new InvalidParameterException("patientDiagnosisList cannot be null or empty");
        }
        
        // A fresh helper is created on every call, and its triggered rules are read back after
        // scoring.
        GrouperEngineHelper grouperEngineHelper = new GrouperEngineHelper();
        
        int primaryDiagGroupNum = grouperEngineHelper.getPrimaryDiagGroupNum(patientDiagnosisList);
        int[] otherDiagGroupNums = grouperEngineHelper.getOtherDiagGroupNums(patientDiagnosisList);
        int[] allDiagGroupNums = grouperEngineHelper.getAllDiagGroupNums(patientDiagnosisList);
        int episodeTimingNum = grouperAnswers.get_m0110_EPISODE_TIMING();
        int therapyNum = grouperAnswers.get_m2200_THER_NEED_NUM();
        
        // These string keys are what the helper's scoring methods receive; when built by
        // GrouperAnswersQuery, unanswered questions arrive as 0.
        Map<String, Integer> dictOasis = new HashMap<String, Integer>();
        dictOasis.put("m1030_THH_IV_INFUSION", grouperAnswers.get_m1030_THH_IV_INFUSION());
        dictOasis.put("m1030_THH_PAR_NUTRITION", grouperAnswers.get_m1030_THH_PAR_NUTRITION());
        dictOasis.put("m1030_THH_ENT_NUTRITION", grouperAnswers.get_m1030_THH_ENT_NUTRITION());
        dictOasis.put("m1030_THH_NONE_ABOVE", grouperAnswers.get_m1030_THH_NONE_ABOVE());
        dictOasis.put("m1200", grouperAnswers.get_m1200_VISION());
        dictOasis.put("m1242", grouperAnswers.get_m1242_PAIN_FREQ_ACTVTY_MVMT());
        // The two M1311 values are summed into one entry, so 2 and 1 give 3.
        dictOasis.put("m1311", grouperAnswers.get_m1311_NBR_PRSULC_STG3() + grouperAnswers.get_m1311_NBR_PRSULC_STG4());
        dictOasis.put("m1324", grouperAnswers.get_m1324_STG_PRBLM_ULCER());
        dictOasis.put("m1334", grouperAnswers.get_m1334_STUS_PRBLM_STAS_ULCR());
        dictOasis.put("m1342", grouperAnswers.get_m1342_STUS_PRBLM_SRGCL_WND());
        dictOasis.put("m1400", grouperAnswers.get_m1400_WHEN_DYSPNEIC());
        dictOasis.put("m1620", grouperAnswers.get_m1620_BWL_INCONT());
        dictOasis.put("m1630", grouperAnswers.get_m1630_OSTOMY());
        dictOasis.put("m1810", grouperAnswers.get_m1810_CUR_DRESS_UPPER());
        dictOasis.put("m1820", grouperAnswers.get_m1820_CUR_DRESS_LOWER());
        dictOasis.put("m1830", grouperAnswers.get_m1830_CRNT_BATHG());
        dictOasis.put("m1840", grouperAnswers.get_m1840_CUR_TOILTG());
        dictOasis.put("m1850", grouperAnswers.get_m1850_CUR_TRNSFRNG());
        dictOasis.put("m1860", grouperAnswers.get_m1860_CRNT_AMBLTN());
        dictOasis.put("m2030", grouperAnswers.get_m2030_CRNT_MGMT_INJCTN_MDCTN());

        //Exclusions
        if (episodeTimingNum == EpisodeTiming.NOTAPPLICABLE.value){
            // Checked only after the map is built: a not-applicable timing returns NA without any
            // scoring and without updating _triggeredRules.
            return GrouperScore.NA;
        }

        //Define Scoring Equation
        ScoringEquation scoringEquation = GrouperEngineHelper.determineScoringEquation(episodeTimingNum,
                GrouperEngineHelper.determineGroupingStep(episodeTimingNum, therapyNum));

        //Assessment Scoring
        int intClinicalScore = grouperEngineHelper.getClinicalScore(
                primaryDiagGroupNum,
                otherDiagGroupNums,
                allDiagGroupNums,
                scoringEquation,
                dictOasis);
        // The functional score uses the same scoring equation as the clinical score, chosen from
        // episode timing and the grouping step that timing and therapy need determine.
        int intFunctionalScore = grouperEngineHelper.getFunctionalScore(
                scoringEquation,
                dictOasis);

        // Taken from the helper only after both scoring calls have run.
        _triggeredRules = grouperEngineHelper.getTriggeredRules();
        // The final score combines episode timing, therapy need and both integer scores.
        return grouperEngineHelper.evaluateGrouperScore(episodeTimingNum, therapyNum, intClinicalScore, intFunctionalScore);
    }

    /**
     * Returns the field itself rather than a copy, so callers get the list from the latest scored
     * call.
     */
    public List<String> GetTriggeredRules()
    {
        return _triggeredRules;
    }
}
