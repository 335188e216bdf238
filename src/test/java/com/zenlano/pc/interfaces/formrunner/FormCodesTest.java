/*
 * Round-trips every FormType and FormRunnerQuestionType through each code it is stored under. It
 * also pins a few fixed letters and the null, blank and unknown cases.
 */
package com.zenlano.pc.interfaces.formrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Form and answer type codes as FormAnswers, FormQuestions and the wound tables store them.
 */
public class FormCodesTest
{
    @Test
    public void formTypesByFTypeLetter()
    {
        // A type's FType letter and its name at its ordinal in getList both lead back to the same
        // constant. This only holds if getList lists the names in declaration order.
        for (FormType t : FormType.values())
        {
            assertSame(t, FormType.getFormType(t.getFType()));
            assertSame(t, FormType.valueOf(FormType.getList().get(t.ordinal())));
        }
        assertEquals('N', FormType.NDP.getFType());
        assertEquals('I', FormType.INTERVENTIONS.getFType());
        assertEquals('G', FormType.GOALS.getFType());
        // A null letter gives null rather than throwing.
        assertNull(FormType.getFormType(null));
    }

    @Test
    public void questionTypesBySavedAndQuestionCodes()
    {
        for (FormRunnerQuestionType t : FormRunnerQuestionType.values())
        {
            // Three code columns are checked: the saved answer code, the FormQuestions code and
            // the wound-table code.
            assertSame(t, FormRunnerQuestionType.getType(t.SavedAnswerTypeCode));
            // FormQuestions holds 'L' for both lists; its MultiSelect column tells them apart
            assertSame(t == FormRunnerQuestionType.MULTIPLE_LIST ? FormRunnerQuestionType.SINGLE_LIST : t, FormRunnerQuestionType.getType(t.DBTypeCode));
            assertSame(t, FormRunnerQuestionType.getWoundType(t.DBTypeCodeWounds));
        }
        // A blank or unrecognised code yields null.
        assertNull(FormRunnerQuestionType.getType(" "));
        assertNull(FormRunnerQuestionType.getType("3"));
        assertSame(FormRunnerQuestionType.NUMERIC, FormRunnerQuestionType.getType("N"));
        assertEquals(Integer.valueOf(4), FormRunnerQuestionType.MULTIPLE_LIST.SavedAnswerTypeCode);
        // A missing special code means NORMAL, not null.
        assertSame(FormRunnerSpecialQuestionCode.NORMAL, FormRunnerSpecialQuestionCode.getType(null));
        assertSame(FormRunnerSpecialQuestionCode.HIDDEN, FormRunnerSpecialQuestionCode.getType('H'));
    }
}
