/*
 * Loads and saves ElectionAddendumRequests rows, pairing each with the name of its delivery method
 * from the DeliveryMethods table. loadByElectionAddendumRequest filters SELECT_SQL_FRAGMENT by
 * patient and passes the cursor to fillListFromCursor, which turns every row into an object
 * through fillFromCursor and closes the cursor. saveLW chooses insert, update or delete from the
 * object's LW state and binds the values produced by getSchemaFieldsFromLW to the @-named
 * placeholders. The delivery method name is only read: no write statement includes it, so changing
 * it on an object never reaches the database.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * ElectionAddendumRequests query
 *
 */
public final class ElectionAddendumRequestsQuery extends BaseQuery {

    // The query assume that the table carries the following structure
    private static final String SELECT_SQL_FRAGMENT = "SELECT " +
    "EAR.ROWID, " +
    "EAR.Ceobid, " +
    "EAR.csvid, " +
    "EAR.Dmid, " +
    "EAR.DueDate, " +
    "EAR.DueTzid, " +
    "EAR.ElectionAddendumRequestContactId, " +
    "EAR.ElectionAddendumRequestContactPointCareId, " +
    "EAR.ElectionAddendumRequestsId, " +
    "EAR.ElectionAddendumRequestsPointCareId, " +
    "EAR.epiid, " +
    "EAR.Notes, " +
    "EAR.patientId, " +
    "EAR.SignedDate, " +
    "EAR.SignedTzid, " +
    "EAR.StartDate, " +
    "EAR.StartTzid, " +
    "EAR.TransType, " +
    "EAR.VisitStatus, " +
    "EAR.ElectionAddendumRequestTypeId, " +
    "EAR.StatusId, " +
    "DM.name " +
    "FROM ElectionAddendumRequests EAR " +
    "JOIN DeliveryMethods DM ON DM.ID = EAR.DMID";

    /**
     * Writes the 21 ElectionAddendumRequests columns, ROWID included; the joined DeliveryMethods
     * name is not among them. Each placeholder is bound from the same-named key in
     * getSchemaFieldsFromLW.
     */
    private static final String INSERT_SQL_FRAGMENT = "INSERT INTO ElectionAddendumRequests ("+
      "ROWID, " +
      "Ceobid, " +
      "csvid, " +
      "Dmid, " +
      "DueDate, " +
      "DueTzid, " +
      "ElectionAddendumRequestContactId, " +
      "ElectionAddendumRequestContactPointCareId, " +
      "ElectionAddendumRequestsId, " +
      "ElectionAddendumRequestsPointCareId, " +
      "epiid, " +
      "Notes, " +
      "patientId, " +
      "SignedDate, " +
      "SignedTzid, " +
      "StartDate, " +
      "StartTzid, " +
      "TransType, " +
      "VisitStatus, " +
      "ElectionAddendumRequestTypeId, " +
      "StatusId) " +
      " VALUES (" +
      "@ROWID, " +
      "@Ceobid, " +
      "@csvid, " +
      "@Dmid, " +
      "@DueDate, " +
      "@DueTzid, " +
      "@ElectionAddendumRequestContactId, " +
      "@ElectionAddendumRequestContactPointCareId, " +
      "@ElectionAddendumRequestsId, " +
      "@ElectionAddendumRequestsPointCareId, " +
      "@epiid, " +
      "@Notes, " +
      "@patientId, " +
      "@SignedDate, " +
      "@SignedTzid, " +
      "@StartDate, " +
      "@StartTzid, " +
      "@TransType, " +
      "@VisitStatus, " +
      "@ElectionAddendumRequestTypeId, " +
      "@StatusId)";

    /**
     * Updates all 20 data columns of the row picked by ROWID; changing Dmid here changes which
     * DeliveryMethods name the next load joins in.
     */
    private static final String UPDATE_SQL_FRAGMENT = "UPDATE ElectionAddendumRequests SET "+
      "Ceobid=@Ceobid, " +
      "csvid=@csvid, " +
      "Dmid=@Dmid, " +
      "DueDate=@DueDate, " +
      "DueTzid=@DueTzid, " +
      "ElectionAddendumRequestContactId=@ElectionAddendumRequestContactId, " +
      "ElectionAddendumRequestContactPointCareId=@ElectionAddendumRequestContactPointCareId, " +
      "ElectionAddendumRequestsId=@ElectionAddendumRequestsId, " +
      "ElectionAddendumRequestsPointCareId=@ElectionAddendumRequestsPointCareId, " +
      "epiid=@epiid, " +
      "Notes=@Notes, " +
      "patientId=@patientId, " +
      "SignedDate=@SignedDate, " +
      "SignedTzid=@SignedTzid, " +
      "StartDate=@StartDate, " +
      "StartTzid=@StartTzid, " +
      "TransType=@TransType, " +
      "VisitStatus=@VisitStatus, " +
      "ElectionAddendumRequestTypeId=@ElectionAddendumRequestTypeId, " +
      "StatusId=@StatusId " +
      "WHERE ROWID=@ROWID";

    /**
     * Default constructor.
     * @param database Database descriptor
     */
    public ElectionAddendumRequestsQuery(IDatabase database) {
        super(database);
    }
    
    /**
     * Helper method to get a ElectionAddendumRequests LW from the current cursor
     * @param result query result
     * @return the populated ElectionAddendumRequests object
     */
    public static ElectionAddendumRequests fillFromCursor(IQueryResult result){
        // Reads by bare column name, without the EAR. prefix, and passes values positionally; the
        // delivery method name sits between VisitStatus and ElectionAddendumRequestTypeId, so the
        // order must follow the constructor, not the SELECT list.
        ElectionAddendumRequests electionaddendumrequests = new ElectionAddendumRequests(
        	result.getLongAt("ROWID"),
        	result.getIntAt("Ceobid"),
        	result.getIntAt("csvid"),
        	result.getIntAt("Dmid"),
        	result.getDateTimeAt("DueDate"),
        	result.getStringAt("DueTzid"),
        	result.getIntAt("ElectionAddendumRequestContactId"),
        	result.getStringAt("ElectionAddendumRequestContactPointCareId"),
        	result.getIntAt("ElectionAddendumRequestsId"),
        	result.getStringAt("ElectionAddendumRequestsPointCareId"),
        	result.getIntAt("epiid"),
        	result.getStringAt("Notes"),
        	result.getIntAt("patientId"),
        	result.getDateTimeAt("SignedDate"),
        	result.getStringAt("SignedTzid"),
        	result.getDateTimeAt("StartDate"),
        	result.getStringAt("StartTzid"),
        	result.getCharAt("TransType"),
        	result.getCharAt("VisitStatus"),
        	result.getStringAt("name"),
        	result.getIntAt("ElectionAddendumRequestTypeId"),
        	result.getIntAt("StatusId")
		);
        // Loaded objects start UNCHANGED, so saveLW skips them until they are edited.
        electionaddendumrequests.setLWState(LWBase.LWStates.UNCHANGED);
        return electionaddendumrequests;
    }
    
    /**
     * Fills and return a List of ElectionAddendumRequests objects from an IQueryResult cursor
     * @param result the cursor to process
     * @return List of ElectionAddendumRequests object if the input is not empty, otherwise a new list
     */
    static protected List<ElectionAddendumRequests> fillListFromCursor(IQueryResult result){
        try{
            // Sized from the row count; a result with no rows gives an empty list.
            List<ElectionAddendumRequests> visitList =  new ArrayList<ElectionAddendumRequests>(result.getRowCount());
            while(result.moveNext()){
                    visitList.add(fillFromCursor(result));
            }
            return visitList;
        }
        finally{
            // In finally, so the cursor closes even when building a row throws.
            result.close();
        }
    }
    
    /**
     * Loads ElectionAddendumRequests by patient
     * @param patientId the patient id
     * @return the list of ElectionAddendumRequests deducted from filters
     */
    public static List<ElectionAddendumRequests> loadByElectionAddendumRequest(IDatabase db, int patientId) {
		//@formatter:off
		final IQuery query = db.createQuery(
		SELECT_SQL_FRAGMENT +
		" WHERE patientId=" + PARAM_PATIENT_ID
		);
		//@formatter:on

        query.addParameter(PARAM_PATIENT_ID, patientId);

        // SELECT_SQL_FRAGMENT ends with the join condition and no space, so the WHERE text must
        // start with one. The JOIN is inner: a request whose Dmid matches no DeliveryMethods.ID is
        // left out, e.g. Dmid 7 with no delivery method 7 yields no object for that row.
        return fillListFromCursor(db.execQuery(query));
	}
    
    /**
     * Used both in the SQL text and in addParameter, so the placeholder and its binding cannot
     * drift apart.
     */
    private static final String PARAM_PATIENT_ID = "@patientId";
    
    /**
     * Save the LW to the database
     * @param database database handler
     * @param dc LW object to save
     */
    public static void saveLW(IDatabase database, ElectionAddendumRequests dc) {
        switch (dc.getLWState()) {
            case NEW:
            	// The value insertRow returns becomes the ROWID, which the CHANGED and DELETED
            	// cases later use to find the row.
            	dc.setROWID(insertRow(database, INSERT_SQL_FRAGMENT, getSchemaFieldsFromLW(dc)));
                break;
            case CHANGED:
            	final HashMap<String, Object> values = getSchemaFieldsFromLW(dc);
            	values.put("@ROWID", dc.getROWID());
            	updateRow(database, UPDATE_SQL_FRAGMENT, values);
                break;
            case DELETED:
                // Deletes by ROWID in the table named here, which must match the name used in the
                // SQL fragments.
                deleteRow(database, dc.getROWID(), "ElectionAddendumRequests");
                break;
        }
        // Set after every case, so a deleted object ends UNCHANGED and saving it again does
        // nothing.
        dc.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    /**
     * Produces one entry per insert placeholder, keyed with the @ prefix; there is no entry for
     * the delivery method name, since no statement writes it.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(ElectionAddendumRequests dc){
        final HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("@ROWID", dc.getROWID());
        values.put("@Ceobid", dc.getCeobid());
        values.put("@csvid", dc.getCsvid());
        values.put("@Dmid", dc.getDmid());
        values.put("@DueDate", dc.getDueDate());
        values.put("@DueTzid", dc.getDueTzid());
        values.put("@ElectionAddendumRequestContactId", dc.getElectionAddendumRequestContactId());
        values.put("@ElectionAddendumRequestContactPointCareId", dc.getElectionAddendumRequestContactPointCareId());
        values.put("@ElectionAddendumRequestsId", dc.getElectionAddendumRequestsId());
        values.put("@ElectionAddendumRequestsPointCareId", dc.getElectionAddendumRequestsPointCareId());
        values.put("@epiid", dc.getEpiid());
        values.put("@Notes", dc.getNotes());
        values.put("@patientId", dc.getPatientId());
        values.put("@SignedDate", dc.getSignedDate());
        values.put("@SignedTzid", dc.getSignedTzid());
        values.put("@StartDate", dc.getStartDate());
        values.put("@StartTzid", dc.getStartTzid());
        values.put("@TransType", dc.getTransType());
        values.put("@VisitStatus", dc.getVisitStatus());
        values.put("@ElectionAddendumRequestTypeId", dc.getElectionAddendumRequestTypeId());
        values.put("@StatusId", dc.getStatusId());
        return values;
    }

}
