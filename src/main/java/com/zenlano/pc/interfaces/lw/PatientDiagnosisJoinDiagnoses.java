/*
 * Holds one row that combines a patient diagnosis record with the diagnosis record it refers to,
 * as a flat set of nullable fields, each with a getter and a setter. The full constructor copies
 * every value as given except the hospice terminal-illness flag. That flag goes through
 * DiagnosisRelatedToHospiceTerminalIllnessState.findByDatabaseValue, and the constructor throws
 * InvalidParameterException when the lookup yields null. Each setter assigns its field and then
 * calls updateLWState from LWBase; neither constructor calls it. The sequence and code helpers
 * read only their arguments, not the stored Seq or ICDCode, so callers pass those values in
 * themselves.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;

import java.security.InvalidParameterException;

public class PatientDiagnosisJoinDiagnoses extends LWBase
{

    /**
     * Sequence number that isPrimaryDiagnosis matches exactly and that isM0246Diagnosis uses as
     * its exclusive lower bound.
     */
    public static final int M0230_SEQ_NUM = 10;
	
	
	//Properties from PatientDiagnosis
	private Integer _PD_ROWID;
	private Integer _csvid;
	private Integer _PD_DiagID;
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
	
	//Properties from Diagnoses
	private Integer _D_ROWID;
	private Character _active;
	private String _Description;
	private Integer _D_DiagID;
	private Character _gender;
	private Character _hhfreqused;
	private Character _hospicefreqused;
	private String _ICDCode;
	private Character _PrimaryFlag;
	private Character _Type;
	/**
	 * Stored as a resolved state rather than the raw character. It has no setter, so only the full
	 * constructor assigns it, and after the no-argument constructor it stays null.
	 */
	private DiagnosisRelatedToHospiceTerminalIllnessState _relatedToHospiceTerminalIllness;

	/**
	 * Leaves every field null, the hospice state included, and skips the check the full
	 * constructor makes.
	 */
	public PatientDiagnosisJoinDiagnoses()
	{}

	/**
	 * True only for sequence numbers above 10 that are not multiples of 10: 11 and 15 pass, while
	 * 10, 20 and 5 fail, and any negative value fails the first test.
	 */
	public boolean isM0246Diagnosis( final int seqNum )
	{
		return seqNum > M0230_SEQ_NUM && seqNum % 10 != 0;
	}

	/**
	 * Matches only the exact value 10, so 11 or 20 return false.
	 */
	public boolean isPrimaryDiagnosis( final int seqNum )
	{
		return seqNum == M0230_SEQ_NUM;
	}

	/**
	 * Case-sensitive substring test: an uppercase V anywhere in the code gives true and a
	 * lowercase v does not. A null code throws NullPointerException.
	 */
	public boolean isCasemixableCode( String code )
	{
		return code.contains("V");
	}

	/**
	 * Same test as isCasemixableCode but for an uppercase E anywhere in the code, so a code
	 * holding both letters passes both tests. A null code throws NullPointerException.
	 */
	public boolean isECode( String code )
	{
		return code.contains("E");
	}

	/**
	 * Arguments follow field order, the patient diagnosis values first and then the diagnoses
	 * values. Only the last argument is transformed rather than copied, and it is the only one
	 * that can make construction fail.
	 */
	public PatientDiagnosisJoinDiagnoses ( 
			Integer PD_ROWID,
			Integer csvid,
			Integer PD_DiagID,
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
			Integer D_ROWID,
			Character active,
			String Description,
			Integer D_DiagID,
			Character gender,
			Character hhfreqused,
			Character hospicefreqused,
			String ICDCode,
			Character PrimaryFlag,
			Character Type,
			Character relatedToHospiceTerminalIllness)
	{
		this._PD_ROWID = PD_ROWID;
		this._csvid = csvid;
		this._PD_DiagID = PD_DiagID;
		this._epiid = epiid;
		this._IsDiag = IsDiag;
		this._needsapproval = needsapproval;
		this._Onset = Onset;
		this._ProcessID = ProcessID;
		this._Seq = Seq;
		this._Severity = Severity;
		this._Timestamp = Timestamp;
		this._transtype = transtype;
		this._Treat = Treat;
		this._VisitStatus = VisitStatus;
		this._D_ROWID = D_ROWID;
		this._active = active;
		this._Description = Description;
		this._D_DiagID = D_DiagID;
		this._gender = gender;
		this._hhfreqused = hhfreqused;
		this._hospicefreqused = hospicefreqused;
		this._ICDCode = ICDCode;
		this._PrimaryFlag = PrimaryFlag;
		this._Type = Type;
		// The lookup turns the raw database character into a state; the check below handles the
		// case where it returns null.
		this._relatedToHospiceTerminalIllness = DiagnosisRelatedToHospiceTerminalIllnessState.findByDatabaseValue(relatedToHospiceTerminalIllness);

		// Throwing here means no instance built by this constructor holds a null hospice state.
		// The message shows the raw argument, or the word null when the argument itself was null.
		if( this._relatedToHospiceTerminalIllness == null )
		{
			// this is an invalid state! Fail fallout
			throw new InvalidParameterException("isRelatedToHospiceTerminalIllness has invalid value: " + 
					(relatedToHospiceTerminalIllness == null ? "null" : relatedToHospiceTerminalIllness.toString()) );
		}

	}
	
	public Integer getPD_ROWID() {return this._PD_ROWID;}
	/**
	 * Each setter assigns first and then calls updateLWState, so the base class is notified after
	 * the new value is in place. Every setter below follows the same pattern.
	 */
	public void setPD_ROWID (Integer PD_ROWID) { this._PD_ROWID = PD_ROWID; updateLWState();}
	
	public Integer getcsvid() {return this._csvid;}
	public void setcsvid (Integer csvid) { this._csvid = csvid; updateLWState();}
	
	public Integer getPD_DiagID() {return this._PD_DiagID;}
	public void setPD_DiagID (Integer PD_DiagID) { this._PD_DiagID = PD_DiagID; updateLWState();}
	
	public Integer getepiid() {return this._epiid;}
	public void setepiid (Integer epiid) { this._epiid = epiid; updateLWState();}
	
	public Integer getIsDiag() {return this._IsDiag;}
	public void setIsDiag (Integer IsDiag) { this._IsDiag = IsDiag; updateLWState();}
	
	public Character getneedsapproval() {return this._needsapproval;}
	public void setneedsapproval (Character needsapproval) { this._needsapproval = needsapproval; updateLWState();}
	
	public Character getOnset() {return this._Onset;}
	public void setOnset (Character Onset) { this._Onset = Onset; updateLWState();}
	
	public Integer getProcessID() {return this._ProcessID;}
	public void setProcessID (Integer ProcessID) { this._ProcessID = ProcessID; updateLWState();}
	
	public Integer getSeq() {return this._Seq;}
	public void setSeq (Integer Seq) { this._Seq = Seq; updateLWState();}
	
	public Integer getSeverity() {return this._Severity;}
	public void setSeverity (Integer Severity) { this._Severity = Severity; updateLWState();}
	
	public HDateTime getTimestamp() {return this._Timestamp;}
	public void setTimestamp (HDateTime Timestamp) { this._Timestamp = Timestamp; updateLWState();}
	
	public Character gettranstype() {return this._transtype;}
	public void settranstype (Character transtype) { this._transtype = transtype; updateLWState();}
	
	public Integer getTreat() {return this._Treat;}
	public void setTreat (Integer Treat) { this._Treat = Treat; updateLWState();}
	
	public Character getVisitStatus() {return this._VisitStatus;}
	public void setVisitStatus (Character VisitStatus) { this._VisitStatus = VisitStatus; updateLWState();}
	
	public Integer getD_ROWID() {return this._D_ROWID;}
	public void setD_ROWID (Integer D_ROWID) { this._D_ROWID = D_ROWID; updateLWState();}
	
	public Character getactive() {return this._active;}
	public void setactive (Character active) { this._active = active; updateLWState();}
	
	public String getDescription() {return this._Description;}
	public void setDescription (String Description) { this._Description = Description; updateLWState();}
	
	public Integer getD_DiagID() {return this._D_DiagID;}
	public void setD_DiagID (Integer D_DiagID) { this._D_DiagID = D_DiagID; updateLWState();}
	
	public Character getgender() {return this._gender;}
	public void setgender (Character gender) { this._gender = gender; updateLWState();}
	
	public Character gethhfreqused() {return this._hhfreqused;}
	public void sethhfreqused (Character hhfreqused) { this._hhfreqused = hhfreqused; updateLWState();}
	
	public Character gethospicefreqused() {return this._hospicefreqused;}
	public void sethospicefreqused (Character hospicefreqused) { this._hospicefreqused = hospicefreqused; updateLWState();}
	
	public String getICDCode() {return this._ICDCode;}
	public void setICDCode (String ICDCode) { this._ICDCode = ICDCode; updateLWState();}
	
	public Character getPrimaryFlag() {return this._PrimaryFlag;}
	public void setPrimaryFlag (Character PrimaryFlag) { this._PrimaryFlag = PrimaryFlag; updateLWState();}
	
	public Character getType() {return this._Type;}
	public void setType (Character Type) { this._Type = Type; updateLWState();}
		
	/**
	 * Whether this diagnosis is hospice related
	 * @return see {@link DiagnosisRelatedToHospiceTerminalIllnessState}
	 */
	public DiagnosisRelatedToHospiceTerminalIllnessState getRelatedToHospiceTerminalIllness()
	{
		// Null only for an instance built by the no-argument constructor, since the full
		// constructor throws instead of storing null.
		return this._relatedToHospiceTerminalIllness;
	}
}
