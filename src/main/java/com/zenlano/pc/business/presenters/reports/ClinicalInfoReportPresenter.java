/*
 * Builds a clinical-info report for the current episode as a menu page of links plus a details
 * page for each link. The menu page renders six section links in two columns and an Expand All
 * link. When a link is followed, loadChildPage passes its href text to a new details page, which
 * uses it to choose which sections to query and render. Every section query is keyed by the
 * episode ID in the shared state, and the diagnosis and procedure queries also use its ICD
 * version. The diagnosis helper is built once in the presenter constructor and reused by the
 * details pages.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.ClientCareTypesQuery;
import com.zenlano.android.pc.db.query.DiagnosisHistoryJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.InpatientEventsQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.RelatedFacilitiesJoinReferringFacilityTypesQuery;
import com.zenlano.android.pc.db.query.ServiceLinesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosisReportHelper;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.ClientCareTypes;
import com.zenlano.pc.interfaces.lw.DiagnosisHistoryJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.InpatientEvents;
import com.zenlano.pc.interfaces.lw.PatientDiagnosisJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.pc.interfaces.lw.RelatedFacilitiesJoinReferringFacilityTypes;

import java.util.Iterator;
import java.util.List;

public class ClinicalInfoReportPresenter extends PCWebBasePresenter
{
    /**
     * Icon placed before a visit procedure whose needsapproval flag is 'Y'.
     */
    private static final String IMAGE_NOT_VALIDATED = "res/drawable/html_needsattention.png";
    private static final String REPORT_NAME = "Clinical Info";
    /**
     * These values serve as the hrefs on the menu page and are compared against the link text on
     * the details page, where LINK_VIEWALL selects every section.
     */
    private static final String LINK_VIEWINPATIENTEVTS   = "viewinpatientevts";
    private static final String LINK_VIEWFACILITIES    = "viewfacility";
    private static final String LINK_VIEWDIAGNOSES    = "viewdiagnoses";
    private static final String LINK_VIEWCARETYPES    = "viewcaretypes";
    private static final String LINK_VIEWPROCEDURES   = "viewprocedures";
    private static final String LINK_VIEWSERVICELINE   = "viewserviceline";
    private static final String LINK_VIEWALL = "viewall";

    /**
     * Created once per presenter, so its episode, ICD version and service line type are fixed at
     * construction time.
     */
    private DiagnosisReportHelper _diagnosisReportHelper;

    public ClinicalInfoReportPresenter(PCState pcState)
    {
        super(pcState);
        // Reads the episode from the shared state, so an episode must already be set when the
        // presenter is constructed.
        this._diagnosisReportHelper = new DiagnosisReportHelper(_db,
                                                                _pcstate.Episode.getEpiID(),
                                                                _pcstate.Episode.getICDVersion().ID,
                                                                _pcstate.Episode.getServiceLineTypeID());

    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }

    /**
     * The menu page is started only when no page is current; otherwise the presenter returns to
     * the page that was open.
     */
    private void showReport()
    {
        if (this.getCurrentPage() == null)
        {
            this.start(new ClinicalInfoReportHtmlPage());
        }
        else
        {
            this.goToCurrentPage();
        }
    }

    /**
     * Inner, non-static class, so it reads the presenter's _pcstate and passes that state on to
     * the details page.
     */
    public class ClinicalInfoReportHtmlPage extends HtmlPage
    {
        private String buildClinicalInfoReport()
        {
            StringBuffer html = new StringBuffer();
            html.append(buildPageTitle(REPORT_NAME,_pcstate.Patient.getPatientName()));
            html.append("<div>");
            // Two links per row: each TR is opened in one append and closed in the following
            // append, giving three rows of sections.
            html.append("<TABLE class='selectable' width='100%'>");

            // inpatient events
            html.append(String.format("<TR><TD><a class='smallfont' href='%s'>Inpatient Events</a></TD>",LINK_VIEWINPATIENTEVTS));

            // diagnoses
            html.append(String.format("<TD><a class='smallfont' href='%s'>Diagnoses</a></TD></TR>",LINK_VIEWDIAGNOSES));

            // related facilities
            html.append(String.format("<TR><TD><a class='smallfont' href='%s'>Facilities</a></TD>",LINK_VIEWFACILITIES));

            // Procedure
            html.append(String.format("<TD><a class='smallfont' href='%s'>Procedures</a></TD></TR>",LINK_VIEWPROCEDURES));

            // care types
            html.append(String.format("<TR><TD><a class='smallfont' href='%s'>Care Types</a></TD>",LINK_VIEWCARETYPES));

            // service line
            html.append(String.format("<TD><a class='smallfont' href='%s'>Service Line</a></TD></TR>",LINK_VIEWSERVICELINE));

            // link to view all items above
            html.append(String.format("<TR><TD><a class='linkstyleedit' href='%s'>Expand All</a></TD>", LINK_VIEWALL));
            // An empty cell fills out the last row, because Expand All stands alone.
            html.append("<TD>&nbsp;</TD></TR>");
            html.append("</TABLE><br></div>");

            return html.toString();
        }

        @Override
        public String buildContent(String arg)
        {
            return buildClinicalInfoReport();
        }

        @Override
        public IHtmlPage loadChildPage(String link)
        {
            // The clicked href becomes the details type without any check; a value matching no
            // constant yields a page with only the title.
            return new ClinicalInfoDetailsHtmlPage(_pcstate,link);
        }
    }

    public class ClinicalInfoDetailsHtmlPage extends HtmlPage
    {
        /**
         * The details page keeps its own reference to the state it is given, while _db and the
         * diagnosis helper come from the enclosing presenter.
         */
        private PCState      _pcstate     = null;
        private String       _detailsType = null;

        public ClinicalInfoDetailsHtmlPage(PCState pcState,String detailsType)
        {
            _pcstate     = pcState;
            _detailsType = detailsType;
        }

        private String buildClinicalInfoDetailsReport()
        {
            StringBuffer html = new StringBuffer();
            html.append(buildPageTitle(_pcstate.Patient.getPatientName(),REPORT_NAME));
            html.append("<br><div>");

            // Each section is tested on its own, so viewall renders all six in this order, which
            // differs from the menu order; a null details type throws at this first equals call.
            if (_detailsType.equals(LINK_VIEWSERVICELINE) ||
                _detailsType.equals(LINK_VIEWALL))
            {
                html.append(this.buildServiceLineReport());
            }

            if (_detailsType.equals(LINK_VIEWINPATIENTEVTS) ||
                _detailsType.equals(LINK_VIEWALL))
            {
                // The query runs only when this section is selected, so a single-section page
                // costs one lookup.
                html.append(this.buildInpatientEventsReport(new InpatientEventsQuery(_db).loadByInpatientEventsEpiid(_pcstate.Episode.getEpiID())));
            }

            if (_detailsType.equals(LINK_VIEWFACILITIES) ||
                _detailsType.equals(LINK_VIEWALL))
            {
                html.append(this.buildClinicalInfoFacilitiesReport(new RelatedFacilitiesJoinReferringFacilityTypesQuery(_db).loadByRelatedFacilitiesJoinReferringFacilityTypesEpiid(_pcstate.Episode.getEpiID())));
            }

            if (_detailsType.equals(LINK_VIEWCARETYPES) ||
                _detailsType.equals(LINK_VIEWALL))
            {
                html.append(this.buildCareTypesReport(new ClientCareTypesQuery(_db).loadByClientCareTypesEpiid(_pcstate.Episode.getEpiID())));
            }

            if (_detailsType.equals(LINK_VIEWDIAGNOSES) ||
                _detailsType.equals(LINK_VIEWALL))
            {
                // Both diagnosis lists are loaded for the episode's ICD version before the helper
                // builds the section.
                html.append(this.buildClinicalInfoDiagnoses(
                        new DiagnosisHistoryJoinDiagnosesQuery(_db).loadHistoryByEpiid(
                                _pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID),
                        new PatientDiagnosisJoinDiagnosesQuery(_db).loadByEpiid(
                                _pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID)));
            }

            // Procedures
            if (_detailsType.equals(LINK_VIEWPROCEDURES) ||
                _detailsType.equals(LINK_VIEWALL))
            {
                html.append(this.buildProceduresReport());
            }

            html.append("</div>");

            return html.toString();
        }

        private String buildServiceLineReport()
        {
            StringBuffer html = new StringBuffer();

            // if there is a service line, display it
            Patients1Query patientsquery = new Patients1Query(_db);
            // Several patient rows can come back for the episode.
            List<Patients1> pats = patientsquery.loadByEpiid(_pcstate.Episode.getEpiID());

            html.append(this.buildSectionTitle("Service Line"));
            // Only the first row's service line is used, and its description is looked up by ID;
            // an empty list shows the no-information block.
            if (pats.size() > 0)
            {
                // Get the first one
                int serviceline = pats.get(0).getserviceline();
                ServiceLinesQuery serviceline_query = new ServiceLinesQuery(_db);
                html.append(String.format("<div id='infoStrong'>%s</div>",serviceline_query.getServiceLineDescription(serviceline)));
            }
            else
                html.append(this.buildNoInfo("Service Line"));

            return html.toString();
        }

        private String buildCareTypesReport(List<ClientCareTypes> clientCareTypesList)
        {
            StringBuffer html = new StringBuffer();
            html.append(this.buildSectionTitle("Care Types"));
            html.append("<div class='visitheading'><table border='0' width='100%' style='overflow:scroll'>");

            html.append("<tr bgcolor='#CCCCCC'><th rowspan='2' align='left'>Care Type</th><th rowspan='2' style='width:5.5em'>Primary</th><th colspan='2' align='center'>Effective Dates</th></tr>");
            html.append("<tr bgcolor='#CCCCCC'><th style='width:5.5em'>From</th><th style='width:5.5em'>To</th></tr>");
            int rowCounter = 0;
            HDateTime from,to;
            // These locals are shared across loop iterations.
            Character c;
            String s;
            String from_s;
            String to_s;
            for(ClientCareTypes cct : clientCareTypesList)
            {
                // Resetting the date strings on each iteration makes a null date show as a blank
                // cell, not the previous row's date.
                from_s = "";
                to_s   = "";

                c         = cct.getprimaryFlag();
                from      = cct.geteffectivefrom();
                to        = cct.geteffectiveto();

                if (from != null)
                    from_s = HDateTime.DateFormat_MDY.format(from);
                if (to != null)
                    to_s = HDateTime.DateFormat_MDY.format(to);

                // %c needs a char, so a null primary flag becomes a space; the row class
                // alternates row0 and row1, starting with row0.
                s = String.format("<tr class='row%d'><td class='content'>%s</td><td align='center'>%c</td><td align='center'>%s</td><td align='center'>%s</td></tr>",
                                  rowCounter % 2,
                                  cct.getdescription(),
                                  c == null ? ' ' : c.charValue(),
                                  from_s,
                                  to_s);

                html.append(s);
                rowCounter++;
            }
            html.append("</table></div>");
            return html.toString();
        }

        private String buildClinicalInfoDiagnoses(List<DiagnosisHistoryJoinDiagnoses> historyDiagnoses, List<PatientDiagnosisJoinDiagnoses> activeDiagnoses)
        {
            // The section comes entirely from the helper built in the presenter constructor, using
            // the episode values captured there.
            return _diagnosisReportHelper.buildFullReport();
        }

        /**
         * Build report of all inpatient events
         * @param listInpatientEvents
         * @return
         */
        private String buildInpatientEventsReport(List<InpatientEvents> listInpatientEvents)
        {
            StringBuffer html = new StringBuffer();

            html.append(this.buildSectionTitle("Inpatient Events"));

            // An empty or null list gets the title and the no-information block, and the closing
            // div is still appended so both paths end the same way.
            if (listInpatientEvents == null || listInpatientEvents.size() <= 0)
            {
                //
                // No inpatient events.
                //
                html.append(this.buildNoInfo("Inpatient Events"));
                return html.append("</div>").toString();
            }

            InpatientEvents inpatientevts = null;
            String dates = "";
            for(Iterator<InpatientEvents> it = listInpatientEvents.iterator(); it.hasNext();)
            {
                inpatientevts = it.next();

                // Each event gets its own table followed by a blank line, so events are stacked
                // rather than placed in one grid.
                html.append("<TABLE width='100%'>");
                html.append(this.formatRow("Type", inpatientevts.getfacility()));
                // A missing admit or discharge date leaves its side empty, so an event without a
                // discharge reads as "<admit date> - ".
                dates = String.format("%s - %s",
                      inpatientevts.getadmitdate() == null ? "" : HDateTime.DateFormat_MDY.format(inpatientevts.getadmitdate()),
                      inpatientevts.getdischargedate() == null ? "" : HDateTime.DateFormat_MDY.format(inpatientevts.getdischargedate()));
                html.append(this.formatRow("Dates", dates));
                // A missing MR number is shown as the NA text, while the other fields go through
                // formatRow's escaping only.
                html.append(this.formatRow("MR Number", Utilities.toDisplayTextNA(inpatientevts.getmrnumber())));
                html.append(this.formatRow("Admit Reason", inpatientevts.getreasonforadmission()));
                html.append("</TABLE>");
                html.append("<br>");
            }

            return html.append("</div>").toString();
        }

        /**
         * Build report of Related Facilities
         * @param relatedfacility
         * @return
         */
        private String buildClinicalInfoFacilitiesReport(List<RelatedFacilitiesJoinReferringFacilityTypes> relatedfacility)
        {
            StringBuffer html = new StringBuffer();
            RelatedFacilitiesJoinReferringFacilityTypes row;

            html.append(this.buildSectionTitle("Related Facilities"));

            // Unlike the inpatient section, the empty case here adds a line break before the
            // closing div.
            if (relatedfacility == null || relatedfacility.size() <= 0)
            {
                //
                // No related facilities
                //
                html.append(this.buildNoInfo("Related Facilities"));
                html.append("<br>");
                return html.append("</div>").toString();
            }

            // One table per facility, each with six label/value rows.
            for(Iterator<RelatedFacilitiesJoinReferringFacilityTypes> it = relatedfacility.iterator(); it.hasNext();)
            {
                row = it.next();

                html.append("<TABLE width='100%'>");
                html.append(this.formatRow("Name", row.getFacilityname()));
                String address = String.format("%s %s, %s",row.getStreet(),row.getCity(),row.getState());
                html.append(this.formatRow("Address", address));
                html.append(this.formatRow("Type", row.getDescription()));
                html.append(this.formatRow("Contact", row.getContactname()));
                html.append(this.formatRow("Phone", row.getPhonenumber()));
                html.append(this.formatRow("Fax", row.getFax()));
                html.append("</TABLE>");
                html.append("<br>");
            }

            return html.append("</div>").toString();
        }

        /**
         * Only the value is HTML-escaped; the label is inserted as is, and every caller passes a
         * fixed literal.
         */
        private String formatRow(String firstValue, String secondValue)
        {
            return "<TR>" +
                   "<TD class='infotitle'>" + firstValue + "</TD>" +
                   "<TD class='info'>" + Utilities.htmlSafe(secondValue) + "</TD>" +
                   "</TR>";
        }

        /**
         * Every section starts with a line break and a bold title div; buildProceduresReport also
         * uses this for its two subsections.
         */
        private String buildSectionTitle(String title)
        {
            return "<BR><div class='infotitleStrong'>" + title + "</div>";
        }

        @Override
        public String buildContent(String arg)
        {
            return buildClinicalInfoDetailsReport();
        }

        private String buildProceduresReport()
        {
            StringBuilder html = new StringBuilder();
            html.append(this.buildSectionTitle("Procedures"));
            // The flag records whether the current subsection produced a table, and it decides
            // whether the no-information block follows.
            boolean procedures = false;
            // Visit procedures are listed only when the current visit is valid; otherwise the flag
            // stays false and the no-information block is shown.
            if(_pcstate.Visit.isValid())
            {
                PatientDiagnosisJoinDiagnosesQuery patientjoinquery = new PatientDiagnosisJoinDiagnosesQuery(_db);
                List<PatientDiagnosisJoinDiagnoses> activelist = patientjoinquery.loadProcedures(
                        _pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
                html.append(this.buildSectionTitle("Visit Procedures"));
                if (activelist != null && activelist.size() > 0)
                {
                    procedures = true;
                    html.append("<TABLE width='100%'>");
                    String visitProcedures = addThisVisitProcedure(activelist);
                    html.append(visitProcedures);
                    html.append("</TABLE>");
                }
            }

            if (!procedures)
            {
                html.append(this.buildNoInfo("Visit Procedures"));
            }

            // pull up the procedure history, falling back to the other ICD version when empty
            DiagnosisHistoryJoinDiagnosesQuery historyJoinDiagnosesQuery = new DiagnosisHistoryJoinDiagnosesQuery(_db);
            // History is loaded first for the episode's own ICD version.
            List<DiagnosisHistoryJoinDiagnoses> historylist = historyJoinDiagnosesQuery.loadProcedures(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
            // If that returns nothing, the other version is tried: ICD_9 maps to ICD_10, and any
            // other version maps to ICD_9, so an ICD_10 episode with no history is re-queried
            // under ICD_9.
            if (historylist.isEmpty())
            {
                ICDVersions version = (_pcstate.Episode.getICDVersion() == ICDVersions.ICD_9) ?
                        ICDVersions.ICD_10 : ICDVersions.ICD_9;
                historylist = historyJoinDiagnosesQuery.loadProcedures(_pcstate.Episode.getEpiID(), version.ID);
            }

            html.append(this.buildSectionTitle("Procedure History"));
            if(historylist != null && historylist.size() > 0)
            {
                procedures = true;
                html.append("<TABLE width='100%'>");
                html.append(addHistoryProcedures(historylist));
                html.append("</TABLE>");
            }
            else
            {
                // The flag is reset here so the history subsection's no-information decision
                // depends only on the history list, not on the visit result above.
                procedures = false;
            }

            if (!procedures)
            {
                html.append(this.buildNoInfo("Procedure History"));
            }

            html.append("<BR>");
            return html.append("</div>").toString();
        }

        private String addHistoryProcedures(List<DiagnosisHistoryJoinDiagnoses> historylist)
        {
            StringBuilder html = new StringBuilder();
            if (historylist != null && historylist.size() > 0)
            {
                // rc starts at 1 and is read before the increment, so the first row gets row1, the
                // second row0, and so on.
                int rc = 1;
                for (DiagnosisHistoryJoinDiagnoses proc : historylist)
                {
                    String ICDCode = proc.getICDCode();
                    String Description = proc.getDescription();
                    Character OE = proc.getOE();
                    HDateTime OEDate = proc.getOEDate();

                    // Only the flag 'O' reads as Onset; any other value, including null, reads as
                    // Exacerbation; the null check comes first because unboxing a null Character
                    // would throw.
                    String OnsetOrExacerbation = (OE != null && OE == 'O') ? "Onset:" : "Exacerbation:";

                    html.append("<TR class='row" + rc++ % 2 + "' align='left'><TD>");
                    html.append(String.format("%s %s<BR>", Utilities.htmlSafe(ICDCode), Utilities.htmlSafe(Description)));
                    // A missing onset/exacerbation date leaves only the label on the line.
                    html.append(String.format("%s %s<BR><BR>", OnsetOrExacerbation, OEDate == null ? "" : HDateTime.DateFormat_MDY.format(OEDate)));
                    html.append("</TD></TR>");
                }
            }
            return html.toString();
        }

        private String addThisVisitProcedure(List<PatientDiagnosisJoinDiagnoses> activelist)
        {
            StringBuilder html = new StringBuilder();
            if (activelist != null && activelist.size() > 0)
            {
                int rc = 1;
                for (PatientDiagnosisJoinDiagnoses proc : activelist)
                {
                    boolean needsAttention = false;
                    String  imagePath = "";
                    // The null check runs before the comparison because unboxing a null Character
                    // to compare with 'Y' would throw.
                    if (proc.getneedsapproval() != null &&
                        proc.getneedsapproval() == 'Y')
                    {
                        needsAttention = true;
                        imagePath  = IMAGE_NOT_VALIDATED;
                    }

                    String ICDCode = proc.getICDCode();
                    String Description = proc.getDescription();
                    Character Onset = proc.getOnset();
                    HDateTime TimeStamp = proc.getTimestamp();

                    String OnsetOrExacerbation = (Onset != null && Onset == 'O') ? "Onset:" : "Exacerbation:";
                    // The image is added only for flagged rows, so other rows start directly with
                    // the escaped ICD code.
                    String imgStr = (needsAttention) ?
                            String.format("<IMG SRC=\"%s\"/>&nbsp;",imagePath) : "";

                    html.append("<TR class='row" + rc++ % 2 + "' align='left'><TD>");
                    html.append(String.format("%s%s %s<BR>",
                            imgStr, Utilities.htmlSafe(ICDCode), Utilities.htmlSafe(Description)));
                    html.append(String.format("%s %s<BR><BR>", OnsetOrExacerbation, HDateTime.DateFormat_MDY.format(TimeStamp)));
                    html.append("</TD></TR>");
                }
            }
            return html.toString();
        }
    }  // inner class
}
