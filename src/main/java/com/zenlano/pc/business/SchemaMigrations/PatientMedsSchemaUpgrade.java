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
 * Sets PatientID and increases the size of SpecialInstructions for PatientMeds
 *
 */
public class PatientMedsSchemaUpgrade implements ISchemaMigrationFile
{
    private static final String PATIENTMEDS = "PatientMeds";

    private static final String PATIENTMEDS_DROP_PATIENTMEDS =
                                 "DROP TABLE PatientMeds";

    /**
     * Takes rows and column names only, with no indexes or constraints. It holds the data while
     * PatientMeds is dropped.
     */
    private static final String PATIENTMEDS_CREATE_TEMP_PATIENTMEDS =
                                 "CREATE TABLE TEMP_PatientMeds AS SELECT * FROM PatientMeds";

    /**
     * The same column list fills both placeholders, and %S upper-cases it, which SQLite column
     * matching ignores. Every current-schema column must already exist in TEMP_PatientMeds, or the
     * SELECT fails and everything rolls back. Columns found only in the old table are not carried
     * over.
     */
    private static final String PATIENTMEDS_COPY_FROM_TEMP_TO_PATIENTMEDS =
                                 "INSERT INTO PatientMeds (%S) SELECT %S FROM TEMP_PatientMeds";

    private static final String PATIENTMEDS_DROP_TEMP_PATIENTMEDS =
                                 "DROP TABLE TEMP_PatientMeds";

    /**
     * Fills PatientID only where it is NULL, from the Demographics row sharing the epiid, and
     * leaves it NULL when there is no match. It runs before the copy so the filled values travel
     * into the new table.
     */
    private static final String PATIENTMEDS_SET_PATIENTID =
                                 "UPDATE PatientMeds SET PatientID = (SELECT PatientID FROM Demographics D WHERE D.epiid = PatientMeds.epiid) WHERE PatientMeds.PatientID IS NULL";

    private IDatabase _db;

    PatientMedsSchemaUpgrade(IDatabase database)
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
     * Sets missing PatientIDs, copies PatientMeds to a temp table, recreates PatientMeds
     * from the current schema, copies the data back and rebuilds the indexes.
     * Check constraints are disabled while the table is replaced.
     *
     */
    @Override
    public void Run()
    {
        Logger.info("PatientMedsSchemaUpgrade",
                    "Setting PatientID and increasing size of SpecialInstructions for PatientMeds");

        try
        {
            //SQLITE CHECK CONSTRAINTS
            _db.disableCheckConstraints();

            //BEGIN TRANSACTION
            _db.beginTransaction();

            //SET PATIENTID
            _db.execNonQueryRaw(PATIENTMEDS_SET_PATIENTID);

            //CREATE TEMP VERSION OF TABLE
            _db.execNonQueryRaw(PATIENTMEDS_CREATE_TEMP_PATIENTMEDS);

            //DROP OLD TABLE
            _db.execNonQueryRaw(PATIENTMEDS_DROP_PATIENTMEDS);

            //CREATE NEW TABLE
            ISchema schema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(_db, schema);

            _db.execNonQueryRaw(manager.createTableStatement(PATIENTMEDS));

            //COPY SCHEMA COLUMNS FROM TEMP TABLE TO NEW TABLE
            String columns = getPatientMedsColumns(manager.findTable(PATIENTMEDS).getColumns());
            _db.execNonQueryRaw(String.format(PATIENTMEDS_COPY_FROM_TEMP_TO_PATIENTMEDS, columns, columns));

            //DELETE TEMP TABLE
            _db.execNonQueryRaw(PATIENTMEDS_DROP_TEMP_PATIENTMEDS);

            // The drop took the indexes with it, so they are rebuilt once the rows are back.
            manager.recreateIndexes(Arrays.asList(PATIENTMEDS), _db, true);

            //COMMIT TRANSACTION
            _db.commitTransaction();

            //SQLITE CHECK CONSTRAINTS
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                _db.enableCheckConstraints();
            }
        }
        catch (Exception e)
        {
            // Undoes the PatientID update, the temp table and the replacement together. The
            // exception is not rethrown here.
            _db.rollbackTransaction();

            //SQLITE CHECK CONSTRAINTS
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                _db.enableCheckConstraints();
            }

            Logger.errorThrowInDebug("PatientMedsSchemaUpgrade", e);
        }
    }

    /**
     *
     * @param columns
     * @return a joined string of the names of the given PatientMeds columns
     */
    private String getPatientMedsColumns(List<IColumnInfo> columns)
    {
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
        return null;
    }

    @Override
    public List<String> getUploadTableNames()
    {
        return null;
    }

}
