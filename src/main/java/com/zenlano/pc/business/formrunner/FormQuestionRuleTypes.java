/*
 * Rule types with fixed numeric IDs; getRuleTypeByID scans values() linearly and returns null for
 * an unmatched ID, for example 4, so callers must handle null.
 */
package com.zenlano.pc.business.formrunner;

public enum FormQuestionRuleTypes
{
    HospiceFormTypeMatchAnswer(1),
    HospiceResetPhysicalAssmtAnswer(2),
    HospiceFormTypeAnswerNotEnteredValidation(3);

    private int _id;

    FormQuestionRuleTypes(int id)
    {
        _id = id;
    }

    public int getId()
    {
        return _id;
    }

    public static FormQuestionRuleTypes getRuleTypeByID(final int ruleId)
    {
        for (FormQuestionRuleTypes type : values())
        {
            if (type.getId() == ruleId)
            {
                return type;
            }
        }
        return null;
    }
}
