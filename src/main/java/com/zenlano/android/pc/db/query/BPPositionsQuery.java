/*
 * Reads every row of the BPPositions table into BPPositions entities. getPositions runs the
 * unfiltered select, fillListFromCursor walks the cursor and closes it, and fillFromCursor builds
 * one entity per row, marked UNCHANGED so it matches the stored row.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.BPPositions;

import java.util.ArrayList;
import java.util.List;

public final class BPPositionsQuery
 extends BaseQuery {
 	
	//class constructor
	public BPPositionsQuery(IDatabase db){
		super(db);
	}
	
	public static final String SelectBPPositions = "SELECT ROWID AS ROWID,active AS active,BPPosID AS BPPosID,Description AS Description FROM BPPositions as BPP ";

	public static BPPositions fillFromCursor(IQueryResult cursor){
		BPPositions out = new BPPositions(cursor.getIntAt("ROWID"),cursor.getCharAt("active"),cursor.getIntAt("BPPosID"),cursor.getStringAt("Description"));
		out.setLWState(LWBase.LWStates.UNCHANGED);
		return out;
	}

	/**
	 * The list is presized from getRowCount, and moveNext runs before each read. The cursor is
	 * closed here, so callers hand it over and must not read it afterwards.
	 */
	public static List<BPPositions> fillListFromCursor(IQueryResult cursor){
		List<BPPositions> list = new ArrayList<BPPositions>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}

		cursor.close();
		return list;
	}


	public List<BPPositions> getPositions(){
		IQuery sql = _db.createQuery(SelectBPPositions);
		return BPPositionsQuery.fillListFromCursor(_db.execQuery(sql));
	}

}
