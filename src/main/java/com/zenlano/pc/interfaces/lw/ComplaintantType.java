/*
 * Read-only lookup entry for a complaintant type: TypeID, Description, an active flag held as a
 * Character, and ROWID. The constructor sets them once; there are no setters, so updateLWState is
 * never called.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ComplaintantType extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _TypeID;

    /**
     * Values are boxed and stored without checks, so any getter may return null.
     */
    public ComplaintantType(Integer ROWID
                        , Character active
                        , String Description
                        , Integer TypeID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _TypeID = TypeID;
    }

    public Integer getROWID(){return _ROWID;}
    public Character getactive(){return _active;}
    public String getDescription(){return _Description;}
    public Integer getTypeID(){return _TypeID;}
}
