/*
 * Reads and writes MedErrors rows, turning each result row into a MedErrors object and writing
 * objects back according to their state. Loads go through fillListFromCursor, which closes the
 * cursor and marks every object UNCHANGED, so saveLW writes only objects later set to NEW, CHANGED
 * or DELETED. saveLWList calls saveLW for each item and then drops deleted ones from the caller's
 * list. Rows are split by TransType against TransactionType.Unchanged.Code: loadByEpiid and
 * getNextID exclude that code, while loadHistoricalByPatientID returns only rows carrying it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.MedErrors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains a common set of methods to query the MedErrors table.
 */
public final class MedErrorsQuery extends BaseQuery
{
    /**
     * The column aliases equal the names fillFromCursor reads by, and the text ends with a space
     * after the ME alias so callers can append a WHERE clause directly.
     */
    private static final String SelectMedErrors = 
        "SELECT ROWID AS ROWID," + 
        "csvid AS csvid," + 
        "epiid AS epiid," + 
        "Description AS Description," + 
        "DiscBy AS DiscBy," + 
        "DiscDate AS DiscDate," + 
        "ErrorID AS ErrorID," + 
        "FamilyNotif AS FamilyNotif," + 
        "FDANotif AS FDANotif," + 
        "OccDate AS OccDate," + 
        "Outcome AS Outcome," + 
        "PhysNotif AS PhysNotif," + 
        "SuperNotif AS SuperNotif," + 
        "Types AS Types," + 
        "VisitStatus AS VisitStatus, " +
        "dateEntered AS dateEntered, " +
        "sourceID AS sourceID, " +
        "encounterID AS encounterID, " +
        "TransType AS TransType, " +
        "processID AS processID, " +
        "patientID AS patientID " + 
        "FROM MedErrors as ME ";

    /**
     * processID and patientID are not in the column list, so this statement never sets them.
     */
    private static final String InsertMedErrors =
        " INSERT INTO MedErrors ( csvid,epiid,Description,DiscBy,DiscDate,ErrorID,FamilyNotif,FDANotif,OccDate,Outcome," + 
        "PhysNotif,SuperNotif,Types,VisitStatus,dateEntered,sourceID,encounterID,TransType) " +
        "VALUES (@csvid,@epiid,@Description,@DiscBy,@DiscDate,@ErrorID,@FamilyNotif,@FDANotif,@OccDate,@Outcome," + 
        "@PhysNotif,@SuperNotif,@Types,@VisitStatus,@dateEntered, @sourceID, @encounterID, @TransType)";

    /**
     * dateEntered, encounterID, TransType, processID and patientID are not in the SET list, so an
     * update leaves those columns as they were; the row is chosen by ROWID alone.
     */
    private static final String UpdateMedErrors =
        " UPDATE MedErrors " +
        "SET csvid = @csvid,epiid = @epiid,Description = @Description," +
        "DiscBy = @DiscBy,DiscDate = @DiscDate,ErrorID = @ErrorID," +
        "FamilyNotif = @FamilyNotif,FDANotif = @FDANotif,OccDate = @OccDate," +
        "Outcome = @Outcome,PhysNotif = @PhysNotif,SuperNotif = @SuperNotif," +
        "Types = @Types,VisitStatus = @VisitStatus, sourceID = @sourceID " +
        "WHERE ROWID = @ROWID";

    /**
     * MAX over no rows yields NULL, which getNextID has to handle.
     */
    private static final String GetMaxErrorID = "SELECT MAX(ErrorID) AS MaxErrorID FROM MedErrors";
    /**
     * These parameter names are shared by the SQL text and the addParameter calls, so both sides
     * stay in step.
     */
    private static final String Epiid = "@epiid";
    private static final String TransType = "@TransType";

   
    public MedErrorsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Expects c positioned on a row; values are passed in the MedErrors constructor's parameter
     * order, so a new column means changing the SELECT, this call and the constructor together.
     */
    public static MedErrors fillFromCursor(IQueryResult c)
    {
        MedErrors retval = new MedErrors(
                c.getIntAt("ROWID"),
                c.getIntAt("csvid"),
                c.getIntAt("epiid"),
                c.getStringAt("Description"),
                c.getStringAt("DiscBy"),
                c.getDateTimeAt("DiscDate"),
                c.getIntAt("ErrorID"),
                c.getCharAt("FamilyNotif"),
                c.getCharAt("FDANotif"),
                c.getDateTimeAt("OccDate"),
                c.getStringAt("Outcome"),
                c.getCharAt("PhysNotif"),
                c.getCharAt("SuperNotif"),
                c.getStringAt("Types"),
                c.getCharAt("VisitStatus"),
                c.getDateTimeAt("dateEntered"),
                c.getIntAt("sourceID"),
                c.getIntAt("encounterID"),
                c.getCharAt("TransType"),
                c.getStringAt("processID"),
                c.getIntAt("patientID"));

        // A freshly loaded object matches the database, so saveLW writes nothing for it until its
        // state changes.
        retval.setLWState(LWBase.LWStates.UNCHANGED);

        return retval;
    }

    /**
     * Reads every remaining row with moveNext and then closes the cursor, so the caller cannot
     * reuse it; an empty result gives an empty list.
     */
    public static List<MedErrors> fillListFromCursor(IQueryResult c)
    {
        List<MedErrors> retval = new ArrayList<MedErrors>(c.getRowCount());

        while (c.moveNext()) 
            retval.add(fillFromCursor(c));

        c.close();

        return retval;
    }

    /**
     * Returns the episode's rows whose TransType differs from the Unchanged code; rows carrying
     * that code are left to loadHistoricalByPatientID.
     */
    public List<MedErrors> loadByEpiid(int epiid)
    {
        // convert the SQL string into a SQL statement (IQuery object)
        final IQuery q = _db.createQuery(SelectMedErrors + " WHERE epiid = " + MedErrorsQuery.Epiid + " AND " + 
                                              "TransType <> " + MedErrorsQuery.TransType);

        // ALWAYS use the parameter methods to set parameters
        // in query, including integers
        q.addParameter(Epiid, epiid);
        q.addParameter(TransType, TransactionType.Unchanged.Code);

        // execute query & iterate results
        final IQueryResult c = _db.execQuery(q);

        return fillListFromCursor(c);
    }
    
    /**
     * Static so it runs against any IDatabase; it returns only the patient's rows whose TransType
     * equals the Unchanged code, the opposite filter to loadByEpiid.
     */
    public static List<MedErrors> loadHistoricalByPatientID(IDatabase db,int patientID)
    {
        // convert the SQL string into a SQL statement (IQuery object)
        final IQuery q = db.createQuery(SelectMedErrors + " WHERE patientID = @patientID AND " + 
                                              "TransType = " + TransType);

        q.addParameter("@patientID", patientID);
        q.addParameter(TransType, TransactionType.Unchanged.Code);

        // execute query & iterate results
        final IQueryResult c = db.execQuery(q);

        return fillListFromCursor(c);
    }
    
    /**
     * NEW inserts and stores the returned ROWID on the object, CHANGED updates by ROWID, DELETED
     * deletes by ROWID, and UNCHANGED matches no case and writes nothing. Every path ends with the
     * state set to UNCHANGED, so calling again right away writes nothing.
     */
    public static void saveLW(IDatabase db, MedErrors MedErrorsLW)
    {
        // A plain BaseQuery over db supplies insertRow, updateRow and deleteRow, so this static
        // method needs no MedErrorsQuery instance.
        BaseQuery qb = new BaseQuery(db);

        // Handle the insert/update/delete cases
        switch (MedErrorsLW.getLWState())
        {
            case NEW: // Insert
                final HashMap<String,Object> insertParameters = new HashMap<String,Object>();

                insertParameters.put("@csvid",MedErrorsLW.getcsvid());
                insertParameters.put("@epiid",MedErrorsLW.getEpiid());
                insertParameters.put("@Description",MedErrorsLW.getDescription());
                insertParameters.put("@DiscBy",MedErrorsLW.getDiscBy());
                insertParameters.put("@DiscDate",MedErrorsLW.getDiscDate());
                insertParameters.put("@ErrorID",MedErrorsLW.getErrorID());
                insertParameters.put("@FamilyNotif",MedErrorsLW.getFamilyNotif());
                insertParameters.put("@FDANotif",MedErrorsLW.getFDANotif());
                insertParameters.put("@OccDate",MedErrorsLW.getOccDate());
                insertParameters.put("@Outcome",MedErrorsLW.getOutcome());
                insertParameters.put("@PhysNotif",MedErrorsLW.getPhysNotif());
                insertParameters.put("@SuperNotif",MedErrorsLW.getSuperNotif());
                insertParameters.put("@Types",MedErrorsLW.getTypes());
                insertParameters.put("@VisitStatus",MedErrorsLW.getVisitStatus());
                insertParameters.put("@dateEntered", MedErrorsLW.getDateEntered());
                insertParameters.put("@sourceID",MedErrorsLW.getSourceID());
                insertParameters.put("@encounterID",MedErrorsLW.getEncounterID());
                insertParameters.put("@TransType",MedErrorsLW.getTransType());
 
                // execute insert query
                MedErrorsLW.setROWID((int) qb.insertRow(InsertMedErrors,insertParameters));        
                break;

            // Relies on the ROWID stored at insert or read by fillFromCursor; a ROWID matching no
            // row makes the statement match nothing.
            case CHANGED: // update
                final HashMap<String,Object> updateParameters = new HashMap<String,Object>();

                updateParameters.put("@ROWID",MedErrorsLW.getROWID());
                updateParameters.put("@csvid",MedErrorsLW.getcsvid());
                updateParameters.put("@epiid",MedErrorsLW.getEpiid());
                updateParameters.put("@Description",MedErrorsLW.getDescription());
                updateParameters.put("@DiscBy",MedErrorsLW.getDiscBy());
                updateParameters.put("@DiscDate",MedErrorsLW.getDiscDate());
                updateParameters.put("@ErrorID",MedErrorsLW.getErrorID());
                updateParameters.put("@FamilyNotif",MedErrorsLW.getFamilyNotif());
                updateParameters.put("@FDANotif",MedErrorsLW.getFDANotif());
                updateParameters.put("@OccDate",MedErrorsLW.getOccDate());
                updateParameters.put("@Outcome",MedErrorsLW.getOutcome());
                updateParameters.put("@PhysNotif",MedErrorsLW.getPhysNotif());
                updateParameters.put("@SuperNotif",MedErrorsLW.getSuperNotif());
                updateParameters.put("@Types",MedErrorsLW.getTypes());
                updateParameters.put("@VisitStatus",MedErrorsLW.getVisitStatus());
                updateParameters.put("@sourceID",MedErrorsLW.getSourceID());

                // execute update query
                qb.updateRow(UpdateMedErrors,updateParameters);
                break;

            case DELETED: // delete
                qb.deleteRow(MedErrorsLW.getROWID(),"MedErrors");
                break;
        }

        // we are done, reset status to unchanged        
        MedErrorsLW.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Saves every item in list order, then removes the deleted ones from medErrors itself, so the
     * caller's list changes.
     */
    public static void saveLWList(IDatabase db, List<MedErrors> medErrors)
    {
        // create a list of those that have been marked deleted.
        // we cannot remove them from the list while we are iterating over it
        final List<MedErrors> markedDelete = new ArrayList<MedErrors>();

        for (MedErrors me : medErrors)
        {
            // The state must be checked before saveLW, because saveLW resets it to UNCHANGED and a
            // deleted item could not be recognised afterwards. Removal is deferred so the list is
            // not changed while the for-each loop walks it.
            if (me.getLWState() == LWBase.LWStates.DELETED)
                markedDelete.add(me);

            saveLW(db,me);
        }

        // Delete those marked to delete.
        for (int i=0; i < markedDelete.size(); i++)
            medErrors.remove(markedDelete.get(i));
    }
    
    /**
     * Returns one more than the largest ErrorID among rows whose TransType differs from the
     * Unchanged code. With a maximum of 7 it returns 8; with no such rows MAX gives NULL, maxId
     * stays 0 and the result is 1.
     */
    public Integer getNextID()
    {
        final IQuery q = _db.createQuery(GetMaxErrorID + " WHERE TransType <> " + TransType);
        q.addParameter(TransType, TransactionType.Unchanged.Code);
        final IQueryResult c = _db.execSingleResult(q);
        int maxId = 0;

        // Assigning a null Integer to the int maxId would throw a NullPointerException.
        if (c.getIntAt("MaxErrorID") != null)
        {
            maxId = c.getIntAt("MaxErrorID");
        }
        c.close();
        maxId++;
        return maxId;
    }

    /**
     * Loads all the MedErrors associated to a particular encounter
     * @param encounterid the encounter to load for
     * @return the MedErrors of that encounter
     */
    public List<MedErrors> loadByEncounterID(int encounterid){
        // No TransType filter here, unlike loadByEpiid.
        final IQuery q = _db.createQuery(SelectMedErrors + " WHERE encounterid = @encounterid");
        q.addParameter("@encounterid", encounterid);
        final IQueryResult c = this._db.execQuery(q);

        return MedErrorsQuery.fillListFromCursor(c);  
    }

    /**
     * Does the encounter have an existing MedError
     * @param encounterid the encounter to check
     * @return true if at least one MedError exists for the encounter
     */
    public boolean doesMedErrorExistByEncounterID(int encounterid){
        // Only whether a row comes back matters; the row's values are never read.
        final IQuery q = _db.createQuery(SelectMedErrors + " WHERE encounterid = @encounterid");
        q.addParameter("@encounterid", encounterid);
        final IQueryResult c = this._db.execSingleResult(q);
        boolean retVal = c.hasRows();
        c.close();

        return retVal;
    }
}
