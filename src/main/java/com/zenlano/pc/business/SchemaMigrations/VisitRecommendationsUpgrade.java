/*
 * Migrates the VisitRecommendation table only when its stored definition declares RequestId as
 * bigint. Run reads the CREATE text from sqlite_master and tests it with a case-insensitive regex.
 * On a match it copies the rows to TEMP_VisitRecommendation, recreates the table from the global
 * schema, copies back the columns that schema lists, drops the copy and rebuilds the indexes, all
 * in one transaction. The finally block re-enables check constraints according to the setting,
 * whether the table was rebuilt, skipped or failed.
 */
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
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Recreates VisitRecommendation from the current schema when its RequestId column is a bigint
 *
 */
public class VisitRecommendationsUpgrade implements ISchemaMigrationFile
{
    private static final String VISIT_RECOMMENDATION = "VisitRecommendation";
    /**
     * sqlite_master stores the table's CREATE TABLE text, so the column type can be checked
     * without reading any rows. A null result skips the upgrade.
     */
    private static final String REQUEST_ID_TEST =
            "SELECT sql FROM sqlite_master WHERE name = 'VisitRecommendation'"; // - table definition, checked for 'RequestId bigint'

    private static final String MAKE_BACKUP_TABLE =
            "CREATE TABLE TEMP_VisitRecommendation AS SELECT * FROM VisitRecommendation";
    private static final String DROP_TABLE = "DROP TABLE VisitRecommendation";
    /**
     * %S upper-cases the column list. SQLite matches column names regardless of case, so the copy
     * still lines up.
     */
    private static final String COPY_FROM_BACKUP_TO_TABLE =
            "INSERT INTO VisitRecommendation (%S) SELECT %S FROM TEMP_VisitRecommendation";

    private static final String DROP_TEMP_TABLE = "DROP TABLE TEMP_VisitRecommendation";
    private final IDatabase mDb;

    public VisitRecommendationsUpgrade(IDatabase db)
    {
        mDb = db;

    }

    @Override
    public String getName()
    {
        return getClass().getSimpleName();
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

    @Override
    public void Run()
    {
        try
        {
            String visitRecommendDefinition = mDb.execStringScalar(mDb.createQuery(REQUEST_ID_TEST));
            // ' +' allows one or more spaces, so 'requestid  BIGINT' matches. 'RequestId integer'
            // does not match, and then nothing below runs.
            Pattern p = Pattern.compile("RequestId +bigint", Pattern.CASE_INSENSITIVE); // need to find "...RequestId bigint..."
            if (visitRecommendDefinition != null && p.matcher(visitRecommendDefinition).find())
            {
                mDb.disableCheckConstraints();

                mDb.beginTransaction();

                //CREATE TEMP VERSION OF TABLE
                mDb.execNonQueryRaw(MAKE_BACKUP_TABLE);

                //DROP OLD TABLE
                mDb.execNonQueryRaw(DROP_TABLE);

                //CREATE NEW TABLE
                ISchema schema = BusinessApplication.getApplication().getSchema();
                SchemaManager manager = new PCSchemaManager(mDb, schema);

                mDb.execNonQueryRaw(manager.createTableStatement(VISIT_RECOMMENDATION));

                //COPY SCHEMA COLUMNS FROM TEMP TABLE TO NEW TABLE
                String columns = getColumns(manager.findTable(VISIT_RECOMMENDATION).getColumns());
                // Only the columns the current schema defines are copied, in the same order on
                // both sides. A column missing from the temp copy makes this INSERT fail, and the
                // catch then rolls back the whole rebuild.
                mDb.execNonQueryRaw(String.format(COPY_FROM_BACKUP_TO_TABLE, columns, columns));

                //DELETE TEMP TABLE
                mDb.execNonQueryRaw(DROP_TEMP_TABLE);

                manager.recreateIndexes(Collections.singletonList(VISIT_RECOMMENDATION), mDb, true);

                //COMMIT TRANSACTION
                mDb.commitTransaction();
            }

        }
        catch (Exception e)
        {
            mDb.rollbackTransaction();
            Logger.errorThrowInDebug(getClass().getSimpleName(), e);
        }
        finally
        {
            //SQLITE CHECK CONSTRAINTS
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                mDb.enableCheckConstraints();
            }
        }
    }

    /**
     * Collects each column's name in list order and joins them with Utilities.join, giving the
     * text used for both the INSERT column list and the SELECT list.
     */
    private String getColumns(List<IColumnInfo> columns)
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
}
