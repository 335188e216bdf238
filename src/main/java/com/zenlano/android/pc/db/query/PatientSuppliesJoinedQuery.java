/*
 * Reads and writes PatientSupplies rows for an episode, either joined to their Supplies and
 * SupplyTypes rows or padded with fixed values where no join is done. Named SQL strings hold
 * @-parameters that each method binds before running them through the IDatabase. The fill helpers
 * turn result rows into PatientSuppliesJoined objects marked UNCHANGED, and the list helpers close
 * the cursor they consume. Changes go back through saveLW or saveLWList, which pick insert, update
 * or delete from each object's state and then reset it. Other helpers manage the SupplyTypeID 0
 * placeholder row, updates by process and deletes by transaction type, while revertRecords undoes
 * added and updated rows together with their supply order details.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientSuppliesJoined;
import com.zenlano.pc.interfaces.lw.SupplyInfoTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance methods run against the database handed to the constructor, inherited as _db; static
 * methods take the database as an argument and need no instance.
 */
public final class PatientSuppliesJoinedQuery  extends BaseQuery
{
	/**
	 * Inserts the placeholder row for an episode with ProcessID -1, SupplyTypeID 0 and NewSupply
	 * 'Y', which is the shape that SelectNoSuppliesNew and DeletePatientSuppliesNewSupply match
	 * on.
	 */
	private static final String ActivateNoSuppliesRecord = "INSERT INTO PatientSupplies (epiid, csvid, ProcessID, SupplyTypeID, transtype, VisitStatus, orderid, NewSupply) VALUES (@epiid,@csvid,-1,0,@transtype,@visitstatus,@orderid,'Y')";
	private static final String DeletePatientSupplies = "DELETE FROM PatientSupplies WHERE (epiid = @epiid) AND (transtype = 'A')";
	/**
	 * This delete and the next touch only an episode's SupplyTypeID 0 rows and split them on
	 * NewSupply, so one never removes the other's rows; under SQL rules a NULL NewSupply matches
	 * neither.
	 */
	private static final String DeletePatientSuppliesNewSupply = "DELETE FROM PatientSupplies WHERE (epiid = @epiid) AND (SupplyTypeID = 0) AND (NewSupply = 'Y')";
	private static final String DeletePatientSuppliesNoNewSupply = "DELETE FROM PatientSupplies WHERE (epiid = @epiid) AND (SupplyTypeID = 0) AND (NewSupply <> 'Y')";
	public static final String InsertPatientSuppliesJoined = " INSERT INTO PatientSupplies ( csvid,DCDate,epiid,NewSupply,orderid,ProcessID,QuantityDelivered,QuantityUsed,SupplyID,SupplyTypeID,transtype,UnlistedSupplies,VisitStatus,VoidDate) VALUES (@csvid,@DCDate,@epiid,@NewSupply,@orderid,@ProcessID,@QuantityDelivered,@QuantityUsed,@PS_SupplyID,@PS_SupplyTypeID,@transtype,@UnlistedSupplies,@VisitStatus,@VoidDate)";
	/**
	 * Column names come back unprefixed, which is what fillFromCursorForNoSuppliesNew reads; an
	 * empty string is returned where the other selects return a description.
	 */
	public static final String SelectNoSuppliesNew = "SELECT  epiid,  csvid,  visitstatus,  processid,  supplyid,  supplytypeid,  dcdate,  voiddate,  quantitydelivered,  quantityused,  unlistedsupplies,  orderid,  transtype,  supplyid, '',  supplytypeid, newsupply FROM PatientSupplies ps WHERE (epiid = @epiid) AND (SupplyTypeID = 0) AND (NewSupply = 'Y')";
	public static final String SelectNoSuppliesNewOldSupply = "SELECT ps.epiid, ps.csvid, ps.visitstatus, ps.processid, ps.supplyid, ps.supplytypeid, ps.dcdate, ps.voiddate, ps.quantitydelivered, ps.quantityused, ps.unlistedsupplies, ps.orderid, ps.transtype, ps.supplyid, '', ps.supplytypeid, '' FROM PatientSupplies ps WHERE (epiid = @epiid) AND (SupplyID = 0) AND (NewSupply <> 'Y')";
	/**
	 * The inner joins drop any PatientSupplies row whose SupplyID has no Supplies row, or whose
	 * supply has no SupplyTypes row. Every column is aliased so fillFromCursor can read it by
	 * name, and callers append their own WHERE clause.
	 */
	public static final String SelectPatientSuppliesJoined = "SELECT PS.ROWID AS PSROWID,csvid AS csvid,DCDate AS DCDate,epiid AS epiid,NewSupply AS NewSupply,orderid AS orderid,ProcessID AS ProcessID,QuantityDelivered AS QuantityDelivered,QuantityUsed AS QuantityUsed,PS.SupplyID AS PSSupplyID,PS.SupplyTypeID AS PSSupplyTypeID,transtype AS transtype,UnlistedSupplies AS UnlistedSupplies,VisitStatus AS VisitStatus,VoidDate AS VoidDate,S.ROWID AS SROWID,S.active AS Sactive,S.Description AS SDescription,formulary AS formulary,S.SupplyID AS SSupplyID,S.supplyTypeID AS SsupplyTypeID,vendorid AS vendorid,vendoritemnumber AS vendoritemnumber,ST.ROWID AS STROWID,ST.active AS STactive,ST.Description AS STDescription,ST.SupplyTypeID AS STSupplyTypeID FROM PatientSupplies as PS  inner join Supplies as S on  PS.[SupplyID] = S.[SupplyID] inner join SupplyTypes as ST on  S.[supplyTypeID] = ST.[SupplyTypeID]";
	/**
	 * The first branch ties rows to a supply by SupplyID; the second ties rows with a nonzero
	 * SupplyTypeID to their type alone, with an empty supply description. UNION drops rows that
	 * come out identical. Positions 6 and 7 are dcdate and voiddate, which doNewSuppliesExist
	 * reads by index.
	 */
	public static final String SelectPatientSuppliesNew = "SELECT  ps.epiid, ps.csvid, ps.visitstatus, ps.processid,ps.supplyid , ps.supplytypeid , ps.dcdate, ps.voiddate, ps.quantitydelivered, ps.quantityused, ps.unlistedsupplies, ps.orderid, ps.transtype, ps.newsupply, ps.supplyid, s.description, ps.supplytypeid, st.description FROM PatientSupplies ps JOIN Supplies s ON (s.SupplyID = ps.SupplyID) LEFT JOIN SupplyTypes st ON (st.SupplyTypeID = s.SupplyTypeID) WHERE (ps.epiid = @epiid) UNION SELECT  ps.epiid, ps.csvid, ps.visitstatus,ps.processid, ps.supplyid ,ps.supplytypeid , ps.dcdate, ps.voiddate, ps.quantitydelivered, ps.quantityused, ps.unlistedsupplies, ps.orderid, ps.transtype, ps.newsupply, ps.supplyid, '', ps.supplytypeid, st.description FROM PatientSupplies ps JOIN SupplyTypes st ON (st.SupplyTypeID = ps.SupplyTypeID) WHERE (ps.epiid = @epiid) AND (ps.SupplyTypeID <> 0) ";
	public static final String SelectPatientSuppliesNotNew = "SELECT  ps.epiid, ps.csvid, ps.visitstatus, ps.processid, ps.supplyid, ps.supplytypeid, ps.dcdate, ps.voiddate, ps.quantitydelivered, ps.quantityused, ps.unlistedsupplies, ps.orderid, ps.transtype, ps.newsupply, ps.supplyid, s.description, st.supplytypeid, st.description FROM PatientSupplies ps JOIN Supplies s ON (ps.SupplyID = s.SupplyID) LEFT JOIN SupplyTypes st ON (st.SupplyTypeID = s.SupplyTypeID) WHERE (ps.epiid = @epiid)";
	public static final String SelectPatientUnlistedSupplyQuery = "SELECT * FROM PatientSupplies WHERE (epiid = @epiid) AND (SupplyID = -1)";
	/**
	 * Matches on ProcessID alone, so every row sharing that process ID is changed, whatever its
	 * episode, and only these four columns are written.
	 */
	private static final String UpdatePatientSupplies = "UPDATE PatientSupplies SET csvid=@csvid, VoidDate=@voiddate, transtype=@transtype, orderid=@orderid WHERE (ProcessID=@processid)";
	/**
	 * Keyed by ROWID and writing only PatientSupplies columns, so the joined Supplies and
	 * SupplyTypes values of an object are never written back.
	 */
	public static final String UpdatePatientSuppliesJoined = " UPDATE PatientSupplies SET csvid = @csvid,DCDate = @DCDate,epiid = @epiid,NewSupply = @NewSupply,orderid = @orderid,ProcessID = @ProcessID,QuantityDelivered = @QuantityDelivered,QuantityUsed = @QuantityUsed,SupplyID = @PS_SupplyID,SupplyTypeID = @PS_SupplyTypeID,transtype = @transtype,UnlistedSupplies = @UnlistedSupplies,VisitStatus = @VisitStatus,VoidDate = @VoidDate WHERE ROWID = @PS_ROWID";
    
    public PatientSuppliesJoinedQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Reads the row the cursor is on and does not move it. Arguments follow the constructor order:
     * PatientSupplies fields, then Supplies fields, then SupplyTypes fields, each by its alias
     * from SelectPatientSuppliesJoined.
     */
    public static PatientSuppliesJoined fillFromCursor(IQueryResult cur)
    {
        PatientSuppliesJoined item = new PatientSuppliesJoined(
																	cur.getIntAt("PSROWID"),
																	cur.getIntAt("csvid"),
																	cur.getDateTimeAt("DCDate"),
																	cur.getIntAt("epiid"),
																	cur.getCharAt("NewSupply"),
																	cur.getStringAt("orderid"),
																	cur.getIntAt("ProcessID"),
																	cur.getIntAt("QuantityDelivered"),
																	cur.getIntAt("QuantityUsed"),
																	cur.getIntAt("PSSupplyID"),
																	cur.getIntAt("PSSupplyTypeID"),
																	cur.getCharAt("transtype"),
																	cur.getStringAt("UnlistedSupplies"),
																	cur.getCharAt("VisitStatus"),
																	cur.getDateTimeAt("VoidDate"),
																	cur.getIntAt("SROWID"),
																	cur.getCharAt("Sactive"),
																	cur.getStringAt("SDescription"),
																	cur.getCharAt("formulary"),
																	cur.getIntAt("SSupplyID"),
																	cur.getIntAt("SsupplyTypeID"),
																	cur.getIntAt("vendorid"),
																	cur.getStringAt("vendoritemnumber"),
																	cur.getIntAt("STROWID"),
																	cur.getCharAt("STactive"),
																	cur.getStringAt("STDescription"),
																	cur.getIntAt("STSupplyTypeID")
																	);
      
        // A freshly loaded row matches the database, so saveLW writes nothing for it until a
        // caller changes the state.
        item.setLWState(LWBase.LWStates.UNCHANGED);
        
        return item;
    }

	public static PatientSuppliesJoined fillFromCursorAlt(IQueryResult cur)
	{
		// The selects this reads carry no ROWID, so PS_ROWID is 0. Supply and type columns they
		// don't return get fixed values (row IDs 1 and 0, active and formulary 'Y', vendor 1,
		// vendor item " "), and the supply and type IDs are copied from the PatientSupplies row.
		PatientSuppliesJoined item = new PatientSuppliesJoined(
				0,
				cur.getIntAt("ps.csvid"),
				cur.getDateTimeAt("ps.dcdate"),
				cur.getIntAt("ps.epiid"),
				cur.getCharAt("ps.newsupply"),
				cur.getStringAt("ps.orderid"),
				cur.getIntAt("ps.processid"),
				cur.getIntAt("ps.quantitydelivered"),
				cur.getIntAt("ps.quantityused"),
				cur.getIntAt("ps.supplyid"),
				cur.getIntAt("ps.supplytypeid"),
				cur.getCharAt("ps.transtype"),
				cur.getStringAt("ps.unlistedsupplies"),
				cur.getCharAt("ps.visitstatus"),
				cur.getDateTimeAt("ps.voiddate"),
				1,
				'Y',
				cur.getStringAt("S.Description"),
				'Y',
				cur.getIntAt("ps.supplyid"),
				cur.getIntAt("ps.supplytypeid"),
				1,
				" ",
				0,
				'Y',
				cur.getStringAt("st.description"),
				0
		);

		item.setLWState(LWBase.LWStates.UNCHANGED);

		return item;
	}

	public static PatientSuppliesJoined fillFromCursorForNoSuppliesNew(IQueryResult cur)
	{
		// Same fixed padding as fillFromCursorAlt, but columns are read without the ps. prefix and
		// both descriptions are empty, matching SelectNoSuppliesNew and the SELECT * of the
		// unlisted query.
		PatientSuppliesJoined item = new PatientSuppliesJoined(
				0,
				cur.getIntAt("csvid"),
				cur.getDateTimeAt("dcdate"),
				cur.getIntAt("epiid"),
				cur.getCharAt("newsupply"),
				cur.getStringAt("orderid"),
				cur.getIntAt("processid"),
				cur.getIntAt("quantitydelivered"),
				cur.getIntAt("quantityused"),
				cur.getIntAt("supplyid"),
				cur.getIntAt("supplytypeid"),
				cur.getCharAt("transtype"),
				cur.getStringAt("unlistedsupplies"),
				cur.getCharAt("visitstatus"),
				cur.getDateTimeAt("voiddate"),
				1,
				'Y',
				"",
				'Y',
				cur.getIntAt("supplyid"),
				cur.getIntAt("supplytypeid"),
				1,
				" ",
				0,
				'Y',
				"",
				0
		);

		item.setLWState(LWBase.LWStates.UNCHANGED);

		return item;
	}

	public static List<PatientSuppliesJoined> fillListFromCursorAlt(IQueryResult cur)
	{
		// Sized from the row count so the list does not grow while filling.
		List<PatientSuppliesJoined> list = new ArrayList<PatientSuppliesJoined>(cur.getRowCount());

		// moveNext runs before each read, so a fresh cursor's first row is included and an empty
		// result gives an empty list.
		while (cur.moveNext())
			list.add(fillFromCursorAlt(cur));

		// The cursor is closed before returning, so callers must not read it again.
		cur.close();

		return list;
	}

    public static List<PatientSuppliesJoined> fillListFromCursor(IQueryResult cur)
    {
        // Same loop as fillListFromCursorAlt but using the aliased reader, and it likewise closes
        // the cursor.
        List<PatientSuppliesJoined> list = new ArrayList<PatientSuppliesJoined>(cur.getRowCount());

        while (cur.moveNext())
            list.add(fillFromCursor(cur));
        
        cur.close();
        
        return list;
    }

    /**
     * NEW inserts, CHANGED updates by PS_ROWID, DELETED deletes by PS_ROWID, and any other state
     * writes nothing. Every path ends with the state set to UNCHANGED, so a second call on the
     * same object writes nothing.
     */
    public static void saveLW(IDatabase db, PatientSuppliesJoined curLW)
    {
        BaseQuery queryObj = new BaseQuery(db); 
        
        switch (curLW.getLWState())
        {
            case NEW:
            {
                Map<String, Object> parametersDict = new HashMap<String,Object>();
                
                parametersDict.put("@csvid", curLW.getcsvid());
                parametersDict.put("@DCDate", curLW.getDCDate());
                parametersDict.put("@epiid", curLW.getepiid());
                parametersDict.put("@NewSupply", curLW.getNewSupply());
                parametersDict.put("@orderid", curLW.getorderid());
                parametersDict.put("@ProcessID", curLW.getProcessID());
                parametersDict.put("@QuantityDelivered", curLW.getQuantityDelivered());
                parametersDict.put("@QuantityUsed", curLW.getQuantityUsed());
                parametersDict.put("@PS_SupplyID", curLW.getPS_SupplyID());
                parametersDict.put("@PS_SupplyTypeID", curLW.getPS_SupplyTypeID());
                parametersDict.put("@transtype", curLW.gettranstype());
                parametersDict.put("@UnlistedSupplies", curLW.getUnlistedSupplies());
                parametersDict.put("@VisitStatus", curLW.getVisitStatus());
                parametersDict.put("@VoidDate", curLW.getVoidDate());
                
                long newRowId = queryObj.insertRow(InsertPatientSuppliesJoined, parametersDict);
                
                // Keeps the new row's ID so later CHANGED or DELETED saves target this row; the
                // long is cast to int, so an ID above Integer.MAX_VALUE would not survive the
                // cast.
                curLW.setPS_ROWID( (int) newRowId);
                break;
            }
            case CHANGED:
            {
                Map<String, Object> parametersDict = new HashMap<String,Object>();
                
                parametersDict.put("@csvid", curLW.getcsvid());
                parametersDict.put("@DCDate", curLW.getDCDate());
                parametersDict.put("@epiid", curLW.getepiid());
                parametersDict.put("@NewSupply", curLW.getNewSupply());
                parametersDict.put("@orderid", curLW.getorderid());
                parametersDict.put("@ProcessID", curLW.getProcessID());
                parametersDict.put("@QuantityDelivered", curLW.getQuantityDelivered());
                parametersDict.put("@QuantityUsed", curLW.getQuantityUsed());
                parametersDict.put("@PS_SupplyID", curLW.getPS_SupplyID());
                parametersDict.put("@PS_SupplyTypeID", curLW.getPS_SupplyTypeID());
                parametersDict.put("@transtype", curLW.gettranstype());
                parametersDict.put("@UnlistedSupplies", curLW.getUnlistedSupplies());
                parametersDict.put("@VisitStatus", curLW.getVisitStatus());
                parametersDict.put("@VoidDate", curLW.getVoidDate());
                parametersDict.put("@PS_ROWID", curLW.getPS_ROWID());
                
                queryObj.updateRow(UpdatePatientSuppliesJoined, parametersDict);
                break;
            }
            case DELETED:
                // Removes the PatientSupplies row only; the Supplies and SupplyTypes rows it was
                // joined to are untouched.
                queryObj.deleteRow(curLW.getPS_ROWID(), "PatientSupplies");
                break;
            default:
            	break;
        }
        
        // This runs after deletes as well, so a deleted object afterwards reads as UNCHANGED.
        curLW.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientSuppliesJoined> items)
    {
        List<PatientSuppliesJoined> deletedItems = new ArrayList<PatientSuppliesJoined>();
        
        for(PatientSuppliesJoined curItem : items )
        {
            // The DELETED check has to come before saveLW, because saveLW resets the state to
            // UNCHANGED.
            if(curItem.getLWState() == LWBase.LWStates.DELETED)
            {
                deletedItems.add(curItem);
            }
            saveLW(db, curItem);
        }
        
        //clean up deleted items
        for(int i = 0 ,max=deletedItems.size();i < max;++i)
        {
            // Removal waits until after the loop since removing inside the for-each would throw
            // ConcurrentModificationException; the list must be mutable, and each remove drops the
            // first element equal to that deleted object.
            items.remove(deletedItems.get(i));
        }
    }

    ///<summary>
    ///load PatientSuppliesJoined rows by epiid
    ///</summary>
    ///<param name="epiid">epiid</param>
    ///<returns> List<PatientSuppliesJoined> </returns>
    public List<PatientSuppliesJoined> loadByPatientSuppliesJoinedEpiid(int epiid)
    {
        // Produces the joined select plus " where epiid = @epiid"; only rows that survive the
        // inner joins come back.
        IQuery sqlCommand = _db.createQuery(SelectPatientSuppliesJoined + " where " + "epiid" + " = @epiid");
        sqlCommand.addParameter("@epiid", epiid);
        
        IQueryResult cur = _db.execQuery(sqlCommand);
        
        return fillListFromCursor(cur);
    }
    ///<summary>
    ///load PatientSuppliesJoined rows by csvid
    ///</summary>
    ///<param name="csvid">csvid</param>
    ///<returns> List<PatientSuppliesJoined> </returns>
    public List<PatientSuppliesJoined> loadByPatientSuppliesJoinedCsvid(int csvid)
    {
        // Same as the epiid loader but filtering on csvid, so it can span episodes.
        IQuery sqlCommand = _db.createQuery(SelectPatientSuppliesJoined + " where " + "csvid" + " = @csvid");
        sqlCommand.addParameter("@csvid", csvid);
        
        IQueryResult cur = _db.execQuery(sqlCommand);
        
        return fillListFromCursor(cur);
    }

	public PatientSuppliesJoined loadNoSuppliesNew(int epiid, boolean isOasisNew)
	{
		IQuery query = _db.createQuery(SelectNoSuppliesNew);

		query.addParameter("@epiid", epiid);

		// The single-result cursor is read at once without moveNext; when it has no rows the
		// method returns null instead of an object.
		IQueryResult cursor = _db.execSingleResult(query);

		PatientSuppliesJoined ret = cursor.hasRows() ? fillFromCursorForNoSuppliesNew(cursor) : null;

		cursor.close();

		return ret;
	}

	public PatientSuppliesJoined loadNoSuppliesNewOldSupply(int epiid, boolean isOasisNew)
	{
		IQuery query = _db.createQuery(SelectNoSuppliesNewOldSupply);

		query.addParameter("@epiid", epiid);

		IQueryResult cursor = _db.execSingleResult(query);

		// Uses fillFromCursorAlt, so columns are read with the ps. prefix and PS_ROWID stays 0.
		PatientSuppliesJoined ret = cursor.hasRows() ? fillFromCursorAlt(cursor) : null;

		cursor.close();

		return ret;
	}

	public List<PatientSuppliesJoined> loadSuppliesNew(int epiid)
	{
		IQuery query = _db.createQuery(SelectPatientSuppliesNew);

		query.addParameter("@epiid", epiid);

		IQueryResult cursor = _db.execQuery(query);

		// Rows from both UNION branches are padded by fillFromCursorAlt; PS_ROWID is 0 on every
		// item.
		return fillListFromCursorAlt(cursor);
	}

	public boolean doNewSuppliesExist(int epiid)
	{
		IQuery query = _db.createQuery(SelectPatientSuppliesNew);

		query.addParameter("@epiid", epiid);

		// Only the first row is examined. Example: if that row has a voiddate and a null dcdate
		// the result is true; if both are null, or there are no rows, it is false.
		IQueryResult cursor = _db.execSingleResult(query);

		boolean newExists = false;

		if(cursor.hasRows())
		{
			HDateTime voidDate = cursor.getDateTimeAt(7);
			HDateTime dcDate = cursor.getDateTimeAt(6);

			newExists = voidDate != null || dcDate != null;

		}

		cursor.close();

		return newExists;
	}
    
    public List<PatientSuppliesJoined> loadSuppliesNotNew(int epiid)
    {
        // Unlike loadSuppliesNew, only rows with a matching Supplies row come back; rows tied to a
        // supply type alone are left out.
        IQuery query = _db.createQuery(SelectPatientSuppliesNotNew);
        
        query.addParameter("@epiid", epiid);
        
        IQueryResult cursor = _db.execQuery(query);
        
        return fillListFromCursorAlt(cursor);
    }
    
    public List<PatientSuppliesJoined> loadSuppliesUnlisted(int epiid)
    {
        IQuery query = _db.createQuery(SelectPatientUnlistedSupplyQuery);
        
        query.addParameter("@epiid", epiid);
        
        IQueryResult cursor = _db.execQuery(query);
        
        // SELECT * returns plain column names, which is why the unprefixed fill is used here; both
        // descriptions stay empty on each item.
        List<PatientSuppliesJoined> list = new ArrayList<PatientSuppliesJoined>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursorForNoSuppliesNew(cursor));
        cursor.close();
        return list;
    }

	public static void deletePatientSuppliesTypeAdd(IDatabase db, int episodeID)
	{
		// Removes every row of the episode with transtype 'A', whatever its SupplyID.
		IQuery query = db.createQuery(DeletePatientSupplies);
		query.addParameter("@epiid", episodeID);
		db.execNonQuery(query);
	}

	public static void updatePatientSupply(IDatabase db, int csvid, HDateTime voidDate, char transactionType, int processID, String orderID)
	{
		// Writes csvid, VoidDate, transtype and orderid on all rows with the given processID.
		IQuery query = db.createQuery(UpdatePatientSupplies);
		query.addParameter("@csvid", csvid);
		query.addParameter("@voiddate", voidDate);
		query.addParameter("@transtype", transactionType);
		query.addParameter("@processid", processID);
		query.addParameter("@orderid", orderID);
		db.execNonQuery(query);
	}

	public static void deletePatientSuppliesNewSupply(IDatabase db, int episodeID, boolean isOasisNew)
	{
		IQuery query;

		// true deletes SupplyTypeID 0 rows whose NewSupply is 'Y'; false deletes those with any
		// other non-null NewSupply.
		if(isOasisNew)
			query = db.createQuery(DeletePatientSuppliesNewSupply);
		else
			query = db.createQuery(DeletePatientSuppliesNoNewSupply);

		query.addParameter("@epiid", episodeID);
		db.execNonQuery(query);
	}

	public static void activateNoSuppliesRecord(IDatabase db, int episodeID, int csvid, char transactionType, char visitStatus, String orderID)
	{
		// ProcessID, SupplyTypeID and NewSupply are fixed in the SQL, so only episode, visit,
		// transaction type, status and order are bound.
		IQuery query = db.createQuery(ActivateNoSuppliesRecord);
		query.addParameter("@csvid", csvid);
		query.addParameter("@epiid", episodeID);
		query.addParameter("@transtype", transactionType);
		query.addParameter("@visitstatus", visitStatus);
		query.addParameter("@orderid", orderID);
		db.execNonQuery(query);
	}

	/**
	 * orderIDs and supplyPackageIDs are read by the same index, so entry i of each belongs
	 * together, and orderIDs needs at least as many entries as supplyPackageIDs or get(i) throws.
	 * Example: packages [10, 11] with orders [5, 6], where only package 11 belongs to supplyID,
	 * delete package 11 under order 6.
	 */
	public void deleteSupplyOrderBasedOnSupply(int supplyID, int epiID, HDateTime deliveryDate, List<Integer> orderIDs, List<Integer> supplyPackageIDs)
	{
		PatientSupplyOrderDetailsQuery query = new PatientSupplyOrderDetailsQuery(_db);
		List<Integer> newOrderIDs = new ArrayList<Integer>();
		List<Integer> newSupplyPackageIDs = new ArrayList<Integer>();

		for (int i = 0; i < supplyPackageIDs.size(); i++)
		{
            int id = supplyPackageIDs.get(i);
			int curOrderID = orderIDs.get(i);
			String sql = "SELECT supplyid FROM SupplyPackages WHERE (spid = @spid)";
			IQuery sqlCommand = _db.createQuery(sql);
			sqlCommand.addParameter("@spid", id);


			// One scalar query per package; a package with no SupplyPackages row yields null and
			// is skipped, and equals compares against supplyID boxed as an Integer.
			Integer suppID = _db.execIntScalar(sqlCommand);
			if (suppID != null && suppID.equals(supplyID))
			{
				newSupplyPackageIDs.add(id);
				newOrderIDs.add(curOrderID);
			}
		}
		// When no package matched, neither the log line nor the delete runs.
		if (!newSupplyPackageIDs.isEmpty())
		{
			Logger.verbose("SuppliesQuery", "Deleting " + newSupplyPackageIDs.size() + " supplies.");
			query.deleteByIdList(newSupplyPackageIDs, newOrderIDs, epiID, deliveryDate);
		}
	}

	/**
	 * Order matters: order details for added supplies go first, then the added PatientSupplies
	 * rows, then updated rows return to Unchanged. The supply IDs must be read before the Add rows
	 * are deleted, since the select finds them through those rows.
	 */
	public void revertRecords(int epiID, HDateTime deliveryDate)
	{
		// The second branch expands a type-level row to every supply of that type, so each of them
		// is checked against the order details.
		String addedParametersSQL = "SELECT s.SupplyID AS SupplyID FROM PatientSupplies ps JOIN Supplies s ON (s.SupplyID = ps.SupplyID) WHERE (epiid = @epiid) AND (transtype = @transtype) UNION " +
				"SELECT s.SupplyID AS SupplyID FROM PatientSupplies ps JOIN Supplies s ON (s.SupplyTypeID = ps.SupplyTypeID) WHERE (epiid = @epiid) AND (transtype = @transtype)";
		IQuery query = _db.createQuery(addedParametersSQL);
		query.addParameter("@epiid", epiID);
		query.addParameter("@transtype", TransactionType.Add.Code);

		IQueryResult cur = _db.execQuery(query);
		if (cur.hasRows())
		{
			ArrayList<Integer> orderIDs = new ArrayList<Integer>();
			ArrayList<Integer> supplyPackageIDs = new ArrayList<Integer>();
			// The two lists are filled once by load and reused for every supply in the loop, which
			// reads them by shared index.
			new PatientSupplyOrderDetailsQuery(_db).load(epiID, deliveryDate, orderIDs, supplyPackageIDs);

			while (cur.moveNext())
			{
				int supplyID = cur.getIntAt("SupplyID");
				deleteSupplyOrderBasedOnSupply(supplyID, epiID, deliveryDate, orderIDs, supplyPackageIDs);
			}
		}
		// Closed whether or not any rows came back, and only after the loop, since
		// deleteSupplyOrderBasedOnSupply runs its own queries while this cursor is still being
		// read.
		cur.close();

		IQuery deleteQuery = _db.createQuery("DELETE FROM PatientSupplies WHERE epiid=@epiid AND transtype=@trans");
		deleteQuery.addParameter("@epiid", epiID);
		deleteQuery.addParameter("@trans", TransactionType.Add.Code);
		_db.execNonQuery(deleteQuery);


		// Runs after the delete, so only rows marked as updated are left to reset; their VoidDate
		// and DCDate become null.
		IQuery updateQuery = _db.createQuery("UPDATE PatientSupplies SET VoidDate=null, DCDate=null, transtype=@transUnchanged WHERE epiid=@epiid AND transtype=@transUpdate");
		updateQuery.addParameter("@epiid", epiID);
		updateQuery.addParameter("@transUnchanged", TransactionType.Unchanged.Code);
		updateQuery.addParameter("@transUpdate", TransactionType.Update.Code);
		_db.execNonQuery(updateQuery);
	}

	public static List<SupplyInfoTypes> getOrderedSupplyTypes(IDatabase db, int epiid)
	{
		List<SupplyInfoTypes> lst = new ArrayList<SupplyInfoTypes>();

		// Collects each distinct supply type the episode uses, skipping transtype 'D' and type 0:
		// the first branch needs a supply with an active package, the second a type-level row
		// whose type has an active supply.
		String inSQL = "SELECT DISTINCT st.SupplyTypeID, st.Description " +
				"FROM PatientSupplies ps " +
				"JOIN Supplies s ON (s.SupplyID = ps.SupplyID) " +
				"JOIN SupplyPackages sp ON (sp.SupplyID = s.SupplyID) " +
				"JOIN SupplyTypes st ON (st.SupplyTypeID = s.SupplyTypeID) " +
				"WHERE (ps.epiid = @epiid) AND (ps.transtype <> 'D') AND (sp.Active='Y') AND (st.SupplyTypeID <> 0) " +
				"UNION " +
				"SELECT DISTINCT st.SupplyTypeID, st.Description " +
				"FROM PatientSupplies ps " +
				"JOIN SupplyTypes st ON (st.SupplyTypeID = ps.SupplyTypeID) " +
				"JOIN Supplies s ON (s.SupplyTypeID = st.SupplyTypeID) " +
				"WHERE (ps.epiid = @epiid) AND (ps.transtype <> 'D') AND (s.Active = 'Y') AND (st.SupplyTypeID <> 0) ";

		IQuery query = db.createQuery(inSQL);
		query.addParameter("@epiid", epiid);

		IQueryResult cursor = db.execQuery(query);

		while (cursor.moveNext())
		{
			// Column 1 is the description and column 0 the type ID, passed in the order the
			// SupplyInfoTypes constructor takes them.
			SupplyInfoTypes typ = new SupplyInfoTypes(cursor.getStringAt(1), cursor.getIntAt(0));
			lst.add(typ);
		}

		cursor.close();

		return lst;
	}
	
	public List<Integer> loadOrderedSupplyIDs(int epiid)
	{
		List<Integer> supplyIDList = new ArrayList<Integer>();
		
		// Same two paths as getOrderedSupplyTypes but returning supply IDs; a type-level row
		// yields every active supply of that type, and UNION leaves each ID once.
		String inSQL = "SELECT s.SupplyID " +
				"FROM PatientSupplies ps " +
				"JOIN Supplies s ON (s.SupplyID = ps.SupplyID) " +
				"JOIN SupplyPackages sp ON (sp.SupplyID = s.SupplyID) " +
				"WHERE (ps.transtype <> 'D') AND (ps.epiid = @epiid1) AND (sp.Active = @active1) " +
				"UNION SELECT s.SupplyID " +
				"FROM PatientSupplies ps " +
				"JOIN SupplyTypes st ON (st.SupplyTypeID = ps.SupplyTypeID) " +
				"JOIN Supplies s ON (s.SupplyTypeID = st.SupplyTypeID) " +
				"WHERE (ps.transtype <> 'D') AND (ps.epiid = @epiid2) AND (st.SupplyTypeID <> 0) " +
				"AND (s.Active = @active2)";
		
		IQuery query = _db.createQuery(inSQL);
		// Each UNION branch uses its own parameter names, so both pairs are bound to the same
		// episode and the same 'Y'.
		query.addParameter("@epiid1", epiid);
		query.addParameter("@epiid2", epiid);
		Character active = 'Y';
		query.addParameter("@active1", active);
		query.addParameter("@active2", active);
		
		IQueryResult cursor = _db.execQuery(query);
		
		while (cursor.moveNext())
		{
			supplyIDList.add(cursor.getIntAt(0));
		}
		
		cursor.close();
		return supplyIDList;
	}
}
