package com.zenlano.pc.interfaces;

/**
 * A value picked in a searchable answer field.
 */
public interface ISearchAnswerValue
{
    public String getID();

    public String getTextToDisplay();
}
