/*
 * Translates between the stored integer destination code, the list position and the display name
 * for non-visit mileage. Codes run from 1 to 7 while positions run from 0 to 6, so code 3
 * (FACILITY) sits at index 2. getIndexFromDatabaseCode passes the code lookup into the index
 * lookup.
 */
package com.zenlano.pc.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Destination of non-visit mileage (NonVisitTime.facilitytype, NonVisitTimeTypes.droveToTypeId);
 * display order is declaration order.
 */
public enum NonVisitDestinationType
{
    CLIENT_HOME(1, "Client Home"),
    PHYSICIAN_OFFICE(2, "Physician Office"),
    FACILITY(3, "Facility"),
    BRANCH_OFFICE(4, "Branch Office"),
    WORKER_HOME(5, "Worker Home"),
    OTHER(6, "Other"),
    NOT_APPLICABLE(7, "Not Applicable");

    public final int Code;
    public final String DisplayName;

    NonVisitDestinationType(int code, String displayname)
    {
        Code = code;
        DisplayName = displayname;
    }

    public static NonVisitDestinationType getTypeFromCode(Integer value)
    {
        if (value != null)
        {
            for (NonVisitDestinationType v : values())
            {
                // value is unboxed here for the int comparison; the null check above keeps that
                // from throwing.
                if (v.Code == value)
                {
                    return v;
                }
            }
        }
        return null;
    }

    public static List<String> getDisplayNames()
    {
        List<String> list = new ArrayList<String>();
        for (NonVisitDestinationType v : values())
        {
            list.add(v.DisplayName);
        }
        return list;
    }

    public static NonVisitDestinationType getTypeFromIndex(int index)
    {
        // An index outside 0 to 6 gives null instead of throwing.
        return index >= 0 && index < values().length ? values()[index] : null;
    }

    public static int getIndexFromType(NonVisitDestinationType type)
    {
        // A result of -1 means no type, so a null or unknown code passed through
        // getIndexFromDatabaseCode also gives -1.
        return type == null ? -1 : type.ordinal();
    }

    public static int getIndexFromDatabaseCode(Integer code)
    {
        return getIndexFromType(getTypeFromCode(code));
    }
}
