/*
 * Holds one vaccine source row of four values, set by the constructor in field order and read only
 * through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Light weight object for a vaccine source row
 */

public class VaccineSources extends LWBase
{

  private Integer _ROWID;

  private Character _active;

  private String _vacsdesc;

  private Integer _vacsid;

  /**
   * Arguments are stored as given; null is accepted for any of them.
   */
  public VaccineSources(Integer ROWID, Character active, String vacsdesc,
      Integer vacsid)
  {
    this._ROWID = ROWID;
    this._active = active;
    this._vacsdesc = vacsdesc;
    this._vacsid = vacsid;
  }

  public Integer getROWID()
  {
    return this._ROWID;
  }

  public Character getactive()
  {
    return this._active;
  }

  public String getvacsdesc()
  {
    return this._vacsdesc;
  }

  public Integer getvacsid()
  {
    return this._vacsid;
  }
}
