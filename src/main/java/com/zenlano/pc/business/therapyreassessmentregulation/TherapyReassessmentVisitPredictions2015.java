package com.zenlano.pc.business.therapyreassessmentregulation;

import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.CalendarStatus;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.interfaces.ITherapyReassessmentDataProvider;
import com.zenlano.pc.interfaces.lw.TherapyVisitsCount;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Works out the 30-day therapy reassessment status for each discipline under the 2015 rules,
 * pulling all inputs from the data provider.
 */
public class TherapyReassessmentVisitPredictions2015
{
    protected ITherapyReassessmentDataProvider _manager;
    
    /**
     * Constructor.
     * 
     * @param manager [IN] - Used to pull any additional information required to make the predictions.
     * 
     */
    public TherapyReassessmentVisitPredictions2015(final ITherapyReassessmentDataProvider manager)
    {
        _manager = manager;
    }

    /**
     * Determines which 30 Day therapy reassessment visit is met for each of the 
     * distinct therapy disciplines.
     * @return List of the therapy reassessment requirements met 
     * for each distinct therapy discipline.
     */
    public List<TherapyReassessmentResult> calculate30Day2015RequirementsForAllDisciplines()
    {
        // One result is produced per distinct discipline. The visit list, the target date and the
        // counts are fetched again from the provider on every pass.
        List<TherapyVisitsCount> distinctDiscpimes = _manager.getDistinctDisciplines();
        List<TherapyReassessmentResult> thirtyDayVisitMetList = 
            new ArrayList<TherapyReassessmentResult>(distinctDiscpimes.size());
        
        for (TherapyVisitsCount therapyVisitsCount : distinctDiscpimes)
        {
            TherapyReassessmentResult thirtyDay2015Met = 
            		new TherapyReassessmentResult(therapyVisitsCount.getdiscipline(), therapyVisitsCount, _manager.getMode());

            calculate30Day2015(therapyVisitsCount.getdiscipline(),
                               _manager.getTargetDate(), 
                               _manager.getTherapyVisitListFor30Day2015(),
                               therapyVisitsCount.getlastassessmentdate(),
            		           _manager.getDisciplineDischargeVisit(therapyVisitsCount.getdiscipline()), 
            		           _manager.getEpisodeDischargeVisit(),
            		           _manager.getNonSocAndAddOnTherapyVisitCount(), _manager, thirtyDay2015Met);
            
            thirtyDayVisitMetList.add(thirtyDay2015Met);
        }

        return thirtyDayVisitMetList;
    }
        
    /**
     * Helper to identify if an existing assessment visit is within the 
     * specified range.
     * @param calendarVisits List of therapy visits, searched from the last to the first.
     * @param firstCriteria - the 1st date for comparison.  Note: Inclusive
     * @param lastCriteria - the 2nd date for comparison.  Note: Inclusive
     * @return the therapy assessment visit within the specified range, 
     * null otherwise.
     */
    private final CalendarVisit findTherapyReassessmentVisitWithinRange(final List<CalendarVisit> calendarVisits, 
    		                                                            final HDateTime firstCriteria, 
    		                                                            final HDateTime lastCriteria)
    {
        // The search runs from the last entry to the first, so it returns the latest match in list
        // order. Both bounds are inclusive. There is no discipline or status filter here, so a
        // visit from any discipline in the range is a match.
        for(int i = calendarVisits.size() - 1; i >= 0; i--)
        {
        	CalendarVisit calendarVisit = calendarVisits.get(i);
            if (calendarVisit.VisitDate.compareTo(firstCriteria) >= 0 &&
                calendarVisit.VisitDate.compareTo(lastCriteria) <= 0 &&
                isTherapyAssessmentVisit(calendarVisit))
            {
                return calendarVisit;
            }
        }
        
        return null;
    }
    
    
    /**
     * 30 Day 2015 - Calculate and predict the thirty day visit for the therapy 
     * reassessment.
     * 
     * @param discipline - current discipline working on
     * @param targetDate - the due date
     * @param therapyVisitListFor30Day2015 - List of all therapy visits
     * @param lastAssessmentVisitDate - last assessment date for the discipline.  May be null
     */
    private void calculate30Day2015(final String discipline,
                                    final HDateTime targetDate, 
                                    final List<CalendarVisit> therapyVisitListFor30Day2015,
                                    final HDateTime lastAssessmentVisitDate,
                                    final CalendarVisit disciplineDischargeVisit, 
                                    final CalendarVisit episodeDischargeVisit,
                                    final int nonSOCAndAddOnTherapyVisitCount,
                                    final ITherapyReassessmentDataProvider manager,
                                    final TherapyReassessmentResult thirtyDay2015Met)
    {
        // if missing prior assessment or you have no therapy visits ordered, 
        // then no 30 day reassessment is required.
        if (lastAssessmentVisitDate == null || nonSOCAndAddOnTherapyVisitCount == 0)
        {
            // Results with no visit use null and 0 for the minimum and maximum visit numbers.
            thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                    null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0);
            return;
        }
                                           
        // The due date is 30 days after the last assessment.
        HDateTime dueDateFor30Day2015 = lastAssessmentVisitDate.add(Calendar.DATE, 30);
        
        /*
         * Episode discharge visit on or before dueDateFor30Day2015;
         *     - If completed/in progress then the 30 day reassessment is not required.
         *     - If completed/in progress after the due date, it is not met.
         */
        if (isValidDischargeVisit(episodeDischargeVisit, targetDate))
        {
            // The episode discharge is checked before the discipline discharge, so the episode
            // discharge decides whenever it applies.
            if (episodeDischargeVisit.Status.isCompletedOrInProgress())
            {
                // If date of discharge is on or before the 
                // due date then MET is not required, otherwise its NOT MET.
                if (dueDateFor30Day2015.compareTo(episodeDischargeVisit.VisitDate) >= 0)
                {
                    thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                            null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0);
                    
                    return;
                }
                
                // A completed or in-progress discharge after the due date ends processing as
                // NotMet, and no visit search is made.
                thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                       null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0);
                
                return;
            }
            else
            {
                // If date of discharge is on or before dueDateFor30Day2015
                // then MET not required.
                if (dueDateFor30Day2015.compareTo(episodeDischargeVisit.VisitDate) >= 0)
                {
                    thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                            null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0);
                    
                    return;
                }
                
                // otherwise, the discharge is in the future, this means we 
                // continue processing.
            }
        }

        /*
         * Same check for the discipline discharge visit.
         */
        if (isValidDischargeVisit(disciplineDischargeVisit, targetDate))
        {
            // This has the same rules as the episode discharge block, applied to this discipline's
            // own discharge visit.
            if (disciplineDischargeVisit.Status.isCompletedOrInProgress())
            {
                // If date of discharge is on or before the 
                // due date then MET is not required, otherwise its NOT MET.
                if (dueDateFor30Day2015.compareTo(disciplineDischargeVisit.VisitDate) >= 0)
                {
                    thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                            null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0);
                    
                    return;
                }
                
                thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                        null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0);
                
                return;
            }
            else
            {
                // If date of discharge is on or before dueDateFor30Day2015
                // then MET not required.
                if (dueDateFor30Day2015.compareTo(disciplineDischargeVisit.VisitDate) >= 0)
                {
                    thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                            null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0);
                    
                    return;
                }
                
                // otherwise, the discharge is in the future, this means we 
                // continue processing.
            }    
        }
        
        // immediately noted if the due date is passed due as of the target date.
        if (dueDateFor30Day2015.compareTo(targetDate) < 0)
        {
            // note: For 30 day 2015, you can never get credit for doing a visit
            // after the actual due date.
            
            thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                   null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0);
            
            return;
        }

        /*********************************************************************
         * CHECK CALENDAR VISIT WITHIN DUE DATE RANGE
         *********************************************************************/
        // Determine if existing therapy reassessment visit scheduled for the
        // appropriate range.
        CalendarVisit thirtyDayVisit = 
        	findTherapyReassessmentVisitWithinRange(therapyVisitListFor30Day2015, 
        			                                lastAssessmentVisitDate, dueDateFor30Day2015);

        // A null result gives NotScheduledButDueBy with the due date in MDY format.
        if (thirtyDayVisit == null)
        {
            // Note: You can't be here if its missed
            thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                    null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduledButDueBy.Description + 
                    " " + HDateTime.DateFormat_MDY.format(dueDateFor30Day2015), 0, 0);
            
            return;
        }
        
        // From this point further, we know we have an existing assessment 
        // visit within the due date range...
        calculate30Day2015_aux(discipline, targetDate, therapyVisitListFor30Day2015, 
                               lastAssessmentVisitDate, dueDateFor30Day2015, 
                               manager, thirtyDay2015Met._30DayVisit2015);

        // The aux step can leave no visit and no message when no visit passes its filters, for
        // example when all are Verified, before the target date or from another discipline. This
        // block then fills in the fallback status.
        if (!thirtyDay2015Met._30DayVisit2015.hasVisit() &&
            Utilities.isNullOrEmpty(thirtyDay2015Met._30DayVisit2015.Message)) 
        {
            // If no visit was selected and we're past the due date, it is
            // NOT MET, otherwise it is still due by the due date.
            if (dueDateFor30Day2015.compareTo(targetDate) < 0)
            {
                thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                       null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0);
            }
            else
            {
                thirtyDay2015Met._30DayVisit2015.set(TherapyReassessmentType.THIRTY_DAY_2015,
                       null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduledButDueBy.Description + 
                       " " + HDateTime.DateFormat_MDY.format(dueDateFor30Day2015), 0, 0);
            }
        }
    }
    
    /**
     * Determines the best assessment choice within the due date range.
     * @param therapyVisitListFor30Day2015
     * @param lastAssessmentVisitDate
     * @param dueDateFor30Day2015
     */
    private void calculate30Day2015_aux(final String discipline,
                                        final HDateTime targetDate, 
                                        final List<CalendarVisit> therapyVisitListFor30Day2015,
                                        final HDateTime lastAssessmentVisitDate, 
                                        final HDateTime dueDateFor30Day2015,
                                        final ITherapyReassessmentDataProvider manager,
                                        final TherapyReassessmentResult.TherapyReassessmentInfo thirtyDay2015Met)
    {
        if (dueDateFor30Day2015.compareTo(lastAssessmentVisitDate) < 0)
        {
            thirtyDay2015Met.set(TherapyReassessmentType.THIRTY_DAY_2015,
                    null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduledButDueBy.Description + 
                    " " + HDateTime.DateFormat_DB.format(dueDateFor30Day2015), 0, 0);
            
            return;
        }
        
        // Examine the list of therapy visits, from first to last...
        int totalVisits = therapyVisitListFor30Day2015.size();
        
        // The loop runs from first to last, and each qualifying visit overwrites the one held
        // before it. The last qualifying visit in list order wins, subject to the special-type
        // rule below.
        for(int i = 0; i < totalVisits; i++) 
        {
        	CalendarVisit calendarVisit = therapyVisitListFor30Day2015.get(i);
            
            // Dates are inclusive and Verified cannot be changed since the visit 
            // occurred...
            if (isTherapyAssessmentVisit(calendarVisit) &&
                calendarVisit.Status != CalendarStatus.Verified && 
                calendarVisit.VisitDate.compareTo(targetDate) >= 0 && 
                discipline.equalsIgnoreCase(calendarVisit.DisciplineCode) &&
                calendarVisit.VisitDate.compareTo(lastAssessmentVisitDate) > 0 &&
                calendarVisit.VisitDate.compareTo(dueDateFor30Day2015) <= 0)
            {
                // Select the non-ER reassessment visit otherwise select the 
                // latest acceptable visit that has a date within the date range.
            	boolean isCurVisitAnERReassessment = 
                    thirtyDay2015Met.Visit != null ? 
                    thirtyDay2015Met.Visit.isSpecialTherapyReassessmentVisitType() : false;
                                            
                boolean isInspectedVisitERReassessmentVisit = 
                    calendarVisit.isSpecialTherapyReassessmentVisitType();
                
                // If the current visit is an ER reassessment, only replace it
                // with another ER reassessment visit.
                if (!isCurVisitAnERReassessment || 
                    (isCurVisitAnERReassessment && isInspectedVisitERReassessmentVisit))
                {    
                    // The visit's minimum and maximum visit numbers are stored with the selection.
                    thirtyDay2015Met.set(TherapyReassessmentType.THIRTY_DAY_2015,
                            calendarVisit, null, calendarVisit.getMinVisitNumber(), 
                            calendarVisit.getMaxVisitNumber());
                }
            }
        }
    }
    
    /**
     * Writes each discipline's 30-day result to the verbose log.
     */
    private void dumpResults(final List<TherapyReassessmentResult> results)
    {
    	if (results == null)
    	{
    		return;
    	}
    	
       	for(TherapyReassessmentResult result: results)
        {
    		Logger.verbose(this.getClass().getSimpleName(), String.format("\t\t\t30Day2015\t=\t%s", result._30DayVisit2015.getVisitInfoDisplay()));
        }
    	
    }
    
    /**
     * Writes the inputs of a prediction run to the verbose log, including dates, counts,
     * per-discipline last assessments and the visit lists.
     */
    private void dumpLog(final String methodName, final HDateTime startOfEpisode, 
    		             final HDateTime endOfEpisode, final HDateTime targetDate, 
    		             final ITherapyReassessmentDataProvider manager, 
    		             final List<CalendarVisit> therapyVisitListFor30Day2015)
    {
    	Logger.verbose(this.getClass().getSimpleName(), methodName);
    	Logger.verbose(this.getClass().getSimpleName(), "\tSOE = " + HDateTime.DateFormat_DB.format(startOfEpisode));
    	Logger.verbose(this.getClass().getSimpleName(), "\tEOE = " + HDateTime.DateFormat_DB.format(endOfEpisode));
    	Logger.verbose(this.getClass().getSimpleName(), "\tTarget Date = " + HDateTime.DateFormat_DB.format(targetDate));
    	
    	Logger.verbose(this.getClass().getSimpleName(), "\tOrdered count = " + String.valueOf(manager.getTotalOrderedVisitsCount()));
       	Logger.verbose(this.getClass().getSimpleName(), "\tVerified count = " + String.valueOf(manager.getTotalVerifiedVisitsCount()));
       	Logger.verbose(this.getClass().getSimpleName(), "\tLate count = " + String.valueOf(manager.getTotalLateVisitsCount()));
    	for (TherapyVisitsCount therapyVisitsCount: manager.getDistinctDisciplines())
    	{
       		Logger.verbose(this.getClass().getSimpleName(), String.format(
       				"\tDiscipline = %s\t\tLast Assessment = %s", 
       				therapyVisitsCount.getdiscipline(),
       				therapyVisitsCount.getlastassessmentdate() == null ? "null" : therapyVisitsCount.getlastassessmentdate()));
    		
    	}
    	    
       	Logger.verbose(this.getClass().getSimpleName(), "\t*** All Completed Visits ***");
    	if (manager.getCompletedTherapyReassVisitList().size() == 0)
    	{
    		Logger.verbose(this.getClass().getSimpleName(), "\tnone");
    	}
    	
    	for(CalendarVisit completedVisit: manager.getCompletedTherapyReassVisitList())
    	{
    		Logger.verbose(this.getClass().getSimpleName(),
    				       String.format("\t%s\t\t%s\t\tCOMPLETED/VERIFIED",
    				    		         completedVisit.ServiceCode,
    				    		         HDateTime.DateFormat_DB.format(completedVisit.VisitDate)));
    	}
       	
    	Logger.verbose(this.getClass().getSimpleName(), "\t*** All Scheduled/Requested Visits ***");
    	Logger.verbose(this.getClass().getSimpleName(), "VisitListIndex\tServiceCode\tVisitDate\tCalendarStatus\tMinVisitNumber\tMaxVisitNumber\tVisitNumber");
    	int totalVisits = therapyVisitListFor30Day2015.size();
    	if (totalVisits == 0)
    	{
    		Logger.verbose(this.getClass().getSimpleName(), "\tnone");
    	}
    	
    	for(int i = 0; i < totalVisits; i++)
    	{
    		CalendarVisit calendarVisit = therapyVisitListFor30Day2015.get(i);
    		
    		Logger.verbose(this.getClass().getSimpleName(), 
    				       String.format("\t%d\t\t%s\t\t%s\t\t%c\t%d\t%d\t%d",
    				    		         i,
    				    		         calendarVisit.ServiceCode,
    				    		         HDateTime.DateFormat_DB.format(calendarVisit.VisitDate),
    				    		         calendarVisit.Status.Code,
    				    		         calendarVisit.getMinVisitNumber(),
    				    		         calendarVisit.getMaxVisitNumber(),
    				    		         calendarVisit.getVisitNumber()));
    	}

    }
    
    /**
     * Null gives false, and the status must pass isScheduledOrCompleted. A Scheduled discharge
     * counts only if it is dated on or after the target date. Other accepted statuses count at any
     * date.
     */
    private static boolean isValidDischargeVisit(final CalendarVisit dischargeVisit, 
                                          final HDateTime targetDate)
    {
        if (dischargeVisit == null)
        {
            return false;
        }
            
        if (!dischargeVisit.Status.isScheduledOrCompleted())
        {
            return false;
        }

        return (dischargeVisit.Status != CalendarStatus.Scheduled ||
                dischargeVisit.VisitDate.compareTo(targetDate) >= 0);   	
    }
    
    /**
     * This always returns true, so every visit in a list counts as an assessment. Any narrowing by
     * discipline, status or date is done by the callers.
     */
    private boolean isTherapyAssessmentVisit(final CalendarVisit calendarVisit)
    {
        // For 2015 Regulations, we're capturing ALL therapy visits as assessments.
        return true;
    }
}
