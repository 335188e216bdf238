/*
 * Turns a patient's diagnoses and OASIS answers into a case-mix score. Diagnoses are picked by
 * their sequence number and reduced to diagnostic group numbers. getClinicalScore feeds these,
 * with OASIS answers, into the clinical rules, and getFunctionalScore feeds OASIS answers into the
 * functional rules; both sum the points in one scoring equation's column and record which rules
 * fired. determineGroupingStep and determineScoringEquation choose the step and the column from
 * episode timing and therapy visits, and evaluateGrouperScore ranks the two sums against that
 * step's thresholds. The only instance state is the list of fired rule names, which grows with
 * every scoring call.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Diagnosis grouping, scoring equations and the mapping of clinical and functional points to an
 * HHRG score for GrouperEngine. The diagnosis groups come from the data (Diagnoses.diagnosticgroup
 * through PatientDiagnosis.getICDDiagnosticGroupID); the points come from GrouperRules. The
 * severity thresholds per grouping step are held in none of the project's files or tables: the
 * values below are the CMS HH PPS case-mix thresholds (CY2008 refinement) and must be checked
 * against the grouper version whose points GrouperRules holds.
 */
public class GrouperEngineHelper
{
    /**
     * The sequence the primary diagnosis is stored with; it equals position 1 times
     * POSITION_SEQ_INCREMENT, so the two must change together.
     */
    private static final int PRIMARY_DIAGNOSIS_SEQ = 10;
    /**
     * Diagnosis sequence numbers step by this much per position, so position 3 is seq 30.
     */
    private static final int POSITION_SEQ_INCREMENT = 10;
    /**
     * Therapy visit counts at or above this, and below VERY_HIGH_THERAPY_VISITS, pick the high
     * steps 2 or 4.
     */
    private static final int HIGH_THERAPY_VISITS = 14;
    /**
     * At or above this many therapy visits the grouping step is 5, whatever the episode timing.
     */
    private static final int VERY_HIGH_THERAPY_VISITS = 20;

    // Per grouping step (1 to 5): the lowest clinical points of C2 and C3, then of F2 and F3.
    private static final int[][] SEVERITY_THRESHOLDS = {
        { 5, 9, 6, 7 },
        { 7, 15, 7, 8 },
        { 3, 6, 9, 10 },
        { 9, 17, 8, 9 },
        { 8, 15, 7, 8 }
    };

    /**
     * Names of the rules that fired, appended by every getClinicalScore and getFunctionalScore
     * call and never cleared, so a helper used for two runs reports both.
     */
    private final List<String> _triggeredRules = new ArrayList<String>();

    public PatientDiagnosis getPrimaryDiagnosis(List<PatientDiagnosis> patientDiagnosisList)
    {
        // Null when no diagnosis has seq 10.
        return getOtherDiagByPosition(patientDiagnosisList, 1);
    }

    /**
     * Position 1 is the primary diagnosis, position 2 the first other diagnosis, and so on.
     */
    public PatientDiagnosis getOtherDiagByPosition(List<PatientDiagnosis> patientDiagnosisList, int position)
    {
        for (PatientDiagnosis diagnosis : patientDiagnosisList)
        {
            // The null check comes first because comparing a null Integer with an int would unbox
            // it and throw NullPointerException.
            if (diagnosis.getSeq() != null && diagnosis.getSeq() == position * POSITION_SEQ_INCREMENT)
                return diagnosis;
        }
        // No diagnosis at that position, or an empty list, gives null; callers must check.
        return null;
    }

    public int getPrimaryDiagGroupNum(List<PatientDiagnosis> patientDiagnosisList)
    {
        PatientDiagnosis primary = getPrimaryDiagnosis(patientDiagnosisList);
        // A missing primary diagnosis scores as group 0, the same as a diagnosis without a group.
        return primary == null ? 0 : getGroupNum(primary);
    }

    public int[] getOtherDiagGroupNums(List<PatientDiagnosis> patientDiagnosisList)
    {
        List<Integer> groups = new ArrayList<Integer>();
        for (PatientDiagnosis diagnosis : patientDiagnosisList)
        {
            // Everything but seq 10 counts as other, including diagnoses with no sequence at all,
            // so an unsequenced diagnosis never reaches the primary-only rules.
            if (diagnosis.getSeq() == null || diagnosis.getSeq() != PRIMARY_DIAGNOSIS_SEQ)
                groups.add(getGroupNum(diagnosis));
        }
        return toArray(groups);
    }

    public int[] getAllDiagGroupNums(List<PatientDiagnosis> patientDiagnosisList)
    {
        List<Integer> groups = new ArrayList<Integer>();
        for (PatientDiagnosis diagnosis : patientDiagnosisList)
            groups.add(getGroupNum(diagnosis));
        return toArray(groups);
    }

    /**
     * Rules 1 to 45 of GrouperRules, scored in the column of the scoring equation. Rules on the
     * primary diagnosis get the primary group, rules 5 and 26 (other diagnosis) the other groups,
     * the rest the groups of all diagnoses.
     */
    public int getClinicalScore(int primaryDiagGroupNum, int[] otherDiagGroupNums, int[] allDiagGroupNums,
                                ScoringEquation scoringEquation, Map<String, Integer> dictOasis)
    {
        GrouperRules r = new GrouperRules();
        int c = scoringEquation.value;
        int[] all = allDiagGroupNums;
        // The counter collects every rule, sums the points of those that fire and lists them for
        // addTriggeredRules.
        RuleCounter counter = new RuleCounter();

        // Each rule is an inner class of the one GrouperRules instance and is given the equation
        // column and the OASIS answers it tests; a missing answer reaches it as -1 through get.
        counter.addRule(r.new Rule1(all, c));
        counter.addRule(r.new Rule2(all, c));
        counter.addRule(r.new Rule3(all, c));
        counter.addRule(r.new Rule4(primaryDiagGroupNum, c));
        counter.addRule(r.new Rule5(otherDiagGroupNums, c));
        counter.addRule(r.new Rule6(all, c));
        counter.addRule(r.new Rule7(all, c, get(dictOasis, "m1030_THH_ENT_NUTRITION")));
        counter.addRule(r.new Rule8(all, c));
        counter.addRule(r.new Rule9(all, c, get(dictOasis, "m1630")));
        counter.addRule(r.new Rule10(all, c));
        counter.addRule(r.new Rule11(all, c));
        counter.addRule(r.new Rule12(primaryDiagGroupNum, c));
        counter.addRule(r.new Rule13(all, c, get(dictOasis, "m1840")));
        counter.addRule(r.new Rule14(all, c, get(dictOasis, "m1810"), get(dictOasis, "m1820")));
        counter.addRule(r.new Rule15(all, c));
        counter.addRule(r.new Rule16(all, c, get(dictOasis, "m1810"), get(dictOasis, "m1820")));
        counter.addRule(r.new Rule17(all, c, get(dictOasis, "m1860")));
        counter.addRule(r.new Rule18(all, c, get(dictOasis, "m1830"), get(dictOasis, "m1840"),
                                     get(dictOasis, "m1850"), get(dictOasis, "m1860")));
        counter.addRule(r.new Rule19(all, c, get(dictOasis, "m1324")));
        counter.addRule(r.new Rule20(all, c, get(dictOasis, "m1030_THH_IV_INFUSION"), get(dictOasis, "m1030_THH_PAR_NUTRITION")));
        counter.addRule(r.new Rule21(all, c));
        counter.addRule(r.new Rule22(all, c));
        counter.addRule(r.new Rule23(all, c));
        counter.addRule(r.new Rule24(all, c, get(dictOasis, "m1860")));
        counter.addRule(r.new Rule25(primaryDiagGroupNum, c));
        counter.addRule(r.new Rule26(otherDiagGroupNums, c));
        counter.addRule(r.new Rule27(all, c, get(dictOasis, "m1030_THH_IV_INFUSION"), get(dictOasis, "m1030_THH_PAR_NUTRITION")));
        counter.addRule(r.new Rule28(all, c));
        counter.addRule(r.new Rule29(all, c));
        counter.addRule(r.new Rule30(all, c));
        // From here on the rules test OASIS answers only, with no diagnosis groups.
        counter.addRule(r.new Rule31(c, get(dictOasis, "m1030_THH_IV_INFUSION"), get(dictOasis, "m1030_THH_PAR_NUTRITION")));
        counter.addRule(r.new Rule32(c, get(dictOasis, "m1030_THH_ENT_NUTRITION")));
        counter.addRule(r.new Rule33(c, get(dictOasis, "m1200")));
        counter.addRule(r.new Rule34(c, get(dictOasis, "m1242")));
        counter.addRule(r.new Rule35(c, get(dictOasis, "m1311")));
        counter.addRule(r.new Rule36(c, get(dictOasis, "m1324")));
        counter.addRule(r.new Rule37(c, get(dictOasis, "m1324")));
        counter.addRule(r.new Rule38(c, get(dictOasis, "m1334")));
        counter.addRule(r.new Rule39(c, get(dictOasis, "m1334")));
        counter.addRule(r.new Rule40(c, get(dictOasis, "m1342")));
        counter.addRule(r.new Rule41(c, get(dictOasis, "m1342")));
        counter.addRule(r.new Rule42(c, get(dictOasis, "m1400")));
        counter.addRule(r.new Rule43(c, get(dictOasis, "m1620")));
        counter.addRule(r.new Rule44(c, get(dictOasis, "m1630")));
        counter.addRule(r.new Rule45(c, get(dictOasis, "m2030")));

        // Recorded before returning so getTriggeredRules reports the clinical rules alongside any
        // functional ones.
        addTriggeredRules(counter);
        return counter.getTotalScore();
    }

    /**
     * Rules 46 to 51 of GrouperRules (dressing, bathing, toileting, transferring, ambulation).
     */
    public int getFunctionalScore(ScoringEquation scoringEquation, Map<String, Integer> dictOasis)
    {
        GrouperRules r = new GrouperRules();
        int c = scoringEquation.value;
        RuleCounter counter = new RuleCounter();

        // Dressing takes both the upper and the lower body answers; rules 50 and 51 both read the
        // same ambulation answer.
        counter.addRule(r.new Rule46(c, get(dictOasis, "m1810"), get(dictOasis, "m1820")));
        counter.addRule(r.new Rule47(c, get(dictOasis, "m1830")));
        counter.addRule(r.new Rule48(c, get(dictOasis, "m1840")));
        counter.addRule(r.new Rule49(c, get(dictOasis, "m1850")));
        counter.addRule(r.new Rule50(c, get(dictOasis, "m1860")));
        counter.addRule(r.new Rule51(c, get(dictOasis, "m1860")));

        addTriggeredRules(counter);
        return counter.getTotalScore();
    }

    public List<String> getTriggeredRules()
    {
        // A copy, so callers cannot change the accumulated list.
        return new ArrayList<String>(_triggeredRules);
    }

    public GrouperScore evaluateGrouperScore(int episodeTimingNum, int therapyNum, int clinicalScore, int functionalScore)
    {
        // Checked before the lookup, so a not-applicable episode never reaches the threshold
        // table.
        if (episodeTimingNum == EpisodeTiming.NOTAPPLICABLE.value)
            return GrouperScore.NA;

        // determineGroupingStep always returns 1 to 5, so minus one is always a valid row.
        int[] thresholds = SEVERITY_THRESHOLDS[determineGroupingStep(episodeTimingNum, therapyNum) - 1];
        // Each score becomes level 1 to 3 by the step's two cut points. On step 1 a clinical score
        // of 10 is at least 9, giving 3, and a functional score of 6 is at least 6 but under 7,
        // giving 2.
        int clinical = clinicalScore >= thresholds[1] ? 3 : clinicalScore >= thresholds[0] ? 2 : 1;
        int functional = functionalScore >= thresholds[3] ? 3 : functionalScore >= thresholds[2] ? 2 : 1;

        // The two levels build a constant name such as C3F2, which valueOf looks up.
        return GrouperScore.valueOf("C" + clinical + "F" + functional);
    }

    /**
     * The grouping step (the first HIPPS position): 1 early with 0-13 therapy visits, 2 early with
     * 14-19, 3 later with 0-13, 4 later with 14-19, 5 any episode with 20 or more. An unknown
     * timing counts as early.
     */
    public static int determineGroupingStep(int episodeTimingNum, int therapyNum)
    {
        // Checked first, so 20 or more visits gives 5 for early and later episodes alike.
        if (therapyNum >= VERY_HIGH_THERAPY_VISITS)
            return 5;

        boolean high = therapyNum >= HIGH_THERAPY_VISITS;
        // For example, later timing with 15 visits makes high true and the episode not early, so
        // the step is 4.
        if (isEarly(episodeTimingNum))
            return high ? 2 : 1;

        return high ? 4 : 3;
    }

    public static ScoringEquation determineScoringEquation(int episodeTimingNum, int groupingStep)
    {
        if (episodeTimingNum == EpisodeTiming.NOTAPPLICABLE.value)
            return ScoringEquation.NOTAPPLICABLE;

        switch (groupingStep)
        {
            case 1:
                return ScoringEquation.EARLYLOW;
            case 2:
                return ScoringEquation.EARLYHIGH;
            case 3:
                return ScoringEquation.LATERLOW;
            case 4:
                return ScoringEquation.LATERHIGH;
            case 5:
                // Step 5 has no equation of its own; it takes the high equation of the episode's
                // timing, so an unknown timing gets EARLYHIGH.
                return isEarly(episodeTimingNum) ? ScoringEquation.EARLYHIGH : ScoringEquation.LATERHIGH;
            default:
                // Any step outside 1 to 5 gives NOTAPPLICABLE instead of an exception.
                return ScoringEquation.NOTAPPLICABLE;
        }
    }

    /**
     * EpisodeTiming.EARLY's value for the early equations, LATER's value otherwise.
     */
    public static int getEpisodeTimingEarlyLate(ScoringEquation scoringEquation)
    {
        // NOTAPPLICABLE and the later equations all map to LATER.
        if (scoringEquation == ScoringEquation.EARLYLOW || scoringEquation == ScoringEquation.EARLYHIGH)
            return EpisodeTiming.EARLY.value;

        return EpisodeTiming.LATER.value;
    }

    private static boolean isEarly(int episodeTimingNum)
    {
        // Anything that is not LATER counts as early, including NOTAPPLICABLE and unknown codes.
        return episodeTimingNum != EpisodeTiming.LATER.value;
    }

    private static int get(Map<String, Integer> dictOasis, String key)
    {
        Integer value = dictOasis.get(key);
        // -1 stands for an OASIS item that is absent from the map or mapped to null; the map
        // itself must not be null.
        return value == null ? -1 : value;
    }

    private static int getGroupNum(PatientDiagnosis diagnosis)
    {
        // A diagnosis without a group id counts as group 0.
        return diagnosis.getICDDiagnosticGroupID() == null ? 0 : diagnosis.getICDDiagnosticGroupID();
    }

    private static int[] toArray(List<Integer> values)
    {
        // Unboxes each value; the lists passed here hold no nulls because getGroupNum returns a
        // primitive int.
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = values.get(i);
        return result;
    }

    private void addTriggeredRules(RuleCounter counter)
    {
        for (AbstractRule rule : counter.getTriggeredRules())
            _triggeredRules.add(rule.getClass().getSimpleName());
    }
}
