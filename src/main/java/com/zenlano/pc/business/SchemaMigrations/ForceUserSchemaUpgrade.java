package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchemaMigrationFile;
import com.zenlano.pc.business.PCState;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the forceUser field of Demographics records that have no value yet, defaulting to JEDI.
 */
public class ForceUserSchemaUpgrade implements ISchemaMigrationFile {
    IDatabase _db;
    private final List<String> _downloadTables;
    private final List<String> _uploadTables;
    /**
     * Only null rows are changed, so repeating Run leaves values that are already set.
     */
    private static final String updateDemographics = "UPDATE Demographics SET forceUser = 'JEDI' WHERE forceUser is null";

    public ForceUserSchemaUpgrade(IDatabase db, PCState pcstate) {
        _db = db;
        _downloadTables = getDownloadedTables();
        _uploadTables = getUploadTables();
    }

    /**
     * Both lists are empty, so this upgrade requests no table download or upload.
     */
    private List<String> getDownloadedTables() {
        List<String> results = new ArrayList<String>();
        return results;
    }

    private List<String> getUploadTables() {
        List<String> results = new ArrayList<String>();
        return results;
    }

    @Override
    public int getSequence() {
        // Sorts after every file with sequence 0.
        return 1;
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
     * Returns a presenter for a view that handles needed user intervention after the upgrade,
     * or null when none is needed.
     */
    public IBasePresenter needsUserIntervention() {
        return null;
    }

    /**
     * The name of the file
     * MUST be unique to each instance
     */
    @Override
    public String getName() {
        // The upgrade log matches on this name, so renaming the class makes the upgrade look unrun
        // and it runs again.
        return this.getClass().getSimpleName();
    }

    @Override
    public void Run() {
        Logger.info("jdoe","Running schema upgrade for file: " + getClass().getSimpleName());

        StringBuilder sql = new StringBuilder();
        sql.append(updateDemographics);

        _db.execRawMultiple(sql.toString());
    }
}
