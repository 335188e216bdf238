/*
 * Carries one admission-source row, set once by the constructor and read by getters; the code is a
 * single Character, so it holds one char or null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class AdmissionSources extends LWBase {
    private Integer _ROWID;
    private Character _active;
    private Character _Code;
    private String _Description;

    /**
     * No validation happens; arguments go straight into the fields.
     */
    public AdmissionSources(Integer rowid, Character active, Character code, String description) {
        _ROWID = rowid;
        _active = active;
        _Code = code;
        _Description = description;
    }
    
    public Integer getROWID() {
        return _ROWID;
    }
    public Character getactive() {
        return _active;
    }
    public Character getCode() {
        return _Code;
    }
    public String getDescription() {
        return _Description;
    }
}
