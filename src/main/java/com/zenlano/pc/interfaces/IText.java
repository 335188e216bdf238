package com.zenlano.pc.interfaces;

/**
 * A care plan text (problem, goal or intervention) with its ids.
 */
public interface IText
{
    public Integer getID();

    public String getText();

    public void setText(String text);

    public String getPointCareID();
}
