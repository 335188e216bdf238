/*
 * Loads active PRN reasons for one discipline, narrowed to the reasons marked active for a given
 * service line type, and maps each row into a PRNReasons set to UNCHANGED. The service line type
 * selects one of three per-line active-flag columns, whose test is formatted into the WHERE
 * clause. The discipline ID is bound as a parameter, and fillListFromCursor closes the cursor
 * after mapping.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.PRNReasons;

import java.util.ArrayList;
import java.util.List;

/**
 * Query methods for item data for the PRNReasons table.
 */
public final class PRNReasonsQuery extends BaseQuery
{
    private final static String SelectPRNReasons =
            "SELECT ROWID," +
            "PRNReasonID," +
            "Description," +
            "DisciplineID," +
            "HomeHealthActive," +
            "HomeHealthDetailsRequired," +
            "HospiceActive," +
            "HospiceDetailsRequired," +
            "PrivateDutyActive," +
            "PrivateDutyDetailsRequired," +
            "active " +
            "FROM PRNReasons PRNR ";

    public PRNReasonsQuery(IDatabase database)
    {
        super(database);
    }
    
    /**
     * ROWID is read as a long here. The method reads only the cursor's current row and does not
     * advance it.
     */
    public static PRNReasons fillFromCursor(IQueryResult cur)
    {
        PRNReasons reason = new PRNReasons(
        		cur.getLongAt("ROWID"),
        		cur.getIntAt("PRNReasonID"),
                cur.getStringAt("Description"),
                cur.getIntAt("DisciplineID"),
                cur.getCharAt("HomeHealthActive"),
                cur.getCharAt("HomeHealthDetailsRequired"),
                cur.getCharAt("HospiceActive"),
                cur.getCharAt("HospiceDetailsRequired"),
                cur.getCharAt("PrivateDutyActive"),
                cur.getCharAt("PrivateDutyDetailsRequired"),
                cur.getCharAt("active"));
        
        reason.setLWState(LWBase.LWStates.UNCHANGED);
        return reason;
    }

    protected static List<PRNReasons> fillListFromCursor(IQueryResult cur)
    {
    	List<PRNReasons> items = new ArrayList<PRNReasons>(cur.getRowCount());
        while(cur.moveNext())
            items.add(fillFromCursor(cur));

        cur.close();
        return items;
    }

    public List<PRNReasons> loadActiveByDiscplineServiceLineType(int disciplineID, int serviceLineTypeID)
    {
    	String active;
    	
        // Only HomeHealth, Hospice and PrivateDuty are handled; any other type returned by
        // getTypeFromId throws IllegalArgumentException with the raw ID, e.g. "Invalid
        // ServiceLineTypeID: 7", before any query is built.
        switch(ServiceLineType.getTypeFromId(serviceLineTypeID))
        {
        case HomeHealth:
        	active = "AND PRNR.HomeHealthActive = 'Y'";
            break;

        case Hospice:
        	active = "AND PRNR.HospiceActive = 'Y'";
            break;

        case PrivateDuty:
        	active = "AND PRNR.PrivateDutyActive = 'Y'";
            break;

        default:
            throw new IllegalArgumentException(String.format("Invalid ServiceLineTypeID: %d", serviceLineTypeID));
        }

        // Each fragment already starts with AND, so %s follows the general active test; for
        // Hospice the clause reads "... AND PRNR.active = 'Y' AND PRNR.HospiceActive = 'Y' ORDER
        // BY PRNR.Description". Only the fixed fragments above reach String.format.
        String fmt = SelectPRNReasons + "WHERE PRNR.DisciplineID = @disciplineID AND PRNR.active = 'Y' %s ORDER BY PRNR.Description";
        IQuery qry = _db.createQuery(String.format(fmt, active));
        qry.addParameter("@disciplineID", disciplineID);
        return fillListFromCursor(_db.execQuery(qry));
    }
}
