/*
 * Maps each visit state to the one-letter code stored for it and to a display label.
 * getVisitStatus and validateCode read a stored code back, findByDescription reads a label back,
 * and getDescriptions lists the labels in declaration order.
 */
package com.zenlano.pc.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A visit's state, stored as one letter in the VisitStatus column.
 */
public enum VisitStatus
{
    Pending('P', "Pending"),
    Accepted('A', "Accepted"),
    Late('L', "Late"),
    Paused('U', "Paused"),
    Incomplete('S', "Incomplete"),
    Complete('C', "Complete"),
    Missed('M', "Missed"),
    Declined('D', "Declined"),
    Rescheduled('R', "Rescheduled"),
    Reassigned('O', "Reassigned"),
    NonAdmit('N', "Non-Admit");

    /**
     * Codes are not always the first letter of the name: Paused is 'U', Incomplete is 'S' and
     * Reassigned is 'O'.
     */
    public final char Code;
    public final String Description;

    VisitStatus(char code, String description)
    {
        Code = code;
        Description = description;
    }

    /**
     * A null code, or one no constant has (e.g. 'X'), gives null; validateCode depends on that to
     * answer false.
     */
    public static VisitStatus getVisitStatus(Character code)
    {
        if (code != null)
        {
            for (VisitStatus s : values())
            {
                if (s.Code == code.charValue())
                {
                    return s;
                }
            }
        }
        return null;
    }

    public static boolean validateCode(Character code)
    {
        return getVisitStatus(code) != null;
    }

    /**
     * Case-insensitive; a null or unknown label gives null.
     */
    public static VisitStatus findByDescription(String description)
    {
        for (VisitStatus s : values())
        {
            if (s.Description.equalsIgnoreCase(description))
            {
                return s;
            }
        }
        return null;
    }

    public static List<String> getDescriptions()
    {
        List<String> list = new ArrayList<String>();
        for (VisitStatus s : values())
        {
            list.add(s.Description);
        }
        return list;
    }
}
