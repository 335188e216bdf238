/*
 * Lists the current episode's plan-of-care items: for each NDP on the pathway chosen by the
 * visit's service code and the episode's service line, it prints that NDP's interventions and
 * goals. buildIntGoalsReport wraps the work in a database transaction. insertNDPs first calls
 * loadNDPs, which sets _pathwayId and _ndps, then calls loadGoalsAndInterventions for each NDP,
 * which replaces _goals and _interventions just before they are printed. These lists are presenter
 * fields reached through the inner page, so after a build they hold the last NDP's items.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PathwaysQuery;
import com.zenlano.android.pc.db.query.PatientPlanOfCareQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientPlanOfCare;

import java.util.ArrayList;
import java.util.List;

public class IntGoalsReportPresenter extends PCWebBasePresenter
{
    private static final String REPORT_NAME = "Interventions and Goals";
    
    /**
     * Set by loadNDPs and read by loadGoalsAndInterventions, so loadNDPs must run first; it is 0
     * until then.
     */
    private int                      _pathwayId = 0;
    /**
     * The lists start empty so their sizes can be read before any load; each load replaces them
     * with the query results.
     */
    private List<PatientPlanOfCare>  _ndps = new ArrayList<PatientPlanOfCare>();
    private List<PatientPlanOfCare>  _goals  = new ArrayList<PatientPlanOfCare>();
    private List<PatientPlanOfCare>  _interventions  = new ArrayList<PatientPlanOfCare>();
    
    public IntGoalsReportPresenter(PCState pcstate)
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
        private String buildIntGoalsReport()
        {
              // Begin and commit bracket all the reads in insertNDPs, so the pathway, NDP, goal
              // and intervention queries run inside one transaction.
              _db.beginTransaction();
              StringBuilder report = new StringBuilder();
              report.append(buildPageTitle(_pcstate.Patient.getPatientName(), REPORT_NAME));
              
              report.append("<div>");
              report.append(insertNDPs());
              report.append("</div>");
              _db.commitTransaction();
            
              return report.toString();
        }
        
        private String insertNDPs()
        {
            StringBuilder report = new StringBuilder();
            //read the name of each one of them and print after loading
            //the goals and interventions of each
            
            loadNDPs();
            
            if(_ndps != null && _ndps.size() > 0)
            {
                for (PatientPlanOfCare ndp : _ndps)
                {
                    loadGoalsAndInterventions(ndp);
                    
                    // An NDP with neither goals nor interventions is left out entirely. If only
                    // one list is empty, both headings still appear. Example: 0 goals and 2
                    // interventions print the NDP name, two numbered interventions, then a Goals
                    // heading with no items.
                    if(_goals.size() + _interventions.size() > 0)
                    {
                        report.append(String.format("<LEFT><FONT SIZE=3 COLOR=\"blue\"><B>%s</B></FONT></LEFT>", Utilities.htmlSafe(ndp.getDescription())));
                        report.append("<ol type='1'>");
                        // Interventions are listed before goals in each NDP block, and each
                        // heading paragraph sits inside its ol, ahead of the numbered items.
                        report.append("<p class='infoStrong'>Interventions</p>");
                        for (PatientPlanOfCare intervention : _interventions)
                        {
                            report.append(String.format("<LI class='info'>%s</li>", Utilities.htmlSafe(intervention.getDescription())));
                        }
                        
                        report.append("</ol>");
                        report.append("<ol type='1'>");
                        report.append("<p class='infoStrong'>Goals</p>");
                        for (PatientPlanOfCare goal : _goals)
                        {
                            report.append(String.format("<LI class='info'>%s</li>", Utilities.htmlSafe(goal.getDescription())));
                        }
                        report.append("</ol>");
                    }
                }
            }
            
            return report.toString();
        }
        
        private void loadGoalsAndInterventions(PatientPlanOfCare ndp)
        {
            PatientPlanOfCareQuery q = new PatientPlanOfCareQuery(_db);
            // Both queries use the same episode, the pathway id set by loadNDPs and the current
            // NDP's id.
            _goals = q.loadGoals(_pcstate.Episode.getEpiID(), _pathwayId, ndp.getndpid());
            _interventions = q.loadInterventions(_pcstate.Episode.getEpiID(), _pathwayId, ndp.getndpid());
        }
        
        private void loadNDPs()
        {
            PathwaysQuery pwq = new PathwaysQuery(_db);
            
            // The pathway is looked up from the visit's service code and the episode's service
            // line, and it selects which NDPs are loaded.
            _pathwayId = pwq.getPathwayID(_pcstate.Visit.getServiceCodeID(), _pcstate.Episode.getServiceLineID());
            
            //NDPs for the episode ID and pathway
            PatientPlanOfCareQuery q = new PatientPlanOfCareQuery(_db);
            _ndps = q.loadNDPByEpiid(_pcstate.Episode.getEpiID(), _pathwayId);
            
        }
        
        @Override
        public String buildContent(String uri_path)
        {
            return buildIntGoalsReport();
        }
    }
}
