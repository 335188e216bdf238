/*
 * Answers pharmacy-action questions about a patient's visits by reading from the data source
 * passed to the constructor, and keeps no other state.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.android.pc.datasource.PatientPharmacyActionDataSource;
import com.zenlano.pc.constants.PharmacyStatus;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientPharmacyAction;

public class PatientPharmacyHelper {
    private final PatientPharmacyActionDataSource ds;

    public PatientPharmacyHelper(PatientPharmacyActionDataSource ds) {
        this.ds = ds;
    }

    /**
     * Returns true only when the visit format supports pharmacy actions and the patient's latest
     * action is Not Now, recorded either without a visit ID or on a different visit. If there is
     * no prior action, it returns false.
     */
    public boolean shouldDisplayNudge(int patientId, int currentCsvId, VisitFormat currentFormat) {
        if (!currentFormat.isPharmacyActionVisitFormat())
            return false;

        PatientPharmacyAction mostRecent = this.ds.getMostRecentForPatient(patientId);

        if (mostRecent == null)
            return false;

        if (mostRecent.getStatusid() != PharmacyStatus.NotNow.getID())
            return false;

        // A "not now" answer only suppresses the nudge for the visit it was given on
        Integer mostRecentCsvId = mostRecent.getCsvid();
        return (mostRecentCsvId == null || mostRecentCsvId.intValue() != currentCsvId);
    }

    public boolean doesVisitHaveReferralRecord(int visitId) {
        // Passes the call straight through to the data source.
        return ds.doesVisitHaveReferralRecord(visitId);
    }

}
