package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.interfaces.ISchemaMigrationFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests a download of ClaimCodes, whose claim code types the NPWT claim code screens read.
 * Run changes nothing; the refresh happens through getDownloadTableNames.
 */
public class NPWTClaimCodeSchemaUpgrade implements ISchemaMigrationFile {

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void Run() {
    }

    @Override
    public List<String> getDownloadTableNames() {
        return new ArrayList<String>(Arrays.asList("ClaimCodes"));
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
