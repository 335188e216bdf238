/*
 * Holds one read-only service line made of five values: row id, raw Character active flag,
 * description, id and an Integer type. The constructor stores the values unchanged and the getters
 * return them. There are no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ServiceLines extends LWBase
{
  private Integer _ROWID;
  private Character _active;
  private String _description;
  private Integer _id;
  /**
   * _type is a plain Integer stored as passed. This class gives no meaning to its values.
   */
  private Integer _type;

    //Constructor
    public ServiceLines(final Integer ROWID, 
        final Character active, 
        final String description, 
        final Integer id, 
        final Integer type) {
      _ROWID = ROWID;
      _active = active;
      _description = description;
      _id = id;
      _type = type;
    }

    public Integer getROWID() {
           return _ROWID;
        }

    public Character getactive() {
           return _active;
        }

    public String getdescription() {
           return _description;
        }

    public Integer getid() {
           return _id;
        }

    /**
     * Returns the stored type, which may be null.
     */
    public Integer gettype() {
           return _type;
        }
}
