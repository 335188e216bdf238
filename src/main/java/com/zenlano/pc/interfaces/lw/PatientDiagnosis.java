/*
 * Holds one patient diagnosis row together with its ICD details and its hospice terminal illness
 * state. The constructor takes that state as a raw Character, converts it with
 * DiagnosisRelatedToHospiceTerminalIllnessState.findByDatabaseValue, and throws
 * InvalidParameterException when the lookup gives null. Set and setRelatedToHospiceTerminalIllness
 * take the enum directly and reject null. Set replaces every field at once, and each single-field
 * setter assigns and then calls the inherited updateLWState. Several ICD fields are primitives, so
 * the boxed Character parameters that feed them must not be null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;

import java.security.InvalidParameterException;

/**
 * Gets or sets the Patientdiagnosis
**/
public class PatientDiagnosis extends LWBase {

	private Integer _ROWID;
	private Integer _csvid;
	private Integer _DiagID;
	private Integer _epiid;
	private Integer _IsDiag;
	private Character _needsapproval;
	private Character _Onset;
	private Integer _ProcessID;
	private Integer _Seq;
	private Integer _Severity;
	private HDateTime _Timestamp;
	private Character _transtype;
	private Integer _Treat;
	private Character _VisitStatus;

	private String _icdCode;
	/**
	 * _icdVersionID, _icdType, _icdPrimaryFlag, _icdCodeActive and _icdAtRiskForReHosp are
	 * primitives: they never hold null, and after the no-arg constructor they read as 0, the zero
	 * char and false.
	 */
	private int _icdVersionID;
	private char _icdType;
	private String _icdDescription;
	private char _icdPrimaryFlag;
	private boolean _icdCodeActive;
	private Integer _icdDiagnosticGroupID;
	private String _clinicalGrouping;
	private boolean _icdAtRiskForReHosp;
	/**
	 * Never null once the full constructor or a setter has set it, but the no-arg constructor
	 * leaves it null, so getRelatedToHospiceTerminalIllness can still return null.
	 */
	private DiagnosisRelatedToHospiceTerminalIllnessState _relatedToHospiceTerminalIllness;

	public PatientDiagnosis()
	{
		super();
	}
	
	/**
	 * Assigns every field without calling updateLWState. _icdType and _icdPrimaryFlag arrive as
	 * Character and are unboxed into char fields, so null for either throws NullPointerException
	 * before the hospice state is checked.
	 */
	public PatientDiagnosis(Integer _ROWID,
			Integer _csvid,
			Integer _DiagID,
			Integer _epiid,
			Integer _IsDiag,
			Character _needsapproval,
			Character _Onset,
			Integer _ProcessID,
			Integer _Seq,
			Integer _Severity,
			HDateTime _Timestamp,
			Character _transtype,
			Integer _Treat,
			Character _VisitStatus,
			String _icdCode,
			int _icdVersionID,
			Character _icdType,
			String _icdDescription,
			Character _icdPrimaryFlag,
			boolean _icdCodeActive,
			Integer _icdDiagnosticGroupID,
			String _clinicalGrouping,
			boolean _icdAtRiskForReHosp,
			Character relatedToHospiceTerminalIllnessState)
	{
		this._ROWID = _ROWID;
		this._csvid = _csvid;
		this._DiagID = _DiagID;
		this._epiid = _epiid;
		this._IsDiag = _IsDiag;
		this._needsapproval = _needsapproval;
		this._Onset = _Onset;
		this._ProcessID = _ProcessID;
		this._Seq = _Seq;
		this._Severity = _Severity;
		this._Timestamp = _Timestamp;
		this._transtype = _transtype;
		this._Treat = _Treat;
		this._VisitStatus = _VisitStatus;
		this._icdCode = _icdCode;
		this._icdVersionID = _icdVersionID;
		this._icdType = _icdType;
		this._icdDescription = _icdDescription;
		this._icdPrimaryFlag = _icdPrimaryFlag;
		this._icdCodeActive = _icdCodeActive;
		this._icdDiagnosticGroupID = _icdDiagnosticGroupID;
		this._clinicalGrouping = _clinicalGrouping;
		this._icdAtRiskForReHosp = _icdAtRiskForReHosp;
		// Runs after all other fields are assigned; if the lookup gives null the constructor
		// throws, so no object with a null state is returned, and the message shows the raw
		// argument, or the word null when the argument itself is null.
		this._relatedToHospiceTerminalIllness = DiagnosisRelatedToHospiceTerminalIllnessState.findByDatabaseValue(relatedToHospiceTerminalIllnessState);
		if (_relatedToHospiceTerminalIllness == null)
			throw new InvalidParameterException("isRelatedToHospiceTerminalIllness has invalid value: " +
					(relatedToHospiceTerminalIllnessState == null ? "null" : relatedToHospiceTerminalIllnessState.toString()));
	}

	
	/**
	 * Overwrites the fields in declaration order and only then checks the hospice state, so a null
	 * state throws InvalidParameterException after the other 23 fields have already been replaced.
	 * As in the constructor, null for _icdType or _icdPrimaryFlag throws NullPointerException at
	 * unboxing, partway through the assignments.
	 */
	public void Set( Integer ROWID,
			Integer csvid,
			Integer DiagID,
			Integer epiid,
			Integer IsDiag,
			Character needsapproval,
			Character Onset,
			Integer ProcessID,
			Integer Seq,
			Integer Severity,
			HDateTime Timestamp,
			Character transtype,
			Integer Treat,
			Character VisitStatus,
			String _icdCode,
			int _icdVersionID,
			Character _icdType,
			String _icdDescription,
			Character _icdPrimaryFlag,
			boolean _icdCodeActive,
			Integer _icdDiagnosticGroupID,
			String _clinicalGrouping,
			boolean _icdAtRiskForReHosp,
			DiagnosisRelatedToHospiceTerminalIllnessState relatedToHospiceTerminalIllnessState)
	{
		this._ROWID= ROWID;
		this._csvid= csvid;
		this._DiagID= DiagID;
		this._epiid= epiid;
		this._IsDiag= IsDiag;
		this._needsapproval= needsapproval;
		this._Onset= Onset;
		this._ProcessID= ProcessID;
		this._Seq= Seq;
		this._Severity= Severity;
		this._Timestamp= Timestamp;
		this._transtype= transtype;
		this._Treat= Treat;
		this._VisitStatus= VisitStatus;
		this._icdCode = _icdCode;
		this._icdVersionID = _icdVersionID;
		this._icdType = _icdType;
		this._icdDescription = _icdDescription;
		this._icdPrimaryFlag = _icdPrimaryFlag;
		this._icdCodeActive = _icdCodeActive;
		this._icdDiagnosticGroupID = _icdDiagnosticGroupID;
		this._clinicalGrouping = _clinicalGrouping;
		this._icdAtRiskForReHosp = _icdAtRiskForReHosp;
		// Goes through the setter rather than a direct assignment so that its null check applies
		// to Set as well.
		this.setRelatedToHospiceTerminalIllness(relatedToHospiceTerminalIllnessState);
		// Called for the whole batch, after setRelatedToHospiceTerminalIllness has also called it.
		updateLWState();
	}
	
	public java.lang.Integer getROWID() {
		return _ROWID;
	}
	
	public void setROWID(Integer aROWID) {
		this._ROWID= aROWID;
		updateLWState();
	}
	public java.lang.Integer getcsvid() {
		return _csvid;
	}
	
	public void setcsvid(Integer aCsvid) {
		this._csvid= aCsvid;
		updateLWState();
	}
	public java.lang.Integer getDiagID() {
		return _DiagID;
	}
	
	public void setDiagID(Integer aDiagID) {
		this._DiagID= aDiagID;
		updateLWState();
	}
	public java.lang.Integer getepiid() {
		return _epiid;
	}
	
	public void setepiid(Integer aEpiid) {
		this._epiid= aEpiid;
		updateLWState();
	}
	public java.lang.Integer getIsDiag() {
		return _IsDiag;
	}
	
	public void setIsDiag(Integer aIsDiag) {
		this._IsDiag= aIsDiag;
		updateLWState();
	}
	public java.lang.Character getneedsapproval() {
		return _needsapproval;
	}
	
	/**
	 * True only for an uppercase 'Y': null is checked first so the comparison never unboxes null,
	 * and 'N', 'y' or null all give false.
	 */
	public boolean getIsNeedApproval() {
		return _needsapproval != null && _needsapproval == 'Y';
	}
	
	public void setneedsapproval(Character aNeedsapproval) {
		this._needsapproval= aNeedsapproval;
		updateLWState();
	}
	public java.lang.Character getOnset() {
		return _Onset;
	}
	
	public void setOnset(Character aOnset) {
		this._Onset= aOnset;
		updateLWState();
	}
	public java.lang.Integer getProcessID() {
		return _ProcessID;
	}
	
	public void setProcessID(Integer aProcessID) {
		this._ProcessID= aProcessID;
		updateLWState();
	}
	public java.lang.Integer getSeq() {
		return _Seq;
	}
	
	public void setSeq(Integer aSeq) {
		this._Seq= aSeq;
		updateLWState();
	}
	public java.lang.Integer getSeverity() {
		return _Severity;
	}
	
	public void setSeverity(Integer aSeverity) {
		this._Severity= aSeverity;
		updateLWState();
	}
	public HDateTime getTimestamp() {
		return _Timestamp;
	}
	
	public void setTimestamp(HDateTime aTimestamp) {
		this._Timestamp= aTimestamp;
		updateLWState();
	}
	public java.lang.Character gettranstype() {
		return _transtype;
	}
	
	public void settranstype(Character aTranstype) {
		this._transtype= aTranstype;
		updateLWState();
	}
	public java.lang.Integer getTreat() {
		return _Treat;
	}
	
	public void setTreat(Integer aTreat) {
		this._Treat= aTreat;
		updateLWState();
	}
	public java.lang.Character getVisitStatus() {
		return _VisitStatus;
	}
	
	public void setVisitStatus(Character aVisitStatus) {
		this._VisitStatus= aVisitStatus;
		updateLWState();
	}
	
	public String getICDCode() {
		return _icdCode;
	}
	public void setICDCode(String aICDCode) {
		this._icdCode=aICDCode;
		updateLWState();
	}
	public int getICDVersion() {
		return _icdVersionID;
	}
	public void setICDVersion(int aICDVersion) {
		this._icdVersionID=aICDVersion;
		updateLWState();
	}
	public char getICDType() {
		return _icdType;
	}
	public void setICDType(char aICDType) {
		this._icdType=aICDType;
		updateLWState();
	}
	public String getICDDescription() {
		return _icdDescription;
	}
	public void setICDDescription(String aICDDescription) {
		this._icdDescription=aICDDescription;
		updateLWState();
	}
	/**
	 * Boxes the char field, so the result is never null; setICDPrimaryFlag unboxes its argument
	 * and throws NullPointerException on null.
	 */
	public Character getICDPrimaryFlag() {
		return _icdPrimaryFlag;
	}
	public void setICDPrimaryFlag(Character aICDPrimaryFlag) {
		this._icdPrimaryFlag=aICDPrimaryFlag;
		updateLWState();
	}
	public boolean getICDCodeActive() {
		return _icdCodeActive;
	}
	public void setICDCodeActive(boolean aICDCodeActive) {
		this._icdCodeActive=aICDCodeActive;
		updateLWState();
	}
	public Integer getICDDiagnosticGroupID() {
		return _icdDiagnosticGroupID;
	}
	public void setICDDiagnosticGroupID(Integer aICDDiagnosticGroupID) {
		this._icdDiagnosticGroupID=aICDDiagnosticGroupID;
		updateLWState();
	}

	/**
	 * Named with an underscore, unlike the other accessors, so callers must use
	 * get_clinicalGrouping and set_clinicalGrouping exactly.
	 */
	public String get_clinicalGrouping() {
		return _clinicalGrouping;
	}

	public void set_clinicalGrouping(String aClinicalGrouping) {
		this._clinicalGrouping = aClinicalGrouping;
		updateLWState();
	}
	public boolean getICDAtRiskForReHosp() {
		return _icdAtRiskForReHosp;
	}
	public void setICDAtRiskForReHosp(boolean aICDAtRiskForReHosp) {
		this._icdAtRiskForReHosp=aICDAtRiskForReHosp;
		updateLWState();
	}


	/**
	 * Returns ICD code and description of the diagnosis
	 * 
	 * @return String ICD code and description of the diagnosis
	 */
	public String getICDCodeAndDescription()
	{
		// Joins code and description with " - ": for example, code A1 and description Test give
		// "A1 - Test", and a null part is printed by String.format as the word null.
		return String.format("%s - %s", this.getICDCode(), this.getICDDescription());
	}
	
	public DiagnosisRelatedToHospiceTerminalIllnessState getRelatedToHospiceTerminalIllness()
	{
		return this._relatedToHospiceTerminalIllness;
	}
	
	public void setRelatedToHospiceTerminalIllness(DiagnosisRelatedToHospiceTerminalIllnessState aRelatedToHospiceTerminalIllness)
	{
		// Null is rejected with InvalidParameterException, leaving the previous state in place.
		// Like the other setters, this one calls updateLWState().
		if (aRelatedToHospiceTerminalIllness == null)
			throw new InvalidParameterException("relatedToHospiceTerminalIllness cannot be null");

		this._relatedToHospiceTerminalIllness = aRelatedToHospiceTerminalIllness;
		updateLWState();
	}
}
