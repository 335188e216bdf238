/*
 * Shows an HTML table of the workers who completed at least one visit in the current episode, one
 * row per worker with name, job code and last completed visit date. When the view is created, the
 * presenter starts a new page only if none is current; otherwise it returns to the existing page.
 * The nested page runs its query once, in its constructor, using the episode ID from the shared
 * state. Each later buildContent call renders that stored list again.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.ClientWorkersJoinAgentsQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.ClientWorkersJoinAgents;

import java.util.List;

/**
 * Report of the workers who completed at least one visit for the current episode.
 */
public class ClientWorkersReportPresenter extends PCWebBasePresenter
{
    /**
     * Used both as the page title and as the subject of the no-information message when the list
     * is empty.
     */
    private static final String           REPORT_NAME        = "Client Workers";

    public ClientWorkersReportPresenter(PCState pcState)
    {
        super(pcState);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }

    /**
     * Reusing the current page keeps the list loaded when that page was built, so the query does
     * not run again.
     */
    private void showReport()
    {
        if (this.getCurrentPage() == null)
        {
            this.start(new ClientWorkersReportHtmlPage(_pcstate, _db));
        }
        else
        {
            this.goToCurrentPage();
        }
    }

    /**
     * Static nested page, so it gets the state and database through its constructor rather than
     * from the presenter.
     */
    protected static class ClientWorkersReportHtmlPage extends HtmlPage
    {
        private PCState                             _pcstate;
        private IDatabase                           _db;

        private List<ClientWorkersJoinAgents>       _clientWorkers;

        public ClientWorkersReportHtmlPage(PCState pcState, IDatabase db)
        {
            this._pcstate = pcState;
            this._db      = db;

            // The list is loaded only here, so data added after the page is built does not appear
            // until a new page is started.
            this._clientWorkers = loadClientWorkers();
        }

        private List<ClientWorkersJoinAgents> loadClientWorkers()
        {
            ClientWorkersJoinAgentsQuery clientworkersquery = new ClientWorkersJoinAgentsQuery(_db);
            return clientworkersquery.loadWorkersWhoHaveCompletedAtLeastOneVisitForEpisode(_pcstate.Episode.getEpiID());
        }

        private String buildClientWorkersReport()
        {
            StringBuilder html = new StringBuilder();
            html.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            // A null or empty result renders just the title and the no-information block, with no
            // table.
            if (_clientWorkers == null || _clientWorkers.size() == 0)
            {
                html.append(buildNoInfo(REPORT_NAME));
                return html.toString();
            }

            int rowCounter = 0;

            html.append("<TABLE style='width:100%;' cellpadding='1' cellspacing='0'>");
            html.append("<TR>");
                html.append("<TD class='infotitleStrong' width='50%'>Worker</TD>");
                html.append("<TD class='infotitleStrong'></TD>");
                html.append("<TD class='infotitleStrong'>Last Visit</TD>");
            html.append("</TR>");

            for(ClientWorkersJoinAgents cw : this._clientWorkers)
            {
                // The class alternates between row0 and row1: rows 0, 1 and 2 get row0, row1 and
                // row0.
                html.append(String.format("<TR class='row%d'/>",
                                rowCounter % 2));

                /** Worker Name **/
                html.append(String.format("<TD class='info'>%s</TD>",
                        Utilities.htmlSafeNA(cw.getFullName())));

                // The job code goes in the unlabeled middle column, and a missing value shows as
                // the NA text.
                html.append(String.format("<TD class='info'>%s</TD>",
                        Utilities.htmlSafeNA(cw.getJobCode())));

                html.append(String.format("<TD class='info'>%s</TD>",
                        HDateTime.DateFormat_MDY.format(cw.getlastCompletedVisitDate())));

                html.append("</TR>");
                rowCounter++;
            }

            html.append("</TABLE>");
            return html.toString();
        }

        @Override
        public String buildContent(String arg)
        {
            return buildClientWorkersReport();
        }
    }
}
