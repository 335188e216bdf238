/*
 * Carries one acuity-status row whose four values are fixed by the constructor and only read back
 * through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class AcuityStatus extends LWBase {
    private Integer _ROWID;
    private Character _active;
    private String _as_desc;
    private Integer _as_id;

    /**
     * Nothing is validated here; nulls pass straight into the fields.
     */
    public AcuityStatus(Integer rowid, Character active, String as_desc, Integer as_id) {
        _ROWID = rowid;
        _active = active;
        _as_desc = as_desc;
        _as_id = as_id;
    }
    
    public Integer getROWID() {
        return _ROWID;
    }
    public Character getactive() {
        return _active;
    }
    public String getas_desc() {
        return _as_desc;
    }
    public Integer getas_id() {
        return _as_id;
    }
}
