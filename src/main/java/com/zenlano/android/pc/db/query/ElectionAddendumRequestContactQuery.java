/*
 * Maps ElectionAddendumRequestContact rows to and from objects. It loads a single contact by
 * contact id or by PointCare id, and saves a contact by inserting, updating or deleting it
 * according to its LW state. Reads go through fillFromCursor. Writes use getSchemaFieldsFromLW to
 * build the parameter map shared by the insert and update statements, together with the base-class
 * helpers insertRow, updateRow and deleteRow. Every cursor opened here is closed in a finally
 * block.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ElectionAddendumRequestContactQuery extends BaseQuery {

	/**
	 * fillFromCursor reads these columns by name, so renaming a column here requires the same
	 * change there.
	 */
	private static final String SELECT_SQL_FRAGMENT  = 
		"SELECT ROWID, " +
			"city, " +
			"csvid, " +
			"email, " +
			"epiid, " +
			"firstname, " +
			"electionAddendumRequestContactId, " +
			"electionAddendumRequestContactPointCareId, " +
			"lastname, " +
			"patientId, " +
			"phone, " +
			"state, " +
			"street, " +
			"TransType, " +
			"VisitStatus, " +
			"zip " +
		"FROM ElectionAddendumRequestContact EARC ";

	private static final String INSERT_SQL_FRAGMENT  = 
		"INSERT INTO ElectionAddendumRequestContact (ROWID, " +
			"city, " +
			"csvid, " +
			"email, " +
			"epiid, " +
			"firstname, " +
			"electionAddendumRequestContactId, " +
			"electionAddendumRequestContactPointCareId, " +
			"lastname, " +
			"patientId, " +
			"phone, " +
			"state, " +
			"street, " +
			"TransType, " +
			"VisitStatus, " +
			"zip)  " + 
			"VALUES (" +
			"@ROWID, " +
			"@city, " +
			"@csvid, " +
			"@email, " +
			"@epiid, " +
			"@firstname, " +
			"@electionAddendumRequestContactId, " +
			"@electionAddendumRequestContactPointCareId, " +
			"@lastname, " +
			"@patientId, " +
			"@phone, " +
			"@state, " +
			"@street, " +
			"@TransType, " +
			"@VisitStatus, " +
			"@zip)";
	
	private static final String UPDATE_SQL_FRAGMENT = 
		"UPDATE ElectionAddendumRequestContact SET " +
			"city=@city, " +
			"csvid=@csvid, " +
			"email=@email, " +
			"epiid=@epiid, " +
			"firstname=@firstname, " +
			"electionAddendumRequestContactId=@electionAddendumRequestContactId, " +
			"electionAddendumRequestContactPointCareId=@electionAddendumRequestContactPointCareId, " +
			"lastname=@lastname, " +
			"patientId=@patientId, " +
			"phone=@phone, " +
			"state=@state, " +
			"street=@street, " +
			"TransType=@TransType, " +
			"VisitStatus=@VisitStatus, " +
			"zip=@zip " + 
		"WHERE ROWID=@ROWID";
		
	 

	/**
	 * Shared by the WHERE clause and the parameter binding in the contact-id loader, so the
	 * placeholder and its binding always match.
	 */
	private static final String ID_PARAM = "@electionAddendumRequestContactId";
 
	/**
	 * PARAM_CSVID and PARAM_PATIENT_ID are used as map keys in getSchemaFieldsFromLW, so their
	 * text must match the placeholders in the insert and update statements.
	 */
	private static final String PARAM_CSVID = "@csvid";
	private static final String PARAM_EPIID = "@epiid";
	private static final String PARAM_PATIENT_ID = "@patientId";
	

	public static ElectionAddendumRequestContact fillFromCursor(IQueryResult cursor) {
		// TransType and VisitStatus are read as single characters, while the other text columns
		// are read as strings.
		final ElectionAddendumRequestContact contact = new ElectionAddendumRequestContact( 
				cursor.getLongAt("ROWID"),
				cursor.getStringAt("city"),
				cursor.getIntAt("csvid"),
				cursor.getStringAt("email"),
				cursor.getIntAt("epiid"),
				cursor.getStringAt("firstname"),
				cursor.getIntAt("electionAddendumRequestContactId"),
				cursor.getStringAt("electionAddendumRequestContactPointCareId"),
				cursor.getStringAt("lastname"),
				cursor.getIntAt("patientId"),
				cursor.getStringAt("phone"),
				cursor.getStringAt("state"),
				cursor.getStringAt("street"),
				cursor.getCharAt("TransType"),
				cursor.getCharAt("VisitStatus"),
				cursor.getStringAt("zip"));
		
		contact.setLWState(LWBase.LWStates.UNCHANGED);
		return contact;
	}
	
	protected static List<ElectionAddendumRequestContact> fillListFromCursor(IQueryResult cursor) {
		// The try/finally closes the cursor even if mapping a row throws.
		try {
        	final List<ElectionAddendumRequestContact> list = new ArrayList<ElectionAddendumRequestContact>(cursor.getRowCount());
        
        	while (cursor.moveNext()) {	list.add(ElectionAddendumRequestContactQuery.fillFromCursor(cursor));	}
        	return list;
        } finally {
            cursor.close();
	    }        
	}
	
	public ElectionAddendumRequestContactQuery(IDatabase db) { super(db); }

    /**
     * Writes the contact according to its LW state, then resets the state so that saving it again
     * does nothing.
     */
    public static void saveLW(IDatabase db, ElectionAddendumRequestContact contact) {
    	
        switch (contact.getLWState()) {
            // insertRow runs the insert with the full parameter map, and its return value becomes
            // the contact's ROWID.
            case NEW: contact.setROWID(insertRow(db,INSERT_SQL_FRAGMENT, getSchemaFieldsFromLW(contact)));break;
            
            case CHANGED: { 
            	HashMap<String,Object> fields = getSchemaFieldsFromLW(contact);
            	// @ROWID binds the WHERE clause that selects which row the update changes.
            	fields.put("@ROWID", contact.getROWID());
            	updateRow(db,UPDATE_SQL_FRAGMENT,fields); break;
            	}

            case DELETED:
                // Rows are deleted by ROWID and table name, with no other column checked.
                deleteRow(db,contact.getROWID(),"ElectionAddendumRequestContact");
                break;

            // UNCHANGED and any other state write nothing.
            default:
                break;
        }		
		// This runs after every branch, including DELETED, so the object always ends up UNCHANGED.
		contact.setLWState(LWBase.LWStates.UNCHANGED);
	}
    
	private static HashMap<String, Object> getSchemaFieldsFromLW(ElectionAddendumRequestContact contact) {
		HashMap<String,Object> fields = new HashMap<String,Object>();
		fields.put("@ROWID", contact.getROWID());
    	fields.put("@email", contact.getEmail());
		fields.put("@firstname", contact.getFirstname());
		fields.put("@electionAddendumRequestContactId", contact.getElectionAddendumRequestContactId());
		fields.put("@electionAddendumRequestContactPointCareId",contact.getElectionAddendumRequestContactPointCareId());
		fields.put("@lastname", contact.getLastname());
		fields.put("@phone", contact.getPhone());
		fields.put("@city", contact.getCity());
		fields.put("@state", contact.getState());
		fields.put("@street", contact.getStreet());
		fields.put("@zip",contact.getZip());
		fields.put("@epiid",contact.getEpiid());
		fields.put(PARAM_CSVID, contact.getCsvid());
		fields.put(PARAM_PATIENT_ID, contact.getPatientId());
		fields.put("@TransType", contact.getTransType());
		fields.put("@VisitStatus", contact.getVisitStatus());
		return fields;
	}

	

	public static ElectionAddendumRequestContact loadByElectionAddendumRequestContactByContactId(int electionAddendumRequestContactId, IDatabase db){
	    // Only the placeholder name is concatenated into the SQL; the id itself is bound as a
	    // parameter.
	    IQuery query = db.createQuery(SELECT_SQL_FRAGMENT + " WHERE electionAddendumRequestContactId=" + ID_PARAM);
	    query.addParameter(ID_PARAM, electionAddendumRequestContactId);
	    IQueryResult cursor = db.execSingleResult(query);
	    try {
	    	// Returns null when no row matches; otherwise the single row is mapped.
	    	return (cursor.hasRows()) ? fillFromCursor(cursor) : null;
	    } finally {
	        cursor.close();
	    }
	}
	public static ElectionAddendumRequestContact loadByElectionAddendumRequestContactByPointCareId(String electionAddendumRequestContactPointCareId, IDatabase db){
	    // Same lookup as by contact id, but it matches the string PointCare id.
	    IQuery query = db.createQuery(SELECT_SQL_FRAGMENT + " WHERE electionAddendumRequestContactPointCareId=@electionAddendumRequestContactPointCareId");
	    query.addParameter("@electionAddendumRequestContactPointCareId", electionAddendumRequestContactPointCareId);
	    IQueryResult cursor = db.execSingleResult(query);
	    try {
	        // Returns null when no contact has this PointCare id.
	        return (cursor.hasRows()) ? fillFromCursor(cursor) : null;
	    } finally {
	        cursor.close();
	    }
	}

}
