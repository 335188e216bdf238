/*
 * Loads device synchronization issue rows joined to their reason rows and maps each into a
 * DeviceSynchronizationIssuesJoinDSIR. Each loader runs the shared SELECT, optionally filtered by
 * epiid or csvid. The cursor goes to fillListFromCursor, which maps every row and closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DeviceSynchronizationIssuesJoinDSIR;

import java.util.ArrayList;
import java.util.List;

public class DeviceSynchronizationIssuesJoinDSIRQuery extends BaseQuery
{

    public DeviceSynchronizationIssuesJoinDSIRQuery(final IDatabase db)
    {
        super(db);
    }



    /**
     * Reads by the aliases defined in SelectDeviceSynchronizationIssuesJoinDSIR. ROWID and
     * reasonID exist in both tables, so they are read as DSIROWID/DSIRROWID and
     * DSIreasonID/DSIRreasonID.
     */
    public static DeviceSynchronizationIssuesJoinDSIR fillFromCursor(IQueryResult cursor)
    {
        DeviceSynchronizationIssuesJoinDSIR lw = 
            new DeviceSynchronizationIssuesJoinDSIR(cursor.getIntAt("DSIROWID"),
					cursor.getIntAt("csvid"),
					cursor.getIntAt("epiid"),
					cursor.getIntAt("DSIreasonID"),
					cursor.getIntAt("DSIRROWID"),
					cursor.getStringAt("action"),
					cursor.getStringAt("description"),
					cursor.getIntAt("DSIRreasonID"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    /**
     * An empty cursor yields an empty list. The cursor is closed here, so callers must not reuse
     * it.
     */
    public static List<DeviceSynchronizationIssuesJoinDSIR> fillListFromCursor(final IQueryResult cursor)
    {
        ArrayList<DeviceSynchronizationIssuesJoinDSIR> arr = new ArrayList<DeviceSynchronizationIssuesJoinDSIR>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            arr.add(fillFromCursor(cursor));
        }
        cursor.close();
        return arr;
    }

    /**
     * The left outer join keeps issues that have no matching reason row. For those rows the DSIR
     * columns (DSIRROWID, action, description, DSIRreasonID) come back null.
     */
    public static final String SelectDeviceSynchronizationIssuesJoinDSIR = 
"SELECT DSI.ROWID AS DSIROWID," + 
				"csvid AS csvid," + 
				"epiid AS epiid," + 
				"DSI.reasonID AS DSIreasonID," + 
				"DSIR.ROWID AS DSIRROWID," + 
				"action AS action," + 
				"description AS description," + 
				"DSIR.reasonID AS DSIRreasonID" + 
				" FROM DeviceSynchronizationIssues as DSI " + 
					" left outer join DeviceSynchronizationIssueReasons as DSIR on "  +                        
				  " DSI.[reasonID] = DSIR.[reasonID]"
			;

    public List<DeviceSynchronizationIssuesJoinDSIR> loadByDeviceSynchronizationIssuesJoinDSIREpiid(final int epiid)
    {        
        IQuery query = _db.createQuery(SelectDeviceSynchronizationIssuesJoinDSIR + " where epiid = @epiid");
        query.addParameter("@epiid", epiid);
        IQueryResult cursor = _db.execQuery(query); 
        return fillListFromCursor(cursor);
    }



    public List<DeviceSynchronizationIssuesJoinDSIR> loadByDeviceSynchronizationIssuesJoinDSIRCsvid(final int csvid)
    {        
        IQuery query = _db.createQuery(SelectDeviceSynchronizationIssuesJoinDSIR + " where csvid = @csvid");
        query.addParameter("@csvid", csvid);
        IQueryResult cursor = _db.execQuery(query); 
        return fillListFromCursor(cursor);
    }



    /**
     * Runs the SELECT unfiltered with no parameters, returning every issue row.
     */
    public List<DeviceSynchronizationIssuesJoinDSIR> loadByDeviceSynchronizationIssuesJoinDSIR()
    {
        IQueryResult cursor = _db.execRawQuery(SelectDeviceSynchronizationIssuesJoinDSIR);

        return fillListFromCursor(cursor);
    }


}
