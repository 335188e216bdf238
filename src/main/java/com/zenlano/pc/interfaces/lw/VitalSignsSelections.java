/*
 * Records one vital-sign type chosen for a patient. It holds the patient, csv and type ids, a
 * selected flag, a transaction type, a visit status, a description, and two selection ids, one
 * Integer and one String. It is built empty or positionally without calling updateLWState, and
 * each setter assigns its field and then calls updateLWState. Two setters first pass the value to
 * the inherited checkLength with a field name and a limit: 100 for the description and 36 for the
 * point-care id.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Declared final, so it cannot be subclassed. Its ROWID is Long, while the other records here use
 * Integer.
 */
public final class VitalSignsSelections extends LWBase {


    private Long mROWID;
    private Integer mAgid;
    private Integer mCsvId;
    private Integer mPatientId;
    private Character mSelected;
    private Character mTransType;
    private Character mVisitStatus;
    private String mVitalSignDescription;
    private Integer mVitalSignsSelectionId;
    private String mVitalSignsSelectionPointCareId;
    private Integer mVitalSignTypeId;


    public VitalSignsSelections() {

    }

    /**
     * Stores each argument as given, bypassing the checkLength calls the two string setters make.
     * rOWID is Long, so an int literal like 5 must be written 5L to compile.
     */
    public VitalSignsSelections(Long rOWID, Integer agid, Integer csvId, Integer patientId, Character selected, Character transType, Character visitStatus, String vitalSignDescription, Integer vitalSignsSelectionId, String vitalSignsSelectionPointCareId, Integer vitalSignTypeId) {
        mROWID = rOWID;
        mAgid = agid;
        mCsvId = csvId;
        mPatientId = patientId;
        mSelected = selected;
        mTransType = transType;
        mVisitStatus = visitStatus;
        mVitalSignDescription = vitalSignDescription;
        mVitalSignsSelectionId = vitalSignsSelectionId;
        mVitalSignsSelectionPointCareId = vitalSignsSelectionPointCareId;
        mVitalSignTypeId = vitalSignTypeId;
    }


    public Long getROWID() {
        return mROWID;
    }

    public void setROWID(Long rOWID) {
        mROWID = rOWID;
        updateLWState();
    }

    public Integer getAgid() {
        return mAgid;
    }

    /**
     * Named setAgentId while the getter is getAgid; both operate on mAgid.
     */
    public void setAgentId(Integer agid) {
        mAgid = agid;
        updateLWState();
    }

    public Integer getCsvId() {
        return mCsvId;
    }

    public void setCsvId(Integer csvId) {
        mCsvId = csvId;
        updateLWState();
    }

    public Integer getPatientId() {
        return mPatientId;
    }
    public void setPatientId(Integer patientId) {
        mPatientId = patientId;
        updateLWState();
    }

    public Character getSelected() {
        return mSelected;
    }

    /**
     * Any Character, null included, is stored as the selected flag.
     */
    public void setSelected(Character selected) {
        mSelected = selected;
        updateLWState();
    }

    public Character getTransType() {
        return mTransType;
    }

    public void setTransType(Character transType) {
        mTransType = transType;
        updateLWState();
    }

    public Character getVisitStatus() {
        return mVisitStatus;
    }

    public void setVisitStatus(Character visitStatus) {
        mVisitStatus = visitStatus;
        updateLWState();
    }

    public String getVitalSignDescription() {
        return mVitalSignDescription;
    }

    public void setVitalSignDescription(String vitalSignDescription) {
        // The check runs before the assignment, so if checkLength throws, the previous description
        // stays and updateLWState is not reached.
        checkLength("VitalSignDescription", 100, vitalSignDescription);
        mVitalSignDescription = vitalSignDescription;
        updateLWState();
    }

    public Integer getVitalSignsSelectionId() {
        return mVitalSignsSelectionId;
    }

    public void setVitalSignsSelectionId(Integer vitalSignsSelectionId) {
        mVitalSignsSelectionId = vitalSignsSelectionId;
        updateLWState();
    }

    public String getVitalSignsSelectionPointCareId() {
        return mVitalSignsSelectionPointCareId;
    }

    public void setVitalSignsSelectionPointCareId(String vitalSignsSelectionPointCareId) {
        // Follows the same check-then-assign order as setVitalSignDescription, with a limit of 36.
        checkLength("VitalSignsSelectionPointCareId", 36, vitalSignsSelectionPointCareId);
        mVitalSignsSelectionPointCareId = vitalSignsSelectionPointCareId;
        updateLWState();
    }

    public Integer getVitalSignTypeId() {
        return mVitalSignTypeId;
    }

    public void setVitalSignTypeId(Integer vitalSignTypeId) {
        mVitalSignTypeId = vitalSignTypeId;
        updateLWState();
    }


}
