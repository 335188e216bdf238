/*
 * Reads Pathways rows by pathway ID and resolves which pathway applies to a service code on a
 * service line. getPathwayID links the discipline–service-line mapping table to disciplines and
 * service codes, comparing trimmed codes, and returns one pathway ID or -1. The loaders map rows
 * through fillFromCursor, and getPathway and getDistinctPathways return null when nothing matches.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Pathways;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries for the Pathways table.
 */
public final class PathwaysQuery extends BaseQuery
{
    public final static String SelectPathways =
            "SELECT ROWID AS ROWID,active AS active,Description AS Description,PathwayID AS PathwayID FROM Pathways as P ";

    public PathwaysQuery(IDatabase database)
    {
        super(database);
    }

    public static Pathways fillFromCursor(IQueryResult cur)
    {
        final Pathways pathway = new Pathways(
                cur.getIntAt("ROWID"),
                cur.getCharAt("active"),
                cur.getStringAt("Description"),
                cur.getIntAt("PathwayID"));

        pathway.setLWState(LWBase.LWStates.UNCHANGED);
        return pathway;
    }

    /**
     * Maps every remaining row and closes the cursor; no rows give an empty list.
     */
    public static List<Pathways> fillListFromCursor(IQueryResult cur)
    {
        final List<Pathways> items = new ArrayList<Pathways>(cur.getRowCount());
        while (cur.moveNext())
            items.add(fillFromCursor(cur));

        cur.close();
        return items;
    }

    /***
     * returns the matching pathway id from dsp table for a svccodeid, servicelineid
     * @param serviceCodeID
     * @param serviceLineID
     * @return pathwayid from DisciplineServicelinePathways, or -1 if not found.
     */
    public int getPathwayID(int serviceCodeID,int serviceLineID){
        // Only active mappings for the bound service line count. The left join to NDPFormPicker
        // only affects ordering: the CASE puts mappings whose pathway has a form picker entry for
        // that discipline (FormID not null) first, then sorts by dsp_id. For example, an active
        // mapping with dsp_id 4 and no form and one with dsp_id 9 and a form sort as 9, then 4.
        IQuery qry = _db.createQuery(" " +
                "SELECT dsp_pwid " +
                "FROM DisciplineServicelinePathways dsp " +
                "JOIN Disciplines d " +
                    "ON dsp.dsp_dscid = d.dsc_id " +
                "JOIN ServiceCodes sc " +
                    "ON TRIM(sc.Discipline) = TRIM(d.dsc_code) " +
                "LEFT JOIN NDPFormPicker fp " +
                    "ON dsp.dsp_pwid = fp.PathwayID " +
                    "AND TRIM(fp.Skillcode) = TRIM(sc.Discipline) " +
                "WHERE sc.SvcCodeID = @serviceCodeID " +
                "AND dsp.dsp_slid = @serviceLineID " +
                "AND dsp.dsp_active = 'Y' " +
                "ORDER BY " +
                    "CASE WHEN FormID IS NULL " +
                        "THEN 1 " +
                        "ELSE 0 " +
                    "END, dsp_id");

        qry.addParameter("@serviceCodeID", serviceCodeID);
        qry.addParameter("@serviceLineID", serviceLineID);
        Integer dspTableResult = _db.execIntScalar(qry);
        // A null scalar, meaning no matching mapping, becomes -1.
        return dspTableResult==null ? -1 : dspTableResult;
    }

    @Deprecated
    public List<Pathways> getDistinctPathways(int pathwayID)
    {
        IQuery qry = _db.createQuery(
                "SELECT DISTINCT ROWID AS ROWID,active AS active,Description AS Description,PathwayID AS PathwayID FROM Pathways as P " +
                "WHERE pathwayid = @pathwayid");
        qry.addParameter("@pathwayid", pathwayID);
        List<Pathways> items = null;
        IQueryResult cursor = _db.execQuery(qry);
        // items stays null, not an empty list, when no row matches.
        if (cursor.hasRows())
            items = fillListFromCursor(cursor);
        cursor.close();
        return items;
    }

    public Pathways getPathway(int pathwayID)
    {
        // SelectPathways ends with a space, so WHERE joins it cleanly. The method returns null
        // when the single-result cursor has no rows.
        IQuery qry = _db.createQuery(SelectPathways +
                "WHERE pathwayid = @pathwayid");
        qry.addParameter("@pathwayid", pathwayID);
        Pathways item = null;
        IQueryResult cursor = _db.execSingleResult(qry);
        if (cursor.hasRows())
            item = fillFromCursor(cursor);
        cursor.close();
        return item;
    }
}
