/*
 * Declares the operations a form runner presenter offers on top of IBasePresenter. These cover the
 * form type and required status of a displayed question, moving back after a conflict, ignoring
 * critical conflicts, unbranching a question and backward view navigation. It also redeclares the
 * auto-complete text view callbacks for clear, search and select.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.pc.interfaces.formrunner.FormType;

public interface IFormRunnerPresenter
    extends IBasePresenter
{
    /**
     * Returns the form type for the given question.
     */
    FormType getFType(final DisplayedQuestion displayedQuestion);

    boolean isQuestionRequired(DisplayedQuestion question);

    boolean supportsConflictMoveToPrevious();

    void conflictMoveToPrevious(DisplayedQuestion question);

    boolean supportsIgnoringCriticalConflicts();

    @Override
    void onAutoCompleteTextViewClear(int id);

    @Override
    void onAutoCompleteTextViewSearch(int id, String text);

    @Override
    void onAutoCompleteTextViewSelect(int id, long itemId, Object item);

    void questionUnbranched(DisplayedQuestion question);

    void viewMovePrevious(DisplayedQuestion question);
}
