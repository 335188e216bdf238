/*
 * Holds one read-only lookup row: row id, active flag, description and id, all final and readable
 * only through the lower-case getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ReferringFacilityTypes extends LWBase
{
    final private Integer		_ROWID ;
    final private Character		_active ;
    final private String		_description ;
    final private Integer		_id ;


    /**
     * ROWID and id are distinct fields; the constructor stores both unchanged and never compares
     * them.
     */
    public ReferringFacilityTypes (Integer ROWID, Character active, String description, Integer id)
    {
        _ROWID = ROWID;
        _active = active;
        _description = description;
        _id = id;
	}

    public Integer getROWID()
    {
        return _ROWID ;
    }
    public Character getactive()
    {
        return _active ;
    }
    public String getdescription()
    {
        return _description ;
    }
    public Integer getid()
    {
        return _id ;
    }

}
