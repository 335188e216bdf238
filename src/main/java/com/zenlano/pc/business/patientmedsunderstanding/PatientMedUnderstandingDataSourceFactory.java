/*
 * Picks the data source implementation for the current patient and episode. Only static use is
 * possible, because the constructor is private.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;

public class PatientMedUnderstandingDataSourceFactory {

    private PatientMedUnderstandingDataSourceFactory(){}

    public static PatientMedUnderstandingBaseDataSource getInstance(final BaseDataSource baseDataSource,
                                                                    final PCState pcState){
        // Enhanced FDB meds get the enhanced source built with patient and episode ids. Otherwise
        // the base source is built with the episode constructor, so its query exists.
        if (MedicationsHelper.enhancedFDBMedsEnabled(baseDataSource, pcState))
            return new EnhancedPatientMedUnderstandingDataSource(baseDataSource,
                    pcState.Patient.getPatientID(),
                    pcState.Episode.getEpiID());
        else
            return new PatientMedUnderstandingBaseDataSource(baseDataSource, pcState.Episode.getEpiID());
    }

}
