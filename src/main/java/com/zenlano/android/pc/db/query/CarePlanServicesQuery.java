/*
 * Loads care plan service rows into CarePlanServices objects marked UNCHANGED, either every active
 * one or only the active ones mapped to a set of service codes. Both loads order by sortorder and
 * hand their cursor to fillListFromCursor, which closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanServices;

import java.util.List;

public final class CarePlanServicesQuery extends BaseQuery {

    /**
     * The aliases equal the names fillFromCursor reads.
     */
    public static final String SelectCarePlanServices =
"SELECT ROWID AS ROWID,active AS active,additionalinstructions AS additionalinstructions,catid AS catid,datacode AS datacode,description AS description,id AS id,sortorder AS sortorder FROM CarePlanServices as CPS ";

    public CarePlanServicesQuery(final IDatabase db)
    {
        super( db );
    }

    public static CarePlanServices fillFromCursor(IQueryResult cursor)
    {
        CarePlanServices obj = new CarePlanServices(
cursor.getIntAt("ROWID"), 
cursor.getCharAt("active"), 
cursor.getStringAt("additionalinstructions"), 
cursor.getIntAt("catid"), 
cursor.getStringAt("datacode"), 
cursor.getStringAt("description"), 
cursor.getIntAt("id"), 
cursor.getIntAt("sortorder"));
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return(obj);
    }

    /**
     * Walks every remaining row, then closes the cursor; an empty result gives an empty list.
     */
    public static List<CarePlanServices> fillListFromCursor(IQueryResult cursor)
    {
        java.util.List<CarePlanServices> list = new java.util.ArrayList<CarePlanServices>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            CarePlanServices obj = CarePlanServicesQuery.fillFromCursor(cursor);
            list.add(obj);
        }

        cursor.close();
        return list;
    }

    /**
     * Active means the value 'Y' in the active column; rows with any other value are left out.
     */
    public static List<CarePlanServices> loadAllActive(final IDatabase db) {
        final IQuery query = db.createQuery(SelectCarePlanServices + " WHERE (active = 'Y') ORDER BY sortorder ASC");
        final IQueryResult cursor = db.execQuery(query);
        return CarePlanServicesQuery.fillListFromCursor(cursor);
    }

    /**
     * Each cps column is aliased back to the names fillFromCursor expects, so joined rows map like
     * plain selects. DISTINCT keeps a service once even when several of the given codes map to it.
     * The list is bound as one parameter, and how it fills the IN clause is left to addParameter.
     */
    public List<CarePlanServices> loadByServiceCodeIdList(final List<Integer> serviceCodeIdList) {
    	final StringBuffer query = new StringBuffer();

    	query.append("SELECT DISTINCT cps.ROWID as ROWID, cps.id as id, cps.description as description, cps.sortorder as sortorder, cps.catid as catid, ");
    	query.append("cps.additionalinstructions as additionalinstructions, cps.datacode as datacode, cps.active as active ");
    	query.append("FROM ((CarePlanServices cps JOIN CarePlanServicesMapping cpsm ON (cps.id = cpsm.cpsid)) JOIN ");
    	query.append("ServiceCodes sc ON (sc.SvcCodeID IN (@scidlist))) ");
    	query.append("WHERE (sc.SvcCodeID = cpsm.scid) AND ");
    	query.append("(cps.active = 'Y') ORDER BY cps.sortorder ASC");

    	final IQuery q = this._db.createQuery(query.toString());
    	q.addParameter("@scidlist", serviceCodeIdList);

    	final IQueryResult cursor = this._db.execQuery(q);
    	return CarePlanServicesQuery.fillListFromCursor(cursor);
    }
}
