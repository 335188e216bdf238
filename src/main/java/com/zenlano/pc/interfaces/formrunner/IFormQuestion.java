/*
 * Describes a question as the form runner loads it: ids, text, answer type, special code, score
 * range, numeric limits and pre and post scripts. Only the form type and the goal questions have
 * setters, so they are the only parts a caller can change.
 */
package com.zenlano.pc.interfaces.formrunner;

import java.util.List;

/**
 * A question of a form as the form runner loads it.
 */
public interface IFormQuestion
{
    public Integer getFormID();

    public Integer getQuestionID();

    public String getDescription();

    public FormRunnerQuestionType getAnswerType();

    public FormRunnerSpecialQuestionCode getspecialquestioncode();

    public Integer getMinScore();

    public Integer getMaxScore();

    public Double getLowerLimit();

    public Double getUpperLimit();

    public String getPreQuestionScript();

    public String getPostQuestionScript();

    public FormType getFormType();

    public void setFormType(FormType formType);

    public List<IFormQuestion> getGoals();

    public void setGoals(List<IFormQuestion> goals);
}
