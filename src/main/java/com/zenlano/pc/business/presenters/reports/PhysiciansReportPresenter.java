/*
 * Renders a patient's physicians report as HTML inside a web presenter. On creation the presenter
 * either starts a new PhysiciansReportHtmlPage or returns to the page already open. The page's
 * buildContent loads the episode's physicians and its medical director from the database, builds
 * the markup, and appends any physician protocol list. The protocol builder is handed linksmap,
 * which loadChildPage later reads to open a protocol detail page, so a page's content must be
 * built before its "id_" links can be followed.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.MedicalDirectorsQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.MedicalDirectors;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.HashMap;
import java.util.List;

public class PhysiciansReportPresenter extends PCWebBasePresenter {

	public PhysiciansReportPresenter(PCState state) {
		super(state);
	}
	
	@Override
	public void onCreated(IBaseView view) {
		super.onCreated(view);
		showReport();
	}
	
	private static final String REPORT_NAME = "Physicians"; 
	
	/**
	 * Starts a fresh report page only when no page is current; otherwise it returns to the page
	 * already shown.
	 */
	private void showReport()
	{
		if (getCurrentPage() == null)
			start(new PhysiciansReportHtmlPage());
		else
			goToCurrentPage();
	}

	public class PhysiciansReportHtmlPage extends HtmlPage
	{
		/**
		 * Maps link arguments to protocol ids. It is handed to the protocol list builder while
		 * content is built and read back in loadChildPage.
		 */
		protected HashMap <String,Integer> linksmap = new HashMap <String,Integer> ();
		
		/**
		 * Builds one table per physician, then the medical director or a no-info notice, and
		 * finally the protocol section. The director block is reached only when the physician list
		 * is non-empty; with a null or empty list only the report-level no-info notice is written
		 * before the protocols.
		 */
		private String buildPhysiciansReport(List<Physician> physicians, MedicalDirectors md)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            sb.append("<div>");
            if (physicians != null && !physicians.isEmpty())
            {
            	int i = 0;
            	for (Physician p : physicians)
            	{
                    // Tables alternate between the row0 and row1 classes by position, so the first
                    // physician gets row0 and the second row1.
                    sb.append("<TABLE class='row" + (i % 2) + "'" + " width='100%'>");
                        
                        sb.append("<b>");

                        // The label follows list order: index 0 is "Primary", 1 is "Secondary",
                        // and every later entry is "Other Physician", so the ordering returned by
                        // loadAllForEpiid decides who is primary.
                        if (i == 0)
                            sb.append("Primary");
                        else if (i == 1)
                            sb.append("Secondary");
                        else
                            sb.append("Other Physician");
                        
                        sb.append("</b><br>");
                        // A red "Inactive" marker is added only when the active flag is 'N'; any
                        // other value renders the name alone.
                        sb.append("<TR><TD colspan='2'>" + Utilities.htmlSafe(p.getFullNameWithDegree()) + (p.getactive()=='N' ? " <font color='red'>Inactive</font></TD></TR>" : " </TD></TR>"));
                        sb.append("<TR><TD class='infotitle' colspan='2'>Address:</TD></TR>");
                        sb.append("<TR><TD colspan='2' class='info'>");
                        sb.append("<DIV style='padding-left:20px'>" + Utilities.htmlSafe(p.getAddress()) + "</DIV>");
                        sb.append("<DIV style='padding-left:20px'>" + Utilities.htmlSafe(p.getCity()) + ", " +
                                Utilities.htmlSafe(p.getState()) + " " + Utilities.htmlSafe(p.getZip()
                                ) + "</DIV>");
                        sb.append("</TD></TR>");
                        // Contact and identifier fields go through htmlSafeNA, while the name and
                        // address lines above use htmlSafe.
                        sb.append("<TR><TD class='infotitle'>Phone:</TD><TD>" + Utilities.htmlSafeNA(p.getPhone()) + "</TD></TR>");
                        sb.append("<TR><TD class='infotitle'>Fax:</TD><TD>" + Utilities.htmlSafeNA(p.getfax()) + "</TD></TR>");
                        sb.append("<TR><TD class='infotitle'>Pref. Contact Method:</TD><TD>" + Utilities.htmlSafeNA(p.getPreferredContactMethod()) + "</TD></TR>");
                        sb.append("<TR><TD class='infotitle'>UPIN:</TD><TD>" + Utilities.htmlSafeNA(p.getUPIN()) + "</TD></TR>");
                        sb.append("<TR><TD class='infotitle'>NPI ID:</TD><TD>" + Utilities.htmlSafeNA(p.getnpiid()) + "</TD></TR>");
                        sb.append("<TR><TD class='infotitle'>Physician Group:</TD><TD>" + Utilities.htmlSafeNA(p.getPhysicianGroup()) + "</TD></TR>");

                        sb.append("<TR><TD class='infotitle'>Speciality:</TD><TD>" + Utilities.htmlSafeNA(p.getSpecialty()) + "</TD></TR>");

                        sb.append("</TABLE>");
                        sb.append("<br>");
                        i++;
            	}

                if (md != null)
                {
                    // After the loop i equals the number of physicians, so the director table
                    // continues the alternation; with two physicians it gets row0.
                    sb.append("<TABLE class='row" + (i % 2) + "'" + " width='100%'>");
                    
                    sb.append("<b> Medical Director</b><br>");
                    sb.append("<TR><TD colspan='2'>" +
                        Utilities.htmlSafe(md.getfirstname()) + " " + Utilities.htmlSafe(md.getlastname())
                        + "</TD></TR>");
                    sb.append("<TR><TD class='infotitle' colspan='2'>Address:</TD></TR>");
                    sb.append("<TR><TD colspan='2' class='info'>");
                    sb.append("<DIV style='padding-left:20px'>" + Utilities.htmlSafe(md.getstreet()) + "</div>");
                    sb.append("<DIV style='padding-left:20px'>" +
                        Utilities.htmlSafe(md.getcity()) + ", " + Utilities.htmlSafe(md.getstate()) + " " + Utilities.htmlSafe(md.getzip()) + "</DIV>");
                    sb.append("</TD></TR>");
                    sb.append("<TR><TD class='infotitle'>Phone:</TD><TD>" + Utilities.htmlSafeNA(md.getworkphone()) + "</TD></TR>");
                    sb.append("</TABLE>");
                }
                else
                {
                    sb.append(buildNoInfo("Director"));
                    sb.append("<BR>");                    
                }

            	
            }
            else
            {
                sb.append(buildNoInfo(REPORT_NAME));
                sb.append("<BR>");
            }	
            sb.append("</div>");
			
            // Physician protocols
    		String protocolHTML = (new PhysicianProtocolsReportPresenter.GroupPhysicianProtocolsHtmlPage(PhysiciansReportPresenter.this._db,_pcstate,
    					"",-1)).buildPhysicianProtocolsListInHtml(linksmap);
    		// The protocol list is built through a group protocols page that receives linksmap, so
    		// the links it emits can be resolved later. It is appended under a red heading only
    		// when non-empty.
    		if (!Utilities.isNullOrEmpty(protocolHTML))
    		{
    			sb.append("<BR>") ;
    			sb.append("<FONT COLOR='red'><B>Physician Protocol(s)</B></FONT>");
    			sb.append("<BR>");
    			sb.append("<BR>") ;
    			sb.append(protocolHTML) ;
    		}            

            
            return sb.toString();
		}

		@Override
		public String buildContent(String arg) {
			// Loads every physician for the current episode and the medical director referenced by
			// the mdid in the episode demographics, then passes both to the builder.
			PhysicianQuery pq = new PhysicianQuery(_db);
			List<Physician> physicians = pq.loadAllForEpiid(_pcstate.Episode.getEpiID());
			MedicalDirectors md = new MedicalDirectorsQuery(_db).loadByMedicalDirectorsId(_pcstate.Episode.getDemographics().getmdid());		

			return buildPhysiciansReport(physicians,md);
		}
		
		@Override
		public IHtmlPage loadChildPage(String arg)
		{
			// An "id_" argument is looked up in linksmap to get the protocol id for a
			// single-protocol detail page. The key must already have been put there while the
			// content was built.
			if(arg.startsWith("id_")){
				return (new PhysicianProtocolsReportPresenter.PhysicianProtocolDetailsHtmlPage(PhysiciansReportPresenter.this._db,_pcstate,REPORT_NAME,linksmap.get(arg).intValue(),-1));
			}
			else if(arg.equals("viewall"))
			{
				// "viewall" opens the detail page with the boolean flag false instead of a single
				// protocol id.
				return new PhysicianProtocolsReportPresenter.PhysicianProtocolDetailsHtmlPage(PhysiciansReportPresenter.this._db,_pcstate,REPORT_NAME, false,-1);
			}
			// Any other argument means there is no child page.
			return null;
		}		

		
	}

}
