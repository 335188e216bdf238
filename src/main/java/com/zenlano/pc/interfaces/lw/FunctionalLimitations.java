/*
 * Holds one functional limitation row: its limit id, row id, active flag, description and required
 * flag, all set by the constructor. No setters are declared, so the getters return the values the
 * constructor received.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class FunctionalLimitations extends LWBase
{
    private Integer _LimitID;

    private Integer _ROWID;

    private Character _active;

    ///The description of the limitation
    private String _Description;

    private Character _Required;

    public FunctionalLimitations(final Integer rowid, final Character active, final String description,
                                 final Integer limitid, final Character required)
    {
        _ROWID = rowid;
        _active = active;
        _Description = description;
        _LimitID = limitid;
        _Required = required;
    }

    public Integer getROWID() { return _ROWID; }
    public Character getactive() { return _active; }
    public String getDescription() { return _Description; }
    public Integer getLimitID() { return _LimitID; }
    public Character getRequired() { return _Required; }


}
