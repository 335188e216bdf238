/*
 * Renders the procedures report for the current patient as HTML. When the visit is valid,
 * procedures recorded on it are listed first under a "Visit" heading, with an attention image on
 * those awaiting approval. The episode's procedure history follows; it is loaded for the episode's
 * ICD version and, if that returns nothing, loaded again for the other version. A no-info notice
 * appears only when neither section produced rows.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.DiagnosisHistoryJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisJoinDiagnosesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.DiagnosisHistoryJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.PatientDiagnosisJoinDiagnoses;

import java.util.List;

public class ProceduresReportPresenter extends PCWebBasePresenter {

	public ProceduresReportPresenter(PCState state) 
	{
		super(state);
	}
	
	@Override
	public void onCreated(IBaseView view) 
	{
		super.onCreated(view);
		showReport();
	}

	private static final String REPORT_NAME = "Procedures"; 
	/**
	 * Image placed before the code of each visit procedure whose needs-approval flag is 'Y'.
	 */
	private static final String IMAGE_NOT_VALIDATED = "res/drawable/html_needsattention.png";

	private void showReport()
	{
		if (getCurrentPage() == null)
			start(new ProceduresReportHtmlPage());
		else
			goToCurrentPage();
	}
	
	public class ProceduresReportHtmlPage extends HtmlPage
	{
		/**
		 * Either section sets atLeastOneProcExists, so the no-info notice is written only when the
		 * visit list and the history are both absent or empty.
		 */
		private String buildProceduresReport()
		{
			StringBuilder sb = new StringBuilder();
			boolean atLeastOneProcExists = false;
			
			sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
			sb.append("<div>");
		
			// The visit procedures are queried only when the visit state is valid; without one the
			// report goes straight to history.
			if (_pcstate.Visit.isValid())
			{
				PatientDiagnosisJoinDiagnosesQuery pQuery = new PatientDiagnosisJoinDiagnosesQuery(_db); 
				List<PatientDiagnosisJoinDiagnoses> procedures = pQuery.loadProcedures(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
				if (procedures != null && procedures.size() > 0)
				{
					atLeastOneProcExists = true;
					
					sb.append("<p class='infotitleStrong'>Visit</p>");
					sb.append(addThisVisitProcedure(procedures));
				}
			}
			
			DiagnosisHistoryJoinDiagnosesQuery dhQuery = new DiagnosisHistoryJoinDiagnosesQuery(_db);
			List<DiagnosisHistoryJoinDiagnoses> history = dhQuery.loadProcedures(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
			
			// When nothing is found for the episode's ICD version, the query is repeated with the
			// other one: ICD_9 switches to ICD_10, and any other version switches to ICD_9.
			if (history.isEmpty())
			{
				//if the ICDVersion is 9 then set ICD to 10 else 9
				int icdVersionID=_pcstate.Episode.getICDVersion()==ICDVersions.ICD_9?ICDVersions.ICD_10.ID:ICDVersions.ICD_9.ID;
				history = dhQuery.loadProcedures(_pcstate.Episode.getEpiID(), icdVersionID);
				
			}
			if (history != null && history.size() > 0)
			{
				atLeastOneProcExists = true;
				
				sb.append(addHistoryProcedures(history));
			}
			
			if (atLeastOneProcExists == false)
			{
				sb.append(buildNoInfo(REPORT_NAME));
			}
			
			sb.append("</div>");

			return sb.toString();
		}
		
		private String addHistoryProcedures(List<DiagnosisHistoryJoinDiagnoses> history)
		{
			StringBuilder sb = new StringBuilder();
			
			if (history != null && history.size() > 0)
			{
		        // Starting at 1 gives the first row class row1, the second row0, and so on
		        // alternately.
		        int rowBackgroundColor = 1;
		        sb.append("<BR>");
                sb.append("<TABLE class='row'>");

                for (DiagnosisHistoryJoinDiagnoses bd : history)
                {
                    String icdCode = bd.getICDCode();
                    String desc = bd.getDescription();
                    Character onset = bd.getOE();
                    HDateTime date = bd.getOEDate();
                    String onOEDate;

                    // Only 'O' is labelled "Onset:"; every other value is labelled
                    // "Exacerbation:".
                    if (onset == 'O')
                        onOEDate = "Onset:";
                    else
                        onOEDate = "Exacerbation:";
                
                    sb.append("<TR class='row" + (rowBackgroundColor % 2) + "' align='left'><TD>");
                    sb.append(String.format("%s %s<BR>",
                        Utilities.htmlSafe(icdCode),
                        Utilities.htmlSafe(desc)));
                    sb.append(String.format("%s %s<BR><BR>", onOEDate, HDateTime.DateFormat_MDY.format(date)));
                    sb.append("</TD></TR>");
                    rowBackgroundColor++;
                }
                sb.append("</TABLE>");
			}
			
			return sb.toString();
		}
		
		/**
		 * Uses the same layout as addHistoryProcedures, but reads the onset flag and the timestamp
		 * of the visit record, and may prefix the attention image.
		 */
		private String addThisVisitProcedure(List<PatientDiagnosisJoinDiagnoses> pdList)
		{
			StringBuilder sb = new StringBuilder();
			String imageHTML = "";
			
			if (pdList != null && pdList.size() > 0)
			{
				int rowBackgroundColor = 1;
		        sb.append("<BR>");
                sb.append("<TABLE class='row'>");
                
                for (PatientDiagnosisJoinDiagnoses pd : pdList)
                {
                	// A null flag counts as not needing approval; only 'Y' adds the image, and
                	// imageHTML is reset to empty for every other row.
                	boolean needsAttention = (pd.getneedsapproval() != null && pd.getneedsapproval() == 'Y') ? true : false;
            		imageHTML = needsAttention ? String.format("<IMG SRC=\"%s\">&nbsp;", IMAGE_NOT_VALIDATED) : "";
                    String icdCode = pd.getICDCode();
                    String desc = pd.getDescription();
                    Character onset = pd.getOnset();
                    HDateTime date = pd.getTimestamp();
                    String onOEDate;

                    if (onset == 'O')
                        onOEDate = "Onset:";
                    else
                        onOEDate = "Exacerbation:";
                    
                    sb.append("<TR class='row" + (rowBackgroundColor % 2) + "' align='left'><TD>");
                    sb.append(String.format("%s%s %s<BR>",
                        imageHTML,
                        Utilities.htmlSafe(icdCode),
                        Utilities.htmlSafe(desc)));
                    	sb.append(String.format("%s %s<BR><BR>", onOEDate, HDateTime.DateFormat_MDY.format(date)));
                    	sb.append("</TD></TR>");
                    	rowBackgroundColor++;
                }
                sb.append("</TABLE>");
			}
			
			return sb.toString();
		}

		@Override
		public String buildContent(String arg) {
			// Every content build runs the visit and history queries again.
			return buildProceduresReport();
		}
		
	}
}
