/*
 * Presents a visit history report for the current episode and a detail page for a single visit.
 * VisitHistoryReportHtmlPage loads the episode's client summaries and delegates the table to
 * VisitHistoryReportHelper. Following a visit-type link loads a detail page for that row index,
 * which fetches the Nth summary again and renders its narrative fields plus wound record links.
 * getWoundRecordLinks sets the shared _helper that the detail page's onLink later hands to
 * WoundRecordReportPresenter, so the links are built before the ALL link can be followed.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.ClientSummaryQuery;
import com.zenlano.android.pc.db.query.WoundHistoriesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundHelper;
import com.zenlano.pc.business.presenters.wounds.WoundRecordReportPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ClientSummary;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;

import java.util.List;

public class VisitHistoryReportPresenter extends PCWebBasePresenter
{
    /**
     * Set by getWoundRecordLinks when the visit has wound histories, and passed on when the
     * all-wounds link opens WoundRecordReportPresenter.
     */
    WoundHelper _helper;

    public class VisitHistoryReportVisitDetailHtmlPage extends HtmlPage
    {

        private PCState _pcstate = null;
        /**
         * Zero-based position of the visit in the episode's summary list, taken from the VisitLink
         * suffix.
         */
        private int _visitNumber = 0;

        public VisitHistoryReportVisitDetailHtmlPage(final PCState pcstate, int index)
        {
            _pcstate = pcstate;
            _visitNumber = index;
        }

        private String buildVisitHistoryDetailReport(ClientSummary clientSummary)
        {
            final StringBuilder sb = new StringBuilder();
            // Sections follow a fixed order; each narrative field shows "None" when null and
            // escaped text otherwise.
            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            sb.append("<br><div class='rptTitle'>Assessment</div>");
            sb.append(String.format("<div class='info'>%s</div><br><br>", clientSummary.getassessment() == null
                    ? "None"
                    : Utilities.htmlSafe(clientSummary.getassessment())));
            sb.append("<BR>");

            sb.append("<br><div class='rptTitle'>Interventions Provided</div>");
            sb.append(String.format("<div class='info'>%s</div><br><br>",
                    clientSummary.getinterventionsprovided() == null
                            ? "None"
                            : Utilities.htmlSafe(clientSummary.getinterventionsprovided())));
            sb.append("<BR>");

            sb.append("<br><div class='rptTitle'>Goals Met</div>");
            sb.append(String.format("<div class='info'>%s</div><br><br>", clientSummary.getgoalsmet() == null
                    ? "None"
                    : Utilities.htmlSafe(clientSummary.getgoalsmet())));
            sb.append("<BR>");

            sb.append("<br><div class='rptTitle'>Goals not Met</div>");
            sb.append(String.format("<div class='info'>%s</div><br><br>", clientSummary.getgoalsnotmet() == null
                    ? "None"
                    : Utilities.htmlSafe(clientSummary.getgoalsnotmet())));
            sb.append("<BR>");

            IntegumentaryCommandCenterNewPresenter
                    .accessIsEnabledToNewICCForEpisode(_db, _pcstate);

            // Wound Record Links
            sb.append("<br><div class='rptTitle'>Wound Record</div>");
            // getWoundRecordLinks returns "None", the links, or an error message, so this section
            // always has text.
            sb.append(String.format("<div style='white-space:nowrap;' class='info'>%s</div><br>",
                    getWoundRecordLinks(clientSummary)));

            return sb.toString();
        }

        @Override
        public String buildContent(final String s)
        {
            // _visitNumber indexes the same list the summary table was built from, so this query
            // must order the episode's summaries the same way loadByClientSummaryEpiid does.
            final ClientSummaryQuery q = new ClientSummaryQuery(_db);
            return buildVisitHistoryDetailReport(q.getNthClientSummaryItem(_pcstate.Episode
                    .getEpiID(), _visitNumber));
        }

        @Override
        public boolean onLink(final String link)
        {
            if(Utilities.isNullOrEmpty(link))
                return false;

            // Only the ALL target is handled: it opens the wound record report in a new view,
            // using the helper set while the links were built. Any other link is declined by
            // returning false.
            if(link.equals(ALL_WOUND_REPORT))
            {
                final WoundRecordReportPresenter p = new WoundRecordReportPresenter(_pcstate, _helper);
                _view.startView(ViewTypes.OrderHistoryReport, p);
                return true;
            }

            return false;
        }
    }

    public class VisitHistoryReportHtmlPage extends HtmlPage
    {
        @Override
        public IHtmlPage loadChildPage(String childPageName)
        {
            boolean isVisitPage = false;

            // A name such as VisitLink3 opens the detail page for index 3. The suffix goes to
            // Integer.parseInt, so a non-numeric suffix throws NumberFormatException. Any other
            // name falls back to the base lookup.
            if (childPageName.startsWith(VisitHistoryReportHelper.VISIT_LINK))
            {
                isVisitPage = true;
            }

            if (isVisitPage)
            {
                int visit = Integer.parseInt(childPageName.substring(
                        VisitHistoryReportHelper.VISIT_LINK.length(), childPageName.length()));
                return new VisitHistoryReportVisitDetailHtmlPage(_pcstate, visit);
            }

            return super.loadChildPage(childPageName);
        }

        @Override
        public String buildContent(String s)
        {
            return buildVisitHistoryReport();
        }

        private String buildVisitHistoryReport()
        {

            final StringBuilder sb = new StringBuilder();

            final ClientSummaryQuery q = new ClientSummaryQuery(_db);
            // Summaries for the current episode; their positions in this list become the VisitLink
            // indices.
            final List<ClientSummary> records = q.loadByClientSummaryEpiid(_pcstate.Episode
                    .getEpiID());

            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            VisitHistoryReportHelper visitHistoryReportHelper = new VisitHistoryReportHelper();
            return visitHistoryReportHelper.buildVisitHistoryReport(REPORT_NAME, records);
        }
    }

    private static final String REPORT_NAME = "Visit History";
    private static final String ALL_WOUND_REPORT = "ALL";

    public VisitHistoryReportPresenter(final PCState pcstate)
    {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // Script is enabled for the client-side table sorter. Both sort settings receive "[0,1]",
        // which in tablesorter's column,direction form means column 0 descending, matching the
        // date column's descending initial order.
        setJavaScriptEnable();
        setSortAppend("[0,1]");
        setSortList("[0,1]");
        showReport();
    }

    private void showReport()
    {
        if (getCurrentPage() == null)
            start(new VisitHistoryReportHtmlPage());
        else
            goToCurrentPage();
    }

    protected String getWoundRecordLinks(final ClientSummary clientSummary)
    {
        try
        {

            // The wound lookup and helper construction run in one transaction, and both normal
            // exits commit it, the early "None" return included.
            _db.beginTransaction();
            final WoundHistoriesQuery q = new WoundHistoriesQuery(_db);
            final List<WoundHistories> records = q.loadWoundHistoriesByVisit(clientSummary.getcevid());

            if(records.isEmpty())
            {
                _db.commitTransaction();
                return "None";
            }

            // Replaces the shared helper each time links are built, so onLink uses the helper from
            // the most recently rendered visit.
            _helper = new WoundHelper(_db, _pcstate);

            WoundRecordReportPresenter woundRecordReportPresenter =
                    new WoundRecordReportPresenter(_pcstate, _helper);

            final String singleWoundRecordLinks = woundRecordReportPresenter
                    .getWoundAssessmentDetailPageByDate(this, _helper, clientSummary.getvisitdate(),
                            records, false);

            // The ALL href is the exact value that onLink matches to open the full wound record
            // report.
            final String allWoundRecordLinks =
                    String.format(" <a style=\"color:blue\" href='%s'>%s</a><BR>", ALL_WOUND_REPORT,
                            "Wound Record Report - All Wounds<br>");

            _db.commitTransaction();

            return (singleWoundRecordLinks + allWoundRecordLinks);
        }
        catch(RuntimeException ex)
        {
            // A runtime failure is logged and the transaction rolled back; a failure in the
            // rollback itself is swallowed, so the caller still gets the error text.
            Logger.wtf(logTag(), ex);
            try
            {
                _db.rollbackTransaction();
            }
            catch(RuntimeException ignored)
            {
            }
        }
        return "An error occurred";
    }

}
