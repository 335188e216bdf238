package com.zenlano.pc.interfaces.formrunner;

import com.zenlano.interfaces.HDateTime;

import java.util.List;

/**
 * The answers given so far in a form run, by question.
 */
public interface IAnsweredMap
{
    public void getAllAnsweredAnswerIDs(int questionID, List<Integer> answers, List<Integer> textAnswers);

    public List<HDateTime> getAllAnsweredDates(int questionID);
}
