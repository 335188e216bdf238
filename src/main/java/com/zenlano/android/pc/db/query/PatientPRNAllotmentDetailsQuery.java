/*
 * Loads, saves and reverts PatientPRNAllotmentDetails rows for an episode. fillFromCursor maps
 * each row into an UNCHANGED object, reading the PPRNAD-prefixed aliases of the shared select.
 * getSchemaFieldsFromLW builds one parameter map that both the insert and the update use. saveLW
 * picks the insert, update or delete from the object's LW state through the static BaseQuery
 * helpers. revertPatientPRNAllotmentDetails wipes an episode's rows and hands restoring them to
 * RestoreTableQuery.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientPRNAllotmentDetailsQuery extends BaseQuery
{


    /**
     * Every column is aliased with a PPRNAD prefix, and fillFromCursor must read those prefixed
     * names. There is no trailing space, so appended clauses start with their own space.
     */
    private static final String SelectPatientPRNAllotmentDetails = "SELECT PPRNAD.ROWID AS PPRNADROWID,PPRNAD.csvid AS PPRNADcsvid,PPRNAD.epiid AS PPRNADepiid,PPRNAD.OrderID AS PPRNADOrderID,PPRNAD.PatientID AS PPRNADPatientID,PPRNAD.ProcessID AS PPRNADProcessID,PPRNAD.transtype AS PPRNADtranstype,PPRNAD.VisitStatus AS PPRNADVisitStatus,PPRNAD.Quantity AS PPRNADQuantity,PPRNAD.StartDate AS PPRNADStartDate,PPRNAD.EndDate AS PPRNADEndDate,PPRNAD.PatientPRNAllotmentID AS PPRNADPatientPRNAllotmentID,PPRNAD.ceprnaid AS PPRNADceprnaid FROM PatientPRNAllotmentDetails PPRNAD";

    private static final String UpdatePatientPRNAllotmentDetails = "UPDATE PatientPRNAllotmentDetails SET csvid=@csvid,epiid=@epiid,OrderID=@OrderID,PatientID=@PatientID,ProcessID=@ProcessID,transtype=@transtype,VisitStatus=@VisitStatus,Quantity=@Quantity,StartDate=@StartDate,EndDate=@EndDate,PatientPRNAllotmentID=@PatientPRNAllotmentID,ceprnaid=@ceprnaid WHERE ROWID=@ROWID";

    private static final String InsertPatientPRNAllotmentDetails = "INSERT INTO PatientPRNAllotmentDetails (csvid,epiid,OrderID,PatientID,ProcessID,transtype,VisitStatus," +
                                                               "Quantity,StartDate,EndDate,PatientPRNAllotmentID,ceprnaid) VALUES (@csvid,@epiid,@OrderID,@PatientID," +
                                                               "@ProcessID,@transtype,@VisitStatus,@Quantity,@StartDate,@EndDate,@PatientPRNAllotmentID,@ceprnaid)";

    public PatientPRNAllotmentDetailsQuery(final IDatabase db)
    {
        super(db);
    }

    public static PatientPRNAllotmentDetails fillFromCursor(IQueryResult result)
    {
        // ROWID and PatientPRNAllotmentID are read as longs, and StartDate and EndDate with
        // getDateAt, in the constructor's parameter order.
        final PatientPRNAllotmentDetails retVal = new PatientPRNAllotmentDetails(result.getLongAt("PPRNADROWID"), 
																result.getIntAt("PPRNADcsvid"), 
																result.getIntAt("PPRNADepiid"), 
																result.getStringAt("PPRNADOrderID"), 
																result.getIntAt("PPRNADPatientID"),
																result.getIntAt("PPRNADProcessID"), 
																result.getCharAt("PPRNADtranstype"), 
																result.getCharAt("PPRNADVisitStatus"), 
																result.getIntAt("PPRNADQuantity"), 
																result.getDateAt("PPRNADStartDate"), 
																result.getDateAt("PPRNADEndDate"), 
																result.getLongAt("PPRNADPatientPRNAllotmentID"), 
																result.getIntAt("PPRNADceprnaid") );

        retVal.setLWState(LWBase.LWStates.UNCHANGED);
        return retVal;
    }

    protected static List<PatientPRNAllotmentDetails> fillListFromCursor(IQueryResult result)
    {
        final List<PatientPRNAllotmentDetails> retval = new ArrayList<PatientPRNAllotmentDetails>(result.getRowCount());
        while(result.moveNext())
            retval.add(fillFromCursor(result));
        // The result is closed after the last row, so the caller cannot read it again.
        result.close();
       return retval;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientPRNAllotmentDetails lwObject)
    {
        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("@csvid", lwObject.getCsvid());
		fields.put("@epiid", lwObject.getEpiid());
		fields.put("@OrderID", lwObject.getOrderID());
		fields.put("@PatientID", lwObject.getPatientID());
		fields.put("@ProcessID", lwObject.getProcessID());
		fields.put("@transtype", lwObject.getTranstype());
		fields.put("@VisitStatus", lwObject.getVisitStatus());
		fields.put("@Quantity", lwObject.getQuantity());
		fields.put("@StartDate", lwObject.getStartDate());
		fields.put("@EndDate", lwObject.getEndDate());
		fields.put("@PatientPRNAllotmentID", lwObject.getPatientPRNAllotmentID());
		fields.put("@ceprnaid", lwObject.getCeprnaid());
        return fields;
    }

    public static void saveLW(IDatabase theDB, PatientPRNAllotmentDetails lwObject)
    {
        switch(lwObject.getLWState())
        {
            case NEW:
                // The value returned by the static insertRow is stored directly as the object's
                // new ROWID.
                lwObject.setROWID(BaseQuery.insertRow(theDB, InsertPatientPRNAllotmentDetails, getSchemaFieldsFromLW(lwObject)));
                break;
            case CHANGED:
                final HashMap<String, Object> fields = getSchemaFieldsFromLW(lwObject);
                // @ROWID is added on top of the shared fields because only the UPDATE's WHERE
                // clause uses it.
                fields.put("@ROWID", lwObject.getROWID());
                BaseQuery.updateRow(theDB, UpdatePatientPRNAllotmentDetails, fields);
                break;
            case DELETED:
                BaseQuery.deleteRow(theDB, lwObject.getROWID(), "PatientPRNAllotmentDetails");
                break;
        }
        // This runs for every state, including UNCHANGED where nothing is written, and DELETED
        // objects are reset too.
        lwObject.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase theDB, List<PatientPRNAllotmentDetails> listLWObjects)
    {
        List<PatientPRNAllotmentDetails> listToRemove = new ArrayList<PatientPRNAllotmentDetails>();
        for(PatientPRNAllotmentDetails i: listLWObjects)
        {
			// Deleted objects must be recorded first, because saveLW resets their state to
			// UNCHANGED.
			if( i.getLWState() == LWBase.LWStates.DELETED )
				listToRemove.add(i);
			saveLW(theDB, i);
        }
        // Items are removed after the loop so the list is not modified while it is iterated. Each
        // remove drops the first equal element.
        for(PatientPRNAllotmentDetails i: listToRemove)
			listLWObjects.remove(i);
    }
    
	public List<PatientPRNAllotmentDetails> loadPatientPRNAllotmentDetailsByEpiid(int epiid) {
		// Rows whose transtype equals the delete transaction code are left out, and the rest come
		// back in StartDate order.
		IQuery q = _db.createQuery(SelectPatientPRNAllotmentDetails + " WHERE PPRNAD.epiid=@epiid AND PPRNAD.transtype <> @deleted ORDER BY PPRNAD.StartDate");
        q.addParameter("@epiid", epiid);
        q.addParameter("@deleted", TransactionType.Delete.Code);
		return fillListFromCursor(_db.execQuery(q));
	}

    public void revertPatientPRNAllotmentDetails(int epiid)
    {
		// Every row of the episode is deleted first, whatever its transtype or state.
		IQuery q = _db.createQuery("DELETE FROM PatientPRNAllotmentDetails WHERE epiid = @epiid");
        q.addParameter("@epiid", epiid);
        _db.execNonQuery(q);
		// RestoreTableQuery is then asked to restore the episode's rows. The restore point is
		// deleted only when that call returns true, and kept otherwise.
		if (RestoreTableQuery.restoreTableEpiId(_db, "PatientPRNAllotmentDetails", epiid))
			RestoreTableQuery.deleteRestorePointEpiId(_db, "PatientPRNAllotmentDetails", epiid);
    }
    
}
