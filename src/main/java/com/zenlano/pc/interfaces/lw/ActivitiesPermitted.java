/*
 * Carries one permitted-activity lookup row: the constructor stores the row id, active flag,
 * activity id and description, and the getters return them unchanged, since no method here
 * reassigns a field.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ActivitiesPermitted extends LWBase {
    private Integer _ROWID;
    private Character _active;
    private Integer _ActivityID;
    private String _Description;

    /**
     * Arguments are stored as given, nulls included, with no validation.
     */
    public ActivitiesPermitted(Integer rowid, Character active, Integer activityID, String description) {
        _ROWID = rowid;
        _active = active;
        _ActivityID = activityID;
        _Description = description;
    }
    
    public Integer getROWID() {
        return _ROWID;
    }
    public Character getactive() {
        return _active;
    }
    public Integer getActivityID() {
        return _ActivityID;
    }
    public String getDescription() {
        return _Description;
    }
}
