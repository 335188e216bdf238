/*
 * Holds one NextFormID from the ChildFormIDs table; it has no setter and is read through
 * getChilfFormIDs.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the ChildFormIDs table.
 */
public class ChildFormIDs extends LWBase
{
    private Integer _NextFormID;

    public ChildFormIDs(Integer NextFormID)
    {
        _NextFormID = NextFormID;
    }

    public Integer getChilfFormIDs(){ return _NextFormID; }
}
