package com.zenlano.pc.constants;

/**
 * Which therapy reassessment rule set applies to an episode.
 */
public enum TherapyReassessmentMode
{
    MultiDiscipline,
    SingleDisciplineRural,
    SingleDisciplineNonRural
}
