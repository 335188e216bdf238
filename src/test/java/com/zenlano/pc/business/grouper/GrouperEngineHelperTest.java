/*
 * Exercises the PDGM grouping helpers without a database. Episode timing and a visit count select
 * the grouping step and the scoring equation. Diagnoses built with only a sequence and a
 * diagnostic group, together with an OASIS map, produce the clinical and functional scores and the
 * list of rules that fired; the two scores then give a grouper score. A PDGMGrouperModel with an
 * empty diagnosis list checks the admission-source-and-timing score and the score strings.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.pc.business.grouper.PDGM.PDGMGrouperAnswers;
import com.zenlano.pc.business.grouper.PDGM.PDGMGrouperModel;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GrouperEngineHelperTest
{
    /**
     * Only the sequence and the group's value are set; the scoring helpers need nothing else from
     * a diagnosis.
     */
    private static PatientDiagnosis diagnosis(int seq, DiagnosticGroup group)
    {
        PatientDiagnosis d = new PatientDiagnosis();
        d.setSeq(seq);
        d.setICDDiagnosticGroupID(group.value);
        return d;
    }

    @Test
    public void groupingStepAndEquationFollowTimingAndTherapyVisits()
    {
        // Step checks: EARLY with 5 gives 1, UNKNOWN with 14 gives 2, LATER with 13 gives 3, and
        // LATER with 20 gives 5.
        assertEquals(1, GrouperEngineHelper.determineGroupingStep(EpisodeTiming.EARLY.value, 5));
        assertEquals(2, GrouperEngineHelper.determineGroupingStep(EpisodeTiming.UNKNOWN.value, 14));
        assertEquals(3, GrouperEngineHelper.determineGroupingStep(EpisodeTiming.LATER.value, 13));
        assertEquals(5, GrouperEngineHelper.determineGroupingStep(EpisodeTiming.LATER.value, 20));

        // With 5 visits, LATER picks LATERHIGH and EARLY picks EARLYHIGH; the next two lines map
        // LOW equations back to their timing.
        assertEquals(ScoringEquation.LATERHIGH, GrouperEngineHelper.determineScoringEquation(EpisodeTiming.LATER.value, 5));
        assertEquals(ScoringEquation.EARLYHIGH, GrouperEngineHelper.determineScoringEquation(EpisodeTiming.EARLY.value, 5));
        assertEquals(EpisodeTiming.EARLY.value, GrouperEngineHelper.getEpisodeTimingEarlyLate(ScoringEquation.EARLYLOW));
        assertEquals(EpisodeTiming.LATER.value, GrouperEngineHelper.getEpisodeTimingEarlyLate(ScoringEquation.LATERLOW));
    }

    @Test
    public void scoresComeFromTheRulesOfPrimaryOtherDiagnosesAndOasis()
    {
        // Sequence 10 carries the skin group and sequence 20 carries diabetes; the expected scores
        // depend on which one is primary.
        List<PatientDiagnosis> dx = Arrays.asList(diagnosis(10, DiagnosticGroup.Skin1TraumaticWoundsBurnsandPostOperativeComplications),
                                                  diagnosis(20, DiagnosticGroup.Diabetes));
        GrouperEngineHelper helper = new GrouperEngineHelper();
        // The primary diagnosis here is the sequence 10 entry, and position 2 among the others is
        // the sequence 20 entry.
        assertEquals(10, helper.getPrimaryDiagnosis(dx).getSeq().intValue());
        assertEquals(20, helper.getOtherDiagByPosition(dx, 2).getSeq().intValue());

        // OASIS answers are keyed by lower-case item names, and only these three items are
        // present.
        Map<String, Integer> oasis = new HashMap<String, Integer>();
        oasis.put("m1242", 3);
        oasis.put("m1830", 2);
        oasis.put("m1860", 4);

        // Rule25 (primary skin 1) 2 + Rule5 (other diabetes) 1 + Rule34 (pain) 3, early/low column
        int clinical = helper.getClinicalScore(helper.getPrimaryDiagGroupNum(dx), helper.getOtherDiagGroupNums(dx),
                                               helper.getAllDiagGroupNums(dx), ScoringEquation.EARLYLOW, oasis);
        // Rule47 (bathing) 6 + Rule51 (ambulation) 7
        int functional = helper.getFunctionalScore(ScoringEquation.EARLYLOW, oasis);

        assertEquals(6, clinical);
        assertEquals(13, functional);
        // The helper keeps the names of the rules fired by both score calls, so this check comes
        // after both; containsAll allows extra rules.
        assertTrue(helper.getTriggeredRules().containsAll(Arrays.asList("Rule25", "Rule5", "Rule34", "Rule47", "Rule51")));

        // Early timing with 5 visits: clinical 6 and functional 13 give C2F3, while 4 and 5 give
        // C1F1; NOTAPPLICABLE timing gives NA whatever the scores.
        assertEquals(GrouperScore.C2F3, helper.evaluateGrouperScore(EpisodeTiming.EARLY.value, 5, clinical, functional));
        assertEquals(GrouperScore.C1F1, helper.evaluateGrouperScore(EpisodeTiming.EARLY.value, 5, 4, 5));
        assertEquals(GrouperScore.NA, helper.evaluateGrouperScore(EpisodeTiming.NOTAPPLICABLE.value, 5, clinical, functional));
    }

    @Test
    public void hippsCodeStartsWithTimingAndSourceAndTheSecondCodeIsForALaterPeriod()
    {
        // The answers carry timing 1 and admission source "1"; the other model inputs are null or
        // empty.
        PDGMGrouperAnswers answers = new PDGMGrouperAnswers();
        answers.set_m0110_EPISODE_TIMING(1);
        answers.set_m1000_ADMISSION_SOURCE(Arrays.asList("1"));
        PDGMGrouperModel model = new PDGMGrouperModel(null, answers, new ArrayList<PatientDiagnosis>(), null, null);

        // Timing and source pairs: (1, "1") gives 1, (3, "3") gives 2, (2, "3") gives 3, and (0,
        // "3") gives 1.
        assertEquals(1, model.getAdmissionSourceAndTimingScore(1, Arrays.asList("1"), null));
        assertEquals(2, model.getAdmissionSourceAndTimingScore(3, Arrays.asList("3"), null));
        assertEquals(3, model.getAdmissionSourceAndTimingScore(2, Arrays.asList("3"), null));
        assertEquals(1, model.getAdmissionSourceAndTimingScore(0, Arrays.asList("3"), null));
        // without a diagnosis: no clinical group (blank), functional level A, comorbidity 1, then the fixed 1
        assertEquals(Arrays.asList("1 A11", "3 A11"), model.getScore());
    }
}
