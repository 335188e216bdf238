package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;

/**
 * A wound assessment question with its answer (current or historical).
 */
public interface IWoundQuestionAndAnswer
{
    public int getQuestionID();
    public FormRunnerQuestionType getQuestionType();
    public String getquestiontext();
    public String getquestionshorttext();
    public String getanswer();
    public void setanswer(String answer);
}
