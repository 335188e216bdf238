/*
 * Holds one patient episode's state as a read-only record. The constructor takes every value by
 * position and stores each one in its own field, and each getter returns one field unchanged.
 * Besides patient demographics and contact data, one instance also carries the episode dates, the
 * hospital stay, the service line, the payor and a set of branch and payor feature flags, so
 * callers read all of these from a single object. No method computes, checks or converts a value,
 * and because every field is an object type, nulls pass straight through to the getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;

public class PCStateEPI extends LWBase
{
	
    /**
     * Arguments are matched only by position, and many neighbours share a type, so swapping two of
     * them still compiles. For example, languageID and religionID are both Integer, as are
     * payorSourceID and fundingTypeID, and a swapped pair would store each value under the other's
     * getter. Several parameters go into fields with a different name: isEVVEnabled into
     * mIsEVVBranchSettingEnabled, payorSourceFrequency into payorFrequency, physId into
     * physicianID, and the _1 service line arguments into serviceLineID, description and
     * serviceLineType. No argument is validated, and date objects are stored by reference.
     */
    public PCStateEPI(Integer rowid, String address, Character admissionSource, String altPhone, Integer altPhysId,
    		String branchCode, Integer caseManagerId, String city, String county, String directions,
    		HDateTime dob, String email, Integer epiId, HDateTime episodeEndDate, HDateTime episodeStartDate, Integer episodeTiming,
    		String evaluatingDiscipline, String facilityType, String firstName, String homePhone, HDateTime hospAdmitDate, HDateTime hospDcDate,
    		String hospitalName, String hospitalRoomNumber, String hospitalReason, Double intakeHeight, Double intakeWeight,
    		String lastName, Integer mdId, Integer medIdSource, String medRecord, Character medReleaseCode, Character middleInitial, 
    		Integer newEpiid, String nickName, String originalClientName, Integer patientId, Integer physId, 
    		Character promptForGpsFix, Integer raceId, Integer serviceLine, Character sex, String slComments, String slFloor, String slRoom,
    		HDateTime soc, String ssn, String state, HDateTime vsoc, String workPhone, String zip,
    		Character readOnly, Character medReleaseReceived, Integer serviceLineID_1, String description_1, Integer serviceLineType_1,
    		Integer payorSourceID,Integer fundingTypeID, Character enableTherapyReassessmentReminder, Character enableTherapyReassessmentReminder2015, Character isRural, Integer locationTypeId,
    		HDate hchbStartDate, HDateTime icd10EnableDate, final Character ecpenabled, final Integer languageID, final Integer religionID, final Character isHIU,
    		final Character woundImageEnabledBranchSetting, final Character isPatientCenteredCarePlanBranchSettingEnabled,
    		final Character enableMedalogixFeatureSet, final Character isEVVEnabled,
    		final Integer payorSourceFrequency, final Character payorEnableMedalogixFeatureSet,
    		final String admitType, final Integer bereavementContactID)
    {
        _D_ROWID = rowid;

        this.address = address;
        this.admissionSource = admissionSource;
        this.altPhone = altPhone;
        this.altPhysID = altPhysId;
        this.branchCode = branchCode;
        this.caseManagerID = caseManagerId;
        this.city = city;
        this.county = county;
        this.directions = directions;
        DOB = dob;
        eMail = email;
        // epiId and newEpiid go into two separate fields, and the constructor neither compares nor
        // relates them, so a caller must choose which getter it needs.
        _D_epiid = epiId;
        this.episodeEndDate = episodeEndDate;
        this.episodeStartDate = episodeStartDate;
        this.episodeTiming = episodeTiming;
        this.evaluatingDiscipline = evaluatingDiscipline;
        this.facilityType = facilityType;
        this.firstName = firstName;
        this.homePhone = homePhone;
        this.hospAdmitDate = hospAdmitDate;
        this.hospDCDate = hospDcDate;
        this.hospitalName = hospitalName;
        this.hospitalRoomNumber = hospitalRoomNumber;
        this.hospitalReason = hospitalReason;
        this.intakeHeight = intakeHeight;
        this.intakeWeight = intakeWeight;
        this.lastName = lastName;
        // mdId, physId and altPhysId are three independent Integer values, and nothing here
        // requires them to differ or to be set together.
        _mdid = mdId;
        _D_medidsource = medIdSource;
        this.medRecord = medRecord;
        this.medReleaseCode = medReleaseCode;
        this.middleInitial = middleInitial;
        this.newEpiid = newEpiid;
        this.nickName = nickName;
        this.originalClientName = originalClientName;
        this.patientID = patientId;
        this.physicianID = physId;
        this.promptForGPSFix = promptForGpsFix;
        this.raceID = raceId;
        this.serviceLine = serviceLine;
        this.sex = sex;
        this.slComments = slComments;
        this.slFloor = slFloor;
        this.slRoom = slRoom;
        SOC = soc;
        SSN = ssn;
        this.state = state;
        VSOC = vsoc;
        this.workPhone = workPhone;
        this.zip = zip;
        _D_readOnly = readOnly;
        this.medReleaseReceived = medReleaseReceived;
        // These come from the _1 suffixed parameters and are separate from the serviceLine field
        // assigned above. serviceLine and serviceLineID are both Integer, and nothing checks that
        // they agree.
        serviceLineID = serviceLineID_1;
        description = description_1;
        serviceLineType = serviceLineType_1;
        this.payorSourceID = payorSourceID;
        this.fundingTypeID = fundingTypeID;
        this.enableTherapyReassessmentReminder = enableTherapyReassessmentReminder;
        this.enableTherapyReassessmentReminder2015 = enableTherapyReassessmentReminder2015;
        _D_IsRural = isRural;
        this.locationTypeID = locationTypeId;
        // hchbStartDate is the only HDate value, while every other date here is an HDateTime, so
        // its getter returns a different type from the other date getters.
        this.hchbStartDate = hchbStartDate;
        this.icd10EnableDate = icd10EnableDate;
        this.ecpEnabled = ecpenabled;
        this.languageID = languageID;
        this.religionID = religionID;
        this.isHIU = isHIU;
        this.woundImageEnabledBranchSetting = woundImageEnabledBranchSetting;
        this.isPatientCenteredCarePlanBranchSettingEnabled = isPatientCenteredCarePlanBranchSettingEnabled;
        this.enableMedalogixFeatureSet = enableMedalogixFeatureSet;
        // The value is stored as payorFrequency but read back through getPayorSourceFrequency, so
        // the outside name matches the constructor parameter rather than the field.
        this.payorFrequency = payorSourceFrequency;
        this.payorEnableMedalogixFeatureSet = payorEnableMedalogixFeatureSet;
        this.mIsEVVBranchSettingEnabled = isEVVEnabled;
        this.mAdmitType = admitType;
        this.mBereavementContactId =  bereavementContactID;
    }

    public Integer getD_ROWID()
    {
        return _D_ROWID;
    }

    private final Integer _D_ROWID;

    public String getAddress()
    {
        return address;
    }

    private final String address;

    public Character getAdmissionSource()
    {
        return admissionSource;
    }

    private final Character admissionSource;

    public String getAltPhone()
    {
        return altPhone;
    }

    private final String altPhone;

    public Integer getAltPhysID()
    {
        return altPhysID;
    }

    private final Integer altPhysID;

    /**
     * Getter names do not follow one casing pattern (getbranchcode here, getCity above, getD_ROWID
     * with its prefix), so callers must use the exact spelling shown. Renaming any of them changes
     * what other code has to call.
     */
    public String getbranchcode()
    {
        return branchCode;
    }

    private final String branchCode;

    public Integer getcasemanagerid()
    {
        return caseManagerID;
    }

    private final Integer caseManagerID;

    public String getCity()
    {
        return city;
    }

    private final String city;

    public String getCounty()
    {
        return county;
    }

    private final String county;

    public String getDirections()
    {
        return directions;
    }

    private final String directions;

    public HDateTime getDOB()
    {
        return DOB;
    }

    private final HDateTime DOB;

    public String getEmail()
    {
        return eMail;
    }

    private final String eMail;

    /**
     * This returns the epiId constructor argument, stored under _D_epiid. The new episode id is
     * read separately through getnewepiid.
     */
    public Integer getD_epiid()
    {
        return _D_epiid;
    }

    private final Integer _D_epiid;
    
    public Character getD_IsRural()
    {
        return _D_IsRural;
    }

    private final Character _D_IsRural;

    public HDateTime getepisodeenddate()
    {
        return episodeEndDate;
    }

    private final HDateTime episodeEndDate;

    public HDateTime getepisodestartdate()
    {
        return episodeStartDate;
    }

    private final HDateTime episodeStartDate;

    public Integer getepisodetiming()
    {
        return episodeTiming;
    }

    private final Integer episodeTiming;

    /**
     * Returns the evaluatingDiscipline field under the shorter name getEvalDisc.
     */
    public String getEvalDisc()
    {
        return evaluatingDiscipline;
    }

    private final String evaluatingDiscipline;

    public String getfacilitytype()
    {
        return facilityType;
    }

    private final String facilityType;

    public String getFirstName()
    {
        return firstName;
    }

    private final String firstName;

    public String getHomePhone()
    {
        return homePhone;
    }

    private final String homePhone;

    public HDateTime getHospAdmitDate()
    {
        return hospAdmitDate;
    }

    private final HDateTime hospAdmitDate;

    public HDateTime getHospDCDate()
    {
        return hospDCDate;
    }

    private final HDateTime hospDCDate;

    public String gethospitalname()
    {
        return hospitalName;
    }

    private final String hospitalName;

    /**
     * Returns the hospitalRoomNumber field, which the constructor fills from its
     * hospitalRoomNumber argument, despite the getter's different name.
     */
    public String gethospmrnumber()
    {
        return hospitalRoomNumber;
    }

    private final String hospitalRoomNumber;

    public String getHospReason()
    {
        return hospitalReason;
    }

    private final String hospitalReason;

    /**
     * The height is a boxed Double, so a missing measurement comes back as null rather than zero.
     * Unboxing it without a check throws NullPointerException, and the same holds for
     * getintakeweight.
     */
    public Double getintakeheight()
    {
        return intakeHeight;
    }

    private final Double intakeHeight;

    public Double getintakeweight()
    {
        return intakeWeight;
    }

    private final Double intakeWeight;

    public String getLastName()
    {
        return lastName;
    }

    private final String lastName;

    public Integer getmdid()
    {
        return _mdid;
    }

    private final Integer _mdid;

    public Integer getD_medidsource()
    {
        return _D_medidsource;
    }

    private final Integer _D_medidsource;

    public String getMedRecord()
    {
        return medRecord;
    }

    private final String medRecord;

    public Character getMedReleaseCode()
    {
        return medReleaseCode;
    }

    private final Character medReleaseCode;

    /**
     * Returns middleInitial, which is a single Character, so at most one character of a middle
     * name is held.
     */
    public Character getMi()
    {
        return middleInitial;
    }

    private final Character middleInitial;

    public Integer getnewepiid()
    {
        return newEpiid;
    }

    private final Integer newEpiid;

    public String getNickName()
    {
        return nickName;
    }

    private final String nickName;

    public String getoriginalclientname()
    {
        return originalClientName;
    }

    private final String originalClientName;

    public Integer getPatientID()
    {
        return patientID;
    }

    private final Integer patientID;

    /**
     * Returns physicianID, set from the constructor's physId argument. It is distinct from the
     * alternate physician id and from getmdid.
     */
    public Integer getPhysID()
    {
        return physicianID;
    }

    private final Integer physicianID;

    public Character getPromptForGPSFix()
    {
        return promptForGPSFix;
    }

    private final Character promptForGPSFix;

    public Integer getRaceID()
    {
        return raceID;
    }

    private final Integer raceID;

    public Integer getserviceline()
    {
        return serviceLine;
    }

    private final Integer serviceLine;

    public Character getSex()
    {
        return sex;
    }

    private final Character sex;

    public String getslcomments()
    {
        return slComments;
    }

    private final String slComments;

    public String getslfloor()
    {
        return slFloor;
    }

    private final String slFloor;

    public String getslroom()
    {
        return slRoom;
    }

    private final String slRoom;

    /**
     * SOC and VSOC are stored as two independent HDateTime values, and nothing here orders or
     * compares them.
     */
    public HDateTime getSOC()
    {
        return SOC;
    }

    private final HDateTime SOC;

    public String getSSN()
    {
        return SSN;
    }

    private final String SSN;

    public String getState()
    {
        return state;
    }

    private final String state;

    /**
     * Like every date getter in this class, this hands back the stored object itself rather than a
     * copy.
     */
    public HDateTime getVSOC()
    {
        return VSOC;
    }

    private final HDateTime VSOC;

    public String getWorkPhone()
    {
        return workPhone;
    }

    private final String workPhone;

    public String getZip()
    {
        return zip;
    }

    private final String zip;

	public Character getD_readOnly() {
		return _D_readOnly;
	}

	private final Character _D_readOnly;

	public Character getmedReleaseReceived() {
		return medReleaseReceived;
	}

	private final Character medReleaseReceived;

	/**
	 * Returns serviceLineID, taken from the serviceLineID_1 argument, and not the serviceLine
	 * value returned by getserviceline.
	 */
	public Integer getservicelineid() {
		return serviceLineID;
	}

	private final Integer serviceLineID;

	public String getdescription() {
		return description;
	}

	private final String description;

	/**
	 * Returns serviceLineType, taken from the serviceLineType_1 argument.
	 */
	public Integer getSL_type() {
		return serviceLineType;
	}

	private final Integer serviceLineType;

	public Integer getpayorsourceid() {
		return payorSourceID;
	}

	private final Integer payorSourceID;

	public Integer getfundingtypeid() {
		return fundingTypeID;
	}

	private final Integer fundingTypeID;
	
    /**
     * Returns the enableTherapyReassessmentReminder field, set from the constructor argument of
     * that name. The 2015 flag below is a separate field with its own argument.
     */
    public Character getEnableTherapyReassessmentReminder2011()
    {
        return enableTherapyReassessmentReminder;
    }

    private final Character enableTherapyReassessmentReminder;
    
	public Character getEnableTherapyReassessmentReminder2015()
    {
        return enableTherapyReassessmentReminder2015;
    }

    private final Character enableTherapyReassessmentReminder2015;
	
    public Integer getLocationTypeID()
    {
        return locationTypeID;
    }

    private final Integer locationTypeID;
    
    public HDate getHchbStartDate()
    {
        return hchbStartDate;
    }

    private final HDate hchbStartDate;
    
    public HDateTime getICD10EnableDate()
    {
        return icd10EnableDate;
    }

	private final HDateTime icd10EnableDate;
	
	/**
	 * Returns the ecpenabled constructor argument, stored as ecpEnabled.
	 */
	public Character getEcpEnabled()
    {
        return ecpEnabled;
    }
	
    private final Character ecpEnabled;

	public Integer getLanguageID()
    {
        return languageID;
    }
    
    private final Integer languageID;
    
	public Integer getReligionID()
    {
        return religionID;
    }
    
    private final Integer religionID;

    private final Character isHIU;

    public Character getIsHIU()
    {
    	return isHIU;
    }
    
    private final Character woundImageEnabledBranchSetting;

    public Character getWoundImageEnabledBranchSetting()
    {
    	return woundImageEnabledBranchSetting;
    }
    
    private final Character isPatientCenteredCarePlanBranchSettingEnabled;
    
    public Character getIsPatientCenteredCarePlanBranchSettingEnabled()
    {
    	return isPatientCenteredCarePlanBranchSettingEnabled;
    }

    /**
     * This flag is separate from payorEnableMedalogixFeatureSet further down. The two come from
     * different constructor arguments, and nothing here combines them, so callers decide how the
     * two interact.
     */
    private final Character enableMedalogixFeatureSet;

	public Character getEnableMedalogixFeatureSet()
	{
		return enableMedalogixFeatureSet;
	}

    /**
     * This is the only field not declared final. The constructor is still its only assignment in
     * this class, and there is no setter for it.
     */
    private Character mIsEVVBranchSettingEnabled;

    /**
     * Returns the isEVVEnabled constructor argument, held in mIsEVVBranchSettingEnabled.
     */
    public Character getIsEVVEnabled() {
        return mIsEVVBranchSettingEnabled;
    }

    private final Integer payorFrequency;

    public Integer getPayorSourceFrequency()
	{
		return payorFrequency;
	}

	/**
	 * This flag comes from the payorEnableMedalogixFeatureSet argument and is read independently
	 * of the enableMedalogixFeatureSet value above.
	 */
	private final Character payorEnableMedalogixFeatureSet;

    public Character getPayorEnableMedalogixFeatureSet()
	{
		return payorEnableMedalogixFeatureSet;
	}
    
    /**
     * The admit type is a String with no format check, so any text or null given to the
     * constructor comes back unchanged.
     */
    private final String mAdmitType;
    public String getAdmitType() {
    	return mAdmitType;
    }
    
    /**
     * Holds the bereavementContactID argument as a boxed Integer that may be null.
     */
    private final Integer mBereavementContactId;
    public Integer getBereavementContactId() {
    	return mBereavementContactId;
    }
}
