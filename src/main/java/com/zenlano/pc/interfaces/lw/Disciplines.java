/*
 * Holds seven values set once by the constructor and read through getters, with no setters; the
 * constructor trims the abbreviation and code strings but copies the rest unchanged.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Disciplines extends LWBase {

  public Disciplines(Integer RowID,
                                String Abbr,
                                Character active,
                                String Code,
                                String Desc,
                                Integer id,
                                boolean isHospiceFrequencyByMonth) {
    _rowID =RowID;
    // trim() is called on Abbr and Code directly, so a null for either throws
    // NullPointerException; for example " PT " is stored as "PT".
    _abbr=Abbr.trim();
    _active=active;
    _code=Code.trim();
    // Desc is not trimmed, so any surrounding spaces in it are kept.
    _desc=Desc;
    _id=id;
    _isHospiceFrequencyByMonth = isHospiceFrequencyByMonth;
  } 

  
  private Integer _rowID;

  /** getRowID */
  public Integer getRowID(){ 
    return _rowID;
  }

  private String _abbr;

  /** getAbbr */
  public String getAbbr(){ 
    return _abbr;
  }

  private Character _active;

  /** getActive */
  public Character getActive(){ 
    return _active;
  }

  private String _code;

  /** getCode */
  public String getCode(){ 
    return _code;
  }

  private String _desc;

  /** getDesc */
  public String getDesc(){ 
    return _desc;
  }

  private Integer _id;

  /** getId */
  public Integer getId(){ 
    return _id;
  }
  
  private boolean _isHospiceFrequencyByMonth;
  
  public boolean getIsHospiceFrequencyByMonthEnabled(){
      return _isHospiceFrequencyByMonth;
  }

 
  
}
