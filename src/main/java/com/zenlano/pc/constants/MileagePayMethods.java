/*
 * Translates between stored mileage pay method codes, list positions and display descriptions. The
 * index methods use ordinal(), so they line up with getDescriptions only while declaration order
 * stays unchanged. Every lookup by code goes through findByCode.
 */
package com.zenlano.pc.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * How mileage is paid (mileagepaymethod); display order is declaration order.
 */
public enum MileagePayMethods
{
    ActualMileage("A", "Actual Mileage"),
    TripFees("T", "Trip Fees"),
    CompanyVehicle("C", "Company Vehicle"),
    NotApplicable("N", "Not Applicable");

    public final String Code;
    public final String Description;

    MileagePayMethods(String code, String description)
    {
        Code = code;
        Description = description;
    }

    public static MileagePayMethods findByCode(String value)
    {
        if (value != null)
        {
            for (MileagePayMethods v : values())
            {
                // The match ignores case, so "a" and "A" both give ActualMileage; a null or
                // unknown code gives null.
                if (v.Code.equalsIgnoreCase(value))
                {
                    return v;
                }
            }
        }
        return null;
    }

    public static List<String> getDescriptions()
    {
        List<String> list = new ArrayList<String>();
        for (MileagePayMethods v : values())
        {
            list.add(v.Description);
        }
        return list;
    }

    public static MileagePayMethods getMethodFromDatabaseCode(String code)
    {
        return findByCode(code);
    }

    public static MileagePayMethods getMethodFromIndex(int index)
    {
        // An index outside 0 to 3, such as -1 for no selection, gives null instead of throwing.
        return index >= 0 && index < values().length ? values()[index] : null;
    }

    public static int getIndexFromDatabaseCode(String code)
    {
        MileagePayMethods m = findByCode(code);
        // A null or unknown code such as "X" gives -1; otherwise the result is the list position,
        // so "C" gives 2.
        return m == null ? -1 : m.ordinal();
    }
}
