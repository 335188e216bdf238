/*
 * Holds one read-only state entry made of four values: row id, raw Character active flag,
 * description and state id. The constructor stores them unchanged and the getters return them.
 * There are no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class States extends LWBase
{
  private Integer _ROWID;
  private Character _active;
  private String _Description;
  private Integer _StateID;

    //Constructor
    public States(final Integer ROWID, 
        final Character active, 
        final String Description, 
        final Integer StateID) {
      _ROWID = ROWID;
      _active = active;
      _Description = Description;
      _StateID = StateID;
    }

    public Integer getROWID() {
           return _ROWID;
        }

    /**
     * Returns the raw active Character, which may be null. It is not converted to a boolean.
     */
    public Character getactive() {
           return _active;
        }

    public String getDescription() {
           return _Description;
        }

    /**
     * Returns the state id as passed to the constructor.
     */
    public Integer getStateID() {
           return _StateID;
        }
}
