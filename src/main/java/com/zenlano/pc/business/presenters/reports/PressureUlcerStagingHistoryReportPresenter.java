/*
 * Shows the pressure ulcer staging history for the current patient. The page loads the patient's
 * wound headers and the entire detail list. PressureUlcerStagingHistoryReportModel then matches
 * details to wounds and builds the table that follows the page title.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PUStagHistRptQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.PUStagHistRptDetail;
import com.zenlano.pc.interfaces.lw.PUStagHistRptHeader;

import java.util.List;

public class PressureUlcerStagingHistoryReportPresenter extends PCWebBasePresenter 
{
	public PressureUlcerStagingHistoryReportPresenter(PCState state)
	{
		super(state);
	}
	
	@Override
	public void onCreated(IBaseView view) 
	{
		super.onCreated(view);
		showReport();
	}
	
	private static final String REPORT_NAME = "Pressure Ulcer Staging History Report";
	
	private void showReport()
	{
		if (getCurrentPage() == null)
			start(new PUSHReportHtmlPage(_pcstate));
		else
			goToCurrentPage();
	}
	
	public class PUSHReportHtmlPage extends HtmlPage
	{
		/**
		 * Holds the state passed in by showReport; the title and the header query read the patient
		 * from this field.
		 */
		PCState _pcstate=null;
		public PUSHReportHtmlPage(PCState state) {
			_pcstate = state;
		}
		
		public String getAsHtml(String summaryData) 
		{
			return String.format("<LI>%s</LI>",summaryData);
		}
		
		private String buildPressureUlcerStagingHistoryReport(List <PUStagHistRptHeader> hdrData, 
                List <PUStagHistRptDetail> detailData)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(buildPageTitle(REPORT_NAME,_pcstate.Patient.getPatientName()));
			sb.append(PressureUlcerStagingHistoryReportModel.buildPressureUlcerStagingHistoryReport(REPORT_NAME, hdrData, detailData));		
			return sb.toString();
		}
	
		@Override
		public String buildContent(String arg) 
		{
			// Headers are filtered by patient id, but details are loaded without a filter; the
			// model keeps only details whose wound id matches a header.
			return buildPressureUlcerStagingHistoryReport(new PUStagHistRptQuery(_db).loadHeaderByPatientID(_pcstate.Patient.getPatientID()), 
					new PUStagHistRptQuery(_db).loadDetailAll());
		}
	}

}
