/*
 * Builds an HTML table of a patient's medications for report pages, with one row per medication
 * that passes an approval filter. A biohazard icon precedes each name that the hazardous-drugs
 * model flags. buildMedicationsReport filters the list and wraps the rows, and buildHtmlForMed
 * writes each row into the shared StringBuilder.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.medications.OrderApprovedType;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;

import java.util.List;

/**
 * Common method for report presenters that display medications.
 */
public class MedicationsReportHelper
{
	private MedicationsReportHelper()
    {
		
    }
	
    public static String buildMedicationsReport(final String reportname, 
                                                final List<PatientMedsJoinMedFinRespJoinRoutes> medications,
                                                                       final HazardousDrugsModel hazardousDrugs)
    {   
        
        StringBuilder sb = new StringBuilder();        
        boolean isEmpty = true;
        
        if (!Utilities.isNullOrEmpty(medications))
        {
        	
        	sb.append("<TABLE width='100%'>");
        	
            
            for (PatientMedsJoinMedFinRespJoinRoutes patientMedication : medications)
            {
                // A medication is listed when it needs no approval, or when its order-approved
                // code equals UNAPPROVED. Null entries are skipped.
                if(patientMedication != null &&  (!Utilities.toBoolean(patientMedication.getNeedsapproval()) || 
                                                (patientMedication.getOrderapproved() == OrderApprovedType.UNAPPROVED.Code) ) ) 
                {
                    if(isEmpty) isEmpty = false;
                    buildHtmlForMed(sb,patientMedication,hazardousDrugs);  
                }       
            }
            
            sb.append("</TABLE>");
            
        }   
        
        // Also true when the list had entries but none passed the filter, so an empty table is
        // followed by the no-info message.
        if(isEmpty)
            sb.append(ReportHelper.buildNoInfo(reportname));
        
        return sb.toString();
    }  
    
    private static void buildHtmlForMed(StringBuilder sb,
    		PatientMedsJoinMedFinRespJoinRoutes patientMedication,
            HazardousDrugsModel hazardousDrugs) 
    {

        sb.append("<TR><TD>");
        
        // hazardousDrugs is dereferenced for every listed row, so it must be non-null whenever any
        // medication passes the filter.
        if(hazardousDrugs.displayHazardousDrugsWarning(patientMedication))
        {           
            sb.append(HtmlUtils.getImageHTML("biohazard_icon", 20, 20,"verticalCenterPaddingRight"));
        }
        
        
        sb.append(Utilities.htmlSafe(patientMedication.getMedicationName()));
        sb.append("</TD></TR>");
    }
}
