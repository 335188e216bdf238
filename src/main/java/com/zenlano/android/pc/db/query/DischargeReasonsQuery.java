/*
 * Loads discharge lookup rows from one table, where reasons, conditions and statuses differ only
 * by drcategory. The three public loaders pass a fixed DischargeReasonCategories value to
 * loadByCategory. That method filters on the category code and active='Y', and for statuses it
 * also filters on a service line type. Rows are mapped by fillFromCursor, marked unchanged, and
 * collected by fillListFromCursor, which closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.DischargeReasonCategories;
import com.zenlano.pc.interfaces.lw.DischargeReasons;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated query classes for entity DischargeReasons
 */
public final class DischargeReasonsQuery extends BaseQuery
{
    public DischargeReasonsQuery(final IDatabase db)
    {
        super(db);
    }

    public static final String SelectDischargeReasons = 
	"SELECT " +
		"active AS active," +
		"Description AS Description," +
		"drcategory AS drcategory," +
		"ReasonID AS ReasonID," +
		"servicelinetypeid AS servicelinetypeid" + 	" FROM " +
			"DischargeReasons as DR ";

    public final static DischargeReasons fillFromCursor(final IQueryResult cursor)
    {
        DischargeReasons result = new DischargeReasons 
		(cursor.getCharAt("active"),
cursor.getStringAt("Description"),
cursor.getCharAt("drcategory"),
cursor.getIntAt("ReasonID"),
cursor.getIntAt("servicelinetypeid") 							);
        result.setLWState(LWBase.LWStates.UNCHANGED);
        return result; 
    }

    public final static List<DischargeReasons> fillListFromCursor(final IQueryResult cursor)
    {
        List<DischargeReasons> result = new ArrayList<DischargeReasons>(cursor.getRowCount());
        while(cursor.moveNext())
            result.add(fillFromCursor(cursor));

        cursor.close();
        return result;
    }

    public List<DischargeReasons> loadDischargeReasons()
    {
    	// Reasons and conditions need no service line type, so null is passed, and the REASON and
    	// CONDITION branch never reads it.
    	return loadByCategory(DischargeReasonCategories.REASON, null);
    }
    
    public List<DischargeReasons> loadDischargeConditions()
    {
    	return loadByCategory(DischargeReasonCategories.CONDITION, null);
    }
    
    public List<DischargeReasons> loadDischargeStatuses(int serviceLineTypeID)
    {
    	return loadByCategory(DischargeReasonCategories.STATUS, serviceLineTypeID);
    }
    
    /**
     * Reasons and conditions share one query, and statuses also bind serviceLineTypeID.
     * loadDischargeStatuses supplies that value from an int, so it is never null on that path. Any
     * other category value returns null instead of a list.
     */
    protected List<DischargeReasons> loadByCategory(DischargeReasonCategories category, Integer serviceLineTypeID)
    {
    	IQuery query;
    	switch(category)
    	{
			case REASON:
			case CONDITION:
				query = _db.createQuery(SelectDischargeReasons +
			            " WHERE (drcategory = @category)"+
			            " AND (active='Y')");
				// The bound value is the category's Code field, not the enum constant itself.
				query.addParameter("@category", category.Code);
				return fillListFromCursor(_db.execQuery(query));
			case STATUS:
				query = _db.createQuery(SelectDischargeReasons +
			            " WHERE (drcategory = @category)"+
			            " AND (active='Y')"+
			            " AND (servicelinetypeid = @servicelinetypeid)");
				query.addParameter("@category", category.Code);
				query.addParameter("@servicelinetypeid", serviceLineTypeID);
				
				return fillListFromCursor(_db.execQuery(query));
			
				
			default:
				return null;
		}
   }    
}
