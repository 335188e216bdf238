/*
 * Holds one medication error type row: its row id, active flag, description and type id. The
 * constructor sets them, and they are exposed only through getters, with no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class MedErrorTypes extends LWBase 
{
    public MedErrorTypes(Integer ROWID, Character active, String Description, Integer TypeID) {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _TypeID  = TypeID;
    }
    
    public Integer getROWID() {return _ROWID;}
    public Character getactive() {return _active;}
    public String getDescription() {return _Description;}
    public Integer getTypeID() {return _TypeID;}
    
    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _TypeID;
}
