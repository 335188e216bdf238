/*
 * Reads and writes Labs rows as Labs objects. The loads select rows by csvid, by InfectionID, or
 * by patient through InfectionReport, and pass the open result to fillListFromCursor, which maps
 * each row with fillFromCursor and closes it. saveLW maps a record's LW state to an insert, update
 * or delete and then marks it UNCHANGED. saveLWList saves a list and removes the deleted records
 * from it. deleteByInfectionID deletes rows directly, without records.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.Labs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  final class LabsQuery extends BaseQuery
{
	public LabsQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * Columns are qualified with "L." because loadHistorical joins InfectionReport. The trailing
	 * space lets clauses be appended directly.
	 */
	public static final String SelectLabs = 
	    "SELECT L.ROWID AS ROWID," +
            "L.csvid AS csvid," +
            "L.OrderDate AS OrderDate," +
            "L.Results AS Results," +
            "L.Test AS Test," +
            "L.TypeID AS TypeID," +
            "L.VisitStatus AS VisitStatus, " +
            "L.InfectionID AS InfectionID, " +
            "L.TransType AS TransType, " +
            "L.InfectionProcessID AS InfectionProcessID, " +
            "L.epiid AS epiid " +
        "FROM Labs as L ";

	public static Labs fillFromCursor(IQueryResult result)
	{
		final Labs o = new Labs(
				result.getIntAt("ROWID"),
				result.getIntAt("csvid"),
				result.getDateTimeAt("OrderDate"),
				result.getStringAt("Results"),
				result.getStringAt("Test"),
				result.getIntAt("TypeID"),
				result.getCharAt("VisitStatus"),
				result.getIntAt("InfectionID"),
				result.getCharAt("TransType"),
				result.getStringAt("InfectionProcessID"),
				result.getIntAt("epiid"));
				
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;

	}		

	public static List<Labs> fillListFromCursor(IQueryResult result)
	{
		List<Labs> list = new ArrayList<Labs>(result.getRowCount());
		while(result.moveNext())
			list.add(fillFromCursor(result));
		
		//We must close this result set explicitly
		result.close();
		return list;
	}

    /**
     * For the given csvid, only rows whose TransType equals TransactionType.Unchanged.Code are
     * returned.
     */
    public List<Labs> loadByLabsCsvid(int csvid) {
        IQuery query = _db.createQuery(SelectLabs + " where csvid = @csvid AND TransType = @TransType");
        query.addParameter("@csvid", csvid);
        query.addParameter("@TransType", TransactionType.Unchanged.Code);
        
        return fillListFromCursor( 
                _db.execQuery(query));
    }
    
    /**
     * Unlike loadByLabsCsvid, there is no TransType filter, so rows of every TransType come back.
     */
    public List<Labs> loadByInfectionID(int infectionID) {
        IQuery query = _db.createQuery(SelectLabs + " WHERE InfectionID = @InfectionID");
        query.addParameter("@InfectionID", infectionID);
        
        return fillListFromCursor( 
                _db.execQuery(query));
    }
    
    /**
     * This is static and runs at once against the table. Labs objects loaded earlier keep their LW
     * state and ROWID.
     */
    public static void deleteByInfectionID(int infectionID, IDatabase db) {
        IQuery query = db.createQuery(DeleteLabs + " WHERE InfectionID = @InfectionID");
        query.addParameter("@InfectionID", infectionID);
        db.execNonQuery(query);
    }
    
    public static List<Labs> loadHistorical(IDatabase db, int patientID)
    {
        // A row matches when its InfectionProcessID equals the processID of an InfectionReport row
        // for the patient. TransType is filtered to Unchanged.Code, as in loadByLabsCsvid.
        final String query = 
                SelectLabs + " JOIN InfectionReport IR ON L.InfectionProcessID = IR.processID WHERE IR.patientID = @PatientID AND L.TransType = @TransType";
        IQuery sql = db.createQuery(query);
        sql.addParameter("@PatientID", patientID);
        sql.addParameter("@TransType", TransactionType.Unchanged.Code);
        return fillListFromCursor(db.execQuery(sql));
    }

public static final String InsertLabs = " INSERT INTO Labs ( csvid,OrderDate,Results,Test,TypeID,VisitStatus,InfectionID,TransType,epiid) VALUES (@csvid,@OrderDate,@Results,@Test,@TypeID,@VisitStatus,@InfectionID,@TransType,@epiid)";

/**
 * TransType and InfectionProcessID are not set here, so an update leaves their stored values as
 * they were. InfectionProcessID is read by fillFromCursor but written by neither statement.
 */
public static final String UpdateLabs = " UPDATE Labs SET csvid = @csvid,OrderDate = @OrderDate,Results = @Results,Test = @Test,TypeID = @TypeID,VisitStatus = @VisitStatus, InfectionID = @InfectionID, epiid = @epiid WHERE ROWID = @ROWID";

public static final String DeleteLabs = "DELETE FROM Labs";

	public static void saveLW(IDatabase db, Labs record)
	{
		BaseQuery q = new BaseQuery(db);
		switch (record.getLWState())
		{
			case NEW:
			{
				HashMap<String,Object> parameters = new HashMap<String,Object>();
				parameters.put("@csvid", record.getcsvid());
				parameters.put("@OrderDate", record.getOrderDate());
				parameters.put("@Results", record.getResults());
				parameters.put("@Test", record.getTest());
				parameters.put("@TypeID", record.getTypeID());
				parameters.put("@VisitStatus", record.getVisitStatus());
				parameters.put("@InfectionID", record.getInfectionID());
				parameters.put("@TransType", record.getTransType());
				parameters.put("@epiid", record.getEpiid());
				// The cast narrows insertRow's result to int. The new ROWID is kept so later
				// CHANGED or DELETED saves hit this row.
				int newROWID = (int)q.insertRow(InsertLabs, parameters);
				record.setROWID(newROWID);
				break;
			}
			case CHANGED:
			{
				HashMap<String,Object> parameters = new HashMap<String,Object>();
				parameters.put("@ROWID", record.getROWID());
				parameters.put("@csvid", record.getcsvid());
				parameters.put("@OrderDate", record.getOrderDate());
				parameters.put("@Results", record.getResults());
				parameters.put("@Test", record.getTest());
				parameters.put("@TypeID", record.getTypeID());
				parameters.put("@VisitStatus", record.getVisitStatus());
				parameters.put("@InfectionID", record.getInfectionID());
				parameters.put("@epiid", record.getEpiid());
				q.updateRow(UpdateLabs, parameters);
				break;
			}
			case DELETED:
			{
				q.deleteRow(record.getROWID(), "Labs");
				break;
			}
			default:
				break;
		}
		
		// This runs for every state, so a second save of the same record does nothing.
		record.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList(IDatabase db, List<Labs> records)
	{
		List<Labs> toRemove = new ArrayList<Labs>();
		for (Labs record : records)
		{
			// The state must be checked before saveLW, which resets it to UNCHANGED.
			if (record.getLWState() == LWBase.LWStates.DELETED)
				toRemove.add(record);
			
			saveLW(db, record);
		}
		
		// Removal happens after the loop to avoid changing the list during the for-each.
		// remove(Object) drops the first element equal to the record.
		for (int i=0; i<toRemove.size(); i++)
			records.remove(toRemove.get(i));
	}
}
