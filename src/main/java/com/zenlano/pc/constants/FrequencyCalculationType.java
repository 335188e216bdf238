package com.zenlano.pc.constants;

/**
 * How PRN visits count in a frequency calculation.
 */
public enum FrequencyCalculationType
{
    PRNIncluded,
    PRNExcluded,
    PRNOnly
}
