/*
 * Holds one mutable variable-name and value pair with a row id and a VisitStatus flag; value is
 * kept as a String whatever it represents. The constructor assigns fields directly, while each
 * setter assigns and then calls the inherited updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PointCareInfo extends LWBase
{
    private Integer		_ROWID ;
    private String		_value ;
    private String		_variablename ;
    private Character		_VisitStatus ;


    /**
     * Leaves all four fields null until setters fill them.
     */
    public PointCareInfo() {}

    public PointCareInfo(Integer ROWID, String value, String variablename, Character VisitStatus)
    {
        _ROWID = ROWID;
        _value = value;
        _variablename = variablename;
        _VisitStatus = VisitStatus;
	}

    public Integer getROWID()
    {
        return _ROWID ;
    }

    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID ;
        this.updateLWState();
    }
    public String getvalue()
    {
        return _value ;
    }

    /**
     * value is neither parsed nor checked; an empty string and null are both stored as given.
     */
    public void setvalue(String value)
    {
        _value = value ;
        this.updateLWState();
    }
    public String getvariablename()
    {
        return _variablename ;
    }

    public void setvariablename(String variablename)
    {
        _variablename = variablename ;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return _VisitStatus ;
    }

    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus ;
        this.updateLWState();
    }

}
