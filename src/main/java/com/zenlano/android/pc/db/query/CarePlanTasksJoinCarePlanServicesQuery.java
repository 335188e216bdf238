/*
 * Reads care plan tasks joined to their service and that service's category, and writes tasks
 * back. The select pairs each CarePlanTasks row with the CarePlanServices row whose id is its
 * cpserviceid and with the CarePlanCategories row for that service's catid, so a task lacking
 * either match is not returned. saveLW writes only the three task columns, choosing insert, update
 * or delete from the object's state, and saveLWList runs it over a list. getHHADisciplineTaskCount
 * counts the tasks of one csvid for one service code.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanJoinCarePlanServicesTasks;

import java.util.List;

public final class CarePlanTasksJoinCarePlanServicesQuery extends BaseQuery {

    /**
     * Both joined tables have a description column, so they come back as CPSdescription and
     * CPCdescription, and the task's own ROWID comes back as CPTROWID.
     */
    public static final String SelectCarePlanTasks =
"SELECT CPT.ROWID AS CPTROWID,completed AS completed,cpserviceid AS cpserviceid,note AS note,additionalinstructions AS additionalinstructions,catid AS catid,datacode AS datacode,CPS.description AS CPSdescription,CPC.description AS CPCdescription,headertext AS headertext FROM CarePlanTasks as CPT  inner join CarePlanServices as CPS on  CPT.[cpserviceid] = CPS.[id] inner join CarePlanCategories as CPC on  CPS.[catid] = CPC.[id]";

    public static final String InsertCarePlanTasks =
" INSERT INTO CarePlanTasks ( completed,cpserviceid,note) VALUES (@completed,@cpserviceid,@note)";

    public static final String UpdateCarePlanTasks =
" UPDATE CarePlanTasks SET completed = @completed,cpserviceid = @cpserviceid,note = @note WHERE ROWID = @CPT_ROWID";

    public CarePlanTasksJoinCarePlanServicesQuery(final IDatabase db)
    {
        super( db );
    }

    /**
     * Reads the current row without moving the cursor and marks the object UNCHANGED, so saving it
     * right away writes nothing.
     */
    public static CarePlanJoinCarePlanServicesTasks fillFromCursor(IQueryResult cursor)
    {
        CarePlanJoinCarePlanServicesTasks obj = new CarePlanJoinCarePlanServicesTasks(
cursor.getIntAt("CPTROWID"), 
cursor.getCharAt("completed"), 
cursor.getIntAt("cpserviceid"), 
cursor.getStringAt("note"), 
cursor.getStringAt("additionalinstructions"), 
cursor.getIntAt("catid"), 
cursor.getStringAt("datacode"), 
cursor.getStringAt("CPSdescription"), 
cursor.getStringAt("CPCdescription"), 
cursor.getStringAt("headertext"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return(obj);
    }

    /**
     * Consumes every remaining row and closes the cursor.
     */
    public static List<CarePlanJoinCarePlanServicesTasks> fillListFromCursor(IQueryResult cursor)
    {
        java.util.List<CarePlanJoinCarePlanServicesTasks> list = new java.util.ArrayList<CarePlanJoinCarePlanServicesTasks>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            CarePlanJoinCarePlanServicesTasks obj = CarePlanTasksJoinCarePlanServicesQuery.fillFromCursor(cursor);
            list.add(obj);
        }

        cursor.close();
        return list;
    }

    /**
     * Only completed, cpserviceid and note are written; the service and category fields are not
     * stored here. The object ends UNCHANGED whatever its state was.
     */
    public static void saveLW(final IDatabase db, CarePlanJoinCarePlanServicesTasks obj)
    {
        BaseQuery query = new BaseQuery(db);
    
        switch(obj.getLWState())
        {
            case NEW:
            {
                java.util.HashMap<String, Object> bindMap = new java.util.HashMap<String, Object>();
    
                bindMap.put("@completed", obj.getcompleted());
                bindMap.put("@cpserviceid", obj.getcpserviceid());
                bindMap.put("@note", obj.getnote());
                // Stores the new task row id, narrowed to int, so later updates and deletes target
                // this row.
                obj.setCPT_ROWID((int) query.insertRow(
                         " INSERT INTO CarePlanTasks ( completed,cpserviceid,note) VALUES (@completed,@cpserviceid,@note)", 
                        bindMap));
                break;
            }
            case CHANGED:
            {
                java.util.HashMap<String, Object> bindMap = new java.util.HashMap<String, Object>();
    
                bindMap.put("@completed", obj.getcompleted());
                bindMap.put("@cpserviceid", obj.getcpserviceid());
                bindMap.put("@note", obj.getnote());
    
                // The key is CPT_ROWID, the task's own ROWID, not one from the joined tables.
                bindMap.put("@CPT_ROWID", obj.getCPT_ROWID());
    
                query.updateRow(
                         " UPDATE CarePlanTasks SET completed = @completed,cpserviceid = @cpserviceid,note = @note WHERE ROWID = @CPT_ROWID", 
                        bindMap);
                break;
            }
            case DELETED:
                // Deletes only the CarePlanTasks row; the joined service and category rows stay.
                query.deleteRow(obj.getCPT_ROWID(), "CarePlanTasks");
                break;
        }

        obj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Saves in list order, then removes the deleted objects from the caller's list, which must be
     * modifiable.
     */
    public static void saveLWList(final IDatabase db, java.util.List<CarePlanJoinCarePlanServicesTasks> objList)
    {
        java.util.List<CarePlanJoinCarePlanServicesTasks> deleteList = new java.util.ArrayList<CarePlanJoinCarePlanServicesTasks>();

        // Deleted entries are removed from the list once they have been saved
        for (CarePlanJoinCarePlanServicesTasks obj : objList)
        {
            // Checked before saveLW, because saveLW resets every state to UNCHANGED.
            if (obj.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(obj);

            CarePlanTasksJoinCarePlanServicesQuery.saveLW(db, obj);
        }

        // Removal waits until after the loop, since removing during a for-each over a standard
        // list throws ConcurrentModificationException.
        for (int i = 0; i < deleteList.size(); i++)
            objList.remove(deleteList.get(i));
    }

    /**
     * The query filters on csvid but does not select it, so the loaded objects do not carry it.
     */
    public java.util.List<CarePlanJoinCarePlanServicesTasks> loadByCarePlanTasksCsvid(int _csvid)
    {
        IQuery query = _db.createQuery(SelectCarePlanTasks + " where csvid = @csvid");
        query.addParameter("@csvid", _csvid);
        IQueryResult result = _db.execQuery(query);
        return(fillListFromCursor(result));
    }

    /**
     * Counts the tasks of one csvid whose service is mapped to the given scid.
     */
    public int getHHADisciplineTaskCount(final int csvid, final int scid)
    {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT COUNT(*) FROM CarePlanTasks cpt JOIN CarePlanServicesMapping cpsm ON (cpt.cpserviceid = cpsm.cpsid) ");
        sbQuery.append("WHERE (cpsm.scid = @scid) AND (cpt.csvid=@csvid)");
        final IQuery query = _db.createQuery(sbQuery.toString());
        query.addParameter("@scid", scid);
        query.addParameter("@csvid", csvid);

        final IQueryResult cursor = _db.execSingleResult(query);
        // COUNT(*) yields one row, so the zero fallback only covers a result with no rows.
        final int count = cursor.hasRows()?cursor.getIntAt(0) : 0;
        cursor.close();
        return count;
    }

}
