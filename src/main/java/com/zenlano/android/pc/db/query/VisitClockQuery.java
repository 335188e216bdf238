/*
 * Reads and writes rows of the VisitClock table, where each row holds one event code and its times
 * for a visit identified by csvid. Read methods build SQL with named parameters and run it on the
 * IDatabase kept by BaseQuery, then turn rows into VisitClock objects through fillFromCursor or
 * fillListFromCursor, closing each result before returning. Insert and update methods write events
 * directly, while setTimeOfEvent deletes before inserting so that one row per event code remains.
 * saveLW and saveLWList persist objects according to their LWState and then mark them UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.interfaces.lw.VisitClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/// <summary>
/// Class for interacting with the Visit Clock table
/// </summary>
public final class VisitClockQuery extends BaseQuery {
    public VisitClockQuery(IDatabase db) {
        super(db);
    }

    /**
     * LIMIT 1 and the single ROWID column mean this only reports whether any row with code 'C' or
     * 'S' exists for the csvid; the result is closed before the answer is returned.
     */
    public boolean hasCompleteOrIncompleteEvent(int csvid) {
        IQuery q = _db.createQuery("SELECT ROWID FROM VisitClock WHERE csvid = @csvid AND Event IN ('C','S') LIMIT 1");
        q.addParameter("@csvid", csvid);
        IQueryResult table = _db.execSingleResult(q);
        boolean hasRows = table.hasRows();
        table.close();
        return hasRows;
    }

    /**
     * Existence check for one code, matched against event.Code; several rows with that code still
     * give true, and no rows give false.
     */
    public boolean eventExists(int csvid, VisitClockEvent event) {
        IQuery q = _db.createQuery("SELECT * FROM VisitClock WHERE (csvid = @csvid) AND (Event = @event)");
        q.addParameter("@csvid", csvid);
        q.addParameter("@event", event.Code);
        IQueryResult table = _db.execSingleResult(q);
        boolean hasRows = table.hasRows();
        table.close();
        return hasRows;
    }

    /**
     * Rows with codes 'J' and 'K' are left out and the rest are sorted newest first, so the single
     * row read is the latest other event, whose code is tested with isStartEventType; a csvid with
     * no such rows gives false.
     */
    public boolean lastEventIsINEvent(int csvid) {
        IQuery q = _db.createQuery(SelectVisitClock +
                " WHERE (csvid = @csvid) AND Event NOT IN ('J','K') " +
                "ORDER BY EventTime DESC");

        q.addParameter("@csvid", csvid);
        IQueryResult table = _db.execSingleResult(q);

        if (table.hasRows()) {
            VisitClock lwobject = fillFromCursor(table);
            table.close();

            return VisitClockEvent.isStartEventType(lwobject.getEvent());
        } else {
            table.close();
            return false;
        }
    }

    /**
     * Same latest-row lookup as lastEventIsINEvent but tested with isEndEventType; both return
     * false when no non-'J'/'K' row exists, so false from one does not imply true from the other.
     */
    public boolean lastEventIsEndEvent(int csvid) {
        IQuery q = _db.createQuery(SelectVisitClock +
                " WHERE (csvid = @csvid) AND Event NOT IN ('J','K') " +
                "ORDER BY EventTime DESC");

        q.addParameter("@csvid", csvid);
        IQueryResult table = _db.execSingleResult(q);

        if (table.hasRows()) {
            VisitClock lwobject = fillFromCursor(table);
            table.close();

            return VisitClockEvent.isEndEventType(lwobject.getEvent());
        } else {
            table.close();
            return false;
        }
    }

    /**
     * With no ORDER BY, if several rows share the code, which EventTime is returned depends on the
     * database's row order; index 0 is EventTime, the only selected column, and null means no row
     * matched.
     */
    public HDateTime getEventTime(int csvid, VisitClockEvent event) {
        IQuery q = _db.createQuery("SELECT EventTime FROM VisitClock WHERE (csvid = @csvid) AND (Event = @event)");
        q.addParameter("@csvid", csvid);
        q.addParameter("@event", event.Code);
        IQueryResult table = _db.execSingleResult(q);
        HDateTime dt = null;
        if (table.hasRows()) {
            dt = table.getDateTimeAt(0);
            table.close();
        } else
            table.close();

        return dt;
    }

    /**
     * isAscOrder true returns the earliest time for the code and false the latest; the sort
     * keyword is concatenated, but only from the two fixed literals, and the finally block closes
     * the result even if reading throws.
     */
    public HDateTime getOrderedEventTimeByVisitAndEvent(int csvid, VisitClockEvent event, boolean isAscOrder) {
        IQuery q = _db.createQuery("SELECT EventTime FROM VisitClock WHERE (csvid = @csvid) AND (Event = @event) ORDER BY EventTime " + (isAscOrder ? "ASC" : "DESC"));
        q.addParameter("@csvid", csvid);
        q.addParameter("@event", event.Code);
        IQueryResult table = _db.execSingleResult(q);
        try {
            HDateTime dt = null;
            if (table.hasRows()) {
                dt = table.getDateTimeAt(0);
            }
            return dt;
        } finally {
            table.close();
        }
    }

    /**
     * Inserts a VisitClock event with the specified type and time for the given csvid.
     * A null time means the current time.
     */
    public void insertEvent(int csvid, VisitClockEvent event, HDateTime dateTime) {
        // The one value is bound to @now for both EventTime and EventTimeOriginal, so the two
        // columns start equal.
        HDateTime eventTime = dateTime == null ? new HDateTime() : dateTime;
        IQuery q = _db.createQuery("INSERT INTO VisitClock (csvid, Event, EventTime, EventTimeOriginal) VALUES (@csvid,@event,@now,@now)");
        q.addParameter("@csvid", csvid);
        q.addParameter("@event", event.Code);
        q.addParameter("@now", eventTime);

        _db.execNonQuery(q);
        Logger.info("VisitClock", String.format("Adding VisitClock event '%s' for csvid %d (%s)",
                event.Code, csvid, HDateTime.DateFormat_MDY_HMS.format(eventTime)));
    }

    /// <summary>
    /// Inserts a VisitClock event with the specified type and time signifying the given csvid
    /// </summary>
    /// <param name="csvid">The csvid to insert an event for</param>
    /// <param name="event">The event type.  See VisitClockEvent for values</param>
    public void insertEventForLateVisit(int csvid, VisitClockEvent event, HDateTime eventTime, boolean keepSeconds) {
        // Keeps the date of eventTime but replaces its time of day with the current time; with
        // keepSeconds false, seconds and milliseconds become zero, e.g. the current time
        // 14:37:52.120 gives 14:37:00.000 on eventTime's date.
        final HDateTime timeNow = new HDateTime();
        HDateTime eventTimeAdj = keepSeconds ?
                eventTime.setTimePart(timeNow.getHours(), timeNow.getMinutes(), timeNow.getSeconds(), timeNow.getMilliseconds())
                : eventTime.setTimePart(timeNow.getHours(), timeNow.getMinutes(), 0, 0);

        // For any event other than Begin, StartDriving and StopDriving, a recorded Begin at or
        // after the adjusted time pushes the event one day later; e.g. Begin at 23:10 and an
        // adjusted time of 00:20 on the same date yields 00:20 on the following date.
        if (event != VisitClockEvent.Begin &&
                event != VisitClockEvent.StartDriving &&
                event != VisitClockEvent.StopDriving) {
            HDateTime beginTime = getEventTime(csvid, VisitClockEvent.Begin);
            if (beginTime != null && beginTime.compareTo(eventTimeAdj) >= 0) {
                eventTimeAdj = eventTimeAdj.add(Calendar.DAY_OF_MONTH, 1); // Event time not after begin time: move it to the next day
            }
        }

        // EventTime gets the adjusted time while EventTimeOriginal gets the current time,
        // truncated the same way when keepSeconds is false, so the two columns differ whenever the
        // date or day shift changed the time.
        IQuery q = _db.createQuery("INSERT INTO VisitClock (csvid, Event, EventTime, EventTimeOriginal) VALUES (@csvid,@event,@timestamp,@now)");
        q.addParameter("@csvid", csvid);
        q.addParameter("@event", event.Code);
        q.addParameter("@timestamp", eventTimeAdj.getTime());
        q.addParameter("@now", (keepSeconds ? timeNow : timeNow.setMilliseconds(0).setSeconds(0)).getTime());

        _db.execNonQuery(q);
        Logger.info("VisitClock", String.format("Adding VisitClock event '%s' for csvid %d", event.Code, csvid));
    }

    /**
     * Every row of the old code for this csvid is recoded with its times untouched; if none exist,
     * nothing changes.
     */
    public void replaceExistingEvent(int csvid, VisitClockEvent eventExist, VisitClockEvent eventNew) {
        IQuery q = _db.createQuery("UPDATE VisitClock SET Event=@newevent WHERE (csvid = @csvid) AND (Event = @oldevent)");
        q.addParameter("@csvid", csvid);
        q.addParameter("@newevent", eventNew.Code);
        q.addParameter("@oldevent", eventExist.Code);
        _db.execNonQuery(q);
    }

    /**
     * Removes only the 'J' and 'K' rows of the csvid, leaving all other codes in place.
     */
    public void deleteDriveTimeEvents(int csvid) {
        IQuery q = _db.createQuery("DELETE FROM VisitClock WHERE Csvid = @csvid AND EVENT IN ('J','K')");
        q.addParameter("@csvid", csvid);
        _db.execNonQuery(q);
    }

    /**
     * There should be only one time associated with a given Event code: any existing
     * events of this code are replaced by one at the given time.
     */
    public void setTimeOfEvent(int csvid, VisitClockEvent event, HDateTime time) {
        // Delete the orginal event
        IQuery q = _db.createQuery("DELETE FROM VisitClock WHERE (csvid = @csvid) AND (Event = @event)");
        // The delete runs first so that after the insert exactly one row of this code remains;
        // time must be non-null because getTime() is called on it, and its value goes into both
        // EventTime and EventTimeOriginal.
        q.addParameter("@csvid", csvid);
        q.addParameter("@event", event.Code);

        _db.execNonQuery(q);

        // Now insert the new event
        IQuery q1 = _db.createQuery("INSERT INTO VisitClock (csvid, Event, EventTime, EventTimeOriginal) VALUES (@csvid,@event,@timestamp,@timestamp1)");
        q1.addParameter("@csvid", csvid);
        q1.addParameter("@event", event.Code);
        q1.addParameter("@timestamp", time.getTime());
        q1.addParameter("@timestamp1", time.getTime());

        _db.execNonQuery(q1);

        Logger.info("VisitClock", String.format("Setting VisitClock event '%c' for csvid %d", event.Code, csvid));
    }

    /**
     * The csvids are joined as text into the IN list rather than bound as parameters; sorting by
     * csvid then EventTime and appending in that order keeps each map list chronological, and a
     * csvid with no rows gets no key.
     */
    public Map<Integer, List<VisitClock>> loadBy(List<Integer> csvids) {
        IQuery q = _db.createQuery(String.format(SelectVisitClock + " WHERE csvid IN (%s) ORDER BY csvid, EventTime", Utilities.join(csvids)));
        IQueryResult table = _db.execQuery(q);

        List<VisitClock> listVisitClock = fillListFromCursor(table);
        Map<Integer, List<VisitClock>> visits = new HashMap<Integer, List<VisitClock>>();
        for (VisitClock clock : listVisitClock) {
            List<VisitClock> visitClocks = visits.get(clock.getcsvid());
            if (visitClocks == null) {
                visitClocks = new ArrayList<VisitClock>();
                visits.put(clock.getcsvid(), visitClocks);
            }
            visitClocks.add(clock);
        }

        return visits;
    }

    /**
     * Deletes the visit time records for a given csvid.
     *
     * @param deleteCompleteVisitVisitClock if set, delete all visit clock records of the csvid;
     *                                      otherwise keep the 'B', 'C', 'J' and 'K' events.
     */
    public void deleteTimeForLateVisit(int csvid, boolean deleteCompleteVisitVisitClock) {
        // With the flag false the 'B', 'C', 'J' and 'K' rows survive; e.g. a csvid holding 'B',
        // 'S' and 'C' rows loses only its 'S' row, while with the flag true all three are deleted.
        String mainQuery = "DELETE FROM VISITCLOCK WHERE csVID = @csvid";
        if (!deleteCompleteVisitVisitClock) {
            mainQuery += " and event not in ('B','C','J','K')";
        }
        IQuery query = _db.createQuery(mainQuery);
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
    }

    /**
     * Loads the final-type event of the csvid recorded at the given event time, or null if there is none.
     */
    public VisitClock loadEndEventByEventTime(Integer csvid, HDateTime eventTime) {
        // EventTime must match exactly, and several events may share that time, so rows are
        // scanned and the first whose code isFinalEventType is returned; the remaining rows are
        // skipped and the result is closed.
        String mainQuery = SelectVisitClock + " WHERE csvid = @csvid and EventTime = @eventTime";

        IQuery query = _db.createQuery(mainQuery);
        query.addParameter("@csvid", csvid);
        query.addParameter("@eventTime", eventTime);

        IQueryResult table = _db.execQuery(query);

        VisitClock result = null;
        while (table.moveNext()) {
            VisitClock clock = fillFromCursor(table);
            // Only final event types are returned
            if (VisitClockEvent.isFinalEventType(clock.getEvent())) {
                result = clock;
                break;
            }
        }
        table.close();
        return result;
    }

    /**
     * Constant string containing the base select columns
     */
    public static final String SelectVisitClock = "SELECT ROWID AS ROWID,csvid AS csvid,Event AS Event,EventTime AS EventTime,EventTimeOriginal AS EventTimeOriginal,VisitStatus AS VisitStatus FROM VisitClock as VC ";

    /**
     * Constant string containing the update statement.
     */
    public static final String UpdateVisitClock = " UPDATE VisitClock SET csvid = @csvid,Event = @Event,EventTime = @EventTime,EventTimeOriginal = @EventTimeOriginal,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";
    /**
     * Constant string containing the insert statement.
     */
    public static final String InsertVisitClock = " INSERT INTO VisitClock ( csvid,Event,EventTime,EventTimeOriginal,VisitStatus) VALUES (@csvid,@Event,@EventTime,@EventTimeOriginal,@VisitStatus)";

    /**
     * Populate a visitclock from the data pointed to by the IQueryResult
     */
    public static VisitClock fillFromCursor(IQueryResult row) {
        // Column names must match the aliases in SelectVisitClock; marking the object UNCHANGED
        // means saveLW writes nothing for it until its state is changed.
        VisitClock lwobject = new VisitClock(row.getIntAt("ROWID")
                ,
                row.getIntAt("csvid")
                ,
                row.getCharAt("Event")
                , row.getDateTimeAt("EventTime"), row.getDateTimeAt("EventTimeOriginal")

                ,
                row.getCharAt("VisitStatus")
        );

        lwobject.setLWState(LWBase.LWStates.UNCHANGED);

        return lwobject;
    }

    /**
     * Populates a List of Visitclock by advancing through all rows in the IQueryResult
     */
    public static List<VisitClock> fillListFromCursor(IQueryResult table) {
        // getRowCount only sizes the list; moveNext reads every row, and the result is closed
        // here, so callers must not use it afterwards.
        List<VisitClock> listVisitClock = new ArrayList<VisitClock>(table.getRowCount());

        while (table.moveNext()) listVisitClock.add(fillFromCursor(table));

        table.close();

        return listVisitClock;
    }

    /**
     * Returns all events of the csvid in ascending EventTime, or an empty list when there are
     * none.
     */
    public List<VisitClock> loadByVisitClockCsvid(int csvid) {
        String sql = SelectVisitClock + " where csvid = @csvid ORDER BY EventTime ASC";

        IQuery q = _db.createQuery(sql);
        q.addParameter("@csvid", csvid);
        IQueryResult table = _db.execQuery(q);
        return fillListFromCursor(table);
    }

    /**
     * NEW inserts every column and stores the generated ROWID on the object, CHANGED rewrites
     * every column of the row with that ROWID, DELETED removes that ROWID, and any other state
     * writes nothing; in every case the state ends as UNCHANGED, deleted objects included.
     */
    public static void saveLW(IDatabase db, VisitClock lwobject) {
        BaseQuery utils = new BaseQuery(db);

        switch (lwobject.getLWState()) {
            case NEW: {
                HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("@csvid", lwobject.getcsvid());
                params.put("@Event", lwobject.getEvent());
                params.put("@EventTime", lwobject.getEventTime());
                params.put("@EventTimeOriginal", lwobject.getEventTimeOriginal());
                params.put("@VisitStatus", lwobject.getVisitStatus());
                // The id returned by insertRow is narrowed to int before being stored as the
                // object's ROWID.
                int ROWID = (int) utils.insertRow(InsertVisitClock, params);
                lwobject.setROWID(ROWID);

                break;
            }

            case CHANGED: {
                HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("@ROWID", lwobject.getROWID());
                params.put("@csvid", lwobject.getcsvid());
                params.put("@Event", lwobject.getEvent());
                params.put("@EventTime", lwobject.getEventTime());
                params.put("@EventTimeOriginal", lwobject.getEventTimeOriginal());
                params.put("@VisitStatus", lwobject.getVisitStatus());
                utils.updateRow(UpdateVisitClock, params);

                break;
            }

            case DELETED:
                utils.deleteRow(lwobject.getROWID(), "VisitClock");
                break;
        }

        lwobject.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * DELETED objects are collected before saveLW runs, because saveLW resets their state, and are
     * removed from the caller's list only after the loop so the list is not modified while it is
     * iterated; the list passed in must therefore support removal.
     */
    public static void saveLWList(IDatabase db, List<VisitClock> lwobjects) {
        List<VisitClock> remove = new ArrayList<VisitClock>();

        for (VisitClock lwobject : lwobjects) {
            if (lwobject.getLWState() == LWBase.LWStates.DELETED) remove.add(lwobject);

            saveLW(db, lwobject);
        }

        for (int i = 0; i < remove.size(); i++) {
            VisitClock lwobject = remove.get(i);

            lwobjects.remove(lwobject);
        }
    }

}
