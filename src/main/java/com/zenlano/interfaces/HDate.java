package com.zenlano.interfaces;


/**
 * Immutable calendar date without a time of day, held as the int yyyymmdd (getDateInt, the value
 * bound to and read from the database). Months are 0-based; add returns a new value.
 */
public final class HDate implements Comparable<HDate>
{
    private final int _dateInt;

    private HDate(int dateInt)
    {
        _dateInt = dateInt;
    }

    public static HDate valueOf(int year, int month, int day)
    {
        return valueOf(new HDateTime(year, month, day));
    }

    /** Null for null; otherwise the date of the given yyyymmdd int. */
    public static HDate valueOf(Integer dateInt)
    {
        return dateInt == null ? null : new HDate(dateInt);
    }

    /** The date part of dateTime in the application time zone; null for null. */
    public static HDate valueOf(HDateTime dateTime)
    {
        if (dateTime == null)
        {
            return null;
        }
        return new HDate(dateTime.getYear() * 10000 + (dateTime.getMonth() + 1) * 100 + dateTime.getDayOfMonth());
    }

    /** The date of any text HDateTime.valueOf reads, or of a yyyymmdd number; null otherwise. */
    public static HDate valueOf(String text)
    {
        Integer dateInt = parse(text);
        return dateInt == null ? null : new HDate(dateInt);
    }

    /** The yyyymmdd int of the text (see valueOf(String)), or null. */
    public static Integer parse(String text)
    {
        if (text == null)
        {
            return null;
        }
        String s = text.trim();
        if (s.matches("\\d{8}"))
        {
            return Integer.valueOf(s);
        }
        HDate date = valueOf(HDateTime.valueOf(s));
        return date == null ? null : date._dateInt;
    }

    public static HDate getCurrentDate()
    {
        return valueOf(new HDateTime());
    }

    public int getDateInt()
    {
        return _dateInt;
    }

    public int getYear()
    {
        return _dateInt / 10000;
    }

    /** 0-based, as Calendar.MONTH. */
    public int getMonth()
    {
        return (_dateInt / 100) % 100 - 1;
    }

    public int getDayOfMonth()
    {
        return _dateInt % 100;
    }

    private HDateTime toHDateTime()
    {
        return new HDateTime(this, 0, 0, 0);
    }

    public HDate add(int calendarField, int amount)
    {
        return valueOf(toHDateTime().add(calendarField, amount));
    }

    /** Saturday of this date's week. */
    public HDate getLastDayOfWeek()
    {
        return valueOf(toHDateTime().getLastDayOfWeek());
    }

    public boolean after(HDate other)
    {
        return _dateInt > other._dateInt;
    }

    public boolean before(HDate other)
    {
        return _dateInt < other._dateInt;
    }

    public boolean isSameDayOrAfter(HDate other)
    {
        return _dateInt >= other._dateInt;
    }

    public boolean isBetween(HDate start, HDate end)
    {
        return _dateInt >= start._dateInt && _dateInt <= end._dateInt;
    }

    public boolean isSameWeekAs(HDate other)
    {
        return toHDateTime().isSameWeekAs(other.toHDateTime());
    }

    @Override
    public int compareTo(HDate other)
    {
        return Integer.compare(_dateInt, other._dateInt);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof HDate && ((HDate) o)._dateInt == _dateInt;
    }

    @Override
    public int hashCode()
    {
        return _dateInt;
    }

    /** The yyyymmdd number as text. */
    @Override
    public String toString()
    {
        return String.valueOf(_dateInt);
    }
}
