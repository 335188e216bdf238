/*
 * Holds one flat record of many boxed values, with fields named for a visit, an episode and a
 * client, and does no work beyond storing and returning them. It is filled either positionally
 * through the large constructor or left empty by the no-argument one, then read back through
 * getters. The only conversion happens at construction, where a numeric ICD version id is resolved
 * into an ICDVersions value. A handful of setters also call the inherited updateLWState after
 * assigning while the rest only assign, so the setter a caller picks decides whether that
 * base-class step runs.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.icdcodes.ICDVersions;

/**
 * Extends LWBase, which supplies the updateLWState method called by some of the setters below;
 * what that call does is defined in the base class, not here.
 */
public class PCStateCSV extends LWBase {
    /**
     * Leaves every field null, including the ICD version, because all fields are object references
     * with no initializers; afterwards only fields that have a setter can be filled, and the rest
     * stay null for the life of the object.
     */
    public PCStateCSV () {

    }

    /**
     * Assigns each argument to its matching field by position. Long runs of neighbouring
     * parameters share a type (Integer, Character, HDateTime), so swapping two arguments still
     * compiles and silently stores values in the wrong fields; any new column has to go in at the
     * same position here, in every caller and in the field list. Every parameter is boxed, so null
     * is accepted for any of them and stored as is.
     */
    public PCStateCSV (
    	Integer p1RowId,
        String abnAnswer,
        Character billable,
        String caregiverReason,
        Character completionRequired,
        Integer csvid,
        HDateTime datetimeOfDeath,
        Integer dcCondition,
        Integer dcStatus,
        String p1Directions,
        Character earlierBillableVisit,
        Character enableHospiceInPatientEncounter,
        Integer endOdo,
        HDateTime endTime,
        Integer p1EpiId,
        Integer p1EpisodeTiming,
        Character episodeTimingChanged,
        Character lateVisit,
        Character medConsultByPharmacy,
        String p1MedRecord,
        String mileagePayMethod,
        Integer newOrderTypeId,
        Integer p1PhysId,
        HDateTime reasonCodeDate,
        Integer reasonCodeId,
        Integer reschedInDays,
        Character setSocDateFlag,
        Character signatureBy,
        Integer startOdo,
        HDateTime startTime,
        String svcCode,
        Character takeGpsAtVisitEnd,
        Character takeGpsAtVisitStart,
        Integer totalCareMinutes,
        Integer fsheaderId,
        Double tripFees,
        HDateTime visitDate,
        Integer visitNumber,
        Character visitStatus,
        Character active,
        String description,
        Integer id,
        Integer slType,
        String address,
        Character admissionSource,
        String altPhone,
        Integer altPhysId,
        String branchCode,
        Integer caseManagerId,
        String city,
        String county,
        String dDirections,
    	HDateTime dob,
        String email,
        Integer dEpiId,
        HDateTime episodeEndDate,
        HDateTime episodeStartDate,
        Integer dEpisodeTiming,
        String evalDisc,
        String facilityType,
        String firstName,
        String homePhone,
        HDateTime hospAdmitDate,
        HDateTime hospDcDate,
        String hospitalName,
        String hospMrNumber,
        String hospReason,
        Double intakeHeight,
        Double intakeWeight,
        String lastName,
        Integer mdId,
        Integer dMedIdSource,
        String dMedRecord,
        Character medReleaseCode,
        Character mi,
        Integer newEpiId,
        String nickName,
        String originalClientName,
        Integer patientId,
        Integer dPhysId,
        Character promptForGpsFix,
        Integer raceId,
        Integer serviceLine,
        Character sex,
        String slComments,
        String slFloor,
        String slRoom,
        HDateTime soc,
        String ssn,
        String state,
        HDateTime vsoc,
        String workPhone,
        String zip,
        String displayName,
        HDateTime epiEnd,
        Character dReadOnly,
        Integer apEpiId,
        HDateTime epiStart,
        Integer apMedIdSource,
        Character medReleaseReceived,
        Integer serviceLineId,
        Integer payorSourceId,
        Integer fundingTypeId,
        Character dIsRural,
        Integer therapyReassessmentType,
        Character clientSnapshotEnabledForBranchCode,
        Character clientSnapshotEnabledForServiceCode,
        Integer visitIcdCodeVersionId,
        Integer payorFrequency)
    {
        // Assignments follow the parameter order exactly, which lets a misplaced argument be found
        // by reading the two lists side by side.
        _P1_ROWID = p1RowId;
        _abnAnswer = abnAnswer;
        _Billable = billable;
        _caregiverreason = caregiverReason;
        _CompletionRequired = completionRequired;
        _csvid = csvid;
        _datetimeofdeath = datetimeOfDeath;
        _dccondition = dcCondition;
        _dcstatus = dcStatus;
        _P1_Directions = p1Directions;
        _earlierbillablevisit = earlierBillableVisit;
        _EnableHospiceInPatientEncounter = enableHospiceInPatientEncounter;
        _EndOdo = endOdo;
        _endtime = endTime;
        _P1_epiid = p1EpiId;
        _P1_episodetiming = p1EpisodeTiming;
        _EpisodeTimingChanged = episodeTimingChanged;
        _LateVisit = lateVisit;
        _MedConsultByPharmacy = medConsultByPharmacy;
        _P1_MedRecord = p1MedRecord;
        _mileagepaymethod = mileagePayMethod;
        _NewOrderTypeID = newOrderTypeId;
        _P1_PhysID = p1PhysId;
        _ReasonCodeDate = reasonCodeDate;
        _ReasonCodeID = reasonCodeId;
        _ReschedInDays = reschedInDays;
        _SetSocDateFlag = setSocDateFlag;
        _signatureby = signatureBy;
        _StartOdo = startOdo;
        _starttime = startTime;
        _SvcCode = svcCode;
        _TakeGPSatVisitEnd = takeGpsAtVisitEnd;
        _TakeGPSatVisitStart = takeGpsAtVisitStart;
        _TotalCareMinutes = totalCareMinutes;
        _fsheaderid = fsheaderId;
        _tripfees = tripFees;
        _VisitDate = visitDate;
        _VisitNumber = visitNumber;
        _VisitStatus = visitStatus;
        _active = active;
        _description = description;
        _id = id;
        _SL_type = slType;
        _Address = address;
        _AdmissionSource = admissionSource;
        _AltPhone = altPhone;
        _AltPhysID = altPhysId;
        _branchcode = branchCode;
        _casemanagerid = caseManagerId;
        _City = city;
        _County = county;
        // Parameters with D_ and P1_ prefixes feed separate fields even where the rest of the name
        // matches, for example p1Directions goes to _P1_Directions and dDirections to
        // _D_Directions, so the pairs must not be merged.
        _D_Directions = dDirections;
        _DOB = dob;
        _Email = email;
        _D_epiid = dEpiId;
        _episodeenddate = episodeEndDate;
        _episodestartdate = episodeStartDate;
        _D_episodetiming = dEpisodeTiming;
        _EvalDisc = evalDisc;
        _facilitytype = facilityType;
        _FirstName = firstName;
        _HomePhone = homePhone;
        _HospAdmitDate = hospAdmitDate;
        _HospDCDate = hospDcDate;
        _hospitalname = hospitalName;
        _hospmrnumber = hospMrNumber;
        _HospReason = hospReason;
        _intakeheight = intakeHeight;
        _intakeweight = intakeWeight;
        _LastName = lastName;
        _mdid = mdId;
        _D_medidsource = dMedIdSource;
        _D_MedRecord = dMedRecord;
        _MedReleaseCode = medReleaseCode;
        _Mi = mi;
        _newepiid = newEpiId;
        _NickName = nickName;
        _originalclientname = originalClientName;
        _PatientID = patientId;
        _D_PhysID = dPhysId;
        _PromptForGPSFix = promptForGpsFix;
        _RaceID = raceId;
        _serviceline = serviceLine;
        _Sex = sex;
        _slcomments = slComments;
        _slfloor = slFloor;
        _slroom = slRoom;
        _SOC = soc;
        _SSN = ssn;
        _State = state;
        _VSOC = vsoc;
        _WorkPhone = workPhone;
        _Zip = zip;
        _displayname = displayName;
        _epiend = epiEnd;
        _D_readOnly = dReadOnly;
        // _AP_epiid and _AP_medidsource are likewise kept apart from the D_ and P1_ fields with
        // the same base names, and each pair has its own getter.
        _AP_epiid = apEpiId;
        _epistart = epiStart;
        _AP_medidsource = apMedIdSource;
        _medReleaseReceived = medReleaseReceived;
        _servicelineid = serviceLineId;
        _payorsourceid = payorSourceId;
        _fundingtypeid = fundingTypeId;
        _D_IsRural = dIsRural;
        _TherapyReassessmentType = therapyReassessmentType;
        _clientSnapshotEnabledForBranchCode = clientSnapshotEnabledForBranchCode;
        _clientSnapshotEnabledForServiceCode = clientSnapshotEnabledForServiceCode;
        // The raw version id is not kept: a non-null id is resolved once through
        // ICDVersions.findByID and only the result is stored, so getVisitICDCodeVersion never
        // repeats the lookup. A null id skips the call and leaves _visitICDCodeVersion null.
        if(visitIcdCodeVersionId != null)
        	_visitICDCodeVersion = ICDVersions.findByID(visitIcdCodeVersionId);
        // Assigned after the lookup but outside the if, so it is set whether or not a version id
        // was supplied.
        _payorFrequency = payorFrequency;
    }

    /**
     * Read-only: the row id is fixed at construction because no setter exists for it.
     */
    public Integer getP1_ROWID() {
        return _P1_ROWID;
    }

    public String getabnAnswer() {
        return _abnAnswer;
    }

    public Character getBillable() {
        return _Billable;
    }

    public String getcaregiverreason() {
        return _caregiverreason;
    }

    public Character getCompletionRequired() {
        return _CompletionRequired;
    }

    public Integer getcsvid() {
        return _csvid;
    }

    /**
     * Assigns first and then calls updateLWState, so that call runs with the new csvid already
     * stored; setP1_epiid, setSvcCode, setVisitDate, setVisitNumber and setVisitStatus follow the
     * same assign-then-call order.
     */
    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }

    public HDateTime getdatetimeofdeath() {
        return _datetimeofdeath;
    }

    public Integer getdccondition() {
        return _dccondition;
    }

    public Integer getdcstatus() {
        return _dcstatus;
    }

    public String getP1_Directions() {
        return _P1_Directions;
    }

    public Character getearlierbillablevisit() {
        return _earlierbillablevisit;
    }

    public Character getEnableHospiceInPatientEncounter() {
        return _EnableHospiceInPatientEncounter;
    }

    /**
     * _StartOdo and _EndOdo are returned exactly as constructed; no difference between them is
     * computed here, and either may be null.
     */
    public Integer getEndOdo() {
        return _EndOdo;
    }

    /**
     * No ordering between _starttime and _endtime is checked; both come unchanged from the
     * constructor.
     */
    public HDateTime getendtime() {
        return _endtime;
    }

    public Integer getP1_epiid() {
        return _P1_epiid;
    }

    /**
     * Calls updateLWState, whereas the neighbouring setP1_episodetiming does not, so changing both
     * fields triggers the base-class step only from this setter.
     */
    public void setP1_epiid(Integer p1EpiId) {
        _P1_epiid = p1EpiId;
        updateLWState();
    }

    public Integer getP1_episodetiming() {
        return _P1_episodetiming;
    }

    /**
     * Assigns only, without calling updateLWState, so a change made solely through this setter
     * does not reach the base class.
     */
    public void setP1_episodetiming(Integer p1EpisodeTiming) {
        _P1_episodetiming = p1EpisodeTiming;
    }

    public Character getEpisodeTimingChanged() {
        return _EpisodeTimingChanged;
    }

    public Character getLateVisit() {
        return _LateVisit;
    }

    public Character getMedConsultByPharmacy() {
        return _MedConsultByPharmacy;
    }

    public String getP1_MedRecord() {
        return _P1_MedRecord;
    }

    public String getmileagepaymethod() {
        return _mileagepaymethod;
    }

    public Integer getNewOrderTypeID() {
        return _NewOrderTypeID;
    }

    public Integer getP1_PhysID() {
        return _P1_PhysID;
    }

    public HDateTime getReasonCodeDate() {
        return _ReasonCodeDate;
    }

    public Integer getReasonCodeID() {
        return _ReasonCodeID;
    }

    public Integer getReschedInDays() {
        return _ReschedInDays;
    }

    public Character getSetSocDateFlag() {
        return _SetSocDateFlag;
    }

    public Character getsignatureby() {
        return _signatureby;
    }

    public Integer getStartOdo() {
        return _StartOdo;
    }

    public HDateTime getstarttime() {
        return _starttime;
    }

    public String getSvcCode() {
        return _SvcCode;
    }

    /**
     * Set only through the constructor and never changed afterwards, as neither snapshot flag has
     * a setter.
     */
    public Character getClientSnapshotEnabledForBranchCode()
    {
        return _clientSnapshotEnabledForBranchCode;
    }

    public Character getClientSnapshotEnabledForServiceCode()
    {
        return _clientSnapshotEnabledForServiceCode;
    }

    /**
     * Assigns, then calls updateLWState with the new service code in place.
     */
    public void setSvcCode(String svcCode) {
        _SvcCode = svcCode;
        updateLWState();
    }

    public Character getTakeGPSatVisitEnd() {
        return _TakeGPSatVisitEnd;
    }

    public Character getTakeGPSatVisitStart() {
        return _TakeGPSatVisitStart;
    }

    public Integer getTotalCareMinutes() {
        return _TotalCareMinutes;
    }

    /**
     * Returns a boxed Double, so callers doing arithmetic on it must handle null before unboxing.
     */
    public Double gettripfees() {
        return _tripfees;
    }

    public HDateTime getVisitDate() {
        return _VisitDate;
    }

    /**
     * Stores the given HDateTime reference itself; this class makes no copy, so later changes to
     * that object show through getVisitDate.
     */
    public void setVisitDate(HDateTime visitDate) {
        _VisitDate = visitDate;
        updateLWState();
    }

    public Integer getVisitNumber() {
        return _VisitNumber;
    }

    /**
     * Assigns, then calls updateLWState; no range or uniqueness check is applied to the number.
     */
    public void setVisitNumber(Integer visitNumber) {
        _VisitNumber = visitNumber;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    /**
     * Assigns, then calls updateLWState; any Character, including null, is accepted.
     */
    public void setVisitStatus(Character visitStatus) {
        _VisitStatus = visitStatus;
        updateLWState();
    }

    public Character getactive() {
        return _active;
    }

    public String getdescription() {
        return _description;
    }

    /**
     * _id, _P1_ROWID and _csvid are three separate values, each with its own getter, and only
     * _csvid can be changed after construction.
     */
    public Integer getid() {
        return _id;
    }

    public Integer getSL_type() {
        return _SL_type;
    }

    public String getAddress() {
        return _Address;
    }

    public Character getAdmissionSource() {
        return _AdmissionSource;
    }

    public String getAltPhone() {
        return _AltPhone;
    }

    public Integer getAltPhysID() {
        return _AltPhysID;
    }

    public String getbranchcode() {
        return _branchcode;
    }

    /**
     * Assigns only; it neither calls updateLWState nor touches
     * _clientSnapshotEnabledForBranchCode, so that flag keeps its constructor value even after the
     * branch code changes.
     */
    public void setbranchcode(String branchCode) {
        _branchcode = branchCode;
    }

    public Integer getcasemanagerid() {
        return _casemanagerid;
    }

    public String getCity() {
        return _City;
    }

    public String getCounty() {
        return _County;
    }

    public String getD_Directions() {
        return _D_Directions;
    }

    public HDateTime getDOB() {
        return _DOB;
    }

    /**
     * Assigns only, with no updateLWState call.
     */
    public void setDOB(HDateTime dob) {
        _DOB = dob;
    }

    public String getEmail() {
        return _Email;
    }

    public Integer getD_epiid() {
        return _D_epiid;
    }

    public HDateTime getepisodeenddate() {
        return _episodeenddate;
    }

    /**
     * No check ties the end date to the start date; either can be set to null or to a value before
     * the other.
     */
    public void setepisodeenddate(HDateTime episodeEndDate) {
        _episodeenddate = episodeEndDate;
    }

    public HDateTime getepisodestartdate() {
        return _episodestartdate;
    }

    /**
     * Assigns only; like setepisodeenddate, it leaves _epistart and _epiend unchanged.
     */
    public void setepisodestartdate(HDateTime episodeStartDate) {
        _episodestartdate = episodeStartDate;
    }

    public Integer getD_episodetiming() {
        return _D_episodetiming;
    }

    public String getEvalDisc() {
        return _EvalDisc;
    }

    public String getfacilitytype() {
        return _facilitytype;
    }

    public String getFirstName() {
        return _FirstName;
    }

    public String getHomePhone() {
        return _HomePhone;
    }

    public HDateTime getHospAdmitDate() {
        return _HospAdmitDate;
    }

    public HDateTime getHospDCDate() {
        return _HospDCDate;
    }

    public String gethospitalname() {
        return _hospitalname;
    }

    public String gethospmrnumber() {
        return _hospmrnumber;
    }

    public String getHospReason() {
        return _HospReason;
    }

    public Double getintakeheight() {
        return _intakeheight;
    }

    public Double getintakeweight() {
        return _intakeweight;
    }

    public String getLastName() {
        return _LastName;
    }

    public Integer getmdid() {
        return _mdid;
    }

    public Integer getD_medidsource() {
        return _D_medidsource;
    }

    /**
     * Only the D_ variant has a setter; _AP_medidsource keeps its constructor value.
     */
    public void setD_medidsource(Integer dMedIdSource) {
        _D_medidsource = dMedIdSource;
    }

    public String getD_MedRecord() {
        return _D_MedRecord;
    }

    public Character getMedReleaseCode() {
        return _MedReleaseCode;
    }

    public Character getMi() {
        return _Mi;
    }

    public Integer getnewepiid() {
        return _newepiid;
    }

    public String getNickName() {
        return _NickName;
    }

    public String getoriginalclientname() {
        return _originalclientname;
    }

    public Integer getPatientID() {
        return _PatientID;
    }

    /**
     * Takes a primitive int, so it cannot reset the ID to null, and passing a null Integer throws
     * NullPointerException on unboxing before the assignment; the value is boxed back into the
     * Integer field.
     */
    public void setPatientID(int patientId) {
        _PatientID = patientId;
    }

    public Integer getD_PhysID() {
        return _D_PhysID;
    }

    public Character getPromptForGPSFix() {
        return _PromptForGPSFix;
    }

    public Integer getRaceID() {
        return _RaceID;
    }

    public Integer getserviceline() {
        return _serviceline;
    }

    /**
     * Writes _servicelineid only; _serviceline is a separate field, so getserviceline still
     * returns the constructor's serviceLine value after this runs.
     */
    public void setservicelineid(Integer serviceLineId) {
        _servicelineid= serviceLineId;
    }

    public Character getSex() {
        return _Sex;
    }

    public String getslcomments() {
        return _slcomments;
    }

    public String getslfloor() {
        return _slfloor;
    }

    public String getslroom() {
        return _slroom;
    }

    public HDateTime getSOC() {
        return _SOC;
    }

    public String getSSN() {
        return _SSN;
    }

    public String getState() {
        return _State;
    }

    public HDateTime getVSOC() {
        return _VSOC;
    }

    public String getWorkPhone() {
        return _WorkPhone;
    }

    public String getZip() {
        return _Zip;
    }

    public String getdisplayname() {
        return _displayname;
    }

    public HDateTime getepiend() {
        return _epiend;
    }

    public Character getD_readOnly() {
        return _D_readOnly;
    }

    public Character getD_IsRural() {
        return _D_IsRural;
    }

    public Integer getAP_epiid() {
        return _AP_epiid;
    }

    public HDateTime getepistart() {
        return _epistart;
    }

    public Integer getAP_medidsource() {
        return _AP_medidsource;
    }

    public Character getmedReleaseReceived() {
        return _medReleaseReceived;
    }

    /**
     * Reflects setservicelineid, unlike getserviceline, which reads the other field.
     */
    public Integer getservicelineid() {
        return _servicelineid;
    }
    
    /**
     * Like setfundingtypeid below, assigns without calling updateLWState.
     */
    public void setpayorsourceid(Integer payorSourceId) {
    	_payorsourceid = payorSourceId;
    }

    public Integer getpayorsourceid() {
        return _payorsourceid;
    }

    public void setfundingtypeid(Integer fundingTypeId) {
        _fundingtypeid = fundingTypeId;
    }

    public Integer getfundingtypeid() {
    	return _fundingtypeid;
    }

    /**
     * Only way to read the header id, which is fixed at construction because no setter exists.
     */
    public Integer getfsheaderid()
    {
    	return _fsheaderid;
    }

    public Integer getTherapyReassessmentType() {
        return _TherapyReassessmentType;
    }
    
    /**
     * Returns null when the object was built with the no-argument constructor or with a null
     * version id; otherwise returns whatever ICDVersions.findByID gave at construction.
     */
    public ICDVersions getVisitICDCodeVersion()
    {
    	return _visitICDCodeVersion;
    }

    /**
     * Read-only; filled only from the constructor's last parameter.
     */
    public Integer getPayorFrequency() {
        return _payorFrequency;
    }
    /**
     * Backing fields, declared in the same order the constructor assigns them; all are object
     * types with no initializer, so each starts null until assigned.
     */
    private Integer _P1_ROWID;
    private String _abnAnswer;
    private Character _Billable;
    private String _caregiverreason;
    private Character _CompletionRequired;
    private Integer _csvid;
    private HDateTime _datetimeofdeath;
    private Integer _dccondition;
    private Integer _dcstatus;
    private String _P1_Directions;
    private Character _earlierbillablevisit;
    private Character _EnableHospiceInPatientEncounter;
    private Integer _EndOdo;
    private HDateTime _endtime;
    private Integer _P1_epiid;
    private Integer _P1_episodetiming;
    private Character _EpisodeTimingChanged;
    private Character _LateVisit;
    private Character _MedConsultByPharmacy;
    private String _P1_MedRecord;
    private String _mileagepaymethod;
    private Integer _NewOrderTypeID;
    private Integer _P1_PhysID;
    private HDateTime _ReasonCodeDate;
    private Integer _ReasonCodeID;
    private Integer _ReschedInDays;
    private Character _SetSocDateFlag;
    private Character _signatureby;
    private Integer _StartOdo;
    private HDateTime _starttime;
    private String _SvcCode;
    private Character _TakeGPSatVisitEnd;
    private Character _TakeGPSatVisitStart;
    private Integer _TotalCareMinutes;
    private Integer _fsheaderid;
    private Double _tripfees;
    private HDateTime _VisitDate;
    private Integer _VisitNumber;
    private Character _VisitStatus;
    private Character _active;
    private String _description;
    private Integer _id;
    private Integer _SL_type;
    private String _Address;
    private Character _AdmissionSource;
    private String _AltPhone;
    private Integer _AltPhysID;
    private String _branchcode;
    private Integer _casemanagerid;
    private String _City;
    private String _County;
    private String _D_Directions;
    private HDateTime _DOB;
    private String _Email;
    private Integer _D_epiid;
    private HDateTime _episodeenddate;
    /**
     * _episodestartdate and _episodeenddate are distinct from _epistart and _epiend further down,
     * and only this pair can be changed through setters.
     */
    private HDateTime _episodestartdate;
    private Integer _D_episodetiming;
    private String _EvalDisc;
    private String _facilitytype;
    private String _FirstName;
    private String _HomePhone;
    private HDateTime _HospAdmitDate;
    private HDateTime _HospDCDate;
    private String _hospitalname;
    private String _hospmrnumber;
    private String _HospReason;
    private Double _intakeheight;
    private Double _intakeweight;
    private String _LastName;
    private Integer _mdid;
    private Integer _D_medidsource;
    private String _D_MedRecord;
    private Character _MedReleaseCode;
    private Character _Mi;
    private Integer _newepiid;
    private String _NickName;
    private String _originalclientname;
    private Integer _PatientID;
    private Integer _D_PhysID;
    private Character _PromptForGPSFix;
    private Integer _RaceID;
    private Integer _serviceline;
    private Character _Sex;
    private String _slcomments;
    private String _slfloor;
    private String _slroom;
    private HDateTime _SOC;
    private String _SSN;
    private String _State;
    private HDateTime _VSOC;
    private String _WorkPhone;
    private String _Zip;
    private String _displayname;
    private HDateTime _epiend;
    private Character _D_readOnly;
    private Integer _AP_epiid;
    private HDateTime _epistart;
    private Integer _AP_medidsource;
    private Character _medReleaseReceived;
    private Integer _servicelineid;
    private Integer _payorsourceid;
    private Integer _fundingtypeid;
    private Character _D_IsRural;
    private Integer _TherapyReassessmentType;
    /**
     * Both snapshot flags are stored as Character and change only in the constructor.
     */
    private Character _clientSnapshotEnabledForBranchCode;
    private Character _clientSnapshotEnabledForServiceCode;
    /**
     * Holds the resolved ICDVersions value rather than the id passed to the constructor; no setter
     * replaces it.
     */
    private ICDVersions _visitICDCodeVersion;
    private Integer _payorFrequency;
}
