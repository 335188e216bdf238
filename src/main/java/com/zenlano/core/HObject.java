package com.zenlano.core;

/**
 * A mutable object holder, also used as the monitor a thread waits on for the value.
 */
public class HObject
{
    public Object value;
}
