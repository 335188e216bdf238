/*
 * Narrows the parent med-admin data source to one patient: it keeps the patient id and replaces
 * the administered-meds load with a patient-keyed query on the parent's _query, while the episode
 * id still goes to the parent constructor.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

import java.util.List;

/////////////////////////////////////////////////////////////////////////////////
/// Agency med admin data source that loads the administered meds by patient.
public class EnhancedAgencyMedAdminDataSource extends AgencyMedAdminDataSource {

    private int _patientID;

    public EnhancedAgencyMedAdminDataSource(BaseDataSource dataSource
            , int patientID
            , int episodID) {
        super(dataSource, episodID);
        _patientID = patientID;
    }

    @Override
    public List<AgencyMedAdmin> loadAgencyAdministeredPatientMeds(HDateTime visitDate) {
        // _query comes from the parent class; visitDate is passed along with the patient id.
        return _query.loadActiveMedsByPatientID(_patientID, visitDate);
    }

}
