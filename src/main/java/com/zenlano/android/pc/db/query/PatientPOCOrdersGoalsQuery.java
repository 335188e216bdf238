/*
 * Loads a patient's PatientPOCOrdersGoals rows and saves PatientPOCOrdersGoals objects back
 * according to their LW state. cachePatientPOCOrdersGoalsByPatient filters the shared select by
 * patient and maps each row through fillFromCursor as an UNCHANGED object. Writes go through this
 * instance's _db: saveLWList calls the private saveLW for each object, which inserts, updates or
 * deletes it. saveLWList then drops the deleted objects from the caller's list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPOCOrdersGoals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientPOCOrdersGoalsQuery extends BaseQuery
{

    /**
     * The inner join leaves out any row whose tcid has no matching TreatmentCodes tc_id, so such
     * rows are never loaded even though they exist in the table.
     */
    public static final String SelectPatientPOCOrdersGoals = " SELECT ppog.ROWID, ppog.processid, ppog.patientid, ppog.orderid, ppog.tcid, null, ppog.ordertext, ppog.goaltext, ppog.transtype, ppog.csvid, ppog.visitstatus "
    		+ "FROM PatientPOCOrdersGoals AS ppog INNER JOIN TreatmentCodes AS tc ON ppog.tcid = tc.tc_id ";
    public static final String InsertPatientPOCOrdersGoals = " INSERT INTO PatientPOCOrdersGoals (processid, patientid, orderid, tcid, ordertext, goaltext, transtype, csvid, visitstatus) VALUES (@ProcessID, @PatientID, @OrderID, @TCID, @OrderText, @GoalText, @TransType, @Csvid, @VisitStatus)";
	public static final String UpdatePatientPOCOrdersGoals = " UPDATE PatientPOCOrdersGoals SET processid = @ProcessID, patientid = @PatientID, orderid = @OrderID, tcid = @TCID, orderText = @OrderText, goaltext = @GoalText, transtype = @TransType, csvid = @Csvid, visitstatus = @VisitStatus WHERE ROWID = @ROWID";
	

    public PatientPOCOrdersGoalsQuery(final IDatabase db)
    {
        super(db);
    }


	public static PatientPOCOrdersGoals fillFromCursor(IQueryResult result) 
	{
		PatientPOCOrdersGoals retVal = new PatientPOCOrdersGoals(result.getIntAt("ROWID"),
				result.getIntAt("processid"),
				result.getIntAt("patientid"), 
				result.getStringAt("orderid"), 
				result.getIntAt("tcid"), 
				result.getStringAt("ordertext"), 
				result.getStringAt("goaltext"),
				result.getCharAt("transtype"),
				result.getIntAt("csvid"), 
				result.getCharAt("visitstatus"));
		// Loaded objects match their rows, so saveLW writes nothing for them until their state
		// changes.
		retVal.setLWState(LWBase.LWStates.UNCHANGED);
		return retVal;
	}

	public static List<PatientPOCOrdersGoals> fillListFromCursor(IQueryResult result) 
	{
		final List<PatientPOCOrdersGoals> retval = new ArrayList<PatientPOCOrdersGoals>(result.getRowCount());
		while(result.moveNext())
		retval.add(fillFromCursor(result));
		// The result is closed after the last row, so the caller cannot read it again.
		result.close();
		return retval;
	}
    
    public List<PatientPOCOrdersGoals> cachePatientPOCOrdersGoalsByPatient(final int patientID)
	{
        IQuery query = _db.createQuery(SelectPatientPOCOrdersGoals + " Where PatientID = @patientID");
        // The patient id is bound as a parameter rather than concatenated into the SQL text.
        query.addParameter("@patientID", patientID);

		return fillListFromCursor(_db.execQuery(query));
	}
    
    public void saveLWList(List<PatientPOCOrdersGoals> listLWObjects) 
    {		 
         List<PatientPOCOrdersGoals> listToRemove = new ArrayList<PatientPOCOrdersGoals>();
         for(PatientPOCOrdersGoals i: listLWObjects)
         {
			 // Deleted objects must be recorded before saveLW, because saveLW resets every state
			 // to UNCHANGED.
			 if( i.getLWState() == LWBase.LWStates.DELETED )
				listToRemove.add(i);
			 saveLW( i);
         }
         // Items are removed after the loop because removing during the for-each would throw
         // ConcurrentModificationException. Each remove drops the first element equal to the item.
         for(int i=0;i<listToRemove.size();i++)
			listLWObjects.remove(listToRemove.get(i));
	}
	
    private void saveLW(PatientPOCOrdersGoals lwObject) 
    {
		// A BaseQuery over this instance's _db runs the insert, update or delete.
		BaseQuery q = new BaseQuery(_db);
		
		switch(lwObject.getLWState())
		{
			case NEW:
				HashMap<String, Object> insertParams = new HashMap<String, Object>(); 
				insertParams.put("@ProcessID", lwObject.getProcessID());
				insertParams.put("@PatientID", lwObject.getPatientID());
				insertParams.put("@OrderID", lwObject.getOrderID());
				insertParams.put("@TCID", lwObject.getTcid());
				insertParams.put("@OrderText", lwObject.getOrderText());
				insertParams.put("@GoalText", lwObject.getGoalText());
				insertParams.put("@TransType", lwObject.getTransType());
				insertParams.put("@Csvid", lwObject.getCsvid());
				insertParams.put("@VisitStatus", lwObject.getVisitStatus());
				// The key returned by insertRow becomes the ROWID that later updates and deletes
				// use.
				lwObject.setROWID((int)q.insertRow(InsertPatientPOCOrdersGoals, insertParams));
				break;
			case CHANGED:
				HashMap<String, Object> updateParams = new HashMap<String, Object>(); 
				// The update writes every column from the object, not only the edited fields, and
				// matches the row by this ROWID.
				updateParams.put("@ROWID", lwObject.getROWID());
		
				updateParams.put("@ProcessID", lwObject.getProcessID());
				updateParams.put("@PatientID", lwObject.getPatientID());
				updateParams.put("@OrderID", lwObject.getOrderID());
				updateParams.put("@TCID", lwObject.getTcid());
				updateParams.put("@OrderText", lwObject.getOrderText());
				updateParams.put("@GoalText", lwObject.getGoalText());
				updateParams.put("@TransType", lwObject.getTransType());
				updateParams.put("@Csvid", lwObject.getCsvid());
				updateParams.put("@VisitStatus", lwObject.getVisitStatus());
				q.updateRow(UpdatePatientPOCOrdersGoals, updateParams);
				break;
			case DELETED:
				q.deleteRow(lwObject.getROWID(), "PatientPOCOrdersGoals");
				break;
		}
		// This runs for every state, so UNCHANGED objects pass through without a query and DELETED
		// ones are reset too.
		lwObject.setLWState(LWBase.LWStates.UNCHANGED);
	}
}
