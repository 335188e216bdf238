/*
 * Keeps one instant as epoch milliseconds and reads every calendar field through a new US-locale
 * Calendar in the shared application time zone, so setTimeZone changes what the getters, the
 * setters and the parsers report for instances that already exist. Builders from fields, the field
 * setters and add all go through newCalendar or toCalendar and wrap the resulting milliseconds in
 * a new instance. Day-level comparisons go through toEpochDay, which drops the time of day, while
 * compareTo, before, after and isBetweenTimes compare raw milliseconds. Text is read by trying
 * PARSE_PATTERNS strictly and written through the shared HSimpleDateFormat constants.
 */
package com.zenlano.interfaces;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Immutable point in time (epoch milliseconds) read in the application time zone. Every add and
 * set method returns a new value and leaves the receiver unchanged. Months are 0-based.
 */
public final class HDateTime implements Comparable<HDateTime>
{
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    /**
     * Read each time a Calendar is built, and by every HSimpleDateFormat that has no zone of its
     * own, so a change applies at once to every existing value and format.
     */
    private static TimeZone _timeZone = TimeZone.getDefault();

    /**
     * HSimpleDateFormat builds a new SimpleDateFormat on each call, so callers sharing a constant
     * never share one SimpleDateFormat; calling setTimeZone on a constant changes it for every
     * user.
     */
    public static final HSimpleDateFormat DateFormat_MD = new HSimpleDateFormat("M/d");
    public static final HSimpleDateFormat DateFormat_MDY = new HSimpleDateFormat("MM/dd/yyyy");
    public static final HSimpleDateFormat DateFormat_MDY_HM = new HSimpleDateFormat("MM/dd/yyyy HH:mm");
    public static final HSimpleDateFormat DateFormat_MDY_HMS = new HSimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public static final HSimpleDateFormat DateFormat_MDY_HM_AMPM = new HSimpleDateFormat("MM/dd/yyyy h:mm a");
    public static final HSimpleDateFormat DateFormat_MDYYYY = new HSimpleDateFormat("M/d/yyyy");
    public static final HSimpleDateFormat DateFormat_MDYYYY_HHM = new HSimpleDateFormat("M/d/yyyy HH:mm");
    public static final HSimpleDateFormat DateFormat_MDYYYY_HMS = new HSimpleDateFormat("M/d/yyyy HH:mm:ss");
    public static final HSimpleDateFormat DateFormat_MDYYYY_HM_AMPM = new HSimpleDateFormat("M/d/yyyy h:mm a");
    public static final HSimpleDateFormat DateFormat_MDYYYY_HMS_AMPM = new HSimpleDateFormat("M/d/yyyy h:mm:ss a");
    public static final HSimpleDateFormat DateFormat_MMDDYY = new HSimpleDateFormat("MM/dd/yy");
    public static final HSimpleDateFormat DateFormat_MMDDYYYY = new HSimpleDateFormat("MM/dd/yyyy");
    public static final HSimpleDateFormat DateFormat_MMDDYYYY_HHMM_AMPM = new HSimpleDateFormat("MM/dd/yyyy hh:mm a");
    public static final HSimpleDateFormat DateFormat_EEEMDYYYY = new HSimpleDateFormat("EEE M/d/yyyy");
    public static final HSimpleDateFormat DateFormat_YMD = new HSimpleDateFormat("yyyy-MM-dd");
    public static final HSimpleDateFormat DateFormat_YMD_HMS = new HSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final HSimpleDateFormat DateFormat_DB = new HSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static final HSimpleDateFormat DateFormat_YMD_HMS_Sync = new HSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Pinned to UTC, so its output does not follow the application time zone.
     */
    public static final HSimpleDateFormat DateFormat_YMD_HMS_Sync_UTC = new HSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", TimeZone.getTimeZone("UTC"));
    public static final HSimpleDateFormat TimeFormat_HM_AMPM = new HSimpleDateFormat("h:mm a");
    public static final HSimpleDateFormat TimeFormat_HHMM_AMPM = new HSimpleDateFormat("hh:mm a");
    public static final HSimpleDateFormat TimeFormat_HMS = new HSimpleDateFormat("HH:mm:ss");
    public static final HSimpleDateFormat TimeFormat_HMS_AMPM = new HSimpleDateFormat("h:mm:ss a");
    public static final HSimpleDateFormat TimeFormat_MMDD_HHMM = new HSimpleDateFormat("MM/dd HH:mm");

    /** Patterns valueOf and parse accept, tried in order; the whole text must match. */
    private static final String[] PARSE_PATTERNS =
    {
        "M/d/yyyy h:mm:ss a", "M/d/yyyy K:mm:ss a", "M/d/yyyy h:mm a", "M/d/yyyy H:mm:ss.SSS", "M/d/yyyy H:mm:ss", "M/d/yyyy H:mm", "M/d/yyyy",
        "yyyy-M-d H:mm:ss.SSS", "yyyy-M-d H:mm:ss", "yyyy-M-d h:mm:ss a", "yyyy-M-d K:mm:ss a", "yyyy-M-d H:mm", "yyyy-M-d",
        "yyyy-M-d'T'H:mm:ss.SSS", "yyyy-M-d'T'H:mm:ss",
    };

    /**
     * The only state, so equals, hashCode and compareTo all rest on it: two values on the same day
     * at different times are unequal.
     */
    private final long _time;

    public HDateTime()
    {
        this(System.currentTimeMillis());
    }

    public HDateTime(long time)
    {
        _time = time;
    }

    public HDateTime(int year, int month, int day)
    {
        this(year, month, day, 0, 0, 0);
    }

    public HDateTime(HDate date, int hours, int minutes, int seconds)
    {
        this(date.getYear(), date.getMonth(), date.getDayOfMonth(), hours, minutes, seconds);
    }

    private HDateTime(int year, int month, int day, int hours, int minutes, int seconds)
    {
        Calendar cal = newCalendar();
        // getInstance starts at the current moment; clearing first makes the unset milliseconds
        // zero instead of the current millisecond. Calendar is lenient by default, so month 12
        // rolls into January of the next year.
        cal.clear();
        cal.set(year, month, day, hours, minutes, seconds);
        _time = cal.getTimeInMillis();
    }

    /**
     * Instances keep their milliseconds, so after a change the same value may report a different
     * day and hour.
     */
    public static void setTimeZone(TimeZone timeZone)
    {
        _timeZone = timeZone;
    }

    public static TimeZone getTimeZone()
    {
        return _timeZone;
    }

    static Calendar newCalendar()
    {
        // Returns a new Calendar each time, so callers may change it freely.
        return Calendar.getInstance(_timeZone, Locale.US);
    }

    private Calendar toCalendar()
    {
        Calendar cal = newCalendar();
        cal.setTimeInMillis(_time);
        return cal;
    }

    private int get(int field)
    {
        return toCalendar().get(field);
    }

    /**
     * On a lenient Calendar an out-of-range value carries into the next field: setHours(25) gives
     * 1 a.m. on the following day.
     */
    private HDateTime with(int field, int value)
    {
        Calendar cal = toCalendar();
        cal.set(field, value);
        return new HDateTime(cal.getTimeInMillis());
    }

    /** Null when the text is null or in none of the accepted formats. */
    public static HDateTime valueOf(String text)
    {
        if (text == null)
        {
            return null;
        }
        String s = text.trim();
        for (String pattern : PARSE_PATTERNS)
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects a day that does not exist, such as 2/30, instead of rolling
            // it into March.
            format.setLenient(false);
            format.setTimeZone(_timeZone);
            ParsePosition pos = new ParsePosition(0);
            Date d = format.parse(s, pos);
            // parse with a ParsePosition stops at the first character it cannot read; requiring
            // the index to reach the end rejects trailing text, so a date followed by a time fails
            // the bare date pattern and matches a later pattern that includes the time.
            if (d != null && pos.getIndex() == s.length())
            {
                return new HDateTime(d.getTime());
            }
        }
        return null;
    }

    public static HDateTime valueOf(long time)
    {
        return new HDateTime(time);
    }

    /** The epoch milliseconds of the text as valueOf reads it, or null. */
    public static Long parse(String text)
    {
        HDateTime dt = valueOf(text);
        return dt == null ? null : dt.getTime();
    }

    public static HDateTime min(HDateTime a, HDateTime b)
    {
        // On a tie, min and max both return a; neither argument may be null.
        return a.compareTo(b) <= 0 ? a : b;
    }

    public static HDateTime max(HDateTime a, HDateTime b)
    {
        return a.compareTo(b) >= 0 ? a : b;
    }

    public static HDateTime getFirstDayOfMonth(HDateTime date)
    {
        return date.with(Calendar.DAY_OF_MONTH, 1).setTimePartZero();
    }

    public static HDateTime getLastDayOfMonth(HDateTime date)
    {
        // Going to the 1st of the next month and back one day lets Calendar supply each month's
        // length, including the 29th of February in leap years; the result is at midnight.
        return getFirstDayOfMonth(date).add(Calendar.MONTH, 1).add(Calendar.DATE, -1);
    }

    public static HDateTime getLastDayOfCurrentMonth()
    {
        return getLastDayOfMonth(new HDateTime());
    }

    public long getTime()
    {
        return _time;
    }

    public HDateTime add(int calendarField, int amount)
    {
        Calendar cal = toCalendar();
        // Calendar.add clamps the day to the target month: adding one MONTH to the 31st of January
        // gives the last day of February.
        cal.add(calendarField, amount);
        return new HDateTime(cal.getTimeInMillis());
    }

    public HDateTime setTimePartZero()
    {
        return setTimePart(0, 0, 0, 0);
    }

    public boolean isTimePartZero()
    {
        return getHours() == 0 && getMinutes() == 0 && getSeconds() == 0 && getMilliseconds() == 0;
    }

    /**
     * Fields are set on a lenient Calendar, so hours of 24 gives midnight at the start of the next
     * day.
     */
    public HDateTime setTimePart(int hours, int minutes, int seconds, int milliseconds)
    {
        Calendar cal = toCalendar();
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, seconds);
        cal.set(Calendar.MILLISECOND, milliseconds);
        return new HDateTime(cal.getTimeInMillis());
    }

    /** This date with the time of day of time. */
    public HDateTime setTimePart(HDateTime time)
    {
        return setTimePart(time.getHours(), time.getMinutes(), time.getSeconds(), time.getMilliseconds());
    }

    public HDateTime setDatePart(int year, int month, int day)
    {
        Calendar cal = toCalendar();
        // This set call changes only year, month and day, so the time of day is kept; the month is
        // 0-based.
        cal.set(year, month, day);
        return new HDateTime(cal.getTimeInMillis());
    }

    public HDateTime setHours(int hours)
    {
        return with(Calendar.HOUR_OF_DAY, hours);
    }

    public HDateTime setMinutes(int minutes)
    {
        return with(Calendar.MINUTE, minutes);
    }

    public HDateTime setSeconds(int seconds)
    {
        return with(Calendar.SECOND, seconds);
    }

    public HDateTime setMilliseconds(int milliseconds)
    {
        return with(Calendar.MILLISECOND, milliseconds);
    }

    public int getYear()
    {
        return get(Calendar.YEAR);
    }

    /** 0-based, as Calendar.MONTH. */
    public int getMonth()
    {
        return get(Calendar.MONTH);
    }

    /** Day of the month, 1 to 31. */
    public int getDate()
    {
        return get(Calendar.DAY_OF_MONTH);
    }

    /** Day of the month, 1 to 31. */
    public int getDay()
    {
        return get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfMonth()
    {
        return get(Calendar.DAY_OF_MONTH);
    }

    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public int getDayOfWeek()
    {
        return get(Calendar.DAY_OF_WEEK);
    }

    public int getHours()
    {
        return get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes()
    {
        return get(Calendar.MINUTE);
    }

    public int getSeconds()
    {
        return get(Calendar.SECOND);
    }

    public int getMilliseconds()
    {
        return get(Calendar.MILLISECOND);
    }

    /** Sunday of this date's week, time part kept. */
    public HDateTime getFirstDayOfWeek()
    {
        // SUNDAY (1) minus today's number moves back 0 to 6 days: a Wednesday (4) moves by -3.
        return add(Calendar.DATE, Calendar.SUNDAY - getDayOfWeek());
    }

    /** Saturday of this date's week, time part kept. */
    public HDateTime getLastDayOfWeek()
    {
        // SATURDAY (7) minus today's number moves forward 0 to 6 days: a Wednesday (4) moves by 3.
        return add(Calendar.DATE, Calendar.SATURDAY - getDayOfWeek());
    }

    public String getDayOfWeekShort()
    {
        // HSimpleDateFormat always uses Locale.US, so the name is English, such as Mon.
        return new HSimpleDateFormat("EEE").format(this);
    }

    public String getDayOfWeekAbbreviate()
    {
        return new HSimpleDateFormat("EEE").format(this).substring(0, 2);
    }

    long toEpochDay()
    {
        Calendar cal = toCalendar();
        // Takes year, month and day in the application zone and counts days from the epoch; the
        // month gets +1 because LocalDate months start at 1. Every day-level comparison uses this
        // count, so the zone decides which day an instant falls on.
        return java.time.LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)).toEpochDay();
    }

    /** Calendar days from other to this: positive when this is on a later day; times of day are ignored. */
    public int diffDays(HDateTime other)
    {
        // Example: 11 p.m. one day against 1 a.m. the next day gives 1, although only two hours
        // apart.
        return (int) (toEpochDay() - other.toEpochDay());
    }

    /** Whole years from other to this, as an age is counted. */
    public int diffYears(HDateTime other)
    {
        Calendar a = toCalendar();
        Calendar b = other.toCalendar();
        int years = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // Month times 100 plus day orders the day within a year as one number: March 5 (month 2)
        // becomes 205.
        int am = a.get(Calendar.MONTH) * 100 + a.get(Calendar.DAY_OF_MONTH);
        int bm = b.get(Calendar.MONTH) * 100 + b.get(Calendar.DAY_OF_MONTH);
        // A year counted by the year fields is not complete until the month and day are reached:
        // other on June 10 (510) and this on March 5 (205), ten years later, gives 10 - 1 = 9.
        if (years > 0 && am < bm)
        {
            years--;
        }
        else if (years < 0 && am > bm)
        {
            years++;
        }
        return years;
    }

    public boolean isSameDayAs(HDateTime other)
    {
        return other != null && toEpochDay() == other.toEpochDay();
    }

    public boolean isSameDayOrAfter(HDateTime other)
    {
        return other != null && toEpochDay() >= other.toEpochDay();
    }

    public boolean isSameDayOrBefore(HDateTime other)
    {
        return other != null && toEpochDay() <= other.toEpochDay();
    }

    public boolean isSameWeekAs(HDateTime other)
    {
        // Both values move back to their Sunday and compare as days, so weeks run Sunday through
        // Saturday whatever the time of day.
        return getFirstDayOfWeek().isSameDayAs(other.getFirstDayOfWeek());
    }

    /** True when this falls on a day from start's day through end's day. */
    public boolean isBetween(HDateTime start, HDateTime end)
    {
        return isSameDayOrAfter(start) && isSameDayOrBefore(end);
    }

    /**
     * Compares exact milliseconds, not days; each flag decides whether a value equal to that bound
     * counts as inside.
     */
    public boolean isBetweenTimes(boolean startInclusive, HDateTime start, boolean endInclusive, HDateTime end)
    {
        int s = compareTo(start);
        int e = compareTo(end);
        return (startInclusive ? s >= 0 : s > 0) && (endInclusive ? e <= 0 : e < 0);
    }

    /** False when other is null (no such date set, as an unset date setting reads). */
    public boolean before(HDateTime other)
    {
        return other != null && _time < other._time;
    }

    public boolean after(HDateTime other)
    {
        return _time > other._time;
    }

    /** The DateFormat_DB text, which valueOf reads back. */
    public String getDatabaseString()
    {
        // Written in the application zone without an offset, so it reads back through the yyyy-M-d
        // H:mm:ss.SSS pattern to the same instant only while that zone is unchanged.
        return DateFormat_DB.format(this);
    }

    @Override
    public int compareTo(HDateTime other)
    {
        // Orders by instant, not by local day; min, max and isBetweenTimes rely on this ordering.
        return Long.compare(_time, other._time);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof HDateTime && ((HDateTime) o)._time == _time;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(_time);
    }

    @Override
    public String toString()
    {
        return getDatabaseString();
    }
}
