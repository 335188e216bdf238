/*
 * Rebuilds PatientPOCOrdersGoals with the column definitions of the current global schema. It
 * drops the table, recreates it from a PCSchemaManager statement and rebuilds its indexes, all in
 * one transaction. No rows are copied across, so the table is empty afterwards. Check constraints
 * are not touched; on failure the transaction rolls back and the exception is passed to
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

import java.util.ArrayList;
import java.util.List;

public class PatientPOCOrdersGoalsSchemaUpgrade implements ISchemaMigrationFile
{
    private static final String dropPatientPOCOrdersGoals = "DROP TABLE PatientPOCOrdersGoals;";
    private static final String patientPOCOrderGoalsTable = "PatientPOCOrdersGoals";

    IDatabase _db;

    public PatientPOCOrdersGoalsSchemaUpgrade(IDatabase database)
    {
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
        Logger.info("PatientPOCOrdersGoalsSchemaUpgrade", "Adjusting GoalText Column Size");

        // recreateIndexes takes a list, so the single table name is wrapped in one.
        List<String> TABLES = new ArrayList<>();
        TABLES.add(patientPOCOrderGoalsTable);

        try
        {
            _db.beginTransaction();

            //This upgrade changes the Goal Column length
            //Drop - recreate table
            _db.execNonQueryRaw(dropPatientPOCOrdersGoals);

            ISchema schema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(_db, schema);

            // The new column sizes come from the schema definition that generates this statement,
            // not from this class.
            _db.execNonQueryRaw(manager.createTableStatement(patientPOCOrderGoalsTable));

            manager.recreateIndexes(TABLES,_db,true);

            _db.commitTransaction();
        }
        catch (Exception e)
        {
            _db.rollbackTransaction();
            Logger.errorThrowInDebug("PatientPOCOrdersGoalsSchemaUpgrade",  e);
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
        return new ArrayList<>();
    }

    @Override
    public List<String> getUploadTableNames()
    {
        return null;
    }
}
