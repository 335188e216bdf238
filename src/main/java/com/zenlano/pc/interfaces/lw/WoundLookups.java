/*
 * Read-only row pairing a Characteristic and Description with an integer Score and ROWID, all set
 * once through the only constructor.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class WoundLookups
    extends LWBase
{
  // Initialization constructor
  public WoundLookups(
     Integer ROWID, String Characteristic, String Description, Integer Score)
  {
      super();
      _ROWID = ROWID;
      _Characteristic = Characteristic;
      _Description = Description;
      _Score = Score;
  }


  private Integer  _ROWID;
  public Integer getROWID() { return _ROWID; }



  private String  _Characteristic;
  public String getCharacteristic() { return _Characteristic; }


  private String  _Description;
  public String getDescription() { return _Description; }


  /**
   * Nullable Integer, so callers that unbox the score must handle null.
   */
  private Integer  _Score;
  public Integer getScore() { return _Score; }

}
