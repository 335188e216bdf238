/*
 * Lists the ten sort orders of the visit list, each a field and direction paired with the label a
 * sort menu shows; getDescriptions builds the menu's entries in declaration order and
 * findByDescription maps a picked label back to its constant.
 */
package com.zenlano.pc.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort orders of the visit list.
 */
public enum VisitSortByFields
{
    NAME_ASC("Name (A-Z)"),
    NAME_DESC("Name (Z-A)"),
    VISITDATE_ASC("Visit Date (Oldest)"),
    VISITDATE_DESC("Visit Date (Newest)"),
    STARTTIME_ASC("Start Time (Earliest)"),
    STARTTIME_DESC("Start Time (Latest)"),
    SERVICECODE_ASC("Service Code (A-Z)"),
    SERVICECODE_DESC("Service Code (Z-A)"),
    BRANCH_ASC("Branch (A-Z)"),
    BRANCH_DESC("Branch (Z-A)");

    public final String Description;

    VisitSortByFields(String description)
    {
        Description = description;
    }

    /** The words a sort menu shows. */
    @Override
    public String toString()
    {
        return Description;
    }

    /**
     * Labels match case-insensitively, so "name (a-z)" finds NAME_ASC; a null or unknown label
     * gives null rather than an exception.
     */
    public static VisitSortByFields findByDescription(String value)
    {
        if (value != null)
        {
            for (VisitSortByFields v : values())
            {
                if (v.Description.equalsIgnoreCase(value))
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
        for (VisitSortByFields v : values())
        {
            list.add(v.Description);
        }
        return list;
    }
}
