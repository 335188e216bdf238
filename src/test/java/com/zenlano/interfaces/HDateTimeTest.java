/*
 * Exercises HDateTime with the class-wide time zone set to New York before the tests and put back
 * after them, so the daylight-saving cases fall on a known change. The tests cover zero-based
 * months, calendar arithmetic, setters that return new values, day and year differences, and
 * parsing of the formats the class writes. They also cover comparisons and HDateRange containment.
 */
package com.zenlano.interfaces;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HDateTimeTest
{
    /**
     * The zone in force before this class ran, so restore can hand it back to later test classes.
     */
    private static TimeZone _saved;

    @BeforeClass
    public static void useNewYork()
    {
        _saved = HDateTime.getTimeZone();
        // The zone is static and shared by every HDateTime, so it is set before any value is
        // built.
        HDateTime.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    @AfterClass
    public static void restore()
    {
        HDateTime.setTimeZone(_saved);
    }

    /**
     * Each setter returns a new value, so the calls must be chained; the month is zero-based.
     */
    private static HDateTime dt(int y, int m0, int d, int h, int min)
    {
        return new HDateTime(y, m0, d).setHours(h).setMinutes(min);
    }

    @Test
    public void monthIsZeroBasedAndAddCrossesMonthAndYearEnds()
    {
        HDateTime jan31 = new HDateTime(2024, 0, 31);
        assertEquals(0, jan31.getMonth());
        // Adding a month to day 31 clamps to the month's last day, the 29th in this leap year.
        // Adding 30 days moves on into the next month.
        assertEquals("02/29/2024", HDateTime.DateFormat_MDY.format(jan31.add(Calendar.MONTH, 1)));
        assertEquals("03/01/2024", HDateTime.DateFormat_MDY.format(jan31.add(Calendar.DATE, 30)));
        assertEquals("1/1/2025", HDateTime.DateFormat_MDYYYY.format(new HDateTime(2024, 11, 31).add(Calendar.DAY_OF_MONTH, 1)));
        // Across the spring DST change a day keeps the wall-clock time.
        assertEquals(9, dt(2024, 2, 9, 9, 0).add(Calendar.DATE, 1).getHours());
        assertEquals("02/29/2024", HDateTime.DateFormat_MDY.format(HDateTime.getLastDayOfMonth(new HDateTime(2024, 1, 10))));
        assertEquals("2/1/2024", HDateTime.DateFormat_MDYYYY.format(HDateTime.getFirstDayOfMonth(dt(2024, 1, 10, 13, 5))));
    }

    @Test
    public void addAndSettersReturnNewValuesAndLeaveReceiverUnchanged()
    {
        HDateTime t = dt(2024, 4, 15, 13, 45);
        long before = t.getTime();
        HDateTime zero = t.setTimePartZero();
        // These results are thrown away on purpose: the asserts below prove none of the calls
        // changed t.
        t.add(Calendar.DATE, 3);
        t.setHours(2);
        t.setDatePart(2020, 0, 1);
        t.setTimePart(23, 59, 59, 999);
        assertEquals(before, t.getTime());
        assertTrue(zero.isTimePartZero());
        assertFalse(t.isTimePartZero());
        assertTrue(zero.isSameDayAs(t));
        assertEquals(0, zero.getHours());
        assertEquals(15, zero.getDayOfMonth());
        // Only the time fields of t are taken; the date of the receiver is kept.
        HDateTime combined = new HDateTime(2020, 0, 1).setTimePart(t);
        assertEquals("1/1/2020 13:45", HDateTime.DateFormat_MDYYYY_HHM.format(combined));
    }

    @Test
    public void diffDaysIsThisMinusOtherInCalendarDays()
    {
        HDateTime mar3 = dt(2024, 2, 3, 23, 0);
        HDateTime mar7 = dt(2024, 2, 7, 1, 0);
        // Counts calendar days, not 24-hour spans: from 23:00 on the 3rd to 01:00 on the 7th is 74
        // hours yet gives 4. The sign is receiver minus argument.
        assertEquals(4, mar7.diffDays(mar3));
        assertEquals(-4, mar3.diffDays(mar7));
        assertEquals(0, mar3.diffDays(mar3.setTimePartZero()));
        // Spans the DST change without losing a day.
        assertEquals(31, new HDateTime(2024, 3, 1).diffDays(new HDateTime(2024, 2, 1)));
        // Counts whole years only: one day short of the anniversary gives 17, and the anniversary
        // itself gives 18.
        assertEquals(17, new HDateTime(2024, 2, 9).diffYears(new HDateTime(2006, 2, 10)));
        assertEquals(18, new HDateTime(2024, 2, 10).diffYears(new HDateTime(2006, 2, 10)));
    }

    @Test
    public void valueOfAndParseReadTheFormatsTheCodeWrites()
    {
        HDateTime t = dt(2012, 11, 31, 23, 59).setSeconds(59);
        assertEquals(t, HDateTime.valueOf("12/31/2012 11:59:59 PM"));
        assertEquals(t, HDateTime.valueOf("12/31/2012 23:59:59"));
        assertEquals(t.getTime(), HDateTime.parse("2012-12-31 23:59:59").longValue());
        assertEquals(new HDateTime(1900, 0, 1), HDateTime.valueOf("1/1/1900"));
        assertEquals(new HDateTime(1900, 0, 1), HDateTime.valueOf("01/01/1900"));
        HDateTime withMillis = t.setMilliseconds(123);
        // The database string keeps milliseconds. The seconds-only display format drops them, so
        // they are set back before the two values are compared.
        assertEquals(withMillis, HDateTime.valueOf(withMillis.getDatabaseString()));
        assertEquals(withMillis, HDateTime.valueOf(HDateTime.DateFormat_MDYYYY_HMS.format(withMillis)).setMilliseconds(123));
        assertEquals(HDateTime.parse(t.toString()), HDateTime.parse("12/31/2012 11:59:59 PM"));
        assertNull(HDateTime.valueOf("not a date"));
        assertNull(HDateTime.valueOf("13/45/2012"));
        assertNull(HDateTime.valueOf(null));
        assertNull(HDateTime.DateFormat_MDY.format((HDateTime) null));
    }

    @Test
    public void comparisonsMinMaxAndRanges()
    {
        HDateTime a = dt(2024, 5, 1, 8, 0);
        HDateTime b = dt(2024, 5, 1, 17, 0);
        assertSame(a, HDateTime.min(a, b));
        assertSame(b, HDateTime.max(b, a));
        assertTrue(a.before(b) && b.after(a) && a.compareTo(b) < 0);
        assertTrue(a.isSameDayOrAfter(b) && a.isSameDayOrBefore(b));
        // Each bound has its own inclusive flag: the excluded start drops a and the included end
        // keeps b.
        assertFalse(a.isBetweenTimes(false, a, true, b));
        assertTrue(b.isBetweenTimes(false, a, true, b));
        assertEquals(Calendar.SUNDAY, new HDateTime(2024, 5, 5).getFirstDayOfWeek().getDayOfWeek());
        assertEquals(2, new HDateTime(2024, 5, 5).getFirstDayOfWeek().getDayOfMonth());
        assertTrue(new HDateTime(2024, 5, 8).isSameWeekAs(new HDateTime(2024, 5, 2)));
        // The end is a midnight, yet 18:00 on that day is inside, so the whole end day counts; the
        // next day does not.
        HDateRange period = new HDateRange(new HDateTime(2024, 0, 1), new HDateTime(2024, 0, 30));
        assertTrue(period.contains(dt(2024, 0, 30, 18, 0)));
        assertFalse(period.contains(new HDateTime(2024, 0, 31)));
    }
}
