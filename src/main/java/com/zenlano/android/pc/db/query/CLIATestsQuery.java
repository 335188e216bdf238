/*
 * Reads CLIA test definitions either all at once or by testid. Both loaders share the base select.
 * loadAll goes through fillListFromCursor, while loadByTestId reads a single row itself, and
 * fillFromCursor marks every entity UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CLIATests;

import java.util.ArrayList;
import java.util.List;

public final class CLIATestsQuery
 extends BaseQuery {
 	
	//class constructor
	public CLIATestsQuery(IDatabase db){
		super(db);
	}
	
	public static final String SelectCLIATests = "SELECT ROWID AS ROWID,active AS active,maxqty AS maxqty,minqty AS minqty,testid AS testid,testname AS testname FROM CLIATests as CLIAT ";

	public static CLIATests fillFromCursor(IQueryResult cursor){
		CLIATests out = new CLIATests(cursor.getIntAt("ROWID"),cursor.getCharAt("active"),cursor.getIntAt("maxqty"),cursor.getIntAt("minqty"),cursor.getIntAt("testid"),cursor.getStringAt("testname"));
		out.setLWState(LWBase.LWStates.UNCHANGED);
		return out;
	}

	public static List<CLIATests> fillListFromCursor(IQueryResult cursor){
		List<CLIATests> list = new ArrayList<CLIATests>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}

		cursor.close();
		return list;
	}

	public CLIATests loadByTestId(int testid){
		String sqlwhere = " WHERE testid = @testid";
		IQuery sql = _db.createQuery(SelectCLIATests + sqlwhere);
		sql.addParameter("@testid",testid);
		IQueryResult cursor = _db.execQuery(sql);
		// hasRows is checked first so moveToFirst runs only on a non-empty result. Only the first
		// row is used if several share the testid, and null means no match.
		CLIATests obj = cursor.hasRows() && cursor.moveToFirst() ? fillFromCursor(cursor) : null;
		cursor.close();
		return obj;
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public List<CLIATests> loadAll(){
		IQuery sql = _db.createQuery(SelectCLIATests);
		return CLIATestsQuery.fillListFromCursor(_db.execQuery(sql));
	}


}
