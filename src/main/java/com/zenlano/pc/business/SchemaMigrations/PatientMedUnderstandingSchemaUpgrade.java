/*
 * Fills in missing PatientID values in PatientMedUnderstanding by looking up each row's epiid in
 * Demographics, then rebuilds that table's indexes from the global schema. Both steps run in a
 * single transaction on the injected database. On failure the transaction rolls back and the
 * exception is passed to Logger.errorThrowInDebug. The table is not dropped, so its existing rows
 * and columns are kept.
 */
package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.business.SchemaManager;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ISchemaMigrationFile;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCSchemaManager;

import java.util.Arrays;
import java.util.List;

/**
 *
 * Add PatientID to existing rows in PatientMedUnderstanding
 *
 */
public class PatientMedUnderstandingSchemaUpgrade implements ISchemaMigrationFile
{
    /**
     * Correlated subquery: a row with epiid 42 and a null PatientID gets the PatientID of the
     * Demographics row whose epiid is 42. With no match the subquery yields NULL and the row stays
     * null. Rows that already have a PatientID are left alone, so a second run changes nothing.
     */
    private static final String PATIENTMEDUNDERSTANGING_SET_PATIENTID =
                                 "UPDATE PatientMedUnderstanding SET PatientID = (SELECT PatientID FROM Demographics D WHERE D.epiid = PatientMedUnderstanding.epiid) WHERE PatientMedUnderstanding.PatientID IS NULL";

    private IDatabase _db;

    public PatientMedUnderstandingSchemaUpgrade(IDatabase database)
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
     * Update PatientID on existing PatientMedUnderstanding rows from Demographics,
     * then rebuild the table's indexes
     */
    @Override
    public void Run()
    {
        Logger.info("PatientMedsSchemaUpgrade", "Setting PatientID for PatientMedUnderstanding");

        try
        {
            _db.beginTransaction();

            _db.execNonQueryRaw(PATIENTMEDUNDERSTANGING_SET_PATIENTID);

            ISchema schema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(_db, schema);

            manager.recreateIndexes(Arrays.asList("PatientMedUnderstanding"), _db, true);

            _db.commitTransaction();
        }
        catch (Exception e)
        {
            _db.rollbackTransaction();

            Logger.errorThrowInDebug("PatientMedUnderstandingSchemaUpgrade", e);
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
