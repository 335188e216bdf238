/*
 * Holds one row that pairs TC-prefixed category values with TCL-prefixed values. Every field is
 * set once by the constructor and exposed only through a getter, and the fields are declared after
 * the methods, at the end of the class.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class TherapyCategoriesJoinTherapyClassifications extends LWBase
{

  /**
   * TCpromptstgltg comes last, after the TCL values, in both the parameter list and the field
   * list, even though it carries the TC prefix. Callers must pass arguments in exactly this order,
   * since adjacent parameters often share a type.
   */
  public TherapyCategoriesJoinTherapyClassifications(Integer ROWID, Character TCactive, String TCdescription,
      Integer TCid, Integer TCseqno, Integer TCtclid, Character TCLactive, String TCLdescription,
      Integer TCLid, Integer TCLseqno, Character TCpromptstgltg)
  {
    this._ROWID = ROWID;
    this._TCactive = TCactive;
    this._TCdescription = TCdescription;
    this._TCid = TCid;
    this._TCseqno = TCseqno;
    this._TCtclid = TCtclid;
    this._TCLactive = TCLactive;
    this._TCLdescription = TCLdescription;
    this._TCLid = TCLid;
    this._TCLseqno = TCLseqno;
    this._TCpromptstgltg = TCpromptstgltg;
  }

  public Integer getROWID()
  {
    return this._ROWID;
  }

  public Character getTCactive()
  {
    return this._TCactive;
  }

  public String getTCdescription()
  {
    return this._TCdescription;
  }

  public Integer getTCid()
  {
    return this._TCid;
  }

  public Integer getTCseqno()
  {
    return this._TCseqno;
  }

  public Integer getTCtclid()
  {
    return this._TCtclid;
  }

  public Character getTCLactive()
  {
    return this._TCLactive;
  }

  public String getTCLdescription()
  {
    return this._TCLdescription;
  }

  public Integer getTCLid()
  {
    return this._TCLid;
  }

  public Integer getTCLseqno()
  {
    return this._TCLseqno;
  }

  public Character getTCpromptstgltg()
  {
    return this._TCpromptstgltg;
  }

  /**
   * Only field without a TC or TCL prefix; its getter is getROWID.
   */
  private Integer _ROWID;

  private Character _TCactive;

  private String _TCdescription;

  private Integer _TCid;

  private Integer _TCseqno;

  private Integer _TCtclid;

  private Character _TCLactive;

  private String _TCLdescription;

  private Integer _TCLid;

  private Integer _TCLseqno;

  private Character _TCpromptstgltg;

}
