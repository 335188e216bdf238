/*
 * Holds one order type with its description, default order text, template flag, active flag and
 * two integer IDs, all set by the constructor and read through getters, with no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the OrderTypes table.
 */
public class OrderTypes extends LWBase
{
    private Long _ROWID;
    private Character _active;
    private String _DefaultOrderText;
    private String _Description;
    private Integer _sltid;
    private Integer _TypeID;
    private Character _UseTemplate;

    /**
     * ROWID is a Long and TypeID a separate Integer, and nothing here derives one from the other;
     * every argument may be null.
     */
    public OrderTypes(Long ROWID, Character active, String DefaultOrderText, String Description, Integer sltid, Integer TypeID, Character UseTemplate)
    {
        _ROWID = ROWID;
        _active = active;
        _DefaultOrderText = DefaultOrderText;
        _Description = Description;
        _sltid = sltid;
        _TypeID = TypeID;
        _UseTemplate = UseTemplate;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getActive(){ return _active; }
    public String getDefaultOrderText(){ return _DefaultOrderText; }
    public String getDescription(){ return _Description; }
    public Integer getSltid(){ return _sltid; }
    public Integer getTypeID(){ return _TypeID; }
    public Character getUseTemplate(){ return _UseTemplate; }
}
