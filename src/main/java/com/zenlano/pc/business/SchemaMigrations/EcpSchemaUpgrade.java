package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.interfaces.ISchemaMigrationFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests a download of Branches, which carries the ECPEnabled flag of each branch.
 * Run changes nothing; the refresh happens through getDownloadTableNames.
 */
public class EcpSchemaUpgrade implements ISchemaMigrationFile {

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void Run() {
    }

    @Override
    public List<String> getDownloadTableNames() {
        return new ArrayList<String>(Arrays.asList("Branches"));
    }

    @Override
    public List<String> getUploadTableNames() {
        return new ArrayList<String>();
    }

    @Override
    public int getSequence() {
        return 0;
    }
}
