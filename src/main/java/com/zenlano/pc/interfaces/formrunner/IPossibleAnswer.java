package com.zenlano.pc.interfaces.formrunner;

import java.util.List;

/**
 * One answer a form question offers.
 */
public interface IPossibleAnswer
{
    public Integer getAnswerID();

    public String getDescription();

    public Integer getScore();

    public List<Integer> getNextFormIDs();
}
