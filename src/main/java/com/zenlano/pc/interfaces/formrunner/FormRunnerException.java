package com.zenlano.pc.interfaces.formrunner;

/**
 * A form cannot be loaded, shown or saved as defined.
 */
public class FormRunnerException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public FormRunnerException(String message)
    {
        super(message);
    }
}
