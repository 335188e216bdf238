/*
 * Character flags for where a time tracker row stands in syncing: still on the device, not yet
 * processed, or processed.
 */
package com.zenlano.pc.constants;

/**
 * Sync state of a time tracker row (processed column).
 */
public enum SyncProcessedFlags
{
    OnDevice('D'),
    NotProcessed('N'),
    Processed('P');

    public final char Code;

    SyncProcessedFlags(char code)
    {
        Code = code;
    }

    /**
     * Matching is case-sensitive, so 'p' gives null, and so does a null value.
     */
    public static SyncProcessedFlags findByCode(Character value)
    {
        if (value != null)
        {
            for (SyncProcessedFlags v : values())
            {
                if (v.Code == value.charValue())
                {
                    return v;
                }
            }
        }
        return null;
    }
}
