/*
 * Maps rows of the ElectionAddendumRequestedStatus table to ElectionAddendumRequestedStatus
 * objects and back. Reads go through loadByElectionAddendumRequestedStatus, which filters
 * SELECT_SQL_FRAGMENT by patient and hands the cursor to fillListFromCursor, which builds one
 * object per row with fillFromCursor. Writes go through saveLW, which picks insert, update or
 * delete from the object's LW state and binds the values from getSchemaFieldsFromLW to the @-named
 * placeholders. The column lists in the SQL strings, the cursor reads and the parameter map must
 * stay in step, so a column added to one must be added to all of them.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestedStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * ElectionAddendumRequestedStatus query
 *
 */
public final class ElectionAddendumRequestedStatusQuery extends BaseQuery {

    // The query assume that the table carries the following structure
    private static final String SELECT_SQL_FRAGMENT = "SELECT " +
    "ROWID, " +
    "ceobId, " +
    "csvid, " +
    "DateDeclined, " +
    "DateDeclinedTimeZoneId, " +
    "DateRequested, " +
    "DateRequestedTimeZoneId, " +
    "ElectionAddendumRequestedStatusId, " +
    "ElectionAddendumRequestedStatusPointCareId, " +
    "epiid, " +
    "patientId, " +
    "TransType, " +
    "VisitStatus FROM ElectionAddendumRequestedStatus EARS ";

    private static final String INSERT_SQL_FRAGMENT = "INSERT INTO ElectionAddendumRequestedStatus ("+
      "ROWID, " +
      "ceobId, " +
      "csvid, " +
      "DateDeclined, " +
      "DateDeclinedTimeZoneId, " +
      "DateRequested, " +
      "DateRequestedTimeZoneId, " +
      "ElectionAddendumRequestedStatusId, " +
      "ElectionAddendumRequestedStatusPointCareId, " +
      "epiid, " +
      "patientId, " +
      "TransType, " +
      "VisitStatus) " +
      "VALUES (" +
      "@ROWID, " +
      "@ceobId, " +
      "@csvid, " +
      "@DateDeclined, " +
      "@DateDeclinedTimeZoneId, " +
      "@DateRequested, " +
      "@DateRequestedTimeZoneId, " +
      "@ElectionAddendumRequestedStatusId, " +
      "@ElectionAddendumRequestedStatusPointCareId, " +
      "@epiid, " +
      "@patientId, " +
      "@TransType, " +
      "@VisitStatus)";

    /**
     * Rewrites every column except ROWID, which only selects the row; a CHANGED object whose ROWID
     * matches no row makes the statement affect zero rows.
     */
    private static final String UPDATE_SQL_FRAGMENT = "UPDATE ElectionAddendumRequestedStatus SET "+
      "ceobId=@ceobId, " +
      "csvid=@csvid, " +
      "DateDeclined=@DateDeclined, " +
      "DateDeclinedTimeZoneId=@DateDeclinedTimeZoneId, " +
      "DateRequested=@DateRequested, " +
      "DateRequestedTimeZoneId=@DateRequestedTimeZoneId, " +
      "ElectionAddendumRequestedStatusId=@ElectionAddendumRequestedStatusId, " +
      "ElectionAddendumRequestedStatusPointCareId=@ElectionAddendumRequestedStatusPointCareId, " +
      "epiid=@epiid, " +
      "patientId=@patientId, " +
      "TransType=@TransType, " +
      "VisitStatus=@VisitStatus " +
      "WHERE ROWID=@ROWID";

    /**
     * Default constructor.
     * @param database Database descriptor
     */
    public ElectionAddendumRequestedStatusQuery(IDatabase database) {
        super(database);
    }
    
    /**
     * Helper method to get a ElectionAddendumRequestedStatus LW from the current cursor
     * @param result query result
     * @return the populated ElectionAddendumRequestedStatus object
     */
    public static ElectionAddendumRequestedStatus fillFromCursor(IQueryResult result){
        // Reads the current row by column name and passes the values positionally, so their order
        // must match the constructor's parameter list; a column read here must also be selected in
        // SELECT_SQL_FRAGMENT.
        ElectionAddendumRequestedStatus electionaddendumrequestedstatus = new ElectionAddendumRequestedStatus(
        	result.getLongAt("ROWID"),
        	result.getIntAt("ceobId"),
        	result.getIntAt("csvid"),
        	result.getDateTimeAt("DateDeclined"),
        	result.getStringAt("DateDeclinedTimeZoneId"),
        	result.getDateTimeAt("DateRequested"),
        	result.getStringAt("DateRequestedTimeZoneId"),
        	result.getIntAt("ElectionAddendumRequestedStatusId"),
        	result.getStringAt("ElectionAddendumRequestedStatusPointCareId"),
        	result.getIntAt("epiid"),
        	result.getIntAt("patientId"),
        	result.getCharAt("TransType"),
        	result.getCharAt("VisitStatus")
		);
        // Marks the object as matching the database; saveLW has no case for UNCHANGED, so it
        // writes nothing for this object until its state changes.
        electionaddendumrequestedstatus.setLWState(LWBase.LWStates.UNCHANGED);
        return electionaddendumrequestedstatus;
    }
    
    /**
     * Fills and return a List of ElectionAddendumRequestedStatus objects from an IQueryResult cursor
     * @param result the cursor to process
     * @return List of ElectionAddendumRequestedStatus object if the input is not empty, otherwise a new list
     */
    static protected List<ElectionAddendumRequestedStatus> fillListFromCursor(IQueryResult result){
        try{
            // Pre-sizes the list to the row count; an empty result gives an empty list, never
            // null.
            List<ElectionAddendumRequestedStatus> visitList =  new ArrayList<ElectionAddendumRequestedStatus>(result.getRowCount());
            while(result.moveNext()){
                    visitList.add(fillFromCursor(result));
            }
            return visitList;
        }
        finally{
            // Runs even if fillFromCursor throws, so the cursor is closed on every path and must
            // not be reused by the caller.
            result.close();
        }
    }
    
    /**
     * Loads ElectionAddendumRequestedStatus by patient
     * @param patientId the patient id
     * @return the list of ElectionAddendumRequestedStatus deducted from filters
     */
    public List<ElectionAddendumRequestedStatus> loadByElectionAddendumRequestedStatus(int patientId) {
		//@formatter:off
		final IQuery query = _db.createQuery(
		SELECT_SQL_FRAGMENT +
		" WHERE PatientId=@PatientId"
		);
		//@formatter:on

        query.addParameter("@PatientId", patientId);

        // Returns every row whose PatientId equals the argument, e.g. 42 yields all status rows
        // for patient 42, in whatever order the database gives since no ORDER BY is added.
        return fillListFromCursor(_db.execQuery(query));
	}
    
    
    /**
     * Save the LW to the database
     * @param database database handler
     * @param dc LW object to save
     */
    public static void saveLW(IDatabase database, ElectionAddendumRequestedStatus dc) {
        switch (dc.getLWState()) {
            case NEW:
            	// The value insertRow returns becomes the object's ROWID, which later CHANGED or
            	// DELETED saves use to address the row.
            	dc.setROWID(insertRow(database, INSERT_SQL_FRAGMENT, getSchemaFieldsFromLW(dc)));
                break;
            case CHANGED:
            	final HashMap<String, Object> values = getSchemaFieldsFromLW(dc);
            	values.put("@ROWID", dc.getROWID());
            	updateRow(database, UPDATE_SQL_FRAGMENT, values);
                break;
            case DELETED:
                // Removes by ROWID alone; the table name is passed as a string and must match the
                // table named in the SQL fragments.
                deleteRow(database, dc.getROWID(), "ElectionAddendumRequestedStatus");
                break;
        }
        // Reached after any of the cases, so a saved object, a deleted one included, ends
        // UNCHANGED and a second saveLW writes nothing.
        dc.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    private static HashMap<String, Object> getSchemaFieldsFromLW(ElectionAddendumRequestedStatus dc){
        final HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("@ROWID", dc.getROWID());
        values.put("@ceobId", dc.getCeobId());
        values.put("@csvid", dc.getCsvid());
        values.put("@DateDeclined", dc.getDateDeclined());
        values.put("@DateDeclinedTimeZoneId", dc.getDateDeclinedTimeZoneId());
        values.put("@DateRequested", dc.getDateRequested());
        values.put("@DateRequestedTimeZoneId", dc.getDateRequestedTimeZoneId());
        values.put("@ElectionAddendumRequestedStatusId", dc.getElectionAddendumRequestedStatusId());
        values.put("@ElectionAddendumRequestedStatusPointCareId", dc.getElectionAddendumRequestedStatusPointCareId());
        values.put("@epiid", dc.getEpiid());
        values.put("@patientId", dc.getPatientId());
        values.put("@TransType", dc.getTransType());
        values.put("@VisitStatus", dc.getVisitStatus());
        return values;
    }

}
