/*
 * Answers whether one fixed patient has hazardous drugs up to a given end date, by keeping the
 * patient ID from construction and passing it with the date to a patient-meds query built on the
 * shared database.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientMedsQuery;
import com.zenlano.interfaces.HDateTime;

public class HazardousDrugsDataSource extends BaseDataSource
{
    private int _patientId;

    private PatientMedsQuery _patientMedsQuery;

    public HazardousDrugsDataSource(BaseDataSource db, int patientId)
    {
        super(db);
        _patientId = patientId;
        _patientMedsQuery = new PatientMedsQuery(_db);
    }

    public boolean patientHasHazardousDrugs(HDateTime endDate)
    {
        return _patientMedsQuery.patientHasHazardousDrugs(_patientId, endDate);
    }
}
