package com.zenlano.core;

/**
 * Debug assertions: a failed one is logged as an error with its stack trace.
 */
public final class DBG
{
    private DBG()
    {
    }

    public static void Assert(boolean condition)
    {
        if (!condition)
        {
            Logger.error("DBG", new AssertionError("Assertion failed"));
        }
    }

    /** Marks a point the code should never reach. */
    public static void Assert()
    {
        Assert(false);
    }
}
