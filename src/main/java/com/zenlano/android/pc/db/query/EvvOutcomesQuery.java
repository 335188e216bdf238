/*
 * Reads and writes EvvOutcomes rows, each holding a csvid and three single-character values.
 * Loading goes through fillListFromCursor and fillFromCursor, which mark each object UNCHANGED.
 * Saving goes through saveLW, which picks insert, update or delete from the object's LWState and
 * then resets it to UNCHANGED; saveLWList applies this across a list. The parameter names built by
 * getSchemaFieldsFromLW must match the @ placeholders in the INSERT and UPDATE statements.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.EvvOutcomes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EvvOutcomesQuery extends BaseQuery {

    private static final String SELECT_SQL_FRAGMENT="SELECT ROWID, csvid, ServiceInfoConfirmed, VisitStatus, VisitTimeConfirmed FROM EvvOutcomes EO ";

    /**
     * ROWID is left out so the database assigns it, and saveLW stores the id that insertRow
     * returns on the object.
     */
    private static final String INSERT_SQL_STATEMENT = "INSERT INTO EvvOutcomes ("
					+ "csvid" + ", " 
					+ "ServiceInfoConfirmed" + ", " 
					+ "VisitStatus" + ", " 
					+ "VisitTimeConfirmed" + ") VALUES (@" 
					+ "csvid" + ", @" 
					+ "ServiceInfoConfirmed" + ", @" 
					+ "VisitStatus" + ", @" 
					+ "VisitTimeConfirmed" + ")";
    
    private static final String UPDATE_SQL_STATEMENT ="UPDATE EvvOutcomes"
				+ " SET "
					+ "csvid" + "=@" + "csvid" + ", "
					+ "ServiceInfoConfirmed" + "=@" + "ServiceInfoConfirmed" + ", "
					+ "VisitStatus" + "=@" + "VisitStatus" + ", "
					+ "VisitTimeConfirmed" + "=@" + "VisitTimeConfirmed"
				+ " WHERE ROWID=@ROWID";
    
    public EvvOutcomesQuery(IDatabase db)
    {
        super(db);
    }

    public static EvvOutcomes fillFromCursor(IQueryResult result)
    {
        EvvOutcomes lw_ = new EvvOutcomes(
            result.getLongAt("ROWID"),
            result.getIntAt("csvid"),
            result.getCharAt("ServiceInfoConfirmed"),
            result.getCharAt("VisitStatus"),
            result.getCharAt("VisitTimeConfirmed"));

        lw_.setLWState(LWBase.LWStates.UNCHANGED);
        return lw_;
    }

    protected static List<EvvOutcomes> fillListFromCursor(IQueryResult result)
    {
        // The try/finally closes the result even when mapping a row throws.
        try
        {
        	List<EvvOutcomes> list = new ArrayList<EvvOutcomes>(
                result.getRowCount());

            while (result.moveNext())
                list.add(fillFromCursor(result));

            return list;
        }
        finally
        {
            result.close();
        }
    }

	private static Map<String, Object> getSchemaFieldsFromLW(EvvOutcomes obj) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("@csvid", obj.getCsvid());
		params.put("@ServiceInfoConfirmed", obj.getServiceInfoConfirmed());
		params.put("@VisitStatus", obj.getVisitStatus());
		params.put("@VisitTimeConfirmed", obj.getVisitTimeConfirmed());
		
		return params;
	}
    
    
    public static void saveLW(IDatabase connection, EvvOutcomes lw_obj) {
		switch (lw_obj.getLWState()) {
		case NEW: {
			
			long rowId = insertRow(connection, INSERT_SQL_STATEMENT, getSchemaFieldsFromLW(lw_obj));
			lw_obj.setROWID(rowId);
			
			break;
		}
		case CHANGED: {
			
			Map<String, Object> params = getSchemaFieldsFromLW(lw_obj);
			// update
			params.put("@ROWID", lw_obj.getROWID());
			
			updateRow(connection, UPDATE_SQL_STATEMENT, params);
			break;
		}
		case DELETED:
			deleteRow(connection, lw_obj.getROWID(), "EvvOutcomes");
			break;
		default:
			break;
		}
	
		// Runs for every state, so a deleted object is also left UNCHANGED. Saving an UNCHANGED
		// object again falls to the default branch and writes nothing.
		lw_obj.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(IDatabase connection, List<EvvOutcomes> list)
    {
        List<EvvOutcomes> deletedObjects = new ArrayList<EvvOutcomes>();
        for (EvvOutcomes lw_obj : list)
        {
            // The state is checked before saveLW because saveLW resets it to UNCHANGED.
            if (lw_obj.getLWState() == LWBase.LWStates.DELETED)
            {
                deletedObjects.add(lw_obj);
            }

            saveLW(connection, lw_obj);
        }

        // Remove deleted objects from list
        for (EvvOutcomes lwbase : deletedObjects)
        {
            // Removal waits until after the loop because removing from list inside the for-each
            // would throw ConcurrentModificationException. The caller's list must therefore be
            // modifiable.
            list.remove(lwbase);
        }
    }
    
    public List<EvvOutcomes> loadByEvvOutcomesCsvid(final int csvid)
    {
        final IQuery query = _db.createQuery(SELECT_SQL_FRAGMENT + " WHERE csvid=@csvid");
        query.addParameter("@csvid", csvid);

        return fillListFromCursor(_db.execQuery(query));
    }
}
