/*
 * Replaces the PatientCarePlanGoals table with an empty one built from the application's current
 * schema definition, then rebuilds its indexes. Both steps run in one transaction with check
 * constraints turned off. Any rows in the old table are lost. The table lists return null, so the
 * upgrade helper adds no download or upload tables for this file. Sequence 0 places it with the
 * other zero-sequence files, in declaration order.
 */
package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.business.SchemaManager;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ISchemaMigrationFile;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCSchemaManager;
import com.zenlano.pc.business.Settings;

import java.util.Arrays;
import java.util.List;

/***
 * PatientCarePlanGoalsSchemaUpgrade
 * Drops and recreates the PatientCarePlanGoals table and its indexes.
 */
public class PatientCarePlanGoalsSchemaUpgrade implements ISchemaMigrationFile{

    //PatientCarePlanGoals
    private static final String PATIENTCAREPLANGOALS = "PatientCarePlanGoals";
    /**
     * There is no IF EXISTS, so this statement throws when the table is absent and Run goes to its
     * rollback path.
     */
    private static final String PATIENTCAREPLANGOALS_DROP_PATIENTCAREPLANGOALS = "DROP TABLE " + PATIENTCAREPLANGOALS;
    
    private IDatabase _db;

    /**
     * The constructor is package-private, so the upgrade helper in this package is where instances
     * are made.
     */
    PatientCarePlanGoalsSchemaUpgrade(IDatabase database) {
        _db = database;
    }

    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }

    @Override
    public void Run()
    {
        Logger.info ("PatientCarePlanGoalsSchemaUpgrade", "Dropping PatientCarePlanGoals and Recreating");
        try
        {
            // Constraints are disabled before the transaction. They are re-enabled after the
            // commit or the rollback, and only when the setting is on.
            _db.disableCheckConstraints();
            _db.beginTransaction();

            //drop the old and recreate it
            _db.execNonQueryRaw(PATIENTCAREPLANGOALS_DROP_PATIENTCAREPLANGOALS);
            // The table definition comes from the application's schema, not from the database, so
            // the rebuilt table matches the current code.
            ISchema pcSchema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(_db, pcSchema);
            _db.execNonQueryRaw(manager.createTableStatement(PATIENTCAREPLANGOALS));

            List<String> ans = Arrays.asList(PATIENTCAREPLANGOALS);
            manager.recreateIndexes(ans, _db, true);

            _db.commitTransaction();
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean()) {
                _db.enableCheckConstraints();
            }
        }
        catch(Exception e)
        {
            // The whole drop and create is undone, so the old table is kept as it was.
            _db.rollbackTransaction();
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean()) {
                _db.enableCheckConstraints();
            }
            // Run does not rethrow. Because no upgrade log entry is written here, the helper sees
            // this file as pending again on its next scan.
            Logger.errorThrowInDebug("PatientCarePlanGoalsSchemaUpgrade", e);
        }
    }

    @Override
    public List<String> getDownloadTableNames()
    {
        // Returning null, rather than an empty list, relies on the helper skipping null lists.
        return null;
    }

    @Override
    public int getSequence()
    {
        return 0;
    }

    @Override
    public List<String> getUploadTableNames()
    {
        return null;
    }
}
