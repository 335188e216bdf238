/*
 * Resolves the integer reassessment type stored on calendar rows to a constant that carries a
 * short display label.
 */
package com.zenlano.pc.constants;

/**
 * Therapy reassessment visits (TherapyReassessmentType ids on calendar rows).
 */
public enum TherapyReassessmentType
{
    THIRDTEENTH(1, "13th"),
    NINETEENTH(2, "19th"),
    THIRTY_DAY(3, "30 Day"),
    /**
     * Shares the label "30 Day" with THIRTY_DAY, so ShortDescription alone cannot tell the two
     * apart; use ID or the constant instead.
     */
    THIRTY_DAY_2015(4, "30 Day");

    public final int ID;
    public final String ShortDescription;

    TherapyReassessmentType(int id, String shortDescription)
    {
        ID = id;
        ShortDescription = shortDescription;
    }

    /**
     * Returns null for a null or unmatched id.
     */
    public static TherapyReassessmentType findByID(Integer id)
    {
        if (id != null)
        {
            for (TherapyReassessmentType t : values())
            {
                if (t.ID == id.intValue())
                {
                    return t;
                }
            }
        }
        return null;
    }
}
