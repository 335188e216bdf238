/*
 * Read-only lookup entry for a client medication response: cmrid, Description, an active flag held
 * as a Character, and ROWID. The constructor sets them once; there are no setters, so
 * updateLWState is never called.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ClientMedicationResponses extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private Integer _cmrid;
    private String _Description;

    /**
     * Values are boxed and stored without checks, so any getter may return null.
     */
    public ClientMedicationResponses(Integer ROWID
                        , Character active
                        , Integer cmrid
                        , String Description)
    {
        _ROWID = ROWID;
        _active = active;
        _cmrid = cmrid;
        _Description = Description;
    }

    public Integer getROWID(){return _ROWID;}
    public Character getactive(){return _active;}
    public Integer getcmrid(){return _cmrid;}
    public String getDescription(){return _Description;}
}
