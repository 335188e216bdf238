package com.zenlano.core;

/**
 * A mutable int holder, e.g. a counter kept as a map value.
 */
public class HInteger
{
    public int value;

    public HInteger(int value)
    {
        this.value = value;
    }
}
