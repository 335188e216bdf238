/*
 * Holds one ElectionAddendumRequestTypes row of a Long ROWID, an Integer id and a name, with no
 * setters; the id has the same type as the ElectionAddendumRequestTypeId that
 * ElectionAddendumRequests stores.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the ElectionAddendumRequestTypes table.
 */
public class ElectionAddendumRequestTypes extends LWBase
{
    private Long _ROWID;
    private Integer _id;
    private String _name;

    public ElectionAddendumRequestTypes(Long ROWID, Integer id, String name)
    {
        _ROWID = ROWID;
        _id = id;
        _name = name;
    }

    public Long getROWID(){ return _ROWID; }
    public Integer getId(){ return _id; }
    public String getName(){ return _name; }
}
