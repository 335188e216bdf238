/*
 * Changes a visit's status rows across all tables reported by PCSchemaManager, either per visit
 * (csvid) or per episode and visit (epiid plus csvid). updateVisitStatus rewrites the status
 * column. restartVisit clears the visit's files and data but keeps and resets its Patients1 and
 * PatientStatus rows. deleteVisit removes the rows inside one transaction. canRestartVisit is a
 * separate check that callers can run before a restart. Wound image and voice signature files are
 * removed before any row changes, and outside any transaction.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.PatientStatusQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.IPCApplication;
import com.zenlano.pc.interfaces.lw.PatientStatus;
import com.zenlano.pc.interfaces.lw.Patients1;

import lib.core.crypto.EncryptedFileHandler;

public class VisitStatusTables
{
    //  DELETE_AND_RESTART_TEMP_TABLES
    private final static String[]     TEMP_CSVID_TABLES     = { "VisitTriggers",    "FormRunnerStartedForms" };

    private final IDatabase           _db;
    /**
     * Supplies the lists of visit-status and episode-status tables that every loop below iterates;
     * table names are joined into the SQL, while ids and codes are bound as parameters.
     */
    private final PCSchemaManager     _schemaManager;
    
    public VisitStatusTables(IDatabase db, ISchema schema)
    {
        _db = db;
        _schemaManager = new PCSchemaManager(db, schema);
    }

    /**
     * Updates the VisitStatus column in the visit and episode status tables.
     */
    public void updateVisitStatus(int epiid, int csvid, VisitStatus status)
    {
        // Visit-keyed tables are updated before episode-keyed ones. Neither step runs in a
        // transaction, so a failure in the second leaves the first applied.
        updateVisitStatusCsvid(csvid, status);
        updateVisitStatusEpiid(epiid, csvid, status);
    }
    
    private void updateVisitStatusCsvid(int csvid, VisitStatus status)
    {
        // For each table with a standard Visit Status, update the row for this Visit.
        for (ITableInfo ti : _schemaManager.getVisitStatusTables())
        {
            String sql = "UPDATE " + ti.getTableName() + " " +
                         "SET VisitStatus = @visitstatus " +
                         "WHERE csvid = @csvid";

            IQuery query = _db.createQuery(sql);
            query.addParameter("@visitstatus", status.Code);
            query.addParameter("@csvid", csvid);
            _db.execNonQuery(query);
        }
        
    }

    private void updateVisitStatusEpiid(int epiid, int csvid, VisitStatus status)
    {
        for (ITableInfo ti : _schemaManager.getEpiStatusTables())
        {
            String sql = "UPDATE " + ti.getTableName() + " " +
                         "SET VisitStatus = @visitstatus " +
                         "WHERE (Epiid = @epiid) AND (csvid = @csvid)";
    
            IQuery query = _db.createQuery(sql);
            query.addParameter("@epiid", epiid);
            query.addParameter("@csvid", csvid);
            query.addParameter("@visitstatus", status.Code);
            _db.execNonQuery(query);
        }
    }
    
    /**
     * Clears all information from this visit and resets its status
     * @param epiid episode id
     * @param csvid visit id
     */
    public void restartVisit(int epiid, int csvid)
    {
        // Files are cleaned before any row changes. Unlike deleteVisit, the row steps here are not
        // wrapped in a transaction.
        cleanupWoundImagesForVisit(csvid);
        cleanupVoiceSignatureForvisit(csvid);
        restartVisitCsvid(epiid, csvid);
        restartVisitEpiid(epiid, csvid);
        cleanupTempTablesForCsvid(csvid);
        // Trigger settings are reloaded after the VisitTriggers rows for this visit have been
        // deleted by the previous step.
        VisitTriggers.reloadSettings();
        new PatientStatusQuery(_db).setAcceptedNotSyncForVisit(csvid);
    }
    
    /**
     * Verifies that no other visit of the episode is in progress before restarting
     * this visit.
     */
    public boolean canRestartVisit(int epiid, int csvid)
    {
        // Returns true only when no other visit of the episode in Patients1 has status U, S or C;
        // the result is closed before returning.
        String sql = "SELECT * " +
                     "FROM Patients1 " +
                     "WHERE (Epiid = @epiid) AND (Csvid <> @csvid) AND VisitStatus IN ('U','S','C')";

        IQuery query = _db.createQuery(sql);
        query.addParameter("@epiid", epiid);
        query.addParameter("@csvid", csvid);
        IQueryResult result = _db.execQuery(query);

        boolean rc = (!result.moveNext());
        result.close();

        return rc;
    }
    
    // DELETE_AND_RESTART_TEMP_TABLES
    protected void cleanupTempTablesForCsvid(int csvid)
    {
        for (String tabl : TEMP_CSVID_TABLES)
        {
            String sql = "DELETE FROM " + tabl + " WHERE csvid=@csvid";
            IQuery query = _db.createQuery(sql);
            query.addParameter("@csvid", csvid);
            _db.execNonQuery(query);
        }
        
    }
    
    protected void restartVisitCsvid(int epiid, int csvid)
    {
        Logger.info("", "Restarting visit csvid " + String.valueOf(csvid));
        Patients1 p1 = new Patients1Query(_db).loadByCsvid(csvid);
        // Both rows are loaded before the loop, so the new status reflects the state before this
        // restart changes anything.
        PatientStatus ps = new PatientStatusQuery(_db).loadByPatientStatusCsvid(csvid);
        HDateTime today = new HDateTime().setTimePartZero();    // Date without time
        
        for (ITableInfo ti : _schemaManager.getVisitStatusTables())
        {
            // Patients1 and PatientStatus rows are kept and reset: Late when the visit date is
            // before today, otherwise Accepted if a PatientStatus row existed, otherwise Pending.
            if (ti.getTableName().equalsIgnoreCase("Patients1") || ti.getTableName().equalsIgnoreCase("PatientStatus"))
            {
                VisitStatus visitStatus = VisitStatus.Pending;

                if (p1.getVisitDate().before(today))
                {
                    visitStatus = VisitStatus.Late;
                }
                else if (ps != null)
                {
                    visitStatus = VisitStatus.Accepted;
                }
                
                String sql = "UPDATE " + ti.getTableName() + " " +
                             "SET VisitStatus = @status " +
                             "WHERE (csvid = @csvid)";

                IQuery query = _db.createQuery(sql);
                query.addParameter("@csvid", csvid);
                query.addParameter("@status", visitStatus.Code);
                _db.execNonQuery(query);
                
            }
            else
            {
                // Every other visit-status table loses this visit's rows outright.
                String sql = "DELETE FROM " + ti.getTableName() + " WHERE (csvid = @csvid)";
                IQuery query = _db.createQuery(sql);
                query.addParameter("@csvid", csvid);
                _db.execNonQuery(query);
            }
        }
        
    }
    
    protected void restartVisitEpiid(int epiid, int csvid)
    {
        // Unlike deleteVisitEpiid, a restart removes this visit's episode-status rows without
        // checking for other visits.
        for (ITableInfo ti : _schemaManager.getEpiStatusTables())
        {
            String sql = "DELETE FROM " + ti.getTableName() + " " +
                         "WHERE (EpiID = @epiid) AND (Csvid = @csvid)";
            IQuery query = _db.createQuery(sql);
            query.addParameter("@epiid", epiid);
            query.addParameter("@csvid", csvid);
            _db.execNonQuery(query);
        }
        
    }

    /**
     * Deletes all information to this visit and removes it from the database
     * @param epiid episode id
     * @param csvid visit id
     * @return true if the visit was deleted
     */
    public boolean deleteVisit(int epiid, int csvid)
    {
        Exception exception = null;
        
        // File cleanup runs before the transaction and is not undone if the row deletes roll back.
        cleanupWoundImagesForVisit(csvid);
        cleanupVoiceSignatureForvisit(csvid);
        
        try
        {
            _db.beginTransaction();
            deleteVisitCsvid(csvid);
            deleteVisitEpiid(epiid, csvid);
            cleanupTempTablesForCsvid(csvid);   // DELETE_AND_RESTART_TEMP_TABLES
            _db.commitTransaction();            
        } 
        catch (Exception ex)
        {
            // Any exception rolls back all row deletes, is logged, and makes the method return
            // false instead of propagating.
            _db.rollbackTransaction();
            exception = ex;
        }
        
        if (null != exception)
        {
            Logger.error(this.getClass().getSimpleName(), exception);
            return false;
        }
        
        return true;
    }
    
    protected void deleteVisitCsvid(int csvid)
    {
        for (ITableInfo ti : _schemaManager.getVisitStatusTables())
        {
            String sql = "DELETE FROM " + ti.getTableName() + " " + 
                         "WHERE (csvid = @csvid)";
            
            IQuery query = _db.createQuery(sql);
            query.addParameter("@csvid", csvid);
            _db.execNonQuery(query);
        }
    }

    protected void deleteVisitEpiid(int epiid, int csvid)
    {
        // If there is another visit that still references this episode...don't remove the episode status records.
        String sql = "SELECT 1 FROM Patients1 WHERE (epiid = @epiid)";
        IQuery query = _db.createQuery(sql);
        query.addParameter("@epiid", epiid);

        IQueryResult result = _db.execSingleResult(query);
        boolean stillExist = result.hasRows();
        result.close();
        if (stillExist)
            return;
        
        for (ITableInfo ti : _schemaManager.getEpiStatusTables())
        {
            sql = "DELETE FROM " + ti.getTableName() + " " +
                  "WHERE (EpiID = @epiid) AND (csvid = @csvid)";
            IQuery query2 = _db.createQuery(sql);
            query2.addParameter("@epiid", epiid);
            query2.addParameter("@csvid", csvid);
            _db.execNonQuery(query2);
        }
        
    }
    
    private void cleanupWoundImagesForVisit(int csvid)
    {
        IPCApplication application = BusinessApplication.getApplication();
        String woundImagesDir = application.getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES).dataDir;
        // Wound photos are handled through an encrypter keyed by the current user's database key.
        EncryptedFileHandler encrypter = new EncryptedFileHandler(application.getUserCredentialCache().getUserDatabaseKey());
        WoundImageRepository wir = new WoundImageRepository(woundImagesDir, _db, encrypter);
        wir.cleanupWoundPhotosForVisit(csvid);
    }
    
    private void cleanupVoiceSignatureForvisit(int csvid)
    {
        IPCApplication application = BusinessApplication.getApplication();
        String voiceRecordingDir = application.getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.VOICE_RECORDING).dataDir;
        VoiceSignatureRepository vr = new VoiceSignatureRepository(voiceRecordingDir, _db);
        vr.cleanupVoiceSignatureFilesForVisit(csvid);
    }

}
