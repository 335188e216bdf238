/*
 * A mutable record of six values: a csvid and claim code type (Integer), a code string, an Integer
 * code ID with its description text, and an effective-from HDateTime. It extends LWBase, and each
 * setter stores its argument and then calls the inherited updateLWState, while the constructors
 * assign fields directly without that call. Values are returned exactly as stored, with no null or
 * range checks.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class VisitClaimCodes extends LWBase 
{
    private Integer       _csvid;
    private Integer       _claimcodetype;
    private String        _code;
    private Integer       _codeidClaimCodes;
    private String        _descriptionClaimCodes;
    private HDateTime     _effectivefrom;
    
    /**
     * Leaves every field null; callers fill them through the setters, each of which calls
     * updateLWState after assigning.
     */
    public VisitClaimCodes()
    {
    }
    
    /**
     * Copies the six arguments straight into the fields, nulls included, and does not call
     * updateLWState.
     */
    public VisitClaimCodes(Integer csvid, Integer claimcodetype, String code, Integer codeidClaimCodes, String descriptionClaimCodes, HDateTime effectivefrom)
    {
        this._csvid = csvid;
        this._claimcodetype = claimcodetype;
        this._code = code;
        this._codeidClaimCodes = codeidClaimCodes;
        this._descriptionClaimCodes = descriptionClaimCodes;
        this._effectivefrom = effectivefrom;
    }

    public Integer getcsvid()
    { 
        return _csvid;
    }

    public void setcsvid(Integer value)
    {
        _csvid = value;
        updateLWState();
    }
    public Integer getclaimcodetype()
    { 
        return _claimcodetype;
    }

    public void setclaimcodetype(Integer value)
    {
        _claimcodetype = value;
        updateLWState();
    }
    public String getcode()
    { 
        return _code;
    }

    public void setcode(String value)
    {
        _code = value;
        updateLWState();
    }
    public Integer getCodeIDClaimCodes()
    { 
        return _codeidClaimCodes;
    }

    public void setCodeIDClaimCodes(Integer value)
    {
        _codeidClaimCodes = value;
        updateLWState();
    }
    public String getDescriptionClaimCodes()
    { 
        return _descriptionClaimCodes;
    }

    public void setDescriptionClaimCodes(String value)
    {
        _descriptionClaimCodes = value;
        updateLWState();
    }
    public HDateTime geteffectivefrom()
    { 
        return _effectivefrom;
    }

    public void seteffectivefrom(HDateTime value)
    {
        _effectivefrom = value;
        updateLWState();
    }
}
