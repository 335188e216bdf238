/*
 * Read-only holder for one claim modifier: the modifier text, its modifierid, a description and
 * ROWID. The constructor sets all of them, and there are no setters, so updateLWState is never
 * called.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ClaimModifiers extends LWBase
{
    private Integer _ROWID;
    private String _description;
    private String _modifier;
    private Integer _modifierid;

    /**
     * Values are stored without checks, so any of them may be null.
     */
    public ClaimModifiers(Integer ROWID
                        , String description
                        , String modifier
                        , Integer modifierid)
    {
        _ROWID = ROWID;
        _description = description;
        _modifier = modifier;
        _modifierid = modifierid;
    }

    public Integer getROWID(){return _ROWID;}
    public String getdescription(){return _description;}
    public String getmodifier(){return _modifier;}
    public Integer getmodifierid(){return _modifierid;}
}
