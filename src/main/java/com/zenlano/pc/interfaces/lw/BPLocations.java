/*
 * Read-only holder for a location entry: the row ID, active flag, location ID and description are
 * set once by the constructor and returned unchanged by the getters. There are no setters, so a
 * changed value needs a new instance.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the BPLocations table.
 *
 */
public class BPLocations extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private Integer _BPLocationID;
    private String _Description;

    public BPLocations( Integer ROWID, Character active, Integer BPLocationID, String Description )
    {
        _ROWID = ROWID;
        _active = active;
        _BPLocationID = BPLocationID;
        _Description = Description;
    }

    public Integer getROWID(){ return _ROWID; }
    public Character getactive(){ return _active; }
    public Integer getBPLocationID(){ return _BPLocationID; }
    public String getDescription(){ return _Description; }
}
