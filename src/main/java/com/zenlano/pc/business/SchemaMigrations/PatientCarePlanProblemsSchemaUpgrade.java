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

/**
 *
 * Drops and recreates PatientCarePlanProblems from the current schema
 *
 */
public class PatientCarePlanProblemsSchemaUpgrade implements ISchemaMigrationFile
{
    private static final String PATIENTCAREPLANPROBLEMS = "PatientCarePlanProblems";

    private static final String PATIENTCAREPLANPROBLEMS_DROP_PATIENTCAREPLANPROBLEMS =
                                 "DROP TABLE PatientCarePlanProblems";

    private IDatabase _db;

    PatientCarePlanProblemsSchemaUpgrade(IDatabase database)
    {
        _db = database;
    }

    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }

    /**
     *
     * Drop and Recreate table, then rebuild its indexes.
     * Check constraints are disabled while the table is replaced.
     *
     */
    @Override
    public void Run()
    {
        Logger.info("PatientCarePlanProblemsSchemaUpgrade", "Dropping PatientCarePlanProblems and Recreating");

        try
        {
            // Turned off before the transaction begins, and turned back on after the commit or
            // the rollback, only when ENFORCE_SQLITE_CHECK_CONSTRAINTS is set.
            _db.disableCheckConstraints();
            _db.beginTransaction();

            // Rows are not preserved, so the table is recreated empty.
            _db.execNonQueryRaw(PATIENTCAREPLANPROBLEMS_DROP_PATIENTCAREPLANPROBLEMS);

            ISchema schema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(_db, schema); //Always use global schema for this upgrade

            // The definition comes from the application schema, not from the existing table.
            _db.execNonQueryRaw(manager.createTableStatement(PATIENTCAREPLANPROBLEMS));

            // The indexes went with the dropped table and must be recreated from the schema.
            manager.recreateIndexes(Arrays.asList(PATIENTCAREPLANPROBLEMS), _db, true);

            _db.commitTransaction();

            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                _db.enableCheckConstraints();
            }
        }
        catch (Exception e)
        {
            // This also undoes the drop, so a failure leaves the old table in place. Nothing is
            // rethrown here.
            _db.rollbackTransaction();

            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                _db.enableCheckConstraints();
            }

            Logger.errorThrowInDebug("PatientCarePlanProblemsSchemaUpgrade", e);
        }
    }

    @Override
    public int getSequence()
    {
        return 0;
    }

    @Override
    public List<String> getDownloadTableNames()
    {
        return null;
    }

    @Override
    public List<String> getUploadTableNames()
    {
        return null;
    }
}
