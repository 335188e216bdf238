/*
 * Reads and writes PatientPhysicians rows, which carry an episode id, visit id, poid and sort
 * order. Loads run the shared SELECT with a filter on the inherited _db and map rows through
 * fillFromCursor. The static saveLW builds its own BaseQuery over the given database, picks
 * insert, update or delete from the LW state, then resets the state to UNCHANGED; saveLWList
 * applies it to a list. savePhysician combines both paths: it loads the row for an episode and
 * sort order, or starts a new object, then sets its fields and saves it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientPhysicians;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientPhysiciansQuery extends BaseQuery
{
    public PatientPhysiciansQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Trailing space lets callers append a WHERE clause directly.
     */
    public static final String		SelectPatientPhysicians							= "SELECT ROWID AS ROWID,csvid AS csvid,epiid AS epiid,poid AS poid,sortorder AS sortorder,TransType AS TransType,VisitStatus AS VisitStatus FROM PatientPhysicians as PP ";

    public static final String		InsertPatientPhysicians							= " INSERT INTO PatientPhysicians ( csvid,epiid,poid,sortorder,TransType,VisitStatus) VALUES (@csvid,@epiid,@poid,@sortorder,@TransType,@VisitStatus)";

    public static final String		UpdatePatientPhysicians							= " UPDATE PatientPhysicians SET csvid = @csvid,epiid = @epiid,poid = @poid,sortorder = @sortorder,TransType = @TransType,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";


    /**
     * LocalWork object creation code
     */
    public static PatientPhysicians fillFromCursor(IQueryResult cursor)
    {
        // ROWID is read as an int here, matching the int that saveLW stores after an insert.
        PatientPhysicians pp = new PatientPhysicians(
                cursor.getIntAt("ROWID"),
                cursor.getIntAt("csvid"),
                cursor.getIntAt("epiid"),
                cursor.getIntAt("poid"),
                cursor.getIntAt("sortorder"),
                cursor.getCharAt("TransType"),
                cursor.getCharAt("VisitStatus"));
        pp.setLWState(LWBase.LWStates.UNCHANGED);
        return pp;
    }

    // Load for LocalWork
    public static List<PatientPhysicians> fillListFromCursor(IQueryResult cursor)
    {
        List<PatientPhysicians> list = new ArrayList<PatientPhysicians>();
        while (cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }


    public static void saveLW(IDatabase db, PatientPhysicians pp)
    {
        // The static method has no _db, so a BaseQuery over the given database is built to reach
        // the instance insertRow, updateRow and deleteRow.
        BaseQuery query = new BaseQuery(db);

        switch (pp.getLWState())
        {
            case NEW:
            {
                HashMap<String, Object> parms = new HashMap<String, Object>();
                parms.put("@csvid", pp.getcsvid());
                parms.put("@epiid", pp.getepiid());
                parms.put("@poid", pp.getpoid());
                parms.put("@sortorder", pp.getsortorder());
                parms.put("@TransType", pp.getTransType());
                parms.put("@VisitStatus", pp.getVisitStatus());
                long rowId = query.insertRow(InsertPatientPhysicians, parms);
                // insertRow returns a long, which is narrowed to int to fit the object's ROWID.
                pp.setROWID((int) rowId);
                break;
            }

            case CHANGED:
            {
                HashMap<String, Object> parms = new HashMap<String, Object>();
                // Unlike the insert, the update needs @ROWID to find the row; every other column
                // is rewritten from the object.
                parms.put("@ROWID", pp.getROWID());
                parms.put("@csvid", pp.getcsvid());
                parms.put("@epiid", pp.getepiid());
                parms.put("@poid", pp.getpoid());
                parms.put("@sortorder", pp.getsortorder());
                parms.put("@TransType", pp.getTransType());
                parms.put("@VisitStatus", pp.getVisitStatus());

                query.updateRow(UpdatePatientPhysicians, parms);
                break;
            }

            case DELETED:
            {
                query.deleteRow(pp.getROWID(), "PatientPhysicians");
                break;
            }

            default:
                // do nothing - UNCHANGED
                break;
        }
        // Runs for every state, so saving the same object twice writes only once.
        pp.setLWState(LWBase.LWStates.UNCHANGED);


    }

    public static void saveLWList(IDatabase db, List<PatientPhysicians> list)
    {
        List<PatientPhysicians> deleteList = new ArrayList<PatientPhysicians>();
        for (PatientPhysicians patientPhysicians : list)
        {
            // Checked before saveLW, since saveLW resets the state. Removal happens after the loop
            // so the list is not changed while iterating. Example: [A NEW, B DELETED] leaves [A]
            // with A's new ROWID set.
            if (patientPhysicians.getLWState().equals(LWBase.LWStates.DELETED))
            {
                deleteList.add(patientPhysicians);
            }
            saveLW(db, patientPhysicians);
        }

        for (int i = 0; i < deleteList.size(); i++)
        {
            list.remove(deleteList.get(i));
        }

    }

    // Load all records related to one episodeId
    public List<PatientPhysicians> loadByPatientPhysiciansEpiid(int episodeId)
    {
        // Ascending sortorder, so rows with sort orders 1, 2 and 3 come back in that order.
        String strSql = SelectPatientPhysicians + " where epiid = @epiid order by sortorder";
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@epiid", episodeId);

        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Load by episode Id and sort order
     * @param episodeId
     * @param sortOrder
     * @return PatientPhysicians
     */
    public PatientPhysicians loadByPatientPhysiciansEpiidAndSortOrder(int episodeId, int sortOrder)
    {
        String strSql = SelectPatientPhysicians + " WHERE epiid = @epiid AND sortorder = @sortorder";
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@epiid", episodeId);
        query.addParameter("@sortorder", sortOrder);

        IQueryResult result = _db.execQuery(query);
        // moveToFirst is only attempted when hasRows is true. If several rows share the episode
        // and sort order, only the first is used. The result is closed in either case.
        PatientPhysicians returnVal = result.hasRows() && result.moveToFirst() ? fillFromCursor(result) : null;
        result.close();
        return returnVal;
    }
    

    /**
     * Saves an updated PatientPhysician, creating a new one if none exists for the episode and sort order
     */
	public void savePhysician(int epiid, int csvid, int poid, int sortOrder) {
		// Reusing an existing row for this episode and sort order makes the save update it instead
		// of adding a second row at the same position.
		final PatientPhysicians physician = loadByPatientPhysiciansEpiidAndSortOrder(epiid, sortOrder);
		final PatientPhysicians physicianToSave = physician != null ? physician : new PatientPhysicians();
		physicianToSave.setpoid(poid);
		// The stored value is the Code of the type TransactionType.evalTranstypeForUpdate derives
		// from the current TransType; a new object starts from whatever its default constructor
		// set.
		physicianToSave.setTransType(TransactionType.evalTranstypeForUpdate(physicianToSave.getTransType()).Code);
		physicianToSave.setcsvid(csvid);
        physicianToSave.setsortorder(sortOrder);
        physicianToSave.setepiid(epiid);
		// saveLW writes according to the LW state the object holds after the setters. A loaded
		// record starts as UNCHANGED from fillFromCursor, so whether it is written depends on
		// those setters changing that state.
		saveLW(_db, physicianToSave);
	}


}
