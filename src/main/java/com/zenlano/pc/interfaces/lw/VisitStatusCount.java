package com.zenlano.pc.interfaces.lw;

import com.zenlano.pc.constants.VisitStatus;

import java.util.Comparator;

/**
 * The number of visits in one visit status. Orders counts by the visit status order (pending,
 * accepted, late, ...), the order the dashboard's status buttons are filled in.
 */
public class VisitStatusCount implements Comparator<VisitStatusCount>
{
    public final VisitStatus Status;
    public final int Count;

    public VisitStatusCount(VisitStatus status, Integer count)
    {
        Status = status;
        Count = count == null ? 0 : count;
    }

    /** Unknown statuses last. */
    @Override
    public int compare(VisitStatusCount a, VisitStatusCount b)
    {
        int oa = a.Status == null ? Integer.MAX_VALUE : a.Status.ordinal();
        int ob = b.Status == null ? Integer.MAX_VALUE : b.Status.ordinal();
        return oa < ob ? -1 : oa == ob ? 0 : 1;
    }
}
