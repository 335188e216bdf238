package com.zenlano.pc.constants;

/**
 * What to do about a database refresh at login.
 */
public enum ForceRefreshDatabaseOptions
{
    NoRefresh,
    Refresh,
    ScheduledSelectiveRefresh,
    Abort
}
