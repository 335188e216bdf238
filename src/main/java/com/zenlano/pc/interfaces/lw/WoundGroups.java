package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class WoundGroups
    extends LWBase
    implements Comparable<WoundGroups>
{
  public WoundGroups ()
  {
  }

  // Initialization constructor
  public WoundGroups(
     Integer ROWID, HDateTime EffectiveFrom, HDateTime EffectiveTo, Integer GroupID)
  {
      super();
      _ROWID = ROWID;
      _EffectiveFrom = EffectiveFrom;
      _EffectiveTo = EffectiveTo;
      _GroupID = GroupID;
  }


  private Integer  _ROWID;
  public Integer getROWID() { return _ROWID; }
  public void setROWID(Integer ROWID) { _ROWID = ROWID;updateLWState(); }


  private HDateTime  _EffectiveFrom;
  public HDateTime getEffectiveFrom() { return _EffectiveFrom; }
  public void setEffectiveFrom(HDateTime EffectiveFrom) { _EffectiveFrom = EffectiveFrom;updateLWState(); }


  private HDateTime  _EffectiveTo;
  public HDateTime getEffectiveTo() { return _EffectiveTo; }
  public void setEffectiveTo(HDateTime EffectiveTo) { _EffectiveTo = EffectiveTo;updateLWState(); }


  private Integer  _GroupID;
  public Integer getGroupID() { return _GroupID; }
  public void setGroupID(Integer GroupID) { _GroupID = GroupID;updateLWState(); }
  
  /**
   * Equality depends on GroupID alone. A row whose GroupID is null is never equal to anything, not
   * even to itself.
   */
  @Override
  public int hashCode()
  {
      return this.getGroupID() == null ? 0 : this.getGroupID().hashCode();
  }

  @Override
  public boolean equals(Object o)
  {
      if (o instanceof WoundGroups && this.getGroupID() != null) {
          WoundGroups t = (WoundGroups)o;
          return this.getGroupID().equals(t.getGroupID());
      }
      
      return false;
  }

  /**
   * Orders rows by GroupID, so GroupID 3 compared with 7 gives a negative result. A null own
   * GroupID or a null argument always returns 1 and sorts this row after the other; a null
   * GroupID on the argument alone returns -1.
   */
  @Override
  public int compareTo(WoundGroups arg0)
  {
      if(this.getGroupID()==null || arg0==null)
        return 1;
      if(arg0.getGroupID()==null)
        return -1;
      
      return this.getGroupID().compareTo(arg0.getGroupID());
  }
}
