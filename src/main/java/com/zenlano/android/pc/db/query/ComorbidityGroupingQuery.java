/*
 * Fetches ComorbidityGrouping rows for a list of diagnosis ids. loadAll binds the whole id list to
 * the @diagId placeholder inside the IN clause and maps every row through fillListFromCursor. It
 * closes the cursor in a finally block, so the cursor is closed even if mapping throws.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ComorbidityGrouping;

import java.util.ArrayList;
import java.util.List;

public class ComorbidityGroupingQuery extends BaseQuery
{
	private static final String SelectComorbidityGrouping = " " +
				" SELECT " +
				" ROWID AS ROWID," +
				" DiagID AS DiagID," +
				" ComorbiditySubchapter AS ComorbiditySubchapter," +
				" ComorbidityGrouping AS ComorbidityGrouping" +
				" FROM ComorbidityGrouping as cg" +
				" WHERE DiagID IN (@diagId)";
	
	public ComorbidityGroupingQuery(IDatabase db) {
		super(db);
	}
	
	public static ComorbidityGrouping fillFromCursor(IQueryResult c) {
		ComorbidityGrouping cg = new ComorbidityGrouping(
                c.getIntAt("ROWID"),                                /*Read 'ROWID'     */
                c.getIntAt("DiagID"),                                /*Read 'DiagID'   */
                c.getStringAt("ComorbiditySubchapter"),                /*Read 'ComorbiditySubchapter'               */
                c.getStringAt("ComorbidityGrouping"));                /*Read 'ComorbidityGrouping'           */
		
		return cg;
	}
	
	/**
	 * Does not close the cursor; the caller owns it, as loadAll does.
	 */
	public static List<ComorbidityGrouping> fillListFromCursor(IQueryResult c) {
		List<ComorbidityGrouping> cgList = new ArrayList<ComorbidityGrouping>(c.getRowCount());
		while(c.moveNext()) {
			cgList.add(fillFromCursor(c));
		}
	
		return cgList;				
	}
	
	public static List<ComorbidityGrouping> loadAll(IDatabase db, List<Integer> ids) {
		// Stays null until execQuery returns, so the finally block closes only a cursor that was
		// actually opened.
		IQueryResult c = null;
		try {
			IQuery q = db.createQuery(SelectComorbidityGrouping);
			
			q.addParameter("@diagId", ids);
	  
			c = db.execQuery(q);
			
			return fillListFromCursor(c);
		}
		finally {
			if(c != null) c.close();
		}
	}

}
