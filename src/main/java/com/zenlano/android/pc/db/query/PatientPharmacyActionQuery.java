/*
 * Reads and writes PatientPharmacyAction rows and attaches each action's contact rows. The three
 * load methods run the shared SELECT with a WHERE clause on the inherited _db. They turn the
 * cursor into objects through fillListFromCursor and fillFromCursor, then pass the list to
 * loadPharmacyActionWithContacts. That method fills each action's contacts through
 * PatientPharmacyActionContactsQuery, using the action's string id. Writes go through the static
 * saveLW, which chooses insert, update or delete from the LW state and then resets it to
 * UNCHANGED; saveLWList does the same for a list and removes deleted entries. Contacts are not
 * written by these save methods.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPharmacyAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents the patient pharmacy action table and handle database query for the table
 * @see BaseQuery
 *
 */
public final class PatientPharmacyActionQuery extends BaseQuery
{
    public PatientPharmacyActionQuery(IDatabase db)
    {
        super(db);
    }
    
	/**
	 * ROWID is selected so loaded actions can be updated or deleted. The trailing space after the
	 * PPA alias lets callers append a WHERE clause.
	 */
	private static final String		SelectPatientPharmacyAction				= "SELECT ROWID,processid,patientpharmacyactionid,answerid,comments,csvid,DateEntered,epiid,statusid," +
	                                                                              "VisitStatus, patientid, lastupdate, PPA.pharmacyid  FROM PatientPharmacyAction PPA ";
							 
	
	/**
	 * Inserts every column except ROWID. Each parameter name matches a key put by
	 * getSchemaFieldsFromLW.
	 */
	private static final String     InsertPatientPharmacyAction             = "INSERT INTO PatientPharmacyAction (processid,patientpharmacyactionid,answerid,comments,csvid," +
	                                                                               "DateEntered,epiid,statusid,VisitStatus, patientid, lastupdate,pharmacyid) VALUES " +
	                                                                               "(@processid,@patientpharmacyactionid,@answerid,@comments,@csvid,@DateEntered,@epiid,@statusid," +
	                                                                               "@VisitStatus, @patientid, @lastupdate,@pharmacyid )";
	
	private static final String     UpdatePatientPharmacyAction            = "UPDATE PatientPharmacyAction SET " +
	                                                                                "processid=@processid,  " +
	                                                                                "patientpharmacyactionid = @patientpharmacyactionid," +
	                                                                                "answerid=@answerid,comments=@comments,csvid=@csvid,DateEntered=@DateEntered,epiid=@epiid," +
	                                                                                "statusid=@statusid,VisitStatus=@VisitStatus, patientid = @patientid, lastupdate=@lastupdate, " +
	                                                                                "pharmacyid=@pharmacyid  " +
	                                                                                "WHERE ROWID=@ROWID";
    
	
	
	/**
	 * localWork object creation code
	 */
    public static PatientPharmacyAction fillFromCursor(IQueryResult cursor, IDatabase db)
    {
    	// Columns are read by name, so the argument order follows the constructor's parameter
    	// list, not the SELECT column order.
    	PatientPharmacyAction ppa = new PatientPharmacyAction(
    	    	cursor.getLongAt("ROWID"), cursor.getIntAt("answerid"), cursor.getStringAt("comments"),  
    	    	cursor.getIntAt("csvid"), cursor.getDateTimeAt("DateEntered"), cursor.getIntAt("epiid"), cursor.getIntAt("statusid"), cursor.getCharAt("VisitStatus"),
    	    	cursor.getIntAt("patientid"), cursor.getDateTimeAt("lastupdate"), cursor.getIntAt("pharmacyid"),
                cursor.getStringAt("patientpharmacyactionid"), cursor.getIntAt("processid"));
    	    	
	    // Loaded objects start as UNCHANGED, so saving them unmodified writes nothing.
	    ppa.setLWState(LWBase.LWStates.UNCHANGED);
	    return ppa;
    }

	/**
	 * helper method to parsing the query result
	 * @param cursor query result 
	 */
	protected static List<PatientPharmacyAction> fillListFromCursor(IQueryResult cursor, IDatabase db)
    {
        // Presizes the list to the row count; the cursor is closed here and cannot be reused by
        // the caller.
        List<PatientPharmacyAction> list = new ArrayList<PatientPharmacyAction>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor, db));
        }
        cursor.close();
        return list;
    }
	
	private static HashMap<String, Object> getSchemaFieldsFromLW(PatientPharmacyAction ppa){
    	HashMap<String, Object> parms = new HashMap<String, Object>();
		
		parms.put("@patientpharmacyactionid", ppa.getPatientPharmacyActionID());
		parms.put("@processid", ppa.getProcessID());
		parms.put("@answerid", ppa.getAnswerid());
		parms.put("@comments", ppa.getComments());
		parms.put("@csvid", ppa.getCsvid());
		parms.put("@DateEntered", ppa.getDateEntered());
		parms.put("@epiid", ppa.getEpiid());
		parms.put("@statusid", ppa.getStatusid());		
		parms.put("@pharmacyid", ppa.getPharmacyid());
		parms.put("@VisitStatus", ppa.getVisitStatus());
		parms.put("@patientid", ppa.getPatientID());
		parms.put("@lastupdate", ppa.getLastUpdate());
    	
    	return parms;
    }
    
    public static void saveLW(IDatabase db, PatientPharmacyAction ppa)
    {
		switch(ppa.getLWState())
		{
			case NEW:
		    {
		        // Keeps the row id returned by insertRow so later updates and deletes can find the
		        // row.
		        ppa.setROWID(insertRow(db, InsertPatientPharmacyAction, getSchemaFieldsFromLW(ppa)));
		        break;
		    }

			case CHANGED:
			{
		    	HashMap<String, Object> parms = getSchemaFieldsFromLW(ppa);
		    	parms.put("@ROWID", ppa.getROWID());
		    	
		        updateRow(db, UpdatePatientPharmacyAction, parms);
		        break;
			}
						
			case DELETED:
			   	deleteRow(db, ppa.getROWID(), "PatientPharmacyAction");
		       	break;
			
			default:
			    // do nothing - UNCHANGED
			    break;
		}

		// Runs for every state, so after saving, the object reads as UNCHANGED and a repeated save
		// is a no-op.
		ppa.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientPharmacyAction> list)
	{
        List<PatientPharmacyAction> deleteList = new ArrayList<PatientPharmacyAction>();
        for(PatientPharmacyAction ppatient : list){
        	// Checked before saveLW, because saveLW resets the state. Deleted entries are removed
        	// only after the loop so the list is not changed while it is being iterated.
        	if (ppatient.getLWState().equals(LWBase.LWStates.DELETED) ){
        		deleteList.add(ppatient);
        	}
            saveLW(db, ppatient);
        }
        for(PatientPharmacyAction ppatient : deleteList){
        	list.remove(ppatient);
        }
	}

	/**
	 * Returns a list of pharmacy actions for a patient.
	 */
    public List<PatientPharmacyAction> loadByPatientPharmacyActionPatientID(int patientID)
    {
    	// No ORDER BY, so the order of the returned actions is whatever the database yields; each
    	// action gets its contacts loaded.
    	String strSql = SelectPatientPharmacyAction + " WHERE patientid=@patientID";
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@patientID", patientID);
    
        return loadPharmacyActionWithContacts(fillListFromCursor(_db.execQuery(query), _db));
    }
    
    /**
     * Returns a list of pharmacy actions for a visit.
     */
    public List<PatientPharmacyAction> loadPharmacyActionForVisit(int csvid)
    {
        // Filters on the csvid column; contacts are loaded for every matching action.
        String strSql = SelectPatientPharmacyAction + " WHERE csvid=@csvid";
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@csvid", csvid);
    
        return loadPharmacyActionWithContacts(fillListFromCursor(_db.execQuery(query), _db));
        
    }
    
    /**
     * Returns the most recent PatientPharmacyAction by DateEntered for a 
     * patient
     */ 
    public PatientPharmacyAction loadMostRecentByPatientPharmacyActionPatientID(int patientID){
    	// DESC with LIMIT 1 returns at most the one row with the latest DateEntered. How ties on
    	// equal dates are broken is left to the database.
    	String strSql = SelectPatientPharmacyAction + " WHERE patientid=@patientID ORDER BY DateEntered DESC LIMIT 1";
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@patientID", patientID);
    
        List<PatientPharmacyAction> result = fillListFromCursor(_db.execQuery(query), _db);
        
        // An empty result gives null; otherwise contacts are loaded only for the single row.
        if (!Utilities.isNullOrEmpty(result)) {
        	return loadPharmacyActionWithContacts(result).get(0);
        }
        return null;
    }
    
	/**
	 * Returns a list of PatientPharmacyAction after poppulating its associate list of PatientPharmacyActionContacts.
	 */
    private List<PatientPharmacyAction> loadPharmacyActionWithContacts(List<PatientPharmacyAction> list){
        List<PatientPharmacyAction> loadedList = new ArrayList<PatientPharmacyAction>();
        for(PatientPharmacyAction ppa :list){
        	// Contacts are keyed on the string action id, so actions where Utilities.isNullOrEmpty
        	// is true for that id get no contact lookup. Each remaining action costs one query;
        	// ten actions issue ten contact queries.
        	if(!Utilities.isNullOrEmpty(ppa.getPatientPharmacyActionID())){
	        	ppa.setContacts(PatientPharmacyActionContactsQuery.loadByPatientPharmacyActionContactsPPAID(_db, ppa.getPatientPharmacyActionID()));
        	}
        }
        // Contacts are set on the objects of the given list in place, and that same list is
        // returned.
        return list;
    }
}
