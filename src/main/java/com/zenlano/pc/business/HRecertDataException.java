/*
 * Checked exception whose four constructors pass message and cause straight to Exception.
 */
package com.zenlano.pc.business;

public class HRecertDataException extends Exception
{

    /**
     * A fixed serial id keeps serialized instances compatible.
     */
    private static final long serialVersionUID = -5182455268852651503L;

    public HRecertDataException()
    {
        super();
    }
    
    public HRecertDataException(String msg)
    {
        super(msg);
    }
    
    public HRecertDataException(Throwable th)
    {
        super(th);
    }
    
    public HRecertDataException(String msg, Throwable th)
    {
        super (msg, th);
    }
    
}
