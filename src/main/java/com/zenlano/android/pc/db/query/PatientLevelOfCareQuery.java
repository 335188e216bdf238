/*
 * Maps PatientLevelOfCare rows to objects and writes them back according to each object's LW
 * state. fillListFromCursor reads rows and closes the result. saveLW picks insert, update or
 * delete by state and then marks the object UNCHANGED. saveLWList saves a whole list and
 * afterwards removes the deleted items from it. The order-id methods load or delete rows directly
 * by orderid.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientLevelOfCare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientLevelOfCareQuery extends BaseQuery
{
    // Sql
    public static final String SelectPatientLevelOfCare =
		    "SELECT ROWID AS ROWID,"
		    + "csvid AS csvid,"
		    + "epiid AS epiid,"
		    + "loceffectivedate AS loceffectivedate,"
		    + "locexpirationdate AS locexpirationdate,"
		    + "locid AS locid,"
		    + "VisitStatus AS VisitStatus,"
		    + "orderid AS orderid "
		    + "FROM PatientLevelOfCare as PLOC ";
    
    // Constructor
    public PatientLevelOfCareQuery(IDatabase db)
    {
        super(db);
    }

    public static PatientLevelOfCare fillFromCursor(IQueryResult q)
    {
        final PatientLevelOfCare result = new PatientLevelOfCare(
                                                    q.getIntAt("ROWID"),
													q.getIntAt("csvid"),
													q.getIntAt("epiid"),
													q.getDateTimeAt("loceffectivedate"),
													q.getDateTimeAt("locexpirationdate"),
													q.getIntAt("locid"),
													q.getCharAt("VisitStatus"),
													q.getStringAt("orderid")
		);
		result.setLWState(LWBase.LWStates.UNCHANGED);
        return result;
    }
    
    public static List<PatientLevelOfCare> fillListFromCursor(IQueryResult q)
    {
        final List<PatientLevelOfCare> array =
            new ArrayList<PatientLevelOfCare>(q.getRowCount());
        
        for (;q.moveNext();)
        	array.add(PatientLevelOfCareQuery.fillFromCursor(q));
        	
        q.close();
        
        return array;
    }
    
    /**
     * The placeholder names must match the keys that saveLW puts into insertParams.
     */
    public final static String InsertPatientLevelOfCare =
        " INSERT INTO PatientLevelOfCare ( " + 
        		"csvid," +
        		"epiid," +
        		"loceffectivedate," +
        		"locexpirationdate," +
        		"locid," +
        		"VisitStatus," +
        		"orderid" +
        		") VALUES (" +
        		"@csvid," +
        		"@epiid," +
        		"@loceffectivedate," +
        		"@locexpirationdate," +
        		"@locid," +
        		"@VisitStatus," +
        		"@orderid" +
        		")";

    public final static String UpdatePatientLevelOfCare =
        " UPDATE PatientLevelOfCare SET " +
            "csvid = @csvid," +
            "epiid = @epiid," +
            "loceffectivedate = @loceffectivedate," +
            "locexpirationdate = @locexpirationdate," +
            "locid = @locid," +
            "VisitStatus = @VisitStatus," +
            "orderid=@orderid" +
            " WHERE " +
            "ROWID = @ROWID";
    
    /**
     * NEW inserts the row and stores the new row id in the object. CHANGED updates the row by
     * ROWID. DELETED removes the row by ROWID. Any other state falls through the switch without
     * touching the database. Every state ends as UNCHANGED.
     */
    public static void saveLW(IDatabase db, PatientLevelOfCare lw)
    {
        final BaseQuery daq = new BaseQuery(db);
        long ROWID = 0;
        switch (lw.getLWState())
        {
            case NEW:
                final HashMap<String,Object> insertParams = new HashMap<String, Object>();
                insertParams.put("@csvid", lw.getcsvid());
												insertParams.put("@epiid", lw.getepiid());
												insertParams.put("@loceffectivedate", lw.getloceffectivedate());
												insertParams.put("@locexpirationdate", lw.getlocexpirationdate());
												insertParams.put("@locid", lw.getlocid());
												insertParams.put("@VisitStatus", lw.getVisitStatus());
												insertParams.put("@orderid", lw.getOrderId());
                
                ROWID = daq.insertRow(InsertPatientLevelOfCare, insertParams);
                
                // The row id is narrowed to int, so ids above Integer.MAX_VALUE would not fit.
                lw.setROWID((int)ROWID);
                break;
            case CHANGED:
                final HashMap<String,Object> updateParams = new HashMap<String, Object>();
                updateParams.put("@ROWID", lw.getROWID());
												updateParams.put("@csvid", lw.getcsvid());
												updateParams.put("@epiid", lw.getepiid());
												updateParams.put("@loceffectivedate", lw.getloceffectivedate());
												updateParams.put("@locexpirationdate", lw.getlocexpirationdate());
												updateParams.put("@locid", lw.getlocid());
												updateParams.put("@VisitStatus", lw.getVisitStatus());
												updateParams.put("@orderid", lw.getOrderId());
                
                daq.updateRow(UpdatePatientLevelOfCare, updateParams);
                
                break;

            case DELETED:
                daq.deleteRow(lw.getROWID(), "PatientLevelOfCare");
                break;
        }
        // Deleted objects also become UNCHANGED, so saving them again does not repeat the delete.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    /**
     * Deleted items are noted before saveLW runs, because saveLW resets their state. They are
     * removed only after the loop, because removing during the for-each would throw
     * ConcurrentModificationException.
     */
    public static void saveLWList(IDatabase db, List<PatientLevelOfCare> lws)
    {
        List<PatientLevelOfCare> deletedItems = new ArrayList<PatientLevelOfCare>();
        for(PatientLevelOfCare lw : lws)
        {
            if(lw.getLWState() == LWBase.LWStates.DELETED)
                deletedItems.add(lw);
            saveLW(db, lw);
        }
        
        for(int i = 0; i < deletedItems.size(); i++)
            lws.remove(deletedItems.get(i));
    }
    
    /**
     * Returns every row whose orderid equals the given string, in no set order.
     */
    public List<PatientLevelOfCare>
                loadByOrderId(String orderId)
    {
        final IQuery query = _db.createQuery(
		    		SelectPatientLevelOfCare +
                  " where (orderid = @orderId)  "
        );
        query.addParameter("@orderId", orderId);
        
        IQueryResult q = _db.execQuery(query);
        return PatientLevelOfCareQuery.fillListFromCursor(q);
    }
    
    /**
     * Deletes every row for the order directly, without looking at any object's LW state.
     */
    public void deleteByOrderId(String orderId)
    {
        final IQuery query = _db.createQuery("DELETE FROM PatientLevelOfCare WHERE orderid = @orderId");
        query.addParameter("@orderId", orderId);
        _db.execNonQuery(query);
    }
}
