/*
 * Loads the active outcome measures, their categories and all outcome questions from the database.
 * Each question is wrapped as an M0Question bound to the current visit, episode and patient from
 * PCState, and the measures are scored as "POS+", "NEG-", "N/A" or a question's own
 * positive-outcome text. refresh(), which the constructor runs, works in a fixed order: question
 * wrappers first, then the death-at-home M0100 lookup, then calculateMeasures. calculateMeasures
 * sends each measure of an active category to a dedicated rule method or to calculateOtherMeasure,
 * then sorts the list with this class's compare. The dedicated rule methods find their questions
 * in the shared _m0Questions list by MO number and measure id, attach them to the measure and set
 * its outcome. The HTML methods only read those results, and createHTMLM0Detail also records the
 * question id that getReturnToQuestionid returns.
 */
package com.zenlano.pc.business.outcomemeasures;

import com.zenlano.android.pc.db.query.FormAnswersJoinFormQuestionsJoinAssessCategoriesQuery;
import com.zenlano.android.pc.db.query.OutcomeCategoriesQuery;
import com.zenlano.android.pc.db.query.OutcomeMeasuresQuery;
import com.zenlano.android.pc.db.query.OutcomeQuestionsQuery;
import com.zenlano.android.pc.db.query.PatientCalendarJoinServiceCodesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.FormAnswersJoinFormQuestionsJoinAssessCategories;
import com.zenlano.pc.interfaces.lw.M0Question;
import com.zenlano.pc.interfaces.lw.OutcomeCategories;
import com.zenlano.pc.interfaces.lw.OutcomeMeasures;
import com.zenlano.pc.interfaces.lw.OutcomeQuestions;
import com.zenlano.pc.interfaces.lw.PatientCalendarJoinServiceCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own Comparator so calculateMeasures can sort _outcomeMeasures by outcome; compare
 * casts both arguments to OutcomeMeasures, so sorting any other element type throws
 * ClassCastException.
 */
public final class OutcomeMeasuresHelper implements Comparator<Object>
{
    private final IDatabase _db;
    /**
     * Supplies the visit format, visit date, CSV id, episode id, SOC date and patient data read by
     * refresh and getROCDate; the reference is held and read again on each refresh.
     */
    private final PCState _pcstate;
    /**
     * Replaced on each refresh, then reordered in place by calculateMeasures; getAllMeasures hands
     * out this same list, so callers see the sorted order and any change they make to it.
     */
    private List<OutcomeMeasures> _outcomeMeasures = null;
    private List<OutcomeCategories> _outcomeCategories = null;
    private List<OutcomeQuestions> _outcomeQuestions = null;
    /**
     * One wrapper per OutcomeQuestions row, in load order; the findQuestion overloads and
     * calculateOtherMeasure return the first match they meet, so row order decides which duplicate
     * is used.
     */
    private List<M0Question> _m0Questions = null;
    /**
     * Lazily filled cache for getPubliclyReportMeasures; refresh sets it back to null so it is
     * rebuilt from the reloaded measure list.
     */
    private List<OutcomeMeasures> _outcomeMeasuresPubliclyReported = null;

    /**
     * The value SetDefaultAnswerIfNeeded returns when a question is absent or its answer does not
     * parse; answerHasMissingValue and verifyAnyMissingValues test for the same -1.
     */
    private static final int MISSING_VALUE = -1;
    /**
     * Values for the oldAnswer flag of SetDefaultAnswerIfNeeded: false reads the question's new
     * answer (the TIF/DC column), true reads the old answer (the SOC/ROC column), so callers
     * writing !NEWANSWER are reading the old answer.
     */
    private static final boolean NEWANSWER = false;
    private static final boolean OLDANSWER = true;

    /**
     * Label for the detail page's "<type> Answer" row: "DC " with a trailing space for discharge
     * visit formats and "TIF" otherwise; set in refresh.
     */
    private String _visitType = "";

    /**
     * Prefix of the reference-material href; getQuestionReferenceLink appends the question id, and
     * parseQuestionReferenceLink relies on the single underscore inside this prefix to split the
     * id back out.
     */
    private static final String QUESTION_REFERENCE = "questionreference_";
    /**
     * The href of the "Return to Answer" link in createHTMLM0Detail; a caller handling that link
     * reads getReturnToQuestionid to know which question it refers to.
     */
    private static final String LINK_RETURNTOANSWER = "returntoanswer";

    /**
     * Cached result of getROCDate; it is null both before the first lookup and when no
     * resumption-of-care date applies, which is why _isROCDateChecked separately records that the
     * lookup ran.
     */
    private HDateTime _rocDate = null;
    private boolean _isROCDateChecked = false;
    
    // M0100 question used for the death at home check
    private M0Question _m0100 = null;

    /**
     * Set by createHTMLM0Detail to the question id of the last block it rendered; stays null until
     * that method renders something.
     */
    private Integer _returnToQuestionid = null;

    /**
     * Runs refresh at once, so the database and every PCState member that refresh reads must be
     * usable before construction, and an exception from refresh, such as an unmapped
     * client-processing measure, escapes from the constructor.
     */
    public OutcomeMeasuresHelper(IDatabase database, PCState state)
    {
            _db = database;
            _pcstate = state;
            refresh();
    }

    /**
     * Reloads the three lists from the database and rebuilds the question wrappers before
     * recalculating, so outcomes reflect the answers available at this call rather than those of
     * an earlier refresh.
     */
    public void refresh()
    {
        _m0Questions = new ArrayList<M0Question>();
        _outcomeMeasures = OutcomeMeasuresQuery.loadAllActive(_db);                                    
        _outcomeMeasuresPubliclyReported = null;
        _outcomeCategories = OutcomeCategoriesQuery.loadAllActive(_db);
        _outcomeQuestions = OutcomeQuestionsQuery.loadAll(_db);
        
        // Read once per refresh, so a change of visit format on the shared PCState reaches the
        // detail page only after the next refresh.
        _visitType = _pcstate.Visit.getVisitFormat().isDischargeVisitFormat() ? "DC ": "TIF";
            
        for(OutcomeQuestions oq : _outcomeQuestions)
        {
            // Either lookup can yield null when the question's outmid has no active measure or the
            // measure's category is inactive; such wrappers are still kept, and
            // calculateOtherMeasure and createHTMLM0Detail skip the ones without a measure.
            final OutcomeMeasures om = getMeasure(oq);
            final OutcomeCategories oc = getCategory(om);
            
            // Only the matching MO number gets a date argument: M0030 gets the episode SOC date,
            // M0066 the date of birth and M0032 the ROC date, so getROCDate and its calendar query
            // run only when an M0032 question exists, and at most once per helper.
            M0Question m0Question = new M0Question(_db,
                    oq,
                    (oq.getmonumber().equalsIgnoreCase("M0030"))?_pcstate.Episode.getSOCDate():null,
                    (oq.getmonumber().equalsIgnoreCase("M0066"))?_pcstate.Patient.getDateOfBirth():null,
                    (oq.getmonumber().equalsIgnoreCase("M0032"))?getROCDate():null,
                    _pcstate.Visit.getCsvID(),
                    _pcstate.Episode.getEpiID(),
                    _pcstate.Patient.getPatientID(),
                    oc,
                    om
                    );
            _m0Questions.add(m0Question);
        }
        
        // FIND THE M0100 QUESTIONS BY OM_ID - FOR CALCULATIONS
        _m0100 = findQuestion("M0100", Integer.valueOf(DISCHARGED_TO_COMMUNITY.OM_ID));
        
        // Must follow the M0100 lookup above, because the death-at-home checks inside the rule
        // methods read _m0100 through isAssessmentReasonDeathAtHome.
        calculateMeasures();
    }

    /**
     * Built on the first call after a refresh() and then kept. Keeps the
     * measures whose ispubliclyreported flag Utilities.toBoolean reads as true, in the list order
     * at that moment.
     */
    public List<OutcomeMeasures> getPubliclyReportMeasures()
    {
        // Because refresh sorts before returning, the cached list follows the outcome order
        // produced by calculateMeasures.
        if(_outcomeMeasuresPubliclyReported == null)
        {
            _outcomeMeasuresPubliclyReported = new ArrayList<OutcomeMeasures>();
            for(OutcomeMeasures om : _outcomeMeasures)
            {
                if(Utilities.toBoolean(om.getispubliclyreported()))
                    _outcomeMeasuresPubliclyReported.add(om);
            }
        }
        
        return _outcomeMeasuresPubliclyReported;
        
    }
    
    /**
     * Returns the helper's own list, sorted by outcome with measures 100 and 141 appended last
     * when they were loaded.
     */
    public List<OutcomeMeasures> getAllMeasures() 
    {
    	return _outcomeMeasures;
    }
    
    /**
     * Only "XX" in any case counts; null and empty strings return false here, unlike
     * isAnswerMissingOrNA, which also treats empty text and "NA" as missing.
     */
    private boolean isAnswerMissing(String answer)
    {
        return "XX".equalsIgnoreCase(answer);
    }

    // Measures that become N/A when the assessment reason is death at home
    private static final int [] _deathAtHomeIneligibleMeasures = new int[]{154, 155, 156, 157, 158, 159, 163, 164, 165, 166, 167,
                                                         168, 169, 170, 171, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 184, 186, 187, 188}; 

    /**
     * Linear scan of the fixed id table; a null outmId never matches because Integer.equals(null)
     * is false.
     */
    private boolean isDeathAtHomeIneligibleMeasure(Integer outmId)
    {        
       for(int outmid : _deathAtHomeIneligibleMeasures)
       {
           if(Integer.valueOf(outmid).equals(outmId))
               return true;
       }
              
       return false;
    }
    
    /**
     * True only when refresh found the M0100 question and its new answer is "8" or "08"; without
     * that question the death-at-home rule never applies.
     */
    private boolean isAssessmentReasonDeathAtHome()
    {
		return (_m0100 != null 
				&& (_m0100.getNewAnswer().equalsIgnoreCase("8") 
						|| _m0100.getNewAnswer().equalsIgnoreCase("08")));
    }
    
    /**
     * Both tests must hold. For example, FLU_IMM_RECEIVED_FOR_CURRENT_SEASON has OM_ID 176, which
     * is in the table, so an M0100 new answer of "08" turns its outcome into N/A.
     * DISCHARGED_TO_COMMUNITY keeps its computed outcome because 104 is not listed.
     */
    private boolean isMeasureIneligibleForDeathAtHome(Integer outmId)
    {
    	return isDeathAtHomeIneligibleMeasure(outmId)
    			&& isAssessmentReasonDeathAtHome();
    }
    
    /**
     * Finds the episode's resumption-of-care date by scanning its calendar entries once and
     * caching the result. An ROC entry replaces the held date when it is later; a DISCHARGE entry
     * dated before the current visit and after the held ROC clears it. Entries are taken in query
     * order, so a discharge clears only an ROC already seen, and a later ROC in the list can set
     * the date again. Example: ROC on day 5, discharge on day 10 and visit on day 20 give null; a
     * further ROC on day 15, listed after the discharge, gives day 15.
     */
    private HDateTime getROCDate()
    {
        if(!_isROCDateChecked)
        {
            // Only check for _rocDate once 
            _isROCDateChecked = true;
            // The query is keyed by the current episode id, so calendar entries of other episodes
            // take no part.
            final PatientCalendarJoinServiceCodesQuery query = new PatientCalendarJoinServiceCodesQuery(_db);
            final List<PatientCalendarJoinServiceCodes> patcals = query.loadByPatientCalendarJoinServiceCodesEpiid(_pcstate.Episode.getEpiID());
            for(PatientCalendarJoinServiceCodes pcs : patcals)
            {
            
                // Visit types are trimmed and matched case-insensitively, so " roc/recert " counts
                // as an ROC entry.
                if(pcs.getVisitType().trim().equalsIgnoreCase("ROC/RECERT") || pcs.getVisitType().trim().equalsIgnoreCase("RESUMPTION OF CARE"))               
                    if(_rocDate == null || pcs.getTimeStamp().after(_rocDate))
                        _rocDate = pcs.getTimeStamp();
                
                if(pcs.getVisitType().trim().equalsIgnoreCase("DISCHARGE")) 
                {
                    final HDateTime dischargeDate = pcs.getTimeStamp();
                    // The discharge counts only if it has a timestamp, lies before the current
                    // visit date and an ROC has already been recorded.
                    if(dischargeDate != null && _rocDate != null && dischargeDate.before(_pcstate.Visit.getVisitDate()))
                    {
                        if(dischargeDate.after(_rocDate)) // a discharge after the latest ROC clears it
                            _rocDate = null;
                    }
                }
            }
        }
        
        return _rocDate;
    }
    
    /**
     * Returns the first active category whose id equals the measure's category id, or null for a
     * null measure or no match; both ids are unboxed for the comparison.
     */
    private OutcomeCategories getCategory(OutcomeMeasures om)
    {
    	if(om == null)
			return null;

     	for( OutcomeCategories oc : _outcomeCategories)
    	{
            if(oc.getcategoryid().intValue() == om.getcategoryid().intValue())
            {
                return oc;
            }
    	}
    	return null;
    }

    /**
     * The same first-match lookup by outmid over the active measures; questions tied to inactive
     * measures get null here.
     */
    private OutcomeMeasures getMeasure(OutcomeQuestions outq)
    {
    	if(outq == null)
			return null;

    	for (OutcomeMeasures om : _outcomeMeasures)
    	{
    		if(om.getoutmid().intValue() == outq.getoutmid().intValue())
    		{
    			return om;
    		}
    	}

    	return null;
    }
    
    /**
     * Renders the report for every measure in the current list order, which is the sorted order
     * from the last refresh.
     */
    public String generateOutcomeMeasuresReport()
    {
    	return generateOutcomeMeasuresReportAux(null);
    }

    /**
     * Renders the same table with only the measure whose id equals outmId; an id with no active
     * measure yields the header row alone.
     */
    public String generateOutcomeMeasuresReport(int outmId)
    {
    	return generateOutcomeMeasuresReportAux(Integer.valueOf(outmId));
    }

    /**
     * Builds a four-column table of description, SOC/ROC answer, TIF/DC answer and outcome, with
     * one row per measure followed by one row per attached question. In single-measure mode the
     * loop stops after the first match and renders it with differentRowsColor false, which
     * createHTMLForMeasure turns into the #FFFFC6 background.
     */
    private String generateOutcomeMeasuresReportAux(Integer outmId)
    {
        StringBuilder html = new StringBuilder();

        html.append("<table id='tablestyle' style=\"text-align: left;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
    	html.append("<tr style='font: bold; text-align:center; color:#FFFFFF; background-color:blue;'>"); //title blue
    	html.append("<td style='width:55%;font-weight: bold;'>PATIENT OUTCOME</td>");
    	html.append("<td style='width:15%;font-weight: bold; text-align:center;'>SOC/<br>ROC</td>");
    	html.append("<td style='width:15%;font-weight: bold; text-align:center;'>TIF/<br>DC</td>");
    	html.append("<td style='width:15%;font-weight: bold; text-align:center;'>Outcome</td>");
    	html.append("</tr>");

        boolean differentRowsColor = false;

        for (OutcomeMeasures om : _outcomeMeasures)
        {
        	if(outmId != null)
        	{
        		if(outmId.intValue() == om.getoutmid().intValue())
        		{
        			createHTMLForMeasure(html, om, false);
        			break;
        		}
        	}
        	else
        	{
       			createHTMLForMeasure(html, om, differentRowsColor);
        	}
        	// Alternates the shading per measure: the first measure gets the #FFFFC6 background,
        	// the second a plain row, and so on.
        	differentRowsColor = !differentRowsColor;
        }
        
        html.append("</table>");
        	
        return html.toString();
    }
    
    /**
     * Calculates each measure once for every active category whose id matches its own, so a
     * measure whose category is not loaded gets no outcome from this pass. Measures 100 and 141
     * are then taken out, the rest are sorted by outcome, and the two are appended after the
     * sorted block, 100 before 141.
     */
    private void calculateMeasures()
    {
        OutcomeMeasures skillLevelOM = null;
        OutcomeMeasures dischargeVisitFormat = null;

        for(OutcomeCategories oc : _outcomeCategories)
        {
        	for(OutcomeMeasures om : _outcomeMeasures)
        	{
            	if(om.getcategoryid().intValue() == oc.getcategoryid().intValue())
            	{
            		calculateMeasure(om);
            	}

            	// These two are noted during the scan regardless of the category match, so they
            	// move to the end even when they were not calculated.
            	if(om.getoutmid().intValue() == 100)
            		skillLevelOM = om;
            	else if(om.getoutmid().intValue() == 141)
            		dischargeVisitFormat = om;
            }
        }

        if(skillLevelOM!=null)
        	_outcomeMeasures.remove(skillLevelOM);

        if(dischargeVisitFormat!=null)
        	_outcomeMeasures.remove(dischargeVisitFormat);

        // Uses compare below: NEG- before POS+ before N/A, with ties and any other outcome text
        // ordered by description.
        Collections.sort(_outcomeMeasures, this);

        // these two measures are always listed last
        if(skillLevelOM!=null)
        	_outcomeMeasures.add(skillLevelOM);

        if(dischargeVisitFormat!=null)
        	_outcomeMeasures.add(dischargeVisitFormat);
    }

    /**
     * Measures flagged for client processing are routed to a dedicated rule by outmid; measures
     * without the flag take their outcome from a single question in calculateOtherMeasure.
     */
    private void calculateMeasure(final OutcomeMeasures om)
    {
        if(Utilities.toBoolean(om.getclientprocessingrequired()))
        {
            switch(om.getoutmid())
            {
            case DISCHARGED_TO_COMMUNITY.OM_ID: 
            	calculateDischargeToCommunity(om);
            	break;
            case IMPROVEMENT_IN_STATUS_OF_SURGICAL_WOUNDS.OM_ID: 
                calculateImprovementInStatusOfSurgicalWounds(om);
                break;
            case TIMELY_INITIATION_OF_CARE.OM_ID: 
            	calculateTimelyInitiationOfCare(om);
            	break;
            case STABILIZATION_IN_MANAGEMENT_OF_ORAL_MEDICATIONS.OM_ID: 
            	calculateStabilizationInManagementOfOralMedications(om);
            	break;
            case IMPROVEMENT_IN_MANAGEMENT_OF_ORAL_MEDICATIONS.OM_ID: 
            	calculateImprovementInManagementOfOralMedications(om);
            	break;
            case DEPRESSION_ASSESSMENT_CONDUCTED.OM_ID: 
            	calculateDepressionAssessmentConducted(om);
            	break;
            case FALL_RISK_ASSESSMENT_CONDUCTED.OM_ID: 
            	calculateFallRiskAssessmentConducted(om);
            	break;
            case FLU_IMM_RECEIVED_FOR_CURRENT_SEASON.OM_ID: 
            	calculateFluImmReceivedForCurrentSeason(om);
            	break;
            case FLU_IMM_OFFERED_REFUSED_FOR_CURRENT_SEASON.OM_ID: 
            	calculateFluImmOfferedRefusedForCurrentSeason(om);
            	break;
            case FLU_IMM_CONTRAINDICATED.OM_ID: 
            	calculateFluImmContraindicated(om);
            	break;
            case PPV_EVER_RECEIVED.OM_ID: 
            	calculatePPVEverReceived(om);
            	break;
            case PPV_OFFERED_REFUSED.OM_ID: 
            	calculatePPVOfferedRefused(om);
            	break;
            case PPV_CONTRAINDICATED.OM_ID: 
            	calculatePPVContraindicated(om);
            	break;
            case PERCENT_OF_LONGTERM_CARE_HOSPITAL_PATIENTS_WITH_AN_ADMISSION_AND_DISCHARGE_FUNCTIONAL_ASSESSMENT_AND_A_CARE_PLAN_THAT_ADDRESSES_FUNCTION.OM_ID:
            	calculatePercentOfLongTermCareHospitalPatientsWithAnAdmissionAndDischargeFunctionalAssessmentAndACarePlanThatAddressesFunction(om);
            	break;
            case PERCENT_OF_RESIDENTS_EXPERIENCING_ONE_OR_MORE_FALLS_WITH_MAJOR_INJURY.OM_ID:
            	calculatePercentOfResidentsExperiencingOneOrMoreFallsWithMajorInjury(om);
            	break;
            case CHANGES_IN_SKIN_INTEGRITY_POST_ACUTE_CARE_PRESSURE_ULCER_INJURY.OM_ID:
            	calculateChangesInSkinIntegrityPostAccuteCarePressureUlcerInjury(om);
            	break;
            case DRUG_REGIMEN_REVIEW_CONDUCTED_WITH_FOLLOW_UP_FOR_IDENTIFIED_ISSUES.OM_ID: 
            	calculateDrugRegimenReviewConductedWithFollowUpForIdentifiedIssues(om);
            	break;
            default:
                // A flagged measure id without a case here stops the whole refresh with
                // IllegalArgumentException, so a new client-processed measure needs both an OM_ID
                // class and a case.
                throw new IllegalArgumentException("Outcome Measure - " + om.getdescription() + " - is setup as requiring client processing and no process code exists.");
            }
        }
        else
        {
            calculateOtherMeasure(om);
        }
    }
    
    /**
     * Attaches only the first question in _m0Questions whose measure id matches, and copies that
     * question's positive outcome to the measure. When no question belongs to the measure, nothing
     * is attached and setOutcome is not called. Death-at-home ineligible measures get "N/A"
     * instead of the question's outcome.
     */
    private void calculateOtherMeasure(OutcomeMeasures om)
    {
    	Integer outmId = om.getoutmid();
    	M0Question m0findQuestion = null; // as referenced by OM_ID
    	
    	// FIND THE M0 QUESTION
		Iterator<M0Question> iterator = _m0Questions.iterator(); 
		while(iterator.hasNext()) 
		{
			M0Question m0Question = iterator.next();
			
			// Wrappers whose question had no active measure carry null here and are passed over.
			if(m0Question.getMeasure() == null)
				continue;
			
			if(m0Question.getMeasure().getoutmid().equals(outmId))
			{
				m0findQuestion = m0Question;
				break;
			}
		}
    	
		if(m0findQuestion == null)
			return;

		// M0QUESTION FOUND - LOAD UP THE OutcomeMeasures OBJECT
		om.addM0Question(m0findQuestion);

    	// SET THE OUTCOME VALUE FOR THE MEASURE
    	final String outcome = m0findQuestion.getPositiveOutcome();
    	String specialOutcome = outcome;
    	// ADJUST THE OUTCOME VALUE IF IT IS "DEATH AT HOME INELIGIBLE"
    	if(isMeasureIneligibleForDeathAtHome(outmId))
    	{
    		specialOutcome = "N/A";
    	} 
		
    	om.setOutcome(specialOutcome);
    }
    
    /**
     * Scores the drug regimen review. It is N/A unless the M0100 new answer is 6 to 9, then NEG-
     * unless the M2005 new answer is 1 or 9. Otherwise it is POS+ when the M2001 and M2003 old
     * answers are both 1, or when M2001 is 0 or 9, and NEG- in every other case. Example: M0100 9,
     * M2005 1, M2001 1 and M2003 0 give NEG-, because the pair test fails and 1 is not in {0, 9}.
     */
    private void calculateDrugRegimenReviewConductedWithFollowUpForIdentifiedIssues(OutcomeMeasures om)
    {
		final Integer[] validAnswers = new Integer[]{6,7,8,9};
		final Integer[] validAnswerListM2005 = new Integer[]{1,9};
		final Integer[] validAnswerListM2001and2003 = new Integer[]{0,9};
		int m2001AnswerToCompare = 1;
		int m2003AnswerToCompare = 1;

		List<M0Question> m0Questions = new ArrayList<M0Question>();

		final Integer omId = DRUG_REGIMEN_REVIEW_CONDUCTED_WITH_FOLLOW_UP_FOR_IDENTIFIED_ISSUES.OM_ID;
		M0Question m0100 = findQuestion("M0100", omId);
		M0Question m2001 = findQuestion("M2001", omId);
		M0Question m2003 = findQuestion("M2003", omId);
		M0Question m2005 = findQuestion("M2005", omId);
		
		m0Questions.add(m0100);
		m0Questions.add(m2001);
		m0Questions.add(m2003);
		m0Questions.add(m2005);
				
		addM0QuestionsToOutcomeMeasure(om, m0Questions);


    	// M0100 and M2005 come from the new answers, M2001 and M2003 from the old ones; an absent
    	// or non-numeric answer becomes -1, which is in none of the accepted lists.
    	int m0100Answer = SetDefaultAnswerIfNeeded(m0100, NEWANSWER);
		int m2001Answer = SetDefaultAnswerIfNeeded(m2001, !NEWANSWER);
		int m2003Answer = SetDefaultAnswerIfNeeded(m2003, !NEWANSWER);
		int m2005Answer = SetDefaultAnswerIfNeeded(m2005, NEWANSWER);
		
    	// N/A survives only when the M0100 check fails; every path past it sets POS+ or NEG-.
    	String outcome = "N/A"; // Set outcome to NA ahead of time. Any of the checks below can fail out and change outcome to other.
		
		if (isAcceptableAnswer(validAnswers, m0100Answer))
		{	
			if (isAcceptableAnswer(validAnswerListM2005, m2005Answer))
	    	{
	    		if(m2001Answer == m2001AnswerToCompare && m2003Answer == m2003AnswerToCompare) 
	    		{
	    			outcome = "POS+";
	    		}
	    		else if(isAcceptableAnswer(validAnswerListM2001and2003, m2001Answer))
	    		{
	    			outcome = "POS+";
	    		}
	    		else
	    		{
	    			outcome = "NEG-";
	    		}
	    	}
	    	else 
	    	{
	    		outcome = "NEG-";
	    	}			
		}

		om.setOutcome(outcome);
    }
    
    
    /**
     * M0100 and the *3 items are read from new answers, the *1 and *2 items from old answers, each
     * as an int or -1. Example: with all twelve *1 answers present, M0100 = 9 and GG0170S3 missing
     * give N/A. With M0100 = 1 the *3 answers are ignored, and a single *2 answer of 4 gives POS+.
     */
    private void calculatePercentOfLongTermCareHospitalPatientsWithAnAdmissionAndDischargeFunctionalAssessmentAndACarePlanThatAddressesFunction(OutcomeMeasures om)
    {
    	/*
		 * N/A if any GG0130*1/GG0170*1 answer is missing,
		 * or if M0100 = 9 and any GG0130*3/GG0170*3 answer is missing.
		 * Otherwise POS+ if any GG0130*2/GG0170*2 answer is 1-6, else NEG-.
		 */

		List<Integer> gg0130x1 = new ArrayList<Integer>(); // GG0130*1 and GG0170*1 answers
		List<Integer> gg0130x3 = new ArrayList<Integer>(); // GG0130*3 and GG0170*3 answers
		List<Integer> gg0130x2 = new ArrayList<Integer>(); // GG0130*2 and GG0170*2 answers

		final Integer omId = PERCENT_OF_LONGTERM_CARE_HOSPITAL_PATIENTS_WITH_AN_ADMISSION_AND_DISCHARGE_FUNCTIONAL_ASSESSMENT_AND_A_CARE_PLAN_THAT_ADDRESSES_FUNCTION.OM_ID;
		
		List<M0Question> m0Questions = new ArrayList<M0Question>();	
		
		
		// 1. M0100
		M0Question m0100 = findQuestion("M0100", omId);
		
		// 9 is the only M0100 value that makes the *3 answers required.
		final Integer[] acceptableM0100Answers = new Integer[]{9};
		
		// 2. GG0130*1
		M0Question gg0130a1 = findQuestion("GG0130A1", omId);
		M0Question gg0130b1 = findQuestion("GG0130B1", omId);
		M0Question gg0130c1 = findQuestion("GG0130C1", omId);
		
		// 3. GG0170*1
		M0Question gg0170b1 = findQuestion("GG0170B1", omId);
		M0Question gg0170c1 = findQuestion("GG0170C1", omId);
		M0Question gg0170d1 = findQuestion("GG0170D1", omId);
		M0Question gg0170e1 = findQuestion("GG0170E1", omId);
		M0Question gg0170f1 = findQuestion("GG0170F1", omId);
		M0Question gg0170j1 = findQuestion("GG0170J1", omId);
		M0Question gg0170k1 = findQuestion("GG0170K1", omId);
		M0Question gg0170r1 = findQuestion("GG0170R1", omId);
		M0Question gg0170s1 = findQuestion("GG0170S1", omId);
		
		// 4. GG0130*3
		M0Question gg0130a3 = findQuestion("GG0130A3", omId);
		M0Question gg0130b3 = findQuestion("GG0130B3", omId);
		M0Question gg0130c3 = findQuestion("GG0130C3", omId);
		
		// 5. GG0170*3
		M0Question gg0170b3 = findQuestion("GG0170B3", omId);
		M0Question gg0170c3 = findQuestion("GG0170C3", omId);
		M0Question gg0170d3 = findQuestion("GG0170D3", omId);
		M0Question gg0170e3 = findQuestion("GG0170E3", omId);
		M0Question gg0170f3 = findQuestion("GG0170F3", omId);
		M0Question gg0170j3 = findQuestion("GG0170J3", omId);
		M0Question gg0170k3 = findQuestion("GG0170K3", omId);
		M0Question gg0170r3 = findQuestion("GG0170R3", omId);
		M0Question gg0170s3 = findQuestion("GG0170S3", omId);
		
		// 6. GG0130*2
		M0Question gg0130a2 = findQuestion("GG0130A2", omId);
		M0Question gg0130b2 = findQuestion("GG0130B2", omId);
		M0Question gg0130c2 = findQuestion("GG0130C2", omId);
		
		// 7. GG0170*2
		M0Question gg0170b2 = findQuestion("GG0170B2", omId);
		M0Question gg0170c2 = findQuestion("GG0170C2", omId);
		M0Question gg0170d2 = findQuestion("GG0170D2", omId);
		M0Question gg0170e2 = findQuestion("GG0170E2", omId);
		M0Question gg0170f2 = findQuestion("GG0170F2", omId);
		M0Question gg0170j2 = findQuestion("GG0170J2", omId);
		M0Question gg0170k2 = findQuestion("GG0170K2", omId);
		M0Question gg0170r2 = findQuestion("GG0170R2", omId);
		M0Question gg0170s2 = findQuestion("GG0170S2", omId);
		
		// Add all M0Questions to the OM
		m0Questions.add(m0100);
		m0Questions.add(gg0130a1);
		m0Questions.add(gg0130a2);
		m0Questions.add(gg0130a3);
		m0Questions.add(gg0130b1);
		m0Questions.add(gg0130b2);
		m0Questions.add(gg0130b3);
		m0Questions.add(gg0130c1);
		m0Questions.add(gg0130c2);
		m0Questions.add(gg0130c3);
		m0Questions.add(gg0170b1);
		m0Questions.add(gg0170b2);
		m0Questions.add(gg0170b3);
		m0Questions.add(gg0170c1);
		m0Questions.add(gg0170c2);
		m0Questions.add(gg0170c3);
		m0Questions.add(gg0170d1);
		m0Questions.add(gg0170d2);
		m0Questions.add(gg0170d3);
		m0Questions.add(gg0170e1);
		m0Questions.add(gg0170e2);
		m0Questions.add(gg0170e3);
		m0Questions.add(gg0170f1);
		m0Questions.add(gg0170f2);
		m0Questions.add(gg0170f3);
		m0Questions.add(gg0170j1);
		m0Questions.add(gg0170j2);
		m0Questions.add(gg0170j3);
		m0Questions.add(gg0170k1);
		m0Questions.add(gg0170k2);
		m0Questions.add(gg0170k3);
		m0Questions.add(gg0170r1);
		m0Questions.add(gg0170r2);
		m0Questions.add(gg0170r3);
		m0Questions.add(gg0170s1);
		m0Questions.add(gg0170s2);
		m0Questions.add(gg0170s3);
		
		addM0QuestionsToOutcomeMeasure(om, m0Questions);

    	int findM0100Answer = SetDefaultAnswerIfNeeded(m0100, NEWANSWER);
    	int findGG0130A1Answer = SetDefaultAnswerIfNeeded(gg0130a1, !NEWANSWER);
    	int findGG0130A3Answer = SetDefaultAnswerIfNeeded(gg0130a3, NEWANSWER);
    	int findGG0130A2Answer = SetDefaultAnswerIfNeeded(gg0130a2, !NEWANSWER);
    	int findGG0130B1Answer = SetDefaultAnswerIfNeeded(gg0130b1, !NEWANSWER);
    	int findGG0130B3Answer = SetDefaultAnswerIfNeeded(gg0130b3, NEWANSWER);
    	int findGG0130B2Answer = SetDefaultAnswerIfNeeded(gg0130b2, !NEWANSWER);
    	int findGG0130C1Answer = SetDefaultAnswerIfNeeded(gg0130c1, !NEWANSWER);
    	int findGG0130C3Answer = SetDefaultAnswerIfNeeded(gg0130c3, NEWANSWER);
    	int findGG0130C2Answer = SetDefaultAnswerIfNeeded(gg0130c2, !NEWANSWER);
    	int findGG0170B1Answer = SetDefaultAnswerIfNeeded(gg0170b1, !NEWANSWER);
    	int findGG0170B3Answer = SetDefaultAnswerIfNeeded(gg0170b3, NEWANSWER);
    	int findGG0170B2Answer = SetDefaultAnswerIfNeeded(gg0170b2, !NEWANSWER);
    	int findGG0170C1Answer = SetDefaultAnswerIfNeeded(gg0170c1, !NEWANSWER);
    	int findGG0170C3Answer = SetDefaultAnswerIfNeeded(gg0170c3, NEWANSWER);
    	int findGG0170C2Answer = SetDefaultAnswerIfNeeded(gg0170c2, !NEWANSWER);
    	int findGG0170D1Answer = SetDefaultAnswerIfNeeded(gg0170d1, !NEWANSWER);
    	int findGG0170D3Answer = SetDefaultAnswerIfNeeded(gg0170d3, NEWANSWER);
    	int findGG0170D2Answer = SetDefaultAnswerIfNeeded(gg0170d2, !NEWANSWER);
    	int findGG0170E1Answer = SetDefaultAnswerIfNeeded(gg0170e1, !NEWANSWER);
    	int findGG0170E3Answer = SetDefaultAnswerIfNeeded(gg0170e3, NEWANSWER);
    	int findGG0170E2Answer = SetDefaultAnswerIfNeeded(gg0170e2, !NEWANSWER);
    	int findGG0170F1Answer = SetDefaultAnswerIfNeeded(gg0170f1, !NEWANSWER);
    	int findGG0170F3Answer = SetDefaultAnswerIfNeeded(gg0170f3, NEWANSWER);
    	int findGG0170F2Answer = SetDefaultAnswerIfNeeded(gg0170f2, !NEWANSWER);
    	int findGG0170J1Answer = SetDefaultAnswerIfNeeded(gg0170j1, !NEWANSWER);
    	int findGG0170J3Answer = SetDefaultAnswerIfNeeded(gg0170j3, NEWANSWER);
    	int findGG0170J2Answer = SetDefaultAnswerIfNeeded(gg0170j2, !NEWANSWER);
    	int findGG0170K1Answer = SetDefaultAnswerIfNeeded(gg0170k1, !NEWANSWER);
    	int findGG0170K3Answer = SetDefaultAnswerIfNeeded(gg0170k3, NEWANSWER);
    	int findGG0170K2Answer = SetDefaultAnswerIfNeeded(gg0170k2, !NEWANSWER);
    	int findGG0170R1Answer = SetDefaultAnswerIfNeeded(gg0170r1, !NEWANSWER);
    	int findGG0170R3Answer = SetDefaultAnswerIfNeeded(gg0170r3, NEWANSWER);
    	int findGG0170R2Answer = SetDefaultAnswerIfNeeded(gg0170r2, !NEWANSWER);
    	int findGG0170S1Answer = SetDefaultAnswerIfNeeded(gg0170s1, !NEWANSWER);
    	int findGG0170S3Answer = SetDefaultAnswerIfNeeded(gg0170s3, NEWANSWER);
    	int findGG0170S2Answer = SetDefaultAnswerIfNeeded(gg0170s2, !NEWANSWER);

		// Collect the *3 answers and the *2 answers
    	gg0130x3.add(findGG0130A3Answer);    		
    	// The lists named gg0130x3 and gg0130x2 also receive the GG0170 answers, so each ends with
    	// twelve values: three GG0130 items and nine GG0170 items.
    	gg0130x2.add(findGG0130A2Answer);
    	gg0130x3.add(findGG0130B3Answer);
    	gg0130x2.add(findGG0130B2Answer);
    	gg0130x3.add(findGG0130C3Answer);
    	gg0130x2.add(findGG0130C2Answer);
    	gg0130x3.add(findGG0170B3Answer);
    	gg0130x2.add(findGG0170B2Answer);
    	gg0130x3.add(findGG0170C3Answer);
    	gg0130x2.add(findGG0170C2Answer);
    	gg0130x3.add(findGG0170D3Answer);
    	gg0130x2.add(findGG0170D2Answer);
    	gg0130x3.add(findGG0170E3Answer);
    	gg0130x2.add(findGG0170E2Answer);
    	gg0130x3.add(findGG0170F3Answer);
    	gg0130x2.add(findGG0170F2Answer);
    	gg0130x3.add(findGG0170J3Answer);
    	gg0130x2.add(findGG0170J2Answer);
    	gg0130x3.add(findGG0170K3Answer);
    	gg0130x2.add(findGG0170K2Answer);
    	gg0130x3.add(findGG0170R3Answer);
    	gg0130x2.add(findGG0170R2Answer);
    	gg0130x3.add(findGG0170S3Answer);
    	gg0130x2.add(findGG0170S2Answer);

    	// Collect the *1 answers
    	gg0130x1.add(findGG0130A1Answer);
    	gg0130x1.add(findGG0130B1Answer);
    	gg0130x1.add(findGG0130C1Answer);
    	gg0130x1.add(findGG0170B1Answer);
    	gg0130x1.add(findGG0170C1Answer);
    	gg0130x1.add(findGG0170D1Answer);
    	gg0130x1.add(findGG0170E1Answer);
    	gg0130x1.add(findGG0170F1Answer);
    	gg0130x1.add(findGG0170J1Answer);
    	gg0130x1.add(findGG0170K1Answer);
    	gg0130x1.add(findGG0170R1Answer);
    	gg0130x1.add(findGG0170S1Answer);

    	final String outcome;
		
    	// Missing *1 values decide first; the *3 values matter only when M0100 is 9.
    	final boolean requirementCheckFailedToGetToYesAnswer = 
    			(verifyAnyMissingValues(gg0130x1) 
    					|| (isAcceptableAnswer(acceptableM0100Answers, findM0100Answer) 
    							&& verifyAnyMissingValues(gg0130x3)))
    					? true
    					: false;

    	if(requirementCheckFailedToGetToYesAnswer == true)
    	{
			outcome = "N/A";
    	} 

		else 
		{ 
				// A single *2 answer from 1 to 6 anywhere in the list is enough for POS+; -1 and
				// any other number count as not acceptable.
				outcome = (isAcceptableAnswer(new Integer[]{1,2,3,4,5,6}, gg0130x2)) ? "POS+" : "NEG-";
		}
		om.setOutcome(outcome);
    }

    /**
     * Reads the J1800 and J1900C new answers. A missing J1800 gives N/A, and a J1800 other than 1
     * gives POS+. With J1800 = 1, a missing J1900C gives N/A, 1 or 2 gives NEG-, and any other
     * number, such as 0, gives POS+.
     */
    private void calculatePercentOfResidentsExperiencingOneOrMoreFallsWithMajorInjury(OutcomeMeasures om)
    {
    	List<M0Question> m0Questions = new ArrayList<M0Question>();

		final Integer omId = PERCENT_OF_RESIDENTS_EXPERIENCING_ONE_OR_MORE_FALLS_WITH_MAJOR_INJURY.OM_ID;
		M0Question m0j1800 = findQuestion("J1800", omId);
		M0Question m0j1900c = findQuestion("J1900C", omId);
		
		m0Questions.add(m0j1800);
		m0Questions.add(m0j1900c);
				
		addM0QuestionsToOutcomeMeasure(om, m0Questions);

    	int j1800Answer = SetDefaultAnswerIfNeeded(m0j1800, NEWANSWER);
		int j1900cAnswer = SetDefaultAnswerIfNeeded(m0j1900c, NEWANSWER);
    	
    	final String outcome;
		final Integer[] acceptableAnswersJ1900c = new Integer[]{1,2};
		
		// J1900C is only needed when J1800 = 1
		if(answerHasMissingValue(j1800Answer) || (j1800Answer == 1 && answerHasMissingValue(j1900cAnswer)))
		{
			outcome = "N/A";
		}
		else if(j1800Answer == 1)
		{
			outcome = (isAcceptableAnswer(acceptableAnswersJ1900c, j1900cAnswer)) ? "NEG-" : "POS+";
		}
		else
		{
			outcome = "POS+";
		}
		om.setOutcome(outcome);
    }

    /**
     * All answers here are new answers. Example: A1 = 2 and A2 = 1 make compare1 equal to 1, so
     * the outcome is NEG- unless the N/A test below applies.
     */
    private void calculateChangesInSkinIntegrityPostAccuteCarePressureUlcerInjury(OutcomeMeasures om)
    {
    	List<M0Question> m0Questions = new ArrayList<M0Question>();
    		
		/*
		 * N/A if M0100 is 6-8 or every A-E pair has a missing value.
		 * Otherwise POS+ if no M1311*1 answer is higher than its M1311*2 answer, else NEG-.
		 */
		final Integer[] acceptableAnswersM0100 = new Integer[]{6,7,8};

		final Integer omId = CHANGES_IN_SKIN_INTEGRITY_POST_ACUTE_CARE_PRESSURE_ULCER_INJURY.OM_ID;
		M0Question m0100 = findQuestion("M0100", omId);
		M0Question findM1311A1 = findQuestion("M1311A1", omId);
		M0Question findM1311B1 = findQuestion("M1311B1", omId);
		M0Question findM1311C1 = findQuestion("M1311C1", omId);
		M0Question findM1311D1 = findQuestion("M1311D1", omId);
		M0Question findM1311E1 = findQuestion("M1311E1", omId);
		M0Question findM1311F1 = findQuestion("M1311F1", omId);
		M0Question findM1311A2 = findQuestion("M1311A2", omId);
		M0Question findM1311B2 = findQuestion("M1311B2", omId);
		M0Question findM1311C2 = findQuestion("M1311C2", omId);
		M0Question findM1311D2 = findQuestion("M1311D2", omId);
		M0Question findM1311E2 = findQuestion("M1311E2", omId);
		M0Question findM1311F2 = findQuestion("M1311F2", omId);
		 
    	m0Questions.add(m0100);
    	m0Questions.add(findM1311A1);
    	m0Questions.add(findM1311B1);
    	m0Questions.add(findM1311C1);
    	m0Questions.add(findM1311D1);
    	m0Questions.add(findM1311E1);
    	m0Questions.add(findM1311F1);
    	m0Questions.add(findM1311A2);
    	m0Questions.add(findM1311B2);
    	m0Questions.add(findM1311C2);
    	m0Questions.add(findM1311D2);
    	m0Questions.add(findM1311E2);
    	m0Questions.add(findM1311F2);
    			
		addM0QuestionsToOutcomeMeasure(om, m0Questions);

    	// There is a chance all questions will not have been found, they will be null here if that is the case
    	int m0100Answer = SetDefaultAnswerIfNeeded(m0100, NEWANSWER);
		int m1311A1Value = SetDefaultAnswerIfNeeded(findM1311A1, NEWANSWER);
		int m1311A2Value = SetDefaultAnswerIfNeeded(findM1311A2, NEWANSWER);
		int m1311B1Value = SetDefaultAnswerIfNeeded(findM1311B1, NEWANSWER);
		int m1311B2Value = SetDefaultAnswerIfNeeded(findM1311B2, NEWANSWER);
		int m1311C1Value = SetDefaultAnswerIfNeeded(findM1311C1, NEWANSWER);
		int m1311C2Value = SetDefaultAnswerIfNeeded(findM1311C2, NEWANSWER);
		int m1311D1Value = SetDefaultAnswerIfNeeded(findM1311D1, NEWANSWER);
		int m1311D2Value = SetDefaultAnswerIfNeeded(findM1311D2, NEWANSWER);
		int m1311E1Value = SetDefaultAnswerIfNeeded(findM1311E1, NEWANSWER);
		int m1311E2Value = SetDefaultAnswerIfNeeded(findM1311E2, NEWANSWER);
		int m1311F1Value = SetDefaultAnswerIfNeeded(findM1311F1, NEWANSWER);
		int m1311F2Value = SetDefaultAnswerIfNeeded(findM1311F2, NEWANSWER);

	    // Defaulting answers to 0 if a related "1" question has 0 but "2" question has missing value
		// Ex: M1311A1 = 0 and M1311A2 = XX. This will default M1311A2 value to 0 instead of using the missing value -1
		if((m1311A1Value == 0) && answerHasMissingValue(m1311A2Value))
		{
			// Runs before the missing-value test, so a pair like A1 = 0 with A2 = XX no longer
			// counts as missing there and compares as 0 minus 0.
			m1311A2Value = 0;
		}
		if((m1311B1Value == 0) && answerHasMissingValue(m1311B2Value))
		{
			m1311B2Value = 0;
		}
		if((m1311C1Value == 0) && answerHasMissingValue(m1311C2Value))
		{
			m1311C2Value = 0;
		}
		if((m1311D1Value == 0) && answerHasMissingValue(m1311D2Value))
		{
			m1311D2Value = 0;
		}
		if((m1311E1Value == 0) && answerHasMissingValue(m1311E2Value))
		{
			m1311E2Value = 0;
		}
		if((m1311F1Value == 0) && answerHasMissingValue(m1311F2Value))
		{
			m1311F2Value = 0;
		}
		
		// These pair lists feed only the missing-value test below; the comparisons use the
		// individual values.
		List<Integer> values1 = new ArrayList<Integer>();
		values1.add(m1311A1Value);
		values1.add(m1311A2Value);

		List<Integer> values2 = new ArrayList<Integer>();
		values2.add(m1311B1Value);
		values2.add(m1311B2Value);
		
		List<Integer> values3 = new ArrayList<Integer>();
		values3.add(m1311C1Value);
		values3.add(m1311C2Value);
		
		List<Integer> values4 = new ArrayList<Integer>();
		values4.add(m1311D1Value);
		values4.add(m1311D2Value);
		
		List<Integer> values5 = new ArrayList<Integer>();
		values5.add(m1311E1Value);
		values5.add(m1311E2Value);
		
		List<Integer> values6 = new ArrayList<Integer>();
		values6.add(m1311F1Value);
		values6.add(m1311F2Value);

		int compare1 = 0;
		int compare2 = 0;
		int compare3 = 0;
		int compare4 = 0;
		int compare5 = 0;
		int compare6 = 0;
		
		// (difference greater than 0 indicates an outcome worsened).
		compare1 = m1311A1Value - m1311A2Value > 0 ? 1 : 0;
		compare2 = m1311B1Value - m1311B2Value > 0 ? 1 : 0;
		compare3 = m1311C1Value - m1311C2Value > 0 ? 1 : 0;
		compare4 = m1311D1Value - m1311D2Value > 0 ? 1 : 0;
		compare5 = m1311E1Value - m1311E2Value > 0 ? 1 : 0;
		compare6 = m1311F1Value - m1311F2Value > 0 ? 1 : 0;
		
		final String outcome;
		
		// N/A needs either an M0100 of 6 to 8 or a missing value in every one of the A to E pairs;
		// one complete pair among A to E is enough to score the measure, and the F pair takes no
		// part in this test.
		boolean requirementCheckFailedToGetToYesAnswer = 
				(isAcceptableAnswer(acceptableAnswersM0100, m0100Answer)
						|| (verifyAnyMissingValues(values1) == true
						&& verifyAnyMissingValues(values2) == true
						&& verifyAnyMissingValues(values3) == true
						&& verifyAnyMissingValues(values4) == true
						&& verifyAnyMissingValues(values5) == true)) ? true : false;

		if (requirementCheckFailedToGetToYesAnswer)
		{ 
			outcome = "N/A";
		}
		else
		{
			// Any single pair whose *1 value exceeds its *2 value makes the outcome NEG-.
			if (compare1 == 0 
					&& compare2 == 0
					&& compare3 == 0
					&& compare4 == 0
					&& compare5 == 0
					&& compare6 == 0)
		    {
		    	outcome = "POS+";
		    }
	    	else
	    	{
	    		outcome = "NEG-";
	    	}
		}
		om.setOutcome(outcome);
    }
    
    /**
     * Unboxes compareAnswer, so a null answer would throw NullPointerException; the callers in
     * this class pass ints from SetDefaultAnswerIfNeeded.
     */
    private boolean isAcceptableAnswer(Integer[] acceptableNumberArray, Integer compareAnswer)
    {
    	for(Integer n : acceptableNumberArray)
    	{
    		if(compareAnswer.intValue() == n.intValue())
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }

    /**
     * True when any value in the list is in the accepted set; an empty list gives false.
     */
    private boolean isAcceptableAnswer(Integer[] acceptableNumberArray, List<Integer> listOfCompareAnswers)
    {
		for(Integer n : listOfCompareAnswers)
		{
			for(int i : acceptableNumberArray)
			{
				if(n.intValue() == i)
				{
					return true;
				}
			}
		}

    	return false;
    }

    /**
     * Questions that findQuestion did not locate arrive as null and are skipped, so the measure
     * lists only questions that exist.
     */
    private void addM0QuestionsToOutcomeMeasure(OutcomeMeasures om, List<M0Question> m0Questions)
    {
		// Add M0 question to om --> NOTE: Any or all of these could be null and should be checked for null before adding to an OutcomeMeasures
		for(M0Question mq : m0Questions)
		{
			if(mq != null)
			{
				om.addM0Question(mq);
			}
		}
    }
    
	/**
	 * Returns the chosen answer as an int, or -1 when the question is null or Utilities.parseInt
	 * returns null for its text. A true flag picks the old answer and false the new one, matching
	 * OLDANSWER and NEWANSWER.
	 */
	private int SetDefaultAnswerIfNeeded(M0Question question, boolean oldAnswer)
	{
		// CHECKING - IF THE ANSWER IS SETUP
		String tempAnswer;
		if (question != null)
		{
			if(oldAnswer == true)
				tempAnswer = question.getOldAnswer();
			else
				tempAnswer = question.getNewAnswer();
		}
		else
		{
			// returning -1 to indicate that this question is not setup.
			return -1;
		}
		
		// ANSWER IS NOT A VALID NUMBER
		if(Utilities.parseInt(tempAnswer) == null)
		{
			return -1;
		}
		else
		{
			return Utilities.parseInt(tempAnswer);
		}
	}

	/**
	 * Checks every entry and reports whether any equals -1; an empty list gives false.
	 */
	private boolean verifyAnyMissingValues(List<Integer> values)
	{
		// if any of the answers have the "-1" value, that means the question is not setup.
		boolean isOneAnswerStillMissing = false;
		for ( int answer : values)
		{
			if(answerHasMissingValue(answer) == true)
			{
				isOneAnswerStillMissing = true;
			}
		}
		
		return isOneAnswerStillMissing;
	}

	/**
	 * Unboxes its argument, so null would throw; the values it receives here come from
	 * SetDefaultAnswerIfNeeded.
	 */
	private boolean answerHasMissingValue(Integer answer)
	// this function is only to increase readability
	{
		return (answer == -1) ? true : false;
	}

    /**
     * Uses the M1051 and M1056 new answers, with "" for an absent question. M1051 = 1 gives NEG-.
     * Otherwise M1056 = 3 gives N/A, M1056 = 2 gives POS+, an empty, "N/A" or "XX" value in either
     * gives N/A, and anything else leaves NEG-. Example: M1051 "0" with M1056 "02" gives POS+.
     */
    private void calculatePPVContraindicated(final OutcomeMeasures om)
    {
		final Integer omId = PPV_CONTRAINDICATED.OM_ID;
		
		// M0100 is attached so it shows in the report; this rule reads no M0100 answer except
		// through the death-at-home check, which uses the M0100 that refresh located.
		M0Question m0100Findq = this.findQuestion("M0100", omId);
		M0Question m0findQuestion = null;
		
		if (m0100Findq != null)
		{
			m0findQuestion = m0100Findq;
			om.addM0Question(m0findQuestion);
		}

    	M0Question m0Findq = null;
    	
		String m1051 = "";
		m0Findq = this.findQuestion("M1051", omId);
		if (m0Findq != null)
		{
			m0findQuestion = m0Findq;
			om.addM0Question(m0findQuestion);
			m1051 = m0findQuestion.getNewAnswer();
		}
			
		String m1056 = "";
		m0Findq = this.findQuestion("M1056", omId);
		if (m0Findq != null)
		{
			m0findQuestion = m0Findq;
			om.addM0Question(m0findQuestion);
			m1056 = m0findQuestion.getNewAnswer();
		}

		String outcome = "NEG-";
		// M1051 = 1 keeps the negative outcome
		boolean m1051IsOne = m1051.equalsIgnoreCase("1") || m1051.equalsIgnoreCase("01");

		if(m1051IsOne == true)
		{
			outcome = "NEG-";
		}
		else
		{
			if(m1056.equalsIgnoreCase("3") || m1056.equalsIgnoreCase("03"))
			{
				outcome = "N/A";
			}
			else if(m1056.equalsIgnoreCase("2") || m1056.equalsIgnoreCase("02"))
			{
				outcome = "POS+";
			}
	    	else if(Utilities.isNullOrEmpty(m1051) || Utilities.isNullOrEmpty(m1056) || m1051.equalsIgnoreCase("N/A") || m1056.equalsIgnoreCase("N/A") || m1051.equalsIgnoreCase("XX") || m1056.equalsIgnoreCase("XX"))
			{
				outcome = "N/A";
			}
		}			
					
    	// Applied last, so it overrides every branch above, including the NEG- from M1051 = 1.
    	outcome = isMeasureIneligibleForDeathAtHome(omId) ? "N/A" : outcome;  

    	om.setOutcome(outcome);
    }

    /**
     * Same structure as calculatePPVContraindicated, except that M1056 = 1 gives POS+. For
     * example, M1051 "0" with M1056 "01" gives POS+, while M1056 "2" stays NEG-.
     */
    private void calculatePPVOfferedRefused(final OutcomeMeasures om)
    {
		final Integer omId = PPV_OFFERED_REFUSED.OM_ID;
		
    	M0Question m0100Findq = this.findQuestion("M0100", omId);
		M0Question m0findQuestion = null;
		if (m0100Findq != null)
		{
			m0findQuestion = m0100Findq;
			om.addM0Question(m0findQuestion);
		}

    	M0Question m0Findq = null;
    	
		String m1051 = "";
		m0Findq = this.findQuestion("M1051", omId);
		if (m0Findq != null)
		{
			m0findQuestion = m0Findq;
			om.addM0Question(m0findQuestion);
			m1051 = m0Findq.getNewAnswer();
		}
			
		String m1056 = "";
		m0Findq = this.findQuestion("M1056", omId);
		if (m0Findq != null)
		{
			m0findQuestion = m0Findq;
			om.addM0Question(m0findQuestion);
			m1056 = m0findQuestion.getNewAnswer();
		}

		String outcome = "NEG-";
		// M1051 = 1 keeps the negative outcome
		boolean m1051IsOne = m1051.equalsIgnoreCase("1") || m1051.equalsIgnoreCase("01");

		if(m1051IsOne == true)
		{
			outcome = "NEG-";
		}
		else
		{
			if(m1056.equalsIgnoreCase("3") || m1056.equalsIgnoreCase("03"))
			{
				outcome = "N/A";
			}
			else if( m1056.equalsIgnoreCase("1") || m1056.equalsIgnoreCase("01"))
			{
				outcome = "POS+";
			}
	    	else if(Utilities.isNullOrEmpty(m1051) || Utilities.isNullOrEmpty(m1056) ||  m1051.equalsIgnoreCase("N/A") || m1056.equalsIgnoreCase("N/A") || m1051.equalsIgnoreCase("XX") || m1056.equalsIgnoreCase("XX"))
			{
				outcome = "N/A";
			}
		}
		
    	outcome = isMeasureIneligibleForDeathAtHome(omId) ? "N/A" : outcome;  

    	om.setOutcome(outcome);
    }

    /**
     * M1051 = 1 gives POS+. M1051 = 0 gives NEG- unless M1056 is 3, which gives N/A. Any other
     * M1051 value, including the "" of an absent question, gives N/A. Example: M1051 "00" with
     * M1056 "1" gives NEG-.
     */
    private void calculatePPVEverReceived(final OutcomeMeasures om)
    {
    	M0Question m0Findq = null;
		M0Question m0findQuestion = null;
    	
		final Integer omId = PPV_EVER_RECEIVED.OM_ID;

		M0Question m0100Findq = this.findQuestion("M0100", omId);
		if (m0100Findq != null)
		{
			m0findQuestion = m0100Findq;
			om.addM0Question(m0findQuestion);
		}

		String m1051 = "";
		m0Findq = this.findQuestion("M1051", omId);
		if (m0Findq != null)
		{
			m0findQuestion = m0Findq;
			om.addM0Question(m0findQuestion);
			m1051 = m0findQuestion.getNewAnswer();
		}
			
		String m1056 = "";
		m0Findq = this.findQuestion("M1056", omId);
		if (m0Findq != null)
		{
			m0findQuestion = m0Findq;
			om.addM0Question(m0findQuestion);
			m1056 = m0findQuestion.getNewAnswer();
		}

		String outcome = "NEG-";

		// Yes if M1051 = ‘1’
		if(m1051.equalsIgnoreCase("1") || m1051.equalsIgnoreCase("01"))
		{
			outcome = "POS+";
		}
		else
		{
			// No if M1051 = ‘0’ and M1056 is not 3
	    	if(m1051.equalsIgnoreCase("0") || m1051.equalsIgnoreCase("00"))
			{
				if(m1056.equalsIgnoreCase("3") || m1056.equalsIgnoreCase("03"))
				{
					outcome = "N/A";
				}
				else
				{
					outcome = "NEG-";
				}
			}
	    	else
			{
				outcome = "N/A";
			}
		}

    	outcome = isMeasureIneligibleForDeathAtHome(omId) ? "N/A" : outcome;  

    	om.setOutcome(outcome);
    }

    /**
     * Scores the M1046 new answer: 5 gives POS+, 6 or an empty, "N/A" or "XX" answer gives N/A,
     * and anything else gives NEG-. The flu-date exclusion and then the death-at-home rule can
     * each replace the result with N/A. M0906 and M0100 are attached first, so they head this
     * measure's question rows in the report.
     */
    private void calculateFluImmContraindicated(final OutcomeMeasures om)
    {
    	M0Question m0Findq = null;
		M0Question m0findQuestion = null;
    	
		final Integer omId = FLU_IMM_CONTRAINDICATED.OM_ID;

    	m0findQuestion = this.findQuestion("M0906", omId);
		if (m0findQuestion != null)
		{
			om.addM0Question(m0findQuestion);
		}
    	
		M0Question m0100Findq = this.findQuestion("M0100", omId);
		if (m0100Findq != null)
		{
			m0findQuestion = m0100Findq;
			om.addM0Question(m0findQuestion);
		}

		String m1046 = "";
		
    	m0Findq = this.findQuestion("M1046", omId);
    	if (m0Findq != null)
    	{
    		m0findQuestion = m0Findq;
    		om.addM0Question(m0findQuestion);
    		m1046 = m0Findq.getNewAnswer();
    	}

    	String outcome = "NEG-";
    	if(m1046.equalsIgnoreCase("5") || m1046.equalsIgnoreCase("05"))
    	{
    		outcome = "POS+";
    	}
    	else if(m1046.equalsIgnoreCase("6") || m1046.equalsIgnoreCase("06"))
    	{
    		outcome = "N/A";
    	}
    	else if(Utilities.isNullOrEmpty(m1046) || m1046.equalsIgnoreCase("N/A") || m1046.equalsIgnoreCase("XX"))
    	{
    		outcome = "N/A";
    	}
    	
    	// Does its own lookups for M0100, M0030, M0032 and M0906 under this measure id, so the
    	// exclusion applies only when all four are configured for the measure.
    	outcome = fluImmunizationDateExclusioned(FLU_IMM_CONTRAINDICATED.OM_ID) ? "N/A" : outcome;

    	outcome = isMeasureIneligibleForDeathAtHome(omId) ? "N/A" : outcome;  
    	
    	om.setOutcome(outcome);
    }

    /**
     * Same as the contraindicated rule except that an M1046 of 4 gives POS+.
     */
    private void calculateFluImmOfferedRefusedForCurrentSeason(final OutcomeMeasures om)
    {
    	M0Question m0Findq = null;
		M0Question m0findQuestion = null;
    	
		final Integer omId = FLU_IMM_OFFERED_REFUSED_FOR_CURRENT_SEASON.OM_ID;

		m0findQuestion = this.findQuestion("M0906", omId);
		if (m0findQuestion != null)
		{
			om.addM0Question(m0findQuestion);
		}
    	
		M0Question m0100Findq = this.findQuestion("M0100", omId);
		if (m0100Findq != null)
		{
			m0findQuestion = m0100Findq;
			om.addM0Question(m0findQuestion);
		}

		String m1046 = "";
		
    	m0Findq = this.findQuestion("M1046", omId);
    	if (m0Findq != null)
    	{
    		m0findQuestion = m0Findq;
    		om.addM0Question(m0findQuestion);
    		m1046 = m0Findq.getNewAnswer();
    	}

    	String outcome = "NEG-";
    	if(m1046.equalsIgnoreCase("4") || m1046.equalsIgnoreCase("04"))
    	{
    		outcome = "POS+";
    	}
    	else if(m1046.equalsIgnoreCase("6") || m1046.equalsIgnoreCase("06"))
    	{
    		outcome = "N/A";
    	}
    	else if(Utilities.isNullOrEmpty(m1046) || m1046.equalsIgnoreCase("N/A") || m1046.equalsIgnoreCase("XX"))
    	{
    		outcome = "N/A";
    	}
    	
    	outcome = fluImmunizationDateExclusioned(FLU_IMM_OFFERED_REFUSED_FOR_CURRENT_SEASON.OM_ID) ? "N/A" : outcome;
    			
    	outcome = isMeasureIneligibleForDeathAtHome(omId) ? "N/A" : outcome;  

    	om.setOutcome(outcome);
    }

    /**
     * An M1046 of 1, 2 or 3, with or without a leading zero, gives POS+; the remaining branches
     * match the other flu measures.
     */
    private void calculateFluImmReceivedForCurrentSeason(final OutcomeMeasures om)
    {		
    	M0Question m0Findq = null;
		M0Question m0findQuestion = null;
    	
		final Integer omId = FLU_IMM_RECEIVED_FOR_CURRENT_SEASON.OM_ID;

		m0findQuestion = this.findQuestion("M0906", omId);
		if (m0findQuestion != null)
		{
			om.addM0Question(m0findQuestion);
		}

		M0Question m0100Findq = this.findQuestion("M0100", omId);
		if (m0100Findq != null)
		{
			m0findQuestion = m0100Findq;
			om.addM0Question(m0findQuestion);
		}
		
		String m1046 = "";
		
    	m0Findq = this.findQuestion("M1046", omId);
    	if (m0Findq != null)
    	{
    		m0findQuestion = m0Findq;
    		om.addM0Question(m0findQuestion);
    		m1046 = m0Findq.getNewAnswer();
    	}

    	// Yes if [M1046 = 1-3]
    	// N/A if [M1046 = 6]
    	String outcome = "NEG-";
    	if(m1046.equalsIgnoreCase("1") 
    			|| m1046.equalsIgnoreCase("01")
    			|| m1046.equalsIgnoreCase("2")
    			|| m1046.equalsIgnoreCase("02")
    			|| m1046.equalsIgnoreCase("3")
    			|| m1046.equalsIgnoreCase("03"))
    	{
    		outcome = "POS+";
    	}
    	else if(m1046.equalsIgnoreCase("6") || m1046.equalsIgnoreCase("06"))
    	{
    		outcome = "N/A";
    	}
    	else if(Utilities.isNullOrEmpty(m1046) || m1046.equalsIgnoreCase("N/A") || m1046.equalsIgnoreCase("XX"))
    	{
    		outcome = "N/A";
    	}
    	
    	outcome = fluImmunizationDateExclusioned(FLU_IMM_RECEIVED_FOR_CURRENT_SEASON.OM_ID) ? "N/A" : outcome;

    	outcome = isMeasureIneligibleForDeathAtHome(omId) ? "N/A" : outcome;  

    	om.setOutcome(outcome);
    }
    
    /**
     * True only when all four questions exist for the measure and the M0906 new answer parses to a
     * date whose month, as HDateTime.getMonth reports it, is 4 to 9. Either the M0100 old answer
     * must be 1 with the M0030 date in months 4 to 9 of that same year, or it must be 3 with the
     * M0032 date there. Example: M0906 in month 5, M0100 "01" and M0030 in month 7 of the same
     * year give true.
     */
    private boolean fluImmunizationDateExclusioned(final int om_id)
    {
		boolean cancelMeasure = false;
		new HDateTime();

    	final M0Question m0100 = this.findQuestion("M0100", om_id);    	
    	final M0Question m0030 = this.findQuestion("M0030", om_id);
    	final M0Question m0032 = this.findQuestion("M0032", om_id);
    	final M0Question m0900 = this.findQuestion("M0906", om_id);

    	if(m0100 != null 
    			&& m0030 != null 
    			&& m0032 != null
    			&& m0900 != null)
    	{
    		// Answer Date
    		final HDateTime answerDate = HDateTime.valueOf(m0900.getNewAnswer());

    		// M0906 date between April and September of the SOC (M0100 = 1) or ROC (M0100 = 3) year
    		cancelMeasure = answerDate != null
    				&& answerDate.getMonth() >= 4 && answerDate.getMonth() <= 9
    				&& (((m0100.getOldAnswer().equalsIgnoreCase("1") || m0100.getOldAnswer().equalsIgnoreCase("01")) && m0030.getAnswerDate() != null  
    						&& (m0030.getAnswerDate().getMonth() >= 4 && m0030.getAnswerDate().getMonth() <= 9)
    						&& (answerDate.getYear() == m0030.getAnswerDate().getYear())) 
    					|| ((m0100.getOldAnswer().equalsIgnoreCase("3") || m0100.getOldAnswer().equalsIgnoreCase("03")) && m0032.getAnswerDate() != null  
    						&& (m0032.getAnswerDate().getMonth() >= 4 && m0032.getAnswerDate().getMonth() <= 9)
    						&& (answerDate.getYear() == m0032.getAnswerDate().getYear())));
    	}
    	
    	return cancelMeasure;
     }

    /**
     * Parses answer with Utilities.parseInt. With a non-null validAnswer the result is true only
     * on equality; with a null validAnswer it is true only when the text does not parse. Example:
     * isAnswer("2", 2) is true and isAnswer("2", null) is false.
     */
    public boolean isAnswer(String answer, Integer validAnswer) 
    { 
        final Integer m = Utilities.parseInt(answer);
        if(validAnswer != null )
        {
            	return validAnswer.equals(m);
        }
        else
        {
            return m == null;
        }
    }

    /**
     * Starts from M1910's positive outcome, or N/A without it, and afterwards can only be lowered
     * to N/A. An M1860 old answer of 4, 5 or 6 does that, as does an age under 18 at the SOC
     * (M0030) or ROC (M0032) date, measured from the M0066 birth date. M0030, M0032 and M0066 are
     * looked up by specific question ids, so other rows with those MO numbers are not used.
     */
    private void calculateFallRiskAssessmentConducted(final OutcomeMeasures om)
    {
		M0Question m0findQuestion = null;

    	final Integer omId = FALL_RISK_ASSESSMENT_CONDUCTED.OM_ID;
    	
    	// for checking for the special outcome, other than positive with the m1910question (set below)
    	final M0Question specialM1910Findq = this.findQuestion("M1910", omId);
    	
    	final String m1910Outcome;
    	String outcome;
    	if(specialM1910Findq != null)
    	{
    		m0findQuestion = specialM1910Findq;
    		om.addM0Question(m0findQuestion);
    		m1910Outcome = specialM1910Findq.getPositiveOutcome();
    		outcome = m1910Outcome;
    	} 
    	else
    	{
    		outcome = "N/A";
    	}
    	
    	// loading M1860 off of the list of M0 questions.
    	final M0Question m1860Findq = this.findQuestion("M1860", omId);		

    	
    	if (m1860Findq != null)
    	{
    		om.addM0Question(m1860Findq);
    	}
    	
    	if (m1860Findq != null && (m1860Findq.getOldAnswer().equalsIgnoreCase("04") || m1860Findq.getOldAnswer().equalsIgnoreCase("4")
				|| m1860Findq.getOldAnswer().equalsIgnoreCase("05") || m1860Findq.getOldAnswer().equalsIgnoreCase("5")
				|| m1860Findq.getOldAnswer().equalsIgnoreCase("06") || m1860Findq.getOldAnswer().equalsIgnoreCase("6")))
		{
			outcome = "N/A";
		}
    	
		// M0100 = 1: age at M0030 (based off of M0066) must be 18 or older
		// M0100 = 3: age at M0032 (based off of M0066) must be 18 or older
		// otherwise the outcome is N/A
    	
		M0Question m0100q = null;
		M0Question m0030q = null;
		M0Question m0032q = null;
	
		m0100q = this.findQuestion("M0100", omId);

		if (m0100q != null)
		{
			om.addM0Question(m0100q);
		}

		
    	m0030q = this.findQuestion("M0030", omId, 27);

    	if(m0030q != null)
    	{
    		om.addM0Question(m0030q);
    	}
    	
    	m0032q = this.findQuestion("M0032", omId, 28);

    	if(m0032q != null)
    	{
    		om.addM0Question(m0032q);
    	}
    	
    	
    	// M0066 question
			m0findQuestion = this.findQuestion("M0066", omId, 42);
			// m0findQuestion now holds the M0066 question, and both age checks below read its
			// answer date; reusing this variable for another lookup before them would change what
			// they compare.
			if(m0findQuestion != null)
			{
				om.addM0Question(m0findQuestion);
			}

    	
		// The SOC check uses the M0030 date, the ROC check below the M0032 date; a diffYears
		// result against the M0066 date below 18 gives N/A.
		if(m0100q != null 
				&& m0100q.getOldAnswer().equalsIgnoreCase("1") 
				&& m0030q != null
				&& m0030q.getAnswerDate() != null
				&& m0findQuestion != null // reuse of m0findQuestion in M0066 above.
				&& m0030q.getAnswerDate().diffYears(m0findQuestion.getAnswerDate()) < 18)
		{
			outcome = "N/A"; 
		}

    	if(m0100q != null 
				&& m0findQuestion != null // to check for null: reuse of m0findQuestion in M0066 above.
				&& m0032q != null
				&& m0100q.getOldAnswer().equalsIgnoreCase("3") 
				&& m0032q.getAnswerDate() != null
				&& m0032q.getAnswerDate().diffYears(m0findQuestion.getAnswerDate()) < 18)
		{
			outcome = "N/A"; 
		}
				
    	om.setOutcome(outcome);
    }
    
	/**
	 * Starts from M1730's positive outcome, or N/A without it. The result becomes N/A when the
	 * M1700 old answer is 4 or when M1710 or M1720 has the old answer "NA", and no later check
	 * raises it back.
	 */
	private void calculateDepressionAssessmentConducted(final OutcomeMeasures om)
    {
    	M0Question  m0Findq = null;
		M0Question  m0findQuestion = null;

    	// for checking for the special outcome, other than positive with the m1730question.
    	final int omId = DEPRESSION_ASSESSMENT_CONDUCTED.OM_ID;
    	final M0Question m1730Findq = this.findQuestion("M1730", omId);
    	final String m1730Outcome;
    	String outcome;
    	if(m1730Findq != null)
    	{
    		m0findQuestion = m1730Findq;
    		om.addM0Question(m0findQuestion);
    		m1730Outcome = m1730Findq.getPositiveOutcome();
    		outcome = m1730Outcome;
    	} 
    	else
    	{
    		outcome = "N/A";
    	}
    	
    	// loading M1700 off of the list of M0 questions.
    	m0findQuestion = null;

    	m0Findq = this.findQuestion("M1700", omId);		
    	
    	if (m0Findq != null)
    	{
    		m0findQuestion = m0Findq;
    		om.addM0Question(m0findQuestion);
    		// if M1700 = 04, then N/A
    		if (m0Findq.getOldAnswer().equalsIgnoreCase("04") || m0Findq.getOldAnswer().equalsIgnoreCase("4"))
    		{
    			outcome = "N/A";
    		}
    	}
    	// loading M1710 off of the list of M0 questions. 

    	m0Findq = this.findQuestion("M1710", omId);		
    	
    	if (m0Findq != null)
    	{
    		m0findQuestion = m0Findq;
    		om.addM0Question(m0findQuestion);
    		//if M1710 = NA then N/A
    		if (m0findQuestion.getOldAnswer().equalsIgnoreCase("NA"))
    		{
    			outcome = "N/A";
    		}
    	}
    	
    	// loading M1720 off of the list of M0 questions. 

    	m0Findq = this.findQuestion("M1720", omId);		
    	
    	if (m0Findq != null)
    	{
    		m0findQuestion = m0Findq;
    		om.addM0Question(m0findQuestion);
    		//if M1720 = NA then N/A
    		if (m0findQuestion.getOldAnswer().equalsIgnoreCase("NA"))
    		{
    			outcome = "N/A";
    		}
    	}

    	om.setOutcome(outcome);
    }
    
    /**
     * Scores timeliness from the M0100 old answer. With 1, the M0030 SOC date is compared; with 3,
     * the M0032 ROC date. Each is checked against M0102, falling back to M0104 and M1005 when
     * M0102 is missing, and any other M0100 gives N/A. Several questions are looked up by fixed
     * question ids so the intended row with that MO number is used, and their dates come from old
     * answers through HDateTime.valueOf.
     */
    private void calculateTimelyInitiationOfCare(final OutcomeMeasures om)
    {
    	final int omId = TIMELY_INITIATION_OF_CARE.OM_ID;
    	
    	final M0Question m0100 = this.findQuestion("M0100", omId);
    	final M0Question m0102 = this.findQuestion("M0102", omId, 520);
    	// An absent M0102 counts as missing; for a present one only "XX" does, so an empty answer
    	// takes the M0102 path.
    	final boolean m0102IsNaOrXX = m0102 != null ? isAnswerMissing(m0102.getOldAnswer()) : true;
    	final M0Question m0030 = this.findQuestion("M0030", omId, 27);
    	final M0Question m0032 = this.findQuestion("M0032", omId, 28);
    	final M0Question m0104 = this.findQuestion("M0104", omId);
    	final M0Question m1005 = this.findQuestion("M1005", omId, 417);
    	final M0Question m1000 = this.findQuestion("M1000", omId, 211504);
    	// True only for an M1000 old answer of "NA" in any case.
    	final boolean m1000NaInd = m1000 != null && m1000.getOldAnswer().equalsIgnoreCase("NA");

    	final HDateTime m0102Date = m0102 != null ? HDateTime.valueOf(m0102.getOldAnswer()) : null;
    	final HDateTime m0104Date = m0104 != null ? HDateTime.valueOf(m0104.getOldAnswer()) : null;
    	final HDateTime m1005Date = m1005 != null ? HDateTime.valueOf(m1005.getOldAnswer()) : null;

    	if(m0100 != null)
    	{
    		om.addM0Question(m0100);
    	}

    	if(!m0102IsNaOrXX)
    	{
    		if(m0102 != null)
    		{
    			om.addM0Question(m0102);
    		}
    	}
    	else
    	{
    		// the other M0102 question is shown when the M0102 date is missing
    		final M0Question m0102Other = this.findQuestion("M0102", omId, 521);
    		if(m0102Other != null)
    		{
    			om.addM0Question(m0102Other);
    		}
    	}

    	if(m0104 != null)
    	{
    		om.addM0Question(m0104);
    	}

    	if(m1000 != null)
    	{
    		om.addM0Question(m1000);
    	}

    	if(m1005 != null)
    	{
    		om.addM0Question(m1005);
    	}

    	// M1000 = NA, 1 or 01
    	final boolean m1000IsNaOrOne = m1000 != null && (m1000NaInd || m1000.getOldAnswer().equalsIgnoreCase("1") || m1000.getOldAnswer().equalsIgnoreCase("01"));

    	String outcome;
    	if(m0100 != null && (m0100.getOldAnswer().equalsIgnoreCase("1") || m0100.getOldAnswer().equalsIgnoreCase("01")))
    	{
    		// start of care: compare against M0030
    		if(m0102IsNaOrXX)
    		{
    			// A missing M0104 makes the measure N/A before any date is compared.
    			if(m0104 != null && isAnswerMissing(m0104.getOldAnswer()))
    			{
    				outcome = "N/A";
    			}
    			else if(m0104Date != null && m0030 != null && m0030.getAnswerDate() != null
    					&& m0030.getAnswerDate().compareTo(m0104Date.add(6, 2)) <= 0)
    			{
    				// POS+ when the start date is not after the M0104 date moved by
    				// HDateTime.add(6, 2).
    				outcome = "POS+";
    			}
    			else if(m1000IsNaOrOne)
    			{
    				// Once the M0104 test fails, an M1000 of NA or 1 decides NEG-; only otherwise
    				// does M1005 come into play.
    				outcome = "NEG-";
    			}
    			else if(m1005Date == null)
    			{
    				outcome = "N/A";
    			}
    			else if(m1005 == null || m0104 == null || isAnswerMissing(m1005.getOldAnswer())
    					|| isAnswerMissing(m0104.getOldAnswer()) || m0104Date == null || !m1005Date.after(m0104Date)
    					|| m0030 == null || m0030.getAnswerDate() == null
    					|| m0030.getAnswerDate().compareTo(m1005Date.add(6, 2)) > 0)
    			{
    				// NEG- unless M1005 is present and after M0104, and the start date is not
    				// after the M1005 date moved by add(6, 2).
    				outcome = "NEG-";
    			}
    			else
    			{
    				outcome = "POS+";
    			}
    		}
    		else if(m0030 == null || m0102 == null || m0030.getAnswerDate() == null
    				|| Utilities.isNullOrEmpty(m0102.getOldAnswer()) || m0102Date == null
    				|| m0030.getAnswerDate().compareTo(m0102Date) > 0)
    		{
    			// With M0102 present, SOC is POS+ only when the M0030 date is on or before the
    			// M0102 date; a compareTo of 0 counts as timely.
    			outcome = "NEG-";
    		}
    		else
    		{
    			outcome = "POS+";
    		}
    	}
    	else if(m0100 != null && (m0100.getOldAnswer().equalsIgnoreCase("3") || m0100.getOldAnswer().equalsIgnoreCase("03")))
    	{
    		// resumption of care: compare against M0032
    		if(m0102IsNaOrXX)
    		{
    			// The ROC fallback mirrors the SOC one above, with M0032 as the start date.
    			if(m0104 != null && isAnswerMissing(m0104.getOldAnswer()))
    			{
    				outcome = "N/A";
    			}
    			else if(m0104Date != null && m0032 != null && m0032.getAnswerDate() != null
    					&& m0032.getAnswerDate().compareTo(m0104Date.add(6, 2)) <= 0)
    			{
    				outcome = "POS+";
    			}
    			else if(m1000IsNaOrOne)
    			{
    				outcome = "NEG-";
    			}
    			else if(m1005Date == null)
    			{
    				outcome = "N/A";
    			}
    			else if(m1005 == null || m0104 == null || isAnswerMissing(m1005.getOldAnswer())
    					|| isAnswerMissing(m0104.getOldAnswer()) || m0104Date == null || !m1005Date.after(m0104Date)
    					|| m0032 == null || m0032.getAnswerDate() == null
    					|| m0032.getAnswerDate().compareTo(m1005Date.add(6, 2)) > 0)
    			{
    				outcome = "NEG-";
    			}
    			else
    			{
    				outcome = "POS+";
    			}
    		}
    		else if(m1000IsNaOrOne)
    		{
    			// For ROC with M0102 present and M1000 of NA or 1, only M0102 is compared, as in
    			// the SOC case.
    			if(m0032 == null || m0102 == null || m0032.getAnswerDate() == null
    					|| isAnswerMissing(m0102.getOldAnswer()) || m0102Date == null
    					|| m0032.getAnswerDate().compareTo(m0102Date) > 0)
    			{
    				outcome = "NEG-";
    			}
    			else
    			{
    				outcome = "POS+";
    			}
    		}
    		else if(m1005Date == null)
    		{
    			// Without a parseable M1005 date the ROC case is N/A here.
    			outcome = "N/A";
    		}
    		else
    		{
    			// use M1005 when it is after M0102 or M0102 is later than M1005 plus 2
    			final boolean useM1005 = m1005 != null && m0102 != null && !isAnswerMissing(m1005.getOldAnswer())
    					&& !isAnswerMissing(m0102.getOldAnswer()) && m0102Date != null && m1005Date != null
    					&& (m1005Date.after(m0102Date) || m0102Date.compareTo(m1005Date.add(6, 2)) > 0);
    			// useM1005 picks the M1005 date when it is after M0102, or when M0102 is later
    			// than M1005 moved by add(6, 2). The M0032 date must then not be after that moved
    			// M1005 date; otherwise it must not be after M0102.
    			final boolean failed = useM1005
    					? m0032 == null || m0032.getAnswerDate() == null
    							|| m0032.getAnswerDate().compareTo(m1005Date.add(6, 2)) > 0
    					: m0032 == null || m0102 == null || m0032.getAnswerDate() == null
    							|| Utilities.isNullOrEmpty(m0102.getOldAnswer()) || m0102Date == null
    							|| m0032.getAnswerDate().compareTo(m0102Date) > 0;
    			outcome = failed ? "NEG-" : "POS+";
    		}
    	}
    	else
    	{
			outcome = "N/A"; 
    	}
    			
    	om.setOutcome(outcome);
    }
    
    /**
     * POS+ or NEG- is possible only when the M0100 new answer is "9" and M2020 has old and new
     * answers that are not empty, XX or NA. M1710 and M1720 must also have old answers that are
     * neither empty nor NA. An old M2020 below 3 is then scored POS+ if the new value is not
     * higher and NEG- if it is; an old value of 3 or more leaves N/A. Example: old 2, new 2 gives
     * POS+; old 1, new 3 gives NEG-.
     */
    private void calculateStabilizationInManagementOfOralMedications(final OutcomeMeasures om)
    {
      	final int omId = STABILIZATION_IN_MANAGEMENT_OF_ORAL_MEDICATIONS.OM_ID;
      	M0Question m0100findq = this.findQuestion("M0100", omId); 
      	M0Question m2020Findq = this.findQuestion("M2020", omId, 614);
		M0Question m1710Findq = this.findQuestion("M1710", omId, 470);
		M0Question m1720Findq = this.findQuestion("M1720", omId, 471);

      	String m0100 = m0100findq == null ? "" : m0100findq.getNewAnswer();  

		if(m0100findq != null)
		{
			om.addM0Question(m0100findq);
		}

		if(m2020Findq != null)
		{
			om.addM0Question(m2020Findq);
		}
		
		if(m1710Findq != null)
		{
			om.addM0Question(m1710Findq);
		}

		if(m1720Findq != null)
		{
			om.addM0Question(m1720Findq);
		}

      	String m2020 = m2020Findq == null ? "" : m2020Findq.getOldAnswer();
      	String m2020new = m2020Findq == null ? "" : m2020Findq.getNewAnswer();

		String outcome = "N/A";
		if (!Utilities.isNullOrEmpty(m2020) && !Utilities.isNullOrEmpty(m2020new) && m1710Findq != null && m1720Findq != null
				&& !Utilities.isNullOrEmpty(m1710Findq.getOldAnswer()) && !Utilities.isNullOrEmpty(m1720Findq.getOldAnswer())
				&& !isAnswerMissingOrNA(m2020) && !isAnswerMissingOrNA(m2020new)
				&& !m1710Findq.getOldAnswer().equalsIgnoreCase("NA") && !m1720Findq.getOldAnswer().equalsIgnoreCase("NA")
				&& m0100.equalsIgnoreCase("9"))
		{
			if (Integer.parseInt(m2020) < 3)
			{
				if (Integer.parseInt(m2020new) <= Integer.parseInt(m2020))
				{
					outcome = "POS+";
				}
				else
				{
					outcome = "NEG-";
				}
			}
		}
		
    	om.setOutcome(outcome);
    }

    /**
     * Same entry conditions as the stabilization rule. An old M2020 above 0 is POS+ only when the
     * new value is lower and NEG- otherwise, and an old value of 0 leaves N/A. Example: old 2, new
     * 1 gives POS+; old 2, new 2 gives NEG-.
     */
    private void calculateImprovementInManagementOfOralMedications(final OutcomeMeasures om)
    {
     	final int omId = IMPROVEMENT_IN_MANAGEMENT_OF_ORAL_MEDICATIONS.OM_ID;

		M0Question m0100findq = this.findQuestion("M0100", omId);
    	M0Question m2020Findq = this.findQuestion("M2020", omId, 614);
		M0Question m1710Findq = this.findQuestion("M1710", omId, 470);
		M0Question m1720Findq = this.findQuestion("M1720", omId, 471);

		if(m0100findq != null)
		{
			om.addM0Question(m0100findq);
		}

		if(m2020Findq != null)
		{
			om.addM0Question(m2020Findq);
		}
		
		if(m1710Findq != null)
		{
			om.addM0Question(m1710Findq);
		}

		if(m1720Findq != null)
		{
			om.addM0Question(m1720Findq);
		}

		String m0100 = m0100findq == null ? "" : m0100findq.getNewAnswer();  
      	String m2020 = m2020Findq == null ? "" : m2020Findq.getOldAnswer();
      	String m2020new = m2020Findq == null ? "" : m2020Findq.getNewAnswer();
		
		String outcome = "N/A";
		
		if (!Utilities.isNullOrEmpty(m2020) && !Utilities.isNullOrEmpty(m2020new) && m1710Findq != null && m1720Findq != null
				&& !Utilities.isNullOrEmpty(m1710Findq.getOldAnswer()) && !Utilities.isNullOrEmpty(m1720Findq.getOldAnswer())
				&& !isAnswerMissingOrNA(m2020) && !isAnswerMissingOrNA(m2020new)
				&& !m1710Findq.getOldAnswer().equalsIgnoreCase("NA") && !m1720Findq.getOldAnswer().equalsIgnoreCase("NA")
				&& m0100.equalsIgnoreCase("9"))
		{
			if (Integer.parseInt(m2020) > 0)
			{
				if (Integer.parseInt(m2020new) < Integer.parseInt(m2020))
				{
					outcome = "POS+";
				}
				else
				{
					outcome = "NEG-";
				}
			}
		}
		
    	om.setOutcome(outcome);
    }
    
    /**
     * True for null or empty text and for "XX" or "NA" in any case; "N/A" with a slash is not
     * matched.
     */
    public boolean isAnswerMissingOrNA(String answer)
    {
    	return (Utilities.isNullOrEmpty(answer) || answer.equalsIgnoreCase("XX") || answer.equalsIgnoreCase("NA"));
    }

    /**
     * Checks run in order. An M0100 new answer of 8 gives N/A; 9 with M2420 1 or 2 gives POS+; 9
     * with M2420 3, or M0100 6 or 7, gives NEG-; 9 with M2420 "UK" gives N/A. Any other
     * combination takes M2420's positive outcome, or "N/A" when M2420 is absent. Example: M0100
     * "9" with M2420 "2" gives POS+.
     */
    private void calculateDischargeToCommunity(final OutcomeMeasures om)
    {
    	final Integer omId = DISCHARGED_TO_COMMUNITY.OM_ID;

		M0Question m0100Findq = this.findQuestion("M0100", omId);
		M0Question m2420Findq = this.findQuestion("M2420", omId);

		if(m0100Findq != null)
		{
			om.addM0Question(m0100Findq);
		}
		
		if(m2420Findq != null)
		{
			om.addM0Question(m2420Findq);
		}

		String outcome = "N/A";
		
		String positive = m2420Findq != null ? m2420Findq.getPositiveOutcome() : "N/A";

		// N/A if M0100 = 8
		if(m0100Findq != null && m0100Findq.getNewAnswer().equalsIgnoreCase("8"))
		{
			outcome = "N/A";
		}
		// Y, if M0100 = 9 AND M2420 = 1-2
		else if(m0100Findq != null && m0100Findq.getNewAnswer().equalsIgnoreCase("9") && m2420Findq != null && 
				(m2420Findq.getNewAnswer().equalsIgnoreCase("1") || m2420Findq.getNewAnswer().equalsIgnoreCase("2")))
		{
			outcome = "POS+";
		}
		//     NO IF – M0100 = 6-7
		// or  
		// 		- M0100 = 9 and M2420 = 3
		else if((m0100Findq != null && m0100Findq.getNewAnswer().equalsIgnoreCase("9") && m2420Findq != null && 
				(m2420Findq.getNewAnswer().equalsIgnoreCase("3")))
		|| 
			(m0100Findq != null && 
				(m0100Findq.getNewAnswer().equalsIgnoreCase("6") || m0100Findq.getNewAnswer().equalsIgnoreCase("7"))))
		{
			outcome = "NEG-";
		}
		// N/A if M0100 = 9 and M2420 = UK
		else if(m0100Findq != null && m0100Findq.getNewAnswer().equalsIgnoreCase("9") && m2420Findq != null && m2420Findq.getNewAnswer().equalsIgnoreCase("UK"))
		{
			outcome = "N/A";
		}
		else
		{
			outcome = positive;
		}
		
       	om.setOutcome(outcome);
    }

    /**
     * Scored only when the M0100 new answer is 9, the M1340 old answer is 1, both M1342 answers
     * parse, the old M1342 is above 0 and the M1340 new answer is not 2; otherwise the outcome is
     * N/A. It is POS+ when the M1340 new answer is 0 or M1342 decreased, and NEG- otherwise, so at
     * most one of the two assignments below matches. Example: M1342 old 2, new 1 gives POS+; old
     * 2, new 2 with M1340 new 1 gives NEG-.
     */
    private void calculateImprovementInStatusOfSurgicalWounds(final OutcomeMeasures om)
    {
    	final Integer omId = IMPROVEMENT_IN_STATUS_OF_SURGICAL_WOUNDS.OM_ID;

    	M0Question m0100Findq = this.findQuestion("M0100", omId);
		M0Question m1340Findq = this.findQuestion("M1340", omId);
		M0Question m1342Findq = this.findQuestion("M1342", omId);

		if(m0100Findq != null)
		{
			om.addM0Question(m0100Findq);
		}
		
		if(m1340Findq != null)
		{
			om.addM0Question(m1340Findq);
		}
		
		if(m1342Findq != null)
		{
			om.addM0Question(m1342Findq);
		}
		
		Integer m1342NewValue = m1342Findq == null ? null : Utilities.parseInt(m1342Findq.getNewAnswer());
		Integer m1342OldValue = m1342Findq == null ? null : Utilities.parseInt(m1342Findq.getOldAnswer());

        boolean isM0100AnswerNine = false;
        boolean isM1340AnswerOne = false;
        boolean isM1340AnswerZero = false;
		boolean isM1340AnswerTwo = false;

		// The flags stay false when either question is absent, which keeps both expressions below
		// at N/A.
		if(m0100Findq != null && m1340Findq != null)
		{
			isM0100AnswerNine = isAnswer(m0100Findq.getNewAnswer(), 9);
			isM1340AnswerOne = isAnswer(m1340Findq.getOldAnswer(), 1);
			isM1340AnswerTwo = isAnswer(m1340Findq.getNewAnswer(), 2);
			isM1340AnswerZero = isAnswer(m1340Findq.getNewAnswer(), 0);
		}

		// Only scored when M0100 = 9, M1340 was 1 and M1342 had a value above 0
		String outcome = "N/A";
		
		// POS: M1340 now 0 or M1342 decreased
		outcome = ((m0100Findq != null && m1340Findq != null
				   && isM0100AnswerNine == true
				   && isM1340AnswerOne == true
				   && m1342OldValue != null 
				   && m1342NewValue != null
				   && m1342OldValue > 0 
				   && isM1340AnswerTwo == false 
				   && (isM1340AnswerZero == true || m1342NewValue < m1342OldValue)) 
			       ? "POS+" 
			       : outcome);

		// NEG: M1342 did not decrease
		outcome = ((m0100Findq != null && m1340Findq != null
				&& isM0100AnswerNine == true 
				&& isM1340AnswerOne == true 
				&& m1342OldValue != null 
				&& m1342NewValue != null
				&& m1342OldValue > 0 
				&& isM1340AnswerTwo == false 
				&& isM1340AnswerZero == false
				&& m1342NewValue >= m1342OldValue ) 
				? "NEG-" 
				: outcome);

    	om.setOutcome(outcome);
    }
    
    /**
     * Writes the measure's row (upper-cased description, two empty answer cells and the outcome
     * cell), then one row per attached question with the same shading.
     */
    private void createHTMLForMeasure(final StringBuilder html, final OutcomeMeasures om, final boolean differentRowsColor)
    {
    	html.append(differentRowsColor?"<TR>":"<TR BGCOLOR=#FFFFC6>");
    	html.append(String.format("<td><small>%s</small></a></td>", om.getdescription().toUpperCase()));
        html.append("<td></td>");
        html.append("<td></td>");
        html.append(createHTMLPositiveOutcome(om.getOutcome()));
        html.append("</tr>");

        createHtmlCustomM0Answers(html, om, differentRowsColor);

        html.append("</tr>");
    }

    private void createHtmlCustomM0Answers(final StringBuilder html, final OutcomeMeasures om, final boolean differentRowsColor)
    {
		// Rows follow the order in which the rule method attached the questions.
		final List<M0Question> m0Questions = om.getM0Questions();
 		
        for (M0Question m0 : m0Questions)
        {
            createHTMLCustomM0Answer(html, m0, m0.getQuestion().getomid(), differentRowsColor);
        }
    }
    
    /**
     * The href doubles as the anchor name. It encodes category id, measure id, MO number and, when
     * present, the question's omid; for example category 3, measure 104, "M2420" and omid 7 give
     * "3-104-M2420-7". createHTMLM0Detail takes the same four values as arguments.
     */
    private void createHTMLCustomM0Answer(final StringBuilder html, final M0Question m0, final Integer omid, final boolean differentRowsColor)
    {
        final String m0num = m0.getQuestion().getmonumber();
        final Integer om_id = m0.getOutcomeMeasureID();
        html.append(differentRowsColor?"<TR>":"<TR BGCOLOR=#FFFFC6>");

        final String href;
        if(omid == null)
        	href = String.format("%d-%d-%s", m0.getCategory().getcategoryid(), om_id, m0num);        	
        else
        	href = String.format("%d-%d-%s-%d", m0.getCategory().getcategoryid(), om_id, m0num, omid);
        
        html.append(String.format("<td><br><a href='%s' style='text-decoration:none; color:black;' name = '%s' ><small><span style=\"font-style: bold;\">%s</span></small></a></td>", href, href, m0num));
        // Old answers fill the SOC/ROC column and new answers the TIF/DC column.
        html.append(createHTMLAnswer(m0.getOldAnswer())); //oldanswer
        html.append(createHTMLAnswer(m0.getNewAnswer())); //newanswer
        html.append("<td></td>");

        html.append("</tr>");
    }
    
    /**
     * Returns the first wrapper whose MO number matches case-insensitively and whose measure id
     * equals omId; the same MO number under another measure is a separate wrapper and is not
     * returned.
     */
    private M0Question findQuestion(final String m0Question, final Integer omId)
    {
    	for (M0Question m0 : _m0Questions)
    	{
    		if(m0.getQuestion().getmonumber().equalsIgnoreCase(m0Question)
    				&& m0.getOutcomeMeasureID().equals(omId))
     			return m0;
    	}
    	
    	return null;
    }

    /**
     * Also matches the question's omid, for measures with several rows of the same MO number, such
     * as the two M0102 rows in calculateTimelyInitiationOfCare.
     */
    private M0Question findQuestion(final String m0Question, final Integer omId, final Integer omQuestionId)
    {
    	for (M0Question m0 : _m0Questions)
    	{
    		if(m0.getQuestion().getmonumber().equalsIgnoreCase(m0Question)
    				&& m0.getOutcomeMeasureID().equals(omId)
    				&& m0.getQuestion().getomid().equals(omQuestionId))
    			return m0;
    	}
    	
    	return null;
    }
    
    /**
     * Empty text or "xx" in any case is shown as "--".
     */
    private String createHTMLAnswer(String answer)
    {
		if(answer.length() == 0 || answer.equalsIgnoreCase("xx"))
		{
			return "<td id='contentstyle' style='text-align: center;'><br><small>--</small></td>";
		}
		else
		{
			return String.format("<td id='contentstyle' style='text-align: center;'><br><small>%s</small></td>", answer);
		}
    }
    
    /**
     * POS+ and NEG- get green and red cells; N/A and any positive-outcome text from a question are
     * printed as given.
     */
    private String createHTMLPositiveOutcome(String outcome)
    {
    	if(outcome.equalsIgnoreCase("POS+"))
    	{
    		return "<td id='contentstyle' style='text-align: center; color:yellow; background-color: green;'><small>POS+</small></td>";
    	}
    	else if(outcome.equalsIgnoreCase("NEG-"))
    	{
        	return "<td id='contentstyle' style='text-align: center; color:yellow; background-color: red;'><small>NEG-</small></td>";
    	}
    	else
    	{
        	return String.format("<td id='contentstyle' style='text-align: center;'><small>%s</small></td>", outcome);
    	}
    }
    
    // We pass in the category and the outcome measure so we do not have to repeat the searches
    public String createHTMLM0Detail(Integer categoryId, Integer outcomeMeasure_id, String m0text, Integer omQuestionId)
    {
        // Renders one block per question in _m0Questions that matches the category, measure id and
        // MO number (case-insensitive); wrappers without a category or measure are skipped first.
        // With a null omQuestionId every such row is shown, otherwise only the row with that omid.
        // Each block shows the measure, the question text with a reference link when the question
        // id is positive, the SOC/ROC answer and the current visit's answer.
        StringBuilder html = new StringBuilder();

        html.append("<html><head></head><body>");

        StringBuilder mdetails = new StringBuilder();

        // Put in the header
        html.append("<table style='text-align: left; width: 100%;' cellpadding='2' cellspacing='2'>");
        html.append("<tr style='font-family: Helvetica,Arial,sans-serif; font-weight: bold; font-style: normal;' align='center'>" +
                    "      <td><big>Outcome Measures Detail</big></td>" +
                    "   </tr>");

       
        for (M0Question m0findQuestion : _m0Questions)
        {
        	String m0num = m0findQuestion.getM0number();
        	Integer omid = m0findQuestion.getQuestion().getomid();
        	
        	if (m0findQuestion.getCategory() == null || 
        			!categoryId.equals(m0findQuestion.getCategoryId()))
        	{
        		continue;
        	}
        	else if(m0findQuestion.getMeasure() == null)
        	{
        		continue;
        	}
        	else if(!outcomeMeasure_id.equals(m0findQuestion.getOutcomeMeasureID()))
        	{
        		continue;
        	}
        	else if(!m0num.equalsIgnoreCase(m0text))
        	{
        		continue;
        	}
        	else if(omQuestionId == null || omid.equals(omQuestionId))
        	{
    			html.append(String.format("<tr align='center'><td style='background-color: rgb(204, 204, 204);'><span style='font-family: Helvetica,Arial,sans-serif; font-weight: bold; font-style: normal;'>%s</span><br style='font-family: Helvetica,Arial,sans-serif;'>",
   					m0findQuestion.getOutcomeMeasure()));
    			
    			OutcomeQuestions question = m0findQuestion.getQuestion();
    			if ( question != null && question.getquestionid() != null && question.getquestionid().intValue() > 0)
    			{
    				html.append(
    						String.format("<tr style='font-family: Helvetica,Arial,sans-serif;' align='left'><td style='background-color: rgb(255, 255, 204);'><small><small><span style='font-family: Helvetica,Arial,sans-serif;'><big><span style='font-weight: bold;'>Question: </span></big>%s</span></small></small> <a class='smallfont' href='%s'><b>Reference Material</b></a> </td></tr>",
    								m0findQuestion.getQuestionText(),
    								getQuestionReferenceLink(question.getquestionid().intValue())
    								));
    			}
    			else
    			{
    				html.append(String.format("<tr style='font-family: Helvetica,Arial,sans-serif;' align='left'><td style='background-color: rgb(255, 255, 204);'><small><small><span style='font-family: Helvetica,Arial,sans-serif;'><big><span style='font-weight: bold;'>Question: </span></big>%s</span></small></small></td></tr>",
    						m0findQuestion.getQuestionText()));
    			}

    			html.append(String.format("<tr style='font-family: Helvetica,Arial,sans-serif;'><td><hr style='width: 100%%; height: 2px;'><small><small><span style='font-weight: bold;'><big>SOC/ROC Answer</big></span>- %s </small></small></td></tr>",
    					m0findQuestion.getOldAnswerText()));

    			// Overwritten for each rendered block, so after the loop it holds the last block's
    			// question id, which getReturnToQuestionid then reports.
    			_returnToQuestionid = m0findQuestion.getQuestion().getquestionid();
    			
    			String templateCurrentVisitAnswer = m0findQuestion.getNewAnswerText();
    			
    			// The Return to Answer link appears only for a nonzero question id and a current
    			// answer text that is neither empty nor "NOT AVAILABLE"; otherwise the row shows
    			// the text, with "NOT AVAILABLE" in place of an empty one.
    			if(_returnToQuestionid != null && _returnToQuestionid.intValue() != 0 && !Utilities.isNullOrEmpty(templateCurrentVisitAnswer) && !templateCurrentVisitAnswer.equalsIgnoreCase("NOT AVAILABLE") && !templateCurrentVisitAnswer.equalsIgnoreCase(""))
    				html.append(String.format("<tr style='font-family: Helvetica,Arial,sans-serif;'><td><hr style='width: 100%%; height: 2px;'><small><small><span style='font-weight: bold;'><big>%s Answer</big></span>- %s </small></small><a class='smallfont' href='%s'><b>Return to Answer</b></a></td></tr>",
    						_visitType,
    						templateCurrentVisitAnswer,
    						LINK_RETURNTOANSWER
    						));
    			else
    			{
    				if(Utilities.isNullOrEmpty(templateCurrentVisitAnswer))
    					templateCurrentVisitAnswer = "NOT AVAILABLE";
    				html.append(String.format("<tr style='font-family: Helvetica,Arial,sans-serif;'><td><hr style='width: 100%%; height: 2px;'><small><small><span style='font-weight: bold;'><big>%s Answer</big></span>- %s </small></small></td></tr>",
    						_visitType,
    						templateCurrentVisitAnswer
    						));
    			}
    			
    			final int outmId = outcomeMeasure_id;
    			// The measures listed here get their outcome from several questions in the rule
    			// methods, while the default row prints one question's positive outcome, so they
    			// show no outcome row; the measures with OM_IDs 230001 to 230004 are not listed
    			// and do show it.
    			switch(outmId)
    			{
    			// measures calculated here show no outcome row
    			case TIMELY_INITIATION_OF_CARE.OM_ID:
    			case DISCHARGED_TO_COMMUNITY.OM_ID:
    			case IMPROVEMENT_IN_STATUS_OF_SURGICAL_WOUNDS.OM_ID:
    			case DEPRESSION_ASSESSMENT_CONDUCTED.OM_ID:
    			case FALL_RISK_ASSESSMENT_CONDUCTED.OM_ID:
    			case IMPROVEMENT_IN_MANAGEMENT_OF_ORAL_MEDICATIONS.OM_ID:
    			case STABILIZATION_IN_MANAGEMENT_OF_ORAL_MEDICATIONS.OM_ID:
    			case FLU_IMM_RECEIVED_FOR_CURRENT_SEASON.OM_ID:
    			case FLU_IMM_OFFERED_REFUSED_FOR_CURRENT_SEASON.OM_ID:
    			case FLU_IMM_CONTRAINDICATED.OM_ID:
    			case PPV_EVER_RECEIVED.OM_ID:
    			case PPV_OFFERED_REFUSED.OM_ID:
    			case PPV_CONTRAINDICATED.OM_ID:		
    				break;
    			default:
    				html.append(String.format("<tr style='font-family: Helvetica,Arial,sans-serif;'><td><hr stydle='width: 100%%; height: 2px;'><small><span style='font-weight: bold;'>Outcome - %s</span></small></td></tr>",
    						m0findQuestion.getPositiveOutcome()
    						));
    				break;
    			}

    		}    			
        }
        html.append("</table>");
        html.append("</body></html>");
        mdetails.append(html.toString());
        return mdetails.toString();
    }

    /**
     * Question id 42, for example, gives "questionreference_42".
     */
    private String getQuestionReferenceLink(int question_id)
    {
        return String.format("%s%d", QUESTION_REFERENCE, question_id);
    }

    private boolean isQuestionReferenceLink(String link)
    {
    	if(!Utilities.isNullOrEmpty(link))
    		return link.startsWith(QUESTION_REFERENCE);
        
    	return false;
    }

    /**
     * Returns -1 for any link without the prefix, including null or empty text.
     * "questionreference_42" splits into two parts and returns 42; "questionreference_4_2" splits
     * into three and throws IllegalArgumentException; a non-numeric id throws
     * NumberFormatException from Integer.parseInt.
     */
    public int parseQuestionReferenceLink(String link)
    {
        if(isQuestionReferenceLink(link))
        {
            String splits[] = link.split("_");
            if(splits.length != 2)
                throw new IllegalArgumentException(String.format("Unable to parse QuestionReferenceLink. Invalid URL Link: %s", link));

            return Integer.parseInt(splits[1]);
        }
        else
            return -1;
    }
    
    /**
     * Queries through the database passed in, not the helper's own _db, loading answer rows for
     * the visit csvid, question type and assessment category.
     */
    public List<FormAnswersJoinFormQuestionsJoinAssessCategories> getReturnToAnswerData(IDatabase db, int assesscategory_id, String questionType, int csvid)
    {
    	FormAnswersJoinFormQuestionsJoinAssessCategoriesQuery query = new FormAnswersJoinFormQuestionsJoinAssessCategoriesQuery(db);
    	return query.loadByFormAnswersJoinFormQuestionsJoinAssessCategoriesCsvid(csvid, questionType, assesscategory_id);
    }
    
    public Integer getReturnToQuestionid()
    {
    	return _returnToQuestionid;
    }
 
    /**
     * sort order:
     * 
     * NEG
     * POS
     * N/A
     * 
     */
	@Override
	public int compare(Object om1, Object om2) 
	{
		// Null outcomes count as "". A rank decides only when both outcomes are NEG-, POS+ or N/A
		// and differ. Equal ranks and any other outcome text, such as a question's own
		// positive-outcome string, fall through to a case-insensitive description order. Example:
		// POS+ against N/A gives -1, while POS+ against "Y" compares descriptions.
		OutcomeMeasures omm1 = (OutcomeMeasures)om1;
		OutcomeMeasures omm2 = (OutcomeMeasures)om2;
		
		String outcome1 = "";
		String outcome2 = "";
		
		if(omm1.getOutcome() != null)
			outcome1 = omm1.getOutcome();
		
		if(omm2.getOutcome() != null)
			outcome2 = omm2.getOutcome();
		
		if(outcome1.equals("NEG-") && (outcome2.equals("POS+") || outcome2.equals("N/A")))
			return -1;
		else if(outcome1.equals("POS+"))
		{
			if(outcome2.equals("NEG-"))
				return 1;
			else if(outcome2.equals("N/A"))
				return -1;
		}
		else if(outcome1.equals("N/A") && (outcome2.equals("NEG-") || outcome2.equals("POS+")))
		      return 1;
		
		return omm1.getdescription().compareToIgnoreCase(omm2.getdescription());
	}

    /**
     * Each nested class like this one names the MO numbers one client-processed measure reads and
     * holds its OM_ID, which calculateMeasure switches on and the rule method passes to
     * findQuestion as the measure id.
     */
    private static class CHANGES_IN_SKIN_INTEGRITY_POST_ACUTE_CARE_PRESSURE_ULCER_INJURY
    {
        public static final String M0100 = "M0100";
        public static final String M1311A1 = "M1311A1";
        public static final String M1311A2 = "M1311A2";
        public static final String M1311B1 = "M1311B1";
        public static final String M1311B2 = "M1311B2";
        public static final String M1311C1 = "M1311C1";
        public static final String M1311C2 = "M1311C2";
        public static final String M1311D1 = "M1311D1";
        public static final String M1311D2 = "M1311D2";
        public static final String M1311E1 = "M1311E1";
        public static final String M1311E2 = "M1311E2";
        public static final String M1311F1 = "M1311F1";
        public static final String M1311F2 = "M1311F2";
        public static final int OM_ID = 230004;
    }

    /**
     * J1900 holds "J1900C", the MO number the falls rule looks up.
     */
    private static class PERCENT_OF_RESIDENTS_EXPERIENCING_ONE_OR_MORE_FALLS_WITH_MAJOR_INJURY
    {
        public static final String J1800 = "J1800";
        public static final String J1900 = "J1900C";
        public static final int OM_ID = 230003;
    }

    /**
     * The constants cover 36 GG items, GG0130 A to C and nine GG0170 letters each in three
     * variants, plus M0100; OM_ID 230002 selects the functional-assessment rule.
     */
    private static class PERCENT_OF_LONGTERM_CARE_HOSPITAL_PATIENTS_WITH_AN_ADMISSION_AND_DISCHARGE_FUNCTIONAL_ASSESSMENT_AND_A_CARE_PLAN_THAT_ADDRESSES_FUNCTION
    {
        public static final String GG0130A1 = "GG0130A1";
        public static final String GG0130A2 = "GG0130A2";
        public static final String GG0130A3 = "GG0130A3";
        public static final String GG0130B1 = "GG0130B1";
        public static final String GG0130B2 = "GG0130B2";
        public static final String GG0130B3 = "GG0130B3";
        public static final String GG0130C1 = "GG0130C1";
        public static final String GG0130C2 = "GG0130C2";
        public static final String GG0130C3 = "GG0130C3";
        public static final String GG0170B1 = "GG0170B1";
        public static final String GG0170B2 = "GG0170B2";
        public static final String GG0170B3 = "GG0170B3";
        public static final String GG0170C1 = "GG0170C1";
        public static final String GG0170C2 = "GG0170C2";
        public static final String GG0170C3 = "GG0170C3";
        public static final String GG0170D1 = "GG0170D1";
        public static final String GG0170D2 = "GG0170D2";
        public static final String GG0170D3 = "GG0170D3";
        public static final String GG0170E1 = "GG0170E1";
        public static final String GG0170E2 = "GG0170E2";
        public static final String GG0170E3 = "GG0170E3";
        public static final String GG0170F1 = "GG0170F1";
        public static final String GG0170F2 = "GG0170F2";
        public static final String GG0170F3 = "GG0170F3";
        public static final String GG0170J1 = "GG0170J1";
        public static final String GG0170J2 = "GG0170J2";
        public static final String GG0170J3 = "GG0170J3";
        public static final String GG0170K1 = "GG0170K1";
        public static final String GG0170K2 = "GG0170K2";
        public static final String GG0170K3 = "GG0170K3";
        public static final String GG0170R1 = "GG0170R1";
        public static final String GG0170R2 = "GG0170R2";
        public static final String GG0170R3 = "GG0170R3";
        public static final String GG0170S1 = "GG0170S1";
        public static final String GG0170S2 = "GG0170S2";
        public static final String GG0170S3 = "GG0170S3";
        public static final String M0100 = "M0100";
        public static final int OM_ID = 230002;
    }

    /**
     * OM_ID 230001 selects calculateDrugRegimenReviewConductedWithFollowUpForIdentifiedIssues.
     */
    private static class DRUG_REGIMEN_REVIEW_CONDUCTED_WITH_FOLLOW_UP_FOR_IDENTIFIED_ISSUES
    {
        public static final String M0100 = "M0100";
        public static final String M2001 = "M2001";
        public static final String M2003 = "M2003";
        public static final String M2005 = "M2005";
        public static final int OM_ID = 230001;
    }

    private static class PPV_CONTRAINDICATED
    {
        public static final String M0100 = "M0100";
        public static final String M1051 = "M1051";
        public static final String M1056 = "M1056";
        /**
         * 181 is in the death-at-home table, so this measure can end as N/A whatever M1051 and
         * M1056 say.
         */
        public static final int OM_ID = 181;
    }

    private static class PPV_OFFERED_REFUSED
    {
        public static final String M0100 = "M0100";
        public static final String M1051 = "M1051";
        public static final String M1056 = "M1056";
        /**
         * 180 is in the death-at-home table as well.
         */
        public static final int OM_ID = 180;
    }

    private static class PPV_EVER_RECEIVED
    {
        public static final String M0100 = "M0100";
        public static final String M1051 = "M1051";
        public static final String M1056 = "M1056";
        /**
         * 179 is in the death-at-home table as well.
         */
        public static final int OM_ID = 179;
    }

    private static class FLU_IMM_CONTRAINDICATED
    {
        public static final String M0100 = "M0100";
        public static final String M0906 = "M0906";
        public static final String M1046 = "M1046";
        /**
         * 178 is in the death-at-home table, and the flu-date exclusion also applies to this id.
         */
        public static final int OM_ID = 178;
    }

    private static class FLU_IMM_OFFERED_REFUSED_FOR_CURRENT_SEASON
    {
        public static final String M0100 = "M0100";
        public static final String M0906 = "M0906";
        public static final String M1046 = "M1046";
        /**
         * 177 is in the death-at-home table, and the flu-date exclusion also applies to this id.
         */
        public static final int OM_ID = 177;
    }

    private static class FLU_IMM_RECEIVED_FOR_CURRENT_SEASON
    {
        public static final String M0100 = "M0100";
        public static final String M0906 = "M0906";
        public static final String M1046 = "M1046";
        /**
         * 176 is in the death-at-home table, and the flu-date exclusion also applies to this id.
         */
        public static final int OM_ID = 176;
    }

    private static class FALL_RISK_ASSESSMENT_CONDUCTED
    {
        public static final String M0030 = "M0030";
        public static final String M0032 = "M0032";
        public static final String M0066 = "M0066";
        public static final String M0100 = "M0100";
        public static final String M1860 = "M1860";
        public static final String M1910 = "M1910";
        /**
         * 145 is listed in createHTMLM0Detail among the measures that show no per-question outcome
         * row.
         */
        public static final int OM_ID = 145;
    }

    private static class DEPRESSION_ASSESSMENT_CONDUCTED
    {
        public static final String M1700 = "M1700";
        public static final String M1710 = "M1710";
        public static final String M1720 = "M1720";
        public static final String M1730 = "M1730";
        /**
         * 144 is listed in createHTMLM0Detail among the measures that show no per-question outcome
         * row.
         */
        public static final int OM_ID = 144;
    }

    private static class TIMELY_INITIATION_OF_CARE
    {
        public static final String M0030 = "M0030";
        public static final String M0032 = "M0032";
        public static final String M0100 = "M0100";
        public static final String M0102 = "M0102";
        public static final String M0104 = "M0104";
        public static final String M1000 = "M1000";
        public static final String M1005 = "M1005";
        /**
         * 142 also keys the question lookups that pick specific M0030, M0032, M0102, M1000 and
         * M1005 rows by question id.
         */
        public static final int OM_ID = 142;
    }

    private static class STABILIZATION_IN_MANAGEMENT_OF_ORAL_MEDICATIONS
    {
        public static final String M0100 = "M0100";
        public static final String M1710 = "M1710";
        public static final String M1720 = "M1720";
        public static final String M2020 = "M2020";
        /**
         * 139 is used as the measure id for the M2020, M1710 and M1720 lookups, which also match
         * on question id.
         */
        public static final int OM_ID = 139;
    }

    private static class IMPROVEMENT_IN_MANAGEMENT_OF_ORAL_MEDICATIONS
    {
        public static final String M0100 = "M0100";
        public static final String M1710 = "M1710";
        public static final String M1720 = "M1720";
        public static final String M2020 = "M2020";
        /**
         * 138 shares its question ids for M2020, M1710 and M1720 with the stabilization measure
         * but under its own measure id.
         */
        public static final int OM_ID = 138;
    }

    private static class IMPROVEMENT_IN_STATUS_OF_SURGICAL_WOUNDS
    {
        public static final String M0100 = "M0100";
        public static final String M1340 = "M1340";
        public static final String M1342 = "M1342";
        /**
         * 108 selects calculateImprovementInStatusOfSurgicalWounds.
         */
        public static final int OM_ID = 108;
    }

    private static class DISCHARGED_TO_COMMUNITY
    {
        public static final String M0100 = "M0100";
        public static final String M2420 = "M2420";
        /**
         * 104 also identifies the M0100 question that refresh keeps for the death-at-home check
         * used by the other measures.
         */
        public static final int OM_ID = 104;
    }
}
