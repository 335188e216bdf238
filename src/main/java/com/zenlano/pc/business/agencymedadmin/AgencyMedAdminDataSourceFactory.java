/*
 * Chooses which med-admin data source to build for the current patient and episode. When
 * MedicationsHelper reports enhanced FDB meds as enabled, it returns the enhanced source, which
 * also takes the patient ID; otherwise it returns the plain source, keyed by episode ID alone.
 */
package com.zenlano.pc.business.agencymedadmin;

import com.zenlano.android.pc.datasource.AgencyMedAdminDataSource;
import com.zenlano.android.pc.datasource.EnhancedAgencyMedAdminDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;

/***
 * Creates an AgencyMedAdminDataSource or EnhancedAgencyMedAdminDataSource depending on whether enhanced FDB meds are enabled
 */
public class AgencyMedAdminDataSourceFactory {

    /**
     * Only the static getInstance is offered, so the class is never instantiated.
     */
    private AgencyMedAdminDataSourceFactory() {}

    /**
     * Reads state.Episode on both paths and state.Patient only on the enhanced path, so those must
     * be set before the call.
     */
    public static AgencyMedAdminDataSource getInstance(BaseDataSource dataSource, PCState state) {
        if (MedicationsHelper.enhancedFDBMedsEnabled(dataSource, state)) {
            return new EnhancedAgencyMedAdminDataSource(dataSource, state.Patient.getPatientID(), state.Episode.getEpiID());
        }
        return new AgencyMedAdminDataSource(dataSource, state.Episode.getEpiID());
    }

}
