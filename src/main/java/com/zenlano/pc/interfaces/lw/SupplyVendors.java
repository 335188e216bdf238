/*
 * Holds one SupplyVendors row, a vendor's svid, name and SVactive flag, set by the constructor and
 * read through getters only.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the SupplyVendors table.
 */
public class SupplyVendors extends LWBase
{
    private Character _SVactive;
    private String _name;
    private Integer _svid;

    public SupplyVendors(Character SVactive, String name, Integer svid)
    {
        _SVactive = SVactive;
        _name = name;
        _svid = svid;
    }

    public Character getSVactive(){ return _SVactive; }
    public String getname(){ return _name; }
    public Integer getsvid(){ return _svid; }
}
