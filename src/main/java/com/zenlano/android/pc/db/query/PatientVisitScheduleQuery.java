/*
 * Maps rows of the PatientVisitSchedule table to objects and saves them according to each object's
 * change state, using the same fill, saveLW and saveLWList pattern as the other query classes.
 * saveVisitSchedule replaces a schedule: it first deletes matching rows through
 * deleteVisitSchedule and then inserts a new row. Documentation tab visits are matched by csvid,
 * optionally narrowed by order id. Other visits are matched by order id alone.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.PatientVisitSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  Wrapper for PatientVisitSchedule
 *
 */
public final class PatientVisitScheduleQuery extends BaseQuery
{

    public PatientVisitScheduleQuery(IDatabase db)
    {
        super(db);
    }


    /**
     * Builds one schedule from the current row and marks it UNCHANGED, so a direct saveLW call
     * writes nothing for it.
     */
    public static PatientVisitSchedule fillFromCursor(IQueryResult src)
    {
        PatientVisitSchedule lwObj = new PatientVisitSchedule(src.getIntAt("ROWID"), src.getIntAt("csvid"),
            src.getStringAt("Frequency"), src.getStringAt("orderid"), src.getCharAt("VisitStatus"));
        lwObj.setLWState(LWBase.LWStates.UNCHANGED);
        return lwObj;
    }

    /**
     * Collects one object per remaining row and closes the cursor, which cannot be read again
     * afterwards.
     */
    public static List<PatientVisitSchedule> fillListFromCursor(IQueryResult src)
    {
        List<PatientVisitSchedule> lwObjs = new ArrayList<PatientVisitSchedule>(src.getRowCount());
        while (src.moveNext())
        {
            lwObjs.add(fillFromCursor(src));
        }
        src.close();
        return lwObjs;
    }

    /**
     * Each column is aliased to its own name to match the fillFromCursor lookups. The trailing
     * space allows a where clause to be appended.
     */
    public static final String SelectPatientVisitSchedule =
    "SELECT ROWID AS ROWID,csvid AS csvid,Frequency AS Frequency,orderid AS orderid,VisitStatus AS VisitStatus FROM PatientVisitSchedule as PVS ";

    /**
     * ROWID is omitted so the database assigns it, and saveLW copies the returned id onto the
     * object.
     */
    public static final String InsertPatientVisitSchedule = 
    " INSERT INTO PatientVisitSchedule ( csvid,Frequency,orderid,VisitStatus) VALUES (@csvid,@Frequency,@orderid,@VisitStatus)";

    /**
     * All four data columns are rewritten for the row named by the object's ROWID.
     */
    public static final String UpdatePatientVisitSchedule = 
    " UPDATE PatientVisitSchedule SET csvid = @csvid,Frequency = @Frequency,orderid = @orderid,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";

    /**
     * Inserts a NEW object, updates a CHANGED one, deletes a DELETED one, and writes nothing for
     * any other state.
     */
    public static void saveLW(IDatabase db, PatientVisitSchedule lwObj)
    {
        BaseQuery bsvc = new BaseQuery(db);


        switch(lwObj.getLWState())
        {
            case NEW:
            {

                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("@csvid",lwObj.getcsvid());
                params.put("@Frequency",lwObj.getFrequency());
                params.put("@orderid",lwObj.getorderid());
                params.put("@VisitStatus",lwObj.getVisitStatus());
                
                long rowID =  bsvc.insertRow(InsertPatientVisitSchedule, params);
                // The long id from the insert is narrowed to int for the object's ROWID.
                lwObj.setROWID((int)rowID);
                break;
            }
            case CHANGED:
            {

                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("@ROWID",lwObj.getROWID());
                params.put("@csvid",lwObj.getcsvid());
                params.put("@Frequency",lwObj.getFrequency());
                params.put("@orderid",lwObj.getorderid());
                params.put("@VisitStatus",lwObj.getVisitStatus());
                bsvc.updateRow(UpdatePatientVisitSchedule, params);
                break;
            }
            case DELETED:
                // Removes only the database row; the in-memory list is trimmed by saveLWList.
                bsvc.deleteRow(lwObj.getROWID(), "PatientVisitSchedule");
                break;
            default:
        }

        // The reset also applies to DELETED objects, which is why saveLWList records them before
        // calling this.
        lwObj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientVisitSchedule> lwObjs)
    {
        List<PatientVisitSchedule> DeletedItems = new ArrayList<PatientVisitSchedule>();

        for (PatientVisitSchedule lwObj : lwObjs)
        {
            // Deleted items must be collected before saveLW runs, because it changes their state
            // to UNCHANGED.
            if (lwObj.getLWState() == LWBase.LWStates.DELETED)
            {
                DeletedItems.add(lwObj);
            }
            saveLW(db, lwObj);
        }

        //Now we can safely remove the items that have been deleted from the list
        for (int ii=0; ii< DeletedItems.size(); ii++)
        {
            // Removing after the loop avoids ConcurrentModificationException from the for-each.
            // Each remove drops the first equal element.
            lwObjs.remove(DeletedItems.get(ii));
        }
    }

/**
 * Returns the schedule rows with the given csvid, or an empty list.
 */
public List<PatientVisitSchedule> loadByPatientVisitScheduleCsvid(int csvid)
        {
            String sql = SelectPatientVisitSchedule + " where csvid = @csvid";
            IQuery query = _db.createQuery(sql);
            query.addParameter("@csvid",csvid);

            return fillListFromCursor(_db.execQuery(query));
        }


    
    /**
     * This query will add a VisitSchedule, identifying it by CSVID or OrderID.
     * Visits not from the Documentation tab are stored with csvid -1 and a Complete visit status.
     */
    public void saveVisitSchedule(boolean isDocumentationTabVisit, int csvid, String roid, String frequency) 
    {

        // The delete runs with the caller's own csvid, before it is replaced with -1 below. On the
        // order id path csvid plays no part in the delete.
        deleteVisitSchedule(isDocumentationTabVisit, csvid, roid);

        // For Documentation tab visits the status stays null, and the row is stored with a null
        // VisitStatus.
        Character visitStatus = null;

        if (!isDocumentationTabVisit)
        {
            csvid = -1;
            visitStatus = VisitStatus.Complete.Code;
        }

        PatientVisitSchedule pvs = new PatientVisitSchedule();
        pvs.setcsvid(csvid);
        pvs.setFrequency(frequency);
        pvs.setorderid(roid);
        pvs.setVisitStatus(visitStatus);
        saveLW(_db, pvs);
    }


    /**
     * Picks the delete rule that matches how saveVisitSchedule identifies the visit, so that save
     * followed by delete targets the same rows.
     */
    public void deleteVisitSchedule(boolean isDocumentationTabVisit, int csvid, String orderID)
    {
        if (isDocumentationTabVisit)
        {
            deleteCsvIDRows(orderID, csvid);
        }
        else
        {
            deleteOrderIDRows(orderID);
        }
    }


    /**
     * Removes every row with this order id, whatever its csvid.
     */
    private void deleteOrderIDRows(String orderID)
    {
        String sqlDeleteVisitSchedule = "DELETE FROM PatientVisitSchedule WHERE (orderid = @orderID)";

        IQuery query = _db.createQuery(sqlDeleteVisitSchedule);
        query.addParameter("@orderID", orderID);
        _db.execNonQuery(query);
    }


    private void deleteCsvIDRows(String orderID, int csvid)
    {
        // A null or empty order id widens the delete to every row with this csvid. For example,
        // csvid 12 with "" deletes all csvid 12 rows, while csvid 12 with "A7" deletes only rows
        // that match both.
        boolean addingOrderIdToSQL = (  (orderID != null) && (!(orderID.equals(""))) );

        String sqlDeleteVisitSchedule = 
            "DELETE FROM PatientVisitSchedule WHERE (csvid = @csvid) ";

        if(addingOrderIdToSQL)
        {
            sqlDeleteVisitSchedule += "AND (orderid = @orderID)";
        }

        IQuery query = _db.createQuery(sqlDeleteVisitSchedule);
        query.addParameter("@csvid", csvid);
        // The order id parameter is bound only when its placeholder was added, so the placeholders
        // and the parameters stay in step.
        if(addingOrderIdToSQL)
        {
            query.addParameter("@orderID", orderID);
        }
        _db.execNonQuery(query);
    }

}
