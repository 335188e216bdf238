/*
 * Holds four values set once by the constructor and read back through getters, with no setters, so
 * a record stays as built.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ElectronicFormExceptions extends LWBase {

  /**
   * Copies each argument into its field with no null or range check, so null arguments come back
   * as null from the getters.
   */
  public ElectronicFormExceptions(Integer ROWID,
                                String ExceptionDescription,
                                Integer ExceptionID,
                                Integer ServiceLineTypeID) {
    _ROWID=ROWID;
    _ExceptionDescription=ExceptionDescription;
    _ExceptionID=ExceptionID;
    _ServiceLineTypeID=ServiceLineTypeID;
  } 

  
  private Integer _ROWID;

  /** getROWID */
  public Integer getROWID(){ 
    return _ROWID;
  }

  private String _ExceptionDescription;

  /** getExceptionDescription */
  public String getExceptionDescription(){ 
    return _ExceptionDescription;
  }

  private Integer _ExceptionID;

  /** getExceptionID */
  public Integer getExceptionID(){ 
    return _ExceptionID;
  }

  private Integer _ServiceLineTypeID;

  /** getServiceLineTypeID */
  public Integer getServiceLineTypeID(){ 
    return _ServiceLineTypeID;
  }

}
