/*
 * Maps rows of CarePlanServicesMapping, each linking a cpsid to an scid, into objects marked
 * UNCHANGED, and looks up the cpsid values linked to one service code.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanServicesMapping;

import java.util.ArrayList;
import java.util.List;

public final class CarePlanServicesMappingQuery extends BaseQuery {

    public static final String SelectCarePlanServicesMapping =
"SELECT ROWID AS ROWID,cpsid AS cpsid,scid AS scid FROM CarePlanServicesMapping as CPSM ";

    public CarePlanServicesMappingQuery(final IDatabase db)
    {
        super( db );
    }

    public static CarePlanServicesMapping fillFromCursor(IQueryResult cursor)
    {
        CarePlanServicesMapping obj = new CarePlanServicesMapping(
cursor.getIntAt("ROWID"), 
cursor.getIntAt("cpsid"), 
cursor.getIntAt("scid"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return(obj);
    }

    /**
     * Consumes and closes the cursor; an empty result gives an empty list.
     */
    public static List<CarePlanServicesMapping> fillListFromCursor(IQueryResult cursor)
    {
        java.util.List<CarePlanServicesMapping> list = new java.util.ArrayList<CarePlanServicesMapping>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            CarePlanServicesMapping obj = CarePlanServicesMappingQuery.fillFromCursor(cursor);
            list.add(obj);
        }

        cursor.close();
        return list;
    }
    
    /**
     * Reads column 0 by position, the only column selected, and returns an empty list when the
     * code has no mappings. The cursor is closed before returning.
     */
    public static List<Integer> getPlanServiceIDs(final IDatabase db, final int svcCodeID) {
    	final IQuery query = db.createQuery("SELECT cpsid FROM CarePlanServicesMapping WHERE (scid=@scid)");
    	query.addParameter("@scid", svcCodeID);
    	
    	final IQueryResult cursor = db.execQuery(query);
    	final List<Integer> IDs = new ArrayList<Integer>(cursor.getRowCount());

    	while(cursor.moveNext())
    	    IDs.add(cursor.getIntAt(0));

    	cursor.close();
    	return IDs;
    }
}
