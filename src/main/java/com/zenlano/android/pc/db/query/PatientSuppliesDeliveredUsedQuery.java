/*
 * Joins an episode's supplies with their catalog entry, package, rate, type and quantity rows, but
 * writes back only the PatientSuppliesDeliveredUsed part of each row. loadPatientSuppliesDelivered
 * builds the objects through fillFromCursor and marks each one UNCHANGED. After callers change
 * states, saveLWList inserts, updates or deletes each object by its state with the inherited
 * insertRow, updateRow and deleteRow, then resets it to UNCHANGED. deleteAllSuppliesDeliveredUsed
 * removes one visit's rows with a single statement, independently of any loaded objects.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientSuppliesDeliveredUsed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The episode's supplies (PatientSupplies, and the car stock supplies recorded in the visit or totalled for the episode) with their
 * supply, package, package rate, type and totals, and the delivered/used counts documented in visits
 * (PatientSuppliesDeliveredUsed, the table this class writes).
 */
public final class PatientSuppliesDeliveredUsedQuery extends BaseQuery
{
    /**
     * The derived table PS unions the real PatientSupplies rows, whose isFromCarStock is NULL,
     * with one synthetic row per episode and supply. A synthetic row is made for a supply flagged
     * 'Y' in PatientSuppliesDeliveredUsed or PatientSupplyTotals that has no PatientSupplies row,
     * and its csvid, dates, order and transtype are NULL. For example, episode 5 with supply 9
     * flagged 'Y' in both tables and absent from PatientSupplies yields one PS row, because the
     * DISTINCT folds the two. The IFNULL prefers the delivered/used row's flag and falls back to
     * the PS flag. The inner joins drop a supply that has no package or rate. Several packages,
     * rates, PSDU or PST rows for one supply multiply its rows.
     */
    public static final String SelectPatientSuppliesDeliveredUsed = "SELECT PS.csvid AS PS_csvid, PS.DCDate AS DCDate, PS.epiid AS PS_epiid, PS.NewSupply AS NewSupply, PS.orderid "
            + "AS orderid, PS.ProcessID AS ProcessID, PS.transtype AS transtype, PS.UnlistedSupplies AS UnlistedSupplies, "
            + "PS.VoidDate AS VoidDate, S.active AS S_active, S.Description AS S_Description, S.formulary AS formulary, "
            + "S.SupplyID AS S_SupplyID, S.vendorid AS vendorid, S.vendoritemnumber AS vendoritemnumber, SP.active AS "
            + "SP_active, SP.AllowAgentToClient AS AllowAgentToClient, SP.AllowBranchToClient AS AllowBranchToClient, "
            + "SP.AllowVendorToAgent AS AllowVendorToAgent, SP.AllowVendorToBranch AS AllowVendorToBranch, "
            + "SP.AllowVendorToClient AS AllowVendorToClient, SP.description AS SP_description, SP.parlevel AS parlevel, "
            + "SP.spdtid AS spdtid, SP.spid AS SP_spid, SP.unitsperpackage AS unitsperpackage, SPDR.active AS SPDR_active, "
            + "SPDR.charge AS charge, SPDR.cost AS cost, SPDR.EffectiveFrom AS EffectiveFrom, SPDR.EffectiveTo AS "
            + "EffectiveTo, SPDR.spdrid AS spdrid, ST.active AS ST_active, ST.Description AS ST_Description, ST.SupplyTypeID "
            + "AS ST_SupplyTypeID, PSDU.ROWID AS PSDU_ROWID, PSDU.csvid AS PSDU_csvid, PSDU.epiid AS PSDU_epiid, "
            + "IFNULL(PSDU.isFromCarStock, PS.isFromCarStock) AS PSDU_isFromCarStock, PSDU.QuantityDelivered AS PSDU_QuantityDelivered, "
            + "PSDU.QuantityUsed AS PSDU_QuantityUsed, PSDU.SupplyID AS PSDU_SupplyID, PSDU.VisitStatus AS PSDU_VisitStatus, "
            + "PST.ROWID AS PST_ROWID, PST.epiid AS PST_epiid, PST.quantitydelivered AS PST_quantitydelivered, "
            + "PST.quantityordered AS quantityordered, PST.quantityused AS PST_quantityused, PST.supplyid AS PST_supplyid "
            + "FROM (SELECT csvid, DCDate, epiid, NewSupply, orderid, ProcessID, transtype, UnlistedSupplies, VoidDate, SupplyID, NULL AS isFromCarStock FROM PatientSupplies "
            + "UNION ALL SELECT DISTINCT NULL, NULL, epiid, NULL, NULL, NULL, NULL, NULL, NULL, SupplyID, 'Y' FROM (SELECT epiid, SupplyID, isFromCarStock "
            + "FROM PatientSuppliesDeliveredUsed UNION ALL SELECT epiid, supplyid, isFromCarStock FROM PatientSupplyTotals) AS C WHERE isFromCarStock = 'Y' "
            + "AND NOT EXISTS (SELECT 1 FROM PatientSupplies AS P WHERE P.epiid = C.epiid AND P.SupplyID = C.SupplyID)) AS PS JOIN Supplies AS S ON S.SupplyID = PS.SupplyID JOIN SupplyPackages AS SP ON "
            + "SP.supplyid = S.SupplyID JOIN SupplyPackageDetailRates AS SPDR ON SPDR.spid = SP.spid LEFT JOIN SupplyTypes AS "
            + "ST ON ST.SupplyTypeID = S.SupplyTypeID LEFT JOIN PatientSuppliesDeliveredUsed AS PSDU ON PSDU.epiid = PS.epiid "
            + "AND PSDU.SupplyID = PS.SupplyID LEFT JOIN PatientSupplyTotals AS PST ON PST.epiid = PS.epiid AND PST.supplyid "
            + "= PS.SupplyID ";
    /**
     * ROWID is left out so the database assigns it; saveLWList stores the new value back on the
     * object.
     */
    public static final String InsertPatientSuppliesDeliveredUsed = "INSERT INTO PatientSuppliesDeliveredUsed (csvid, epiid, isFromCarStock, QuantityDelivered, QuantityUsed, "
            + "SupplyID, VisitStatus) VALUES (@csvid, @epiid, @isFromCarStock, @QuantityDelivered, @QuantityUsed, @SupplyID, "
            + "@VisitStatus)";
    /**
     * All seven columns are rewritten by ROWID, so every parameter must be present, which
     * putColumns ensures.
     */
    public static final String UpdatePatientSuppliesDeliveredUsed = "UPDATE PatientSuppliesDeliveredUsed SET csvid = @csvid, epiid = @epiid, isFromCarStock = @isFromCarStock, "
            + "QuantityDelivered = @QuantityDelivered, QuantityUsed = @QuantityUsed, SupplyID = @SupplyID, VisitStatus = "
            + "@VisitStatus WHERE ROWID = @ROWID";

    public PatientSuppliesDeliveredUsedQuery(IDatabase db)
    {
        super(db);
    }

    public static PatientSuppliesDeliveredUsed fillFromCursor(IQueryResult c)
    {
        // Arguments are positional in constructor order. Each name is an alias from
        // SelectPatientSuppliesDeliveredUsed.
        PatientSuppliesDeliveredUsed row = new PatientSuppliesDeliveredUsed(
                c.getIntAt("PS_csvid"),
                c.getDateTimeAt("DCDate"),
                c.getIntAt("PS_epiid"),
                c.getCharAt("NewSupply"),
                c.getStringAt("orderid"),
                c.getIntAt("ProcessID"),
                c.getCharAt("transtype"),
                c.getStringAt("UnlistedSupplies"),
                c.getDateTimeAt("VoidDate"),
                c.getCharAt("S_active"),
                c.getStringAt("S_Description"),
                c.getCharAt("formulary"),
                c.getIntAt("S_SupplyID"),
                c.getIntAt("vendorid"),
                c.getStringAt("vendoritemnumber"),
                c.getCharAt("SP_active"),
                c.getCharAt("AllowAgentToClient"),
                c.getCharAt("AllowBranchToClient"),
                c.getCharAt("AllowVendorToAgent"),
                c.getCharAt("AllowVendorToBranch"),
                c.getCharAt("AllowVendorToClient"),
                c.getStringAt("SP_description"),
                c.getIntAt("parlevel"),
                c.getIntAt("spdtid"),
                c.getIntAt("SP_spid"),
                c.getIntAt("unitsperpackage"),
                c.getCharAt("SPDR_active"),
                c.getDoubleAt("charge"),
                c.getDoubleAt("cost"),
                c.getDateTimeAt("EffectiveFrom"),
                c.getDateTimeAt("EffectiveTo"),
                c.getIntAt("spdrid"),
                c.getCharAt("ST_active"),
                c.getStringAt("ST_Description"),
                c.getIntAt("ST_SupplyTypeID"),
                c.getIntAt("PSDU_ROWID"),
                c.getIntAt("PSDU_csvid"),
                c.getIntAt("PSDU_epiid"),
                c.getCharAt("PSDU_isFromCarStock"),
                c.getIntAt("PSDU_QuantityDelivered"),
                c.getIntAt("PSDU_QuantityUsed"),
                c.getIntAt("PSDU_SupplyID"),
                c.getCharAt("PSDU_VisitStatus"),
                c.getIntAt("PST_ROWID"),
                c.getIntAt("PST_epiid"),
                c.getIntAt("PST_quantitydelivered"),
                c.getIntAt("quantityordered"),
                c.getIntAt("PST_quantityused"),
                c.getIntAt("PST_supplyid"));
        // The loaded row starts with no pending edits.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    /**
     * The episode's supplies that are not voided, with the package rate in effect on rateDate;
     * a supply without delivered/used row comes back with null PSDU columns.
     */
    public List<PatientSuppliesDeliveredUsed> loadPatientSuppliesDelivered(int epiid, HDateTime rateDate)
    {
        // VoidDate IS NULL and the transtype test also pass the synthetic car stock rows, whose
        // columns are NULL. A null rate bound counts as open: a rate with EffectiveFrom set and
        // EffectiveTo null matches every rateDate from EffectiveFrom on. If no rate covers
        // rateDate, the supply drops out entirely, because the rate join is an inner join.
        IQuery query = _db.createQuery(SelectPatientSuppliesDeliveredUsed
                + "WHERE PS.epiid = @epiid AND PS.VoidDate IS NULL AND (PS.transtype IS NULL OR PS.transtype <> 'D') "
                + "AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @ratedate) AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @ratedate) "
                + "ORDER BY S.Description");
        query.addParameter("@epiid", epiid);
        query.addParameter("@ratedate", rateDate);
        IQueryResult cursor = _db.execQuery(query);
        // Presized from the row count; the cursor is walked from before the first row and closed
        // once the list is full.
        List<PatientSuppliesDeliveredUsed> list = new ArrayList<PatientSuppliesDeliveredUsed>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    /** Deletes the delivered/used rows the visit documented. */
    public void deleteAllSuppliesDeliveredUsed(int epiid, int csvid)
    {
        // Matches only on epiid and csvid and ignores the states of any loaded objects. Objects
        // already in memory keep their old PSDU_ROWID.
        IQuery query = _db.createQuery("DELETE FROM PatientSuppliesDeliveredUsed WHERE epiid = @epiid AND csvid = @csvid");
        query.addParameter("@epiid", epiid);
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
    }

    /** Writes each row's delivered/used part by its LW state; deleted rows leave the list. */
    public static void saveLWList(IDatabase db, List<PatientSuppliesDeliveredUsed> list)
    {
        // Deleted objects are collected and removed only after the loop, because removing from the
        // list inside the for-each loop would break its iteration.
        List<PatientSuppliesDeliveredUsed> deleted = new ArrayList<PatientSuppliesDeliveredUsed>();
        for (PatientSuppliesDeliveredUsed lw : list)
        {
            // A fresh map for each object keeps one row's values from carrying into the next.
            HashMap<String, Object> params = new HashMap<String, Object>();
            switch (lw.getLWState())
            {
                case NEW:
                    putColumns(params, lw);
                    // The id returned by insertRow is cast to int and stored on the object, so a
                    // later CHANGED or DELETED pass can address the same row.
                    lw.setPSDU_ROWID((int)insertRow(db, InsertPatientSuppliesDeliveredUsed, params));
                    break;
                case CHANGED:
                    putColumns(params, lw);
                    // ROWID is bound separately because putColumns sets only the seven data
                    // columns.
                    params.put("@ROWID", lw.getPSDU_ROWID());
                    updateRow(db, UpdatePatientSuppliesDeliveredUsed, params);
                    break;
                case DELETED:
                    // Only the delivered/used row is deleted by its ROWID; the PatientSupplies and
                    // totals rows the object was joined from are left alone.
                    deleteRow(db, lw.getPSDU_ROWID(), "PatientSuppliesDeliveredUsed");
                    deleted.add(lw);
                    break;
                // UNCHANGED objects write nothing.
                default:
                    break;
            }
            // Every object is reset here, including deleted ones just before they leave the list.
            lw.setLWState(LWBase.LWStates.UNCHANGED);
        }
        list.removeAll(deleted);
    }

    private static void putColumns(HashMap<String, Object> params, PatientSuppliesDeliveredUsed lw)
    {
        // Only the PSDU_ values are written, never the PS_ ones. For example, PSDU_csvid is the
        // visit that recorded the counts, while PS_csvid belongs to the supply row.
        params.put("@csvid", lw.getPSDU_csvid());
        params.put("@epiid", lw.getPSDU_epiid());
        // The loaded flag comes from the IFNULL, so an object with no delivered/used row carries
        // the PS flag. Saving it as NEW writes that flag into the new row.
        params.put("@isFromCarStock", lw.getPSDU_isFromCarStock());
        params.put("@QuantityDelivered", lw.getPSDU_QuantityDelivered());
        params.put("@QuantityUsed", lw.getPSDU_QuantityUsed());
        params.put("@SupplyID", lw.getPSDU_SupplyID());
        params.put("@VisitStatus", lw.getPSDU_VisitStatus());
    }
}
