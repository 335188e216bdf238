package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.core.Logger;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitTriggers;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.interfaces.VisitItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Regarding Therapy Need field validations 
 */
public class TherapyNeedValidationModel
{
    protected final PCState                     _pcstate;
    protected final CalendarDataSource          _ds;
    protected final ClientCalendarAddOnCalculatorModel _addOnCalculator;
    protected final CalendarMessages            _calMessage;
    protected final Map<NoteTypeEnum, String>   _triggeredExceptions;
    
    public TherapyNeedValidationModel(final PCState pcstate,
                                      final CalendarDataSource ds,
                                      final ClientCalendarAddOnCalculatorModel addOnModel,
                                      final CalendarMessages calMessage,
                                      final Map<NoteTypeEnum, String> triggeredExceptions)
    {
        _pcstate = pcstate;
        _ds = ds;
        _addOnCalculator = addOnModel;
        _calMessage = calMessage;
        _triggeredExceptions = triggeredExceptions;
    }
    
    /** Go through the various checks for Therapy Need based exception checks */
    public boolean checkTherapyNeedValidations (boolean modifiedRecordCheck)
    {
        // The order of the early exits matters: PDGM episodes and visits that have neither a
        // calendar edit nor an order return before any data source or calendar lookups run.
        if (_pcstate.Episode.isPDGM())
            return true;                    // PDGM episodes skip therapy need validation.
        
        // Only validate when calendar edit (or schedule order) exists.
        if (!_pcstate.Visit.hasItem(VisitItem.PatientCalendarEdit)
        &&  !_pcstate.Visit.hasItem(VisitItem.Order))
            return true;

        // Therapy need validation -- if data exists and, (therapy needs be documented, 
        // or there is therapy visits in calendar, or waiver defined).
        final boolean therapyNeedDocumented = _ds.getValue(VisitTriggers.THERAPYNEED, _pcstate.Visit.getCsvID()).compareToIgnoreCase("NA") != 0;
        // This is always 0 when modifiedRecordCheck is false, so on that path scheduled therapy
        // visits alone never force validation.
        final int totalTheapyVisitCount = getTotalTherapyVisitCount(modifiedRecordCheck);
        // An answer ID above zero counts as a documented waiver. Zero or below means no waiver.
        final int cmsWaiverAnswer = _ds.getAnswerIDForQuestion(_pcstate.Visit.getCsvID(), 1000001, null);
        int addOnTherapyVisitCount = 0;
        
        // AddOn information only necessary when there is a waiver. 
        if (cmsWaiverAnswer > 0) // Waiver defined
            addOnTherapyVisitCount = _addOnCalculator.countTherapyAddOnvisits(_pcstate.Episode.getSOE(), _pcstate.Episode.getEOE());
        
        // Validation passes silently only when there are no therapy visits, therapy need is "NA",
        // and no waiver is documented.
        if (totalTheapyVisitCount <= 0 && !therapyNeedDocumented  &&  cmsWaiverAnswer <= 0)
            return true;
        
        // Complex therapy validation 
        return performTherapyNeedValidations(totalTheapyVisitCount, addOnTherapyVisitCount, cmsWaiverAnswer);
    }
    
    private boolean performTherapyNeedValidations(final int totalTherapyVisitCount, final int addOnTherapyVisitCount, final int cmsWaiverAnswerID)
    {        
        // Visits of a therapy discipline get the level warnings. All other disciplines get the
        // waiver check, which can prompt only when a waiver exists.
        if (checkIsTherapyVisit())
            return performNonCriticalTherapyNeedValidations(totalTherapyVisitCount);
        else            
            return performCriticalTherapyNeedValidations(addOnTherapyVisitCount, cmsWaiverAnswerID);
    }
    
    /** Check that therapy visits are present when CMS waiver is documented. */    
    private boolean performCriticalTherapyNeedValidations(final int addOnTherapyVisitCount, final int cmsWaiverAnswerID)
    {
        // if waiver specified but WaiverAddOn is 0 (no therapy) document there is no therapy calendar edits        
        if (cmsWaiverAnswerID > 0 && 
            addOnTherapyVisitCount == 0)
        {
			// If askNoTherapyVisits returns false, validation fails.
			if (!_calMessage.askNoTherapyVisits())
				return false; // Do not escape 
        }
        return true;
    }

    private boolean performNonCriticalTherapyNeedValidations(final int totalTherapyVisitCount)
    {
        final int levelCount = 4;
        // There is one more threshold than levels. Level i covers counts from thresholds[i] up to
        // thresholds[i+1] - 1; for example, level index 1 covers 6 to 9.
        final int[] therapyVisitsThresholds = { 1, 6, 10, 14, 20};  

        // Warning threshold per level = next therapy level minus the configured warning value
        final ArrayList<Integer> therapyWarningsList = getWarningThesholdList(levelCount, therapyVisitsThresholds);

        // Therapy Visits High Justification Required
        int justificationLevel = _ds.getValueAsInt(Settings.THERAPYVISITSHIGHJUSTIFICATIONREQUIRED);
        // Counts above the justification setting bypass the level warnings entirely.
        if (totalTherapyVisitCount > justificationLevel) {
            return handleHighTherapyVisits(totalTherapyVisitCount, justificationLevel);
        }
        return checkOtherTherapyLevelWarnings(totalTherapyVisitCount, levelCount, therapyVisitsThresholds, therapyWarningsList);
    }

    private boolean checkOtherTherapyLevelWarnings(final int totalTherapyVisitCount, final int levelCount, final int[] therapyVisitsThresholds, final ArrayList<Integer> therapyWarningsList)
    {
        // The level ranges do not overlap, so at most one level matches. Counts below 1 or at 20
        // and above match none. Because levelCount is one less than the array length, i+1 stays in
        // bounds.
        for (int i = levelCount-1; i >= 0; i--)
            if (totalTherapyVisitCount >= therapyVisitsThresholds[i] && totalTherapyVisitCount < therapyVisitsThresholds[i+1] && totalTherapyVisitCount >= therapyWarningsList.get(i))
                return !_calMessage.askTherapyNextLevel(totalTherapyVisitCount, therapyVisitsThresholds[(i+1)]);
        return true;
    }
    
    /** Warnings needs the -1 therapy level to be loaded to display a warning. */
    private ArrayList<Integer> getWarningThesholdList(final int levelCount, final int[] therapyVisitsThresholds)
    {
        // Entry i is the next level's start minus that level's warning setting. With LEVEL2 set to
        // 2, entry 1 is 10 - 2 = 8, so counts 8 and 9 warn. A setting of 0 never warns, and a
        // setting larger than the level's width warns across the whole level.
        ArrayList<Integer> temp = new ArrayList<Integer>(levelCount); // OK to use levelCount as just 4 warnings
        temp.add(0, therapyVisitsThresholds[1] - _ds.getValueAsInt(Settings.LEVEL1WARNINGVALUEFORTHERAPYVISITS));
        temp.add(1, therapyVisitsThresholds[2] - _ds.getValueAsInt(Settings.LEVEL2WARNINGVALUEFORTHERAPYVISITS));
        temp.add(2, therapyVisitsThresholds[3] - _ds.getValueAsInt(Settings.LEVEL3WARNINGVALUEFORTHERAPYVISITS));
        temp.add(3, therapyVisitsThresholds[4] - _ds.getValueAsInt(Settings.LEVEL4WARNINGVALUEFORTHERAPYVISITS));
        return temp;
    }

	private boolean handleHighTherapyVisits(int totalTherapyVisitCount, int justificationLevel)
	{
		// The same text is shown to the user and stored as the exception note.
		String warningMessage = String.format("Warning: There are %d therapy visits requested. Justification is required for therapy visits greater than %d. Do you want to go back?", totalTherapyVisitCount, justificationLevel);
        // Logic reversed 
		if (!_calMessage.askHighTherapyVisits(totalTherapyVisitCount, justificationLevel, warningMessage)) {
		    // Include notice of an added exception if they proceed
            _triggeredExceptions.put(NoteTypeEnum.SCHEDULE_EXCEPTION_SKILLED, warningMessage);
            return true; // Advance to an exception
        }
	    
	    return false; // Return to calendar
	}
    
    private boolean checkIsTherapyVisit()
    {
        final String disciplineCode = _pcstate.Visit.getDisciplineCode();
        return (disciplineCode.compareToIgnoreCase(DisciplineCodes.PT.Code) == 0 || 
                disciplineCode.compareToIgnoreCase(DisciplineCodes.OT.Code) == 0 ||
                disciplineCode.compareToIgnoreCase(DisciplineCodes.ST.Code) == 0);
    }
    
    /** Sums up all therapy visits of the episode - total OT, ST and PT
     * Excluding therapy treatments. */
    private int getTotalTherapyVisitCount(final boolean hasNewOrModifiedPatientCalendarRecords)
    {
        int totalTherapyVisitCount = 0;
        if (hasNewOrModifiedPatientCalendarRecords)
        {
            final int otVisitCount = _addOnCalculator.countVisitsByDisciplineMinusMedTreatments(DisciplineCodes.OT.Code, _pcstate.Episode.getSOE(), _pcstate.Episode.getEOE());
            final int stVisitCount = _addOnCalculator.countVisitsByDisciplineMinusMedTreatments(DisciplineCodes.ST.Code, _pcstate.Episode.getSOE(), _pcstate.Episode.getEOE());
            final int ptVisitCount = _addOnCalculator.countVisitsByDisciplineMinusMedTreatments(DisciplineCodes.PT.Code, _pcstate.Episode.getSOE(), _pcstate.Episode.getEOE());
            totalTherapyVisitCount = otVisitCount + stVisitCount + ptVisitCount;
            Logger.info("CalendarValidation", "otCount - " + otVisitCount);
            Logger.info("CalendarValidation", "stCount - " + stVisitCount);
            Logger.info("CalendarValidation", "ptCount - " + ptVisitCount);
        }
        else
            Logger.info("CalendarValidation", "No new or modified records in patient calendar.");
        
        return totalTherapyVisitCount;
    }    
}
