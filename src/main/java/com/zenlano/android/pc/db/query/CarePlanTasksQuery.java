/*
 * Maps rows of the CarePlanTasks table to CarePlanTasks objects and writes them back according to
 * each object's LW state. Every read goes through fillFromCursor, which marks the object UNCHANGED
 * so that only later edits cause writes. saveLW chooses an update, delete or insert from that
 * state and then resets it to UNCHANGED. loadActiveByCsvidForTaskList joins tasks with their
 * services and categories, and asks CarePlanQuery for each row's care plan to fill in frequency
 * and details. removeAllByCsvid deletes rows directly and does not touch any objects already
 * loaded.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlan;
import com.zenlano.pc.interfaces.lw.CarePlanTasks;
import com.zenlano.pc.interfaces.lw.CarePlanTasksInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CarePlanTasksQuery extends BaseQuery
{
    /**
     * Column list read by fillFromCursor. Callers append their own WHERE clause after the trailing
     * space, and no query here uses the CPT alias.
     */
    private static final String SelectCarePlanTasks = "SELECT ROWID,completed,cpserviceid,csvid,date,note,VisitStatus FROM CarePlanTasks CPT ";

    /**
     * The parameter names match the keys built by getSchemaFieldsFromLW. ROWID is left out so the
     * database assigns it, and insertRow's return value is stored back on the object.
     */
    private static final String InsertCarePlanTasks = "INSERT INTO CarePlanTasks (completed,cpserviceid,csvid,date,note,VisitStatus) VALUES (@completed,@cpserviceid,@csvid,@date,@note,@VisitStatus)";
    
    private static final String UpdateCarePlanTasks = "UPDATE CarePlanTasks SET completed=@completed,cpserviceid=@cpserviceid,csvid=@csvid,date=@date,note=@note,VisitStatus=@VisitStatus WHERE ROWID=@ROWID";

    public CarePlanTasksQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * Reads the row at the cursor's current position, so the cursor must already be moved onto a
     * row. The object is marked UNCHANGED so that a later saveLW writes nothing unless the object
     * is edited.
     */
    public static CarePlanTasks fillFromCursor(final IQueryResult cursor)
    {
        final CarePlanTasks lw = new CarePlanTasks(cursor.getLongAt("ROWID"), cursor.getCharAt("completed"), cursor.getIntAt("cpserviceid"), cursor.getIntAt("csvid"), cursor.getDateTimeAt("date"), cursor.getStringAt("note"), cursor.getCharAt("VisitStatus"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    /**
     * Consumes all remaining rows and then closes the cursor, so the cursor cannot be reused
     * afterwards. The row count only presizes the list.
     */
    protected static List<CarePlanTasks> fillListFromCursor(final IQueryResult cursor)
    {
        final List<CarePlanTasks> list = new ArrayList<CarePlanTasks>(cursor.getRowCount());
        // The add sits in the update part of the loop and runs after each successful moveNext, so
        // the loop body is empty.
        for (; cursor.moveNext(); list.add(CarePlanTasksQuery.fillFromCursor(cursor)))
            ;
        cursor.close();
        return list;
    }
    
    /**
     * Builds the named parameters shared by the insert and the update. The keys include the @
     * prefix used in the SQL text.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(final CarePlanTasks lw)
    {
        final HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("@completed", lw.getCompleted());
        result.put("@cpserviceid", lw.getCpserviceid());
        result.put("@csvid", lw.getCsvid());
        result.put("@date", lw.getDate());
        result.put("@note", lw.getNote());
        result.put("@VisitStatus", lw.getVisitStatus());
        return result;
    }
    
    /**
     * CHANGED updates by ROWID, DELETED deletes by ROWID, NEW inserts and stores the new row id,
     * and UNCHANGED writes nothing. Afterwards the state is UNCHANGED in every case, including
     * after a delete, so a second call on the same object writes nothing.
     */
    public static void saveLW(final IDatabase db, final CarePlanTasks lw)
    {
        switch (lw.getLWState())
        {
        case CHANGED:
            final HashMap<String, Object> changedParameters = CarePlanTasksQuery.getSchemaFieldsFromLW(lw);
            changedParameters.put("@ROWID", lw.getROWID());
            BaseQuery.updateRow(db, CarePlanTasksQuery.UpdateCarePlanTasks, changedParameters);
            break;
        case DELETED:
            BaseQuery.deleteRow(db, lw.getROWID(), "CarePlanTasks");
            break;
        case NEW:
            lw.setROWID(BaseQuery.insertRow(db, CarePlanTasksQuery.InsertCarePlanTasks, CarePlanTasksQuery.getSchemaFieldsFromLW(lw)));
            break;
        case UNCHANGED:
            //Do Nothing
            break;
        }
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    /**
     * Saves every element and then removes the deleted ones from the caller's list, which is
     * changed in place.
     */
    public static void saveLWList(final IDatabase db, final List<CarePlanTasks> list)
    {
        List<CarePlanTasks> deleted = new ArrayList<CarePlanTasks>();
        for (CarePlanTasks lw : list)
        {
            // The state must be checked before saveLW runs, because saveLW resets it to UNCHANGED.
            if (lw.getLWState() == LWBase.LWStates.DELETED)
            {
                deleted.add(lw);
            }
            CarePlanTasksQuery.saveLW(db, lw);
        }
        
        // Removal happens in a second loop because removing from an ArrayList inside its for-each
        // loop throws ConcurrentModificationException.
        for (CarePlanTasks delObj : deleted)
        {
            list.remove(delObj);
        }
    }

	/**
	 * Returns every task with the given csvid in database order, or an empty list if there are
	 * none.
	 */
	public List<CarePlanTasks> loadByCsvid(int csvId) {
		final IQuery query = _db.createQuery(SelectCarePlanTasks + " where csvid = @csvid");
        query.addParameter("@csvid", csvId);

        return CarePlanTasksQuery.fillListFromCursor(_db.execQuery(query));
	}

	/**
	 * Returns an empty list without querying when serviceIds is empty. Otherwise it returns only
	 * tasks whose service and category are both active, ordered by category sort order and then
	 * service sort order. Each row costs one extra care plan lookup by epiId and service id.
	 */
	public List<CarePlanTasksInfo> loadActiveByCsvidForTaskList(int epiId, int csvId,
			List<Integer> serviceIds) {
        final List<CarePlanTasksInfo> list = new ArrayList<CarePlanTasksInfo>();
        
        if (serviceIds.size() == 0)
            return list;
        
        final String tableName1 = "(CarePlanTasks t JOIN CarePlanServices s ON (t.cpserviceid = s.id))";
        final String tableName2 = tableName1 + " JOIN CarePlanCategories c ON (s.catid = c.id)";
        final String whereClause = "WHERE (t.csvid=@csvid AND t.cpserviceid IN (@svcList) AND s.active='Y' AND c.active='Y')";
        final String orderClause = "ORDER BY c.sortorder ASC, s.sortorder ASC";
        final String query = "SELECT t.cpserviceid, t.date, t.note, t.completed, " +
        		"s.description, s.additionalinstructions, s.catid, s.datacode, " +
        		"s.daterequired FROM " + tableName2 + " " + whereClause + " " + orderClause;
        final IQuery dbQuery = _db.createQuery(query);
        // The whole list is bound to @svcList for the IN clause, and the query layer expands it.
        dbQuery.addParameter("@svcList", serviceIds);
        dbQuery.addParameter("@csvid", csvId);

        final IQueryResult cursor = _db.execQuery(dbQuery);
        CarePlanQuery dbCareplan = new CarePlanQuery(_db);

        // A null cursor, or one with no rows, leaves the list empty.
        if (cursor != null && cursor.hasRows())
        {
        	while (cursor.moveNext())
        	{
        		int svcId = cursor.getIntAt("cpserviceid");
        		HDateTime date = cursor.getDateTimeAt("date");
        		String comments = cursor.getStringAt("note");
        		// The completed character is turned into a string because
        		// completedStringToCompletedStatus takes a string.
        		String completedStr = String.valueOf(cursor.getCharAt("completed"));
        		CarePlanTasksInfo.CompletedStatus completed = CarePlanTasksInfo.completedStringToCompletedStatus(completedStr);
            	String description = cursor.getStringAt("description");
            	String additionalInstructions = cursor.getStringAt("additionalinstructions");
            	int catId = cursor.getIntAt("catid");
            	String dataCode = cursor.getStringAt("datacode");
            	Character dateRequired = cursor.getCharAt("daterequired");
            	// it is possible that there is no care plan record for this service Id 
            	// therefore frequency and details will be blank
            	CarePlan dbCarePlan = dbCareplan.loadByCarePlanServiceId(epiId, svcId);
            	String frequency = "";
            	String details = "";
            	if (dbCarePlan != null) {
            		frequency = dbCarePlan.getfrequency();
            		details = dbCarePlan.getdetails();
            	}
            		
        		list.add(new CarePlanTasksInfo(svcId, date, catId, 
        				completed, frequency, details, description, 
        				additionalInstructions, comments, 
        				dataCode, dateRequired));
        	}
        }

        // The cursor is closed whether or not it had rows.
        if (cursor != null)
        {
            cursor.close();
        }
        
        return list;
	}
	
	/**
	 * Static, and takes the database explicitly. Objects already loaded for this csvid keep their
	 * states and stay in any lists that hold them.
	 */
	public static void removeAllByCsvid(final IDatabase db, final int csvid) {
		final IQuery query = db.createQuery("DELETE FROM CarePlanTasks WHERE (csvid=@csvid)");
		query.addParameter("@csvid", csvid);
		db.execNonQuery(query);
	}
}
