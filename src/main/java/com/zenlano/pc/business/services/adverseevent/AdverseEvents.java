/*
 * Decides which adverse-event checks apply to an edited question and sorts their ids into
 * triggered and untriggered lists that the caller supplies. The constructor stores one
 * IAdverseEventsQuery. getTriggeredAdverseEvents passes that query to a fresh instance of each
 * nested check. It then asks each check whether the visit format and the question concern it. Each
 * nested check supplies a format filter, a question filter, a fixed id and an isTriggered rule.
 * That rule reads current and original answers through helpers inherited from AdverseEvent.
 */
package com.zenlano.pc.business.services.adverseevent;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.formrunner.IAdverseEventsQuery;

import java.util.ArrayList;
import java.util.List;

public class AdverseEvents {
	/**
	 * Answer codes that the nested checks compare with answers. Being static members of the
	 * enclosing class, they are visible inside every nested check without qualification.
	 */
	public static final int NA = -2;
	public static final int NO = 0;
	public static final int YES = 1;
	/**
	 * Query handed to every check built in getTriggeredAdverseEvents; it is set only by the
	 * constructor.
	 */
	IAdverseEventsQuery _query;
	
	public AdverseEvents(IAdverseEventsQuery query) {
		_query = query;
	}

	
	//the pattern here is to fill the input lists with triggered and untriggered ids
	public void getTriggeredAdverseEvents(int questionID, VisitFormat visitFormat, List<Integer> triggeredIds, List<Integer> untriggeredIds) {		
		// The checks are rebuilt on every call, so no check carries results over from an earlier
		// question; each one reads the answers as they stand when isTriggered runs.
		List<AdverseEvent> adverseEvents = new ArrayList<AdverseEvent>();
		
		// create list of adverse events
		adverseEvents.add( new EmergentCareForImproperMeds(_query) );
		adverseEvents.add( new EmergentCareForHypo(_query) );
		adverseEvents.add( new DevelopmentOfUrinaryTractInfection(_query));
		adverseEvents.add( new IncreaseInNumberOfPressureUlcers(_query));
		adverseEvents.add( new DeclineInDailyLiving(_query));
		adverseEvents.add( new DeclineInOralMedications(_query));
		adverseEvents.add( new DischargeToCommunityUnhealedUlcer(_query));
		adverseEvents.add( new DischargeToCommunityWoundcare(_query));
		adverseEvents.add( new DischargeToCommunityForToilet(_query));
		adverseEvents.add( new DischargedToCommunityForBehavioralProblems(_query));

		// List order fixes the order of ids in both output lists; when every check applies, the
		// order is 3, 4, 5, 6, 7, 8, 14, 10, 11, 12.
		for (AdverseEvent adverseEvent : adverseEvents) {
			// identify adverse events to display
			// adverse events that are not triggerable for certain formats
			// or triggerable based on certain questions..
			if (adverseEvent.isTriggerableFormat(visitFormat) && adverseEvent.isTriggerableQuestion(questionID)) {
				// isTriggered is evaluated only after both filters pass, so a check outside the
				// format or question lands in neither list and its answers are not queried.
				Integer adverseEventID = adverseEvent.getAdverseEventID();
				if ( adverseEvent.isTriggered() ) {
					// The output lists are appended to and never cleared here, so reusing the same
					// lists across calls accumulates ids, including duplicates.
					triggeredIds.add(adverseEventID);
				}
				else {
					untriggeredIds.add(adverseEventID);
				}
			}
		}
	}
	
	/**
	 * #12
	 * Triggered when at least two of the listed answers match on question 929032
	 * and the M2102 check for question 922126 is triggered.
	 */
	public static class DischargedToCommunityForBehavioralProblems extends AdverseEvent {

		public DischargedToCommunityForBehavioralProblems(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			// Only the three discharge formats qualify; the TIF_WITH_ORDER and TIF_WO_ORDER
			// formats accepted by events 3, 4 and 10 are not accepted here.
			return visitFormat == VisitFormat.DISCHARGE_WITH_VISIT || visitFormat == VisitFormat.DISCHARGE_WO_VISIT || visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			// This local YES holds the same value, 1, as the inherited constant.
			int YES = 1;
			// All four conditions must hold, and && stops at the first false one, so the count and
			// the M2102 check on 922126 are queried only once question 24 holds 9 and 900326 holds
			// YES or 2.
			return listContainsCurrentAnswer(24, 9) && //Reason for Discharge is Death
			listContainsCurrentAnswer(900326, YES, 2)
			&& countOfMatchingInCurrentAnswer(929032, YES, 2,3,4,5,6) >=2
			&& isM2102Triggered(922126);	
		}

		@Override
		public int getAdverseEventID() {
			return 12;
		}

		@Override
		public boolean isTriggerableQuestion(int questionID) {
			// Matches exactly the questions that isTriggered reads; adding a condition to
			// isTriggered needs its question id added here too, or edits to it will never surface
			// this event.
			return questionID == 24 || 
				   questionID == 900326 || 
				   questionID == 929032 || 
				   questionID == 922126;
		}
	}

	/**
	 * #11
	 * Triggered when the M2102 check for question 922121 is triggered and
	 * question 910083 is answered 3 or question 900218 is answered 4.
	 */
	public static class DischargeToCommunityForToilet extends AdverseEvent {

		public DischargeToCommunityForToilet(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			// The last pair is an OR: once the first three conditions hold, either 910083 answered
			// 3 or 900218 answered 4 is enough.
			return listContainsCurrentAnswer(24, 9) && //Reason for Discharge is Death
				   listContainsCurrentAnswer(900326, YES, 2) &&
				   isM2102Triggered(922121) &&
				   ( listContainsCurrentAnswer(910083, 3) ||
					 listContainsCurrentAnswer(900218, 4) );
		}

		@Override
		public int getAdverseEventID() {
			return 11;
		}

		@Override
		public boolean isTriggerableQuestion(int questionID) {
			// The five ids correspond one for one to the questions read in isTriggered.
			return questionID == 24 || 
				   questionID == 900326 || 
				   questionID == 900218 || 
				   questionID == 910083 || 
				   questionID == 922121;
		}		
	}
	
	
	/**
	 * Event 10 is the only discharge-to-community check that also accepts the two TIF formats. It
	 * requires 900028 answered 3, 4 or NA, plus an M2102 check on 922123 or on 922124.
	 */
	public static class DischargeToCommunityWoundcare extends AdverseEvent {

		public DischargeToCommunityWoundcare(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.TIF_WITH_ORDER
					|| visitFormat == VisitFormat.TIF_WO_ORDER
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			// These are gate conditions: if any one fails, the method skips the wound-care reads
			// and returns false at the end.
			if (listContainsCurrentAnswer(24, 9) &&  //Reason for discharge is Death
				listContainsCurrentAnswer(900326, YES, 2) &&
				listContainsCurrentAnswer(900028, 3, 4, NA) &&
				(isM2102Triggered(922123) || isM2102Triggered(922124)) ) {

				// any one of the wound care answers being 3 (or 4 for 931114) triggers the event
				boolean needHHWoundulcerSurgicalSkinWoundCare = listContainsCurrentAnswer(931114, 3, 4);
				// The lookups run in order and stop at the first match, so 929337 and 929341 are
				// queried only while nothing has matched yet.
				if (!needHHWoundulcerSurgicalSkinWoundCare) {
					needHHWoundulcerSurgicalSkinWoundCare = listContainsCurrentAnswer(929337, 3);
				}
				if ( !needHHWoundulcerSurgicalSkinWoundCare )
					needHHWoundulcerSurgicalSkinWoundCare = listContainsCurrentAnswer(929341, 3);

				// An answer of 3 on 900357 triggers the event by itself, even when none of the
				// wound-care answers matched.
				boolean unexpectedTransferOrLiveDischarge = listContainsCurrentAnswer(900357, 3);

				return needHHWoundulcerSurgicalSkinWoundCare ||
						unexpectedTransferOrLiveDischarge;
			}

			return false;
		}

	
		@Override
		public int getAdverseEventID() {
			return 10;
		}		
		
		@Override
		public boolean isTriggerableQuestion(int questionID) {
			// Lists all nine questions read by the gate and by the wound-care block.
			return questionID == 24     || 
				   questionID == 900326   || 
				   questionID == 900028   ||
				   questionID == 931114   ||
				   questionID == 929337   ||
				   questionID == 929341   ||
				   questionID == 922123   ||
				   questionID == 922124	  ||
				   questionID == 900357;
		}		
	}

	/**
	 * #14
	 * Triggered when the discharge date is at least MAX_DAY_DIFFERENCE days
	 * from the SOE/ROC date (answer 1 on question 930007) or from the date
	 * answered on question 910035 (answer 2 on question 930007).
	 */
	public static class DischargeToCommunityUnhealedUlcer extends AdverseEvent {
		/**
		 * Threshold in days; because the comparisons use >=, a difference of exactly 30 triggers,
		 * while 29 does not.
		 */
		final static int MAX_DAY_DIFFERENCE = 30;
		public DischargeToCommunityUnhealedUlcer(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WITH_VISIT ||
			visitFormat == VisitFormat.DISCHARGE_WO_VISIT		   ||
			visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			// Cases 1 and 2 return true directly, and every other path leaves this flag false, so
			// the method never returns true through it.
			boolean isTriggered = false;
			
			// Three gates run in turn: question 24 holds 9, 900326 holds YES or 2, and 931115
			// holds YES. The switch is reached only when all three pass.
			if (!listContainsCurrentAnswer(24, 9)) { 
				return false;
			}
			if (!listContainsCurrentAnswer(900326, YES,2)) {
				return false;
			}
			if (!listContainsCurrentAnswer( 931115 , YES ) )   {
				return false;
			}
			// The single-choice answer on 930007 selects where the start date comes from: 1
			// selects the SOE or ROC date, 2 selects the date answered on 910035, and any other
			// value never triggers.
			int questionAOrderedSE = getCurrentSingleChoiceAnswer(930007);
		    switch (questionAOrderedSE )   {
		    	case 1:
		    		// This stays 0 when the original answer on 24 is neither 1 nor 3, and 0 never
		    		// reaches MAX_DAY_DIFFERENCE, so that path breaks out and returns false.
		    		int dischargeDateDifference = 0;
		    		if (listContainsOriginalAnswer(24, 1)) {
		    			HDateTime dischargeDate = _query.getDischargeDate();  
		    			HDateTime soeDate = _query.getSOEDate();
		    			// The SOE branch compares against the discharge date; for example, a
		    			// diffDays result of 45 triggers, and 29 falls through to break.
		    			dischargeDateDifference = dischargeDate.diffDays(soeDate);
		    			
		    		} else if (listContainsOriginalAnswer(24, 3)) {
		    			HDateTime patientDate = _query.getROCDate();
		    			// A missing ROC date ends the check as not triggered before diffDays is
		    			// called.
		    			if (patientDate == null)
		    				return false;
		    		    HDateTime dischargeDate = _query.getDischargeDate();  
		    		    dischargeDateDifference = dischargeDate.diffDays(patientDate);
		    		   
		    		}
		            if ( dischargeDateDifference >= MAX_DAY_DIFFERENCE) {
		               return true;
		            }
		    		break;
		    	case 2:
		    		HDateTime dischargeDate = _query.getDischargeDate();
		    		HDateTime questionBDischargeDate =_query.getCurrentDateAnswer(910035 );
		            // A null answer, or one whose time value is 0, counts as unanswered and ends
		            // the check before the date difference is taken.
		            if (questionBDischargeDate == null || questionBDischargeDate.getTime() == 0) {
		                return false;
		            }
		    		int dateDiff = dischargeDate.diffDays(questionBDischargeDate);
		            if ( dateDiff >=  MAX_DAY_DIFFERENCE ) {
		               return true;
		            }
		    		break;
		    	// Answer 3 and any value other than 1 or 2 fall to the final return with the flag
		    	// still false.
		    	case 3:
		    		isTriggered = false;
		    		break;		            
		    	default:
		    		isTriggered = false;
	        }
	        return isTriggered;		
	}

		@Override
		public int getAdverseEventID() {
			return 14;
		}		
		
		@Override
		public boolean isTriggerableQuestion(int questionID) {
			// Covers the gates, the selector question 930007 and the date question 910035;
			// question 24 also supplies the original answer that picks the SOE or ROC branch.
			return    questionID == 24     				                || 
					  questionID == 930007      ||
			          questionID == 900326   				            ||
				      questionID == 910035    ||
					  questionID == 931115;
		}		
	}


	/**
	 * #7
	 * Triggered when three or more of the listed scores have declined by at
	 * least the given number of points between the original and the current answer.
	 */
	public static class DeclineInDailyLiving extends AdverseEvent {
		/**
		 * The minimum number of the seven scores that must decline; for example, declines in
		 * grooming, bathing and toileting give 3 and trigger the event.
		 */
		final static int TRIGGERABLE_DECLINES = 3;

		public DeclineInDailyLiving(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			// Without answer 9 on question 24, none of the seven scores are read.
			if (!listContainsCurrentAnswer(24, 9))
				return false;
			// Each call passes the same id twice, so it compares that question's original and
			// current answers. Toilet transfer (929222) needs a rise of 3; the other six need 2.
			boolean declineGrooming = isDecline(929210, 929210,2);
			boolean declineDressUpper = isDecline(900216, 900216,2);
			boolean declineDressLower = isDecline(900218, 900218,2);
			boolean declineBathing = isDecline(900220, 900220,2);
			boolean declineToiletTrans = isDecline(929222, 929222,3);
			boolean declineToileting = isDecline(910083, 910083, 2);
			boolean declineAdlAssistance = isDecline(900224, 900224,2);
			
			int declines = 0;
			if (declineGrooming)
				declines++;
			if (declineDressUpper)
				declines++;
			if (declineDressLower)
				declines++;
			if (declineBathing)
				declines++;
			if (declineToiletTrans)
				declines++;
			if (declineToileting)
				declines++;
			if (declineAdlAssistance)
				declines++;

			return declines >= TRIGGERABLE_DECLINES;
		}

		/**
		 * The code counts an increase in the answer as a decline: current minus original. For
		 * example, original 1 and current 3 give 2, which meets a threshold of 2 but not 3.
		 */
		private boolean isDecline(int ADLQuestionOriginalAnswerID,int ADLQuestionCurrentAnswerID, int decline) {
		
			int oasisAnswers = getOriginalAnswer(ADLQuestionOriginalAnswerID);

			int stepsAnswer = getCurrentSingleChoiceAnswer(ADLQuestionCurrentAnswerID);

			return (stepsAnswer - oasisAnswers) >= decline;
		}

		@Override
		public int getAdverseEventID() {
			return 7;
		}		
		
		@Override
		public boolean isTriggerableQuestion(int questionID) {
			return 
				questionID == 24 ||
				questionID == 900216 ||
				questionID == 900218 ||
				questionID == 900220 ||
				questionID == 900224 ||
				questionID == 910083 ||
				questionID == 929210 ||
				questionID == 929222;		
		}		
	}

	/**
	 * #8
	 * Triggered when question 900357 was answered "No" originally and is answered 3 now,
	 * unless question 929094 or 900357 was originally not applicable.
	 */
	static public class DeclineInOralMedications extends AdverseEvent {

		public DeclineInOralMedications(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}
		
		@Override
		public boolean isTriggered() {
			boolean reason_for_discharge = listContainsCurrentAnswer(
					24, 9);
			if (!reason_for_discharge)
				return false;

			// An original NA on 929094 or on 900357 ends the check before the comparison of
			// 900357's original and current answers.
			boolean current_m0590_isNA = listContainsOriginalAnswer(
					929094, NA);
			if (current_m0590_isNA)
				return false;

			boolean current_m2040_isNA = listContainsOriginalAnswer(
					900357, NA);
			if (current_m2040_isNA)
				return false;
			
			// The original answer on 900357 must be NO (0) and the current one 3. For example,
			// original 0 with current 3 triggers, and original 0 with current 0 does not.
			boolean original_m2040_isNo = listContainsOriginalAnswer(
					900357, NO);

			if (!original_m2040_isNo)
				return false;
			boolean current_m2040_isYes = listContainsCurrentAnswer(
					900357, 3);
			if (!current_m2040_isYes)
				return false;

					
			// Every earlier false case has already returned, so all three terms are true here and
			// the result is always true.
			boolean triggered = reason_for_discharge && original_m2040_isNo
					&& current_m2040_isYes;

			return triggered;
		}

		@Override
		public int getAdverseEventID() {
			return 8;
		}		
		
		@Override
		public boolean isTriggerableQuestion( int questionID) {
			return 
				questionID == 24 ||
				questionID == 929094 ||
				questionID == 900357;
		}		
	}
	/**
	 * #6
	 * Triggered when question 931115 is answered "Yes" now and either was "No"
	 * originally or the number of ulcers has increased since the original visit.
	 */
	public static class IncreaseInNumberOfPressureUlcers extends AdverseEvent {

		public IncreaseInNumberOfPressureUlcers(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			boolean isTrig = true;
			boolean reason_for_discharge = listContainsCurrentAnswer(24, 9);
			if ( !reason_for_discharge) return false;

			// Both this gate and the one above must pass before any ulcer counts are read.
			boolean patient_stays_community = listContainsCurrentAnswer(931115, YES);
			if ( !patient_stays_community) return false;
			
			// An original NO on 931115 triggers the event whatever the counts are. Otherwise, the
			// current ulcer total must exceed the original one.
			boolean risk_pressure_ulcers = listContainsOriginalAnswer(931115, NO);
			
			// For example, original counts summing to 2 and current counts summing to 3 give true;
			// equal totals give false.
			boolean increased_num_of_ulcers =  getNumberOfUlcersInCurrentVisit() > getNumberOfUlcersInOriginalVisit();
						
			isTrig = ( risk_pressure_ulcers  || increased_num_of_ulcers) &&
					 patient_stays_community && 
					 reason_for_discharge;
			return isTrig;
		}
		
		/**
		 * Adds the summed current answers of the six questions 931107 to 931112. The
		 * original-visit method reads the same six ids from the original answers, so the two
		 * totals cover the same questions.
		 */
		private int getNumberOfUlcersInCurrentVisit() {
						
			int unstageable   =	getSumOfListForCurrentQuestions( 931107 );
			int stage4 = 		getSumOfListForCurrentQuestions( 931108 );
			int stage3 = 		getSumOfListForCurrentQuestions( 931109 );		
			int stage2 =		getSumOfListForCurrentQuestions( 931110 );
			int stage1 = 		getSumOfListForCurrentQuestions( 931111 );		
			int dtiWound =		getSumOfListForCurrentQuestions( 931112 );

			return  unstageable+ stage4+stage3+stage2+stage1+dtiWound;
		}
		
		private int getNumberOfUlcersInOriginalVisit() {		
			
			int unstageable = getSumOfListForOriginalQuestions( 931107 );			 	
			int stage4 = 	  getSumOfListForOriginalQuestions( 931108 );
			int stage3 =      getSumOfListForOriginalQuestions( 931109 );	
			int stage2 = 	  getSumOfListForOriginalQuestions( 931110 );	   	
			int stage1 =      getSumOfListForOriginalQuestions( 931111 );		  
			int dtiWound =    getSumOfListForOriginalQuestions( 931112 );		

			return  unstageable+ stage4+stage3+stage2+stage1+dtiWound;
		}

		private int getSumOfListForCurrentQuestions(int questionID) {
			int total = 0;
			// Each answer value is added as a count; an empty answer list contributes 0 to the
			// total.
			List<Integer> content = _query.getCurrentAnswers(questionID);
			for (Integer eachInt : content )
				total += eachInt;
			return total;
		}
		
		private int getSumOfListForOriginalQuestions(int questionID) {
			int total = 0;
			// Same summing as the current version, but over the original answers; the two must
			// keep the same question set for the comparison in isTriggered to hold.
			List<Integer> content = _query.getOriginalAnswers(questionID);
			for (Integer eachInt : content )
				total += eachInt;
			return total;
		}

		@Override
		public int getAdverseEventID() {
			return 6;
		}

		@Override
		public boolean isTriggerableQuestion(int questionID) {
			return questionID == 24 || 
				   questionID == 931115 ||
				   questionID == 931107 ||
				   questionID == 931108 || 
				   questionID == 931109 || 
				   questionID == 931110 || 
				   questionID == 931111 || 
				   questionID == 931112;
		}
	}

	/**
	 * #5
	 * Triggered when question 900282 was answered "No" originally and is answered "Yes" now.
	 */
	public static class DevelopmentOfUrinaryTractInfection extends AdverseEvent {

		public DevelopmentOfUrinaryTractInfection(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			boolean isTrig = true;
			boolean reason_for_discharge = listContainsCurrentAnswer(
					24, 9);
			if (!reason_for_discharge)
				return false;
			// The current YES on 900282 is checked before the original NO; each failed check
			// returns false at once.
			boolean uti_yes_for_current_assessment = listContainsCurrentAnswer(
					900282, YES);
			if (!uti_yes_for_current_assessment)
				return false;
			boolean uti_no_for_original_oasis = listContainsOriginalAnswer(
					900282, NO);
			if (!uti_no_for_original_oasis)
				return false;

			// Reached only when all three flags are true, so isTrig is true here.
			isTrig = uti_no_for_original_oasis
					&& uti_yes_for_current_assessment && reason_for_discharge;
			return isTrig;
		}

		@Override
		public int getAdverseEventID() {
			return 5;
		}

		@Override
		public boolean isTriggerableQuestion( int questionID) {
			return questionID == 900282 ||
				   questionID == 24;
		}

	}

	/**
	 * #4
	 * Triggered when the reason for discharge is 6, 7 or 9 and question 931103 is answered 10.
	 */
	public static class EmergentCareForHypo extends AdverseEvent {

		public EmergentCareForHypo(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			return visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.TIF_WITH_ORDER
					|| visitFormat == VisitFormat.TIF_WO_ORDER
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			boolean isTrig = true;
			// The reason-for-discharge gate accepts 6, 7 or 9, which is wider than the single 9
			// the discharge-only checks require.
			boolean reason_for_discharge = listContainsCurrentAnswer(
					24, 6, 7, 9);
			if (!reason_for_discharge)
				return false;
			// Events 3 and 4 read the same question, 931103, and differ only in the answer code:
			// 10 here and 1 in EmergentCareForImproperMeds.
			boolean has_hypoglycemic_episode_during_treatment = listContainsCurrentAnswer(
					931103, 10);
			isTrig = reason_for_discharge
					&& has_hypoglycemic_episode_during_treatment;
			return isTrig;
		}

		@Override
		public int getAdverseEventID() {
			return 4;
		}
		

		@Override
		public
		boolean isTriggerableQuestion(int questionID){
			// Question 24 and 931103 are the only inputs to isTriggered.
			return questionID == 24 || questionID == 931103;
		}

	}

	/**
	 * #3
	 * Triggered when the reason for discharge is 6, 7 or 9 and question 931103 is answered 1.
	 */
	public static class EmergentCareForImproperMeds extends AdverseEvent {

		public EmergentCareForImproperMeds(IAdverseEventsQuery query) {
			super(query);
		}

		@Override
		public boolean isTriggerableFormat(VisitFormat visitFormat) {
			// Uses the same five formats as EmergentCareForHypo, including both TIF formats.
			return visitFormat == VisitFormat.DISCHARGE_WO_VISIT
					|| visitFormat == VisitFormat.DISCHARGE_WITH_VISIT
					|| visitFormat == VisitFormat.TIF_WITH_ORDER
					|| visitFormat == VisitFormat.TIF_WO_ORDER
					|| visitFormat == VisitFormat.THERAPY_DISCHARGE;
		}

		@Override
		public boolean isTriggered() {
			boolean isTrig = true;
			boolean reason_for_discharge = listContainsCurrentAnswer(
					24, 6, 7, 9);
			if (!reason_for_discharge)
				return false;
			// Answer 1 on 931103 separates this event from event 4, which looks for answer 10 on
			// the same question.
			boolean has_improper_med_episode_during_treatment = listContainsCurrentAnswer(
					931103, 1);
			isTrig = reason_for_discharge
					&& has_improper_med_episode_during_treatment;
			return isTrig;
		}

		@Override
		public int getAdverseEventID() {
			return 3;
		}		
		
		@Override
		public boolean isTriggerableQuestion(int questionID) {
			// Shares its question set with event 4, so an edit to either question makes both
			// events eligible.
			return questionID == 24 || 
				   questionID == 931103;
		}
	}
 
}
