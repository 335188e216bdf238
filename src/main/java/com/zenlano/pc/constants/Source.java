package com.zenlano.pc.constants;

/**
 * Where a PRN record was entered (SourceID columns).
 */
public enum Source
{
    Visit(1),
    OutsideOfVisit(2),
    Encounter(3);

    public final int SourceID;

    Source(int sourceID)
    {
        SourceID = sourceID;
    }
}
