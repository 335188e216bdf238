/*
 * Renders OCS predictive risk results for the current episode as an HTML page, grouping results
 * under visit headings and colouring each outcome by its risk level. The constructor loads the
 * list once from the episode id, and the page reads it on every render. getColorForOCSOutcome maps
 * outcome text to an RGB value that is turned into a FONT tag. OCSIsEnabled separately decides,
 * from a setting, whether the episode's start date falls on or after the OCS effective date.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.OCSPredictiveQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.OCSPredictive;

import java.util.List;

public class OCSRiskResultsReportPresenter extends PCWebBasePresenter {
    
	public static final int OCS_Black = 0x000000;
	public static final int OCS_Orange= 0xff8822;
	public static final int OCS_Red   = 0xff0000;
	
	public static int getColorForOCSOutcome(String outcome) {
		// Matching is case-insensitive and checks HIGH first, so text containing both HIGH and LOW
		// is red. Null or unmatched text is logged and falls back to black.
		if(outcome != null) {
			outcome = outcome.toUpperCase();
			
			if(outcome.contains("HIGH"))
				return OCS_Red;
			else if(outcome.contains("MODERATE"))
				return OCS_Orange;
			else if( outcome.contains("LOW"))
				return OCS_Black;
		}
		Logger.error(REPORT_NAME, "Outcome not found: " + outcome);
		return OCS_Black;
	}
	public String getColorHTMLStartTagForOCSOutcome(String outcome) {
		// toHexString does not pad, so orange yields #ff8822 but black yields #0.
		return "<FONT COLOR=#" + Integer.toHexString(getColorForOCSOutcome(outcome)) + ">";
	}
	private List<OCSPredictive> _listOCS;
    
    private static final String REPORT_NAME     = "OCS Risk Results";
    
    
    public static boolean OCSIsEnabled(PCState pcstate) {
    	boolean result = false;
    	
		// An empty or unset setting leaves the result false.
		String effectiveDate = Settings.OCSEFFECTIVEFOREPISODESBEGINNING.getValue();
    	
		if( !Utilities.isNullOrEmpty(effectiveDate)) {
			/*
			 * Cheesy way of converting the string -> HDateTime
			 */
			HDateTime effectiveD = HDateTime.valueOf(effectiveDate).setTimePartZero();
			
			if(effectiveD != null) {
				
		    	HDateTime episodeSOE = pcstate.Episode.getSOE();

		    	// The effective date's time is cleared, so an episode starting later on the
		    	// effective day still counts as enabled.
		    	if(episodeSOE != null)
		    		result = episodeSOE.isSameDayOrAfter(effectiveD);
	    	}
    	}
    	return result;
    }
    
    public OCSRiskResultsReportPresenter(PCState pcstate)
    {
        super(pcstate);
        // Loaded once here, so later changes to the episode's rows are not seen until a new
        // presenter is built.
        _listOCS = new OCSPredictiveQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());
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
            start(new SuppliesReportHtmlPage());
        }
        else
        {
            goToCurrentPage();
        }
    }
  
    public class SuppliesReportHtmlPage extends HtmlPage
    {       

        @Override
        public String buildContent(String linkTo)
        {
        	StringBuilder sb = new StringBuilder();

        	sb.append(buildPageTitle(REPORT_NAME,_pcstate.Patient.getPatientName())); 


        	sb.append("<div>"); 


        	if (_listOCS != null && _listOCS.size()>0)
        	{
        		// A heading is written whenever the visit day or service code changes
        		HDateTime prevDate = null;int prevSvcID = -1;
        		for (OCSPredictive item : _listOCS)
        		{
        			
        			// Skipped items do not update the previous date or service code, so grouping
        			// continues from the last displayed item.
        			if(item.getVisitDate() == null) {
        				// No visit date, cannot display it
        				continue;
        			}
        		
        			if(!item.getVisitDate().setTimePartZero().isSameDayAs(prevDate) || prevSvcID != item.getSvcCodeID()) {
        				
        				// prevDate is null only before the first heading, so no break precedes it.
        				if(prevDate != null) {
        					sb.append("<BR>");	
        				}
        				
        				String title = item.getVisitType() + " " + HDateTime.DateFormat_MDY.format(item.getVisitDate());
        				sb.append("<span class='infoBlueStrong'>" + title+"</SPAN>");
        				sb.append("<BR><BR>");
        			}
        			
        			prevDate = item.getVisitDate().setTimePartZero();
        			prevSvcID = item.getSvcCodeID();
        			
        			
        			
        			sb.append(item.getTypeDescriptionForDisplay());
        			String outcomeDescription = item.getOutcomeDescription();
        			String stylizedOutcomeDescription = "<FONT COLOR=#" + Integer.toHexString(getColorForOCSOutcome(outcomeDescription)) + ">" + outcomeDescription + "</FONT>";
					sb.append("<BR>" + "<ul>" + "<li>" + stylizedOutcomeDescription + "</li>" + "</ul>");
				
        			
        		}
        	}
        	else
        	{
        		sb.append(buildNoInfo(REPORT_NAME));
        	}

        	return sb.append("</div>").toString();
        }
    }



}
