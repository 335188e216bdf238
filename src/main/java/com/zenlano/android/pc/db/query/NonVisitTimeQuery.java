/*
 * Reads and writes non-visit time entries in the NonvisitTime table, and looks up service lines
 * and destination addresses. Rows are read through SelectNonVisitTime, which joins each entry to
 * its type. fillFromCursor turns each row into a NonVisitTime marked UNCHANGED, and
 * fillListFromCursor walks a whole result and closes it. saveLW picks delete, update or insert
 * from the entity's LW state and then resets it to UNCHANGED, so a second saveLW on the same
 * entity does nothing until its state changes again. The instance methods use the database given
 * to the constructor, while the static helpers take one as a parameter.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.NonVisitDestinationType;
import com.zenlano.pc.interfaces.lw.NonVisitTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NonVisitTimeQuery extends BaseQuery {

	public NonVisitTimeQuery(final IDatabase db) {
		super(db);
	}

	/**
	 * The inner join drops entries whose typeid has no row in NonvisitTimeTypes. The type's own
	 * description is aliased NVTDescription so fillFromCursor can read it apart from the entry's
	 * description.
	 */
	public static final String SelectNonVisitTime = "SELECT NT.ROWID AS ROWID,branchcode AS branchcode,city AS city,NT.description AS description,endodo AS endodo,endtime AS endtime,facilityID AS facilityID,facilityname AS facilityname,facilitytype AS facilitytype,mileagepaymethod AS mileagepaymethod,Quantity AS Quantity,servicelineid AS servicelineid,startodo AS startodo,starttime AS starttime,state AS state,street AS street,tripfees AS tripfees,typeid AS typeid,zip AS zip, NVT.description AS NVTDescription, NVT.ispaybyqty AS NVTIsPaybyQty, NVT.payable AS NVTPayable, NVT.productivitypoints AS NVTProductivitypoints FROM NonvisitTime as NT JOIN NonvisitTimeTypes as NVT ON NVT.id = NT.typeid";
	public static final String SelectNonVisitTimeTypes = "SELECT id, description FROM NonvisitTimeTypes";
	public static final String SelectserviceLines = "SELECT ASL.servicelineid AS id, SL.description AS description FROM AgentServiceLines ASL INNER JOIN ServiceLines SL ON ASL.servicelineid = SL.id WHERE ASL.Active = 'Y'";
	/**
	 * The @-named placeholders here and in InsertNonVisitTime must match the keys saveLW puts in
	 * its parameter map. The insert leaves out ROWID so the database assigns it.
	 */
	public static final String UpdateNonVisitTime = " UPDATE NonvisitTime SET branchcode = @branchcode,city = @city,description = @description,endodo = @endodo,endtime = @endtime,facilityID = @facilityID,facilityname = @facilityname,facilitytype = @facilitytype,mileagepaymethod = @mileagepaymethod,Quantity = @Quantity,servicelineid = @servicelineid,startodo = @startodo,starttime = @starttime,state = @state,street = @street,tripfees = @tripfees,typeid = @typeid,zip = @zip WHERE ROWID = @ROWID";
	public static final String InsertNonVisitTime = " INSERT INTO NonvisitTime ( branchcode,city,description,endodo,endtime,facilityID,facilityname,facilitytype,mileagepaymethod,Quantity,servicelineid,startodo,starttime,state,street,tripfees,typeid,zip) VALUES (@branchcode,@city,@description,@endodo,@endtime,@facilityID,@facilityname,@facilitytype,@mileagepaymethod,@Quantity,@servicelineid,@startodo,@starttime,@state,@street,@tripfees,@typeid,@zip)";

	/**
	 * Reads the current row by column name, so the result must carry every alias of
	 * SelectNonVisitTime, including the four NVT columns. The cursor must already be positioned on
	 * a row.
	 */
	public static NonVisitTime fillFromCursor(final IQueryResult cursor) {
		final NonVisitTime retval = new NonVisitTime(
				cursor.getIntAt("ROWID"),
				cursor.getStringAt("branchcode"),
				cursor.getStringAt("city"),
				cursor.getStringAt("description"),
				cursor.getIntAt("endodo"),
				cursor.getDateTimeAt("endtime"),
				cursor.getStringAt("facilityID"),
				cursor.getStringAt("facilityname"),
				cursor.getIntAt("facilitytype"),
				cursor.getStringAt("mileagepaymethod"),
				cursor.getDoubleAt("Quantity"),
				cursor.getIntAt("servicelineid"),
				cursor.getIntAt("startodo"),
				cursor.getDateTimeAt("starttime"),
				cursor.getStringAt("state"),
				cursor.getStringAt("street"),
				cursor.getDoubleAt("tripfees"),
				cursor.getIntAt("typeid"),
				cursor.getStringAt("zip"),
				cursor.getStringAt("NVTDescription"),
				cursor.getCharAt("NVTIsPaybyQty"),
				cursor.getCharAt("NVTPayable"),
				cursor.getDoubleAt("NVTProductivitypoints"));

		// Marking the new entity UNCHANGED keeps saveLW from writing it back unless its state is
		// later set to CHANGED or DELETED.
		retval.setLWState(LWBase.LWStates.UNCHANGED);
		return retval;
	}

	public static List<NonVisitTime> fillListFromCursor(final IQueryResult cursor) {
		// Sizes the list from the row count, then reads rows until moveNext fails. The cursor is
		// closed here, so callers must not use it afterwards.
		final List<NonVisitTime> list = new ArrayList<NonVisitTime>(cursor.getRowCount());
		while(cursor.moveNext())
			list.add(fillFromCursor(cursor));

		cursor.close();
		return list;
	}

	/**
	 * Writes one entity according to its LW state. DELETED removes the row by ROWID, CHANGED
	 * rewrites every column of the row with that ROWID, and NEW inserts a row and stores the
	 * generated key. Any other state writes nothing.
	 */
	public static void saveLW(final IDatabase db,final NonVisitTime ent) {
		final BaseQuery query = new BaseQuery(db);
		switch(ent.getLWState()) {
		case DELETED:
			query.deleteRow(ent.getROWID(),"NonvisitTime");
			break;
		case CHANGED:
		{
			final HashMap<String, Object> params = new HashMap<String, Object>();
			// ROWID appears only in the WHERE clause, so the row keeps its key.
			params.put("@ROWID", ent.getROWID());
			params.put("@branchcode",ent.getbranchcode());
			params.put("@city",ent.getcity());
			params.put("@description",ent.getdescription());
			params.put("@endodo",ent.getendodo());
			params.put("@endtime",ent.getendtime());
			params.put("@facilityID",ent.getfacilityID());
			params.put("@facilityname",ent.getfacilityname());
			params.put("@facilitytype",ent.getfacilitytype());
			params.put("@mileagepaymethod",ent.getmileagepaymethod());
			params.put("@Quantity",ent.getQuantity());
			params.put("@servicelineid",ent.getservicelineid());
			params.put("@startodo",ent.getstartodo());
			params.put("@starttime",ent.getstarttime());
			params.put("@state",ent.getstate());
			params.put("@street",ent.getstreet());
			params.put("@tripfees",ent.gettripfees());
			params.put("@typeid",ent.gettypeid());
			params.put("@zip",ent.getzip());
			query.updateRow(UpdateNonVisitTime, params);
			break;
		}
		case NEW:
		{
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("@branchcode",ent.getbranchcode());
			params.put("@city",ent.getcity());
			params.put("@description",ent.getdescription());
			params.put("@endodo",ent.getendodo());
			params.put("@endtime",ent.getendtime());
			params.put("@facilityID",ent.getfacilityID());
			params.put("@facilityname",ent.getfacilityname());
			params.put("@facilitytype",ent.getfacilitytype());
			params.put("@mileagepaymethod",ent.getmileagepaymethod());
			params.put("@Quantity",ent.getQuantity());
			params.put("@servicelineid",ent.getservicelineid());
			params.put("@startodo",ent.getstartodo());
			params.put("@starttime",ent.getstarttime());
			params.put("@state",ent.getstate());
			params.put("@street",ent.getstreet());
			params.put("@tripfees",ent.gettripfees());
			params.put("@typeid",ent.gettypeid());
			params.put("@zip",ent.getzip());
			long rowid = query.insertRow(InsertNonVisitTime, params);
			// The generated key comes back as a long and is narrowed to int to fit the entity's
			// ROWID.
			ent.setROWID((int)rowid);
			break;
		}
		default:
			break;
		}
		// Runs for every state, including DELETED, so a deleted entity also ends UNCHANGED and a
		// later saveLW on it does nothing.
		ent.setLWState(LWBase.LWStates.UNCHANGED);
	}

	/**
	 * Saves each item, then drops the deleted ones from the caller's list. They are gathered in l
	 * and removed after the loop, because removing from list inside the for-each would throw
	 * ConcurrentModificationException.
	 */
	public static void saveLWList(final IDatabase db, final List<NonVisitTime> list) {
		final List<NonVisitTime> l = new ArrayList<NonVisitTime>();
		for(final NonVisitTime item : list) {
			if (item.getLWState() == LWBase.LWStates.DELETED)
				l.add(item);

			saveLW(db, item);
		}

		// List.remove(Object) removes the first element equal to the item, so each gathered item
		// takes out one entry.
		for(int i=0;i<l.size();i++)
			list.remove(l.get(i));
	}

	public List<NonVisitTime> loadNonVisitTime() {

		final IQuery query = _db.createQuery(SelectNonVisitTime);

		return fillListFromCursor(_db.execQuery(query));
	}

	/**
	 * Maps service line id to description for the agent's active service lines. If an id appears
	 * in several rows, the last row read wins.
	 */
	public HashMap<Integer, String> loadAgentServiceLines() {

		HashMap<Integer, String> serviceLineMap = new HashMap<Integer, String>();

		final IQuery query = _db.createQuery(SelectserviceLines);
		IQueryResult result = _db.execQuery(query);

		while (result.moveNext()) {
			serviceLineMap.put(result.getIntAt("id"),
					result.getStringAt("description"));
		}

		result.close();

		return serviceLineMap;
	}

	/**
	 * Fills the destination name and address of nonVisitTime for a branch office or the worker's
	 * home. For example, with the branch office type and branchCode "B1", facilityID becomes "B1"
	 * and the address fields come from the Branches row with that code. For any other type no
	 * query runs and the entity is left as it was.
	 */
	public void getDroveToInfoFor(final String branchCode, final int drovToTypeId, final int agentId, final NonVisitTime nonVisitTime) {
		IQuery query = null;
		// For a branch office, look up the branch's name and address
		if (drovToTypeId == NonVisitDestinationType.BRANCH_OFFICE.Code) {
			query = _db.createQuery("SELECT Name, Street, City, State, Zip FROM Branches WHERE code = @code");
			query.addParameter("@code", branchCode);
			// facilityID is set before the lookup, so it keeps this value even when no matching
			// row is found.
			nonVisitTime.setfacilityID(branchCode);
		} else if (drovToTypeId == NonVisitDestinationType.WORKER_HOME.Code) {
			query = _db.createQuery("SELECT FullName, Street, City, State, Zip FROM Agents WHERE AgentId = @id");
			query.addParameter("@id", agentId);
			nonVisitTime.setfacilityID(String.valueOf(agentId));
		}

		if (query != null) {
			final IQueryResult cursor = _db.execSingleResult(query);
			if (cursor.hasRows()) {
				// The name is always the first column
				nonVisitTime.setfacilityname(cursor.getStringAt(0));
				// Both queries list street, city, state and zip in the same order, so one set of
				// column indexes serves either table.
				nonVisitTime.setstreet(cursor.getStringAt(1));
				nonVisitTime.setcity(cursor.getStringAt(2));
				nonVisitTime.setstate(cursor.getStringAt(3));
				nonVisitTime.setzip(cursor.getStringAt(4));
			}
			cursor.close();
		}
	}

	/**
	 * Finds the entry whose start and end times both match exactly. If several match, only the
	 * first row returned is used, and null means none matched.
	 */
	public NonVisitTime loadByTime(final HDateTime startTime, final HDateTime endTime) {
		// SelectNonVisitTime has no WHERE clause of its own, so the filter can be appended
		// directly.
		final IQuery query = _db.createQuery(SelectNonVisitTime + " WHERE starttime = @starttime and endtime = @endtime");
		query.addParameter("@starttime", startTime);
		query.addParameter("@endtime", endTime);

		NonVisitTime retval = null;
		final IQueryResult cursor = _db.execQuery(query);
		if(cursor.moveNext()) {
			retval = fillFromCursor(cursor);
		}
		cursor.close();
		return retval;
	}
}
