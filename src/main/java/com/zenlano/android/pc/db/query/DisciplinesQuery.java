/*
 * Reads rows of the Disciplines table into Disciplines objects and looks up a discipline's id by
 * its code. It can load every row sorted by description, or only active disciplines that have at
 * least one active PRN reason. Both list loaders build their SQL from the shared column list and
 * run it on the database held by the base class. They then pass the cursor to fillListFromCursor,
 * which maps each row through fillFromCursor and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Disciplines;

import java.util.ArrayList;
import java.util.List;

public final class DisciplinesQuery extends BaseQuery {
	/**
	 * Each column is aliased to the exact name that fillFromCursor reads. The statement has no
	 * WHERE or ORDER BY, so callers append one, starting with a space as loadAll does.
	 */
	public static final String SelectDisciplines = 
		"SELECT ROWID AS ROWID,dsc_abbr AS dsc_abbr,dsc_active AS dsc_active,dsc_code AS dsc_code,dsc_desc AS dsc_desc,dsc_id AS dsc_id, dsc_HospiceFrequencyByMonth AS dsc_HospiceFrequencyByMonth FROM Disciplines as D ";
	
	/**
	 * DISTINCT keeps one row per discipline even when several active PRN reasons join to it.
	 * D.ROWID is qualified so the join does not make ROWID ambiguous.
	 */
	public static final String SelectDisciplinesWithPRNReasons =
		"SELECT DISTINCT D.ROWID AS ROWID,dsc_abbr AS dsc_abbr,dsc_active AS dsc_active,dsc_code AS dsc_code,dsc_desc AS dsc_desc,dsc_id AS dsc_id, dsc_HospiceFrequencyByMonth AS dsc_HospiceFrequencyByMonth " +
		"FROM Disciplines as D " +
		"JOIN PRNReasons prnr ON D.dsc_id = prnr.DisciplineID " +
		" WHERE D.dsc_active = 'Y' AND prnr.active = 'Y' ORDER BY dsc_desc ASC"; 		
	
	public static Disciplines fillFromCursor(IQueryResult cursor){
		Disciplines result = new Disciplines(cursor.getIntAt("ROWID"),
											 cursor.getStringAt("dsc_abbr"),
											 cursor.getCharAt("dsc_active"),
											 cursor.getStringAt("dsc_code"),
											 cursor.getStringAt("dsc_desc"),
											 cursor.getIntAt("dsc_id"),
                                             cursor.getCharAsBooleanAt("dsc_HospiceFrequencyByMonth"));
		 // Freshly loaded objects are marked UNCHANGED so that later save logic does not treat
		 // them as new or edited.
		 result.setLWState(LWBase.LWStates.UNCHANGED);
		 return result;
	}
	
	public static List<Disciplines> fillListFromCursor(IQueryResult cursor){
		// The row count only sets the initial capacity; the list grows with each moveNext that
		// succeeds.
		List<Disciplines> result = new ArrayList<Disciplines>(cursor.getRowCount());
		while(cursor.moveNext()){
			result.add(fillFromCursor(cursor));
		}		
		// The cursor is closed once the loop has read every row, so callers must not use it
		// afterwards.
		cursor.close();
		return result;
	}

	public DisciplinesQuery(IDatabase db) {
		super(db);
	}
	
	public List<Disciplines> loadAll(){
		IQuery query = _db.createQuery(SelectDisciplines + " ORDER BY dsc_desc ASC");
		return fillListFromCursor(_db.execQuery(query));
	}
	
	public List<Disciplines> loadDisciplinesWithPRNReasons(){
		IQuery query = _db.createQuery(SelectDisciplinesWithPRNReasons);
		return fillListFromCursor(_db.execQuery(query));
	}

	public int getDisciplineIDfromCode(String code){
		final String SelectDisciplineID = "SELECT dsc_id FROM Disciplines WHERE dsc_code=@disciplinecode";
		
		IQuery query = _db.createQuery(SelectDisciplineID);		
		// The code is bound as a parameter rather than concatenated into the SQL text.
		query.addParameter("@disciplinecode", code);
		return _db.execIntScalar(query);
	}
}
