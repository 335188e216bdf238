/*
 * Maps rows of the PatientMedUnderstanding table to PatientMedUnderstanding objects and writes
 * them back. fillFromCursor builds one object from the cursor's current row, and
 * fillListFromCursor runs it over every row, marking each object UNCHANGED. saveLW picks an
 * insert, update or delete from the object's state and then resets the state to UNCHANGED.
 * saveLWList runs saveLW over a list and then drops the deleted entries from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientMedUnderstanding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PatientMedUnderstandingQuery extends BaseQuery
{
	static final String InsertPatientMedUnderstanding = " INSERT INTO PatientMedUnderstanding ( action,csvid,epiid,PatientID,MedID,medidsource,medidstatus,orderid,PatientOrderMedID,ProcessID,purpose,sideeffect,transtype,VisitStatus,understandingnotes,servicecodeid,ordertypeid,visitdate,orderdate,dateentered,enteredby,PatientMedID,ExternalMedID) VALUES (@action,@csvid,@epiid,@PatientID,@MedID,@medidsource,@medidstatus,@orderid,@patientOrderMedID,@ProcessID,@purpose,@sideeffect,@transtype,@VisitStatus,@understandingnotes,@servicecodeid,@ordertypeid,@visitdate,@orderdate,@dateentered,@enteredby,@PatientMedID,@ExternalMedID)";
	static final String UpdatePatientMedUnderstanding = " UPDATE PatientMedUnderstanding SET action = @action,csvid = @csvid,epiid = @epiid, PatientID = @PatientID, MedID = @MedID,medidsource = @medidsource,medidstatus = @medidstatus,orderid = @orderid,PatientOrderMedID = @patientOrderMedID,ProcessID = @ProcessID,purpose = @purpose,sideeffect = @sideeffect,transtype = @transtype,VisitStatus = @visitstatus,understandingnotes = @understandingnotes,servicecodeid = @servicecodeid,ordertypeid = @ordertypeid,visitdate = @visitdate,orderdate = @orderdate,dateentered = @dateentered,enteredby = @enteredby,PatientMedID = @PatientMedID,ExternalMedID = @ExternalMedID WHERE ROWID = @ROWID";
	
	public PatientMedUnderstandingQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * Reads the current row by column name, so the cursor must already sit on a row. The arguments
	 * must follow the PatientMedUnderstanding constructor's order.
	 */
	public static PatientMedUnderstanding fillFromCursor(IQueryResult cur)
	{
		PatientMedUnderstanding lw = new PatientMedUnderstanding
		( 
		    cur.getIntAt("ROWID"),
		    cur.getCharAt("action"),
		    cur.getIntAt("csvid"),
		    cur.getIntAt("epiid"),
		    cur.getIntAt("PatientID"),
		    cur.getIntAt("MedID"),
		    cur.getIntAt("medidsource"),
		    cur.getCharAt("medidstatus"),
		    cur.getStringAt("orderid"),
		    cur.getIntAt("PatientOrderMedID"),
		    cur.getIntAt("ProcessID"),
		    cur.getCharAt("purpose"),
		    cur.getCharAt("sideeffect"),
		    cur.getCharAt("transtype"),
		    cur.getCharAt("VisitStatus"),
		    cur.getStringAt("understandingnotes"),
		    cur.getIntAt("servicecodeid"),
		    cur.getIntAt("ordertypeid"),
		    cur.getDateTimeAt("visitdate"),
		    cur.getDateTimeAt("orderdate"),
		    cur.getDateTimeAt("dateentered"),
		    cur.getStringAt("enteredby"),
		    cur.getLongAt("PatientMedID"),
		    cur.getIntAt("ExternalMedID")
		);
		
		// A freshly read object matches its row, so saveLW writes nothing for it until its state
		// changes.
		lw.setLWState(LWBase.LWStates.UNCHANGED);
		
		return lw;
	}
	
	public static List<PatientMedUnderstanding> fillListFromCursor(IQueryResult cur)
	{
	    // The list is presized to the row count, and moveNext returns false after the last row, so
	    // an empty result gives an empty list.
	    List<PatientMedUnderstanding> result = new ArrayList<PatientMedUnderstanding>(cur.getRowCount());
	    while (cur.moveNext())
		{
	    	result.add(fillFromCursor(cur));
	    }
	    
	    // The cursor is closed here, so callers must not use it after this call.
	    cur.close();
	    return result;
	}
	
    public static void saveLW(IDatabase db, PatientMedUnderstanding lw)
    {
		BaseQuery util = new BaseQuery(db);
		// NEW inserts, CHANGED updates by ROWID and DELETED deletes by ROWID. Any other state,
		// such as UNCHANGED, writes nothing.
		switch (lw.getLWState())
		{
			case NEW:
				// This variable's scope is the whole switch, which is why the CHANGED branch
				// reassigns it without declaring it again.
				Map<String,Object> values = new HashMap<String,Object>();
				values.put("@action",lw.getaction());
				values.put("@csvid",lw.getcsvid());
				values.put("@epiid",lw.getepiid());
				values.put("@PatientID",lw.getPatientID());
				values.put("@MedID",lw.getMedID());
				values.put("@medidsource",lw.getmedidsource());
				values.put("@medidstatus",lw.getmedidstatus());
				values.put("@orderid",lw.getorderid());
				values.put("@patientOrderMedID",lw.getPatientOrderMedID());
				values.put("@ProcessID",lw.getProcessID());
				values.put("@purpose",lw.getpurpose());
				values.put("@sideeffect",lw.getsideeffect());
				values.put("@transtype",lw.gettranstype());
				values.put("@VisitStatus",lw.getVisitStatus());
				values.put("@understandingnotes",lw.getUnderstandingNotes());
				values.put("@servicecodeid",lw.getServiceCodeID());
				values.put("@ordertypeid",lw.getOrderTypeID());
				values.put("@visitdate",lw.getVisitDate());
				values.put("@orderdate",lw.getOrderDate());
				values.put("@dateentered",lw.getDateEntered());
				values.put("@enteredby",lw.getEnteredBy());
				values.put("@PatientMedID",lw.getPatientMedID());
				values.put("@ExternalMedID",lw.getExternalMedID());
				// The long from insertRow is narrowed to int, so the object then carries the row
				// id that later updates and deletes need.
				lw.setROWID((int)util.insertRow(InsertPatientMedUnderstanding,values));
			break;
			case CHANGED:
				values = new HashMap<String,Object>();
				values.put("@action",lw.getaction());
				values.put("@csvid",lw.getcsvid());
				values.put("@epiid",lw.getepiid());
				values.put("@PatientID",lw.getPatientID());
				values.put("@MedID",lw.getMedID());
				values.put("@medidsource",lw.getmedidsource());
				values.put("@medidstatus",lw.getmedidstatus());
				values.put("@orderid",lw.getorderid());
				values.put("@patientOrderMedID",lw.getPatientOrderMedID());
				values.put("@ProcessID",lw.getProcessID());
				values.put("@purpose",lw.getpurpose());
				values.put("@sideeffect",lw.getsideeffect());
				values.put("@transtype",lw.gettranstype());
				values.put("@visitstatus",lw.getVisitStatus());
				values.put("@ROWID",lw.getROWID());
				values.put("@understandingnotes",lw.getUnderstandingNotes());
				values.put("@servicecodeid",lw.getServiceCodeID());
				values.put("@ordertypeid",lw.getOrderTypeID());
				values.put("@visitdate",lw.getVisitDate());
				values.put("@orderdate",lw.getOrderDate());
				values.put("@dateentered",lw.getDateEntered());
				values.put("@enteredby",lw.getEnteredBy());
				values.put("@PatientMedID",lw.getPatientMedID());
				values.put("@ExternalMedID",lw.getExternalMedID());
				util.updateRow(UpdatePatientMedUnderstanding, values);
			break;
			case DELETED:
				util.deleteRow(lw.getROWID(), "PatientMedUnderstanding");
			break;
		default:
			break;
		}
		// Every branch ends here, so calling saveLW a second time on the same object writes
		// nothing, even for one that was deleted.
		lw.setLWState(LWBase.LWStates.UNCHANGED);
	}
	public static void saveLWList(IDatabase db, List<PatientMedUnderstanding> listLW)
	{
		// Deleted entries are collected before saveLW runs, because saveLW resets their state and
		// they could not be told apart afterwards.
		List<PatientMedUnderstanding> toremove = new ArrayList<PatientMedUnderstanding>();
		for (PatientMedUnderstanding lw : listLW)
		{
			if ( lw.getLWState() == LWBase.LWStates.DELETED)
			{
				toremove.add(lw);
			}
			
			saveLW(db, lw);
		}
		
		// Now remove all the deleted LWs from the collection
		for (int i=0;i<toremove.size();i++)
		{
			// Removing only after the for-each loop avoids changing listLW while it is being
			// iterated. remove(Object) drops the first element equal to each collected one.
			listLW.remove(toremove.get(i));
		}		
	}	
}
