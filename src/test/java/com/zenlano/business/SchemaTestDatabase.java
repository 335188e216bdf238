/*
 * Builds a test database pair from the shipped schema asset: the constructor opens a main database
 * and an ICD database in the given directory, runs recreateDatabase on the main one, creates each
 * external table in the ICD file, builds indexes in both, and then attaches ICD to the main
 * connection under the name "ICD". The SchemaManager hooks are overridden so a test can choose the
 * reported schema version, read back the version the manager sets, and inspect the table and
 * column additions it logs.
 */
package com.zenlano.business;

import com.zenlano.android.db.sqlite.Database;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ITableInfo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the shipped schema file, a main database and an ICD database attached as "ICD",
 * both built from it, and a SchemaManager that records what it is told.
 */
public class SchemaTestDatabase extends SchemaManager
{
    public final IDatabase icd;
    public final List<String> log = new ArrayList<String>();
    public int databaseVersion;
    /**
     * Stays -1 until setDatabaseSchemaVersion is called, so a test can tell whether the manager
     * set a version at all.
     */
    public int versionSet = -1;

    public SchemaTestDatabase(File dir) throws IOException
    {
        super(new Database(new File(dir, "pc.db").getPath()), new Schema(new FileReader("src/main/assets/" + Schema.ASSET_NAME)));
        icd = new Database(new File(dir, "icd.db").getPath());
        icd.open();
        _db.open();
        recreateDatabase();
        for (ITableInfo table : _schema.getExternalDBTables())
            icd.execNonQueryRaw(createTableStatement(table.getTableName()));
        recreateIndexes(null, _db, true);
        recreateIndexes(null, icd, false);
        // Attaching comes last, after both files have their tables and indexes.
        _db.attachDatabase(icd, "ICD", null);
    }

    public IDatabase db()
    {
        return _db;
    }

    @Override protected IDatabase getDatabaseReference() { return _db; }
    @Override public int getDatabaseSchemaVersion() { return databaseVersion; }
    @Override public void setDatabaseSchemaVersion(int schemaVersion) { versionSet = schemaVersion; }
    @Override public void logAddTable(String table) { log.add(table); }
    @Override public void logAddColumn(String table, String column) { log.add(table + "." + column); }
    @Override public String getProgramVersionWithEnvironment() { return "1"; }
    @Override public String getLastProgramVersion() { return "1"; }
}
