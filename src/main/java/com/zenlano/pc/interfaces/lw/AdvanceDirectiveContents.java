/*
 * Carries one advance-directive-content row whose row id, active flag, description and id are set
 * by the constructor and never reassigned, since no setter exists.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class AdvanceDirectiveContents extends LWBase {
    private Integer _ROWID;
    private Character _active;
    private String _description;
    private Integer _id;

    /**
     * rowid and id are both Integer, so swapping them at a call site compiles.
     */
    public AdvanceDirectiveContents(Integer rowid, Character active, String description, Integer id) {
        _ROWID = rowid;
        _active = active;
        _description = description;
        _id = id;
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
}
