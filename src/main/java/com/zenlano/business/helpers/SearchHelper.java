package com.zenlano.business.helpers;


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
        int at = indexOfIgnoreCase(text, search, 0);
        if (at < 0)
            return null;

        String format = decoration == null ? DEFAULT_DECORATION : decoration;
        StringBuilder result = new StringBuilder();
        int from = 0;
        while (at >= 0)
        {
            result.append(text, from, at).append(String.format(format, text.substring(at, at + search.length())));
            from = at + search.length();
            at = indexOfIgnoreCase(text, search, from);
        }
        return result.append(text.substring(from)).toString();
    }

    private static int indexOfIgnoreCase(String text, String search, int from)
    {
        for (int i = from; i <= text.length() - search.length(); i++)
            if (text.regionMatches(true, i, search, 0, search.length()))
                return i;
        return -1;
    }
}
