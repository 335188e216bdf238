/*
 * Reads and writes rows of the Occurrence table and turns them into Occurrence objects. Every
 * select starts from SelectOccurrence, which left-joins AGENTS to fetch the name of the employee
 * present. The rows go through fillListFromCursor and fillFromCursor, which mark each object
 * UNCHANGED. saveLW then uses that state to choose an insert, update or delete, and resets it to
 * UNCHANGED afterwards. getSeveritySummary works separately: it returns count and label pairs per
 * severity, built from SelectSummaryOccurrence.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.Occurrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OccurrenceQuery extends com.zenlano.core.BaseQuery
{
    /**
     * LEFT JOIN keeps occurrences whose EmpPresentID matches no agent; for those rows the Agent*
     * columns come back null.
     */
    public static final String SelectOccurrence = "SELECT O.ROWID AS ROWID,O.csvid AS csvid,O.epiid AS epiid, O.Description AS Description,O.EmpPresentID AS EmpPresentID,O.EquipmentInvolved AS EquipmentInvolved,O.Involvement AS Involvement,O.Location AS Location,O.NatureID AS NatureID,O.OccDate AS OccDate,O.PhysNotifiedDate AS PhysNotifiedDate,O.PhysResponse AS PhysResponse,O.PropertyInvolved AS PropertyInvolved,O.VisitStatus AS VisitStatus,O.Witnesses AS Witnesses, O.SourceID, O.DateEntered, O.EncounterID, O.TransType, O.ProcessID, O.PatientID, O.SeverityID, A.firstname AS AgentFirstName, A.lastname AS AgentLastName, A.signaturetitle AS AgentSignatureTitle FROM Occurrence as O LEFT JOIN AGENTS A ON O.EmpPresentID = A.agentid ";
    public static final String InsertOccurrence = " INSERT INTO Occurrence ( csvid,epiid, Description,EmpPresentID,EquipmentInvolved,Involvement,Location,NatureID,OccDate,PhysNotifiedDate,PhysResponse,PropertyInvolved,VisitStatus,Witnesses, SourceID, DateEntered, EncounterID, TransType,SeverityID,PatientID) VALUES (@csvid, @epiid, @Description,@EmpPresentID,@EquipmentInvolved,@Involvement,@Location,@NatureID,@OccDate,@PhysNotifiedDate,@PhysResponse,@PropertyInvolved,@VisitStatus,@Witnesses, @SourceID, @DateEntered, @EncounterID, @TransType, @SeverityID,@PatientID)";
    /**
     * Sets only the editable columns. SourceID, DateEntered, EncounterID, TransType and PatientID
     * keep the values written at insert time.
     */
    public static final String UpdateOccurrence = " UPDATE Occurrence SET csvid = @csvid,epiid = @epiid, Description = @Description,EmpPresentID = @EmpPresentID,EquipmentInvolved = @EquipmentInvolved,Involvement = @Involvement,Location = @Location,NatureID = @NatureID,OccDate = @OccDate,PhysNotifiedDate = @PhysNotifiedDate,PhysResponse = @PhysResponse,PropertyInvolved = @PropertyInvolved,VisitStatus = @VisitStatus,Witnesses = @Witnesses, SeverityID = @SeverityID WHERE ROWID = @ROWID";
    public static final String SelectSummaryOccurrence = "SELECT name,totalcount,sequence FROM(SELECT os.name as Name , IFNULL(totalcount ,0) as totalcount,sequence FROM occurrenceseverity os LEFT JOIN  (SELECT COUNT(*) as totalcount, severityid FROM occurrence o JOIN nature n on n.natureid = o.natureid where n.typeid = 1 AND patientid = @patientid GROUP BY severityid) oc ON os.id = oc.severityid    UNION select \"Unknown Severity\",count(*),10000 FROM occurrence o JOIN nature n on n.natureid = o.natureid where n.typeid = 1 and patientid = @patientid and severityid is null) ORDER BY sequence";


    public OccurrenceQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * Builds one Occurrence from the cursor's current row, so the caller must have positioned the
     * cursor first. The agent name, first and last name plus signature title, is formatted into a
     * single string before construction.
     */
    public static Occurrence fillFromCursor(IQueryResult result)
    {
        String agentNameWithSigTitle = Utilities.getFormattedWorkerName(
            result.getStringAt("AgentFirstName"),  
            result.getStringAt("AgentLastName"), 
            result.getStringAt("AgentSignatureTitle"));
        
        Occurrence occurrence = new Occurrence(
            result.getIntAt("ROWID"), 
            result.getIntAt("csvid"), 
            result.getIntAt("epiid"), 
            result.getStringAt("Description"), 
            result.getIntAt("EmpPresentID"), 
            agentNameWithSigTitle, 
            result.getCharAt("EquipmentInvolved"), 
            result.getStringAt("Involvement"), 
            result.getStringAt("Location"), 
            result.getIntAt("NatureID"), 
            result.getDateTimeAt("OccDate"), 
            result.getDateTimeAt("PhysNotifiedDate"), 
            result.getStringAt("PhysResponse"), 
            result.getCharAt("PropertyInvolved"), 
            result.getCharAt("VisitStatus"), 
            result.getStringAt("Witnesses"), 
            result.getIntAt("SourceID"), 
            result.getDateTimeAt("DateEntered"), 
            result.getIntAt("EncounterID"), 
            result.getCharAt("TransType"), 
            result.getIntAt("ProcessID"), 
            result.getIntAt("PatientID"), 
            result.getIntAt("SeverityID")
            );

        // Objects just loaded match the database, so marking them UNCHANGED makes a later saveLW
        // issue no SQL unless something changes them.
        occurrence.setLWState(LWBase.LWStates.UNCHANGED);
        return occurrence;
    }

    /**
     * Walks every remaining row and closes the result when done, so the cursor cannot be reused
     * after this call; an empty result gives an empty list.
     */
    public static List<Occurrence> fillListFromCursor(IQueryResult result)
    {
        List<Occurrence> occurrenceList = new ArrayList<Occurrence>(result.getRowCount());
        while (result.moveNext())
        {
            occurrenceList.add(fillFromCursor(result));
        }
        result.close();
        return occurrenceList;
    }

    /**
     * Chooses the SQL by the object's state: NEW inserts, CHANGED updates by ROWID, DELETED
     * removes the row, and any other state writes nothing.
     */
    public static void saveLW(IDatabase db, Occurrence workOn)
    {
        BaseQuery query = new BaseQuery(db);
        switch(workOn.getLWState())
        {
            case NEW:
                HashMap<String, Object> insertParams = new HashMap<String, Object>();
                insertParams.put("@csvid", workOn.getcsvid());
                insertParams.put("@epiid", workOn.getepiid());
                insertParams.put("@Description", workOn.getDescription());
                insertParams.put("@EmpPresentID", workOn.getEmpPresentID());
                insertParams.put("@EquipmentInvolved", workOn.getEquipmentInvolved());
                insertParams.put("@Involvement", workOn.getInvolvement());
                insertParams.put("@Location", workOn.getLocation());
                insertParams.put("@NatureID", workOn.getNatureID());
                insertParams.put("@OccDate", workOn.getOccDate());
                insertParams.put("@PhysNotifiedDate", workOn.getPhysNotifiedDate());
                insertParams.put("@PhysResponse", workOn.getPhysResponse());
                insertParams.put("@PropertyInvolved", workOn.getPropertyInvolved());
                insertParams.put("@VisitStatus", workOn.getVisitStatus());
                insertParams.put("@Witnesses", workOn.getWitnesses());
                insertParams.put("@SourceID", workOn.getsourceid());
                insertParams.put("@DateEntered", workOn.getDateEntered());
                insertParams.put("@EncounterID", workOn.getEncounterID());
                insertParams.put("@TransType", workOn.getTransType());
                insertParams.put("@SeverityID", workOn.getSeverityID());
                insertParams.put("@PatientID", workOn.getPatientID());

                // The new row id returned by the insert is stored back, so a later CHANGED or
                // DELETED save targets the right row.
                workOn.setROWID((int)query.insertRow(InsertOccurrence, insertParams));

                break;

            case DELETED:
                query.deleteRow(workOn.getROWID(), "Occurrence");
                break;

            case CHANGED:
                HashMap<String, Object> updateParams = new HashMap<String, Object>();
                updateParams.put("@ROWID", workOn.getROWID());
                updateParams.put("@csvid", workOn.getcsvid());
                updateParams.put("@epiid", workOn.getepiid());
                updateParams.put("@Description", workOn.getDescription());
                updateParams.put("@EmpPresentID", workOn.getEmpPresentID());
                updateParams.put("@EquipmentInvolved", workOn.getEquipmentInvolved());
                updateParams.put("@Involvement", workOn.getInvolvement());
                updateParams.put("@Location", workOn.getLocation());
                updateParams.put("@NatureID", workOn.getNatureID());
                updateParams.put("@OccDate", workOn.getOccDate());
                updateParams.put("@PhysNotifiedDate", workOn.getPhysNotifiedDate());
                updateParams.put("@PhysResponse", workOn.getPhysResponse());
                updateParams.put("@PropertyInvolved", workOn.getPropertyInvolved());
                updateParams.put("@VisitStatus", workOn.getVisitStatus());
                updateParams.put("@Witnesses", workOn.getWitnesses());
                updateParams.put("@SeverityID", workOn.getSeverityID());

                query.updateRow(UpdateOccurrence, updateParams);

                break;

            default:
                break;
        }

        // Runs for every state, including after a delete, so saving the same object twice in a row
        // issues SQL only once.
        workOn.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /// <summary>
    /// Save a list of LW objects
    /// </summary>
    /// <param name="db">Database Instance</param>
    /// <param name="lwList">List of LW objects to save</param>
    public static void saveLWList(IDatabase db, List<Occurrence> lwList)
    {
        // Deleted entries are collected and removed after the loop, because removing from lwList
        // while the for-each iterates it would throw ConcurrentModificationException. For example,
        // [A NEW, B DELETED] inserts A, deletes B's row and leaves [A].
        List<Occurrence> toRemove = new ArrayList<Occurrence>();
        for (Occurrence lw : lwList)
        {
            if(lw.getLWState() == LWBase.LWStates.DELETED)
            {
                toRemove.add(lw);
            }
            saveLW(db, lw);
        }

        for (int i = 0; i < toRemove.size(); i++)
        {
            lwList.remove(toRemove.get(i));
        }
    }
    /**
     * Excludes rows whose TransType equals the Unchanged code, the opposite of
     * loadHistoricalByPatientID.
     */
    public List<Occurrence> loadByCsvid(int csvid)
    {
        IQuery query = _db.createQuery(SelectOccurrence + " WHERE csvid = @csvid AND TransType <> @TransType");
        query.addParameter("@csvid", csvid);
        query.addParameter("@TransType", TransactionType.Unchanged.Code);
        IQueryResult cursor = _db.execQuery(query);
        return OccurrenceQuery.fillListFromCursor(cursor);
    }

    public List<Occurrence> loadByEpiid(int epiid)
    {
        IQuery query = _db.createQuery(SelectOccurrence + " WHERE epiid = @epiid AND TransType <> @TransType");
        query.addParameter("@epiid", epiid);
        query.addParameter("@TransType", TransactionType.Unchanged.Code);
        IQueryResult cursor = _db.execQuery(query);
        return OccurrenceQuery.fillListFromCursor(cursor);
    }

    /**
     * Has no TransType filter; a row is kept only when its nature has TypeID 1.
     */
    public static List<Occurrence> loadHistoricalFallsOnlyByPatientID(IDatabase db, int patientID)
    {
        IQuery query = db.createQuery(SelectOccurrence + " WHERE patientID = @patientID AND O.NatureID IN (Select NatureID FROM Nature WHERE TypeID = 1)");
        query.addParameter("@patientID", patientID);
        IQueryResult cursor = db.execQuery(query);
        return OccurrenceQuery.fillListFromCursor(cursor);
    }

    /**
     * Returns only the patient's rows whose TransType is the Unchanged code.
     */
    public static List<Occurrence> loadHistoricalByPatientID(IDatabase db, int patientID)
    {
        IQuery query = db.createQuery(SelectOccurrence + " WHERE patientID = @patientID AND TransType = @TransType");
        query.addParameter("@patientID", patientID);
        query.addParameter("@TransType", TransactionType.Unchanged.Code);
        IQueryResult cursor = db.execQuery(query);
        return OccurrenceQuery.fillListFromCursor(cursor);
    }

    /**
     * Uses the full select only to test whether any row matches; the cursor is closed before the
     * result is returned.
     */
    public boolean doesOccurrenceExistByEncounterID(int encounterID)
    {
        IQuery sql = _db.createQuery(SelectOccurrence + " WHERE encounterid = @encounterid");
        sql.addParameter("@encounterid", encounterID);
        IQueryResult cursor = _db.execSingleResult(sql);
        boolean occurrenceExists = cursor.hasRows();
        cursor.close();

        return occurrenceExists;
    }
    
    /**
     * Each entry is a two-element array, {count as text, severity label}, in the query's sequence
     * order. For example, two occurrences with null severity give {"2", "Unknown Severity"}.
     */
    public static List<String[]> getSeveritySummary(IDatabase db, Integer patientid)
    {
        String rptLabel;
        Integer totalCount;
        IQueryResult cursor = null;
        List<String[]> summary = new ArrayList<String[]>();
        try
        {
            IQuery query = db.createQuery(SelectSummaryOccurrence);
            query.addParameter("@patientid", patientid);
            cursor = db.execQuery(query);
    
            while (cursor.moveNext())
            {
                totalCount = cursor.getIntAt("TotalCount");
                rptLabel = cursor.getStringAt("Name");
                String[] countLabelPair = new String[]{ totalCount.toString(), rptLabel };
                summary.add(countLabelPair);
            }
        }
        finally
        {
            cursor.close();
        }
        return summary;
    }

}
