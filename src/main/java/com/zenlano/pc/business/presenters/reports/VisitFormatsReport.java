/*
 * Builds one static HTML page listing every VisitFormat code with its description, followed by
 * each named format set and the codes it contains. On first creation the presenter starts the
 * nested page, and afterwards it returns to the current page. The page's buildContent calls the
 * list builder and then the set builder, both appending to one shared StringBuilder. The set map
 * is read once for each presenter instance and only read after that.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.constants.VisitFormat;

import java.util.Arrays;
import java.util.Map;

/**
 * Generate reports on VisitFormats and VisitFormatSets.
 */
public class VisitFormatsReport extends PCWebBasePresenter
{
    /**
     * Content is produced only when the page is asked for with a null or empty parameter; any
     * other parameter yields an empty string, so this page has no sub-pages.
     */
    private class VisitFormatsHTMLPage extends HtmlPage
    {
        @Override
        public String buildContent(final String param)
        {
            final StringBuilder sb = new StringBuilder();
            if(Utilities.isNullOrEmpty(param))
            {
                sb.append(buildPageTitle(REPORT_NAME, ""));
                addVisitFormatList(sb);
                addVisitFormatSets(sb);
            }

            return sb.toString();
        }
    }

    private static final String REPORT_NAME = "Visit Formats and Format Sets";
    /**
     * Map from set name to the codes in that set, loaded when the presenter is constructed;
     * addVisitFormatSets sorts its keys before rendering.
     */
    private Map<String, String[]> _visitFormatSets = VisitFormat.extractVisitFormatSets();

    public VisitFormatsReport(final PCState pcstate)
    {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        showReport();
    }

    /**
     * A fresh page is started only when none is current; otherwise the existing page is shown
     * again instead of resetting navigation.
     */
    private void showReport()
    {
        if(getCurrentPage() == null)
        {
            start(new VisitFormatsHTMLPage());
        }
        else
        {
            goToCurrentPage();
        }
    }

    private void addVisitFormatList(final StringBuilder sb)
    {
        sb.append("<B>ALL VISIT FORMATS</B><BR>");

        /* Get a list of all the VisitFormats and create an HTML list. */
        sb.append("<UL>");
        // Entries come out in the enum's declaration order, one list item per constant.
        for(final VisitFormat vf : VisitFormat.values())
        {
            sb.append("<LI>");
            sb.append(vf.Code);
            sb.append(" - ");
            sb.append(vf.Description);
        }
        sb.append("</UL><BR>");
    }

    private void addVisitFormatSets(final StringBuilder sb)
    {
        // Copies the keys into an array and sorts them, because the Map interface defines no
        // iteration order; for keys {"B", "A"} set A is rendered first.
        String set_keys[] = new String[_visitFormatSets.size()];
        set_keys = _visitFormatSets.keySet().toArray(set_keys);
        Arrays.sort(set_keys);

        for(final String set_key: set_keys)
        {
            final String set_values[] = _visitFormatSets.get(set_key);
            // A key mapped to null is skipped entirely, so no heading is emitted for it.
            if(set_values != null)
            {
                sb.append("<B>");
                sb.append(set_key);
                sb.append("</B></BR><UL>");

                for(String set_value: set_values)
                {
                    // Each code is looked up only to get its description; the printed code is the
                    // raw string from the set, not the looked-up Code field.
                    final VisitFormat val = VisitFormat.getVisitFormat(set_value);
                    sb.append("<LI>");
                    sb.append(set_value);
                    sb.append(" - ");
                    sb.append(val.Description);
                }
                sb.append("</UL>");
            }
        }
    }
}
