/*
 * Maps rows of the PatientCalendar table to PatientCalendar objects and back, and runs the
 * episode-level calendar queries built on that table. Reads go through fillFromCursor or
 * fillListFromCursor, which mark each object UNCHANGED. Writes go through saveLW, which picks
 * insertRow, updateRow or deleteRow from the object's LW state and then resets it. The revert
 * methods undo calendar edits tagged with an order id or a csv line. The count and date methods
 * skip rows whose transtype holds the Delete code, and filter on a start-of-episode date whose
 * time is first set to midnight (countAddOnVisitsByDiscipline binds it as given).
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Static members take the database as an argument; instance members use the _db held by the
 * TransactionBaseTable base, so the object must be built with a live IDatabase before they are
 * called.
 */
public final class PatientCalendarQuery extends TransactionBaseTable
{
    public PatientCalendarQuery(final IDatabase db)
    {
        // The table name handed to the base is the same literal deleteRow receives in saveLW.
        super(db, "PatientCalendar");
    }

    //============================================================================================
    // Helper functions
    //============================================================================================
    public static PatientCalendar fillFromCursor(final IQueryResult qr)
    {
        // Columns are read by name, so any SELECT fed to this method must return every one of
        // these aliases, including IsPrnVisit, which has no counterpart in getSchemaFieldsFromLW
        // and so is never written back.
        PatientCalendar pc = new PatientCalendar( 
            qr.getLongAt("ROWID"),
            qr.getIntAt("PatientID"), 
            qr.getIntAt("AgentIDAssignedToVisit"), 
            qr.getCharAt("Billable"), 
            qr.getCharAt("CalendarStatus"), 
            qr.getStringAt("Codes"),
            qr.getIntAt("csvid"), 
            qr.getStringAt("Discipline"), 
            qr.getIntAt("epiid"), 
            qr.getStringAt("orderid"), 
            qr.getIntAt("OwnedByEpiid"), 
            qr.getIntAt("ProcessID"), 
            qr.getIntAt("ReassessmentTypeID"), 
            qr.getIntAt("scid"),
            qr.getIntAt("ScheduledCsvid"), 
            qr.getDateTimeAt("TimeStamp"), 
            qr.getCharAt("transtype"), 
            qr.getCharAt("VisitStatus"),
            qr.getCharAsBooleanAt("IsPrnVisit"));
        
        // Marking the fresh object UNCHANGED means a later saveLW on it writes nothing until a
        // setter or caller changes its state.
        pc.setLWState(LWBase.LWStates.UNCHANGED);
        
        return pc;
    }
    
    protected static List<PatientCalendar> fillListFromCursor(final IQueryResult qr)
    {
        // The row count only sizes the list up front; the loop still walks the cursor to the end.
        List<PatientCalendar> patientCalendars = new ArrayList<PatientCalendar>(qr.getRowCount());
        while(qr.moveNext())
        {
            patientCalendars.add(PatientCalendarQuery.fillFromCursor(qr));
        }
        // The cursor is closed here, so callers must not read from qr after this returns.
        qr.close();
        return patientCalendars;
    }

    //============================================================================================
    // Helper functions
    //============================================================================================
    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCalendar pc)
    {
        // Each key matches a placeholder in InsertPatientCalendar and UpdatePatientCalendar; ROWID
        // is left out because the insert lets the database assign it and saveLW adds it only for
        // the update.
        HashMap<String, Object> schemaFields = new HashMap<String, Object>();
        
        schemaFields.put("@PatientID", pc.getPatientID());
        schemaFields.put("@AgentIDAssignedToVisit", pc.getAgentIDAssignedToVisit());
        schemaFields.put("@Billable", pc.getBillable());
        schemaFields.put("@CalendarStatus", pc.getCalendarStatus());
        schemaFields.put("@Codes", pc.getCodes());
        schemaFields.put("@csvid", pc.getCsvid());
        schemaFields.put("@Discipline", pc.getDiscipline());
        schemaFields.put("@epiid", pc.getEpiid());
        schemaFields.put("@orderid", pc.getOrderid());
        schemaFields.put("@OwnedByEpiid", pc.getOwnedByEpiid());
        schemaFields.put("@ProcessID", pc.getProcessID());
        schemaFields.put("@ReassessmentTypeID", pc.getReassessmentTypeId());
        schemaFields.put("@scid", pc.getscid());
        schemaFields.put("@ScheduledCsvid", pc.getScheduledCsvid());
        schemaFields.put("@TimeStamp", pc.getTimeStamp());
        schemaFields.put("@transtype", pc.getTranstype());
        schemaFields.put("@VisitStatus", pc.getVisitStatus());
        
        return schemaFields;
    }
    
    //============================================================================================
    // SQL Strings
    //============================================================================================
    private static final String SelectPatientCalendar = "SELECT PC.ROWID, PatientID, AgentIDAssignedToVisit,PC.Billable,CalendarStatus,Codes,csvid,PC.Discipline,epiid,orderid,OwnedByEpiid,ProcessID,ReassessmentTypeID,ScheduledCsvid,scid,TimeStamp,transtype,VisitStatus, IsPrnVisit FROM PatientCalendar PC INNER JOIN ServiceCodes as SC on SvcCodeID = scid";
    /**
     * Placeholders must stay in step with the keys built in getSchemaFieldsFromLW; a placeholder
     * with no key, or a key renamed without its placeholder, leaves that column unbound.
     */
    private static final String InsertPatientCalendar = "INSERT INTO PatientCalendar (PatientID, AgentIDAssignedToVisit,Billable,CalendarStatus,Codes,csvid,Discipline,epiid,orderid,OwnedByEpiid,ProcessID,ReassessmentTypeID,scid,ScheduledCsvid,TimeStamp,transtype,VisitStatus) VALUES (@PatientID,@AgentIDAssignedToVisit,@Billable,@CalendarStatus,@Codes,@csvid,@Discipline,@epiid,@orderid,@OwnedByEpiid,@ProcessID,@ReassessmentTypeID, @scid, @ScheduledCsvid,@TimeStamp,@transtype,@VisitStatus)";
    private static final String UpdatePatientCalendar = "UPDATE PatientCalendar SET PatientID = @PatientID, AgentIDAssignedToVisit=@AgentIDAssignedToVisit,Billable=@Billable,CalendarStatus=@CalendarStatus,Codes=@Codes,csvid=@csvid,Discipline=@Discipline,epiid=@epiid,orderid=@orderid,OwnedByEpiid = @OwnedByEpiid,ProcessID=@ProcessID,ReassessmentTypeID=@ReassessmentTypeID, scid=@scid, ScheduledCsvid=@ScheduledCsvid,TimeStamp=@TimeStamp,transtype=@transtype,VisitStatus=@VisitStatus WHERE ROWID=@ROWID";
    
    private static final String SELECT_COUNT_BILLABLE_VISITS_NULL_EOE = "SELECT COUNT(*) FROM PatientCalendar AS pc INNER JOIN ServiceCodes AS sc ON (codes = SvcCode) WHERE (epiid = @epiid) AND (timestamp >= @soedate) AND (sc.billable = 'Y') AND (transtype != @delete)";
    /**
     * The end-date condition is appended after the delete filter, so a suffix added by
     * countBillableVisitsForDisciplines lands after it in both variants.
     */
    private static final String SELECT_COUNT_BILLABLE_VISITS_WITH_EOE = SELECT_COUNT_BILLABLE_VISITS_NULL_EOE + "AND (timestamp <= @eoedate)"; 
    
    //============================================================================================
    // CRUD
    //============================================================================================
    //save LW to db according to its state
    public static void saveLW(final IDatabase db, PatientCalendar pc)
    {
        // NEW stores the ROWID returned by insertRow so the object can later be updated or deleted
        // by that id.
        switch (pc.getLWState())
        {
            case NEW:
                pc.setROWID(insertRow(db, InsertPatientCalendar, getSchemaFieldsFromLW(pc)));
                break;
            case CHANGED:
                HashMap<String, Object> map = getSchemaFieldsFromLW(pc);
                map.put("@ROWID", pc.getROWID());
                updateRow(db, UpdatePatientCalendar, map);
                break;
            case DELETED:
                deleteRow(db, pc.getROWID(), "PatientCalendar");
                break;
            default:
                break;
        }
        // The reset runs after every branch, including DELETED and the default; a caller that
        // needs to know an item was deleted must read its state before this call.
        pc.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(final IDatabase db, List<PatientCalendar> patientCalendars)
    {
        // Deleted items are removed from the list
        List<PatientCalendar> deletedItems = new ArrayList<PatientCalendar>();
        // Deleted items are picked out before saveLW, because saveLW turns DELETED into UNCHANGED
        // and the check afterwards would miss them.
        for (PatientCalendar pc : patientCalendars)
        {
            if (pc.getLWState() == LWBase.LWStates.DELETED)
            {
                deletedItems.add(pc);
            }
            PatientCalendarQuery.saveLW(db, pc);

        }
        // Removal happens in a second loop because removing from patientCalendars inside the
        // for-each over it would raise ConcurrentModificationException.
        for (PatientCalendar item: deletedItems)
        {
            patientCalendars.remove(item);
        }
    }
    
    /**
     * Based on a date window, update an order id on a list of PatientCalendars
     */
    public static void saveLWList(final IDatabase db, List<PatientCalendar> patientCalendars, String orderid, HDateTime startDate, HDateTime endDate)
    {
        // The save runs on a separate list of clones, so the removal of deleted items shortens
        // copyPcs and not the caller's list.
        List<PatientCalendar> copyPcs = new ArrayList<PatientCalendar>();
        
        for (PatientCalendar pc : patientCalendars)
        {
            HDateTime visitDate = pc.getTimeStamp();
            // A null orderid leaves every order id untouched, yet the clones are still saved;
            // deleted items and visits outside the window keep their old order id.
            if (orderid != null && pc.getLWState() != LWBase.LWStates.DELETED && visitDate.isBetween(startDate, endDate))
            {
                // The new order id is set on the caller's object before it is cloned, so both the
                // original and the saved clone carry it.
                pc.setOrderid(orderid);
            }
            copyPcs.add((PatientCalendar)pc.clone());
        }
        saveLWList(db, copyPcs);
    }

    public List<PatientCalendar> loadPatientCalendarByPatientId(int patientID)
    {
        // The inner join in SelectPatientCalendar drops calendar rows whose scid has no
        // ServiceCodes row, and rows with transtype 'D' are excluded, so the list holds only live
        // visits in time order.
        IQuery query = _db.createQuery(SelectPatientCalendar
                                       + " where PC.PatientID = @paid AND PC.TransType <> 'D'"
                                       + " ORDER BY PC.TimeStamp");
        query.addParameter("@paid", patientID);
        return PatientCalendarQuery.fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * Revert the (delete|add|change?) of the calendar made in this order
     */
    public void revertRecords(String uniqueID)
    {
        //Delete added items
        IQuery query = _db.createQuery("DELETE FROM PatientCalendar WHERE orderid=@orderID AND transtype=@transTypeAdd");
        // Step order matters: the last UPDATE clears orderid on every remaining row of the order,
        // so running it first would leave nothing for the DELETE and the restore to match.
        // Example: rows A (Add), B (Delete) and C (Change) under one order give A removed, B
        // restored with csvid and orderid cleared, and C with orderid cleared.
        query.addParameter("@orderID", uniqueID);
        query.addParameter("@transTypeAdd", TransactionType.Add.Code);
        _db.execNonQuery(query);
        //set deleted items back to unchanged
        query = _db.createQuery("UPDATE PatientCalendar SET csvid=null, orderid=null, transtype=@transTypeUnchanged WHERE orderid=@orderID AND transtype=@transTypeDelete");
        // Rows the order had marked deleted lose their csvid and orderid and go back to the
        // Unchanged code.
        query.addParameter("@orderID", uniqueID);
        query.addParameter("@transTypeDelete", TransactionType.Delete.Code);
        query.addParameter("@transTypeUnchanged", TransactionType.Unchanged.Code);
        _db.execNonQuery(query);
        //set changed items back to unchanged
        query = _db.createQuery("UPDATE PatientCalendar SET orderid=null WHERE orderid=@orderID");
        // By now only rows of the order that were neither Add nor Delete still match, so this
        // clears their link to the order while keeping their transtype.
        query.addParameter("@orderID", uniqueID);
        _db.execNonQuery(query);
    }

    /**
     * Revert the (delete|add|change?)'s of the calendar items assigned to this csv line
     */
    public void revertRecordsByCsvid(int csvid)
    {
        //Delete Add items
        IQuery query = _db.createQuery("DELETE FROM PatientCalendar WHERE csvid=@csvid AND orderid is null AND transtype=@transTypeAdd");
        // Only rows with no orderid are touched, so edits already tied to an order are left for
        // revertRecords.
        query.addParameter("@csvid", csvid);
        query.addParameter("@transTypeAdd", TransactionType.Add.Code);
        _db.execNonQuery(query);
         
        //Revert Change items
        query = _db.createQuery("UPDATE PatientCalendar SET orderid=null, transtype=@transTypeUnchanged WHERE csvid=@csvid AND orderid is null AND transtype<>@transTypeAdd");
        query.addParameter("@csvid", csvid);
        query.addParameter("@transTypeUnchanged", TransactionType.Unchanged.Code);
        query.addParameter("@transTypeAdd", TransactionType.Add.Code);
        _db.execNonQuery(query);
    }

    /**
     * Counts the number of visits for the given discipline that have not been deleted, with date >= soe and <= eoe
     */
    public int countVisitsByDiscipline(int epiID, String disciplineCode, HDateTime soe, HDateTime endOfEpisodeDate)
    {
        // A null start date is rejected because every variant below binds it.
        if (soe == null)
        {
            throw new RuntimeException("Start of Episode cannot be null");
        }
        // Setting the time part to midnight makes the whole start day count; a soe at 14:30
        // becomes 00:00, so a visit at 09:00 that day is included.
        final HDateTime soeDate = soe.setTimePartZero();

        IQuery query;
        // With no end of episode the window is open-ended; otherwise the end date is bound with
        // its time as given, so the upper bound is inclusive to that instant.
        if (endOfEpisodeDate == null)
        {
            query = _db.createQuery("SELECT COUNT(*) FROM PatientCalendar WHERE (epiid = @epiid) AND (Discipline = @disciplinecode) AND (transtype != @delete) AND (TimeStamp >= @soedate) ");
            query.addParameter("@epiid", epiID);
            query.addParameter("@disciplinecode", disciplineCode);
            query.addParameter("@delete", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
        }
        else
        {
            query = _db.createQuery("SELECT COUNT(*) FROM PatientCalendar WHERE (epiid = @epiid) AND (Discipline = @disciplinecode) AND (transtype != @delete) AND (TimeStamp >= @soedate) AND (TimeStamp <= @eoe)");
            query.addParameter("@epiid", epiID);
            query.addParameter("@disciplinecode", disciplineCode);
            query.addParameter("@delete", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
            query.addParameter("@eoe", endOfEpisodeDate.getTime());
        }

        final Integer elements = _db.execIntScalar(query);
        // A null scalar is reported as -1, so callers can tell it apart from a real count of 0.
        return elements == null ? -1 : elements.intValue();
    }

    /**
     * Counts the number of visits minus treatments for the given discipline that have not been deleted, with date >= soe and <= eoe
     */
    public int countVisitsByDisciplineMinusMedTreatments(int epiID, String disciplineCode, HDateTime soe, HDateTime endOfEpisodeDate)
    {
        if (soe == null)
        {
            throw new RuntimeException("Start of Episode cannot be null");
        }
        final HDateTime soeDate = soe.setTimePartZero();

        IQuery query;
        if (endOfEpisodeDate == null)
        {
            // The LIKE join lets SvcCode hold a pattern; COUNT(*) counts joined rows, so a visit
            // whose Codes matches two service codes is counted twice. Rows whose service code has
            // PointCareFormat 'R' are left out.
            query = _db.createQuery("SELECT COUNT(*) FROM PatientCalendar pc JOIN ServiceCodes sc ON (pc.Codes LIKE sc.SvcCode) "
                                   + "WHERE (epiid = @epiid) AND (pc.Discipline = @disciplinecode) AND (transtype != @delete) "
                                   + "AND (TimeStamp >= @soedate) AND (sc.PointCareFormat != 'R')");
            query.addParameter("@epiid", epiID);
            query.addParameter("@disciplinecode", disciplineCode);
            query.addParameter("@delete", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
        }
        else
        {
            query = _db.createQuery("SELECT COUNT(*) FROM PatientCalendar pc JOIN ServiceCodes sc ON (pc.Codes LIKE sc.SvcCode) "
                                   + "WHERE (epiid = @epiid) AND (pc.Discipline = @disciplinecode) AND (transtype != @delete) "
                                   + "AND (TimeStamp >= @soedate) AND (TimeStamp <= @eoedate)"
                                   + "AND (sc.PointCareFormat != 'R')");
            query.addParameter("@epiid", epiID);
            query.addParameter("@disciplinecode", disciplineCode);
            query.addParameter("@delete", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
            query.addParameter("@eoedate", endOfEpisodeDate.getTime());
        }

        final Integer elements = _db.execIntScalar(query);
        return elements == null ? -1 : elements.intValue();
    }

    /**
     * Counts the number of billable visits for the given episode that have not been deleted, with date >= soe and <= eoe
     */
    public int countBillableVisits(int epiID, HDateTime soe, HDateTime endOfEpisodeDate)
    {
        // Passes the shared billable templates to the private overload, which picks one by whether
        // an end date is given.
        return countBillableVisits(epiID, soe, endOfEpisodeDate, 
                                   SELECT_COUNT_BILLABLE_VISITS_NULL_EOE,
                                   SELECT_COUNT_BILLABLE_VISITS_WITH_EOE);
    }
    
    /**
     * Counts the number of billable visits for the given episode for the disciplines listed that have not been deleted
     */
    public int countBillableVisitsForDisciplines(int epiID, HDateTime soe, HDateTime endOfEpisodeDate,
                                                 String[] disciplines)
    {
        final String discWhereClause;
        // The discipline codes are turned into an SQL list by Utilities.joinToSqlString and placed
        // inside parentheses for the IN test.
        discWhereClause = "(" + Utilities.joinToSqlString(disciplines) + ")"; 
        
        // The suffix filters on the service code's discipline, not on the calendar row's
        // Discipline column.
        final String statementSuffix = " AND sc.Discipline IN " + discWhereClause; 
        return countBillableVisits(epiID, soe, endOfEpisodeDate, 
                SELECT_COUNT_BILLABLE_VISITS_NULL_EOE + statementSuffix,
                SELECT_COUNT_BILLABLE_VISITS_WITH_EOE + statementSuffix
                );
    }
    
    private int countBillableVisits(int epiID, HDateTime soe, HDateTime endOfEpisodeDate,
            String querystringNullEOE, String querystringWithEOE)
    {
        if (soe == null)
        {
            throw new RuntimeException("Start of Episode cannot be null");
        }

        // The start is set to midnight as in countVisitsByDiscipline; the end date is bound as
        // passed.
        final HDateTime soeDate = soe.setTimePartZero();

        IQuery query;
        if (endOfEpisodeDate == null)
        {
            query = _db.createQuery(querystringNullEOE);
            query.addParameter("@epiid", epiID);
            query.addParameter("@soedate", soeDate.getTime());
            query.addParameter("@delete", TransactionType.Delete.Code);
        }
        else
        {
            query = _db.createQuery(querystringWithEOE);
            query.addParameter("@epiid", epiID);
            query.addParameter("@soedate", soeDate.getTime());
            query.addParameter("@eoedate", endOfEpisodeDate.getTime());
            query.addParameter("@delete", TransactionType.Delete.Code);
        }

        final Integer elements = _db.execIntScalar(query);
        // Null from the scalar call maps to -1, as in the other non-add-on counts.
        return elements == null ? -1 : elements.intValue();
    }

    /**
     * Counts the number of Add-on visits for the given discipline that have not been deleted, with date >= soe and <= eoe
     */
    public int countAddOnVisitsByDiscipline(int epiID, String disciplineCode, HDateTime soe, HDateTime endOfEpisodeDate)
    {
        if (soe == null)
        {
            throw new RuntimeException("Start of Episode cannot be null");
        }

        IQuery query;
        if (endOfEpisodeDate == null)
        {
            // The extra join to Disciplines drops visits whose discipline has no Disciplines row,
            // and only service codes in the listed PointCareFormat values are counted.
            query = _db.createQuery("SELECT COUNT(*) " +
                                    "FROM PatientCalendar AS PC " +
                                    "JOIN ServiceCodes AS SC ON PC.codes = SC.SvcCode " +
                                    "JOIN Disciplines AS D ON D.dsc_code = PC.discipline " +
                                    "WHERE (PC.epiid = @epiid) AND (PC.Discipline = @disciplinecode) " + 
                                    "AND TimeStamp >= @soedate AND (transtype != @delete) " +
                                     "AND SC.PointCareFormat IN ('L', 'M', 'P', '1', '7', 'T2')"); 
            query.addParameter("@epiid", epiID);
            query.addParameter("@disciplinecode", disciplineCode);
            // Here soe is bound as passed, with no setTimePartZero call, unlike the other counts
            // in this class.
            query.addParameter("@soedate", soe.getTime());
            query.addParameter("@delete", TransactionType.Delete.Code);
        }
        else
        {
            query = _db.createQuery("SELECT COUNT(*) " +
            "FROM PatientCalendar AS PC " +
            "JOIN ServiceCodes AS SC ON PC.codes = SC.SvcCode " +
            "JOIN Disciplines AS D ON D.dsc_code = PC.discipline " +
            "WHERE (PC.epiid = @epiid) AND (PC.Discipline = @disciplinecode) " + 
            "AND TimeStamp >= @soedate AND TimeStamp <= @eoedate AND (transtype != @delete) " +
             "AND SC.PointCareFormat IN ('L', 'M', 'P', '1', '7', 'T2')"); 
            query.addParameter("@epiid", epiID);
            query.addParameter("@disciplinecode", disciplineCode);
            query.addParameter("@soedate", soe.getTime());
            query.addParameter("@eoedate", endOfEpisodeDate.getTime());
            query.addParameter("@delete", TransactionType.Delete.Code);
        }

        final Integer elements = _db.execIntScalar(query);
        // This count reports a null scalar as 0 rather than the -1 used by most other counts.
        return elements == null ? 0 : elements.intValue();
    }
    
    /**
     * Counts the number of Therapy Add-on visits for the given episode that have not been deleted, with date >= soe and <= eoe 
     */
    public int countTherapyAddOnvisits(int epiID, HDateTime soe, HDateTime endOfEpisodeDate)
    {
        if (soe == null)
        {
            throw new RuntimeException("Start of Episode cannot be null");
        }

        final HDateTime soeDate = soe.setTimePartZero();
        
        IQuery query;
        if (endOfEpisodeDate == null)
        {
            // Therapy is picked by the service code's discipline being PT, OT or ST, so no
            // discipline argument is taken; the format list is the same as in
            // countAddOnVisitsByDiscipline.
            query =_db.createQuery("SELECT COUNT(*) FROM PatientCalendar AS pc "+
                                    "INNER JOIN ServiceCodes AS sc ON (codes = SvcCode) " +
                                    "WHERE (epiid = @epiid) AND (transtype != @transtype) AND (TimeStamp >= @soedate) "+ 
                                    "AND sc.pointcareformat IN ('L', 'M', 'P', '1', '7', 'T2') AND sc.discipline IN ('PT','OT','ST')");

            query.addParameter("@epiid", epiID);
            query.addParameter("@transtype", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
        }
        else
        {
            query =_db.createQuery("SELECT COUNT(*) FROM PatientCalendar AS pc "+
                                    "INNER JOIN ServiceCodes AS sc ON (codes = SvcCode) " +
                                    "WHERE (epiid = @epiid) AND (transtype != @transtype) AND (TimeStamp >= @soedate) AND (TimeStamp <= @eoedate) "+                                   
                                    "AND sc.pointcareformat IN ('L', 'M', 'P', '1', '7', 'T2') AND sc.discipline IN ('PT','OT','ST')");

            query.addParameter("@epiid", epiID);
            query.addParameter("@transtype", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
            query.addParameter("@eoedate", endOfEpisodeDate.getTime());
        }

        final Integer elements = _db.execIntScalar(query);
        return elements == null ? -1 : elements.intValue();
    }
    
    /**
     * Counts all HHA visits with associated Care plan services for an episode between soe and eoe
     */
    public int countHHAVisitsWithAssociatedCarePlanServices(int epiID, HDateTime soe, HDateTime endOfEpisodeDate)
    {
        // Unlike the other counts, both ends of the window are set to midnight here.
        if (soe == null)
        {
            throw new RuntimeException("Start of Episode cannot be null");
        }
        
        final HDateTime soeDate = soe.setTimePartZero();
        
        IQuery query;
        if (endOfEpisodeDate == null)
        {
            // Each visit is joined through its service code to care plan services, and only active
            // ones ('Y') are kept; a visit mapped to two active services is counted twice by
            // COUNT(*).
            query =_db.createQuery(
                    "SELECT COUNT(*) FROM PatientCalendar AS pc "
                    + "INNER JOIN Servicecodes AS s ON pc.Codes = s.SvcCode "
                    + "INNER JOIN CarePlanServicesMapping AS cpsm ON s.SvcCodeID = cpsm.scid "
                    + "INNER JOIN CarePlanServices AS cps ON cpsm.cpsid = cps.id "
                    + "WHERE (pc.epiid = @epiid) AND (pc.Discipline = @disciplinecode) "
                    + "AND (pc.transtype != @delete) AND (pc.TimeStamp >= @soedate) AND (cps.active = 'Y') ");
            query.addParameter("@epiid", epiID);
            // The discipline is fixed to the HHA code rather than taken from the caller.
            query.addParameter("@disciplinecode", DisciplineCodes.HHA.Code);
            query.addParameter("@delete", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
        }
        else
        {
            // The end date also loses its time part, so with eoe at 17:00 the bound becomes 00:00
            // and a 10:00 visit on that last day is not counted.
            final HDateTime eoeDate = endOfEpisodeDate.setTimePartZero();
            query =_db.createQuery(
                    "SELECT COUNT(*) FROM PatientCalendar AS pc "
                    + "INNER JOIN Servicecodes AS s ON pc.Codes = s.SvcCode "
                    + "INNER JOIN CarePlanServicesMapping AS cpsm ON s.SvcCodeID = cpsm.scid "
                    + "INNER JOIN CarePlanServices AS cps ON cpsm.cpsid = cps.id "
                    + "WHERE (pc.epiid = @epiid) AND (pc.Discipline = @disciplinecode) "
                    + "AND (pc.transtype != @delete) AND (pc.TimeStamp >= @soedate) AND (pc.TimeStamp <= @eoe) AND (cps.active = 'Y') ");
            query.addParameter("@epiid", epiID);
            query.addParameter("@disciplinecode", DisciplineCodes.HHA.Code);
            query.addParameter("@delete", TransactionType.Delete.Code);
            query.addParameter("@soedate", soeDate.getTime());
            query.addParameter("@eoe", eoeDate.getTime());
        }
                
        final Integer elements = _db.execIntScalar(query);
        // Null from the scalar call becomes 0, matching countAddOnVisitsByDiscipline.
        return elements == null ? 0 : elements.intValue();                
    }
    
    /**
     * Returns the distinct scids of the non-deleted visits of the given discipline in the episode window
     */
    public List<Integer> makeServiceCodeListByDiscipline(String discipline, int epiid, HDateTime soe, HDateTime eoe)
    {        
        if (soe == null)
        {
            throw new RuntimeException("Start of Episode cannot be null");
        }
        
        // The start is set to midnight; the end date below keeps whatever time it carries.
        final HDateTime soeDate = soe.setTimePartZero();
        
        IQuery q;
        if (eoe == null)
        {
            
                // DISTINCT collapses repeat visits of the same service code, so each scid appears
                // once; order of the list is whatever the database returns.
                q = _db.createQuery("SELECT DISTINCT sc.SvcCodeID FROM PatientCalendar pc INNER JOIN ServiceCodes sc ON (pc.Codes LIKE sc.SvcCode) WHERE (pc.epiid = @epiid) AND (pc.Discipline=@discipline) AND (pc.transtype != 'D') AND (pc.TimeStamp >= @soedate)");
                q.addParameter("@epiid", epiid);
                q.addParameter("@discipline", discipline);
                // The HDateTime objects are bound directly here, while the count methods bind
                // getTime().
                q.addParameter("@soedate", soeDate);
            
        }
        else
        {
            // Calendar items and service items
            StringBuilder sbQuery = new StringBuilder( "SELECT DISTINCT sc.SvcCodeID FROM PatientCalendar pc INNER JOIN ServiceCodes sc ON (pc.Codes LIKE sc.SvcCode) WHERE (pc.epiid = @epiid) AND (pc.Discipline=@discipline) AND (pc.transtype != 'D') AND (pc.TimeStamp >= @soedate)");
            sbQuery.append(" AND (pc.TimeStamp <= @eoedate)");
            
            q = _db.createQuery(sbQuery.toString());
            q.addParameter("@epiid", epiid);
            q.addParameter("@discipline", discipline);
            q.addParameter("@soedate", soeDate);
            q.addParameter("@eoedate", eoe);
        }
        
        IQueryResult qr = _db.execQuery(q);
        
        List<Integer> scidList = new ArrayList<Integer>();
        while(qr.moveNext())
        {
            // The first column is the only one selected, the service code id.
            scidList.add(qr.getIntAt(0));
        }
        // The result is closed before returning; an empty match gives an empty list, not null.
        qr.close();
        return scidList;
    }

    
    
    /**
     * Marks visits deleted by setting transtype to the Delete code instead of removing rows, so
     * the count and load methods above stop seeing them while the rows stay in the table.
     */
    public static void deleteVisitsByDiscipline(IDatabase db, String discipline, int epiid, HDateTime soe)
     {
         // With no database the call returns without doing anything.
         if (db == null)
         {
             return;
         }
         // There is no upper date bound: every visit of the discipline from soe onward in the
         // episode is marked.
         IQuery q = db.createQuery("UPDATE PatientCalendar SET transtype = @deleted WHERE (epiid = @epiid) AND (Discipline=@disc) AND (TimeStamp >= @soe)");
         q.addParameter("@deleted", TransactionType.Delete.Code);
         q.addParameter("@epiid", epiid);
         q.addParameter("@disc", discipline);
         q.addParameter("@soe", soe);
         db.execNonQuery(q);
     }
    
    /**
     * Get the date for the visit the service code of which is one of the SOC types
     */
    public HDateTime getSOCVisitDate(int epiid)
    {
        // Sorting by TimeStamp descending and reading the first row yields the latest non-deleted
        // visit whose service code is in VisitFormat.SOC_FORMATS.
        final IQuery query = _db.createQuery("SELECT pc.TimeStamp FROM PatientCalendar pc JOIN ServiceCodes sc ON sc.SvcCode = pc.Codes " + 
                                             "WHERE pc.epiid = @epiid AND pc.Transtype != 'D' AND sc.PointCareFormat IN (@socPCFormats) ORDER BY pc.TimeStamp DESC");

        query.addParameter("@epiid", epiid);
        // The whole format list is bound to one placeholder inside IN (...), relying on IQuery to
        // expand a List parameter.
        query.addParameter("@socPCFormats", Arrays.asList(VisitFormat.SOC_FORMATS));
    
        final IQueryResult result = _db.execSingleResult(query);
        
        HDateTime date = null;
        if (result.hasRows())
            date = result.getDateTimeAt(0);
        
        result.close();
        
        // The date is returned with its time set to midnight, or null when no visit matched.
        return date != null ? date.setTimePartZero() : null;
    }

    public HDateTime getMinInitiationVisitDate(final int epiid)
    {
        // Ascending order, so the earliest initiation visit.
        return getInitiationVisitDate(epiid, false);
    }
    
    public HDateTime getMaxInitiationVisitDate(final int epiid)
    {
        // Descending order, so the latest initiation visit.
        return getInitiationVisitDate(epiid, true);
    }

    private HDateTime getInitiationVisitDate(final int epiid, final boolean isLatest)
    {
        // isLatest only appends DESC; with false the default ascending order puts the earliest
        // timestamp first.
        final IQuery query = _db.createQuery("SELECT pc.TimeStamp FROM PatientCalendar pc JOIN ServiceCodes sc ON sc.SvcCode = pc.Codes " +  
                                             "WHERE pc.epiid = @epiid AND pc.Transtype != 'D' AND sc.PointCareFormat IN (@initiationPCFormats) ORDER BY pc.TimeStamp " + (isLatest ? "DESC" : ""));

        query.addParameter("@epiid", epiid);
        query.addParameter("@initiationPCFormats", Arrays.asList(VisitFormat.INITIATION_FORMATS));
    
        final IQueryResult result = _db.execQuery(query);
        
        HDateTime date = null;
        // Only the first row is read; the rest of the ordered result is ignored.
        if (result.moveNext())
            date = result.getDateTimeAt(0);
        
        result.close();
        
        // As with getSOCVisitDate, the result is the day at midnight, or null when the episode has
        // no matching visit.
        return date != null ? date.setTimePartZero() : null;
    }
}
