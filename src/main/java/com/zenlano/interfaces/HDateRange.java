package com.zenlano.interfaces;

/**
 * A span of days from start through end.
 */
public class HDateRange
{
    private HDateTime _start;
    private HDateTime _end;

    public HDateRange(HDateTime start, HDateTime end)
    {
        _start = start;
        _end = end;
    }

    public HDateTime getStart()
    {
        return _start;
    }

    public void setStart(HDateTime start)
    {
        _start = start;
    }

    public HDateTime getEnd()
    {
        return _end;
    }

    public void setEnd(HDateTime end)
    {
        _end = end;
    }

    /** True when date falls on a day from the start's day through the end's day, both included. */
    public boolean contains(HDateTime date)
    {
        return date != null && date.isBetween(_start, _end);
    }
}
