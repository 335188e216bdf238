/*
 * Renders a patient's allergy descriptions as a single-column HTML table, with each value escaped,
 * and falls back to a no-information message.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.lw.PatientAllergiesJoinAllergies;

import java.util.List;

public class AllergiesReportHelper
{
    public static String buildAllergiesReport(String title, List<PatientAllergiesJoinAllergies> data)
    {
        StringBuffer html = new StringBuffer();

        html.append("<TABLE width='100%'>");
        
        // A null or empty list puts the message from ReportHelper.buildNoInfo inside the table,
        // and an allergy with a null description is shown using the invalid-name resource text.
        if (data != null && data.size() > 0)
        {
            for(PatientAllergiesJoinAllergies item: data)
            {
                html.append("<TR><TD>");
                html.append(Utilities.htmlSafe((item.getA_Description() == null) ? ResourceString.allergies_invalid_name.toString() : item.getA_Description()));
                html.append("</TD></TR>");
            }
        }
        else
        {
            html.append(ReportHelper.buildNoInfo(title));
        }
        
        html.append("</TABLE>");

        return html.toString();
    }        
}
