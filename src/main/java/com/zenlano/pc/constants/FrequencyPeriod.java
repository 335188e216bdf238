package com.zenlano.pc.constants;

/**
 * Periods of a visit frequency.
 */
public enum FrequencyPeriod
{
    Weekly,
    Monthly
}
