package com.zenlano.pc.business.therapyreassessmentregulation;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.CalendarStatus;
import com.zenlano.pc.constants.TherapyReassessmentMode;
import com.zenlano.pc.interfaces.ITherapyReassessmentDataProvider;
import com.zenlano.pc.interfaces.lw.TherapyVisitsCount;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TherapyReassessmentDataProviderBase implements
		ITherapyReassessmentDataProvider, Comparator<CalendarVisit> {
	

	protected IDatabase _db;
	// Patient id
	protected int _patientID;
	// Episode id
	protected int _epiid;
	// Minimum date eligible for review
	protected HDateTime _minVisitDate;
	// Start of episode date
	protected HDateTime _startOfEpisodeDate;
	// End of episode date
	protected HDateTime _endOfEpisodeDate;
	// Target/Current date
	protected HDateTime _targetDate;

	// Pending episode id if one is given, otherwise the episode id
	protected int _newepiid;

	// All loaded visits
	protected List<CalendarVisit> _visitListMaster = new ArrayList<CalendarVisit>(
			0);

	/**
	* visits eligible for 13-19th rule
	*/	
	protected List<CalendarVisit> _billableTherapyVisitListFor13th19th;
	/**
	* visits eligible for 2015 rule
	*/
	protected List<CalendarVisit> _billableTherapyVisitListFor30Day2015;
	/**
	* visits eligible for pre-2015 rule
	*/
	protected List<CalendarVisit> _billableTherapyVisitListFor30Day;
	/**
	* visits which are not eligible for reassessment at all
	*/	
	protected List<CalendarVisit> _completedTherapyReassessVisitList;
	protected List<TherapyVisitsCount> _distinctDisciplines;
	protected List<CalendarVisit> _therapyDisciplineOnlyDischargeVisitList = new ArrayList<CalendarVisit>(
			0);

	/**
	 * Set only after populateTherapyVisitList has built and trimmed every list.
	 */
	protected boolean _visitListInitialized = false;

	protected CalendarVisit _episodeDischargeVisit;
	protected HDateTime _episodeDischargeDate;
	protected int _sumVerifiedVisitsCount;
	protected int _sumOrderedVisitsCount;
	protected int _sumLateVisitsCount;
	protected int _sumScheduledVisitsCount;

	protected boolean _isInRuralArea = false;

	protected int _nonSocAndAddOnTherapyVisitCount;

	/**
	 * Overwritten by init once disciplines are known.
	 */
	protected TherapyReassessmentMode _mode = TherapyReassessmentMode.MultiDiscipline;

	protected boolean _enableTherapyReassessmentReminder = false;

	// If true, then we are using the pending episode dates for the calendar, otherwise use current episode dates
	protected boolean _isUsingPendingEpisode = false;

	/**
	 * Loads nothing. The lists other than the master and discharge lists stay null, and
	 * _distinctDisciplines stays null until commonConstruction runs.
	 */
	public TherapyReassessmentDataProviderBase() {
		
	}
	
	/**
	 * Runs loadVisits and all grouping and counting before this returns. The abstract loadVisits
	 * is called while the subclass constructor has not yet run, so subclass fields are still at
	 * their defaults inside it.
	 */
	public TherapyReassessmentDataProviderBase(IDatabase database,
			int patientID, int epiid, int newepiid, HDateTime minVisitDate,
			HDateTime startOfEpisodeDate, HDateTime endOfEpisodeDate,
			HDateTime targetDate, boolean isInRuralArea,
			boolean isUsingPendingEpisode) {

		this._db = database;
		this._patientID = patientID;
		this._epiid = epiid;
		this._minVisitDate = minVisitDate;
		this._startOfEpisodeDate = startOfEpisodeDate;
		this._endOfEpisodeDate = endOfEpisodeDate;
		this._targetDate = targetDate;
		this._isInRuralArea = isInRuralArea;
		this._isUsingPendingEpisode = isUsingPendingEpisode;

		// A newepiid of zero or less falls back to epiid, so the pending-episode filter always
		// compares against a valid episode id.
		this._newepiid = newepiid > 0 ? newepiid : epiid; 
		
		commonConstruction();
	}
	
	/**
	 * Order matters. loadVisits must fill _visitListMaster first, disciplines are derived from it,
	 * and init relies on both.
	 */
	protected void commonConstruction()
	{
		loadVisits();
		this._distinctDisciplines = getDistinctDisciplines(this._visitListMaster);
		init();
	}

	protected abstract void loadVisits();

	/**
	 * Get The therapy visitcount for a given discipline.
	 * 
	 * @param discipline
	 * @return
	 */
	public TherapyVisitsCount getTherapyVisitCountForDiscipline(
			String discipline) {

		// Returns null when no discipline matches. The discipline argument must be non-null.
		for (TherapyVisitsCount vcount : this._distinctDisciplines) {
			if (discipline.equalsIgnoreCase(vcount.getdiscipline())) {
				return vcount;
			}
		}

		return null;
	}

	/**
	 * Constructor initialization
	 */
	protected void init() {

		// The lists must be built, including the discharge removals, before counting.
		// updateVisitNumbers reads the sums that countTherapyVisits sets, so those two calls
		// cannot swap.
		populateTherapyVisitList();

		// Counted from the 30-day list after the discharge removals, so visits cut after a
		// discipline-only discharge are not included.
		this._nonSocAndAddOnTherapyVisitCount = this
				.countBillableNonSocAndAddOnTherapyVisits(this._billableTherapyVisitListFor30Day);

		countTherapyVisits();

		updateVisitNumbers();

		// Two or more disciplines give MultiDiscipline. Zero or one gives a single-discipline mode
		// chosen by rural flag, and with zero disciplines the reminder below is off.
		if (getDistinctDisciplines().size() > 1) {
			this._mode = TherapyReassessmentMode.MultiDiscipline;
		} else {

			this._mode = this._isInRuralArea ? TherapyReassessmentMode.SingleDisciplineRural
					: TherapyReassessmentMode.SingleDisciplineNonRural;
		}

		this._enableTherapyReassessmentReminder = (getDistinctDisciplines()
				.size() > 0);
	}

	/**
	 * Create Instances of the therapy discipline class. Each instance
	 * represents a therapy discipline in the current episode.
	 * 
	 * @param visits
	 * @return
	 */
	protected List<TherapyVisitsCount> getDistinctDisciplines(
			List<CalendarVisit> visits) {

		List<TherapyVisitsCount> disciplines = new ArrayList<TherapyVisitsCount>(
				0);

		for (String distinctDiscipline : getDistinctBillableTherapyDisciplines(visits)) {

			boolean disciplineExists = false;
			// Matching is case-insensitive, so the first spelling met is the one kept.
			for (TherapyVisitsCount disc : disciplines) {
				if (distinctDiscipline.equalsIgnoreCase(disc.getdiscipline())) {
					disciplineExists = true;
				}
			}

			if (!disciplineExists) {
				// Each instance starts with zero counts. countTherapyVisits fills the ordered,
				// scheduled and late counts from the 13-19th list.
				disciplines.add(new TherapyVisitsCount(null,
						distinctDiscipline, this._epiid, null, 0, 0, 0, 0));
			}
		}

		return disciplines;
	}

	/**
	 * Group visits into visits which we need in order to calculate them
	 * differently.
	 */
	protected void populateTherapyVisitList() {
		// Sort visits so we can process them in order.
		sortVisits(this._visitListMaster);

		// Every list below is built from the sorted master list, so each keeps date order. The
		// discharge removals rely on that, since "after" means a later index.
		this._completedTherapyReassessVisitList = getCompletedTherapyReassessmentVisits(this._visitListMaster);
		this._billableTherapyVisitListFor30Day2015 = getBillableTherapyVisitsFor30Day2015(this._visitListMaster);
		this._billableTherapyVisitListFor30Day = getBillableTherapyVisitsFor30Day(this._visitListMaster);
		this._billableTherapyVisitListFor13th19th = getBillableTherapyVisitsFor13th19th(this._visitListMaster);
		this._therapyDisciplineOnlyDischargeVisitList = this
				.getTherapyDisciplineOnlyDischargeVisits(this._visitListMaster);
		this._episodeDischargeVisit = getEpisodeDischargeVisit(this._visitListMaster);
 
		// Only the 30-day lists are trimmed. The discharge list, episode discharge visit and
		// completed list keep every visit.
		removeVisitsScheduledAfterDischargeFrom30Day2015List();
		removeVisitsScheduledAfterDischargeFrom30DayList();

		this._visitListInitialized = true;
	}

	/**
	 * Get list of visits to be omitted from all reassessment
	 */
	protected List<CalendarVisit> getCompletedTherapyReassessmentVisits(
			List<CalendarVisit> visits) {
		// Store all completed therapy reassessment visits.
		List<CalendarVisit> completedTherapyReassessVisitList = new ArrayList<CalendarVisit>(0);
		// Only an existing episode has reassessment visits to include.
		if (this._isUsingPendingEpisode)
			return completedTherapyReassessVisitList;
		// Loop through all visits and find ones previously reassessed.
		for (CalendarVisit visit : visits) {
 
			// A visit counts as already reassessed only if it has a ReassessmentType and belongs
			// to this episode. Visits owned by another episode are ignored.
			if (visit.ReassessmentType != null && visit.OwnedByEpiid == this._epiid) {
				completedTherapyReassessVisitList.add(visit);
			}
		}

		return completedTherapyReassessVisitList;
	}

	/**
	 * Get list of therapy visits eligible for a single discipline rural 30-day rule
	 */
	protected List<CalendarVisit> getBillableTherapyVisitsFor30Day2015(
			List<CalendarVisit> visits) {
		// Store billable therapy visits.
		List<CalendarVisit> therapyVisitList = new ArrayList<CalendarVisit>(0);

		// Get the billable visit list.
		for (CalendarVisit visit : visits) {
			if (!visit.Billable)
				continue;

			if (visit.isTherapyVisit()) {
				therapyVisitList.add(visit);
			}
		}

		return therapyVisitList;
	}

	/**
	 * Get list of therapy visits eligible for a single discipline 30-day rule
	 */
	protected List<CalendarVisit> getBillableTherapyVisitsFor30Day(
			List<CalendarVisit> visits) {
		// Store billable therapy visits.
		List<CalendarVisit> therapyVisitList = new ArrayList<CalendarVisit>(0);

		// Get the billable visit list.
		for (CalendarVisit visit : visits) {
			if (!visit.Billable)
				continue;

			if (visit.isTherapyVisit()) {
				therapyVisitList.add(visit);
			}
		}

		return therapyVisitList;
	}

	/**
	 * Get list of therapy visits eligible for a multi-discipline 13-19th rule
	 */
	protected List<CalendarVisit> getBillableTherapyVisitsFor13th19th(
			List<CalendarVisit> visits) {
		// Store billable therapy visits.
		List<CalendarVisit> therapyVisitList = new ArrayList<CalendarVisit>(0);

		// A pending episode filters by _newepiid with no end-date cut. A current episode filters
		// by _epiid and drops visits after the episode end, unless that end is null.
		if (this._isUsingPendingEpisode) {
			return getBillableTherapyVisitsFor13th19thPendingEpisode(visits,
					therapyVisitList);
		} else {
			return getBillableTherapyVisitsFor13th19thCurrentEpisode(visits,
					therapyVisitList);
		}
	}

	/**
	 * Get billable therapy visits for the 13th-19th rule for a current episode
	 */
	private List<CalendarVisit> getBillableTherapyVisitsFor13th19thCurrentEpisode(
			List<CalendarVisit> visits, List<CalendarVisit> therapyVisitList) {
		// Get the billable visit list.
		for (CalendarVisit visit : visits) {
			if (!visit.Billable)
				continue;

			if (!visit.isTherapyVisit())
				continue;

			// Exclude visits out of episode range.
			if (this._endOfEpisodeDate != null && visit.VisitDate.compareTo(this._endOfEpisodeDate) > 0)
				continue;

			// Exclude visits from another episode
			if (visit.OwnedByEpiid != this._epiid)
				continue;

			therapyVisitList.add(visit);
		}

		return therapyVisitList;
	}

	/**
	 * Get billable therapy visits for the 13th-19th rule for a pending episode
	 */
	private List<CalendarVisit> getBillableTherapyVisitsFor13th19thPendingEpisode(
			List<CalendarVisit> visits, List<CalendarVisit> therapyVisitList) {
		// Get the billable visit list.
		for (CalendarVisit visit : visits) {
			if (!visit.Billable)
				continue;

			if (!visit.isTherapyVisit())
				continue;

			// Exclude visits not owned by the pending episode
			if (visit.OwnedByEpiid != this._newepiid)
				continue;

			therapyVisitList.add(visit);
		}

		return therapyVisitList;
	}

	/**
	 * Count billable therapy visits that are neither SOC nor add-on visits.
	 */
	protected int countBillableNonSocAndAddOnTherapyVisits(
			List<CalendarVisit> visits) {
		int billableNonSocAndAddOnTherapyVisitCount = 0;

		for (CalendarVisit visit : visits) {
			// Billable therapy visits that are not SOC or add on type.
			if (visit.isTherapyVisit()
					&& visit.Billable
					&& !visit.isTherapySocOrAddOnVisitType())
				billableNonSocAndAddOnTherapyVisitCount++;
		}

		return billableNonSocAndAddOnTherapyVisitCount;
	}

	/**
	 * Get discharge therapy impacted visits (discipline only discharge visits)
	 */
	protected List<CalendarVisit> getTherapyDisciplineOnlyDischargeVisits(
			List<CalendarVisit> visits) {
		// Store discharge visits.
		List<CalendarVisit> therapyDisciplineDischargeOnlyVisitList = new ArrayList<CalendarVisit>(
				0);

		// Find discharge visits.
		for (CalendarVisit visit : visits) {
			if (visit.isTherapyDisciplineOnlyDischargeVisitType()) {
				therapyDisciplineDischargeOnlyVisitList.add(visit);
			}
		}

		return therapyDisciplineDischargeOnlyVisitList;
	}

	/**
	 * Get the distinct disciplines of the billable therapy visits.
	 * 
	 * @return
	 */
	protected List<String> getDistinctBillableTherapyDisciplines(
			List<CalendarVisit> visits) {
		List<String> disciplines = new ArrayList<String>(0);

		for (CalendarVisit visit : visits) {
			if (!(visit.Billable == true && visit.isTherapyVisit()))
				continue;

			boolean disciplineExists = false;
			for (String discipline : disciplines) {
				// Case-insensitive match. The DisciplineCode of the first billable therapy visit
				// seen is stored.
				if (discipline.equalsIgnoreCase(visit.DisciplineCode)) {
					disciplineExists = true;
				}
			}

			if (!disciplineExists) {
				disciplines.add(visit.DisciplineCode);
			}
		}

		return disciplines;
	}

	/**
	 * Get counts scheduled, late and verified counts
	 */
	protected void countTherapyVisits() {
		// Per-discipline counts are reset before recounting, so running this again does not double
		// them.
		this._sumVerifiedVisitsCount = 0;
		this._sumLateVisitsCount = 0;
		this._sumScheduledVisitsCount = 0;
		this._sumOrderedVisitsCount = 0;

		// Get counts of verified visits and set defaults for late and scheduled
		// counts.
		for (TherapyVisitsCount tvCount : this._distinctDisciplines) {

			this._sumVerifiedVisitsCount += tvCount.getverifiedcount();
			tvCount.setlatevisitscount(0);
			tvCount.setscheduledcount(0);
			tvCount.setorderedcount(0);
		}

		// The total is the whole 13-19th list. Per-discipline ordered counts only sum to it when
		// every visit's discipline matches one in _distinctDisciplines.
		this._sumOrderedVisitsCount = this._billableTherapyVisitListFor13th19th
				.size();

		// Get counts of ordered, scheduled and late visits.
		for (TherapyVisitsCount tvCount : this._distinctDisciplines) {
			for (CalendarVisit visit : this._billableTherapyVisitListFor13th19th) {
				// Continue if discipline is different.
				if (!visit.DisciplineCode.equalsIgnoreCase(tvCount
						.getdiscipline()))
					continue;

				tvCount.setorderedcount(tvCount.getorderedcount() + 1);

				// Skip verified visits.
				if (visit.Status == CalendarStatus.Verified)
					continue;

				// Get scheduled visits.
				if (visit.Status == CalendarStatus.Scheduled) {
					tvCount.setscheduledcount(tvCount.getscheduledcount() + 1);
					this._sumScheduledVisitsCount++;
				}

				// Unverified visits before the target date are late.
				if (visit.VisitDate.compareTo(this._targetDate) < 0) {
					tvCount.setlatevisitscount(tvCount.getlatevisitscount() + 1);
					this._sumLateVisitsCount++;
				}

			}
		}

	}

	/**
	 * Get the episode discharge visit.
	 * 
	 * @param visits
	 * @return
	 */
	protected CalendarVisit getEpisodeDischargeVisit(List<CalendarVisit> visits) {
		
		for (CalendarVisit visit : visits) {
			if (!visit.isEpisodeDischargeVisitType())
				continue;
 
			// Returns the first match in sort order. A Scheduled discharge only qualifies if it
			// falls on or after the target date, and Status must be non-null.
			if (visit.Status.isCompletedOrInProgress()
					|| (visit.Status == CalendarStatus.Scheduled && visit.VisitDate
							.compareTo(this._targetDate) >= 0)) {
				return visit;
				
			}
		}

		return null;
	}

	/**
	 * Update the visit Numbers on eligible billable therapy visits for a
	 * therapy multi-discipline.
	 */
	protected void updateVisitNumbers() {
		
		// Last verified visit count.
		int billVisitsCount = this._sumVerifiedVisitsCount;

		// Update bill number for scheduled visit.
		int visitsCount = billVisitsCount + this._sumLateVisitsCount;

		// Set bill count and visit count for the scheduled visit.
		// Number all scheduled visits that can either be counted or would need
		// to be left blank.
		int orderedVisitsCount = this._billableTherapyVisitListFor13th19th
				.size();
		// Example: with 3 verified and 1 late, the first visit on or after the target that is not
		// completed or in progress gets bill number 4 and visit number 5, and the next gets 5 and
		// 6. Every other visit is numbered by its list position.
		for (int i = 0; i < orderedVisitsCount; i++) {
			CalendarVisit visit = this._billableTherapyVisitListFor13th19th
					.get(i);

			// Visit date is on or after the target date and is not in progress or
			// completed.
			if (visit.VisitDate.compareTo(this._targetDate) >= 0
					&& !visit.Status.isCompletedOrInProgress()) {
				billVisitsCount++;
				visitsCount++;
				visit.setVisitNumber(billVisitsCount, visitsCount, visitsCount);
			} else {
				// Otherwise number the visit by its position in the list.
				int sequence = i + 1;
				visit.setVisitNumber(sequence, sequence, sequence);
			}
		}

	}

	/**
	 * Sort visit order. The order is as follows:
	 * The visits are sorted by VisitDate (ScheduledCSVID, status and processID are used to break
	 * ties in the case of multiple visits on the same day)
	 * @param visits
	 */
	protected void sortVisits(List<CalendarVisit> visits) {
		// Sorts the list in place. A null list or one with fewer than two visits is left as is.
		if (visits != null && visits.size() > 1) {
			Collections.sort(visits, this);
		}
	}

	/**
	 * Compares visits for sorting.
	 */
	@Override
	public int compare(CalendarVisit visit1, CalendarVisit visit2) {
		// A null visit compares equal to anything, so it stays wherever the sort puts it.
		if (visit1 == null || visit2 == null)
			return 0;
		
		// Sort by VisitDate
		if (visit1.VisitDate.compareTo(visit2.VisitDate) < 0)
			return -1; 
		// Sort by VisitDate
		if (visit1.VisitDate.compareTo(visit2.VisitDate) > 0)
			return 1;  
		
		// Sort visits by CSVID.
		if (visit1.ScheduledCsvid>0 && visit2.ScheduledCsvid>0  && visit1.ScheduledCsvid < visit2.ScheduledCsvid) 
			return -1;  
		else if (visit1.ScheduledCsvid>0 && visit2.ScheduledCsvid>0  && visit1.ScheduledCsvid > visit2.ScheduledCsvid) 
			return 1;
		
		// Sort by Status Higher status number is lower priority visit.
		if (visit1.Status.ID < visit2.Status.ID)
			return 1; 
		// Sort by Status
		if (visit1.Status.ID > visit2.Status.ID)
			return -1;  
		
		

		// Sort by Process - Higher number is lower priority visit
		if (visit1.ProcessID > 0 && visit2.ProcessID > 0
				&& visit1.ProcessID < visit2.ProcessID)
			return -1;
		else if (visit1.ProcessID > 0 && visit2.ProcessID > 0
				&& visit1.ProcessID > visit2.ProcessID)
			return 1;

		// Visits with a CSVID come first
		if ((visit1.ScheduledCsvid > 0 && visit2.ScheduledCsvid <= 0))
			return -1;
		else if (visit1.ScheduledCsvid <= 0 && visit2.ScheduledCsvid > 0)
			return 1;

		// Last tiebreak: a visit with a ProcessID sorts before one without. Equal on every key
		// returns 0.
		if ((visit1.ProcessID > 0 && visit2.ProcessID <= 0))
			return -1;
		else if (visit1.ProcessID <= 0 && visit2.ProcessID > 0)
			return 1;

		return 0;
	}

	/**
	 * Remove all visits scheduled after the schedule for discipline only
	 * discharge from the 2015 30-day list
	 */
	private void removeVisitsScheduledAfterDischargeFrom30Day2015List() {
		for (int i = 0; i < this._billableTherapyVisitListFor30Day2015.size(); i++) {
			CalendarVisit visit = this._billableTherapyVisitListFor30Day2015
					.get(i);

			// Non-cancelled discipline only discharge visits on or after the
			// target date, or verified or in progress.
			if (visit.isTherapyDisciplineOnlyDischargeVisitType()
					&& !(visit.Status == CalendarStatus.Requested)
					&& (visit.VisitDate.compareTo(this._targetDate) >= 0
							|| visit.Status == CalendarStatus.Verified || visit.Status == CalendarStatus.InProgress)) {

				// Remove all visits scheduled after the schedule for discipline
				// only discharge.
				// Only remove visits of the same discipline affected by the
				// discharge
				for (int j = i + 1; j < this._billableTherapyVisitListFor30Day2015
						.size(); j++) {
					CalendarVisit visit2 = this._billableTherapyVisitListFor30Day2015
							.get(j);
					if (visit2.DisciplineCode
							.equalsIgnoreCase(visit.DisciplineCode)) {
						if (visit2.isTherapySocOrAddOnVisitType())
							break;

						// remove(Object) drops the first equal element from the list.
						this._billableTherapyVisitListFor30Day2015
								.remove(visit2);
						// The next visit has moved into slot j.
						j--;
					}
				}
			}
		}

	}

	/**
	 * Remove all visits scheduled after the schedule for discipline only
	 * discharge from the 30-day and 13-19th lists
	 */
	private void removeVisitsScheduledAfterDischargeFrom30DayList() {
		for (int i = 0; i < this._billableTherapyVisitListFor30Day.size(); i++) {
			CalendarVisit visit = this._billableTherapyVisitListFor30Day.get(i);

			// Non-cancelled discipline only discharge visits on or after the
			// target date, or verified or in progress.
			if (visit.isTherapyDisciplineOnlyDischargeVisitType()
					&& !(visit.Status == CalendarStatus.Requested)
					&& (visit.VisitDate.compareTo(this._targetDate) >= 0  || visit.Status == CalendarStatus.Verified || visit.Status == CalendarStatus.InProgress)) {

				// Remove all visits scheduled after the schedule for discipline
				// only discharge.
				// Only remove visits of the same discipline affected by the
				// discharge
				for (int j = i + 1; j < this._billableTherapyVisitListFor30Day
						.size(); j++) {
					CalendarVisit visit2 = this._billableTherapyVisitListFor30Day
							.get(j);
					if (visit2.DisciplineCode
							.equalsIgnoreCase(visit.DisciplineCode)) {
						if (visit2.isTherapySocOrAddOnVisitType())
							break;

						// Visits cut after a discharge leave both the 30-day and 13-19th lists.
						// The 13-19th list is never trimmed on its own.
						this._billableTherapyVisitListFor30Day.remove(visit2);
						this._billableTherapyVisitListFor13th19th.remove(visit2);
						j--;
					}
				}
			}
		}

	}

	/**
	 * Returns the live list, so changes made through it change what this provider holds.
	 */
	public final List<CalendarVisit> getVisitListMaster() {
		return this._visitListMaster;
	}

	@Override
	public int getEpiid() {
		return _epiid;
	}

	@Override
	public HDateTime getStartOfEpisodeDate() {
		return this._startOfEpisodeDate;
	}

	@Override
	public HDateTime getEndOfEpisodeDate() {
		return this._endOfEpisodeDate;
	}

	@Override
	public HDateTime getTargetDate() {
		return this._targetDate;
	}

	@Override
	public boolean isTherapyReassessmentReminderEnabled() {
		return this._enableTherapyReassessmentReminder;
	}

	@Override
	public int getTotalVerifiedVisitsCount() {
		return this._sumVerifiedVisitsCount;
	}

	@Override
	public int getTotalOrderedVisitsCount() {
		return this._sumOrderedVisitsCount;
	}

	@Override
	public int getTotalLateVisitsCount() {
		return this._sumLateVisitsCount;
	}

	public int getTotalScheduledVisitsCount() {
		return this._sumScheduledVisitsCount;
	}

	@Override
	public final List<CalendarVisit> getTherapyVisitListFor13th19th() {
		return this._billableTherapyVisitListFor13th19th;
	}
	@Override
	public final List<CalendarVisit> getTherapyVisitListFor30Day2015() {
		return this._billableTherapyVisitListFor30Day2015;		
	}
	@Override
	public final List<CalendarVisit>getTherapyVisitListFor30Day() {
		return this._billableTherapyVisitListFor30Day;		
	}

	@Override
	public final List<CalendarVisit> getCompletedTherapyReassVisitList() {
		return _completedTherapyReassessVisitList;
	}
	
	@Override
	public List<TherapyVisitsCount> getDistinctDisciplines() {
		return this._distinctDisciplines;
	}

	@Override
	public int getNonSocAndAddOnTherapyVisitCount() {
		return _nonSocAndAddOnTherapyVisitCount;
	}

	@Override
	public TherapyReassessmentMode getMode() {
		return this._mode;
	}

	@Override
	public CalendarVisit getEpisodeDischargeVisit() {
		return this._episodeDischargeVisit;
	}

	@Override
	public CalendarVisit getDisciplineDischargeVisit(String discipline) {
		// Picks the latest-dated qualifying discharge for the discipline. On equal dates the first
		// in list order is kept.
		CalendarVisit tempEpisodeDischargeVisit = null;

		for (CalendarVisit visit : this._therapyDisciplineOnlyDischargeVisitList) {
			// Cancelled visits are not discharged.
			if (visit.Status == CalendarStatus.Requested)
				continue;

			if (visit.DisciplineCode.equalsIgnoreCase(discipline)) {
				// A Scheduled discharge dated before the target date is skipped. A Verified or
				// InProgress one is kept whatever its date.
				if (visit.Status == CalendarStatus.Scheduled
						&& visit.VisitDate.compareTo(this._targetDate) < 0)
					continue;

				if (tempEpisodeDischargeVisit == null
						|| tempEpisodeDischargeVisit.VisitDate
								.compareTo(visit.VisitDate) < 0) {
					tempEpisodeDischargeVisit = visit;
				}
			}
		}

		return tempEpisodeDischargeVisit;
	}
	
	@Override
	public boolean useRange()
	{
		return true;
	}
}
