/*
 * Builds the list of calendar visits shown for a patient, and also maps PatientCalendar rows to
 * PatientCalendarEpisodes entities. The entity path works like the other query classes:
 * loadByPatientCalendarEpisodesEpiid selects by epiid, and fillListFromCursor turns each row into
 * an UNCHANGED entity. loadVisits runs two queries read by column position: first calendar entries
 * joined to their visit and service code, then visits that no calendar entry points at. For each
 * row it derives the status with determineCalendarStatus and shifts rescheduled dates. Calendar
 * rows go straight into the result, while the second set is merged through addToDistinctList,
 * which may update an existing entry instead of adding one.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.CalendarStatus;
import com.zenlano.pc.constants.TherapyDisciplines;
import com.zenlano.pc.constants.TherapyReassessmentType;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.PatientCalendarEpisodes;
import com.zenlano.pc.interfaces.lw.custom.CalendarVisit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class PatientCalendarEpisodesQuery extends BaseQuery
{
    // ---------------------------------------------------------------------------------
    // Class constants
    // ---------------------------------------------------------------------------------
    public static final String SelectPatientCalendarEpisodes = "SELECT ROWID AS ROWID,Billable AS Billable,CalendarStatus AS CalendarStatus,Codes AS Codes,Discipline AS Discipline,epiid AS epiid,OwnedByEpiid AS OwnedByEpiid,ProcessID AS ProcessID,ReassessmentTypeID AS ReassessmentTypeID,ScheduledCsvid AS ScheduledCsvid,scid AS scid,TimeStamp AS TimeStamp FROM PatientCalendar as PC ";
    public PatientCalendarEpisodesQuery(IDatabase db)
    {
        super(db);
    }

    // ---------------------------------------------------------------------------------
    // Static Shared Methods
    // ---------------------------------------------------------------------------------
    public static PatientCalendarEpisodes fillFromCursor(IQueryResult cursor)
    {
        // The cursor must already be positioned on a row, and each getter looks up one of the
        // aliases in SelectPatientCalendarEpisodes.
        PatientCalendarEpisodes entity = new PatientCalendarEpisodes
            (
                cursor.getIntAt("ROWID"),
                cursor.getCharAt("Billable"),
                cursor.getCharAt("CalendarStatus"),			
                cursor.getStringAt("Codes"),				
                cursor.getStringAt("Discipline"),			
                cursor.getIntAt("epiid"),                   
                cursor.getIntAt("OwnedByEpiid"),			
                cursor.getIntAt("ProcessID"),				
                cursor.getIntAt("ScheduledCsvid"),			
                cursor.getIntAt("scid"),					
                cursor.getDateTimeAt("TimeStamp"),			
                cursor.getIntAt("ReassessmentTypeID"));
        entity.setLWState(LWBase.LWStates.UNCHANGED);
        return entity;
    }
    public static List<PatientCalendarEpisodes> fillListFromCursor(IQueryResult cursor)
    {
        // The cursor is drained and then closed; an empty result gives an empty list.
        List<PatientCalendarEpisodes> list = new ArrayList<PatientCalendarEpisodes>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            PatientCalendarEpisodes entity = fillFromCursor(cursor);
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    // ---------------------------------------------------------------------------------
    // Public Methods
    // ---------------------------------------------------------------------------------
    
     public List<PatientCalendarEpisodes> loadByPatientCalendarEpisodesEpiid(int epiidArg)
     {
       String sql =  SelectPatientCalendarEpisodes + " where epiid = @epiid";
       IQuery query = _db.createQuery(sql);
       query.addParameter("@epiid",epiidArg);
       return fillListFromCursor(_db.execQuery(query));
     }

     // ---------------------------------------------------------------------------------
     // Custom Public Methods
     // ---------------------------------------------------------------------------------
    public static final String SelectFromPatientCalendarEpisodes =
            "SELECT " +                                                                         // 0-discipline, 1-servicecode, 2-visitdate, 3-scheduledcsvid, 4-calendarstatus, 5-visitstatus, 6-rescheddays, 7-visittype, 8-epiid, 9-reassessmenttypeid, 10-visit billable, 11-processid
            "COALESCE(pc.discipline,pc.discipline), COALESCE(pc.Codes,pc.Codes), COALESCE(p1.VisitDate, pc.TimeStamp) AS AVisitDate, pc.ScheduledCsvid," +
            "CASE\t" +
            "WHEN pc.calendarstatus <> 'V' AND p1.visitstatus IN('C','U','S') THEN 'I' " +
            "WHEN pc.calendarstatus <> 'V' AND p1.csvid IS NOT NULL THEN 'S' " +
            "ELSE	pc.calendarstatus END AS ACalendarStatus, " +
            "p1.VisitStatus, " +
            "p1.ReschedInDays, sc.VisitType, pc.epiid, " +
            "CASE WHEN pc.ReassessmentTypeID IS NULL OR pc.ReassessmentTypeID <= 0 " +
            "THEN p1.TherapyReassessmentType " +
            "ELSE pc.ReassessmentTypeID END AS ReassessmentTypeID, " +
            "COALESCE(p1.billable, pc.billable, sc.billable), COALESCE(pc.ProcessID, -1) " +
            "FROM PatientCalendar AS pc " +
            "JOIN ServiceCodes AS sc ON sc.SvcCode = pc.Codes " +
            "LEFT JOIN Patients1 AS p1 ON p1.csvid = pc.ScheduledCsvid " +
            "WHERE pc.PatientID = @patientid " +
            "AND ( (p1.VisitDate IS NOT NULL AND P1.VisitDate >= @minDate) " +
                "OR (p1.VisitDate IS NULL AND pc.TimeStamp >= @minDate1) " +
            ")" +
            "AND (pc.transtype IS NULL OR pc.transtype <> 'D') " +              // Ignore deleted calendar entries
            "AND (p1.visitstatus IS NULL OR p1.visitstatus NOT IN ('M','D','N')) " +
            "AND (sc.discipline IN (@therapydisciplines) OR (sc.discipline NOT IN (@therapydisciplines) AND sc.visittype LIKE '%discharge%' AND sc.visittype NOT LIKE '%discipline%'))";  // Need to get discharge visits for non-therapy discipline

    /**
     * Finds the episode's visits that no calendar entry points at: the LEFT JOIN together with
     * pc.scheduledcsvid IS NULL keeps only visits without a matching PatientCalendar row. Its
     * twelve columns line up by index with those of SelectFromPatientCalendarEpisodes, so
     * loadVisits reads both results the same way. Column 11 is the constant -1, so every visit
     * from this query gets processId -1.
     */
    public static final String SelectFromPatients1 =
        "SELECT " +
        "sc.discipline, p1.SvcCode, p1.VisitDate, p1.csvid, " +
        "CASE\t" +
           "WHEN p1.visitstatus IN('C','U','S') THEN 'I' " +
           "ELSE 'S' END AS ACalendarStatus, " +
           "p1.VisitStatus, p1.ReschedInDays, sc.VisitType, p1.epiid, p1.TherapyReassessmentType, " +
           "COALESCE(p1.billable,sc.billable), -1 " +
           "FROM Patients1 AS p1 " +
           "JOIN ServiceCodes AS sc ON sc.SvcCode = p1.SvcCode " +
           "LEFT JOIN PatientCalendar AS pc ON pc.scheduledcsvid = p1.csvid " +
           "WHERE p1.epiid = @epiid " +
           "AND pc.scheduledcsvid IS NULL AND p1.visitstatus NOT IN ('M','D','N') " +
           "AND (sc.discipline IN (@therapydisciplines) OR (sc.discipline NOT IN (@therapydisciplines) AND sc.visittype LIKE '%discharge%' AND sc.visittype NOT LIKE '%discipline%'))";

    // Loads the patient's calendar visits, then adds episode visits that are not on the calendar to a distinct list
    public List<CalendarVisit> loadVisits(int currentchartid, int currentepiid, HDateTime startdatetime, HDateTime timestamp, HDateTime pp_addedtime)
    {
        // A null start date is rejected up front because it feeds both date bounds of the calendar
        // query.
        if(startdatetime == null)
            throw new RuntimeException("minDate cannot be null");

        String sql;
        IQuery query;
        final List<CalendarVisit> list;
        List<String> disciplines0;

        // The same list of therapy discipline codes is bound to @therapydisciplines in both
        // queries.
        disciplines0 = Arrays.asList(TherapyDisciplines.getAllTherapyDisciplineCodes());

        // ---------- First get visits from PatientCalendar table ----------
        sql = SelectFromPatientCalendarEpisodes;
        // Columns come back by position, 0 to 11 as listed beside
        // SelectFromPatientCalendarEpisodes, so any change to that SELECT list must be matched by
        // the index getters below. Column 4 is already adjusted in SQL. When the calendar status
        // is not 'V', a visit in status C, U or S reports 'I', and any other existing visit
        // reports 'S'. A NULL calendar status makes both tests unknown, so the query falls to the
        // ELSE and returns NULL.
        query = _db.createQuery(sql);
        query.addParameter("@patientid", currentchartid);
        // Both date parameters get the same start date. The query compares it with the visit date
        // when the entry has a Patients1 row, and with the calendar TimeStamp otherwise.
        query.addParameter("@minDate", startdatetime);
        query.addParameter("@minDate1", startdatetime);
        query.addParameter("@therapydisciplines", disciplines0);

        IQueryResult currentresult;
        currentresult = _db.execQuery(query);

        // Every calendar row is added without a duplicate check; only rows from the second query
        // go through addToDistinctList.
        list = new ArrayList<CalendarVisit>(currentresult.getRowCount());

        while (currentresult.moveNext())
        {
            Character visitstatus;
            Character cs;
            Integer reassessmenttypeid;

            visitstatus = currentresult.getCharAt(5);
            cs = currentresult.getCharAt(4);
            // The SQL already falls back to the visit's TherapyReassessmentType when the
            // calendar's ReassessmentTypeID is NULL or not positive; if both are null,
            // reassessmenttype stays null.
            reassessmenttypeid = currentresult.getIntAt(9);
            TherapyReassessmentType reassessmenttype = null;
            if(reassessmenttypeid != null)
                reassessmenttype = TherapyReassessmentType.findByID(reassessmenttypeid);

            Integer epiidReturned = currentresult.getIntAt(8);
            // A missing or non-positive epiid, such as 0, is replaced by the current episode id.
            if(epiidReturned == null || epiidReturned <= 0)
                epiidReturned = currentepiid;

            // cs is the SQL-adjusted status from column 4, not the raw calendar value.
            final CalendarStatus calendarstatus = determineCalendarStatus(cs, visitstatus);

            Integer rescheds = currentresult.getIntAt(6);

            final HDateTime visitdate;
            HDateTime vd = currentresult.getDateTimeAt(2);
            // For rescheduled visits, return the date adjusted by the number of days rescheduled
            if (visitstatus != null && visitstatus.equals(VisitStatus.Rescheduled.Code) && rescheds != null && rescheds != 0)
            {
                // For example, a visit dated the 10th with status Rescheduled and ReschedInDays 3
                // is returned on the 13th.
                visitdate = vd.add(Calendar.DATE, rescheds);
            }
            else
            {
                visitdate = vd;
            }

            CalendarVisit entity = new CalendarVisit
                    (
                            currentresult.getStringAt(0),
                            currentresult.getStringAt(1),
                            visitdate,
                            currentresult.getIntAt(3),
                            calendarstatus,
                            0, 0, 0,		// secondstatus, datetimetype, statusdate,
                            reassessmenttype,
                            Utilities.toBoolean(currentresult.getCharAt(10)),
                            epiidReturned,
                            currentresult.getStringAt(7),   // VisitType
                            currentresult.getIntAt(11) == null ? -1 : currentresult.getIntAt(11));
                            
            list.add(entity);
        }
        // The first result is closed before the second query runs.
        currentresult.close();

        // ---------- Now check Patients1 table for visits that do not appear in the calendar ----------
        sql = SelectFromPatients1;
        query = _db.createQuery(sql);
        query.addParameter("@epiid", currentepiid);
        query.addParameter("@therapydisciplines", disciplines0);

        IQueryResult cdcresult = _db.execQuery(query);
        // The row count only guards the loop; an empty result skips straight to close.
        if (cdcresult.getRowCount() > 0)
        {
            while (cdcresult.moveNext())
            {
                Integer reassessmenttypeid;
                String discipline = cdcresult.getStringAt(0);
                String servicecode = cdcresult.getStringAt(1);
                HDateTime vd = cdcresult.getDateTimeAt(2);
                Integer csvid = cdcresult.getIntAt(3);
                // A null csvid becomes -1, which addToDistinctList treats as having no csvid, so
                // it matches on service code and date instead.
                int scheduledcsvid = (csvid == null) ? -1 : csvid;
                Integer rescheds = cdcresult.getIntAt(6);
                Integer epiidReturnedNull = cdcresult.getIntAt(8);
                int epiidReturned = (epiidReturnedNull != null && epiidReturnedNull > 0) ? epiidReturnedNull : currentepiid;
                Character visitstatus = cdcresult.getCharAt(5);
                int processId = cdcresult.getIntAt(11) == null ? -1 : cdcresult.getIntAt(11);

                final CalendarStatus calendarStatus;

                if (visitstatus == null)
                {
                    calendarStatus = CalendarStatus.Scheduled;
                }
                else
                {
                    // The visit status is passed as both arguments. A visit status equal to
                    // CalendarStatus.Verified.Code therefore yields Verified, and any other value
                    // gives InProgress or Scheduled through VisitClockEvent.isInProgress.
                    calendarStatus = determineCalendarStatus(visitstatus, visitstatus);
                }

                final HDateTime visitdate;

                // For rescheduled visits, return the date adjusted by the number of days rescheduled
                if (visitstatus != null && visitstatus.equals(VisitStatus.Rescheduled.Code) && rescheds != null && rescheds != 0)
                {
                    visitdate = vd.add(Calendar.DATE, rescheds);
                }
                else
                {
                    visitdate = vd;
                }
                
                reassessmenttypeid = cdcresult.getIntAt(9);

                // A null reassessment id, or one of 0 or below, gives no reassessment type here,
                // while the calendar loop looks up any non-null id.
                addToDistinctList(list,
                        discipline,
                        servicecode,
                        visitdate,
                        scheduledcsvid,
                        calendarStatus,
                        epiidReturned,
                        (reassessmenttypeid != null && reassessmenttypeid > 0) ? TherapyReassessmentType.findByID(reassessmenttypeid) : null,
                        Utilities.toBoolean(cdcresult.getCharAt(10)),
                        cdcresult.getStringAt(7),
                        processId);
            }
        }
        cdcresult.close();
        return list;
    }

    /**
     * Adds a visit to the list unless a matching visit is already in it.
     * @param distinctlist
     * @param discipline
     * @param servicecode
     * @param visitdate
     * @param scheduledcsvid
     * @param calendarStatus
     * @param epiidReturned
     * @param reassessmenttype
     * @param billable
     * @param visittype
     * @param processId
     */
    private void addToDistinctList(List<CalendarVisit> distinctlist,
                                   String discipline,
                                   String servicecode,
                                   HDateTime visitdate,
                                   int scheduledcsvid,
                                   CalendarStatus calendarStatus,
                                   int epiidReturned,
                                   TherapyReassessmentType reassessmenttype,
                                   boolean billable,
                                   String visittype,
                                   int processId)
    {
        // found is never reset inside the loop, but the loop breaks as soon as it turns true, so
        // it only ever refers to the current entry.
        boolean found = false;

        for (CalendarVisit existingentity : distinctlist)
        {
            // Visits match on scheduledcsvid when both have one, otherwise on service code and visit date
            if (existingentity.ScheduledCsvid > 0 && scheduledcsvid > 0) {
                if (existingentity.ScheduledCsvid == scheduledcsvid) {
                    found = true;
                }
            }
            else {
                // Example: an existing entry with ScheduledCsvid 42 and a new visit with csvid -1
                // are compared by service code, ignoring case, and by exact visit date. Two visits
                // with csvids 42 and 57 never match, even with the same code and date.
                if (servicecode.equalsIgnoreCase(existingentity.ServiceCode) &&
                        visitdate.compareTo(existingentity.VisitDate) == 0) {
                    found = true;
                }

                // A match by service code and date takes over the csvid of the new visit
                if (found && scheduledcsvid > 0) {
                    existingentity.ScheduledCsvid = scheduledcsvid;
                }
            }

            if (found)
            {
                // Only a csvid match can reach this with differing dates, since a code-and-date
                // match means the dates are equal. For example, an entry with csvid 42 on the 5th
                // meeting a new csvid 42 rescheduled to the 8th moves to the 8th. Its status is
                // raised only when the new status has a higher ID.
                if (found && (existingentity.VisitDate.compareTo(visitdate) != 0))
                {
                    existingentity.VisitDate = visitdate;

                    // Keep the more advanced calendar status
                    if (calendarStatus != null && (existingentity.Status == null || existingentity.Status.ID < calendarStatus.ID))
                        existingentity.Status = calendarStatus;
                }

                break;
            }
        }

        // With no match a new entry is added, so a visit that shares neither csvid nor code and
        // date with any entry appears on its own.
        if (!found)
        {
            distinctlist.add(new CalendarVisit(
                            discipline,
                            servicecode,
                            visitdate,
                            scheduledcsvid,
                            calendarStatus,
                            0, 0, 0,		// secondstatus, datetimetype, statusdate,
                            reassessmenttype,
                            billable,
                            epiidReturned,
                            visittype,
                            processId));
        }
    }

    /**
     * Resolves the status in a fixed order: a Verified cs, then a present visit status (InProgress
     * or Scheduled), then any known code in cs, and finally Requested. For example, a null cs with
     * a null visitstatus gives Requested, and so does a cs whose code findByCode does not know.
     */
    private CalendarStatus determineCalendarStatus(Character cs, Character visitstatus)
    {
        // A verified calendar status always wins
        if(!Utilities.isNullOrEmpty(cs) && cs.charValue() == CalendarStatus.Verified.Code)
        {
            return CalendarStatus.Verified;
        }

        // If the visit status is populated, then check if it is in progress or not
        if(visitstatus != null)
        {
            // Once a visit status exists, cs no longer matters unless it was Verified.
            if(VisitClockEvent.isInProgress(visitstatus)) return CalendarStatus.InProgress;

            // Otherwise scheduled
            return CalendarStatus.Scheduled;
        }

        // If a calendar status exists, return it
        if(!Utilities.isNullOrEmpty(cs))
        {
            // A null from findByCode for an unknown code falls through to Requested.
            CalendarStatus status = CalendarStatus.findByCode(cs);
            if(status != null) return status;
        }

        // Otherwise return requested
        return CalendarStatus.Requested;
    }
}
