/*
 * Reads and writes PatientStatus table rows through the injected database, keyed by csvid, each
 * holding a visit status letter and an AcceptSync number from VisitAcceptState. Loads turn cursor
 * rows, read by the SelectPatientStatus aliases, into PatientStatus objects marked unchanged.
 * Writes replace a visit's row by deleting then inserting, and recoverPatientStatusData rebuilds
 * the whole table from Patients1.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.PatientStatus;

import java.util.ArrayList;
import java.util.List;

public final class PatientStatusQuery extends BaseQuery
{
	/**
	 * The AS aliases fix the column names fillFromCursor reads, and the trailing space lets
	 * callers append a where clause directly.
	 */
	public static final String SelectPatientStatus = "SELECT ROWID AS ROWID,AcceptSync AS AcceptSync,csvid AS csvid,VisitStatus AS VisitStatus FROM PatientStatus as PS ";
	
	public enum VisitAcceptState
	{
		Pend(0),
		AcceptedNotSynced(1),
		AcceptedSynced(2);
		
		/**
		 * ID is the integer stored in the AcceptSync column.
		 */
		protected int ID;
		
		VisitAcceptState(int id)
		{
			this.ID = id;
		}
		
		/**
		 * Linear search over the constants; an id with no match, such as 5, returns null, so
		 * callers must check.
		 */
		public static VisitAcceptState getVisitAcceptState(int id)
		{
			for (VisitAcceptState I : VisitAcceptState.values())
			{
				if (I.ID == id)
				{
					return I;
				}
			}
			
			return null;
		}
	}
	
	public PatientStatusQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * Reads only the cursor's current row, so the caller must have positioned it; UNCHANGED marks
	 * the object as matching the database.
	 */
	public static PatientStatus fillFromCursor(IQueryResult cursor)
	{
		PatientStatus patientStatus = new PatientStatus(cursor.getIntAt("ROWID"), cursor.getIntAt("AcceptSync"), cursor.getIntAt("csvid"), cursor.getCharAt("VisitStatus"));
		patientStatus.setLWState(LWBase.LWStates.UNCHANGED);

		return patientStatus;
	}

	/**
	 * Consumes and closes the cursor, so it cannot be reused afterwards.
	 */
	public static List<PatientStatus> fillListFromCursor(IQueryResult cursor)
	{
		List<PatientStatus> patientStatusList = new ArrayList<PatientStatus>(cursor.getRowCount());
		while (cursor.moveNext())
		{
			PatientStatus patientStatus = fillFromCursor(cursor);

			patientStatusList.add(patientStatus);
		}

		cursor.close();

		return patientStatusList;
	}
	
	public PatientStatus loadByPatientStatusCsvid(int csvid)
	{
		final IQuery query = _db.createQuery(SelectPatientStatus + " where csvid = @csvid");
		query.addParameter("@csvid", csvid);

		IQueryResult cursor = _db.execSingleResult(query);
		// With no matching row the result is null; the cursor is closed either way.
		PatientStatus patientStatus = (cursor.hasRows()) ? fillFromCursor(cursor) : null;

		cursor.close();

		return patientStatus;
	}
	
	/**
	 * Only updates rows that already exist; a csvid with no row stays absent.
	 */
	public void setAcceptedNotSyncForVisit(int csvid)
	{
		final IQuery update = _db.createQuery("UPDATE PatientStatus SET AcceptSync = @syncstatus WHERE (csvid = @csvid)");
		update.addParameter("@syncstatus", VisitAcceptState.AcceptedNotSynced.ID);
		update.addParameter("@csvid", csvid);
		
		_db.execNonQuery(update);
	}
	
	/**
	 * Deleting first means any earlier rows for this csvid are replaced by the single row inserted
	 * here with status 'A'.
	 */
	public void setAcceptedStatus(int csvid, VisitAcceptState visitAcceptState)
	{
		final IQuery del = _db .createQuery("DELETE FROM PatientStatus WHERE (csvid = @csvid)");
		del.addParameter("@csvid", csvid);
		_db.execNonQuery(del);
		
		final IQuery ins = _db.createQuery("INSERT INTO PatientStatus (csvid, VisitStatus, AcceptSync) VALUES (@csvid,'A',@state)");
		ins.addParameter("@csvid", csvid);
		ins.addParameter("@state", visitAcceptState.ID);
		_db.execNonQuery(ins);
	}
	
	/**
	 * Batch form of setAcceptedStatus; a csvid repeated in the array gets one inserted row per
	 * occurrence.
	 */
	public void setAcceptedStatusForVisits(int[] csvidList, VisitAcceptState visitAcceptState)
	{
		final IQuery del = _db .createQuery("DELETE FROM PatientStatus WHERE csvid IN (@csvidList)");
		del.addParameter("@csvidList", csvidList);
		_db.execNonQuery(del);
		
		for (int csvId : csvidList)
		{
			// ROWID is null because insert does not write that column.
			insert(new PatientStatus(null, visitAcceptState.ID, csvId, VisitStatus.Accepted.Code));
		}	
	}
	
	private void insert(PatientStatus patientStatus)
	{	
		final IQuery query = _db.createQuery("INSERT INTO PatientStatus (csvid,VisitStatus,AcceptSync) VALUES (@csvid, @visitstatus, @state)");
		query.addParameter("@csvid", patientStatus.getcsvid());
		query.addParameter("@visitstatus", patientStatus.getVisitStatus());
		query.addParameter("@state", patientStatus.getAcceptSync());
		_db.execInsert(query);
	}
	
	/**
	 * Order matters: clearing first keeps reruns from duplicating rows. Status 'A' gets
	 * AcceptedNotSynced (1); 'C', 'U' and 'S' get AcceptedSynced (2); other Patients1 rows get
	 * none.
	 */
	public void recoverPatientStatusData()
	{
		final IQuery del = _db.createQuery("DELETE FROM PatientStatus");
		_db.execNonQuery(del);
		
		IQuery insAcceptSchRecords = _db.createQuery("INSERT INTO PatientStatus(csvid, VisitStatus, AcceptSync) " +
									"SELECT P1.csvid,P1.VisitStatus,@syncstate " +
									"FROM Patients1 AS P1 " +
									"WHERE VisitStatus IN ('A')");
		insAcceptSchRecords.addParameter("@syncstate", VisitAcceptState.AcceptedNotSynced.ID);
		_db.execNonQuery(insAcceptSchRecords);
		
		insAcceptSchRecords = _db.createQuery("INSERT INTO PatientStatus(csvid, VisitStatus, AcceptSync) " +
				"SELECT P1.csvid,P1.VisitStatus,@syncstate " +
				"FROM Patients1 AS P1 " +
				"WHERE VisitStatus IN ('C','U','S')");
		insAcceptSchRecords.addParameter("@syncstate", VisitAcceptState.AcceptedSynced.ID);
		_db.execNonQuery(insAcceptSchRecords);
	}
}
