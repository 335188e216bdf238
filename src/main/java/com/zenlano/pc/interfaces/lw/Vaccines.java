/*
 * Holds one vaccine row of five values, set once by the constructor in field order and read only
 * through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Light weight object for a vaccine row
 */

public class Vaccines extends LWBase
{

  private Integer _ROWID;

  private Character _active;

  private String _vacdesc;

  private Integer _vacid;

  /**
   * _vactid is stored as given; this class neither looks it up nor checks it against any vaccine
   * type.
   */
  private Integer _vactid;

  public Vaccines(Integer ROWID, Character active, String vacdesc,
      Integer vacid, Integer vactid)
  {
    this._ROWID = ROWID;
    this._active = active;
    this._vacdesc = vacdesc;
    this._vacid = vacid;
    this._vactid = vactid;
  }

  public Integer getROWID()
  {
    return this._ROWID;
  }

  public Character getactive()
  {
    return this._active;
  }

  public String getvacdesc()
  {
    return this._vacdesc;
  }

  public Integer getvacid()
  {
    return this._vacid;
  }

  public Integer getvactid()
  {
    return this._vactid;
  }
}
