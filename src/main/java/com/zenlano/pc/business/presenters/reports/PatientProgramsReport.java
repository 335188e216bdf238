/*
 * Shows the programs active for the current visit as an HTML page. On creation, the presenter
 * starts a new page or returns to its current one. The page reloads the programs from the database
 * each time it builds content. It then writes one block per program with its name, effective dates
 * and description, or a no-info message when none are found.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.ClientPatientProgramsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.ClientPatientPrograms;

import java.util.List;

public class PatientProgramsReport extends PCWebBasePresenter {
   
    //the title to show when page is blank
    private static final String REPORT_NAME = "Patient Programs";
    
    public PatientProgramsReport(PCState pcstate){
        super(pcstate);
    }
    
    @Override
    public void onCreated(IBaseView view){
        super.onCreated(view);
        
        showReport();
    }


    @Override
    public void onMenuSetup(){
        // Adds a single menu entry with command ID 4001.
        _view.setupMenuItem(0, 1, 1, "View Acknowledged", 4001);
        
    }

    @Override
    public void close(BasePresenter.ResultCodes result){
        // Whatever result is passed in, the presenter closes with Save.
        super.close(BasePresenter.ResultCodes.Save);
  }
    
    private void showReport()
    {
        if (null == getCurrentPage()){
            start(new PointCarePatientProgramsReportHtmlPage());
        }
        else{
            goToCurrentPage();
        }
    }


    public class PointCarePatientProgramsReportHtmlPage extends HtmlPage{
        List<ClientPatientPrograms> _programs;
        
        private void loadData(){
            // The query is keyed by the visit's CsvID and visit date from shared state, and its
            // result replaces any previously loaded list.
            _programs = new ClientPatientProgramsQuery(_db).loadActivePatientProgramsForVisit(_pcstate.Visit.getCsvID(), _pcstate.Visit.getVisitDate());
        }
  
        /**
         * Load the active patient programs for the visit and build out the HTML for each record.
         */
        public String buildPatientProgramsReport(boolean withTitle) {
        	// Loading first means every build, including repeated buildContent calls, shows the
        	// rows currently in the database.
        	loadData();
        	StringBuilder sb = new StringBuilder();

            if (withTitle){
            	sb.append(buildPageTitle("Patient Programs", _pcstate.Patient.getPatientName()));
            }
                    	
        	
        	sb.append("<div id=\"info\">");
        	// A null result and an empty result both fall back to the shared no-info message,
        	// inside the same info div.
        	if (null != _programs && _programs.size() > 0)
            {                
                int size = _programs.size();
                for (int index = 0; index < size; index++) {
                    ClientPatientPrograms rec = _programs.get(index);
                    sb.append(String.format("<FONT COLOR=\"RED\">%s</FONT><BR><BR>", Utilities.htmlSafe(rec.getProgram()))); 
                    sb.append("<b>Effective From &emsp; &emsp; Effective To</b><br>");
                    // Each date is formatted with HDateTime.DateFormat_MDYYYY and passed through
                    // htmlSafe; when the date is null or that text equals the string "null", N/A
                    // is written instead, padded on the side facing the other column.
                    if (rec.getEffectiveFrom() != null && !"null".equals(Utilities.htmlSafe(HDateTime.DateFormat_MDYYYY.format(rec.getEffectiveFrom()))))
                        sb.append(Utilities.htmlSafe(HDateTime.DateFormat_MDYYYY.format(rec.getEffectiveFrom())));
                    else
                        sb.append("N/A &emsp; &emsp;");
                    // A fixed run of em spaces separates the From and To values on one line under
                    // the bold header.
                    sb.append("&emsp; &emsp; &emsp; &emsp;");
                    if (rec.getEffectiveTo() != null && !"null".equals(Utilities.htmlSafe(HDateTime.DateFormat_MDYYYY.format(rec.getEffectiveTo()))))
                        sb.append(Utilities.htmlSafe(HDateTime.DateFormat_MDYYYY.format(rec.getEffectiveTo())));                    
                    else
                        sb.append("&emsp; &emsp; N/A");
                    sb.append("<br>");                                        
                    // The description is written in bold, followed by two line breaks that
                    // separate one program from the next.
                    sb.append("<b>Description: ").append(Utilities.htmlSafe(rec.getProgramDescription())).append("</b><br><br>");
                }
            }
        	else 
        	    sb.append(buildNoInfo("Patient Programs"));
            
        	sb.append("</div>");
        	
            return sb.toString(); 
        }
        
        @Override
        public String buildContent(String currentHtmlPageId){
            return buildPatientProgramsReport(true);
        }

    }
}
