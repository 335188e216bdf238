/*
 * Builds HTML reports of one patient's quality-incident events: client occurrences, complaints,
 * infection reports and medication errors. The constructor loads each kind's historical records
 * for the patient in PCState, along with the lookup lists the reports need, and merges the records
 * into one QIEventResult list sorted newest first. getQIEventsReport renders that list as a
 * two-column summary table in which each date is a link made from the event kind's ID and the
 * record ID. The per-kind detail methods take that record ID and search the lists already loaded,
 * so they never query the database themselves. One shared HtmlUtils instance builds every table,
 * and each method starts a table, sets its column properties, adds rows and appends the
 * finishTable output before starting another.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.ComplaintQuery;
import com.zenlano.android.pc.db.query.ComplaintantTypeQuery;
import com.zenlano.android.pc.db.query.InfectionReportQuery;
import com.zenlano.android.pc.db.query.LabTypeQuery;
import com.zenlano.android.pc.db.query.LabsQuery;
import com.zenlano.android.pc.db.query.MedErrorDrugsQuery;
import com.zenlano.android.pc.db.query.MedErrorTypesQuery;
import com.zenlano.android.pc.db.query.MedErrorsQuery;
import com.zenlano.android.pc.db.query.NatureQuery;
import com.zenlano.android.pc.db.query.OccurrenceQuery;
import com.zenlano.android.pc.db.query.OccurrenceSeverityQuery;
import com.zenlano.android.pc.db.query.SignsQuery;
import com.zenlano.android.pc.db.query.SiteQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.HtmlPropertyBag;
import com.zenlano.core.HtmlPropertyValue;
import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HtmlProperty;
import com.zenlano.interfaces.HtmlStyleValue;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.StyleProperty;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.constants.NatureTypes;
import com.zenlano.pc.constants.QIEvent;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.lw.Complaint;
import com.zenlano.pc.interfaces.lw.ComplaintantType;
import com.zenlano.pc.interfaces.lw.InfectionReport;
import com.zenlano.pc.interfaces.lw.LabType;
import com.zenlano.pc.interfaces.lw.Labs;
import com.zenlano.pc.interfaces.lw.MedErrorDrugs;
import com.zenlano.pc.interfaces.lw.MedErrorTypes;
import com.zenlano.pc.interfaces.lw.MedErrors;
import com.zenlano.pc.interfaces.lw.Nature;
import com.zenlano.pc.interfaces.lw.Occurrence;
import com.zenlano.pc.interfaces.lw.OccurrenceSeverity;
import com.zenlano.pc.interfaces.lw.Signs;
import com.zenlano.pc.interfaces.lw.Site;
import com.zenlano.pc.interfaces.lw.custom.QIEventResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QIEventsReportHelper
{
	/**
	 * Joins the event kind ID and the record ID in each link target built by getQIEventLinkHTML,
	 * so changing it changes every link the summary emits.
	 */
	public static final String LINK_SEPARATOR = "_";
	/**
	 * Every report returned by this class begins with this wrapper and ends with CLOSE_BODY_HTML.
	 */
	private static final String HTML_HEAD_BODY = "<html><head></head><body>";
	private static final String CLOSE_BODY_HTML = "</body></html>";
	/**
	 * Fills the first, spacer column of each lab table so the lab rows appear indented.
	 */
	private static final String NONBREAKING_SPACE = "&nbsp;";
	/**
	 * CSS class for heading and label cells in both the summary table and the detail tables.
	 */
	private static final String INFO_TITLE = "infotitle";
	/**
	 * CSS class passed with every biohazard icon image this class emits.
	 */
	private static final String VERTICAL_CENTER_PADDING_RIGHT = "verticalCenterPaddingRight";
	
	/**
	 * Used only by the load methods; the reports work from the lists those methods fill.
	 */
	private IDatabase _db;
	/**
	 * Supplies the patient whose ID scopes every historical query and whose name appears in every
	 * title, so Patient must be set before construction.
	 */
	private PCState _pcstate;
	/**
	 * The four record lists below are the source for both the summary rows and the detail lookups,
	 * which search them linearly by ID.
	 */
	private List<Occurrence> _clientOccurrences;
	private List<Complaint> _complaints;
	private List<InfectionReport> _infectionControls;
	private List<MedErrors> _medicationErrors;
	/**
	 * Created here rather than in setupQIEvents so that setupQIEvents can clear and refill the
	 * same list on every call.
	 */
	private List<QIEventResult> _qiEvents = new ArrayList<QIEventResult>();
	/**
	 * Shared by every table this class builds, so column properties set for one table are made
	 * before that table's rows are added.
	 */
	private HtmlUtils _htmlUtils;
	/**
	 * Lookup lists, loaded once per load call and used to turn stored IDs into descriptions.
	 */
	private List<Nature> _natures;
	private List<OccurrenceSeverity> _severities;
	private List<ComplaintantType> _complaintantTypes;
	private List<Site> _sites;
	private List<Signs> _signs;
	private List<Labs> _labs;
	private List<LabType> _labTypes;
	private List<MedErrorDrugs> _medicationErrorDrugs;
	private List<MedErrorTypes> _medErrorTypes;
	/**
	 * Changes three things: which occurrences are loaded, the summary title and empty message, and
	 * which summary rows are shown.
	 */
	private boolean _displayFallsOccurrenceOnly;
	/**
	 * Decides, per medication, whether its name is prefixed with the biohazard icon.
	 */
	private HazardousDrugsModel _hazardousDrugsModel;
	
	/**
	 * Loads and merges straight away, so a new instance is ready to render without further calls.
	 */
	public QIEventsReportHelper(IDatabase db, PCState pcstate, boolean displayFallsOccurrenceOnly, HazardousDrugsModel hazardousDrugsModel)
	{
		_db = db;
		_pcstate = pcstate;
		_htmlUtils = new HtmlUtils();
		_displayFallsOccurrenceOnly = displayFallsOccurrenceOnly;
		_hazardousDrugsModel = hazardousDrugsModel;
		loadQIEvents();
		setupQIEvents();
	}
	
	/**
	 * Refills every record and lookup list but leaves _qiEvents as it was; call setupQIEvents
	 * afterwards so that the summary reflects the new data.
	 */
	public void loadQIEvents()
	{
		loadClientOccurrencesData();
		loadComplaintsData();
		loadInfectionControlsData();
		loadMedicationErrorsData();
	}
	
	/**
	 * In falls-only mode the occurrence query itself narrows the records, while natures and
	 * severities are loaded in both modes because the reports need them either way.
	 */
	private void loadClientOccurrencesData()
	{
		if (_displayFallsOccurrenceOnly)
		{
			_clientOccurrences = OccurrenceQuery.loadHistoricalFallsOnlyByPatientID(_db, _pcstate.Patient.getPatientID());
		}
		else
		{
			_clientOccurrences = OccurrenceQuery.loadHistoricalByPatientID(_db, _pcstate.Patient.getPatientID());
		}
		_natures = NatureQuery.loadAll(_db);
		_severities = OccurrenceSeverityQuery.loadAll(_db);
	}
	
	private void loadComplaintsData()
	{
		_complaints = ComplaintQuery.loadHistoricalByPatientID(_db, _pcstate.Patient.getPatientID());
		_complaintantTypes = ComplaintantTypeQuery.loadAll(_db);
	}
	
	private void loadInfectionControlsData()
	{
		_infectionControls = InfectionReportQuery.loadHistoricalByPatientID(_db, _pcstate.Patient.getPatientID());
		// Only active sites are loaded, so an infection report whose site is not in this list gets
		// an empty site description.
		_sites = SiteQuery.loadAllActiveSites(_db);
		_signs = SignsQuery.loadAll(_db);
		// Labs for the whole patient history are loaded once and filtered per infection report by
		// getLabsFromID.
		_labs = LabsQuery.loadHistorical(_db, _pcstate.Patient.getPatientID());
		_labTypes = LabTypeQuery.loadAll(_db);
	}
	
	private void loadMedicationErrorsData()
	{
		_medicationErrors = MedErrorsQuery.loadHistoricalByPatientID(_db, _pcstate.Patient.getPatientID());
		// Drugs for all of the patient's medication errors are loaded together and matched per
		// error by getMedErrorDrugNamesHTML.
		_medicationErrorDrugs = MedErrorDrugsQuery.loadHistorical(_db, _pcstate.Patient.getPatientID());
		_medErrorTypes = (new MedErrorTypesQuery(_db)).loadAll();
	}
	
	/**
	 * Clearing first means repeated calls rebuild the list instead of appending duplicates.
	 */
	public void setupQIEvents()
	{
		_qiEvents.clear();
		
		for(Occurrence occurrence : _clientOccurrences)
		{
			// Occurrences and complaints store their numeric ID as text, while infection reports
			// and medication errors store their process ID; the detail methods take an int or a
			// String to match.
			_qiEvents.add(new QIEventResult(QIEvent.ClientOccurrence, 
											String.valueOf(occurrence.getROWID()),
											occurrence.getOccDate()));
		}
		
		for(Complaint complaint : _complaints)
		{
			_qiEvents.add(new QIEventResult(QIEvent.Complaint, 
											String.valueOf(complaint.getComplaintID()),
											complaint.getDateEntered()));
		}
		
		for(InfectionReport infectionReport : _infectionControls)
		{
			_qiEvents.add(new QIEventResult(QIEvent.InfectionControl, 
											infectionReport.getProcessID(),
											infectionReport.getDateOfOnset()));
		}
		
		for(MedErrors medError : _medicationErrors)
		{
			_qiEvents.add(new QIEventResult(QIEvent.MedicationError, 
											medError.getProcessID(),
											medError.getOccDate()));
		}
		
		// Collections.sort is stable, so events with the same date keep the order they were added
		// in: occurrences, then complaints, infection reports and medication errors.
		sortQIEvents(_qiEvents);
	}
	
	/**
	 * Returns a full HTML page: a title, then either a "none found" message or a table with one
	 * row per event, in the sorted order of _qiEvents.
	 */
	public String getQIEventsReport()
	{
		StringBuilder html = new StringBuilder();
		html.append(HTML_HEAD_BODY);
		// The default message, replaced below in falls-only mode.
		String noEventsHTML = String.format("<center><I>%s</I></center>", ResourceString.QIEvents_NoneFound);
		
		if (_displayFallsOccurrenceOnly == true)
		{
			noEventsHTML = String.format("<center><I>%s</I></center>", ResourceString.FallsDetail_NoneFound);
			html.append(HtmlUtils.buildPageTitle(String.format(ResourceString.Occurrence_Falls_Details.toString(), _pcstate.Patient.getPatientName()), null));
		}
		else
		{
			html.append(HtmlUtils.buildPageTitle(String.format(ResourceString.QIEvents_Title.toString(), _pcstate.Patient.getPatientName()), null));
		}
		
		// In falls-only mode the occurrence list is checked too, because _qiEvents can still hold
		// complaints, infections or medication errors that this mode never shows.
		if (_qiEvents.isEmpty() || (_displayFallsOccurrenceOnly == true && Utilities.isNullOrEmpty(_clientOccurrences)))
		{
			html.append(noEventsHTML);
		}
		else
		{
			HtmlPropertyBag rowHeadingProperties = new HtmlPropertyBag();
			rowHeadingProperties.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, INFO_TITLE));
			
			// Two columns, Date and Type or Nature, with an empty property bag so the table itself
			// carries no class.
			_htmlUtils.startTable(2, new HtmlPropertyBag());
			List<String> qiEventsHeadings = null;
			
			// Falls-only mode labels the second column with the nature heading, colon removed, and
			// gives the date column 20% of the width and the nature column 80%.
			if(_displayFallsOccurrenceOnly)
			{
				HtmlPropertyBag qiEventsDescBag = new HtmlPropertyBag();
				HtmlPropertyBag qiEventsNatureBag = new HtmlPropertyBag();
				
				qiEventsHeadings = Arrays.asList(ResourceString.QIEvents_Date.toString(),
												 ResourceString.QIEvents_Occurrences_Nature.toString().replace(":", ""));
				
				qiEventsDescBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.Width, "80%"));
				qiEventsDescBag.addStyleProperty(new HtmlPropertyValue(StyleProperty.VerticalAlign, HtmlStyleValue.Top));
				_htmlUtils.setColumnProperties(1, qiEventsDescBag);
				
				qiEventsNatureBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.Width, "20%"));
				qiEventsNatureBag.addStyleProperty(new HtmlPropertyValue(StyleProperty.VerticalAlign, HtmlStyleValue.Top));
				_htmlUtils.setColumnProperties(0, qiEventsNatureBag);
			}
			else //Display all
			{
				qiEventsHeadings = Arrays.asList(ResourceString.QIEvents_Date.toString(),
											 	ResourceString.QIEvents_Type.toString());			
			}
			
			_htmlUtils.addRow(qiEventsHeadings, false, rowHeadingProperties);
			
			// Data cells in the second column use the "info" class, while the heading row above
			// was given the infotitle class.
			HtmlPropertyBag qiEventsRowBag = new HtmlPropertyBag();
			qiEventsRowBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, "info"));
			_htmlUtils.setColumnProperties(1, qiEventsRowBag);
			
			List<String> qiEventRowCells = null;
			for (QIEventResult qiEvent : _qiEvents)
			{
				// Falls-only mode keeps an event only if it is an occurrence, can be found by ID,
				// has a nature, and that nature's type is Falls; each failed step logs the problem
				// and skips the row.
				if(_displayFallsOccurrenceOnly)
				{
					if(qiEvent.getQIEvent() != QIEvent.ClientOccurrence)
					{
						continue;
					}
					
					Occurrence occurrence = null;
					
					try
					{
						// The ID was made by String.valueOf on the ROWID, so a null ROWID arrives
						// as the text "null", fails to parse and lands in the catch below.
						occurrence = getOccurrenceFromID(Integer.parseInt(qiEvent.getID()));
					}
					catch (NumberFormatException nfe)
					{
						Logger.errorThrowInDebug("QIEventsReportHelper.getQIEventsReport()", 
											new Exception(String.format("_displayFallsOccurrenceOnly is true and qiEventID is not numeric: %s", qiEvent.getID())));
						continue;
					}
					
					if(occurrence == null)
					{
						Logger.errorThrowInDebug("QIEventsReportHelper.getQIEventsReport", 
											new Exception(String.format("No occurrence for id %s", qiEvent.getID())));
						continue;
					}
					
					Nature occurrenceNature = getNatureFromID(occurrence.getNatureID());
					if(occurrenceNature == null)
					{
						Logger.errorThrowInDebug("QIEventsReportHelper.getQIEventsReport", 
											new Exception(String.format("No nature for id %s", occurrence.getNatureID())));
						continue;
					}
					
					// Occurrences whose nature type is anything other than Falls are skipped
					// without logging.
					NatureTypes natureType = NatureTypes.fromInteger(occurrenceNature.getTypeID());
					if(natureType == NatureTypes.Falls)
					{
						qiEventRowCells = Arrays.asList(getQIEventLinkHTML(qiEvent),
														occurrenceNature.getDescription());
					}
					else
					{
						continue;
					}
				}
				else
				{
					// In the full view the second cell is the event kind's own description, not a
					// detail of the record.
					qiEventRowCells = Arrays.asList(	getQIEventLinkHTML(qiEvent),
														qiEvent.getQIEvent().getDescription());
				}

				// Each branch above either assigns qiEventRowCells for this event or continues, so
				// a row never repeats the previous event's cells.
				_htmlUtils.addRow(qiEventRowCells, false, null);
			}
			
			html.append(_htmlUtils.finishTable());
		}
		
		html.append(CLOSE_BODY_HTML);
		return html.toString();
	}
	
	/**
	 * qiEventID is the occurrence ROWID taken from the summary link; if no loaded occurrence has
	 * it, the page holds only the title.
	 */
	public String getClientOccurrencesReport(int qiEventID)
	{
		StringBuilder html = new StringBuilder();
		html.append(HTML_HEAD_BODY);
		Occurrence occurrence;
		List<String> tableItems;
		
		//Main Title
		buildReportTitle(html, ResourceString.QIEvents_Occurrences.toString());
		 
		// Only occurrences loaded earlier can be found, so in falls-only mode an occurrence that
		// is not a fall returns null here.
		occurrence = getOccurrenceFromID(qiEventID);
		
		if(occurrence != null)
		{
			//Start Table
			startQIEventTable(0);
			
			//Occurrence Date
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Date.toString(),
										Utilities.htmlSafeNA(occurrence.getOccDate()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Nature
			Nature nature = getNatureFromID(occurrence.getNatureID());
			// getNatureFromID returns a new Nature rather than null when the ID is unknown, so
			// this call proceeds and its description goes through toDisplayTextNA.
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Nature.toString(),
										Utilities.toDisplayTextNA(nature.getDescription()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Severity
			if(occurrence.getSeverityID() != null && occurrence.getSeverityID() > 0)
			{
				tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Severity.toString(),					
											Utilities.toDisplayTextNA(getSeverityDescriptionFromID(occurrence.getSeverityID())));
			}
			else
			{
				tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Severity.toString(),	
						"Not Captured");
			}
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();
			
			//Description
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Description.toString(),
										Utilities.toDisplayTextNA(occurrence.getDescription()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();

			//Is Employee Present
			String textValue = occurrence.getEmpPresentID() == null ?
								ResourceString.QIEvents_No.toString() :
								ResourceString.QIEvents_Yes.toString();
			
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Employee_Present.toString(),
										textValue);
			
			_htmlUtils.addRow(tableItems, false, null);

			//Employee Name
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Employee_Name.toString(),
										Utilities.toDisplayTextNA(occurrence.getEmpPresentName()));
			
			_htmlUtils.addRow(tableItems, false, null);

			_htmlUtils.addBlankRow();
			
			//Physician Notified
			textValue = occurrence.getPhysNotifiedDate() == null ?
								ResourceString.QIEvents_No.toString() :
								ResourceString.QIEvents_Yes.toString();
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Physician_Notified.toString(),
										textValue);
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Physician Notification Date
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Notification_date.toString(),
										Utilities.htmlSafeNA(occurrence.getPhysNotifiedDate()));
			
			_htmlUtils.addRow(tableItems, false, null);

			//Physician Response
			tableItems = Arrays.asList(	ResourceString.QIEvents_Occurrences_Physician_Response.toString(),
										Utilities.toDisplayTextNA(occurrence.getPhysResponse()));
			
			_htmlUtils.addRow(tableItems, false, null);

			//End
			html.append(_htmlUtils.finishTable());
		}
		
		html.append(CLOSE_BODY_HTML);
		return html.toString();
	}
	
	/**
	 * qiEventID is the complaint ID from the summary link; an unknown ID leaves only the title.
	 */
	public String getComplaintsReport(int qiEventID)
	{
		StringBuilder html = new StringBuilder();
		html.append(HTML_HEAD_BODY);
		Complaint complaint;
		List<String> tableItems;
		
		buildReportTitle(html, ResourceString.QIEvents_Complaints.toString());
		
		complaint = getComplaintFromID(qiEventID);
		
		if(complaint != null)
		{
			//Start table
			startQIEventTable(0);
			
			//Date
			tableItems = Arrays.asList(	ResourceString.QIEvents_Complaints_Date.toString(),
										Utilities.htmlSafeNA(complaint.getDateEntered()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Identifying Worker
			tableItems = Arrays.asList(	ResourceString.QIEvents_Complaints_Identifying_Person.toString(),
										Utilities.htmlSafeNA(complaint.getIdentifyingWorkerName()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();
			
			//Complainant Type
			String complaintantType = Utilities.toDisplayTextNA(getComplaintantTypeFromID(complaint.getComplaintantTypeID()));
			
			tableItems = Arrays.asList(	ResourceString.QIEvents_Complaints_Complainant.toString(),
										Utilities.toDisplayTextNA(complaintantType));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Complainant Name
			tableItems = Arrays.asList(	ResourceString.QIEvents_Complaints_Complainant_Name.toString(),
										Utilities.toDisplayTextNA(complaint.getComplaintant()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//End
			html.append(_htmlUtils.finishTable());
		}
		
		html.append(CLOSE_BODY_HTML);
		return html.toString();
	}
	
	/**
	 * Infection reports are matched by process ID text, not by a numeric row ID.
	 */
	public String getInfectionControlsReport(String qiEventID)
	{
		StringBuilder html = new StringBuilder();
		html.append(HTML_HEAD_BODY);
		InfectionReport infectionReport;
		List<String> tableItems;
		
		buildReportTitle(html, ResourceString.QIEvents_Infection.toString());
		
		infectionReport = getInfectionReportFromID(qiEventID);
		
		if(infectionReport != null)
		{
			//Start Table1
			startQIEventTable(0);
			
			//Date of Onset
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Date.toString(),
										Utilities.htmlSafeNA(infectionReport.getDateOfOnset()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Site
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Site.toString(),
										Utilities.toDisplayTextNA(getSiteDescriptionFromID(infectionReport.getSiteID())));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();
			
			//Signs
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Signs.toString(),
										Utilities.toDisplayTextNA(getSignDescriptionsFromIDs(infectionReport.getSigns())));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();

			//Is Seen By Physician
			String textValue = infectionReport.getSeenByPhysDate() == null ?
					ResourceString.QIEvents_No.toString() :  
					ResourceString.QIEvents_Yes.toString();
			
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Seen_By_Physician.toString(),
										textValue);
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Physician Seen Date
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Physician_Date.toString(),
										Utilities.htmlSafeNA(infectionReport.getSeenByPhysDate()));
			
			_htmlUtils.addRow(tableItems, false, null);

			_htmlUtils.addBlankRow();
			
			//Is Hospital-ized
			textValue = infectionReport.getAdmitted() == null ? 
					ResourceString.QIEvents_No.toString() :
					ResourceString.QIEvents_Yes.toString();
			
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Hospital.toString(),
										textValue);
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Admitted Date
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Hospital_Date.toString(),
										Utilities.htmlSafeNA(infectionReport.getAdmitted()));
			
			_htmlUtils.addRow(tableItems, false, null);

			_htmlUtils.addBlankRow();
			
			//Antibiotic
			String medication = Utilities.toDisplayTextNA(getAntibioticNameHTML(infectionReport));
			
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Antibiotic.toString(),
										Utilities.toDisplayTextNA(medication));
		
			_htmlUtils.addRow(tableItems, false, null);
			
			//Antibiotic Order Date
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Ordered_Date.toString(),
										Utilities.htmlSafeNA(infectionReport.getAntiOrderDate()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();
			
			//Labs
			List<Labs> filteredLabs = getLabsFromID(infectionReport.getProcessID());
			
			tableItems = Arrays.asList(	ResourceString.QIEvents_Infection_Labs.toString(),
										Utilities.isNullOrEmpty(filteredLabs) ? ResourceString.QIEvents_Not_Available.toString() : "");
			
			_htmlUtils.addRow(tableItems, false, null);

			//End Table1
			html.append(_htmlUtils.finishTable());
			
			// Alternates each lab table's row class: the first lab gets row0, the second row1, the
			// third row0 again.
			int infoRowIndex = 0;
			
			//Start Table2, 1 for each lab
			for(Labs lab : filteredLabs)
			{
				//Start Labs Table
				startLabsTable(infoRowIndex);
				
					//Lab Type
					tableItems = Arrays.asList(	NONBREAKING_SPACE,
												ResourceString.QIEvents_Infection_Labs_Type.toString(),
												Utilities.toDisplayTextNA(getLabTypeNameFromID(lab.getTypeID())));
					
					_htmlUtils.addRow(tableItems, false, null);
					
					//Order Date
					tableItems = Arrays.asList(	NONBREAKING_SPACE,
												ResourceString.QIEvents_Infection_Labs_Order_Date.toString(),
												Utilities.htmlSafeNA(lab.getOrderDate()));
					
					_htmlUtils.addRow(tableItems, false, null);
					
					//Test
					tableItems = Arrays.asList(	NONBREAKING_SPACE,
												ResourceString.QIEvents_Infection_Labs_Test.toString(),
												Utilities.toDisplayTextNA(lab.getTest()));
					
					_htmlUtils.addRow(tableItems, false, null);
					
					//Result
					tableItems = Arrays.asList(	NONBREAKING_SPACE,
												ResourceString.QIEvents_Infection_Labs_Result.toString(),
												Utilities.toDisplayTextNA(lab.getResults()));
					
					_htmlUtils.addRow(tableItems, false, null);
					
					_htmlUtils.addBlankRow();
					
				//End Labs Table
				html.append(_htmlUtils.finishTable());
				
				infoRowIndex++;
			}
		}
		
		html.append(CLOSE_BODY_HTML);
		return html.toString();
	}
	
	/**
	 * qiEventID is the medication error's process ID; an unknown ID leaves only the title.
	 */
	public String getMedicationErrorsReport(String qiEventID)
	{
		StringBuilder html = new StringBuilder();
		html.append(HTML_HEAD_BODY);
		MedErrors medicationError;
		List<String> tableItems;
		
		buildReportTitle(html, ResourceString.QIEvents_Med_Errors.toString());

		medicationError = getMedErrorFromID(qiEventID);
		
		if(medicationError != null)
		{
			//Start Table
			startQIEventTable(0);
			
			//Date Occurred
			tableItems = Arrays.asList( ResourceString.QIEvents_Med_Errors_Date_Occurred.toString(),
										Utilities.htmlSafeNA(medicationError.getOccDate()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Who Discovered
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Discovered_By.toString(),
										Utilities.toDisplayTextNA(medicationError.getDiscBy()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Date Discovered
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Discovered_Date.toString(),
										Utilities.htmlSafeNA(medicationError.getDiscDate()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Meds Involved
			String medicationNames = Utilities.toDisplayTextNA(getMedErrorDrugNamesHTML(medicationError.getProcessID()));
			
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Meds.toString(),
										Utilities.toDisplayTextNA(medicationNames));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Type
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Type.toString(),
										Utilities.toDisplayTextNA(getMedErrorDescriptionsFromIDs(medicationError.getTypes())));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Description
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Description.toString(),
										Utilities.toDisplayTextNA(medicationError.getDescription()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();
			
			//Supervisor Notified
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Supervisor_Notified.toString(),
										Utilities.htmlSafeNA(medicationError.getSuperNotif()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Physician Notified
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Physician_Notified.toString(),
										Utilities.htmlSafeNA(medicationError.getPhysNotif()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//Family Notified
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Family_Notified.toString(),
										Utilities.htmlSafeNA(medicationError.getFamilyNotif()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//FDA Notified
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_FDA_Notified.toString(),
										Utilities.htmlSafeNA(medicationError.getFDANotif()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			_htmlUtils.addBlankRow();
			
			//Outcome
			tableItems = Arrays.asList(	ResourceString.QIEvents_Med_Errors_Outcome.toString(),
										Utilities.toDisplayTextNA(medicationError.getOutcome()));
			
			_htmlUtils.addRow(tableItems, false, null);
			
			//End
			html.append(_htmlUtils.finishTable());
		}
		
		html.append(CLOSE_BODY_HTML);
		return html.toString();
	}
	
	/**
	 * For example, a record ID of "17" gives the target "<kind ID>_17", and the link text is the
	 * event date in month-day-year format.
	 */
	private String getQIEventLinkHTML(QIEventResult result)
	{
		return HtmlUtils.createLink(String.format("%s%s%s", 
								result.getQIEvent().getID(), 
								LINK_SEPARATOR, 
								result.getID()), 
							   HDateTime.DateFormat_MDY.format(result.getDate()));
	}
	
	// Orders events newest first
	private class QIEventResultComparator implements Comparator<QIEventResult>
	{
		/**
		 * Returning -1 when lhs is later puts later dates first; two equal dates return 0, so the
		 * stable sort keeps their order.
		 */
		@Override
		public int compare(QIEventResult lhs, QIEventResult rhs)
		{
			// A null event or null date sorts after every dated event and equal to other undated ones.
			boolean lhsUndated = lhs == null || lhs.getDate() == null;
			boolean rhsUndated = rhs == null || rhs.getDate() == null;
			if (lhsUndated || rhsUndated)
			{
				return lhsUndated == rhsUndated ? 0 : (lhsUndated ? 1 : -1);
			}

			if (lhs.getDate().after(rhs.getDate()))
			{
				return -1;
			}
			
			if (lhs.getDate().before(rhs.getDate()))
			{
				return 1;
			}

			return 0;
		}
	}

	
	/**
	 * Linear search by ROWID; a null argument never matches, so it returns null.
	 */
	private Occurrence getOccurrenceFromID(Integer occurenceID)
	{
		for(Occurrence occurence : _clientOccurrences)
		{
			if(occurence.getROWID() != null &&
				occurenceID != null &&
				occurence.getROWID().equals(occurenceID))
			{
				return occurence;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns an empty Nature instead of null when nothing matches, so callers always get an
	 * object, possibly with no description.
	 */
	private Nature getNatureFromID(Integer natureID)
	{
		for(Nature nature : _natures)
		{
			if(nature.getNatureID() != null &&
				natureID != null && 
				nature.getNatureID().equals(natureID))
			{
				return nature;
			}
		}
		
		return new Nature();
	}
	
	/**
	 * Returns an empty string when no severity matches or the ID is null.
	 */
	private String getSeverityDescriptionFromID(Integer severityID)
	{
		for(OccurrenceSeverity severity : _severities)
		{
			if(severity.getId() != null && 
				severityID != null &&
				severity.getId().equals(severityID))
			{
				return severity.getName();
			}
		}
		
		return "";
	}
	
	/**
	 * Returns an empty string when the site is not among the active sites loaded.
	 */
	private String getSiteDescriptionFromID(Integer siteID)
	{
		for(Site site : _sites)
		{
			if(site.getSiteID() != null && 
				siteID != null &&
				site.getSiteID().equals(siteID))
			{
				return site.getDescription();
			}
		}
		
		return "";
	}
	
	/**
	 * Splits a comma-separated ID list and joins the descriptions it finds with "/"; for "1,3"
	 * where 3 is unknown, only the description of 1 is kept. A null or empty input joins an empty
	 * list.
	 */
	private String getSignDescriptionsFromIDs(String ids) {
		String separator = "/";
		List<String> descriptions = new ArrayList<String>();
		
		if(Utilities.isNullOrEmpty(ids)==false) {
			
			List<Integer> signs = Utilities.splitToIntegers(ids, ",");
			
			for(int i=0 ; i<signs.size() ; i++) {
				String description = getSignDescriptionFromID(signs.get(i));
				if(!Utilities.isNullOrEmpty(description)) 
					descriptions.add(description);
			}
		}
		
		return Utilities.join(descriptions, separator);
	}
	
	/**
	 * Returns an empty string for an unknown sign, which the caller then drops.
	 */
	private String getSignDescriptionFromID(Integer signID)
	{
		for(Signs sign : _signs)
		{
			if(sign.getSignID() != null && 
				signID != null &&
				sign.getSignID().equals(signID))
			{
				return sign.getDescription(); 
			}
		}
		
		return "";
	}

	/**
	 * Matches with equals on Integer, so a null argument returns null.
	 */
	private Complaint getComplaintFromID(Integer compliantID)
	{
		for(Complaint complaint : _complaints)
		{
			if(complaint.getComplaintID() != null && compliantID != null &&
				complaint.getComplaintID().equals(compliantID)){
				return complaint;
		}
		}
		
		return null;
	}
	
	/**
	 * Returns the description of the matching type, or an empty string.
	 */
	private String getComplaintantTypeFromID(Integer complaintantTypeID)	
	{
		for(ComplaintantType type : _complaintantTypes)
		{
			if(type.getTypeID() != null && complaintantTypeID != null &&
					type.getTypeID().equals(complaintantTypeID))
			{
				return type.getDescription();
			}
		}
		
		return "";
	}
	
	/**
	 * Compares process IDs as strings, so the value must match exactly.
	 */
	private InfectionReport getInfectionReportFromID(String infectionReportID)
	{
		for(InfectionReport eventReport : _infectionControls)
		{
			if(eventReport.getProcessID() != null &&
				infectionReportID != null &&
				eventReport.getProcessID().equals(infectionReportID)){
				return eventReport;
			}
		}
		
		return null;
	}

	/**
	 * Returns the medication name, prefixed with a 20-by-20 biohazard icon when the
	 * hazardous-drugs model calls for a warning.
	 */
	private String getAntibioticNameHTML(IMedication antibiotic)
	{
		if (_hazardousDrugsModel.displayHazardousDrugsWarning(antibiotic))
		{
			return String.format("%s%s", HtmlUtils.getImageHTML("biohazard_icon", 20, 20, VERTICAL_CENTER_PADDING_RIGHT), 
									antibiotic.getMedicationName());
		}
		
		return antibiotic.getMedicationName();
	}

	/**
	 * Always returns a new list that may be empty, never null, so the caller can loop over it
	 * directly.
	 */
	private List<Labs> getLabsFromID(String processID)
	{
		List<Labs> filteredLabs = new ArrayList<Labs>();
		
		for(Labs lab : _labs)
		{
			if(lab.getInfectionProcessID() != null && 
				processID != null &&
				lab.getInfectionProcessID().equals(processID))
			{
				filteredLabs.add(lab);
			}
		}
		
		return filteredLabs;
	}
	
	/**
	 * Returns an empty string for an unknown lab type ID.
	 */
	private String getLabTypeNameFromID(Integer labTypeID)
	{
		for(LabType type : _labTypes)
		{
			if(type.getTypeID() != null && 
				labTypeID != null &&
				type.getTypeID().equals(labTypeID))
			{
				return type.getDescription();
			}
		}
		
		return "";
	}
	
	/**
	 * Returns the first error whose process ID equals the argument, or null.
	 */
	private MedErrors getMedErrorFromID(String medErrorProcessID)
	{
		for(MedErrors medError : _medicationErrors)
		{
			if(medError.getProcessID() != null && 
					medErrorProcessID != null && 
					medError.getProcessID().equals(medErrorProcessID))
			{
				return medError;
			}
		}
		
		return null;
	}
	
	/**
	 * A null processID matches no drug, because equals(null) is false; names keep the order of
	 * _medicationErrorDrugs.
	 */
	private String getMedErrorDrugNamesHTML(String processID)
	{
		List<String> medicationNames = new ArrayList<String>();
		for(MedErrorDrugs medError : _medicationErrorDrugs)
		{
			if(medError.getMedErrorsProcessID() != null &&
				medError.getMedErrorsProcessID().equals(processID))
			{
				if (_hazardousDrugsModel.displayHazardousDrugsWarning(medError))
				{
					medicationNames.add(String.format("%s%s", 
													  HtmlUtils.getImageHTML("biohazard_icon", 20, 20, VERTICAL_CENTER_PADDING_RIGHT), 
													  medError.getMedicationName()));
				}
				else
				{
					medicationNames.add(medError.getMedicationName());
				}
			}
		}
		
		return Utilities.join(medicationNames, ", ");
	}
	
	/**
	 * Works like getSignDescriptionsFromIDs but reads medication error types; unknown IDs are
	 * dropped.
	 */
	private String getMedErrorDescriptionsFromIDs(String ids)
	{
		String separator = "/";
		List<String> descriptions = new ArrayList<String>();
		
		if(Utilities.isNullOrEmpty(ids) == false) {
			
			List<Integer> medErrors = Utilities.splitToIntegers(ids, ",");
			
			for(Integer medErrorID : medErrors)
			{
				String description = getMedErrorTypeDescriptionFromID(medErrorID);
				
				if(!Utilities.isNullOrEmpty(description))
				{
					descriptions.add(description);
				}
			}
		}
		
		return Utilities.join(descriptions, separator);
	}
	
	/**
	 * Returns an empty string when no type matches, which the caller treats as "skip".
	 */
	private String getMedErrorTypeDescriptionFromID(Integer typeID)
	{		
		for(MedErrorTypes type : _medErrorTypes)
		{
			if(type.getTypeID() != null && typeID != null &&
					type.getTypeID().equals(typeID))
			{
				return type.getDescription();
			}
		}
		
		return "";
	}
	
	/**
	 * Sets up a two-column label and value table; every caller passes 0, so these tables always
	 * get the row0 class.
	 */
	private void startQIEventTable(int rowIndex)
	{
		_htmlUtils.startTable(2, getTablePropertyBag(rowIndex));
	
		HtmlPropertyBag headingTitleBag = new HtmlPropertyBag();
		headingTitleBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, INFO_TITLE));
		_htmlUtils.setColumnProperties(0, headingTitleBag);
		
		HtmlPropertyBag infoRowBag = new HtmlPropertyBag();
		infoRowBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, "info"));
		infoRowBag.addStyleProperty(new HtmlPropertyValue(StyleProperty.Width, HtmlStyleValue.LargerCellWidth));
		_htmlUtils.setColumnProperties(1, infoRowBag);
	}
	
	/**
	 * Three columns. The first is a spacer filled with &nbsp; that indents each lab under the Labs
	 * row. The next two hold the label and the value.
	 */
	private void startLabsTable(int rowIndex)
	{
		// Same layout as startQIEventTable, shifted one column right to make room for the spacer.
		_htmlUtils.startTable(3, getTablePropertyBag(rowIndex));
		
		HtmlPropertyBag supLabsTableBag = new HtmlPropertyBag();
		supLabsTableBag.addStyleProperty(new HtmlPropertyValue(StyleProperty.Width, HtmlStyleValue.MediumCellWidth));
		_htmlUtils.setColumnProperties(0, supLabsTableBag);
		
		HtmlPropertyBag supLabsTableTitleBag = new HtmlPropertyBag();
		supLabsTableTitleBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, INFO_TITLE));
		_htmlUtils.setColumnProperties(1, supLabsTableTitleBag);
		
		HtmlPropertyBag infoRowBag = new HtmlPropertyBag();
		infoRowBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, "info"));
		infoRowBag.addStyleProperty(new HtmlPropertyValue(StyleProperty.Width, HtmlStyleValue.LargerCellWidth));
		_htmlUtils.setColumnProperties(2, infoRowBag);
	}
	
	/**
	 * Only the parity of the index matters: 0 gives "row0", 1 gives "row1", 2 gives "row0".
	 */
	private HtmlPropertyBag getTablePropertyBag(int rowIndex)
	{
		int rowMod = rowIndex % 2;
		HtmlPropertyBag infoRowBag = new HtmlPropertyBag();
		infoRowBag.addHtmlProperty(new HtmlPropertyValue(HtmlProperty.CssClass, String.format("row%s", rowMod)));
		
		return infoRowBag;
	}
	
	private void sortQIEvents(List<QIEventResult> points)
	{
		// Uses QIEventResultComparator, so events without a date end up last.
		Collections.sort(points, new QIEventResultComparator());
	}
	
	/**
	 * Appends the page title, adding the biohazard icon when the patient has any hazardous drugs.
	 */
	private void buildReportTitle(StringBuilder html, String pageTitle)
	{
		if (_pcstate.Patient.hasHazardousDrugs())
		{
			html.append(HtmlPage.buildPageTitleWithIcon(_pcstate.Patient.getPatientName(), 
											    		pageTitle, 
											    		HtmlUtils.getImageHTML("biohazard_icon", 20, 20, VERTICAL_CENTER_PADDING_RIGHT)));
		}
		else
		{
			html.append(HtmlPage.buildPageTitle(_pcstate.Patient.getPatientName(), pageTitle));
		}		
	}
}
