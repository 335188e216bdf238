/*
 * Holds one SupplyVendorFilters row as seven values set by the constructor and read through
 * getters, with no setters. It carries two separate active flags, SVFactive and SVFTactive, each
 * stored and returned on its own.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the SupplyVendorFilters table.
 */
public class SupplyVendorFilters extends LWBase
{
    private Character _SVFactive;
    private Character _InclExcl;
    private String _keystring;
    private Integer _SVFsvftid;
    private Integer _svid;
    private Character _SVFTactive;
    private String _description;

    public SupplyVendorFilters(Character SVFactive, Character InclExcl, String keystring, Integer SVFsvftid, Integer svid, Character SVFTactive, String description)
    {
        // Arguments are assigned in declared order, and SVFactive and SVFTactive are both
        // Character, so the compiler cannot catch a caller that swaps them.
        _SVFactive = SVFactive;
        _InclExcl = InclExcl;
        _keystring = keystring;
        _SVFsvftid = SVFsvftid;
        _svid = svid;
        _SVFTactive = SVFTactive;
        _description = description;
    }

    public Character getSVFactive(){ return _SVFactive; }
    public Character getInclExcl(){ return _InclExcl; }
    public String getkeystring(){ return _keystring; }
    public Integer getSVF_svftid(){ return _SVFsvftid; }
    public Integer getsvid(){ return _svid; }
    public Character getSVFTactive(){ return _SVFTactive; }
    public String getDescription(){ return _description; }
}
