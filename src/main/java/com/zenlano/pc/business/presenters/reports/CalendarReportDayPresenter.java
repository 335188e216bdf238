/*
 * Renders the service-code visits in one or more patient calendar entries as HTML, one small table
 * per entry. The content is built inside a database transaction that is committed in a finally
 * block, so it is committed even if building fails. For each entry, the date is printed only when
 * it falls on a different day from the previous entry. The service code is then looked up, with
 * placeholder text when it is unknown, and billable entries are shown in blue. The assigned
 * agent's name and both phone numbers follow, with N/A substituted for missing values and phone
 * numbers turned into tel: links.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.Agents;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.ArrayList;
import java.util.List;

public class CalendarReportDayPresenter extends PCWebBasePresenter {
	private static final String REPORT_NAME = "Episode Service Codes";
	private static final String NA = "N/A";
	private static final String REPORT_KEY_BLUE = "Billable = Blue Text";
	private static final String REPORT_KEY_BLACK = "Non-Billable = Black Text";
	
	/**
	 * The entries to report, in the order they are displayed; the same-day check compares each
	 * entry only with the one before it.
	 */
	private List<PatientCalendar> _cal;

	/**
	 * A single entry is wrapped in a new list; a null entry gives an empty list and so the no-data
	 * message.
	 */
	public CalendarReportDayPresenter(PCState pcstate, PatientCalendar cal) {
		super(pcstate);		
		_cal = new ArrayList<PatientCalendar>();
		if (cal != null) 
			_cal.add(cal);
	}
	
	/**
	 * The list is kept as passed; a null list is accepted and also leads to the no-data message.
	 */
	public CalendarReportDayPresenter(PCState pcstate, List<PatientCalendar> cal) {
		super(pcstate);
		_cal = cal;
	}

	@Override
	public void onCreated(IBaseView view) {		
		super.onCreated(view);
		showReport();
	}
	
	@Override
	protected void closeView()
	{
		_view.closeWithAnimation(3007, 3008);
	}	
	
	private void showReport() {
		if (getCurrentPage() == null) {
			start(new CalendarReportHtmlPage());
		} else {
			goToCurrentPage();
		}		
	}
	
	public class CalendarReportHtmlPage extends HtmlPage {

		@Override
		public String buildContent(String text) {
			try {

				// Every lookup made while building runs inside this transaction, and the finally
				// block commits it whether the build returns or throws.
				_db.beginTransaction();
				return buildCalendarReport(_cal);
			} 
			finally {
				_db.commitTransaction();
			}
		}
		
		private String buildCalendarReport(List<PatientCalendar> schedule) {
			StringBuilder html = new StringBuilder();
			
			html.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
			// Fixed legend matching the blue colouring formatRow applies to billable rows.
			html.append("<center><font color='blue'>Billable = Blue Text&nbsp&nbsp</font>Non-Billable = Black Text</center><br>");
		
			ServiceCodesQuery serviceCodeQuery = new ServiceCodesQuery(_db);
			if (schedule != null && schedule.size() > 0) {
				// Starts as null so the first entry's comparison is made against no previous date.
				HDateTime last = null;
				for (PatientCalendar thisSchedule : schedule) {
					// Begin a Table
					html.append("<TABLE>");
					
					// Date Row will not display if has time stamp is the same day as last date
					if (!thisSchedule.getTimeStamp().isSameDayAs(last)) {
						html.append("<B>" + HDateTime.DateFormat_MDYYYY
									.format(thisSchedule.getTimeStamp()) + "</B>");
					} else {
						html.append(" ");
					}
					// Only the previous entry is remembered, so entries at 9:00 and 14:00 on the
					// same day print the date once, but the date reappears if an entry from
					// another day sits between them.
					last = thisSchedule.getTimeStamp();
					
					// Service Code row description
					ServiceCodes thisServiceCode = serviceCodeQuery.loadByServiceCode(thisSchedule.getCodes());
					// Placeholders used when the code has no service-code record; the description
					// and visit type are replaced together with the discipline once a record is
					// found.
					String discipline = "???";
					String desc = "<Description not available>";
					String visitType = "???";
					if(thisServiceCode != null) {
						desc = thisServiceCode.getDescription();
						discipline = thisServiceCode.getDiscipline();
						visitType = thisServiceCode.getVisitType();
					}
				
					// Code and discipline go through htmlSafe, while description and visit type go
					// through htmlSafeNA.
					String serviceCodeDisplay = "<dd>" + Utilities.htmlSafe(thisSchedule.getCodes()) + 
								" (" + Utilities.htmlSafe(discipline) + ") - " +
								Utilities.htmlSafeNA(desc) +				
								" (" + Utilities.htmlSafeNA(visitType) + ")" +
								"</dd>";
					
					// Billable, Service GetCodes, Description, Visit Type
					boolean billable = Utilities.toBoolean(thisSchedule.getBillable());
					html.append(formatRow("", serviceCodeDisplay, billable));
				
					// Assigned To, Contact Data
					String assignedTo = "";
					String assignedTo_FirstName = "";
					String assignedTo_LastName = "";
				 	String assignedTo_CredentialType = "";
					String assignedTo_CellPhoneNumber = "";
					String assignedTo_WorkerPhoneNumber = "";
					AgentsQuery agentsQuery = new AgentsQuery(_db);
					// The agent is looked up only when the entry has an assigned id; an unknown id
					// leaves all name and phone fields as empty strings.
					Integer agentId = thisSchedule.getAgentIDAssignedToVisit();
				
					if (agentId != null) {
						Agents agent = agentsQuery.loadAgentID(agentId);
						if (agent != null) {
							assignedTo_FirstName = agent.getFirstname();
							assignedTo_LastName = agent.getLastname();
							assignedTo_CredentialType = agent.getSignaturetitle();
							assignedTo_CellPhoneNumber = agent.getCellphone();
							assignedTo_WorkerPhoneNumber = agent.getWorkerphone();
						} 
					} 	
					
					// Assigned To Contact Names
					assignedTo = formatName(assignedTo_FirstName, assignedTo_LastName, assignedTo_CredentialType);
					
					// Display the Assigned To Contact Information Block
					html.append(formatContactRow(assignedTo, assignedTo_CellPhoneNumber, assignedTo_WorkerPhoneNumber));
				
					// Empty Row
					html.append(formatRow("  ", "  ", false));
				
					// Ending tag
					html.append("</TABLE>");
				}
				// Blank lines close the list of entry tables only when there was at least one
				// entry.
				html.append("<br><br>");
			} 
			else { // if data doesn't exist
				// Shown when the schedule is null or empty.
				html.append("<div>");
				html.append("No patient data was found for the date(s) selected");
				html.append("</div>");
			}		
			
			
			return html.toString();
		}
		
		/**
		 * Joins first name, last name and credential with single spaces, treating nulls as empty;
		 * "Ann", null, "RN" gives "Ann  RN" untrimmed, and only an all-blank result becomes N/A.
		 */
		private String formatName(String firstName, String lastName, String credentialType) {
			firstName = firstName == null ? "" : firstName;
			lastName = lastName == null ? "" : lastName;
			credentialType = credentialType == null ? "" : credentialType;
			String name = firstName + " " + lastName + " " + credentialType;
			
			return name.trim().length() == 0 ? NA : name;
		}
			
		/**
		 * The title is appended unescaped and the content spans the two remaining columns; blue
		 * font tags are added only for billable rows.
		 */
		private String formatRow(String colTitle, String colContent, boolean isBillable) {
			StringBuilder sb = new StringBuilder();
			sb.append("<TR><TD class='infotitle'>" + colTitle + "</TD><TD colspan=2 class='info'>");
			if (isBillable) sb.append("<font color='blue'>");
			sb.append(colContent + "</TD></TR>");
			if (isBillable) sb.append("</font>");
			
			return sb.toString();
		}
		
		/**
		 * Produces three rows (worker, cell phone, work phone), each with an empty title cell and
		 * a spacer cell; every value is first defaulted to N/A and then escaped.
		 */
		private String formatContactRow(String assignedTo, String assignedToCellPhone, String assignedToWorkerPhone) {	
			assignedTo = Utilities.htmlSafe(formatData(assignedTo));
			assignedToCellPhone = Utilities.htmlSafe(formatData(assignedToCellPhone));
			assignedToWorkerPhone = Utilities.htmlSafe(formatData(assignedToWorkerPhone));
			
			String worker = "<dd> Worker: " + assignedTo + "</dd></TD></TR>";
			String cellPhone = "<dd> Cell Phone: " + createPhoneLink(assignedToCellPhone) + "</dd></TD></TR>";
			String workPhone = "<dd> Work Phone: " + createPhoneLink(assignedToWorkerPhone) + "</dd></TD></TR>";
			
		    return "<TR><TD class='infotitle'> </TD><td>&nbsp</td><TD class='info'>" + worker + 
		"<TR><TD class='infotitle'> </TD><td>&nbsp</td><TD class='info'>" + cellPhone +
		"<TR><TD class='infotitle'> </TD><td>&nbsp</td><TD class='info'>" + workPhone;			
		}
		
		/**
		 * Null or whitespace-only input becomes N/A; any other input is returned as given, without
		 * trimming.
		 */
		public String formatData(String input) {
			if (input == null ) 
				return NA;
			else if (input.trim().length() == 0)
				return NA;
			else
				return input;
		}
		
		/**
		 * The N/A placeholder stays plain text, and any other value becomes a tel: link using the
		 * already-escaped phone text for both the target and the label.
		 */
		private String createPhoneLink(String phone) {
			return NA.equals(phone)
					? phone
					: "<a href=\"tel:" + phone + "\"><u>" + phone + "</u></a>";
		}
	}	
}
