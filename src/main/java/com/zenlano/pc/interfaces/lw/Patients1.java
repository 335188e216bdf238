/*
 * Carries data for one patient visit entry together with alert and therapy-reassessment flags.
 * Unlike the LWBase classes beside it, this final class has no base class, and its setters only
 * assign, with no follow-up call. Public boolean and HDateTime fields are read and written
 * directly, while the private fields go through getter/setter pairs. The two list fields start as
 * empty lists and are replaced wholesale by their setters. getFullName is the only method that
 * derives a value.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.chips.ChipAlert;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Patients1 {

	public Patients1() {
	}

	/**
	 * These public flags start false and nothing in this class changes them, so they stay false
	 * until some caller assigns them directly.
	 */
	public boolean HasVisitAlert = false;
	public boolean HasPatientProgramAlert = false;
	public boolean HasPharmacyAlert = false;
	public boolean HasGPSAlert = false;
    public boolean Is13thTherapyReassess = false;
    public boolean Is19thTherapyReassess = false;
    public boolean Is30DayTherapyReassess = false;
    public boolean Is30DayTherapyReassess2015 = false;
    /**
     * The three reassess dates start null. The Plus29 and Plus30 dates are separate fields that
     * are not computed from LastTherapyReassessDate here, so each must be assigned on its own.
     */
    public HDateTime LastTherapyReassessDate = null;
    public HDateTime LastTherapyReassessDatePlus29 = null;
    public HDateTime LastTherapyReassessDatePlus30 = null;
    /**
     * Starts null, so readers must handle a missing alert text.
     */
    public String TherapyReassessAlertText = null;    

	private Integer _csvid;
	/**
	 * A primitive boolean, so it defaults to false and can never be null, unlike the Boolean
	 * fields below.
	 */
	private boolean _hasHazardousDrugsWarning;
	private Character _earlierBillableVisit;
	private HDateTime _endtime;
	private Integer _epiid;
	private Integer _newepiid;
	private Integer _episodeTimingId;
	private String _FirstName;
	private String _HomePhone;
	private String _LastName;
	private Character _Mi;
	private Integer _PatientID;
	private Integer _serviceline;
	private HDateTime _starttime;
	private String _SvcCode;
	private HDateTime _VisitDate;
	private Integer _VisitNumber;
	private Character _VisitStatus;
	/**
	 * These boxed Boolean flags are null until set, and unboxing a null in an if-condition throws
	 * NullPointerException. Callers therefore have to treat null separately from false.
	 */
	private Boolean _TakeGPSatVisitStart;
	private Boolean _TakeGPSatVisitEnd;
	private Boolean _enableHospiceInpatientEncounter;
	private Integer _PhysID;
	private Character _medReleaseReceived;
	private String _branchcode;
	private Integer _payorSourceID;
	private Boolean _unableToCollectAllVs;
	private HDateTime _startOfEpisode;
	private HDateTime _endOfEpisode;
	/**
	 * A primitive int starting at 0, so a therapy visit number that was never assigned reads back
	 * as 0, not null.
	 */
	private int _therapyVisitNumber = 0;

	public Integer getcsvid() {
		return _csvid;
	}

	public void setcsvid(Integer csvid) {
		_csvid = csvid;
	}

	public Character getEarlierBillableVisit() {
		return _earlierBillableVisit;
	}

	public void setEarlierBillableVisit(Character earlierBillableVisit) {
		_earlierBillableVisit = earlierBillableVisit;
	}

	public HDateTime getendtime() {
		return _endtime;
	}

	public void setendtime(HDateTime endtime) {
		_endtime = endtime;
	}

	public Integer getepiid() {
		return _epiid;
	}

	public void setepiid(Integer epiid) {
		_epiid = epiid;
	}

	public Integer getnewepiid() {
		return _newepiid;
	}

	public void setnewepiid(Integer newepiid) {
		_newepiid = newepiid;
	}

	public void setEpisodeTimingId(Integer value) {
		_episodeTimingId = value;
	}
	public Integer getEpisodeTimingId() {
		return _episodeTimingId;
	}
	public String getFirstName() {
		return _FirstName;
	}

	public void setFirstName(String firstName) {
		_FirstName = firstName;
	}

	public String getHomePhone() {
		return _HomePhone;
	}

	public void setHomePhone(String homePhone) {
		_HomePhone = homePhone;
	}
	
	public String getLastName() {
		return _LastName;
	}

	public void setLastName(String lastName) {
		_LastName = lastName;
	}

	public Character getMi() {
		return _Mi;
	}

	public void setMi(Character mi) {
		_Mi = mi;
	}

	public Integer getPatientID() {
		return _PatientID;
	}

	public void setPatientID(Integer patientID) {
		_PatientID = patientID;
	}

	public Integer getserviceline() {
		return _serviceline;
	}

	public void setserviceline(Integer serviceline) {
		_serviceline = serviceline;
	}

	public HDateTime getstarttime() {
		return _starttime;
	}

	public void setstarttime(HDateTime starttime) {
		_starttime = starttime;
	}

	public String getSvcCode() {
		return _SvcCode;
	}

	public void setSvcCode(String svcCode) {
		_SvcCode = svcCode;
	}

	public HDateTime getVisitDate() {
		return _VisitDate;
	}

	public void setVisitDate(HDateTime visitDate) {
		_VisitDate = visitDate;
	}

	public Integer getVisitNumber() {
		return _VisitNumber;
	}

	public void setVisitNumber(Integer visitNumber) {
		_VisitNumber = visitNumber;
	}

	public Character getVisitStatus() {
		return _VisitStatus;
	}

	public void setVisitStatus(Character visitStatus) {
		_VisitStatus = visitStatus;
	}
	
	public Boolean getTakeGPSatVisitStart() {
		return _TakeGPSatVisitStart;
	}

	public void setTakeGPSatVisitStart(Boolean value) {
		_TakeGPSatVisitStart = value;
	}
	
	public Boolean getTakeGPSatVisitEnd() {
		return _TakeGPSatVisitEnd;
	}

	public void setTakeGPSatVisitEnd(Boolean value) {
		_TakeGPSatVisitEnd = value;
	}
	
	public Boolean getEnableHospiceInpatientEncounter() {
		return _enableHospiceInpatientEncounter;
	}

	public void setEnableHospiceInpatientEncounter(Boolean value) {
		_enableHospiceInpatientEncounter = value;
	}

	/**
	 * The primary physician ID is stored in _PhysID; the getter and setter names differ from the
	 * field name.
	 */
	public Integer getPrimaryPhysicianID() {
		return _PhysID;
	}

	public void setPrimaryPhysicianID(Integer physID) {
		_PhysID = physID;
	}

    public Character getmedReleaseReceived()
    {
       return _medReleaseReceived;
    }
    
    public void setmedReleaseReceived(Character medReleaseReceived)
    {
       _medReleaseReceived = medReleaseReceived;
    }
    
    public String getbranchcode()
    {
       return _branchcode;
    }
    
    public void setbranchcode(String branchcode)
    {
       _branchcode = branchcode;
    }
    
    public Integer getPayorSourceID()
    {
       return _payorSourceID;
    }
    
    public void setPayorSourceID(Integer payorSourceID)
    {
       _payorSourceID = payorSourceID;
    }
    
    public Boolean getUnableToCollectAllVs()
    {
       return _unableToCollectAllVs;
    }
    
    public void setUnableToCollectAllVs(Boolean unableToCollectAllVs)
    {
       _unableToCollectAllVs = unableToCollectAllVs;
    }
    
    public HDateTime getStartOfEpisode()
    {
       return _startOfEpisode;
    }
    
    public void setStartOfEpisode(HDateTime _SOE)
    {
       _startOfEpisode = _SOE;
    }
    
    public HDateTime getEndOfEpisode()
    {
       return _endOfEpisode;
    }
    
    public void setEndOfEpisode(HDateTime _EOE)
    {
       _endOfEpisode = _EOE;
    }
    
	/**
	 * Joins the names with a single space only when the last name is non-null. First "A" with last
	 * "B" gives "A B"; first "A" with last null gives "A"; first null with last "B" gives " B"
	 * with a leading space; both null give "". An empty last name still adds the space.
	 */
	public String getFullName() {
		return (_FirstName==null?"":_FirstName) + (_LastName!=null?" "+_LastName:"");
	}

	/**
	 * Accepts any int, including negative values; nothing here checks the range.
	 */
	public void setTherapyVisitNumber(int TherapyVisitNumber) {
		this._therapyVisitNumber = TherapyVisitNumber;
		
	}

	public int getTherapyVisitNumber() {
		return _therapyVisitNumber;
	}
	/**
	 * From here to the end, fields are declared next to their accessors; like the ones above, they
	 * are plain storage with no validation.
	 */
	private String _SC_Discipline;
	
	public void setDiscipline(String value) {
		_SC_Discipline = value;
	}

	public String getDiscipline() {
		return _SC_Discipline;
	}
	
	private Character _D_IsRural;
	
	public void setIsRural(Character value) {
		_D_IsRural = value;
	}

	public Character getIsRural() {
		return _D_IsRural;
	}
	
	private String _servicelinedesc;

	public String getServicelineDesc() {
		return _servicelinedesc;
	}
	
	public void setServicelineDesc(String value){
		_servicelinedesc = value;
	}
	
	private HDateTime _dischargeDate;

	public HDateTime getDischargeDate(){
		return _dischargeDate;
	}
	
	public void setDischargeDate(HDateTime value){
		_dischargeDate = value;
	}
	
	private Integer _dcreasonid;

	public Integer getDCReasonID(){
		return _dcreasonid;
	}
	
	public void setDCReasonID(Integer value){
		_dcreasonid = value;
	}
	
    private Character _enableTherapyReassessment2015;

    public Character getEnableTherapyReassessment2015() 
    {
       return _enableTherapyReassessment2015;
    }
    
    public void setEnableTherapyReassessment2015(Character enableTherapyReassessment2015) 
    {
       _enableTherapyReassessment2015 = enableTherapyReassessment2015;
    }
	
    private Character _enableTherapyReassessment2011;
    
    public Character getEnableTherapyReassessment2011()
    {
       return _enableTherapyReassessment2011;
    }
    
    public void setEnableTherapyReassessment2011(Character enableTherapyReassessment2011) 
    {
       _enableTherapyReassessment2011 = enableTherapyReassessment2011;
    }
    
    /**
     * Explicitly null, so an unset schema version reads back as null rather than 0.
     */
    private Integer _SchemaVersion = null;
    
    public void setSchemaVersion(Integer schemaVersion) 
    {
       _SchemaVersion = schemaVersion;
    }
    public Integer getSchemaVersion() 
    {
       return _SchemaVersion;
    }
    
    private String _pointcareFormat;
    
    public String getPointcareFormat() 
    {
       return _pointcareFormat;
    }
    
    public void setPointcareFormat(String pointcareFormat) 
    {
        _pointcareFormat = pointcareFormat;
    }
    
    public boolean getHasHazardousDrugsWarning() 
    {
       return _hasHazardousDrugsWarning;
    }
    
    public void setHasHazardousDrugsWarning(boolean hasHazardousDrugsWarning)
    {
       _hasHazardousDrugsWarning = hasHazardousDrugsWarning;
    }

    /**
     * Starts as an empty LinkedList, so getChipAlerts returns a non-null list before any setter
     * call. setChipAlerts stores the caller's list reference itself, including null.
     */
    private List<ChipAlert> mChipAlerts = new LinkedList<ChipAlert>();

    public void setChipAlerts(List<ChipAlert> chipAlerts) {
        this.mChipAlerts = chipAlerts;
    }

    /**
     * Returns the internal list, not a copy, so adding to or removing from the result changes this
     * object's alerts.
     */
    public List<ChipAlert> getChipAlerts() {
        return mChipAlerts;
    }

    /**
     * Starts as an empty ArrayList, so getCarePlanInfo stays non-null unless addCarePlans is given
     * null.
     */
    private List<ClientCareTypes> mCareTypes = new ArrayList<ClientCareTypes>();

    public List<ClientCareTypes> getCarePlanInfo() {
        return mCareTypes;
    }

    /**
     * Stores the given list as the care-type list, replacing the previous one instead of appending
     * to it. The caller's list is kept by reference, so later changes to it show up here.
     */
    public void addCarePlans(List<ClientCareTypes> careTypes) {
        this.mCareTypes = careTypes;
    }

    private String mCaregiverSignatureContact;

    public String getCaregiverSignatureContact() {
        return mCaregiverSignatureContact;
    }

    public void setCaregiverSignatureContact(String contactCsvid) {
        mCaregiverSignatureContact = contactCsvid;
    }
}
