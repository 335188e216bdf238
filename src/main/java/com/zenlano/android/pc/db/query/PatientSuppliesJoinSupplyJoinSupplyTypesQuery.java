/*
 * Loads rows of PatientSupplies joined to their Supplies and SupplyTypes rows as combined records,
 * and writes changes back to PatientSupplies only. The two load methods add a where clause on
 * epiid or csvid to the shared join select and pass the cursor to fillListFromCursor, which builds
 * one record per row through fillFromCursor and closes the cursor. saveLW acts on each record's LW
 * state: it deletes by the patient-supply rowid, updates, or inserts and stores the new rowid.
 * Supply and supply-type fields are read here but never written.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientSuppliesJoinSupplyJoinSupplyTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientSuppliesJoinSupplyJoinSupplyTypesQuery extends BaseQuery
{
    /**
     * Columns carry table prefixes (PS, S, ST) because ROWID, SupplyID, active and Description
     * occur in more than one table, and fillFromCursor reads these exact aliases. Renaming one
     * means changing both places. The inner joins leave out any patient supply whose SupplyID has
     * no Supplies row, or whose supply's type has no SupplyTypes row.
     */
    public static final String SelectPatientSuppliesJoinSupplyJoinSupplyTypes = "SELECT PS.ROWID AS PSROWID,csvid AS csvid,DCDate AS DCDate,epiid AS epiid,NewSupply AS NewSupply,orderid AS orderid,ProcessID AS ProcessID,QuantityDelivered AS QuantityDelivered,QuantityUsed AS QuantityUsed,PS.SupplyID AS PSSupplyID,PS.SupplyTypeID AS PSSupplyTypeID,transtype AS transtype,UnlistedSupplies AS UnlistedSupplies,VisitStatus AS VisitStatus,VoidDate AS VoidDate,S.ROWID AS SROWID,S.active AS Sactive,S.Description AS SDescription,formulary AS formulary,S.SupplyID AS SSupplyID,S.supplyTypeID AS SsupplyTypeID,vendorid AS vendorid,vendoritemnumber AS vendoritemnumber,ST.ROWID AS STROWID,ST.active AS STactive,ST.Description AS STDescription,ST.SupplyTypeID AS STSupplyTypeID FROM PatientSupplies as PS  inner join Supplies as S on  PS.SupplyID = S.SupplyID inner join SupplyTypes as ST on S.[supplyTypeID] = ST.[supplyTypeID]";
    /**
     * Only PatientSupplies columns are set. The PS_ parameters carry the patient-supply copies of
     * SupplyID, SupplyTypeID and ROWID, kept apart from the joined Supplies values.
     */
    public static final String UpdatePatientSuppliesJoinSupplyJoinSupplyTypes = " UPDATE PatientSupplies SET csvid = @csvid,DCDate = @DCDate,epiid = @epiid,NewSupply = @NewSupply,orderid = @orderid,ProcessID = @ProcessID,QuantityDelivered = @QuantityDelivered,QuantityUsed = @QuantityUsed,SupplyID = @PS_SupplyID,SupplyTypeID = @PS_SupplyTypeID,transtype = @transtype,UnlistedSupplies = @UnlistedSupplies,VisitStatus = @VisitStatus,VoidDate = @VoidDate WHERE ROWID = @PS_ROWID";
    /**
     * ROWID is left out of the column list so the database assigns it; saveLW reads it back from
     * insertRow.
     */
    public static final String InsertPatientSuppliesJoinSupplyJoinSupplyTypes = " INSERT INTO PatientSupplies ( csvid,DCDate,epiid,NewSupply,orderid,ProcessID,QuantityDelivered,QuantityUsed,SupplyID,SupplyTypeID,transtype,UnlistedSupplies,VisitStatus,VoidDate) VALUES (@csvid,@DCDate,@epiid,@NewSupply,@orderid,@ProcessID,@QuantityDelivered,@QuantityUsed,@PS_SupplyID,@PS_SupplyTypeID,@transtype,@UnlistedSupplies,@VisitStatus,@VoidDate)";

    public PatientSuppliesJoinSupplyJoinSupplyTypesQuery(IDatabase db) { super(db); }

    public static void saveLW(IDatabase db, PatientSuppliesJoinSupplyJoinSupplyTypes record)
    {
        BaseQuery baseQuery = new BaseQuery(db);
        switch(record.getLWState())
        {
            case DELETED:
                // Only the PatientSupplies row is removed, by its own rowid; the joined Supplies
                // and SupplyTypes rows stay.
                baseQuery.deleteRow(record.getPS_ROWID(), "PatientSupplies");
                break;
            
            // UNCHANGED and any other state write nothing, but still reach the state reset at the
            // end.
            case UNCHANGED:
            default:
                break;
            
            case CHANGED:
            {
                HashMap<String, Object> parm = new HashMap<String, Object>();
                // The update's WHERE clause uses this rowid, so a record with no stored rowid
                // matches no row.
                parm.put("@PS_ROWID", record.getPS_ROWID());
                parm.put("@csvid", record.getcsvid());
                parm.put("@DCDate", record.getDCDate());
                parm.put("@epiid", record.getepiid());
                parm.put("@NewSupply", record.getNewSupply());
                parm.put("@orderid", record.getorderid());
                parm.put("@ProcessID", record.getProcessID());
                parm.put("@QuantityDelivered", record.getQuantityDelivered());
                parm.put("@QuantityUsed", record.getQuantityUsed());
                parm.put("@PS_SupplyID", record.getPS_SupplyID());
                parm.put("@PS_SupplyTypeID", record.getPS_SupplyTypeID());
                parm.put("@transtype", record.gettranstype());
                parm.put("@UnlistedSupplies", record.getUnlistedSupplies());
                parm.put("@VisitStatus", record.getVisitStatus());
                parm.put("@VoidDate", record.getVoidDate());
                baseQuery.updateRow(UpdatePatientSuppliesJoinSupplyJoinSupplyTypes, parm);
                break;
            }
            case NEW:
            {
                HashMap<String, Object> parm = new HashMap<String, Object>();
                parm.put("@csvid", record.getcsvid());
                parm.put("@DCDate", record.getDCDate());
                parm.put("@epiid", record.getepiid());
                parm.put("@NewSupply", record.getNewSupply());
                parm.put("@orderid", record.getorderid());
                parm.put("@ProcessID", record.getProcessID());
                parm.put("@QuantityDelivered", record.getQuantityDelivered());
                parm.put("@QuantityUsed", record.getQuantityUsed());
                parm.put("@PS_SupplyID", record.getPS_SupplyID());
                parm.put("@PS_SupplyTypeID", record.getPS_SupplyTypeID());
                parm.put("@transtype", record.gettranstype());
                parm.put("@UnlistedSupplies", record.getUnlistedSupplies());
                parm.put("@VisitStatus", record.getVisitStatus());
                parm.put("@VoidDate", record.getVoidDate());
                // The value returned by insertRow is cast to int and kept as the record's rowid,
                // so a later CHANGED save updates this same row.
                record.setPS_ROWID((int) baseQuery.insertRow(InsertPatientSuppliesJoinSupplyJoinSupplyTypes, parm));
                break;
            }
        }
        // Deleted records are also reset to UNCHANGED, so saving them again issues no second
        // delete. This is why saveLWList takes deleted records out of the list.
        record.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientSuppliesJoinSupplyJoinSupplyTypes> records)
    {
        List<PatientSuppliesJoinSupplyJoinSupplyTypes> deleted = new ArrayList<PatientSuppliesJoinSupplyJoinSupplyTypes>();
        for (PatientSuppliesJoinSupplyJoinSupplyTypes record : records)
        {
            // The state has to be checked before saveLW runs, because saveLW resets it to
            // UNCHANGED.
            if(record.getLWState() == LWBase.LWStates.DELETED)
                deleted.add(record);
            saveLW (db, record);
        }
        // Removal waits until the for-each loop ends, because changing the list during that loop
        // would throw ConcurrentModificationException. remove(Object) drops the first element
        // equal to each deleted record.
        for (int i = 0; i < deleted.size(); i++)
            records.remove(deleted.get(i));
    }

    public static PatientSuppliesJoinSupplyJoinSupplyTypes fillFromCursor(IQueryResult cursor)
    {
        // The constructor arguments are positional, so this order must match the record's
        // constructor. Each value is read by its alias from the select.
        PatientSuppliesJoinSupplyJoinSupplyTypes lw = new PatientSuppliesJoinSupplyJoinSupplyTypes(cursor.getIntAt("PSROWID"),cursor.getIntAt("csvid"),cursor.getDateTimeAt("DCDate"),cursor.getIntAt("epiid"),cursor.getCharAt("NewSupply"),cursor.getStringAt("orderid"),cursor.getIntAt("ProcessID"),cursor.getIntAt("QuantityDelivered"),cursor.getIntAt("QuantityUsed"),cursor.getIntAt("PSSupplyID"),cursor.getIntAt("PSSupplyTypeID"),cursor.getCharAt("transtype"),cursor.getStringAt("UnlistedSupplies"),cursor.getCharAt("VisitStatus"),cursor.getDateTimeAt("VoidDate"),cursor.getIntAt("SROWID"),cursor.getCharAt("Sactive"),cursor.getStringAt("SDescription"),cursor.getCharAt("formulary"),cursor.getIntAt("SSupplyID"),cursor.getIntAt("SsupplyTypeID"),cursor.getIntAt("vendorid"),cursor.getStringAt("vendoritemnumber"),cursor.getIntAt("STROWID"),cursor.getCharAt("STactive"),cursor.getStringAt("STDescription"),cursor.getIntAt("STSupplyTypeID"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<PatientSuppliesJoinSupplyJoinSupplyTypes> fillListFromCursor(IQueryResult cursor)
    {
        // The row count only sets the initial capacity; the list is filled by moveNext, and an
        // empty result gives an empty list.
        List<PatientSuppliesJoinSupplyJoinSupplyTypes> records = new ArrayList<PatientSuppliesJoinSupplyJoinSupplyTypes>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            records.add(fillFromCursor(cursor));
        }
        // The cursor is closed once every row is read, so callers must not use it after this
        // returns.
        cursor.close();
        return records;
    }

    public List<PatientSuppliesJoinSupplyJoinSupplyTypes> loadByEpiid(int epiid)
    {
        // The filter comes after the joins, and epiid is bound as a parameter rather than pasted
        // into the SQL.
        IQuery cmd = _db.createQuery(SelectPatientSuppliesJoinSupplyJoinSupplyTypes + " where epiid = @epiid");
        cmd.addParameter("@epiid", epiid);
        IQueryResult cursor = _db.execQuery(cmd);
        return fillListFromCursor(cursor);
    }

    public List<PatientSuppliesJoinSupplyJoinSupplyTypes> loadByCsvid(int csvid)
    {
        // Same as loadByEpiid, but it filters on csvid, which is bound as a parameter in the same
        // way.
        IQuery cmd = _db.createQuery(SelectPatientSuppliesJoinSupplyJoinSupplyTypes + " where csvid = @csvid");
        cmd.addParameter("@csvid", csvid);
        IQueryResult cursor = _db.execQuery(cmd);
        return fillListFromCursor(cursor);
    }

}
