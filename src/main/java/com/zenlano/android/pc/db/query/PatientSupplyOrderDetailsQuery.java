/*
 * Maps rows of PatientSupplyOrderDetails, joined with their supply package, supply, supply type
 * and package rate, into PatientSupplyOrderDetails objects, and writes changed objects back.
 * Readers build SQL from the select constants, bind parameters on the database held by BaseQuery,
 * and hand the cursor to fillListFromCursor, which builds the list and closes it. Each object
 * carries an LW state: saveLW chooses insert, update or delete from it and then resets it to
 * UNCHANGED, so saveLWList must read the states before saving. The delete helpers remove details
 * by package, then remove orders left with no details, sparing rows whose transtype is 'S'.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientSupplyOrderDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PatientSupplyOrderDetailsQuery extends BaseQuery
{
// SQL Constants
public static final String SelectVendors = "SELECT SV.[name] FROM Supplies as S   LEFT JOIN SupplyTypes as ST ON (ST.SupplyTypeID = S.SupplyTypeID) LEFT OUTER JOIN SupplyPackages as SP ON S.supplyid = SP.supplyid   LEFT OUTER JOIN SupplyVendors as SV ON sv.svid = sp.vendorid ";
/**
 * Every column alias here must match a name read in fillFromCursor. The string ends inside the
 * LEFT JOIN's ON clause, so any " AND ..." appended by a caller narrows which rate row joins
 * rather than which detail rows return; a detail with no matching rate still comes back, with null
 * rate columns.
 */
public static final String SelectPatientSupplyOrderDetails = "SELECT PSOD.ROWID AS PSODROWID,csvid AS csvid,epiid AS epiid,packageid AS packageid,quantity AS quantity,soid AS soid,supplyOrdersProcessID AS supplyOrdersProcessID,transtype AS transtype,VisitStatus AS VisitStatus,SP.active AS SPactive,AllowAgentToClient AS AllowAgentToClient,AllowBranchToClient AS AllowBranchToClient,AllowVendorToAgent AS AllowVendorToAgent,AllowVendorToBranch AS AllowVendorToBranch,AllowVendorToClient AS AllowVendorToClient,SP.description AS SPdescription,parlevel AS parlevel,spdtid AS spdtid,SP.spid AS SPspid,SP.supplyid AS SPsupplyid,unitsperpackage AS unitsperpackage,S.active AS Sactive,S.Description AS SDescription,formulary AS formulary,S.supplyTypeID AS SsupplyTypeID,vendorid AS vendorid,vendoritemnumber AS vendoritemnumber,ST.active AS STactive,ST.Description AS STDescription,SPDR.active AS SPDRactive,charge AS charge,cost AS cost,EffectiveFrom AS EffectiveFrom,EffectiveTo AS EffectiveTo,spdrid AS spdrid FROM PatientSupplyOrderDetails as PSOD  inner join SupplyPackages as SP on  SP.[spid] = PSOD.[packageid] inner join Supplies as S on  S.[SupplyID] = SP.[SupplyID] inner join SupplyTypes as ST on ST.[SupplyTypeID] = S.[SupplyTypeID] left join SupplyPackageDetailRates as SPDR on SPDR.[spid] = SP.[spid]";
/**
 * Plain JOIN is an inner join in SQL, so this returns the same rows as the constant above; it
 * likewise ends in the rate join's ON clause for appended conditions.
 */
public static final String SelectPatientSupplyOrderDetailsRegularJoin = "SELECT PSOD.ROWID AS PSODROWID,csvid AS csvid,epiid AS epiid,packageid AS packageid,quantity AS quantity,soid AS soid,supplyOrdersProcessID AS supplyOrdersProcessID,transtype AS transtype,VisitStatus AS VisitStatus,SP.active AS SPactive,AllowAgentToClient AS AllowAgentToClient,AllowBranchToClient AS AllowBranchToClient,AllowVendorToAgent AS AllowVendorToAgent,AllowVendorToBranch AS AllowVendorToBranch,AllowVendorToClient AS AllowVendorToClient,SP.description AS SPdescription,parlevel AS parlevel,spdtid AS spdtid,SP.spid AS SPspid,SP.supplyid AS SPsupplyid,unitsperpackage AS unitsperpackage,S.active AS Sactive,S.Description AS SDescription,formulary AS formulary,S.supplyTypeID AS SsupplyTypeID,vendorid AS vendorid,vendoritemnumber AS vendoritemnumber,ST.active AS STactive,ST.Description AS STDescription,SPDR.active AS SPDRactive,charge AS charge,cost AS cost,EffectiveFrom AS EffectiveFrom,EffectiveTo AS EffectiveTo,spdrid AS spdrid FROM PatientSupplyOrderDetails as PSOD  join SupplyPackages as SP on  SP.[spid] = PSOD.[packageid] join Supplies as S on  S.[SupplyID] = SP.[SupplyID] join SupplyTypes as ST on ST.[SupplyTypeID] = S.[SupplyTypeID] left join SupplyPackageDetailRates as SPDR on SPDR.[spid] = SP.[spid] ";
public static final String InsertPatientSupplyOrderDetails = " INSERT INTO PatientSupplyOrderDetails ( csvid,epiid,packageid,quantity,soid,supplyOrdersProcessID,transtype,VisitStatus) VALUES (@csvid,@epiid,@packageid,@quantity,@soid,@supplyOrdersProcessID,@transtype,@VisitStatus)";
/**
 * The WHERE uses the row id already stored on the object, so an update needs an object that was
 * loaded or inserted first.
 */
public static final String UpdatePatientSupplyOrderDetails = " UPDATE PatientSupplyOrderDetails SET csvid = @csvid,epiid = @epiid,packageid = @packageid,quantity = @quantity,soid = @soid,supplyOrdersProcessID = @supplyOrdersProcessID,transtype = @transtype,VisitStatus = @VisitStatus WHERE ROWID = @PSOD_ROWID";

/**
 * Only one placeholder stands for the whole package list; how a list value expands inside IN is
 * left to the IDatabase binding.
 */
public static final String DeletePackage         = "DELETE FROM PatientSupplyOrderDetails WHERE (epiid = @epiid) AND (packageid IN (@packageidlist)) AND (transtype <> 'S')";
public static final String DeleteOrphanedSupplyOrder = "DELETE FROM PatientSupplyOrders WHERE (epiid=@epiid) AND (soid=@soid) AND (transtype <> 'S')";

public PatientSupplyOrderDetailsQuery(IDatabase db){super(db);}

/**
 * Reads one row by column alias, so it only works on cursors from the two select constants above,
 * not on the narrower ad hoc queries further down.
 */
public static PatientSupplyOrderDetails fillFromCursor(IQueryResult cursor)
{ 
	    PatientSupplyOrderDetails objTempPatientSupplyOrderDetails=new PatientSupplyOrderDetails(
            cursor.getIntAt("PSODROWID"),
            cursor.getIntAt("csvid"),
            cursor.getIntAt("epiid"),
            cursor.getIntAt("packageid"),
            cursor.getIntAt("quantity"),
            cursor.getIntAt("soid"),
            cursor.getIntAt("supplyOrdersProcessID"),
            cursor.getCharAt("transtype"),
            cursor.getCharAt("VisitStatus"),
            cursor.getCharAt("SPactive"),
            cursor.getCharAt("AllowAgentToClient"),
            cursor.getCharAt("AllowBranchToClient"),
            cursor.getCharAt("AllowVendorToAgent"),
            cursor.getCharAt("AllowVendorToBranch"),
            cursor.getCharAt("AllowVendorToClient"),
            cursor.getStringAt("SPdescription"),
            cursor.getIntAt("parlevel"),
            cursor.getIntAt("spdtid"),
            cursor.getIntAt("SPspid"),
            cursor.getIntAt("SPsupplyid"),
            cursor.getIntAt("unitsperpackage"),
            cursor.getCharAt("Sactive"),
            cursor.getStringAt("SDescription"),
            cursor.getCharAt("formulary"),
            cursor.getIntAt("SsupplyTypeID"),
            cursor.getIntAt("vendorid"),
            cursor.getStringAt("vendoritemnumber"),
            cursor.getCharAt("STactive"),
            cursor.getStringAt("STDescription"),
            cursor.getCharAt("SPDRactive"),
            cursor.getDoubleAt("charge"),
            cursor.getDoubleAt("cost"),
            cursor.getDateTimeAt("EffectiveFrom"),
            cursor.getDateTimeAt("EffectiveTo"),
            cursor.getIntAt("spdrid")
        );
        // Marking the fresh object UNCHANGED means a later saveLW writes nothing for it until a
        // setter or caller changes its state.
        objTempPatientSupplyOrderDetails.setLWState(LWBase.LWStates.UNCHANGED);
			
	return objTempPatientSupplyOrderDetails;
}


public static List<PatientSupplyOrderDetails> fillListFromCursor(IQueryResult cursor)
{
	// The row count only sizes the list up front; rows are still read one by one by moveNext.
	final List<PatientSupplyOrderDetails> objTempList = new ArrayList<PatientSupplyOrderDetails>(cursor.getRowCount());
	
	while(cursor.moveNext())
		objTempList.add(fillFromCursor(cursor));
	
	// The cursor is closed here, so callers must not touch it after this returns.
	cursor.close();
	return objTempList;
}

public static void saveLW(IDatabase db, PatientSupplyOrderDetails plw)
{
	final BaseQuery query = new BaseQuery(db);
	// A state with no case here, such as UNCHANGED, writes nothing but still falls through to the
	// reset below.
	switch(plw.getLWState())
	{
		case NEW:
		{
			final HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("@csvid",plw.getcsvid());
			params.put("@epiid",plw.getepiid());
			params.put("@packageid",plw.getpackageid());
			params.put("@quantity",plw.getquantity());
			params.put("@soid",plw.getsoid());
			params.put("@supplyOrdersProcessID",plw.getsupplyOrdersProcessID());
			params.put("@transtype",plw.gettranstype());
			params.put("@VisitStatus",plw.getVisitStatus());
			
			// The value insertRow returns is cast to int and stored as the row id, which lets a
			// later CHANGED save find this row.
			plw.setPSOD_ROWID((int)query.insertRow(InsertPatientSupplyOrderDetails,params));
			break;
		}
		case CHANGED:
		{
			final HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("@PSOD_ROWID",plw.getPSOD_ROWID());
			params.put("@csvid",plw.getcsvid());
			params.put("@epiid",plw.getepiid());
			params.put("@packageid",plw.getpackageid());
			params.put("@quantity",plw.getquantity());
			params.put("@soid",plw.getsoid());
			params.put("@supplyOrdersProcessID",plw.getsupplyOrdersProcessID());
			params.put("@transtype",plw.gettranstype());
			params.put("@VisitStatus",plw.getVisitStatus());
			
			query.updateRow(UpdatePatientSupplyOrderDetails,params);
			break;
		}
		case DELETED:
			// Deletes by row id alone, so an object that was never inserted has no valid id to
			// remove.
			query.deleteRow(plw.getPSOD_ROWID(),"PatientSupplyOrderDetails");
			break;
	}
	
	// Runs for every state, so a DELETED object also comes back as UNCHANGED.
	plw.setLWState(LWBase.LWStates.UNCHANGED);
}

public static void saveLWList(IDatabase db, List<PatientSupplyOrderDetails> list)
{
	final List<PatientSupplyOrderDetails> objTempDeletedList = new ArrayList<PatientSupplyOrderDetails>();
	
	// The DELETED check must run before saveLW, since saveLW resets the state to UNCHANGED.
	for(PatientSupplyOrderDetails plw : list)
	{
		if (plw.getLWState() == LWBase.LWStates.DELETED)
			objTempDeletedList.add(plw);
			
		saveLW(db,plw);
	}
	
	// Removal waits until the loop ends, because removing from the list inside the for-each would
	// throw ConcurrentModificationException; remove(Object) drops the first element equal to each
	// saved entry.
	for(int i=0;i<objTempDeletedList.size();i++)	
		list.remove(objTempDeletedList.get(i));
}

public List<PatientSupplyOrderDetails> loadSupplyRequisitionDetailsInVisit(int epiid, int csvid, List<Integer> soids, HDateTime effectivedate)
{
    // Boxing csvid picks the in-visit branch of the helper; the outside-visit method passes null
    // instead.
    return loadSupplyRequisitionDetails_aux(epiid, Integer.valueOf(csvid), soids, effectivedate);
}

public List<PatientSupplyOrderDetails> loadSupplyRequisitionDetailsOutsideVisit(int epiid, List<Integer> soids, HDateTime effectivedate)
{
    return loadSupplyRequisitionDetails_aux(epiid, null, soids, effectivedate);
}

public List<PatientSupplyOrderDetails> loadSupplyRequisitionDetailsHistory(int epiid, HDateTime effectivedate)
{
	StringBuilder sb = new StringBuilder(SelectPatientSupplyOrderDetailsRegularJoin);
	// These two lines attach to the rate join's ON clause, so they select the rate in force on
	// effectivedate without dropping details that have none.
	sb.append(" AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @effectivedate)");
	sb.append(" AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @effectivedate)");
	// The opposite filter to the requisition loaders: history keeps only rows whose transtype
	// equals the Unchanged code, while those keep the rows that differ from it.
	sb.append(" WHERE (PSOD.epiid = @epiid) AND (PSOD.transtype = @unchanged)");
	sb.append(" ORDER BY PSOD.supplyOrdersProcessID, S.description");
	
	IQuery query = super._db.createQuery(sb.toString());
	
	// Binds effectivedate.getTime() here, while the other loaders bind the HDateTime object
	// itself.
	query.addParameter("@effectivedate",effectivedate.getTime());
	query.addParameter("@epiid",epiid);
	query.addParameter("@unchanged",TransactionType.Unchanged.Code);
	
	return fillListFromCursor(super._db.execQuery(query));
}

/**
 * A null csvid selects details not tied to a visit, meaning csvid is NULL or at most 0; any other
 * value selects that visit's details only.
 */
protected List<PatientSupplyOrderDetails> loadSupplyRequisitionDetails_aux(int epiid, Integer csvid, List<Integer> soids, HDateTime effectivedate)
{
	StringBuilder sb = new StringBuilder(SelectPatientSupplyOrderDetails);
    IQuery query;
    
    if(csvid == null)
    {
	    sb.append(" AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @effectivedate1)");
        sb.append(" AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @effectivedate2) ");
	    sb.append(" WHERE (PSOD.epiid = @epiid)");
        sb.append(" AND (PSOD.csvid IS NULL OR PSOD.csvid <= 0)");
        sb.append(" AND (PSOD.transtype <> @unchanged)");
        // The soid list is joined into the SQL text rather than bound as a parameter, so its
        // format comes from Utilities.join.
        sb.append(String.format(" AND (PSOD.soid IN (%s))", Utilities.join(soids)));
	    sb.append(" ORDER BY PSOD.soid, S.description");
	
	    query = super._db.createQuery(sb.toString());
	
	    // Each placeholder is bound on its own, so the same date is supplied twice, once for each
	    // rate bound.
	    query.addParameter("@effectivedate1",effectivedate);
	    query.addParameter("@effectivedate2",effectivedate);
	    query.addParameter("@epiid",epiid);
	    query.addParameter("@unchanged",TransactionType.Unchanged.Code);
    }
    else
    {
	    sb.append(" AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @effectivedate1)");
        sb.append(" AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @effectivedate2) ");
	    sb.append(" WHERE (PSOD.epiid = @epiid)");
        sb.append(" AND (PSOD.csvid = @csvid)");
        sb.append(" AND (PSOD.transtype <> @unchanged)");
        sb.append(String.format(" AND (PSOD.soid IN (%s))", Utilities.join(soids)));
	    sb.append(" ORDER BY PSOD.soid, S.description");
	
	    query = super._db.createQuery(sb.toString());
	
	    query.addParameter("@effectivedate1",effectivedate);
    query.addParameter("@effectivedate2",effectivedate);
	    query.addParameter("@epiid",epiid);
	    // intValue is safe here because this branch runs only when csvid is non-null.
	    query.addParameter("@csvid",csvid.intValue());
	    query.addParameter("@unchanged",TransactionType.Unchanged.Code);
    }
	
	return fillListFromCursor(super._db.execQuery(query));
}

/**
 * Fills the two caller-supplied lists in step, so index i of soid and index i of packageid come
 * from the same detail row; rows where either value is null add nothing to either list.
 */
public void load(int epiid, HDateTime date, List<Integer> soid, List<Integer> packageid)
{
	// Unlike the joined selects, the date conditions sit in WHERE, so a detail whose only rate
	// rows all fall outside the date drops out, while one with no rate rows passes through the IS
	// NULL tests.
	final String query = "SELECT psod.soid, psod.packageid " +
						 "FROM PatientSupplyOrderDetails psod " +
						 "LEFT JOIN SupplyPackageDetailRates spdr ON spdr.spid = psod.packageid " +
							"WHERE (spdr.EffectiveFrom IS NULL OR spdr.EffectiveFrom <= @date1) AND " +
							"(spdr.EffectiveTo IS NULL OR spdr.EffectiveTo >= @date2) AND " +
								"(psod.epiid = @epiid) ";
	
	final IQuery sql = _db.createQuery(query);
	sql.addParameter("@epiid", epiid);
	sql.addParameter("@date1", date);
	sql.addParameter("@date2", date);
	
	final IQueryResult cursor = _db.execQuery(sql);
	while (cursor.moveNext())
	{
		final Integer psoid = cursor.getIntAt(0);
		final Integer ppackageid = cursor.getIntAt(1);
		if ((psoid != null) && (ppackageid != null))
		{
			soid.add(psoid);
			packageid.add(ppackageid);
		}
	}
	cursor.close();
}

/**
 * Load SupplyId for SupplyPackageId
 * @param packageid spid
 * @return SupplyId
 */
public int load(int packageid)
{
	// Stays -1 when no SupplyPackages row has this spid.
	int result = -1;
	
	final String query = "SELECT supplyid FROM SupplyPackages WHERE (spid=@packageid)";
	final IQuery sql = _db.createQuery(query);
	sql.addParameter("@packageid", packageid);
	
	final IQueryResult cursor = _db.execQuery(sql);
	if (cursor.moveNext())
		result = cursor.getIntAt("supplyid");
	cursor.close();
	
	return result;
}

public void deletePackageList(int epiid, List<Integer> packageList)
{
	// A null or empty list returns without running any statement.
	if ((packageList != null) && !packageList.isEmpty())
	{
		final IQuery query = _db.createQuery(DeletePackage);
		query.addParameter("@epiid", epiid);
		query.addParameter("@packageidlist", packageList);
		_db.execNonQuery(query);
	}
}

public void deleteOrphanedSupplyOrder(int epiid, int psoid)
{
	// Rows whose transtype is 'S' are kept even when they match epiid and soid.
	final IQuery sql = _db.createQuery(DeleteOrphanedSupplyOrder);
	sql.addParameter("@epiid", epiid);
	sql.addParameter("@soid", psoid);
	_db.execNonQuery(sql);
}

/**
 * Returns true if any detail row exists for this episode and order. The date only steers the LEFT
 * JOIN, so it changes the charge and cost columns, not whether a row exists.
 */
public boolean loadBySoid(HDateTime date, int epiid, int soid)
{
	boolean result = false;
	
	final String query = "SELECT psod.epiid, psod.csvid, psod.visitstatus, psod.soid, psod.supplyordersprocessid, psod.packageid, " +
									   "psod.quantity, psod.transtype, spdr.charge, spdr.cost FROM PatientSupplyOrderDetails psod " +
								  "LEFT JOIN SupplyPackageDetailRates spdr ON spdr.spid = psod.packageid AND (spdr.EffectiveFrom IS NULL OR spdr.EffectiveFrom <= @date1) AND " +
										   "(spdr.EffectiveTo IS NULL OR spdr.EffectiveTo >= @date2) WHERE (psod.epiid = @epiid) AND (psod.soid = @soid)";
	
	final IQuery sql = _db.createQuery(query);
	sql.addParameter("@date1", date);
	sql.addParameter("@date2", date);
	sql.addParameter("@epiid", epiid);
	sql.addParameter("@soid", soid);
	
	final IQueryResult cursor = _db.execSingleResult(sql);
	// Only row presence matters; the selected columns are never read.
	result = cursor.hasRows();
	cursor.close();
	
	return result;
}

/**
 * Order matters: packages are deleted first, so loadBySoid then sees only the details that remain.
 * Details with transtype 'S' survive deletePackageList, so an order that still has one is kept.
 * For example, if order 7 held packages 3 and 5, and both are in packageList and neither is 'S',
 * loadBySoid finds nothing and order 7 is deleted.
 */
public void deleteByIdList(List<Integer> packageList, List<Integer> soidlist, int epiid, HDateTime date)
{
	// delete packages
	deletePackageList(epiid, packageList);
	
	// delete any supply order that has no records in the supply order details remaining
	for(Integer soid : soidlist)
	{
		if (!loadBySoid(date, epiid, soid))
		{
			// no remaining records - delete this supply order unless its transtype is 'S'
			final String query = "DELETE FROM PatientSupplyOrders WHERE epiid = @epiid AND soid = @soid AND transtype <> 'S'";
			// This runs the same statement as DeleteOrphanedSupplyOrder.
			final IQuery sql = _db.createQuery(query);
			sql.addParameter("@epiid", epiid);
			sql.addParameter("@soid", soid);
			_db.execNonQuery(sql);
		}
	}
}

/**
 * Sums quantity per supply rather than per package, leaving out 'S' rows. Two details with
 * quantities 2 and 3, for different packages of the same supply, give one map entry for that
 * supply with value 5.
 */
public Map<Integer, Integer> getTotalRequisitionedQuantityOnDevice(int epiid)
{
	final String query = "SELECT SP.SupplyID, SUM(PSOD.quantity) " +
						 "FROM PatientSupplyOrderDetails PSOD " +
						 "JOIN SupplyPackages SP ON SP.spid = PSOD.packageid " +
						 "WHERE (PSOD.epiid = @epiid) AND (PSOD.transtype <> 'S') " +
						 "GROUP BY SP.SupplyID";
	
	final IQuery sql = _db.createQuery(query);
	sql.addParameter("@epiid", epiid);
	
	final IQueryResult cursor = _db.execQuery(sql);
	
	// The row count only sizes the map; the keys are unique because the query groups by SupplyID.
	final Map<Integer, Integer> qtyMap = new HashMap<Integer,Integer>(cursor.getRowCount());
	while (cursor.moveNext())
		qtyMap.put(cursor.getIntAt(0), cursor.getIntAt(1));
	
	cursor.close();
	return qtyMap;
}

}
