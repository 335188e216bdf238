/*
 * Read-only lookup row keyed by RespCharID, built in one step with its row id, active flag and
 * description. Only getters follow, so the object is fixed once it is constructed.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class RespCharacteristics extends LWBase
{

    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _RespCharID;

    public RespCharacteristics(Integer ROWID, Character active, String Description, Integer RespCharID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _RespCharID = RespCharID;
    }
    public Integer getROWID() { return _ROWID; }

    public Character getactive() { return _active; }

    public String getDescription() { return _Description; }

    public Integer getRespCharID() { return _RespCharID; }

}
