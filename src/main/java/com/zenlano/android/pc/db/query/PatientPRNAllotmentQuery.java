/*
 * Reads rows of the PatientPRNAllotment table, joined with the discipline, quantity period and PRN
 * reason lookup tables, into PatientPRNAllotment objects, and writes those objects back according
 * to their LW state. Loads append a WHERE clause to the shared select text, then go through
 * fillListFromCursor, which builds each object with fillFromCursor and closes the result. Saves go
 * through saveLW, which chooses insert, update or delete by state using the parameters from
 * getSchemaFieldsFromLW, then marks the object UNCHANGED. The remaining methods answer per-episode
 * questions with scalar or list queries, or undo an episode's changes by deleting its rows and
 * restoring them through RestoreTableQuery.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientPRNAllotmentQuery extends BaseQuery
{
    public PatientPRNAllotmentQuery(IDatabase db)
    {
        super (db);
    }

    //Selecting with a join should only happen when you need to get the data, if it is needed for
    //manipulation the data should be brought in via an interface
    private final static String SelectPatientPRNAllotment =
            "SELECT PPRNA.ROWID AS PPRNAROWID,PPRNA.PatientPRNAllotmentID AS PPRNAPatientPRNAllotmentID,PPRNA.csvid AS PPRNAcsvid,PPRNA.DisciplineID AS PPRNADisciplineID,D.dsc_desc AS Ddsc_desc,D.dsc_code AS Ddsc_code," +
                    "PPRNA.epiid AS PPRNAepiid,PPRNA.QuantityPeriodID AS PPRNAQuantityPeriodID,QP.Description AS QPDescription,PPRNA.IncludeReasonDetailsInFreq AS PPRNAIncludeReasonDetailsInFreq,PPRNA.OrderID AS PPRNAOrderID," +
                    "PPRNA.PatientID AS PPRNAPatientID,PPRNA.PRNReasonID AS PPRNAPRNReasonID,PRNR.Description AS PRNRDescription,PPRNA.ProcessID AS PPRNAProcessID,PPRNA.ReasonDetails AS PPRNAReasonDetails," +
                    "PPRNA.transtype AS PPRNAtranstype,PPRNA.VisitStatus AS PPRNAVisitStatus,PPRNA.StartDate AS PPRNAStartDate,PPRNA.EndDate AS PPRNAEndDate " +
                    "FROM PatientPRNAllotment PPRNA " +
                    "JOIN Disciplines D ON PPRNA.DisciplineID = D.dsc_id " +
                    "JOIN QuantityPeriod QP ON PPRNA.QuantityPeriodID = QP.QuantityPeriodID " +
                    "JOIN PRNReasons PRNR ON PPRNA.PRNReasonID = PRNR.PRNReasonID";

    /**
     * Each alias is prefixed with its table alias so joined columns cannot clash, and every name
     * read here must match an alias in SelectPatientPRNAllotment. Because the select uses inner
     * joins, an allotment whose discipline, quantity period or reason id has no lookup row is
     * never returned.
     */
    public static PatientPRNAllotment fillFromCursor(final IQueryResult result)
    {
        final PatientPRNAllotment patientprnallotment = new PatientPRNAllotment(
            result.getLongAt("PPRNAROWID"),
            result.getLongAt("PPRNAPatientPRNAllotmentID"),
            result.getIntAt("PPRNAcsvid"),
            result.getIntAt("PPRNADisciplineID"),
            result.getStringAt("Ddsc_desc"),
            result.getStringAt("Ddsc_code"),
            result.getIntAt("PPRNAepiid"),
            result.getIntAt("PPRNAQuantityPeriodID"),
            result.getStringAt("QPDescription"),
            result.getCharAt("PPRNAIncludeReasonDetailsInFreq"),
            result.getStringAt("PPRNAOrderID"),
            result.getIntAt("PPRNAPatientID"),
            result.getIntAt("PPRNAPRNReasonID"),
            result.getStringAt("PRNRDescription"),
            result.getIntAt("PPRNAProcessID"),
            result.getStringAt("PPRNAReasonDetails"),
            result.getCharAt("PPRNAtranstype"),
            result.getCharAt("PPRNAVisitStatus"),
            result.getDateAt("PPRNAStartDate"),
            result.getDateAt("PPRNAEndDate")
        );
        // A freshly loaded object is marked UNCHANGED so saveLW skips it until something modifies
        // it.
        patientprnallotment.setLWState(LWBase.LWStates.UNCHANGED);
        //noinspection UnnecessaryLocalVariable
        return patientprnallotment;
    }

    /**
     * The list is presized from the row count, and an empty result gives an empty list; the result
     * is closed here, so callers must not read it afterwards.
     */
    protected static List<PatientPRNAllotment> fillListFromCursor(final IQueryResult result)
    {
        final List<PatientPRNAllotment> resultList = new ArrayList<PatientPRNAllotment>(result.getRowCount());
        while (result.moveNext())
        {
            resultList.add(fillFromCursor(result));
        }
        result.close();
        //noinspection UnnecessaryLocalVariable
        return resultList;
    }

    private final static String InsertPatientPRNAllotment = "INSERT INTO PatientPRNAllotment (PatientPRNAllotmentID,csvid,DisciplineID,epiid,QuantityPeriodID,IncludeReasonDetailsInFreq,ReasonDetails,OrderID,PatientID,PRNReasonID,ProcessID,transtype,VisitStatus,StartDate,EndDate) VALUES (@PatientPRNAllotmentID,@csvid,@DisciplineID,@epiid,@QuantityPeriodID,@IncludeReasonDetailsInFreq,@ReasonDetails,@OrderID,@PatientID,@PRNReasonID,@ProcessID,@transtype,@VisitStatus,@StartDate,@EndDate)";

    private final static String UpdatePatientPRNAllotment = "UPDATE PatientPRNAllotment SET PatientPRNAllotmentID=@PatientPRNAllotmentID,csvid=@csvid,DisciplineID=@DisciplineID,epiid=@epiid,QuantityPeriodID=@QuantityPeriodID,IncludeReasonDetailsInFreq=@IncludeReasonDetailsInFreq," +
            "OrderID=@OrderID,PatientID=@PatientID,PRNReasonID=@PRNReasonID,ProcessID=@ProcessID,ReasonDetails=@ReasonDetails,transtype=@transtype,VisitStatus=@VisitStatus,StartDate=@StartDate,EndDate=@EndDate WHERE ROWID=@ROWID";


    /**
     * Only columns owned by PatientPRNAllotment are mapped; the joined descriptions and codes
     * belong to the lookup tables and are never written. The same map serves both the insert and
     * the update statement.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(final PatientPRNAllotment patientprnallotment)
    {
        final HashMap<String, Object> fieldMap = new HashMap<String, Object>();
        fieldMap.put("@PatientPRNAllotmentID",patientprnallotment.getPatientPRNAllotmentID());
        fieldMap.put("@csvid",patientprnallotment.getCsvid());
        fieldMap.put("@DisciplineID",patientprnallotment.getDisciplineID());
        fieldMap.put("@epiid",patientprnallotment.getEpiid());
        fieldMap.put("@QuantityPeriodID",patientprnallotment.getQuantityPeriodID());
        fieldMap.put("@IncludeReasonDetailsInFreq",patientprnallotment.getIncludeReasonDetailsInFreq());
        fieldMap.put("@ReasonDetails",patientprnallotment.getReasonDetails());
        fieldMap.put("@OrderID",patientprnallotment.getOrderID());
        fieldMap.put("@PatientID",patientprnallotment.getPatientID());
        fieldMap.put("@PRNReasonID",patientprnallotment.getPRNReasonID());
        fieldMap.put("@ProcessID",patientprnallotment.getProcessID());
        fieldMap.put("@transtype",patientprnallotment.getTranstype());
        fieldMap.put("@VisitStatus",patientprnallotment.getVisitStatus());
        fieldMap.put("@StartDate",patientprnallotment.getStartDate());
        fieldMap.put("@EndDate",patientprnallotment.getEndDate());

        return fieldMap;
    }

    /**
     * NEW inserts and records the returned ROWID, CHANGED updates by ROWID, DELETED removes by
     * ROWID, and any other state writes nothing. The state is reset afterwards in every case, so
     * saving the same object twice writes it only once.
     */
    public static void saveLW(final IDatabase db, final PatientPRNAllotment patientprnallotment)
    {
        switch (patientprnallotment.getLWState())
        {
            case NEW:
                patientprnallotment.setROWID(insertRow(db, InsertPatientPRNAllotment, getSchemaFieldsFromLW(patientprnallotment)));
                break;
            case CHANGED:
                final HashMap<String, Object> fieldMap = getSchemaFieldsFromLW(patientprnallotment);
                fieldMap.put("@ROWID", patientprnallotment.getROWID());
                updateRow(db, UpdatePatientPRNAllotment, fieldMap);
                break;
            case DELETED:
                deleteRow(db, patientprnallotment.getROWID(), "PatientPRNAllotment");
                break;
            default:
                break;
        }

        patientprnallotment.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Deleted items must be noted before saveLW runs, because saveLW resets their state to
     * UNCHANGED. They are removed in a second loop because removing from the list while iterating
     * over it in the for-each would break the iteration.
     */
    public static void saveLWList(final IDatabase db, final List<PatientPRNAllotment> patientprnallotmentList)
    {
        final List<PatientPRNAllotment> toRemove = new ArrayList<PatientPRNAllotment>();
        for (final PatientPRNAllotment patientprnallotment : patientprnallotmentList)
        {
            if (patientprnallotment.getLWState() == LWBase.LWStates.DELETED)
            {
                toRemove.add(patientprnallotment);
            }
            saveLW(db, patientprnallotment);
        }
        for (final PatientPRNAllotment patientprnallotment : toRemove)
        {
            patientprnallotmentList.remove(patientprnallotment);
        }
    }

    /**
     * Rows whose transtype carries the delete code are left out, and the list is ordered by
     * discipline description and then by reason description.
     */
    public List<PatientPRNAllotment> loadPatientPRNAllotmentByEpiid(int epiid)
    {
        final IQuery query = _db.createQuery(SelectPatientPRNAllotment +
            " WHERE PPRNA.epiid=@epiid AND PPRNA.transtype <> @deleted ORDER BY D.dsc_desc, PRNR.Description");

        query.addParameter("@epiid", epiid);
        query.addParameter("@deleted", TransactionType.Delete.Code);
                
        final IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }

    /**
     * Order matters: all of the episode's rows are deleted first, then the saved copy is put back.
     * The restore point is dropped only when restoreTableEpiId reports success, so a failed
     * restore keeps it for a later attempt. The allotment details for the episode are reverted as
     * well.
     */
    public void revertPatientPRNAllotment(int epiid)
    {
        // ensure that any changes to PatientPRNAllotment are undone
        IQuery q = _db.createQuery("DELETE FROM PatientPRNAllotment WHERE epiid = @epiid");
        q.addParameter("@epiid", epiid);
        _db.execNonQuery(q);

        if(RestoreTableQuery.restoreTableEpiId(_db, "PatientPRNAllotment", epiid))
            RestoreTableQuery.deleteRestorePointEpiId(_db, "PatientPRNAllotment", epiid);

        // also ensure changes to PatientPRNAllotmentDetails are undone
        new PatientPRNAllotmentDetailsQuery(_db).revertPatientPRNAllotmentDetails(epiid);
    }
    
    /**
     * Each distinct order id is looked up once, and the loop stops at the first one NewOrdersQuery
     * cannot load. Example: order ids A, A, B look up A once and then B; if B is not found, the
     * result is true.
     */
    public boolean hasOrphanedPRNAllotment(int epiid)
    {
    	boolean hasOrphaned = false;
    	List<PatientPRNAllotment> patientPRNAllotments = loadPatientPRNAllotmentFromOrdersByEpiid(epiid);
    	List<String> orderIDs = new ArrayList<String>();
    	for (PatientPRNAllotment patientPRNAllotment : patientPRNAllotments)
    	{
    		String orderID = patientPRNAllotment.getOrderID();
    		if (!orderIDs.contains(orderID))
    		{
    			orderIDs.add(orderID);
    			if (new NewOrdersQuery(_db).loadByOrderID(orderID) == null)
    			{
    				hasOrphaned = true;
    				break;
    			}
    		}
    	}
    	return hasOrphaned;
    }
    
    /**
     * Only rows linked to an order are returned, and unlike loadPatientPRNAllotmentByEpiid, rows
     * with any transtype are included.
     */
    private List<PatientPRNAllotment> loadPatientPRNAllotmentFromOrdersByEpiid(int epiid)
    {
        final IQuery query = _db.createQuery(SelectPatientPRNAllotment +
            " WHERE PPRNA.epiid=@epiid AND PPRNA.OrderID is not null");

        query.addParameter("@epiid", epiid);
                
        final IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
    
    /**
     * The result is true when the episode has at least one row whose transtype is not the
     * unchanged code and which belongs to a different order or to no order. A null scalar means no
     * row matched.
     */
    public boolean hasPRNAllotmentOtherThanOrder(int epiid, String orderID)
    {
    	IQuery q = _db.createQuery("SELECT 1 FROM PatientPRNAllotment WHERE epiid = @epiid AND transtype <> @transtype AND (OrderID <> @orderID OR OrderID IS NULL)");
    	q.addParameter("@epiid", epiid);
    	q.addParameter("@transtype", TransactionType.Unchanged.Code);
    	q.addParameter("@orderID", orderID);

    	Integer result = _db.execIntScalar(q);

    	return (result != null);
    }
    
    /**
     * The result is true when the episode has at least one row whose transtype is not the
     * unchanged code and which belongs to a different visit or is linked to an order.
     */
    public boolean hasPRNAllotmentOtherThanVisit(int epiid, int csvid)
    {
    	IQuery q = _db.createQuery("SELECT 1 FROM PatientPRNAllotment WHERE epiid = @epiid AND transtype <> @transtype AND (csvid <> @csvid OR OrderID IS NOT NULL)");
    	q.addParameter("@epiid", epiid);
    	q.addParameter("@transtype", TransactionType.Unchanged.Code);
    	q.addParameter("@csvid", csvid);

    	Integer result = _db.execIntScalar(q);

    	return (result != null);
    }

}
