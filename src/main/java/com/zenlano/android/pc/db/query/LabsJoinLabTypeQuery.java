/*
 * Reads Labs rows joined to their LabsType row and writes back only the Labs part. The SELECT
 * renames clashing columns (LROWID, LTROWID, LTypeID, LTTypeID) so fillFromCursor can read both
 * tables from one row. saveLW turns a record's LW state into an insert, update or delete on Labs,
 * then marks it UNCHANGED. saveLWList saves a whole list and drops the deleted records from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.LabsJoinLabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  final class LabsJoinLabTypeQuery extends BaseQuery
{
	public LabsJoinLabTypeQuery(IDatabase db)
	{
		super(db);
	}
	
/**
 * This is an inner join, so a Labs row whose TypeID has no LabsType match is left out. The string
 * has no trailing space, so appended clauses must begin with one.
 */
public static final String SelectLabsJoinLabType = "SELECT L.ROWID AS LROWID,csvid AS csvid,OrderDate AS OrderDate,Results AS Results,Test AS Test,L.TypeID AS LTypeID,VisitStatus AS VisitStatus,LT.ROWID AS LTROWID,active AS active,Description AS Description,LT.TypeID AS LTTypeID FROM Labs as L  inner join LabsType as LT on  L.TypeID = LT.TypeID";

	public static LabsJoinLabType fillFromCursor(IQueryResult result)
	{
		final LabsJoinLabType o = new LabsJoinLabType(
				result.getIntAt("LROWID"),
				result.getIntAt("csvid"),
				result.getDateTimeAt("OrderDate"),
				result.getStringAt("Results"),
				result.getStringAt("Test"),
				result.getIntAt("LTypeID"),
				result.getCharAt("VisitStatus"),
				result.getIntAt("LTROWID"),
				result.getCharAt("active"),
				result.getStringAt("Description"),
				result.getIntAt("LTTypeID"));
				
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;

	}		

	public static List<LabsJoinLabType> fillListFromCursor(IQueryResult result)
	{
		List<LabsJoinLabType> list = new ArrayList<LabsJoinLabType>(result.getRowCount());
		while(result.moveNext())
			list.add(fillFromCursor(result));
		
		//We must close this result set explicitly
		result.close();
		return list;
	}
	
	public List<LabsJoinLabType> loadByLabsJoinLabTypeCsvid(int csvid) {
		IQuery query = _db.createQuery(SelectLabsJoinLabType + " where csvid = @csvid");
		query.addParameter("@csvid", csvid);
		
		return fillListFromCursor( 
				_db.execQuery(query));
	}

	public static final String InsertLabsJoinLabType = " INSERT INTO Labs ( csvid,OrderDate,Results,Test,TypeID,VisitStatus) VALUES (@csvid,@OrderDate,@Results,@Test,@L_TypeID,@VisitStatus)";

	public static final String UpdateLabsJoinLabType = " UPDATE Labs SET csvid = @csvid,OrderDate = @OrderDate,Results = @Results,Test = @Test,TypeID = @L_TypeID,VisitStatus = @VisitStatus WHERE ROWID = @L_ROWID";

	public static void saveLW(IDatabase db, LabsJoinLabType record)
	{
		BaseQuery q = new BaseQuery(db);
		switch (record.getLWState())
		{
			case NEW:
			{
				HashMap<String,Object> parameters = new HashMap<String,Object>();
				parameters.put("@csvid", record.getcsvid());
				parameters.put("@OrderDate", record.getOrderDate());
				parameters.put("@Results", record.getResults());
				parameters.put("@Test", record.getTest());
				parameters.put("@L_TypeID", record.getL_TypeID());
				parameters.put("@VisitStatus", record.getVisitStatus());
				// The cast narrows insertRow's result to int. The new ROWID is stored on the
				// record so a later CHANGED or DELETED save targets the inserted row.
				int newROWID = (int)q.insertRow(InsertLabsJoinLabType, parameters);
				record.setL_ROWID(newROWID);
				break;
			}
			case CHANGED:
			{
				HashMap<String,Object> parameters = new HashMap<String,Object>();
				parameters.put("@L_ROWID", record.getL_ROWID());
				parameters.put("@csvid", record.getcsvid());
				parameters.put("@OrderDate", record.getOrderDate());
				parameters.put("@Results", record.getResults());
				parameters.put("@Test", record.getTest());
				parameters.put("@L_TypeID", record.getL_TypeID());
				parameters.put("@VisitStatus", record.getVisitStatus());
				q.updateRow(UpdateLabsJoinLabType, parameters);
				break;
			}
			case DELETED:
			{
				q.deleteRow(record.getL_ROWID(), "Labs");
				break;
			}
			default:
				break;
		}
		
		// This runs for every state, including the default branch, so saving the same record twice
		// does not insert it twice.
		record.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList(IDatabase db, List<LabsJoinLabType> records)
	{
		List<LabsJoinLabType> toRemove = new ArrayList<LabsJoinLabType>();
		for (LabsJoinLabType record : records)
		{
			// The state must be checked before saveLW, because saveLW resets it to UNCHANGED.
			if (record.getLWState() == LWBase.LWStates.DELETED)
				toRemove.add(record);
			
			saveLW(db, record);
		}
		
		// Removal happens after the loop so the list is not changed while the for-each walks it.
		// remove(Object) drops the first element equal to the record.
		for (int i=0; i<toRemove.size(); i++)
			records.remove(toRemove.get(i));
	}
}
