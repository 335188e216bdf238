package com.zenlano.pc.interfaces.formrunner;

/**
 * Answer types of form questions. DBTypeCode is the letter FormQuestions.AnswerType holds ('L' for
 * both lists: the MultiSelect column decides, 'N' numeric, as the groupers read it);
 * SavedAnswerTypeCode is FormAnswers.AnswerType (3 single list, 4 multiple list; the OASIS grouper
 * reads 2, 5, 7, 8 and 9 as plain answers, M0Question copies 0, 8 and 9 as text); the wound tables
 * store the saved code. PresenterLayoutID is the control id of the type's answer widget.
 */
public enum FormRunnerQuestionType
{
    TEXT("T", 8),
    SINGLE_LIST("L", 3),
    MULTIPLE_LIST("L", 4),
    YES_NO_LIST("Y", 1),
    INTEGER("I", 5),
    NUMERIC("N", 2),
    DATE("D", 9),
    DATE_FUTURE("F", 7),
    TEMPLATE_TEXT("X", 0),
    PHYSICIAN_PICKER("P", 10),
    EXCEPTION_CODES("E", 11),
    ICD_DIAGNOSIS_CODE("C", 12),
    ICD_PROCEDURE_CODE("R", 13),
    VITAL_SIGN_WEIGHT("W", 14),
    VITAL_SIGN_HEIGHT("H", 15),
    DISPLAY_ONLY("O", 6);

    private static final int LAYOUT_ID_BASE = 9000;

    public final String DBTypeCode;
    public final Integer SavedAnswerTypeCode;
    public final Integer DBTypeCodeWounds;
    public final int PresenterLayoutID;

    FormRunnerQuestionType(String letter, int saved)
    {
        DBTypeCode = letter;
        SavedAnswerTypeCode = Integer.valueOf(saved);
        DBTypeCodeWounds = Integer.valueOf(saved);
        PresenterLayoutID = LAYOUT_ID_BASE + ordinal();
    }

    public static FormRunnerQuestionType getType(Integer code)
    {
        if (code != null)
        {
            for (FormRunnerQuestionType t : values())
            {
                if (t.SavedAnswerTypeCode.equals(code))
                {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The type of a FormQuestions.AnswerType letter ('L' gives SINGLE_LIST); null for a blank or
     * unknown code.
     */
    public static FormRunnerQuestionType getType(String code)
    {
        if (code != null)
        {
            for (FormRunnerQuestionType t : values())
            {
                if (t.DBTypeCode.equals(code.trim()))
                {
                    return t;
                }
            }
        }
        return null;
    }

    public static FormRunnerQuestionType getWoundType(Integer code)
    {
        if (code != null)
        {
            for (FormRunnerQuestionType t : values())
            {
                if (t.DBTypeCodeWounds.equals(code))
                {
                    return t;
                }
            }
        }
        return null;
    }
}
