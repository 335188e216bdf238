/*
 * Holds one SupplyPackageFilters row as six values set by the constructor and read through
 * getters, with no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the SupplyPackageFilters table.
 */
public class SupplyPackageFilters extends LWBase
{
    /**
     * InclExcl is kept as a single Character, and nothing here checks which values it holds.
     */
    private Character _InclExcl;
    private String _keystring;
    private Integer _SPFspftid;
    private Integer _spid;
    private Character _active;
    private String _description;

    public SupplyPackageFilters(Character InclExcl, String keystring, Integer SPFspftid, Integer spid, Character active, String description)
    {
        _InclExcl = InclExcl;
        _keystring = keystring;
        _SPFspftid = SPFspftid;
        _spid = spid;
        _active = active;
        _description = description;
    }

    public Character getInclExcl(){ return _InclExcl; }
    public String getkeystring(){ return _keystring; }
    /**
     * The field SPFspftid is read through getSPF_spftid, whose name adds an underscore.
     */
    public Integer getSPF_spftid(){ return _SPFspftid; }
    public Integer getspid(){ return _spid; }
    public Character getActive(){ return _active; }
    public String getDescription(){ return _description; }
}
