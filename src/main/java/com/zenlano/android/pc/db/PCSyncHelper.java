/*
 * Cleans up and selects local table rows around a sync, keeping the work of paused visits on the
 * device. Uploads take rows per table through selectRowsForUpload, and
 * selectRowsForUploadIncomplete returns the rows left out. After upload, performPostUploadDeletes
 * clears or resets rows by each table's TX delete mode. Before download, performPreDownloadDeletes
 * clears rows by its RX delete mode. The paused and unpaused id lists behind these deletes are
 * read from the VisitInfoBeforeSync snapshot that fillVisitInfoBeforeSync copies from Patients1,
 * so that table has to be filled before the first list is built; each list is built once, cached
 * as comma-separated text and spliced into SQL templates with String.format.
 */
package com.zenlano.android.pc.db;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ISyncHelper;
import com.zenlano.interfaces.ITableInfo;

import java.util.List;

/**
 * An instance keeps its cached id lists for its whole life and nothing in the class clears them,
 * so one instance reflects one snapshot of VisitInfoBeforeSync.
 */
public class PCSyncHelper implements ISyncHelper
{
    /**
     * No query runs here; the id caches start out null and are filled on first use.
     */
    public PCSyncHelper(IDatabase database)
    {
        this._db = database;
    }

    /**
     * Tables are handled in list order, each by its own TX delete mode. UNDEFINED only logs, and
     * any other unlisted mode throws, after statements for tables earlier in the list have already
     * run.
     */
    @Override
    public void performPostUploadDeletes(List<ITableInfo> tableInfos)
    {
        for (ITableInfo tableInfo : tableInfos)
        {
            String tableName = tableInfo.getTableName();
            ITableInfo.TXDelete del = tableInfo.getTxDelete();
            // A null mode from getTxDelete throws NullPointerException at this switch rather than
            // reaching default.
            switch (del)
            {
                case DONE_EPI:
                    deleteEpisode(tableName);
                    break;
                case DONE:
                    deleteDone(tableName);
                    break;
                case ALL:
                    deleteAll(tableName);
                    break;
                case VISITS_WITH_CSVID:
                    deleteOnlyVisitWithCsvid(tableName);
                    break;
                case SOFT_DELETE:
                    deleteSoftComplete(tableName);
                    break;
                case CHANGED_RECORDS:
                    deleteChangedRecords(tableName);
                    break;
                case CHANGED_VISITS:
                    deleteChangedVisitRecords(tableName);
                    break;
                case UNDEFINED:
                    Logger.verbose("Sync", "Skipping cleanup of table " + tableName);
                    break;
                default:
                    throw new RuntimeException("Invalid post-transmit deletion type for table " + tableName + ": "
                            + del.toString());
            }
        }
    }
    
    /**
     * Mirrors the post-upload loop for the RX delete mode, but has no skip case, so a table whose
     * mode is not one of the five listed throws.
     */
    @Override
    public void performPreDownloadDeletes(List<ITableInfo> tableInfos)
    {
        for (ITableInfo tableInfo : tableInfos)
        {
            String tableName = tableInfo.getTableName();
            ITableInfo.RXDelete del = tableInfo.getRxDelete();
            switch (del)
            {
                case ALL:
                    deleteAllRowsRX(tableName);
                    break;
                case EPI:
                    deleteEpisodeRX(tableName);
                    break;
                case EPI_NOT_PAUSED:
                    deleteCsvidNotPausedRX(tableName);
                    break;
                case VISIT_STATUS:
                    deletePatientTableRX(tableName);
                    break;
                case PATIENTID:
                    deletePatientIDRX(tableName);
                    break;
                default:
                    throw new RuntimeException("Invalid pre-download deletion type for table " + tableName + ": "
                            + del.toString());
            }
        }
    }
    
    /**
     * Makes the modifications needed to the local PatientStatus and RestoreTable tables.
     */
    public void processLocalTables()
    {
        //
        //mod to PatientStatus table
        //
        this._db.execNonQueryRaw(LOCAL_DELETE_PATIENTSTATUS);
        // Of the rows kept by the previous delete (status A, U or S), only A rows get AcceptSync
        // set to 2.
        this._db.execNonQueryRaw(LOCAL_UPDATE_PATIENT_STATUS);

        //
        //delete out the restore table
        //
        String statement = String.format(LOCAL_DELETE_RESTORETABLE, this.getPausedEpiids());
        // Restore rows survive only for paused episodes: with paused epiids 4 and 9 this runs
        // DELETE FROM RestoreTable WHERE Epiid NOT IN (4,9). The list comes from the snapshot, so
        // fillVisitInfoBeforeSync has to have run first.
        this._db.execNonQueryRaw(statement);
    }

    /**
     * Writes one verbose log entry listing every Patients1 row, ordered by csvid, as csvid, epiid,
     * patientid and visit status; a row 12, 40, 7, C is logged as 12 40 7 C.
     */
    public void logPatients1Tx()
    {
        StringBuilder builder = new StringBuilder(1024);
        builder.append("\ncsvid  epiid  patientid  visitstatus");

        IQuery query = this._db.createQuery("SELECT csvid,epiid,patientid,visitstatus FROM Patients1 ORDER BY csvid");
        IQueryResult qr = this._db.execQuery(query);
        {
            while (qr.moveNext())
            {
                builder.append(String.format("\n%d %d %d %c", 
                        qr.getIntAt(0), qr.getIntAt(1), qr.getIntAt(2), qr.getCharAt(3)));
            }
        }
        // The result is closed here once all rows have been read.
        qr.close();

        Logger.verbose("Sync", builder.toString());
    }

    /**
     * This is the main method used when collecting the data rows for table syncing during
     * a TX recording. It accepts the enum that indicates what data is going to be selected.
     * @param tableInfo the table to be selected from
     * @return the resultset
     */
    @Override
    public IQueryResult selectRowsForUpload(ITableInfo tableInfo)
    {
        // The TX select mode picks one SELECT template and the table name fills its %s; the open
        // result is handed to the caller to read and close.
        ITableInfo.TXSelect txSelect = tableInfo.getTxSelect();
        switch (txSelect)
        {
            case CHANGED_RECORDS:
                return getChangedRecords(tableInfo.getTableName());
            case CHANGED_VISITS:
                return getChangedVisitsOnly(tableInfo.getTableName());
            case VISITS_WITH_CSVID:
                return getVisitsWithCsvid(tableInfo.getTableName());
            case ALL:
                return getAll(tableInfo.getTableName());
            case DONE:
                return getDone(tableInfo.getTableName());
            // Any mode other than these five logs an error with the table name and then throws.
            default:
                Logger.error("POINTCARE", "Invalid transmit type: " + txSelect.toString() + " on table " + tableInfo.getTableName());
                throw new RuntimeException("Invalid transmit type: " + txSelect.toString());
        }
    }
    
    /**
     * Selects the rows that are not part of the upload for the given table.
     * @param tableInfo the table to be selected from
     * @return the resultset, or null when the whole table is uploaded
     */
    @Override
    public IQueryResult selectRowsForUploadIncomplete(ITableInfo tableInfo)
    {
        // Each case returns the complement of the matching case in selectRowsForUpload, so the two
        // results together cover the table. NULLs are tested explicitly: TransType != 'S' is not
        // true for a NULL TransType, so such a row is left out of the upload set and picked up
        // here.
        ITableInfo.TXSelect txSelect = tableInfo.getTxSelect();
        switch (txSelect)
        {
            case CHANGED_RECORDS:
                return getNotChangedRecords(tableInfo.getTableName());
            case CHANGED_VISITS:
                return getNotChangedVisitsOnly(tableInfo.getTableName());
            case VISITS_WITH_CSVID:
                return getNotVisitsWithCsvid(tableInfo.getTableName());
            // With ALL the upload already takes every row, so null is returned instead of an empty
            // result and callers have to check for it.
            case ALL:
                return null;
            case DONE:
                return getNotDone(tableInfo.getTableName());
            default:
                Logger.error("POINTCARE", "Invalid transmit type: " + txSelect.toString() + " on table " + tableInfo.getTableName());
                throw new RuntimeException("Invalid transmit type: " + txSelect.toString());
        }
    }

    /**
     * Convert the paused episodes of the local VisitInfoBeforeSync table into a comma-delimited list of epiids.
     * @return
     */
    private String getPausedEpiids()
    {
        // Null means the list has not been built yet; an empty string means it was built and no
        // visit has status U or S, which callers test with length() == 0.
        if (this._pausedEpis == null)
        {
            StringBuilder epiidsCsv = new StringBuilder();
            IQueryResult epiids_qr = this._db.execRawQuery(GET_PAUSED_EPIS);
            {
                boolean firstTime = true;
                // Epiids are joined in query order with commas between them: rows 12 and 15 give
                // 12,15, a single row gives 12, and no rows give an empty string.
                while (epiids_qr.moveNext())
                {
                    if (firstTime)
                    {
                        firstTime = false;
                        epiidsCsv.append(epiids_qr.getStringAt(0));
                        continue;
                    }
                    else
                        epiidsCsv.append("," + epiids_qr.getStringAt(0));
                }
            }
            epiids_qr.close();
            // Cached after the first call, so later changes to VisitInfoBeforeSync are not seen by
            // this instance.
            this._pausedEpis = epiidsCsv.toString();
        }
        return this._pausedEpis;
    }
        
    /**
     * Every distinct epiid in the snapshot, cached the same way as the paused list.
     */
    private String getAllEpiids()
    {
        if (this._allEpis == null)
        {
            StringBuilder epiidsCsv = new StringBuilder();
            IQueryResult epiids_qr = this._db.execRawQuery(GET_ALL_EPIS);
            {
                boolean firstTime = true;
                while (epiids_qr.moveNext())
                {
                    if (firstTime)
                    {
                        firstTime = false;
                        epiidsCsv.append(epiids_qr.getStringAt(0));
                        continue;
                    }
                    else
                        epiidsCsv.append("," + epiids_qr.getStringAt(0));
                }
            }
            epiids_qr.close();
            this._allEpis = epiidsCsv.toString();
        }
        return this._allEpis;
    }

    /**
     * Unpaused epiids are the snapshot epiids not in the paused list: with epiids 3, 5 and 9 and
     * only 5 paused, this returns 3,9. With no paused episode it reuses the all-epiids list and no
     * NOT IN query runs.
     */
    private String getUnpausedEpiis()
    {
        if (this._unpausedEpis == null)
        {
            StringBuilder epiidsCsv = new StringBuilder();
            String pausedEpis = this.getPausedEpiids();
            if (pausedEpis.length() == 0)
                this._unpausedEpis = this.getAllEpiids();
            else
            {
                // The paused list goes inside NOT IN, so this query only runs when that list is
                // non-empty.
                IQueryResult epiids_qr = this._db.execRawQuery(String.format(GET_UNPAUSED_EPIS, pausedEpis));
                {
                    boolean firstTime = true;
                    while (epiids_qr.moveNext())
                    {
                        if (firstTime)
                        {
                            firstTime = false;
                            epiidsCsv.append(epiids_qr.getStringAt(0));
                            continue;
                        }
                        else
                            epiidsCsv.append("," + epiids_qr.getStringAt(0));
                    }
                }
                epiids_qr.close();
                this._unpausedEpis = epiidsCsv.toString();
            }
        }
        return this._unpausedEpis;
    }
    
    /**
     * Distinct PatientIDs of visits with status U or S, joined with commas and cached like the
     * epiid lists.
     */
    private String getPausedPatientIds()
    {
        if (this._pausedPatientIds == null)
        {
            StringBuilder epiidsCsv = new StringBuilder();
            IQueryResult epiids_qr = this._db.execRawQuery(GET_PAUSED_PATIENTIDS);
            {
                boolean firstTime = true;
                while (epiids_qr.moveNext())
                {
                    if (firstTime)
                    {
                        firstTime = false;
                        epiidsCsv.append(epiids_qr.getStringAt(0));
                        continue;
                    }
                    else
                        epiidsCsv.append("," + epiids_qr.getStringAt(0));
                }
            }
            epiids_qr.close();
            this._pausedPatientIds = epiidsCsv.toString();
        }
        return this._pausedPatientIds;
    }
    
    /**
     * PatientIDs in the snapshot outside the paused list; a patient with any U or S visit counts
     * as paused even if their other visits are not. An empty paused list falls back to every
     * snapshot PatientID.
     */
    private String getUnpausedPatientIds()
    {
        if (this._unpausedPatientIds == null)
        {
            StringBuilder epiidsCsv = new StringBuilder();
            String pausedIds = this.getPausedPatientIds();
            if (pausedIds.length() == 0)
                this._unpausedPatientIds = this.getAllPatientIds();
            else
            {
                IQueryResult epiids_qr = this._db.execRawQuery(String.format(GET_UNPAUSED_PATIENTIDS, pausedIds));
                {
                    boolean firstTime = true;
                    while (epiids_qr.moveNext())
                    {
                        if (firstTime)
                        {
                            firstTime = false;
                            epiidsCsv.append(epiids_qr.getStringAt(0));
                            continue;
                        }
                        else
                            epiidsCsv.append("," + epiids_qr.getStringAt(0));
                    }
                }
                epiids_qr.close();
                this._unpausedPatientIds = epiidsCsv.toString();
            }
        }
        return this._unpausedPatientIds;
    }
    
    /**
     * Every distinct snapshot PatientID, read only when no patient is paused.
     */
    private String getAllPatientIds()
    {
        if (this._allPatientIds == null)
        {
            StringBuilder epiidsCsv = new StringBuilder();
            IQueryResult epiids_qr = this._db.execRawQuery(GET_ALL_PATIENTIDS);
            {
                boolean firstTime = true;
                while (epiids_qr.moveNext())
                {
                    if (firstTime)
                    {
                        firstTime = false;
                        epiidsCsv.append(epiids_qr.getStringAt(0));
                        continue;
                    }
                    else
                        epiidsCsv.append("," + epiids_qr.getStringAt(0));
                }
            }
            epiids_qr.close();
            this._allPatientIds = epiidsCsv.toString();
        }
        return this._allPatientIds;
    }

    /**
     * Returns all of the CSVIDs in the VisitInfoBeforeSync table as a comma-delimited list.
     * @return
     */
    private String getAllCsvids()
    {
        // Serves both as the fallback for the unpaused csvid list and as the outer list in the
        // csvid pre-download delete.
        if (this._allCsvids == null)
        {
            StringBuilder csvidsCsv = new StringBuilder();
            IQueryResult csvids_qr = this._db.execRawQuery(GET_ALL_CSVIDS);
            {
                boolean firstTime = true;
                while (csvids_qr.moveNext())
                {
                    if (firstTime)
                    {
                        firstTime = false;
                        csvidsCsv.append(csvids_qr.getStringAt(0));
                        continue;
                    }
                    else
                        csvidsCsv.append("," + csvids_qr.getStringAt(0));
                }
            }
            csvids_qr.close();
            this._allCsvids = csvidsCsv.toString();
        }
        return this._allCsvids;
    }

    /**
     * Csvids in the snapshot outside the paused-csvid list. Because paused csvids are every csvid
     * of a paused episode, a visit counts as paused when any visit of its episode has status U or
     * S.
     */
    private String getUnpausedCsvids()
    {
        if (this._unpausedCsvids == null)
        {
            String pausedCsvIds = this.getPausedCsvids();
            if (pausedCsvIds.length() == 0)
                this._unpausedCsvids = this.getAllCsvids();
            else
            {
                IQueryResult csvids_qr = this._db.execRawQuery(String.format(GET_UNPAUSED_CSVIDS, pausedCsvIds));
                StringBuilder csvidsCsv = new StringBuilder();
                {
                    boolean firstTime = true;
                    while (csvids_qr.moveNext())
                    {
                        if (firstTime)
                        {
                            firstTime = false;
                            csvidsCsv.append(csvids_qr.getStringAt(0));
                            continue;
                        }
                        else
                            csvidsCsv.append("," + csvids_qr.getStringAt(0));
                    }
                }
                csvids_qr.close();
                this._unpausedCsvids = csvidsCsv.toString();
            }
        }
        return this._unpausedCsvids;
    }

    /**
     * Paused csvids are derived from paused epiids, not from visit status: all csvids of each
     * paused episode. With no paused episode the query is skipped and the empty string is cached.
     */
    private String getPausedCsvids()
    {
        if (this._pausedCsvids == null)
        {
            StringBuilder csvidsCsv = new StringBuilder();

            String pausedEpis = this.getPausedEpiids();

            if (pausedEpis.length() > 0)
            {
                IQueryResult csvids_qr = this._db.execRawQuery(String.format(GET_PAUSED_CSVIDS, pausedEpis));
                {
                    boolean firstTime = true;
                    while (csvids_qr.moveNext())
                    {
                        if (firstTime)
                        {
                            firstTime = false;
                            // Values are read with getIntAt and turned into text, while the other
                            // lists read strings directly.
                            csvidsCsv.append(csvids_qr.getIntAt(0).toString());
                            continue;
                        }
                        else
                            csvidsCsv.append("," + csvids_qr.getIntAt(0).toString());
                    }
                }
                csvids_qr.close();
            }
            this._pausedCsvids = csvidsCsv.toString();
        }
        return this._pausedCsvids;
    }

    /**
     * Populate the VisitInfoBeforeSync table from the Patients1 table
     */
    public void fillVisitInfoBeforeSync()
    {
        // The old snapshot is removed before the copy, so the table then holds one row per
        // distinct csvid, epiid, PatientID and status combination of Patients1. Cached id lists
        // already built by this instance are not cleared here and keep their earlier values.
        this._db.execNonQueryRaw(VISIT_SYNC_INFO_DELETE);
        this._db.execNonQueryRaw(VISIT_SYNC_INFO_SELECT_FROM_PATIENTS1);
    }

    /**
     * Selects the rows whose TransType is not 'S'
     * @param tableName
     * @return
     */
    public IQueryResult getChangedRecords(String tableName)
    {
        // The table name is pasted into the template as is; for a table T this runs SELECT * FROM
        // T WHERE (TransType != 'S'), which leaves out rows with a NULL TransType.
        String sql = String.format(GET_CHANGED_RECORDS, tableName);
        return this._db.execRawQuery(sql);
    }

    public IQueryResult getChangedVisitsOnly(String tableName)
    {
        // Rows that are both changed (TransType other than S) and done (status M, D, R, O, N or
        // C).
        String sql = String.format(GET_CHANGED_VISITS_ONLY, tableName);
        return this._db.execRawQuery(sql);
    }

    public IQueryResult getVisitsWithCsvid(String tableName)
    {
        // Done rows that already have a csvid; done rows with a NULL csvid are not uploaded in
        // this mode.
        String sql = String.format(GET_VISITS_WITH_CSVID, tableName);
        return this._db.execRawQuery(sql);
    }

    public IQueryResult getAll(String tableName)
    {
        String sql = String.format(GET_ALL, tableName);
        return this._db.execRawQuery(sql);
    }

    /**
     * only the table rows for visits that are now in M D R O N C states
     */
    public IQueryResult getDone(String tableName)
    {
        String sql = String.format(GET_DONE, tableName);
        return this._db.execRawQuery(sql);
    }
    
    public IQueryResult getNotChangedRecords(String tableName)
    {
        // Complement of getChangedRecords: rows whose TransType is S or NULL.
        String sql = String.format(GETNOT_CHANGED_RECORDS, tableName);
        return this._db.execRawQuery(sql);
    }

    public IQueryResult getNotChangedVisitsOnly(String tableName)
    {
        // Complement of getChangedVisitsOnly: rows that are unchanged, or whose status is NULL or
        // not a done status.
        String sql = String.format(GETNOT_CHANGED_VISITS_ONLY, tableName);
        return this._db.execRawQuery(sql);
    }

    public IQueryResult getNotVisitsWithCsvid(String tableName)
    {
        // Complement of getVisitsWithCsvid: rows with no csvid, or whose status is NULL or not a
        // done status.
        String sql = String.format(GETNOT_VISITS_WITH_CSVID, tableName);
        return this._db.execRawQuery(sql);
    }

    /**
     * The WHERE clause is never true, so the result has the table's columns and no rows.
     */
    public IQueryResult getNotAll(String tableName)
    {
        String sql = String.format(GETNOT_ALL, tableName);
        return this._db.execRawQuery(sql);
    }

    /**
     * all records except for table rows for visits that are now in M D R O N C states
     */
    public IQueryResult getNotDone(String tableName)
    {
        String sql = String.format(GETNOT_DONE, tableName);
        return this._db.execRawQuery(sql);
    }

    /**
     * Delete out the done rows, except those of paused episodes, which are reset
     * to unsent instead.
     * @param tableName
     */
    private void deleteEpisode(String tableName)
    {
        // With no paused episode every done row goes. Otherwise done rows are deleted when their
        // episode is not paused or their transtype is D, and the rest are reset to status U,
        // transtype S and no csvid. The delete must come first: the reset sets transtype to S and
        // status to U, so a paused row with transtype D would otherwise escape the delete.
        String epiidCsvs = this.getPausedEpiids();
        String query;

        if (epiidCsvs.length() == 0)
        {
            query = String.format(DELETE_DONE, tableName);
            this._db.execNonQueryRaw(query);
        }
        else
        {
            // With paused epiid 7: a done row of episode 8 is deleted, a done row of episode 7
            // with transtype D is deleted, and a done row of episode 7 with transtype E is kept
            // for the reset below.
            query = String.format(DELETE_BY_EPISODE, tableName, epiidCsvs);
            this._db.execNonQueryRaw(query);
            query = String.format(UPDATE_PAUSED_EPISODE, tableName, epiidCsvs);
            this._db.execNonQueryRaw(query);
        }
    }

    /**
     * Delete out the episodes for this user, unless they are paused on this device. If they're paused,
     * reset trans types and statuses instead.
     * @param tableName
     */
    private void deleteOnlyVisitWithCsvid(String tableName)
    {
        // The NEWORDERS case runs whether or not the paused list is empty; other tables follow the
        // same paused split as deleteEpisode but with the csvid templates.
        String epiidCsvs = this.getPausedEpiids();
        String query;

        // for NEWORDERDETAILS, do nothing (will be deleted by NEWORDERS transmit
        // or synchronized)
        if (tableName.compareToIgnoreCase("NEWORDERDETAIL") == 0)
        {
            // NEWORDERDETAIL rows are left untouched here and are handled through the NEWORDERS
            // case below.
            return;
        }

        // for NEWORDERS, need to delete corresponding NEWORDERDETAILS records
        if (tableName.compareToIgnoreCase("NEWORDERS") == 0)
        {
            // Order details go first because both detail deletes find their rows through
            // NEWORDERS; once the orders are gone those subqueries would match nothing. This first
            // delete takes details whose ORDERID belongs to an order of a listed episode.
            query = String.format(DELETE_ORDER_DETAILS_BY_ORDER_ID, String.format(GET_PAUSED_ORDERIDS, epiidCsvs));
            this._db.execNonQueryRaw(query);
            // An order saved in a visit without an order id (a discharge order) holds its details by the visit's csvid.
            this._db.execNonQueryRaw(DELETE_ORDER_DETAILS_WITHOUT_ORDER_ID);
            // Orders are deleted last, matched by their clientepiid against the paused-epiid list.
            query = String.format(DELETE_ORDER_BY_CLIENT_EPIID, epiidCsvs);
            this._db.execNonQueryRaw(query);
        }
        else if (epiidCsvs.length() == 0)
        {
            query = String.format(DELETE_DONE, tableName);
            this._db.execNonQueryRaw(query);
        }
        else
        {
            // Done rows of episodes not in the paused list are deleted; unlike deleteEpisode there
            // is no extra clause for transtype D.
            query = String.format(DELETE_BY_VISIT_WITH_CSVID, tableName, epiidCsvs);
            this._db.execNonQueryRaw(query);
            // Remaining done rows of paused episodes get status U and a NULL csvid, with transtype
            // left as it was.
            query = String.format(UPDATE_PAUSED_CSVID, tableName, epiidCsvs);
            this._db.execNonQueryRaw(query);
        }
    }

    /**
     * Delete out all data in the table.
     * @param tableName
     */
    private void deleteAll(String tableName)
    {
        String query;
        query = String.format(DELETE_ALL, tableName);
        this._db.execNonQueryRaw(query);
    }

    /**
     * Delete out all DONE rows
     * @param tableName
     */
    private void deleteDone(String tableName)
    {
        String query;
        query = String.format(DELETE_DONE, tableName);
        this._db.execNonQueryRaw(query);
    }

    /**
     * Flag completed local rows as deleted
     * @param tableName
     */
    private void deleteSoftComplete(String tableName)
    {
        // Rows are kept and only flagged: those with Completed 1 get deleted set to 1.
        String query;
        query = String.format(DELETE_SOFT_COMPLETE, tableName);
        this._db.execNonQueryRaw(query);
    }
    
    /**
     * delete from table where TransType != 'S'
     * @param tableName
     */
    private void deleteChangedRecords(String tableName)
    {
        // Rows with a NULL TransType are kept, since TransType != 'S' is not true for NULL.
        String query;
        query = String.format(DELETE_CHANGED_RECORDS, tableName);
        this._db.execNonQueryRaw(query);
    }

    /**
     * delete from table where TransType != 'S' AND VisitStatus IN ('M','D','R','O','N','C')
     * @param tableName
     */
    private void deleteChangedVisitRecords(String tableName)
    {
        String query;
        query = String.format(DELETE_CHANGED_VISITS_ONLY, tableName);
        this._db.execNonQueryRaw(query);
    }

    /**
     * Delete out all rows of the table before download
     * @param tableName
     */
    private void deleteAllRowsRX(String tableName)
    {
        String query = String.format(RX_DELETE_ALL, tableName);
        this._db.execNonQueryRaw(query);
    }

    /**
     * Keeps rows of paused episodes and deletes the rest. With no paused episode the whole table
     * is cleared; when every snapshot episode is paused only rows outside the paused list go;
     * otherwise rows go when their episode is unpaused or not in the paused list.
     */
    private void deleteEpisodeRX(String tableName)
    {
        String epiidCsvs = this.getPausedEpiids();
        String allEpisCsvs;
        String query;
        if (epiidCsvs.length() == 0)
        {
            query = String.format(RX_DELETE_ALL, tableName);
            this._db.execNonQueryRaw(query);
            return;
        }
        else
        {
            allEpisCsvs = this.getUnpausedEpiis();
            if (allEpisCsvs.length() == 0)
            {
                query = String.format(RX_DELETE_NO_UNPAUSED, tableName, epiidCsvs);
                this._db.execNonQueryRaw(query);
            }
            else
            {
                // With paused 5 and unpaused 3,9: rows of episode 3 go, rows of episode 5 stay,
                // and rows of episode 12, absent from the snapshot, also go.
                query = String.format(RX_DELETE_PAUSED_EPIS, tableName, allEpisCsvs, epiidCsvs);
                this._db.execNonQueryRaw(query);
            }
        }
    }

    /**
     * Same three-way choice as deleteEpisodeRX, keyed on PatientID instead of epiid.
     */
    private void deletePatientIDRX(String tableName)
    {
        String patientidCsvs = this.getPausedPatientIds();
        String allPatientCsvs;
        String query;
        if (patientidCsvs.length() == 0)
        {
            query = String.format(RX_DELETE_ALL, tableName);
            this._db.execNonQueryRaw(query);
            return;
        }
        else
        {
            allPatientCsvs = this.getUnpausedPatientIds();
            if (allPatientCsvs.length() == 0)
            {
                query = String.format(RX_DELETE_NO_UNPAUSED_PATIENTIDS, tableName, patientidCsvs);
                this._db.execNonQueryRaw(query);
            }
            else
            {
                query = String.format(RX_DELETE_PAUSED_PATIENTIDS, tableName, allPatientCsvs, patientidCsvs);
                this._db.execNonQueryRaw(query);
            }
        }
    }
    
    /**
     * Keeps rows whose csvid belongs to a paused episode; with no paused csvid the table is
     * cleared.
     */
    private void deleteCsvidNotPausedRX(String tableName)
    {
        String allCsvs;
        String pausedCsvs;
        String query;
        pausedCsvs = this.getPausedCsvids();
        if (pausedCsvs.length() == 0)
        {
            query = String.format(RX_DELETE_ALL, tableName);
            this._db.execNonQueryRaw(query);
            return;
        }
        else
        {
            allCsvs = this.getUnpausedCsvids();
            if (allCsvs.length() == 0)
            {
                // Here every snapshot csvid is paused, so deleting rows outside the full list
                // keeps exactly the paused ones.
                allCsvs = this.getAllCsvids();
                query = String.format(RX_DELETE_ALL_CSVIDS, tableName, allCsvs);
                this._db.execNonQueryRaw(query);
            }
            else
            {
                // With snapshot csvids 100, 101 and 102 and 101 paused: rows with 100 or 102 match
                // the unpaused list, a row with 200 is outside the full list, and only rows with
                // 101 remain.
                query = String.format(RX_DELETE_UNPAUSED_CSVIDS, tableName, allCsvs, getAllCsvids());
                this._db.execNonQueryRaw(query);
            }
        }
    }

    /**
     * Deletes rows whose status is A, P, X or L and keeps every other status, NULL included.
     */
    private void deletePatientTableRX(String tableName)
    {
        String query = String.format(RX_DELETE_PATIENTS, tableName);
        this._db.execNonQueryRaw(query);
    }

    /**
     * Every query and statement of the class goes through this handle.
     */
    private final IDatabase _db;
    /**
     * The id-list caches hold comma-separated text; null means not yet built and an empty string
     * means built with no entries.
     */
    private String _unpausedEpis;
    private String _allEpis;
    private String _pausedEpis;
    private String _allCsvids;
    private String _unpausedCsvids;
    private String _pausedCsvids;
    
    private String _unpausedPatientIds;
    private String _pausedPatientIds;
    private String _allPatientIds;

    // Delete out PatientStatus rows that are not accepted or paused
    private static final String LOCAL_DELETE_PATIENTSTATUS = "DELETE FROM PatientStatus WHERE (VisitStatus NOT IN ('A','U','S'))";
    private static final String LOCAL_UPDATE_PATIENT_STATUS = "UPDATE PatientStatus SET AcceptSync = 2 WHERE VisitStatus = 'A'";
    // Delete out restore table records for episodes that are not paused
    private static final String LOCAL_DELETE_RESTORETABLE = "DELETE FROM RestoreTable WHERE Epiid NOT IN (%s)";

    /**
     * Templates for selectRowsForUpload, each taking the table name as its one %s; the GETNOT_
     * group below gives their complements.
     */
    private static final String GET_CHANGED_RECORDS = "SELECT * FROM %s WHERE (TransType != 'S')";
    private static final String GET_CHANGED_VISITS_ONLY = "SELECT * FROM %s WHERE (TransType != 'S') AND VisitStatus IN ('M','D','R','O','N','C')";
    private static final String GET_VISITS_WITH_CSVID = "SELECT * FROM %s WHERE (csvid IS NOT NULL) AND VisitStatus IN ('M','D','R','O','N','C')";
    private static final String GET_ALL = "SELECT * FROM %s";
    private static final String GET_DONE = "SELECT * FROM %s WHERE VisitStatus IN ('M','D','R','O','N','C')";
    private static final String GETNOT_CHANGED_RECORDS = "SELECT * FROM %s WHERE (TransType = 'S' or TransType IS NULL)";
    /**
     * Matches NOT (TransType != 'S' AND status done), counting a NULL TransType or NULL status as
     * outside the upload set.
     */
    private static final String GETNOT_CHANGED_VISITS_ONLY = "SELECT * FROM %s WHERE (TransType = 'S' or TransType IS NULL) OR VisitStatus IS NULL OR VisitStatus NOT IN ('M','D','R','O','N','C')";
    private static final String GETNOT_VISITS_WITH_CSVID = "SELECT * FROM %s WHERE (csvid IS NULL) OR VisitStatus IS NULL OR VisitStatus NOT IN ('M','D','R','O','N','C')";
    private static final String GETNOT_ALL = "SELECT * FROM %s WHERE 1 = 2";
    private static final String GETNOT_DONE = "SELECT * FROM %s WHERE VisitStatus IS NULL OR VisitStatus NOT IN ('M','D','R','O','N','C')";

    //
    // post-transmit deletes
    //
    private static final String DELETE_ORDER_DETAILS_BY_ORDER_ID = "DELETE FROM NEWORDERDETAIL WHERE ORDERID in (%s)";
    private static final String DELETE_ORDER_BY_CLIENT_EPIID = "DELETE FROM NEWORDERS WHERE clientepiid in (%s)";
    private static final String UPDATE_PAUSED_EPISODE = "UPDATE %s SET VisitStatus='U', transtype='S', csvid=NULL WHERE VisitStatus IN ('M','D','R','O','N','C') AND (epiid IN (%s))";
    /**
     * Two clauses: done rows of unpaused episodes, and done rows with transtype D whatever their
     * episode.
     */
    private static final String DELETE_BY_EPISODE = "DELETE FROM %s WHERE (VisitStatus IN ('M','D','R','O','N','C')  AND (epiid NOT IN (%s))) OR (VisitStatus IN ('M','D','R','O','N','C') AND (transtype='D'))";
    private static final String DELETE_BY_EPISODE_SIMPLE = "DELETE FROM %s WHERE VisitStatus IN ('M','D','R','O','N','C')";

    /**
     * Like UPDATE_PAUSED_EPISODE but leaves transtype unchanged.
     */
    private static final String UPDATE_PAUSED_CSVID = "UPDATE %s SET VisitStatus='U', csvid=NULL WHERE VisitStatus IN ('M','D','R','O','N','C') AND (epiid IN (%s))";
    private static final String DELETE_BY_VISIT_WITH_CSVID = "DELETE FROM %s WHERE VisitStatus IN ('M','D','R','O','N','C') AND (epiid NOT IN (%s))";

    private static final String DELETE_ALL = "DELETE FROM %s";
    private static final String DELETE_DONE = "DELETE FROM %s WHERE VisitStatus IN ('M','D','R','O','N','C')";
    private static final String DELETE_SOFT_COMPLETE = "UPDATE %s SET deleted = 1 WHERE Completed = 1";
    private static final String DELETE_CHANGED_RECORDS = "DELETE FROM %s WHERE (TransType != 'S')";
    private static final String DELETE_CHANGED_VISITS_ONLY = "DELETE FROM %s WHERE (TransType != 'S') AND VisitStatus IN ('M','D','R','O','N','C')";

    //
    // pre-download deletes
    //
    private static final String RX_DELETE_ALL = "DELETE FROM %s";
    /**
     * In the two-list templates below the first list holds unpaused keys and the second the paused
     * keys or the full csvid list; in the one-list templates the list names the keys to keep.
     */
    private static final String RX_DELETE_NO_UNPAUSED = "DELETE FROM %s WHERE (epiid NOT IN (%s))";
    private static final String RX_DELETE_PAUSED_EPIS = "DELETE FROM %s WHERE (epiid IN (%s)) OR (epiid NOT IN (%s))";
    private static final String RX_DELETE_NO_UNPAUSED_PATIENTIDS = "DELETE FROM %s WHERE (PatientID NOT IN (%s))";
    private static final String RX_DELETE_PAUSED_PATIENTIDS = "DELETE FROM %s WHERE (PatientID IN (%s)) OR (PatientID NOT IN (%s))";
    private static final String RX_DELETE_ALL_CSVIDS = "DELETE FROM %s WHERE (csvid NOT IN (%s))";
    private static final String RX_DELETE_UNPAUSED_CSVIDS = "DELETE FROM %s WHERE (csvid IN (%s)) OR (csvid NOT IN (%s))";
    private final static String RX_DELETE_PATIENTS = "DELETE FROM %s WHERE VisitStatus IN ('A','P','X','L')";
    /**
     * Statuses U and S mark a visit as paused; an episode or patient counts as paused when any of
     * its visits has one of them.
     */
    private static final String GET_PAUSED_EPIS = "SELECT DISTINCT(epiid) FROM VisitInfoBeforeSync WHERE VisitStatus IN ('U','S')";
    private static final String GET_ALL_EPIS = "SELECT DISTINCT(epiid) FROM VisitInfoBeforeSync";
    private static final String GET_UNPAUSED_EPIS = "SELECT DISTINCT(epiid) FROM VisitInfoBeforeSync WHERE epiid NOT IN (%s)";
    private static final String GET_PAUSED_PATIENTIDS = "SELECT DISTINCT(PatientID) FROM VisitInfoBeforeSync WHERE VisitStatus IN ('U','S')";
    private static final String GET_ALL_PATIENTIDS = "SELECT DISTINCT(PatientID) FROM VisitInfoBeforeSync";
    private static final String GET_UNPAUSED_PATIENTIDS = "SELECT DISTINCT(PatientID) FROM VisitInfoBeforeSync WHERE PatientID NOT IN (%s)";
    private static final String GET_PAUSED_CSVIDS = "SELECT DISTINCT(csvid) FROM VisitInfoBeforeSync WHERE epiid IN (%s)";
    /**
     * Used as subquery text inside DELETE_ORDER_DETAILS_BY_ORDER_ID rather than run on its own.
     */
    private static final String GET_PAUSED_ORDERIDS = "SELECT ORDERID FROM NEWORDERS WHERE CLIENTEPIID IN (%s)";
    /**
     * GET_PAUSED_EPIS is inlined as a subquery, so this statement reads VisitInfoBeforeSync
     * directly instead of the cached list; IFNULL treats a NULL and an empty ORDERID alike.
     */
    private static final String DELETE_ORDER_DETAILS_WITHOUT_ORDER_ID = "DELETE FROM NEWORDERDETAIL WHERE IFNULL(ORDERID, '') = '' AND CSVID IN "
            + "(SELECT CSVID FROM NEWORDERS WHERE IFNULL(ORDERID, '') = '' AND CLIENTEPIID IN (" + GET_PAUSED_EPIS + "))";
    private static final String GET_ALL_CSVIDS = "SELECT DISTINCT(csvid) FROM VisitInfoBeforeSync";
    private static final String GET_UNPAUSED_CSVIDS = "SELECT DISTINCT(csvid) FROM VisitInfoBeforeSync WHERE csvid NOT IN (%s)";

    //
    // visit info table population
    //
    private static final String VISIT_SYNC_INFO_DELETE = "DELETE FROM VisitInfoBeforeSync";
    /**
     * DISTINCT drops duplicate visit rows of Patients1 before they reach the snapshot.
     */
    private static final String VISIT_SYNC_INFO_SELECT_FROM_PATIENTS1 = "INSERT INTO VisitInfoBeforeSync (csvid, epiid, PatientID, VisitStatus) SELECT DISTINCT csvid, PATIENTS1.epiid,PatientID,VisitStatus FROM Patients1";
}
