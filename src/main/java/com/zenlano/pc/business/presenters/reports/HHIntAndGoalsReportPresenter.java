/*
 * Renders an episode's intervention and goal history as a tabbed HTML report whose tab links are
 * handled by the same page. The presenter starts one IntGoalsReportHtmlPage. Its buildContent maps
 * the clicked link to one section or to all four, records the highlighted tab in _mode, and wraps
 * the sections in a table of tab links. Each section calls getHHIntAndGoals, which loads history
 * rows into the shared _summaryList and then loads the matching question texts. addQuestions and
 * getVisitDate then read that list, so a section's dates come from the query that section has just
 * run.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.ClientSummaryQuery;
import com.zenlano.android.pc.db.query.QuestionsQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.ClientSummary;
import com.zenlano.pc.interfaces.lw.Questions;

import java.util.List;

public class HHIntAndGoalsReportPresenter extends PCWebBasePresenter
{
    /**
     * Summary rows from the most recent getHHIntAndGoals call; each section overwrites it, so it
     * only matches the section currently being rendered.
     */
    private List<ClientSummary> _summaryList; 
    private static final String REPORT_NAME = "Interventions & Goals History";
    
    private static final String LINK_VIEWINTERVENTIONSPROVIDED = "viewinterventionsprovided";
    private static final String LINK_VIEWINTERVENTIONSNOTPROVIDED = "viewinterventionsnotprovided";
    private static final String LINK_VIEWMGOALSMET = "viewgoalsmet";
    private static final String LINK_VIEWMGOALSNOTMET = "viewgoalsnotmet";
    private static final String LINK_VIEWALL = "viewall";
    
    /**
     * Tab identifiers; _mode holds one of them and decides which link is drawn with the larger
     * style.
     */
    private static final int MODE_VIEWINTPROVIDED     = 1;
    private static final int MODE_VIEWINTNOTPROVIDED  = 2;
    private static final int MODE_VIEWGOALSMET        = 3;
    private static final int MODE_VIEWGOALSNOTMET     = 4;
    private static final int MODE_VIEWALL             = 5;
    /**
     * Starts on interventions provided, which matches the content built when no tab link has been
     * followed yet.
     */
    private int _mode = MODE_VIEWINTPROVIDED;
    

    public HHIntAndGoalsReportPresenter(PCState pcstate)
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
        // Only the first visit builds the page; when the presenter is shown again, the existing
        // page is redisplayed instead of being rebuilt.
        if (getCurrentPage() == null)
        {
            HtmlPage page = new IntGoalsReportHtmlPage();
            start(page);
        }
        else
        {
            goToCurrentPage();
        }
    }
    
    public class IntGoalsReportHtmlPage extends HtmlPage
    {
        /**
         * Lays out the five tab links in a two-column table and highlights the one matching _mode,
         * then appends the section HTML; uri_path is accepted but not read here.
         */
        private String buildIntGoalsReport(String uri_path, String reportContent)
        {
              StringBuilder report = new StringBuilder();
              report.append(buildPageTitle(_pcstate.Patient.getPatientName(), REPORT_NAME));
              report.append("<TABLE class='selectable' width='100%'>");
              report.append("<TR>");
              report.append("<TD>");
              report.append(String.format("<a class='%s'", (_mode == MODE_VIEWINTPROVIDED ? "largefont" : "smallfont")));
              report.append(String.format(" href='%s'>Interventions Provided</a>", LINK_VIEWINTERVENTIONSPROVIDED));
              report.append("</TD>");
              report.append("<TD>");
              report.append(String.format("<a class='%s'", (_mode == MODE_VIEWINTNOTPROVIDED ? "largefont" : "smallfont")));
              report.append(String.format(" href='%s'>Interventions not Provided</a>", LINK_VIEWINTERVENTIONSNOTPROVIDED));
              report.append("</TD>");
              report.append("</TR>");
              report.append("<TR>");
              report.append("<TD>");
              report.append(String.format("<a class='%s'", (_mode == MODE_VIEWGOALSMET ? "largefont" : "smallfont")));
              report.append(String.format(" href='%s'>Goals Met</a>", LINK_VIEWMGOALSMET));
              report.append("</TD>");
              report.append("<TD>");
              report.append(String.format("<a class='%s'", (_mode == MODE_VIEWGOALSNOTMET ? "largefont" : "smallfont")));
              report.append(String.format(" href='%s'>Goals Not Met</a>", LINK_VIEWMGOALSNOTMET));
              report.append("</TD>");
              report.append("</TR>");
              report.append("<TR>");
              report.append("<TD>");
              // View All uses the linkstyleedit classes (red text) rather than the font-size
              // classes used by the other four tabs.
              report.append(
                 String.format("<a class='%s'", (_mode == MODE_VIEWALL ? "linkstyleeditLarge" : "linkstyleeditSmall")));
              report.append(String.format(" href='%s'>View All</a>", LINK_VIEWALL));
              report.append("</TD>");
              report.append("<TD>");
              report.append(String.format("&nbsp;"));
              report.append("</TD>");
              report.append("</TR>");
              report.append("</TABLE>");
              
              // default view is report of interventions provided
              if (reportContent.length() == 0) {
                  reportContent = buildInterventionsProvided();
              }
              report.append(reportContent);

              return report.toString();
        }

        @Override
        public String buildContent(String uri_path)
        {
            // The four checks are separate ifs, not else-ifs, so viewall passes all of them and
            // concatenates the sections in this order. Each check sets _mode in turn, and the last
            // check overrides it to MODE_VIEWALL. Any other path leaves the builder empty and
            // _mode unchanged.
            StringBuilder selectedFilters = new StringBuilder();
            
            if(uri_path.equals(LINK_VIEWINTERVENTIONSPROVIDED) || uri_path.equals(LINK_VIEWALL))
            {
                selectedFilters.append(buildInterventionsProvided());
                _mode = MODE_VIEWINTPROVIDED;
            }
            if(uri_path.equals(LINK_VIEWINTERVENTIONSNOTPROVIDED) || uri_path.equals(LINK_VIEWALL))
            {
               selectedFilters.append(buildInterventionsNotProvided());
               _mode = MODE_VIEWINTNOTPROVIDED;
            }
            if(uri_path.equals(LINK_VIEWMGOALSMET) || uri_path.equals(LINK_VIEWALL))
            {
                selectedFilters.append(buildGoalsMet());
                _mode = MODE_VIEWGOALSMET;
            }
            if(uri_path.equals(LINK_VIEWMGOALSNOTMET) || uri_path.equals(LINK_VIEWALL))
            {
                selectedFilters.append(buildGoalsNotMet());
                _mode = MODE_VIEWGOALSNOTMET;
            }
            if(uri_path.equals(LINK_VIEWALL))
            {
                _mode = MODE_VIEWALL;
            }
            
            return buildIntGoalsReport(uri_path, selectedFilters.toString());
        }
        
        /**
         * Loads the episode's history rows for the given type into _summaryList, then fetches the
         * questions they reference. The collected question ids are joined into the IN clause, and
         * the results are sorted by description.
         */
        private List<Questions> getHHIntAndGoals(int histTypeId)
        {
            ClientSummaryQuery q  = new ClientSummaryQuery(_db);
            _summaryList = q.loadIntervsGoalsHistory(_pcstate.Episode.getEpiID(), histTypeId);
                      
            QuestionsQuery qq = new QuestionsQuery(_db);
            return qq.loadQuestionsWhere(String.format("QuestionID IN (%s) ORDER BY Description", 
                    Utilities.join(q.getQuestionList(_summaryList))));
        }
        
        /**
         * Scans _summaryList in order and returns the visit date of the first summary whose
         * question list contains questId. A question that appears on several visits therefore
         * shows the date of whichever summary the query returned first. If nothing matches, a
         * newly constructed HDateTime is returned.
         */
        private HDateTime getVisitDate(int questId)
        {
            HDateTime date = new HDateTime();
            
            for (ClientSummary summary : _summaryList) 
            {
                for (Integer id : summary.getquestionlist()) 
                {
                    if(questId == id)
                    {
                        date = summary.getvisitdate();
                        return date;
                    }
                }
            }
            
            return date;
        }
        
        /**
         * i is the zero-based list position: the row class alternates row0/row1 by parity and the
         * label is i+1. For example, i=2 gives class row0 and label "3.".
         */
        private void addQuestionItem(StringBuilder sb, int i, Questions item)
        {
            sb.append("<TR class='row" + i % 2 + "' width='100%'>");
            sb.append("<TD class='infotitle'>" + String.valueOf(i+1) + ".</TD>");
            // The description is escaped, while the date comes from the formatter and is inserted
            // as is.
            sb.append("<TD class='info'>" + Utilities.htmlSafe(item.getDescription()) +
                "<div class='smallfont'><i>Last Visit Date: " +
                HDateTime.DateFormat_MDYYYY.format(getVisitDate(item.getQuestionID())) +
                "</i></div></TD></TR>");
        }
        
        private String addQuestions(String section, List<Questions> qList) 
        {
            StringBuilder sb = new StringBuilder();
            
            sb.append("<div class='infotitleStrong'><BR><BR>");
            sb.append(Utilities.htmlSafe(section));
            sb.append("<BR></div>");
            sb.append("<div class='info'>");
            
            // i advances for null items too, so numbering follows list position. For [A, null, B],
            // the rows are labelled 1 and 3 and both get class row0.
            int i = 0;
            if(qList != null  && qList.size() > 0)
            {
                sb.append("<TABLE CELLPADDING='4px'>");
                for (Questions item : qList)
                {
                    if(item != null)
                    {
                        addQuestionItem(sb, i, item);
                    }
                    ++i;
                }
                sb.append("</TABLE>");    
            }
            else
            {                         
                // A null or empty list shows a placeholder under the section heading instead of an
                // empty table.
                sb.append("<BR><div class='info indentleft'>No records found</div><BR>");
            } 
            sb.append("</div>");
            
            return sb.toString();
        }
        
        // main processing for building a summary history report of Interventions provided
        private String buildInterventionsProvided()
        {
            // History type 1 feeds this section; types 2, 3 and 4 below feed the other sections in
            // the same order as the tab links.
            return addQuestions("Interventions Provided", getHHIntAndGoals(1));
        }
        
        // sub-processing for building a summary history report of Interventions Not provided
        private String buildInterventionsNotProvided()
        {
            return addQuestions("Interventions Not Provided", getHHIntAndGoals(2));
        }

        // sub-processing for building a summary history report of Goals Met
        private String buildGoalsMet()
        {
            return addQuestions("Goals Met", getHHIntAndGoals(3));
        }

        // sub-processing for building a summary history report of Goals Not Met
        private String buildGoalsNotMet()
        {
            return addQuestions("Goals Not Met", getHHIntAndGoals(4));
        }
    }
}
