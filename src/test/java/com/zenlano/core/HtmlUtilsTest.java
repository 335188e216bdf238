/*
 * Pins the exact HTML produced by the HtmlUtils table builder, spans, divs, links and page titles,
 * and by HtmlPage's title and no-information helpers. The table builder keeps state: startTable
 * sets the column count and table properties, rows are added in order, and finishTable returns the
 * markup, after which the same object starts a second table.
 */
package com.zenlano.core;

import static org.junit.Assert.assertEquals;

import com.zenlano.interfaces.HtmlProperty;
import com.zenlano.interfaces.HtmlStyleValue;
import com.zenlano.interfaces.StyleProperty;

import org.junit.Test;

import java.util.Arrays;

public class HtmlUtilsTest
{
    @Test
    public void tableAppliesTableRowAndColumnProperties()
    {
        HtmlUtils table = new HtmlUtils();
        table.startTable(2, new HtmlPropertyBag().addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, "row1")));
        // Column index 1 is the second column: its width and style appear on both the header and
        // data cells in that position, while the first column stays bare.
        table.setColumnProperties(1, new HtmlPropertyBag()
            .addHtmlProperty(new HtmlPropertyValue(HtmlProperty.Width, "80%"))
            .addStyleProperty(new HtmlPropertyValue(StyleProperty.VerticalAlign, HtmlStyleValue.Top)));
        HtmlPropertyBag header = new HtmlPropertyBag();
        header.addStyleProperty(new HtmlPropertyValue(StyleProperty.FontWeight, HtmlStyleValue.Bold));
        header.addStyleProperty(new HtmlPropertyValue(StyleProperty.BackgroundColor, HtmlStyleValue.LightGray));
        // A header row goes in thead with th cells and takes the row properties on its tr; the
        // data row passes null and gets a plain tr.
        table.addRow(Arrays.asList("Date", "Type"), true, header);
        table.addRow(Arrays.asList("1/2/2024", "Fall"), false, null);
        // The blank row is one cell whose colspan comes from the count of 2 given to startTable.
        table.addBlankRow();

        assertEquals("<table class='row1'>"
                     + "<thead><tr style='font-weight:bold;background-color:#D3D3D3;'><th>Date</th>"
                     + "<th width='80%' style='vertical-align:top;'>Type</th></tr></thead>"
                     + "<tr><td>1/2/2024</td><td width='80%' style='vertical-align:top;'>Fall</td></tr>"
                     + "<tr><td colspan='2'>&nbsp;</td></tr></table>", table.finishTable());

        table.startTable(1, null);
        table.addRow(Arrays.asList("a"), false);
        assertEquals("<table><tr><td>a</td></tr></table>", table.finishTable());
    }

    @Test
    public void spansDivsAndTitles()
    {
        HtmlPropertyBag gray = new HtmlPropertyBag();
        gray.addStyleProperty(new HtmlPropertyValue(StyleProperty.TextColor, HtmlStyleValue.Bold));
        // Two TextColor entries are added, but only the later value, GrayInfoTitle, appears in the
        // output.
        gray.addStyleProperty(new HtmlPropertyValue(StyleProperty.TextColor, HtmlStyleValue.GrayInfoTitle));
        gray.addStyleProperty(new HtmlPropertyValue(StyleProperty.FontStyle, HtmlStyleValue.Italic));
        assertEquals("<span style='color:#7F7F9F;font-style:italic;'>NONE</span>", HtmlUtils.createSpan("NONE", gray));
        assertEquals("<div>", HtmlUtils.startDiv(null));
        assertEquals("<a href='5_12'>1/2/24</a>", HtmlUtils.createLink("5_12", "1/2/24"));
        assertEquals("<div class='rptTitle'>Visit History<br><span class='rptTitle2'>Jane Doe</span></div>",
                     HtmlPage.buildPageTitle("Visit History", "Jane Doe"));
        assertEquals("<div class='rptTitle'>QI Events</div>", HtmlUtils.buildPageTitle("QI Events", null));
        // The topic is HTML-escaped inside the message, so A&B becomes A&amp;B.
        assertEquals("<I class='infotitle'>No A&amp;B information found for this patient</I>", HtmlPage.buildNoInfo("A&B"));
    }
}
