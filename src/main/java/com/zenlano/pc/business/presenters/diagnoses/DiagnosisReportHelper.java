/*
 * Builds the HTML diagnosis section of a report for one episode. The constructor loads every
 * diagnosis once through DiagnosisReportQuery and keeps the list, so later build calls read only
 * that stored list and never touch the database again. Each section filters the list by its
 * visit-diagnosis flag and renders it as a titled table, or as a "no info" message when nothing
 * matches. buildFullReport joins the visit section and the history section with a line break.
 */
package com.zenlano.pc.business.presenters.diagnoses;

import com.zenlano.android.pc.db.query.DiagnosisReportQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.presenters.reports.ReportHelper;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.ReportDiagnosis;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisReportHelper {
	
	private final String VISIT_DIAGNOSIS_TITLE    = "Visit Diagnoses";
	private final String DIAGNOSIS_HISTORY_TITLE  = "Diagnosis History";
	private final String NEEDS_APPROVAL_ICON      = "!";
	private final String TREATMENT_ICON           = "T";
	private final String NO_ICON                  = "";
	
	private final ServiceLineType _serviceLineType;
	private final List<ReportDiagnosis> _diagnoses;
	
	/**
	 * Both Integer arguments are unboxed to int when passed to loadDiagnoses, so neither may be
	 * null.
	 */
	public DiagnosisReportHelper(IDatabase db, Integer epiId, Integer icdVersionId, int serviceLineTypeId) {
		_serviceLineType = ServiceLineType.getTypeFromId(serviceLineTypeId); 
		_diagnoses = this.loadDiagnoses(db, epiId, icdVersionId);
	}
	
	private List<ReportDiagnosis> loadDiagnoses(IDatabase db, int epiId, int currentVersionId) {
		DiagnosisReportQuery query = new DiagnosisReportQuery(db);
		List<ReportDiagnosis> diagnoses = query.loadByEpiid(epiId, currentVersionId);
		
		// The other ICD version is also loaded when the current version holds no history
		// diagnosis, which includes an empty result. Its rows are appended after the current
		// version's rows.
		if (needToLoadOtherICDVersion(diagnoses))
		{
			// Only ICD-9 maps to ICD-10. Any other current id, ICD-10 included, falls back to
			// ICD-9.
			int anotherICDVersionId = currentVersionId == ICDVersions.ICD_9.ID ? ICDVersions.ICD_10.ID : ICDVersions.ICD_9.ID; 
			diagnoses.addAll(query.loadByEpiid(epiId, anotherICDVersionId));
		}
		
		return diagnoses;
	}

	private boolean needToLoadOtherICDVersion(List<ReportDiagnosis> currentDiag) {
	    // Returns false at the first history item. It returns true when every item is a visit
	    // diagnosis, and also for an empty list.
	    for (ReportDiagnosis item : currentDiag) if (!item.isVisitDiagnosis()) return false;
	    return true;
    }
	
	public String buildFullReport() {
		return String.format("%s<br>%s", buildVisitDiagnosisReport(), buildDiagnosisHistoryReport());
	}
	
	public String buildVisitDiagnosisReport() {
		return this.buildDiagnosesInHtmlFormat(VISIT_DIAGNOSIS_TITLE, getDiagnoses(true));
	}
	
	public String buildDiagnosisHistoryReport() {
		return this.buildDiagnosesInHtmlFormat(DIAGNOSIS_HISTORY_TITLE, getDiagnoses(false));
	}
	
	private List<ReportDiagnosis> getDiagnoses(boolean isVisitDiagnoses) {
		List<ReportDiagnosis> result = new ArrayList<ReportDiagnosis>();
		
		// Keeps the load order, so the rows appear as the query returned them.
		for (ReportDiagnosis ad : _diagnoses)
		{
			if (ad.isVisitDiagnosis() == isVisitDiagnoses) result.add(ad);
		}
		
		return result;
	}
	
	private String buildDiagnosesInHtmlFormat(String sectionName, List<ReportDiagnosis> diagnoses) {
		StringBuilder sb = new StringBuilder();

		sb.append(ReportHelper.buildSectionTitle(sectionName));
		if (Utilities.isNullOrEmpty(diagnoses))
			return sb.append(ReportHelper.buildNoInfo(sectionName)).toString();

		sb.append("<TABLE>");

		int i = 0;
		// Each diagnosis writes two or three rows, and all of them share one stripe class that
		// alternates per diagnosis. For example, every row of the first diagnosis is row0 and
		// every row of the second is row1.
		for (ReportDiagnosis item : diagnoses) {
			String clazz = (i % 2 == 0) ? "<TR CLASS='row0'>" : "<TR CLASS='row1'>";
			i++;
			
			sb.append(clazz);
			
			// First row: icon + ICD Code + Description
			String icon = getIcon(item);
			sb.append("<TD>");
			// The icon is inserted unescaped because getIcon returns markup.
			sb.append(icon);
			sb.append("</TD>");
			sb.append("<TD>");
			sb.append(String.format("%s %s", Utilities.htmlSafe(item.getIcdCode()), Utilities.htmlSafe(item.getIcdDescription())) );
			sb.append("</TD>");
			sb.append("</TR>");
			
			// Second row: Onset Exacerbation Date
			HDate date = item.getOnsetExacerbationDate();
			String title = "";
			String dateText = (date == null) ? "" : HDateTime.DateFormat_MDYYYY.format(item.getOnsetExacerbationDate());
			
			// 'O' gives "Onset:". Any other non-null value gives "Exacerbation:". A null value
			// leaves the label empty, and a null date leaves the date empty.
			if (item.getOnsetExacerbation() != null)
				title = item.getOnsetExacerbation() == 'O' ? "Onset:" : "Exacerbation:";
						
			sb.append(clazz);
			sb.append("<TD>");
			sb.append("</TD>");
			sb.append("<TD>");
			sb.append(
					String.format("%s %s",
							Utilities.htmlSafe(title),
							Utilities.htmlSafe(dateText)));
			sb.append("</TD>");
			sb.append("</TR>");
			
			// Third row: Related To Hospice
			if (_serviceLineType == ServiceLineType.Hospice) {
				sb.append(clazz);
				sb.append("<TD>");
				sb.append("</TD>");
				sb.append("<TD>");
				sb.append(Utilities.htmlSafe(item.getRelatedToHospiceTerminalIllness().Description));
				sb.append("</TD>");
				sb.append("</TR>");
			}
		}
		
		sb.append("</TABLE>");
		return sb.toString();
	}
	
	private String getIcon(ReportDiagnosis item) {
		// Needs-approval takes precedence: an item that needs approval and is also a treatment
		// shows only "!".
		if (item.needsApproval())
			return String.format("<FONT COLOR='RED'>%s</FONT>", NEEDS_APPROVAL_ICON);
		
		if (item.isTreatment())
			return String.format("<FONT COLOR='RED'>%s</FONT>", TREATMENT_ICON);
		return NO_ICON;
	}
}
