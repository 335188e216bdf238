/*
 * Holds one read-only site entry made of four values: row id, raw Character active flag,
 * description and site id. The constructor stores them unchanged and the getters return them.
 * There are no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Site extends LWBase
{
  private Integer _ROWID;
  private Character _active;
  private String _Description;
  private Integer _SiteID;

    //Constructor
    public Site(final Integer ROWID, 
        final Character active, 
        final String Description, 
        final Integer SiteID) {
      _ROWID = ROWID;
      _active = active;
      _Description = Description;
      _SiteID = SiteID;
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
     * Returns the site id as passed to the constructor.
     */
    public Integer getSiteID() {
           return _SiteID;
        }
}
