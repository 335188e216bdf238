package com.zenlano.core;

import com.zenlano.interfaces.HDateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers for text, numbers, Y/N database flags, lists and SQL fragments.
 */
public final class Utilities
{
    /** The escape character of LIKE patterns built with escapeLikeClauseText (SQL: ESCAPE '~'). */
    private static final char LIKE_ESCAPE = '~';
    private static final String NA = "N/A";

    private Utilities()
    {
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> c)
    {
        return c == null || c.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> m)
    {
        return m == null || m.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] a)
    {
        return a == null || a.length == 0;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isEmpty(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /** True for null or a blank character. */
    public static boolean isNullOrEmpty(Character c)
    {
        return c == null || c == 0 || Character.isWhitespace(c);
    }

    public static String[] nullToEmpty(String[] a)
    {
        return a == null ? new String[0] : a;
    }

    public static String ifNullReturnEmptyString(String s)
    {
        return s == null ? "" : s;
    }

    /** Escapes &amp;, &lt;, &gt; and quotes for HTML markup; null gives "". */
    public static String htmlSafe(String s)
    {
        if (s == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The date as M/d/yyyy, escaped; null gives "". */
    public static String htmlSafe(HDateTime date)
    {
        return htmlSafe(HDateTime.DateFormat_MDYYYY.format(date));
    }

    /** htmlSafe of the text, or "N/A" when it is null or blank. */
    public static String htmlSafeNA(String s)
    {
        return htmlSafe(toDisplayTextNA(s));
    }

    /** The date as M/d/yyyy, or "N/A" when it is null. */
    public static String htmlSafeNA(HDateTime date)
    {
        return htmlSafeNA(HDateTime.DateFormat_MDYYYY.format(date));
    }

    /** A Y/N flag as "Yes" or "No" (other characters as themselves), or "N/A" when it is null or blank. */
    public static String htmlSafeNA(Character flag)
    {
        return htmlSafeNA(isNullOrEmpty(flag) ? null : toDisplayText(flag));
    }

    /** The text, or "N/A" when it is null or blank. */
    public static String toDisplayTextNA(String s)
    {
        return isEmpty(s) ? NA : s;
    }

    /** A Y/N flag as "Yes" or "No"; null gives "". */
    public static String toDisplayText(Character flag)
    {
        if (flag == null)
        {
            return "";
        }
        return toBoolean(flag) ? "Yes" : (Character.toUpperCase(flag) == 'N' ? "No" : flag.toString());
    }

    /** "Y" gives "Yes", "N" gives "No" (any case), anything else "N/A". */
    public static String convertFlagToYesNo(String flag)
    {
        if ("Y".equalsIgnoreCase(flag))
        {
            return "Yes";
        }
        return "N".equalsIgnoreCase(flag) ? "No" : NA;
    }

    /** True only for 'Y' or 'y'. */
    public static boolean toBoolean(Character flag)
    {
        return flag != null && Character.toUpperCase(flag) == 'Y';
    }

    /** True for "Y" or "true", in any case. */
    public static boolean toBoolean(String flag)
    {
        return flag != null && ("Y".equalsIgnoreCase(flag.trim()) || "true".equalsIgnoreCase(flag.trim()));
    }

    /** True for a non-zero number. */
    public static boolean toBoolean(Integer value)
    {
        return value != null && value != 0;
    }

    public static Character boolean2DBFlagChar(boolean value)
    {
        return value ? 'Y' : 'N';
    }

    public static String boolean2DBFlag(boolean value)
    {
        return value ? "Y" : "N";
    }

    /** The trimmed text as an Integer, or null when it is null or not a whole number. */
    public static Integer parseInt(String s)
    {
        if (s == null)
        {
            return null;
        }
        try
        {
            return Integer.valueOf(s.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static boolean tryParseInt(String s)
    {
        return parseInt(s) != null;
    }

    public static int tryParseIntReturnZero(String s)
    {
        return isNullReturnZero(parseInt(s));
    }

    /** The trimmed text as a Double, or null when it is null or not a number. */
    public static Double parseDouble(String s)
    {
        if (s == null)
        {
            return null;
        }
        try
        {
            return Double.valueOf(s.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static int isNullReturnZero(Integer value)
    {
        return value == null ? 0 : value;
    }

    public static double isNullReturnZero(Double value)
    {
        return value == null ? 0 : value;
    }

    public static int isNullReturnNegativeOne(Integer value)
    {
        return value == null ? -1 : value;
    }

    public static <T> T isNullReturnGivenValue(T value, T valueIfNull)
    {
        return value == null ? valueIfNull : value;
    }

    /** An ID is valid when it is set and positive. */
    public static boolean isValidID(Integer id)
    {
        return id != null && id > 0;
    }

    public static boolean isValidID(Long id)
    {
        return id != null && id > 0;
    }

    /** The items' text joined with commas and no spaces, e.g. "1,2,3" for an IN list. */
    public static <T> String join(Collection<T> items)
    {
        return join(items, ",");
    }

    public static <T> String join(Collection<T> items, String separator)
    {
        StringBuilder sb = new StringBuilder();
        for (T item : items)
        {
            if (sb.length() > 0)
            {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String join(int[] items)
    {
        List<Integer> list = new ArrayList<Integer>(items.length);
        for (int item : items)
        {
            list.add(item);
        }
        return join(list);
    }

    /** The items as SQL string literals joined with commas: 'a','b''c'. */
    public static String joinToSqlString(Collection<?> items)
    {
        List<String> quoted = new ArrayList<String>(items.size());
        for (Object item : items)
        {
            quoted.add("'" + String.valueOf(item).replace("'", "''") + "'");
        }
        return join(quoted);
    }

    public static String joinToSqlString(String[] items)
    {
        return joinToSqlString(Arrays.asList(items));
    }

    public static ArrayList<Integer> splitToIntegers(String s)
    {
        return splitToIntegers(s, ",");
    }

    /** The whole numbers between the separators, in order; blank or non-numeric parts are skipped. */
    public static ArrayList<Integer> splitToIntegers(String s, String separator)
    {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (String part : splitToStrings(s, separator))
        {
            Integer value = parseInt(part);
            if (value != null)
            {
                result.add(value);
            }
        }
        return result;
    }

    public static List<String> splitToStrings(String s)
    {
        return splitToStrings(s, ",");
    }

    /** The trimmed, non-empty parts between the separators, in order; null gives an empty list. */
    public static List<String> splitToStrings(String s, String separator)
    {
        List<String> result = new ArrayList<String>();
        if (s == null)
        {
            return result;
        }
        int start = 0;
        while (start <= s.length())
        {
            int end = s.indexOf(separator, start);
            if (end < 0)
            {
                end = s.length();
            }
            String part = s.substring(start, end).trim();
            if (part.length() > 0)
            {
                result.add(part);
            }
            start = end + separator.length();
        }
        return result;
    }

    public static List<String> toStringList(List<?> items)
    {
        List<String> result = new ArrayList<String>(items.size());
        for (Object item : items)
        {
            result.add(String.valueOf(item));
        }
        return result;
    }

    /** Index of the first item whose text equals the value's (ignoring case if asked), or -1. */
    public static <T> int findListIndex(List<T> items, T value, boolean ignoreCase)
    {
        if (items != null && value != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                String text = String.valueOf(items.get(i));
                if (ignoreCase ? text.equalsIgnoreCase(value.toString()) : text.equals(value.toString()))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Index of the first item equal to the value, or notFound. */
    public static int findListIndex(List<String> items, String value, int notFound)
    {
        int index = items == null ? -1 : items.indexOf(value);
        return index < 0 ? notFound : index;
    }

    /** Escapes ~, % and _ with ~ so that the text matches literally in LIKE ... ESCAPE '~'. */
    public static String escapeLikeClauseText(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 4);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == LIKE_ESCAPE || c == '%' || c == '_')
            {
                sb.append(LIKE_ESCAPE);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** The digits of the text; null gives "". */
    public static String getOnlyDigits(String s)
    {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Ten digits as (123) 456-7890 and seven as 456-7890; other text is returned as given. */
    public static String formatPhoneNumber(String s)
    {
        if (s == null)
        {
            return null;
        }
        String d = getOnlyDigits(s);
        if (d.length() == 10)
        {
            return String.format("(%s) %s-%s", d.substring(0, 3), d.substring(3, 6), d.substring(6));
        }
        if (d.length() == 7)
        {
            return d.substring(0, 3) + "-" + d.substring(3);
        }
        return s;
    }

    public static String create2DecimalString(Double value)
    {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Trimmed text cut to at most maxLength characters; null stays null. */
    public static String trimAndTruncate(String s, int maxLength)
    {
        if (s == null)
        {
            return null;
        }
        String t = s.trim();
        return t.length() > maxLength ? t.substring(0, maxLength) : t;
    }

    /** "Last, First M"; missing parts are left out. */
    public static String getPatientName(String firstName, String lastName, Character middleInitial)
    {
        StringBuilder sb = new StringBuilder(ifNullReturnEmptyString(lastName).trim());
        String given = (ifNullReturnEmptyString(firstName).trim() + " " + (middleInitial == null ? "" : middleInitial.toString().trim())).trim();
        if (given.length() > 0)
        {
            sb.append(sb.length() > 0 ? ", " : "").append(given);
        }
        return sb.toString();
    }

    /** "First Last, Title"; the title and its comma are left out when the title is empty. */
    public static String getFormattedWorkerName(String firstName, String lastName, String signatureTitle)
    {
        String name = (ifNullReturnEmptyString(firstName).trim() + " " + ifNullReturnEmptyString(lastName).trim()).trim();
        return isEmpty(signatureTitle) ? name : name + ", " + signatureTitle.trim();
    }

    public static boolean containsAsterisk(String s)
    {
        return s != null && s.indexOf('*') >= 0;
    }

    public static boolean doesStringStartWith(String s, char[] firstChars)
    {
        if (isNullOrEmpty(s))
        {
            return false;
        }
        for (char c : firstChars)
        {
            if (s.charAt(0) == c)
            {
                return true;
            }
        }
        return false;
    }

    /** The property name with %TOKEN_ENV% replaced by the token environment. */
    public static String getTokenProperty(String property, String tokenEnvironment)
    {
        return property.replace("%TOKEN_ENV%", ifNullReturnEmptyString(tokenEnvironment));
    }
}
