package com.zenlano.pc.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Destination of non-visit mileage (facilitytype); display order is declaration order.
 */
public enum NonVisitDestinationType
{
    CLIENT_HOME("C", "Client Home"),
    PHYSICIAN_OFFICE("P", "Physician Office"),
    FACILITY("F", "Facility"),
    BRANCH_OFFICE("B", "Branch Office"),
    WORKER_HOME("W", "Worker Home"),
    OTHER("O", "Other"),
    NOT_APPLICABLE("N", "Not Applicable");

    public final String Code;
    public final String DisplayName;

    NonVisitDestinationType(String code, String displayname)
    {
        Code = code;
        DisplayName = displayname;
    }

    public static NonVisitDestinationType getTypeFromCode(String value)
    {
        if (value != null)
        {
            for (NonVisitDestinationType v : values())
            {
                if (v.Code.equalsIgnoreCase(value))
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
        return index >= 0 && index < values().length ? values()[index] : null;
    }

    public static int getIndexFromType(NonVisitDestinationType type)
    {
        return type == null ? -1 : type.ordinal();
    }

    public static int getIndexFromDatabaseCode(String code)
    {
        return getIndexFromType(getTypeFromCode(code));
    }
}
