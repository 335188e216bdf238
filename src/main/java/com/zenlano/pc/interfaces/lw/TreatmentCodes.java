/*
 * Holds one treatment code row. The constructor stores seven values in field order, and each is
 * exposed only through a getter, so a row cannot be changed after it is built.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Light weight object for a treatment code row
 */

public class TreatmentCodes extends LWBase
{

  private Integer _ROWID;

  private Character _active;

  private String _AddOn;

  private String _GoalText;

  private String _OrderText;

  private Integer _tc_id;

  private String _TcCode;

  /**
   * Field names keep their mixed casing (AddOn, GoalText, TcCode beside tc_id), and each getter
   * copies that spelling exactly, so look accessors up by the exact name.
   */
  public TreatmentCodes(Integer ROWID, Character active, String AddOn,
      String GoalText, String OrderText, Integer tc_id, String TcCode)
  {
    this._ROWID = ROWID;
    this._active = active;
    this._AddOn = AddOn;
    this._GoalText = GoalText;
    this._OrderText = OrderText;
    this._tc_id = tc_id;
    this._TcCode = TcCode;
  }

  public Integer getROWID()
  {
    return this._ROWID;
  }

  public Character getactive()
  {
    return this._active;
  }

  public String getAddOn()
  {
    return this._AddOn;
  }

  public String getGoalText()
  {
    return this._GoalText;
  }

  public String getOrderText()
  {
    return this._OrderText;
  }

  public Integer gettc_id()
  {
    return this._tc_id;
  }

  public String getTcCode()
  {
    return this._TcCode;
  }
}
