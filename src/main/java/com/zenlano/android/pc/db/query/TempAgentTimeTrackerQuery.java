/*
 * Rebuilds and queries a scratch table of time slips, TempAgentTimeTracker, that merges synced
 * server rows with non-visit time and visit clock events still held on the device. populateTable
 * drives the rebuild inside one transaction: it empties the table, copies AgentTimeTracker,
 * appends device rows built as NEW objects and written through saveLW, and can split slips that
 * cross midnight. Device rows get synthetic tsid and sid values from two counters. The counters
 * are seeded lazily from MAX queries and reset at the start and end of every rebuild. The load
 * methods share one SELECT and turn result rows into UNCHANGED objects via fillFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.NonVisitTimeStatuses;
import com.zenlano.pc.constants.SyncProcessedFlags;
import com.zenlano.pc.constants.TimeSlipTypes;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.interfaces.lw.InProgressVisitInfo;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;
import com.zenlano.pc.interfaces.lw.VisitClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TempAgentTimeTrackerQuery extends BaseQuery
{
	/**
	 * Columns are aliased so fillFromCursor can read them by name. The inner join drops any row
	 * whose tstid has no TimeSlipTypes entry. svccode, visittype and scdescription are read from
	 * the left-joined servicecodes row, so they come back null when the stored code matches no
	 * service code.
	 */
	private final static String SelectTempAgentTimeTracker = "SELECT TATT.ROWID AS TATTROWID,approvalforNVT AS approvalforNVT,csvid AS csvid,TATT.description AS TATTdescription,epiid AS epiid,error AS error,isSpan AS isSpan,mileage AS mileage,nvtdeclinedid AS nvtdeclinedid,nvtpaybyqty AS nvtpaybyqty,nvtqty AS nvtqty, nvttypeid AS nvttypeid,TATT.payable AS payable,processed AS processed,TATT.productivitypoints AS productivitypoints,sid AS sid,spanDesc AS spanDesc,start AS start,stop AS stop,tripfees AS tripfees,tsid AS tsid,TATT.tstid AS TATTtstid,TST.description AS TSTdescription, SC.SvcCode as svccode, SC.VisitType as visittype, SC.Description as scdescription FROM TempAgentTimeTracker as TATT  inner join TimeSlipTypes as TST on  TATT.[tstid] = TST.[tstid] left join servicecodes as SC on TATT.svccode=SC.SvcCode";
	/**
	 * Parameter names must match the keys saveLW puts in its map; description and tstid are bound
	 * under TATT_ prefixed names.
	 */
	private final static String InsertTempAgentTimeTracker = " INSERT INTO TempAgentTimeTracker ( approvalforNVT,csvid,description,epiid,error,isSpan,mileage,nvtdeclinedid,nvtpaybyqty,nvtqty,nvttypeid,payable,processed,productivitypoints,sid,spanDesc,start,stop,tripfees,tsid,tstid,svccode, visittype, scdescription) VALUES (@approvalforNVT,@csvid,@TATT_description,@epiid,@error,@isSpan,@mileage,@nvtdeclinedid,@nvtpaybyqty,@nvtqty,@nvttypeid,@payable,@processed,@productivitypoints,@sid,@spanDesc,@start,@stop,@tripfees,@tsid,@TATT_tstid, @svccode, @visittype, @scdescription)";
    private final static String UpdateTempAgentTimeTracker = " UPDATE TempAgentTimeTracker SET approvalforNVT = @approvalforNVT,csvid = @csvid,description = @TATT_description,epiid = @epiid,error = @error,isSpan = @isSpan,mileage = @mileage,nvtdeclinedid = @nvtdeclinedid,nvtpaybyqty = @nvtpaybyqty,nvtqty = @nvtqty, nvttypeid =@nvttypeid, payable = @payable,processed = @processed,productivitypoints = @productivitypoints,sid = @sid,spanDesc = @spanDesc,start = @start,stop = @stop,tripfees = @tripfees,tsid = @tsid,tstid = @TATT_tstid, svccode=@svccode, visittype=@visittype, scdescription=@scdescription  WHERE ROWID = @TATT_ROWID";

	private final String DeleteAll = "DELETE FROM TempAgentTimeTracker";
	/**
	 * Copies every server row with the two column lists in matching order; isSpan is forced to 'N'
	 * and spanDesc to an empty string, so copied rows start unsplit.
	 */
	private final String InsertFromAgentTimeTracker = "INSERT INTO TempAgentTimeTracker (tsid, sid, csvid, epiid, tstid, start, stop, productivitypoints, mileage, tripfees, description, error, processed, approvalforNVT, isSpan, spanDesc, nvtdeclinedid, payable, nvtqty, nvttypeid, nvtpaybyqty, svccode, visittype, scdescription)SELECT tsid, sid, csvid, epiid, tstid, start, stop, productivitypoints, mileage, tripfees, description, error, processed, approvalfornvt, 'N','',nvtdeclinedid,payable,nvtqty,nvttypeid,nvtpaybyqty,svccode,visittype,scdescription FROM AgentTimeTracker";

	/**
	 * -1 means not yet seeded; generateFakeTSID seeds it from the server table's MAX(tsid) on
	 * first use.
	 */
	private int _fakeTSID = -1;
	/**
	 * -1 means not yet seeded; generateFakeSID seeds it from the temp table's MAX(sid) on first
	 * use.
	 */
	private int _fakeSID = -1;
    /**
     * When false, insertNonVisitTimeDataOnDevice skips non-visit entries whose payable flag is not
     * true.
     */
    private boolean _includeNonPayableTime = false;
	
	public TempAgentTimeTrackerQuery(IDatabase db, boolean includeNonPayableTime)
	{
		super(db);
        _includeNonPayableTime = includeNonPayableTime;
	}
	
	/**
	 * Builds one object from the row the cursor is already on, using the aliases of
	 * SelectTempAgentTimeTracker; the caller must position the cursor first.
	 */
	public static TempAgentTimeTracker fillFromCursor(IQueryResult res)
	{
		
		TempAgentTimeTracker lw = new TempAgentTimeTracker(
			res.getIntAt("TATTROWID"),
			res.getCharAt("approvalforNVT"),
			res.getIntAt("csvid"),
			res.getStringAt("TATTdescription"),
			res.getIntAt("epiid"),
			res.getCharAt("error"),
			res.getCharAt("isSpan"),
			res.getDoubleAt("mileage"),
			res.getIntAt("nvtdeclinedid"),
			res.getCharAt("nvtpaybyqty"),
			res.getDoubleAt("nvtqty"),
			res.getIntAt("nvttypeid"),
			res.getCharAt("payable"),
			res.getCharAt("processed"),
			res.getDoubleAt("productivitypoints"),
			res.getIntAt("sid"),
			res.getStringAt("spanDesc"),
			res.getDateTimeAt("start"),
			res.getDateTimeAt("stop"),
			res.getDoubleAt("tripfees"),
			res.getIntAt("tsid"),
			res.getIntAt("TATTtstid"),
			res.getStringAt("TSTdescription"),
			res.getStringAt("svccode"),
			res.getStringAt("visittype"),
			res.getStringAt("scdescription")
			);
		
		// Marked UNCHANGED so that a later saveLW on an unedited object issues no SQL.
		lw.setLWState(LWBase.LWStates.UNCHANGED);
		return lw;		
	}

	public static List<TempAgentTimeTracker> fillListFromCursor(IQueryResult res)
	{
		// moveNext is called before each read, so an empty result gives an empty list.
		List<TempAgentTimeTracker> items = new ArrayList<TempAgentTimeTracker>(res.getRowCount());
		while (res.moveNext())
		{
			TempAgentTimeTracker lw = TempAgentTimeTrackerQuery.fillFromCursor(res);
			items.add(lw);
		}
		// The result is closed here, so callers must not read from it again.
		res.close();
		return items;
	}

	/**
	 * Call this method to persist any LW object based on its internal state
	 *
	 */
	public static void saveLW(IDatabase db, TempAgentTimeTracker lw)
	{
		BaseQuery q = new BaseQuery(db);
		
		// NEW inserts and keeps the returned row id, CHANGED rewrites the row by ROWID, DELETED
		// removes it; any other state issues no SQL.
		switch(lw.getLWState())
		{
			case NEW:
				HashMap<String, Object> paramlist0 = new HashMap<String, Object>();
				paramlist0.put("@approvalforNVT",lw.getapprovalforNVT());
paramlist0.put("@csvid",lw.getcsvid());
paramlist0.put("@TATT_description",lw.getTATT_description());
paramlist0.put("@epiid",lw.getepiid());
paramlist0.put("@error",lw.geterror());
paramlist0.put("@isSpan",lw.getisSpan());
paramlist0.put("@mileage",lw.getmileage());
paramlist0.put("@nvtdeclinedid",lw.getnvtdeclinedid());
paramlist0.put("@nvtpaybyqty",lw.getnvtpaybyqty());
paramlist0.put("@nvtqty",lw.getnvtqty());
paramlist0.put("@nvttypeid",lw.getnvttypeid());
paramlist0.put("@payable",lw.getpayable());
paramlist0.put("@processed",lw.getprocessed());
paramlist0.put("@productivitypoints",lw.getproductivitypoints());
paramlist0.put("@sid",lw.getsid());
paramlist0.put("@spanDesc",lw.getspanDesc());
paramlist0.put("@start",lw.getstart());
paramlist0.put("@stop",lw.getstop());
paramlist0.put("@tripfees",lw.gettripfees());
paramlist0.put("@tsid",lw.gettsid());
paramlist0.put("@TATT_tstid",lw.getTATT_tstid());
paramlist0.put("@svccode",lw.getsvccode());
paramlist0.put("@visittype",lw.getvisitType());
paramlist0.put("@scdescription",lw.getscdescription());
				// The new ROWID is stored on the object so later updates or deletes of it target
				// the inserted row.
				lw.setTATT_ROWID((int)q.insertRow(InsertTempAgentTimeTracker, paramlist0));
				break;
			case CHANGED:
				HashMap<String, Object> paramlist1 = new HashMap<String, Object>();
				paramlist1.put("@TATT_ROWID",lw.getTATT_ROWID());
paramlist1.put("@approvalforNVT",lw.getapprovalforNVT());
paramlist1.put("@csvid",lw.getcsvid());
paramlist1.put("@TATT_description",lw.getTATT_description());
paramlist1.put("@epiid",lw.getepiid());
paramlist1.put("@error",lw.geterror());
paramlist1.put("@isSpan",lw.getisSpan());
paramlist1.put("@mileage",lw.getmileage());
paramlist1.put("@nvtdeclinedid",lw.getnvtdeclinedid());
paramlist1.put("@nvtpaybyqty",lw.getnvtpaybyqty());
paramlist1.put("@nvtqty",lw.getnvtqty());
paramlist1.put("@nvttypeid",lw.getnvttypeid());
paramlist1.put("@payable",lw.getpayable());
paramlist1.put("@processed",lw.getprocessed());
paramlist1.put("@productivitypoints",lw.getproductivitypoints());
paramlist1.put("@sid",lw.getsid());
paramlist1.put("@spanDesc",lw.getspanDesc());
paramlist1.put("@start",lw.getstart());
paramlist1.put("@stop",lw.getstop());
paramlist1.put("@tripfees",lw.gettripfees());
paramlist1.put("@tsid",lw.gettsid());
paramlist1.put("@TATT_tstid",lw.getTATT_tstid());
paramlist1.put("@svccode",lw.getsvccode());
paramlist1.put("@visittype",lw.getvisitType());
paramlist1.put("@scdescription",lw.getscdescription());
				q.updateRow(UpdateTempAgentTimeTracker, paramlist1);				
				break;
			case DELETED:
				q.deleteRow(lw.getTATT_ROWID(), "TempAgentTimeTracker" );
				break;
		}
		// Every path, delete included, leaves the object UNCHANGED, so saving it a second time
		// does not repeat the write.
		lw.setLWState(LWBase.LWStates.UNCHANGED);
	}

	public static void saveLWList(IDatabase db, List<TempAgentTimeTracker> lw) {
		// Deleted items are gathered and removed after the loop, because removing from lw while a
		// for-each walks it would throw ConcurrentModificationException.
		List<TempAgentTimeTracker> deletedItems = new ArrayList<TempAgentTimeTracker>();
		
		for (TempAgentTimeTracker item : lw)
		{
            if (item.getLWState() == LWBase.LWStates.DELETED)
            {
            	deletedItems.add(item); 
            }
            saveLW(db, item);
		}
		for(int i=0;i<deletedItems.size();i++) {
			// remove(Object) drops the first element equal to the deleted item, so the caller's
			// list is changed in place.
			lw.remove(deletedItems.get(i));
		}
	}
	
	public List<TempAgentTimeTracker> loadAllTempAgentTimeTracker()
	{
		IQuery q = _db.createQuery(SelectTempAgentTimeTracker);
		return fillListFromCursor(_db.execQuery(q));
	}
	
	public List<TempAgentTimeTracker> loadByTempAgentTimeTrackerEpiid(int epiid)
	{
		IQuery q = _db.createQuery(SelectTempAgentTimeTracker + " where epiid = @epiid");
		q.addParameter("@epiid", epiid);
		return fillListFromCursor(_db.execQuery(q));
	}

    public List<TempAgentTimeTracker> loadByTempAgentTimeTrackerCsvid(int csvid)
    {
        IQuery q = _db.createQuery(SelectTempAgentTimeTracker + " where csvid = @csvid");
        q.addParameter("@csvid", csvid);
        return fillListFromCursor(_db.execQuery(q));
    }

    public List<TempAgentTimeTracker> loadAllTimeSlipsBefore(HDateTime dateTime)
    {
        // Returns rows that start strictly before the given moment, in the same start, stop, tstid
        // order the other ordered loads use.
        IQuery q = _db.createQuery(SelectTempAgentTimeTracker + " " +
                "WHERE (TATT.start < @datetime) " +
                "ORDER BY TATT.start, TATT.stop, TATT.tstid");
        q.addParameter("@datetime", dateTime);
        return fillListFromCursor(_db.execQuery(q));
    }

	public List<TempAgentTimeTracker> loadByDateExcludingTimeSlipsHavingError(HDateTime dateTime)
	{
        // The window is from midnight of the given day up to but not including the next midnight.
        // For example, 14:30 on the 5th selects starts from 00:00 on the 5th to just before 00:00
        // on the 6th.
        HDateTime minDateTime = dateTime.setTimePartZero();
        HDateTime maxDateTime = dateTime.add(Calendar.DAY_OF_MONTH, 1).setTimePartZero();
        IQuery q = _db.createQuery(SelectTempAgentTimeTracker + " " +
        		"WHERE (TATT.start >= @mindate) " +
        		"AND (TATT.start < @maxdate) " +
        		"AND (TATT.error <> 'Y') " +
        		"ORDER BY TATT.start, TATT.stop, TATT.tstid");
        q.addParameter("@mindate", minDateTime.getTime());
        q.addParameter("@maxdate", maxDateTime.getTime());
		return fillListFromCursor(_db.execQuery(q));
	}	
	
	public List<TempAgentTimeTracker> loadAllExcludingTimeSlipsHavingError()
	{
        // A null error also fails the <> 'Y' test in SQL, so rows with no error flag are left out
        // along with those flagged 'Y'.
        IQuery q = _db.createQuery(SelectTempAgentTimeTracker + " " +
                "WHERE (TATT.error <> 'Y') " +
                "ORDER BY TATT.start, TATT.stop, TATT.tstid");
		return fillListFromCursor(_db.execQuery(q));
	}	
	
	public void populateTable(boolean processSpan)
	{
		// Resetting forces both fake id counters to be seeded again from the tables as they stand
		// in this run.
		clearVariables();
		// The delete, the inserts and the span split all run in this one transaction, committed
		// only after the last step.
		_db.beginTransaction();
		
		//first delete all the TempAgentTimeTracker information
		IQuery deleteALL = _db.createQuery(DeleteAll);
		// Emptying first keeps rows from a previous rebuild from mixing with the new ones.
		_db.execNonQuery(deleteALL);
		
		//insert all the timeslip data
		insertTimeSlipDataFromServer();
		// Runs after the server copy, so the MAX(sid) taken by generateFakeSID already covers the
		// server sids and device sids are numbered above them.
		insertNonVisitTimeDataOnDevice();
		insertVisitClockDataOnDevice();
		
		
		// split time slips that span several days
        if (processSpan)
            fixSpanInTimeSlips();		
		
		_db.commitTransaction();
		clearVariables();
	}
	
	protected void clearVariables()
	{
		_fakeSID = _fakeTSID = -1;
	}
	
	protected void fixSpanInTimeSlips() {
		// Only rows whose error is not 'Y' are loaded, in start order, so flagged rows are never
		// split.
		List<TempAgentTimeTracker> lwList = this.loadAllExcludingTimeSlipsHavingError();
		if(lwList.size() == 0)
			return;

		// size() is read on each pass, so span rows appended below are visited too; they are NEW
		// and fail the UNCHANGED test, so they are not split again.
		for(int i=0;i<lwList.size();i++) {
			TempAgentTimeTracker lwItem = lwList.get(i);
			HDateTime startDate = lwItem.getstart();
			HDateTime stopDate = lwItem.getstop();
			
			// A slip without both ends cannot be split, so it is left as it is.
			if(startDate == null || stopDate == null)
				continue;
		
			// Comparing as dates only
			HDateTime sDateTmp = startDate.setTimePartZero();
			// Only rows that are not declined, are still UNCHANGED, have a tsid other than null or
			// -1 and have different start and stop times are considered below.
			HDateTime eDateTmp = stopDate.setTimePartZero();

			// If it is unchanged and a time slip or normal travel 
			// then build the timestamp
			if((lwItem.getapprovalforNVT()==null || 
					!lwItem.getapprovalforNVT().equals(NonVisitTimeStatuses.Decline.Code)) && 
					lwItem.gettsid()!=null && 
					lwItem.gettsid() != -1 &&
					!lwItem.getstart().equals(lwItem.getstop()) &&
					lwItem.getLWState() == LWBase.LWStates.UNCHANGED) {
				// If it is a span then create the blocks
				int dayDiff = lwItem.getstop().diffDays(sDateTmp);
				// dayDiff is the day count diffDays gives from the start's midnight to the stop.
				// For a slip from 22:00 on the 5th to 02:00 on the 7th, a count of 2 keeps the 5th
				// in this row up to 23:59:59 and appends rows for the 6th and the 7th.
				if(dayDiff > 0) {    

					// Save the end date of the first timeslip
					HDateTime stopDatePart = (new HDateTime(startDate.getYear(),startDate.getMonth(),startDate.getDate())).setTimePart(23,59,59,0);
				    
					// Modify this span first
					lwItem.setstart(startDate);
					// The original row keeps its tsid, mileage, trip fees and productivity points;
					// the appended rows get zero for all three money and distance values.
					lwItem.setstop(stopDatePart);
					lwItem.setisSpan('Y');
					// Uses the original stop date, read before startDate is advanced in the loop.
					String spanInfo = "Span to " + HDateTime.DateFormat_MD.format(stopDate);
					lwItem.setspanDesc(spanInfo);

					// Add a block of time slips ending for the last day 
					for(int j=0; j<dayDiff; j++) {
						// Compute the span date for the current item
						spanInfo = "Span from " + HDateTime.DateFormat_MD.format(startDate);

						// Compute the start and end dates for this span
						startDate = startDate.add(Calendar.DAY_OF_MONTH, 1).setTimePartZero();
						HDateTime endSpanDate = startDate.setTimePart(23, 59, 59, 999);
						// Only the last day can run past the real stop; its end is then cut back
						// to the stop's time of day on that date.
						if( endSpanDate.compareTo(stopDate) > 0 )
							endSpanDate = endSpanDate.setTimePart(stopDate.getHours(), stopDate.getMinutes(), stopDate.getSeconds(), stopDate.getMilliseconds());

						// Create the new span dates
						TempAgentTimeTracker spanItem = new TempAgentTimeTracker(null, lwItem.getapprovalforNVT(), lwItem.getcsvid(), 
								lwItem.getTATT_description(), lwItem.getepiid(), 'N', 'Y', Double.valueOf(0.0), lwItem.getnvtdeclinedid(), 
								lwItem.getnvtpaybyqty(), lwItem.getnvtqty(), lwItem.getnvttypeid(), 
								lwItem.getpayable(), lwItem.getprocessed(), Double.valueOf(0.0), lwItem.getsid(), 
								spanInfo, startDate, endSpanDate, Double.valueOf(0.0), generateFakeTSID(), 
								lwItem.getTATT_tstid(), lwItem.getTST_description(), lwItem.getsvccode(), lwItem.getvisitType(), lwItem.getscdescription());
						// Each appended row has no ROWID, error 'N' and a fresh fake tsid, and is
						// inserted by saveLWList below.
						spanItem.setLWState(LWBase.LWStates.NEW);
						lwList.add(lwList.size(), spanItem);
					}
				}
			}
		}
		// Saves every row by its state, so rows untouched by the split issue no SQL.
		saveLWList(_db, lwList);
	}

	protected void insertTimeSlipDataFromServer()
	{
		IQuery q = _db.createQuery(InsertFromAgentTimeTracker);
		_db.execNonQuery(q);
	}
	
	protected void insertNonVisitTimeDataOnDevice()
	{
		NonVisitTimeQuery query = new NonVisitTimeQuery(_db);
		List<NonVisitTime> items = query.loadNonVisitTime();
		List<TempAgentTimeTracker> resultItems = new ArrayList<TempAgentTimeTracker>(items.size());
        for (NonVisitTime nvt : items)
        {   
            // Non-payable entries are dropped here unless the constructor asked to include them.
            if (_includeNonPayableTime == false && Utilities.toBoolean(nvt.getNVT_Payable()) == false)
                continue;
            
        	int odo = 0;
			// Mileage is end minus start odometer, for example 1235 and 1200 give 35; if either
			// reading is missing it stays 0.
			if( nvt.getstartodo() != null && 
				nvt.getendodo() != null )
				odo = nvt.getendodo() - nvt.getstartodo();
			
        	// Each entry gets its own fake sid and tsid, -1 for csvid, epiid and nvtdeclinedid,
        	// status Open and processed OnDevice. Its error flag is 'Y' when either the start or
        	// the end time is missing.
        	TempAgentTimeTracker item = new TempAgentTimeTracker((Integer)null,
            		NonVisitTimeStatuses.Open.Code,
					Integer.valueOf(-1),
					nvt.getNVT_Description(),
					Integer.valueOf(-1),
					(!(nvt.getstarttime() != null && nvt.getendtime() != null)) ? 'Y' : 'N',
					'N',
					Double.valueOf(odo),
					Integer.valueOf(-1),
					nvt.getNVT_IsPayByQty(),
					nvt.getQuantity() != null ? nvt.getQuantity() : Double.valueOf(0),
					nvt.gettypeid(),
					nvt.getNVT_Payable(),
					SyncProcessedFlags.OnDevice.Code,
					nvt.getNVT_Productivitypoints(),
					generateFakeSID(),
					"",
					nvt.getstarttime(),
					nvt.getendtime(),
					nvt.gettripfees(),
					generateFakeTSID(),
					TimeSlipTypes.NonVisitTime.ID,
					TimeSlipTypes.NonVisitTime.Description,
                    null,
                    null,
                    null
					);
        	item.setLWState(LWBase.LWStates.NEW);        	
        	resultItems.add(item);
        }
        // saveLWList inserts each NEW row and records its ROWID.
        if (resultItems.size() > 0)
        	TempAgentTimeTrackerQuery.saveLWList(_db, resultItems);
  	}
	
	protected void insertVisitClockDataOnDevice()
	{
        Patients1Query visitQuery = new Patients1Query(_db);
        // Clocks for all in-progress visits are fetched in one call keyed by csvid; each visit's
        // rows are then built and saved in turn.
        List<InProgressVisitInfo> inprogressVisits =visitQuery.loadAllInProgressVisitsHavingVisitClock();
        
        VisitClockQuery clockQuery = new VisitClockQuery(_db);
        List<Integer> csvIDs = new ArrayList<Integer>(inprogressVisits.size());
        for (InProgressVisitInfo v : inprogressVisits)
        	csvIDs.add(v.CsvID);
        
        Map<Integer, List<VisitClock>> visitClocks = clockQuery.loadBy(csvIDs);
        
        for (InProgressVisitInfo v : inprogressVisits)
        {    	
        	List<TempAgentTimeTracker> lw = buildTimeSlipRowsForVisitClockDataFromVisit(v, visitClocks.get(v.CsvID));
            if (lw != null && lw.size() > 0)
            	TempAgentTimeTrackerQuery.saveLWList(_db, lw);
        }
	}
	
	/*
	 * Builds the travel, in-home and documentation time slips of a visit from its clock events.
	 * At most 1 travel segment is created from the first start driving and stop driving events.
	 */
	protected List<TempAgentTimeTracker> buildTimeSlipRowsForVisitClockDataFromVisit(InProgressVisitInfo visit, List<VisitClock> events)
	{
		List<VisitClock> nonTravelEvents = new ArrayList<VisitClock>();
		// One fake sid is taken per visit, so every row built for this visit carries the same sid.
		int generatedSID = generateFakeSID();

		VisitClock firstTravelEvent = null;
		VisitClock lastTravelEvent = null;
		
		
		// A later StartDriving or StopDriving event replaces an earlier one, so the travel row
		// uses the last of each seen. Every other event goes to nonTravelEvents in list order.
		for (VisitClock e : events)
		{
            if (e.getEvent().equals(VisitClockEvent.StartDriving.Code))
            	firstTravelEvent = e;
            else if (e.getEvent().equals(VisitClockEvent.StopDriving.Code))
            	lastTravelEvent = e;
            else
            	nonTravelEvents.add(e);
		}
		        
        List<TempAgentTimeTracker> results = new ArrayList<TempAgentTimeTracker>();
        
        boolean hasTravelSegment = firstTravelEvent != null || lastTravelEvent != null;
        
        if (hasTravelSegment)
        {	
        	// A travel row with only one end is still written, flagged error 'Y' with a null start
        	// or stop.
        	boolean hasError = firstTravelEvent == null || lastTravelEvent == null;
        	// The visit's mileage and trip fees go on the travel row only; the in-home and
        	// documentation rows below carry zero.
        	TempAgentTimeTracker tattTravelSegment = new TempAgentTimeTracker(
        			(Integer)null,
            		NonVisitTimeStatuses.Approved.Code,
					Integer.valueOf(visit.CsvID),
					visit.Description,
					Integer.valueOf(visit.EpiID),
					Character.valueOf(Utilities.boolean2DBFlagChar(hasError)),
					Character.valueOf('N'), Double.valueOf(visit.Mileage),
					Integer.valueOf(-1), Character.valueOf('N'),
					Double.valueOf(0), null, Character.valueOf(Utilities.boolean2DBFlagChar(visit.Payable)),
					SyncProcessedFlags.OnDevice.Code, 
					Double.valueOf(0), generatedSID, "",
					(firstTravelEvent != null ? firstTravelEvent.getEventTime() : null),
					(lastTravelEvent  != null ? lastTravelEvent.getEventTime() : null),
					Double.valueOf(visit.TripFees), 
					generateFakeTSID(),
					Integer.valueOf(TimeSlipTypes.Travel.ID),
					TimeSlipTypes.Travel.Description, visit.Svccode, visit.VisitType, visit.SCdescription);
        	tattTravelSegment.setLWState(LWBase.LWStates.NEW);
        	results.add(tattTravelSegment);
        }
		int eventCount = nonTravelEvents.size();

		// if no non-travel events, then we are done
		if (eventCount == 0)
			return results;
		
		// if 1 event add a regular inhome of size 0, else compute visit segments
		if (eventCount == 1)
		{
			// A single event gives one open row flagged error 'Y': a start-type event fills only
			// the start, any other event fills only the stop.
			VisitClock clock = nonTravelEvents.get(0);
			
			if (VisitClockEvent.isStartEventType(clock.getEvent()))
			{
	        	TempAgentTimeTracker tatt = new TempAgentTimeTracker(
	        			(Integer)null,
	        			NonVisitTimeStatuses.Approved.Code,
						Integer.valueOf(visit.CsvID),
						visit.Description,
						Integer.valueOf(visit.EpiID),
						'Y', 'N',
						Double.valueOf(0), 
						Integer.valueOf(-1),
						'N', Double.valueOf(0), null, Character.valueOf(Utilities.boolean2DBFlagChar(visit.Payable)), SyncProcessedFlags.OnDevice.Code, 
						Double.valueOf(0), generatedSID, "", clock.getEventTime(), null, Double.valueOf(0), 
						generateFakeTSID(),
						Integer.valueOf(TimeSlipTypes.InHome.ID),
						TimeSlipTypes.InHome.Description, visit.Svccode, visit.VisitType, visit.SCdescription);
				tatt.setLWState(LWBase.LWStates.NEW);
			   	results.add(tatt);
			}
			else
			{
	        	TempAgentTimeTracker tatt = new TempAgentTimeTracker(
	        			(Integer)null,
	        			NonVisitTimeStatuses.Approved.Code,
						Integer.valueOf(visit.CsvID),
						visit.Description,
						Integer.valueOf(visit.EpiID),
						'Y', 'N',
						Double.valueOf(0), Integer.valueOf(-1), 'N',
						Double.valueOf(0), null, Character.valueOf(Utilities.boolean2DBFlagChar(visit.Payable)), SyncProcessedFlags.OnDevice.Code, Double.valueOf(0),
						generatedSID, "", null,clock.getEventTime(), Double.valueOf(0), 
						generateFakeTSID(),
						Integer.valueOf(TimeSlipTypes.InHome.ID),
						TimeSlipTypes.InHome.Description, visit.Svccode, visit.VisitType, visit.SCdescription);
				tatt.setLWState(LWBase.LWStates.NEW);
            	results.add(tatt);
			}
			return results;
		}
		
		// Events are paired in order: a start opens a segment and the next stop closes it. A
		// stop-type event at index 0 leaves nothing open and produces no row.
		VisitClock curClock = nonTravelEvents.get(0); 
		HDateTime lastInHomeStart = null;
		
		if (eventCount > 0 && VisitClockEvent.isStartEventType(curClock.getEvent()))
			lastInHomeStart = curClock.getEventTime();

		// Becomes true after a stop-type event carrying the Incomplete code and stays true, so
		// every later segment is typed Documentation.
		boolean nextIsDoc = false;
		
		// create timestamps for each segment
		for (int i = 1; i < eventCount; i++)
		{
			// For example, if Incomplete is not a start type, events start 9:00, Incomplete 9:30,
			// start 9:40 and stop 10:00 give an InHome row from 9:00 to 9:30 with error 'N'. They
			// also give a Documentation row from 9:40 to 10:00.
			curClock = nonTravelEvents.get(i);
			
			if (VisitClockEvent.isStartEventType(curClock.getEvent()))
			{
				// if we have a start already, then finish that start as a segment without a stop
				if (lastInHomeStart != null)
				{
		        	// Two starts in a row: the earlier start is closed off as a row with no stop,
		        	// flagged error 'Y'.
		        	TempAgentTimeTracker tatt = new TempAgentTimeTracker(
		        			(Integer)null,
		        			NonVisitTimeStatuses.Approved.Code,
							Integer.valueOf(visit.CsvID),
							visit.Description,
							Integer.valueOf(visit.EpiID),
							'Y', 'N',
							Double.valueOf(0), Integer.valueOf(-1), 'N',
							Double.valueOf(0), null,
							Character.valueOf(Utilities.boolean2DBFlagChar(visit.Payable)), SyncProcessedFlags.OnDevice.Code, Double.valueOf(0),
							generatedSID, "", lastInHomeStart, null, Double.valueOf(0), generateFakeTSID(), 
							Integer.valueOf(nextIsDoc ? TimeSlipTypes.Documentation.ID : TimeSlipTypes.InHome.ID),
							nextIsDoc ? TimeSlipTypes.Documentation.Description : TimeSlipTypes.InHome.Description, visit.Svccode, visit.VisitType, visit.SCdescription);
					tatt.setLWState(LWBase.LWStates.NEW);
	                results.add(tatt);
				}
				// Only the most recent start is held open.
				lastInHomeStart = curClock.getEventTime();		    	    
			}			
			else // current is a stop
			{
				// if we can't compute a proper segment because we don't have a start
				// then insert a segment without a start
				if (lastInHomeStart == null)
		        {   
		        	// A stop with no open start becomes a row with only a stop time, flagged error
		        	// 'Y'.
		        	TempAgentTimeTracker tatt = new TempAgentTimeTracker(
			        			(Integer)null,
			        			NonVisitTimeStatuses.Approved.Code,
								Integer.valueOf(visit.CsvID),
								visit.Description,
								Integer.valueOf(visit.EpiID),
								'Y', 'N',
								Double.valueOf(0), Integer.valueOf(-1), 'N',
								Double.valueOf(0), null,
								Character.valueOf(Utilities.boolean2DBFlagChar(visit.Payable)), SyncProcessedFlags.OnDevice.Code, Double.valueOf(0),
								generatedSID, "", null, curClock.getEventTime(), Double.valueOf(0), generateFakeTSID(), 
								Integer.valueOf(nextIsDoc ? TimeSlipTypes.Documentation.ID : TimeSlipTypes.InHome.ID),
								nextIsDoc ? TimeSlipTypes.Documentation.Description : TimeSlipTypes.InHome.Description, visit.Svccode, visit.VisitType, visit.SCdescription);
					tatt.setLWState(LWBase.LWStates.NEW);
		        	results.add(tatt);
		        }
				else
				{					
		        	TempAgentTimeTracker tatt = new TempAgentTimeTracker(
		        			(Integer)null,
		        			NonVisitTimeStatuses.Approved.Code,
							Integer.valueOf(visit.CsvID),
							visit.Description,
							Integer.valueOf(visit.EpiID),
							'N', 'N',
							Double.valueOf(0), Integer.valueOf(-1),'N',
							Double.valueOf(0), null, Character.valueOf(Utilities.boolean2DBFlagChar(visit.Payable)), SyncProcessedFlags.OnDevice.Code, Double.valueOf(0), 
							generatedSID, "", lastInHomeStart, curClock.getEventTime(), Double.valueOf(0), generateFakeTSID(), 
							Integer.valueOf(nextIsDoc ? TimeSlipTypes.Documentation.ID : TimeSlipTypes.InHome.ID),
							nextIsDoc ? TimeSlipTypes.Documentation.Description : TimeSlipTypes.InHome.Description, visit.Svccode, visit.VisitType, visit.SCdescription);
					tatt.setLWState(LWBase.LWStates.NEW);
		        	results.add(tatt);
				}
				// Cleared so that a following stop without a new start takes the no-start branch.
				lastInHomeStart = null;
				// segments after an incomplete event are documentation
				if (!nextIsDoc)
					nextIsDoc = curClock.getEvent().equals(VisitClockEvent.Incomplete.Code);
			}
		}
		
		// If there is still a start remaining (currently paused at end of visit)
		// then add a segment without a stop
		if (lastInHomeStart != null)
        {   
        	// A start still open after the last event becomes a row with no stop, flagged error
        	// 'Y'.
        	TempAgentTimeTracker tatt = new TempAgentTimeTracker(
        			(Integer)null,
        			NonVisitTimeStatuses.Approved.Code,
					Integer.valueOf(visit.CsvID),
					visit.Description,
					Integer.valueOf(visit.EpiID),
					'Y','N',
					Double.valueOf(0), Integer.valueOf(-1), 'N',
					Double.valueOf(0), null, Character.valueOf(Utilities.boolean2DBFlagChar(visit.Payable)), 
					SyncProcessedFlags.OnDevice.Code, Double.valueOf(0),
					generatedSID, "", lastInHomeStart, null, Double.valueOf(0), generateFakeTSID(),
					Integer.valueOf(nextIsDoc ? TimeSlipTypes.Documentation.ID : TimeSlipTypes.InHome.ID),
					nextIsDoc ? TimeSlipTypes.Documentation.Description : TimeSlipTypes.InHome.Description, visit.Svccode, visit.VisitType, visit.SCdescription);
			tatt.setLWState(LWBase.LWStates.NEW);
        	results.add(tatt);
        }
		
		// add the productivity points to the first inhome
        if (results.size() > 0)
        {
            if (results.size() != 1)
            {
            	// Points go to the first InHome row in list order; if there is none, they go to
            	// the first row, which is the travel row whenever one was built.
            	boolean foundInHome = false;
            	// if there is more than 1 item, try to find the first InHome and give it the PP's
            	for (TempAgentTimeTracker item : results)
            		if (item.getTATT_tstid() == TimeSlipTypes.InHome.ID)
            		{
			        	item.setproductivitypoints(visit.ProductivityPoints);
            			foundInHome = true;
            			break;
            		}
            	// if we cant find the first InHome, then set the PP's on the first of anything
            	if (!foundInHome)
            		results.get(0).setproductivitypoints(visit.ProductivityPoints);
            }
            else // its the only timeslip, just set the PP's
            	results.get(0).setproductivitypoints(visit.ProductivityPoints);
        }
				
		return results;
	}
	
	protected int generateFakeTSID()
    {
    	// Seeded once per rebuild from the server table's highest tsid, so ids count up from it. A
    	// maximum of 500 gives 501, then 502; with no rows the counter stays -1, so the first id
    	// is 0 and the next is 1.
    	if (_fakeTSID == -1)
    	{
    		// query for the max TSID from the server
    		IQuery query = _db.createQuery("SELECT MAX(tsid) FROM AgentTimeTracker");
    		Integer fakeID = _db.execIntScalar(query);
    		if (fakeID != null)
    			_fakeTSID = fakeID;
    	}
    	return ++_fakeTSID;
    }
    
	// Fake sids are numbered above the sids already in the temp table
	protected int generateFakeSID()
	{
		// Same scheme as generateFakeTSID but over the temp table, so the first value depends on
		// what has already been inserted when this is first called.
		if (_fakeSID == -1)
    	{
    		// query for the max sid in the temp table
    		IQuery query = _db.createQuery("SELECT MAX(sid) FROM TempAgentTimeTracker");
    		Integer fakeID = _db.execIntScalar(query);
    		if (fakeID != null)
    			_fakeSID = fakeID;
    	}
    	return ++_fakeSID;
	}
	
    public TempAgentTimeTracker loadMostRecentEvent()
    {
    	// Picks the row with the latest stop time; the method returns null when the select yields
    	// no row.
    	String query = SelectTempAgentTimeTracker + " ORDER BY stop DESC LIMIT 1";
    	IQuery q = _db.createQuery(query);
    	IQueryResult res = _db.execQuery(q);
    	TempAgentTimeTracker event = null;
    	if (res.moveNext())
    		event = TempAgentTimeTrackerQuery.fillFromCursor(res);
    	res.close();
    	return event;
    }
}
