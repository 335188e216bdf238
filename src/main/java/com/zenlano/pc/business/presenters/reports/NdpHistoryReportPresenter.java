/*
 * Shows the current episode's pathways history as an HTML page: a title with the patient's name
 * and a bulleted list of question descriptions for the episode. On first creation the presenter
 * opens this page; otherwise it returns to the current one. Visit-item completion is a flag raised
 * by setVisitItem.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.QuestionsJoinPatientNDPQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.QuestionsJoinPatientNDP;

import java.util.List;

public class NdpHistoryReportPresenter extends PCWebBasePresenter implements IVisitItemPresenter
{
	
	private static final String REPORT_NAME = "Pathways History";
	
	private boolean _visitItemComplete = false;
	
	public NdpHistoryReportPresenter(PCState pcstate)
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
	        if (this.getCurrentPage() == null)
	        {
	            start(new NdpHistoryReportHtmlPage());
	        }
	        else
	        {
	            goToCurrentPage();
	        }
	    }
	
	@Override
	public void setVisitItem(VisitItem item, boolean complete)
	{
		// Set to true on each call, whatever the complete argument says.
		_visitItemComplete = true;
	}


	@Override
	public boolean isVisitItemComplete()
	{
		return _visitItemComplete;
	}
	
	public class NdpHistoryReportHtmlPage extends HtmlPage
	{
		private String buildNdpHistoryReport(List<QuestionsJoinPatientNDP> orders)
		{
			
			StringBuilder sb = new StringBuilder();

			sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

			sb.append("<div>");

			// Null and empty lists both fall through to the no-info block, and in every case the
			// outer div is closed by the final append.
			if (orders != null && orders.size()>0)
			{
				sb.append("<UL>");
				for (QuestionsJoinPatientNDP order : orders)
				{
					String orderString = order.getDescription();

					sb.append(String.format("<LI>%s</LI>",orderString));

				}
				sb.append("</UL>");
			}
			else
			{
				sb.append(buildNoInfo(REPORT_NAME));
			}

			return sb.append("</div>").toString();
		}

		@Override
		public String buildContent(String linkTo)
		{
			// A new query runs on each render, so the page reflects the episode's rows at the time
			// it is built.
			QuestionsJoinPatientNDPQuery query = new QuestionsJoinPatientNDPQuery(_db);

			return buildNdpHistoryReport(query.loadByEpiid(_pcstate.Episode.getEpiID()));
		}

	}



	

}
