package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class EpisodeFlags extends LWBase {

  /**
   * Flag name whose text is the same as the constant's own name.
   */
  public static final String EnableMedicationAdministrationRecordForHospice = "EnableMedicationAdministrationRecordForHospice";

  /**
   * Leaves every field null; fill the object through the setters.
   */
  public EpisodeFlags() {}
    
  /**
   * Assigns fields directly without updateLWState; only the setters call it, after storing the new
   * value. Flag and value are free-form strings kept as given.
   */
  public EpisodeFlags(Integer ROWID,
                                Integer epiid,
                                String flag,
                                String value) {
    this._ROWID=ROWID;
    this._epiid=epiid;
    this._flag=flag;
    this._value=value;
  } 

  
  private Integer _ROWID;

  /**
   * getROWID
   * @return the correct object
   */
  public Integer getROWID(){ 
    return _ROWID;
  }

  /**
   * setROWID
   * @param newValue the new value or null
   */
  public void setROWID(Integer newValue) {
    _ROWID = newValue;
    updateLWState();
  }

  private Integer _epiid;

  /**
   * getepiid
   * @return the correct object
   */
  public Integer getepiid(){ 
    return _epiid;
  }

  /**
   * setepiid
   * @param newValue the new value
   */
  public void setepiid(Integer newValue) {
    _epiid = newValue;
    updateLWState();
  }

  private String _flag;

  /**
   * getflag
   * @return the correct object
   */
  public String getflag(){ 
    return _flag;
  }

  /**
   * setflag
   * @param newValue the new value
   */
  public void setflag(String newValue) {
    _flag = newValue;
    updateLWState();
  }

  private String _value;

  /**
   * getvalue
   * @return the correct object
   */
  public String getvalue(){ 
    return _value;
  }

  /**
   * setvalue
   * @param newValue the new value
   */
  public void setvalue(String newValue) {
    _value = newValue;
    updateLWState();
  }

}
