/*
 * Presents a two-level HTML report of medication classifications: the top page lists every
 * classification row from the database as a link, and following a link opens a detail page for
 * that one class. On first creation the presenter starts the list page; otherwise it returns to
 * the page already current, so navigation state survives re-creation. List links carry the class
 * id after the "item" prefix, and loadChildPage turns that suffix back into a detail page.
 * Visit-item completion is a flag that setVisitItem raises and isVisitItemComplete reports.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.MedClassificationsQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;

public class MedicationClassificationsReportPresenter extends PCWebBasePresenter implements IVisitItemPresenter
{
    private static final String REPORT_NAME     = "Medication Classifications";
    private static final String LINK_ITEM       = "item";
	/**
	 * Starts false and only ever becomes true, through setVisitItem.
	 */
	private boolean _visitItemComplete = false;

    public MedicationClassificationsReportPresenter(PCState pcstate)
    {
        super(pcstate);
    }   
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);      
        showReport();
    }
    
    /**
     * Reuses the page already current when one exists, so re-creating the view keeps the user's
     * place instead of restarting at the list.
     */
    private void showReport()
    {
        if (this.getCurrentPage() == null)
        {
            start(new MedClassReportHtmlPage());
        }
        else
        {
            goToCurrentPage();
        }
    }

	@Override
	public void setVisitItem(VisitItem item, boolean value)
	{
		// Set to true on each call, whatever item or value is passed.
		_visitItemComplete = true;
	}

	@Override
	public boolean isVisitItemComplete()
	{
		return _visitItemComplete;
	}
	
	public class MedClassReportHtmlPage extends HtmlPage
	{
		
		
	    /**
	     * Emits one selectable link per classification, using MedClassID as the link suffix, so id
	     * 7 gives href "item7". With no rows it shows the no-info block instead.
	     */
	    private String buildOrderHistoryReport()
	    {
	        StringBuilder sb = new StringBuilder();
	
	        IQueryResult qr = MedClassificationsQuery.loadAll(_db);
	
	        sb.append(String.format("<hr><div class='rptTitle'>%s</div>",Utilities.htmlSafe(REPORT_NAME)));
	
	        if (qr.hasRows())
	        {
	            while(qr.moveNext())
	            {
	            	sb.append("<div class='selectable'>");
	            	sb.append(String.format("<a class=\"largefont\" href=\"%s\">%s</font></a>",
	            			String.format("%s%d",LINK_ITEM,qr.getIntAt("MedClassID")),
	            		    Utilities.htmlSafe(qr.getStringAt("Description"))));
	            	sb.append("<BR>");
	            	sb.append("</div>"); 
	            }
	        }
	        else
	        {
	            sb.append(buildNoInfo(REPORT_NAME));
	        }
	
	        // Closed after reading, on both the rows and the no-rows paths, so the query result is
	        // released either way.
	        qr.close();
	
	        sb.append("</div>");
	
	        return sb.toString();     
	    }

		@Override
        public String buildContent(String linkTo)
        {
            return buildOrderHistoryReport();
        }
		
		@Override
        public IHtmlPage loadChildPage(String link)
        {
            if (link.startsWith(LINK_ITEM))
            {
                // Skips the four characters of "item", so "item7" parses to 7. A non-numeric
                // remainder makes parseInt throw.
                int classid = Integer.parseInt(link.substring(4, link.length()));
                return new MedClassDetailHtmlPage(_pcstate,classid);
            }
            
            return super.loadChildPage(link);
        }
		
		
	}
	public class MedClassDetailHtmlPage extends HtmlPage
	{
		private int _medClassID = 0;
		
		public MedClassDetailHtmlPage(PCState state,int medClassID)
		{
			_pcstate = state;
			_medClassID = medClassID;
		}
		
		 private String buildOrderHistoryDetailReport()
	     {
	         StringBuilder sb = new StringBuilder();
	         // Only the first row is read. If the class id matches nothing, the page content is an
	         // empty string.
	         IQueryResult detailQR = MedClassificationsQuery.loadByClassID(_db, _medClassID);
	
	         if (detailQR.hasRows())
	         {
	             detailQR.moveNext();
	             sb.append(String.format("<hr><div class='rptTitle'>%s</div>",
	                        Utilities.htmlSafe(detailQR.getStringAt("Description"))));
	             
	             sb.append(buildSectionTitle("ACTIONS"));
	             sb.append(String.format("<P><div class='tinyFont'>%s</div></p>", Utilities.htmlSafe(detailQR.getStringAt("Purpose"))));
	             
	             sb.append(buildSectionTitle("CONTRAINDICATIONS / INTERACTIONS"));
                 sb.append(String.format("<P><div class='tinyFont'>%s</div></p>", Utilities.htmlSafe(detailQR.getStringAt("Action"))));
                 
	             sb.append(buildSectionTitle("SIDE EFFECTS"));
	             sb.append(String.format("<P><div class='tinyFont'>%s</div></p>", Utilities.htmlSafe(detailQR.getStringAt("SideEffect"))));
	         }
	
	         detailQR.close();
	
	         return sb.toString();
	     }
		 private String buildSectionTitle(String title)
	     {
	         return "<BR><div class='infotitleStrong'>" + title + "</div>";
	     }
		 
		@Override
        public String buildContent(String linkTo)
        {
            return buildOrderHistoryDetailReport();
        }
		
		
	}
}
