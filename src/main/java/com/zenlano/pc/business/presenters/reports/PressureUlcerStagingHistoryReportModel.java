/*
 * Turns pressure ulcer staging history records into one HTML table. For each wound header, the
 * matching detail rows are copied from the full detail list into the static list
 * _patientHistoricalDetails. They are rendered under a column heading row, and the list is cleared
 * before the next wound. Every row of one wound shares a background, and the background alternates
 * from wound to wound.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.lw.PUStagHistRptDetail;
import com.zenlano.pc.interfaces.lw.PUStagHistRptHeader;

import java.util.ArrayList;
import java.util.List;

public class PressureUlcerStagingHistoryReportModel 
{
	/**
	 * Working buffer for the current wound's details. getHistorcalDetails fills it and the end of
	 * each wound's iteration empties it; being static, it is shared by every call to the builder.
	 */
	static List<PUStagHistRptDetail>_patientHistoricalDetails = new ArrayList<PUStagHistRptDetail>();

	public static String buildPressureUlcerStagingHistoryReport(String reportName, List<PUStagHistRptHeader> headerData,List<PUStagHistRptDetail> detailData)
	{
		PUStagHistRptHeader headerDisplayRecord = null;
		Integer rowBackgroundColor=0;
		
		StringBuilder sb = new StringBuilder();

        // A null or empty header list yields a plain sentence instead of a table.
        if (headerData != null && headerData.size() > 0)
        {
        	sb.append("<TABLE width='100%' cellspacing='0' cellpadding='0'>");
                       
            int woundCount = headerData.size();
            for (int ndx = 0; ndx < woundCount; ndx++)
            {
            	// Details are collected only when the header has a wound id. Otherwise the buffer
            	// stays empty from the previous clear and the wound shows the no-history row.
            	headerDisplayRecord = headerData.get(ndx);
            	
            	//retrieving details for current wound
            	if(headerDisplayRecord.get_WoundID() != null)
            		getHistorcalDetails(headerDisplayRecord.get_WoundID(),detailData);
            	
            	//building header
            	sb.append(determineRowBagroundColor(rowBackgroundColor));                   		
            	// The header reads "number location - type [Onset date]", with each part passed
            	// through htmlSafeNA; it closes the TR opened just before.
            	sb.append(String.format("<TD colspan='6' nowrap><b><u>%s %s - %s [Onset %s]</u></b></TD></TR>",
                		Utilities.htmlSafeNA(headerDisplayRecord.get_WoundNumber().toString()),
                		Utilities.htmlSafeNA(headerDisplayRecord.get_WoundAnatomicalLocation()),
                		Utilities.htmlSafeNA(headerDisplayRecord.get_WoundType()),
                		Utilities.htmlSafeNA(headerDisplayRecord.get_WoundOnsetDate())));
            	
            	
        		  // When at least one detail matched, a heading row and one row per detail are
        		  // written, all with the wound's background.
        		  if(_patientHistoricalDetails != null && _patientHistoricalDetails.size() > 0)
        		  {
        			  sb.append(determineRowBagroundColor(rowBackgroundColor));
        			  sb.append(String.format("<TD style='padding: 0px 20px 0px 0px;'  nowrap><b>Date</b></TD><TD style='padding: 0px 20px 0px 0px;' nowrap><b>Source</b></TD><TD style='padding: 0px 20px 0px 0px;' nowrap><b>PU Stage</b></TD><TD style='padding: 0px 20px 0px 0px;' nowrap><b>Reason Type</b></TD><TD style='padding: 0px 20px 0px 0px;' nowrap><b>Reason</b></TD><TD style='padding: 0px 20px 0px 0px;' nowrap><b>Agent</b></TD></TR>"));
        			  
        			  for (PUStagHistRptDetail des : _patientHistoricalDetails) {
        				  sb.append(determineRowBagroundColor(rowBackgroundColor));
        				  sb.append(String.format("<TD style='padding: 0px 20px 0px 0px;' nowrap>%s</TD><TD style='padding: 0px 20px 0px 0px;' nowrap>%s</TD><TD style='padding: 0px 20px 0px 0px;' nowrap>%s</TD><TD style='padding: 0px 20px 0px 0px;' nowrap>%s</TD><TD style='padding: 0px 20px 0px 0px;' nowrap>%s</TD><TD style='padding: 0px 20px 0px 0px;' nowrap>%s</TD></TR>",
                				  Utilities.htmlSafeNA(des.get_HistoricalVisitDate()),
                				  Utilities.htmlSafeNA(des.get_HistoricalVisitType()),
                				  Utilities.htmlSafeNA(des.get_HistorcalWoundType()),
                				  Utilities.htmlSafeNA(des.get_HistorcalWoundReasonType()),
                				  Utilities.htmlSafeNA(des.get_HistoricalWoundReason()),
                				  Utilities.htmlSafeNA(des.get_WorkerName())));
        			  }
        		  }
        		  else
        		  {
        			  sb.append(determineRowBagroundColor(rowBackgroundColor));
        			  sb.append("<TD colspan='6'>No pressure ulcer staging history information found for this wound</TD></TR>");
        	
        		  }
        		  
        		  	// The counter advances once per wound, not per row, which makes whole wounds
        		  	// alternate: the first wound (0) gets a plain TR and the second (1) gets the
        		  	// bgcolor TR. Clearing the buffer keeps this wound's rows out of the next
        		  	// wound.
        		  	rowBackgroundColor = rowBackgroundColor + 1;
        		  	_patientHistoricalDetails.clear();
            }
          
            sb.append("</TABLE>");
        }
        else
        {
        	sb.append("No pressure ulcer staging history information found for this patient");
        }
		
		return sb.toString();
		
	}
	/**
	 * Appends every detail whose wound id equals wID, keeping the order of the detail list.
	 */
	private static void getHistorcalDetails(int wID,List<PUStagHistRptDetail>detailData)
	{
		for (PUStagHistRptDetail detail : detailData)
		{
			if(wID == detail.get_WoundID())
				_patientHistoricalDetails.add(detail);	

		}		
	}
	
	/**
	 * Even counter values give a plain TR and odd values give a TR with a bgcolor attribute; the
	 * initial assignment is always overwritten.
	 */
	private static String determineRowBagroundColor(Integer rowHeight)
	{
		String bgc = "<TR>";

		if(rowHeight % 2 == 0)
			bgc =  "<TR>";
		else
			bgc = "<TR bgcolor=#FFFFD7>";
				
		return bgc;
	}
}
