/*
 * Maps rows of the PatientPharmacyActionContacts table to PatientPharmacyActionContacts objects
 * and writes them back. Reads go through loadByPatientPharmacyActionContactsPPAID. It filters the
 * shared SELECT and hands the cursor to fillListFromCursor, which calls fillFromCursor for each
 * row and then closes the cursor. Writes go through saveLW, which picks insert, update or delete
 * from the object's LW state and then marks the object UNCHANGED. saveLWList applies this to a
 * whole list and drops the deleted entries afterwards. Insert and update both take their
 * parameters from getSchemaFieldsFromLW.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPharmacyActionContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientPharmacyActionContactsQuery extends BaseQuery{

    public PatientPharmacyActionContactsQuery(IDatabase db)
    {
        super(db);
    }

	/**
	 * Ends with a space so a WHERE clause can be appended directly. ROWID is selected so a loaded
	 * object can later be updated or deleted by its row id.
	 */
	private static final String		SelectPatientPharmacyActionContacts				= "SELECT ROWID,contactid,patientpharmacyactionid,patientpharmacyprocessid,VisitStatus,epiid,csvid FROM PatientPharmacyActionContacts PPAC ";
    
    private static final String     InsertPatientPharmacyActionContacts             = "INSERT INTO PatientPharmacyActionContacts (contactid,patientpharmacyactionid,patientpharmacyprocessid,epiid,VisitStatus,csvid) " +
                                                                                      "VALUES (@contactid,@patientpharmacyactionid,@patientpharmacyprocessid,@episodeid,@VisitStatus,@visitid)";
    
    private static final String     UpdatePatientPharmacyActionContacts             = "UPDATE PatientPharmacyActionContacts SET " +
    "contactid=@contactid,patientpharmacyactionid=@patientpharmacyactionid,patientpharmacyprocessid=@patientpharmacyprocessid,epiid=@episodeid,csvid=@visitid,VisitStatus=@VisitStatus WHERE ROWID=@ROWID";
    
	
	/**
	 * LocalWork object creation code
	 */
    public static PatientPharmacyActionContacts fillFromCursor(IQueryResult cursor)
    {
        PatientPharmacyActionContacts ppac = new PatientPharmacyActionContacts(
        	    cursor.getLongAt("ROWID"), cursor.getIntAt("contactid"), cursor.getStringAt("patientpharmacyactionid"),  cursor.getIntAt("patientpharmacyprocessid"), cursor.getCharAt("VisitStatus"), cursor.getIntAt("epiid"), cursor.getIntAt("csvid"));
	    // Freshly loaded rows are marked UNCHANGED, so a later saveLW writes nothing until the
	    // object is modified.
	    ppac.setLWState(LWBase.LWStates.UNCHANGED);
	    return ppac;
    }

	protected static List<PatientPharmacyActionContacts> fillListFromCursor(IQueryResult cursor)
    {
        // Presizes the list to the cursor's row count. The cursor is closed before returning, so
        // callers must not read from it afterwards.
        List<PatientPharmacyActionContacts> list = new ArrayList<PatientPharmacyActionContacts>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientPharmacyActionContacts ppac){
    	HashMap<String, Object> parms = new HashMap<String, Object>();
    	parms.put("@contactid", ppac.getContactid());
    	parms.put("@patientpharmacyactionid", ppac.getPatientPharmacyActionId());
    	parms.put("@patientpharmacyprocessid", ppac.getPatientPharmacyProcessId());
        parms.put("@episodeid", ppac.getEpisodeID());
        parms.put("@visitid", ppac.getVisitID());
    	parms.put("@VisitStatus", ppac.getVisitStatus());
    	
    	return parms;
    }
    
    public static void saveLW(IDatabase db, PatientPharmacyActionContacts pppc)
    {
		switch(pppc.getLWState())
		{
			case NEW:
		    {
		        // Stores the row id returned by insertRow so the object can be updated or deleted
		        // by row id later.
		        pppc.setROWID(insertRow(db, InsertPatientPharmacyActionContacts, getSchemaFieldsFromLW(pppc)));
		        break;
		    }

			case CHANGED:
			{
		    	HashMap<String, Object> parms = getSchemaFieldsFromLW(pppc);
		    	parms.put("@ROWID", pppc.getROWID());
		        updateRow(db, UpdatePatientPharmacyActionContacts, parms);
		        break;
			}
						
			case DELETED:
			   	deleteRow(db, pppc.getROWID(), "PatientPharmacyActionContacts");
		       	break;
			
			default:
			    // do nothing - UNCHANGED
			    break;
		}

		// Runs for every state, so a second save of the same object does nothing; a DELETED object
		// is not deleted twice.
		pppc.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientPharmacyActionContacts> list)
	{
	    List<PatientPharmacyActionContacts> deleteList = new ArrayList<PatientPharmacyActionContacts>();
	    for(PatientPharmacyActionContacts ppc : list){
	    	// The DELETED check must come before saveLW, because saveLW resets the state to
	    	// UNCHANGED. Removal waits until after the loop, since removing from the list while
	    	// the for-each walks it would disturb the iteration. Example: [A NEW, B DELETED, C
	    	// UNCHANGED] inserts A, deletes B's row and leaves the list as [A, C].
	    	if (ppc.getLWState().equals(LWBase.LWStates.DELETED) ){
	    		deleteList.add(ppc);
	    	}
	        saveLW(db, ppc);
        }
        for(PatientPharmacyActionContacts ppc : deleteList){
        	list.remove(ppc);
        }
	}
	
	   // Load details
    public static List<PatientPharmacyActionContacts> loadByPatientPharmacyActionContactsPPAID(IDatabase db, String ppaid)
    {
    	// The action id is a string and is bound as a parameter rather than concatenated into the
    	// SQL.
    	String strSql = SelectPatientPharmacyActionContacts + " WHERE patientpharmacyactionid=@patientpharmacyactionid" ;
        IQuery query = db.createQuery(strSql);
        query.addParameter("@patientpharmacyactionid", ppaid);
    
        return fillListFromCursor(db.execQuery(query));
    }

}
