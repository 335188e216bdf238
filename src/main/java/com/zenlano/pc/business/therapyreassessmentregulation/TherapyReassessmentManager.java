package com.zenlano.pc.business.therapyreassessmentregulation;

import com.zenlano.android.pc.db.query.PatientCalendarEpisodesQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.TherapyVisitsCountQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.TherapyVisitsCount;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.List;

public class TherapyReassessmentManager extends
		TherapyReassessmentDataProviderBase {

	public TherapyReassessmentManager(
			IDatabase db,
			int patientID,
			int epiid,
			int serviceLineType,
			HDateTime minVisitDate,
			HDateTime startOfEpisodeDate,
			HDateTime endOfEpisodeDate,
			HDateTime reportDate,
			boolean calcError13visit,
			boolean calcError19visit) {

		super(db, patientID, epiid, serviceLineType, minVisitDate,
				startOfEpisodeDate, endOfEpisodeDate, reportDate,
				calcError13visit, calcError19visit);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void init() {

		// Each discipline's last assessment date is raised to its most recent prior reassessment
		// visit. This happens only when that visit is later than the stored date or no date is
		// stored, and the visit is then merged into the master list.
		final Patients1Query visitsQuery = new Patients1Query(_db);
		for(final TherapyVisitsCount discipline : _distinctDisciplines){
			final CalendarVisit priorReassesmentVisit =  visitsQuery.loadTheMostRecentTherapyReassessmentVisit( _epiid, discipline.getdiscipline());
			if( priorReassesmentVisit != null &&
				(discipline.getlastassessmentdate() == null || priorReassesmentVisit.VisitDate.compareTo( discipline.getlastassessmentdate() ) > 0 )){
				discipline.setlastassessmentdate(priorReassesmentVisit.VisitDate);
				addToDistinctList(_visitListMaster, priorReassesmentVisit);
			}
		}

		// Runs last so the base initialization sees the updated dates and merged visits.
		super.init();
	}

	@Override
	protected List<TherapyVisitsCount> getDistinctDisciplines(List<CalendarVisit> visits){

		// Billable disciplines seen in the visits but missing from the stored counts get a
		// zero-count entry with no last assessment date.
		final List<TherapyVisitsCount> distinctDisciplineList	= new TherapyVisitsCountQuery( _db ).loadByTherapyVisitsCountEpiid( _epiid );
		final List<String> uniqueDisciplines 	= getDistinctBillableTherapyDisciplines( visits );

		for (String uniqueDiscipline:  uniqueDisciplines ) {
			boolean tobeInserted = false;

			for (TherapyVisitsCount uniqueDistinctDiscipline : distinctDisciplineList) {
				if(uniqueDiscipline.equalsIgnoreCase(uniqueDistinctDiscipline.getdiscipline())){
					// True means the discipline already has a stored count, so no entry is added.
					tobeInserted = true;
				}
			}

			if(!tobeInserted){
				TherapyVisitsCount newTherapyVisitsCount =
					new TherapyVisitsCount( null, uniqueDiscipline, _epiid, null,  0, 0, 0, 0);
				distinctDisciplineList.add(newTherapyVisitsCount);
			}
		}

		return distinctDisciplineList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadVisits(){
		 _visitListMaster = new PatientCalendarEpisodesQuery(_db)
			 	.loadVisits( _patientID, _epiid, _minVisitDate, _startOfEpisodeDate, _endOfEpisodeDate );
	}

	/**
	 * Add the visitToInsert to the list if it doesn't already exist
	 *
	 * If the visitToInsert has ScheduledCSVID then we search for that.
	 *
	 * Otherwise we search for an occurance of ServiceCode and Visitdate.
	 *
	 * In the case of a match
	 * 	a) If the existing visit does not have a ScheduleCSVID but the visitToInsert does, we set that value
	 * 	b) If the visitToInsert has a different date than the existing visit - we use that date
	 *
	 * In the latter case of a new date for the existing visit,
	 * 	we overwrite the status.
	 * 	However, if the visitToInsert's status is lower then we keep the historical (higher) status.
	 *
	 * @param result
	 * @param visitToInsert
	 */
	private void addToDistinctList(final List<CalendarVisit> result, final CalendarVisit visitToInsert){

		boolean exists = false;
		for(final CalendarVisit existingVisit : result){
			// Csvids decide a match only when both are positive. Otherwise the service code,
			// ignoring case, and the exact visit date decide.
			if(		existingVisit.ScheduledCsvid > 0 &&
					visitToInsert.ScheduledCsvid > 0){
				exists = existingVisit.ScheduledCsvid == visitToInsert.ScheduledCsvid;
			}else{
				if( visitToInsert.ServiceCode.equalsIgnoreCase(existingVisit.ServiceCode) &&
						visitToInsert.VisitDate.compareTo(existingVisit.VisitDate) == 0){
					exists = true;
				}

				if( exists && visitToInsert.ScheduledCsvid > 0 ){
					existingVisit.ScheduledCsvid = visitToInsert.ScheduledCsvid;
				}
			}

			if(exists){
				if(exists){

					// A differing date can only follow a csvid match, since the other path
					// requires equal dates.
					if( existingVisit.VisitDate.compareTo( visitToInsert.VisitDate) != 0 ){

						existingVisit.VisitDate = visitToInsert.VisitDate;
						// The higher Status.ID wins, and a null incoming status never replaces
						// one.
						if( visitToInsert.Status != null &&
							(existingVisit.Status == null || existingVisit.Status.ID < visitToInsert.Status.ID) ){

							existingVisit.Status = visitToInsert.Status;
						}
					}
				}
				if(existingVisit.ReassessmentType == null && visitToInsert.ReassessmentType != null){
					existingVisit.ReassessmentType = visitToInsert.ReassessmentType;
				}
				// Only the first matching visit is updated.
				break;
			}
		}

		if(!exists){
			result.add(visitToInsert);
		}
	}
}
