/*
 * Holds four values fixed at construction and exposed only through getters; although the fields
 * are not final, no method in the class changes them.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class DisasterStatus extends LWBase {

  /**
   * Stores arguments as given with no null check, so a getter returns null wherever null was
   * passed.
   */
  public DisasterStatus(Integer ROWID,
                                Character active,
                                String ds_desc,
                                Integer ds_id) {
    this._ROWID=ROWID;
    this._active=active;
    this._ds_desc=ds_desc;
    this._ds_id=ds_id;
  } 

  
  private Integer _ROWID;

  /** getROWID */
  public Integer getROWID(){ 
    return _ROWID;
  }

  private Character _active;

  /** getactive */
  public Character getactive(){ 
    return _active;
  }

  private String _ds_desc;

  /** getds_desc */
  public String getds_desc(){ 
    return _ds_desc;
  }

  private Integer _ds_id;

  /** getds_id */
  public Integer getds_id(){ 
    return _ds_id;
  }

}
