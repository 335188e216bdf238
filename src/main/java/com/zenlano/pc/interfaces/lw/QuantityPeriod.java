/*
 * Holds one read-only lookup row: row id, active flag, description and QuantityPeriodID, all final
 * and exposed only through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class QuantityPeriod  extends LWBase
{
    /**
     * The row id is a Long here while QuantityPeriodID stays Integer, so code handling both ids
     * must not assume one boxed type.
     */
    final private Long	_ROWID ;
    final private Character	_active ;
    final private String	_Description ;
    final private Integer	_QuantityPeriodID ;


    public QuantityPeriod (Long ROWID, Character active, String Description, Integer QuantityPeriodID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _QuantityPeriodID = QuantityPeriodID;
	}

    public Long getROWID()
    {
        return _ROWID ;
    }
    public Character getActive()
    {
        return _active ;
    }
    public String getDescription()
    {
        return _Description ;
    }
    public Integer getQuantityPeriodID()
    {
        return _QuantityPeriodID ;
    }

}
