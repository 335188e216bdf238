/*
 * Holds the agency-administered patient meds for a visit date, loaded once in the constructor and
 * sorted by med name, plus a single details-cache record that the screen edits. prepareForSave
 * stamps a record as a new Add transaction for the current visit. It fills the record's link IDs
 * differently for enhanced and plain meds before save hands the record to the data source.
 * Deleting the cache saves it marked DELETED and then nulls its admin fields, so isNew reports
 * true for it again. setDetailsCache must be called first: isDetailsCacheNew and
 * deleteDetailsCache dereference the cache, while the copy method does nothing when it is null.
 */
package com.zenlano.pc.business.agencymedadmin;

import com.zenlano.android.pc.datasource.AgencyMedAdminDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AgencyMedAdminModel {

    private AgencyMedAdmin _detailsCache;

    protected AgencyMedAdminDataSource _data;

    private List<AgencyMedAdmin> _medsList;

    public AgencyMedAdminModel(AgencyMedAdminDataSource data, HDateTime visitDate) {
        _data = data;
        // The list is loaded only here; nothing in the model reloads it later, so entries change
        // only through in-place edits.
        _medsList = loadActiveAgencyAdministeredPatientMeds(visitDate);
    }

    public List<AgencyMedAdmin> getMedsList(){
        return _medsList;
    }

    public  void setDetailsCache(AgencyMedAdmin med){
        _detailsCache = med;
    }

    /**
     * Starting requires at least one med in the list loaded for the visit date.
     */
    public boolean allowedToStart()
    {
        return !getMedsList().isEmpty();
    }

    private List<AgencyMedAdmin> loadActiveAgencyAdministeredPatientMeds(final HDateTime visitDate) {
        final List<AgencyMedAdmin> meds = _data.loadAgencyAdministeredPatientMeds(visitDate);
        sortMeds(meds);
        return meds;
    }

    /**
     * A record counts as new only when all five of its transaction type, visit ID, cmid, pom ID
     * and pm ID are null. setAllAgencyMedAdminInfoToNull clears all five, which is how a deleted
     * record returns to this state.
     */
    public boolean isNew(final AgencyMedAdmin medication) {
        return  medication.getTransType() == null &&
                medication.getcsvid() == null &&
                medication.getcmid() == null &&
                medication.getPomId() == null &&
                medication.getPmId() == null;
    }

    public  boolean isDetailsCacheNew(){
        return isNew(_detailsCache);
    }

    /**
     * Needs state.Visit to be set. Enhanced meds copy the PM patient med ID and original pom ID
     * and choose cmid or pm ID through setProcessID. Plain meds put the PM process ID straight
     * into cmid.
     */
    public void prepareForSave(final AgencyMedAdmin medication, final PCState state)
    {
        medication.setLWState(LWBase.LWStates.NEW);
        medication.setTransType(TransactionType.Add.Code);
        medication.setcsvid(state.Visit.getCsvID());

        if(isEnhanced(medication)) {
            medication.setPatientMedID(medication.getPM_PatientMedID());
            medication.setPomId(medication.getPM_OriginalPomID());
            setProcessID(medication);
        } else {
            medication.setcmid(medication.getPM_ProcessID());
        }

        medication.setVisitStatus(state.Visit.getVisitStatus().Code);
    }

    //Only an HCHB med will have both a pm_patientmedid and pm_processid
    private void setProcessID(final AgencyMedAdmin medication)
    {
        // Example: process ID 500 with a valid patient med ID 42 goes to cmid. The same process ID
        // with no valid patient med ID goes to pm ID instead.
        if (Utilities.isValidID(medication.getPM_ProcessID()) && Utilities.isValidID(medication.getPM_PatientMedID()))
        {
            medication.setcmid(medication.getPM_ProcessID());
        }
        else
        {
            //otherwise the process id is treated as a pm id
            medication.setPmId(medication.getPM_ProcessID());
        }
    }

    public void save(final AgencyMedAdmin medication) {
        _data.save(medication);
    }

    /**
     * Saves first so that the DELETED state and the existing IDs reach the data source. Only then
     * does it clear the fields; clearing first would save a record stripped of its IDs.
     */
    private void delete(final AgencyMedAdmin medication) {
        medication.setLWState(LWBase.LWStates.DELETED);
        save(medication);
        setAllAgencyMedAdminInfoToNull(medication);
    }

    public void deleteDetailsCache(){
        delete(_detailsCache);
    }

    /**
     * Leaves LWState, ROWID and the PM_ display fields alone, so the med still lists and displays
     * as before while isNew now reports true.
     */
    private void setAllAgencyMedAdminInfoToNull(AgencyMedAdmin medication){
        medication.setVisitStatus(null);
        medication.setTransType(null);
        medication.setAdministeredAmount(null);
        medication.setAdministeredDate(null);
        medication.setPatientMedID(null);
        medication.setcmid(null);
        medication.setPomId(null);
        medication.setPmId(null);
        medication.setCountOnlyQuantity(null);
        medication.setcsvid(null);
        medication.setPostAdministeredQuantity(null);
        medication.setPreAdministeredQuantity(null);
        medication.setProcessID(null);
    }

    /**
     * Copies the fields that the null-out clears, plus LWState and ROWID, so the target saves as
     * the same row. The PM_ display fields are not copied.
     */
    private void copyAllAgencyMedAdminInfoFromTo(final AgencyMedAdmin from, final AgencyMedAdmin to){

        if(null!=from && null!=to){
            to.setVisitStatus(from.getVisitStatus());
            to.setTransType(from.getTransType());
            to.setAdministeredAmount(from.getAdministeredAmount());
            to.setAdministeredDate(from.getAdministeredDate());
            to.setPatientMedID(from.getPatientMedID());
            to.setcmid(from.getcmid());
            to.setPomId(from.getPomId());
            to.setPmId(from.getPmId());
            to.setCountOnlyQuantity(from.getCountOnlyQuantity());
            to.setcsvid(from.getcsvid());
            to.setPostAdministeredQuantity(from.getPostAdministeredQuantity());
            to.setPreAdministeredQuantity(from.getPreAdministeredQuantity());
            to.setProcessID(from.getProcessID());
            to.setLWState(from.getLWState());
            to.setROWID(from.getROWID());
        }
    }

    public void copyAgencyMedAdminInfoToDetailsCache(final AgencyMedAdmin medication){
        copyAllAgencyMedAdminInfoFromTo(medication, _detailsCache);
    }

    /**
     * True as soon as any loaded med has admin data, meaning isNew is false for it. An empty list
     * gives false.
     */
    public boolean doAgencyMedAdminItemsExist() {
        for(final AgencyMedAdmin historicalMedication : _medsList)
            if(!isNew(historicalMedication)) return true;

        return false;
    }

    /**
     * Example for a plain med with dose "10", amount "2", frequency "BID" and no alternate route:
     * "10 " then "- 2 " then "- BID" gives "10 - 2 - BID". An enhanced med with dose "5", unit
     * "mg", frequency "QD" and route "PO" skips the amount part and gives "5 mg - QD - PO".
     */
    public String getMedDetails(final AgencyMedAdmin medication) {
        final StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s ", getMedicationDose(medication)));

        if(!isEnhanced(medication))
            sb.append(String.format("- %s ", medication.getPM_Medamount()));

        sb.append(String.format("- %s", medication.getPM_Frequency()));

        if(!Utilities.isNullOrEmpty(medication.getPM_Altroute()))
            sb.append(String.format(" - %s", medication.getPM_Altroute()));

        return sb.toString();
    }

    /**
     * Enhanced meds show the dose followed by its unit, or the unit alone when the dose is empty.
     * Plain meds return the raw dose string.
     */
    public String getMedicationDose(final AgencyMedAdmin medication) {
        if(isEnhanced(medication))
        {
            return Utilities.isNullOrEmpty(medication.getPM_Dose()) ? medication.getPM_DoseUOM() :
                    String.format("%s %s", medication.getPM_Dose(), medication.getPM_DoseUOM());
        }

        return medication.getPM_Dose();
    }

    /**
     * A med is enhanced when its med ID source is EnhancedFDB, or when it is HCHB and carries a
     * dose unit. Every other source counts as plain.
     */
    public boolean isEnhanced(final AgencyMedAdmin medication){
        return medication.getPM_Medidsource() == MedIdSource.EnhancedFDB.ID
                || (medication.getPM_Medidsource() == MedIdSource.HCHB.ID && !Utilities.isNullOrEmpty(medication.getPM_DoseUOM()));
    }

    /**
     * Sorts the list in place, alphabetically by med name with case ignored.
     */
    private void sortMeds(final List<AgencyMedAdmin> medList)
    {
        Collections.sort(medList, new Comparator<Object>() {
            @Override
            public int compare(Object left, Object right) {
                final AgencyMedAdmin leftItem = (AgencyMedAdmin) left;
                final AgencyMedAdmin rightItem = (AgencyMedAdmin) right;
                return leftItem.getPM_Medname().compareToIgnoreCase(rightItem.getPM_Medname());
            }
        });
    }
}
