/*
 * Maps rows of the PatientVaccinations table to PatientVaccinations objects and writes them back
 * according to each object's change state. Reads append a WHERE clause to
 * SelectPatientVaccinations and run it on the inherited _db handle. fillListFromCursor then turns
 * the cursor into objects marked UNCHANGED. Writes go through saveLW, which chooses insert, update
 * or delete from the object's state and then resets that state to UNCHANGED. saveLWList applies
 * saveLW to a whole list and afterwards drops the deleted items from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientVaccinations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  Wrapper for PatientVaccinations
 *
 */
public final class PatientVaccinationsQuery extends BaseQuery
{

    public PatientVaccinationsQuery(IDatabase db)
    {
        super(db);
    }


    /**
     * Reads the cursor's current row by column name, so these names must match the aliases in
     * SelectPatientVaccinations. Marking the object UNCHANGED means that passing it straight to
     * saveLW falls into the default case and writes nothing.
     */
    public static PatientVaccinations fillFromCursor(IQueryResult src)
    {
        PatientVaccinations lwObj = new PatientVaccinations(src.getIntAt("ROWID"),
            src.getStringAt("comments"), src.getIntAt("csvid"), src.getDateTimeAt("dateAdministered"),
            src.getDateTimeAt("dateEntered"), src.getStringAt("enteredBy"), src.getIntAt("epiid"),
            src.getIntAt("processid"), src.getCharAt("transtype"), src.getIntAt("uniqueid"),
            src.getIntAt("vacid"), src.getIntAt("vacsid"), src.getCharAt("visitstatus"));
        lwObj.setLWState(LWBase.LWStates.UNCHANGED);
        return lwObj;
    }

    /**
     * The loop starts each moveNext from the cursor's current position and adds one object per
     * row. The cursor is closed before returning, so a caller cannot read from it again.
     */
    public static List<PatientVaccinations> fillListFromCursor(IQueryResult src)
    {
        List<PatientVaccinations> lwObjs = new ArrayList<PatientVaccinations>(src.getRowCount());
        while (src.moveNext())
        {
            lwObjs.add(fillFromCursor(src));
        }
        src.close();
        return lwObjs;
    }

    /**
     * Each column is aliased to its own name so the lookups in fillFromCursor resolve. The
     * trailing space lets the load methods append a where clause directly.
     */
    public static final String SelectPatientVaccinations =
    "SELECT ROWID AS ROWID,comments AS comments,csvid AS csvid,dateAdministered AS dateAdministered,dateEntered AS dateEntered,enteredBy AS enteredBy,epiid AS epiid,processid AS processid,transtype AS transtype,uniqueid AS uniqueid,vacid AS vacid,vacsid AS vacsid,visitstatus AS visitstatus FROM PatientVaccinations as PV ";

    /**
     * ROWID is left out so the database assigns it, and saveLW stores the id that insertRow
     * returns back on the object.
     */
    public static final String InsertPatientVaccinations = 
    " INSERT INTO PatientVaccinations ( comments,csvid,dateAdministered,dateEntered,enteredBy,epiid,processid,transtype,uniqueid,vacid,vacsid,visitstatus) VALUES (@comments,@csvid,@dateAdministered,@dateEntered,@enteredBy,@epiid,@processid,@transtype,@uniqueid,@vacid,@vacsid,@visitstatus)";

    /**
     * Every column is rewritten, keyed by ROWID, so the object must carry the ROWID it got from
     * the insert or the load.
     */
    public static final String UpdatePatientVaccinations = 
    " UPDATE PatientVaccinations SET comments = @comments,csvid = @csvid,dateAdministered = @dateAdministered,dateEntered = @dateEntered,enteredBy = @enteredBy,epiid = @epiid,processid = @processid,transtype = @transtype,uniqueid = @uniqueid,vacid = @vacid,vacsid = @vacsid,visitstatus = @visitstatus WHERE ROWID = @ROWID";

    public static void saveLW(IDatabase db, PatientVaccinations lwObj)
    {
        BaseQuery bsvc = new BaseQuery(db);


        // NEW inserts, CHANGED updates and DELETED removes the row. Any other state, such as
        // UNCHANGED, writes nothing.
        switch(lwObj.getLWState())
        {
            case NEW:
            {

                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("@comments",lwObj.getcomments());
                params.put("@csvid",lwObj.getcsvid());
                params.put("@dateAdministered",lwObj.getdateAdministered());
                params.put("@dateEntered",lwObj.getdateEntered());
                params.put("@enteredBy",lwObj.getenteredBy());
                params.put("@epiid",lwObj.getepiid());
                params.put("@processid",lwObj.getprocessid());
                params.put("@transtype",lwObj.gettranstype());
                params.put("@uniqueid",lwObj.getuniqueid());
                params.put("@vacid",lwObj.getvacid());
                params.put("@vacsid",lwObj.getvacsid());
                params.put("@visitstatus",lwObj.getvisitstatus());
                
                long rowID =  bsvc.insertRow(InsertPatientVaccinations, params);
                // The long row id from the insert is narrowed to int to fit the object's ROWID
                // field.
                lwObj.setROWID((int)rowID);
                break;
            }
            case CHANGED:
            {

                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("@ROWID",lwObj.getROWID());
                params.put("@comments",lwObj.getcomments());
                params.put("@csvid",lwObj.getcsvid());
                params.put("@dateAdministered",lwObj.getdateAdministered());
                params.put("@dateEntered",lwObj.getdateEntered());
                params.put("@enteredBy",lwObj.getenteredBy());
                params.put("@epiid",lwObj.getepiid());
                params.put("@processid",lwObj.getprocessid());
                params.put("@transtype",lwObj.gettranstype());
                params.put("@uniqueid",lwObj.getuniqueid());
                params.put("@vacid",lwObj.getvacid());
                params.put("@vacsid",lwObj.getvacsid());
                params.put("@visitstatus",lwObj.getvisitstatus());
                bsvc.updateRow(UpdatePatientVaccinations, params);
                break;
            }
            case DELETED:
                // Only the database row is removed here; removing the object from an in-memory
                // list is left to saveLWList.
                bsvc.deleteRow(lwObj.getROWID(), "PatientVaccinations");
                break;
            default:
        }

        // The state is reset after every branch, DELETED included, so a deleted object reads as
        // UNCHANGED once this returns.
        lwObj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientVaccinations> lwObjs)
    {
        List<PatientVaccinations> DeletedItems = new ArrayList<PatientVaccinations>();

        for (PatientVaccinations lwObj : lwObjs)
        {
            // This check must come before saveLW, because saveLW resets the state and a deleted
            // item could no longer be recognised afterwards.
            if (lwObj.getLWState() == LWBase.LWStates.DELETED)
            {
                DeletedItems.add(lwObj);
            }
            saveLW(db, lwObj);
        }

        //Now we can safely remove the items that have been deleted from the list
        for (int ii=0; ii< DeletedItems.size(); ii++)
        {
            // Removal happens after the loop, because changing the list during the for-each would
            // throw ConcurrentModificationException. remove(Object) drops the first element equal
            // to the deleted item.
            lwObjs.remove(DeletedItems.get(ii));
        }
    }

/**
 * Returns every vaccination row whose epiid matches the bound parameter, or an empty list when
 * none match.
 */
public List<PatientVaccinations> loadByPatientVaccinationsEpiid(int epiid)
        {
            String sql = SelectPatientVaccinations + " where epiid = @epiid";
            IQuery query = _db.createQuery(sql);
            query.addParameter("@epiid",epiid);

            return fillListFromCursor(_db.execQuery(query));
        }


/**
 * Same as the epiid load, filtered on csvid instead.
 */
public List<PatientVaccinations> loadByPatientVaccinationsCsvid(int csvid)
        {
            String sql = SelectPatientVaccinations + " where csvid = @csvid";
            IQuery query = _db.createQuery(sql);
            query.addParameter("@csvid",csvid);

            return fillListFromCursor(_db.execQuery(query));
        }

    /**
     * Returns the highest uniqueid in PatientVaccinations, or 1 when the table has none.
     */
    public int getNewUniqueId()
    {
        int newid;
        String query = "SELECT MAX(uniqueid) from PatientVaccinations";
        IQuery q = _db.createQuery(query);
        Integer id = _db.execIntScalar(q);

        // MAX over an empty table gives NULL, and this check maps that case to 1. For example,
        // stored uniqueids 4 and 9 give 9.
        if (id == null)
        {
            newid = 1;
        }
        else
        {
            newid = id;  
        }

        return newid;
    }

}
