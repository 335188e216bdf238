/*
 * Lists the clinical groupings with the functional score thresholds that the grouper model
 * compares against. toEnum maps a grouping name read from data to its constant.
 */
package com.zenlano.pc.business.grouper.PDGM;

public enum PdgmClinicalGrouping {

    /**
     * Holds the Clinical Grouping List
     */

    MMTA_Other
            (0, 37, 53,"MMTA_OTHER"),
    Behavioral_Health
            (0, 37, 53,"BEHAVE_HEALTH"),
    Complex_Nursing_Interventions
            (0, 39, 59,"COMPLEX"),
    Musculoskeletal_Rehabilitation
            (0, 39, 53,"MS_REHAB"),
    Neuro_Rehabilitation
            (0, 46, 61,"NEURO_REHAB"),
    Wound
            (0, 42, 60,"WOUND"),
    MMTA_Surgical_Aftercare
            (0, 38, 51,"MMTA_AFTER"),
    MMTA_Cardiac_and_Circulatory
            (0, 37, 53,"MMTA_CARDIAC"),
    MMTA_Endocrine
            (0, 35, 53,"MMTA_ENDO"),
    MMTA_Gastrointestinal_and_Genitourinary
            (0, 42, 55,"MMTA_GI_GU"),
    MMTA_Infectious_Neoplasms_Blood_Diseases
            (0, 37, 53,"MMTA_INFECT"),
    MMTA_Respiratory
            (0, 38, 53,"MMTA_RESP"),
    QE
            (0, 0, 0 , "QE");

    /**
     * These are band starts: a score from Low up to Medium is 'A', from Medium up to High is 'B',
     * and High or above is 'C'. QE has all three at 0.
     */
    public final int Low;
    public final int Medium;
    public final int High;

    public final String Description;

    PdgmClinicalGrouping(int low, int medium, int high, String description)
    {
        Low = low;
        Medium = medium;
        High = high;

        Description = description;
    }

    /**
     * Matches Description exactly and case-sensitively, so "WOUND" gives Wound but "wound" gives
     * null. A null argument throws NullPointerException, and no match returns null.
     */
    public static PdgmClinicalGrouping toEnum(final String description)
    {
        if (description == null)
        {
            throw new NullPointerException("value cannot be null.");
        }

        for (PdgmClinicalGrouping clinicalGrouping :
                PdgmClinicalGrouping.values())
        {
            if (clinicalGrouping.Description.equals(description) == true)
            {
                return clinicalGrouping;
            }
        }

        return null;
    }
}
