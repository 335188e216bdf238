/*
 * Holds one read-only sign entry made of four values: row id, raw Character active flag,
 * description and sign id. The constructor stores them unchanged and the getters return them.
 * There are no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Signs extends LWBase
{
  private Integer _ROWID;
  private Character _active;
  private String _Description;
  private Integer _SignID;

    //Constructor
    public Signs(final Integer ROWID, 
        final Character active, 
        final String Description, 
        final Integer SignID){
          _ROWID = ROWID;
          _active = active;
          _Description = Description;
          _SignID = SignID;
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
     * Returns the sign id as passed to the constructor.
     */
    public Integer getSignID() {
           return _SignID;
        }
}
