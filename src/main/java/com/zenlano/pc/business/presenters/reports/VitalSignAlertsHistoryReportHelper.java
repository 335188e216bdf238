/*
 * Builds an HTML report of a patient's vital sign alert history. The constructor loads the alerts
 * for the patient in _pcstate, using a minimum date taken from a setting, and keeps them in a
 * list. getVitalSignAlertsReport then turns that list into a page: either a seven-column table
 * built through one shared HtmlUtils instance, or a centred not-found message.
 * loadVitalSignsAlertsHistory can be called again to refresh the list before the next report.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.VitalSignAlertsJoinVitalSignReadingHistoryQuery;
import com.zenlano.core.HtmlPropertyBag;
import com.zenlano.core.HtmlPropertyValue;
import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HtmlProperty;
import com.zenlano.interfaces.HtmlStyleValue;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.StyleProperty;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.vitalsigns.VitalSignReportingUtils;
import com.zenlano.pc.interfaces.lw.VitalSignAlertsJoinVitalSignReadingHistory;

import java.util.ArrayList;
import java.util.List;

public class VitalSignAlertsHistoryReportHelper {

    private IDatabase _db;
    private PCState _pcstate;
    /**
     * One table builder serves every report call; startTable, the header row, the data rows and
     * finishTable must run on it in that order, so the steps of one report must not interleave
     * with another's.
     */
    private HtmlUtils _htmlUtils;
    /**
     * Set by loadVitalSignsAlertsHistory and read as is by the report, so database changes appear
     * only after another load.
     */
    private List<VitalSignAlertsJoinVitalSignReadingHistory> _vitalSignAlertsHistory;

    public VitalSignAlertsHistoryReportHelper(IDatabase db, PCState pcstate) {
        _db = db;
        _pcstate = pcstate;
        _htmlUtils = new HtmlUtils();

        // Loading here means a report can be requested as soon as the helper exists, for whichever
        // patient _pcstate holds at this moment.
        loadVitalSignsAlertsHistory();
    }

    /**
     * Reads the patient ID from _pcstate on each call, so calling it after the state points at
     * another patient reloads the list for that patient.
     */
    public void loadVitalSignsAlertsHistory() {
        HDateTime minDateToDisplayAlerts = getMinDateToDisplayVitalSignAlerts();
        _vitalSignAlertsHistory = VitalSignAlertsJoinVitalSignReadingHistoryQuery
                .loadVitalSignAlertsHistory(_db, _pcstate.Patient.getPatientID(), minDateToDisplayAlerts);
    }

    private HDateTime getMinDateToDisplayVitalSignAlerts() {
        // The setting's value is parsed by HDateTime.valueOf and handed to the query as its
        // minimum date.
        return HDateTime.valueOf(Settings.CLIENTSNAPSHOT_VITALSIGNALERTS_MINDATE.getValue());
    }

    /**
     * showTitle only adds the title with the patient's name; the rest of the markup is the same
     * either way.
     */
    public String getVitalSignAlertsReport(boolean showTitle) {
        StringBuilder report = new StringBuilder();
        report.append("<html><head></head><body>");
        if (showTitle) {
            report.append(HtmlUtils.buildPageTitle(ResourceString.VitalSignAlertsHistory_Title.toString(),
                _pcstate.Patient.getPatientName()));
        }

        // A table is built only when the loaded list has entries; otherwise the body holds just
        // the not-found message.
        if (!Utilities.isNullOrEmpty(_vitalSignAlertsHistory)) {
            // The 7 must match the cell count added by addColumnHeaders and addRow, so a new
            // column has to be added in all three places together.
            _htmlUtils.startTable(7, getTablePropertyBag());
            addColumnHeaders();
            for (VitalSignAlertsJoinVitalSignReadingHistory vitalSignAlert : _vitalSignAlertsHistory) {
                addRow(vitalSignAlert);
            }
            report.append(_htmlUtils.finishTable());
        }
        else {
            report.append("<center><I>"  + ResourceString.VitalSignAlertsHistory_NoneFound + "</I></center>");
        }
        report.append("</body></html>");

        return report.toString();
    }

    private HtmlPropertyBag getTablePropertyBag() {
        HtmlPropertyBag propertyBag = new HtmlPropertyBag();
        propertyBag.addHtmlProperty(
                new HtmlPropertyValue(HtmlProperty.CellPadding, "3"));
        propertyBag.addHtmlProperty(
                new HtmlPropertyValue(HtmlProperty.CellSpacing, "0"));
        propertyBag.addHtmlProperty(
                new HtmlPropertyValue(HtmlProperty.Border, "1"));
        return propertyBag;
    }

    private void addColumnHeaders() {
        List<String> headerRow = new ArrayList<String>();
        headerRow.add(ResourceString.VitalSignAlertsHistory_VisitDate.toString());
        headerRow.add(ResourceString.VitalSignAlertsHistory_VitalSign.toString());
        headerRow.add(ResourceString.VitalSignAlertsHistory_ActualResult.toString());
        headerRow.add(ResourceString.VitalSignAlertsHistory_LowerLimit.toString());
        headerRow.add(ResourceString.VitalSignAlertsHistory_UpperLimit.toString());
        headerRow.add(ResourceString.VitalSignAlertsHistory_PhysicianContacted.toString());
        headerRow.add(ResourceString.VitalSignAlertsHistory_Comments.toString());
        _htmlUtils.addRow(headerRow, false, getHeaderPropertyBag());
    }

    private HtmlPropertyBag getHeaderPropertyBag() {
        HtmlPropertyBag propertyBag = new HtmlPropertyBag();
        propertyBag.addStyleProperty(new HtmlPropertyValue(StyleProperty.FontWeight, HtmlStyleValue.Bold));
        propertyBag.addStyleProperty(new HtmlPropertyValue(StyleProperty.BackgroundColor, HtmlStyleValue.LightGray));
        return propertyBag;
    }

    private void addRow(VitalSignAlertsJoinVitalSignReadingHistory vitalSignAlert) {
        List<String> rowData = new ArrayList<String>();
        // Cells must follow the header order: visit date, vital sign, reading, lower limit, upper
        // limit, physician contacted, comments.
        rowData.add(Utilities.htmlSafeNA(vitalSignAlert.getVisitDate()));
        rowData.add(Utilities.htmlSafeNA(vitalSignAlert.getVitalsigncode()));
        // The reading and both limits are formatted by the same type-id rule, so a limit is shown
        // in the same format as the reading it is compared with.
        rowData.add(Utilities.htmlSafeNA(
                        VitalSignReportingUtils.getDecimalFormattedReadingValue(vitalSignAlert.getTypeid(),
                                vitalSignAlert.getReading())));
        rowData.add(Utilities.htmlSafeNA(
                        VitalSignReportingUtils.getDecimalFormattedReadingValue(vitalSignAlert.getTypeid(),
                                vitalSignAlert.getVSPMin())));
        rowData.add(Utilities.htmlSafeNA(
                        VitalSignReportingUtils.getDecimalFormattedReadingValue(vitalSignAlert.getTypeid(),
                                vitalSignAlert.getVSPMax())));
        rowData.add(Utilities.htmlSafeNA(vitalSignAlert.getPhysnotified()));
        rowData.add(Utilities.htmlSafeNA(vitalSignAlert.getPhyscomments()));
        // No property bag is passed here, so data rows do not get the header's bold,
        // grey-background styling.
        _htmlUtils.addRow(rowData, false);
    }
}
