/*
 * Reads the ElectionAddendumRequestTypes lookup table, made of ROWID, id and name, into objects.
 * loadAllElectionAddendumRequestTypes appends ORDER BY id to the shared SELECT and passes the
 * cursor to fillListFromCursor. That method maps each row with fillFromCursor and closes the
 * cursor in a finally block. The loader is static and takes the database as an argument, so
 * loading needs no instance.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestTypes;

import java.util.ArrayList;
import java.util.List;

public final class ElectionAddendumRequestTypesQuery extends BaseQuery {

	/**
	 * The fragment ends with the alias and a space, and callers append their clause after it.
	 */
	private static final String SELECT_SQL_FRAGMENT  = 
		"SELECT ROWID, " +
			"id, " +
			"name " +
		"FROM ElectionAddendumRequestTypes EART ";

	public static ElectionAddendumRequestTypes fillFromCursor(IQueryResult cursor) {
		final ElectionAddendumRequestTypes contact = new ElectionAddendumRequestTypes( 
				cursor.getLongAt("ROWID"),
				cursor.getIntAt("id"),
				cursor.getStringAt("name"));
				
		// Loaded types are marked UNCHANGED, like every other row loaded from the database.
		contact.setLWState(LWBase.LWStates.UNCHANGED);
		return contact;
	}
	
	protected static List<ElectionAddendumRequestTypes> fillListFromCursor(IQueryResult cursor) {
		// The try/finally closes the cursor even if reading a row throws.
		try {
        	final List<ElectionAddendumRequestTypes> list = new ArrayList<ElectionAddendumRequestTypes>(cursor.getRowCount());
        
        	while (cursor.moveNext()) {	list.add(ElectionAddendumRequestTypesQuery.fillFromCursor(cursor));	}
        	return list;
        } finally {
            cursor.close();
	    }        
	}
	
	public ElectionAddendumRequestTypesQuery(IDatabase db) { super(db); }
    
	/**
	 * Because the method is static, it uses the db argument rather than the instance's database.
	 */
	public static List<ElectionAddendumRequestTypes> loadAllElectionAddendumRequestTypes(IDatabase db){
		IQuery query = db.createQuery(SELECT_SQL_FRAGMENT + " ORDER BY id");
	    return fillListFromCursor(db.execQuery(query));
	}

	
}
