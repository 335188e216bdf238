/*
 * Thin layer over MedUnderstandingDataModel. Loading, caching, comparison and saving calls are
 * forwarded unchanged. The class itself formats the description and dose text the presenters show.
 * The dose format depends on whether a record counts as enhanced.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.core.Utilities;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.IPatientMedication;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.List;

public class MedUnderstandingModel {

    private MedUnderstandingDataModel _medUnderstandingDataModel;

    public MedUnderstandingModel(MedUnderstandingDataModel medUnderstandingDataModel) {
        _medUnderstandingDataModel = medUnderstandingDataModel;
    }

    public List<PatientMedsJoinPatientMedUnderstanding> getMostRecentMedUnderstanding() {
        return _medUnderstandingDataModel.getMostRecentMedUnderstanding();
    }

    public List<PatientMedsJoinPatientMedUnderstanding> getTempMostRecentMedUnderstanding() {
        return _medUnderstandingDataModel.getTempMostRecentMedUnderstanding();
    }

    public List<PatientMedsJoinPatientMedUnderstanding> loadMedUnderstandingHistory(
            PatientMedsJoinPatientMedUnderstanding parentMedUnderstanding,
            boolean isTemp) {
        return _medUnderstandingDataModel.loadMedUnderstandingHistory(parentMedUnderstanding, isTemp);
    }

    /**
     * Name, a space, then the dose. String.format writes "null" for a null part.
     */
    public String getMedUnderstandingDescription(PatientMedsJoinPatientMedUnderstanding medUnderstanding) {
        return String.format("%s %s", medUnderstanding.getMedicationName(), getMedUnderstandingDose(medUnderstanding));
    }
    /**
     * For an enhanced record with dose "10" and unit "mg", returns "10 mg". With an empty dose it
     * returns the unit alone. A record that is not enhanced returns its raw dose.
     */
    String getMedUnderstandingDose(PatientMedsJoinPatientMedUnderstanding medUnderstanding) {
        if(isEnhanced(medUnderstanding)) {
            if(!Utilities.isNullOrEmpty(medUnderstanding.getDose()))
                return String.format("%s %s", medUnderstanding.getDose(),
                        medUnderstanding.getMedicationDoseUOM());
            else
                return medUnderstanding.getMedicationDoseUOM();
        }
        else {
            return medUnderstanding.getDose();
        }
    }

    /**
     * Because && binds tighter than ||, an EnhancedFDB source always counts as enhanced. An HCHB
     * source counts only when the dose unit is non-empty. getMedIDSource must be non-null, since
     * intValue is called on it.
     */
    private boolean isEnhanced(PatientMedsJoinPatientMedUnderstanding medUnderstanding) {
        return medUnderstanding.getMedIDSource().intValue() == MedIdSource.EnhancedFDB.ID ||
               medUnderstanding.getMedIDSource().intValue() == MedIdSource.HCHB.ID &&
                !Utilities.isNullOrEmpty(medUnderstanding.getMedicationDoseUOM()) ;
    }


    public boolean understandingDataIsForMed(IPatientMedication medication,
                                             IPatientMedication understanding) {

        return _medUnderstandingDataModel.isTheSameMed(medication, understanding);
    }

    public PatientMedsJoinPatientMedUnderstanding getNewMedUnderstanding() {
        return _medUnderstandingDataModel.getNewMedUnderstanding();
    }

    public void updateMedUnderstandingCache(
            List<PatientMedsJoinPatientMedUnderstanding> fromList) {
        _medUnderstandingDataModel.updateMedUnderstandingCache(fromList);
    }

    /**
     * Package-private. MedUnderstandingListPresenter.onSave calls it after
     * updateMedUnderstandingCache, which fills the cache this list is derived from.
     */
    List<PatientMedsJoinPatientMedUnderstanding> getMedUnderstandingToSaveForSavedMeds() {
        return _medUnderstandingDataModel.getMedUnderstandingToSaveForSavedMeds();
    }

    public List<PatientMedsJoinPatientMedUnderstanding> getMedUnderstandingToSave(
            List<PatientMedsJoinPatientMedUnderstanding> fromList) {
        return _medUnderstandingDataModel.getMedUnderstandingToSave(fromList);
    }

    public void saveMedUnderstanding(List<PatientMedsJoinPatientMedUnderstanding> medUnderstandingList) {
        _medUnderstandingDataModel.saveMedUnderstanding(medUnderstandingList);
    }

}
