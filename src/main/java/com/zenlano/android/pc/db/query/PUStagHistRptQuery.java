/*
 * Builds a wound history report from PUStagHistRpt in two shapes. Header rows give one entry per
 * distinct wound of a patient, with location and type descriptions. Detail rows give one entry per
 * distinct historical record of a wound. Each shape has its own select, row mapper and list
 * mapper, and the load methods append filters, bind IDs as parameters and pass the cursor to the
 * list mapper, which closes it. Headers and details share WoundID, so a header's WoundID can be
 * passed to loadDetailByWoundID to fetch its history.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PUStagHistRptDetail;
import com.zenlano.pc.interfaces.lw.PUStagHistRptHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries for the PUStagHistRpt table.
 */

public class PUStagHistRptQuery extends BaseQuery
{
    /**
     * The inner joins drop any wound whose location or type has no match in AnatomicalLocations or
     * WoundTypes. DISTINCT collapses repeated rows of a wound into one header only when all six
     * selected values agree. Two rows of the same wound with different onset dates yield two
     * headers.
     */
    public final static String SelectPUStagHistRptHeader =
            "SELECT " +
                    "DISTINCT " +
                    "pu.PatientID as PatientID, " +
                    "pu.WoundID as WoundID, " +
                    "pu.WoundNumber as WoundNumber, " +
                    "a.ShortDescription as WoundAnatomicalLocation, " +
                    "wt.ShortDescription as WoundType, " +
                    "pu.WoundOnsetDate as WoundOnsetDate " +
                    "FROM PUStagHistRpt as pu " +
                    "inner join AnatomicalLocations as a on " +
                    "pu.WoundAnatomicalLocation = a.LocationID " +
                    "inner join WoundTypes as wt on " +
                    "pu.WoundType = wt.ID";

    /**
     * The left joins keep a history row even when its visit type, wound type or reason codes have
     * no lookup match. ifnull then gives 'Wound Record' for a missing visit type and a single
     * space for the other lookup texts. Rows with no WoundID or WorkerName are excluded outright.
     */
    public final static String SelectPUStagHistRptDetail =
            "SELECT " +
                    "DISTINCT " +
                    "pu.WoundID as WoundID, " +
                    "pu.HistoricalVisitDate as HistoricalVisitDate, " +
                    "ifnull(vt.Description, 'Wound Record') as HistoricalVisitType, " +
                    "ifnull(wt.ShortDescription, ' ') as HistoricalWoundType, " +
                    "ifnull(wrt.Description, ' ') as HistoricalWoundReasonType, " +
                    "ifnull(wr.Description, ' ') as HistoricalWoundReason, " +
                    "ifnull(pu.WorkerName, ' ') as WorkerName " +
                    "FROM PUStagHistRpt as pu " +
                    "left join VisitTypes as vt on " +
                    "pu.HistoricalVisitType = vt.VisitTypeId " +
                    "left join WoundTypes as wt on " +
                    "pu.HistoricalWoundType = wt.ID " +
                    "left join WoundReasonTypes wrt on " +
                    "pu.HistoricalWoundReasonType = wrt.WoundReasonTypeID " +
                    "left join WoundReasons wr on " +
                    "pu.HistoricalWoundReason = wr.ReasonID " +
                    "WHERE pu.WoundID is not null AND " +
                    "pu.WorkerName is not null";


    public PUStagHistRptQuery(IDatabase database)
    {
        super(database);
    }

    /**
     * Maps only the header aliases, so the cursor must come from SelectPUStagHistRptHeader and
     * already be positioned on a row.
     */
    public static PUStagHistRptHeader fillHeaderFromCursor(IQueryResult cur)
    {
        PUStagHistRptHeader ulcer = new PUStagHistRptHeader(
                cur.getIntAt("PatientID"),
                cur.getIntAt("WoundID"),
                cur.getIntAt("WoundNumber"),
                cur.getStringAt("WoundAnatomicalLocation"),
                cur.getStringAt("WoundType"),
                cur.getDateTimeAt("WoundOnsetDate"));

        ulcer.setLWState(LWBase.LWStates.UNCHANGED);
        return ulcer;
    }

    /**
     * Consumes the cursor to the end and closes it; no rows give an empty list.
     */
    public static List<PUStagHistRptHeader> fillHeaderListFromCursor(IQueryResult cur)
    {
        List<PUStagHistRptHeader> items = new ArrayList<PUStagHistRptHeader>(cur.getRowCount());

        while (cur.moveNext())
            items.add(fillHeaderFromCursor(cur));

        cur.close();
        return items;
    }

    /**
     * Expects a cursor from SelectPUStagHistRptDetail, whose aliases this method reads, positioned
     * on a row.
     */
    public static PUStagHistRptDetail fillDetailFromCursor(IQueryResult cur)
    {
        PUStagHistRptDetail ulcer = new PUStagHistRptDetail(
                cur.getIntAt("WoundID"),
                cur.getDateTimeAt("HistoricalVisitDate"),
                cur.getStringAt("HistoricalVisitType"),
                cur.getStringAt("HistoricalWoundType"),
                cur.getStringAt("HistoricalWoundReasonType"),
                cur.getStringAt("HistoricalWoundReason"),
                cur.getStringAt("WorkerName"));

        ulcer.setLWState(LWBase.LWStates.UNCHANGED);
        return ulcer;
    }

    /**
     * Closes the cursor after mapping every remaining row; no rows give an empty list.
     */
    public static List<PUStagHistRptDetail> fillDetailListFromCursor(IQueryResult cur)
    {
        List<PUStagHistRptDetail> items = new ArrayList<PUStagHistRptDetail>(cur.getRowCount());

        while (cur.moveNext())
            items.add(fillDetailFromCursor(cur));

        cur.close();
        return items;
    }

    /**
     * Returns detail rows for every wound with no ORDER BY, so the order is whatever the database
     * yields.
     */
    public List<PUStagHistRptDetail> loadDetailAll()
    {
        final IQuery qry = _db.createQuery(SelectPUStagHistRptDetail);
        return fillDetailListFromCursor(_db.execQuery(qry));
    }

    public List<PUStagHistRptDetail> loadDetailByWoundID(int woundID)
    {

        // the base select already has a WHERE clause, so the filter is appended with AND
        final IQuery qry = _db.createQuery(
                SelectPUStagHistRptDetail +
                        " and WoundID = @woundid " +
                        "ORDER BY pu.HistoricalVisitDate desc");

        // Rows come back newest visit first because of the descending sort above.
        qry.addParameter("@woundid", woundID);
        return fillDetailListFromCursor(_db.execQuery(qry));
    }

    public List<PUStagHistRptHeader> loadHeaderByPatientID(int patientID)
    {
        // The header select has no WHERE of its own, so the filter starts with where, and wounds
        // are listed by ascending WoundNumber.
        final IQuery qry = _db.createQuery(
                SelectPUStagHistRptHeader +
                        " where PatientID = @patientid " +
                        "ORDER BY pu.WoundNumber asc");

        qry.addParameter("@patientid", patientID);
        return fillHeaderListFromCursor(_db.execQuery(qry));
    }
}
