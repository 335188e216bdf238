/*
 * Maps rows of PatientSupplyOrders, joined with their vendor and delivery method, to order and
 * requisition objects, and writes tracked changes back. Each load appends a where clause to a
 * select string, runs it through the database, reads every row by its column alias and marks each
 * object UNCHANGED. Saving follows each object's LW state: NEW rows are inserted, CHANGED rows are
 * updated by row id, DELETED rows are removed, and the state then returns to UNCHANGED.
 * Requisition loads add a second query through PatientSupplyOrderDetailsQuery and attach those
 * details to their orders in memory.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientSupplyOrderDetails;
import com.zenlano.pc.interfaces.lw.PatientSupplyOrders;
import com.zenlano.pc.interfaces.lw.SupplyRequisition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientSupplyOrdersQuery extends BaseQuery
{
	/**
	 * Every column is aliased to the exact name that fillFromCursor and the requisition readers
	 * pass to the get methods, so renaming an alias here breaks those readers. Both joins are
	 * inner joins, so an order with no matching vendor or delivery method row is left out of every
	 * load.
	 */
	public static final String SelectPatientSupplyOrders = "SELECT PSO.ROWID AS PSOROWID,comments AS comments,csvid AS csvid,deliverymethodid AS deliverymethodid,epiid AS epiid,orderdate AS orderdate,orderedby AS orderedby,orderedbyname AS orderedbyname,ponumber AS ponumber,processid AS processid,soid AS soid,transtype AS transtype,vendorid AS vendorid,VisitStatus AS VisitStatus,SV.active AS SVactive,name AS name,SDM.active AS SDMactive,AllowBranchToClient AS AllowBranchToClient,AllowVendorToClient AS AllowVendorToClient,description AS description,shortname AS shortname FROM PatientSupplyOrders as PSO  inner join SupplyVendors as SV on  vendorid = svid inner join SupplyDeliveryMethods as SDM on  deliverymethodid = sdmid";
	/**
	 * Same columns and aliases as SelectPatientSupplyOrders; plain join means inner join in SQL,
	 * so the rows match. Only loadHistoryBy uses this form.
	 */
	public static final String SelectPatientSupplyOrdersRegularJoin = "SELECT PSO.ROWID AS PSOROWID,comments AS comments,csvid AS csvid,deliverymethodid AS deliverymethodid,epiid AS epiid,orderdate AS orderdate,orderedby AS orderedby,orderedbyname AS orderedbyname,ponumber AS ponumber,processid AS processid,soid AS soid,transtype AS transtype,vendorid AS vendorid,VisitStatus AS VisitStatus,SV.active AS SVactive,name AS name,SDM.active AS SDMactive,AllowBranchToClient AS AllowBranchToClient,AllowVendorToClient AS AllowVendorToClient,description AS description,shortname AS shortname FROM PatientSupplyOrders as PSO  join SupplyVendors as SV on  vendorid = svid join SupplyDeliveryMethods as SDM on  deliverymethodid = sdmid ";
	public static final String UpdatePatientSupplyOrders = " UPDATE PatientSupplyOrders SET comments = @comments,csvid = @csvid,deliverymethodid = @deliverymethodid,epiid = @epiid,orderdate = @orderdate,orderedby = @orderedby,orderedbyname = @orderedbyname,ponumber = @ponumber,processid = @processid,soid = @soid,transtype = @transtype,vendorid = @vendorid,VisitStatus = @VisitStatus WHERE ROWID = @PSO_ROWID";
	/**
	 * No row id is listed here; the database assigns it, and saveLW reads it back from insertRow.
	 */
	public static final String InsertPatientSupplyOrders = " INSERT INTO PatientSupplyOrders ( comments,csvid,deliverymethodid,epiid,orderdate,orderedby,orderedbyname,ponumber,processid,soid,transtype,vendorid,VisitStatus) VALUES (@comments,@csvid,@deliverymethodid,@epiid,@orderdate,@orderedby,@orderedbyname,@ponumber,@processid,@soid,@transtype,@vendorid,@VisitStatus)";
	
	public PatientSupplyOrdersQuery(IDatabase db)
	{
		super(db);
	}
	
	/**
	 * Reads only the row the cursor is on and does not advance it, so the caller must call
	 * moveNext first.
	 */
	public static PatientSupplyOrders fillFromCursor(IQueryResult qr)
	{
		PatientSupplyOrders o = new PatientSupplyOrders(
			qr.getIntAt("PSOROWID"),
			qr.getStringAt("comments"),
			qr.getIntAt("csvid"),
			qr.getIntAt("deliverymethodid"),
			qr.getIntAt("epiid"),
			qr.getDateTimeAt("orderdate"),
			qr.getIntAt("orderedby"),
			qr.getStringAt("orderedbyname"),
			qr.getStringAt("ponumber"),
			qr.getIntAt("processid"),
			qr.getIntAt("soid"),
			qr.getCharAt("transtype"),
			qr.getIntAt("vendorid"),
			qr.getCharAt("VisitStatus"),
			qr.getCharAt("SVactive"),
			qr.getStringAt("name"),
			qr.getCharAt("SDMactive"),
			qr.getCharAt("AllowBranchToClient"),
			qr.getCharAt("AllowVendorToClient"),
			qr.getStringAt("description"),
			qr.getStringAt("shortname"));
		// LW Specific - set state
		o.setLWState(LWBase.LWStates.UNCHANGED);
		return o;
	}
	
	public static List<PatientSupplyOrders> fillListFromCursor(IQueryResult qr)
	{
		// The row count is used only to presize the list.
		List<PatientSupplyOrders> list= new ArrayList<PatientSupplyOrders>(qr.getRowCount());
		while(qr.moveNext())
		{
			list.add(fillFromCursor(qr));
		}
		// The result is closed here, so the caller must not use qr after this returns.
		qr.close();
		
		return list;
	}
	
	/**
	 * This is to support the LW pattern
	 */
	public static void saveLW(IDatabase db, PatientSupplyOrders lwTracking)
	{
		
		BaseQuery q = new BaseQuery(db);
		HashMap<String,Object> parms;
		
		switch(lwTracking.getLWState())
		{
		case NEW:
			 parms = new HashMap<String, Object>();
				parms.put("@comments", lwTracking.getcomments() );
				parms.put("@csvid", lwTracking.getcsvid() );
				parms.put("@deliverymethodid", lwTracking.getdeliverymethodid() );
				parms.put("@epiid", lwTracking.getepiid() );
				parms.put("@orderdate", lwTracking.getorderdate() );
				parms.put("@orderedby", lwTracking.getorderedby() );
				parms.put("@orderedbyname", lwTracking.getorderedbyname() );
				parms.put("@ponumber", lwTracking.getponumber() );
				parms.put("@processid", lwTracking.getprocessid() );
				parms.put("@soid", lwTracking.getsoid() );
				parms.put("@transtype", lwTracking.gettranstype() );
				parms.put("@vendorid", lwTracking.getvendorid() );
				parms.put("@VisitStatus", lwTracking.getVisitStatus() );
			// The new row id is stored on the object, so a later CHANGED or DELETED save of this
			// same object targets the row just inserted.
			lwTracking.setPSO_ROWID((int)q.insertRow(InsertPatientSupplyOrders, parms));
			break;
			
		case CHANGED:
			parms = new HashMap<String, Object>();
			// PSO_ROWID selects the row to update. For an object that was never inserted, the
			// update has no real row to match.
			parms.put("@PSO_ROWID", lwTracking.getPSO_ROWID());

			parms.put("@comments", lwTracking.getcomments() );
			parms.put("@csvid", lwTracking.getcsvid() );
			parms.put("@deliverymethodid", lwTracking.getdeliverymethodid() );
			parms.put("@epiid", lwTracking.getepiid() );
			parms.put("@orderdate", lwTracking.getorderdate() );
			parms.put("@orderedby", lwTracking.getorderedby() );
			parms.put("@orderedbyname", lwTracking.getorderedbyname() );
			parms.put("@ponumber", lwTracking.getponumber() );
			parms.put("@processid", lwTracking.getprocessid() );
			parms.put("@soid", lwTracking.getsoid() );
			parms.put("@transtype", lwTracking.gettranstype() );
			parms.put("@vendorid", lwTracking.getvendorid() );
			parms.put("@VisitStatus", lwTracking.getVisitStatus() );
			q.updateRow(UpdatePatientSupplyOrders, parms);
			break;
			
		case DELETED:
			q.deleteRow(lwTracking.getPSO_ROWID(), "PatientSupplyOrders");
			break;
			
		}
		// This runs after any case, including DELETED, so a deleted object that is kept and saved
		// again is not deleted twice.
		lwTracking.setLWState(LWBase.LWStates.UNCHANGED);
		
	}
	
	/**
	 * Perform a save operation on any entities that are LW - delete's are pruned from the list
	 */
	public static void saveLWList(IDatabase db, List<PatientSupplyOrders> lwList)
	{
		List<PatientSupplyOrders> toRemove = new ArrayList<PatientSupplyOrders>();

		for(PatientSupplyOrders item : lwList)
		{
			if(item.getLWState() == LWBase.LWStates.DELETED)
			{
				// Items are gathered and removed after the loop, because removing from lwList
				// inside the for-each would break the iteration.
				toRemove.add(item);
			}
			PatientSupplyOrdersQuery.saveLW(db, item);
		}
		for(int i = 0;i < toRemove.size(); i++)
		{
			// remove(Object) drops the first element equal to the item, found by equals.
			lwList.remove(toRemove.get(i));
		}
	}
	
    /**
     * Each requisition's DetailsList is saved and pruned of its deleted details before the
     * requisition list itself is saved and pruned.
     */
    public static void save(IDatabase db, List<SupplyRequisition> current)
    {
    	// Save the details lists first, then the orders.
    	final int count = current.size();
    	for(int i = 0;i < count; i++)
    	{
    		PatientSupplyOrderDetailsQuery.saveLWList(db, current.get(i).DetailsList);
    	}
    	// The raw cast lets the requisition list go to saveLWList, which is typed for
    	// PatientSupplyOrders; deleted requisitions are removed from current.
    	PatientSupplyOrdersQuery.saveLWList(db, (List) current);
    }

/**
 * Load a list of requisitions that are associated with a specific episode/patient
 * This call does not load the deatils list
 * @param epiId - The id of the patient for the list of SOs
 * @return A list of all SOs for a given patline
 */
	public List<PatientSupplyOrders> loadByPatientSupplyOrdersEpiid(final int epiId)
	{
		// epiId is bound as a parameter rather than joined into the SQL text.
		final IQuery query = this._db.createQuery(PatientSupplyOrdersQuery.SelectPatientSupplyOrders
			+ " where epiid = @epiid");
		query.addParameter("@epiid", epiId);
		IQueryResult qr = this._db.execQuery(query);
		return PatientSupplyOrdersQuery.fillListFromCursor(qr);
	}

/**
 * Retrieve a list of SOs for a visit.
 * Note: This query does not load the deatils list
 * @param csvId The id of the visit
 * @return A list of all SOs for the given visit
 */
	public List<PatientSupplyOrders> loadByPatientSupplyOrdersCsvid(final int csvId)
	{
		IQuery query = this._db.createQuery(PatientSupplyOrdersQuery.SelectPatientSupplyOrders
			+ " where csvid = @csvid");
		query.addParameter("@csvid", csvId);
		IQueryResult qr = this._db.execQuery(query);
		return PatientSupplyOrdersQuery.fillListFromCursor(qr);
	}

	/**
	 * Get all current untransmitted SOs for a visit (in-whole tree)
	 * @param epiid The episode id
	 * @param csvid The visit id
	 * @return The current SOs with their details
	 */
	public List<SupplyRequisition> loadSupplyRequsitionsCurrentInVisit(int epiid, int csvid, HDateTime visitStartTime)
	{
		// csvid is boxed here, and a non-null value sends the helper down the in-visit branch.
		return loadSupplyRequsitionsCurrent_aux(epiid, csvid, visitStartTime);
	}
	
	public List<SupplyRequisition> loadSupplyRequsitionsCurrentOutsideVisit(int patlineId, HDateTime currentVisitStartTime)
	{
		// The patient line id is passed in the epiid position, and the null csvid selects the
		// outside-visit orders and details.
		return loadSupplyRequsitionsCurrent_aux(patlineId,null, currentVisitStartTime);
	}
	
	protected List<SupplyRequisition> loadSupplyRequsitionsCurrent_aux(int epiid, Integer csvid, HDateTime currentVisitStartTime)
	{
		List<SupplyRequisition> current  = loadCurrentBy(epiid, csvid);
		final int size = current.size();
		// With no current orders, the details query is skipped and the empty list is returned.
		if(size == 0)
		{
			return current;
		}
		
		// Fill all the details
		List<Integer> ids = new ArrayList<Integer>();
		// The soid of each current order is collected so the details query can be limited to these
		// orders.
		for(int i = 0;i < size;i++)
		{
			ids.add(current.get(i).getsoid());
		}
		
		List<PatientSupplyOrderDetails> allDetails;
		if(csvid != null)
		{	//InVisitDetails
			allDetails = new PatientSupplyOrderDetailsQuery(this._db).loadSupplyRequisitionDetailsInVisit(epiid, csvid, ids, currentVisitStartTime);
		}
		else
		{	//OutsideVisitDetails
			allDetails = new PatientSupplyOrderDetailsQuery(this._db).loadSupplyRequisitionDetailsOutsideVisit(epiid, ids, currentVisitStartTime);
		}
		
		// Match the sos to their details
		final int dcount = allDetails.size();
		// Details are matched to orders by soid in a nested scan, costing orders times details
		// comparisons. For example, orders with soid 5 and 7 and details with soid 5, 5 and 7 give
		// the first order two details and the second one. A detail whose soid matches no order is
		// dropped.
		for(int i = 0;i < size; i ++)
		{	// For each SO
			SupplyRequisition so = current.get(i);
			for(int j = 0;j < dcount; j++)
			{	// Find and match the details
				PatientSupplyOrderDetails detail = allDetails.get(j);
				// equals is used because getsoid on a detail returns an object, and == would
				// compare references.
				if(detail.getsoid().equals(so.getsoid()))
				{	//We found a match, add it.
					so.DetailsList.add(detail);
				}
			}
		}
		
		return current;
	}

	/**
	 * Get all non-current SO history for a patient
	 * @param patlineId - The patients line id
	 * @param visitDate - The date of the visit
	 * @return A list of SOs
	 */
	public List<SupplyRequisition> loadSupplyRequisitionHistory(int patlineId, HDateTime visitDate)
	{
		// History is every order of the episode whose transtype equals the Unchanged code, which
		// is the opposite of the filter in loadCurrentBy.
		List<SupplyRequisition> history = loadHistoryBy(patlineId);
		
		final int size = history.size();
		if(size == 0)
		{
			return history;
		}
		
		// Fill all the details
		List<PatientSupplyOrderDetails> details = new PatientSupplyOrderDetailsQuery(this._db).loadSupplyRequisitionDetailsHistory(patlineId, visitDate);
		
		// Match up the details
		final int dcount = details.size();
		for(int i = 0;i < size;i++)
		{
			SupplyRequisition so = history.get(i);
			for(int j = 0;j < dcount; j++)
			{
				PatientSupplyOrderDetails detail = details.get(j);
				// History details are matched by process id (supplyOrdersProcessID against
				// processid), not by soid as in the current loads.
				if(detail.getsupplyOrdersProcessID().equals(so.getprocessid()))
				{
					so.DetailsList.add(detail);
				}
			}
		}
		
		return history;
	}
	
	protected List<SupplyRequisition> loadCurrentBy(int epiId, Integer csvId)
 	{
 		//Create and fill cursor
		IQuery query;
		if(csvId == null)
		{
			// Without a visit, current orders are those with a null or non-positive csvid; csvid 0
			// or -1 counts as outside a visit.
			query = this._db.createQuery(SelectPatientSupplyOrders + " WHERE (PSO.epiid = @epiid) AND (PSO.csvid IS NULL OR PSO.csvid <= 0) AND (PSO.transtype <> @unchanged)");
			query.addParameter("@epiid", epiId);
			// Orders whose transtype equals the Unchanged code are left out, so only orders with
			// some other transaction type count as current.
			query.addParameter("@unchanged", TransactionType.Unchanged.Code);
		} 
		else 
		{
			// With a visit, only orders whose csvid equals the visit id are loaded, still
			// excluding the Unchanged transaction type.
			query = this._db.createQuery(SelectPatientSupplyOrders + " WHERE (PSO.epiid = @epiid) AND (PSO.csvid = @csvid) AND (PSO.transtype <> @unchanged)");
			query.addParameter("@epiid", epiId);
			query.addParameter("@csvid", csvId.intValue());
			query.addParameter("@unchanged", TransactionType.Unchanged.Code);
		}
		IQueryResult result= this._db.execQuery(query);
			
		// Read into list
		List<SupplyRequisition> lst = new ArrayList<SupplyRequisition>(result.getRowCount());

		while(result.moveNext())
		{
			// The same column-to-argument order as fillFromCursor, building a SupplyRequisition
			// instead; a change to the columns must be made in all three readers.
			SupplyRequisition sr = new SupplyRequisition(
				result.getIntAt("PSOROWID"),
				result.getStringAt("comments"),
				result.getIntAt("csvid"),
				result.getIntAt("deliverymethodid"),
				result.getIntAt("epiid"),
				result.getDateTimeAt("orderdate"),
				result.getIntAt("orderedby"),
				result.getStringAt("orderedbyname"),
				result.getStringAt("ponumber"),
				result.getIntAt("processid"),
				result.getIntAt("soid"),
				result.getCharAt("transtype"),
				result.getIntAt("vendorid"),
				result.getCharAt("VisitStatus"),
				result.getCharAt("SVactive"),
				result.getStringAt("name"),
				result.getCharAt("SDMactive"),
				result.getCharAt("AllowBranchToClient"),
				result.getCharAt("AllowVendorToClient"),
				result.getStringAt("description"),
				result.getStringAt("shortname"));
			sr.setLWState(LWBase.LWStates.UNCHANGED);
			
			lst.add(sr);
		}
		// The result is closed before returning, and the requisitions start with state UNCHANGED.
		result.close();
		return lst;
	}

	protected List<SupplyRequisition> loadHistoryBy(int patlineId)
 	{
		IQuery query = this._db.createQuery(SelectPatientSupplyOrdersRegularJoin + " WHERE (PSO.epiid = @epiid) AND (PSO.transtype = @unchanged)");
		// The patient line id is bound to the epiid column.
		query.addParameter("@epiid", patlineId);
		query.addParameter("@unchanged", TransactionType.Unchanged.Code);
		IQueryResult qr = this._db.execQuery(query);			

		// Read into list
		List<SupplyRequisition> lst = new ArrayList<SupplyRequisition>(qr.getRowCount());

		while(qr.moveNext())
		{
			SupplyRequisition sr = new SupplyRequisition(
				qr.getIntAt("PSOROWID"),
				qr.getStringAt("comments"),
				qr.getIntAt("csvid"),
				qr.getIntAt("deliverymethodid"),
				qr.getIntAt("epiid"),
				qr.getDateTimeAt("orderdate"),
				qr.getIntAt("orderedby"),
				qr.getStringAt("orderedbyname"),
				qr.getStringAt("ponumber"),
				qr.getIntAt("processid"),
				qr.getIntAt("soid"),
				qr.getCharAt("transtype"),
				qr.getIntAt("vendorid"),
				qr.getCharAt("VisitStatus"),
				qr.getCharAt("SVactive"),
				qr.getStringAt("name"),
				qr.getCharAt("SDMactive"),
				qr.getCharAt("AllowBranchToClient"),
				qr.getCharAt("AllowVendorToClient"),
				qr.getStringAt("description"),
				qr.getStringAt("shortname"));
			sr.setLWState(LWBase.LWStates.UNCHANGED);

			lst.add(sr);
		}
		// The cursor is closed once every row has been read into the list.
		qr.close();
		return lst;
	}

}
