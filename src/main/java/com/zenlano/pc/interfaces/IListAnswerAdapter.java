package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;

/**
 * A view that shows the questions of a form runner as a list, one question at a time, with a row
 * for each possible answer. Positions are question positions in the run; answer positions are
 * the rows of a question.
 */
public interface IListAnswerAdapter extends IBaseView
{
    public void jumpToQuestion(int position, DisplayedQuestion question, boolean isNewQuestion);

    public void next(int position, DisplayedQuestion question, boolean isNewQuestion);

    public void previous(int position, DisplayedQuestion question, boolean isNewQuestion);

    public void setAnswerRow(int position, int answerPosition, int color);

    public void setAnswerRow(int position, int answerPosition, boolean checked);

    public void setAnswerRow(int position, int answerPosition, String text);

    public void replaceAnswerTextSelection(int position, String text);
}
