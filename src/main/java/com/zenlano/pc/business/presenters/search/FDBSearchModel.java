/*
 * Gathers what FDB medication search presenters need from one medication data source and a
 * hazardous-drugs model, plus a flag for custom searches. Most methods delegate directly.
 * Dispensable medications for a routed med come only from the enhanced data source, and any other
 * source yields an empty list. Display names prefer the Tall Man form for medications from the
 * enhanced source when that form is present.
 */
package com.zenlano.pc.business.presenters.search;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.patientmeds.EnhancedFDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.FDBMedication;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.lw.PatientMeds;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class that regroups the core services used by FDB Medication search presenters.
 *
 *
 */
public class FDBSearchModel {

    private FDBMedicationDataSource _fdbMedicationDataSource;
    private HazardousDrugsModel _hazardousDrugsModel;
    private boolean _allowCustomSearch;

    public FDBSearchModel(FDBMedicationDataSource fdbMedicationDataSource,
                          HazardousDrugsModel _hazardousDrugsModel, boolean allowCustomSearch) {
        this._fdbMedicationDataSource = fdbMedicationDataSource;
        this._hazardousDrugsModel = _hazardousDrugsModel;
        this._allowCustomSearch = allowCustomSearch;
    }

    /**
	 * Helper method to determine if we are able to search in FDB
	 * @return true if FDB is available
	 */
	public boolean isFDBAvailable() {
	    return _fdbMedicationDataSource.isFDBAvailable();
    }

    public int getMedicationIDSource() { return _fdbMedicationDataSource.getMedicationIDSource(); }

    public List<FDBMedication> findMedication(final String filter, final boolean exactOnly) {
        return _fdbMedicationDataSource.findMedication(filter,exactOnly);
    }

    public List<FDBMedication> getDispensableMedicationsFromRoutedMed(final PatientMeds medication){
        // Only the enhanced data source can expand a routed medication; any other source returns a
        // new empty list rather than null.
        if( _fdbMedicationDataSource instanceof EnhancedFDBMedicationDataSource){
            final EnhancedFDBMedicationDataSource enhancedFdbMedicationDataSource
                    = (EnhancedFDBMedicationDataSource) _fdbMedicationDataSource;
            return enhancedFdbMedicationDataSource.getDispensableMedicationsFromRoutedMed(medication);
        }else{
            return new ArrayList<FDBMedication>();
        }
    }

    /**
     * This getter is package-private, so only classes in the search package read the custom-search
     * flag.
     */
    boolean getAllowCustomSearch() {
        return _allowCustomSearch;
    }

    public String getMedicationName(final FDBMedication medication) {
        // The Tall Man name is used only when the medication's ID source is EnhancedFDB and that
        // name is non-empty; otherwise the plain name is returned.
        if(medication.getMedIDSource().intValue() == MedIdSource.EnhancedFDB.ID
           && !Utilities.isNullOrEmpty( medication.getMedicationNameTallMan()))
            return medication.getMedicationNameTallMan();
        else
            return medication.getMedicationName();
    }

    /**
     * The warning decision is left entirely to the hazardous-drugs model.
     */
    boolean displayHazardousDrugsWarning(final IMedication medication) {
        return _hazardousDrugsModel.displayHazardousDrugsWarning(medication);
    }
}
