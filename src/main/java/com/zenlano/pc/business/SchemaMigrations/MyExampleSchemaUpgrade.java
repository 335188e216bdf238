package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchemaMigrationFile;

import java.util.ArrayList;
import java.util.List;

/**
 * If you need customization to ANY portal tables so that d.b conversion is done automatically:
 * follow this sample.
 */
public class MyExampleSchemaUpgrade implements ISchemaMigrationFile {
    IDatabase _db;
    private final List<String> _downloadTables;
    private final List<String> _uploadTables;


    public MyExampleSchemaUpgrade(final IDatabase db) {
        _db = db;
        // Both lists are built once here and the same instances are returned on every call.
        _downloadTables = getDownloadedTables();
        _uploadTables = getUploadTables();
    }

    private List<String> getDownloadedTables() {
        List<String> results = new ArrayList<String>();

        //If any portal tables have been changed, please add them to the list below.
        results.add("ServiceCodes");
        // These names reach the helper's download table list through getDownloadTableNames.
        results.add("PayrollTransmitalGroupings");

        return results;
    }

    private List<String> getUploadTables() {
        List<String> results = new ArrayList<String>();
        return results;
    }

    /** The order in which to run the conversions, EG: in chronological order
     */
    @Override
    public int getSequence()
    {
        return 1; //please make sure this is unique and ascending through updates!
    }

    @Override
    public List<String> getDownloadTableNames() {
        return _downloadTables;
    }

    @Override
    public List<String> getUploadTableNames() {
        return _uploadTables;
    }

    /**
     * The name of the file.
     * MUST be unique to each instance.
     */
    @Override
    public String getName() {
        // The upgrade log matches on this name, so renaming the class makes the upgrade look unrun
        // and it runs again.
        return this.getClass().getSimpleName();
    }

    /**
     * If you need customization to portal tables so that d.b conversion is done automatically:
     * please customize this.
     * If your data is difficult to handle in sqlite, please do your upgrades programmatically.
     */
    @Override
    public void Run() {
        Logger.info("rroe","Running schema upgrade for file: " + getClass().getSimpleName());

        // Statements appended here are passed together to execRawMultiple.
        StringBuilder sql = new StringBuilder();

        _db.execRawMultiple(sql.toString());
    }
}
