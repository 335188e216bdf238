package com.zenlano.pc.constants;

/**
 * How the user is asked about a database refresh.
 */
public enum DatabaseRefreshPromptTypes
{
    NoRefresh,
    PromptForRefresh,
    ForceRefresh,
    ScheduledSelectiveRefresh
}
