/*
 * Chooses the patient-meds data source for the current patient and episode from application state.
 * When the enhanced-FDB check passes, it builds the enhanced variant, which also receives the
 * episode's branch flag. Otherwise it builds the episode-scoped PatientMedsDataSource.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;

public class PatientMedsDataSourceFactory
{
    private PatientMedsDataSourceFactory()
    {
    }

    //Sets up our DataSource implementation
    public static PatientMedsBaseDataSource getInstance(BaseDataSource db, PCState state)
    {
        PatientMedsBaseDataSource patientMedsDataSource;
        
        // Both branches read IDs from state.Patient and state.Episode, so these must be set before
        // calling.
        if(MedicationsHelper.enhancedFDBMedsEnabled(db, state))
        {
            patientMedsDataSource = new EnhancedPatientMedsDataSource(db, state.Patient.getPatientID(),
                    state.Episode.getEpiID(), state.Episode.isBranchHIU());
        }
        else
        {
            patientMedsDataSource = new PatientMedsDataSource(db, state.Patient.getPatientID(),
                    state.Episode.getEpiID());
        }
        
        return patientMedsDataSource;
    }
}
