/*
 * Builds a Health History report that lists the episode's answered questions grouped by visit.
 * buildContent loads the joined form-answer rows for the episode, limited to the "HEALTH HISTORY"
 * category. buildHealthHistoryReport then walks the rows once: it opens a header with date,
 * service code and agent whenever the visit id changes, and prints a question's text only when it
 * differs from the previous row's. Each row is compared only with the row before it, so the layout
 * depends on the order the query returns.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.FormAnswerHistoryJoinAssessCategoriesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.FormAnswerHistoryJoinAssessCategories;

import java.util.List;

public class HealthHistoryReportPresenter extends PCWebBasePresenter
{
    private static final String REPORT_NAME = "Health History";
    /**
     * Category name passed to the query to choose which assessment answers belong in this report.
     */
    private static final String HH_CATEGORY = "HEALTH HISTORY";
    
    public HealthHistoryReportPresenter(PCState pcstate)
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
        {
            HtmlPage page = new HealthHistoryReportHtmlPage();
            start(page);
        }
        else
        {
            goToCurrentPage();
        }
    }
    
    public class HealthHistoryReportHtmlPage extends HtmlPage
    {
        private String buildHealthHistoryReport(List<FormAnswerHistoryJoinAssessCategories> formanswerhistjoinassesscat)
        {
            StringBuilder report = new StringBuilder();
            report.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            
            report.append("<div>");
            
            if(formanswerhistjoinassesscat != null && formanswerhistjoinassesscat.size() > 0)
            {
                // Starting at -1 makes the first row open a visit header, as long as no row
                // carries -1 as its cevid.
                int curCevID = -1;
                Integer curQID = null;
                String lastQ = null;
                
                for (FormAnswerHistoryJoinAssessCategories formanshistassesses : formanswerhistjoinassesscat)
                {
                  String curQ = formanshistassesses.getQ_Description();
                  Integer qid = formanshistassesses.getqid();
                  int cevid = formanshistassesses.getcevid();
                  
                  // Only adjacent rows are compared, so if one visit's rows are not contiguous,
                  // its header is printed again each time the visit reappears.
                  if(cevid != curCevID)
                  {
                     report.append("<table class='visitheading'><tr>");
                     report.append("<th>");
                     report.append("&nbsp;&nbsp;&nbsp;Date&nbsp;&nbsp;");
                     report.append("<div class='data'>");
                     report.append(HDateTime.DateFormat_MDY.format(formanshistassesses.getvisitDate()));
                     report.append("</div></th>");
                     report.append("<th>");
                     report.append("Svc Code");
                     report.append("<div class='data'>");
                     report.append(Utilities.htmlSafe(formanshistassesses.getSvcCode()));
                     report.append("</div></th>");
                     report.append("<th>");
                     report.append("Agent");
                     report.append("<br><div class='data'>");
                     report.append(Utilities.htmlSafe(formanshistassesses.getFullName()));
                     report.append("</div></th>");
                     report.append("</tr></table>");
                     
                      // Resetting lastQ and curQID lets the first question of a new visit show its
                      // text even if it matches the previous visit's last question.
                      lastQ = null;
                      curQID = null;
                      curCevID = cevid;
                  }
                  
                  // A question heading is suppressed when either the id or the text matches the
                  // previous row, so several answers to one question sit under a single heading.
                  // Example: rows (visit 7, q 10 "Pain"), (7, 10 "Pain"), (8, 10 "Pain") print the
                  // heading and two answers, then a new visit header and the heading again,
                  // because the header resets both trackers.
                  boolean sameQID = (qid != null) && (qid.equals(curQID));
                  boolean sameText = (curQ != null) && (curQ.equals(lastQ));

                  if(!sameQID && !sameText)
                  {
                     report.append("<div class='question'>");
                     report.append(Utilities.htmlSafe(curQ));
                     report.append("</div>");
                  }
                  report.append("<div class='answer'>");
                  report.append(Utilities.htmlSafe(formanshistassesses.getanswer()));
                  report.append("</div>");
                  lastQ = curQ;
                  curQID = qid;
                }
            }
            else
            {
                // A null or empty result prints the shared no-information block in place of visit
                // tables.
                report.append(buildNoInfo(REPORT_NAME));
            }
            
            report.append("</div>");
            
            return report.toString();
        }
        
        @Override
        public String buildContent(String uri_path)
        {
            FormAnswerHistoryJoinAssessCategoriesQuery q  = new FormAnswerHistoryJoinAssessCategoriesQuery(_db);
            List<FormAnswerHistoryJoinAssessCategories> list = 
                            q.loadByFormAnswerHistoryJoinAssessCategoriesCsvid(_pcstate.Episode.getEpiID(),HH_CATEGORY);
            
            return buildHealthHistoryReport(list);
        }
    }
}
