/*
 * Maps rows of the PatientTreatmentCodes table to PatientTreatmentCodes objects and writes them
 * back according to each object's LW state. Every load method adds a WHERE or JOIN clause to the
 * shared SELECT text and hands the cursor to fillListFromCursor, which builds the list and closes
 * the cursor. Writes go through saveLW, which chooses insert, update or delete from the item's
 * state and then marks it UNCHANGED; saveLWList does the same for a list and drops the deleted
 * items from it. createPatientTreatmentCode only builds a NEW item from an active TreatmentCodes
 * row, and the item reaches the table only when it is later passed to saveLW.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientTreatmentCodes;
import com.zenlano.pc.interfaces.lw.TreatmentCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientTreatmentCodesQuery extends BaseQuery
{
	/**
	 * The column aliases here are the exact keys that fillFromCursor reads, so renaming an alias
	 * means changing the matching getter call there. Only PTC columns are selected, so the joined
	 * query below can reuse this text and fillFromCursor unchanged.
	 */
	public static final String SelectPatientTreatmentCodes = "SELECT PTC.ROWID AS ROWID,PTC.AddOn AS AddOn,PTC.csvid AS csvid,PTC.GoalText AS GoalText,PTC.OrderText AS OrderText,PTC.tc_id AS tc_id,PTC.Treat AS Treat,PTC.VisitStatus AS VisitStatus, PTC.Epiid AS EpiID, PTC.cevid AS CevID, PTC.processid AS ProcessID, PTC.Discipline AS Discipline, PTC.scid AS ScID, PTC.orderid AS OrderID, PTC.transtype AS Transtype FROM PatientTreatmentCodes as PTC ";
	public static final String InsertPatientTreatmentCodes = 
 " INSERT INTO PatientTreatmentCodes ( AddOn,csvid,GoalText,OrderText,tc_id,Treat,VisitStatus,Epiid,Cevid,Processid,Discipline,Scid,Orderid,transtype) VALUES (@AddOn,@csvid,@GoalText,@OrderText,@tc_id,@Treat,@VisitStatus,@EpiID,@CevID,@ProcessID,@Discipline,@ScID,@OrderID,@Transtype)";
	public static final String UpdatePatientTreatmentCodes = 
 " UPDATE PatientTreatmentCodes SET AddOn = @AddOn,csvid = @csvid,GoalText = @GoalText,OrderText = @OrderText,tc_id = @tc_id,Treat = @Treat,VisitStatus = @VisitStatus, Epiid = @EpiID, cevid = @CevID, processid = @ProcessID, discipline = @Discipline, scid = @ScID, orderid = @OrderID, transtype = @Transtype WHERE ROWID = @ROWID";

	public static final int ANSWER_ID_NO = 1;
	public static final int ANSWER_ID_YES = 2;

    public PatientTreatmentCodesQuery(IDatabase db)
    {
        super(db);
    }

	/**
	 * Reads the row the cursor currently points at and does not move the cursor, so the caller
	 * must already have called moveNext. The item is marked UNCHANGED so that saving it without
	 * edits writes nothing.
	 */
	public static PatientTreatmentCodes fillFromCursor(IQueryResult cursor)
	{
		PatientTreatmentCodes lwitem = new PatientTreatmentCodes(
				(int) cursor.getIntAt("ROWID"),
				cursor.getStringAt("AddOn"),
				(int) cursor.getIntAt("csvid"),
				cursor.getStringAt("GoalText"),
				cursor.getStringAt("OrderText"),
				(int) cursor.getIntAt("tc_id"),
				(int) cursor.getIntAt("Treat"),
				(char) cursor.getCharAt("VisitStatus"),
				(int) cursor.getIntAt("EpiID"),
				(int) cursor.getIntAt("CevID"),
				(int) cursor.getIntAt("ProcessID"),
				cursor.getStringAt("Discipline"),
				(int) cursor.getIntAt("ScID"),
				cursor.getStringAt("OrderID"),
				(char) cursor.getCharAt("Transtype")
	    );
		lwitem.setLWState(LWBase.LWStates.UNCHANGED);
		return lwitem;
	}
	/**
	 * Reads from the cursor's current position to the end and always closes the cursor. It returns
	 * an empty list when there are no rows. getRowCount only sets the starting capacity.
	 */
	public static List<PatientTreatmentCodes> fillListFromCursor(IQueryResult cursor)
	{
		List<PatientTreatmentCodes> items = new ArrayList<PatientTreatmentCodes>(cursor.getRowCount());
		while (cursor.moveNext())
		{
			items.add(fillFromCursor(cursor));
		}
		cursor.close();
		return items;
	}
	/**
	 * Picks the SQL from the item's LW state: NEW inserts, CHANGED updates by ROWID, DELETED
	 * removes the row by ROWID, and UNCHANGED or any other state writes nothing. Each branch ends
	 * with the state reset, so a second call with no edits does nothing.
	 */
	public static void saveLW(IDatabase db, PatientTreatmentCodes lwitem)
	{
		BaseQuery baseQ = new BaseQuery(db);
		switch (lwitem.getLWState())
		{
			case NEW:
				HashMap<String,Object> paramsInsert = new HashMap<String,Object>();
				paramsInsert.put("@AddOn", lwitem.getAddOn());
				paramsInsert.put("@csvid", lwitem.getcsvid());
				paramsInsert.put("@GoalText", lwitem.getGoalText());
				paramsInsert.put("@OrderText", lwitem.getOrderText());
				paramsInsert.put("@tc_id", lwitem.getTcid());
				paramsInsert.put("@Treat", lwitem.getTreat());
				paramsInsert.put("@VisitStatus", lwitem.getVisitStatus());
				paramsInsert.put("@EpiID", lwitem.getEpiID());
				paramsInsert.put("@CevID", lwitem.getCevID());
				paramsInsert.put("@ProcessID", lwitem.getProcessID());
				paramsInsert.put("@Discipline", lwitem.getDiscipline());
				paramsInsert.put("@ScID", lwitem.getScID());
				paramsInsert.put("@OrderID", lwitem.getOrderID());
				paramsInsert.put("@Transtype", lwitem.getTranstype());
				// The generated row id is cast to int and kept on the item, so later CHANGED or
				// DELETED saves of the same object target the new row.
				lwitem.setROWID((int) baseQ.insertRow(InsertPatientTreatmentCodes, paramsInsert));
				break;
				
			case CHANGED:
				HashMap<String,Object> paramsUpdate = new HashMap<String,Object>();
				paramsUpdate.put("@ROWID", lwitem.getROWID());
				paramsUpdate.put("@AddOn", lwitem.getAddOn());
				paramsUpdate.put("@csvid", lwitem.getcsvid());
				paramsUpdate.put("@GoalText", lwitem.getGoalText());
				paramsUpdate.put("@OrderText", lwitem.getOrderText());
				paramsUpdate.put("@tc_id", lwitem.getTcid());
				paramsUpdate.put("@Treat", lwitem.getTreat());
				paramsUpdate.put("@VisitStatus", lwitem.getVisitStatus());
				paramsUpdate.put("@EpiID", lwitem.getEpiID());
				paramsUpdate.put("@CevID", lwitem.getCevID());
				paramsUpdate.put("@ProcessID", lwitem.getProcessID());
				paramsUpdate.put("@Discipline", lwitem.getDiscipline());
				paramsUpdate.put("@ScID", lwitem.getScID());
				paramsUpdate.put("@OrderID", lwitem.getOrderID());
				paramsUpdate.put("@Transtype", lwitem.getTranstype());
				baseQ.updateRow(UpdatePatientTreatmentCodes, paramsUpdate);
				break;
			case DELETED:
				baseQ.deleteRow(lwitem.getROWID(), "PatientTreatmentCodes");
				break;
			case UNCHANGED:
			default:
				break;
		}
		// The reset also runs after a delete, so a deleted item no longer reports DELETED once it
		// has been saved.
		lwitem.setLWState(LWBase.LWStates.UNCHANGED);
	}
	/**
	 * Deleted items are collected before saveLW runs because saveLW resets their state and would
	 * erase the DELETED marker. They are removed only after the loop, because removing from the
	 * list inside the for-each would throw ConcurrentModificationException. Example: for [A NEW, B
	 * DELETED, C CHANGED], A is inserted, B's row is deleted and C is updated, and the list ends
	 * as [A, C], both UNCHANGED.
	 */
	public static void saveLWList(IDatabase db, List<PatientTreatmentCodes> lwlist)
	{
		List<PatientTreatmentCodes> deleted = new ArrayList<PatientTreatmentCodes>();
		for (PatientTreatmentCodes lwitem : lwlist)
		{
			if (lwitem.getLWState() == LWBase.LWStates.DELETED)
				deleted.add(lwitem);
			saveLW(db, lwitem);
		}
		for (int i = 0; i < deleted.size(); i ++)
    		lwlist.remove(deleted.get(i));		
	}

	/**
	 * Returns every row for the csvid, whatever its Treat value.
	 */
	public List<PatientTreatmentCodes> loadByPatientTreatmentCodesCsvid(int patientTreatmentCodesCsvid)
	{
		IQuery query = _db.createQuery(SelectPatientTreatmentCodes + " where csvid = @csvid");
		query.addParameter("@csvid", Integer.valueOf(patientTreatmentCodesCsvid));
		return PatientTreatmentCodesQuery.fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * Same as the csvid load, but keeps only rows where Treat equals 1.
	 */
	public List<PatientTreatmentCodes> loadByPatientTreatmentCodesCsvidTreated(int patientTreatmentCodesCsvid)
    {
        IQuery query = _db.createQuery(SelectPatientTreatmentCodes +
                " where csvid = @csvid AND (Treat = 1)");
        query.addParameter("@csvid", Integer.valueOf(patientTreatmentCodesCsvid));
        return PatientTreatmentCodesQuery.fillListFromCursor(_db.execQuery(query));
    }

	/**
	 * Links each row through tc_id to TreatmentCodes and then to Disciplines to filter on the
	 * discipline code. Because these are inner joins, rows whose treatment code or discipline has
	 * no matching row are left out.
	 */
	public List<PatientTreatmentCodes> loadPatientTreatedCodesByCsvidAndDiscipline(int patientTreatmentCodesCsvid, DisciplineCodes disciplineCode)
    {
        IQuery query = _db.createQuery(SelectPatientTreatmentCodes +
                " JOIN TreatmentCodes AS TC ON (TC.tc_id = PTC.tc_id)" +
                " JOIN Disciplines AS D ON (D.dsc_id = TC.dscid)" +
                " WHERE (csvid = @csvid) AND (D.dsc_code = @disciplinecode) AND (PTC.Treat = 1)");
        query.addParameter("@csvid", Integer.valueOf(patientTreatmentCodesCsvid));
        // The Code field is read directly, so disciplineCode must not be null.
        query.addParameter("@disciplinecode", disciplineCode.Code);
        return PatientTreatmentCodesQuery.fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Runs one extra TreatmentCodes lookup for each loaded item. Items with no matching treatment
     * code keep their code text unset, but every item is still marked viewed.
     */
    public List<PatientTreatmentCodes> loadPatientTreatmentCodesWithTcCode(int patientTreatmentCodesCsvid)
    {
        //first get all PatientTreatmentCode objects
        List<PatientTreatmentCodes> ptcList = loadByPatientTreatmentCodesCsvid(patientTreatmentCodesCsvid);
        for (PatientTreatmentCodes ptcItem : ptcList)
        {
            //try to load the tc code for the pat trmt code item
            TreatmentCodes tc = TreatmentCodesQuery.loadByTCID(_db, ptcItem.getTcid());
            if(tc != null)
            {
                ptcItem.setTreatCodeText(tc.getTcCode());
            }
            //mark this item as viewed
            ptcItem.setViewed(true);
        }
        return ptcList;
    }

    /**
     * Returns null when treatmentCodeID is null or when no active TreatmentCodes row has that id.
     * Otherwise it returns an unsaved NEW item whose texts are copied from that treatment code.
     */
    public PatientTreatmentCodes createPatientTreatmentCode(Integer treatmentCodeID, int epiID, int csvID, int treat, String discipline, Integer scID)
    {
        if(treatmentCodeID == null)
            return null;
        //retrieve the proper TC_code
        PatientTreatmentCodes ptServiceCode;
        String tcCode;
        String orderText;
        String goalText;
        String addOn;
        String selectStmt = "SELECT tc_id, TcCode, OrderText, GoalText, AddOn" +
                " FROM TreatmentCodes" +
                " WHERE (TreatmentCodes.tc_id = @tcid)" +
                " AND (TreatmentCodes.Active = 'Y')" +
                " ORDER BY TreatmentCodes.TcCode ASC";

        IQuery query = _db.createQuery(selectStmt);
        query.addParameter("@tcid", treatmentCodeID);
        IQueryResult result = _db.execQuery(query);
        // The cursor is closed on both paths. Only the first row is read, so the ORDER BY has no
        // effect on the result.
        if(!result.hasRows() || !result.moveNext())
        {
            result.close();
            return null;
        }
        else
        {
            tcCode = result.getStringAt("TcCode");
            orderText = result.getStringAt("OrderText");
            goalText = result.getStringAt("GoalText");
            addOn = result.getStringAt("AddOn");

            //create a new PT_Code
            ptServiceCode = new PatientTreatmentCodes();
            ptServiceCode.setOrderText(orderText);
            ptServiceCode.setGoalText(goalText);
            ptServiceCode.setTreatCodeText(tcCode);
            ptServiceCode.setAddOn(addOn);
            ptServiceCode.setTcid(treatmentCodeID);
            ptServiceCode.setTreat(treat);
            ptServiceCode.setViewed(true);
            ptServiceCode.setEpiID(epiID);
            ptServiceCode.setcsvid(csvID);
            ptServiceCode.setDiscipline(discipline);
            ptServiceCode.setScID(scID);
            result.close();
            // Sets Transtype to the Add transaction code, and the NEW state makes saveLW insert
            // the item; its ROWID stays unset until that happens.
            ptServiceCode.setTranstype(TransactionType.Add.Code);
            ptServiceCode.setLWState(LWBase.LWStates.NEW);
            return ptServiceCode;
        }
    }
}
