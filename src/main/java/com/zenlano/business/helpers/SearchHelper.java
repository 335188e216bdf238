package com.zenlano.business.helpers;

import java.util.Locale;

/**
 * Finds a search text in a text and marks each occurrence for display as HTML.
 */
public final class SearchHelper
{
    private static final String DEFAULT_DECORATION = "<b>%s</b>";

    private SearchHelper()
    {
    }

    /**
     * @param decoration a format with one %s for each occurrence; null for bold
     * @return the text with every occurrence (ignoring case) decorated, or null if the text does not contain the search
     */
    public static String searchAndDecorate(String text, String search, String decoration)
    {
        if (text == null || search == null || search.isEmpty())
            return null;
        String lowerText = text.toLowerCase(Locale.US);
        String lowerSearch = search.toLowerCase(Locale.US);
        int at = lowerText.indexOf(lowerSearch);
        if (at < 0)
            return null;

        String format = decoration == null ? DEFAULT_DECORATION : decoration;
        StringBuilder result = new StringBuilder();
        int from = 0;
        while (at >= 0)
        {
            result.append(text, from, at).append(String.format(format, text.substring(at, at + search.length())));
            from = at + search.length();
            at = lowerText.indexOf(lowerSearch, from);
        }
        return result.append(text.substring(from)).toString();
    }
}
