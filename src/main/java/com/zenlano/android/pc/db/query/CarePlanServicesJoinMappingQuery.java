/*
 * Reads care plan services joined to their service code mappings. The shared select pairs each
 * CarePlanServices row with each mapping row whose cpsid equals its id, and fillFromCursor maps
 * that row layout into an UNCHANGED object. loadByServiceCodeIdList instead returns a raw cursor
 * of distinct active services for a set of service codes, and areCarePlanItems uses that cursor
 * only as an existence test.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanServicesJoinMapping;

import java.util.List;

public final class CarePlanServicesJoinMappingQuery extends BaseQuery {

    /**
     * Both tables have a ROWID, so they are aliased CPSROWID and CPSMROWID to keep them apart in
     * the mapped object.
     */
    public static final String SelectCarePlanServicesJoinMapping =
"SELECT CPS.ROWID AS CPSROWID,active AS active,additionalinstructions AS additionalinstructions,catid AS catid,datacode AS datacode,description AS description,id AS id,sortorder AS sortorder,CPSM.ROWID AS CPSMROWID,cpsid AS cpsid,scid AS scid FROM CarePlanServices as CPS  inner join CarePlanServicesMapping as CPSM on  id = cpsid";

    public CarePlanServicesJoinMappingQuery(final IDatabase db)
    {
        super( db );
    }

    public static CarePlanServicesJoinMapping fillFromCursor(IQueryResult cursor)
    {
        CarePlanServicesJoinMapping obj = new CarePlanServicesJoinMapping(
cursor.getIntAt("CPSROWID"), 
cursor.getCharAt("active"), 
cursor.getStringAt("additionalinstructions"), 
cursor.getIntAt("catid"), 
cursor.getStringAt("datacode"), 
cursor.getStringAt("description"), 
cursor.getIntAt("id"), 
cursor.getIntAt("sortorder"), 
cursor.getIntAt("CPSMROWID"), 
cursor.getIntAt("cpsid"), 
cursor.getIntAt("scid"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return(obj);
    }

    public static List<CarePlanServicesJoinMapping> fillListFromCursor(IQueryResult cursor)
    {
        java.util.List<CarePlanServicesJoinMapping> list = new java.util.ArrayList<CarePlanServicesJoinMapping>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            CarePlanServicesJoinMapping obj = CarePlanServicesJoinMappingQuery.fillFromCursor(cursor);
            list.add(obj);
        }

        cursor.close();
        return list;
    }

    /**
     * Returns an open cursor that the caller must close. Its columns lack the ROWID aliases of the
     * shared select. DISTINCT keeps a service once even when several of the given codes map to it.
     * The whole list is bound as one parameter, and how it fills the IN clause is left to
     * addParameter.
     */
    public IQueryResult loadByServiceCodeIdList(java.util.List<Integer> _scid)
    {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT DISTINCT cps.id,cps.description,cps.sortorder,cps.catid,cps.additionalinstructions,cps.datacode,cps.active ");
        sbQuery.append("FROM ((CarePlanServices cps JOIN CarePlanServicesMapping cpsm ON (cps.id=cpsm.cpsid)) JOIN ");
        sbQuery.append("ServiceCodes sc ON (sc.SvcCodeID IN (@scidlist))) ");
        sbQuery.append("WHERE (sc.SvcCodeID=cpsm.scid) AND ");
        sbQuery.append("(cps.active='Y') ORDER BY cps.sortorder ASC");
        IQuery query = _db.createQuery(sbQuery.toString());
        query.addParameter("@scidlist", _scid);
        
        return(_db.execQuery(query));
    }

    /**
     * True when at least one active service maps to any of the given codes; the cursor opened here
     * is closed before returning.
     */
    public boolean areCarePlanItems(final List<Integer> scid)
    {
    	final IQueryResult cursor = this.loadByServiceCodeIdList(scid);
    	final boolean exists = cursor.hasRows();
    	cursor.close();
    	return exists;
    }
}
