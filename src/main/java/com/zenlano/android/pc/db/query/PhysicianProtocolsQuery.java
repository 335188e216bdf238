/*
 * Loads physician protocol rows joined to their physician's details and turns each row into a
 * PhysicianProtocols object. Each lookup adds a WHERE clause to the shared select string and
 * passes the result to the mappers. fillFromCursor maps the one row the cursor is on, and
 * fillListFromCursor walks a whole cursor and then closes it. hasRows counts only the protocol
 * table and ignores the physician join.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PhysicianProtocols;

import java.util.ArrayList;
import java.util.List;

public final class PhysicianProtocolsQuery extends BaseQuery {
    
    /**
     * The LEFT JOIN keeps protocols whose physid matches no RealPhysID, and their physician
     * columns then come back null. The two ROWIDs are aliased PPROWID and PROWID so the mapper can
     * read both.
     */
    private static final String SelectPhysicianProtocols = 
       "SELECT PP.ROWID PPROWID,physid,protocoldetails,protocolid,protocolname,P.ROWID PROWID,active,Address,AZID,City,Degree,fax,FirstName,LastName,MI,npiid,Phone,PhysicianGroup,PhysicianID,PreferredContactMethod,RealPhysID,Specialty,State,UPIN,Zip FROM PhysicianProtocols PP  LEFT JOIN Physician P ON PP.physid=P.RealPhysID";

	/**
	 * Reads every column by its alias from the row the cursor is already on, so the caller must
	 * position the cursor first; the new object is marked UNCHANGED.
	 */
	public static PhysicianProtocols fillFromCursor(IQueryResult cursor) {
		PhysicianProtocols lwo = new PhysicianProtocols(
			cursor.getLongAt("PPROWID"),
			cursor.getIntAt("physid"),
			cursor.getStringAt("protocoldetails"),
			cursor.getIntAt("protocolid"),
			cursor.getStringAt("protocolname"),
			cursor.getLongAt("PROWID"),
			cursor.getCharAt("active"),
			cursor.getStringAt("Address"),
			cursor.getIntAt("AZID"),
			cursor.getStringAt("City"),
			cursor.getStringAt("Degree"),
			cursor.getStringAt("fax"),
			cursor.getStringAt("FirstName"),
			cursor.getStringAt("LastName"),
			cursor.getCharAt("MI"),
			cursor.getStringAt("npiid"),
			cursor.getStringAt("Phone"),
			cursor.getStringAt("PhysicianGroup"),
			cursor.getIntAt("PhysicianID"),
			cursor.getStringAt("PreferredContactMethod"),
			cursor.getIntAt("RealPhysID"),
			cursor.getStringAt("Specialty"),
			cursor.getStringAt("State"),
			cursor.getStringAt("UPIN"),
			cursor.getStringAt("Zip")
		);
		lwo.setLWState(LWBase.LWStates.UNCHANGED);
		return lwo;
	}
	
	protected static List<PhysicianProtocols> fillListFromCursor(IQueryResult cursor) {
		// The row count is used only as the list's starting capacity.
		List<PhysicianProtocols> list = new ArrayList<PhysicianProtocols>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}
		// The cursor is closed here, so callers must not read it after this returns.
		cursor.close();
		return list;
	}

	public PhysicianProtocolsQuery(IDatabase db)
	{
		super(db);
	}

	public List<PhysicianProtocols> loadByPhysicianID(int physicianID) {
		// Results are ordered by protocolid, and the list is empty when the physician has no
		// protocols.
		IQuery query = this._db.createQuery(SelectPhysicianProtocols + " WHERE physid = @physid ORDER BY protocolid");
		query.addParameter("@physid", physicianID);
		return fillListFromCursor(this._db.execQuery(query));
	}

	public PhysicianProtocols loadByProtocolID(int protocolID) {
		IQuery query = this._db.createQuery(SelectPhysicianProtocols + " WHERE protocolid = @protocolid");
		query.addParameter("@protocolid", protocolID);
		final IQueryResult cursor = this._db.execSingleResult(query);
		PhysicianProtocols item = null;
		// Returns null when no row matches, and the cursor is closed in both cases.
		if(cursor.hasRows())
			item = fillFromCursor(cursor);
		cursor.close();
		return item;
	}

    public boolean hasRows() {
        IQuery query = this._db.createQuery("SELECT COUNT(*) FROM PhysicianProtocols");
        // True as soon as the table holds at least one row.
        return this._db.execIntScalar(query) > 0;
    }
	
}
