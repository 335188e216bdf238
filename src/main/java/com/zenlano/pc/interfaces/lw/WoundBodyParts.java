/*
 * Read-only lookup row of ROWID, an active flag, a description and an id, all fixed by the only
 * constructor.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class WoundBodyParts
    extends LWBase
{
  // Initialization constructor
  public WoundBodyParts(
     Integer ROWID, Character active, String description, Integer id)
  {
      super();
      _ROWID = ROWID;
      _active = active;
      _description = description;
      _id = id;
  }


  private Integer  _ROWID;
  public Integer getROWID() { return _ROWID; }



  /**
   * Kept as a raw Character; nothing here turns it into a boolean.
   */
  private Character  _active;
  public Character getactive() { return _active; }


  private String  _description;
  public String getdescription() { return _description; }


  private Integer  _id;
  public Integer getid() { return _id; }

}
