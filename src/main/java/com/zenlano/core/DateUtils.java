package com.zenlano.core;

import com.zenlano.interfaces.HDateTime;

import java.util.TimeZone;

/**
 * Application-wide date settings.
 */
public final class DateUtils
{
    private DateUtils()
    {
    }

    /** Makes the zone with this ID (e.g. a stored DB_TIME_ZONE) HDateTime's zone; an empty ID means the device zone. */
    public static void setApplicationTimeZone(String timeZoneId)
    {
        HDateTime.setTimeZone(Utilities.isNullOrEmpty(timeZoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId));
    }
}
