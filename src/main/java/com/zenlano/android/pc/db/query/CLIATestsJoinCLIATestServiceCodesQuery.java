/*
 * Lists the CLIA tests linked to a service code by joining CLIATests with CLIATestServiceCodes on
 * testid. loadByServiceCode filters the join on svccode. fillListFromCursor turns each joined row
 * into one combined entity that holds columns of both tables, marks it UNCHANGED, and then closes
 * the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CLIATestsJoinCLIATestServiceCodes;

import java.util.ArrayList;
import java.util.List;

public final class CLIATestsJoinCLIATestServiceCodesQuery
 extends BaseQuery {
 	
	//class constructor
	public CLIATestsJoinCLIATestServiceCodesQuery(IDatabase db){
		super(db);
	}
	
	/**
	 * ROWID and testid exist in both tables, so they are table-prefixed and aliased as CLIATROWID,
	 * CLIATSCROWID, CLIATtestid and CLIATSCtestid. fillFromCursor reads these aliases by name, so
	 * renaming one here breaks that lookup.
	 */
	public static final String SelectCLIATestsJoinCLIATestServiceCodes = "SELECT CLIAT.ROWID AS CLIATROWID,active AS active,maxqty AS maxqty,minqty AS minqty,CLIAT.testid AS CLIATtestid,testname AS testname,CLIATSC.ROWID AS CLIATSCROWID,svccode AS svccode,CLIATSC.testid AS CLIATSCtestid FROM CLIATests as CLIAT  inner join CLIATestServiceCodes as CLIATSC on CLIAT.testid = CLIATSC.testid ";

	public static CLIATestsJoinCLIATestServiceCodes fillFromCursor(IQueryResult cursor){
		CLIATestsJoinCLIATestServiceCodes out = new CLIATestsJoinCLIATestServiceCodes(cursor.getIntAt("CLIATROWID"),cursor.getCharAt("active"),cursor.getIntAt("maxqty"),cursor.getIntAt("minqty"),cursor.getIntAt("CLIATtestid"),cursor.getStringAt("testname"),cursor.getIntAt("CLIATSCROWID"),cursor.getIntAt("svccode"),cursor.getIntAt("CLIATSCtestid"));
		out.setLWState(LWBase.LWStates.UNCHANGED);
		return out;
	}

	public static List<CLIATestsJoinCLIATestServiceCodes> fillListFromCursor(IQueryResult cursor){
		List<CLIATestsJoinCLIATestServiceCodes> list = new ArrayList<CLIATestsJoinCLIATestServiceCodes>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}

		cursor.close();
		return list;
	}

	/**
	 * A test appears once for each service-code row that matches, and no match gives an empty
	 * list.
	 */
	public List<CLIATestsJoinCLIATestServiceCodes> loadByServiceCode(Integer serviceCode){
		String sqlwhere = " WHERE svccode = @serviceCode";
		IQuery sql = _db.createQuery(SelectCLIATestsJoinCLIATestServiceCodes + sqlwhere);
		sql.addParameter("@serviceCode",serviceCode);
		IQueryResult cursor = _db.execQuery(sql);
		return CLIATestsJoinCLIATestServiceCodesQuery.fillListFromCursor(cursor);
	}


}
