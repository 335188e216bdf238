/*
 * Reads order-history rows joined to their order type and turns each row into an
 * OrderHistoryJoinOrderTypes object. Every load method adds its own WHERE clause, and usually an
 * ORDER BY, to the shared SELECT constant. It then binds the values as named parameters, runs the
 * query through the inherited _db and passes the result to fillListFromCursor, which calls
 * fillFromCursor once per row. The column aliases in the SELECT are the names fillFromCursor
 * reads, so the two must change together.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OrderHistoryJoinOrderTypes;

import java.util.ArrayList;
import java.util.List;

public final class OrderHistoryJoinOrderTypesQuery extends BaseQuery {

	/**
	 * Both tables have ROWID and Description columns, so they are aliased as OHROWID/OTROWID and
	 * OHDescription/OTDescription to keep them apart. The inner join drops any history row whose
	 * Type has no matching OrderTypes.TypeID.
	 */
	public static final String SelectOrderHistoryJoinOrderTypes = 
"SELECT OH.ROWID AS OHROWID,activitiespermitted AS activitiespermitted,dateapproved AS dateapproved,dcplans AS dcplans,OH.Description AS OHDescription,epiid AS epiid,functionallimitations AS functionallimitations,mentalstatus AS mentalstatus,nutritionalreq AS nutritionalreq,OrderDate AS OrderDate,OrderEpiid AS OrderEpiid,ProcessID AS ProcessID,prognosis AS prognosis,readtophysician AS readtophysician,rehabpotential AS rehabpotential,safetymeasures AS safetymeasures,SendToFacility AS SendToFacility,sendtophysician AS sendtophysician,Type AS Type,vsocdate AS vsocdate,WoundCareOrder AS WoundCareOrder,OT.ROWID AS OTROWID,active AS active,OT.Description AS OTDescription,sltid AS sltid,TypeID AS TypeID,UseTemplate AS UseTemplate, OH.AuthorOfOrder, OH.physiciansigneddate, OH.VerbalOrder, OH.VerbalOrderDate FROM OrderHistory as OH inner join OrderTypes as OT on OH.Type = OT.TypeID";

	public OrderHistoryJoinOrderTypesQuery(final IDatabase db)
	{
		super(db);
	}
	
	public static OrderHistoryJoinOrderTypes fillFromCursor(final IQueryResult result)
	{
		// Builds the object from the current row only, so the caller must already have moved the
		// cursor onto a row. The arguments are positional and follow the same order as the SELECT
		// list: history columns, then order-type columns, then the four trailing OH columns.
		OrderHistoryJoinOrderTypes order = new OrderHistoryJoinOrderTypes(
				 result.getIntAt("OHROWID"),
				 result.getStringAt("activitiespermitted"),
				 result.getDateTimeAt("dateapproved"),
				 result.getStringAt("dcplans"),
				 result.getStringAt("OHDescription"),
				 result.getIntAt("epiid"),
				 result.getStringAt("functionallimitations"),
				 result.getStringAt("mentalstatus"),
				 result.getStringAt("nutritionalreq"),
				 result.getDateTimeAt("OrderDate"),
				 result.getIntAt("OrderEpiid"),
				 result.getIntAt("ProcessID"),
				 result.getStringAt("prognosis"),
				 result.getStringAt("readtophysician"),
				 result.getStringAt("rehabpotential"),
				 result.getStringAt("safetymeasures"),
				 result.getCharAt("SendToFacility"),
				 result.getCharAt("sendtophysician"),
				 result.getIntAt("Type"),
				 result.getDateTimeAt("vsocdate"),
				 result.getCharAt("WoundCareOrder"),
				 result.getIntAt("OTROWID"),
				 result.getCharAt("active"),
				 result.getStringAt("OTDescription"),
				 result.getIntAt("sltid"),
				 result.getIntAt("TypeID"),
				 result.getCharAt("UseTemplate"),
                 result.getStringAt("authoroforder"),
                 result.getDateTimeAt("physiciansigneddate"),
                 result.getCharAt("VerbalOrder"),
                 result.getDateTimeAt("VerbalOrderDate"));
		// Marked UNCHANGED because the object was just read from the database and holds no edits
		// yet.
		order.setLWState(LWBase.LWStates.UNCHANGED);
		return order;
	}
	
	public static List<OrderHistoryJoinOrderTypes> fillListFromCursor(final IQueryResult result)
	{
		// Pre-sized from the row count; with zero rows the loop body never runs and an empty list
		// is returned.
		final List<OrderHistoryJoinOrderTypes> list =
			new ArrayList<OrderHistoryJoinOrderTypes>(result.getRowCount());
		
		while (result.moveNext())
			list.add(fillFromCursor(result));
		// The result is closed once all rows are read, so callers get only the list and must not
		// use the result afterwards.
		result.close();
		
		return list;
	}
	
		public List<OrderHistoryJoinOrderTypes> loadWoundCareOrders(final int epiid, final int SLTID)
		{
			// Keeps only wound-care orders (WoundCareOrder 'Y') whose service line matches SLTID,
			// newest order date first, with ties broken by the highest ProcessID.
			IQuery query = _db.createQuery(SelectOrderHistoryJoinOrderTypes + " WHERE (OH.epiid = @epiid) AND (OrderEpiid = @OrderEpiid) AND (OH.WoundCareOrder = 'Y') AND (OT.sltid = @sltid) ORDER BY OH.OrderDate DESC, OH.ProcessID DESC");
			query.addParameter("@epiid", epiid);
			// The same episode id is bound twice, so a row is kept only when both epiid and
			// OrderEpiid equal it.
			query.addParameter("@OrderEpiid", epiid);
			query.addParameter("@sltid", SLTID);
			return fillListFromCursor(_db.execQuery(query));
		}
		
		public List<OrderHistoryJoinOrderTypes> loadByOrderHistoryJoinOrderTypesEpiidAndServiceLineTypeId(final int epiid, final int SLTID)
		{
			IQuery query = _db.createQuery(SelectOrderHistoryJoinOrderTypes + " WHERE (OH.epiid = @epiid) AND (OT.sltid = @sltid) ORDER BY OH.OrderDate DESC, OH.ProcessID DESC");
			query.addParameter("@epiid", epiid);
			query.addParameter("@sltid", SLTID);
			return fillListFromCursor(_db.execQuery(query));
		}
		
		public List<OrderHistoryJoinOrderTypes> loadByProcessId(final int epiid, final String processId)
		{
			// There is no ORDER BY here, so the row order is whatever the database returns.
			IQuery query = _db.createQuery(SelectOrderHistoryJoinOrderTypes + " WHERE (OH.epiid = @epiid) AND (OH.ProcessID = @processid)");
			query.addParameter("@epiid", epiid);
			query.addParameter("@processid", processId);
			return fillListFromCursor(_db.execQuery(query));
		}
		
		public List<OrderHistoryJoinOrderTypes> loadByOrderHistoryJoinOrderTypesEpiidProcessIdAndServiceLineTypeId(final int epiid, final int processid, final int SLTID)
		{
			IQuery query = _db.createQuery(SelectOrderHistoryJoinOrderTypes + " WHERE (OH.epiid = @epiid) AND (OH.ProcessID = @processid) AND (OT.sltid = @sltid) ORDER BY OH.OrderDate DESC, OH.ProcessID DESC");
			query.addParameter("@epiid", epiid);
			query.addParameter("@processid", processid);
			query.addParameter("@sltid", SLTID);
			return fillListFromCursor(_db.execQuery(query));
		}
		
		public List<OrderHistoryJoinOrderTypes> loadByOrderHistoryJoinOrderTypesEpiidProcessIdAndServiceLineTypeId(final int epiid, final String processid, final int SLTID)
		{
			IQuery query = _db.createQuery(SelectOrderHistoryJoinOrderTypes + " WHERE (OH.epiid = @epiid) AND (OH.ProcessID = @processid) AND (OT.sltid = @sltid) ORDER BY OH.OrderDate DESC, OH.ProcessID DESC");
			query.addParameter("@epiid", epiid);
			query.addParameter("@processid", processid);
			query.addParameter("@sltid", SLTID);
			return fillListFromCursor(_db.execQuery(query));
		}
		
		
}
