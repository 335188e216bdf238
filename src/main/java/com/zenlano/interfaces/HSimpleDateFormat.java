/*
 * Holds only a pattern and an optional time zone, and builds a new US-locale SimpleDateFormat on
 * every format or parse call, so the application zone is read at call time and a change to it also
 * affects formats made earlier.
 */
package com.zenlano.interfaces;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SimpleDateFormat pattern for HDateTime and HDate. Without a time zone of its own it uses
 * HDateTime's application time zone. format(null) returns null.
 */
public class HSimpleDateFormat
{
    private final String _pattern;
    private TimeZone _timeZone;

    public HSimpleDateFormat(String pattern)
    {
        _pattern = pattern;
    }

    HSimpleDateFormat(String pattern, TimeZone timeZone)
    {
        _pattern = pattern;
        _timeZone = timeZone;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        _timeZone = timeZone;
    }

    private SimpleDateFormat create()
    {
        SimpleDateFormat format = new SimpleDateFormat(_pattern, Locale.US);
        // A zone set on this format takes precedence over the HDateTime zone.
        format.setTimeZone(_timeZone != null ? _timeZone : HDateTime.getTimeZone());
        return format;
    }

    public String format(HDateTime value)
    {
        return value == null ? null : create().format(new Date(value.getTime()));
    }

    public String format(HDate value)
    {
        return value == null ? null : format(new HDateTime(value, 0, 0, 0));
    }

    public HDateTime parse(String text) throws ParseException
    {
        if (text == null)
        {
            throw new ParseException("null", 0);
        }
        // Unlike HDateTime.valueOf, this uses SimpleDateFormat's default lenient parse of the
        // text's leading part; text it cannot read throws ParseException.
        return new HDateTime(create().parse(text).getTime());
    }
}
