/*
 * Loads order medication template rows for one medication, filtered by the medication's id source
 * and by the target column the text belongs to. loadAmount and loadInstructions differ only in the
 * target column code they pass to the private load method. load builds the query and maps the rows
 * through fillListFromCursor and fillFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.lw.OrderMedicationTemplates;

import java.util.ArrayList;
import java.util.List;

public final class OrderMedicationTemplatesQuery extends BaseQuery {

	public static final String SelectOrderMedicationTemplates = 
"SELECT ROWID AS ROWID,medid AS medid,medidsource AS medidsource,sortorder AS sortorder,targetcolumn AS targetcolumn,templatetext AS templatetext,ExternalMedID AS ExternalMedID FROM OrderMedicationTemplates as OMT ";
	
	/**
	 * Codes stored in the targetcolumn field: "A" picks amount templates and "I" picks instruction
	 * templates.
	 */
	static final String COLUMN_AMOUNT = "A";
	static final String COLUMN_INSTRUCTIONS = "I";
	
	public OrderMedicationTemplatesQuery(final IDatabase db)
	{
		super(db);
	}
	
	public static OrderMedicationTemplates fillFromCursor(final IQueryResult result)
	{
		OrderMedicationTemplates template = new OrderMedicationTemplates(
				 result.getIntAt("ROWID"),
				 result.getIntAt("medid"),
				 result.getIntAt("medidsource"),
				 result.getIntAt("sortorder"),
				 result.getStringAt("targetcolumn"),
				 result.getStringAt("templatetext"),
				 result.getIntAt("ExternalMedID"));
		template.setLWState(LWBase.LWStates.UNCHANGED);
		
		return template;
	}
	
	public static List<OrderMedicationTemplates> fillListFromCursor(final IQueryResult result)
	{
		final List<OrderMedicationTemplates> list =
			new ArrayList<OrderMedicationTemplates>(result.getRowCount());
		
		// Each moveNext advances to the next row before it is mapped; the result is closed after
		// the last row, and an empty result yields an empty list.
		while (result.moveNext())
			list.add(fillFromCursor(result));
		result.close();
		
		return list;
	}
	
	public List<OrderMedicationTemplates> loadAmount(final int medID, final boolean isFdbSource)
	{
		return load(medID, isFdbSource, COLUMN_AMOUNT);
	}
	
	public List<OrderMedicationTemplates> loadInstructions(final int medID, final boolean isFdbSource)
	{
		return load(medID,isFdbSource,COLUMN_INSTRUCTIONS);
	}
	
	private List<OrderMedicationTemplates> load(final int medID,final boolean isFdbSource, final String targetColumn)
	{
	    // true selects the FDB source id and false the HCHB id, so no other source can be
	    // requested through this method.
	    final int medIDSourceID = isFdbSource ? MedIdSource.FDB.ID : MedIdSource.HCHB.ID;
		// Rows come back in ascending sortorder, so a caller can use the list order as the
		// template order.
		IQuery query = _db.createQuery(SelectOrderMedicationTemplates +" WHERE medid=@medID AND medidsource=@medIDSource AND targetcolumn=@targetColumn " +
				                                           "ORDER BY sortorder");
		query.addParameter("medIDSource", medIDSourceID);
		query.addParameter("targetColumn", targetColumn);
		query.addParameter("medID", medID);
		return fillListFromCursor(_db.execQuery(query));
	}
	
}
