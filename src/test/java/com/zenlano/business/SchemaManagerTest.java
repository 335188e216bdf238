/*
 * Tests schema creation, upgrade, recreation, loading of downloaded data and full-text search
 * against real SQLite files that SchemaTestDatabase builds in a per-test temporary folder. The
 * helper exposes the main database through db(), a separate ICD database as icd, a settable
 * databaseVersion, the version last written as versionSet, and a log of added tables and columns.
 * Tests use these to steer the upgrade path and see what it did.
 */
package com.zenlano.business;

import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ITableInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchemaManagerTest
{
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();
    private SchemaTestDatabase _schema;
    private IDatabase _db;

    @Before
    public void setUp() throws Exception
    {
        _schema = new SchemaTestDatabase(_dir.getRoot());
        _db = _schema.db();
    }

    @Test
    public void schemaFileCreatesEveryTableColumnAndIndex()
    {
        for (ITableInfo table : _schema.getSchema().getAllTables())
        {
            // Tables marked ICD live in the separate icd database and are looked up there.
            IDatabase db = table.getTableDB() == ITableInfo.TableDB.ICD ? _schema.icd : _db;
            assertTrue(table.getTableName(), db.tableExists(table.getTableName()));
            for (IColumnInfo column : table.getColumns())
                assertTrue(table.getTableName() + "." + column.getColumnName(), db.columnExists(table.getTableName(), column.getColumnName()));
        }
        IQueryResult index = _db.execRawQuery("PRAGMA index_info(XPKFormQuestions)");
        assertTrue(index.hasRows());
        index.close();
        assertTrue(_schema.getSchema().getTable("Patients1").getTabletype() == ITableInfo.TableType.CLIENT);
        assertTrue(_schema.getSchema().getRenewTables().contains(_schema.getSchema().getTable("Physician")));
        assertFalse(_schema.getSchema().getInternalTables().contains(_schema.getSchema().getTable("Diagnoses")));
    }

    @Test
    public void upgradeAddsMissingTablesAndColumnsKeepsRowsAndLogs()
    {
        // Drops VisitClock entirely and replaces PointCareInfo with a one-column version holding a
        // row, giving an older database that lacks a table and a column.
        _db.execRawMultiple("DROP TABLE VisitClock; DROP TABLE PointCareInfo; CREATE TABLE PointCareInfo (value varchar(10));"
                + "INSERT INTO PointCareInfo (value) VALUES ('kept')");
        // Being one version behind is what triggers the upgrade.
        _schema.databaseVersion = _schema.getSchemaVersion() - 1;

        _schema.upgradeDatabaseSchemaIfNeeded();

        assertTrue(_db.tableExists("VisitClock"));
        assertTrue(_db.columnExists("PointCareInfo", "variablename"));
        // The upgrade adds the missing column and still keeps the existing row.
        assertEquals("kept", _db.execStringScalar(_db.createQuery("SELECT value FROM PointCareInfo")));
        // A missing table is logged by its name, and a missing column as Table.column.
        assertTrue(_schema.log.containsAll(Arrays.asList("VisitClock", "PointCareInfo.variablename")));
        assertEquals(_schema.getSchemaVersion(), _schema.versionSet);

        _schema.log.clear();
        _schema.databaseVersion = _schema.getSchemaVersion();
        // At the current version the upgrade adds nothing and logs nothing.
        _schema.upgradeDatabaseSchemaIfNeeded();
        assertTrue(_schema.log.isEmpty());
    }

    @Test
    public void recreateDatabaseEmptiesTablesButKeepsPersistantOnes() throws Exception
    {
        // Only the DBVariables row is expected to survive recreateDatabase; the PointCareInfo row
        // is expected to be gone.
        _db.execRawMultiple("INSERT INTO DBVariables (Name, Value) VALUES ('A', '1'); INSERT INTO PointCareInfo (value) VALUES ('x')");
        _schema.recreateDatabase();
        assertEquals(Integer.valueOf(1), _db.execIntScalar(_db.createQuery("SELECT COUNT(*) FROM DBVariables")));
        assertEquals(Integer.valueOf(0), _db.execIntScalar(_db.createQuery("SELECT COUNT(*) FROM PointCareInfo")));
    }

    @Test
    public void dataHandlerWritesDownloadedTextAsQueriesReadIt()
    {
        ITableInfo table = _schema.getSchema().getTable("UnitTestData");
        IColumnInfo[] columns = table.getColumns().toArray(new IColumnInfo[0]);
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
            names[i] = columns[i].getColumnName();
        FalconTableDataHandler handler = new FalconTableDataHandler(_db, _schema, 1);
        // Rows are queued as pending inserts between startTable and finishWritingTable and are
        // read back only after the finish call.
        handler.startTable("UnitTestData", Arrays.asList(names));
        handler.addToPendingInsertSQL("UnitTestData", columns,
                new String[] { "d", "7", "1.5", "12/11/2012 1:30:00 PM", "12/11/2012 00:00:00 AM", "Y", "MOON", "X", "O'Brien", "');DROP TABLE UnitTestData;", "1" });
        // Here null and empty text both read back as SQL NULL for the int and datetime columns.
        handler.addToPendingInsertSQL("UnitTestData", columns, new String[] { null, "", "", "", "", null, null, null, null, null, "2" });
        handler.finishWritingTable("UnitTestData");

        IQueryResult r = _db.execRawQuery("SELECT * FROM UnitTestData ORDER BY rowNum");
        assertTrue(r.moveNext());
        assertEquals(Integer.valueOf(7), r.getIntAt("intCol"));
        assertEquals(HDateTime.valueOf("12/11/2012 1:30:00 PM"), r.getDateTimeAt("datetimeCol"));
        assertEquals(HDate.valueOf(2012, 11, 11), r.getDateAt("dateCol"));
        assertEquals("O'Brien", r.getStringAt("txt20"));
        assertEquals("');DROP TABLE UnitTestData;", r.getStringAt("txtMax"));
        assertTrue(r.moveNext());
        assertNull(r.getIntAt("intCol"));
        assertNull(r.getDateTimeAt("datetimeCol"));
        r.close();
    }

    @Test
    public void ftsTableFindsPhysicianByNamePrefix()
    {
        _db.execNonQueryRaw("INSERT INTO Physician (PhysicianID, LastName, FirstName, Degree, active) VALUES (42, 'Smith', 'Anna', 'MD', 'Y')");
        ITableInfo physician = _schema.getSchema().getTable("Physician");
        // The FTS table must exist before the populate statement copies Physician rows into it, so
        // the two run in that order.
        _db.execRawMultiple(FTSUtilities.createFTSTableStatement(physician) + ";" + FTSUtilities.createPopulateFTSTableStatement(physician));
        // SQLite's default FTS tokenizer folds ASCII case, so the prefix 'smi*' matches Smith, and
        // _id carries the PhysicianID 42.
        assertEquals(Integer.valueOf(42), _db.execIntScalar(_db.createQuery("SELECT _id FROM fts_Physician WHERE text MATCH 'smi*'")));
        // The indexed text is "LastName, FirstName"; the degree is not included.
        assertEquals("Smith, Anna", _db.execStringScalar(_db.createQuery("SELECT text FROM fts_Physician")));
    }
}
