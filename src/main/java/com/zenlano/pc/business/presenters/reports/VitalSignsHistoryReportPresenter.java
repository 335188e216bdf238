/*
 * Builds an HTML report of the patient's vital signs. For each root type of the episode's service
 * line, it lists this visit's readings and then the stored history under the type's display name.
 * A type with no rows is left out, and when no type has any row a no-information block follows the
 * empty table. onCreated builds the page only when none is current.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.VitalSignTypesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.business.vitalsigns.VitalSignsBloodPressureHelper;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadingHistory;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.List;

/**
 * Shows, for each vital sign of the episode's service line, the readings of this visit and the
 * episode's earlier readings, newest as stored.
 */
public class VitalSignsHistoryReportPresenter extends PCWebBasePresenter
{
    /**
     * Used both as the page title and in the no-information message.
     */
    private static final String REPORT_NAME = "Vital Signs History";

    public class VitalSignsHistoryReportHtmlPage extends HtmlPage
    {
        @Override
        public String buildContent(String item)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));

            // Read each time the content is built, so the report reflects the current database.
            List<VitalSignTypes> types = new VitalSignTypesQuery(_db).getVitalSignTypesByServiceLineType(_pcstate.Episode.getServiceLineTypeID());
            // Set once any type yields a row; decides whether the no-information block is added.
            boolean any = false;
            sb.append("<TABLE style='width:100%;' cellpadding='0' cellspacing='0'>");
            for (VitalSignTypes type : types)
            {
                // Child types (diastolic, kg, cm) are listed with their root type.
                if (type.getIsRoot() != null && type.getIsRoot() == 'N')
                    continue;

                // The plain helper is always the one used for history, even for blood pressure;
                // only this visit's readings go through the blood pressure helper.
                VitalSignsBaseHelper helper = new VitalSignsBaseHelper(_db, _pcstate, type.getVitalSignCode());
                // A blood pressure is stored as its systolic and diastolic readings: listed by the systolic, shown as the pair.
                boolean bp = VitalSigns.BLOODPRESSURE.TypeCode.equals(type.getVitalSignCode());
                VitalSignsBaseHelper readings = bp ? new VitalSignsBloodPressureHelper(_db, _pcstate) : helper;
                StringBuilder rows = new StringBuilder();
                // Checked exceptions from the helpers are rethrown unchecked, so a failure here
                // stops the whole page.
                try
                {
                    for (VitalSignReadings reading : readings.getByVitalSignCode(bp ? VitalSigns.BPSYSTOLIC.TypeCode : type.getVitalSignCode()))
                        appendRow(rows, reading.gettimeofreading(), readings.getReadingValue(reading));
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
                // History is looked up by type id, separately from the visit readings, which are
                // looked up by code.
                List<VitalSignReadingHistory> history = helper.getHistoryByVitalSignCodeId(type.getVitalSignTypeId());
                for (VitalSignReadingHistory reading : history)
                {
                    // Diastolic history rows are skipped so a blood pressure gives one row; the
                    // full history list is passed with each reading to format its value.
                    if (reading.gettypeid() == VitalSigns.BPDIASTOLIC.TypeId)
                        continue;
                    appendRow(rows, reading.gettimeofreading(), helper.getHistoricalReadingValue(reading, history));
                }

                // Rows are built apart from sb so a type's heading is written only when it has at
                // least one row.
                if (rows.length() > 0)
                {
                    any = true;
                    // The display name is escaped for HTML.
                    sb.append(String.format("<TR><TD class='infotitle' colspan='2'>%s</TD></TR>", Utilities.htmlSafe(type.getDisplayName())));
                    sb.append(rows);
                }
            }
            sb.append("</TABLE>");

            if (!any)
                sb.append(buildNoInfo(REPORT_NAME));
            return sb.toString();
        }

        private void appendRow(StringBuilder rows, HDateTime time, String value)
        {
            // A missing time shows blank and a missing value shows as --, e.g. a null value gives
            // <TD>--</TD>.
            rows.append(String.format("<TR><TD>%s</TD><TD>%s</TD></TR>",
                    time == null ? "" : HDateTime.DateFormat_MDY_HM_AMPM.format(time),
                    Utilities.htmlSafe(value == null ? "--" : value)));
        }
    }

    public VitalSignsHistoryReportPresenter(PCState pcstate)
    {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // The HTML is built only on the first creation; when a page is already current, the view
        // goes back to it without rebuilding.
        if (getCurrentPage() == null)
            start(new VitalSignsHistoryReportHtmlPage());
        else
            goToCurrentPage();
    }
}
