/*
 * Read-only relationship lookup row: the constructor sets the row id, active flag, description and
 * type id, and since only getters follow, none of them changes afterwards.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Relationships extends LWBase
{

    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _TypeID;

    public Relationships(Integer ROWID, Character active, String Description, Integer TypeID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _TypeID = TypeID;
    }
    public Integer getROWID() { return _ROWID; }

    public Character getactive() { return _active; }

    public String getDescription() { return _Description; }

    public Integer getTypeID() { return _TypeID; }

}
