package com.zenlano.pc.interfaces.formrunner;

/**
 * Answer types of form questions. The number is the AnswerType of a question (FormQuestions,
 * as text), of a saved answer (FormAnswers) and of a wound question; PresenterLayoutID is the
 * control id of the type's answer widget.
 */
public enum FormRunnerQuestionType
{
    TEXT(1),
    SINGLE_LIST(2),
    MULTIPLE_LIST(3),
    YES_NO_LIST(4),
    INTEGER(5),
    NUMERIC(6),
    DATE(7),
    DATE_FUTURE(8),
    TEMPLATE_TEXT(9),
    PHYSICIAN_PICKER(10),
    EXCEPTION_CODES(11),
    ICD_DIAGNOSIS_CODE(12),
    ICD_PROCEDURE_CODE(13),
    VITAL_SIGN_WEIGHT(14),
    VITAL_SIGN_HEIGHT(15),
    DISPLAY_ONLY(16);

    private static final int LAYOUT_ID_BASE = 9000;

    public final String DBTypeCode;
    public final Integer SavedAnswerTypeCode;
    public final Integer DBTypeCodeWounds;
    public final int PresenterLayoutID;

    FormRunnerQuestionType(int code)
    {
        DBTypeCode = String.valueOf(code);
        SavedAnswerTypeCode = Integer.valueOf(code);
        DBTypeCodeWounds = Integer.valueOf(code);
        PresenterLayoutID = LAYOUT_ID_BASE + code;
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
     * Null for a blank or unknown code.
     */
    public static FormRunnerQuestionType getType(String code)
    {
        if (code == null || code.trim().isEmpty())
        {
            return null;
        }
        try
        {
            return getType(Integer.valueOf(code.trim()));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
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
