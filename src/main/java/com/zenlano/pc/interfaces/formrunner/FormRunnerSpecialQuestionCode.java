package com.zenlano.pc.interfaces.formrunner;

/**
 * Special handling of a form question (specialquestioncode).
 */
public enum FormRunnerSpecialQuestionCode
{
    NORMAL(null),
    HIDDEN('H');

    public final Character DBCode;

    FormRunnerSpecialQuestionCode(Character code)
    {
        DBCode = code;
    }

    /**
     * NORMAL for a null or unknown code.
     */
    public static FormRunnerSpecialQuestionCode getType(Character code)
    {
        if (code != null && Character.toUpperCase(code.charValue()) == HIDDEN.DBCode.charValue())
        {
            return HIDDEN;
        }
        return NORMAL;
    }
}
