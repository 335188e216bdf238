/*
 * Holds one therapy category row of seven values. The values are set once by the constructor, and
 * no setters exist, so a row cannot change after it is built.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Light weight object for a therapy category row
 */

public class TherapyCategories extends LWBase
{

  private Integer _ROWID;

  private Character _active;

  private String _description;

  private Integer _id;

  private Integer _seqno;

  private Integer _tclid;

  private Character _promptstgltg;

  /**
   * Parameters map one-to-one onto fields in declaration order. Any of them may be null since all
   * are boxed types or String.
   */
  public TherapyCategories(Integer ROWID, Character active, String description,
      Integer id, Integer seqno, Integer tclid, Character promptstgltg)
  {
    this._ROWID = ROWID;
    this._active = active;
    this._description = description;
    this._id = id;
    this._seqno = seqno;
    this._tclid = tclid;
    this._promptstgltg = promptstgltg;
  }

  public Integer getROWID()
  {
    return this._ROWID;
  }

  public Character getactive()
  {
    return this._active;
  }

  public String getdescription()
  {
    return this._description;
  }

  public Integer getid()
  {
    return this._id;
  }

  public Integer getseqno()
  {
    return this._seqno;
  }

  public Integer gettclid()
  {
    return this._tclid;
  }

  public Character getpromptstgltg()
  {
    return this._promptstgltg;
  }
}
