/*
 * Shows a single-page HTML report of the patient's allergies for the current episode. The
 * presenter starts its one page on creation. That page prepends the report title with the patient
 * name to the table built by AllergiesReportHelper, so this report and others that use the helper
 * render allergies the same way.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PatientAllergiesJoinAllergiesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientAllergiesJoinAllergies;

import java.util.List;

public class AllergiesReportPresenter extends PCWebBasePresenter
{

    private final static String REPORT_NAME = "Allergies";

    public AllergiesReportPresenter(PCState pcstate)
    {
        super(pcstate);
    }

    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }

    /**
     * Creates the page only when none is current; otherwise it re-shows the existing page.
     */
    private void showReport()
    {
        if (this.getCurrentPage() == null)
        {
            this.start(new AllergiesReportHtmlPage(_pcstate));
        }
        else
        {
            this.goToCurrentPage();
        }
    }

    public class AllergiesReportHtmlPage extends HtmlPage
    {

        PCState _pcstate = null;

        public AllergiesReportHtmlPage(PCState pcstate)
        {
            _pcstate = pcstate;
        }

        public String getAsHtml(String value)
        {
            return String.format("<LI>%s</LI>", value);
        }

        private String buildAllergiesReport(List<PatientAllergiesJoinAllergies> data)
        {
            return buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()) + AllergiesReportHelper.buildAllergiesReport(REPORT_NAME, data);
        }

        /**
         * Queries allergies by the current episode id on each build and passes the result, which
         * may be empty, to the helper for rendering.
         */
        public String buildContent(String url)
        {
            PatientAllergiesJoinAllergiesQuery q = new PatientAllergiesJoinAllergiesQuery(AllergiesReportPresenter.this._db);
            return this.buildAllergiesReport(q.loadByEpiid(_pcstate.Episode.getEpiID()));
        }
    }
}
