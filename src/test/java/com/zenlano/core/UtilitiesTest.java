/*
 * Covers static helpers in Utilities: lenient number parsing that returns null or a default
 * instead of throwing, Y/N flag conversion, joining values into text and SQL literals, and
 * escaping and formatting text for HTML display.
 */
package com.zenlano.core;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilitiesTest
{
    @Test
    public void parsingReturnsNullForBadText()
    {
        // parseInt trims surrounding spaces but rejects a decimal point, returning null rather
        // than truncating.
        assertEquals(Integer.valueOf(42), Utilities.parseInt(" 42 "));
        assertNull(Utilities.parseInt("4.2"));
        assertNull(Utilities.parseInt(null));
        assertEquals(Double.valueOf(7.0), Utilities.parseDouble("7"));
        assertNull(Utilities.parseDouble("seven"));
        assertTrue(Utilities.tryParseInt("-3"));
        assertEquals(0, Utilities.tryParseIntReturnZero("x"));
        assertEquals(0, Utilities.isNullReturnZero((Integer) null));
        assertEquals(-1, Utilities.isNullReturnNegativeOne(null));
        // Blank and non-numeric pieces are skipped: "1, 2,,x,3" gives 1, 2 and 3.
        assertEquals(Arrays.asList(1, 2, 3), Utilities.splitToIntegers("1, 2,,x,3"));
        // A trailing separator adds no empty last element.
        assertEquals(Arrays.asList("a", "b"), Utilities.splitToStrings("a;b;", ";"));
        assertTrue(Utilities.splitToStrings(null).isEmpty());
    }

    @Test
    public void ynFlags()
    {
        assertTrue(Utilities.toBoolean('Y') && Utilities.toBoolean('y') && Utilities.toBoolean("Y"));
        // A null Character or String counts as false rather than throwing.
        assertFalse(Utilities.toBoolean('N') || Utilities.toBoolean((Character) null) || Utilities.toBoolean("N") || Utilities.toBoolean((String) null));
        assertEquals(Character.valueOf('Y'), Utilities.boolean2DBFlagChar(true));
        assertEquals("N", Utilities.boolean2DBFlag(false));
        assertEquals("Yes", Utilities.convertFlagToYesNo("y"));
        assertEquals("No", Utilities.toDisplayText('N'));
    }

    @Test
    public void joiningAndSqlText()
    {
        assertEquals("1,2,3", Utilities.join(Arrays.asList(1, 2, 3)));
        assertEquals("", Utilities.join(Collections.<Integer>emptyList()));
        assertEquals("a; b", Utilities.join(Arrays.asList("a", "b"), "; "));
        assertEquals("4,5", Utilities.join(new int[] { 4, 5 }));
        // Each value is single-quoted with inner quotes doubled: O'Brien becomes 'O''Brien'.
        assertEquals("'PT','O''Brien'", Utilities.joinToSqlString(Arrays.asList("PT", "O'Brien")));
        // Tilde is the escape character: %, _ and ~ itself each get a ~ in front, so they match
        // literally in a LIKE clause that uses ~ as its escape.
        assertEquals("50~% off~_x ~~", Utilities.escapeLikeClauseText("50% off_x ~"));
    }

    @Test
    public void displayText()
    {
        assertEquals("a &lt;b&gt; &amp; &quot;c&quot;", Utilities.htmlSafe("a <b> & \"c\""));
        assertEquals("", Utilities.htmlSafe((String) null));
        // Whitespace-only text shows as N/A; other text is escaped as in htmlSafe.
        assertEquals("N/A", Utilities.htmlSafeNA(" "));
        assertEquals("x&amp;y", Utilities.htmlSafeNA("x&y"));
        assertTrue(Utilities.isNullOrEmpty((String) null) && Utilities.isNullOrEmpty(Collections.emptyList()));
        // isNullOrEmpty does not trim, so a single space is not empty.
        assertFalse(Utilities.isNullOrEmpty(" "));
        assertEquals("(555) 123-4567", Utilities.formatPhoneNumber("555.123.4567"));
        assertEquals("Doe, John Q", Utilities.getPatientName("John", "Doe", 'Q'));
        assertEquals("Ann Lee, RN", Utilities.getFormattedWorkerName("Ann", "Lee", "RN"));
        assertEquals("Ann Lee", Utilities.getFormattedWorkerName("Ann", "Lee", ""));
        // The boolean turns on case-insensitive matching; the int overload below returns its
        // default, 7, when nothing matches.
        assertEquals(1, Utilities.findListIndex(Arrays.asList("a", "B"), "b", true));
        assertEquals(-1, Utilities.findListIndex(Arrays.asList("a", "B"), "b", false));
        assertEquals(7, Utilities.findListIndex(Arrays.asList("a"), "z", 7));
        // 12.345 is shown with two decimals as 12.35.
        assertEquals("12.35", Utilities.create2DecimalString(12.345));
        // Trims first, then keeps 3 characters: "  abcdef " becomes "abc".
        assertEquals("abc", Utilities.trimAndTruncate("  abcdef ", 3));
    }
}
