/*
 * Static helpers that build small HTML fragments for report pages: section titles, an optional
 * Edit link and a no-information notice.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.Utilities;

public class ReportHelper {

    public static String buildSectionTitle(final String title) {
        return "<BR><div class='section'>" + title + "</div>";
    }


    /**
     * The Edit link appears only when isEditable is true and href is non-empty. Title and href are
     * inserted unescaped.
     */
    public static String buildSectionTitle(final boolean isEditable,
                                           final String title,
                                           final String href) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<BR><div class='section'>");
        sb.append(title);
        sb.append(isEditable && !Utilities.isNullOrEmpty(href)
                ? String.format(" <a class='linkstyleeditdetails' href='%s'>Edit</a>",href)
                : "");
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * Only the value is HTML-escaped before it is placed into the sentence.
     */
    public static String buildNoInfo(final String value) {
        return String.format("<I class='infotitle'>No %s information found for this patient</I>", Utilities.htmlSafe(value));
    }

}
