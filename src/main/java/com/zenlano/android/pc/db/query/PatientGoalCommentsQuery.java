/*
 * Maps rows of the PatientGoalComments table, joined to ServiceCodes for the service code text, to
 * and from PatientGoalComments objects. Load methods append a parameterised WHERE clause to the
 * shared SELECT, run it, and pass the cursor to fillListFromCursor. That method turns each row
 * into an object marked UNCHANGED and then closes the cursor. Saving goes the other way: saveLW
 * picks insert, update or delete from the object's state, binds its fields through
 * getSchemaFieldsFromLW, and resets the state to UNCHANGED. Every list fill is capped by a limit
 * that is read from PatientGoalsJoinPatientGoalComments once per row.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientGoalComments;
import com.zenlano.pc.interfaces.lw.PatientGoals;
import com.zenlano.pc.interfaces.lw.PatientGoalsJoinPatientGoalComments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientGoalCommentsQuery extends BaseQuery {

	/**
	 * The INNER JOIN means a comment whose ServiceCodeID has no matching ServiceCodes row is never
	 * returned by these loads. The string ends with a space because callers append " WHERE ..."
	 * directly.
	 */
	private final static String SelectPatientGoalComments 
			= "SELECT PGC.ROWID,PGC.comments,PGC.csvid,PGC.patientgoalid,PGC.patientid,PGC.ProcessID,PGC.transtype,PGC.VisitStatus, "
		    + "PGC.DateEntered, "
		    + "PGC.enteredby,PGC.PatientGoalTextID, PGC.serviceCodeId,S.SvcCode " 
		    + "FROM PatientGoalComments  PGC "
		    + "INNER JOIN ServiceCodes S "
		    + "ON PGC.ServiceCodeID = S.SvcCodeID ";

    private final static String UpdatePatientGoalComments = "UPDATE PatientGoalComments SET comments=@comments,csvid=@csvid,patientgoalid=@patientgoalid,patientid=@patientid,ProcessID=@ProcessID,transtype=@transtype,VisitStatus=@VisitStatus,DateEntered=@DateEntered,enteredby=@enteredby,serviceCodeId=@serviceCodeId,PatientGoalTextID=@PatientGoalTextID WHERE ROWID=@ROWID";
    private static final String InsertPatientGoalComments = "INSERT INTO PatientGoalComments (comments,csvid,patientgoalid,patientid,ProcessID,transtype,VisitStatus,DateEntered,enteredby,servicecodeid,PatientGoalTextID) VALUES (@comments,@csvid,@patientgoalid,@patientid,@ProcessID,@transtype,@VisitStatus,@DateEntered,@enteredby,@serviceCodeId,@PatientGoalTextID)";
  
    /**
     * Sentinel limit that turns off the row cap in maxLimitReached.
     */
    public final static int DEFAULTRETURNALLGOALSANDCOMMENTS = -1;
    
    public static Integer _goalAndCommentsDetailLimit = null;
    
    /**
     * CTOR
     * 
     * @param database
     */
    public PatientGoalCommentsQuery(IDatabase database) {
    	super(database);
    }
    
    /**
     * Fills a LW with the data from the <b>current</b> row of the cursor
     * 
     * @param record
     */
    public static PatientGoalComments fillFromCursor(IQueryResult record) {
    	PatientGoalComments lw = new PatientGoalComments(
    							record.getLongAt("ROWID"),
                                record.getStringAt("comments"),
                                record.getIntAt("csvid"),
                                record.getIntAt("patientgoalid"),
                                record.getIntAt("patientid"),
                                record.getIntAt("ProcessID"),
                                record.getCharAt("transtype"),
                                record.getCharAt("VisitStatus"),
                                record.getDateTimeAt("DateEntered"),
                                record.getStringAt("enteredby"),
                                record.getIntAt("serviceCodeId"),
                                record.getStringAt("SvcCode"),                           
                                record.getIntAt("PatientGoalTextID")
                                
                                );


        // A freshly loaded object starts as UNCHANGED, so saveLW matches no case for it and writes
        // nothing until its state changes.
        lw.setLWState(LWBase.LWStates.UNCHANGED);

        return lw;
    }
    
    /**
     * Fills a <b>new</b> List of LW's with the data from the cursor
     * 
     * @param results
     */
    protected static List<PatientGoalComments>fillListFromCursor(IQueryResult results) {
    	
    	return fillListFromCursor(results, false);
    }
        
    /**
     * Fills a <b>new</b> List of LW's with the data from the cursor,
     * stopping once the goal and comment detail limit is reached
     * 
     * @param results
     * @param queryContainsComments - not used when filling the list
     */
    protected static List<PatientGoalComments>fillListFromCursor(IQueryResult results, boolean queryContainsComments) {
        // The row count is only the initial capacity; the list can end up shorter when the limit
        // stops the loop.
        List<PatientGoalComments> list = new ArrayList<PatientGoalComments>(results.getRowCount());

        // i numbers the row about to be added. With a limit of 2, rows are added at i=1 and i=2,
        // then i=3 exceeds 2 and the loop stops.
        int i = 1;
        // moveNext runs before the limit check, so the cursor advances one row past the last one
        // added when the cap stops the loop.
        while (results.moveNext() && !maxLimitReached(i)) {
            i++;
            list.add(fillFromCursor(results));
        }
        
        // The cursor is closed here, so callers must not read the result again after this returns.
        results.close();
        
        return list;
    }
    
    /**
     * The keys match the @ placeholders in both the insert and the update. SvcCode is left out
     * because it comes only from the ServiceCodes join.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientGoalComments lw) {
        HashMap<String, Object> schemaFields = new HashMap<String, Object>();
        
        schemaFields.put("@comments",lw.getComments());
        schemaFields.put("@csvid",lw.getCsvid());
        schemaFields.put("@patientgoalid",lw.getPatientgoalid());
        schemaFields.put("@patientid",lw.getPatientid());
        schemaFields.put("@ProcessID",lw.getProcessID());
        schemaFields.put("@transtype",lw.getTranstype());
        schemaFields.put("@VisitStatus",lw.getVisitStatus());
        schemaFields.put("@DateEntered",lw.getDateEntered());
        schemaFields.put("@enteredby",lw.getEnteredBy());
        schemaFields.put("@serviceCodeId",lw.getServiceCodeID());
        schemaFields.put("@PatientGoalTextID",lw.getPatientGoalTextID());

        return schemaFields;
    }
    
    public static void saveLW(IDatabase db, PatientGoalComments lw) {
        switch (lw.getLWState()) {
            case NEW :
                // The ROWID returned by the insert is stored on the object, so a later CHANGED or
                // DELETED save targets this row.
                lw.setROWID(insertRow(db, InsertPatientGoalComments, getSchemaFieldsFromLW(lw)));
                break;
            case CHANGED:
                HashMap<String, Object> schemaFields = getSchemaFieldsFromLW(lw);
                schemaFields.put("@ROWID", lw.getROWID());
                updateRow(db, UpdatePatientGoalComments, schemaFields);
                break;
            case DELETED:
                deleteRow(db, lw.getROWID(), "PatientGoalComments");
                break;
        }
        // This runs for every state, including UNCHANGED, which matches no case. After a delete
        // the object also reads as UNCHANGED.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(IDatabase db, List<PatientGoalComments> lwList) {
        // Deleted items are collected and removed after the loop because removing from lwList
        // during the for-each would throw ConcurrentModificationException.
        List<PatientGoalComments> deletedLW = new ArrayList<PatientGoalComments>();
        for (PatientGoalComments lw : lwList) {
            // The state must be checked before saveLW, since saveLW resets it to UNCHANGED.
            if (lw.getLWState() == LWBase.LWStates.DELETED)
                deletedLW.add(lw);
            saveLW(db, lw);
        }
        
        for (PatientGoalComments lw : deletedLW)
            lwList.remove(lw);
    }
    
    public List<PatientGoalComments> loadByPatientGoalCommentsPatientID(int patientID) {
        // The bound value is matched against PGC.patientid only.
        final IQuery query = this._db.createQuery(SelectPatientGoalComments + " WHERE " +
        		"patientid" + "=" + "@" + "patientid");
        query.addParameter("@patientid", patientID);
        
        return fillListFromCursor(this._db.execQuery(query));
    }
    
   
    public List<PatientGoalComments> loadByPatientGoalCommentsCsvid(int csvid) {
        final IQuery query = this._db.createQuery(SelectPatientGoalComments + " WHERE " +
        		"csvid" + "=" + "@" + "csvid");
        query.addParameter("@csvid", csvid);
        
        return fillListFromCursor(this._db.execQuery(query));
    }
    
    /**
     * Same selection as the one-argument overload, but rows are ordered by DateEntered.
     */
    public List<PatientGoalComments> loadPatientGoalComments(PatientGoals goal, boolean queryContainsComments) {
        // if the goal has just been added in point care use this sql
    	IQuery query = null;
    	// For point-care goals, comments are found by a null patientgoalid, the patient, the Add
    	// transaction code, and an entry date equal to the goal's effective-from date.
    	if (goal.isCreatedInPointCare()) {
    		
        query = this._db.createQuery(SelectPatientGoalComments + " WHERE PGC.patientgoalid IS NULL AND PGC.patientid = @patientid and PGC.transtype = @transtype and PGC.DateEntered=@DateEntered ORDER BY DateEntered");

        query.addParameter("@patientid", goal.getPatientid());
        query.addParameter("@transtype", TransactionType.Add.Code);
        
        // The time part is zeroed and DateEntered is compared by equality, so only comments stored
        // at midnight of that day match.
        query.addParameter("@DateEntered", goal.getEffectiveFrom().setTimePartZero());
    	} else{
                query = this._db.createQuery(SelectPatientGoalComments + " WHERE PGC.patientid = @patientid and PGC.patientgoalid = @patientgoalid ORDER BY DateEntered");
                query.addParameter("@patientid", goal.getPatientid());
                // The goal's ProcessID is compared with the comment's patientgoalid column.
                query.addParameter("@patientgoalid", goal.getProcessID());

            }
        
    	return fillListFromCursor(this._db.execQuery(query), queryContainsComments);
    }

    /**
     * Same selection as the overload above, but without ORDER BY, so row order is left to the
     * database.
     */
    public List<PatientGoalComments> loadPatientGoalComments(PatientGoals goal) {
        // if the goal has just been added in point care use this sql
    	IQuery query = null;
    	if (goal.isCreatedInPointCare()) {
    		
        query = this._db.createQuery(SelectPatientGoalComments + " WHERE PGC.patientgoalid IS NULL AND PGC.patientid = @patientid and PGC.transtype = @transtype and PGC.DateEntered=@DateEntered");

        query.addParameter("@patientid", goal.getPatientid());
        query.addParameter("@transtype", TransactionType.Add.Code);
        
        query.addParameter("@DateEntered", goal.getEffectiveFrom().setTimePartZero());
    	} else{
                query = this._db.createQuery(SelectPatientGoalComments + " WHERE PGC.patientid = @patientid and PGC.patientgoalid = @patientgoalid");
                query.addParameter("@patientid", goal.getPatientid());
                query.addParameter("@patientgoalid", goal.getProcessID());

            }
        
    	return fillListFromCursor(this._db.execQuery(query));
    }
    
    
    /**
     * Returns true only when the limit is not -1 and currentSize exceeds it. With a limit of 0,
     * the first call with 1 already stops the fill, so nothing is loaded.
     */
    private static boolean maxLimitReached(int currentSize) {
    	int allowedNumberOfResults = PatientGoalsJoinPatientGoalComments.getGoalAndCommentDetailLimit();
    	if(allowedNumberOfResults != DEFAULTRETURNALLGOALSANDCOMMENTS && (currentSize > allowedNumberOfResults))
    		return true;
    	return false;
	}
    

}
