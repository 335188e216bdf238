/*
 * Builds HTML pages that show a patient's 30-day therapy reassessment status, inside a web
 * presenter. The presenter either holds a result list from its caller or, when that list is null,
 * a page builds a TherapyReassessmentManager from the patient and episode in _pcstate. It then
 * asks TherapyReassessmentVisitPredictions2015 for the results. onCreated opens the summary page
 * the first time and returns to the current page after that. The summary page hands back a
 * calendar page as its child when asked for the "therapycalendar" anchor. Both pages are inner
 * classes that read the presenter's _pcstate, _db and _resultList.
 */
package com.zenlano.pc.business.presenters.therapyreassessmentregulation;

import com.zenlano.core.DBG;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentManager;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentResult;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentVisitPredictions2015;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.TherapyReassessmentMode;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.Calendar;
import java.util.List;

/**
 * Presenter showing the 2015 therapy reassessment summary report for the current patient
 *
 */
public class TherapyReassessmentSummaryReportPresenter2015 extends PCWebBasePresenter {
    
    /**
     * Title used by the summary page for its heading and its no-info message; the calendar page
     * declares its own REPORT_NAME, which hides this one inside that class.
     */
    private static final String REPORT_NAME = "Therapy Visit Summary";	
	/**
	 * When non-null, the summary page renders these results as given and skips its own
	 * calculation; null makes it decide from settings and the episode instead. The calendar page
	 * never reads this field.
	 */
	protected final List<TherapyReassessmentResult> _resultList;

	public TherapyReassessmentSummaryReportPresenter2015(PCState pcState, List<TherapyReassessmentResult> resultList) {
		super(pcState);
		_resultList = resultList;
	}
	
	@Override
	public void onCreated(IBaseView view) {
		super.onCreated(view);	
		// The report is shown only after the base presenter has handled the view.
		showReport();
	}

	/**
	 * A null current page means nothing has been shown yet, so a new summary page is started.
	 * Otherwise the page already on screen is shown again and keeps its navigation state.
	 */
	private void showReport() {
		
		// Is this our first time
		if (getCurrentPage() == null)
			start(new TherapyReassessmentVisitSummaryReportHtmlPage());
		else
			goToCurrentPage();
		
	}
	
	/**
	 * Html page showing the therapy reassessment calendar of the current episode
	 *
	 */
	
	public class TherapyReassessmentCalendarReport extends HtmlPage {
			
	    /**
	     * Hides the outer REPORT_NAME, so this page's title and no-info message say "Therapy
	     * Reassessment Calendar".
	     */
	    private static final String REPORT_NAME = "Therapy Reassessment Calendar";
		
	    /**
	     * Always recalculates from the episode, even when the presenter was given _resultList. The
	     * manager is anchored to today's date with the time set to zero. If the manager reports
	     * the reminder as disabled, only the title and a no-info message are returned.
	     */
	    private String buildReport() 
	    {
	        StringBuilder sb = new StringBuilder();
	        sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
	        
			// Inject the current state visits into the tracking manager
	        TherapyReassessmentManager therapyReassessmentManager = 
	        		new TherapyReassessmentManager(_db, 
	        								_pcstate.Patient.getPatientID(),
	        								_pcstate.Episode.getEpiID(),
	        								_pcstate.Episode.getNewEpiID(),
	        								_pcstate.getCurrentEpisodeStartOfEpisodeDate(),
	        								_pcstate.Episode.getSOE(), 
	        								_pcstate.Episode.getEOE(),
	        								new HDateTime().setTimePartZero(),
	        								_pcstate.Episode.isInRuralArea(),
	        								false);
	        
	        // check our feature flag... 
	        if (!therapyReassessmentManager.isTherapyReassessmentReminderEnabled()) {
	        	sb.append(buildNoInfo(REPORT_NAME));
	        } else {
	        	
	        	TherapyReassessmentVisitPredictions2015 therapyReassessmentVisitPredictions = new TherapyReassessmentVisitPredictions2015(therapyReassessmentManager);
	        	// The same result list feeds both the 30-day summary table and the per-visit
	        	// forecast lookup in the loop below.
	        	List<TherapyReassessmentResult> therapyReassessmentResults = therapyReassessmentVisitPredictions.calculate30Day2015RequirementsForAllDisciplines();
	        	
	        	// Totals are read from the manager after the prediction step has run on it.
	        	sb.append(String.format("Total Verified Visits = %d, Total Late Visits = %d<BR><BR>", therapyReassessmentManager.getTotalVerifiedVisitsCount(), therapyReassessmentManager.getTotalLateVisitsCount()));
	        	
	        	// show our standard therapy report
	        	sb.append(buildTherapyReassessmentResults(therapyReassessmentResults));
	        	
	        	// Drives the alternating row classes, so rows get 'row0', 'row1', 'row0' and so
	        	// on.
	        	int count = 0;
	        	sb.append("<TABLE CELLSPACING=2>");
	        	sb.append("<TR><TH>Date&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</TH><TH>Svc Code</TH><TH>Visit Type</TH><TH>Billable</TH><TH>Min Visit#</TH><TH>Max Visit#</TH><TH>Visit#</TH><TH>Status</TH><TH>Marked Reassess Type</TH><TH>Forecast Reassess Type</TH><TH>ProcessID</TH></TR>");
	        	for (CalendarVisit visit : therapyReassessmentManager.getVisitListMaster()) {
	        		
	        		// find out forecasted visit type from our calculated results
		        	TherapyReassessmentType forecasted = null;
		    		// Linear search: the first result whose 30-day visit is the same as this
		    		// calendar visit supplies the forecast type. If no result matches, forecasted
		    		// stays null and the cell is left blank.
		    		for (TherapyReassessmentResult result : therapyReassessmentResults) {
		    			if (result._30DayVisit2015.hasVisit() && result._30DayVisit2015.Visit.isSame(visit)) {
		    				forecasted = result._30DayVisit2015.Type;
		    				break;
		    			}
		    		}
		    		
	        		sb.append("<TR class='row");
	        			// The post-increment reads the old value, so the first row is 'row0' and
	        			// the second 'row1'.
	        			sb.append((count++ % 2));
	        			sb.append("'>");
	            		sb.append("<TD>");
	            			sb.append(HDateTime.DateFormat_MDY.format(visit.VisitDate));
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append(Utilities.htmlSafe(visit.ServiceCode));
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append(Utilities.htmlSafe(visit.VisitType_2));
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append((visit.Billable ? "Y" : "N"));
	 	                sb.append("</TD>");
	            		sb.append("<TD>");
	            			// Visit numbers of zero or less render as an empty cell instead of a
	            			// number, and the same holds for the next two columns.
	            			sb.append(visit.getMinVisitNumber() > 0 ? String.valueOf(visit.getMinVisitNumber()) : "");
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append(visit.getMaxVisitNumber() > 0 ? String.valueOf(visit.getMaxVisitNumber()) : "");
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append(visit.getVisitNumber() > 0 ? String.valueOf(visit.getVisitNumber()) : "");
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append(visit.Status.Code);
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			// A visit with no marked reassessment type gets an empty cell rather
	            			// than a null error.
	            			sb.append(visit.ReassessmentType != null ? visit.ReassessmentType.ShortDescription : "");
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append(forecasted != null ? forecasted.ShortDescription : "");
	            		sb.append("</TD>");
	            		sb.append("<TD>");
	            			sb.append(visit.ProcessID);
	            		sb.append("</TD>");
	            	sb.append("</TR>");
	            }
	        	sb.append("</TABLE>");
	        }
	        
	        return sb.toString();
	    }
	    

	    
	    /**
	     * Build html-based therapy reassessment report using derived 2015 reassessment data
	     * 
	     * @param therapyReassessmentResults
	     */
	    private String buildTherapyReassessmentResults(final List<TherapyReassessmentResult> therapyReassessmentResults) 
	    {
	    	// Wraps the 30-day table as the only section of the standard therapy report.
	    	String html;
	    	StringBuilder s = new StringBuilder(1024);
	    	
	    	html = get30DayTherapyReassessmentResult(therapyReassessmentResults);
	    	s.append(html);
	    	
	    	return s.toString();
	    }

	    /**
	     * Emits a four-column table with one row per result: discipline code, last completed
	     * reassessment, the date 30 days later, and the display text of the visit picked as
	     * closest.
	     */
	    private String get30DayTherapyReassessmentResult(final List<TherapyReassessmentResult> therapyReassessmentResults) 
	    {
	    	HDateTime lastAssessmentHdt;
	    	String lastAssessmentData;
	    	String validateUntilData;
	    	StringBuilder s = new StringBuilder(512);
	    	s.append("<TABLE CELLSPACING=2>");
	    	s.append("<TR><TH COLSPAN=4><CENTER><FONT COLOR='BLUE'>30 Day Calculation</FONT></CENTER></TH></TR>");
	    	s.append("<TR><TH></TH><TH>Last Reassessment Completed</TH><TH>Valid Until</TH><TH>Visit Closest to Valid Until Date</TH></TR>");
	    	// Starts at -1 and is incremented before use, so the first row is still 'row0',
	    	// matching the other tables.
	    	int count = -1;
	    	for (TherapyReassessmentResult therapyReassessmentResult : therapyReassessmentResults) {
	    		count++;
	    		s.append("<TR class='row");
	    			s.append((count % 2));
	    			s.append("'>");
	        		lastAssessmentHdt = therapyReassessmentResult.VisitCountManager.getlastassessmentdate();
	        		// A missing last assessment date gives an empty cell instead of a formatted
	        		// date.
	        		lastAssessmentData = lastAssessmentHdt == null ? "" : HDateTime.DateFormat_MDY.format(therapyReassessmentResult.VisitCountManager.getlastassessmentdate());
	        		// Valid Until here is the last reassessment date plus 30 days, so 01/05 shows
	        		// 02/04. The date is read again rather than reusing lastAssessmentHdt, and a
	        		// null date leaves both cells blank.
	        		validateUntilData = therapyReassessmentResult.VisitCountManager.getlastassessmentdate() == null ? "" :HDateTime.DateFormat_MDY.format(therapyReassessmentResult.VisitCountManager.getlastassessmentdate().add(Calendar.DAY_OF_MONTH, 30));
	            	// Only the visit display text is passed through htmlSafe here; the two dates
	            	// come from the formatter.
	            	s.append(String.format("<TD>%s</TD><TD>%s</TD><TD>%s</TD><TD>%s</TD>", 
	            						therapyReassessmentResult.DisciplineCode, 
	            						lastAssessmentData,
	            						validateUntilData,
	            						Utilities.htmlSafe(therapyReassessmentResult._30DayVisit2015.getVisitInfoDisplay())));
	            s.append("</TR>");
	        }
	    	
	    	s.append("</TABLE>");
	    	return s.toString();
	    }	    
 
		@Override
		public String buildContent(String param) 
		{
			return buildReport();
		}
	}
		
		
	/**
	 * Class for displaying and controlling the behavior of the html and sub href pages
	 * associated with the disciplines report viewer
	 *
	 */
	public class TherapyReassessmentVisitSummaryReportHtmlPage extends HtmlPage {
			
		/**
		 * Anchor name that loadChildPage compares case-insensitively to return the calendar page.
		 */
		private static final String THERAPY_CALENDAR_LINK = "therapycalendar";

        /**
         * Convenience overload: an empty filter makes insert30DayTable2015 include every
         * discipline.
         */
        private void getCalculatedTherapyReassessmentReport(
                final String patientName,
                final List<TherapyReassessmentResult> therapyReassessmentResults, 
                final StringBuilder result) {
        	
        	getCalculatedTherapyReassessmentReport(patientName, therapyReassessmentResults, "", result);
        }
	    
        private void getCalculatedTherapyReassessmentReport(
                final String patientName,
                final List<TherapyReassessmentResult> therapyReassessmentResults, String filterDiscipline,
                final StringBuilder result) {

        	// A null or empty result list shows the no-info message under the summary title
        	// instead of an empty table.
        	if (therapyReassessmentResults != null && therapyReassessmentResults.size() != 0) {
        		result.append("<div>");
        		
        		insert30DayTable2015(result, therapyReassessmentResults, filterDiscipline);
        		
        		result.append("</div>");
        	} else {
        		result.append(buildNoInfo(REPORT_NAME));
        	}

        }
        
        /**
         * For each included discipline, writes a header row, a rule, three label/value rows (last
         * reassessment, valid until, closest visit) and a closing rule.
         */
        private void insert30DayTable2015(
                final StringBuilder result,
                final List<TherapyReassessmentResult> therapyReassessmentResults, String filterDiscipline) {
                	
        	result.append("<TABLE CELLSPACING=2>");
        	result.append("<TR><TH COLSPAN='4'><CENTER><FONT COLOR=BLUE>30 DAY REASSESS STATUS and FORECAST</FONT></CENTER></TH></TR>");
        	
        	HDateTime hdtFirstVisit;
        	int count = 0;
			for (TherapyReassessmentResult therapyReassessmentResult : therapyReassessmentResults) {
				
				String currentDiscipline = therapyReassessmentResult.DisciplineCode;

				// Filtering applies only when a filter is given; the match ignores case, so the
				// filter "pt" keeps a discipline coded "PT".
				if (!Utilities.isNullOrEmpty(filterDiscipline) && !filterDiscipline.equalsIgnoreCase(currentDiscipline)) {
					continue;
				}
				
        		result.append("<TR class='row");
        			// Counts only rows that were not filtered out, so the shading still alternates
        			// after skipped disciplines.
        			result.append(count++ % 2);
        			result.append("'>");
        			
	            // discipline header
	            result.append("<TD><B>");
	                result.append(Utilities.htmlSafe(therapyReassessmentResult.DisciplineCode));
	            result.append("</B></TD></TR>");
	
	            // provide separator...
	            result.append("<TR><TD COLSPAN='4'>");
	                result.append("<HR>");
	            result.append("</TD></TR>");
	        	
	            // Add 30 Day columns...
	        	result.append("<TR><TD COLSPAN='3' ALIGN='LEFT'><B>LAST REASSESSMENT COMPLETED</B></TD>");
	        		// A null date is shown as "N/A", and the valid-until row below also falls back
	        		// to "N/A".
	        		HDateTime lastRecert = therapyReassessmentResult.VisitCountManager.getlastassessmentdate();		// note we may not have anything
	        		result.append("<TD><B>");
	        			result.append(lastRecert == null ? "N/A" : HDateTime.DateFormat_MDY.format(lastRecert));
	        		result.append("</B></TD></TR>");
	        		
	        		// reassessment is valid for 30 days after last assessment... 
	 	           	result.append("<TR><TD COLSPAN='3' ALIGN='LEFT'><B>REASSESSMENT VALID UNTIL</B></TD><TD>");
	        		if (lastRecert != null) {
	        			// The valid-until date is the last reassessment plus 30 calendar days, so
	        			// 03/15 gives 04/14.
	        			hdtFirstVisit = lastRecert.add(Calendar.DAY_OF_MONTH, 30);
		        		result.append(HDateTime.DateFormat_MDY.format(hdtFirstVisit));
					} else {
						result.append("N/A");
					}
	 	           	result.append("</TD></TR>");
	 	           	
					// visit closest to the valid until date...
					result.append("<TR><TD COLSPAN='3' ALIGN='LEFT'><B>VISIT CLOSEST TO VALID UNTIL DATE</B></TD>");
		        		TherapyReassessmentResult.TherapyReassessmentInfo therapyReassessment = therapyReassessmentResult._30DayVisit2015;
						insertReassessmentVisitHtmlColumns(result, therapyReassessment, therapyReassessmentResult.Mode);
	 	            result.append("</TR>");
	            
	            // provide separator...
	            result.append("<TR><TD COLSPAN='4'>");
	                result.append("<HR>");
	            result.append("</TD></TR>");
	        }

        }
        
        /**
         * Writes exactly one table cell for the closest visit. A visit marked with a reassessment
         * type and completed or in progress is shown plainly. Any other visit is shown in red as
         * an estimate. With no visit, the result's message is shown instead.
         */
        private void insertReassessmentVisitHtmlColumns(
                final StringBuilder result,
                final TherapyReassessmentResult.TherapyReassessmentInfo therapyReassessmentInfo, final TherapyReassessmentMode mode) {
        	
            if (therapyReassessmentInfo.hasVisit()) {
            	CalendarVisit currentVisit = therapyReassessmentInfo.Visit;
 	            // Both conditions are needed for plain text: a marked type on an unfinished visit,
 	            // or a finished visit with no marked type, is still shown in red.
 	            if (currentVisit.ReassessmentType != null && currentVisit.Status.isCompletedOrInProgress()) {
 	            	// use normal font for verification states...
 	            	result.append("<TD ALIGN='LEFT'>");
 	            		result.append(HDateTime.DateFormat_MDY.format(currentVisit.VisitDate));
 	            		result.append(" (");
 	            		result.append(Utilities.htmlSafe(currentVisit.ServiceCode));
 	            		result.append(")");
 	            	result.append("</TD>");
 	            } else {
 	            	// use red font to highlight the estimate...
 	            	result.append("<TD ALIGN='LEFT'>");
 	 	               result.append("<FONT COLOR='RED'>");
 		                	result.append(HDateTime.DateFormat_MDY.format(currentVisit.VisitDate));
 		                	result.append(" (");
 		                	result.append(Utilities.htmlSafe(currentVisit.ServiceCode));
 		                	result.append(")");
 		                	
 	 	                result.append("</FONT></TD>");
 	            }
            } else {
            	String message = therapyReassessmentInfo.Message;
            	
            	// When no visit is attached, the result is expected to carry a non-empty message
            	// explaining why.
            	DBG.Assert(therapyReassessmentInfo.Message.length() != 0);
				// Messages containing the NotMet or NotScheduled state description are highlighted
				// in red. Any other message is shown in normal text, escaped the same way.
				if (message.contains(TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description) ||
					message.contains(TherapyReassessmentHelper.TherapyReassessmentState.NotScheduled.Description)) {
					result.append("<TD ALIGN='LEFT'>");
						result.append("<FONT COLOR='RED'>");
						result.append(Utilities.htmlSafe(message));
					result.append("</FONT></TD>");
				} else {
					result.append("<TD ALIGN='LEFT'>");
						result.append(Utilities.htmlSafe(message));
					result.append("</TD>");
				}
            }
        }
	    
	    /**
	     * Takes one of three branches. Results passed to the presenter are used first. If none
	     * were passed, results are calculated only when every enabling condition holds. In all
	     * other cases the no-info message is shown.
	     */
	    private String buildReport() 
	    {
	        StringBuilder sb = new StringBuilder();
	        sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
	        
	        // Handle passed in therapy reassessment set...
	        if (_resultList != null)
			{
				getCalculatedTherapyReassessmentReport(_pcstate.Patient.getPatientName(), _resultList, sb);
			}
	        
			// Calculate therapy reassessment set ourselves... reassessment feature on and service line type is HH...
			else if (Settings.ENABLETHERAPYREASSESSMENT2015.getValueAsBoolean() && 
					_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID &&
					_pcstate.Episode.getEnableTherapyReassessmentReminder2015()) {
		        // Reached only when the global 2015 setting is on, the episode's service line is
		        // Home Health, and the episode's own 2015 reminder flag is set. The manager is
		        // anchored to today at midnight.
		        HDateTime currentDate = new HDateTime().setTimePartZero();

	        	TherapyReassessmentManager manager = new TherapyReassessmentManager(
	        												_db, 
	        												_pcstate.Patient.getPatientID(), 
	        												_pcstate.Episode.getEpiID(),
	        												_pcstate.Episode.getNewEpiID(),
	        												_pcstate.getCurrentEpisodeStartOfEpisodeDate(),
	        												_pcstate.Episode.getSOE(), 
	        												_pcstate.Episode.getEOE(),
	        												currentDate,
	        												_pcstate.Episode.isInRuralArea(),
	        												false);
				// If the manager reports the reminder as disabled, nothing is appended after the
				// title: neither a table nor a no-info message.
				if (manager.isTherapyReassessmentReminderEnabled()) {
		        	TherapyReassessmentVisitPredictions2015 therapyReassessmentVisitPredictions = 
		        																new TherapyReassessmentVisitPredictions2015(manager);
		        	
		        	List<TherapyReassessmentResult> therapyReassessmentResults = 
		        																therapyReassessmentVisitPredictions.calculate30Day2015RequirementsForAllDisciplines();
	
		        	getCalculatedTherapyReassessmentReport(_pcstate.Patient.getPatientName(), therapyReassessmentResults, sb);
		    	}
			}
	        
			// Message out...
			else {
	        	// A null list routes through the same method so that it writes the no-info
	        	// message.
	        	List<TherapyReassessmentResult> therapyReassessmentResults = null;
	        	getCalculatedTherapyReassessmentReport(_pcstate.Patient.getPatientName(), therapyReassessmentResults, sb);
			}

	        return sb.toString();
	    }
	    
		@Override
		public String buildContent(String param) 
		{
			// The param argument is not used; the page is rebuilt in full on each call.
			return buildReport();
		}
		
		@Override
		public IHtmlPage loadChildPage(final String linkAnchor)
		{
			// An empty or unknown anchor returns null, so no child page is created.
			IHtmlPage page = null;
			if (Utilities.isNullOrEmpty(linkAnchor))
			{
				// Do we need to do anything if just showing ourselves again?
			}
			else if (linkAnchor.equalsIgnoreCase(THERAPY_CALENDAR_LINK)) 
			{
				// A new calendar page is created on each request, so its content is recalculated
				// every time it opens.
				page = new TherapyReassessmentCalendarReport();
			}
			return page;
		}
	}	
}
