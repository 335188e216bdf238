/*
 * Resolves the number a form script passes for a custom function to its constant.
 */
package com.zenlano.pc.constants;

/**
 * Custom functions form scripts call by number.
 */
public enum ScriptCustomFunctions
{
    OCCURRENCEFALLSSUMMARY(1);

    public final int ID;

    ScriptCustomFunctions(int id)
    {
        ID = id;
    }

    /**
     * A number with no matching constant (anything but 1 here) returns null rather than throwing.
     */
    public static ScriptCustomFunctions fromInteger(int value)
    {
        for (ScriptCustomFunctions v : values())
        {
            if (v.ID == value)
            {
                return v;
            }
        }
        return null;
    }
}
