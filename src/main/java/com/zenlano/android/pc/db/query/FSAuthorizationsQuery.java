/*
 * Loads funding-source authorizations by joining each FSAuthorizations row to the FundingSource
 * row with the same epiid and fsid. Every loader adds a filter to the shared join and runs it. The
 * results are built through fillFromCursor, either as a list via fillListFromCursor or, in loadBy,
 * as at most one row. Objects come back marked UNCHANGED, and the class writes nothing.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.interfaces.lw.FSAuthorizations;

import java.util.ArrayList;
import java.util.List;

public final class FSAuthorizationsQuery extends BaseQuery {
	/**
	 * epiid and fsid exist in both joined tables, so they are qualified with FSA and aliased to
	 * FSAepiid and FSAfsid, the names fillFromCursor reads.
	 */
	public static final String SelectFSAuthorizations = "SELECT authorizationnumber AS authorizationnumber,dateobtained AS dateobtained,enddate AS enddate,FSA.epiid AS FSAepiid,FSA.groupplanname AS groupplanname,fsheaderid AS fsheaderid,FSA.fsid AS FSAfsid,policynumber AS policynumber,startdate AS startdate FROM FSAuthorizations as FSA  inner join FundingSource as FS on  FSA.[epiid] = FS.[epiid] and  FSA.[fsid] = FS.[fsid]";
	
	public FSAuthorizationsQuery(IDatabase db) {
		super(db);
	}

	/**
	 * Reads the current cursor row; the two id fields come from the FSA aliases rather than the
	 * bare column names.
	 */
	public static FSAuthorizations fillFromCursor(final IQueryResult cur) {
		FSAuthorizations row = new FSAuthorizations(
			cur.getStringAt("authorizationnumber"),
			cur.getDateTimeAt("dateobtained"),
			cur.getDateTimeAt("enddate"),
			cur.getIntAt("FSAepiid"),
			cur.getStringAt("groupplanname"),
			cur.getIntAt("fsheaderid"),
			cur.getIntAt("FSAfsid"),
			cur.getStringAt("policynumber"),
			cur.getDateTimeAt("startdate"));    	
		row.setLWState(LWBase.LWStates.UNCHANGED);
		return row;
	}
	
	public static List<FSAuthorizations> fillListFromCursor(final IQueryResult cur) {
		ArrayList<FSAuthorizations> list = new ArrayList<FSAuthorizations>(cur.getRowCount());
		while (cur.moveNext()) {
			list.add(FSAuthorizationsQuery.fillFromCursor(cur));
		}
		cur.close();
		return list;
	}
	
	public List<FSAuthorizations> loadByFSAuthorizationsEpiid(final int epiid) { 		
		// Filters on the qualified FSA.epiid, because FS.epiid is also present in the join.
		IQuery q = _db.createQuery(SelectFSAuthorizations + " where FSA.epiid = @epiid");
		q.addParameter("@epiid", epiid);
		return FSAuthorizationsQuery.fillListFromCursor(_db.execQuery(q));
	}
	
	public List<FSAuthorizations> loadByFSID(final int fsid) { 		
		IQuery q = _db.createQuery(SelectFSAuthorizations + " where FSAfsid = @fsid");
		q.addParameter("@fsid", fsid);
		return FSAuthorizationsQuery.fillListFromCursor(_db.execQuery(q));
	}
	
	public List<FSAuthorizations> loadByFSIDs(int[] fsids) { 		
		ArrayList<Integer> fsa = new ArrayList<Integer>(fsids.length);
		for (int id : fsids) {
			fsa.add(id);
		}				 
		// Results are ordered by FSA.fsid, so authorizations for the same funding source come out
		// next to each other.
		IQuery q = _db.createQuery(SelectFSAuthorizations + " where FSAfsid IN (@fsids) ORDER BY FSA.fsid");
		q.addParameter("@fsids", fsa);
		return FSAuthorizationsQuery.fillListFromCursor(_db.execQuery(q));
	}
	
	public FSAuthorizations loadBy(final int epiid, final int fshid, final WorkflowType type) { 		
		// The fs.type condition keeps only funding sources whose type equals the given workflow
		// type's ID.
		IQuery q = _db.createQuery(SelectFSAuthorizations + " WHERE FSA.epiid=@epiid AND FSA.fsheaderid=@fsheaderid AND fs.type=@type");
		q.addParameter("@epiid", epiid);
		q.addParameter("@fsheaderid", fshid);
		q.addParameter("@type", type.ID);
		// hasRows decides between building one object from the single result and returning null.
		// The cursor is closed in both cases before returning.
		final IQueryResult qr = _db.execSingleResult(q);
		final FSAuthorizations result = qr.hasRows() ? fillFromCursor(qr) : null;
		qr.close();
		return result;
	}
	
}
