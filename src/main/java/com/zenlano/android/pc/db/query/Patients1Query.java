package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.CalendarStatus;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.SignerType;
import com.zenlano.pc.constants.TherapyDisciplines;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.ClientPatientPrograms;
import com.zenlano.pc.interfaces.lw.InProgressVisitInfo;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.pc.interfaces.lw.VisitStatusCount;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A query class for the Patients1 table.
 */
public final class Patients1Query extends BaseQuery 
{	
	/**
	 * Shared column list for every full Patients1 load. fillFromCursor reads these columns by
	 * name, so any alias here (StartOfEpisodeDate, SCDiscipline, DIsRural, SchemaVersion,
	 * PointCareFormat) must stay in step with it. The Demographics and FundingSource joins are
	 * outer, so their columns read as null when no match exists. The 'P' payor order is in the
	 * join condition rather than in a WHERE, so a visit with no primary funding source is still
	 * returned.
	 */
	public static final String Select =
		"SELECT " +
				"csvid,earlierbillablevisit,endtime,P1.epiid,P1.episodetiming," +
				"D.newepiid,D.FirstName,D.HomePhone,D.DischargeDate, " +
				"D.LastName,D.Mi,D.PatientID,D.serviceline, SVC.description, " +
				"starttime,P1.SvcCode,VisitDate,VisitNumber," +
				"VisitStatus,P1.TakeGPSatVisitStart,P1.TakeGPSatVisitEnd," + 
				"EnableHospiceInpatientEncounter,P1.PhysID," +
				"medReleaseReceived,branchcode,FS.payorsourceid,P1.unabletocollectallvs," + 
				"COALESCE(D.episodestartdate,P1.SOC) AS StartOfEpisodeDate, " +        // fill in start of episode date from Demographics, if available, otherwise use P1.SOC
				"COALESCE(D.episodeenddate,P1.episodeenddate) AS EndOfEpisodeDate, " +  // fill in end of episode date from Demographics, if available, otherwise use P1.EpisodeEndDate
				"SC.discipline AS SCDiscipline, " +
				"D.IsRural AS DIsRural, " +
				"D.EnableTherapyReassessmentReminder as EnableTherapyReassessmentReminder, " + 
				"D.EnableTherapyReassessmentReminder2015 as EnableTherapyReassessmentReminder2015, " +
				"P1.DCReasonID, P1.SchemaVersion AS SchemaVersion, " + 
				"SC.PointCareFormat AS PointCareFormat, P1.CaregiverSignatureContact as CaregiverSignatureContact " +
				"FROM Patients1 as P1 " +
				"inner join servicecodes as SC on SC.svccode = P1.svccode " +
				"left outer join AgentsPatients as AP on  P1.[epiid] = AP.[epiid] " + 
				"left outer join Demographics as D on  P1.[epiid] = D.[epiid] " +
				"left outer join ServiceLines as SVC on SVC.id = D.serviceline " +
				"left outer join FundingSource as FS on  (P1.[epiid] = FS.[epiid] AND FS.[payorsourceorder] = 'P')";
		
	public Patients1Query(final IDatabase database)
	{
		super(database);
	}
	
	/**
	 * Maps the cursor's current row only and does not advance or close it.
	 */
	private Patients1 fillFromCursor(IQueryResult cursor)
	{
		final Patients1 table = new Patients1();		
		
		table.setcsvid(cursor.getIntAt("csvid"));
		table.setEarlierBillableVisit(cursor.getCharAt("earlierbillablevisit"));
		table.setendtime(cursor.getDateTimeAt("endtime"));
		table.setepiid(cursor.getIntAt("epiid"));
		table.setEpisodeTimingId(cursor.getIntAt("episodetiming"));
		table.setnewepiid(cursor.getIntAt("newepiid"));
		table.setFirstName(cursor.getStringAt("FirstName"));
		table.setHomePhone(cursor.getStringAt("HomePhone"));
		table.setLastName(cursor.getStringAt("LastName"));
		table.setMi(cursor.getCharAt("Mi"));
		table.setPatientID(cursor.getIntAt("PatientID"));
		table.setserviceline(cursor.getIntAt("serviceline"));
		table.setServicelineDesc(cursor.getStringAt("description"));
		table.setstarttime(cursor.getDateTimeAt("starttime"));
		table.setSvcCode(cursor.getStringAt("SvcCode"));
		table.setVisitDate(cursor.getDateTimeAt("VisitDate"));
		table.setVisitNumber(cursor.getIntAt("VisitNumber"));
		table.setVisitStatus(cursor.getCharAt("VisitStatus"));
		table.setTakeGPSatVisitStart(cursor.getCharAsBooleanAt("TakeGPSatVisitStart"));
		table.setTakeGPSatVisitEnd(cursor.getCharAsBooleanAt("TakeGPSatVisitEnd"));
		table.setEnableHospiceInpatientEncounter(cursor.getCharAsBooleanAt("EnableHospiceInPatientEncounter"));
		table.setPrimaryPhysicianID(cursor.getIntAt("PhysID"));
		table.setmedReleaseReceived(cursor.getCharAt("medReleaseReceived"));
		table.setbranchcode(cursor.getStringAt("branchcode"));
		table.setPayorSourceID(cursor.getIntAt("payorsourceid"));
		table.setUnableToCollectAllVs(cursor.getCharAsBooleanAt("unabletocollectallvs"));
		table.setStartOfEpisode(cursor.getDateTimeAt("StartOfEpisodeDate"));
		table.setEndOfEpisode(cursor.getDateTimeAt("EndOfEpisodeDate"));
		table.setDiscipline(cursor.getStringAt("SCDiscipline"));
		table.setIsRural(cursor.getCharAt("DIsRural"));
		table.setDischargeDate(cursor.getDateTimeAt("DischargeDate"));
		table.setEnableTherapyReassessment2011(cursor.getCharAt("EnableTherapyReassessmentReminder"));
		table.setEnableTherapyReassessment2015(cursor.getCharAt("EnableTherapyReassessmentReminder2015"));
		table.setDCReasonID(cursor.getIntAt("DCReasonID"));
		table.setSchemaVersion(cursor.getIntAt("SchemaVersion"));
		table.setPointcareFormat(cursor.getStringAt("PointCareFormat"));
		table.setCaregiverSignatureContact(cursor.getStringAt("CaregiverSignatureContact"));		
		
		return table;
	}
	
	/**
	 * Reads every remaining row and always closes the cursor, even if mapping a row throws, so the
	 * cursor cannot be reused afterwards. An empty result gives an empty list, not null.
	 */
	private List<Patients1> fillListFromCursor(IQueryResult cursor)
	{
		List<Patients1> results = null;
		
		try
		{
			results = new ArrayList<Patients1>(cursor.getRowCount());
			while(cursor.moveNext())
			{
				Patients1 element = fillFromCursor(cursor);
				results.add(element);
			}
		}
		finally
		{
			cursor.close();
		}
		return results;
	}
	
	/**
	 * Load all the Patients1's for a given patient
	 *
	 * @param epiid Patient filter
	 * @return List<Patients1>
	 */
	public List<Patients1> loadByEpiid(final int epiid)
	{
		IQuery query = null;
		
		query = _db.createQuery(
				Select +
				" WHERE (P1.epiid = @epiid)");
		
		query.addParameter("@epiid", epiid);
		
		return fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * Load all the Patients1's for the given visits and discipline
	 *
	 * @param csvids Visit filter
	 * @param discipline Discipline filter
	 * @return List<Patients1>
	 */
	public List<Patients1> loadBy(final List<Integer> csvids, String discipline)
	{
		IQuery query = null;
		
		// Discipline is matched by equality here, unlike the LIKE used in
		// getLowestVisitNumberForPendingAcceptedOrInProgress.
		query = _db.createQuery(
				Select +
				" WHERE p1.csvid IN (@csvids) AND SC.discipline = @discipline");
		
		query.addParameter("@csvids", csvids);
		query.addParameter("@discipline", discipline);
		
		return fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * Half-open window covering the whole day of the given date: from its midnight up to, but not
	 * including, the next midnight. A visit at 23:59 falls inside and one at 00:00 the next day
	 * does not. Late ('L') visits are left out.
	 */
	public List<Patients1> loadByVisitDate(final HDateTime date)
	{
		HDateTime minDate = date.setTimePartZero();
		HDateTime maxDate = minDate.add(Calendar.DATE, 1);
		
		IQuery query = _db.createQuery(
				Select +
				" WHERE (P1.visitdate >= @minDate) AND (P1.visitdate < @maxDate)" +
				" AND (P1.VisitStatus <> 'L')");
		
		query.addParameter("@minDate", minDate);
		query.addParameter("@maxDate", maxDate);
		
		return fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * Strictly before midnight of the given day, so visits later on that same day are excluded. No
	 * status filter is applied.
	 */
	public List<Patients1> loadVisitsPriorToDate(final HDateTime date)
	{
		HDateTime localDate = date.setTimePartZero();

		IQuery query = _db.createQuery(
				Select +
				" WHERE (P1.visitdate < @date)");
		
		query.addParameter("@date", localDate);
		
		return fillListFromCursor(_db.execQuery(query));
	}
	
	public Patients1 loadByCsvid(final int csvid)
	{
		IQuery query = _db.createQuery(
				Select +
				" WHERE (P1.csvid = @csvid)");
		
		query.addParameter("@csvid", csvid);
		
		IQueryResult cursor = _db.execSingleResult(query);
				
		// Null when no visit has this csvid. The cursor is closed in both cases.
		Patients1 element = cursor.hasRows() ? fillFromCursor(cursor) : null;

		cursor.close();
		return element;
	}
	
	/**
	 * Statuses 'P' and 'A' dated before today become 'L', and 'L' visits dated today or later go
	 * back to 'P'. An accepted visit that goes late and is later moved forward therefore returns
	 * as 'P', not 'A'. The two date conditions are disjoint, so the order of the updates does not
	 * change the result.
	 */
	public void updateLateVisits()
	{
		HDateTime today = new HDateTime().setTimePartZero();
		
		Logger.verbose(getClass().getSimpleName(), "Updating late visit status");
		// Both updates share one transaction. On any failure both are rolled back and the error is
		// rethrown unchecked, so callers never see only the first update applied.
		try
		{
			_db.beginTransaction();
			
			IQuery query1 = _db.createQuery(
					"UPDATE Patients1 SET " + 
					"VisitStatus = 'L' " + 
					"WHERE (VisitDate < @today) " + 
					"AND (VisitStatus IN ('P', 'A'))");
			
			query1.addParameter("@today", today.getTime());
			
			_db.execNonQuery(query1);
			
			IQuery query2 = _db.createQuery(
					"UPDATE Patients1 SET " +
					"VisitStatus = 'P' " +
					"WHERE (VisitDate >= @today) " +
					"AND (VisitStatus='L')");

			query2.addParameter("@today", today.getTime());
			
			_db.execNonQuery(query2);
						
			_db.commitTransaction();		
		}
		catch (Exception e)
		{
			_db.rollbackTransaction();
			throw new RuntimeException(e);
		}
	}
	
	public void updateLateVisitFlag(boolean isLateVisit, int csvid)
	{
		IQuery query = _db.createQuery(
				"UPDATE patients1 set latevisit=@latevisit " +
				"where csvid = @csvid");
		
		query.addParameter("@latevisit", Utilities.boolean2DBFlag(isLateVisit));
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}
	
	public List<Integer> loadEpisodesHavePhysicianProtocols()
	{
		// DISTINCT gives each episode once even when it has many visits or protocols. The inner
		// join keeps only episodes that have both.
		IQuery query = _db.createQuery(
				"SELECT DISTINCT P1.epiid" +
				" FROM Patients1 P1" +
				" JOIN PatientPhysicianProtocols PPP" +
				" ON (P1.epiid = PPP.epiid)");
		
		IQueryResult result = _db.execQuery(query);
		
		List<Integer> epiids = new ArrayList<Integer>(result.getRowCount());
		while(result.moveNext())
		{
			epiids.add(result.getIntAt(0));
		}
		
		result.close();
		
		return epiids;
	}
	
	/**
	 * Load the episodes that have visit alert notes.
	 * 
	 * @return Returns the episode IDs that have notes of the PointCare visit alert note type.
	 */
	public List<Integer> loadEpisodesHaveVisitAlerts()
	{
		// The note type ID is looked up first and then bound. The NoteTypes join additionally
		// requires that type to exist in NoteTypes.
		int typeID = new NoteTypesQuery(_db).getPointCareVisitAlertNoteTypeID();
		
		IQuery query = _db.createQuery(
				"SELECT DISTINCT P1.epiid" +
				" FROM Patients1 P1" +
				" JOIN Notes N" +
				" ON P1.epiid = N.epiid" +
				" JOIN NoteTypes NT" +
				" ON (N.NoteType = NT.NoteType)" +
				" WHERE (N.NoteType = @typeid)");
		
		query.addParameter("@typeid", typeID);
		
		IQueryResult result = _db.execQuery(query);
		
		List<Integer> epiids = new ArrayList<Integer>(result.getRowCount());
		while (result.moveNext())
		{
			epiids.add(result.getIntAt(0));
		}
		
		result.close();
		
		return epiids;
	}
	
	public List<Integer> loadEpisodesHaveFacilityProtocols()
	{
		// DISTINCT gives each episode once. Only episodes with at least one facility protocol are
		// returned.
		IQuery query = _db.createQuery(
				"SELECT DISTINCT P1.epiid" + 
				" FROM Patients1 P1" +
				" JOIN PatientFacilityProtocols PFP" +
				" ON PFP.epiid = P1.epiid");
		
		IQueryResult result = _db.execQuery(query);
		
		List<Integer> epiids = new ArrayList<Integer>(result.getRowCount());
		while(result.moveNext())
		{
			epiids.add(result.getIntAt(0));
		}
		
		result.close();
		
		return epiids;
	}
	
	
	/**
	 * Load all the patient for which DiseasePrograms are effective on an active visit
	 * @return List of ClientPatientPrograms for <b>active visit</b> that have DiseasePrograms defined
	 */
	public List<ClientPatientPrograms> loadEpisodesHavePatientPrograms()
	{
		// One row per (program, visit) pair. A program matches when the visit has no date, or when
		// the visit date lies in [EffectiveFrom, EffectiveTo] inclusive, with a null EffectiveTo
		// meaning open-ended. For example, a program effective from the 1st with no end matches a
		// visit on the 1st and every later one.
		IQuery query = _db.createQuery(
				"SELECT "+						//col#
				"   cpp.ROWID, " +    		//0
				"  cpp.Program, " + 		//1
				"  cpp.ProgramDescription, "+ //2
				"  cpp.EffectiveFrom, "+ 	//3
				"  cpp.EffectiveTo, "+ 		//4
				"  cpp.epiid, "+ 			//5
				"  cpp.PatientProgramID, "+ //6
				"  cpp.ProgramID, "+ 		//7
				"   P1.CsvId "+					//8
				"FROM ClientPatientPrograms CPP " +
				"JOIN Patients1 P1 " + 
				"ON CPP.epiid = P1.epiid " + 
				" WHERE (" + 
				"     P1.VisitDate is null "+
				"   OR( "+
				"\t\t\tCPP.EffectiveFrom <= P1.VisitDate" +
				"\t\t\tAND(  "+
				"\t\t\t\tCPP.EffectiveTo is null or CPP.EffectiveTo >= P1.VisitDate" +
				"\t\t\t)"+
				"     ))");
		
		
		IQueryResult result = _db.execQuery(query);
		List<ClientPatientPrograms> programList = new ArrayList<ClientPatientPrograms>(result.getRowCount());
		while(result.moveNext())
		{
			programList.add(new ClientPatientPrograms(
					result.getLongAt(0),		//ROWID
					result.getStringAt("Program"), 
					result.getStringAt("ProgramDescription"),
					result.getDateTimeAt("EffectiveFrom"),
					result.getDateTimeAt("EffectiveTo"),
					result.getIntAt("epiid"), 
					result.getIntAt("PatientProgramID"),
					result.getIntAt("ProgramID"), 
					result.getIntAt("CsvID"))
				);
		}
		result.close();
		
		return programList;
	}
	
	/**
	 * Load the episodes for which client snapshots are enabled.
	 * 
	 * @return Returns a map of episodes that are subscribed to the client snapshot.
	 * Map keys are episode IDs and value is a list of service code that are subscribed.
	 */
	public Map<Integer, List<String>> loadEpisodesHaveClientSnapshotsEnabled()
	{
		// DISTINCT on (epiid, SvcCode) keeps each service code at most once per episode's list.
		// Both the branch and the service code must have ClientSnapshotEnabled = 'Y'.
		IQuery query = _db.createQuery(
				"SELECT DISTINCT P1.epiid, P1.SvcCode" +
				" FROM Patients1 P1" +
				" JOIN Demographics D" +
				" ON P1.epiid = D.epiid" +
				" JOIN Branches B" +
				" ON B.Code = D.branchcode" +
				" JOIN ServiceCodes SC" +
				" ON SC.SvcCode = P1.SvcCode" +
				" WHERE B.ClientSnapshotEnabled = 'Y' AND" +
				" SC.ClientSnapshotEnabled = 'Y'");
		
		IQueryResult result = _db.execQuery(query);
		// The row count is at least the number of distinct episodes, so it is enough as the
		// initial capacity.
		Map<Integer, List<String>> episodes = new HashMap<Integer, List<String>>(result.getRowCount());
		while(result.moveNext())
		{
			int epiid = result.getIntAt(0);
			String svcCode = result.getStringAt(1);
			
			// Usually we don't expect the results to return duplicate epiids.
			// However for the sake of completeness, make sure that the map handles the scenario when
			// there are multiple rows for a given epiid.
			if (!episodes.containsKey(epiid))
			{
				episodes.put(epiid, new ArrayList<String>());
			}
			
			episodes.get(epiid).add(svcCode);
		}
		
		result.close();
		
		return episodes;
	}

	public void setCompletionRequired(int p1csvid, boolean completionRequired)
	{
		IQuery query = _db.createQuery("UPDATE Patients1 SET CompletionRequired = @completionrequired WHERE (csvid = @csvid)");
		query.addParameter("@completionrequired", Utilities.boolean2DBFlag(completionRequired));
		query.addParameter("@csvid", p1csvid);
		_db.execNonQuery(query);
	}
	
	public void setReasonCodeID(int p1csvid, int reasoncodeid)
	{
		IQuery query = _db.createQuery("UPDATE Patients1 SET ReasonCodeID = @reasoncodeid WHERE (csvid = @csvid)");
		query.addParameter("@reasoncodeid", reasoncodeid);
		query.addParameter("@csvid", p1csvid);
		_db.execNonQuery(query);
	}
	
	public void setReasonCodeDate(int p1csvid, HDateTime reasoncodedate)
	{
		// The time part is dropped, so the stored value is midnight of the given day.
		// saveDischargeInfo writes ReasonCodeDate with its time part kept.
		HDateTime date = reasoncodedate.setTimePartZero();
		IQuery query = _db.createQuery("UPDATE Patients1 SET ReasonCodeDate = @date WHERE (csvid = @csvid)");
		query.addParameter("@date", date.getTime());
		query.addParameter("@csvid", p1csvid);
		_db.execNonQuery(query);
	}
	
	public void setReschedInDays(int p1csvid, int days)
	{
		IQuery query = _db.createQuery("UPDATE Patients1 SET ReschedInDays = @days WHERE (csvid = @csvid)");
		query.addParameter("@days", days);
		query.addParameter("@csvid", p1csvid);
		_db.execNonQuery(query);
	}
	
	public void setVisitTimes(int p1csvid, HDateTime starttime, HDateTime endtime)
	{
		IQuery query = _db.createQuery(
			"UPDATE Patients1 SET " +
			"starttime = @starttime, endtime = @endtime " +
			"WHERE (csvid = @csvid)");
		
		// Neither time may be null because both are dereferenced.
		query.addParameter("@starttime", starttime.getTime());
		query.addParameter("@endtime", endtime.getTime());
		query.addParameter("@csvid", p1csvid);
		
		_db.execNonQuery(query);
	}
	
	public void setSocDateFlag(int csvid, char status)
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1 SET SetSocDateFlag = @flag " +
				"WHERE (csvid = @csvid)");
			
		query.addParameter("@flag", status);
		query.addParameter("@csvid", csvid);
			
		_db.execNonQuery(query);
	}
	
	public void setBillable(int p1csvid, boolean billable)
	{
		IQuery query = _db.createQuery("UPDATE Patients1 SET Billable = @billable WHERE (csvid = @csvid)");
		query.addParameter("@billable", Utilities.boolean2DBFlagChar(billable));
		query.addParameter("@csvid", p1csvid);
		_db.execNonQuery(query);
	}
	
	public void setICDVersionID(int csvid, ICDVersions icdVersion)
	{
		IQuery query = _db.createQuery("UPDATE Patients1 SET ICDCodeVersionID = @icdVersionID WHERE (csvid = @csvid)");
		query.addParameter("@icdVersionID", icdVersion.ID);
		query.addParameter("@csvid", csvid);
		_db.execNonQuery(query);
	}
	
	/**
	 * Same half-open one-day window as loadByVisitDate, counting only pending ('P') visits.
	 * Calendar.DAY_OF_MONTH and Calendar.DATE are the same field.
	 */
	public int visitsPendingCount(final HDateTime fordate)
	{
		HDateTime date = fordate.setTimePartZero();
		HDateTime datePlusOne = date.add(Calendar.DAY_OF_MONTH, 1);

		IQuery query = _db.createQuery("SELECT COUNT(*) FROM Patients1 WHERE (VisitStatus = 'P') AND (VisitDate >= @minDate AND VisitDate < @maxDate)");
		query.addParameter("@minDate", date);
		query.addParameter("@maxDate", datePlusOne);
		return _db.execIntScalar(query);
	}
	
	/**
	 * Load all the Episode IDs and CSVIDs of all visits in pending status.
	 * @param date The days date that is in question.
	 * @return A list of Patients1 objects which contains the Episode ID and CSVID.
	 */
	public List<Patients1> loadAllPendingVisits(final HDateTime date)
	{
		// Day window [midnight, next midnight). Only epiid and csvid are filled in on each
		// returned object.
		HDateTime minDate = date.setTimePartZero();
		HDateTime maxDate = minDate.add(Calendar.DAY_OF_MONTH, 1);

		IQuery query = _db.createQuery("SELECT epiid, csvid FROM Patients1" +
				" WHERE VisitStatus = 'P' AND VisitDate >= @mindate AND VisitDate < @maxdate");
		query.addParameter("@mindate", minDate);
		query.addParameter("@maxdate", maxDate);
		
		IQueryResult result = _db.execQuery(query);
		List<Patients1> visits = new ArrayList<Patients1>(result.getRowCount());

		while(result.moveNext())
		{
			Patients1 p = new Patients1();
			p.setepiid(result.getIntAt(0));
			p.setcsvid(result.getIntAt(1));
			visits.add(p);
		}

		result.close();
		return visits;
	}
	
	
	public boolean hasUnsyncedVisits()
	{
		try 
		{
			// Any status outside A, P and L counts as unsynced. A query failure is reported as
			// true, so no caller takes unsynced visits for none.
			IQueryResult result = _db.execSingleResultRaw("SELECT ROWID FROM Patients1 WHERE visitstatus NOT IN ('A','P','L')");
			
			boolean hasrows = result.hasRows();
			
			result.close();
			
			return hasrows;
		} 
		catch (Exception e) 
		{
			return true;
		}
	}
	
	
	public int countUnsyncedVisits()
	{
		try
		{
			// COUNT(*) always yields exactly one row, so column 0 is read without a row check. A
			// failure is reported as 0.
			IQueryResult result = _db.execSingleResultRaw("SELECT COUNT(*) FROM Patients1 WHERE visitstatus NOT IN ('A','P','L')");
			
			int count = result.getIntAt(0);
			
			result.close();
			
			return count;
		}
		catch (Exception e) 
		{
			return 0;
		}
	}
	
	/** Loads the visits that are in a 'U', 'S' or 'C' status */
	public List<Patients1> loadUnSyncedVisits()
	{
		// Lists only U, S and C, a narrower set than the NOT IN ('A','P','L') test in
		// hasUnsyncedVisits and countUnsyncedVisits.
		IQueryResult result = _db.execRawQuery(
				Select +
				" WHERE visitstatus IN ('U','S','C')");
		
		return fillListFromCursor(result);
	}
	
	/**
	 * Load all the patients, with episode info joined, ordered by last name and first name.
	 * @return List of Patients1 object that has the selected columns majority of the info calculated.
	 */
	public List<Patients1> loadAndOrderByLastName()
	{
		// PatientID separates patients who share a name, and visits then follow in date order
		// within each patient.
		IQuery query = _db.createQuery(
				Select +
				" ORDER BY D.LastName, D.FirstName, D.PatientID, VisitDate ASC");
		
		return fillListFromCursor(_db.execQuery(query));
	}

	/** Retrieves the minimum VisitNumber on a patients Patients1 records
	 * that correspond to the passed in discipline and have an epiid match.
	 * In addition, the only VisitStatus' that will be considered are Pending, Accepted and in-progress ('U', 'S').
	 * @param epiid	The episodeID for the patient to retrieve the minimum visit number for.
	 * @param discipline	The discipline to search for (compared with LIKE).
	 * @return The visitnumber as an integer, or -1 if none
	 */
	public int getLowestVisitNumberForPendingAcceptedOrInProgress(
			final int epiid,
			final String discipline)
	{
		// Build the query
		IQuery query = _db.createQuery(
				"SELECT MIN(VisitNumber) " +
				"FROM Patients1 " +
				"WHERE (epiid = @epiid) AND " +
					"VisitStatus IN ('P', 'A', 'U', 'S') AND " +
					"SvcCode IN (SELECT SvcCode FROM ServiceCodes" + 
						" WHERE Discipline LIKE @disciplineCode AND PointCareFormat NOT IN ('E', 'R', '3'))");
		
		query.addParameter("@epiid", epiid);
		query.addParameter("@disciplineCode", discipline);
		
		Integer result = _db.execIntScalar(query);
		
		return (result == null ? -1 : result);
	}
	
	/**
	 * Returns the number of finished visits for the patient.
	 * @param epiid	The episode identifier
	 * @return	The number of finished visits for the patient.
	 */
	public int getNumberFinishedVisits(final int epiid)
	{
		// Counts the listed finished and in-progress statuses and excludes the same E, R and 3
		// formats as getLowestVisitNumberForPendingAcceptedOrInProgress.
		IQuery query = _db.createQuery(
				"SELECT COUNT(*) FROM Patients1 " +
				"WHERE (epiid = @epiid) AND " +
					"VisitStatus IN ('M','D','R','O','N','C','U','S') AND " +
					"SvcCode NOT IN (SELECT SvcCode FROM ServiceCodes " +
					"WHERE PointCareFormat IN ('E','R','3'))");
		
		query.addParameter("@epiid", epiid);
		
		return _db.execIntScalar(query);
	}
	
	/** returns the Patients1.VisitDate for the first row for a specific epiid of the matching PointCareFormat type
	 * @param epiid The episode identifier
	 * @param visittype The PointCareFormat to match
	 * @return Date of first matching type or null if none found.
	 */
	public HDateTime getVisitDateForVisitType(final int epiid, final VisitFormat visittype)
	{
		// Ordering by visit date and reading only the first row gives the earliest matching visit.
		IQuery query = _db.createQuery(
				"SELECT p1.VisitDate "+
				"FROM Patients1 AS p1 " + 
					"JOIN ServiceCodes AS svc " + 
					"ON (svc.SvcCode = p1.SvcCode) " + 
				"WHERE (epiid = @epiid) AND " + 
					"(svc.PointCareFormat = @pointcareformat) " +
				"ORDER BY p1.visitdate");
		
		query.addParameter("@epiid", epiid);
		query.addParameter("@pointcareformat", visittype.Code);
		
		IQueryResult cursor = _db.execSingleResult(query);	
		HDateTime date = (cursor.hasRows() ? cursor.getDateTimeAt(0) : null);
		cursor.close();
		return date;
	}

	public void saveDischargeInfo(
			int csvid,
			int dcreason,
			int dispatus,
			int dccond,
			HDateTime dcdate,
			String abn,
			HDateTime datetimeofdeath)
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET DCReasonID = @dischargereason, " +
					"ReasonCodeDate = @dischargedate, " +
					"dcstatus = @dischargestatus, " +
					"dccondition = @dischargecondition, " +
					"abnAnswer = @abnanswer, " +
					"datetimeofdeath = @datetimeofdeath" +
				" WHERE (csvid = @csvid)");
		
		query.addParameter("@dischargereason", dcreason);
		// dcdate must be non-null because it is dereferenced. datetimeofdeath may be null and is
		// then stored as null.
		query.addParameter("@dischargedate", dcdate.getTime());
		query.addParameter("@dischargestatus", dispatus);
		query.addParameter("@dischargecondition", dccond);
		query.addParameter("@abnanswer", abn);
		query.addParameter("@datetimeofdeath", (datetimeofdeath == null) ? null : datetimeofdeath.getTime()); 
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}
	
	/**
	 * Populate the ABN for deceased clients
	 * @param csvid Instance identifier
	 * @param abn Answer value
	 */
	public void saveABNForDeathAtHomeInfo(int csvid, String abn)
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET abnAnswer = @abnanswer" +
				" WHERE (csvid = @csvid)");
		
		query.addParameter("@abnanswer", abn);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}

	/** 
	 * Update the variable of total time a patient has been cared for. 
	 * 
	 * @param csvid Instance identifier
	 * @param totalCareTime Total care time in minutes
	 */
	public void saveTotalPatientCareTime(int csvid, int totalCareTime)
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET TotalCareMinutes = @timeInMinutes" +
				" WHERE csvid = @csvid");
		
		query.addParameter("@timeInMinutes", totalCareTime);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}
	
	public void updateOrderTypeCsvid(int csvid, int newOrderType)
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET NewOrderTypeID = @newOrderType" +
				" WHERE (csvid = @csvid)");
		
		query.addParameter("@newOrderType", newOrderType);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}
	
	/**
	 * Mark that the client was the signer
	 * @param csvid Instance identifier
	 */
	public void saveClientSignatureInfo(int csvid)
	{
		// Recording the client as signer blanks the caregiver reason.
		saveClientOrCaregiverSignatureInfo(csvid,SignerType.Client.Code, "");
	}

	/**
	 * Mark that the caregiver was the signer, and the reason for a caregiver signature
	 * @param csvid Instance identifier
	 * @param reason Reason for caregiver signature
	 */
	public void saveCaregiverSignatureInfo(int csvid, String reason)
	{
		saveClientOrCaregiverSignatureInfo(csvid,SignerType.CareGiver.Code,reason);
	}
	
	/**
	 * Mark that the patient or caregiver with a voice signature signed
	 * @param csvid Instance identifier
	 */
	public void savePatientCaregiverVoiceSignatureInfo(int csvid)
	{
		saveClientOrCaregiverSignatureInfo(csvid,SignerType.PATIENT_CAREGIVER_VOICE.Code,"");
	}
	
	/**
	 * Both columns are always written together. Passing an empty reason overwrites any caregiver
	 * reason stored earlier, which is what the client and voice variants do.
	 */
	private void saveClientOrCaregiverSignatureInfo(int csvid, char signer, String reason)
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET signatureby=@signer, caregiverreason=@reason" +
				" WHERE (csvid = @csvid)");
		
		query.addParameter("@signer", signer);
		query.addParameter("@reason", reason);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}
	
	/** Gets the number of Patients1 records broken up by each VisitStatus */
	public List<VisitStatusCount> loadVisitStatusCount()
	{
		// One row per distinct status. Statuses that VisitStatus does not recognise are skipped,
		// so their counts are not returned.
		IQueryResult cursor = _db.execRawQuery(
				"SELECT visitstatus, COUNT(*) FROM Patients1" +
				" GROUP BY visitstatus");
		
		List<VisitStatusCount> results = new ArrayList<VisitStatusCount>(cursor.getRowCount());
		
		if (cursor.hasRows())
		{
			while(cursor.moveNext())
			{
				if (VisitStatus.getVisitStatus(cursor.getCharAt(0)) != null)
				{
					results.add(new VisitStatusCount(VisitStatus.getVisitStatus(cursor.getCharAt(0)), cursor.getIntAt(1)));
				}
			}
		}
		cursor.close();
		
		return results;
	}
	
	/**
	 * Return the oldest visit date of a specified visit status
	 * 
	 * @param status The visit status to look for
	 * @return Null if there is no visit found
	 */
	public HDateTime loadOldestVisitDate(VisitStatus status)
	{
		IQuery query = _db.createQuery(
				"SELECT MIN(VisitDate) " +
				"FROM Patients1 " +
				"WHERE VisitStatus=@visitstatus");
		
		query.addParameter("@visitstatus", status.Code);
		
		IQueryResult cursor = _db.execSingleResult(query);
		HDateTime date = (cursor.hasRows() ? cursor.getDateTimeAt(0) : null);
		cursor.close();

		return date;
	}
	
	public void updateUnableToCollectAllVitalSigns(int csvid, char unableToCollectAllVs)
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET unabletocollectallvs = @unableToCollectAllVS " +
				"WHERE (csvid = @csvId)");
			
		query.addParameter("@csvId", csvid);
		query.addParameter("@unableToCollectAllVS", unableToCollectAllVs);
		
		_db.execNonQuery(query);
	}

	public List<Patients1> loadAll() 
	{
		IQuery query = _db.createQuery(Select);
		
		return fillListFromCursor(_db.execQuery(query));
	}

	public void setMedConsultByPharmacy(boolean consultByPharmacy, int csvid) 
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET MedConsultByPharmacy = @flag " +
				"WHERE (csvid = @csvid)");

		// Stored as the character 'Y' or 'N'.
		query.addParameter("@flag", consultByPharmacy ? 'Y' : 'N');
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}
	
	/**
	 * Load the InProgressVisitInfo for all visits in Status ('C','N','U','S').
	 * 
	 * @return List of InProgressVisitInfo for active visits with total miles traveled
	 */
	public List<InProgressVisitInfo> loadAllInProgressVisitsHavingVisitClock() 
	{
		// Column 2 joins the service code and the name, with a missing name part becoming empty;
		// code SN and last name L with no first name give "SN-L,". Column 3 is the odometer
		// difference, so startodo 1200 and endodo 1235 give 35, and it is 0 when either reading is
		// null. The inner join to Demographics drops visits that have no demographics row.
		IQuery query = _db.createQuery(
				"SELECT "+                    
				"p1.epiid, "+	                 //0
				"p1.csvid, "+    		     //1
				"p1.svccode || '-' || IFNULL(D.lastname,'') || ',' || IFNULL(D.firstname,''), "+ //2
				"ifnull(p1.endodo-p1.startodo,0), "+ //3
				"ifnull(p1.tripfees,0), "+  //4
				"s.productivitypoints, "+     //5
				"s.payable, "+                //6
				"s.svccode, "+                 //7
				"s.VisitType , "+               //8
				"s.Description "+              //9
				"FROM Patients1 p1 "+
				"JOIN SERVICECODES s "+
				"ON (p1.svccode = s.svccode) "+
				"JOIN Demographics D "+
				"ON (D.epiid = p1.epiid) "+
				"WHERE p1.VisitStatus IN ('C','N','U','S')");
	
		IQueryResult result = _db.execQuery(query);
		List<InProgressVisitInfo> visits = new ArrayList<InProgressVisitInfo>(result.getRowCount());
		while(result.moveNext())
		{
			visits.add(new InProgressVisitInfo(
				result.getIntAt(0),
				result.getIntAt(1),
				result.getStringAt(2),
                result.getDoubleAt(3),
				result.getDoubleAt(4),
                result.getDoubleAt(5),
                Utilities.toBoolean(result.getCharAt(6)),
                result.getStringAt(7),
                result.getStringAt(8),
                result.getStringAt(9)));
		}
		result.close();
		return visits;
	}
	
	/** Updates the Svccode column for the specified csvid.
	 * @param svccode The new SvcCode value.
	 * @param csvid Instance identifier
	 */
	public void updateServiceCode(final String svccode, final int csvid)
	{
		IQuery query = _db.createQuery("UPDATE Patients1" +
				" SET svccode = @svccode " + 
				"WHERE (csvid = @csvid)");
		
		query.addParameter("@svccode", svccode);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);
	}
	
	/**
	 * Load the most recent billable therapy reassessment visit of the given discipline for the episode
	 * 
	 * @param epiid Episode identifier
	 * @param discipline Discipline code
	 * @return Null if there is no such kind of visit
	 */
	public CalendarVisit loadTheMostRecentTherapyReassessmentVisit(int epiid, String discipline)
	{
		// "Most recent" means the highest csvid, not the latest VisitDate, and only the first row
		// is read. The epiid is formatted into the SQL with %d, so only an int's digits and sign
		// reach the text, while the discipline is bound as a parameter.
		String query = 
				"SELECT p1.csvid, "+   				//0
				"p1.SvcCode, "+ 					//1
				"p1.VisitDate, "+ 					//2
				"p1.TherapyReassessmentType, "+		//3
				"sc.Discipline, "+ 					//4
				"sc.SvcCodeID, " +					//5
				"sc.visittype, " +                  //6
				"COALESCE(p1.billable, sc.billable) " + //7
				"FROM Patients1 AS p1 " +
				"JOIN ServiceCodes AS sc " +
				"ON (sc.SvcCode = p1.SvcCode) " +
				"WHERE (" +
				"epiid = %d) " +
				"AND ("+
				"sc.discipline = @discipline) "+
				"AND (sc.Billable = 'Y') " +
				"AND VisitStatus IN ('C','S','U') " +
				"AND (TherapyReassessmentType > 0) " +
				"ORDER BY csvid DESC";
		
		IQuery sqlQuery = _db.createQuery(String.format(query, epiid));
		sqlQuery.addParameter("@discipline", discipline);
		
		IQueryResult cursor = _db.execQuery(sqlQuery);
		
		CalendarVisit visit = null;
		
		// Only the first row, the highest csvid, is used. Null means no visit matched.
		if (cursor.moveNext())
		{
			// Rows are filtered on the service code's Billable = 'Y', but isBillable comes from
			// COALESCE(p1.billable, sc.billable), so a visit-level billable flag wins. The result
			// can therefore be not billable even though the service code is.
			visit = new CalendarVisit(
					cursor.getStringAt(4),     					//discipline 
					cursor.getStringAt(1),		 				//svccode
					cursor.getDateTimeAt(2),	 				//VisitDate
					cursor.getIntAt(0),		  					//csvid
					CalendarStatus.InProgress,			 		//status
					0,
					0,
					0,
					TherapyReassessmentType.findByID(cursor.getIntAt(3)),
					Utilities.toBoolean(cursor.getCharAt(7)),	//isBillable
					epiid, 
					cursor.getStringAt(6),  					//visittype
					-1);
					
		}
		cursor.close();
		return visit;
	}
	
	
	/**
	 * Return the episodes that have Home Health therapy visits scheduled
	 * 
	 * @return Episode identifiers, empty if there are none
	 */
	public int[] getEpisodeHavingHHTherapyVisitScheduled()
	{
		// The therapy discipline codes are placed into the SQL text through joinToSqlString, and
		// only the service line type is bound. DISTINCT gives each episode once, so the array
		// length equals the number of episodes found.
		IQuery query = _db.createQuery(
				String.format(
				"SELECT DISTINCT P1.epiid FROM Patients1 P1 " +
				"JOIN ServiceCodes SC ON (SC.SvcCode = P1.SvcCode) " +
				"JOIN ServiceLines SL ON (SL.id = P1.ServiceLine) " +
				"JOIN Demographics D ON D.epiid = P1.epiid " + 
				"WHERE (SL.type = @homehealth) AND (D.EnableTherapyReassessmentReminder = 'Y') " + 
				"AND SC.Discipline IN (%s)",
				Utilities.joinToSqlString(TherapyDisciplines.getAllTherapyDisciplineCodes())));

		query.addParameter("@homehealth", ServiceLineType.HomeHealth.ID);
				
		IQueryResult cursor = _db.execQuery(query);
		
		// The array is sized from the row count, and each row fills the next slot.
		int []epiids = new int[cursor.getRowCount()];
		
		int i = 0;
		while (cursor.moveNext())
		{
			epiids[i++] = cursor.getIntAt(0);
		}
		cursor.close();
		return epiids;
	}
	
	/**
	 * Return the episodes that have Home Health therapy visits scheduled, using the 2015 reminder flag
	 * 
	 * @return Episode identifiers, empty if there are none
	 */
	public int[] getEpisodeHavingHHTherapyVisitScheduled2015()
	{
		// Same as getEpisodeHavingHHTherapyVisitScheduled except that it tests the 2015 reminder
		// flag instead of the original one.
		IQuery query = _db.createQuery(
				String.format(
				"SELECT DISTINCT P1.epiid FROM Patients1 P1 " +
				"JOIN ServiceCodes SC ON (SC.SvcCode = P1.SvcCode) " +
				"JOIN ServiceLines SL ON (SL.id = P1.ServiceLine) " +
				"JOIN Demographics D ON D.epiid = P1.epiid " + 
				"WHERE (SL.type = @homehealth) AND (D.EnableTherapyReassessmentReminder2015 = 'Y') " + 
				"AND SC.Discipline IN (%s)",
				Utilities.joinToSqlString(TherapyDisciplines.getAllTherapyDisciplineCodes())));

		query.addParameter("@homehealth", ServiceLineType.HomeHealth.ID);		
		
		IQueryResult cursor = _db.execQuery(query);
		
		int []epiids = new int[cursor.getRowCount()];
		
		int i = 0;
		while (cursor.moveNext())
		{
			epiids[i++] = cursor.getIntAt(0);
		}
		cursor.close();
		return epiids;
	}

	/**
	 * Update/set the TherapyReassessmentType 
	 * 
	 * @param csvid Instance identifier
	 * @param typeid Therapy reassessment type ID
	 */
	public void updateTherapyReassessmentType(int csvid, int typeid) 
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET TherapyReassessmentType = @typeid "+
				"WHERE (csvid = @csvid) ");
			
		query.addParameter("@typeid", typeid);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);	
	}
	
	/**
	 * Update/set the SchemaVersion 
	 * 
	 * @param csvid Instance identifier
	 * @param pointCareSchemaVersion Schema version to store
	 */
	public void updateSchemaVersion(int csvid, int pointCareSchemaVersion) 
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET SchemaVersion = @SchemaVersion "+
				"WHERE (csvid = @csvid) ");
			
		query.addParameter("@SchemaVersion", pointCareSchemaVersion);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);	
	}
	
	/**
	 * Set the SchemaVersion when it is not set yet (null or 0)
	 * 
	 * @param csvid Instance identifier
	 * @param pointCareSchemaVersion Schema version to store
	 */
	public void updateSchemaVersionIfNotSet(int csvid, int pointCareSchemaVersion) 
	{
		// An existing non-zero version is never overwritten. If the row is missing or already set,
		// the update changes nothing.
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET SchemaVersion = @SchemaVersion "+
				"WHERE csvid = @csvid AND (SchemaVersion IS NULL OR SchemaVersion = 0) ");
			
		query.addParameter("@SchemaVersion", pointCareSchemaVersion);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);	
	}
	
	/**
	 * Set the Caregiver Signature Contact
	 * 
	 * @param csvid Instance identifier
	 * @param contactInfo Contact information
	 */
	public void setCaregiverSignatureContact(int csvid, String contactInfo) 
	{
		IQuery query = _db.createQuery(
				"UPDATE Patients1" +
				" SET CaregiverSignatureContact = @contactInfo "+
				"WHERE csvid = @csvid ");
			
		query.addParameter("@contactInfo", contactInfo);
		query.addParameter("@csvid", csvid);
		
		_db.execNonQuery(query);	
	}
}
