/*
 * Holds one read-only decline reason: a row id, a raw Character active flag, a decline id and a
 * description. All four fields are final and set only in the constructor, and there are no
 * setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ServiceDeclineReasons extends LWBase
{
  /**
   * The final modifier means each reference is fixed at construction. Any value left null stays
   * null.
   */
  private final Integer _ROWID;
  private final Character _active;
  private final Integer _declineid;
  private final String _description;

    //Constructor
    public ServiceDeclineReasons(final Integer ROWID, 
        final Character active, 
        final Integer declineid, 
        final String description) {
          _ROWID = ROWID;
          _active = active;
          _declineid = declineid;
          _description = description;
        }

    public Integer getROWID() {
           return _ROWID;
        }

    public Character getactive() {
           return _active;
        }

    /**
     * Returns the stored declineid unchanged, which may be null.
     */
    public Integer getdeclineid() {
           return _declineid;
        }

    public String getdescription() {
           return _description;
        }
}
