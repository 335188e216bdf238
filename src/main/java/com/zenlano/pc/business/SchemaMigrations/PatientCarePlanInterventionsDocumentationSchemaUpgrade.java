/*
 * Drops the PatientCarePlanInterventionsDocumentation table and creates it again, empty, from the
 * schema the application currently defines, then rebuilds that table's indexes. The drop, create
 * and index steps share one transaction and run with check constraints off. Settings decide
 * whether constraints are switched back on afterwards. Both table-name lists are null, so this
 * file adds no tables to the sync the upgrade helper may start. Its sequence is 0, which ties it
 * with the other zero-sequence files in the helper's list.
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
 * PatientCarePlanInterventionsDocumentationSchemaUpgrade
 * Drops and recreates the PatientCarePlanInterventionsDocumentation table and its indexes.
 */
public class PatientCarePlanInterventionsDocumentationSchemaUpgrade
	implements ISchemaMigrationFile{

    //PatientCarePlanInterventionsDocumentation
    private static final String PATIENTCAREPLANINTERVENTIONSDOCUMENTATION = "PatientCarePlanInterventionsDocumentation";
    /**
     * This has no IF EXISTS, so on a database without the table the drop fails and the catch rolls
     * back.
     */
    private static final String PATIENTCAREPLANINTERVENTIONSDOCUMENTATION_DROP_PATIENTCAREPLANINTERVENTIONSDOCUMENTATION = 
    	"DROP TABLE " + PATIENTCAREPLANINTERVENTIONSDOCUMENTATION;
    
    private IDatabase _db;

    /**
     * Only code in this package, such as the upgrade helper, can create this file.
     */
    PatientCarePlanInterventionsDocumentationSchemaUpgrade(IDatabase database) {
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
        Logger.info ("PatientCarePlanInterventionsDocumentationSchemaUpgrade", "Dropping PatientCarePlanInterventionsDocumentation and Recreating");
        try
        {
        	// Constraint checks are turned off before the transaction begins. They come back on
        	// after the commit or the rollback when ENFORCE_SQLITE_CHECK_CONSTRAINTS is true.
        	_db.disableCheckConstraints();
            _db.beginTransaction();

            //drop the old and recreate it
            _db.execNonQueryRaw(PATIENTCAREPLANINTERVENTIONSDOCUMENTATION_DROP_PATIENTCAREPLANINTERVENTIONSDOCUMENTATION);
            // Using the application's schema rather than the existing table keeps the new columns
            // in line with the current table definition.
            ISchema pcSchema = BusinessApplication.getApplication().getSchema();
            SchemaManager manager = new PCSchemaManager(_db, pcSchema);
            _db.execNonQueryRaw(manager.createTableStatement(PATIENTCAREPLANINTERVENTIONSDOCUMENTATION));

            List<String> ans = Arrays.asList(PATIENTCAREPLANINTERVENTIONSDOCUMENTATION);
            // Only this one table's indexes are rebuilt. The index rebuild runs inside the same
            // transaction as the drop and create.
            manager.recreateIndexes(ans, _db, true);

            _db.commitTransaction();
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean()) {
                _db.enableCheckConstraints();
            }
        }
        catch(Exception e)
        {
            // A rollback restores the old table with its data, so a failed run changes nothing.
            _db.rollbackTransaction();
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean()) {
                _db.enableCheckConstraints();
            }
            // The failure is logged and Run returns normally. The helper has not logged the file,
            // so it is run again on a later scan.
            Logger.errorThrowInDebug("PatientCarePlanInterventionsDocumentationSchemaUpgrade", e);
        }
    }

    @Override
    public List<String> getDownloadTableNames()
    {
        // Returns null. The upgrade helper checks for null before adding these names.
        return null;
    }

    @Override
    public int getSequence()
    {
        // With sequence 0 and a stable sort, this file runs after any earlier zero-sequence files
        // in the helper's declaration list.
        return 0;
    }

    @Override
    public List<String> getUploadTableNames()
    {
        return null;
    }
}
