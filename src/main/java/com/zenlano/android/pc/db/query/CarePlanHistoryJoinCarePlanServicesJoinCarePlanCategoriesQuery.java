/*
 * Reads care-plan history rows joined to their service and to that service's category, either for
 * one epiid or for one history row. The shared select gives each column name found in more than
 * one table (ROWID, active, description, id, sortorder) a prefixed alias. fillFromCursor reads a
 * row by those aliases into one combined object, and fillListFromCursor collects every row and
 * closes the result. loadDistinctCategoryNamesEpiid reuses the same select but keeps only new
 * category descriptions, relying on the ordering to place equal names next to each other.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories;

import java.util.ArrayList;
import java.util.List;

public final class CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesQuery extends BaseQuery
{
	/**
	 * The inner joins drop any history row whose service id, or whose service's category id, has
	 * no match, so such rows never reach any loader.
	 */
	private static final String SelectCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories =
			"SELECT CPH.ROWID AS CPHROWID," +
			"cpserviceid AS cpserviceid," +
			"details AS details," +
			"epiid AS epiid," +
			"frequency AS frequency," +
			"CPS.ROWID AS CPSROWID," +
			"CPS.active AS CPSactive," +
			"additionalinstructions AS additionalinstructions," +
			"catid AS catid," +
			"datacode AS datacode," +
			"CPS.description AS CPSdescription," +
			"CPS.id AS CPSid," +
			"CPS.sortorder AS CPSsortorder," +
			"CPC.ROWID AS CPCROWID," +
			"CPC.active AS CPCactive," +
			"CPC.description AS CPCdescription," +
			"headertext AS headertext," +
			"CPC.id AS CPCid," +
			"CPC.sortorder AS CPCsortorder " +
			"FROM CarePlanHistory as CPH  " +
			"inner join CarePlanServices as CPS on  CPH.[cpserviceid] = CPS.[id] " +
			"inner join CarePlanCategories as CPC on  CPS.[catid] = CPC.[id]";

	public CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesQuery(IDatabase database)
	{
		super(database);
	}

	public static CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories fillFromCursor(final IQueryResult databaseResults)
	{
		// The argument order follows the three column groups of the select: history fields first,
		// then service fields, then category fields.
		CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories result =
				new CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories(databaseResults.getIntAt("CPHROWID"),
						databaseResults.getIntAt("cpserviceid"),
						databaseResults.getStringAt("details"),
						databaseResults.getIntAt("epiid"),
						databaseResults.getStringAt("frequency"),

						databaseResults.getIntAt("CPSROWID"),
						databaseResults.getCharAt("CPSactive"),
						databaseResults.getStringAt("additionalinstructions"),
						databaseResults.getIntAt("catid"),
						databaseResults.getStringAt("datacode"),
						databaseResults.getStringAt("CPSdescription"),
						databaseResults.getIntAt("CPSid"),
						databaseResults.getIntAt("CPSsortorder"),

						databaseResults.getIntAt("CPCROWID"),
						databaseResults.getCharAt("CPCactive"),
						databaseResults.getStringAt("CPCdescription"),
						databaseResults.getStringAt("headertext"),
						databaseResults.getIntAt("CPCid"),
						databaseResults.getIntAt("CPCsortorder")
						);

		// Join results are marked UNCHANGED, just like rows read from a single table.
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	public static List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> fillListFromCursor(IQueryResult databaseResults)
	{
		List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> result =
				new ArrayList<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories>(databaseResults.getRowCount());
		while (databaseResults.moveNext())
			result.add(fillFromCursor(databaseResults));

		databaseResults.close();
		return result;
	}

	public List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> loadByCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategoriesEpiid(int epiid)
	{
		// The ORDER BY uses the select's column aliases, so rows come grouped by category
		// description and then sorted by service description.
		IQuery query = _db.createQuery( SelectCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories + " where epiid = @epiid ORDER BY CPCDescription, CPSDescription");
		query.addParameter("@epiid", epiid);
		return fillListFromCursor(_db.execQuery(query));
	}
	
	public List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> loadByRowId(int RowId)
	{
		// Filters on the CPHROWID alias, which is the ROWID of the CarePlanHistory table.
		IQuery query = _db.createQuery( SelectCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories + 
				" where CPHROWID = @cphrowid");
		query.addParameter("@cphrowid", RowId);
		return fillListFromCursor(_db.execQuery(query));
	}
	
	/**
	 * Loads data from CarePlanHistoryJoinCarePlanService-Join-CarePlanCategories
	 * ordered by the CarePlanCategories description first, Category Id second, and
	 * the CarePlanServices description last.
	 * @param database
	 * @param epiid
	 */
	public static List<CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories> loadInDescriptionOrderEpiid(IDatabase database, int epiid)
	{
		// epiid is formatted into the SQL with %d instead of being bound as a parameter; because
		// it is an int, it can only add digits and a minus sign.
		String sql = String.format(
				SelectCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories +
				" WHERE (CPH.epiid = %d) " +
				"ORDER BY CPC.description, CPC.id, CPS.description",epiid
				);
		return fillListFromCursor(database.execQuery(database.createQuery(sql)));		
	}
	
	/** 
	 * Loads data from CarePlanHistoryJoinCarePlanService-Join-CarePlanCategories
	 * and returns the distinct Category names.
	 *
	 * @param database
	 * @param epiid
	 */	
	public static List<String> loadDistinctCategoryNamesEpiid(IDatabase database, int epiid) 
	{
		List<String> result = new ArrayList<String>();

		// Sorting by category description is what makes the duplicate check below work, because
		// equal names then arrive one after another.
		IQuery query = database.createQuery( SelectCarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories + " where epiid = @epiid ORDER BY CPCDescription");
		query.addParameter("@epiid", epiid);

		IQueryResult res = database.execQuery(query);
		String lastCatName = "";
		while(res.moveNext()) {
			// A full joined object is built for each row, although only its category description
			// is used.
			CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories joinObj =	fillFromCursor(res);
			String newCatName = joinObj.getCPC_description(); 
			// only add the cat name if it is unique
			if (!newCatName.equals(lastCatName)) {
				result.add(newCatName);
				lastCatName = newCatName;
			}
		}
		// Closed after the loop, once every name has been copied into the list.
		res.close();
		return result;
	}		
}
