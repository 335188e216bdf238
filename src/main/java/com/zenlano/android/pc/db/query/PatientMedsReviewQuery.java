/*
 * Maps PatientMedsReview rows to PatientMedsReview objects and writes them back according to each
 * object's LW state. loadByPatientMedsReviewCsvid filters the shared select by csvid.
 * fillListFromCursor then maps each row through fillFromCursor, and every object starts UNCHANGED.
 * saveLW or saveLWList write changes back: NEW objects are inserted and take the generated ROWID,
 * CHANGED ones are updated by ROWID, and DELETED ones are removed. Each saved object ends up
 * UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientMedsReview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientMedsReviewQuery extends BaseQuery
{

    /**
     * Each column is aliased to its own name so fillFromCursor can read it by that name. Callers
     * append their WHERE clause after the trailing space.
     */
    public static final String SelectPatientMedsReview = "SELECT ROWID AS ROWID,csvid AS csvid,ReviewDate AS ReviewDate,VisitStatus AS VisitStatus FROM PatientMedsReview as PMR ";
    public static final String InsertPatientMedsReview = " INSERT INTO PatientMedsReview ( csvid,ReviewDate,VisitStatus) VALUES (@csvid,@ReviewDate,@VisitStatus)";
	public static final String UpdatePatientMedsReview = " UPDATE PatientMedsReview SET csvid = @csvid,ReviewDate = @ReviewDate,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";

    public PatientMedsReviewQuery(final IDatabase db)
    {
        super(db);
    }

    public static PatientMedsReview fillFromCursor(IQueryResult result)
    {
        final PatientMedsReview retVal = new PatientMedsReview(result.getIntAt("ROWID"), 
																result.getIntAt("csvid"), 
																result.getDateTimeAt("ReviewDate"), 
																result.getCharAt("VisitStatus") );
        // A freshly loaded object matches its row, so saveLW issues no query for it until its
        // state changes.
        retVal.setLWState(LWBase.LWStates.UNCHANGED);
        return retVal;
    }

    public static List<PatientMedsReview> fillListFromCursor(IQueryResult result)
    {
        final List<PatientMedsReview> retval = new ArrayList<PatientMedsReview>(result.getRowCount());
        while(result.moveNext())
            retval.add(fillFromCursor(result));
        // The result is closed after the last row, so the caller cannot read it again.
        result.close();
        return retval;
    }

	public static void saveLW(IDatabase theDB, PatientMedsReview lwObject) {
        BaseQuery q = new BaseQuery(theDB);

		switch(lwObject.getLWState())
		{
			case NEW:
				HashMap<String, Object> insertParams = new HashMap<String, Object>();
				insertParams.put("@csvid", lwObject.getcsvid());
				insertParams.put("@ReviewDate", lwObject.getReviewDate());
				insertParams.put("@VisitStatus", lwObject.getVisitStatus());
				// The key returned by insertRow becomes the object's ROWID, so later CHANGED or
				// DELETED saves target the inserted row.
				lwObject.setROWID((int)q.insertRow(InsertPatientMedsReview, insertParams));
				break;
			case CHANGED:
				HashMap<String, Object> updateParams = new HashMap<String, Object>();
				updateParams.put("@ROWID", lwObject.getROWID());
				updateParams.put("@csvid", lwObject.getcsvid());
				updateParams.put("@ReviewDate", lwObject.getReviewDate());
				updateParams.put("@VisitStatus", lwObject.getVisitStatus());
				q.updateRow(UpdatePatientMedsReview, updateParams);
				break;
			case DELETED:
				q.deleteRow(lwObject.getROWID(), "PatientMedsReview");
				break;
		}
		// This runs for every state, including UNCHANGED, where no query was issued. A DELETED
		// object is also reset to UNCHANGED here.
		lwObject.setLWState(LWBase.LWStates.UNCHANGED);
	}

	public static void saveLWList(IDatabase theDB, List<PatientMedsReview> listLWObjects) {
		List<PatientMedsReview> listToRemove = new ArrayList<PatientMedsReview>();
		for (PatientMedsReview item : listLWObjects) {
			// The DELETED check must come before saveLW, because saveLW resets the state to
			// UNCHANGED.
			if (item.getLWState() == LWBase.LWStates.DELETED) listToRemove.add(item);
			saveLW(theDB, item);
		}
		// Items are removed after the loop because removing inside the for-each would throw
		// ConcurrentModificationException. List.remove(Object) drops the first element equal to
		// each item.
		for (int i = 0; i < listToRemove.size(); i++)
			listLWObjects.remove(listToRemove.get(i));
    }

	public List<PatientMedsReview> loadByPatientMedsReviewCsvid(int csvid)
    {
		IQuery q = _db.createQuery(SelectPatientMedsReview + " where csvid = @csvid");
		q.addParameter("@csvid", csvid);
        return fillListFromCursor(_db.execQuery(q));
    }

}
