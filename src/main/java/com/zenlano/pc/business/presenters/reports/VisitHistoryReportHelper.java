/*
 * Renders visit history HTML for a list of ClientSummary records in two forms.
 * buildVisitHistoryReport uses an HtmlUtils table builder to produce a five-column sortable table.
 * Its visit-type cells link to child names made of VisitLink plus the row index, which
 * VisitHistoryReportPresenter parses back to a visit. The static buildVisitHistoryDetailListReport
 * builds a collapsible list in which each visit header toggles a hidden div keyed by the record's
 * ROWID. The table builder is instance state, set up and filled within a single
 * buildVisitHistoryReport call.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPropertyBag;
import com.zenlano.core.HtmlPropertyValue;
import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HtmlProperty;
import com.zenlano.interfaces.HtmlStyleValue;
import com.zenlano.interfaces.StyleProperty;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.lw.ClientSummary;

import java.util.Arrays;
import java.util.List;

public class VisitHistoryReportHelper
{

    public VisitHistoryReportHelper()
    {
    }

    /**
     * CSS class names read by the client-side tablesorter: the first makes a column sort
     * descending on its first click, the second turns sorting off for a column.
     */
    private static final String INITIAL_SORT_DESC = "sortInitialOrder-desc";
    private static final String SORTER_FALSE = "sorter-false";
    /**
     * Prefix for the per-row link targets, with the row index appended (VisitLink0, VisitLink1,
     * ...); VisitHistoryReportPresenter strips this prefix and parses the rest as an integer.
     */
    public static final String VISIT_LINK = "VisitLink";

    private HtmlUtils mHtmlUtils = new HtmlUtils();

    public String buildVisitHistoryReport(String reportName, List<ClientSummary> clientSummaries)
    {
        final StringBuffer sb = new StringBuffer();
        // The tablesorter class and the sortedTable id are what page script uses to find this
        // table and sort it.
        final HtmlPropertyBag headerRowStyle = new HtmlPropertyBag();
        headerRowStyle.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, "tablesorter"));
        headerRowStyle.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.ID, "sortedTable"));

        mHtmlUtils
                .startTable(5,
                        headerRowStyle);

        // Widths add up to 100%. Only the date and discipline columns stay sortable, and the date
        // column sorts descending first.
        mHtmlUtils.setColumnProperties(0, getColumnProperties("15%", INITIAL_SORT_DESC));
        mHtmlUtils.setColumnProperties(1, getColumnProperties("15%", ""));
        mHtmlUtils.setColumnProperties(2, getColumnProperties("15%", SORTER_FALSE));
        mHtmlUtils.setColumnProperties(3, getColumnProperties("25%", SORTER_FALSE));
        mHtmlUtils.setColumnProperties(4, getColumnProperties("30%", SORTER_FALSE));

        final List<String> header = Arrays.asList(ResourceString.VISIT_HISTORY_DATE_COLUMN
                .toString(), ResourceString.VISIT_HISTORY_DISCIPLINE_COLUMN.toString(),
                ResourceString.VISIT_HISTORY_SERVICE_CODE_COLUMN.toString(),
                ResourceString.VISIT_HISTORY_VISIT_TYPE_COLUMN.toString(),
                ResourceString.VISIT_HISTORY_AGENT_COLUMN.toString());

        // The header row is added before the data check, so it is built even when there are no
        // summaries.
        mHtmlUtils.addRow(header, true, new HtmlPropertyBag());

        // With a null or empty list, finishTable is not called and the output holds only
        // ReportHelper's no-information text for the report name.
        if (clientSummaries != null && clientSummaries.size() > 0)
        {
            int i = 0;
            for (final ClientSummary clientSummary : clientSummaries)
            {
                // The index is the row's position in the list; the detail page later fetches the
                // Nth summary with this same index, so both queries must return summaries in the
                // same order.
                String link = String.format("%s%d", VISIT_LINK, i);
                // Free-text fields go through Utilities' htmlSafe helpers before being placed in
                // the markup, with the NA variant used for the service code and visit type.
                final List<String> row = Arrays.asList(new String[]
                        {
                                HDateTime.DateFormat_MDY.format(clientSummary.getvisitdate()),
                                Utilities.htmlSafe(clientSummary.getdiscipline()),
                                Utilities.htmlSafeNA(clientSummary.getsccode()),
                                String.format("<a href=\"%s\">%s</a>", link, Utilities
                                        .htmlSafeNA(clientSummary.getvisittype())),
                                Utilities.htmlSafe(clientSummary.getagentname())
                        });

                mHtmlUtils.addRow(row, false);
                i++;
            }
            sb.append(mHtmlUtils.finishTable());

        }
        else
        {
            sb.append(ReportHelper.buildNoInfo(reportName));
        }

        return sb.toString();
    }

    /**
     * Every column gets its width and top vertical alignment; a CSS class is added only for a
     * non-empty value, so passing "" leaves the column with the sorter's default handling.
     */
    private HtmlPropertyBag getColumnProperties(String value, String cssClassValue)
    {
        final HtmlPropertyBag bag = new HtmlPropertyBag();
        bag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.Width, value));
        bag.addStyleProperty(new HtmlPropertyValue(StyleProperty.VerticalAlign, HtmlStyleValue.Top));

        if(!cssClassValue.isEmpty())
        {
            bag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, cssClassValue));
        }
        return bag;
    }

    /**
     * Each summary becomes a clickable header div followed by a hidden detail div whose id is the
     * record's ROWID. The onclick passes that id to toggleDiv, so ROWIDs must be unique for each
     * header to toggle its own details. The list must not be null, and an empty list yields an
     * empty string.
     */
    public static String buildVisitHistoryDetailListReport(List<ClientSummary> clientSummaries)
    {
        final StringBuffer sb = new StringBuffer();

        int i = 0;
        for (final ClientSummary clientSummary : clientSummaries)
        {
            String visittype = clientSummary.getvisittype();
            String agentName = clientSummary.getagentname();

            sb.append("<div class='arrow' onclick='toggleDiv(\"");
            sb.append(clientSummary.getROWID());
            sb.append("\", this);'>");
            sb.append("<TABLE WIDTH='100%'>");
            // Rows alternate between the row0 and row1 classes by index parity; for example the
            // third entry (i = 2) gets row0.
            sb.append("<TR VALIGN=TOP class='row" + i % 2 + "' width='100%'>");
            sb.append(String.format("<TD style='white-space:nowrap;'><b>%s</b>" +
                                    "<TD style='white-space:nowrap;'><b>%s</b><TD><b>%s</b></TD></TR></TABLE>",
                HDateTime.DateFormat_MDY.format(clientSummary.getvisitdate()),
                Utilities.htmlSafeNA(visittype),
                Utilities.htmlSafe(agentName)));
            sb.append("</div>");
            sb.append("<div style='display:none;' id='");
            sb.append(clientSummary.getROWID());
            sb.append("'>");

            sb.append("<div class='infotitleStrong'>Assessment</div>");
            // Each of the four narrative fields prints "None" when null and the escaped text
            // otherwise.
            sb.append(String.format("<div style='white-space:nowrap;' class='info'>%s</div><br><br>",
                    clientSummary.getassessment() == null
                            ? "None"
                            : Utilities.htmlSafe(clientSummary.getassessment())));

            sb.append("<div class='infotitleStrong'>Interventions Provided</div>");
            sb.append(String.format("<div style='white-space:nowrap;' class='info'>%s</div>" +
                                    "<br><br>",
                    clientSummary.getinterventionsprovided() == null
                            ? "None"
                            : Utilities.htmlSafe(clientSummary.getinterventionsprovided())));

            sb.append("<div class='infotitleStrong'>Goals Met</div>");
            sb.append(String.format("<div style='white-space:nowrap;' class='info'>%s</div><br><br>",
                    clientSummary.getgoalsmet() == null
                            ? "None"
                            : Utilities.htmlSafe(clientSummary.getgoalsmet())));

            sb.append("<div class='infotitleStrong'>Goals not Met</div>");
            sb.append(String.format("<div style='white-space:nowrap;' class='info'>%s</div>" +
                                    "<br><br>",
                    clientSummary.getgoalsnotmet() == null
                            ? "None"
                            : Utilities.htmlSafe(clientSummary.getgoalsnotmet())));

            sb.append("</div>");

            i++;
        }

        return sb.toString();
    }
}
