/*
 * Loads the active referring facility types in description order and maps each row of
 * ReferringFacilityTypes into an object marked UNCHANGED. The static loadAllActive runs one fixed
 * query with no parameters against the database it is given and returns the list built by
 * fillListFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ReferringFacilityTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The following implements an SQL Query for the backing database table: ReferringFacilityTypes
 */
public final class ReferringFacilityTypesQuery extends BaseQuery
{
	public static final String SelectReferringFacilityTypes = 
		"SELECT ROWID AS ROWID," +
		"active AS active," +
		"description AS description," +
		"id AS id " +
		"FROM ReferringFacilityTypes as RFT ";
	
	public ReferringFacilityTypesQuery(IDatabase db)
	{
		super(db);
	}
	
	public static ReferringFacilityTypes fillFromCursor(IQueryResult reader)
	{
		// Arguments follow the constructor order: row id, active flag, description, id.
		ReferringFacilityTypes result = new ReferringFacilityTypes(
		    reader.getIntAt("ROWID"),                                         //rowid 		
		    
		    reader.getCharAt("active"),                                        //active 		
		    
		    reader.getStringAt("description"),                                 //description 		
		    
		    reader.getIntAt("id"));                                         //id 		
		
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	
	public static List<ReferringFacilityTypes> fillListFromCursor(IQueryResult reader)
	{
		// The reader is closed once all rows are mapped, so loadAllActive does not close it again.
		List<ReferringFacilityTypes> result = new ArrayList<ReferringFacilityTypes>(reader.getRowCount());
		
		while(reader.moveNext())
		{
			result.add(fillFromCursor(reader));
		}
		
		reader.close();
		return result;
	}
	public static List<ReferringFacilityTypes> loadAllActive(IDatabase db)
	{
		// Only rows whose active flag is 'Y' are kept, sorted by description; an empty table gives
		// an empty list.
		String where = " WHERE (active = 'Y') ORDER BY Description";
		
		
		IQuery qry = db.createQuery(SelectReferringFacilityTypes + where);
		
		IQueryResult reader = db.execQuery(qry);
		
		return fillListFromCursor(reader);
	}
	
}
