/*
 * Keeps a mutable record of eight values that can be filled either all at once through the full
 * constructor or piecemeal after the empty constructor through setters. Each setter assigns its
 * field and then calls updateLWState() inherited from LWBase, while the constructors assign fields
 * directly without that call, so only changes made through setters reach it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class DiagnosisHistory extends LWBase {

  /**
   * Leaves every field null; getters return null until the matching setter runs.
   */
  public DiagnosisHistory() {}
    
  /**
   * Takes values in the same order as the fields are declared below and stores them unchecked,
   * keeping any null as null.
   */
  public DiagnosisHistory(Integer _ROWID,
                                Integer DiagID,
                                Integer epiid,
                                Character OE,
                                HDateTime OEDate,
                                Integer Seq,
                                Integer Severity,
                                Character Treat) {
    this._ROWID=_ROWID;
    this._DiagID=DiagID;
    this._epiid=epiid;
    this._OE=OE;
    this._OEDate=OEDate;
    this._Seq=Seq;
    this._Severity=Severity;
    this._Treat=Treat;
  } 

  
  private Integer _ROWID;

  /** getROWID */
  public Integer getROWID(){ 
    return _ROWID;
  }

  /** setROWID */
  public void setROWID(Integer newValue) {
    // The field already holds the new value by the time updateLWState() runs, because assignment
    // comes first.
    _ROWID = newValue;
    updateLWState();
  }

  private Integer _DiagID;

  /** getDiagID */
  public Integer getDiagID(){ 
    return _DiagID;
  }

  /** setDiagID */
  public void setDiagID(Integer newValue) {
    _DiagID = newValue;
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

}
