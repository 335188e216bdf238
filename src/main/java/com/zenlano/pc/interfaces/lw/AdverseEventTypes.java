/*
 * Carries one adverse-event-type row whose values are set by the constructor and never reassigned,
 * since no setter exists.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class AdverseEventTypes extends LWBase {
    private Integer _ROWID;
    private Character _active;
    private String _description;
    private Integer _id;

    /**
     * rowid and id are both Integer, so the argument order must follow this signature exactly or
     * the values land in the wrong fields.
     */
    public AdverseEventTypes(Integer rowid, Character active, String description, Integer id) {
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
