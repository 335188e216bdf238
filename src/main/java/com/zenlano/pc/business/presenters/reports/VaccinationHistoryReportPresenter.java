/*
 * Shows an episode's vaccination history and also acts as a visit item. The constructor loads all
 * vaccine sources once into `_vaccineSources`, which the details page uses to name who gave each
 * dose. The summary page lists each vaccination as a link whose href is its counter value, plus a
 * View All link. `loadChildPage` reloads the history and hands the whole list to a details page.
 * That page shows every entry for a viewall request, or only the entry at the index parsed from
 * the request. The visit item is marked complete when the report is shown or when `setVisitItem`
 * is called.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PatientVaccinationsJoinVaccinesQuery;
import com.zenlano.android.pc.db.query.VaccineSourcesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.PatientVaccinationsJoinVaccines;
import com.zenlano.pc.interfaces.lw.VaccineSources;

import java.util.List;

public class VaccinationHistoryReportPresenter extends PCWebBasePresenter implements
        IVisitItemPresenter
{

    private final static String REPORT_NAME = "Vaccination History";
    /**
     * Href of the View All link; the details page checks whether its request contains this text.
     */
    private static final String LINK_VIEWALL = "viewall";
    /**
     * Set to true by `showReport` and by `setVisitItem`; no code here sets it back to false.
     */
    private boolean _visitItemComplete = false;
    /**
     * Loaded once in the constructor and read by the details page's `getAdminBy`.
     */
    List<VaccineSources> _vaccineSources;

    public VaccinationHistoryReportPresenter(PCState pcstate)
    {
        super(pcstate);
        // `_db` must already be set by the superclass constructor, because this query uses it.
        _vaccineSources = (new VaccineSourcesQuery(_db)).loadAll();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }

    private void showReport()
    {
        if(getCurrentPage() == null){
            start(new VaccinationHistoryReportHtmlPage());
        }
        else{
            goToCurrentPage();
        }
        // Marked complete on both branches, as soon as the report is shown.
        _visitItemComplete = true;
    }

    @Override
    public void setVisitItem(VisitItem visitItem, boolean enabledAndEditing)
    {
        // Both arguments are ignored; calling this alone marks the item complete.
        _visitItemComplete = true;
    }

    @Override
    public boolean isVisitItemComplete()
    {
        return _visitItemComplete;
    }

    public class VaccinationHistoryReportHtmlPage extends HtmlPage
    {

        private String buildVaccinationHeaderHistoryReport(List<PatientVaccinationsJoinVaccines> vaccinationList)
        {
            StringBuilder sb = new StringBuilder();

            // Start building
            String pname = Utilities.htmlSafe(_pcstate.Patient.getPatientName());
            sb.append(buildPageTitle(pname, REPORT_NAME));
            sb.append(String.format("<BR><center><a class='linkstyleedit' href='%s'>View All</a></center><BR>",
                    LINK_VIEWALL));

            // Counts only non-null entries; its value becomes each link's href and sets the row's
            // odd/even class.
            int i = 0;

            if(vaccinationList != null && vaccinationList.size() > 0)
            {
                for(PatientVaccinationsJoinVaccines vaccinations : vaccinationList)
                {
                    if(vaccinations != null)
                    {
                        sb.append("<TABLE class='row" + (i % 2) + "' width='100%'>");
                        String link = null;
                        // For example, the third non-null entry links to href "2" with its escaped
                        // description as text.
                        link = String.format("<a href='%s'>%s</a></center><BR>",String.valueOf(i), Utilities.htmlSafeNA(vaccinations.getvacdesc()));
                        String leftTagLabel = null;
                        String rightTagLabel = null;

                        leftTagLabel = link;
                        rightTagLabel = Utilities.htmlSafeNA(vaccinations.getvactdesc());

                        // `formatRow` inserts its labels as given, so both are escaped with
                        // `htmlSafeNA` beforehand.
                        sb.append(this.formatRow(leftTagLabel, rightTagLabel));
                        sb.append("</TABLE>");
                        i++;
                    }
                }
            }
            else
            {
                sb.append(buildNoInfo("Vaccination History"));
            }
            return sb.toString();
        }

        private String formatRow(String leftTagLabel, String rightTagLabel)
        {
            return "<TR><TD class='infotitle'>" + leftTagLabel + "</TD>"
                    + "<TD class='info'>" + rightTagLabel + "</TD></TR>";       
        }

        // Builds the summary page; the request string does not change the
        // content.
        @Override
        public String buildContent(String request)
        {
            // A null or empty request falls back to the summary keyword.
            if(request == null || request.length() == 0)
            {
                request = "linklist"; // default to summary
            }

            String pageContent = "";
            if(request == "linklist")
            {                               
                pageContent = buildVaccinationHeaderHistoryReport(getVaccinationHistory());
            }
            else
            {
                pageContent = buildVaccinationHeaderHistoryReport(getVaccinationHistory());
            }
            return pageContent;
        }

        @Override
        public IHtmlPage loadChildPage(String link)
        {
            // Each child page gets a freshly loaded list, and its content depends on the request
            // it later receives in `buildContent`.
            return new VaccinationHistoryDetailsHtmlPage(_pcstate, link, getVaccinationHistory());
        }

        /**
         * Runs a new query on every call, keyed by the current episode id.
         */
        private List<PatientVaccinationsJoinVaccines> getVaccinationHistory()
        {
            PatientVaccinationsJoinVaccinesQuery query = new PatientVaccinationsJoinVaccinesQuery(_db);
            return query.loadByPatientVaccinationsJoinVaccinesEpiid(_pcstate.Episode.getEpiID());
        }

    }

    public class VaccinationHistoryDetailsHtmlPage extends HtmlPage {

        private PCState _pcstate = null;
        List<PatientVaccinationsJoinVaccines> _vaccinations = null;

        /**
         * Ctor
         * @param pcstate
         * @param link
         * @param vaccinationlist
         *            A list of vaccination history to build the info page from
         */
        public VaccinationHistoryDetailsHtmlPage(PCState pcstate, String link,
                List<PatientVaccinationsJoinVaccines> vaccinationlist)
        {
            _pcstate = pcstate;
            _vaccinations = vaccinationlist;
            return;
        }

        /**
         * Writes one table per non-null entry, alternating row classes, after the patient title.
         */
        private String buildVaccinationHistoryReport(List<PatientVaccinationsJoinVaccines> vaccinationList)
        {
            StringBuilder sb = new StringBuilder();

            // Start building
            String pname = Utilities.htmlSafe(_pcstate.Patient.getPatientName());
            sb.append(buildPageTitle(pname, REPORT_NAME));

            if(vaccinationList != null && vaccinationList.size() > 0)
            {
                // Counts only entries actually written, so row classes still alternate when null
                // entries are skipped.
                int i = 0;
                for(PatientVaccinationsJoinVaccines vaccinations : vaccinationList)
                {
                    if(vaccinations != null)
                    {
                        sb.append("<TABLE class='row" + (i % 2) + "' width='100%'>");
                        sb.append(buildVaccinationTableContent(vaccinations));
                        sb.append("</TABLE>");
                        i++;
                    }
                }
            }
            else
            {
                // Shown when the list is null or empty.
                sb.append("<TR>"
                        + "<TD class='infotitle' colspan='2'>No Vaccinations were found");
            }
            return sb.toString();
        }

        /**
         * Linear scan of the preloaded sources; returns "" when no source has this id.
         */
        private String getAdminBy(int vacsid)
        {
            for (VaccineSources vs : _vaccineSources)
            {
                if (vs.getvacsid() == vacsid)
                    return vs.getvacsdesc();
            }

            return "";
        }

        /**
         * Writes seven two-cell rows: description and category, administrator, date given, entered
         * by, date entered, comments, and a blank spacer row.
         */
        private String buildVaccinationTableContent(PatientVaccinationsJoinVaccines vaccinations)
        {
            StringBuilder sb = new StringBuilder();

            if(vaccinations != null)
            {
                String leftTagLabel = null;
                String rightTagLabel = null;

                // Vaccination Description
                leftTagLabel = Utilities.htmlSafeNA(vaccinations.getvacdesc());

                // Vaccination Category
                rightTagLabel = Utilities.htmlSafeNA(vaccinations.getvactdesc());
                sb.append(formatRow(leftTagLabel, rightTagLabel));

                // Administered By
                leftTagLabel = "Who Administered:";
                rightTagLabel = Utilities.htmlSafeNA(getAdminBy(vaccinations.getvacsid()));
                sb.append(formatRow(leftTagLabel, rightTagLabel));

                // Date Given
                leftTagLabel = "Date Given:";
                // This call uses the `HDateTime` overload, so the date is formatted rather than
                // inserted raw.
                sb.append(formatRow(leftTagLabel, vaccinations.getdateAdministered()));

                // Entered By
                leftTagLabel = "Entered By:";
                rightTagLabel = Utilities.htmlSafeNA(vaccinations.getenteredBy());
                sb.append(formatRow(leftTagLabel, rightTagLabel));

                // Entry Date
                leftTagLabel = "Date Entered:";
                sb.append(formatRow(leftTagLabel, vaccinations.getdateEntered()));

                // Vaccination Comments
                leftTagLabel = "Comments:";
                rightTagLabel = Utilities.htmlSafeNA(vaccinations.getcomments());
                sb.append(formatRow(leftTagLabel, rightTagLabel));

                // Spacer
                leftTagLabel = "&nbsp;";
                rightTagLabel = "&nbsp;";
                sb.append(formatRow(leftTagLabel, rightTagLabel));
            }
            else
            {
                sb.append("<TR>"
                        + "<TD class='infotitle' colspan='2'>No Vaccination was found");
            }

            return sb.toString();
        }

        private String formatRow(String leftTagLabel, String rightTagLabel)
        {
            return "<TR><TD class='infotitle'>" + leftTagLabel + "</TD>"
                    + "<TD class='info'>" + rightTagLabel + "</TD></TR>";       
        }

        private String formatRow(String leftTagLabel, HDateTime rightTagDate)
        {
            // A null date gives an empty cell; otherwise the date is formatted with
            // `DateFormat_MDYYYY`.
            String rightTagLabel =  (rightTagDate != null) ? HDateTime.DateFormat_MDYYYY.format(rightTagDate) : "";
            return formatRow(leftTagLabel, rightTagLabel);            
        }

        @Override
        public String buildContent(String request)
        {
            // For example, a request of viewall lists every loaded vaccination.
            if (request.contains(LINK_VIEWALL))
            {
               return buildVaccinationHistoryReport(_vaccinations);
            }
            else
            {
                // For example, a request of "2" parses to 2; a non-numeric request throws
                // `NumberFormatException`.
                int index = Integer.parseInt(request);
                // `subList(2, 3)` holds just the third entry; an index outside the list throws
                // `IndexOutOfBoundsException`.
                List<PatientVaccinationsJoinVaccines> sublist = _vaccinations.subList( index, index+1);
                return buildVaccinationHistoryReport(sublist);
            }
        }
    }
}
