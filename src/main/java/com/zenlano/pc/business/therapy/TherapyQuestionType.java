package com.zenlano.pc.business.therapy;

public enum TherapyQuestionType
{
    NONE('\0'),
    NUMERIC('N'),
    LIST('L');

    public final char Code;

    TherapyQuestionType(char code)
    {
        this.Code = code;
    }

    /**
     * Converts the type code to a TherapyQuestionType instance.
     *
     * @param code  The type specifier in the database.
     * @return  The matching TherapyQuestionType, or NONE if no type matches
     */
    public static TherapyQuestionType char2AnswerType(char code)
    {
        for (TherapyQuestionType currType : TherapyQuestionType.values())
        {
            if (currType.Code == code)
            {
                return currType;
            }
        }

        // Unknown codes fall back to NONE rather than failing. Callers that switch on the type may
        // throw for NONE.
        return TherapyQuestionType.NONE;
    }
}
