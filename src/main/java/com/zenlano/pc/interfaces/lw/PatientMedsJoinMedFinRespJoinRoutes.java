/*
 * Holds one medication record for a patient and exposes it through the IMedication and
 * IPatientMedication interfaces. Values arrive through one long positional constructor. Most of
 * them can later be replaced through setters, and each setter calls the inherited updateLWState
 * after storing the new value. Some String setters first pass the value, a label and a limit to
 * the inherited checkLength. A second group of values, with its own row IDs, active flags,
 * descriptions and IDs, plus the route text and sort order, is fixed at construction and has only
 * getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.IPatientMedication;

public class PatientMedsJoinMedFinRespJoinRoutes extends LWBase implements IMedication, IPatientMedication {

    /**
     * This field is assigned only through setRoutedMedicationID, including inside the constructor,
     * so even its initial value passes through updateLWState.
     */
    private Integer _RoutedMedID;
    /**
     * This row ID is independent of _patientMedID and _MFR_RowID. Setting one of them never
     * changes the others.
     */
    private Long _PM_RowID;
    private String _altRoute;
    /**
     * Flag fields use boxed Character, so each can hold null. Getters hand back whatever is
     * stored, and callers comparing them must handle null before unboxing.
     */
    private Character _converted;
    private Integer _csvID;
    private HDateTime _dcDate;
    private String _dose;
    /**
     * The constructor takes no argument for this field or the next. Both start as empty strings
     * and change only through their setters.
     */
    private String _medStrength;
    private String _medStrengthUOM;
    /**
     * Unlike the two strength fields above, the dose unit is filled from a constructor argument.
     */
    private String _medDoseUOM;

    private HDateTime _endDate;
    private Integer _epiID;
    private Character _financialIsProvider;
    private String _finRespReason;
    private String _frequency;
    private Character _highRisk;
    private Character _mar;
    private String _medAmount;
    /**
     * This ID and _MFR_MedFinRespID are separate fields. Only this one has a setter, so after
     * setPM_MedFinRespID the two can hold different values.
     */
    private Integer _PM_MedFinRespID;
    private Integer _medID; // the medication's ID
    private Integer _medIDSource;
    private Character _medIDStatus;
    private String _medName;
    private Character _needsApproval;
    private Character _newChange;
    private Character _orderApproved;
    private HDateTime _orderDate;
    private String _orderID;

    private Character _prn;

    private Integer _processID;
    private String _reason;
    /**
     * This ID and _R_RouteID are separate fields. Only this one can change after construction.
     */
    private Integer _PM_RouteID;
    private String _specialInstructions;
    private HDateTime _startDate;
    private Character _transType;
    private String _unlistedMeds;
    private Character _visitStatus;
    private HDateTime _voidDate;
    /**
     * Everything from here through _sortorder is final and has only a getter, so these values stay
     * as passed to the constructor for the life of the object.
     */
    private final Long _MFR_RowID;
    private final Character _MFR_Active;
    private final String _MFR_Description;
    private final Integer _MFR_MedFinRespID;

    private final Long _R_RowID;
    private final Character _R_active;
    private final String _R_Description;
    private final Integer _R_RouteID;
    private final String _medRoute;
    private final Integer _sortorder;
    /**
     * Fields from here down are assigned in the constructor. All of them except _isHazardous have
     * setters.
     */
    private Integer _externalMedID;
    private Character _agencyAdministered;
    private Integer _originalPomId;
    private Long _patientMedID;
    /**
     * This is a primitive boolean, so it can never be null, unlike the boxed fields. It has no
     * setter, so it keeps its constructor value even though it is not final.
     */
    private boolean _isHazardous;

    /**
     * Arguments are positional, and many neighbours share a type: _needsapproval, _newChange and
     * _orderapproved are all Character. A swapped pair therefore compiles silently. _patientMedID
     * comes before _originalPomId here, which is the reverse of the field order.
     */
    public PatientMedsJoinMedFinRespJoinRoutes(Long _pM_RowID, String _altRoute,
            Character _converted, Integer _csvID, HDateTime _dCDate, String _dose,
            String _medDoseUOM, HDateTime _endDate, Integer _epiID,
            Character _financialIsProvider, String _financialReason,
            String _frequency, Character _highRisk, Character _mAR,
            String _medAmount, Integer _pM_MedFinRespID, Integer _medId, 
            Integer _medIDSource, Character _medIDStatus, String _medName,
            Character _needsapproval, Character _newChange,
            Character _orderapproved, HDateTime _orderDate, String _orderid,
            Character _prn, Integer _processID, String _reason,
            Integer _routedMedID, Integer _pM_RouteID,
            String _specialInstructions, HDateTime _startDate,
            Character _transType, String _unlistedMeds, Character _visitStatus,
            HDateTime _voidDate, Long _mFR_RowID, Character _mFR_Active,
            String _mFR_Description, Integer _mFR_MedFinRespID, Long _r_RowID,
            Character _r_active, String _r_Description, Integer _r_RouteID,
            String _medRoute, Integer _sortorder, Integer _externalMedID, Character _agencyAdministered, Long _patientMedID, Integer _originalPomId, 
            boolean _isHazardous
            ) {
        
        // The constructor assigns fields directly and skips checkLength, so over-long strings
        // passed here are stored without the checks the setters apply.
        _PM_RowID = _pM_RowID;
        this._altRoute = _altRoute;
        this._converted = _converted;
        this._csvID = _csvID;
        this._dcDate = _dCDate;
        this._dose = _dose;
        // Strength and its unit are not constructor arguments, so every new instance starts with
        // both as empty strings.
        _medStrength = "";
        _medStrengthUOM = "";
        this._medDoseUOM = _medDoseUOM;

        this._endDate = _endDate;
        this._epiID = _epiID;
        this._financialIsProvider = _financialIsProvider;
        // The argument named _financialReason fills _finRespReason, which is read back through
        // getFinrespreason.
        this._finRespReason = _financialReason;
        this._frequency = _frequency;
        this._highRisk = _highRisk;
        this._mar = _mAR;
        this._medAmount = _medAmount;
        this._PM_MedFinRespID = _pM_MedFinRespID;
        this._medID = _medId;
        this._medIDSource = _medIDSource;
        this._medIDStatus = _medIDStatus;
        this._medName = _medName;
        this._needsApproval = _needsapproval;
        this._newChange = _newChange;
        this._orderApproved = _orderapproved;
        this._orderDate = _orderDate;
        this._orderID = _orderid;
        this._prn = _prn;
        this._processID = _processID;
        this._reason = _reason;
        // This is the only setter called from the constructor, so updateLWState runs once here
        // while every field assigned on later lines is still at its default value.
        this.setRoutedMedicationID(_routedMedID);
        this._PM_RouteID = _pM_RouteID;
        this._specialInstructions = _specialInstructions;
        this._startDate = _startDate;
        this._transType = _transType;
        this._unlistedMeds = _unlistedMeds;
        this._visitStatus = _visitStatus;
        this._voidDate = _voidDate;
        this._MFR_RowID = _mFR_RowID;
        this._MFR_Active = _mFR_Active;
        this._MFR_Description = _mFR_Description;
        this._MFR_MedFinRespID = _mFR_MedFinRespID;
        this._R_RowID = _r_RowID;
        this._R_active = _r_active;
        this._R_Description = _r_Description;
        this._R_RouteID = _r_RouteID;
        this._medRoute = _medRoute;
        this._sortorder = _sortorder;
        this._externalMedID = _externalMedID;
        this._agencyAdministered = _agencyAdministered;
        this._originalPomId = _originalPomId; 
        this._patientMedID = _patientMedID; 
        // The boolean is copied as a primitive, so passing a null Boolean to this constructor
        // would fail on unboxing at the call site.
        this._isHazardous = _isHazardous; 
    }

    /**
     * @return the _pM_RowID
     */
    public Long getPM_ROWID() {
        return _PM_RowID;
    }

    /**
     * @param _pMRowID
     *            the _pM_RowID to set
     */
    public void setPM_ROWID(Long _pMRowID) {
        // The assignment happens before updateLWState, so the state update always sees the new
        // value.
        _PM_RowID = _pMRowID;
        updateLWState();
    }

    /**
     * @return the _altroute
     */
    @Override
    public String getAltRoute() {
        return _altRoute;
    }

    /**
     * @param _altroute
     *            the _altroute to set
     */
    public void setAltroute(String _altroute) {
        // The length check runs before the assignment, so whatever checkLength does with an
        // over-long value happens while the old value is still in place. Limit: 255.
        checkLength("altroute", 255, _altroute);
        _altRoute = _altroute;
        updateLWState();
    }

    /**
     * @return the _converted
     */
    public Character getConverted() {
        return _converted;
    }

    /**
     * @param _converted
     *            the _converted to set
     */
    public void setConverted(Character _converted) {
        this._converted = _converted;
        updateLWState();
    }

    /**
     * @return the _csvID
     */
    public Integer getCsvid() {
        return _csvID;
    }

    /**
     * @param _csvID
     *            the _csvID to set
     */
    public void setCsvid(Integer _csvID) {
        this._csvID = _csvID;
        updateLWState();
    }

    /**
     * @return the _dcDate
     */
    public HDateTime getDCDate() {
        return _dcDate;
    }

    /**
     * @param _dcDate
     *            the _dcDate to set
     */
    public void setDCDate(HDateTime _dcDate) {
        this._dcDate = _dcDate;
        updateLWState();
    }

    /**
     * @return the _dose
     */
    @Override
    public String getDose() {
        return _dose;
    }

    /**
     * @param _dose
     *            the _dose to set
     */
    public void setDose(String _dose) {
        // Dose is limited to 64, a tighter limit than most other free-text fields here.
        checkLength("Dose", 64, _dose);
        this._dose = _dose;
        updateLWState();
    }

    public String getMedicationStrength() {
        return _medStrength;
    }
    public void setMedicationStrength(String _strength) {
        // Strength and both unit setters store their value without any length check.
        _medStrength = _strength;
        updateLWState();
    }
    
    public String getMedicationStrengthUOM() {
        return _medStrengthUOM;
    }
    public void setMedicationStrengthUOM(String _strengthUOM) {
        _medStrengthUOM = _strengthUOM;
        updateLWState();
    }
    
    @Override
    public String getMedicationDoseUOM() {
        return _medDoseUOM;
    }
    public void setMedicationDoseUOM(String _doseUOM) {
        _medDoseUOM = _doseUOM;
        updateLWState();
    }
    
    /**
     * @return the _endDate
     */
    public HDateTime getEndDate() {
        return _endDate;
    }

    /**
     * @param _endDate
     *            the _endDate to set
     */
    public void setEndDate(HDateTime _endDate) {
        this._endDate = _endDate;
        updateLWState();
    }

    /**
     * @return the _epiID
     */
    public Integer getEpiid() {
        return _epiID;
    }

    /**
     * @param _epiID
     *            the _epiID to set
     */
    public void setEpiid(Integer _epiID) {
        this._epiID = _epiID;
        updateLWState();
    }

    /**
     * @return the _financialIsProvider
     */
    public Character getFinancialisprovider() {
        return _financialIsProvider;
    }

    /**
     * @param _financialIsProvider
     *            the _financialIsProvider to set
     */
    public void setFinancialisprovider(Character _financialIsProvider) {
        this._financialIsProvider = _financialIsProvider;
        updateLWState();
    }

    /**
     * @return the _finRespReason
     */
    public String getFinrespreason() {
        return _finRespReason;
    }

    /**
     * @param _finrespreason
     *            the _finRespReason to set
     */
    public void setFinrespreason(String _finrespreason) {
        // Limit 300 is the largest limit passed to checkLength in this class.
        checkLength("finrespreason", 300, _finrespreason);
        this._finRespReason = _finrespreason;
        updateLWState();
    }

    /**
     * @return the _frequency
     */
    @Override
    public String getFrequency() {
        return _frequency;
    }

    /**
     * @param _frequency
     *            the _frequency to set
     */
    public void setFrequency(String _frequency) {
        // Frequency shares the 100 limit with unlisted meds.
        checkLength("Frequency", 100, _frequency);
        this._frequency = _frequency;
        updateLWState();
    }

    /**
     * @return the _highRisk
     */
    public Character getHighRisk() {
        return _highRisk;
    }

    /**
     * @param _highRisk
     *            the _highRisk to set
     */
    public void setHighRisk(Character _highRisk) {
        this._highRisk = _highRisk;
        updateLWState();
    }

    /**
     * @return the _mAR
     */
    public Character getMAR() {
        return _mar;
    }

    /**
     * @param _mAR
     *            the _mAR to set
     */
    public void setMAR(Character _mAR) {
        this._mar = _mAR;
        updateLWState();
    }

    /**
     * @return the _medAmount
     */
    public String getMedamount() {
        return _medAmount;
    }

    /**
     * @param _medamount
     *            the _medAmount to set
     */
    public void setMedamount(String _medamount) {
        // Limit 255, the same as altroute and reason.
        checkLength("medamount", 255, _medamount);
        this._medAmount = _medamount;
        updateLWState();
    }

    /**
     * @return the _pM_MedFinRespID
     */
    public Integer getPM_MedFinRespID() {
        return _PM_MedFinRespID;
    }

    /**
     * @param _pMMedFinRespID
     *            the _pM_MedFinRespID to set
     */
    public void setPM_MedFinRespID(Integer _pMMedFinRespID) {
        // The new value is not copied to _MFR_MedFinRespID, so getMFR_MedFinRespID keeps returning
        // the constructor value.
        _PM_MedFinRespID = _pMMedFinRespID;
        updateLWState();
    }

    /**
     * The getter is named for the interface, while the matching setter is setMedID. Both read and
     * write _medID.
     */
    @Override
    public Integer getMedicationID() {
        return _medID;
    }
    public void setMedID(Integer id) {
        _medID = id;
        updateLWState();
    }
    public Integer getRoutedMedicationID() {
        return _RoutedMedID;
    }
    /**
     * The constructor also calls this setter, so any logic added here runs during construction as
     * well.
     */
    public void setRoutedMedicationID(Integer id) {
        _RoutedMedID = id;
        updateLWState();
    }
    /**
     * @return the _medIDSource
     */
    @Override
    public Integer getMedIDSource() {
        return _medIDSource;
    }

    /**
     * @param _medidsource
     *            the _medIDSource to set
     */
    public void setMedidsource(Integer _medidsource) {
        this._medIDSource = _medidsource;
        updateLWState();
    }

    /**
     * @return the _medIDStatus
     */
    @Override
    public Character getMedIDStatus() {
        return _medIDStatus;
    }

    /**
     * @param _medidstatus
     *            the _medIDStatus to set
     */
    public void setMedidstatus(Character _medidstatus) {
        this._medIDStatus = _medidstatus;
        updateLWState();
    }

    /**
     * @return the _medName
     */
    @Override
    public String getMedicationName() {
        return _medName;
    }

    /**
     * @param _medname
     *            the _medName to set
     */
    public void setMedicationName(String _medname) {
        // Medication name is limited to 128.
        checkLength("medname", 128, _medname);
        this._medName = _medname;
        updateLWState();
    }

    /**
     * @return the _needsapproval
     */
    public Character getNeedsapproval() {
        return _needsApproval;
    }

    /**
     * @param _needsapproval
     *            the _needsapproval to set
     */
    public void setNeedsapproval(Character _needsapproval) {
        this._needsApproval = _needsapproval;
        updateLWState();
    }

    /**
     * @return the _newChange
     */
    public Character getNewChange() {
        return _newChange;
    }

    /**
     * @param _newChange
     *            the _newChange to set
     */
    public void setNewChange(Character _newChange) {
        this._newChange = _newChange;
        updateLWState();
    }

    /**
     * @return the _orderapproved
     */
    public Character getOrderapproved() {
        return _orderApproved;
    }

    /**
     * @param _orderapproved
     *            the _orderapproved to set
     */
    public void setOrderapproved(Character _orderapproved) {
        this._orderApproved = _orderapproved;
        updateLWState();
    }

    /**
     * @return the _orderDate
     */
    public HDateTime getOrderDate() {
        return _orderDate;
    }

    /**
     * @param _orderDate
     *            the _orderDate to set
     */
    public void setOrderDate(HDateTime _orderDate) {
        this._orderDate = _orderDate;
        updateLWState();
    }

    /**
     * @return the _orderid
     */
    public String getOrderid() {
        return _orderID;
    }

    /**
     * @param _orderid
     *            the _orderid to set
     */
    public void setOrderid(String _orderid) {
        // Order ID has the shortest limit passed to checkLength in this class, 30. For example, a
        // 31-character value reaches checkLength before the field is set.
        checkLength("orderid", 30, _orderid);
        this._orderID = _orderid;
        updateLWState();
    }

    /**
     * @return the _prn
     */
    public Character getPRN() {
        return _prn;
    }

    /**
     * @param _prn
     *            the _prn to set
     */
    public void setPRN(Character _prn) {
        this._prn = _prn;
        updateLWState();
    }

    /**
     * @return the _processID
     */
    @Override
    public Integer getProcessID() {
        return _processID;
    }

    /**
     * @param _processID
     *            the _processID to set
     */
    public void setProcessID(Integer _processID) {
        this._processID = _processID;
        updateLWState();
    }

    /**
     * @return the _reason
     */
    public String getReason() {
        return _reason;
    }

    /**
     * @param _reason
     *            the _reason to set
     */
    public void setReason(String _reason) {
        // Reason is limited to 255, the same as altroute and medamount.
        checkLength("reason", 255, _reason);
        this._reason = _reason;
        updateLWState();
    }

    /**
     * @return the _pM_RouteID
     */
    public Integer getPM_RouteID() {
        return _PM_RouteID;
    }

    /**
     * @param _pMRouteID
     *            the _pM_RouteID to set
     */
    public void setPM_RouteID(Integer _pMRouteID) {
        // Changing this ID leaves _R_RouteID, _R_Description and _medRoute as they were, so
        // getMedRoute can describe a different route than the one set here.
        _PM_RouteID = _pMRouteID;
        updateLWState();
    }

    /**
     * @return the _specialInstructions
     */
    public String getSpecialInstructions() {
        return _specialInstructions;
    }

    /**
     * @param _specialInstructions
     *            the _specialInstructions to set
     */
    public void setSpecialInstructions(String _specialInstructions) {
        // Special instructions are limited to 200.
        checkLength("SpecialInstructions", 200, _specialInstructions);
        this._specialInstructions = _specialInstructions;
        updateLWState();
    }

    /**
     * @return the _startDate
     */
    public HDateTime getStartDate() {
        return _startDate;
    }

    /**
     * @param _startDate
     *            the _startDate to set
     */
    public void setStartDate(HDateTime _startDate) {
        this._startDate = _startDate;
        updateLWState();
    }

    /**
     * @return the _transType
     */
    public Character getTranstype() {
        return _transType;
    }

    /**
     * @param _transtype
     *            the _transType to set
     */
    public void setTranstype(Character _transtype) {
        this._transType = _transtype;
        updateLWState();
    }

    /**
     * @return the _unlistedMeds
     */
    public String getUnlistedMeds() {
        return _unlistedMeds;
    }

    /**
     * @param _unlistedMeds
     *            the _unlistedMeds to set
     */
    public void setUnlistedMeds(String _unlistedMeds) {
        // Unlisted meds are limited to 100, the same as frequency.
        checkLength("UnlistedMeds", 100, _unlistedMeds);
        this._unlistedMeds = _unlistedMeds;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _visitStatus;
    }
    /**
     * The parameter name differs from the field name, but it writes the same _visitStatus that
     * getVisitStatus returns.
     */
    public void setVisitStatus(Character _visitstate) {
        _visitStatus = _visitstate;
        updateLWState();
    }
    
    /**
     * @return the _voidDate
     */
    public HDateTime getVoidDate() {
        return _voidDate;
    }

    /**
     * @param _voidDate
     *            the _voidDate to set
     */
    public void setVoidDate(HDateTime _voidDate) {
        this._voidDate = _voidDate;
        updateLWState();
    }

    public Integer getExternalMedID() {
        return _externalMedID;
    }
    /**
     * There is no range check, and null is stored as given.
     */
    public void setExternalMedID(Integer _ext) {
        _externalMedID = _ext;
        updateLWState();
    }

    public Character getAgencyAdministered() {
        return _agencyAdministered;
    }
    /**
     * Like the other flag setters, any Character, including null, is accepted and stored
     * unchanged.
     */
    public void setAgencyAdministered(Character _agencyAdmin) {
        _agencyAdministered = _agencyAdmin;
        updateLWState();
    }
    
    /**
     * @return the _patientMedID
     */
    @Override
    public Long getPatientMedID() {
        return _patientMedID;
    }

    /**
     * @param _patientMedID the _patientMedID to set
     */
    public void setPatientMedID(Long _patientMedID) {
        // Changing this ID does not touch _PM_RowID, and getPM_ROWID keeps returning its own
        // value.
        this._patientMedID = _patientMedID;
        updateLWState();
    }

    @Override
    public Integer getOriginalPomId() { return _originalPomId; }
    /**
     * This is written on one line but follows the same assign-then-updateLWState order as the
     * other setters.
     */
    public void setOriginalPomId(Integer _originalPomId) { this._originalPomId = _originalPomId; updateLWState(); }
    
    /**
     * @return the _mFR_RowID
     */
    public Long getMFR_ROWID() {
        // The getters from here down return final fields. No method in this class changes them, so
        // the values come from the constructor.
        return _MFR_RowID;
    }

    /**
     * @return the _mFR_Active
     */
    public Character getMFR_Active() {
        return _MFR_Active;
    }

    /**
     * @return the _mFR_Description
     */
    public String getMFR_Description() {
        return _MFR_Description;
    }

    /**
     * @return the _mFR_MedFinRespID
     */
    public Integer getMFR_MedFinRespID() {
        return _MFR_MedFinRespID;
    }

    /**
     * @return the _r_RowID
     */
    public Long getR_ROWID() {
        return _R_RowID;
    }

    /**
     * @return the _r_active
     */
    public Character getR_active() {
        // The route group has its own active flag, separate from _MFR_Active, and neither one is
        // checked anywhere in this class.
        return _R_active;
    }

    /**
     * @return the _r_Description
     */
    public String getR_Description() {
        return _R_Description;
    }

    /**
     * @return the _r_RouteID
     */
    public Integer getR_RouteID() {
        return _R_RouteID;
    }

    /**
     * @return the _medRoute
     */
    @Override
    public String getMedRoute() {
        // This satisfies the interface's route getter from a final field, so it is not affected by
        // setAltroute or setPM_RouteID.
        return _medRoute;
    }

    /**
     * @return the _sortorder
     */
    public Integer getSortorder() {
        // The sort order is returned as stored and may be null. No comparison in this class uses
        // it.
        return _sortorder;
    }

    @Override
    public boolean getIsHazardous() {
        // The value is returned as the primitive stored at construction, so interface callers
        // always get true or false, never null.
        return _isHazardous;
    }
}
