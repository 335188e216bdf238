/*
 * Reads rows of the FSAuthorizationDetails table into FSAuthorizationDetails objects and has no
 * write path. Each loader adds one WHERE filter to the shared SELECT: an epiid, a single header
 * id, or a set of header ids. It then runs the query and passes the cursor to fillListFromCursor,
 * which builds objects with fillFromCursor, marks them UNCHANGED and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FSAuthorizationDetails;

import java.util.ArrayList;
import java.util.List;

public final class FSAuthorizationDetailsQuery extends BaseQuery {
	/**
	 * Each column is aliased to its own name because fillFromCursor reads values by these names.
	 */
	public static final String SelectFSAuthorizationDetails = "SELECT ROWID AS ROWID,enddate AS enddate,epiid AS epiid,fsheaderid AS fsheaderid,jobdesccode AS jobdesccode,quantityperday AS quantityperday,quantitypermonth AS quantitypermonth,quantityperperiod AS quantityperperiod,quantityperweek AS quantityperweek,quantityperyear AS quantityperyear,startdate AS startdate,units AS units FROM FSAuthorizationDetails as FSAD ";
	
	public FSAuthorizationDetailsQuery(IDatabase db) {
		super(db);
	}

	/**
	 * Reads the current row in the constructor's parameter order. The five quantity columns are
	 * read as doubles and the two dates as date-times.
	 */
	public static FSAuthorizationDetails fillFromCursor(final IQueryResult cur) {
		FSAuthorizationDetails row = new FSAuthorizationDetails(
			cur.getIntAt("ROWID"),
			cur.getDateTimeAt("enddate"),
			cur.getIntAt("epiid"),
			cur.getIntAt("fsheaderid"),
			cur.getStringAt("jobdesccode"),
			cur.getDoubleAt("quantityperday"),
			cur.getDoubleAt("quantitypermonth"),
			cur.getDoubleAt("quantityperperiod"),
			cur.getDoubleAt("quantityperweek"),
			cur.getDoubleAt("quantityperyear"),
			cur.getDateTimeAt("startdate"),
			cur.getStringAt("units"));    	
		row.setLWState(LWBase.LWStates.UNCHANGED);
		return row;
	}
	
	public static List<FSAuthorizationDetails> fillListFromCursor(final IQueryResult cur) {
		ArrayList<FSAuthorizationDetails> list = new ArrayList<FSAuthorizationDetails>(cur.getRowCount());
		while (cur.moveNext()) {
			list.add(FSAuthorizationDetailsQuery.fillFromCursor(cur));
		}
		// Closing the cursor here leaves the returned list as the only result the caller holds.
		cur.close();
		return list;
	}
	
	public List<FSAuthorizationDetails> loadByFSAuthorizationDetailsEpiid(final int epiid) { 		
		IQuery q = _db.createQuery(SelectFSAuthorizationDetails + " where epiid = @epiid");
		q.addParameter("@epiid", epiid);
		return FSAuthorizationDetailsQuery.fillListFromCursor(_db.execQuery(q));
	}
	
	public List<FSAuthorizationDetails> loadByFSHeaderIDS(int[] fshids) { 	
		// The int array is boxed into a list because the whole list is bound as the single @fshids
		// parameter of the IN clause.
		ArrayList<Integer> fsa = new ArrayList<Integer>(fshids.length);
		for (int id : fshids) {
			fsa.add(id); 
		}
		IQuery q = _db.createQuery(SelectFSAuthorizationDetails + " where fsheaderid IN (@fshids)");
		q.addParameter("@fshids", fsa);
		return FSAuthorizationDetailsQuery.fillListFromCursor(_db.execQuery(q));
	}
	
	public List<FSAuthorizationDetails> loadByFSHeaderID(final Integer fshid) { 		
		IQuery q = _db.createQuery(SelectFSAuthorizationDetails + " where fsheaderid = @fshid");
		// A null header id is sent as -1 instead of null, so the query matches only rows stored
		// with fsheaderid -1.
		q.addParameter("@fshid", fshid == null ? -1 : fshid);
		return FSAuthorizationDetailsQuery.fillListFromCursor(_db.execQuery(q));
	}
	
}
