/*
 * Holds one read-only supply entry. It has a row id, a raw Character active flag, a description, a
 * raw Character formulary flag, a supply id, a supply type id, a vendor id and a vendor item
 * number. The constructor stores all eight values unchanged in the order they are declared. Each
 * value is read back through its own getter, and there are no setters or updateLWState calls.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Supplies extends LWBase
{
  private Integer _ROWID;
  private Character _active;
  private String _Description;
  /**
   * _formulary is a Character flag stored raw, like _active. Callers must read the character
   * themselves.
   */
  private Character _formulary;
  private Integer _SupplyID;
  private Integer _supplyTypeID;
  private Integer _vendorid;
  /**
   * The vendor item number is kept as a String, not a number. Any characters the caller passes are
   * kept.
   */
  private String _vendoritemnumber;

    //Constructor
    public Supplies(final Integer ROWID, 
        final Character active, 
        final String Description, 
        final Character formulary, 
        final Integer SupplyID, 
        final Integer supplyTypeID, 
        final Integer vendorid, 
        final String vendoritemnumber) {
          _ROWID = ROWID;
          _active = active;
          _Description = Description;
          _formulary = formulary;
          _SupplyID = SupplyID;
          _supplyTypeID = supplyTypeID;
          _vendorid = vendorid;
          _vendoritemnumber = vendoritemnumber;
        }

    public Integer getROWID() {
           return _ROWID;
        }

    public Character getactive() {
           return _active;
        }

    public String getDescription() {
           return _Description;
        }

    /**
     * Returns the raw formulary Character unchanged, which may be null.
     */
    public Character getformulary() {
           return _formulary;
        }

    public Integer getSupplyID() {
           return _SupplyID;
        }

    public Integer getsupplyTypeID() {
           return _supplyTypeID;
        }

    /**
     * Returns the vendor id as stored. This class does not link it to _vendoritemnumber.
     */
    public Integer getvendorid() {
           return _vendorid;
        }

    public String getvendoritemnumber() {
           return _vendoritemnumber;
        }
}
