package com.zenlano.business;

/**
 * A business rule forbids the action; the message is for the user.
 */
public class BusinessRuleException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BusinessRuleException(String message)
    {
        super(message);
    }
}
