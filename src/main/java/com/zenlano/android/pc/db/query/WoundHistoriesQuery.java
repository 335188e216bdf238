/*
 * Loads wound history rows from the WoundHistories table and turns them into WoundHistories
 * objects. Each load method appends its own WHERE and ORDER BY tail to one of the two SELECT
 * strings, binds named parameters on a query built from the inherited _db, runs it, and passes the
 * result to fillFromCursor or fillListFromCursor. The column aliases in both SELECT strings must
 * match the names fillFromCursor reads. The single-row loaders close the result themselves and
 * return null when nothing matches.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;

import java.util.ArrayList;
import java.util.List;

public final class WoundHistoriesQuery
extends BaseQuery
{
    /**
     * DISTINCT compares every selected column, so ROWID is replaced by the constant 0 and epiid by
     * -1. Rows that differ only in those two columns then collapse into one. Objects built from
     * this select carry ROWID 0 and epiid -1 rather than their stored values.
     */
    public static final String SelectWoundHistoriesWithoutDuplicates =
    "SELECT distinct " +
    "0 AS ROWID, " + //It just needs a column alias called ROWID.
    "CareNotProvidedReasonID AS CareNotProvidedReasonID, " +
    "CareProvidedText AS CareProvidedText, " +
    "cevid AS cevid, " +
    "DateAssessed AS DateAssessed, " +
    "-1 AS epiid, " + //We don't need it, but it is a requirement of the object to have it.
    "paid AS paid, " +
    "NotAssessedReasonID AS NotAssessedReasonID, " +
    "watscore AS watscore, " +
    "WoundHistoryID AS WoundHistoryID, " +
    "WoundID AS WoundID, " +
    "WoundReasonID AS WoundReasonID, " +
    "GroupID AS GroupID, " +
    "WoundTypeID AS WoundTypeID, " +
    "WoundTypeOther AS WoundTypeOther " +
    "FROM WoundHistories as WH ";


    /**
     * Full select that keeps each row's real ROWID and epiid, so repeated rows are all returned.
     */
    public static final String SelectWoundHistories = "SELECT "
    + "ROWID AS ROWID, "
    + "CareNotProvidedReasonID AS CareNotProvidedReasonID, "
    + "CareProvidedText AS CareProvidedText, "
    + "cevid AS cevid, "
    + "DateAssessed AS DateAssessed, "
    + "epiid AS epiid, "
    + "paid AS paid, "
    + "NotAssessedReasonID AS NotAssessedReasonID, "
    + "watscore AS watscore, "
    + "WoundHistoryID AS WoundHistoryID, "
    + "WoundID AS WoundID, "
    + "WoundReasonID AS WoundReasonID, "
    + "GroupID AS GroupID, "
    + "WoundTypeID AS WoundTypeID, "
    + "WoundTypeOther AS WoundTypeOther "
    + "FROM WoundHistories as WH ";


    public WoundHistoriesQuery(IDatabase db) {
        super(db);
    }

    /**
     * The list is sized from getRowCount and filled by stepping moveNext until it returns false,
     * so an empty result gives an empty list. The result is closed here, so the caller must not
     * read it afterwards.
     */
    public static List<WoundHistories> fillListFromCursor(IQueryResult r)
    {
        List<WoundHistories> list = new ArrayList<WoundHistories>(r.getRowCount());
        while (r.moveNext())
            list.add(WoundHistoriesQuery.fillFromCursor(r));

        r.close();

        return list;
    }

    /**
     * Reads only the current row, so the cursor must already sit on a row. Every name read here
     * must exist as an alias in both SELECT strings, or the lookup fails for whichever select
     * lacks it.
     */
    public static WoundHistories fillFromCursor(IQueryResult r)
    {
        WoundHistories obj = new WoundHistories(r.getIntAt("ROWID"),
        r.getIntAt("CareNotProvidedReasonID"),
        r.getStringAt("CareProvidedText"),
        r.getIntAt("cevid"),
        r.getDateTimeAt("DateAssessed"),
        r.getIntAt("epiid"),
        r.getIntAt("paid"),
        r.getIntAt("NotAssessedReasonID"),
        r.getIntAt("watscore"),
        r.getIntAt("WoundHistoryID"),
        r.getIntAt("WoundID"),
        r.getIntAt("WoundReasonID"),
        r.getIntAt("GroupID"),
        r.getIntAt("WoundTypeID"),
        r.getStringAt("WoundTypeOther"));
        // Marks the new object as matching the stored row.
        obj.setLWState(LWBase.LWStates.UNCHANGED);

        return obj;
    }

    /**
     * Returns all histories of the episode, with the newest DateAssessed first.
     */
    public List<WoundHistories> loadByWoundHistoriesEpiid(int epiid)
    {
        final String whereClause = " WHERE epiid = @epiid ORDER BY DateAssessed DESC";

        IQuery qry = _db.createQuery(SelectWoundHistories + whereClause);
        qry.addParameter("@epiid", epiid);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }

    public List<WoundHistories> loadByWoundHistoriesEpiid(int epiid, int woundID)
    {
        // The filter is on woundID alone, so histories of that wound are returned whatever their
        // epiid.
        final String whereClause = " WHERE woundID = @woundID ORDER BY DateAssessed DESC";

        IQuery qry = _db.createQuery(SelectWoundHistories + whereClause);
        qry.addParameter("@woundID", woundID);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }

    public WoundHistories loadWoundHistoriesLatest(int pAID, int woundID){
        // DESC with LIMIT 1 keeps only the newest assessment for this wound and paid.
        final String whereClause = " WHERE woundID = @woundID and paid = @paid ORDER BY DateAssessed DESC LIMIT 1";
        IQuery qry = _db.createQuery(SelectWoundHistoriesWithoutDuplicates + whereClause);
        qry.addParameter("@woundID", woundID);
        qry.addParameter("@paid", pAID);
        IQueryResult result = _db.execQuery(qry);
        WoundHistories wh = null;
        // moveNext is false when no row matched, which leaves wh as null.
        if (result.moveNext())
            wh = WoundHistoriesQuery.fillFromCursor(result);
        result.close();
        return wh;
    }

    /**
     * Last three wound histories of the patient for the given wound and group
     * @param pID            - patients's paid
     * @param woundID    - Wound id
     * @param groupID    - Wound history group id
     * @return List of WoundHistories
     */
    public List<WoundHistories> loadWoundHistoriesLastThree(int pID, int woundID, int groupID){
        // Returns up to three rows, newest first. Because the distinct select drops ROWID and
        // epiid, two stored rows that match in every other column count as one of the three.
        final String whereClause =
                " WHERE paid = @paid and woundID = @woundID AND groupID = @groupID ORDER BY DateAssessed DESC LIMIT 3";
        IQuery qry = _db.createQuery(SelectWoundHistoriesWithoutDuplicates + whereClause);
        qry.addParameter("@paid", pID);
        qry.addParameter("@woundID", woundID);
        qry.addParameter("@groupID", groupID);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }

    public List<WoundHistories> loadWoundHistoriesLastThree(int pID, int woundID){
        // Same as the grouped overload, but with no GroupID filter, so the three rows may come
        // from any group.
        final String whereClause =
                " WHERE paid = @paid and woundID = @woundID ORDER BY DateAssessed DESC LIMIT 3";
        IQuery qry = _db.createQuery(SelectWoundHistoriesWithoutDuplicates + whereClause);
        qry.addParameter("@paid", pID);
        qry.addParameter("@woundID", woundID);
        IQueryResult result = _db.execQuery(qry);
        return fillListFromCursor(result);
    }

    public WoundHistories loadWoundHistoriesBaseLine(int pID, int woundID, int groupID){
        // ASC with LIMIT 1 picks the earliest assessment for this paid, wound and group, which is
        // returned as the baseline.
        final String whereClause =
                " WHERE paid = @paid and woundID = @woundID AND groupID = @groupID ORDER BY DateAssessed ASC LIMIT 1";
        IQuery qry = _db.createQuery(SelectWoundHistoriesWithoutDuplicates + whereClause);
        qry.addParameter("@paid", pID);
        qry.addParameter("@woundID", woundID);
        qry.addParameter("@groupID", groupID);
        IQueryResult result = _db.execQuery(qry);
        WoundHistories wh = null;
        if (result.moveNext())
            wh = WoundHistoriesQuery.fillFromCursor(result);
        result.close();
        return wh;
    }

    public WoundHistories loadWoundHistoriesOldestHistory(int pID, int woundID){
        // Only woundID is bound, and the full select is used, so the oldest row comes back with
        // its real ROWID and epiid.
        final String whereClause = " WHERE woundID = @woundID ORDER BY DateAssessed ASC LIMIT 1";
        IQuery qry = _db.createQuery(SelectWoundHistories + whereClause);
        qry.addParameter("@woundID", woundID);
        IQueryResult result = _db.execQuery(qry);
        WoundHistories wh = null;
        if (result.moveNext())
            wh = WoundHistoriesQuery.fillFromCursor(result);
        result.close();
        return wh;
    }
    public WoundHistories loadWoundHistoriesPrevious(int pID, int woundID, HDateTime assessDate){
        // The <= test includes a history dated exactly assessDate. DESC with LIMIT 1 then returns
        // the latest history at or before that date.
        final String whereClause = " WHERE woundID = @woundID AND DateAssessed <= @date ORDER BY DateAssessed DESC LIMIT 1";
        IQuery qry = _db.createQuery(SelectWoundHistories + whereClause);
        qry.addParameter("@woundID", woundID);
        qry.addParameter("@date", assessDate);
        IQueryResult result = _db.execQuery(qry);
        WoundHistories wh = null;
        if (result.moveNext())
            wh = WoundHistoriesQuery.fillFromCursor(result);
        result.close();
        return wh;
}

    /**
     * The parameter holds the visit id that is compared with cevid. Being an Integer, it can be
     * null.
     */
    public List<WoundHistories> loadWoundHistoriesByVisit(Integer historicCumulative){
        final String whereClause = " WHERE cevid = @cevid";
        if (historicCumulative == null)
        {
            //No visit id, so there are no histories to load.
            return new ArrayList<WoundHistories>();
        }
        else
        {
            IQuery qry = _db.createQuery(SelectWoundHistories + whereClause);
            qry.addParameter("@cevid", historicCumulative);
            IQueryResult result = _db.execQuery(qry);
            return fillListFromCursor(result);
        }
    }
}
