/*
 * Deletes every row tied to one encounter from the schema's encounter status tables, all inside
 * one database transaction. The public entry point opens the transaction and hands off to the
 * per-table loop. That loop first clears dependent rows reached through infection reports and
 * medication errors, then deletes the encounter's own rows from each table.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.InfectionReportQuery;
import com.zenlano.android.pc.db.query.LabsQuery;
import com.zenlano.android.pc.db.query.MedErrorDrugsQuery;
import com.zenlano.android.pc.db.query.MedErrorNotificationsQuery;
import com.zenlano.android.pc.db.query.MedErrorsQuery;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.pc.interfaces.lw.InfectionReport;
import com.zenlano.pc.interfaces.lw.MedErrors;

public class EncounterStatusTables {
    private final IDatabase _db;
    private final PCSchemaManager _schemaManager;
    
    public EncounterStatusTables(final IDatabase database, final ISchema schema)
    {
        _db = database;
        _schemaManager = new PCSchemaManager(_db, schema);
    }
    
    /**
     * Returns true once all deletions commit. Any exception rolls back the deletes made so far, is
     * logged, and yields false, so a failure leaves no partial delete committed.
     */
    public boolean deleteEncounterOrphans( int encounterid )
    {
        try
        {
            _db.beginTransaction();
            deleteEncounterOrphansTrans( encounterid );
            _db.commitTransaction();
            return true;
        }
        catch ( Exception ex )
        {
            _db.rollbackTransaction();
            Logger.error( getClass().getSimpleName(), ex );
        }
        
        return false;
    }
    
    /**
     * Runs no transaction of its own and relies on the caller's, so it must be called between
     * begin and commit, as deleteEncounterOrphans does.
     */
    protected void deleteEncounterOrphansTrans( int encounterID )
    {
        for ( final ITableInfo tableInfo : _schemaManager.getEncounterStatusTables() )
        {
            // Dependent rows are removed before the table's own DELETE, because the report and
            // error IDs needed to find them are read from the rows that DELETE removes.
            if (tableInfo.getTableName().equals("InfectionReport"))
            {
                InfectionReportQuery irQ = new InfectionReportQuery(_db);
                for (InfectionReport ir: irQ.loadByEncounterID(encounterID))
                {
                    LabsQuery.deleteByInfectionID(ir.getReportID(), _db);
                }
            }
            if (tableInfo.getTableName().equals("MedErrors"))
            {
                MedErrorsQuery medErrors = new MedErrorsQuery(_db);
                MedErrorDrugsQuery medErrorDrugs = new MedErrorDrugsQuery(_db);
                MedErrorNotificationsQuery medNotifications = new MedErrorNotificationsQuery(_db);
                for ( MedErrors me  : medErrors.loadByEncounterID(encounterID)) {
                    //Delete MedErrorDrug
                	medErrorDrugs.deleteMedErrorDrugByErrorID(me.getErrorID());
                    //Delete MedErrorNotification
                	medNotifications.deleteNotificationByErrorID(me.getErrorID());
                }
            }
            // The table name comes from the schema metadata and is concatenated into the SQL,
            // while the encounter ID is bound as a parameter.
            final IQuery query =
                _db.createQuery( "DELETE FROM " + tableInfo.getTableName() 
                    + " WHERE (" + "encounterid = @encounterid" + ")" );
            query.addParameter( "@encounterid", encounterID );
            _db.execNonQuery( query );
        }
    }
}
