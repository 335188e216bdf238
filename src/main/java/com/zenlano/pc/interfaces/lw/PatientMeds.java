/*
 * PatientMeds holds one patient medication record as mutable fields and exposes it through
 * IMedication and IPatientMedication. Every setter except setCheckedToValidate stores its argument
 * and then calls updateLWState(), inherited from LWBase, so a field change made after construction
 * always reaches that hook. Neither constructor calls updateLWState(). The no-argument constructor
 * sets four Character flags to 'N' and leaves most other fields null. The full constructor copies
 * each argument as given, with no checks or conversions, except that one endDateTime argument
 * fills three end fields.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.IPatientMedication;

public class PatientMeds extends LWBase implements IMedication, IPatientMedication
{
    /**
     * This is the only field whose setter skips updateLWState(). Neither constructor assigns it,
     * so it starts false on both paths.
     */
    private boolean _checkedToValidate = false;
    /**
     * Character flags hold single characters such as 'N'. No code here checks their values. A null
     * passed to the full constructor or to a setter is stored as null.
     */
    private Character _highRisk;
    private Character _agencyAdministered;
    private Character _converted;
    private Character _wasDiscontinuedOnDevice;
    /**
     * A Long, unlike the other ID fields, which are Integer. This lets it hold the getTime() value
     * assigned in the no-argument constructor.
     */
    private Long _patientMedID;
    //fields
	private Integer _rowID;
	private String _altRoute;
	private Integer _csvID;
	private HDateTime _dcDate;
	private HDateTime _dcDateTimeUTC;
	private Integer _dcBy;
	private String _dose;
	private String _doseUOM;
    private String _medStrength;
    private String _medStrengthUOM;
    private String _medDosageForm;
    private String _medClassification;
	/**
	 * _endDateTime, _endDate and _endTime start as the same reference when the full constructor
	 * runs. Their setters change only their own field, so they can diverge afterwards.
	 */
	private HDateTime _endDateTime;
	private HDateTime _endDate;
	private HDateTime _endTime;
	private HDateTime _endDateTimeUTC;
	private Integer _endBy;
	private Integer _epiID;
	private Integer _patientID;
	private Character _financialIsProvider;
	private String _frequency;
	private Character _mar;
	private String _medAmount;
	private Integer _medID;
	private Integer _routedMedID;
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
	/**
	 * This is separate from _pmaId. The full constructor fills this one from originalPomId and
	 * _pmaId from pomId.
	 */
	private Integer _originalPomId;
	private String _reason;
	private Integer _routeID;
	private String _medRoute;
	private String _specialInstructions;
	private HDateTime _startDate;
	private HDateTime _startDateTimeUTC;
	private Character _transType;
	private String _unlistedMeds;
	private Character _visitStatus;
	private HDateTime _voidDate;
	private HDateTime _voidDateTimeUTC;
	private Integer _voidedBy;
    private Integer _financialResponsibility;
    private String _financialResponsibilityReason;
    private Integer _externalMedID;
    /**
     * Filled from the full constructor's pomId parameter and read back through getPmaId.
     */
    private Integer _pmaId;
    /**
     * A primitive, so it is false after the no-argument constructor and can never be null, unlike
     * the Character flags.
     */
    private boolean _isHazardous;

    // new record: flags default to 'N', ID taken from the current time
    public PatientMeds()
    {
        // Only these four flags get a default. Fields such as _mar, _prn and _needsApproval stay
        // null until set.
        _highRisk = 'N';
        _agencyAdministered = 'N';
        _converted = 'N';
        _wasDiscontinuedOnDevice = 'N';
        // The fields are assigned directly rather than through setPatientMedID, so building a new
        // record never calls updateLWState().
        _patientMedID = new HDateTime().getTime();
    }

    //constructor
	public PatientMeds(
		Integer rowID,
		String altRoute,
		Integer csvID,
		HDateTime dcDate,
		HDateTime dcDateTimeUTC,
		Integer dcBy,
		String dose,
		String doseUOM,
        String medStrength,
        String medStrengthUOM,
        String medDosageForm,
        String medClassification,
		HDateTime endDateTime,
		HDateTime endDateTimeUTC,
		Integer endBy,
		Integer epiID,
		Integer patientID,
		Character financialIsProvider,
		String frequency,
		Character highRisk,
		Character mar,
		String medAmount,
		Integer medID,
		Integer routedMedID,
        Integer medIDSource,
        Character medIDStatus,
		String medName,
		Character needsApproval,
		Character newChange,
		Character orderApproved,
		HDateTime orderDate,
		String orderID,
		Character prn,
		Integer processID,
		Integer originalPomId,
		String reason,
		Integer routeID,
		String medRoute,
		String specialInstructions,
		HDateTime startDate,
		HDateTime startDateTimeUTC,
		Character transType,
		String unlistedMeds,
		Character visitStatus,
		HDateTime voidDate,
		HDateTime voidDateTimeUTC,
		Integer voidedBy,
		Integer financialResponsibility,
		String financialResponsibilityReason,
        Character converted,
        Character wasDiscontinuedOnDevice,
        Long patientMedID,
        Integer externalMedID,
        Character agencyAdministered,
        Integer pomId,
        boolean isHazardous)
	{
        // The fields are assigned directly, not through the setters, so construction triggers no
        // updateLWState() call and _checkedToValidate stays false. Many neighbouring parameters
        // share a type, such as the Integer IDs and the HDateTime stamps, so swapping two of them
        // still compiles and stores wrong data silently.
        _rowID = rowID;
        _altRoute = altRoute;
        _csvID = csvID;
        _dcDate = dcDate;
        _dcDateTimeUTC = dcDateTimeUTC;
        _dcBy = dcBy;
        _dose = dose;
        _doseUOM = doseUOM;
        _medStrength = medStrength;
        _medStrengthUOM = medStrengthUOM;
        _medDosageForm = medDosageForm;
        _medClassification = medClassification;
        _endDateTime = endDateTime;
        // _endDate and _endTime receive the same endDateTime reference as _endDateTime. For
        // example, after construction getEndDate(), getEndTime() and getEndDateTime() return the
        // same object until one of their setters replaces it.
        _endDate = endDateTime;
        _endTime = endDateTime;
        _endDateTimeUTC = endDateTimeUTC;
        _endBy = endBy;
        _epiID = epiID;
        _patientID = patientID;
        _financialIsProvider = financialIsProvider;
        _frequency = frequency;
        _highRisk = highRisk;
        _mar = mar;
        _medAmount = medAmount;
        _medID = medID;
        _routedMedID = routedMedID;
        _medIDSource = medIDSource;
        _medIDStatus = medIDStatus;
        _medName = medName;
        _needsApproval = needsApproval;
        _newChange = newChange;
        _orderApproved = orderApproved;
        _orderDate = orderDate;
        _orderID = orderID;
        _prn = prn;
        _processID = processID;
        // Kept distinct from the pomId argument, which goes to _pmaId further down.
        _originalPomId = originalPomId;
        _reason = reason;
        _routeID = routeID;
        _medRoute = medRoute;
        _specialInstructions = specialInstructions;
        _startDate = startDate;
        _startDateTimeUTC = startDateTimeUTC;
        _transType = transType;
        _unlistedMeds = unlistedMeds;
        _visitStatus = visitStatus;
        _voidDate = voidDate;
        _voidDateTimeUTC = voidDateTimeUTC;
        _voidedBy = voidedBy;
        _financialResponsibility = financialResponsibility;
        _financialResponsibilityReason = financialResponsibilityReason;
        _converted = converted;
        _wasDiscontinuedOnDevice = wasDiscontinuedOnDevice;
        _patientMedID = patientMedID;
        _externalMedID = externalMedID;
        _agencyAdministered = agencyAdministered;
        // The parameter is named pomId but the field is _pmaId. Callers reading it back must use
        // getPmaId.
        _pmaId = pomId;
        _isHazardous = isHazardous;
	}

    public Integer getRowID()
    {
        return _rowID;
    }

    /**
     * The parameter shadows the field name, so the this. qualifier is needed for the assignment to
     * reach the field.
     */
    public void setRowID(Integer _rowID)
    {
        this._rowID = _rowID;
        // Each setter follows this pattern: store the value, then call updateLWState() so LWBase
        // sees the change. A new setter should keep both steps in this order.
        updateLWState();
    }

    @Override
    public String getAltRoute()
    {
        return _altRoute;
    }

    public void setAltRoute(String altRoute)
    {
        this._altRoute = altRoute;
        updateLWState();
    }

    public Integer getCsvID()
    {
        return _csvID;
    }

    public void setCsvID(Integer csvID)
    {
        this._csvID = csvID;
        updateLWState();
    }

    public Integer getPatientID()
    {
        return _patientID;
    }
    public void setPatientID(Integer patientID)
    {
        this._patientID = patientID;
        updateLWState();
    }

    /**
     * _dcDate and _dcDateTimeUTC are independent. Setting one never updates the other, so a caller
     * that changes the discontinue time must set both. Start and void timestamps work the same
     * way.
     */
    public HDateTime getDCDate()
    {
        return _dcDate;
    }

    public void setDCDate(HDateTime dcDate)
    {
        this._dcDate = dcDate;
        updateLWState();
    }

    public HDateTime getDcDateTimeUTC()
    {
        return _dcDateTimeUTC;
    }

    public void setDcDateTimeUTC(HDateTime dcDateTimeUTC)
    {
        this._dcDateTimeUTC = dcDateTimeUTC;
        updateLWState();
    }

    public Integer getDcBy()
    {
        return _dcBy;
    }

    public void setDcBy(Integer dcBy)
    {
        this._dcBy = dcBy;
        updateLWState();
    }

    @Override
    public String getDose()
    {
        return _dose;
    }

    public void setDose(String dose)
    {
        this._dose = dose;
        updateLWState();
    }

    /**
     * Backed by _doseUOM. The getter and setter names differ from the field name, but they read
     * and write the same value.
     */
    @Override
    public String getMedicationDoseUOM()
    {
        return _doseUOM;
    }

    public void setMedicationDoseUOM(String doseUom)
    {
        this._doseUOM = doseUom;
        updateLWState();
    }
  
    /**
     * Strength and its unit are stored in separate strings. Nothing here combines or checks them.
     */
    public String getMedicationStrength()
    {
        return _medStrength;
    }
  
    public void setMedicationStrength(String medStrength)
    {
        this._medStrength = medStrength;
        updateLWState();
    }

    public String getMedicationStrengthUOM()
    {
        return _medStrengthUOM;
    }
  
    public void setMedicationStrengthUOM(String medStrengthUOM)
    {
        this._medStrengthUOM = medStrengthUOM;
        updateLWState();
    }

    public String getMedDosageForm()
    {
        return _medDosageForm;
    }
  
    public void setMedDosageForm(String medDosageForm)
    {
        this._medDosageForm = medDosageForm;
        updateLWState();
    }

    public String getMedClassification()
    {
        return _medClassification;
    }
  
    public void setMedClassification(String medClassification)
    {
        this._medClassification = medClassification;
        updateLWState();
    }

    /**
     * It starts equal to the endDateTime constructor argument. setEndDateTime changes only this
     * field, not _endDate or _endTime.
     */
    public HDateTime getEndDateTime()
    {
    	return _endDateTime;
    }
    
    public void setEndDateTime(HDateTime endDateTime)
    {
        this._endDateTime = endDateTime;
        updateLWState();
    }
  
     /**
      * After the full constructor this returns the same object as getEndDateTime() until
      * setEndDate assigns a different one.
      */
     public HDateTime getEndDate()
    {
    	return _endDate;
    }
    
    public void setEndDate(HDateTime endDate)
    {
        this._endDate = endDate;
        updateLWState();
    }
  
    public HDateTime getEndTime()
    {
    	return _endTime;
    }
    
    /**
     * It updates only _endTime. To keep the three end fields consistent, call setEndDateTime and
     * setEndDate as well.
     */
    public void setEndTime(HDateTime endTime)
    {
        this._endTime = endTime;
        updateLWState();
    }

    /**
     * Separate from the local end fields. The full constructor fills it from its own
     * endDateTimeUTC argument.
     */
    public HDateTime getEndDateTimeUTC()
    {
        return _endDateTimeUTC;
    }
    
    public void setEndDateTimeUTC(HDateTime endDateTimeUTC)
    {
        this._endDateTimeUTC = endDateTimeUTC;
        updateLWState();
    }
   
    public Integer getEndBy()
    {
        return _endBy;
    }

    public void setEndBy(Integer endBy)
    {
        this._endBy = endBy;
        updateLWState();
    }

    public Integer getEpiID()
    {
        return _epiID;
    }

    public void setEpiID(Integer epiID)
    {
        this._epiID = epiID;
        updateLWState();
    }

    public Character getFinancialIsProvider()
    {
        return _financialIsProvider;
    }

    public void setFinancialIsProvider(Character financialIsProvider)
    {
        this._financialIsProvider = financialIsProvider;
        updateLWState();
    }

    @Override
    public String getFrequency()
    {
        return _frequency;
    }

    public void setFrequency(String frequency)
    {
        this._frequency = frequency;
        updateLWState();
    }

    /**
     * It starts as 'N' from the no-argument constructor, but it takes whatever value the full
     * constructor passes, including null.
     */
    public Character getHighRisk()
    {
        return _highRisk;
    }

    public void setHighRisk(Character highRisk)
    {
        this._highRisk = highRisk;
        updateLWState();
    }

    public Character getMAR()
    {
        return _mar;
    }

    public void setMAR(Character mar)
    {
        this._mar = mar;
        updateLWState();
    }

    /**
     * The amount is a free-form String, so no numeric parsing or range checking happens here.
     */
    public String getMedicationAmount()
    {
        return _medAmount;
    }

    public void setMedicationAmount(String medAmount)
    {
        this._medAmount = medAmount;
        updateLWState();
    }

    /**
     * Backed by _medID. _routedMedID and _externalMedID are separate fields and are not changed
     * when this one changes.
     */
    @Override
    public Integer getMedicationID()
    {
        return _medID;
    }

    /**
     * It writes only _medID. _medIDSource and _medIDStatus keep their old values unless their own
     * setters are called.
     */
    public void setMedicationID(Integer medicationID)
    {
        this._medID = medicationID;
        updateLWState();
    }

    public Integer getRoutedMedicationID()
    {
        return _routedMedID;
    }

    public void setRoutedMedicationID(Integer routedMedicationID)
    {
        this._routedMedID = routedMedicationID;
        updateLWState();
    }

    @Override
    public Integer getMedIDSource()
    {
        return _medIDSource;
    }

    public void setMedIDSource(Integer medIdSource)
    {
        this._medIDSource = medIdSource;
        updateLWState();
    }

    @Override
    public Character getMedIDStatus()
    {
        return _medIDStatus;
    }

    public void setMedIDStatus(Character medIdStatus)
    {
        this._medIDStatus = medIdStatus;
        updateLWState();
    }

    @Override
    public String getMedicationName()
    {
        return _medName;
    }
  
    public void setMedicationName(String medicationName)
    {
        this._medName = medicationName;
        updateLWState();
    }

    public Character getNeedsApproval()
    {
        return _needsApproval;
    }

    public void setNeedsApproval(Character needsApproval)
    {
        this._needsApproval = needsApproval;
        updateLWState();
    }

    public Character getNewChange()
    {
        return _newChange;
    }

    public void setNewChange(Character newChange)
    {
        this._newChange = newChange;
        updateLWState();
    }

    public Character getOrderApproved()
    {
        return _orderApproved;
    }

    /**
     * The capitalised parameter differs from the field, so the assignment reaches _orderApproved
     * either way.
     */
    public void setOrderApproved(Character OrderApproved)
    {
        this._orderApproved = OrderApproved;
        updateLWState();
    }

  
    public HDateTime getOrderDate()
    {
        return _orderDate;
    }
  
    public void setOrderDate(HDateTime orderDate)
    {
        this._orderDate = orderDate;
        updateLWState();
    }
  
    public String getOrderID()
    {
        return _orderID;
    }
  
    public void setOrderID(String orderID)
    {
        this._orderID = orderID;
        updateLWState();
    }
  
    public Character getPRN()
    {
        return _prn;
    }

    public void setPRN(Character prn)
    {
        this._prn = prn;
        updateLWState();
    }

    @Override
    public Integer getProcessID()
    {
        return _processID;
    }

    public void setProcessID(Integer processID)
    {
        this._processID = processID;
        updateLWState();
    }

    @Override
    public Integer getOriginalPomId()
    {
        return _originalPomId;
    }

    public void setOriginalPomId(Integer originalPomId)
    {
        this._originalPomId = originalPomId;
        updateLWState();
    }

    /**
     * The reason text is stored as given, and null is allowed.
     */
    public String getReason()
    {
        return _reason;
    }
  
    public void setReason(String reason)
    {
        this._reason = reason;
        updateLWState();
    }
  
    public Integer getRouteID()
    {
        return _routeID;
    }
  
    public void setRouteID(Integer routeID)
    {
        this._routeID = routeID;
        updateLWState();
    }

    @Override
    public String getMedRoute()
    {
        return _medRoute;
    }
  
    public void setMedRoute(String medRoute)
    {
        this._medRoute = medRoute;
        updateLWState();
    }
  
    public String getSpecialInstructions()
    {
        return _specialInstructions;
    }
  
    public void setSpecialInstructions(String specialInstructions)
    {
        this._specialInstructions = specialInstructions;
        updateLWState();
    }
 
    /**
     * _startDate and _startDateTimeUTC are set independently, and nothing derives one from the
     * other.
     */
    public HDateTime getStartDate()
    {
        return _startDate;
    }
  
    public void setStartDate(HDateTime startDate)
    {
        this._startDate = startDate;
        updateLWState();
    }
  
    public HDateTime getStartDateTimeUTC()
    {
        return _startDateTimeUTC;
    }
  
    public void setStartDateTimeUTC(HDateTime startDateTimeUTC)
    {
        this._startDateTimeUTC = startDateTimeUTC;
        updateLWState();
    }
 
    public Character getTransType()
    {
        return _transType;
    }
  
    public void setTransType(Character transType)
    {
        this._transType = transType;
        updateLWState();
    }
  
    /**
     * The text is stored as given; nothing here splits or checks it.
     */
    public String getUnlistedMeds()
    {
        return _unlistedMeds;
    }
  
    public void setUnlistedMeds(String unlistedMeds)
    {
        this._unlistedMeds = unlistedMeds;
        updateLWState();
    }

    public Character getVisitStatus()
    {
        return _visitStatus;
    }
  
    public void setVisitStatus(Character visitStatus)
    {
        this._visitStatus = visitStatus;
        updateLWState();
    }
  
    /**
     * _voidDate is kept apart from _voidDateTimeUTC and _voidedBy. Each has its own setter, and
     * each setter calls updateLWState() on its own.
     */
    public HDateTime getVoidDate()
    {
        return _voidDate;
    }
  
    public void setVoidDate(HDateTime voidDate)
    {
        this._voidDate = voidDate;
        updateLWState();
    }
  
    public HDateTime getVoidDateTimeUTC()
    {
        return _voidDateTimeUTC;
    }

    public void setVoidDateTimeUTC(HDateTime voidDateTimeUTC)
    {
        this._voidDateTimeUTC = voidDateTimeUTC;
        updateLWState();
    }

    public Integer getVoidedBy()
    {
        return _voidedBy;
    }
  
    public void setVoidedBy(Integer voidedBy)
    {
        this._voidedBy = voidedBy;
        updateLWState();
    }

    /**
     * The Integer code and its companion reason string are separate fields, with no check that a
     * reason accompanies a code.
     */
    public Integer getFinancialResponsibility()
    {
        return _financialResponsibility;
    }
    
    public void setFinancialResponsibility(Integer financialResponsibility)
    {
        this._financialResponsibility = financialResponsibility;
        updateLWState();
    }
    
    public String getFinancialResponsibilityReason()
    {
        return _financialResponsibilityReason;
    }
    
    public void setFinancialResponsibilityReason(String financialResponsibilityReason)
    {
        this._financialResponsibilityReason = financialResponsibilityReason;
        updateLWState();
    }
    
    /**
     * The value is only held in memory. The full constructor has no parameter for it, so a record
     * built that way always starts with false.
     */
    public boolean getCheckedToValidate()
    {
        return _checkedToValidate;
    }

    /**
     * This is the one setter that does not call updateLWState(). Changing this flag is therefore
     * never reported to LWBase the way other field changes are.
     */
    public void setCheckedToValidate(boolean checked)
    {
        this._checkedToValidate = checked;
    }

    /**
     * The no-argument constructor defaults this to 'N'. The full constructor takes the converted
     * argument as is.
     */
    public Character getConverted()
    {
        return _converted;
    }

    public void setConverted(Character converted)
    {
        this._converted = converted;
        updateLWState();
    }

    /**
     * It starts as 'N' on the no-argument path and follows the same Character flag rules as the
     * others.
     */
    public Character getWasDiscontinuedOnDevice()
    {
        return _wasDiscontinuedOnDevice;
    }

    public void setWasDiscontinuedOnDevice(Character wasDiscontinuedOnDevice)
    {
        this._wasDiscontinuedOnDevice = wasDiscontinuedOnDevice;
        updateLWState();
    }

    /**
     * For a record made with the no-argument constructor, this returns the getTime() value
     * captured at construction until setPatientMedID replaces it.
     */
    @Override
    public Long getPatientMedID()
    {
        return _patientMedID;
    }

    /**
     * This overwrites the time-derived default and calls updateLWState(), unlike the assignment in
     * the no-argument constructor.
     */
    public void setPatientMedID(Long medID)
    {
        this._patientMedID = medID;
        updateLWState();
    }

    public Integer getExternalMedID()
    {
        return _externalMedID;
    }

    public void setExternalMedID(Integer externalMedID)
    {
        this._externalMedID = externalMedID;
        updateLWState();
    }

    /**
     * The no-argument constructor defaults this to 'N'; otherwise it holds whatever the full
     * constructor or this setter stored.
     */
    public Character getAgencyAdministered()
    {
    	return _agencyAdministered;
    }
   
    public void setAgencyAdministered(Character agencyAdministered)
    {
    	this._agencyAdministered = agencyAdministered;
    	updateLWState();
    }

    /**
     * Returns _pmaId, which the full constructor fills from its pomId parameter. It is not the
     * same as getOriginalPomId.
     */
    public Integer getPmaId()
    {
        return _pmaId;
    }

    public void setPmaId(Integer pmaId)
    {
        _pmaId = pmaId;
        updateLWState();
    }

    /**
     * Backed by a primitive, so it returns false, never null, when the value was never set.
     */
    @Override
    public boolean getIsHazardous() {
        return _isHazardous;
    }

    /**
     * It stores the flag and calls updateLWState() like the other persisted setters, even though
     * the field is a primitive boolean.
     */
    public void setIsHazardous(boolean isHazardous) {
        this._isHazardous = isHazardous;
        updateLWState();
    }
}
