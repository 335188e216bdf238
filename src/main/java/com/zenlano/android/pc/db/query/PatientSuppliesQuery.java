/*
 * Maps PatientSupplies rows to PatientSupplies objects and back. Each loader builds a WHERE
 * clause, binds the episode id and turns the cursor into a list through fillListFromCursor, which
 * closes the cursor; every object starts UNCHANGED. saveLW writes an edited object back by
 * choosing INSERT, UPDATE or delete from its LW state, then resets that state, and saveLWList does
 * the same for a whole list. revertRecords and the delete methods change the table directly,
 * matching on order id, transaction type or ProcessID, without going through objects.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientSupplies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes PatientSupplies: the supplies of an episode, its unlisted supplies and the
 * "no supplies" placeholder row (SupplyTypeID 0 for new supplies, SupplyID 0 for old ones).
 */
public final class PatientSuppliesQuery extends BaseQuery
{
    /**
     * Column list shared by every loader; the loaders append their WHERE clause straight after it,
     * which is why the string ends in a space.
     */
    public static final String SelectPatientSupplies = "SELECT ROWID, csvid, DCDate, epiid, NewSupply, orderid, ProcessID, QuantityDelivered, QuantityUsed, SupplyID, "
            + "SupplyTypeID, transtype, UnlistedSupplies, VisitStatus, VoidDate FROM PatientSupplies ";
    /**
     * Every selected column except ROWID is written, each from the @-parameter of the same name
     * that putColumns fills; saveLW takes the ROWID from insertRow's return value instead.
     */
    public static final String InsertPatientSupplies = "INSERT INTO PatientSupplies (csvid, DCDate, epiid, NewSupply, orderid, ProcessID, QuantityDelivered, "
            + "QuantityUsed, SupplyID, SupplyTypeID, transtype, UnlistedSupplies, VisitStatus, VoidDate) VALUES (@csvid, "
            + "@DCDate, @epiid, @NewSupply, @orderid, @ProcessID, @QuantityDelivered, @QuantityUsed, @SupplyID, "
            + "@SupplyTypeID, @transtype, @UnlistedSupplies, @VisitStatus, @VoidDate)";
    public static final String UpdatePatientSupplies = "UPDATE PatientSupplies SET csvid = @csvid, DCDate = @DCDate, epiid = @epiid, NewSupply = @NewSupply, orderid = "
            + "@orderid, ProcessID = @ProcessID, QuantityDelivered = @QuantityDelivered, QuantityUsed = @QuantityUsed, "
            + "SupplyID = @SupplyID, SupplyTypeID = @SupplyTypeID, transtype = @transtype, UnlistedSupplies = "
            + "@UnlistedSupplies, VisitStatus = @VisitStatus, VoidDate = @VoidDate WHERE ROWID = @ROWID";

    public PatientSuppliesQuery(IDatabase db)
    {
        super(db);
    }

    public static PatientSupplies fillFromCursor(IQueryResult c)
    {
        // Column names must match SelectPatientSupplies, and the argument order follows the
        // PatientSupplies constructor.
        PatientSupplies row = new PatientSupplies(
                c.getIntAt("ROWID"),
                c.getIntAt("csvid"),
                c.getDateTimeAt("DCDate"),
                c.getIntAt("epiid"),
                c.getCharAt("NewSupply"),
                c.getStringAt("orderid"),
                c.getIntAt("ProcessID"),
                c.getIntAt("QuantityDelivered"),
                c.getIntAt("QuantityUsed"),
                c.getIntAt("SupplyID"),
                c.getIntAt("SupplyTypeID"),
                c.getCharAt("transtype"),
                c.getStringAt("UnlistedSupplies"),
                c.getCharAt("VisitStatus"),
                c.getDateTimeAt("VoidDate"));
        // A freshly read row matches the table, so it starts UNCHANGED and saveLW writes nothing
        // for it until it is edited.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    public static List<PatientSupplies> fillListFromCursor(IQueryResult cursor)
    {
        // getRowCount only presizes the list; rows are read by stepping moveNext until it returns
        // false, so an empty result gives an empty list.
        List<PatientSupplies> list = new ArrayList<PatientSupplies>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        // The cursor is closed here, so callers get only the list and must not read the cursor
        // again.
        cursor.close();
        return list;
    }

    private List<PatientSupplies> load(String where, int epiid)
    {
        IQuery query = _db.createQuery(SelectPatientSupplies + where);
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    /** The episode's listed supplies (by supply, or by supply type: SupplyID -1 with no text), unlisted ones left out. */
    public List<PatientSupplies> loadByEpiidNew(int epiid)
    {
        // This condition is the exact complement of loadByEpiidUnlisted's, with NULLs handled, so
        // every row of the episode lands in exactly one of the two lists. A row is left out only
        // when SupplyID is -1 and UnlistedSupplies has text. The IS NULL test is needed because
        // SupplyID <> -1 is not true for a NULL SupplyID. Example: SupplyID -1 with no text is
        // kept here, while SupplyID -1 with text goes to the unlisted list.
        return load("WHERE epiid = @epiid AND (SupplyID IS NULL OR SupplyID <> -1 OR UnlistedSupplies IS NULL) ORDER BY ROWID", epiid);
    }

    /** The episode's unlisted supplies (SupplyID -1, text in UnlistedSupplies). */
    public List<PatientSupplies> loadByEpiidUnlisted(int epiid)
    {
        return load("WHERE epiid = @epiid AND SupplyID = -1 AND UnlistedSupplies IS NOT NULL ORDER BY ROWID", epiid);
    }

    /** The new-style "no supplies" row (SupplyTypeID 0, NewSupply 'Y'); voided rows only when includeInactive. */
    public PatientSupplies loadNoSuppliesNew(int epiid, boolean includeInactive)
    {
        // With includeInactive false, voided rows are filtered out, so null can mean there is no
        // row at all or only voided ones.
        return first(load("WHERE epiid = @epiid AND SupplyTypeID = 0 AND NewSupply = 'Y'" + activeOnly(includeInactive), epiid));
    }

    /** The old-style "no supplies" row (SupplyID 0, NewSupply not 'Y'). */
    public PatientSupplies loadNoSuppliesNewOldSupply(int epiid, boolean includeInactive)
    {
        // NewSupply IS NULL is tested because NewSupply <> 'Y' alone is not true for a NULL
        // NewSupply, so those rows would be skipped.
        return first(load("WHERE epiid = @epiid AND SupplyID = 0 AND (NewSupply IS NULL OR NewSupply <> 'Y')" + activeOnly(includeInactive), epiid));
    }

    private static String activeOnly(boolean includeInactive)
    {
        // The fragment starts with a space so it can be appended directly after the preceding
        // condition.
        return includeInactive ? "" : " AND VoidDate IS NULL";
    }

    private static PatientSupplies first(List<PatientSupplies> list)
    {
        // Returns null when nothing matched. The queries that use it have no ORDER BY, so when
        // several rows match, which one comes first is left to the database.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the episode's rows added on this device (transtype Add). */
    public void deletePatientSuppliesTypeAdd(int epiid)
    {
        IQuery query = _db.createQuery("DELETE FROM PatientSupplies WHERE epiid = @epiid AND transtype = @add");
        query.addParameter("@epiid", epiid);
        // The Add code is bound as a parameter rather than written into the SQL text.
        query.addParameter("@add", TransactionType.Add.Code);
        _db.execNonQuery(query);
    }

    /** Deletes the episode's rows whose ProcessID is listed. */
    public void deleteBy(int epiid, List<Integer> processIDs)
    {
        // No statement is run for a null or empty list, so the IN clause is never empty.
        if (processIDs == null || processIDs.isEmpty())
            return;
        IQuery query = _db.createQuery("DELETE FROM PatientSupplies WHERE epiid = @epiid AND ProcessID IN (@processids)");
        query.addParameter("@epiid", epiid);
        query.addParameter("@processids", processIDs);
        _db.execNonQuery(query);
    }

    /**
     * Undoes what an order did to supplies: rows it added are deleted, rows it deleted become
     * unchanged again, and the rest lose the order id.
     */
    public void revertRecords(String orderID)
    {
        // The three statements must run in this order because each matches on orderid and the last
        // clears orderid on every remaining row. Running the clearing step earlier would leave the
        // first two with nothing to match, and added rows would survive.
        IQuery query = _db.createQuery("DELETE FROM PatientSupplies WHERE orderid = @orderid AND transtype = @add");
        query.addParameter("@orderid", orderID);
        query.addParameter("@add", TransactionType.Add.Code);
        _db.execNonQuery(query);

        // Rows that the order marked Delete get their VoidDate cleared and go back to Unchanged,
        // as well as losing the order id.
        query = _db.createQuery("UPDATE PatientSupplies SET orderid = null, VoidDate = null, transtype = @unchanged WHERE orderid = @orderid AND transtype = @delete");
        query.addParameter("@orderid", orderID);
        query.addParameter("@delete", TransactionType.Delete.Code);
        query.addParameter("@unchanged", TransactionType.Unchanged.Code);
        _db.execNonQuery(query);

        // Rows still linked to the order now have any other transtype; they keep their values and
        // only lose the link.
        query = _db.createQuery("UPDATE PatientSupplies SET orderid = null WHERE orderid = @orderid");
        query.addParameter("@orderid", orderID);
        _db.execNonQuery(query);
    }

    /** Inserts, updates or deletes the row by its LW state; the row is UNCHANGED afterwards. */
    public static void saveLW(IDatabase db, PatientSupplies lw)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        switch (lw.getLWState())
        {
            case NEW:
                putColumns(params, lw);
                // The value insertRow returns becomes the object's ROWID, so a later CHANGED or
                // DELETED save targets the inserted row.
                lw.setROWID((int)insertRow(db, InsertPatientSupplies, params));
                break;
            case CHANGED:
                putColumns(params, lw);
                // Only the UPDATE's WHERE clause uses @ROWID, which is why it is added here and
                // not in putColumns.
                params.put("@ROWID", lw.getROWID());
                updateRow(db, UpdatePatientSupplies, params);
                break;
            case DELETED:
                // Deleting needs only the ROWID, so no column values are bound.
                deleteRow(db, lw.getROWID(), "PatientSupplies");
                break;
            default:
                break;
        }
        // This runs for every state, DELETED included, so saving the same object again writes
        // nothing.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /** Saves every row; deleted rows are removed from the list. */
    public static void saveLWList(IDatabase db, List<PatientSupplies> list)
    {
        // Deleted rows are collected before saveLW runs because saveLW resets their state to
        // UNCHANGED. They are removed after the loop, since changing the list inside the for-each
        // would break its iterator.
        List<PatientSupplies> deleted = new ArrayList<PatientSupplies>();
        for (PatientSupplies lw : list)
        {
            if (lw.getLWState() == LWBase.LWStates.DELETED)
                deleted.add(lw);
            saveLW(db, lw);
        }
        list.removeAll(deleted);
    }

    /**
     * Each key must match an @-name in InsertPatientSupplies and UpdatePatientSupplies.
     */
    private static void putColumns(HashMap<String, Object> params, PatientSupplies lw)
    {
        params.put("@csvid", lw.getcsvid());
        params.put("@DCDate", lw.getDCDate());
        params.put("@epiid", lw.getepiid());
        params.put("@NewSupply", lw.getNewSupply());
        params.put("@orderid", lw.getorderid());
        params.put("@ProcessID", lw.getProcessID());
        params.put("@QuantityDelivered", lw.getQuantityDelivered());
        params.put("@QuantityUsed", lw.getQuantityUsed());
        params.put("@SupplyID", lw.getSupplyID());
        params.put("@SupplyTypeID", lw.getSupplyTypeID());
        params.put("@transtype", lw.gettranstype());
        params.put("@UnlistedSupplies", lw.getUnlistedSupplies());
        params.put("@VisitStatus", lw.getVisitStatus());
        params.put("@VoidDate", lw.getVoidDate());
    }
}
