/*
 * Carries one combined record whose first eight values match the fields of DiagnosisHistory and
 * whose remaining values describe the diagnosis itself, keeping two ROWID and two DiagID values
 * side by side under the DH_ and D_ prefixes. The full constructor converts its last character
 * argument into a DiagnosisRelatedToHospiceTerminalIllnessState through findByDatabaseValue and
 * refuses to build the object when that lookup yields null. Every other field has a setter that
 * assigns it and then calls updateLWState() from LWBase.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;

import java.security.InvalidParameterException;

public class DiagnosisHistoryJoinDiagnoses extends LWBase {

  /**
   * Leaves every field null, including the hospice terminal illness state, which has no setter, so
   * getRelatedToHospiceTerminalIllness() stays null for objects built this way.
   */
  public DiagnosisHistoryJoinDiagnoses() {}
    
  /**
   * Stores the first eighteen arguments unchanged; only isRelatedToHospiceTerminalIllness is
   * checked, so a null or unexpected value in any other argument is accepted as is.
   */
  public DiagnosisHistoryJoinDiagnoses(Integer DH_ROWID,
                                Integer DH_DiagID,
                                Integer epiid,
                                Character OE,
                                HDateTime OEDate,
                                Integer Seq,
                                Integer Severity,
                                Character Treat,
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
                                Character isRelatedToHospiceTerminalIllness) {
    this._DH_ROWID=DH_ROWID;
    this._DH_DiagID=DH_DiagID;
    this._epiid=epiid;
    this._OE=OE;
    this._OEDate=OEDate;
    this._Seq=Seq;
    this._Severity=Severity;
    this._Treat=Treat;
    this._D_ROWID=D_ROWID;
    this._active=active;
    this._Description=Description;
    this._D_DiagID=D_DiagID;
    this._gender=gender;
    this._hhfreqused=hhfreqused;
    this._hospicefreqused=hospicefreqused;
    this._ICDCode=ICDCode;
    this._PrimaryFlag=PrimaryFlag;
    this._Type=Type;
    // The raw character is not kept; only the state found for it is stored, so the original
    // argument cannot be read back from this object.
    this._relatedToHospiceTerminalIllness = DiagnosisRelatedToHospiceTerminalIllnessState.findByDatabaseValue(isRelatedToHospiceTerminalIllness);
    // A null lookup result aborts construction, so an object built by this constructor never holds
    // a null state.
    if (this._relatedToHospiceTerminalIllness == null)
    {
        // The message names the rejected character, or the word null when the argument itself was
        // null, since calling toString() on null would fail.
        throw new InvalidParameterException("isRelatedToHospiceTerminalIllness has invalid value: " + (isRelatedToHospiceTerminalIllness == null ? "null" : isRelatedToHospiceTerminalIllness.toString()));
    }
  } 

  
  private Integer _DH_ROWID;

  /** getDH_ROWID */
  public Integer getDH_ROWID(){ 
    return _DH_ROWID;
  }

  /** setDH_ROWID */
  public void setDH_ROWID(Integer newValue) {
    // Changing DH_ROWID leaves D_ROWID untouched; the two identifiers are independent fields and
    // no setter keeps them in step.
    _DH_ROWID = newValue;
    updateLWState();
  }

  private Integer _DH_DiagID;

  /** getDH_DiagID */
  public Integer getDH_DiagID(){ 
    return _DH_DiagID;
  }

  /** setDH_DiagID */
  public void setDH_DiagID(Integer newValue) {
    // Likewise DH_DiagID and D_DiagID are stored separately, and nothing here checks that they are
    // equal.
    _DH_DiagID = newValue;
    updateLWState();
  }

  private Integer _epiid;

  /** getepiid */
  public Integer getepiid(){ 
    return _epiid;
  }

  /** setepiid */
  public void setepiid(Integer newValue) {
    _epiid = newValue;
    updateLWState();
  }

  private Character _OE;

  /** getOE */
  public Character getOE(){ 
    return _OE;
  }

  /** setOE */
  public void setOE(Character newValue) {
    _OE = newValue;
    updateLWState();
  }

  private HDateTime _OEDate;

  /** getOEDate */
  public HDateTime getOEDate(){ 
    return _OEDate;
  }

  /** setOEDate */
  public void setOEDate(HDateTime newValue) {
    _OEDate = newValue;
    updateLWState();
  }

  private Integer _Seq;

  /** getSeq */
  public Integer getSeq(){ 
    return _Seq;
  }

  /** setSeq */
  public void setSeq(Integer newValue) {
    _Seq = newValue;
    updateLWState();
  }

  private Integer _Severity;

  /** getSeverity */
  public Integer getSeverity(){ 
    return _Severity;
  }

  /** setSeverity */
  public void setSeverity(Integer newValue) {
    _Severity = newValue;
    updateLWState();
  }

  private Character _Treat;

  /** getTreat */
  public Character getTreat(){ 
    return _Treat;
  }

  /** setTreat */
  public void setTreat(Character newValue) {
    _Treat = newValue;
    updateLWState();
  }

  private Integer _D_ROWID;

  /** getD_ROWID */
  public Integer getD_ROWID(){ 
    return _D_ROWID;
  }

  /** setD_ROWID */
  public void setD_ROWID(Integer newValue) {
    _D_ROWID = newValue;
    updateLWState();
  }

  /**
   * Holds whatever character the constructor or setter gave it; no set of allowed values is
   * enforced here, unlike the hospice state.
   */
  private Character _active;

  /** getactive */
  public Character getactive(){ 
    return _active;
  }

  /** setactive */
  public void setactive(Character newValue) {
    _active = newValue;
    updateLWState();
  }

  private String _Description;

  /** getDescription */
  public String getDescription(){ 
    return _Description;
  }

  /** setDescription */
  public void setDescription(String newValue) {
    _Description = newValue;
    updateLWState();
  }

  private Integer _D_DiagID;

  /** getD_DiagID */
  public Integer getD_DiagID(){ 
    return _D_DiagID;
  }

  /** setD_DiagID */
  public void setD_DiagID(Integer newValue) {
    _D_DiagID = newValue;
    updateLWState();
  }

  private Character _gender;

  /** getgender */
  public Character getgender(){ 
    return _gender;
  }

  /** setgender */
  public void setgender(Character newValue) {
    _gender = newValue;
    updateLWState();
  }

  private Character _hhfreqused;

  /** gethhfreqused */
  public Character gethhfreqused(){ 
    return _hhfreqused;
  }

  /** sethhfreqused */
  public void sethhfreqused(Character newValue) {
    _hhfreqused = newValue;
    updateLWState();
  }

  private Character _hospicefreqused;

  /** gethospicefreqused */
  public Character gethospicefreqused(){ 
    return _hospicefreqused;
  }

  /** sethospicefreqused */
  public void sethospicefreqused(Character newValue) {
    _hospicefreqused = newValue;
    updateLWState();
  }

  private String _ICDCode;

  /** getICDCode */
  public String getICDCode(){ 
    return _ICDCode;
  }

  /** setICDCode */
  public void setICDCode(String newValue) {
    // ICDCode is stored exactly as given, with no trimming or format check.
    _ICDCode = newValue;
    updateLWState();
  }

  private Character _PrimaryFlag;

  /** getPrimaryFlag */
  public Character getPrimaryFlag(){ 
    return _PrimaryFlag;
  }

  /** setPrimaryFlag */
  public void setPrimaryFlag(Character newValue) {
    _PrimaryFlag = newValue;
    updateLWState();
  }

  private Character _Type;

  /** getType */
  public Character getType(){ 
    return _Type;
  }

  /** setType */
  public void setType(Character newValue) {
    _Type = newValue;
    updateLWState();
  }
  /**
   * Typed state rather than a Character, derived once in the constructor from
   * isRelatedToHospiceTerminalIllness and never passed through updateLWState().
   */
  private DiagnosisRelatedToHospiceTerminalIllnessState _relatedToHospiceTerminalIllness;
  
  /** getRelatedToHospiceTerminalIllness */
  public DiagnosisRelatedToHospiceTerminalIllnessState getRelatedToHospiceTerminalIllness(){ 
    return _relatedToHospiceTerminalIllness;
  }
}
