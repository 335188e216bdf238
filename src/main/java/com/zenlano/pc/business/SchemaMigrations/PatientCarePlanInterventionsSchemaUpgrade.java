/*
 * Replaces the PatientCarePlanInterventions table with a new, empty one built from the
 * application's global schema, and its existing rows are lost. Run drops the table, asks a
 * PCSchemaManager for the CREATE statement, and has it rebuild the indexes. All three steps run
 * inside one transaction on the injected database. If a step fails, the transaction rolls back,
 * check constraints are restored according to the setting, and the exception is passed to
 * Logger.errorThrowInDebug.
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

/**
 *
 * Drops and recreates PatientCarePlanInterventions from the current schema
 *
 */
public class PatientCarePlanInterventionsSchemaUpgrade implements ISchemaMigrationFile
{
    /**
     * The table name goes to both the CREATE-statement lookup and the index rebuild, so both act
     * on the same table.
     */
    private static final String PATIENTCAREPLANINTERVENTIONS = "PatientCarePlanInterventions";

    private static final String PATIENTCAREPLANINTERVENTIONS_DROP_PATIENTCAREPLANINTERVENTIONS =
                                 "DROP TABLE PatientCarePlanInterventions";

    private IDatabase _db;

    PatientCarePlanInterventionsSchemaUpgrade(IDatabase database)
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
        Logger.info("PatientCarePlanInterventionsSchemaUpgrade", "Dropping PatientCarePlanInterventions and Recreating");

        try
        {
            // Disabled before the transaction opens and re-enabled after the commit or the
            // rollback, and then only if ENFORCE_SQLITE_CHECK_CONSTRAINTS is true.
            _db.disableCheckConstraints();
            _db.beginTransaction();

            // Dropping first means no rows survive, so the table created below starts empty.
            _db.execNonQueryRaw(PATIENTCAREPLANINTERVENTIONS_DROP_PATIENTCAREPLANINTERVENTIONS);

            ISchema schema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(_db, schema); //Always use global schema for this upgrade

            // The CREATE statement is generated from the schema definition, so the table's new
            // shape is whatever the current schema says, not what the old table had.
            _db.execNonQueryRaw(manager.createTableStatement(PATIENTCAREPLANINTERVENTIONS));

            manager.recreateIndexes(Arrays.asList(PATIENTCAREPLANINTERVENTIONS), _db, true);

            // The commit comes before constraints are re-enabled, so the drop, create and index
            // rebuild all happen while constraints are off.
            _db.commitTransaction();

            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                _db.enableCheckConstraints();
            }
        }
        catch (Exception e)
        {
            _db.rollbackTransaction();

            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                _db.enableCheckConstraints();
            }

            Logger.errorThrowInDebug("PatientCarePlanInterventionsSchemaUpgrade", e);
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
