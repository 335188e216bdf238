/*
 * Builds a two-level HTML report of a patient's aide care plan services for the current episode,
 * shown in a web-style presenter. The presenter opens a selection page that lists each service
 * under its category heading. Each service link, or a single "View All" link, leads to a details
 * page that shows frequency and details. Both pages run the same joined care-plan query through
 * the outer presenter's database handle. Links are plain strings that the selection page's
 * loadChildPage parses back into the row id to show.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories;

import java.util.ArrayList;
import java.util.List;

public class AideCarePlanReportPresenter extends PCWebBasePresenter {

	private final static String REPORT_NAME = "Aide Care Plan";
    /**
     * Prefix of each per-service link; ServicesGroup appends the row id to form the href, and
     * loadChildPage strips this prefix to recover that id.
     */
    private final static String LINK_DETAILS = "details";

	public AideCarePlanReportPresenter(PCState pcstate) {
		super(pcstate);
	}

	@Override
	public void onCreated(IBaseView view) {
		super.onCreated(view);
		showReport();
	}	

	/**
	 * Starts at the selection page only when no page is current yet; otherwise it returns to the
	 * page already being shown rather than restarting the report.
	 */
	private void showReport()
	{
		if (this.getCurrentPage() == null)
		{
			this.start(new AideCarePlanSelectionHtmlPage(_pcstate));
		}
		else
		{
			this.goToCurrentPage();
		}
	}
	
	/**
	 * First page of the report; it lists services and resolves clicked links into details pages.
	 */
	public class AideCarePlanSelectionHtmlPage extends HtmlPage {

        private static final String LINK_SHOWALL = "showall";
		PCState _pcstate = null;
		public AideCarePlanSelectionHtmlPage(PCState pcstate)
		{
			_pcstate = pcstate;
		}
        
        /**
         * Emits a category heading only when an item's title differs from the previous item's, so
         * rows appear under one heading only if they arrive adjacent in the list order; for titles
         * A, A, B there are two headings.
         */
        private String buildAideCarePlanSummaryReport(List<ServicesGroup> data)
        {
            StringBuilder builder = new StringBuilder();

            builder.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            
            // An empty list shows the no-information message instead of the instructions and the
            // View All link.
            if (data.size() > 0)
            {
                builder.append("<div id=\"info\">Tap on each care plan service to view its frequency and details or tap View All to view frequency and details of all care plan services for the patient.<br><br>");
                builder.append(String.format("<a class='linkstyleedit' href=\"%s\">View All</font></a>", LINK_SHOWALL));
                
                // Starts empty, so a first item whose category is also empty gets no heading.
                String currentTitle = "";
                for (ServicesGroup sg : data)
                {
                    String title = sg._title;
                    if (!title.equals(currentTitle))
                    {
                        builder.append("<BR>");
                        builder.append(String.format("<b><a class=\"infotitle\"><hr>%s</b></a>", Utilities.htmlSafe(title)));
                        currentTitle = title;
                    }
                    
                    builder.append(sg.getAsHtml());
                }
            }
            else
            {
                builder.append("<BR>");
                builder.append(buildNoInfo("Aide Care Plan"));
            }
            
            builder.append("</div>"); // main div

            return builder.toString();
        }

        @Override
		public String buildContent(String url)
		{
		    CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesQuery q = new CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesQuery(AideCarePlanReportPresenter.this._db);		    
		    List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> lookupResults = q.loadByCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesEpiid(_pcstate.Episode.getEpiID());
        
		    List<ServicesGroup> data = new ArrayList<ServicesGroup>();
		    
		    for(CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories item : lookupResults)		    	
		    {
		        data.add(new ServicesGroup(String.valueOf(item.getCPH_ROWID()), item.getCPC_description(), item.getCPS_description()));
            }
            
		    return buildAideCarePlanSummaryReport(data);
		}
		
		@Override
		public IHtmlPage loadChildPage(String url)
		{
            if (url.equals(LINK_SHOWALL))
            {
                return new AideCarePlanDetailsHtmlPage(_pcstate, -1);
            }
			else if (url.startsWith(LINK_DETAILS))
			{
			    String id = url.substring(LINK_DETAILS.length());

			    if (id != null && id.length() > 0)			        
			        return new AideCarePlanDetailsHtmlPage(_pcstate, Integer.parseInt(id));
			}
			
			return null;
		}
	}
	
	   /**
	    * Second page of the report; it shows frequency and details for one service or for all
	    * services of the episode.
	    */
	   public class AideCarePlanDetailsHtmlPage extends HtmlPage
	    {
           private PCState _pcstate = null;
	       /**
	        * Either -1, meaning every row for the episode, or the care plan history row id taken
	        * from the clicked link.
	        */
	       private int _id;
	       
	       public AideCarePlanDetailsHtmlPage(PCState pcstate, int id)
	       {
	           _pcstate = pcstate;
	           this._id = id;
	       }
	       
	       
	        /**
	         * Renders one service as a table with its escaped description as the title, then its
	         * frequency, then its details.
	         */
	        private String getHtmlForItem(CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories item)
	        {
	            String html = String.format(
	            		"<table><tr><td class='infotitleStrong'><p><strong>&nbsp;%s</strong></p></td></tr><tr><td class='infoStrong'><p>&nbsp;&nbsp;Frequency</p></td></tr><tr><td class='info'><p>&nbsp;&nbsp;&nbsp;%s</p></td></tr>",
	            		Utilities.htmlSafe(item.getCPS_description()),
	            		Utilities.htmlSafe(item.getfrequency()));
	            	
	            // A null or empty details value is shown as NONE, so the Details row always
	            // appears.
	            if (item.getdetails() != null  && item.getdetails().length() > 0)	           	                
	            	html += String.format("<tr><td class='infoStrong'><p>&nbsp;&nbsp;Details</p></td></tr><tr><td class='info'><p>&nbsp;&nbsp;&nbsp;%s</p></td></tr>",
	            			Utilities.htmlSafe(item.getdetails()));
	            else
		            html += String.format("<tr><td class='infoStrong'><p>&nbsp;&nbsp;Details</p></td></tr><tr><td class='info'><p>&nbsp;&nbsp;&nbsp;NONE</p></td></tr>");
	            
	            html +="</table>";
	            html +="<BR>";
	            return html;
	        }       

	        /**
	         * Groups by category in the same way as the summary: a section heading is written only
	         * when the category changes from the previous row.
	         */
	        private String buildAideCarePlanDetailsReport(List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> data)
	        {
	            StringBuffer html = new StringBuffer();

	            html.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

	            String currentTitle = "";
	            for(CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories item : data)
	            {
                    String title = item.getCPC_description();
                    if (!title.equals(currentTitle))
                    {
                        html.append(String.format("<b><a class=\"section\"><hr>%s</b></a>", Utilities.htmlSafe(title)));
                        currentTitle = title;
                    }	                
	                html.append(this.getHtmlForItem(item));
	            }

	            return html.toString();
	        }
	        	        
            @Override
	        public String buildContent(String url)
	        {
                CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesQuery q = new CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesQuery(AideCarePlanReportPresenter.this._db);
		        List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> lookupResults = null;
		        // The -1 id sent by the View All link selects the episode-wide query; any other id
		        // loads just that row.
		        if (_id == -1)
		        	lookupResults = q.loadByCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesEpiid(_pcstate.Episode.getEpiID());		        	
		        else
		        	lookupResults = q.loadByRowId(_id);
	            return this.buildAideCarePlanDetailsReport(lookupResults);
	        }	        
	    }

	/**
	 * Ordering, equality and hash code all use only the service description, so two rows with the
	 * same description compare as equal even if their ids or categories differ.
	 */
	private static class ServicesGroup implements Comparable<ServicesGroup>
    {
        protected String _ID;
        protected String _description;
        protected String _title;
        
        public ServicesGroup(String id, String title, String description)
        {
            this._ID = id;
            this._description = description;
            this._title = title;
        }
        
        public String getID()
        {
            return _ID;
        }
        
        public String getDescription()
        {
            return _description;
        }
        
        /**
         * Renders one selectable list entry whose href is the details prefix followed by the row
         * id, so it matches what loadChildPage parses.
         */
        public String getAsHtml()
        {
            return String.format("<LI class='selectable'><a class='smallfont' href='%s'>%s</a>", LINK_DETAILS + getID(), Utilities.htmlSafe(getDescription()));
        }

        @Override
        public int compareTo(ServicesGroup other)
        {
            return other == null ? 1 : this._description.compareTo(other.getDescription());
        }
        
        @Override
        public boolean equals(Object other)
        {
            return (other instanceof ServicesGroup && this.compareTo((ServicesGroup)other) == 0);
        }
        
        @Override
        public int hashCode()
        {
            return this._description.hashCode();
        }
    }
}
