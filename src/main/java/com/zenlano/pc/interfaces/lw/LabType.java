/*
 * Read-only row of ID, active flag, description and type ID, filled by its one constructor and
 * exposed through getters; Labs rows carry a TypeID of the same Integer type.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class LabType  extends LWBase {

    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _TypeID;

    public LabType(Integer ROWID, Character active, String description, Integer typeid) {
        super();
        this._ROWID = ROWID;
        this._active = active;
        this._Description = description;
        this._TypeID = typeid;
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

    public Integer getTypeID() {
        return _TypeID;
    }

}
