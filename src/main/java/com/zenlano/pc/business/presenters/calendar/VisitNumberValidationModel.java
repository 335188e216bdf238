package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.FundingSourceHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.grouper.GrouperScore;
import com.zenlano.pc.business.grouper.VisitUtilizationHelper;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationModel;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.MedalogixDisciplineTypeDescription;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.ClinicalScoreForVisitUtilization;
import com.zenlano.pc.interfaces.lw.FunctionalScoreForVisitUtilization;
import com.zenlano.pc.interfaces.lw.VisitRecommendation;
import com.zenlano.pc.interfaces.lw.VisitRecommendationVisits;
import com.zenlano.pc.interfaces.lw.VisitUtilization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Purpose: Handle SNVisits, TherapyVisits, and HHAVisits validation disposals
 * 
 */
public class VisitNumberValidationModel
{
    private static final String CALENDAR_VALIDATION = "CalendarValidation";
    /**
     * These arrays are returned as they are by getDisciplineSpecificDisciplineCodes, so callers
     * must not modify them.
     */
    private final String[]
            nursingOnlyDisciplineCode = { DisciplineCodes.SN.Code },
            therapyOnlyDisciplineCodes = { DisciplineCodes.OT.Code, DisciplineCodes.PT.Code, DisciplineCodes.ST.Code };
    /**
     * Messages accumulate across checks. Only the PDGM path clears the builder, and it does so
     * before appending.
     */
    private StringBuilder mVisitsExceedMsgBuilder = new StringBuilder();
    
    
    private final PCState _pcstate;
    private final VisitUtilizationHelper _visitUtilizationHelper;
    private final ClientCalendarAddOnCalculatorModel _addOnCalculator;
    private final CalendarMessages          _calMessage;
    private final Map<NoteTypeEnum, String> mTriggeredExceptions;
    private final IDatabase _db;

    private final VisitRecommendationModel mVisitRecommendationModel;
    
    
    public VisitNumberValidationModel(final PCState pcstate,
                                   final VisitUtilizationHelper visitUtilizationHelper,
                                   final ClientCalendarAddOnCalculatorModel addOnCalculator,
                                   final CalendarMessages calMessage,
                                   final Map<NoteTypeEnum, String> triggeredExceptions,
                                   final IDatabase database,
                                   final VisitRecommendationModel visitRecommendationModel)
    {
        _pcstate = pcstate;
        _visitUtilizationHelper = visitUtilizationHelper;
        _addOnCalculator = addOnCalculator;
        _calMessage = calMessage;
        mTriggeredExceptions = triggeredExceptions;
        _db = database;
        mVisitRecommendationModel = visitRecommendationModel;
    }
    
    /**
     * periodIndex is zero based and shown one based. When additionVisits is positive, the message
     * gives a range; a limit of 5 with 2 additional visits shows 5 and 7.
     */
    private void buildExceededVisitMessage(final int actuallyCount,
                                           final int periodIndex, 
                                           final int limitCount,
    									   final int additionVisits,
                                           final String disciplineCode)
    {
    	String discipline = " nursing";
    	// The comparison is case sensitive. Any code other than SN is worded as therapy.
    	if(!disciplineCode.equals(DisciplineCodes.SN.Code))
    	{
    		discipline = " therapy";
    	}
    	
        if(additionVisits > 0)
        {
    		mVisitsExceedMsgBuilder.append(String.format(ResourceString.VISITUTILIZATIONGUIDANCE_VISITSEXCEEDRANGE.toString(),
    				                                       actuallyCount,
    				                                       discipline,
    				                                       (periodIndex + 1),
    				                                       limitCount,
    				                                       (limitCount + additionVisits)));
        }
    	else
    	{
    		mVisitsExceedMsgBuilder.append(String.format(ResourceString.VISITUTILIZATIONGUIDANCE_VISITSEXCEEDLIMIT.toString(),
			                                               actuallyCount,
			                                               discipline,
			                                               (periodIndex + 1),
			                                               limitCount));
    	}
    }
    
    private void validateVisits(final List<Integer> visitLimits,
                                final int      additionVisits,
                                final EpisodeDatesModel eDModel,
                                final String[] disciplineCodes)
    {
        // Only the period list stored under key 0 is used. A null or empty map yields no periods,
        // so nothing is checked.
        final Map<Integer, List<HDateRange>> periodsMap = eDModel.getPDGMPeriods();
        List<HDateRange> periods = Utilities.isNullOrEmpty(periodsMap) ? new ArrayList<HDateRange>(0)
                                                                       : periodsMap.get(0);
        
        final VisitFormat visitFormat = _pcstate.Visit.getVisitFormat();
        
        // The loop stops at the shorter of the limits and the periods. With two limits, at most
        // two periods are checked. A null visit format skips every check.
        for (int period = 0 ; visitFormat != null && period < visitLimits.size() && period < periods.size(); period++)
        {
            int cnt = 0;
            for(String code : disciplineCodes)
                cnt += _addOnCalculator.countVisitsInPeriod(code,
                                                            periods.get(period).getStart(),
                                                            periods.get(period).getEnd());
            
            int periodIndex = period;
            // In a recert visit, every period is checked against the "period 2 or later" limit,
            // but the message still reports the real period number.
            if (_pcstate.isInVisit() && visitFormat.isRecertVisitFormat())      // if recert visit format, and we are in a visit,
                periodIndex = 1;                                                // then periodIndex needs to be set to 1 so the visit limit is set to the recert limit
            
            // The test is strictly greater. With a limit of 5 and 2 additional visits, 8 visits
            // are reported and 7 are not.
            if(cnt > visitLimits.get(periodIndex) + additionVisits)
                buildExceededVisitMessage(cnt, period, visitLimits.get(periodIndex), additionVisits, disciplineCodes[0]);
        }
        
    }
    
    /**
     * Check to make sure the number of SN visits scheduled in a given time period for a episode does not exceed the maximum number of SN visits allowed for that time period.
     */
    private void checkSNVisitsIsValidForPeriods(final EpisodeDatesModel eDModel)
    {
        final VisitUtilization vu = _visitUtilizationHelper.getVisitUtilizationForVU();
        if(vu == null)
            return;
        
        // Index 0 must hold the period 1 limit and index 1 the later-period limit, because
        // validateVisits selects a limit by index.
        List<Integer> periodVisitMaxCounts = new ArrayList<Integer>(2);           
        periodVisitMaxCounts.add(vu.getSNVisitsForPeriod1());
        periodVisitMaxCounts.add(vu.getSNVisitsForPeriod2orLater());
        validateVisits(periodVisitMaxCounts, vu.getSNAdditionalVisits(), eDModel, new String[]{ DisciplineCodes.SN.Code });
    }

    /**
     * Check to make sure the number of therapy visits scheduled in a given time period for a episode does not exceed the maximum number of therapy visits allowed for that time period.
     */
    private void checkTherapyVisitsIsValidForPeriods(final EpisodeDatesModel eDModel)
    {
        final VisitUtilization vu = _visitUtilizationHelper.getVisitUtilizationForVU();
        if(vu == null)
            return;
                 
        List<Integer> periodVisitMaxCounts = new ArrayList<Integer>(2);
        periodVisitMaxCounts.add(vu.getTherapyVisitsForPeriod1());
        periodVisitMaxCounts.add(vu.getTherapyVisitsForPeriod2orLater());
        
        validateVisits(periodVisitMaxCounts,vu.getTherapyAdditionalVisits(), eDModel,
                       new String[]{    DisciplineCodes.PT.Code,
                                        DisciplineCodes.OT.Code,
                                        DisciplineCodes.ST.Code
                       });
    }

    
    public boolean validateNumberOfSkilledAndUnskilledVisits(final EpisodeDatesModel eDModel)
    {
        // When Medalogix is enabled, the deviation check replaces every other check in this
        // method.
        if (mVisitRecommendationModel.isMedalogixEnabled()) {
            return validateVisitsWithinDeviation(eDModel);
        }

        if (_pcstate.Episode.isPDGM() &&
                VisitUtilizationHelper.requireVisitUtilization(_pcstate, _pcstate.getDatabase()))
        {
            // The builder is cleared so that only this call's messages are reported. SN messages
            // come before therapy messages.
            mVisitsExceedMsgBuilder.setLength(0);
            
            checkSNVisitsIsValidForPeriods(eDModel);
            checkTherapyVisitsIsValidForPeriods(eDModel);
            // Messages are built even when utilization guidance is off, but they are reported only
            // when it is on.
            if (FundingSourceHelper.hasEnableUtilizationGuidance(_pcstate.getDatabase(), _pcstate.Episode.getEpiID())
                    && mVisitsExceedMsgBuilder.length() > 0)
            {
                return _addOnCalculator.reportExceededVisits(_calMessage,
                                                             mTriggeredExceptions,
                                                             mVisitsExceedMsgBuilder.toString());
            }

            return true;
        }
        
        if(_visitUtilizationHelper == null ||
           !VisitUtilizationHelper.requireVisitUtilization(_pcstate,_db))
            return true;
        
        // Initialize runs before isVisitUtilizationNeeded and the score getters below.
        _visitUtilizationHelper.Initialize();

        // Return if visit utilization is not needed.
        if (!_visitUtilizationHelper.isVisitUtilizationNeeded())
            return true;
        
        final HDateTime soe = _pcstate.Episode.getSOE();
        final HDateTime eoe = _pcstate.Episode.getEOE();
        
        final GrouperScore grouperScore = _visitUtilizationHelper.getGrouperScore();
        
        final FunctionalScoreForVisitUtilization functionalScore = _visitUtilizationHelper.getFunctionalScoreForVU();
        final ClinicalScoreForVisitUtilization clinicalScore = _visitUtilizationHelper.getClinicalScoreForVU();
        // The checks run in the order SN, therapy, HHA. The first declined prompt stops the rest,
        // and exceptions recorded by earlier accepted checks stay in the map.
        if (!numOfSNVisitsIsValid(clinicalScore,
                                  grouperScore,
                                  soe, eoe))
        {
            return false;
        }
        
        ///If User says No to the SCHEDULE ITEMS THERAPY MESSAGE
        ///it'll return to calendar.
        if (!numOfTherapyVisitsIsValid(functionalScore,
                                       grouperScore,
                                       soe, eoe))
        {
            return false;
        }
        
        ///If User says No to the HHA VISIT MESSAGE
        ///it'll return to CalendarActivity.
        if (!numOfHHAVisitsIsValid(functionalScore,
                                   grouperScore,
                                   soe, eoe))
        {
            return false;
        }
        return true;
    }

    /**
     * Purpose:This method will validate the user entered (or not) number of visits against the number of visits recommended through Medalogix.
     * <p>This method will:
     * <ol>
     *     <li>Grab a {@link VisitRecommendation} for the current visit</li>
     *     <li>If a null value is returned, this method will just return true</li>
     *     <li>If a non-null value is returned
     *     <ol>
     *         <li>A count of recommended visits will be grabbed</li>
     *         <li>A specific count for a specific discipline will be looked for if we're editing a visit for a specific discipline</li>
     *     </ol>
     * </li>     
     * <li>A count of the visits the user has chosen will be generated</li>
     * <li>If the user specified discipline visits (or general visits) are not within the deviation allowed
     *     and visits are recommended, the deviation is reported to the user.</li>
     * <li>If the user specified discipline visits (or general visits) are within the deviation allowed,
     *     no dialog is shown and the user is allowed to proceed.</li>
     * </ol>
     * </p>
     *
     * @param eDModel Episode dates model (i.e. SOE and eOE information for the current episode).
     * @return
     * True: If no recommendation exists, or the number of (discipline specific if applicable) visits the user has scheduled is within the deviation allowed.
     * Otherwise the result of reporting the deviation to the user.
     */
    private boolean validateVisitsWithinDeviation(final EpisodeDatesModel eDModel)
    {
        final VisitRecommendation visitRecommendation = mVisitRecommendationModel.getVisitRecommendation(_pcstate.Visit.getCsvID());
        if (null == visitRecommendation) {
            return true;
        }

        Integer totalVisitsCount = visitRecommendation.getTotalVisitsCount();
        // The default is the overall total counted across SN and therapy codes together. Both are
        // narrowed when a recommendation exists for this visit's discipline.
        String[] disciplineCodes = getDisciplineCodesForValidation(false);
        List<VisitRecommendationVisits> visitRecommendationVisits = visitRecommendation.getVisitRecommendationVisits();

        if (!Utilities.isNullOrEmpty(visitRecommendationVisits))
        {
            MedalogixDisciplineTypeDescription disciplineTypeDescriptionForVisitDisciplineType
                    = getMedalogixDisciplineTypeDescriptionForVisitDisciplineCode();
            VisitRecommendationVisits visitRecommendationVisitsForDisciplineTypeDescription
                    = VisitRecommendationModel.getVisitRecommendationVisitsForDisciplineTypeDescription(visitRecommendationVisits,
                                                                              disciplineTypeDescriptionForVisitDisciplineType);

            // An entry with a non-empty description replaces the total with that discipline's
            // count and restricts the count to its codes.
            if (!Utilities.isNullOrEmpty(visitRecommendationVisitsForDisciplineTypeDescription.getDisciplineTypeDescription()))
            {
                totalVisitsCount =
                        visitRecommendationVisitsForDisciplineTypeDescription.getNumberOfVisits();
                disciplineCodes = getDisciplineCodesForValidation(true);
            }
        }

        final int numOfUserProposedVisits = getUserProposedVisitCounts(eDModel, disciplineCodes);

        // A recommendation of zero or less never prompts, whatever the deviation.
        if (!userProposedVisitCountIsWithinDeviation(numOfUserProposedVisits, totalVisitsCount) &&
                totalVisitsCount > 0)
        {
            final String warningMessage = String.format(ResourceString.VISITRECOMMENDATIONDEVIATION_WARNING_MESSAGE.toString(),
                                                        numOfUserProposedVisits,
                                                        totalVisitsCount);

            return _addOnCalculator.reportRecommendedVisitsDeviation(_calMessage,
                                                                     mTriggeredExceptions,
                                                                     warningMessage,
                                                                     numOfUserProposedVisits,
                                                                     totalVisitsCount);

        }
        else
        {
            return true;
        }
    }

    /**
     * Purpose: Acquire discipline codes for the current visit being saved (if any), or for all discipline codes.
     * @param skipAllDisciplineCodes True to skip gathering all discipline codes for Therapy and SN (PT, OT, ST and SN)
     *                               False to <strong>NOT</strong> skip gathering all disciplines codes for Therapy
     *                               and SN (PT, OT, ST and SN)
     * @return String[] with the SN or Therapy discipline codes matching the current visit being saved, or all
     * SN and Therapy disciplines codes (Therapy = PT, OT and ST).
     */
    private String[] getDisciplineCodesForValidation(final boolean skipAllDisciplineCodes)
    {
        return skipAllDisciplineCodes ? getDisciplineSpecificDisciplineCodes() : getAllDisciplineCodes();
    }

    /**
     * Purpose: Acquire an SN or Therapy discipline code.
     * @return String[] that holds a SN discipline code or Therapy discipline codes.
     */
    private String[] getDisciplineSpecificDisciplineCodes()
    {
        // The comparison is case sensitive. Every discipline other than SN, HHA included, maps to
        // the therapy codes.
        if (_pcstate.Visit.getDisciplineCode().equals(DisciplineCodes.SN.Code))
        {
            return nursingOnlyDisciplineCode;
        }
        else
        {
            return therapyOnlyDisciplineCodes;
        }
    }

    /**
     * Purpose: Acquire a total discipline codes for SN and Therapy (OT, PT and ST).
     * @return String[] that holds SN and Therapy (OT, PT and ST) discipline codes respectively.
     */
    private String[] getAllDisciplineCodes()
    {
        final String [] allDisciplineCodes =
                new String[nursingOnlyDisciplineCode.length + therapyOnlyDisciplineCodes.length];

        int indexer = 0;

        // SN codes are copied first, and indexer carries on after them, so the result is SN, OT,
        // PT, ST.
        for (int indexA = 0; indexA < nursingOnlyDisciplineCode.length; indexA++)
        {
            allDisciplineCodes[indexA] = nursingOnlyDisciplineCode[indexA];
            indexer++;
        }

        for (String aTherapyOnlyDisciplineCode : therapyOnlyDisciplineCodes)
        {
            allDisciplineCodes[indexer] = aTherapyOnlyDisciplineCode;
            indexer += 1;
        }

        return allDisciplineCodes;
    }

    /**
     * Purpose: Acquire a discipline type description based on the current visit being edited.
     * @return {@link MedalogixDisciplineTypeDescription}
     */
    private MedalogixDisciplineTypeDescription getMedalogixDisciplineTypeDescriptionForVisitDisciplineCode()
    {
        if (_pcstate.Visit.getDisciplineCode().equals(DisciplineCodes.SN.Code))
        {
            return MedalogixDisciplineTypeDescription.NURSING;
        }
        else
        {
            return MedalogixDisciplineTypeDescription.THERAPY;
        }
    }

    /**
     * Purpose: Calculate if the discrepancy between the user proposed number of visits and the recommended number of visits is within a configured deviation.
     * @param numOfUserProposedVisits Number of user proposed visits to make.
     * @param totalVisitsCount Total number of visits recommended.
     * @return true if the number of user proposed visits is within a configured deviation between the total number of recommended visits.
     */
    private  boolean userProposedVisitCountIsWithinDeviation(int numOfUserProposedVisits, int totalVisitsCount)
    {
        final int visitDeviationCountForRequiredDocumentation = mVisitRecommendationModel.getVisitDeviationCountForRequiredDocumentation();
        // For example, 12 proposed against 15 recommended is a deviation of 3. It passes with an
        // allowed deviation of 3 and prompts with 2.
        final int countVisitDeviation = Math.abs(numOfUserProposedVisits - totalVisitsCount);
        
        return countVisitDeviation <= visitDeviationCountForRequiredDocumentation;
    }

    /**
     * Purpose: Calculate the total number of billable user proposed visits for the specified discipline codes.
     * @param eDModel Episode dates model (i.e. SOE and eOE information for the current episode).
     * @param disciplineCodes An array of distinct discipline codes (SN) or a set of discipline codes (PT, OT and ST).
     * @return Total number of billable visits (i.e. user proposed visits)
     */
    private int getUserProposedVisitCounts(final EpisodeDatesModel eDModel, final String[] disciplineCodes)
    {
        // This uses the dates from eDModel, not the episode SOE and EOE used by the other checks.
        return _addOnCalculator.countBillableVisitsForDisciplines(eDModel.getStartOfEpisodeDate(),
                                                                  eDModel.getEndOfEpisodeDate(),
                                                                  disciplineCodes);
    }

    private boolean numOfSNVisitsIsValid(final ClinicalScoreForVisitUtilization clinicalScore, final GrouperScore grouperScore, 
                                         final HDateTime soe, final HDateTime eoe)
    {
        final int numOfSNVisits = _addOnCalculator.countVisitsByDisciplineMinusMedTreatments(DisciplineCodes.SN.Code, soe, eoe);
        Logger.info(CALENDAR_VALIDATION, "numOfSNVisits - " + numOfSNVisits);
        // The test is strictly less than. With an average of 8 and 2 additional visits, 9 SN
        // visits pass and 10 prompt.
        boolean isValid = (numOfSNVisits < (clinicalScore.getavgsnvisits() + clinicalScore.getadditionvisits()));
        if (!isValid)
        {
            // A declined prompt returns without recording an exception. Only an accepted prompt
            // records one.
            if (!_calMessage.askSchedSkilledVisits(numOfSNVisits, clinicalScore))
                return false;
            
            ///Save the pre-defined warning message and its type into the map.
            String warningMessage = String.format(ResourceString.VisitUtilization_InvalidNumberSNVisits.toString(),
                                                  numOfSNVisits, grouperScore.ClinicalScore, (clinicalScore.getavgsnvisits() + clinicalScore.getadditionvisits()));
            // The therapy check uses the same key, so when both trigger, its message replaces this
            // one.
            mTriggeredExceptions.put(NoteTypeEnum.SCHEDULE_EXCEPTION_SKILLED, warningMessage);
        }
        return true;
    }
    

    private boolean numOfTherapyVisitsIsValid(final FunctionalScoreForVisitUtilization functionalScore, final GrouperScore grouperScore, 
                                              final HDateTime soe, final HDateTime eoe)
    {
        final int ptCount = _addOnCalculator.countVisitsByDisciplineMinusMedTreatments(DisciplineCodes.PT.Code, soe, eoe);
        final int otCount = _addOnCalculator.countVisitsByDisciplineMinusMedTreatments(DisciplineCodes.OT.Code, soe, eoe);
        final int stCount = _addOnCalculator.countVisitsByDisciplineMinusMedTreatments(DisciplineCodes.ST.Code, soe, eoe);
        
        final int numOfTherapyVisits = (       ptCount      +     otCount     +     stCount);        
        Logger.info(CALENDAR_VALIDATION, "numOfTherapyVisits - " + numOfTherapyVisits);
        // A count equal to therapymax is already invalid.
        boolean isValid = (numOfTherapyVisits < (functionalScore.gettherapymax()));
        if (!isValid)
        {
            if (!_calMessage.askSchedTherapyVisits(numOfTherapyVisits, functionalScore))
                return false;
            
            ///Save the pre-defined warning message and its type into the map.
            String warningMessage = String.format(ResourceString.VisitUtilization_InvalidNumberTherapyVisits.toString(),
                                                  numOfTherapyVisits, functionalScore.gettherapymax(), grouperScore.FunctionalScore);     
            mTriggeredExceptions.put(NoteTypeEnum.SCHEDULE_EXCEPTION_SKILLED, warningMessage);
        }
        return true;
    }
    

    private boolean numOfHHAVisitsIsValid(final FunctionalScoreForVisitUtilization functionalScore, final GrouperScore grouperScore, 
                                          final HDateTime soe, final HDateTime eoe)
    {
        // HHA visits are counted without subtracting med treatments, unlike SN and therapy.
        final int numOfHHAHVisits = _addOnCalculator.countVisitsByDiscipline(DisciplineCodes.HHA.Code, soe, eoe);
        Logger.info(CALENDAR_VALIDATION, "numOfHHAVisits - " + numOfHHAHVisits);
        // Both bounds are exclusive. With a minimum of 2 and a maximum of 6, only 3, 4 and 5 pass.
        boolean isValid = (numOfHHAHVisits < functionalScore.getmaxvisits() && numOfHHAHVisits > functionalScore.getminvisits());
        if (!isValid)
        {
            if (!_calMessage.askSchedAideVisits(numOfHHAHVisits, functionalScore))
                return false;
            
            ///Save the pre-defined warning message and its type into the map.
            String warningMessage = String.format(ResourceString.VisitUtilization_InvalidNumberHHAVisits.toString(),
                                                  numOfHHAHVisits, grouperScore.FunctionalScore, 
                                                  functionalScore.getminvisits(), functionalScore.getmaxvisits());
            // The non-skilled key keeps this message from overwriting the SN or therapy exception.
            mTriggeredExceptions.put(NoteTypeEnum.SCHEDULE_EXCEPTION_NON_SKILLED, warningMessage);
        }
        return true;
    }
}
