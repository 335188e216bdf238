/*
 * Reads and writes wound assessment answers stored in PatientWoundAssessmentDetails, and joins
 * each row to WoundQuestions so that it carries its question texts and flags. Each loader adds a
 * WHERE clause to SelectWoundAnswerSummary, binds the ids as parameters, runs the query and passes
 * the cursor to fillListFromCursor, which builds the objects and closes the cursor. saveLW reads
 * the object's LW state and runs an insert, an update or a delete, then marks the object
 * UNCHANGED. saveLWList runs saveLW on a whole list and then removes the deleted entries.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundAnswerSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoundAnswerSummaryQuery extends BaseQuery {

	/**
	 * Three columns are aliased with a PWAD prefix, and every alias here must match the name that
	 * fillFromCursor reads, so a renamed alias must be changed in both places.
	 */
	public static final String SelectWoundAnswerSummary = "SELECT PWAD.ROWID AS PWADROWID,answer AS answer," +
		"PWAD.answertype AS PWADanswertype," +
		"csvid AS csvid," +
		"epiid AS epiid," +
		"PWAD.questionid AS PWADquestionid," +
		"seq AS seq," +
		"VisitStatus AS VisitStatus," +
		"woundid AS woundid," +
		"questionshorttext AS questionshorttext," +
		"questiontext AS questiontext," +
		"referencetext AS referencetext," +
		"summaryvisible AS summaryvisible," +
		"WAT AS WAT" +
		" FROM PatientWoundAssessmentDetails as PWAD  inner join WoundQuestions as WQ on  PWAD.[questionid] = WQ.[questionid]";

	/**
	 * ROWID is not inserted because the database assigns it, and saveLW stores the returned id.
	 * Each @ name must match a key that saveLW puts into its map.
	 */
	public static final String InsertWoundAnswerSummary = " INSERT INTO PatientWoundAssessmentDetails ( " +
		"answer," +
		"answertype," +
		"csvid," +
		"epiid," +
		"questionid," +
		"seq," +
		"VisitStatus," +
		"woundid) VALUES (" + 
		"@answer," +
		"@PWAD_answertype," +
		"@csvid," +
		"@epiid," +
		"@PWAD_questionid," +
		"@seq," +
		"@VisitStatus," +
		"@woundid)";

	public static final String UpdateWoundAnswerSummary = " UPDATE PatientWoundAssessmentDetails SET " +
		"answer = @answer," +
		"answertype = @PWAD_answertype," +
		"csvid = @csvid," +
		"epiid = @epiid," +
		"questionid = @PWAD_questionid," +
		"seq = @seq," +
		"VisitStatus = @VisitStatus," +
		"woundid = @woundid" +
		" WHERE ROWID = @PWAD_ROWID";

	public WoundAnswerSummaryQuery(IDatabase db) { super(db); }

	/**
	 * Reads the current row, so the caller must already have moved the cursor onto it with
	 * moveNext. Marking the object UNCHANGED means a later saveLW writes nothing until the state
	 * is changed.
	 */
	public static WoundAnswerSummary fillFromCursor(IQueryResult qr)
	{
		WoundAnswerSummary woundAnswerSummary = new WoundAnswerSummary(qr.getIntAt("PWADROWID"), qr.getStringAt("answer"), qr.getIntAt("PWADanswertype"), qr.getIntAt("csvid"), qr.getIntAt("epiid"), qr.getIntAt("PWADquestionid"), qr.getIntAt("seq"), qr.getCharAt("VisitStatus"), qr.getIntAt("woundid"), qr.getStringAt("questionshorttext"), qr.getStringAt("questiontext"), qr.getStringAt("referencetext"), qr.getCharAt("summaryvisible"), qr.getCharAt("WAT"));
		woundAnswerSummary.setLWState(LWBase.LWStates.UNCHANGED);
		return woundAnswerSummary;
	}

	public static List<WoundAnswerSummary> fillListFromCursor(IQueryResult qr)
	{
		// The row count only sets the list's starting capacity, and the loop still decides how
		// many items are added.
		List<WoundAnswerSummary> list = new ArrayList<WoundAnswerSummary>(qr.getRowCount());

		while(qr.moveNext())
		{
			list.add(fillFromCursor(qr));
		}

		// The cursor is closed here, so callers must not use qr after this returns.
		qr.close();
		return list;
	}


	public static void saveLW(IDatabase db, WoundAnswerSummary obj)
	{
		BaseQuery baseQuery = new BaseQuery(db);

		switch (obj.getLWState())
		{
			case NEW:
				{
				HashMap<String, Object> map = new HashMap<String, Object>();
				
					map.put("@answer", obj.getanswer());
					map.put("@PWAD_answertype", obj.getPWAD_answertype());
					map.put("@csvid", obj.getcsvid());
					map.put("@epiid", obj.getepiid());
					map.put("@PWAD_questionid", obj.getPWAD_questionid());
					map.put("@seq", obj.getseq());
					map.put("@VisitStatus", obj.getVisitStatus());
					map.put("@woundid", obj.getwoundid());
					// The id returned by the insert is stored on the object, so a later CHANGED or
					// DELETED save acts on the new row.
					obj.setPWAD_ROWID((int)baseQuery.insertRow(InsertWoundAnswerSummary, map));
				break;
			}
			case CHANGED:
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("@PWAD_ROWID", obj.getPWAD_ROWID());
				map.put("@answer", obj.getanswer());
				map.put("@PWAD_answertype", obj.getPWAD_answertype());
				map.put("@csvid", obj.getcsvid());
				map.put("@epiid", obj.getepiid());
				map.put("@PWAD_questionid", obj.getPWAD_questionid());
				map.put("@seq", obj.getseq());
				map.put("@VisitStatus", obj.getVisitStatus());
				map.put("@woundid", obj.getwoundid());
				 baseQuery.updateRow(UpdateWoundAnswerSummary, map);
				break;
			}
			case DELETED:
			{
				// Deletes by row id alone, so an object that was never inserted has no row to
				// remove.
				baseQuery.deleteRow(obj.getPWAD_ROWID(), "PatientWoundAssessmentDetails");
				break;
			}
			// UNCHANGED and any other state write nothing to the database.
			default:
				break;
		}
		// Runs after every branch, deletes included, so saving the same object twice in a row
		// writes only once.
		obj.setLWState(LWBase.LWStates.UNCHANGED);
	}
	public static void saveLWList(IDatabase db, List<WoundAnswerSummary> list)
	{
		List<WoundAnswerSummary> removedList = new ArrayList<WoundAnswerSummary>();
		for(WoundAnswerSummary obj:list)
		{
			// The DELETED check has to come before saveLW, because saveLW resets the state to
			// UNCHANGED.
			if (obj.getLWState() == LWBase.LWStates.DELETED)
				removedList.add(obj);

			WoundAnswerSummaryQuery.saveLW(db,obj);
		}

		// Items are removed after the loop, because removing from the list inside the for-each
		// would throw a ConcurrentModificationException.
		for(int x=0; x < removedList.size();x++)
		{
			list.remove(removedList.get(x));
		}
	}

	public List<WoundAnswerSummary> loadByWoundAnswerSummaryCsvid(int csvid,int woundid)
	{
		// Returns only rows with summaryvisible = 'Y', ordered by seq, for one visit and wound.
		IQuery query = _db.createQuery(SelectWoundAnswerSummary + " WHERE csvid = @csvid AND woundid = @woundid AND summaryvisible = 'Y' ORDER BY seq");
		query.addParameter("@csvid",csvid);
		query.addParameter("@woundid",woundid);
		IQueryResult qr = _db.execQuery(query);

		return fillListFromCursor(qr);
	}

	public List<WoundAnswerSummary> loadByWoundAnswerSummaryEpiid(int epiid,int woundid)
	{
		// Same filter and order as the visit loader, but matched on the episode id, so it can span
		// several visits.
		IQuery query = _db.createQuery(SelectWoundAnswerSummary + " WHERE epiid = @epiid AND woundid = @woundid AND summaryvisible = 'Y' ORDER BY seq");
		query.addParameter("@epiid",epiid);
		query.addParameter("@woundid",woundid);
		IQueryResult qr = _db.execQuery(query);

		return fillListFromCursor(qr);
	}
	
	/**
	 * Determine if there are ANY records stored for the criteria.  Returns TRUE as soon as
	 * ANY found or FALSE when nothing is in the database for the searching parameters.
	 */
	public boolean hasCompletedAssessment(int csvid, int woundid) {
	    // There is no summaryvisible filter, so hidden answers count as well, and LIMIT 1 stops
	    // after the first match.
	    IQuery query = _db.createQuery(SelectWoundAnswerSummary + " WHERE csvid = @csvid AND woundid = @woundid LIMIT 1");
        query.addParameter("@csvid", csvid);
        query.addParameter("@woundid", woundid);
        IQueryResult result = _db.execQuery(query);
        
        // The result is read before the cursor is closed.
        boolean hasresults = result.hasRows();
        result.close();
        return hasresults;
	}

    /**
     * Find all the wound assesment on the given visit for the current wound. This
     * result will be sorted by the seq column for a convenience. 
     * 
     * @param csvid Visit identifier
     * @param woundid Current wound identifier 
     * @return All answers on the visit for the current wound, this query
     * will get all the data, including the records that are 
     * hidden from summary reports. This should be used for clinical
     * views of the assessments.
     */
    public List<WoundAnswerSummary> loadByWoundAnswersAllCsvid(int csvid,
            int woundid) {
        // Same as loadByWoundAnswerSummaryCsvid except that the summaryvisible filter is left out.
        IQuery query = _db.createQuery(SelectWoundAnswerSummary + " WHERE csvid = @csvid AND woundid = @woundid ORDER BY seq");
        query.addParameter("@csvid",csvid);
        query.addParameter("@woundid",woundid);
        IQueryResult qr = _db.execQuery(query);

        return fillListFromCursor(qr);
    }


}
