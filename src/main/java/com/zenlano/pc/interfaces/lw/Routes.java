/*
 * Read-only route lookup row with a sort order, built either empty or with all five fields. It
 * overrides toString to return its description.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Routes extends LWBase
{

    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _RouteID;
    private Integer _sortorder;

    /**
     * In this form all fields stay null and there are no setters, so every getter and toString on
     * such an object answer null.
     */
    public Routes()
    {
    }

    public Routes(Integer ROWID, Character active, String Description, Integer RouteID, Integer sortorder)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _RouteID = RouteID;
        _sortorder = sortorder;

    }
    // Routes
    public Integer getROWID() { return _ROWID; }

    public Character getactive() { return _active; }

    public String getDescription() { return _Description; }

    public Integer getRouteID() { return _RouteID; }

    public Integer getsortorder() { return _sortorder; }


    // Re-implent toString()
    @Override
	public String toString()
    {
        return _Description;
    }
}
