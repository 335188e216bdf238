/*
 * Read-only religion lookup row whose constructor sets all four fields. There are no setters, so
 * nothing changes after construction and this class never calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Religions extends LWBase
{

    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _ReligionID;

    public Religions(Integer ROWID, Character active, String Description, Integer ReligionID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _ReligionID = ReligionID;
    }
    public Integer getROWID() { return _ROWID; }

    public Character getactive() { return _active; }

    public String getDescription() { return _Description; }

    public Integer getReligionID() { return _ReligionID; }

}
