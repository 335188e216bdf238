/*
 * Holds the shared constants and lookups for the therapy reassessment rules: alert texts for the
 * visit windows that lead up to the 13th and 19th reassessments, the visit number bounds of those
 * windows, result list sizes and state labels. Static checks gate the feature on a setting flag,
 * the caller's flag, the Home Health service line and a known therapy discipline code. The lookup
 * methods scan result or visit lists linearly and return the first match, or null when nothing
 * matches. No state is kept between calls.
 */
package com.zenlano.pc.business.therapyreassessmentregulation;

import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.TherapyDisciplines;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.List;

public final class TherapyReassessmentHelper {

	/**
	 * Labels for a patient seen by one therapy discipline; each window constant pairs with a bound
	 * in ReassessmentVisitNumberRange.
	 */
	public enum MessageAlertsSingleDiscipline {

		THIRDTEENTH_VISITNUMBER_MIN_ALERT("11th Visit - Single Discipline"),
		THIRDTEENTH_VISITNUMBER_MIDDLE_ALERT("12th Visit - Single Discipline"),
		THIRDTEENTH_VISITNUMBER_MAX_ALERT("13th Reassess Visit Due! Single Discipline"),

		NINETEENTH_VISITNUMBER_MIN_ALERT("17th Visit - Single Discipline"),
		NINETEENTH_VISITNUMBER_MIDDLE_ALERT("18th Visit - Single Discipline"),
		NINETEENTH_VISITNUMBER_MAX_ALERT("19th Reassess Visit Due! Single Discipline"),

		THIRTY_DAY_ALERT("30 Day Reassess Due by ");

		public final String Description;
		MessageAlertsSingleDiscipline(String description){
			this.Description = description;
		}

	}

	/**
	 * Multi-discipline counterparts of the single-discipline labels; the 11th, 12th, 17th and 18th
	 * visit labels also name the reassessment that is coming up.
	 */
	public enum MessageAlertsMultipleDiscipline {

		THIRDTEENTH_VISITNUMBER_MIN_ALERT("11th Visit - 13th Reassess Due - Multi-Discipline"),
		THIRDTEENTH_VISITNUMBER_MIDDLE_ALERT("12th Visit - 13th Reassess Due - Multi-Discipline"),
		THIRDTEENTH_VISITNUMBER_MAX_ALERT("13th Reassess Visit Due! Multi-Discipline"),

		NINETEENTH_VISITNUMBER_MIN_ALERT("17th Visit - 19th Reassess Due - Multi-Discipline"),
		NINETEENTH_VISITNUMBER_MIDDLE_ALERT("18th Visit - 19th Reassess Due - Multi-Discipline"),
		NINETEENTH_VISITNUMBER_MAX_ALERT("19th Reassess Visit Due! Multi-Discipline"),

		THIRTY_DAY_ALERT("30 Day Reassess Due by ");

		public final String Description;
		MessageAlertsMultipleDiscipline(String description){
			this.Description = description;
		}

	}

	/**
	 * Inclusive bounds: visits 11 to 13 form the 13th visit window, and visits 17 to 19 form the
	 * 19th visit window.
	 */
	public enum ReassessmentVisitNumberRange {
		THIRDTEENTH_VISITNUMBER_MIN(11),
		THIRDTEENTH_VISITNUMBER_MIDDLE(12),
		THIRDTEENTH_VISITNUMBER_MAX(13),

		NINETEENTH_VISITNUMBER_MIN(17),
		NINETEENTH_VISITNUMBER_MIDDLE(18),
		NINETEENTH_VISITNUMBER_MAX(19);

		public final int VisitNumber;

		ReassessmentVisitNumberRange(final int visitNumber){
			this.VisitNumber = visitNumber;
		}
	}

	/**
	 * Size is public and not final, so code that assigns it changes the value for every user of
	 * the constant.
	 */
	public enum ReassessmentResultMaxSize {
		MAX_13TH_RESULT(3),
		MAX_19TH_RESULT(3),
		MAX_30DAY_RESULT(1);

		public int Size;

		ReassessmentResultMaxSize(final int PSize){
			Size = PSize;
		}
	}


	public enum TherapyReassessmentState {
		NotScheduled("Not Scheduled"),
		NotRequired("Not Required"),
		NotMet("Not Met"),
		NotScheduledButDueBy("Not Scheduled but due by");

		public final String Description;

		private TherapyReassessmentState(String description){
			Description = description;
		}

	}

	/**
	 * True only when the ENABLETHERAPYREASSESSMENT setting is on, the caller passes enabled, the
	 * service line is Home Health and the discipline code resolves to a TherapyDisciplines entry.
	 */
	public static boolean isTherapyReassessmentEnabled(int serviceLineType, String disciplineCode, boolean enabled) {

		return	Settings.ENABLETHERAPYREASSESSMENT.getValueAsBoolean() &&
				enabled &&
				serviceLineType == ServiceLineType.HomeHealth.ID &&
				TherapyDisciplines.findByCode(disciplineCode) != null;

	}

	/**
	 * Same gate as isTherapyReassessmentEnabled, but read from the 2015 setting.
	 */
	public static boolean isTherapyReassessment2015Enabled( int serviceLineType, String disciplineCode, boolean enabled ){
		return Settings.ENABLETHERAPYREASSESSMENT2015.getValueAsBoolean() &&
				enabled &&
				serviceLineType == ServiceLineType.HomeHealth.ID &&
				TherapyDisciplines.findByCode(disciplineCode) != null;
	}

	/**
	 * Only the first result whose discipline matches, ignoring case, is searched; later entries
	 * with the same code are never reached. An empty list gives null.
	 */
	public static TherapyReassessmentResult.TherapyReassessmentInfo findReassessmentVisit(List<TherapyReassessmentResult> result, String disciplineCode, int csvid  ) {

		TherapyReassessmentResult.TherapyReassessmentInfo reassessmentInfo = null;
		for(TherapyReassessmentResult item: result){
			if( item.DisciplineCode.equalsIgnoreCase(disciplineCode) ){

				// A match without a visit does not end the search, so the 19th and 30-day slots
				// are still checked.
				reassessmentInfo = item.findByCsvid(item._13thVisitList,csvid);

				if( reassessmentInfo != null && reassessmentInfo.hasVisit() ){
					break;
				}

				reassessmentInfo = item.findByCsvid(item._19thVisitList, csvid);

				if( reassessmentInfo != null && reassessmentInfo.hasVisit() ){
					break;
				}

				// The 30-day slot is checked before the 2015 30-day slot, so if both hold this
				// csvid the older slot wins.
				if( item._30DayVisit.hasVisit() && item._30DayVisit.Visit.ScheduledCsvid == csvid ){
					reassessmentInfo = item._30DayVisit;
					break;
				}

				if( item._30DayVisit2015.hasVisit() && item._30DayVisit2015.Visit.ScheduledCsvid == csvid ){
					reassessmentInfo = item._30DayVisit2015;
					break;
				}

				// No slot of the matching discipline holds the csvid, so this clears any visitless
				// match left by findByCsvid.
				reassessmentInfo = null;
				break;
			}
		}

		return reassessmentInfo;

	}

	/**
	 * Returns the first visit whose ScheduledCsvid equals csvid, or null.
	 */
	public static final CalendarVisit findVisit(List<CalendarVisit> resource, int csvid){

		CalendarVisit foundItem = null;

		for(CalendarVisit item: resource){
			if(item.ScheduledCsvid == csvid){
				foundItem = item;
				break;
			}
		}
		return foundItem;
	}

	/**
	 * Return true/false if visit number is within range for 13th Visit reassessment
	 * @param visitNumber
	 * @return
	 */
	public static boolean isWithin13thVisitNumberRange(int visitNumber){

		return 	visitNumber >= ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIN.VisitNumber &&
				visitNumber <= ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber;
	}

	/**
	 * Return true/false if visit number is within range for 19th Visit reassessment
	 * @param visitNumber
	 * @return
	 */
	public static boolean isWithin19thVisitNumberRange(int visitNumber){
		return 	visitNumber >= ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIN.VisitNumber &&
				visitNumber <= ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber;
	}

	/**
	 * Keeps the current number when the new one falls outside the window for the type. For
	 * THIRDTEENTH, current 12 and new 14 return 12; current 5 and new 14 return 14. Any other type
	 * always returns the new number.
	 */
	public static int determineVisitNumber(TherapyReassessmentType type,
											int currentVisitNumber,
											int newVisitNumber) {

		int result = newVisitNumber;

		// When both numbers are equal, nothing is left to choose between.
		if( currentVisitNumber == newVisitNumber){
			return result;
		}

		if( type == TherapyReassessmentType.THIRDTEENTH ){
			if(isWithin13thVisitNumberRange(newVisitNumber)){
				result = newVisitNumber;
			}else if(isWithin13thVisitNumberRange(currentVisitNumber)){
				result = currentVisitNumber;
			}
		}else if( type == TherapyReassessmentType.NINETEENTH ){
			if(isWithin19thVisitNumberRange(newVisitNumber)){
				result = newVisitNumber;
			}else if(isWithin19thVisitNumberRange(currentVisitNumber)){
				result = currentVisitNumber;
			}
		}

		return result;
	}

	/**
	 * The match ignores case and stops at the first hit; an empty list gives null.
	 */
	public static TherapyReassessmentResult findByDiscipline(List<TherapyReassessmentResult> resultList, String disciplineCode) {

		TherapyReassessmentResult itemResult = null;
		for(TherapyReassessmentResult item: resultList){
			if(item.DisciplineCode.equalsIgnoreCase(disciplineCode)){
				itemResult = item;
				break;
			}

		}
		return itemResult;
	}
}
