/*
 * Maps PatientEncounters rows to PatientEncounters objects and writes them back according to each
 * object's LW state. The shared select joins Disciplines, so each loaded row also carries its
 * discipline code. Every load method appends a WHERE clause to that select, runs it through the
 * instance's _db and hands the cursor to fillListFromCursor. fillListFromCursor builds each object
 * with fillFromCursor, marks it UNCHANGED and closes the cursor. Saving runs the other way: saveLW
 * picks insert, update or delete from the state and resets it to UNCHANGED, and saveLWList does
 * the same for a whole list and then drops the deleted entries from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientEncounters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PatientEncountersQuery extends BaseQuery
{       
    //SQL Constants
    public static final String SelectPatientEncounters = 
"SELECT PE.ROWID AS ROWID, PE.encounterid AS encounterid, PE.epiid AS epiid, PE.date AS date, PE.starttime AS starttime, PE.endtime AS endtime, PE.billable AS billable, PE.details AS details, PE.SourceID, PE.DateEntered, PE.dscid, PE.EnteredBy, PE.Transtype, PE.LastModifiedBy, PE.Billed, D.dsc_code AS DisciplineCode FROM PatientEncounters as PE LEFT JOIN Disciplines D ON D.dsc_id = PE.dscid ";

    public static final String InsertPatientEncounters = 
" INSERT INTO PatientEncounters ( encounterid,epiid,date,starttime,endtime,billable,details,SourceID,DateEntered,dscid,EnteredBy,Transtype, LastModifiedBy, Billed) VALUES (@encounterid,@epiid,@date,@starttime,@endtime,@billable,@details,@SourceID, @DateEntered, @dscid, @enteredby, @transtype, @lastmodifiedby, @billed)";

    /**
     * Unlike the insert, this leaves SourceID, DateEntered and dscid untouched, so those keep
     * their stored values whatever the object now holds.
     */
    public static final String UpdatePatientEncounters = 
" UPDATE PatientEncounters SET encounterid = @encounterid,epiid = @epiid,date = @date,starttime = @starttime,endtime = @endtime,billable = @billable,details = @details, EnteredBy = @enteredby, Transtype = @transtype, LastModifiedBy = @lastmodifiedby, billed = @billed WHERE ROWID = @ROWID";   
	

    public PatientEncountersQuery(IDatabase db)
	{
		super(db);
	}
	
    public static PatientEncounters fillFromCursor(IQueryResult cursor)
    {   
        // Argument order must match the PatientEncounters constructor. DisciplineCode, which comes
        // from the joined Disciplines row, sits between Transtype and LastModifiedBy, not at the
        // end.
        PatientEncounters domain = new PatientEncounters(
                 cursor.getIntAt("ROWID")
		,cursor.getIntAt("encounterid")
		,cursor.getIntAt("epiid")
		,cursor.getDateTimeAt("date")
		,cursor.getDateTimeAt("starttime")
		,cursor.getDateTimeAt("endtime")
		,cursor.getCharAt("billable")
		,cursor.getStringAt("details")
        ,cursor.getIntAt("SourceID")        
        ,cursor.getDateTimeAt("DateEntered")
        ,cursor.getIntAt("dscid")
        ,cursor.getStringAt("EnteredBy")
        ,cursor.getCharAt("Transtype")
        , cursor.getStringAt("DisciplineCode")
        , cursor.getStringAt("LastModifiedBy")
        , cursor.getCharAt("Billed")
    	);
                
        // A freshly read object matches its row, so it starts UNCHANGED, and saveLW writes nothing
        // for it until its state is changed.
        domain.setLWState(LWBase.LWStates.UNCHANGED);
        return domain;
    }

    
    public static List<PatientEncounters> fillListFromCursor(IQueryResult cursor)
    {
        // The row count only sizes the list up front; the rows themselves are added while moveNext
        // advances.
        List<PatientEncounters> coll = new ArrayList<PatientEncounters>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            coll.add(fillFromCursor(cursor));
        }
        // The cursor is closed here, so callers must not read from it after this returns.
        cursor.close();
        return coll;
    }
	
	
	public static void saveLW(IDatabase db, PatientEncounters lw)
	{
        BaseQuery query = new BaseQuery(db);
        // A state other than NEW, CHANGED or DELETED matches no case and writes nothing, but the
        // state is still reset below.
        switch(lw.getLWState())
        {
            case NEW:
                Map<String,Object> paramsINS = new HashMap<String,Object>();
			paramsINS.put("@encounterid",lw.getencounterid());
			paramsINS.put("@epiid",lw.getepiid());
			paramsINS.put("@date",lw.getdate());
			paramsINS.put("@starttime",lw.getstarttime());
			paramsINS.put("@endtime",lw.getendtime());
			paramsINS.put("@billable",lw.getbillable());
			paramsINS.put("@details",lw.getdetails());
            paramsINS.put("@SourceID",lw.getsourceid());            
            paramsINS.put("@DateEntered",lw.getDateEntered());            
            paramsINS.put("@dscid",lw.getdscid());
            paramsINS.put("@enteredby", lw.getEnteredBy());
            paramsINS.put("@transtype", lw.gettranstype());
            paramsINS.put("@lastmodifiedby", lw.getLastModifiedBy());
            paramsINS.put("@billed", lw.getBilled());
            // The id returned by the insert is narrowed to int and stored, so a later CHANGED or
            // DELETED save targets this row.
            lw.setROWID((int)query.insertRow(InsertPatientEncounters, paramsINS));                
                break;
            case CHANGED:
                Map<String,Object> paramsUPD = new HashMap<String,Object>();
			paramsUPD.put("@ROWID",lw.getROWID());
			paramsUPD.put("@encounterid",lw.getencounterid());
			paramsUPD.put("@epiid",lw.getepiid());
			paramsUPD.put("@date",lw.getdate());
			paramsUPD.put("@starttime",lw.getstarttime());
			paramsUPD.put("@endtime",lw.getendtime());
			paramsUPD.put("@billable",lw.getbillable());
			paramsUPD.put("@details",lw.getdetails());
            paramsUPD.put("@enteredby", lw.getEnteredBy());
            paramsUPD.put("@transtype", lw.gettranstype());
            paramsUPD.put("@lastmodifiedby", lw.getLastModifiedBy());
            paramsUPD.put("@billed", lw.getBilled());            
            query.updateRow(UpdatePatientEncounters, paramsUPD);
                break;
            case DELETED:
                // Deletion goes by ROWID and table name alone.
                query.deleteRow(lw.getROWID(), "PatientEncounters");
                break;
        }
        // This runs after every branch, DELETED included, so a deleted object comes back
        // UNCHANGED.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
	}

    public static void saveLWList(IDatabase db, List<PatientEncounters> lwlist)
    {
        /* have to code to iterate thru saved list and remove from original so as not to collection changed exception
         */
        List<PatientEncounters> deletedlist = new ArrayList<PatientEncounters>();

        for (PatientEncounters lw : lwlist)
        {
            // The state must be read before saveLW runs, because saveLW resets it to UNCHANGED.
            if (lw.getLWState() == LWBase.LWStates.DELETED)
            {
                deletedlist.add(lw);
            }

            saveLW(db, lw);
        }

        for (int i = 0; i < deletedlist.size(); i++)
        {
            // List.remove drops the first element equal to each collected entry.
            lwlist.remove(deletedlist.get(i));
        }
    }
	
	
	public List<PatientEncounters> loadByPatientEncountersEpiid( int epiid )
	{
		// Rows whose transtype equals the Unchanged code are left out. With epiid 12, for example,
		// only encounters of episode 12 with any other transaction type come back.
		IQuery query = _db.createQuery(SelectPatientEncounters + " where epiid = @epiid and transtype != @unchanged");
		query.addParameter("@epiid", epiid); 
        query.addParameter("@unchanged", TransactionType.Unchanged.Code);
		return fillListFromCursor(_db.execQuery(query));
	}

    public List<PatientEncounters> loadByNoEndingTime()
    {
        // Finds encounters with no end time recorded, across all episodes.
        IQuery query = _db.createQuery(SelectPatientEncounters + " where endtime is null and transtype != @unchanged");
        query.addParameter("@unchanged", TransactionType.Unchanged.Code);
        return fillListFromCursor(_db.execQuery(query));
    }
	
    public boolean doesEncounterExist(int encounterid)
    {
        // Uses the same transtype filter as the epiid load, so an encounter stored only with the
        // Unchanged code counts as absent.
        IQuery query = _db.createQuery(SelectPatientEncounters + " where encounterid = @encounterID and transtype != @unchanged");
        query.addParameter("@encounterID", encounterid);
        query.addParameter("@unchanged", TransactionType.Unchanged.Code);
        IQueryResult results = _db.execSingleResult(query);
        boolean rowexists = results.hasRows();
        results.close();
        return rowexists;
    }

    /**
     * Unlike the other loads, this filters on the Delete code rather than Unchanged, so unchanged
     * rows are included and only deleted ones are dropped. Columns are qualified with PE because
     * the join brings in Disciplines.
     */
    public List<PatientEncounters> loadFromHistoricalAndOutOfVisitEncounters( int epiid )
    {
        StringBuilder sql = new StringBuilder(SelectPatientEncounters);
        sql.append(" WHERE PE.epiid = @epiid")
                .append(" AND PE.Transtype != @deleted ");

        final IQuery query = _db.createQuery(sql.toString());
        query.addParameter("@epiid", epiid);
        query.addParameter("@deleted", TransactionType.Delete.Code);

        return fillListFromCursor(_db.execQuery(query));
    }
}
