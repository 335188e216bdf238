/*
 * Reads and writes rows of the CarePlan table. Loads append a WHERE clause to the shared select,
 * run it through the instance database, and map each row with fillFromCursor into a CarePlan
 * marked UNCHANGED. fillListFromCursor closes the cursor it is given. Saves go the other way:
 * saveLW picks an insert, update or delete from the object's state, and saveLWList runs it over a
 * list and then drops the deleted entries. carePlanExists and removeAllByEpiid act on every row of
 * one epiid at once.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlan;

import java.util.List;

public final class CarePlanQuery extends BaseQuery {

    /**
     * The column aliases match the names fillFromCursor reads, so a WHERE clause can be appended
     * after the CP alias and the rows still map.
     */
    public static final String SelectCarePlan =
"SELECT ROWID AS ROWID,cpserviceid AS cpserviceid,csvid AS csvid,details AS details,epiid AS epiid,frequency AS frequency,VisitStatus AS VisitStatus, careplanheaderid AS careplanheaderid FROM CarePlan as CP ";

    public static final String InsertCarePlan =
" INSERT INTO CarePlan ( cpserviceid,csvid,details,epiid,frequency,VisitStatus,careplanheaderid) VALUES (@cpserviceid,@csvid,@details,@epiid,@frequency,@VisitStatus,@careplanheaderid)";
    public static final String UpdateCarePlan =
" UPDATE CarePlan SET cpserviceid = @cpserviceid,csvid = @csvid,details = @details,epiid = @epiid,frequency = @frequency,VisitStatus = @VisitStatus,careplanheaderid = @careplanheaderid WHERE ROWID = @ROWID";

    public CarePlanQuery(final IDatabase db)
    {
        super( db );
    }

    /**
     * Reads the row the cursor is on now, without moving it. The UNCHANGED state means an
     * immediate saveLW writes nothing.
     */
    public static CarePlan fillFromCursor(IQueryResult cursor)
    {
        CarePlan obj = new CarePlan(
cursor.getIntAt("ROWID"), 
cursor.getIntAt("cpserviceid"), 
cursor.getIntAt("csvid"), 
cursor.getStringAt("details"), 
cursor.getIntAt("epiid"), 
cursor.getStringAt("frequency"), 
cursor.getCharAt("VisitStatus"), 
cursor.getStringAt("careplanheaderid"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return(obj);
    }

    /**
     * Walks every remaining row and then closes the cursor, so the caller must not use it
     * afterwards. An empty result gives an empty list, and the row count only sizes the list.
     */
    public static List<CarePlan> fillListFromCursor(IQueryResult cursor)
    {
        java.util.List<CarePlan> list = new java.util.ArrayList<CarePlan>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            CarePlan obj = CarePlanQuery.fillFromCursor(cursor);
            list.add(obj);
        }

        cursor.close();
        return list;
    }

    /**
     * Writes one object according to its state and then resets it to UNCHANGED, so a second call
     * runs no SQL. A state with no case runs nothing but is still reset.
     */
    public static void saveLW(final IDatabase db, CarePlan obj)
    {
        BaseQuery query = new BaseQuery(db);
    
        switch(obj.getLWState())
        {
            case NEW:
            {
                java.util.HashMap<String, Object> bindMap = new java.util.HashMap<String, Object>();
    
                bindMap.put("@cpserviceid", obj.getcpserviceid());
                bindMap.put("@csvid", obj.getcsvid());
                bindMap.put("@details", obj.getdetails());
                bindMap.put("@epiid", obj.getepiid());
                bindMap.put("@frequency", obj.getfrequency());
                bindMap.put("@VisitStatus", obj.getVisitStatus());
                bindMap.put("@careplanheaderid", obj.getCarePlanHeaderID());
                // The row id from insertRow is narrowed to int and stored, so a later CHANGED or
                // DELETED save targets this row.
                obj.setROWID((int) query.insertRow(
                         " INSERT INTO CarePlan ( cpserviceid,csvid,details,epiid,frequency,VisitStatus,careplanheaderid) VALUES (@cpserviceid,@csvid,@details,@epiid,@frequency,@VisitStatus,@careplanheaderid)", 
                        bindMap));
                break;
            }
            case CHANGED:
            {
                java.util.HashMap<String, Object> bindMap = new java.util.HashMap<String, Object>();
    
                bindMap.put("@cpserviceid", obj.getcpserviceid());
                bindMap.put("@csvid", obj.getcsvid());
                bindMap.put("@details", obj.getdetails());
                bindMap.put("@epiid", obj.getepiid());
                bindMap.put("@frequency", obj.getfrequency());
                bindMap.put("@VisitStatus", obj.getVisitStatus());
                bindMap.put("@careplanheaderid", obj.getCarePlanHeaderID());
    
                // ROWID only feeds the WHERE clause and is never among the columns set.
                bindMap.put("@ROWID", obj.getROWID());
    
                query.updateRow(
                         " UPDATE CarePlan SET cpserviceid = @cpserviceid,csvid = @csvid,details = @details,epiid = @epiid,frequency = @frequency,VisitStatus = @VisitStatus,careplanheaderid = @careplanheaderid WHERE ROWID = @ROWID", 
                        bindMap);
                break;
            }
            case DELETED:
                query.deleteRow(obj.getROWID(), "CarePlan");
                break;
        }

        obj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Saves each object in list order and removes the deleted ones from the caller's list, which
     * must therefore be modifiable.
     */
    public static void saveLWList(final IDatabase db, java.util.List<CarePlan> objList)
    {
        java.util.List<CarePlan> deleteList = new java.util.ArrayList<CarePlan>();

        // Deleted entries are removed from the list once they have been saved
        for (CarePlan obj : objList)
        {
            // The state is checked before saveLW, because saveLW resets it to UNCHANGED.
            if (obj.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(obj);

            CarePlanQuery.saveLW(db, obj);
        }

        // Removal waits until the loop ends, since removing from a standard list while a for-each
        // walks it throws ConcurrentModificationException. List.remove(Object) drops the first
        // equal element.
        for (int i = 0; i < deleteList.size(); i++)
            objList.remove(deleteList.get(i));
    }

    public java.util.List<CarePlan> loadByCarePlanEpiid(int _epiid)
    {
        IQuery query = _db.createQuery(SelectCarePlan + " where epiid = @epiid");
        query.addParameter("@epiid", _epiid);
        IQueryResult result = _db.execQuery(query);
        return(fillListFromCursor(result));
    }

    public java.util.List<CarePlan> loadByCarePlanCsvid(int _csvid)
    {
        IQuery query = _db.createQuery(SelectCarePlan + " where csvid = @csvid");
        query.addParameter("@csvid", _csvid);
        IQueryResult result = _db.execQuery(query);
        return(fillListFromCursor(result));
    }

    /**
     * Returns null when no row matches the epiid and cpserviceid pair, and closes the result
     * either way.
     */
    public CarePlan loadByCarePlanServiceId(int _epiid , int _cpserviceid)
    {
        IQuery query = _db.createQuery(SelectCarePlan + " where epiid=@epiid AND cpserviceid=@cpserviceid");
        query.addParameter("@epiid", _epiid);
        query.addParameter("@cpserviceid", _cpserviceid);
        IQueryResult result = _db.execSingleResult(query);
        CarePlan key = (result.hasRows())?CarePlanQuery.fillFromCursor(result):null;
        result.close();
        return(key);
    }

    /**
     * Only tests whether any row has the epiid; the selected constant is never read.
     */
    public boolean carePlanExists(final int epiId)
    {
    	final IQuery q = this._db.createQuery("SELECT 1 FROM CarePlan WHERE epiid=@epiid");
    	q.addParameter("@epiid", epiId);

    	final IQueryResult cursor = this._db.execSingleResult(q);
    	final boolean exists = cursor.hasRows();
    	cursor.close();
    	return exists;
    }

    /**
     * Deletes every CarePlan row of the epiid in one statement and leaves already loaded objects
     * and their states untouched.
     */
    public static void removeAllByEpiid(final IDatabase db, final int epiId)
    {
        final IQuery q = db.createQuery("DELETE FROM CarePlan WHERE (epiid=@epiid)");
        q.addParameter("@epiid", epiId);
        db.execNonQuery(q);
    }
}
