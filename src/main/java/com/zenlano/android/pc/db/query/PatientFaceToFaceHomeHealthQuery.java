/*
 * Maps PatientFaceToFaceHomeHealth rows to objects and writes them back according to each object's
 * LW state. The select left-joins Physician on PhysicianOfficeId, so each loaded object also
 * carries the physician's first and last name. Those two names are only read, never written back
 * by the insert or the update. Load methods append a filter to the select and pass the cursor to
 * fillListFromCursor, which builds each object through fillFromCursor, marks it UNCHANGED and
 * closes the cursor. saveLW chooses insert, update or delete from the state and then resets it,
 * and saveLWList applies that to a list and removes the deleted entries.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientFaceToFaceHomeHealth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PatientFaceToFaceHomeHealthQuery extends BaseQuery
{       
    //SQL Constants; the Select also retrieves the physician's first and last names ("where physician.physicianid = patientfacetofacehomehealth.physicianOfficeID")
    public static final String SelectPatientFaceToFaceHomeHealth = 
        "SELECT PFTFHH.ROWID AS ROWID,comments AS comments,CompletedAndSignedOnPaper AS CompletedAndSignedOnPaper,csvid AS csvid,PFTFHH.DateEntered AS DateEntered,EncounterDate AS EncounterDate,epiid AS epiid,LastUpdated AS LastUpdated,PFTFHH.patientid AS patientid,PhysicianOfficeId AS PhysicianOfficeId,processid AS processid,transtype AS transtype,VisitStatus AS VisitStatus,PFTFHH.WorkerId AS WorkerId, P.FirstName AS FirstName, P.LastName AS LastName FROM PatientFaceToFaceHomeHealth as PFTFHH LEFT OUTER JOIN Physician as P ON P.PhysicianID = PFTFHH.PhysicianOfficeId ";

    public static final String InsertPatientFaceToFaceHomeHealth = 
" INSERT INTO PatientFaceToFaceHomeHealth ( comments,CompletedAndSignedOnPaper,csvid,DateEntered,EncounterDate,epiid,LastUpdated,patientid,PhysicianOfficeId,processid,transtype,VisitStatus,WorkerId) VALUES (@comments,@CompletedAndSignedOnPaper,@csvid,@DateEntered,@EncounterDate,@epiid,@LastUpdated,@patientid,@PhysicianOfficeId,@processid,@transtype,@VisitStatus,@WorkerId)";

    /**
     * Every stored column is rewritten from the object, DateEntered included, so the row ends up
     * exactly as the object holds it, keyed by ROWID.
     */
    public static final String UpdatePatientFaceToFaceHomeHealth = 
" UPDATE PatientFaceToFaceHomeHealth SET comments = @comments,CompletedAndSignedOnPaper = @CompletedAndSignedOnPaper,csvid = @csvid,DateEntered = @DateEntered,EncounterDate = @EncounterDate,epiid = @epiid,LastUpdated = @LastUpdated,patientid = @patientid,PhysicianOfficeId = @PhysicianOfficeId,processid = @processid,transtype = @transtype,VisitStatus = @VisitStatus,WorkerId = @WorkerId WHERE ROWID = @ROWID";   
	

    public PatientFaceToFaceHomeHealthQuery(IDatabase db)
	{
		super(db);
	}
	
    public static PatientFaceToFaceHomeHealth fillFromCursor(IQueryResult cursor)
    {   
        // Argument order must match the PatientFaceToFaceHomeHealth constructor, with the two
        // joined physician names last.
        PatientFaceToFaceHomeHealth domain = new PatientFaceToFaceHomeHealth(
                 cursor.getIntAt("ROWID")
		,cursor.getStringAt("comments")
		,cursor.getCharAt("CompletedAndSignedOnPaper")
		,cursor.getIntAt("csvid")
		,cursor.getDateTimeAt("DateEntered")
		,cursor.getDateTimeAt("EncounterDate")
		,cursor.getIntAt("epiid")
		,cursor.getDateTimeAt("LastUpdated")
		,cursor.getIntAt("patientid")
		,cursor.getIntAt("PhysicianOfficeId")
		,cursor.getIntAt("processid")
		,cursor.getCharAt("transtype")
		,cursor.getCharAt("VisitStatus")
		,cursor.getIntAt("WorkerId")
		,cursor.getStringAt("FirstName") // physician lookup
		,cursor.getStringAt("LastName")); // physician lookup 
                
        // A freshly read object matches its row, so it starts UNCHANGED, and saveLW writes nothing
        // for it until its state changes.
        domain.setLWState(LWBase.LWStates.UNCHANGED);
        return domain;
    }

    
    public static List<PatientFaceToFaceHomeHealth> fillListFromCursor(IQueryResult cursor)
    {
        // The row count only presizes the list; moveNext drives the actual reading.
        List<PatientFaceToFaceHomeHealth> coll = new ArrayList<PatientFaceToFaceHomeHealth>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            coll.add(fillFromCursor(cursor));
        }
        // Closing here ends the cursor's use, so callers get only the list.
        cursor.close();
        return coll;
    }
	
	
	public static void saveLW(IDatabase db, PatientFaceToFaceHomeHealth lw)
	{
        // Being static, this builds its own BaseQuery on the given db rather than using an
        // instance's _db.
        BaseQuery query = new BaseQuery(db);
        // A state with no matching case writes nothing, yet still falls through to the reset
        // below.
        switch(lw.getLWState())
        {
            case NEW:
                Map<String,Object> paramsINS = new HashMap<String,Object>();
			paramsINS.put("@comments",lw.getcomments());
			paramsINS.put("@CompletedAndSignedOnPaper",lw.getCompletedAndSignedOnPaper());
			paramsINS.put("@csvid",lw.getcsvid());
			paramsINS.put("@DateEntered",lw.getDateEntered());
			paramsINS.put("@EncounterDate",lw.getEncounterDate());
			paramsINS.put("@epiid",lw.getepiid());
			paramsINS.put("@LastUpdated",lw.getLastUpdated());
			paramsINS.put("@patientid",lw.getpatientid());
			paramsINS.put("@PhysicianOfficeId",lw.getPhysicianOfficeId());
			paramsINS.put("@processid",lw.getprocessid());
			paramsINS.put("@transtype",lw.gettranstype());
			paramsINS.put("@VisitStatus",lw.getVisitStatus());
			paramsINS.put("@WorkerId",lw.getWorkerId());
            // The returned id is narrowed to int and kept, so later updates and deletes address
            // this row.
            lw.setROWID((int)query.insertRow(InsertPatientFaceToFaceHomeHealth, paramsINS));                
                break;
            case CHANGED:
                Map<String,Object> paramsUPD = new HashMap<String,Object>();
			paramsUPD.put("@ROWID",lw.getROWID());
			paramsUPD.put("@comments",lw.getcomments());
			paramsUPD.put("@CompletedAndSignedOnPaper",lw.getCompletedAndSignedOnPaper());
			paramsUPD.put("@csvid",lw.getcsvid());
			paramsUPD.put("@DateEntered",lw.getDateEntered());
			paramsUPD.put("@EncounterDate",lw.getEncounterDate());
			paramsUPD.put("@epiid",lw.getepiid());
			paramsUPD.put("@LastUpdated",lw.getLastUpdated());
			paramsUPD.put("@patientid",lw.getpatientid());
			paramsUPD.put("@PhysicianOfficeId",lw.getPhysicianOfficeId());
			paramsUPD.put("@processid",lw.getprocessid());
			paramsUPD.put("@transtype",lw.gettranstype());
			paramsUPD.put("@VisitStatus",lw.getVisitStatus());
			paramsUPD.put("@WorkerId",lw.getWorkerId());
            query.updateRow(UpdatePatientFaceToFaceHomeHealth, paramsUPD);
                break;
            case DELETED:
                // Only ROWID and the table name are needed to delete.
                query.deleteRow(lw.getROWID(), "PatientFaceToFaceHomeHealth");
                break;
        }
        // Reached after every branch, so even a deleted object ends up UNCHANGED.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
	}

    public static void saveLWList(IDatabase db, List<PatientFaceToFaceHomeHealth> lwlist)
    {
        /* have to code to iterate thru saved list and remove from original so as not to collection changed exception
         */
        List<PatientFaceToFaceHomeHealth> deletedlist = new ArrayList<PatientFaceToFaceHomeHealth>();

        for (PatientFaceToFaceHomeHealth lw : lwlist)
        {
            // Checked before saveLW, since saveLW resets the state to UNCHANGED and the deletion
            // would otherwise go unseen.
            if (lw.getLWState() == LWBase.LWStates.DELETED)
            {
                deletedlist.add(lw);
            }

            saveLW(db, lw);
        }

        for (int i = 0; i < deletedlist.size(); i++)
        {
            // Each deleted entry is removed by equality, one occurrence at a time.
            lwlist.remove(deletedlist.get(i));
        }
    }
	
	
	public List<PatientFaceToFaceHomeHealth> loadByPatientFaceToFaceHomeHealthEpiid( int epiid )
	{
		// Unlike the encounter loads, no transtype filter is applied, so every row for the episode
		// comes back whatever its transaction type.
		IQuery query = _db.createQuery(SelectPatientFaceToFaceHomeHealth + " where epiid = @epiid");
		query.addParameter("@epiid", epiid); 
		return fillListFromCursor(_db.execQuery(query));
	}
	
	public List<PatientFaceToFaceHomeHealth> loadByPatientFaceToFaceHomeHealthCsvid( int csvid )
	{
		// Works like the epiid load but is keyed on csvid; a csvid with no rows yields an empty
		// list.
		IQuery query = _db.createQuery(SelectPatientFaceToFaceHomeHealth + " where csvid = @csvid");
		query.addParameter("@csvid", csvid); 
		return fillListFromCursor(_db.execQuery(query));
	}
}
