/*
 * Shows a single-page summary of the current visit: number and date, start and end times, visit
 * format, start-of-care and referral dates, service code details, disciplines and record
 * identifiers. buildContent loads the Patients1 row by the visit's CsvID and the ServiceCodes row
 * by its service code id, then passes both to buildVisitInfoReport. That method also reads the
 * episode's demographics for the referral date. Most other values come from the shared PCState
 * rather than from the loaded rows.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

public class VisitInfoPresenter extends PCWebBasePresenter
{
    private static final String REPORT_NAME = "Visit Info";

    public VisitInfoPresenter(final PCState pcstate)
    {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        showReport();
    }

    private void showReport()
    {
        if (getCurrentPage() == null)
            start(new VisitInfoReportHtmlPage());
        else
            goToCurrentPage();
    }

    public class VisitInfoReportHtmlPage extends HtmlPage
    {
        /**
         * Wraps the given value as-is in an LI element.
         */
        public String getAsHtml(String value)
        {
            return String.format("<LI>%s</LI>", value);
        }

        private String buildVisitInfoReport(Patients1 patients1, ServiceCodes serviceCodes)
        {
            final StringBuilder sb = new StringBuilder();
            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            // When no Patients1 row is found for the visit, only the page title is returned.
            if (patients1 != null) {
                final HDateTime start = patients1.getstarttime();
                final HDateTime end = patients1.getendtime();

                sb.append("<TABLE width='100%'>");
                sb.append("<TR><TD colspan='2' class='info'>Visit #"
                        + String.valueOf(_pcstate.Visit.getVisitNumber())
                        + " on "
                        + HDateTime.DateFormat_MDYYYY.format(_pcstate.Visit.getVisitDate())
                        + "</TD></TR>");

                // Start and End rows appear only for times that are set, and the spacer rows
                // around them only when at least one is; a visit with only a start time gets one
                // Start row between two spacers.
                if ((start != null) || (end != null)) {
                    sb.append("<TR><TD colspan='2'>&nbsp;</TD></TR>");
                    if (start != null)
                        sb.append("<TR><TD class='infotitle'>Start</TD><TD class='info'>"
                                + HDateTime.TimeFormat_HM_AMPM.format(start)
                                + "</TD></TR>");
                    if (end != null)
                        sb.append("<TR><TD class='infotitle'>End</TD><TD class='info'>"
                                + HDateTime.TimeFormat_HM_AMPM.format(end)
                                + "</TD></TR>");

                    sb.append("<TR><TD colspan='2'>&nbsp;</TD></TR>");
                }

                // Fetch the demographics record so we can get the referral date.
                final DemographicsQuery q = new DemographicsQuery(_db);
                // A demographics record must exist for the episode, because getDateOfReferral is
                // called on it directly; a missing referral date prints as N/A.
                final HDateTime referral =
                        q.loadByDemographicsEpiid(_pcstate.Episode.getEpiID()).getDateOfReferral();
                final String referral_str =
                        referral == null ? "N/A" : HDateTime.DateFormat_MDYYYY.format(referral);

                // Print the visit format.
                final VisitFormat vf = _pcstate.Visit.getVisitFormat();
                sb.append("<TR><TD colspan='2'>&nbsp;</TD></TR>");
                // The visit must have a VisitFormat, because its Code and Description are read
                // directly.
                sb.append("<TR><TD colspan='2' class='infoStrong'>Visit Format " + vf.Code
                        + ": " + vf.Description + "</TD></TR>");
                sb.append("<TR><TD colspan='2'>&nbsp;</TD></TR>");

                // The start-of-care date comes from the episode and the referral text from the
                // demographics lookup above.
                sb.append("<TR><TD class='infotitle'>SOC Date</TD><TD class='info'>"
                        + HDateTime.DateFormat_MDYYYY.format(_pcstate.Episode.getSOCDate())
                        + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Referral Date</TD><TD class='info'>"
                        + referral_str + "</TD></TR>");

                // Service code, disciplines and visit type.
                sb.append("<TR><TD class='infotitle'>Service Code</TD><TD class='info'>"
                        + Utilities.htmlSafe(_pcstate.Visit.getServiceCode()) + " - "
                        + serviceCodes.getDescription() + "</TD></TR>");
                // Visit discipline comes from the visit, while evaluation discipline below comes
                // from the episode; both are escaped.
                sb.append("<TR><TD class='infotitle'>Visit Discipline</TD><TD class='info'>"
                        + Utilities.htmlSafe(_pcstate.Visit.getDisciplineCode()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Visit Type</TD><TD class='info'>"
                        + Utilities.htmlSafe(serviceCodes.getVisitType()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>Evaluation Discipline</TD><TD class='info'>"
                        + Utilities.htmlSafe(_pcstate.Episode.getEvalDiscipline()) + "</TD></TR>");

                // A spacer, then the visit, patient and episode identifiers in the stronger style.
                sb.append("<TR><TD colspan='2'>&nbsp;</TD></TR>");
                // Record identifiers.
                sb.append("<TR><TD class='infotitle'>CsvID</TD><TD class='infoStrong'>"
                        + String.valueOf(_pcstate.Visit.getCsvID()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>PatientID</TD><TD class='infoStrong'>"
                        + String.valueOf(_pcstate.Patient.getPatientID()) + "</TD></TR>");
                sb.append("<TR><TD class='infotitle'>EpiID</TD><TD class='infoStrong'>"
                        + String.valueOf(_pcstate.Episode.getEpiID()) + "</TD></TR>");

                sb.append("</TABLE>");
            }

            return sb.toString();
        }

        @Override
        public String buildContent(String s)
        {
            // Both lookups run each time content is built. A ServiceCodes row is expected whenever
            // a Patients1 row exists, because its fields are read inside that branch.
            final Patients1Query patients1Query = new Patients1Query(_db);
            final ServiceCodesQuery serviceCodesQuery = new ServiceCodesQuery(_db);
            return buildVisitInfoReport(
                    patients1Query.loadByCsvid(_pcstate.Visit.getCsvID()),
                    serviceCodesQuery.loadByServiceCodeID(_pcstate.Visit.getServiceCodeID()));
        }
    }
}
