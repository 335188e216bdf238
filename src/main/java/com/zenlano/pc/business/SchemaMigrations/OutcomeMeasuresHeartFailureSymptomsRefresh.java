package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.interfaces.ISchemaMigrationFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests a download of the outcome measure tables, which hold the heart failure symptoms measure.
 * Run changes nothing; the refresh happens through getDownloadTableNames.
 */
public class OutcomeMeasuresHeartFailureSymptomsRefresh implements ISchemaMigrationFile {

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void Run() {
    }

    @Override
    public List<String> getDownloadTableNames() {
        return new ArrayList<String>(Arrays.asList("OutcomeMeasures", "OutcomeQuestions"));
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
