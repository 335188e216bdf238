/*
 * Builds an HTML report of a hospice episode's encounters from an EncountersDataSource. The
 * arguments are validated, the encounters for the episode and agent are fetched and sorted newest
 * start time first, and each encounter is rendered as its own table. Tables alternate row classes.
 * An empty result returns the HtmlUtils no-info markup instead of any tables.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.EncountersDataSource;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.PatientEncounters;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EncountersModel
{
    EncountersDataSource _data;

    public EncountersModel(EncountersDataSource dataSource)
    {
        // A null source is rejected at construction, so later calls can use _data without
        // checking.
        if(dataSource == null) throw new InvalidParameterException("datasoure cannot be null");
        _data = dataSource;
    }

    public String buildEncountersHtmlReportContent(int epiid, String patientNameLastCommaFirst, String agentNameFirstLast)
    {
        // All three arguments are checked before any data access: epiid must be positive and both
        // names non-empty, otherwise InvalidParameterException.
        if(epiid<=0) throw new InvalidParameterException("epiid must be greater than 0");
        if(Utilities.isNullOrEmpty(patientNameLastCommaFirst)) throw new InvalidParameterException("patientName cannot be null or empty");
        if(Utilities.isNullOrEmpty(agentNameFirstLast)) throw new InvalidParameterException("agentSignatureTitle cannot be null or empty");

        final String reportName = "Hospice Encounters";

        List<PatientEncounters> encounters = _data.getAllEncountersForViewing(epiid, agentNameFirstLast);

        if (Utilities.isNullOrEmpty(encounters))
            return HtmlUtils.buildNoInfo(reportName);

        // Sorts the fetched list in place. The returned reference is the same list and is not
        // used.
        sort(encounters);

        return getAsHtml(reportName, patientNameLastCommaFirst, encounters);
    }

    private List<PatientEncounters> sort(List<PatientEncounters> encounters)
    {
        if (Utilities.isNullOrEmpty(encounters))
            return encounters;

        Collections.sort(encounters, new Comparator<PatientEncounters>()
        {
            @Override
            public int compare(PatientEncounters left, PatientEncounters right)
            {
                // Reverses natural order so a later start time sorts first. For example, 10:00
                // against 09:00 gives compare > 0, so it returns -1 and 10:00 comes first. Equal
                // times return 0, and Collections.sort is stable, so ties keep the source order.
                int compare = left.getstarttime().compareTo(right.getstarttime());
                if (compare > 0)
                    return -1;
                if (compare < 0)
                    return 1;

                return compare;
            }
        });
        return encounters;
    }

    private String getAsHtml(String reportName, String patientNameLastFirst, List<PatientEncounters> encounters)
    {
        StringBuilder  sb = new StringBuilder();

        sb.append(HtmlPage.buildPageTitle(reportName, patientNameLastFirst));

        if(!Utilities.isNullOrEmpty(encounters))
        {
            sb.append("<div>");
            // Counts from 0, so the first encounter gets class "row0", the second "row1", and so
            // on alternately.
            int rowCount = 0;
            for (PatientEncounters encounter : encounters)
            {
                sb.append(getAsHtml(encounter, rowCount++));
            }

            sb.append("<br>");
            sb.append("</div>");
        }

        return sb.toString();
    }

    private String getAsHtml(PatientEncounters encounter, int row)
    {
        StringBuilder  sb = new StringBuilder();
        // Whole minutes from the millisecond difference, using integer division by 60000. For
        // example, 5,400,000 ms gives 90 and 119,999 ms gives 1.
        long duration = (encounter.getendtime().getTime()-encounter.getstarttime().getTime())/(1000*60);

        String rowClass = "row" + (row%2);
        sb.append("<TABLE class='" + rowClass +"' width='100%'>");
        sb.append(getDateAsHtmlRow(encounter.getstarttime().setTimePartZero()));
        sb.append(getAsHtmlRow("Discipline", encounter.getDisciplineCode()));
        sb.append(getAsHtmlRow("Start Time", HDateTime.TimeFormat_HM_AMPM.format(encounter.getstarttime())));
        sb.append(getAsHtmlRow("Duration in Minutes", String.valueOf(duration)));
        // A null billable value is passed on as null rather than converted to text.
        sb.append(getAsHtmlRow("Billable", (encounter.getbillable()==null) ? null: encounter.getbillable().toString()));
        sb.append(getAsHtmlRow("Details", encounter.getdetails()));
        sb.append(getAsHtmlRow("Inserted By", encounter.getEnteredBy()));
        sb.append(getAsHtmlRow("Last Modified By", encounter.getLastModifiedBy()));
        sb.append(getAsHtmlRow("Billed",(encounter.getBilled()!= null)? encounter.getBilled().toString() : null));
        sb.append("</TABLE>");
        return sb.toString();
    }

    private String getDateAsHtmlRow(HDateTime dt)
    {
        // The date heading spans both columns and is rendered as a section title in month/day/year
        // form.
        return String.format("<TR><TD COLSPAN='2'>%s</TD></TR>", ReportHelper.buildSectionTitle(HDateTime.DateFormat_MDYYYY.format(dt)));
    }

    private String getAsHtmlRow(String title, String detail)
    {
        // The title goes through htmlSafe and the detail through htmlSafeNA, which is what
        // receives the null billable and billed values from the rows above.
        return String.format("<TR><TD class='infotitle'style='white-space:nowrap;'>%s</TD><TD>%s</TD></TR>",
                Utilities.htmlSafe(title), Utilities.htmlSafeNA(detail));
    }

}
