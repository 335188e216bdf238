/*
 * Shows a patient's therapy SOAP notes as two linked HTML pages. On creation the presenter either
 * starts the list page or returns to the page already current. Each time the list page is built,
 * it reloads the shared `_soapInfo` list with the episode's PT, OT and ST visits. It then renders
 * one row per visit, with a link that carries the visit's cevid. Following a link parses that id
 * back, finds the matching `SOAPInfo` in the same list, and opens a details page. The details page
 * runs three history queries for that visit to fill its Subjective, Objective and Assess/Plan
 * sections.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.FormAnswerHistoryQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Therapy SOAP Notes Report Presenter
*/
public class TherapySOAPNotesReportPresenter extends PCWebBasePresenter
{
    /**
     * Passed to `buildPageTitle` after the patient name on the list page.
     */
    private final static String REPORT_NAME = "Therapy SOAP Notes";
    /**
     * Prefix of every list-page link href; the cevid is appended, so cevid 17 becomes VisitLink17,
     * and `loadChildPage` strips the prefix to get 17 back.
     */
    private static final String VISIT_LINK  = "VisitLink";
    
    // Assessment categories used to filter the form answer history
    private final static String FILTER_SUBJECTIVE = "THERAPY SUBJECTIVE";
    /**
     * `FILTER_SUBJECTIVE` feeds the Subjective section and this one feeds the Assess/Plan section
     * of the details page.
     */
    private final static String FILTER_THERAPY = "THERAPY ASSESS";
    
    /**
     * Written only by `loadSoapRecords` and read by the list table and by `getSoapInfo`, so a
     * link's cevid is looked up in the same rows that produced it.
     */
    List<SOAPInfo> _soapInfo = new ArrayList<SOAPInfo>();
    
    
    /**
     * One row of the discipline visit query; `_cevid` keys the link, the lookup and all three
     * detail queries.
     */
    private static class SOAPInfo
    {
        public String _code;
        public int _cevid;
        public HDateTime _visitDate;
        public String _agentName;
        
        public SOAPInfo(int cevid, HDateTime visitDate, String code, String agentName)
        {
            _code = code;
            _cevid = cevid;
            _visitDate = visitDate;
            _agentName = agentName;
        }
    }
    
    public TherapySOAPNotesReportPresenter(PCState pcstate)
    {
        super(pcstate);
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // The first page is shown as soon as the view exists.
        showReport();
    }  
    
    private void showReport()
    {
        // A new list page is started only when no page is current; otherwise the current page is
        // shown again, so an open details page is not replaced.
        if (getCurrentPage() == null)
            start(new SOAPNotesReportHtmlPage());
        else
            goToCurrentPage();
    }
    
    /*
     * HTML Page that displays a lists of all the SOAP Notes
     */
    public class SOAPNotesReportHtmlPage extends HtmlPage
    {
        /**
         * Output is the page title, then either a table of visits or a single no-notes message,
         * depending on whether the reload found any rows.
         */
        private String buildSOAPNotesReport(String request,String titleTrail)
        {
            StringBuilder sb = new StringBuilder();
            String patientName = Utilities.htmlSafe(_pcstate.Patient.getPatientName());
            sb.append(buildPageTitle(patientName,REPORT_NAME));
            // The reload happens before the table is drawn, so the links rendered and the list
            // that `loadChildPage` searches always come from the same query run.
            loadSoapRecords();
            if (_soapInfo.size() > 0)
            {
                sb.append("<table width=100%>");
                sb.append("<tr bgcolor='#BBDDFF'><th width='25%' scope='col'>Date</th><th width='20%' scope='col'>Svc Code</th><th scope='col'>Agent</th></tr>");                
                // Starting at 1 makes rows alternate as class row1, row0, row1 and so on, through
                // i%2.
                int i=1;
                for (SOAPInfo info : _soapInfo)
                {
                    // For example, cevid 42 gives href VisitLink42.
                    String visitLink = String.format("%s%d",VISIT_LINK, info._cevid);
                    sb.append(String.format("<tr class='row%d'>",i%2));                    
                    // The service code and agent name are escaped with `htmlSafe`; the date comes
                    // from `DateFormat_MDY`.
                    sb.append("<td width='25%' style='date'>").append(HDateTime.DateFormat_MDY.format(info._visitDate)).
                            append("</td><td width='20%' class='selectable'><a href='"+ visitLink +"'>").
                            append(Utilities.htmlSafe(info._code)).append("</a></td><td>").append(Utilities.htmlSafe(info._agentName)).append("</td></tr>");
                    i++;                    
                }
                sb.append("</table>");   
            }
            else
            {
                // Reached when the query returned null or returned no rows.
                sb.append("<TABLE><TR><TD class='info'>No Therapy SOAP Notes were found</TABLE>");                
            }
            return sb.toString();
        }

        private void loadSoapRecords()
        {
            // Clearing first stops a rebuild from adding every visit a second time.
            _soapInfo.clear();
            // Only visits for these three discipline codes are passed to the query, and so only
            // they are listed.
            List<String>  aDisciplines = new ArrayList<String>();
            aDisciplines.add("PT");
            aDisciplines.add("OT");
            aDisciplines.add("ST");
            IQueryResult qr = new FormAnswerHistoryQuery(_db).getVisitsForDisciplines(_pcstate.Episode.getEpiID(), aDisciplines);
            
            // A null result leaves the list empty, so the page shows the no-notes message.
            if (qr != null)
            {
                while (qr.moveNext())
                {
                    String code = qr.getStringAt("svccode");
                    String agent = qr.getStringAt("fullname");
                    HDateTime visitDate = qr.getDateTimeAt("visitdate");
                    int cevid = qr.getIntAt("cevid");
                    _soapInfo.add(new SOAPInfo(cevid, visitDate, code, agent));
                }
             // Closed only after every row has been copied into `SOAPInfo` objects, which keep no
             // link to the result.
             qr.close();
            }
        }
        
        /**
         * Linear scan returning the first entry with that cevid, or null when none matches.
         */
        private SOAPInfo getSoapInfo(int cevid)
        {
            for (SOAPInfo info : _soapInfo)
            {
                if (info._cevid == cevid)
                    return info;
            }
            return null;
        }
        
        @Override
        public IHtmlPage loadChildPage(String arg1)
        {            
            // Any link without the VisitLink prefix opens no child page.
            if (arg1.startsWith(VISIT_LINK))
            {
                // The prefix is 9 characters long, so VisitLink42 yields "42", then 42; a
                // non-numeric tail makes `Integer.valueOf` throw `NumberFormatException`.
                int cevid = Integer.valueOf(arg1.substring(VISIT_LINK.length()));
                return new SOAPNotesReportDetailsHtmlPage(_pcstate, getSoapInfo(cevid));
            }
            else
                return null;
        }

        @Override
        public String buildContent(String arg0)
        {
            // The title trail is passed as an empty string.
            return buildSOAPNotesReport(arg0,"");
        }
    }
    
    /*
     * HTML PAGE that displays the details of SOAP Notes for a selected soap note cevid passed into the constructor
     * Cycle thru the queries and populate the results
     */
    public class SOAPNotesReportDetailsHtmlPage extends HtmlPage
    {
        /**
         * Holds the one selected visit and hides the outer list of the same name inside this
         * class.
         */
        private SOAPInfo _soapInfo = null;
        
        /**
         * The state is set here because the page body reads `_pcstate` and `_db` through it.
         */
        public SOAPNotesReportDetailsHtmlPage(PCState pcState, SOAPInfo soapInfo)
        {
            _pcstate = pcState;    
            _soapInfo = soapInfo;
        }
        
        /**
         * Three sections follow the header, and each uses the same loop. A null question or answer
         * is replaced by a resource placeholder, a question is written only when it changes, and
         * an answer is written only when it differs from the last answer written.
         */
        private String buildSOAPNotesDetailsReport()
        {
            // This placeholder is used only for null questions in the Objective section; the other
            // two sections use `noQuestion`.
            String noIntervention = ResourceString.soap_note_question_interventions_unavailable.toString();  
            String noQuestion = ResourceString.soap_note_question_unavailable.toString(); 
            String noAnswer = ResourceString.soap_note_answer_unavailable.toString();
                                  
            // One query object serves all three section queries.
            FormAnswerHistoryQuery assessHistoryQuery = new FormAnswerHistoryQuery(_db);
            StringBuffer sb = new StringBuffer();
            sb.append("<table width='100%' border='1' cellpadding='1' cellspacing='1' bordercolor='#000000' bgcolor='#BBDDFF'>");
            sb.append("<tr><th scope='col'>").append(Utilities.htmlSafe(_soapInfo._agentName)).append("</th></tr></table>");

            // For example: SOAP Note - code - visit date, with only the code escaped.
            String soapTitle = "SOAP Note" + " - " + Utilities.htmlSafe(_soapInfo._code) + " - " + HDateTime.DateFormat_MDY.format(_soapInfo._visitDate);
            String title = String.format("<hr><div class='rptTitle'>%s</div>", soapTitle);
            sb.append(title);
            
            //
            //  Subjective
            //
            sb.append("<hr><div class='infoTitle'>Subjective</div>");
            String currQuestion;
            String currAnswer;
            // Starting at "" means the first row is always printed unless its text is itself
            // empty.
            String lastAnswer = "";
            String lastQuestion = "";
            
            // Rows for this visit whose assessment category is `FILTER_SUBJECTIVE`.
            IQueryResult defHistoryQuery = assessHistoryQuery.getHistoryByAssessCategory(_soapInfo._cevid, FILTER_SUBJECTIVE);
            if (defHistoryQuery.hasRows())
            {
                while (defHistoryQuery.moveNext())
                {
                    currQuestion = defHistoryQuery.getStringAt("question");
                    currAnswer = defHistoryQuery.getStringAt("answer");
                    if (currQuestion == null)
                        currQuestion = noQuestion;
                    if (currAnswer == null)
                        currAnswer = noAnswer;
                    // Consecutive rows for one question share a single heading.
                    if (!lastQuestion.equals(currQuestion))
                    {
                        sb.append("<div class='question'>").append(Utilities.htmlSafe(currQuestion)).append("</div>");
                        lastQuestion = currQuestion;
                    }
                    // The compare is against the last answer written, even across questions: rows
                    // (Q1,Yes),(Q2,Yes) print Q1, Yes, Q2 and no second Yes.
                    if (!lastAnswer.equals(currAnswer))
                    {
                        sb.append("<div class='answer'>").append(Utilities.htmlSafe(currAnswer)).append("</div>");
                        lastAnswer = currAnswer;
                    }
                }
            }
            else
            {
                // Shown when the query has no rows for this section.
                sb.append("<div class='indentleft'>").append("No records found.").append("</div>");
            }   
            // Closed on both branches before the next query starts.
            defHistoryQuery.close();
            
            //
            //  Objective
            //
            sb.append("<BR><hr><div class='infoTitle'>Objective</div>");
            // Reset so the previous section's last values cannot suppress this section's first
            // row.
            lastAnswer = "";
            lastQuestion = "";
            
            // The Objective section selects rows by form type "I" rather than by assessment
            // category.
            IQueryResult interventionHistoryQuery = assessHistoryQuery.getHistoryByFtype(_soapInfo._cevid, "I");
            
            if (interventionHistoryQuery.hasRows())
            {
                while (interventionHistoryQuery.moveNext())
                {
                    currQuestion = interventionHistoryQuery.getStringAt("question");
                    currAnswer = interventionHistoryQuery.getStringAt("answer");
                    // A missing question here reads as the interventions-unavailable text.
                    if (currQuestion == null)
                        currQuestion = noIntervention;
                    if (currAnswer == null)
                        currAnswer = noAnswer;
                    if (!lastQuestion.equals(currQuestion))
                    {
                        sb.append("<div class='question'>").append(Utilities.htmlSafe(currQuestion)).append("</div>");
                        lastQuestion = currQuestion;
                    }
                    if (!lastAnswer.equals(currAnswer))
                    {
                        sb.append("<div class='answer'>").append(Utilities.htmlSafe(currAnswer)).append("</div>");
                        lastAnswer = currAnswer;
                    }
                }
            }
            else
            {
                sb.append("<div class='indentleft'>").append("No records found.").append("</div>");
            }
            interventionHistoryQuery.close();
            
            //
            //  Assess/Plan
            //
            sb.append("<hr><div class='infoTitle'>Assess/Plan</div>");
            // Reset for the same reason as before the Objective section.
            lastAnswer = "";
            lastQuestion = "";
            
            // Rows for this visit in the `FILTER_THERAPY` category fill Assess/Plan.
            IQueryResult diagnosesHistoryQuery = assessHistoryQuery.getHistoryByAssessCategory(_soapInfo._cevid, FILTER_THERAPY);
            if (diagnosesHistoryQuery.hasRows())
            {
                while (diagnosesHistoryQuery.moveNext())
                {
                    currQuestion = diagnosesHistoryQuery.getStringAt("question");
                    currAnswer = diagnosesHistoryQuery.getStringAt("answer");
                    if (currQuestion == null)
                        currQuestion = noQuestion;
                    if (currAnswer == null)
                        currAnswer = noAnswer;
                    if (!lastQuestion.equals(currQuestion))
                    {
                        sb.append("<div class='question'>").append(Utilities.htmlSafe(currQuestion)).append("</div>");
                        lastQuestion = currQuestion;
                    }
                    if (!lastAnswer.equals(currAnswer))
                    {
                        sb.append("<div class='answer'>").append(Utilities.htmlSafe(currAnswer)).append("</div>");
                        lastAnswer = currAnswer;
                    }
                }
            }
            else
            {
                sb.append("<div class='indentleft'>").append("No records found.").append("</div>");
            }
            diagnosesHistoryQuery.close();
            
            return sb.toString();
        }
        
        @Override
        public String buildContent(String request)
        {
            // The request is ignored; every build runs the three queries again for the visit given
            // to the constructor.
            return buildSOAPNotesDetailsReport();
        }                
        
        
    }
}
