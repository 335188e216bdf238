/*
 * Reads EPrepAnswerHistory rows into objects, filtered by question id, by patient, or by patient
 * plus start-of-care date, each sorted by visit date. Every loader appends its WHERE clause to the
 * shared SELECT, binds the parameters and runs the query on the database held by the base class.
 * It then passes the cursor to fillListFromCursor, which maps the rows with fillFromCursor and
 * closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.EPrepAnswerHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EPrepAnswerHistoryQuery extends BaseQuery {
	/**
	 * The fragment ends with a space after the alias, so the loaders append "WHERE" with no
	 * leading space.
	 */
	private static final String SelectEPrepAnswerHistory = 
		"SELECT ROWID,agentid,answer,answertype,ceva_id,cevid,currentepiid,formid,patientid,qid,scid,visitdate,SOCDate" +		
		" FROM EPrepAnswerHistory EPAH ";
	
	public static EPrepAnswerHistory fillFromCursor(IQueryResult cursor) {
		// Columns are read by name, so the argument order follows the EPrepAnswerHistory
		// constructor, not the SELECT list. That is why patientid is passed after visitdate.
		final EPrepAnswerHistory item = new EPrepAnswerHistory(cursor.getLongAt("ROWID"),
				cursor.getIntAt("agentid"),
				cursor.getStringAt("answer"),
				cursor.getStringAt("answertype"),
				cursor.getIntAt("ceva_id"),
				cursor.getIntAt("cevid"),
				cursor.getIntAt("currentepiid"),
				cursor.getIntAt("formid"),
				cursor.getIntAt("qid"),
				cursor.getIntAt("scid"),
				cursor.getDateTimeAt("visitdate"),
				cursor.getIntAt("patientid"),
				cursor.getDateTimeAt("SOCDate"));
		
		// Loaded objects start as UNCHANGED so they are not seen as pending edits.
		item.setLWState(LWBase.LWStates.UNCHANGED);
		return item;
	}
	
	protected static List<EPrepAnswerHistory> fillListFromCursor(IQueryResult cursor) {
		final List<EPrepAnswerHistory> list = new ArrayList<EPrepAnswerHistory>(cursor.getRowCount());		
		while (cursor.moveNext()) {	list.add(EPrepAnswerHistoryQuery.fillFromCursor(cursor));	}			
		cursor.close();		
		return list;
	}
	
	public EPrepAnswerHistoryQuery(IDatabase db) { super(db); }
	
	public List<EPrepAnswerHistory> getHistoryByQuestionId(final int qid) {
		IQuery query = _db.createQuery(EPrepAnswerHistoryQuery.SelectEPrepAnswerHistory + "WHERE qid=@qid ORDER BY visitdate");
		
		query.addParameter("@qid", qid);
		
		return fillListFromCursor(_db.execQuery(query));
	}
	
	public List<EPrepAnswerHistory> getHistoryByPatientId(final int patientId) {
		IQuery query = _db.createQuery(EPrepAnswerHistoryQuery.SelectEPrepAnswerHistory + "WHERE patientid=@pid ORDER BY visitdate");

		query.addParameter("@pid", patientId);		
		
		return fillListFromCursor(_db.execQuery(query));
	}
	
	public List<EPrepAnswerHistory> getHistoryByPatientIdAndSocDate(final int patientId, final HDateTime socdate) {
		// A null date returns an immutable empty list without running any query.
		if (socdate == null) { return Collections.emptyList(); }
		
		IQuery query = _db.createQuery(EPrepAnswerHistoryQuery.SelectEPrepAnswerHistory + "WHERE patientid=@pid AND SOCDate=@soc ORDER BY visitdate");
		
		query.addParameter("@pid", patientId);
		// The HDateTime is bound directly, so matching relies on how the database layer stores and
		// compares it.
		query.addParameter("@soc", socdate);
		
		return fillListFromCursor(_db.execQuery(query));		
	}
}
