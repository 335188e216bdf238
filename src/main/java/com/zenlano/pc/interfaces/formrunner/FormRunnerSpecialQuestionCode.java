package com.zenlano.pc.interfaces.formrunner;

/**
 * Special handling of a form question (specialquestioncode). A special question is answered by
 * the runner (branch on the form score, show or save the score, view only) or hidden.
 */
public enum FormRunnerSpecialQuestionCode
{
    NORMAL(null),
    HIDDEN('H'),
    BRANCH('B'),
    DISPLAY_SCORE('D'),
    SAVE_SCORE('S'),
    VIEW_ONLY('V');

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
        if (code != null)
        {
            for (FormRunnerSpecialQuestionCode c : values())
            {
                if (c.DBCode != null && c.DBCode.charValue() == Character.toUpperCase(code.charValue()))
                {
                    return c;
                }
            }
        }
        return NORMAL;
    }
}
