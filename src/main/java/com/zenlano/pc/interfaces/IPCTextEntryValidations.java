package com.zenlano.pc.interfaces;

/**
 * Validates the text typed into the text entry screen.
 */
public interface IPCTextEntryValidations
{
    public boolean isValid(String value);

    public String getErrorMessage();
}
