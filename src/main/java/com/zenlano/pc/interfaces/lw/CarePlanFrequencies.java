/*
 * Read-only record of four values set once by its only constructor; with no no-arg constructor and
 * no setters, every instance is built complete.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanFrequencies extends LWBase {

    private Integer _ROWID;
    private Character _active;
    private String _description;
    private Integer _id;

    /**
     * Arguments map one-to-one onto the fields in declared order.
     */
    public CarePlanFrequencies(Integer rowId, Character active, String description, Integer id)
    {
        _ROWID = rowId; 
        _active = active; 
        _description = description; 
        _id = id; 
    }

    public Integer getROWID()
    {
        return _ROWID;
    }

    public Character getactive()
    {
        return _active;
    }

    public String getdescription()
    {
        return _description;
    }

    public Integer getid()
    {
        return _id;
    }

}
