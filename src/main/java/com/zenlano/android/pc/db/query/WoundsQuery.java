/*
 * Loads wound records for an episode and finds the highest wound identifiers used in it.
 * loadByEpiid builds its SQL from SelectWounds, runs it on the inherited _db and turns the cursor
 * into Wounds objects through fillListFromCursor and fillFromCursor, which closes the cursor and
 * marks each object UNCHANGED. The two getHighest methods instead run scalar MAX queries and
 * return 0 when an episode has no rows.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.List;

public class WoundsQuery extends BaseQuery
{

	public WoundsQuery(IDatabase db) 
	{
		super(db);
	}


	/**
	 * CareProvidedTemplate and its alias are split across two strings but join into one valid
	 * column expression.
	 */
	public final static String SelectWounds = 
		"SELECT " +
		"ROWID AS ROWID," +
		"AnatomicalLocation AS AnatomicalLocation," +
		"ApprovedDate AS ApprovedDate," +
		"Discipline AS Discipline," +
		"epiid AS epiid," +
		"OnsetDate AS OnsetDate," +
		"OrderDate AS OrderDate," +
		"OrderDescription AS OrderDescription," +
		"CareProvidedTemplate " + 
		"AS CareProvidedTemplate," +
		"OrderID AS OrderID," +
		"OrderEpiid AS OrderEpiid," +
		"OrderType AS OrderType," +
		"WoundActive AS WoundActive," +
		"WoundID AS WoundID, " +
		"WoundNumber as WoundNumber, " +
		"WoundLocationID AS WoundLocationID," +
		"WoundTypeID AS WoundTypeID," +
		"WoundTypeOther AS WoundTypeOther " + 
		"FROM Wounds as W ";

	public static Wounds fillFromCursor(IQueryResult r)
	{

		// Arguments are read by alias in the Wounds constructor's order; WoundLocationID is read
		// as a string while the other IDs are ints.
		Wounds wh = new Wounds(
				r.getIntAt("ROWID"),
				r.getIntAt("AnatomicalLocation"),
				r.getDateTimeAt("ApprovedDate"),
				r.getStringAt("Discipline"),
				r.getIntAt("epiid"),			
				r.getDateTimeAt("OnsetDate"),
				r.getDateTimeAt("OrderDate"),
				r.getStringAt("OrderDescription"),
				r.getStringAt("CareProvidedTemplate"),
				r.getIntAt("OrderID"),
				r.getIntAt("OrderEpiid"),
				r.getIntAt("OrderType"),
				r.getCharAt("WoundActive"),
				r.getIntAt("WoundID"),
				r.getIntAt("WoundNumber"),
				r.getStringAt("WoundLocationID"),
				r.getIntAt("WoundTypeID"),
				r.getStringAt("WoundTypeOther")
				);

		wh.setLWState(LWBase.LWStates.UNCHANGED);
		return wh;
	}

	public static List<Wounds> fillListFromCursor(IQueryResult r)
	{
		List<Wounds> llw = new ArrayList<Wounds>(r.getRowCount());
		while (r.moveNext())
		{
			llw.add(fillFromCursor(r));
		}
		r.close();
		return llw;
	}

	
	/**
	 * Gets all wounds for a given epiid, ordered by wound number
	 */
	public List<Wounds> loadByEpiid(int epiid)
	{
		// WOUNDS 1: used to create tabs
		String sql = SelectWounds + " WHERE epiid = @epiid ORDER BY WoundNumber";

		IQuery q = _db.createQuery(sql);
		q.addParameter("@epiid", epiid);

		// Results come back ordered by WoundNumber, so list position follows wound numbering.
		return fillListFromCursor(_db.execQuery(q));
	}
	
	public int getHighestWoundIDForEpiid(int epiid) 
	{
		// Reads MAX(WoundID) from the WoundHistories table, not from Wounds.
		String sql = "SELECT MAX(WoundID) from WoundHistories where epiid = @epiid";
		IQuery q = _db.createQuery(sql);
		q.addParameter("@epiid", epiid);

		Integer rtn = _db.execIntScalar(q);
		// MAX over no matching rows yields NULL, which this maps to 0; an episode with WoundIDs 3
		// and 7 returns 7.
		return rtn != null ? rtn.intValue() : 0;
	}
	
	public int getHighestWoundNumberForEpiid(int epiid) 
	{
		// IFNULL turns an empty episode's NULL into 0 inside SQL, so the scalar returned below has
		// a value to unbox; wound numbers 1, 2 and 4 give 4.
		String sql = "SELECT IFNULL(MAX(WoundNumber),0) from Wounds where epiid = @epiid";
		
		IQuery q = _db.createQuery(sql);
		q.addParameter("@epiid", epiid);

		return _db.execIntScalar(q);
	}

}
