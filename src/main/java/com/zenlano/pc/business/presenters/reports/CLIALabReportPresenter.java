/*
 * Shows the CLIA lab tests recorded for the patient's current episode as an HTML table.
 * buildContent queries the rows for the episode id held in _pcstate and passes them to the report
 * builder. For each row the builder looks up the test name by test id and the worker's full name
 * by worker id. A null or empty result shows the no-information block instead of the table.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.CLIATestsQuery;
import com.zenlano.android.pc.db.query.PatientCLIALabTestsQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientCLIALabTests;

import java.util.List;

/**
 *         Displays A list of all patient CLIA Labs for the current episode.
 */
public class CLIALabReportPresenter extends PCWebBasePresenter {

    /**
     * Used both as the page title and as the subject of the no-information message.
     */
    private static final String REPORT_NAME = "CLIA Lab History";

    public CLIALabReportPresenter(PCState pcstate) {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        showReport();
    }

    private void showReport() {
        // A page is only created the first time; later calls return to the page already started.
        if (getCurrentPage() == null) {
            start(new CLIALabReportHtmlPage());
        } else {
            goToCurrentPage();
        }
    }

    public class CLIALabReportHtmlPage extends HtmlPage {

        @Override
        public String buildContent(String text) {

            // get patient CLIALab (PatientCLIALabtests rows with no patientcsvid)
            PatientCLIALabTestsQuery query = new PatientCLIALabTestsQuery(_db);
            return buildCLIALabHistoryReport(query.loadByPatientCLIALabTestsEpiidWhereNoCsvid(_pcstate.Episode.getEpiID()));
        }

        /**
         * Suppresses boxing warnings raised by passing int values to String.format.
         */
        @SuppressWarnings("boxing")
        private String buildCLIALabHistoryReport(List<PatientCLIALabTests> patientCLIALab) {
            StringBuilder html = new StringBuilder();
            html.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            html.append("<div>");

            // build page
            if (patientCLIALab != null && patientCLIALab.size() > 0) {
                html.append("<table border='0' width='100%' style='overflow:scroll'>");
                html.append("<tr bgcolor='#CCCCCC'>");
                html.append("<th align='left'>Date</th>");
                html.append("<th align='left'>Lab Test</th>");
                html.append("<th align='left'>Qty.</th>");
                html.append("<th align='left'>Agent</th>");
                html.append("</tr>");

                CLIATestsQuery clq = new CLIATestsQuery(_db);
                AgentsQuery agentsQuery = new AgentsQuery(_db);

                int row = 0;
                for(PatientCLIALabTests ct : patientCLIALab) {
                    // The counter alternates the row class: the first record gets row0, the second
                    // row1, the third row0 again (2 % 2 = 0).
                    html.append(String.format("<tr class='row%d'>", (row++ % 2)));
                    html.append(String.format("<td class='content'>%s</td>",HDateTime.DateFormat_MDYYYY.format(ct.gettestdate())));

                    // The test id is unboxed with intValue, so every row needs a non-null test id
                    // to reach the name lookup.
                    html.append(String.format("<td class='content'>%s</td>", Utilities.htmlSafeNA(clq.loadByTestId(ct.gettestid().intValue()).gettestname())));

                    html.append(String.format("<td class='content'>%s</td>", String.valueOf(ct.getquantity())));

                    String agentName = null;
                    // The agent column stays null when the worker id is missing or no agent
                    // matches it; htmlSafeNA then decides what is shown.
                    if (ct.getworkerid() != null && agentsQuery.loadAgentID(ct.getworkerid()) != null) {
                        agentName = agentsQuery.loadAgentID(ct.getworkerid()).getFullName();
                    }
                    html.append(String.format("<td class='content'>%s</td>", Utilities.htmlSafeNA(agentName)));

                }
                html.append("</table>");
            } else {
                html.append(buildNoInfo(REPORT_NAME));
            }

            html.append("</div>");
            return html.toString();
        }
    }
}
