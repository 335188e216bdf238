/*
 * Loads the start-of-care scheduling entries for an episode. A private join text combines the
 * scheduling table with disciplines, scheduling types and scheduling acuity, so each row carries
 * codes and descriptions instead of ids. loadByStartOfCareSchedulingEpiid appends the episode
 * filter and ordering, and fillFromCursor turns each row into a StartOfCareScheduling entity
 * marked UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.StartOfCareScheduling;

import java.util.ArrayList;
import java.util.List;

public final class StartOfCareSchedulingQuery extends BaseQuery
{
    //-----------------------------------------------------
    //SQL statements and their constants definitions starts
    //-----------------------------------------------------

    private static final String SelectStartOfCareSchedulingJoin;
    static
    {
        StringBuilder select = new StringBuilder();
        // Columns are aliased to the names fillFromCursor reads, so DSCCode, SOCSType and
        // SchedulingAcuity come from the joined tables, and SOCVisitDate is read back as
        // SOCSVisitDate.
        select.append("SELECT SOCS.ROWID AS ROWID, SOCS.epiid AS epiid, D.dsc_code AS DSCCode, SOCST.Description AS SOCSType, ");
        select.append("SOCS.SOCVisitDate AS SOCSVisitDate, SOCS.VisitDate AS VisitDate, SA.Description AS SchedulingAcuity ");
        select.append("FROM StartOfCareScheduling as SOCS ");
        // Inner joins drop a scheduling row whose DSCID or SOCScheduleType has no match in
        // Disciplines or StartOfCareSchedulingTypes.
        select.append("INNER JOIN Disciplines as D on SOCS.DSCID=D.dsc_id ");
        select.append("INNER JOIN StartOfCareSchedulingTypes as SOCST on SOCS.SOCScheduleType=SOCST.id ");
        // A LEFT JOIN, so a row with no matching SAID is still returned and its SchedulingAcuity
        // is null; the text ends without a trailing space.
        select.append("LEFT JOIN SchedulingAcuity as SA on SOCS.SAID=SA.id");
        SelectStartOfCareSchedulingJoin = select.toString();
    }

    //-----------------------------------------------------
    //SQL statements and their constants definitions ends
    //-----------------------------------------------------
    
    public StartOfCareSchedulingQuery(IDatabase db)
    {
        super(db);
    }    

    //--------------------------------------------------------
    //fillFromCursor implementation starts
    //--------------------------------------------------------

    public static StartOfCareScheduling fillFromCursor(IQueryResult result)
    {
        // Both dates are read with getDateTimeAt; argument order follows the constructor: ROWID,
        // epiid, discipline code, type description, SOC visit date, visit date, acuity.
        StartOfCareScheduling item = new StartOfCareScheduling(result.getIntAt("ROWID"),
                                                               result.getIntAt("epiid"),
                                                               result.getStringAt("DSCCode"),
                                                               result.getStringAt("SOCSType"),
                                                               result.getDateTimeAt("SOCSVisitDate"),
                                                               result.getDateTimeAt("VisitDate"),
                                                               result.getStringAt("SchedulingAcuity"));

        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
    }

    public static List<StartOfCareScheduling> fillListFromCursor(IQueryResult result)
    {
        // Consumes the cursor to the end and closes it.
        List<StartOfCareScheduling> list = new ArrayList<StartOfCareScheduling>(result.getRowCount());
        while (result.moveNext())
            list.add(fillFromCursor(result));
        result.close();
        return list;
    }

    //-----------------------------------------------
    //All mechanisms for loading entities in LW or DA 
    //starts
    //-----------------------------------------------

    public List<StartOfCareScheduling> loadByStartOfCareSchedulingEpiid(int epiid)
    {
        final StringBuilder sql = new StringBuilder();
        sql.append(SelectStartOfCareSchedulingJoin);
        // The leading space separates the filter from the join text, which ends on SA.id.
        sql.append(" where epiid = @epiid ");
        // Rows are ordered by the scheduling type id, not its description, then by SOC visit date
        // within each type.
        sql.append("ORDER BY SOCScheduleType, SOCVisitDate");

        IQuery query = _db.createQuery(sql.toString());
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }
}
