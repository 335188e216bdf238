/*
 * Checks that HDate keeps a day as a yyyymmdd integer with a zero-based month, and that parsing,
 * formatting and conversion to and from HDateTime all come back to the same value. It also checks
 * that add returns a new date and leaves its receiver unchanged.
 */
package com.zenlano.interfaces;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HDateTest
{
    @Test
    public void dateIntRoundTripsThroughParseValueOfAndHDateTime()
    {
        // Month argument 1 becomes 02 in the integer, so the month is zero-based and the day is
        // not.
        HDate d = HDate.valueOf(2000, 1, 29);
        assertEquals(20000229, d.getDateInt());
        assertEquals(2000, d.getYear());
        assertEquals(1, d.getMonth());
        assertEquals(29, d.getDayOfMonth());
        assertEquals(d, HDate.valueOf(HDate.parse("2000-02-29")));
        assertEquals(d, HDate.valueOf(HDate.parse("02/29/2000 00:00:00 AM")));
        assertEquals(d, HDate.valueOf(HDate.parse("2000-02-29 00:00:00 AM")));
        assertEquals(d, HDate.valueOf(HDate.parse(d.toString())));
        assertEquals(d, HDate.valueOf(new HDateTime(2000, 1, 29).setHours(23)));
        assertEquals("2/29/2000", HDateTime.DateFormat_MDYYYY.format(d));
        assertEquals(new HDateTime(2000, 1, 29).getTime(), new HDateTime(d, 0, 0, 0).getTime());
        assertNull(HDate.parse("garbage"));
    }

    @Test
    public void addAndComparisons()
    {
        HDate d = HDate.valueOf(2024, 11, 31);
        assertEquals(HDate.valueOf(2025, 0, 1), d.add(Calendar.DAY_OF_MONTH, 1));
        // The add call above returned a new HDate, so d itself still holds its old day.
        assertEquals(HDate.valueOf(2024, 11, 31), d);
        assertTrue(d.after(HDate.valueOf(2024, 11, 30)) && d.isSameDayOrAfter(d));
        assertTrue(d.isBetween(HDate.valueOf(2024, 11, 1), d));
        // The week ends on Saturday, three days after this Tuesday, so the result is in the next
        // year.
        assertEquals(HDate.valueOf(2025, 0, 4), d.getLastDayOfWeek());
    }
}
