package com.zenlano.pc.constants;

/**
 * Sections of the worker dashboard.
 */
public enum WorkerDashboardVariableType
{
    PRODUCTIVITY,
    VISIT_DETAILS,
    EPISODE_STATISTICS
}
