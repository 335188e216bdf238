package com.zenlano.pc.interfaces.formrunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of forms; getFType() is the FType letter stored with each answer.
 */
public enum FormType
{
    PHYSICAL_ASSESSMENT('P'),
    INTERVENTIONS('I'),
    GOALS('G'),
    NDP('N'),
    ENTITILEMENT('E'),
    ELECTRONIC_SIGNATURE('S'),
    WOUNDS('W'),
    BEREAVEMENT_RISK_ASSESSMENT('B');

    private final char _fType;

    FormType(char fType)
    {
        _fType = fType;
    }

    public char getFType()
    {
        return _fType;
    }

    public static FormType getFormType(Character fType)
    {
        if (fType != null)
        {
            for (FormType t : values())
            {
                if (t._fType == Character.toUpperCase(fType.charValue()))
                {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The constant names, for pickers that turn the choice back with valueOf.
     */
    public static List<String> getList()
    {
        List<String> list = new ArrayList<String>();
        for (FormType t : values())
        {
            list.add(t.name());
        }
        return list;
    }
}
