package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.business.SchemaManager;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ISchemaMigrationFile;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCSchemaManager;
import com.zenlano.pc.business.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Increases the size of MedRoute for PatientMeds
 *
 */
public class PatientMedsMedRouteSchemaUpgrade implements ISchemaMigrationFile
{
    private static final String PATIENTMEDS = "PatientMeds";

    private static final String PATIENTMEDS_DROP_PATIENTMEDS =
                                 "DROP TABLE PatientMeds";

    /**
     * Copies the rows and column names as they stand, without indexes or constraints, so the data
     * survives the drop.
     */
    private static final String PATIENTMEDS_CREATE_TEMP_PATIENTMEDS =
                                 "CREATE TABLE TEMP_PatientMeds AS SELECT * FROM PatientMeds";

    /**
     * Both placeholders get the same column list, so each value lands in the column of the same
     * name. %S upper-cases the list, and SQLite matches column names regardless of case. Only
     * current-schema columns are copied. Each must already exist in the old table, or the SELECT
     * fails and the whole upgrade rolls back.
     */
    private static final String PATIENTMEDS_COPY_FROM_TEMP_TO_PATIENTMEDS =
                                 "INSERT INTO PatientMeds (%S) SELECT %S FROM TEMP_PatientMeds";

    private static final String PATIENTMEDS_DROP_TEMP_PATIENTMEDS =
                                 "DROP TABLE TEMP_PatientMeds";

    private IDatabase mDb;

    PatientMedsMedRouteSchemaUpgrade(IDatabase database)
    {
        mDb = database;
    }

    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }

    /**
     *
     * Copies PatientMeds to a temp table, recreates PatientMeds from the current schema,
     * copies the data back and rebuilds the indexes.
     * Check constraints are disabled while the table is replaced.
     *
     */
    @Override
    public void Run()
    {
        Logger.info("PatientMedsMedRouteSchemaUpgrade", "Increasing size of MedRoute for PatientMeds");

        try
        {
            //SQLITE CHECK CONSTRAINTS
            mDb.disableCheckConstraints();

            //BEGIN TRANSACTION
            mDb.beginTransaction();

            //CREATE TEMP VERSION OF TABLE
            mDb.execNonQueryRaw(PATIENTMEDS_CREATE_TEMP_PATIENTMEDS);

            //DROP OLD TABLE
            mDb.execNonQueryRaw(PATIENTMEDS_DROP_PATIENTMEDS);

            //CREATE NEW TABLE
            ISchema schema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(mDb, schema);

            // The new definition comes from the application schema, not from the old table.
            mDb.execNonQueryRaw(manager.createTableStatement(PATIENTMEDS));

            //COPY SCHEMA COLUMNS FROM TEMP TABLE TO NEW TABLE
            String columns = getPatientMedsColumns(manager.findTable(PATIENTMEDS).getColumns());
            mDb.execNonQueryRaw(String.format(PATIENTMEDS_COPY_FROM_TEMP_TO_PATIENTMEDS, columns, columns));

            //DELETE TEMP TABLE
            mDb.execNonQueryRaw(PATIENTMEDS_DROP_TEMP_PATIENTMEDS);

            // The indexes were dropped with the old table and are rebuilt only after the data is
            // back in.
            manager.recreateIndexes(Arrays.asList(PATIENTMEDS), mDb, true);

            //COMMIT TRANSACTION
            mDb.commitTransaction();

            //SQLITE CHECK CONSTRAINTS
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                mDb.enableCheckConstraints();
            }
        }
        catch (Exception e)
        {
            // Rollback restores the original PatientMeds and removes TEMP_PatientMeds, so a rerun
            // starts from the old state.
            mDb.rollbackTransaction();

            //SQLITE CHECK CONSTRAINTS
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                mDb.enableCheckConstraints();
            }

            Logger.errorThrowInDebug("PatientMedsMedRouteSchemaUpgrade", e);
        }
    }

    /**
     *
     * @param columns
     * @return a joined string of the names of the given PatientMeds columns
     */
    private String getPatientMedsColumns(List<IColumnInfo> columns)
    {
        // Names are kept in schema order. For example, columns A, B, C give one joined list that
        // is used on both sides of the INSERT.
        List<String> column_list = new ArrayList<>();

        for (IColumnInfo column : columns)
        {
            column_list.add(column.getColumnName());
        }

        return Utilities.join(column_list);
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
        return new ArrayList<>();
    }

}
