/*
 * Contract for turning one form into the DisplayedQuestion list a form runner shows.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;

import java.util.List;

/**
 * Builds the displayed questions of a form.
 */
public interface ILoadFormRunnerQuestions
{
    /**
     * Declares FormRunnerException, so callers must handle a form whose questions cannot be built.
     */
    public List<DisplayedQuestion> createQuestionsForForm(DisplayedQuestion parentQuestion, int formID, int position) throws FormRunnerException;
}
