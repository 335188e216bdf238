/*
 * Builds HTML reports on a patient's therapy visits and reassessment requirements for the current
 * episode. The outer presenter holds an optional precomputed result list and, once its view is
 * created, starts or returns to the summary page. The summary page's buildContent either renders
 * the supplied results or, when none were given, checks a setting and the episode and then runs a
 * TherapyReassessmentManager and TherapyReassessmentVisitPredictions2011 to compute them. A child
 * path of "therapycalendar" opens the calendar page, which always computes fresh results and lists
 * each visit in the manager's master list beside the calculation details. Both pages read the
 * patient and episode from the shared _pcstate and query through _db.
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
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentVisitPredictions2011;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.TherapyReassessmentMode;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.Calendar;
import java.util.List;

/**
 * Report of therapy visit counts and reassessment status for this patient
 */
public class TherapyReassessmentSummaryReportPresenter2011 extends PCWebBasePresenter 
{
	/**
	 * Page title for the summary page, also passed to buildNoInfo when there is nothing to show;
	 * the calendar page declares its own.
	 */
	private static final String REPORT_NAME = "Therapy Visit Summary";
	
	/**
	 * Results handed in by the caller. May be null, in which case the summary page's buildReport
	 * computes results from the episode instead.
	 */
	protected final List<TherapyReassessmentResult> _resultList;
	
	public TherapyReassessmentSummaryReportPresenter2011(PCState state, List<TherapyReassessmentResult> resultList)
	{
		super(state);
		_resultList = resultList;
	}

	/**
	 * The report is shown as soon as the view exists, after the base class has handled the view.
	 */
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		showReport();
	}

	/**
	 * When no page is current a new summary page is started; otherwise the presenter returns to
	 * the page it already has rather than starting another one.
	 */
	private void showReport()
	{
		if (this.getCurrentPage() == null)
			start (new TherapyReassessmentVisitSummaryReportHtmlPage());
		else
			this.goToCurrentPage();
	}

	/**
	 * Renders the visit-count summary followed by the 13th/19th and 30-day due tables, and opens
	 * the calendar page through loadChildPage.
	 */
	public class TherapyReassessmentVisitSummaryReportHtmlPage extends HtmlPage
	{
		/**
		 * Child path, compared ignoring case, that loadChildPage maps to the calendar report.
		 */
		private static final String THERAPY_CALENDAR_LINK = "therapycalendar";
		
		/**
		 * Passes an empty discipline, which makes both due tables include every discipline.
		 */
		private void getCalculatedTherapyReassessmentReport(String patientName, 
				    											List<TherapyReassessmentResult> results, StringBuilder sb)
		{
			getCalculatedTherapyReassessmentReport(patientName, results, "", sb);
		}
	    
		/**
		 * Appends, in order, the per-discipline count table with a grand-total row, a section
		 * title, the 13th/19th table and the 30-day table. A null or empty list writes only the
		 * no-info message and returns early, so the due tables never get an empty list. The
		 * discipline filter reaches only the two due tables; the count table and its totals always
		 * cover every result.
		 */
		private void getCalculatedTherapyReassessmentReport(
				String patientName, 
				List<TherapyReassessmentResult> results, 
				String discipline, 
				StringBuilder sb)
		{
            if (results == null || results.size() == 0)
            {
            	sb.append(buildNoInfo(REPORT_NAME));
                return;
            }
       
            sb.append("<TABLE CELLSPACING=2>");
            sb.append("<TR><TH ALIGN='LEFT'>Discipline</TH><TH COLSPAN='2'><CENTER>Total Visits</CENTER></TH>");
            sb.append("<TR><TH></TH>" +
            				"<TH ALIGN='LEFT'>Verified</TH>" +
            				"<TH ALIGN='LEFT'>Scheduled</TH>" +
            				"<TH ALIGN='LEFT'>Ordered</TH></TR>");
            
            // rowCount is pre-incremented, so the first discipline row gets class row1, the second
            // row0, and so on.
            int rowCount = 0;
    		int allTotalVisitVerified = 0;
    		int allTotalVisitScheduled = 0;
    		int allTotalVisitOrdered = 0;
    		
    		for (TherapyReassessmentResult result : results)
    		{
    			sb.append("<TR class='row");
				sb.append(++rowCount % 2);
				sb.append("'><TD>"); 
				sb.append(Utilities.htmlSafe(result.DisciplineCode));
				sb.append("</TD>");
				sb.append("<TD>");
       			sb.append(result.VisitCountManager.getverifiedcount());
       			sb.append("</TD><TD>");
       			sb.append(result.VisitCountManager.getscheduledcount());
       			sb.append("</TD><TD>");
       			sb.append(result.VisitCountManager.getorderedcount());
    			sb.append("</TD><TD>");
    			sb.append("</TR>");
    		}
            
            // Totals are summed in a separate pass over the same list; for example, disciplines
            // with 5 and 3 verified visits give a Total verified of 8.
            for (TherapyReassessmentResult result : results)
    		{
    			allTotalVisitVerified += result.VisitCountManager.getverifiedcount();
    			allTotalVisitScheduled += result.VisitCountManager.getscheduledcount();
    			allTotalVisitOrdered += result.VisitCountManager.getorderedcount();
    		}
    		
    		// A full-width ruled row separates the discipline rows from the Total row.
    		sb.append("<TR><TD COLSPAN='4'>");	    			
			sb.append("<hr>"); //a line after all disciplines
			sb.append("</TD></TR>");
      		sb.append("<TR><TD>");
      		sb.append(Utilities.htmlSafe("Total"));
      		sb.append("</TD><TD>");
      		sb.append(allTotalVisitVerified);
      		sb.append("</TD><TD>");
      		sb.append(allTotalVisitScheduled);
      		sb.append("</TD><TD>");
      		sb.append(allTotalVisitOrdered);
    		sb.append("</TD><TD>");
    			
    		sb.append("</TR>");
    		sb.append("</TABLE>");	    	

            sb.append("<BR><BR>" +
            				"<div class=\"sectiontitlestyle\"><CENTER><FONT COLOR=BLUE><B>" +
            				"Calculated Visits Due</B></FONT></CENTER></div>");
            
            sb.append("<div>");
            // Both due tables get the same discipline filter, so they list the same disciplines in
            // the same order.
            insert13TH19THTable(sb, results, discipline);   
            sb.append("</div>");
            sb.append("<BR>");
            sb.append("<div>");
            insert30DayTable(sb, results, discipline);
            sb.append("</div>");
		}

		/**
		 * 
		 * @param sb
		 * @param visitList
		 * @param discipline - if non-empty, only build table for the given discipline
		 */
		private void insert13TH19THTable(StringBuilder sb, List<TherapyReassessmentResult> visitList, String discipline)
		{	
            // Here rowCount is post-incremented, so the first row is class row0, unlike the count
            // table above.
            sb.append("<TABLE CELLSPACING=2>");
            sb.append("<TR>" +
            				"<TH></TH><TH ALIGN='LEFT'><FONT COLOR=BLUE>13TH</FONT></TH>" +
            				"<TH ALIGN='LEFT'><FONT COLOR='BLUE'>19TH</FONT></TH></TR>");
     
            int rowCount = 0;
            for(TherapyReassessmentResult result : visitList)
            {
            	// A result is skipped only when a filter is given and its discipline code differs,
            	// ignoring case; for example, filter "abc" keeps a result coded "ABC".
            	if(!Utilities.isNullOrEmpty(discipline) && !discipline.equalsIgnoreCase(result.DisciplineCode)) continue;
            	
        		sb.append("<TR class='row");
				sb.append(rowCount++ % 2);
				sb.append("'>");    			
        		sb.append("<TD>");
        		sb.append(Utilities.htmlSafe(result.DisciplineCode));
				sb.append("</TD>");
				
    			// Each insertReassessmentVisitHtmlColumns call appends exactly one cell, so every
    			// row has the label cell plus one cell under each of the 13TH and 19TH headers.
    			final TherapyReassessmentResult.TherapyReassessmentInfo max13thVisit = result.getMax13thVisit();
    			insertReassessmentVisitHtmlColumns(sb, max13thVisit, result.Mode);
    			final TherapyReassessmentResult.TherapyReassessmentInfo max19thVisit = result.getMax19thVisit();
    			insertReassessmentVisitHtmlColumns(sb, max19thVisit, result.Mode);
    			
    			sb.append("</TR>");
            }	    
            sb.append("</TABLE>");
		}
		
		/**
		 * Builds the 30-day status table: for each matching discipline, the last completed
		 * reassessment date, the end of its 30-day window and the forecast visit nearest that end,
		 * with the same filter and row striping as the 13th/19th table.
		 */
		private void insert30DayTable(StringBuilder sb, List<TherapyReassessmentResult> visitList, String discipline)
		{
            sb.append("<TABLE CELLSPACING=2>");
            sb.append("<TR><TH COLSPAN='3'>" +
            				"<CENTER><FONT COLOR=BLUE>30 DAY REASSESS STATUS</FONT></CENTER></TH>");
            sb.append("<TH><CENTER><FONT COLOR=BLUE>FORECAST</FONT></CENTER></TH></TR>");
            sb.append("<TR><TH></TH>");
            sb.append("<TH ALIGN='LEFT'>Last Reassess Completed</TH>" +
            				"<TH ALIGN='LEFT'>Valid&nbsp;Until</TH>" +
            				"<TH ALIGN='LEFT'>Visit Closest to Valid Until Date</TH></TR>");
            
            int rowCount = 0;
            for(TherapyReassessmentResult result : visitList)
            {
           		if(!Utilities.isNullOrEmpty(discipline) && !discipline.equalsIgnoreCase(result.DisciplineCode)) continue;
    			
            	sb.append("<TR class='row");
    			sb.append(rowCount++ % 2);
    			sb.append("'>");
    			sb.append("<TD>");
    			sb.append(Utilities.htmlSafe(result.DisciplineCode));
    			sb.append("</TD>");
    			
    			// insert last reassessment completed date
    			HDateTime lastassessmentdate = result.VisitCountManager.getlastassessmentdate();
    			sb.append("<TD>");

    			// A discipline with no completed reassessment shows N/A both here and in the Valid
    			// Until cell.
    			if(lastassessmentdate == null)
    				sb.append("N/A");
    			else 
    				sb.append(HDateTime.DateFormat_MDY.format(lastassessmentdate));
    			
    			sb.append("</TD>");
    			
    			// insert 'valid until', which is 30 days from last reassessment done
    			sb.append("<TD>");
    			if(lastassessmentdate != null)
    			{
    				// Adding 29 days counts the reassessment day itself as day 1; a reassessment
    				// on the 1st of a month is valid through the 30th.
    				final HDateTime validUntilDate = lastassessmentdate.add(Calendar.DATE, 29);
    				sb.append(HDateTime.DateFormat_MDY.format(validUntilDate));
    			}
    			else
    			{
    				sb.append("N/A");
    			}
    			sb.append("</TD>");

				// The 30-day forecast cell follows the same Met, Not Scheduled and Due rules as
				// the 13th and 19th cells.
				final TherapyReassessmentResult.TherapyReassessmentInfo _30DayVisit = result._30DayVisit;
				insertReassessmentVisitHtmlColumns(sb, _30DayVisit, result.Mode);

    			sb.append("</TR>");
            }	    
            sb.append("</TABLE>");
		}
		
		/**
		 * Appends exactly one table cell for a forecast reassessment; the parameter receives 13th,
		 * 19th and 30-day infos alike. With a visit, the cell shows Met, the Not Scheduled text or
		 * Due as decided below. Without a visit, the info's message is shown, in red when it
		 * contains the Not Met or Not Scheduled text.
		 */
		private void insertReassessmentVisitHtmlColumns(StringBuilder sb, TherapyReassessmentResult.TherapyReassessmentInfo max13thVisitInfo, TherapyReassessmentMode mode)
		{
			if(max13thVisitInfo.hasVisit())
			{
	            final CalendarVisit calendarVisit = max13thVisitInfo.Visit;
				// Both conditions are needed: a visit counts as Met only when it carries a
				// reassessment type and its status is completed or in progress, so a typed visit
				// that is only scheduled falls through to the branches below.
				if(calendarVisit.ReassessmentType != null && calendarVisit.Status.isCompletedOrInProgress())
				{
					sb.append("<TD>");
					sb.append(Utilities.htmlSafe(calendarVisit.ServiceCode));
					sb.append("<BR>");
					sb.append(HDateTime.DateFormat_MDY.format(calendarVisit.VisitDate));
					sb.append("<BR>"); 
					sb.append("Met"); //Completed or in Progress means Met
					sb.append("</TD>"); 	
	            }
	            else if(mode != TherapyReassessmentMode.MultiDiscipline &&
	            		((max13thVisitInfo.Type == TherapyReassessmentType.THIRDTEENTH && max13thVisitInfo.Visit.getVisitNumber() !=  TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber) ||
	            		(max13thVisitInfo.Type == TherapyReassessmentType.NINETEENTH && max13thVisitInfo.Visit.getVisitNumber() !=  TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber)))
				{
					sb.append("<TD>");
					sb.append("<FONT COLOR='RED'>");
					sb.append(Utilities.htmlSafe(TherapyReassessmentHelper.TherapyReassessmentState.NotScheduled.Description));
					sb.append("</TD>");	
				}
                else 
                {
					sb.append("<TD>");
					sb.append("<FONT COLOR='RED'>");
					sb.append(Utilities.htmlSafe(calendarVisit.ServiceCode));
					sb.append("<BR>");
					sb.append(HDateTime.DateFormat_MDY.format(calendarVisit.VisitDate));
					sb.append("<BR>"); 
					sb.append("Due</FONT></TD>"); 	
				}
			}
            else
            {
            	final String currentMessage = max13thVisitInfo.Message;
            	// A message is expected whenever no visit was found; this debug check flags an
            	// empty one, and a null message would already fail on the length call.
            	DBG.Assert(max13thVisitInfo.Message.length() != 0);
            	
            	// Red is chosen by substring match, so a message that contains the Not Met or Not
            	// Scheduled description is highlighted even with other wording around it.
            	if((currentMessage.contains(TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description)) ||
            	   (currentMessage.contains(TherapyReassessmentHelper.TherapyReassessmentState.NotScheduled.Description)))
            	{
					sb.append("<TD>");
					sb.append("<FONT COLOR='RED'>");
					sb.append(Utilities.htmlSafe(currentMessage));
					sb.append("</TD>");	
            	}
            	else
            	{
					sb.append("<TD>");
					sb.append(Utilities.htmlSafe(currentMessage));
					sb.append("</TD>");
            	}
            }
		}

		/**
		 * Picks one of three sources for the results: the list given to the presenter; null, which
		 * renders the no-info message, when the setting is off, the episode is not HomeHealth or
		 * its getEnableTherapyReassessmentReminder2011 flag is false; or a fresh calculation for
		 * the current episode.
		 */
		private String buildReport()
		{			
            StringBuilder sb = new StringBuilder();
            sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
            // A supplied list is rendered as is, without re-checking the setting or the episode.
            if(_resultList != null)
            {
            	getCalculatedTherapyReassessmentReport(_pcstate.Patient.getPatientName(), _resultList, sb);
            }
            else if(!Settings.ENABLETHERAPYREASSESSMENT.getValueAsBoolean() || _pcstate.Episode.getServiceLineTypeID() != ServiceLineType.HomeHealth.ID || !_pcstate.Episode.getEnableTherapyReassessmentReminder2011())
            {
            	getCalculatedTherapyReassessmentReport(_pcstate.Patient.getPatientName(), null, sb);
            }
            else
            {
            	// Predictions run as of today with the time part cleared, so the result does not
            	// depend on the hour the page is built.
            	final HDateTime visitsRunDate = new HDateTime().setTimePartZero();
            	int episodeID = _pcstate.Episode.getEpiID();
            	HDateTime episodeStartDate = _pcstate.Episode.getSOE();
            	HDateTime episodeEndDate = _pcstate.Episode.getEOE();
            	int newEpisodeID = _pcstate.Episode.getNewEpiID();
            	boolean isRuralEpisode = _pcstate.Episode.isInRuralArea();

            	TherapyReassessmentManager manager = new TherapyReassessmentManager(_db, _pcstate.Patient.getPatientID(), episodeID, 
            																		newEpisodeID, 
            																		_pcstate.getCurrentEpisodeStartOfEpisodeDate(), 
            	    																episodeStartDate, episodeEndDate, 
            	    																visitsRunDate, isRuralEpisode, false);
            	// If the manager reports the reminder disabled, nothing follows the page title,
            	// not even the no-info message.
            	if (manager.isTherapyReassessmentReminderEnabled())
            	{
            		TherapyReassessmentVisitPredictions2011 visitPredictions = new TherapyReassessmentVisitPredictions2011(manager);
            		List<TherapyReassessmentResult> resultList = visitPredictions.calculate13th19thAnd30DayRequirementsForAllDisciplines();
                	getCalculatedTherapyReassessmentReport(_pcstate.Patient.getPatientName(), resultList, sb);
            	}
            }
			return sb.toString();
	 	}
		
	    /**
	     * Every call rebuilds the whole report, so it reflects current data; the path does not
	     * change the output.
	     */
	    @Override
	    public String buildContent(String path) 
	    {
	    	return buildReport();
	    }

	    /**
	     * Only the therapycalendar path, in any letter case, opens a child page, with a new
	     * calendar report each time; any other path, including null or empty, returns null.
	     */
	    @Override
	    public IHtmlPage loadChildPage(String path)
	    {
	    	if(!Utilities.isNullOrEmpty(path) && path.equalsIgnoreCase(THERAPY_CALENDAR_LINK))
	    	{
	    		return new TherapyReassessmentCalendarReport();
	    	}
	    	return null;
	    }
	}
	
	public class TherapyReassessmentCalendarReport extends HtmlPage
	{
		/**
		 * Shadows the outer REPORT_NAME inside this class, so the title and no-info message here
		 * use the calendar name.
		 */
		private static final String REPORT_NAME = "Therapy Reassessment Calendar";
		
		/**
		 * Always calculates afresh from the episode and ignores any list passed to the presenter.
		 * It does not check the global setting or the service line first; only the manager's own
		 * reminder flag stops it.
		 */
		private String buildReport()
		{
			StringBuilder sb = new StringBuilder();
			sb.append(buildPageTitle(REPORT_NAME, _pcstate.Patient.getPatientName()));
			
        	TherapyReassessmentManager manager = new TherapyReassessmentManager(_db,_pcstate.Patient.getPatientID(), _pcstate.Episode.getEpiID(),
												_pcstate.Episode.getNewEpiID(), _pcstate.getCurrentEpisodeStartOfEpisodeDate(),
												_pcstate.Episode.getSOE(), _pcstate.Episode.getEOE(), 
												new HDateTime().setTimePartZero(), _pcstate.Episode.isInRuralArea(), false);
        	// When the reminder is disabled the page holds just the title and the no-info message.
        	if (!manager.isTherapyReassessmentReminderEnabled())
        	{
            	sb.append(buildNoInfo(REPORT_NAME));
            	return sb.toString();
        	}
        	
        	final TherapyReassessmentVisitPredictions2011 visitPredictions = new TherapyReassessmentVisitPredictions2011(manager);
        	final List<TherapyReassessmentResult> resultList = visitPredictions.calculate13th19thAnd30DayRequirementsForAllDisciplines();

        	// These are episode-wide counts read from the manager, not per-discipline figures.
        	sb.append(String.format("Total Verified Visits = %d, Total Late Visits = %d<BR><BR>", 
        							manager.getTotalVerifiedVisitsCount(), manager.getTotalLateVisitsCount()));
		
        	sb.append(buildTherapyReassessmentResults(resultList));
          
            sb.append("<TABLE CELLSPACING=2>");
            sb.append("<TR>" +
            				"<TH>Date&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</TH>" +
            				"<TH>Svc Code</TH>" +
            				"<TH>Visit Type</TH>" +
            				"<TH>Billable</TH>" +
            				"<TH>Min Visit#</TH>" +
            				"<TH>Max Visit#</TH>" +
            				"<TH>Visit#</TH>" +
            				"<TH>Status</TH>" +
            				"<TH>Marked Reassess Type</TH>" +
            				"<TH>Forecast Reassess Type</TH>" +
            				"<TH>ProcessID</TH></TR>");
            int rowCount = 0;
     
            // The forecast type of each visit is found by scanning every discipline's 13th, 19th
            // and 30-day infos in that order. The first info whose visit isSame this one wins, and
            // the break leaves only the inner loop. A visit that none of them matches keeps a null
            // type and shows an empty Forecast cell.
            for(CalendarVisit visit : manager.getVisitListMaster())
            {
            	TherapyReassessmentType forecastType = null;
            	
            	for(TherapyReassessmentResult result : resultList)
            	{
            		final TherapyReassessmentResult.TherapyReassessmentInfo max13thVisit = result.getMax13thVisit();
            		if(max13thVisit.hasVisit() && max13thVisit.Visit.isSame(visit))
            		{
            			forecastType = max13thVisit.Type;
            			break;
            		}
            		final TherapyReassessmentResult.TherapyReassessmentInfo max19thVisit = result.getMax19thVisit();
            		if(max19thVisit.hasVisit() && max19thVisit.Visit.isSame(visit))
            		{
            			forecastType = max19thVisit.Type;
            			break;
            		}
            		if(result._30DayVisit.hasVisit() && result._30DayVisit.Visit.isSame(visit))
            		{
            			forecastType = result._30DayVisit.Type;
            			break;
            		}
            	}
            	
        		sb.append("<TR class='row");
				sb.append(rowCount++ % 2);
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
				sb.append(visit.Billable ? "Y" : "N");
				sb.append("</TD>");
				
   				sb.append("<TD>");
   				// Visit numbers of zero or less are shown as empty cells rather than numbers.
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
				sb.append(visit.ReassessmentType != null ? visit.ReassessmentType.ShortDescription : "");
				sb.append("</TD>");
    			
    			sb.append("<TD>");
				sb.append(forecastType != null ? forecastType.ShortDescription : "");
				sb.append("</TD>");

				sb.append("<TD>");
				sb.append(visit.ProcessID);
				sb.append("</TD>");
				
    			sb.append("</TR>");
            }	    

            sb.append("</TABLE>");	    

			return sb.toString();
		}
		
		/**
		 * Stacks the 13th, 19th and 30-day calculation tables, separated by line breaks.
		 */
		private String buildTherapyReassessmentResults(final List<TherapyReassessmentResult> resultList)
		{	
			StringBuilder sb = new StringBuilder(1024);
			sb.append(get13THTherapyReassessmentResult(resultList));
    		sb.append("<BR>");
    		sb.append(get19THTherapyReassessmentResult(resultList));
    		sb.append("<BR>");
    		sb.append(get30DayTherapyReassessmentResult(resultList));
			return sb.toString();
		}

		/**
		 * Lists every entry of each discipline's _13thVisitList, one row per entry. rowCount
		 * starts at -1 and rises once per discipline, so all rows of a discipline share a stripe:
		 * row0 for the first discipline, row1 for the second. A discipline with an empty list
		 * writes no rows but still advances the stripe.
		 */
		private String get13THTherapyReassessmentResult(final List<TherapyReassessmentResult> resultList)
		{	
			StringBuilder sb = new StringBuilder(512);
            sb.append("<TABLE CELLSPACING=2>");
            sb.append("<TR><TH COLSPAN=2><CENTER><FONT COLOR='BLUE'>13TH Calculation</FONT></CENTER></TH></TR>");
            		
            int rowCount = -1;
            for(TherapyReassessmentResult result : resultList)
            {
            	int rowSpan = -1;			// Must be initialized for every discipline. 
            	rowCount++;
            	for(TherapyReassessmentResult.TherapyReassessmentInfo limitedVisit :  result._13thVisitList)
            	{
                	sb.append("<TR class='row");
        			sb.append(rowCount % 2);
        			sb.append("'>");
				    // The -1 sentinel lets only the first row of each discipline write the label
				    // cell, spanning the list size; three entries give ROWSPAN='3' on the first
				    // row and two single-cell rows after it.
				    if(rowSpan == -1) 
					{
				    	rowSpan = 0;
						sb.append(String.format("<TD ROWSPAN='%d'>%s</TD>", result._13thVisitList.size(), result.DisciplineCode));
					}
					if(limitedVisit.hasVisit())
					{
						// Entries with a visit are prefixed with the visit number and a fixed
						// "th"; visit number 12 gives "12th - " followed by the display text.
						sb.append(String.format("<TD>%dth - %s</TD>", limitedVisit.Visit.getVisitNumber(), Utilities.htmlSafe(limitedVisit.getVisitInfoDisplay())));
					}
					else
					{
						sb.append(String.format("<TD>%s</TD>", Utilities.htmlSafe(limitedVisit.getVisitInfoDisplay())));
					}
					sb.append("</TR>");
            	}
            }	
            sb.append("</TABLE>");
            return sb.toString();
		}
		

		/**
		 * Same layout, striping and rowSpan handling as the 13th table, drawn from _19thVisitList.
		 */
		private String get19THTherapyReassessmentResult(final List<TherapyReassessmentResult> resultList)
		{	
			StringBuilder sb = new StringBuilder(512);
            sb.append("<TABLE CELLSPACING=2>");
            sb.append("<TR><TH COLSPAN=2><CENTER><FONT COLOR='BLUE'>19TH Calculation</FONT></CENTER></TH></TR>");
            		
            int rowCount = -1;
            for(TherapyReassessmentResult result : resultList)
            {
            	int rowSpan = -1;			// Must be initialized for every discipline. 
            	rowCount++;
            	for(TherapyReassessmentResult.TherapyReassessmentInfo limitedVisit :  result._19thVisitList)
            	{
                	sb.append("<TR class='row");
        			sb.append(rowCount % 2);
        			sb.append("'>");
				    if(rowSpan == -1) 
					{
				    	rowSpan = 0;
						sb.append(String.format("<TD ROWSPAN='%d'>%s</TD>", result._19thVisitList.size(), result.DisciplineCode));
					}
					if(limitedVisit.hasVisit())
					{
						sb.append(String.format("<TD>%dth - %s</TD>", limitedVisit.Visit.getVisitNumber(), Utilities.htmlSafe(limitedVisit.getVisitInfoDisplay())));
					}
					else
					{
						sb.append(String.format("<TD>%s</TD>", Utilities.htmlSafe(limitedVisit.getVisitInfoDisplay())));
					}
					sb.append("</TR>");
            	}
            }	
            sb.append("</TABLE>");
            return sb.toString();
		}

		/**
		 * One row per discipline with no filtering, striped from row0. Blank cells stand in for
		 * N/A when no reassessment has been completed. The valid-until date is again 29 days after
		 * the last completed reassessment.
		 */
		private String get30DayTherapyReassessmentResult(final List<TherapyReassessmentResult> resultList)
		{	
			StringBuilder sb = new StringBuilder(512);
            sb.append("<TABLE CELLSPACING=2>");
            sb.append("<TR><TH COLSPAN=4><CENTER><FONT COLOR='BLUE'>30 Day Calculation</FONT></CENTER></TH></TR>");
            sb.append("<TR><TH></TH><TH>Last Reassessment Completed</TH><TH>Valid Until</TH>" +
            				"<TH>Visit Closest to Valid Until Date</TH></TR>");
            		
            int rowCount = -1;
            for(TherapyReassessmentResult result : resultList)
            {
            	rowCount++;
            	sb.append("<TR class='row");
            	sb.append(rowCount % 2);
            	sb.append("'>");
            	
            	final HDateTime lastCompleted = result.VisitCountManager.getlastassessmentdate();
            	String lastCompletedDisplay = "";
            	String validUntilDisplay = "";
            	lastCompletedDisplay = (lastCompleted == null ? "" : HDateTime.DateFormat_MDY.format(result.VisitCountManager.getlastassessmentdate()));
            	if(result.VisitCountManager.getlastassessmentdate() != null)
            	{
            		validUntilDisplay = HDateTime.DateFormat_MDY.format(result.VisitCountManager.getlastassessmentdate().add(Calendar.DATE, 29));
            	}
            	
            	sb.append(String.format("<TD>%s</TD><TD>%s</TD><TD>%s</TD><TD>%s</TD>", 
            			result.DisciplineCode, lastCompletedDisplay, 
            			validUntilDisplay,
            			Utilities.htmlSafe(result._30DayVisit.getVisitInfoDisplay())));
            	
            	sb.append("</TR>");
            }	
            sb.append("</TABLE>");

            return sb.toString();
		}

		
		/**
		 * Rebuilds the calendar report on every call; the path does not change the output.
		 */
		@Override
		public String buildContent(String path)
		{
	    	return buildReport();
		}
	}
}
