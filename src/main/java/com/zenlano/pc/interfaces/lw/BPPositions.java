/*
 * Read-only holder for a position entry made of a row ID, an active flag, a position ID and a
 * description. The constructor sets each value once, the getters return it, and no setter can
 * change it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the BPPositions table.
 *
 */
public class BPPositions extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private Integer _BPPosID;
    private String _Description;

    public BPPositions( Integer ROWID, Character active, Integer BPPosID, String Description )
    {
        _ROWID = ROWID;
        _active = active;
        _BPPosID = BPPosID;
        _Description = Description;
    }

    public Integer getROWID(){ return _ROWID; }
    public Character getactive(){ return _active; }
    public Integer getBPPosID(){ return _BPPosID; }
    public String getDescription(){ return _Description; }
}
