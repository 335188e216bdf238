/*
 * Loads and saves PatientDiagnosis rows, the ICD codes attached to an episode, as PatientDiagnosis
 * objects. Every load method appends its own WHERE clause to one shared SELECT that joins the
 * Diagnoses table, and reads the cursor through fillListFromCursor and fillFromCursor. saveLW
 * writes a single object by inserting, updating or deleting it according to its LW state.
 * SaveClientICDCodes replaces all of an episode's codes of one type at once: it stamps and marks
 * every item NEW, then deletes the old rows and inserts the items inside one transaction.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to be an encapsulated way to perform
 * queries on the table and provide strongly typed access objects to do it.
 */
public final class PatientDiagnosisQuery extends BaseQuery
{

    /**
     * The database handed to BaseQuery here is the inherited _db that saveLWList and the load
     * methods use.
     */
    public PatientDiagnosisQuery(IDatabase db)
    {
        super(db);

    }

    public static final String InsertClientICDCodes =  " INSERT INTO PatientDiagnosis ( " +
            "csvid," +
            "DiagID," +
            "epiid," +
            "IsDiag," +
            "needsapproval," +
            "Onset," +
            "ProcessID," +
            "Seq," +
            "Severity," +
            "Timestamp," +
            "transtype," +
            "Treat," +
            "ICDCode, " +
            "ICDType, " +
            "ICDVersionID, " +
            "VisitStatus, " +
            "isRelatedToHospiceTerminalIllness" +
            ") VALUES (" +
            "@csvid," +
            "@DiagID," +
            "@epiid," +
            "@IsDiag," +
            "@needsapproval," +
            "@Onset," +
            "@ProcessID," +
            "@Seq," +
            "@Severity," +
            "@Timestamp," +
            "@transtype," +
            "@Treat," +
            "@ICDCode," +
            "@ICDType," +
            "@ICDVersionID," +
            "@VisitStatus," +
            "@isRelatedToHospiceTerminalIllness)";


    /**
     * Has no WHERE clause, so callers append one; the trailing space keeps the concatenation
     * valid. Because of the INNER JOIN, a PatientDiagnosis row is returned only when Diagnoses has
     * an entry with the same code, version and type, so no load method here returns codes missing
     * from Diagnoses. Columns that exist in both tables take the PD. prefix. Every alias is a name
     * that fillFromCursor reads.
     */
    public static final String SelectClientICDCodes = " SELECT " +
            "PD.ROWID AS ROWID," +
            "csvid AS csvid," +
            "PD.DiagID AS DiagID," +
            "epiid AS epiid," +
            "IsDiag AS IsDiag," +
            "needsapproval AS needsapproval," +
            "Onset AS Onset," +
            "ProcessID AS ProcessID," +
            "Seq AS Seq," +
            "Severity AS Severity," +
            "Timestamp AS Timestamp," +
            "transtype AS transtype," +
            "Treat AS Treat," +
            "VisitStatus AS VisitStatus, " +
            "PD.ICDVersionID AS ICDVersionID, " +
            "PD.ICDCode AS ICDCode, " +
            "PD.ICDType AS ICDType, " +
            "PD.isRelatedToHospiceTerminalIllness AS isRelatedToHospiceTerminalIllness, " +

            "D.Description AS ICDDescription, " +          // additional fields from Diagnoses table
            "D.active AS ICDCodeActive, " +
            "D.PrimaryFlag AS ICDPrimaryFlag, " +
            "D.diagnosticgroup as DiagnosticGroupID, " +
            "D.clinicalGrouping as clinicalGrouping, " +
            "D.AtRiskForReHospitalization AS icdAtRiskForReHosp " +

            " FROM PatientDiagnosis PD" +
            " INNER JOIN Diagnoses D ON D.ICDCode = PD.ICDCode AND D.ICDVersionID = PD.ICDVersionID AND PD.ICDType = D.Type ";

    public static final String UpdateClientICDCodes = " UPDATE PatientDiagnosis SET " +
            "csvid = @csvid," +
            "DiagID = @DiagID," +
            "epiid = @epiid," +
            "IsDiag = @IsDiag," +
            "needsapproval = @needsapproval," +
            "Onset = @Onset," +
            "ProcessID = @ProcessID," +
            "Seq = @Seq," +
            "Severity = @Severity," +
            "Timestamp = @Timestamp," +
            "transtype = @transtype," +
            "Treat = @Treat, " +
            "ICDCode = @ICDCode, " +
            "ICDType = @ICDType, " +
            "ICDVersionID = @ICDVersionID, " +
            "VisitStatus = @VisitStatus, " +
            "isRelatedToHospiceTerminalIllness = @isRelatedToHospiceTerminalIllness " +
            "WHERE ROWID = @ROWID";

    /**
     * Populate a List<T> record containing all data items from multiple rows of PatientDiagnosis table.
     * @param cursor the IQueryResult which contains the row(s) data to be read
     * @return a List<T> object with one entry per row read from the cursor
     */
    public List<PatientDiagnosis> fillListFromCursor(IQueryResult cursor){
        // The row count only sizes the list. An empty result gives an empty list. The cursor is
        // closed after the loop, so it cannot be read again by the caller.
        List<PatientDiagnosis> result_tmp = new ArrayList<PatientDiagnosis>(cursor.getRowCount());

        while(cursor.moveNext())
        {
            PatientDiagnosis row_item = fillFromCursor(cursor);

            result_tmp.add(row_item);
        }
        cursor.close();

        return result_tmp;
    }

    /**
     * Read all data fields from a single row in the PatientDiagnosis table and store it in a T record.
     * @param cursor the IQueryResult result to be read, assumed to have one row (or one row pointed currently)
     * @return PatientDiagnosis object containing all the PatientDiagnosis info
     */
    public PatientDiagnosis fillFromCursor(IQueryResult cursor){
        // The names passed to the getters are the aliases from SelectClientICDCodes. Reading a
        // cursor built from any other SELECT fails for the joined Diagnoses fields.
        PatientDiagnosis result = new PatientDiagnosis(cursor.getIntAt("ROWID"),
                cursor.getIntAt("csvid"),
                cursor.getIntAt("DiagID"),
                cursor.getIntAt("epiid"),
                cursor.getIntAt("IsDiag"),
                cursor.getCharAt("needsapproval"),
                cursor.getCharAt("Onset"),
                cursor.getIntAt("ProcessID"),
                cursor.getIntAt("Seq"),
                cursor.getIntAt("Severity"),
                cursor.getDateTimeAt("Timestamp"),
                cursor.getCharAt("transtype"),
                cursor.getIntAt("Treat"),
                cursor.getCharAt("VisitStatus"),
                cursor.getStringAt("ICDCode"),
                cursor.getIntAt("ICDVersionID"),
                cursor.getCharAt("ICDType"),
                cursor.getStringAt("ICDDescription"), // These are joined from the Diagnoses table
                cursor.getCharAt("ICDPrimaryFlag"),
                cursor.getCharAsBooleanAt("ICDCodeActive"),
                cursor.getIntAt("DiagnosticGroupID"),
                cursor.getStringAt("clinicalGrouping"),
                cursor.getCharAsBooleanAt("icdAtRiskForReHosp"),
                cursor.getCharAt("isRelatedToHospiceTerminalIllness")
                );

        // Set the LW state of PatientDiagnosis record individually
        result.setLWState(LWBase.LWStates.UNCHANGED);

        return result;
    }

    /**
     * The db argument serves only this method's BaseQuery. Whatever the state, the item is left
     * UNCHANGED, so a second call writes nothing.
     */
    public void saveLW(IDatabase db,PatientDiagnosis item)
    {

        // This is read before the switch, so getRelatedToHospiceTerminalIllness() must return a
        // value for every item, including those being deleted or left unchanged.
        Character terminalIllness = item.getRelatedToHospiceTerminalIllness().DatabaseValue;

        BaseQuery baseQuery = new BaseQuery(db);
        // Stays -1 unless the NEW branch replaces it with the id returned by insertRow.
        int ROWID = -1;
        LWBase.LWStates lwState = item.getLWState();
        switch (lwState) {
            case DELETED:
                baseQuery.deleteRow(item.getROWID(),"PatientDiagnosis");
                break;
            case NEW:
                Map<String, Object> paramsInsert = new HashMap<String, Object>();
                paramsInsert.put("@csvid",item.getcsvid());
                paramsInsert.put("@DiagID",item.getDiagID());
                paramsInsert.put("@epiid",item.getepiid());
                paramsInsert.put("@IsDiag",item.getIsDiag());
                paramsInsert.put("@needsapproval",item.getneedsapproval());
                paramsInsert.put("@Onset",item.getOnset());
                paramsInsert.put("@ProcessID",item.getProcessID());
                paramsInsert.put("@Seq",item.getSeq());
                paramsInsert.put("@Severity",item.getSeverity());
                paramsInsert.put("@Timestamp",item.getTimestamp());
                paramsInsert.put("@transtype",item.gettranstype());
                paramsInsert.put("@Treat",item.getTreat());
                paramsInsert.put("@ICDCode",item.getICDCode());
                paramsInsert.put("@ICDType",item.getICDType());
                paramsInsert.put("@ICDVersionID",item.getICDVersion());
                paramsInsert.put("@VisitStatus",item.getVisitStatus());
                paramsInsert.put("@isRelatedToHospiceTerminalIllness", terminalIllness);


                // insertRow's result is narrowed to int before it is stored as the item's ROWID.
                ROWID = (int)baseQuery.insertRow(InsertClientICDCodes, paramsInsert);
                item.setROWID(ROWID);
                break;
            case CHANGED:
                Map<String, Object> paramsUpdate = new HashMap<String, Object>();
                paramsUpdate.put("@ROWID", item.getROWID());
                paramsUpdate.put("@csvid",item.getcsvid());
                paramsUpdate.put("@DiagID",item.getDiagID());
                paramsUpdate.put("@epiid",item.getepiid());
                paramsUpdate.put("@IsDiag",item.getIsDiag());
                paramsUpdate.put("@needsapproval",item.getneedsapproval());
                paramsUpdate.put("@Onset",item.getOnset());
                paramsUpdate.put("@ProcessID",item.getProcessID());
                paramsUpdate.put("@Seq",item.getSeq());
                paramsUpdate.put("@Severity",item.getSeverity());
                paramsUpdate.put("@Timestamp",item.getTimestamp());
                paramsUpdate.put("@transtype",item.gettranstype());
                paramsUpdate.put("@Treat",item.getTreat());
                paramsUpdate.put("@ICDCode",item.getICDCode());
                paramsUpdate.put("@ICDType",item.getICDType());
                paramsUpdate.put("@ICDVersionID",item.getICDVersion());
                paramsUpdate.put("@VisitStatus",item.getVisitStatus());
                paramsUpdate.put("@isRelatedToHospiceTerminalIllness", terminalIllness);

                baseQuery.updateRow(UpdateClientICDCodes,paramsUpdate);
                break;

            // Do nothing if unchanged
            case UNCHANGED: default:break;
        }

        // Deleted items are reset to UNCHANGED here as well. This is why saveLWList records
        // DELETED items before it calls this method.
        item.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Saves through the inherited _db, not through a passed-in database.
     */
    public void saveLWList(List<PatientDiagnosis> items)
    {
        List<PatientDiagnosis> toRemove = new ArrayList<PatientDiagnosis>();

        for (PatientDiagnosis item : items)
        {
            // The check must come before saveLW, since saveLW resets the state to UNCHANGED.
            if (item.getLWState() == LWBase.LWStates.DELETED)
            {
                toRemove.add(item);
            }
            saveLW(_db,item);
        }

        // Removal happens after the for-each loop, because removing from items while iterating
        // over it would throw ConcurrentModificationException.
        for (int i = 0; i< toRemove.size(); i++)
        {
            items.remove(toRemove.get(i));
        }
    }

    /**
     * Starts with a space so it can be appended directly to SelectClientICDCodes. Rows come back
     * ordered by Seq.
     */
    private static final String SelectClientICDCodesByEpiid =
            " where (PD.epiid = @epiid) AND (PD.ICDType = @ICDType) AND (PD.ICDVersionID = @icdVersion) " +
            "AND (PD.transtype != @tt) ORDER BY PD.Seq";

    /**
     * Load All the ICD codes for a patient taking into account the ICD version.
     * Deleted records are excluded.
     */
    public List<PatientDiagnosis> loadClientICDCodesByEpiid(int epiId, ICDVersions icdVersions, ICDTypes icdType)
    {
        // The type and version are bound through their Code and ID fields. Rows whose transtype
        // equals TransactionType.Delete.Code are excluded.
        IQuery query = _db.createQuery(SelectClientICDCodes + SelectClientICDCodesByEpiid);
        query.addParameter("@epiid", epiId);
        query.addParameter("@ICDType", icdType.Code);
        query.addParameter("@icdVersion", icdVersions.ID);
        query.addParameter("@tt", TransactionType.Delete.Code);

        IQueryResult queryResult = _db.execQuery(query);
        return fillListFromCursor(queryResult);
    }

    /**
     * Load the diag records used by the disease state management module.
     * IsDiag=1 implies we load only the diagnoses and not procedures.
     * Only sequences that are multiples of 10 (10, 20, ...) are loaded.
     */
    public List<PatientDiagnosis> loadDiagsForDiseaseStateManagement(int epiId) {
        // Keeps only rows with IsDiag = 1 and a transtype other than 'D'. The Seq test passes 10,
        // 20 and 30, but rejects 15 because 15 % 10 = 5, and rejects 0 because it is below 10.
        IQuery query = _db.createQuery(SelectClientICDCodes + " WHERE PD.epiid = @epiid AND PD.IsDiag = 1 AND PD.transtype != 'D' " +
                "AND PD.Seq >= 10 AND (PD.Seq % 10)=0");
        query.addParameter("@epiid", epiId);

        IQueryResult queryResult = _db.execQuery(query);
        return fillListFromCursor(queryResult);
    }

    /**
     * Deletes every row for the episode that has the matching IsDiag value, whatever its version
     * or transtype. DIAGNOSTIC maps to IsDiag 1 and PROCEDURE to 0; any other type throws. The
     * null check comes first because a switch on a null enum would throw a NullPointerException.
     */
    private void removeAllICDCodesEpiid(int epiId, ICDTypes icdType){
        if (icdType == null) throw new RuntimeException("icdType cannot be null");
        final String sql = "DELETE FROM PatientDiagnosis WHERE (epiId = @epiid) AND (IsDiag = @isDiag)";
        int isDiag = 1;

        switch (icdType)
        {
            case DIAGNOSTIC:
                break;
            case PROCEDURE:
                isDiag = 0;
                break;
            default: throw new RuntimeException("Unsupported ICDTypes Code: " + icdType.Code);
        }
        IQuery query = _db.createQuery(sql);
        query.addParameter("@epiid", epiId);
        query.addParameter("@isDiag", isDiag);
        _db.execNonQuery(query);
    }

    /**
     * Returns true only if the delete and every insert were committed. A null list becomes an
     * empty one, so the call then just removes the episode's rows of this type.
     */
    public boolean SaveClientICDCodes(int epiId, int csvid, List<PatientDiagnosis> items, ICDTypes icdType) {
        boolean result = false;
        if (items == null)
        {
            items = new ArrayList<PatientDiagnosis>();
        }

        try
        {
            for (PatientDiagnosis item : items)
            {
                // Every item is rewritten to this episode and csvid before saving, whatever values
                // it held before.
                item.setcsvid(csvid);
                item.setepiid(epiId);
                // a row held unchanged (S) is written anew as the visit's update: the sync sends the episode's whole set
                if (TransactionType.transTypeDBStringToEnum(item.gettranstype()) == TransactionType.Unchanged)
                    item.settranstype(TransactionType.Update.Code);
                // Forcing NEW makes saveLW insert each item with a new ROWID instead of updating
                // or deleting, which fits the delete just before it.
                item.setLWStateForced(LWBase.LWStates.NEW);
            }
            // The delete and the reinsert share one transaction, so a failure rolls back to the
            // previous rows. The in-memory items keep the changes made above.
            _db.beginTransaction();
            removeAllICDCodesEpiid(epiId, icdType);
            saveLWList(items);
            _db.commitTransaction();
            result = true;
        }
        catch (Exception e)
        {
            Logger.error(getClass().getSimpleName(), e);
            // An exception thrown in the stamping loop comes before beginTransaction, so a
            // rollback is attempted only when a transaction is open.
            if (_db.inTransaction())
            {
                _db.rollbackTransaction();
            }
            result = false;
        }

        return result;

    }

    /**
     * Each parameter name is held in one constant that both the SQL text and addParameter use, so
     * the two stay in agreement.
     */
    private final static String APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_EPIID_PARAM = "@epiid";
    private final static String APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_TRANSTYPE_PARAM = "@transtype";
    private final static String APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_VERSION = "@icdVersionID";
    /**
     * Selects treated diagnoses (IsDiag = 1 and Treat = 1) not awaiting approval, whose Seq is a
     * multiple of 10 from 10 upward. Under SQL comparison rules, a NULL needsapproval or transtype
     * fails its != test, so those rows are left out too.
     */
    private final static String APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED = SelectClientICDCodes +
            " WHERE (PD.epiid = " + APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_EPIID_PARAM + ") " +
            "AND (PD.needsapproval != 'Y') " +
            "AND (PD.transtype != " + APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_TRANSTYPE_PARAM + ") " +
            "AND (PD.ICDVersionID = " + APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_VERSION + ") " +
            "AND (PD.IsDiag=1) AND (PD.Treat=1) " +
            "AND (PD.Seq >= 10) AND ((PD.Seq % 10)=0)";

    /**
     * The transtype parameter is bound to TransactionType.Delete.Code, so rows of that type are
     * skipped. The version is bound through its ID.
     */
    public List<PatientDiagnosis> loadApprovedClientParentDiagnosesMarkedAsTreated(int epiId, ICDVersions icdVersionID)
    {
        IQuery query = _db.createQuery(APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED);
        query.addParameter(APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_EPIID_PARAM, epiId);
        query.addParameter(APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_TRANSTYPE_PARAM, TransactionType.Delete.Code);
        query.addParameter(APPROVED_CLIENT_PARENT_DIAGNOSES_MARKED_AS_TREATED_VERSION, icdVersionID.ID);

        IQueryResult queryResult = _db.execQuery(query);
        return fillListFromCursor(queryResult);
    }
}
