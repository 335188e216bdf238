package com.zenlano.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds report HTML: an instance builds one table at a time (startTable, rows, finishTable); the statics build
 * titles, spans, divs, links and images. Text is inserted as given, so callers escape data with Utilities.htmlSafe.
 */
public class HtmlUtils
{
    private int _columnCount;
    private HtmlPropertyBag _tableProperties;
    private final Map<Integer, HtmlPropertyBag> _columnProperties = new HashMap<Integer, HtmlPropertyBag>();
    private final StringBuilder _rows = new StringBuilder();

    /**
     * Starts a new table, dropping any unfinished one and the previous column properties.
     */
    public void startTable(int columnCount, HtmlPropertyBag tableProperties)
    {
        _columnCount = columnCount;
        _tableProperties = tableProperties;
        _columnProperties.clear();
        _rows.setLength(0);
    }

    /**
     * Sets the attributes of every cell in the column (0-based) for the rows added after this call.
     */
    public void setColumnProperties(int column, HtmlPropertyBag properties)
    {
        _columnProperties.put(column, properties);
    }

    public void addRow(List<String> cells, boolean isHeader)
    {
        addRow(cells, isHeader, null);
    }

    /**
     * A header row is written as th cells inside thead.
     */
    public void addRow(List<String> cells, boolean isHeader, HtmlPropertyBag rowProperties)
    {
        String cellTag = isHeader ? "th" : "td";
        if (isHeader)
            _rows.append("<thead>");
        _rows.append("<tr").append(attributes(rowProperties)).append('>');
        for (int i = 0; i < cells.size(); i++)
        {
            _rows.append('<').append(cellTag).append(attributes(_columnProperties.get(i))).append('>')
                 .append(cells.get(i)).append("</").append(cellTag).append('>');
        }
        _rows.append("</tr>");
        if (isHeader)
            _rows.append("</thead>");
    }

    public void addBlankRow()
    {
        _rows.append("<tr><td colspan='").append(_columnCount).append("'>&nbsp;</td></tr>");
    }

    /**
     * @return the table with the rows added since startTable
     */
    public String finishTable()
    {
        return "<table" + attributes(_tableProperties) + ">" + _rows + "</table>";
    }

    public static String createSpan(String text, HtmlPropertyBag properties)
    {
        return "<span" + attributes(properties) + ">" + text + "</span>";
    }

    public static String startDiv(HtmlPropertyBag properties)
    {
        return "<div" + attributes(properties) + ">";
    }

    public static String endDiv()
    {
        return "</div>";
    }

    public static String createHorizontalRule(HtmlPropertyBag properties)
    {
        return "<hr" + attributes(properties) + ">";
    }

    public static String createLink(String href, String text)
    {
        return "<a href='" + href + "'>" + text + "</a>";
    }

    /**
     * @param imageName a drawable of the app, e.g. "biohazard_icon"
     */
    public static String getImageHTML(String imageName, int width, int height, String cssClass)
    {
        return String.format("<img src='file:///android_res/drawable/%s.png' width='%d' height='%d' class='%s'/>",
                             imageName, width, height, cssClass);
    }

    /**
     * The report title bar (stylesheet classes rptTitle and rptTitle2); an empty subtitle is left out.
     */
    public static String buildPageTitle(String title, String subtitle)
    {
        return buildPageTitle(title, subtitle, "rptTitle");
    }

    /**
     * @param cssClass the title bar's class instead of rptTitle, e.g. rptTitleNoBgColor
     */
    public static String buildPageTitle(String title, String subtitle, String cssClass)
    {
        return "<div class='" + cssClass + "'>" + title
               + (Utilities.isNullOrEmpty(subtitle) ? "" : "<br><span class='rptTitle2'>" + subtitle + "</span>")
               + "</div>";
    }

    /**
     * For example "Allergy" gives "No Allergy information found for this patient"; the name is escaped.
     */
    public static String buildNoInfo(String name)
    {
        return String.format("<I class='infotitle'>No %s information found for this patient</I>", Utilities.htmlSafe(name));
    }

    private static String attributes(HtmlPropertyBag properties)
    {
        return properties == null ? "" : properties.toAttributes();
    }
}
