package com.zenlano.business;

import com.zenlano.core.Utilities;

/**
 * Formatting of postal addresses.
 */
public final class AddressUtils
{
    private AddressUtils() {}

    /**
     * "City, ST 12345", leaving out blank parts and their separators; "" when all are blank.
     */
    public static String buildCityStateZip(String city, String state, String zip)
    {
        StringBuilder sb = new StringBuilder();
        if (!Utilities.isNullOrEmpty(trim(city)))
            sb.append(city.trim());
        if (!Utilities.isNullOrEmpty(trim(state)))
            sb.append(sb.length() > 0 ? ", " : "").append(state.trim());
        if (!Utilities.isNullOrEmpty(trim(zip)))
            sb.append(sb.length() > 0 ? " " : "").append(zip.trim());
        return sb.toString();
    }

    private static String trim(String s)
    {
        return s == null ? null : s.trim();
    }
}
