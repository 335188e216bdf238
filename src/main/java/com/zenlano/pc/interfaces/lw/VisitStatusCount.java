package com.zenlano.pc.interfaces.lw;

import com.zenlano.pc.constants.VisitStatus;

/**
 * The number of visits in one visit status.
 */
public class VisitStatusCount
{
    public final VisitStatus Status;
    public final int Count;

    public VisitStatusCount(VisitStatus status, Integer count)
    {
        Status = status;
        Count = count == null ? 0 : count;
    }
}
