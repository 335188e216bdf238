/*
 * Tracks, for one discipline, the therapy reassessment visits found for the 13th and 19th visit
 * checkpoints and for the two 30-day checks, and turns them into warning text and show/hide flags.
 * Callers fill the public lists and the 30-day entries through TherapyReassessmentInfo.set, then
 * call the show methods to decide whether a warning appears and the get methods to build its text.
 * The 13th and 19th paths share findByCsvid, so an entry with no visit is treated as an
 * outstanding reassessment for whatever csvid is asked. Mode picks between multi-discipline and
 * single-discipline alert wording, and the rural mode adds a suffix.
 */
package com.zenlano.pc.business.therapyreassessmentregulation;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper.MessageAlertsMultipleDiscipline;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper.MessageAlertsSingleDiscipline;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper.ReassessmentVisitNumberRange;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper.TherapyReassessmentState;
import com.zenlano.pc.constants.CalendarStatus;
import com.zenlano.pc.constants.TherapyReassessmentMode;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.interfaces.lw.TherapyVisitsCount;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the reassessment state of one discipline; every collection and info slot is final and
 * created empty, so callers fill it in place rather than replacing it.
 */
public class TherapyReassessmentResult {

	public final String DisciplineCode;
	/**
	 * Supplies the last assessment date that both 30-day warning texts count forward from.
	 */
	public final TherapyVisitsCount VisitCountManager;
	/**
	 * Chooses multi-discipline or single-discipline alert wording; SingleDisciplineRural also
	 * appends " - Rural" to 13th and 19th alerts.
	 */
	public final TherapyReassessmentMode Mode;
	
	public TherapyReassessmentResult(String disciplineCode, TherapyVisitsCount manager, TherapyReassessmentMode mode) {
		DisciplineCode = disciplineCode;
		VisitCountManager = manager;
		Mode = mode;
	}
	
	//need to handle multiple 13th/19th visits scenario
	public final List<TherapyReassessmentInfo> _13thVisitList = new ArrayList<TherapyReassessmentInfo>(0);
	/**
	 * Same role as the 13th list, for 19th-visit reassessments; read by the 19th warning, show and
	 * max methods.
	 */
	public final List<TherapyReassessmentInfo> _19thVisitList = new ArrayList<TherapyReassessmentInfo>(0);
	/**
	 * Fixed slot checked by show30DayWarningText; it starts with no visit and an empty message, so
	 * it shows nothing until set.
	 */
	public final TherapyReassessmentInfo _30DayVisit = new TherapyReassessmentInfo();
	/**
	 * Counterpart of _30DayVisit that is read only by the 2015 show method.
	 */
	public final TherapyReassessmentInfo _30DayVisit2015 = new TherapyReassessmentInfo();

	/**
	 * Returns the first entry that either has no visit yet or whose visit's ScheduledCsvid equals
	 * csvid, in list order. A placeholder with no visit earlier in the list therefore wins over a
	 * later exact match, and an empty list or no match gives null.
	 */
	public TherapyReassessmentInfo findByCsvid(final List<TherapyReassessmentInfo> reassessments, final int csvid) {
		
		for (TherapyReassessmentInfo reassessment : reassessments) {
			if (!reassessment.hasVisit()) {
				return reassessment;
			} else {
				if (reassessment.Visit.ScheduledCsvid == csvid) {
					return reassessment;
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike findByCsvid, entries without a visit are skipped here, and matching is on the visit
	 * number that the helper derives from type, csvid and episode start, not on the csvid itself.
	 */
	public final TherapyReassessmentInfo findByVisitNumber(final TherapyReassessmentType type, final int csvid, final int epistartdate) {
		List<TherapyReassessmentInfo> visits = null;
		
		if (type == TherapyReassessmentType.THIRDTEENTH) 
			visits =  _13thVisitList;
		else if (type == TherapyReassessmentType.NINETEENTH)
			visits = _19thVisitList;
			
		// The type test must come before visits.size(): for any other type visits is still null,
		// and the short-circuit returns null before size() is reached.
		if ((type != TherapyReassessmentType.THIRDTEENTH && type != TherapyReassessmentType.NINETEENTH) ||
					visits.size() == 0) {
			return null;
		} else {
			int assessmentVisitNumber = TherapyReassessmentHelper.determineVisitNumber(type, csvid, epistartdate);
			
			for (TherapyReassessmentInfo reassessment : visits) {
				if (!reassessment.hasVisit()) {
					continue;
				} else {
					if (reassessment.Visit.getVisitNumber() == assessmentVisitNumber) {
						return reassessment;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * The argument is compared with each entry's ScheduledCsvid through findByCsvid. An entry with
	 * no visit whose message reports NotMet or NotScheduled gets the MAX alert. A visit numbered
	 * exactly MIN, MIDDLE or MAX gets the matching alert, and every other case returns an empty
	 * string.
	 */
	public String get13thReassessmentWarningText(final int epistartDate) {
		final TherapyReassessmentInfo info = findByCsvid(_13thVisitList, epistartDate);
		
		if (info == null) {
			//nothing to display
			return "";
		} else {
			if (!info.hasVisit() && (info.Message.contains(TherapyReassessmentState.NotMet.Description) 
					|| info.Message.contains(TherapyReassessmentState.NotScheduled.Description))) {
				/* a future visit has not been scheduled but a visit should be performed; use
				 * maximum (latest) visitnumber permitted
				 */
				return (Mode == TherapyReassessmentMode.MultiDiscipline)? 
							MessageAlertsMultipleDiscipline.THIRDTEENTH_VISITNUMBER_MAX_ALERT.Description
								: MessageAlertsSingleDiscipline.THIRDTEENTH_VISITNUMBER_MAX_ALERT.Description;
			} else {
				// Computed before the no-visit return, but only the single-discipline branch reads
				// it.
				boolean isRuralAgencyClass = Mode == TherapyReassessmentMode.SingleDisciplineRural;
				
				// Reached when an entry has no visit and its message names neither NotMet nor
				// NotScheduled, so nothing is shown.
				if (!info.hasVisit()) {
					return "";
				}
				
				int visitNumber = info.Visit.getVisitNumber();
				
				// Numbers inside the range but equal to none of MIN, MIDDLE or MAX still return an
				// empty string in both mode branches.
				if (visitNumber >= ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIN.VisitNumber &&
						visitNumber <= ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber) {
					if (Mode == TherapyReassessmentMode.MultiDiscipline) {
						if (visitNumber == ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIN.VisitNumber) {
							return MessageAlertsMultipleDiscipline.THIRDTEENTH_VISITNUMBER_MIN_ALERT.Description;	
						} else if (visitNumber == ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIDDLE.VisitNumber){
							return MessageAlertsMultipleDiscipline.THIRDTEENTH_VISITNUMBER_MIDDLE_ALERT.Description ;
						} else if (visitNumber == ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber) {
							return MessageAlertsMultipleDiscipline.THIRDTEENTH_VISITNUMBER_MAX_ALERT.Description;
						} else {
							return "";	//falls outside of warning range
						}
					} else {
						// Single-discipline wording, built in a variable so the rural suffix can
						// be added once after the visit number is matched.
						String alert = "";
						
						if (visitNumber == ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIN.VisitNumber) {
							alert = MessageAlertsSingleDiscipline.THIRDTEENTH_VISITNUMBER_MIN_ALERT.Description;
						} else if (visitNumber == ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIDDLE.VisitNumber) {
							alert = MessageAlertsSingleDiscipline.THIRDTEENTH_VISITNUMBER_MIDDLE_ALERT.Description;
						} else if (visitNumber == ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber) {
							alert = MessageAlertsSingleDiscipline.THIRDTEENTH_VISITNUMBER_MAX_ALERT.Description;
						} else {
							alert = "";
						}
						
						// The suffix is added only to a non-empty alert. An unmatched number
						// therefore stays empty instead of becoming " - Rural".
						if (!Utilities.isNullOrEmpty(alert)) {
							alert += (!isRuralAgencyClass)? "" : " - Rural";
						}
						
						return alert;
					}
				} else {
					return "";
				}
			}
		}
	}
	
	/**
	 * Mirrors the 13th-visit text using the NINETEENTH range and alert constants. Here the
	 * single-discipline chain has no final else and relies on the initial empty alert.
	 */
	public String get19thReassessmentWarningText(final int epistartDate) {
		final TherapyReassessmentInfo info = findByCsvid(_19thVisitList, epistartDate);
		
		if (info == null) {
			//nothing to display
			return "";
		} else {
			if (!info.hasVisit() && (info.Message.contains(TherapyReassessmentState.NotMet.Description)
					|| info.Message.contains(TherapyReassessmentState.NotScheduled.Description))) {
				/* a future visit has not been scheduled but a visit should be performed; use
				 * maximum (latest) visitnumber permitted
				 */
				return (Mode == TherapyReassessmentMode.MultiDiscipline)? 
						MessageAlertsMultipleDiscipline.NINETEENTH_VISITNUMBER_MAX_ALERT.Description
						: MessageAlertsSingleDiscipline.NINETEENTH_VISITNUMBER_MAX_ALERT.Description;
			} else {	
				boolean isRuralAgencyClass = Mode == TherapyReassessmentMode.SingleDisciplineRural;
				
				if (!info.hasVisit()) {
					return "";
				}
				
				int visitNumber = info.Visit.getVisitNumber();
				
				if (visitNumber >= ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIN.VisitNumber &&
						visitNumber <= ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber) {
					if (Mode == TherapyReassessmentMode.MultiDiscipline) {
						if (visitNumber == ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIN.VisitNumber) {
							return MessageAlertsMultipleDiscipline.NINETEENTH_VISITNUMBER_MIN_ALERT.Description;	
						} else if (visitNumber == ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIDDLE.VisitNumber){
							return MessageAlertsMultipleDiscipline.NINETEENTH_VISITNUMBER_MIDDLE_ALERT.Description ;
						} else if (visitNumber == ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber) {
							return MessageAlertsMultipleDiscipline.NINETEENTH_VISITNUMBER_MAX_ALERT.Description;
						} else {
							return "";	//falls outside of warning range
						}
					} else {
						String alert = "";
						
						if (visitNumber == ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIN.VisitNumber) {
							alert = MessageAlertsSingleDiscipline.NINETEENTH_VISITNUMBER_MIN_ALERT.Description;	
						} else if (visitNumber == ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIDDLE.VisitNumber){
							alert = MessageAlertsSingleDiscipline.NINETEENTH_VISITNUMBER_MIDDLE_ALERT.Description;
						} else if (visitNumber == ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber) {
							alert = MessageAlertsSingleDiscipline.NINETEENTH_VISITNUMBER_MAX_ALERT.Description;
						} 
						
						if (!Utilities.isNullOrEmpty(alert)) {
							alert += (!isRuralAgencyClass)? "" : " - Rural";
						}
						
						return alert;
					}
				} else {
					return "";
				}
			}
		}
	}
	
	/**
	 * Returns "<alert> <date>?" where the date is the last assessment date plus 29 days, or an
	 * empty string when no last assessment date is known. For example, an assessment on day 1
	 * gives day 30. The argument is not read.
	 */
	public String get30DayReassessmentWarningText(final int epistartDate) {
		StringBuilder warning = new StringBuilder();
		if (VisitCountManager.getlastassessmentdate() != null) {
			HDateTime thirtyday = VisitCountManager.getlastassessmentdate().add(Calendar.DATE, 29);
			
			warning.append(String.format("%s %s?",
					MessageAlertsMultipleDiscipline.THIRTY_DAY_ALERT.Description,HDateTime.DateFormat_MDY.format(thirtyday) ));
		}
		
		return warning.toString();
	}

	/**
	 * Same text as the other 30-day warning but adds 30 days instead of 29, so an assessment on
	 * day 1 gives day 31.
	 */
	public String get30DayReassessmentWarningText2015(final int epistartDate) {
		StringBuilder warning = new StringBuilder();
		if (VisitCountManager.getlastassessmentdate() != null) {
			HDateTime thirtyday = VisitCountManager.getlastassessmentdate().add(Calendar.DATE, 30);
			
			warning.append(String.format("%s %s?",
					MessageAlertsMultipleDiscipline.THIRTY_DAY_ALERT.Description,HDateTime.DateFormat_MDY.format(thirtyday) ));
		}
		
		return warning.toString();
	}
	
	public boolean show13thWarningText(final int epiStartDate) {
		return showWarningText(TherapyReassessmentType.THIRDTEENTH, epiStartDate);
	}
	
	public boolean show19thWarningText(final int epiStartDate) {
		return showWarningText(TherapyReassessmentType.NINETEENTH, epiStartDate);
	}
	
	public boolean show30DayWarningText(final int epiStartDate) {
		return showWarningText(TherapyReassessmentType.THIRTY_DAY, epiStartDate);
	}

	public boolean show30DayWarningText2015(final int epiStartDate) {
		return showWarningText(TherapyReassessmentType.THIRTY_DAY_2015, epiStartDate);
	}
	
	/**
	 * Any type other than the four handled here returns false. For the 30-day slots, an existing
	 * visit shows only when its ScheduledCsvid equals the argument. Without a visit, the message
	 * must be non-empty and contain the NotScheduled or NotMet description.
	 */
	private boolean showWarningText(final TherapyReassessmentType type, final int epistartDate) {
		if (type != TherapyReassessmentType.THIRTY_DAY && type != TherapyReassessmentType.THIRTY_DAY_2015
				&& type != TherapyReassessmentType.THIRDTEENTH && type != TherapyReassessmentType.NINETEENTH) {
			return false;
		} else {				
			if (type == TherapyReassessmentType.THIRTY_DAY_2015) {
				if (_30DayVisit2015.hasVisit()) {
					return (_30DayVisit2015.Visit.ScheduledCsvid == epistartDate)? true : false;
				} else {
					return (!Utilities.isNullOrEmpty(_30DayVisit2015.Message) && 
							(_30DayVisit2015.Message.contains(TherapyReassessmentState.NotScheduled.Description) 
									|| _30DayVisit2015.Message.contains(TherapyReassessmentState.NotMet.Description)))? 
							true : false;
				}
			}else if (type == TherapyReassessmentType.THIRTY_DAY) {
				if (_30DayVisit.hasVisit()) {
					return (_30DayVisit.Visit.ScheduledCsvid == epistartDate)? true : false;
				} else {
					return (!Utilities.isNullOrEmpty(_30DayVisit.Message) && 
							(_30DayVisit.Message.contains(TherapyReassessmentState.NotScheduled.Description) 
									|| _30DayVisit.Message.contains(TherapyReassessmentState.NotMet.Description)))? 
							true : false;
				}
				
			} else {
				// Any type reaching this branch is THIRDTEENTH or NINETEENTH, so the false arm of
				// this choice always means the 19th list.
				List<TherapyReassessmentInfo> assessments = (type == TherapyReassessmentType.THIRDTEENTH) ?
								_13thVisitList : _19thVisitList;
								
				final TherapyReassessmentInfo info = findByCsvid(assessments, epistartDate);
				
				if (info != null) {					
					// findByCsvid returns an entry with a visit only when its ScheduledCsvid
					// matched, so no second csvid test is needed here.
					if (info.hasVisit()) {
						return true;
					} else {
						return (!Utilities.isNullOrEmpty(info.Message) && 
								(info.Message.contains(TherapyReassessmentState.NotScheduled.Description) 
										|| info.Message.contains(TherapyReassessmentState.NotMet.Description)))? 
								true : false;
					}
				} else {
					return false;
				}
			}
		}
	}
	
	public final TherapyReassessmentInfo getMax13thVisit() {
		return getMax13thOr19thVisit(TherapyReassessmentType.THIRDTEENTH);
	}
	
	public final TherapyReassessmentInfo getMax19thVisit() {
		return getMax13thOr19thVisit(TherapyReassessmentType.NINETEENTH);
	}
	
	/**
	 * Picks the entry with the highest visit number inside the type's MIN to MAX range. A
	 * single-entry list is returned as is, even if it has no visit or falls outside the range.
	 * With two or more entries and none qualifying, the result is null.
	 */
	private final TherapyReassessmentInfo getMax13thOr19thVisit(final TherapyReassessmentType type) {
		if (type != TherapyReassessmentType.THIRDTEENTH && type != TherapyReassessmentType.NINETEENTH) {
			return null;
		}
		
		List<TherapyReassessmentInfo> assessments = (type == TherapyReassessmentType.THIRDTEENTH ? 
									_13thVisitList  : _19thVisitList);
		
		final int minVisitNumberEnum = ((type == TherapyReassessmentType.THIRDTEENTH) ? 
				ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MIN.VisitNumber : ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MIN.VisitNumber);

		final int maxVisitNumberEnum = ((type == TherapyReassessmentType.THIRDTEENTH) ? 
				ReassessmentVisitNumberRange.THIRDTEENTH_VISITNUMBER_MAX.VisitNumber : ReassessmentVisitNumberRange.NINETEENTH_VISITNUMBER_MAX.VisitNumber);
		
		// Index into assessments of the best entry so far; -1 means none qualified yet.
		int maxDateIndex = -1;
		
		final int assessmentSize = assessments.size();
		
		if (assessmentSize > 0) {
			if (assessmentSize == 1) {
				return assessments.get(0);
			}
		} else {
			return null;
		}
		
		for (TherapyReassessmentInfo assessment : assessments) {
			if (!assessment.hasVisit()) {
				continue;
			}
			
			int visitNumber = assessment.Visit.getVisitNumber();
			
			if (visitNumber < minVisitNumberEnum || visitNumber > maxVisitNumberEnum) {
				continue;
			}
			
			// The strict greater-than keeps the earlier entry on ties. For example, in-range
			// entries numbered 13, 14 and 14 select the first 14.
			if (maxDateIndex == -1 || visitNumber > assessments.get(maxDateIndex).Visit.getVisitNumber()) {
				// indexOf finds the first element equal to this one. TherapyReassessmentInfo does
				// not override equals, so this is the first position holding this same object.
				maxDateIndex = assessments.indexOf(assessment);
			}
		}
		
		return (maxDateIndex == -1 ? 
				null : assessments.get(maxDateIndex));	
	}
	
	/**
	 * One reassessment slot: an optional visit plus a message that describes the state when no
	 * visit is present, for example one containing the NotMet or NotScheduled description.
	 */
	public static class TherapyReassessmentInfo {
		public TherapyReassessmentType Type;
		public CalendarVisit Visit;
		public String Message = "";
		
		/**
		 * Resets to the same state a new instance has, so hasVisit becomes false and the message
		 * becomes empty.
		 */
		public void clear() {
			Visit = null;
			Message = "";
			Type = null;
		}
		
		/**
		 * Builds a new CalendarVisit from the given one. It keeps its other fields but substitutes
		 * the reassessment csvid, the episode start and a visit number computed by the helper from
		 * type, csvid and start. A null visit leaves any earlier Visit in place, and only clear
		 * removes it.
		 */
		public void set(final TherapyReassessmentType type, final CalendarVisit visit, final String message, final int reassessmentCsvid, final int epiStartDate) {
			Type = type;
			
			if (visit != null) {
				CalendarVisit v = new CalendarVisit(visit.DisciplineCode, visit.ServiceCode, visit.VisitDate, visit.ScheduledCsvid, visit.Status,
						reassessmentCsvid, epiStartDate, TherapyReassessmentHelper.determineVisitNumber(type, reassessmentCsvid, epiStartDate), visit.ReassessmentType, visit.Billable, visit.OwnedByEpiid, visit.VisitType_2, visit.ProcessID);
				
				Visit = v;
			}
				
			
			// Null is stored as "" because the warning and show methods call Message.contains.
			Message = (message == null ? "" : message);
		}
	
		/**
		 * Same result as the other set but from separate values. An existing Visit object is
		 * updated through its own set method, and a new one is created only when none exists yet.
		 */
		public void set(final TherapyReassessmentType type, final String disciplineCode, final String serviceCode, final HDateTime visitDate, final CalendarStatus status, final int scheduledCsvid,
				final String message, final int reassessmentCsvid, final int epiStartCsvid, final boolean billable, final int ownedBy, final String visitType_2, final TherapyReassessmentType reassessmentType, final int processId ) {			
			Type = type;
			Message = (message == null ? "" : message);
			
			if (Visit == null) {
				Visit = new CalendarVisit(disciplineCode, serviceCode, visitDate, scheduledCsvid, status, reassessmentCsvid, epiStartCsvid, TherapyReassessmentHelper.determineVisitNumber(type, reassessmentCsvid, epiStartCsvid),
						reassessmentType, billable, ownedBy, visitType_2, processId);
			} else {
				Visit.set(disciplineCode, serviceCode, visitDate, scheduledCsvid, status, reassessmentCsvid, epiStartCsvid, TherapyReassessmentHelper.determineVisitNumber(type, reassessmentCsvid, epiStartCsvid),
						reassessmentType, billable, ownedBy, visitType_2, processId);
			}
			
		}
		
		public boolean hasVisit() {
			return Visit != null;
		}
		
		/**
		 * Any status other than Verified is shown as "scheduled on", Verified as "completed on".
		 * Without a visit, the stored message is returned instead.
		 */
		public String getVisitInfoDisplay() {
			if (Visit != null) {
				if (Visit.Status != CalendarStatus.Verified) {
					return String.format("%s scheduled on %s", Visit.ServiceCode,  HDateTime.DateFormat_MDY.format(Visit.VisitDate));
				} else {
					return String.format("%s completed on %s", Visit.ServiceCode,  HDateTime.DateFormat_MDY.format(Visit.VisitDate));
				}
			} else {
				return Message;
			}
		}
	}
	
}
