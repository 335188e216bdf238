/*
 * Supplies the active care plan categories ordered by sortorder. loadAllActive adds an active
 * filter and a sort to the base select. fillListFromCursor builds one UNCHANGED CarePlanCategories
 * per row and closes the cursor once it has been read.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanCategories;

import java.util.ArrayList;
import java.util.List;

public final class CarePlanCategoriesQuery
 extends BaseQuery {
 	
	//class constructor
	public CarePlanCategoriesQuery(IDatabase db){
		super(db);
	}
	
	public static final String SelectCarePlanCategories = "SELECT DISTINCT ROWID AS ROWID,active AS active,description AS description,headertext AS headertext,id AS id,sortorder AS sortorder FROM CarePlanCategories as CPC ";

	public static CarePlanCategories fillFromCursor(IQueryResult cursor){
		CarePlanCategories out = new CarePlanCategories(cursor.getIntAt("ROWID"),cursor.getCharAt("active"),cursor.getStringAt("description"),cursor.getStringAt("headertext"),cursor.getIntAt("id"),cursor.getIntAt("sortorder"));
		out.setLWState(LWBase.LWStates.UNCHANGED);
		return out;
	}

	public static List<CarePlanCategories> fillListFromCursor(IQueryResult cursor){
		List<CarePlanCategories> list = new ArrayList<CarePlanCategories>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}

		cursor.close();
		return list;
	}


    /**
     * This method is static and takes its own database, so it can be called without building a
     * CarePlanCategoriesQuery. Only rows with active = 'Y' are returned, smallest sortorder first,
     * and rows with equal sortorder come back in no defined order.
     */
    public static List<CarePlanCategories> loadAllActive(IDatabase db)
    {
        IQuery sql = db.createQuery(SelectCarePlanCategories + " WHERE (active = 'Y') ORDER BY sortorder ASC" );
        return CarePlanCategoriesQuery.fillListFromCursor(db.execQuery(sql));
    }

}
