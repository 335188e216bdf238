/*
 * Maps the stored BenefitPeriodTypeID integer to a constant by comparing it with each constant's
 * ID in getTypeFromID.
 */
package com.zenlano.pc.constants;

/**
 * Benefit period kinds of a funding source (BenefitPeriodTypeID).
 */
public enum BenefitPeriodTypes
{
    Days(1),
    Months(2);

    public final int ID;

    BenefitPeriodTypes(int id)
    {
        ID = id;
    }

    public static BenefitPeriodTypes getTypeFromID(Integer value)
    {
        if (value != null)
        {
            for (BenefitPeriodTypes v : values())
            {
                if (v.ID == value.intValue())
                {
                    return v;
                }
            }
        }
        // A null argument or any ID other than 1 or 2 ends here.
        return null;
    }
}
