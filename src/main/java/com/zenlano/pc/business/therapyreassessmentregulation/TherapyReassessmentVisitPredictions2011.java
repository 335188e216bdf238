/*
 * Predicts, for each therapy discipline supplied by the data provider, how the current visits
 * settle the 13th-visit, 19th-visit and 30-day reassessment requirements.
 * calculate13th19thAnd30DayRequirementsForAllDisciplines builds one TherapyReassessmentResult per
 * discipline, fills its 13th and 19th entry lists, then fills its 30-day entry. The 30-day step
 * reads the highest 13th and 19th entries already stored in the same result, so the order of those
 * two steps matters. Besides filling the result, the 13th/19th step calls setVisitNumber on visits
 * taken from the provider's lists, so those visit objects carry the assigned numbers afterwards.
 * The remaining private methods are classifiers, guards and verbose log dumps.
 */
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
 * This class merely provides prediction of how the current visits would impact the various 
 * discipline requirements for 13th, 19th and 30-day visits. 
 * 
 */
public final class TherapyReassessmentVisitPredictions2011 {
    /**
     * Source of every input. It is read on each call to the public method, so results reflect the
     * provider's state at that moment.
     */
    protected ITherapyReassessmentDataProvider       _manager;

    /**
     * Constructor
     * 
     * @param manager
     */
    public TherapyReassessmentVisitPredictions2011(final ITherapyReassessmentDataProvider manager)
    {
        _manager = manager;
    }
    
    /**
     * Returns one result per entry of getDistinctDisciplines(), in the same order, and an empty
     * list when there are no disciplines. For each discipline the 13th/19th calculation runs
     * first, because calculate30Day passes result.getMax13thVisit() and getMax19thVisit() on to
     * calculate30Day_aux.
     */
    public List<TherapyReassessmentResult> calculate13th19thAnd30DayRequirementsForAllDisciplines()
    {
        // Presized to the discipline count, since exactly one result is added per discipline.
        List<TherapyReassessmentResult> result = new ArrayList<TherapyReassessmentResult>(_manager.getDistinctDisciplines().size());
        
        for(TherapyVisitsCount visitCountDiscipline : _manager.getDistinctDisciplines())
        {
            // The result carries the discipline code, the discipline's count row and the
            // provider's mode, and is filled in place by the two calls below.
            TherapyReassessmentResult tmpResult = new TherapyReassessmentResult(visitCountDiscipline.getdiscipline(), visitCountDiscipline, _manager.getMode());
            
            // The episode-wide lists and counts (ordered, verified, late, visit list, completed
            // list) are the same for every discipline; only the discipline code and the
            // discipline's own discharge visit change between iterations.
            calculate13thAnd19thRequirements(      visitCountDiscipline.getdiscipline(),
                                                 _manager.getTargetDate(),
                                                 _manager.getDisciplineDischargeVisit(visitCountDiscipline.getdiscipline()),
                                                 _manager.getEpisodeDischargeVisit(),
                                                 _manager.getTherapyVisitListFor13th19th(), 
                                                 _manager.getCompletedTherapyReassVisitList(),
                                                 _manager.getTotalVerifiedVisitsCount(),
                                                 _manager.getTotalLateVisitsCount(),
                                                 _manager.getTotalOrderedVisitsCount(),
                                                 _manager.useRange(),
                                                 _manager,
                                                 tmpResult);
            
            // The 30-day check uses the discipline's own last assessment date, with the episode
            // and discipline discharge visits deciding whether a 30-day visit is needed at all.
            calculate30Day(visitCountDiscipline.getdiscipline(), 
                           _manager.getTargetDate(),
                           _manager.getTherapyVisitListFor30Day(), 
                           visitCountDiscipline.getlastassessmentdate(),
                           _manager.getDisciplineDischargeVisit(visitCountDiscipline.getdiscipline()),
                           _manager.getEpisodeDischargeVisit(),
                           _manager.getNonSocAndAddOnTherapyVisitCount(),
                           _manager,
                           tmpResult);
        
         
            // Appended after both calculations so the caller only ever sees fully populated
            // results.
            result.add(tmpResult);
        }
        
        return result;
    }

    /**
     * Callers pass the running visit count as the first number and the verified-plus-late count as
     * the second, so a visit qualifies if either way of numbering it lands on the 13th. Example in
     * exact mode: counts 12 and 13 qualify because the second equals the MAX constant; counts 12
     * and 12 do not.
     */
    private boolean is13thVisit(int minVistNumber, int maxVisitNumber, boolean useVisitNumberRange)
    {
        // In order for a visit to be considered the 13th visit one of the following must be true:
        // with a visit number range:
        //    the minVisitNumber or the maxVisitNumber is within [THIRDTEENTH_VISITNUMBER_MIN, THIRDTEENTH_VISITNUMBER_MAX]
        // without a visit number range:
        //    the minVisitNumber or the maxVisitNumber equals THIRDTEENTH_VISITNUMBER_MAX
        if( useVisitNumberRange )
        {
            return (minVistNumber >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIN.VisitNumber && minVistNumber <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber) ||   //[range]
                   (maxVisitNumber >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIN.VisitNumber && maxVisitNumber <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber);  //[range]  
        }
        else
        {
            // Exact mode ignores the MIN constant, so a count equal to MIN but below MAX does not
            // qualify here.
            return minVistNumber == TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber || maxVisitNumber == TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber;
        }
    }
    
    /**
     * Same rule as is13thVisit, applied to the NINETEENTH range constants; used by the prediction
     * loop and by set13thOr19thResult for discharge visits.
     */
    private boolean is19thVisit(int minVistNumber, int maxVisitNumber, boolean useVisitNumberRange)
    {
        // In order for a visit to be considered the 19th visit one of the following must be true:
        // with a visit number range:
        //    the minVisitNumber or the maxVisitNumber is within [NINETEENTH_VISITNUMBER_MIN, NINETEENTH_VISITNUMBER_MAX]
        // without a visit number range:
        //    the minVisitNumber or the maxVisitNumber equals NINETEENTH_VISITNUMBER_MAX
        if( useVisitNumberRange )
        {
            return (minVistNumber >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIN.VisitNumber && minVistNumber <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber) ||   //[range]
                   (maxVisitNumber >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIN.VisitNumber && maxVisitNumber <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber);  //[range]
        }
        else
        {
            return minVistNumber == TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber || maxVisitNumber == TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber;
        }
    }
    
    
    /**
     * Both date bounds are inclusive. Scanning from the end returns the match with the highest
     * list position, which is the latest date only when the list is held in date order. Returns
     * null for an empty list or when no visit falls in the window; calculate30Day reads null as
     * "nothing scheduled". No discipline, status or target-date filter is applied here, unlike
     * calculate30Day_aux.
     */
    private final CalendarVisit findTherapyReassessmentVisitWithinRange( List<CalendarVisit> therapyVisitListFor30Day, HDateTime startingDate, HDateTime endingDate )
    {
        CalendarVisit calendarVisit;

        // We search backwards through the list so the latest visit within the range is returned
        for( int loop = therapyVisitListFor30Day.size() - 1; loop >= 0; loop-- )
        {
            calendarVisit = therapyVisitListFor30Day.get(loop);
            
            // Both bounds use compareTo, so visits dated exactly on the last assessment date or
            // the due date match.
            if( calendarVisit.VisitDate.compareTo(startingDate) >= 0 && calendarVisit.VisitDate.compareTo(endingDate) <= 0 )
            {
                // isTherapyAssessmentVisit returns true for every visit, so the date window alone
                // decides the match.
                if( isTherapyAssessmentVisit(calendarVisit) )
                {
                    return calendarVisit; 
                }
            }
        }
        
        return null;
    }
    
    /**
     * Fills result._13thVisitList and result._19thVisitList in stages. First it copies completed
     * reassessments for this discipline. It stops early if both are found. Otherwise it records
     * NotRequired or NotMet from the ordered and verified counts. It then walks the pending list,
     * letting a valid episode or discipline discharge visit settle a requirement and numbering the
     * other future visits. Last, it records a status for any requirement still unpredicted.
     * Entries are appended, so a list can hold several entries; the ReassessmentResultMaxSize
     * constants cap growth through set13thOr19thResult and the shouldStop guards.
     */
    private void calculate13thAnd19thRequirements(      String                                             disciplineCode, 
                                                        HDateTime                                          targetDate,
                                                        CalendarVisit                                      dischargeVisit,
                                                        CalendarVisit                                      episodeDischargeVisit,
                                                  final List<CalendarVisit>                                therapyVisitList13th19th,
                                                  final List<CalendarVisit>                                completedVisitList,
                                                        int                                                verifiedVisitCount,
                                                        int                                                lateVisitCount,
                                                        int                                                orderedVisitCount,
                                                        boolean                                            useVisitNumberRange,
                                                        final ITherapyReassessmentDataProvider             manager,
                                                              TherapyReassessmentResult                    result)
    {
        // isXFound means "stop looking for this requirement"; it turns true from a completed
        // visit, a status fallback, a discharge decision or a shouldStop guard.
        boolean is13thFound = false;
        // Kept separate from the 13th flag because the two requirements are settled independently;
        // a completed 13th does not stop the search for a 19th.
        boolean is19thFound = false;


        // check 13th and 19th visit list from Completed therapy rea list
        // if discipline matches  
        // and 13th flag has not been populated and reassessmenttype = 13th reassessment
        // then populate 13th visit list
        // else if 19th flag has not been populated and reassessmenttype = 19th reassessment
        // then populate 19th visit list

        // check verified visits to see if the 13 and/or 19 have been verified
        for(CalendarVisit completedVisit : completedVisitList)
        {   
            // 13
            if( (is13thFound == false) && (completedVisit.ReassessmentType == TherapyReassessmentType.THIRDTEENTH ) && completedVisit.DisciplineCode.equalsIgnoreCase(disciplineCode) )
            {
                // Only the first completed 13th for this discipline (case-insensitive code) is
                // copied. Its status is recorded as Verified whatever the visit's own status, and
                // both visit numbers are 0 because completed visits are not renumbered here.
                TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
                info.set( TherapyReassessmentType.THIRDTEENTH
                        , completedVisit.DisciplineCode
                        , completedVisit.ServiceCode 
                        , completedVisit.VisitDate 
                        , CalendarStatus.Verified 
                        , completedVisit.ScheduledCsvid 
                        , null 
                        , 0
                        , 0
                        , completedVisit.Billable
                        , completedVisit.OwnedByEpiid
                        , completedVisit.VisitType_2
                        , completedVisit.ReassessmentType
                        , completedVisit.ProcessID);

                result._13thVisitList.add( info );

                // Later completed 13th visits of the same discipline are ignored, so list order
                // decides which one is reported.
                is13thFound = true;
            }
            
            // 19
            if( (is19thFound == false) &&  (completedVisit.ReassessmentType == TherapyReassessmentType.NINETEENTH ) && completedVisit.DisciplineCode.equalsIgnoreCase(disciplineCode) )
            {
                // Checked independently of the 13th block; a single visit cannot satisfy both,
                // since its ReassessmentType holds one value.
                TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
                info.set( TherapyReassessmentType.NINETEENTH
                        , completedVisit.DisciplineCode
                        , completedVisit.ServiceCode
                        , completedVisit.VisitDate
                        , CalendarStatus.Verified
                        , completedVisit.ScheduledCsvid
                        , null
                        , 0
                        , 0
                        , completedVisit.Billable
                        , completedVisit.OwnedByEpiid
                        , completedVisit.VisitType_2
                        , completedVisit.ReassessmentType
                        , completedVisit.ProcessID);

                result._19thVisitList.add( info );
                
                is19thFound = true;
            }
        }
               
        // Both requirements are already met by completed visits, so no fallback status is added
        // and no pending visit is numbered for this discipline.
        if( is13thFound && is19thFound )
        {
            // exit early boys!
            return;
        }

        // With no more ordered visits than the 13th MAX, the episode cannot reach a 13th visit.
        // This is checked before NotMet, so when ordered and verified counts both equal MAX the
        // result is NotRequired.
        if( is13thFound == false && orderedVisitCount <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber )
        {
            TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
            info.set( TherapyReassessmentType.THIRDTEENTH
                    , null
                    , TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description
                    , 0
                    , 0 );

            result._13thVisitList.add( info );

            is13thFound = true;
        }

        // Same NotRequired rule for the 19th, using the NINETEENTH MAX constant.
        if( is19thFound == false && orderedVisitCount <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber  )
        {
            TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
            info.set( TherapyReassessmentType.NINETEENTH
                    , null
                    , TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description
                    , 0
                    , 0 );

            result._19thVisitList.add( info );

            is19thFound = true;
        }


        // The verified count has already reached the 13th MAX with no completed 13th reassessment,
        // so the requirement is recorded as missed.
        if( is13thFound == false && verifiedVisitCount >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber )
        {
            TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
            info.set( TherapyReassessmentType.THIRDTEENTH
                    , null
                    , TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description
                    , 0
                    , 0 );

            result._13thVisitList.add( info );

            is13thFound = true;
        }

        // Same NotMet rule for the 19th, using the NINETEENTH MAX constant.
        if( is19thFound == false && verifiedVisitCount >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber )
        {
            TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
            info.set( TherapyReassessmentType.NINETEENTH
                    , null
                    , TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description
                    , 0
                    , 0 );

            result._19thVisitList.add( info );

            is19thFound = true;
        }


        // Second numbering of future visits: verified plus late. Example: verified 10 and late 2
        // start the counters at 10 and 12; the first counted future visit becomes 11 and 13, which
        // is the pair is13thVisit receives.
        int verifiedAndLateCount    = verifiedVisitCount + lateVisitCount;       
        int maxVisitListCount       = therapyVisitList13th19th.size();
        // predictedXFlag turns true whenever an entry was produced or a number matched, even if
        // shouldStop left isXFound false. The discharge checks and the final status block test the
        // predicted flags, while the loop condition tests the found flags.
        boolean predicted13thFlag   = is13thFound;
        boolean predicted19thFlag   = is19thFound;
        // totalVisitCount numbers future visits after the verified ones. totalVisitCount2 and
        // verifiedVisitCount2 instead count list entries from index 0, past and verified ones
        // included, and are used only to number discharge visits.
        int totalVisitCount         = verifiedVisitCount;
        int totalVisitCount2        = 0;
        int verifiedVisitCount2     = 0;
        // Position in therapyVisitList13th19th; it advances once per iteration whatever the branch
        // taken.
        int index                   = 0;
        
        // Stops when both requirements are settled, when the running count passes the 19th MAX, or
        // when the list is exhausted. Anything still unpredicted then falls to the status block
        // after the loop.
        while(    (    is13thFound == false
                    || is19thFound == false )
               && ( totalVisitCount <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber )
               && ( index < maxVisitListCount                                                                                           )      )
        {
            CalendarVisit pendingVisit = therapyVisitList13th19th.get(index);

            
            if( isTherapyAssessmentVisit( pendingVisit ) == true )
            {
                // Counted before the discharge checks so that the current entry is included in the
                // position numbers used below.
                totalVisitCount2++;

                if( pendingVisit.Status == CalendarStatus.Verified )
                {
                    verifiedVisitCount2++;
                }

                // ------------------------------------------------------------------------------------------------
                // Before we process any visits we check if there is a valid EndOfEpisode visit.  This scenario
                // should occur when there is an EOE visit within the appropriate range; hence, there will be no
                // way to book an actual visit for the 13, 19 if necessary.
                // ------------------------------------------------------------------------------------------------
                if( ( predicted13thFlag == false || predicted19thFlag == false ) )
                {
                    // so we have a 13th or/and a 19th visit that still needs to be booked, hence, we 
                    // want to check the end of episode visit to see if it is within the appropriate 
                    // range
                    CalendarVisit visitPtr = episodeDischargeVisit; 
                    // Applies only once the walk has moved strictly past a valid episode discharge
                    // date, meaning no visit after the discharge can serve as the reassessment.
                    // isValidDischargeVisit returning false for null keeps the VisitDate access
                    // from being reached with a null discharge.
                    if( isValidDischargeVisit( episodeDischargeVisit, targetDate ) == true && pendingVisit.VisitDate.compareTo(episodeDischargeVisit.VisitDate) > 0 )
                    {
                        boolean isCompletedOrCharted = episodeDischargeVisit.Status.isCompletedOrInProgress();
                        // The entry just counted lies after the discharge, so one is subtracted to
                        // number the discharge itself. Example: with the current entry as the
                        // 14th, the discharge is treated as the 13th. The verified count goes in
                        // as actualVisitNumber and the total count as the second number.
                        int verifiedCount2Minus1 = verifiedVisitCount2 - 1;
                        int totalCount2Minus1    = totalVisitCount2 - 1;
                        // A discharge of another discipline is passed as null, which makes
                        // set13thOr19thResult record a status instead of tagging that visit.
                        boolean isDischargeVisitDisciplineTheSame = disciplineCode.equalsIgnoreCase(episodeDischargeVisit.DisciplineCode);
                        
                        if( predicted13thFlag == false )
                        {
                            // Flags are set even if set13thOr19thResult returned early on its size
                            // guard and added nothing, so this requirement is not revisited.
                            set13thOr19thResult( result, TherapyReassessmentType.THIRDTEENTH, isDischargeVisitDisciplineTheSame ? visitPtr : null, isCompletedOrCharted, verifiedCount2Minus1, totalCount2Minus1, useVisitNumberRange, targetDate );  
    
                            is13thFound = true;
                            predicted13thFlag = true;
                        }
                        
                        if( predicted19thFlag == false )
                        {
                            // Same handling for the 19th; after both blocks the loop condition
                            // ends the walk on its next check.
                            set13thOr19thResult( result, TherapyReassessmentType.NINETEENTH,   isDischargeVisitDisciplineTheSame ? visitPtr : null, isCompletedOrCharted, verifiedCount2Minus1, totalCount2Minus1, useVisitNumberRange, targetDate ); 
                            
                            is19thFound = true;
                            predicted19thFlag = true;
                        }
                    }
                }              
                
                if( ( predicted13thFlag == false || predicted19thFlag == false ) )
                {
                    // Only a discharge visit of this discipline (discipline-only discharge type)
                    // that passes isValidDischargeVisit can settle the requirement at its own
                    // position.
                    if( disciplineCode.equalsIgnoreCase(pendingVisit.DisciplineCode) == true && 
                        pendingVisit.isTherapyDisciplineOnlyDischargeVisitType()     == true &&
                        isValidDischargeVisit( pendingVisit, targetDate )            == true    )
                    {
                        // so we have a 13th or/and a 19th visit that still needs to be booked, hence we
                        // want to check if the end-of-therapy visit is within the appropriate range.
                        boolean isFollowingCalendarSOCorAddOnFound = false;
                        
                        // Scans the rest of the list for a later visit of the same discipline that
                        // is SOC or add-on. Such a visit means therapy resumes, so this discharge
                        // must not settle the 13th or 19th. The scan stops at the first one found.
                        for(int i = index + 1; isFollowingCalendarSOCorAddOnFound == false && i < maxVisitListCount; i++)
                        {
                        	CalendarVisit tmpVisit = therapyVisitList13th19th.get(i);
                        	                        	
                        	if( disciplineCode.equalsIgnoreCase(tmpVisit.DisciplineCode) == true )
                        	{
                        	    isFollowingCalendarSOCorAddOnFound = tmpVisit.isTherapySocOrAddOnVisitType();
                        	}
                        }

                        // A completed or in-progress discharge makes set13thOr19thResult record a
                        // status instead of tagging the visit.
                        boolean isCompletedOrCharted = pendingVisit.Status.isCompletedOrInProgress();
                        
                        if( predicted13thFlag == false && isFollowingCalendarSOCorAddOnFound == false)
                        {
                            // No subtraction here, because the current entry is the discharge
                            // visit itself.
                            set13thOr19thResult( result, TherapyReassessmentType.THIRDTEENTH, pendingVisit, isCompletedOrCharted, verifiedVisitCount2, totalVisitCount2, useVisitNumberRange, targetDate );  
    
                            is13thFound = true;
                            predicted13thFlag = true;
                        }
                        
                        if( predicted19thFlag == false && isFollowingCalendarSOCorAddOnFound == false)
                        {
                            // Same handling for the 19th. A later SOC or add-on visit leaves both
                            // flags unset so counting continues.
                            set13thOr19thResult( result, TherapyReassessmentType.NINETEENTH, pendingVisit, isCompletedOrCharted, verifiedVisitCount2, totalVisitCount2, useVisitNumberRange, targetDate ); 
                            
                            is19thFound = true;
                            predicted19thFlag = true;
                        }
                    }
                }
                
                // skip the visit if it is verified
                if( pendingVisit.Status == CalendarStatus.Verified )
                {
                    // move on
                }
                else if( pendingVisit.VisitDate.compareTo(targetDate) < 0 )
                {
                    // dont count this visit b/c the visit is before the target date.
                    // dont incremement reassessment numbers here
                }
                else
                {
                    // Only non-verified visits dated on or after the target date are counted,
                    // since verified ones are already in the starting value. Both counters rise
                    // for any discipline's visit, because the counts are episode-wide, but only
                    // this discipline's visit can be tagged below.
                    totalVisitCount++;
                    verifiedAndLateCount++;

                    if( disciplineCode.equalsIgnoreCase(pendingVisit.DisciplineCode) == true )
                    {
                        // is13thFound = The Critter is found or we should stop processing for other reasons
                        if( is13thFound == false && is13thVisit( totalVisitCount, verifiedAndLateCount, useVisitNumberRange ) )  
                        {
                        	// Called only after the counts matched. A true result marks the 13th
                        	// as settled, so no entry is added and later visits are not tested.
                        	is13thFound = shouldStop13thCalculation( totalVisitCount,  verifiedAndLateCount, result );

                              // findByVisitNumber prevents adding a second entry with the same
                              // number pair, which can happen in range mode.
                              if( is13thFound == false && result.findByVisitNumber( TherapyReassessmentType.THIRDTEENTH, totalVisitCount, verifiedAndLateCount) == null)
                              {
                            	  // Records the counts and the derived visit number on the visit
                            	  // object itself, so later readers such as getMax13thVisit,
                            	  // calculate30Day_aux and dumpResults see them.
                            	  pendingVisit.setVisitNumber( totalVisitCount, verifiedAndLateCount, TherapyReassessmentHelper.determineVisitNumber( TherapyReassessmentType.THIRDTEENTH, totalVisitCount,  verifiedAndLateCount) );

                                  TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
                                  info.set( TherapyReassessmentType.THIRDTEENTH, pendingVisit, null, totalVisitCount, verifiedAndLateCount);

                                  result._13thVisitList.add( info );

                              }

                            // Set even when the guard stopped the search, so the status block
                            // after the loop does not add a second, status-only 13th entry.
                            predicted13thFlag = true;
                        }
                        
                        if( is19thFound == false && is19thVisit(totalVisitCount, verifiedAndLateCount, useVisitNumberRange) )
                        {
                        	// Same guard logic for the 19th, through shouldStop19thCalculation.
                        	is19thFound = shouldStop19thCalculation( totalVisitCount,  verifiedAndLateCount, result );

                               // Same duplicate-number check against the 19th list.
                               if( is19thFound== false && result.findByVisitNumber(TherapyReassessmentType.NINETEENTH, totalVisitCount, verifiedAndLateCount) == null)
                               {
                                   // Records the 19th numbering on the visit object.
                                   pendingVisit.setVisitNumber( totalVisitCount, verifiedAndLateCount, TherapyReassessmentHelper.determineVisitNumber(TherapyReassessmentType.NINETEENTH,totalVisitCount, verifiedAndLateCount) );
 
                                   TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
                                   info.set( TherapyReassessmentType.NINETEENTH, pendingVisit, null, totalVisitCount, verifiedAndLateCount );

                                   result._19thVisitList.add( info );
                               }

                            // Set even when the guard stopped the search, mirroring the 13th.
                            predicted19thFlag = true;
                        }
                    }
                }
            }

            // Incremented on every path so the loop always makes progress toward
            // maxVisitListCount.
            index++;
        }
        
        // update status
        if( predicted13thFlag == false ) 
        {
            // Nothing was tagged or settled for the 13th. NotMet is tested first here, then
            // NotRequired, and NotScheduled applies when more visits are ordered than the MAX but
            // none became the 13th.
            TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
            
            if( verifiedVisitCount >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber )
            {
                info.set( TherapyReassessmentType.THIRDTEENTH, null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0 );

                result._13thVisitList.add( info );
            }
            else if( orderedVisitCount <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber )
            {
                info.set( TherapyReassessmentType.THIRDTEENTH, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );

                result._13thVisitList.add( info );
            }
            else
            {
                info.set( TherapyReassessmentType.THIRDTEENTH, null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduled.Description, 0, 0 );

                result._13thVisitList.add( info );
            }
        }
        
        if( predicted19thFlag == false )
        {
            // Same final status choice for the 19th, using the NINETEENTH MAX constant.
            TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
            
            if( verifiedVisitCount >= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber )
            {
                info.set( TherapyReassessmentType.NINETEENTH, null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0 );
                
                result._19thVisitList.add( info );
            }
            else if( orderedVisitCount <= TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber )
            {
                info.set( TherapyReassessmentType.NINETEENTH, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );
  
                result._19thVisitList.add( info );
            }
            else
            {
                info.set( TherapyReassessmentType.NINETEENTH, null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduled.Description, 0, 0 );
             
                result._19thVisitList.add( info );
            }
        }
    }

    /**
     * Sets result._30DayVisit in place. It is NotRequired without a last assessment date or
     * without non-SOC/add-on visits. Otherwise a due date is computed and a valid episode
     * discharge, then a discipline discharge, may settle the requirement. Failing that, the due
     * date and the visit window decide between NotMet, NotScheduledButDueBy and a predicted visit
     * chosen by calculate30Day_aux. Each path ends with exactly one set call that stands as the
     * outcome.
     */
    private void calculate30Day(       String                                disciplineCode,
                                       HDateTime                             targetDate,
                                 final List<CalendarVisit>                   therapyVisitListFor30Day_pend, 
                                       HDateTime                             lastDisciplineAssessmentDate,
                                       CalendarVisit                         disciplineDischargeVisit,
                                       CalendarVisit                         episodeDischargeVisit,
                                       int                                   nonSocOrAddOnDisciplineOnlyVisitCount,
                                final  ITherapyReassessmentDataProvider      manager,
                                       TherapyReassessmentResult             result)
    {
        // Same list object; nothing is copied or filtered here.
        List<CalendarVisit> therapyVisitListFor30Day = therapyVisitListFor30Day_pend;

        if( ( nonSocOrAddOnDisciplineOnlyVisitCount == 0 )
            || ( lastDisciplineAssessmentDate == null )    )
        {
            // no last assessment date or no non-SOC/add-on visits, so a 30 day is not required.  
            result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );
        }
        else
        {
            // The window counts the assessment day itself. Example: a last assessment on the 1st
            // of a month gives a due date on the 30th, so the window spans 30 calendar days.
            HDateTime due = lastDisciplineAssessmentDate.add(Calendar.DATE, 29);  // 29 b/c we are inclusive of the last assessment day
            
            // A 30 day visit may or may not be required but it is possible so lets give it a go.
            // check for end-of-episode or end-of-therapy
            if( isValidDischargeVisit( episodeDischargeVisit, targetDate ) )
            {
                // A completed or in-progress discharge fixes the outcome now; a scheduled one only
                // helps if it falls on or before the due date.
                boolean isCompletedOrCharted = episodeDischargeVisit.Status.isCompletedOrInProgress();
                
                if( isCompletedOrCharted )
                {
                    // Is the due date prior to the calculated due date?
                    if( due.compareTo(episodeDischargeVisit.VisitDate) >= 0 )
                    {
                        // 30 day visit NOT required
                        result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );
                    }
                    else
                    {
                        // 30 day visit is NOT CURRENTLY NOT met but SOON TO BE met
                        result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0 );
                    }
                    
                    // Returns so that neither the discipline discharge nor the visit search can
                    // overwrite the settled outcome.
                    return;
                }
                else    
                {
                    // Is the due date prior to the calculated due date?
                    if( due.compareTo(episodeDischargeVisit.VisitDate) >= 0 )
                    {
                        // 30 day visit NOT required
                        result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );
                        // A scheduled episode discharge dated after the due date does not settle
                        // anything, so the checks continue below.
                        return;
                    }
                }
            }
        
            // Reached when there is no valid episode discharge or when a scheduled one falls after
            // the due date; the same rules are applied to this discipline's discharge visit.
            if( isValidDischargeVisit( disciplineDischargeVisit, targetDate ) )
            {
                    // Equal dates count as on time because compareTo >= 0 is used on the due date.
                    boolean isCompletedOrCharted = disciplineDischargeVisit.Status.isCompletedOrInProgress();
                    
                    if( isCompletedOrCharted )
                    {
                        // Is the due date prior to the calculated due date?
                        if( due.compareTo(disciplineDischargeVisit.VisitDate) >= 0 )
                        {
                            // 30 day visit NOT required
                            result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );
                        }
                        else
                        {
                            // 30 day visit is NOT CURRENTLY NOT met but SOON TO BE met
                            result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0 );
                        }
                        
                        // Returns so that the visit search below cannot overwrite the settled
                        // outcome.
                        return;
                    }
                    else    
                    {
                        // check if the proposed due date is after the dischare visit.  If so then no 30 day visit is required.
                        if( due.compareTo(disciplineDischargeVisit.VisitDate) >= 0 )
                        {
                            // A scheduled discharge on or before the due date ends therapy inside
                            // the window, so no 30-day visit is needed.
                            result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );
                            return;
                        }
                    }
            }
            
            // No end-of-episode or end-of-therapy visit settled the 30 day visit
            
            // NOTE:  the visit must be scheduled between the last assessment date and the due date (which is 29 days after the last assessment date).
            if( due.compareTo(targetDate) < 0 )
            {
                // The due date is before the target date, so the window has closed. Example: due
                // on the 30th with a target date of the 31st gives NotMet.
                result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0 );
            }
            else if( findTherapyReassessmentVisitWithinRange( therapyVisitListFor30Day, lastDisciplineAssessmentDate, due ) == null )
            {
                // The message is the state description followed by the due date in DateFormat_MDY.
                result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduledButDueBy.Description + " " + HDateTime.DateFormat_MDY.format(due), 0, 0 );
            }
            else
            {
                // Passes result._30DayVisit itself, which calculate30Day_aux overwrites in place.
                // The 13th and 19th maxima come from the step already run for this result.
                calculate30Day_aux( disciplineCode, 
                                    targetDate, 
                                    therapyVisitListFor30Day, 
                                    lastDisciplineAssessmentDate, 
                                    due,
                                    result.getMax13thVisit(),
                                    result.getMax19thVisit(),
                                    manager, 
                                    result._30DayVisit);

                // calculate30Day_aux may leave the entry untouched when no visit meets its
                // stricter filters (same discipline, not verified, on or after target, after the
                // assessment day), so a status is supplied here.
                if( result._30DayVisit.hasVisit() == false && Utilities.isNullOrEmpty(result._30DayVisit.Message) )
                {
                    if( due.compareTo(targetDate) < 0 )
                    {
                        result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description, 0, 0 );
                    }
                    else
                    {
                        result._30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduledButDueBy.Description + " " + HDateTime.DateFormat_MDY.format(due), 0, 0 );
                    }
                }
            }
         }     
        
        return;
    }

    /**
     * Walks the 30-day list forward and keeps overwriting prevPredicted30DayVisit with each visit
     * that is not verified, is dated on or after the target date, matches the discipline, and
     * falls after the last assessment date and on or before the due date. The lower bound is
     * strict, unlike findTherapyReassessmentVisitWithinRange. The last qualifying visit in list
     * order wins, except that a special reassessment visit already held is not replaced by a
     * non-special one. The walk stops early on a visit that is also the highest 13th or 19th
     * prediction.
     */
    private void calculate30Day_aux(          String                                disciplineCode,
                                              HDateTime                             targetDate,
                                        final List<CalendarVisit>                   therapyVisitListFor30Day, 
                                              HDateTime                             lastDisciplineAssessmentDate,
                                              HDateTime                             thirtyDayDueDate,
                                              TherapyReassessmentResult.TherapyReassessmentInfo       maxPredicted13thVisit,
                                              TherapyReassessmentResult.TherapyReassessmentInfo       maxPredicted19thVisit,
                                        final ITherapyReassessmentDataProvider      manager,
                                              TherapyReassessmentResult.TherapyReassessmentInfo       prevPredicted30DayVisit)
    {
        CalendarVisit tmpVisit;
        
        // Guard for a due date before the last assessment date. The message uses DateFormat_DB,
        // not the MDY format used by calculate30Day.
        if( thirtyDayDueDate.compareTo(lastDisciplineAssessmentDate) < 0 )
        {
            // the due date precedes the last assessment date
            prevPredicted30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, null, TherapyReassessmentHelper.TherapyReassessmentState.NotScheduledButDueBy.Description + " " + HDateTime.DateFormat_DB.format(thirtyDayDueDate), 0, 0 );
        }
        else
        {
            // Holds the list size and serves only as the loop bound.
            int visitListIndex = therapyVisitListFor30Day.size();        
            
            // find the latest 30 day visit and make sure that its scheduled within the time window
            for( int i = 0; i < visitListIndex; i++)
            {
                tmpVisit = therapyVisitListFor30Day.get(i);
    
                // isTherapyAssessmentVisit returns true for every visit, so this skip never fires.
                if( isTherapyAssessmentVisit(tmpVisit) == false )
                {
                    continue;  // skip over this visit
                }
                
                // never consider 'verified' or 'past' therapy assessment visits
                if( tmpVisit.Status != CalendarStatus.Verified && tmpVisit.VisitDate.compareTo(targetDate) >= 0 )
                {
                    // Great, so we are looking only for a therapy visit that matches 
                    //   exactly the discipline in question and was scheduled or requested
                    //   between the last discipline assessment date and the thirty day due date
                    if (disciplineCode.equalsIgnoreCase(tmpVisit.DisciplineCode))
                    { 
                        // visit must be later than the last assessment but prior or equal to the thirty day due date
                        if( tmpVisit.VisitDate.compareTo(lastDisciplineAssessmentDate) > 0 && 
                            tmpVisit.VisitDate.compareTo(thirtyDayDueDate) <= 0                )
                        {
                            // Reflects the visit currently held in the entry, which may come from
                            // an earlier iteration of this loop.
                            boolean thirtyDayIsSAT = false;
                            
                            if( prevPredicted30DayVisit.Visit != null )
                            {
                                thirtyDayIsSAT = prevPredicted30DayVisit.Visit.isSpecialTherapyReassessmentVisitType();
                            }
                            
                            boolean isSAT  = tmpVisit.isSpecialTherapyReassessmentVisitType();
                            
                            // Again, its possible that there are multiple therapy assessment visits scheduled 
                            //      so we want the one right before the thirty day due.
                            if( thirtyDayIsSAT == false || isSAT == true )
                            {
                                // Stores the visit together with its own min and max visit
                                // numbers, as recorded by setVisitNumber during the 13th/19th
                                // step.
                                prevPredicted30DayVisit.set( TherapyReassessmentType.THIRTY_DAY, tmpVisit, null, tmpVisit.getMinVisitNumber(), tmpVisit.getMaxVisitNumber() );
                                
                                // Once the held visit is the same as the predicted 13th or 19th
                                // visit, later candidates are not considered, so one visit can
                                // cover both requirements.
                                if( (maxPredicted13thVisit.Visit != null && tmpVisit.isSame(maxPredicted13thVisit.Visit)) 
                                    ||
                                    (maxPredicted19thVisit.Visit != null && tmpVisit.isSame(maxPredicted19thVisit.Visit))       )
                                {
                                    return;
                                }
                            }
                        }
                    }
                }                
            }
        }
    }
    
    /**
     * Writes each result to the verbose log: its 13th entries, its 19th entries, then its 30-day
     * entry. Entries with a visit show the visit number with a "th" suffix; others show only
     * getVisitInfoDisplay(). A null list logs nothing.
     */
    private void dumpResults( List<TherapyReassessmentResult> resultList )
    {
        if( resultList == null )
        {
            return;
        }
        
        for(TherapyReassessmentResult result : resultList)
        {
            // The discipline code is printed only on the first 13th line of each result and left
            // blank after that. A result with an empty 13th list never shows its code.
            boolean showDisciplineCode = true;
            
            for( TherapyReassessmentResult.TherapyReassessmentInfo info : result._13thVisitList )
            {
                if( info.hasVisit() == true )
                {
                    Logger.verbose(getClass().getSimpleName(), String.format("\t%s\t13th\t=\t%dth - %s", (showDisciplineCode == false) ? "" : result.DisciplineCode, info.Visit.getVisitNumber(), info.getVisitInfoDisplay() ));
                    
                    if( showDisciplineCode == true )
                    {
                        showDisciplineCode = false;
                    }
                }
                else
                {
                    Logger.verbose(getClass().getSimpleName(), String.format("\t%s\t13th\t=\t%s", (showDisciplineCode == false) ? "" : result.DisciplineCode, info.getVisitInfoDisplay() ));
                    
                    if( showDisciplineCode == true )
                    {
                        showDisciplineCode = false;
                    }
                }
            }
            
            for( TherapyReassessmentResult.TherapyReassessmentInfo info : result._19thVisitList )
            {
                if( info.hasVisit() == true )
                {
                    Logger.verbose(getClass().getSimpleName(), String.format("\t\t\t19th\t=\t%dth - %s", info.Visit.getVisitNumber(), info.getVisitInfoDisplay() ));
                }
                else
                {
                    Logger.verbose(getClass().getSimpleName(), String.format("\t\t\t19th\t=\t%s", info.getVisitInfoDisplay() ));             
                }
            }
            
            Logger.verbose(getClass().getSimpleName(), String.format("\t\t\t30Day\t=\t%s", result._30DayVisit.getVisitInfoDisplay() ));
        }
    }
    
    /**
     * Writes the inputs to the verbose log: the message, the episode start and end and the target
     * date in DateFormat_DB, the provider's ordered, verified and late counts, each discipline
     * with its last assessment date, the completed reassessment visits, and a table of the given
     * visit list.
     */
    private void dumpLog(       String                                msg,
                                HDateTime                             startOfEpisode, 
                                HDateTime                             endOfEpisode,
                                HDateTime                             targetDate,
                   final        ITherapyReassessmentDataProvider      manager,
                   final        List<CalendarVisit>                   therapyVisitList30Day)
    {
        Logger.verbose(getClass().getSimpleName(), msg);
        Logger.verbose(getClass().getSimpleName(), "\tSOE = " + HDateTime.DateFormat_DB.format(startOfEpisode));
        Logger.verbose(getClass().getSimpleName(), "\tEOE = " + HDateTime.DateFormat_DB.format(endOfEpisode) ); 
        Logger.verbose(getClass().getSimpleName(), "\tTarget Date = " + HDateTime.DateFormat_DB.format(targetDate) ); 
        Logger.verbose(getClass().getSimpleName(), "\tOrdered count = " + String.valueOf(manager.getTotalOrderedVisitsCount()));
        Logger.verbose(getClass().getSimpleName(), "\tVerified count = " + String.valueOf(manager.getTotalVerifiedVisitsCount()));
        Logger.verbose(getClass().getSimpleName(), "\tLate count = " + String.valueOf(manager.getTotalLateVisitsCount()));
        
        for(TherapyVisitsCount visitCount : manager.getDistinctDisciplines())
        {
            Logger.verbose(getClass().getSimpleName(), String.format("\tDiscipline = %s\t\tLast Assessment = %s", visitCount.getdiscipline(), visitCount.getlastassessmentdate() == null ? "null" : visitCount.getlastassessmentdate() ));
        }
        
        Logger.verbose(getClass().getSimpleName(), "\t*** All Completed Visits ***");
        // Prints "none" for an empty list; the loop below then writes nothing.
        if( manager.getCompletedTherapyReassVisitList().size() == 0 )
        {
            Logger.verbose(getClass().getSimpleName(), "\tnone");
        }
        for(CalendarVisit visit : manager.getCompletedTherapyReassVisitList())
        {
            Logger.verbose(getClass().getSimpleName(), String.format("\t%s\t\t%s\t\t%s", visit.ServiceCode, HDateTime.DateFormat_DB.format(visit.VisitDate), "COMPLETED/VERIFIED"));
        }
        
        Logger.verbose(getClass().getSimpleName(), "\t*** All Scheduled/Requested Visits ***");
        Logger.verbose(getClass().getSimpleName(), "VisitListIndex\tServiceCode\tVisitDate\tCalendarStatus\tMinVisitNumber\tMaxVisitNumber\tVisitNumber" );
 
        int maxCount = therapyVisitList30Day.size();
        
        // Prints "none" for an empty list before the table loop runs zero times.
        if( maxCount == 0 )
        {
            Logger.verbose(getClass().getSimpleName(), "\tnone");
        }
        
        for(int loop = 0; loop < maxCount; loop++)
        {
            CalendarVisit visit = therapyVisitList30Day.get(loop);
            // The %c conversion requires visit.Status.Code to be a char, Character or valid code
            // point, or String.format throws IllegalFormatConversionException.
            Logger.verbose(getClass().getSimpleName(), String.format("\t%d\t\t%s\t\t%s\t\t%c\t%d\t%d\t%d", loop, visit.ServiceCode, HDateTime.DateFormat_DB.format(visit.VisitDate), visit.Status.Code, visit.getMinVisitNumber(), visit.getMaxVisitNumber(), visit.getVisitNumber() ));
        }
    }

    
    /**
     * A discharge visit counts only if it exists and has a scheduled or completed status. Only a
     * visit with exactly the Scheduled status is also rejected for being dated before the target
     * date. Example: a Scheduled discharge dated the day before the target fails, while a
     * completed one on the same date passes.
     */
    private static boolean isValidDischargeVisit(CalendarVisit dischargeVisit, HDateTime targetDate)
    {
        if( dischargeVisit == null )
        {
            return false;
        }
        else if( dischargeVisit.Status.isScheduledOrCompleted() == false )
        {
            return false;
        }
        else if( dischargeVisit.Status == CalendarStatus.Scheduled && dischargeVisit.VisitDate.compareTo(targetDate) < 0 )
        {
            return false;
        }
        
        return true;
    }

    /**
     * Settles one requirement from a discharge visit. The visit is tagged as the reassessment when
     * it is neither completed nor charted, exists, is dated on or after the target date, and its
     * numbers match that type. Otherwise a status entry is added from the relevant count. Returns
     * without adding anything once the type's list has reached its ReassessmentResultMaxSize
     * limit.
     */
    private void set13thOr19thResult( final TherapyReassessmentResult result, TherapyReassessmentType type, CalendarVisit dischargeVisit, boolean isCompletedOrCharted, int actualVisitNumber, int verifiedOrLateVisitNumber, boolean useVisitNumberRange, HDateTime targetDate )
    {
        // max size guard
        if( type == TherapyReassessmentType.THIRDTEENTH && result._13thVisitList.size() >= TherapyReassessmentHelper.ReassessmentResultMaxSize.MAX_13TH_RESULT.Size )
        {
            return;
        }
        else if( type == TherapyReassessmentType.NINETEENTH && result._19thVisitList.size() >= TherapyReassessmentHelper.ReassessmentResultMaxSize.MAX_19TH_RESULT.Size )
        {
            return;
        }
        
        boolean isCurrentVisitReassessmentVisit;
        
        // A discharge dated before the target date is also excluded, so only a future, still-open
        // discharge can be tagged.
        if( isCompletedOrCharted || dischargeVisit == null || dischargeVisit.VisitDate.compareTo(targetDate) < 0 ) // this is true if the discharge visit is verified or charted OR there is NO discharge visit
        {
            isCurrentVisitReassessmentVisit = false;
        }
        else if( type == TherapyReassessmentType.THIRDTEENTH )
        {
            isCurrentVisitReassessmentVisit = is13thVisit( actualVisitNumber, verifiedOrLateVisitNumber, useVisitNumberRange );
        }
        else if( type == TherapyReassessmentType.NINETEENTH )
        {
            isCurrentVisitReassessmentVisit = is19thVisit( actualVisitNumber, verifiedOrLateVisitNumber, useVisitNumberRange );
        }
        else 
        {
            // Any type other than 13th or 19th is never tagged and falls to the status entry
            // below.
            isCurrentVisitReassessmentVisit = false;
        }
        
        if( isCurrentVisitReassessmentVisit  )
        {
            // Skips the visit when an entry with the same number pair already exists, so a
            // discharge is not added twice.
            if( result.findByVisitNumber( type, actualVisitNumber, verifiedOrLateVisitNumber) == null )
            {
                // dischargeVisit cannot be null here, because a null visit sends the code to the
                // status branch.
                dischargeVisit.setVisitNumber( actualVisitNumber, verifiedOrLateVisitNumber, TherapyReassessmentHelper.determineVisitNumber(type, actualVisitNumber, verifiedOrLateVisitNumber) );
                
                TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
                info.set( type, dischargeVisit, null, actualVisitNumber, verifiedOrLateVisitNumber );
                
                if( type == TherapyReassessmentType.THIRDTEENTH )
                {
                    result._13thVisitList.add( info );
                }
                else if( type == TherapyReassessmentType.NINETEENTH )
                {
                    result._19thVisitList.add( info );
                } 
            }
        }
        else          
        {
            // Note: we will hit this block of code if the discharge visit is not counted as the reassessment visit
            int              comparedNumber              = (!isCompletedOrCharted) ? verifiedOrLateVisitNumber : actualVisitNumber;
            // Example: an open discharge whose second number is at or below the type's MAX
            // constant gives NotRequired; one above it gives NotScheduled, or NotMet when the
            // discharge is completed or charted.
            int              finalReassessmentVisitNumber = (type == TherapyReassessmentType.THIRDTEENTH) ? TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber : TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber;
            
            TherapyReassessmentResult.TherapyReassessmentInfo info = new TherapyReassessmentResult.TherapyReassessmentInfo();
            
            if( comparedNumber > finalReassessmentVisitNumber )
            {
                info.set( type, null, isCompletedOrCharted ? TherapyReassessmentHelper.TherapyReassessmentState.NotMet.Description : TherapyReassessmentHelper.TherapyReassessmentState.NotScheduled.Description, 0, 0 );
            }
            else
            {
                info.set( type, null, TherapyReassessmentHelper.TherapyReassessmentState.NotRequired.Description, 0, 0 );
            }
            
            if( type == TherapyReassessmentType.THIRDTEENTH )
            {
                result._13thVisitList.add( info );
            }
            else if( type == TherapyReassessmentType.NINETEENTH )
            {
                result._19thVisitList.add( info );
            }             
        }   
    }
    
    /**
     * Returns true when the 13th search should end: the list is at its size cap, the running count
     * has passed the 13th MAX, or the highest stored entry has no visit or carries visit number
     * MAX. It returns false when no highest entry exists or that entry's number differs from MAX,
     * which in range mode lets later in-range visits be added. The second count is not consulted.
     */
    protected boolean shouldStop13thCalculation( int actualVisitNumber, int verifiedOrLateVisitNumber, final TherapyReassessmentResult result )
    {
        // max size guard
        if( result._13thVisitList.size() >= TherapyReassessmentHelper.ReassessmentResultMaxSize.MAX_13TH_RESULT.Size )
        {
            return true;
        }
        
        // guard: we cant have a reassessment visit count > the magic number for 13th visits
        else if( actualVisitNumber > TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber )
        {
            return true;
        }
        
        // guard: stop processing as we have hit a 13th visit- there can be only one.
        TherapyReassessmentResult.TherapyReassessmentInfo lastInfoFor13th = result.getMax13thVisit();
            
        if( lastInfoFor13th == null )
        {
            return false;
        }
        
        // A status-only highest entry (no visit) also stops the search, so a recorded status is
        // not followed by a predicted visit.
        return lastInfoFor13th.hasVisit() == false ? true : lastInfoFor13th.Visit.getVisitNumber() == TherapyReassessmentHelper.ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber;
    }
    
    /**
     * Same rules as shouldStop13thCalculation, applied to the 19th list, its size cap and the
     * NINETEENTH MAX constant.
     */
    protected boolean shouldStop19thCalculation( int actualVisitNumber, int verifiedOrLateVisitNumber, final TherapyReassessmentResult result )
    {
        // max size guard
        if( result._19thVisitList.size() >= TherapyReassessmentHelper.ReassessmentResultMaxSize.MAX_19TH_RESULT.Size )
        {
            return true;
        }
        
        // guard: we cant have a reassessment visit count > the magic number for 19th visits
        else if( actualVisitNumber > TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber )
        {
            return true;
        }
        
        // guard: stop processing as we have hit a 19th visit- there can be only one.
        TherapyReassessmentResult.TherapyReassessmentInfo lastInfoFor19th = result.getMax19thVisit();
        
        if( lastInfoFor19th == null )
        {
            return false;
        }
        
        // A status-only highest 19th entry stops the search, as for the 13th.
        return lastInfoFor19th.hasVisit() == false ? true : lastInfoFor19th.Visit.getVisitNumber() == TherapyReassessmentHelper.ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber;
    }
    
    /**
     * Returns true for every visit. Each filter that calls it therefore passes all visits, and
     * totalVisitCount2 counts every entry scanned.
     */
    private boolean isTherapyAssessmentVisit(CalendarVisit visit)
    {
        return true;
    }
}
