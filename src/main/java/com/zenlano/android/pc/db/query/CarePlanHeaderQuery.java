/*
 * Persists CarePlanHeader rows and answers questions about them. fillFromCursor and
 * fillListFromCursor build CarePlanHeader objects from the shared select. saveLW writes one object
 * back according to its LW state, through a BaseQuery bound to the given database. The remaining
 * static methods either delete every header for an epiid or check whether a header exists for it
 * with a given kind of csvid.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CarePlanHeaderQuery extends BaseQuery {

	/**
	 * Ends with a space after the alias so that a WHERE clause can follow; the has-methods also
	 * add a leading space of their own.
	 */
	public static final String SelectCarePlan = "" +
			"SELECT ROWID AS ROWID," +
			"careplanheaderid AS careplanheaderid," +
			"csvid AS csvid," +
			"epiid AS epiid," +
			"VisitStatus AS VisitStatus," +
			" dateentered as dateentered " +
			"FROM CarePlanHeader as CPH ";

	public static final String InsertCarePlan = " INSERT INTO CarePlanHeader ( careplanheaderid,csvid,epiid,VisitStatus,dateentered) VALUES (@careplanheaderid,@csvid,@epiid,@VisitStatus,@dateentered)";

	/**
	 * Matches on ROWID, so the object must already hold the row id that was set on insert or read
	 * from the cursor.
	 */
	public static final String UpdateCarePlan = " UPDATE CarePlanHeader SET careplanheaderid = @careplanheaderid,csvid = @csvid,epiid = @epiid,VisitStatus = @VisitStatus,dateentered = @dateentered WHERE ROWID = @ROWID";
			
	public CarePlanHeaderQuery(IDatabase database)
	{
		super(database);
	}
	
	/**
	 * Columns are read by the alias names the select assigns, so renaming an alias there requires
	 * the same change here.
	 */
	public static CarePlanHeader fillFromCursor(final IQueryResult databaseResults)
	{
		CarePlanHeader result = new CarePlanHeader(databaseResults.getIntAt("ROWID"),
							databaseResults.getStringAt("careplanheaderid"),
							databaseResults.getIntAt("epiid"),
							databaseResults.getIntAt("csvid"),
							databaseResults.getDateTimeAt("dateentered"),
							databaseResults.getCharAt("VisitStatus"));
		
		// Marked UNCHANGED so that saveLW will not write this object back unless its state is
		// changed first.
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	
	public static List<CarePlanHeader> fillListFromCursor(IQueryResult databaseResults)
	{
		List<CarePlanHeader> result = new ArrayList<CarePlanHeader>(databaseResults.getRowCount());
		while (databaseResults.moveNext())
			result.add(fillFromCursor(databaseResults));

		databaseResults.close();
		return result;
	}

	
	public static void saveLW(IDatabase database, CarePlanHeader value)
	{
		// The static method builds a throwaway BaseQuery so it can use the instance helpers
		// insertRow, updateRow and deleteRow with the caller's database.
		BaseQuery query = new BaseQuery(database);
		switch(value.getLWState())
		{
		case NEW:
			HashMap<String,Object> paramsNew = new HashMap<String,Object>();
			paramsNew.put("@careplanheaderid",value.getCarePlanHeaderId());
			paramsNew.put("@epiid",value.getEpiid());
			paramsNew.put("@csvid",value.getCsvid());
			paramsNew.put("@VisitStatus",value.getVisitStatus());
			paramsNew.put("@dateentered",value.getEnteredDate());
			// The insert's row id is narrowed to int, because this object holds ROWID as an int,
			// just as fillFromCursor reads it.
			value.setROWID((int)query.insertRow(InsertCarePlan, paramsNew));
			break;
		case CHANGED:
			HashMap<String,Object> paramsUpdate = new HashMap<String,Object>();
			paramsUpdate.put("@ROWID",value.getROWID());
			paramsUpdate.put("@careplanheaderid",value.getCarePlanHeaderId());
			paramsUpdate.put("@epiid",value.getEpiid());
			paramsUpdate.put("@csvid",value.getCsvid());
			paramsUpdate.put("@VisitStatus",value.getVisitStatus());
			paramsUpdate.put("@dateentered",value.getEnteredDate());
			query.updateRow(UpdateCarePlan, paramsUpdate);
			break;
		case DELETED:
			query.deleteRow(value.getROWID(),"CarePlanHeader");
			break;
		default:
			break;
		}		
		// Reset for every state, including DELETED, so repeating the call does not repeat the
		// write.
		value.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void removeAllByEpiid(IDatabase database, int epiid)
	{
		String sql = "DELETE FROM CarePlanHeader WHERE (epiid=@epiid)";
		IQuery query = database.createQuery(sql);
		query.addParameter("@epiid", epiid);
		database.execNonQuery(query);
	}	
	
	public static boolean hasCarePlanInVisit(IDatabase database, int epiid) {
		// Matches only headers for this epiid that have a positive csvid. hasRows is captured
		// before the result is closed and returned afterwards.
		IQuery query = database.createQuery( SelectCarePlan + " WHERE CPH.epiid = @epiid AND CPH.csvid > 0");
		query.addParameter("@epiid", epiid);
		IQueryResult res = database.execQuery(query);
		boolean hasRows = res.hasRows(); 
		res.close();
		return hasRows;
	}
	
	public static boolean hasCarePlanOutOfVisit(IDatabase database, int epiid) {
		// The same check as hasCarePlanInVisit, but for headers whose csvid is exactly -1. A csvid
		// of 0, or one below -1, matches neither method.
		IQuery query = database.createQuery( SelectCarePlan + " WHERE CPH.epiid = @epiid AND CPH.csvid = -1");
		query.addParameter("@epiid", epiid);
		IQueryResult res = database.execQuery(query);
		boolean hasRows = res.hasRows();
		res.close();
		return hasRows;
	}
}
