/*
 * Supplies adverse event rules with a question's current and original answer IDs, its current date
 * answer, and the episode's SOE, ROC and discharge dates.
 */
package com.zenlano.pc.interfaces.formrunner;

import com.zenlano.interfaces.HDateTime;

import java.util.List;

/**
 * Answers and episode dates that adverse event rules read.
 */
public interface IAdverseEventsQuery
{
    public List<Integer> getCurrentAnswers(int questionId);

    public List<Integer> getOriginalAnswers(int questionId);

    public HDateTime getCurrentDateAnswer(int questionId);

    public HDateTime getSOEDate();

    public HDateTime getROCDate();

    public HDateTime getDischargeDate();
}
