/*
 * Holds one vaccine type row of four values, set by the constructor in field order and read only
 * through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Light weight object for a vaccine type row
 */

public class VaccineTypes extends LWBase
{

  private Integer _ROWID;

  private Character _active;

  private String _vactdesc;

  private Integer _vactid;

  /**
   * Arguments are stored as given; nothing here checks them or rejects null.
   */
  public VaccineTypes(Integer ROWID, Character active, String vactdesc,
      Integer vactid)
  {
    this._ROWID = ROWID;
    this._active = active;
    this._vactdesc = vactdesc;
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

  public String getvactdesc()
  {
    return this._vactdesc;
  }

  public Integer getvactid()
  {
    return this._vactid;
  }
}
