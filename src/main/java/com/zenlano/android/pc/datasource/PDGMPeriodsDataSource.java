/*
 * Answers episode PDGM period lookups and HIPPS threshold lookups through two query objects
 * created once in the constructor. Nothing is cached, so each call queries again. The caller
 * supplies the episode id, HIPPS code and rate period on each call; the instance keeps no episode
 * of its own.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.PdgmHippsQuery;
import com.zenlano.android.pc.db.query.PatientPDGMPeriodsQuery;
import com.zenlano.pc.interfaces.lw.PatientPDGMPeriods;

import java.util.List;

public class PDGMPeriodsDataSource extends BaseDataSource
{
    private PatientPDGMPeriodsQuery _pdgmQuery;
    private PdgmHippsQuery _pdgmHippsQuery;

    public PDGMPeriodsDataSource(BaseDataSource ds)
    {
        super(ds);
        _pdgmQuery = new PatientPDGMPeriodsQuery(_db);
        _pdgmHippsQuery = new PdgmHippsQuery(_db);
    }

    public List<PatientPDGMPeriods> loadPatientPDGMPeriodsByEpiid(int epiid)
    {
        return _pdgmQuery.loadPatientPDGMPeriodsByEpiid(epiid);
    }

    public Integer getLupaThresholdByHippsAndRatePeriod(String hippsCode, Integer ratePeriod)
    {
        return _pdgmHippsQuery.getLupaThresholdByHippsAndRatePeriod(hippsCode, ratePeriod);
    }

    public Integer getLatestRatePeriod()
    {
        return _pdgmHippsQuery.getLatestRatePeriod();
    }
}
