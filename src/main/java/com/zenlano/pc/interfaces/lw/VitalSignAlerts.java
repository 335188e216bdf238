/*
 * Mutable holder for one alert row. It holds an Integer row ID, csvid, id, encounter ID and epiid,
 * a physcomments string, and Character physnotified, visitstatus and transtype values. The
 * no-argument constructor presets the transaction type to TransactionType.Add's code, while the
 * full constructor takes whatever transtype it is given. Each setter assigns and then calls
 * updateLWState from LWBase.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.pc.constants.TransactionType;

public class VitalSignAlerts extends LWBase 
{
    private Integer       _ROWID;
    private Integer       _csvid;
    private Integer       _id;
    private String        _physcomments;
    private Character     _physnotified;
    private Character     _visitstatus;
    private Integer       _encounterid;
    /**
     * The only field with a default: the no-argument constructor sets it, while the full
     * constructor leaves it as passed, possibly null.
     */
    private Character     _transtype;
    private Integer       _epiid;
    
    /**
     * Presets _transtype to TransactionType.Add.Code, so a new object carries the Add code without
     * a settranstype call; updateLWState is not called.
     */
    public VitalSignAlerts()
    {
    	this._transtype = TransactionType.Add.Code;
    }
    
    /**
     * Assigns all nine arguments as given without calling updateLWState; passing null for
     * transtype means there is no Add default.
     */
    public VitalSignAlerts(Integer ROWID, Integer csvid, Integer id, String physcomments, Character physnotified, Character visitstatus, Integer encounterid, Character transtype, Integer epiid)
    {
        this._ROWID = ROWID;
        this._csvid = csvid;
        this._id = id;
        this._physcomments = physcomments;
        this._physnotified = physnotified;
        this._visitstatus = visitstatus;
        this._encounterid = encounterid;
        this._transtype = transtype;
        this._epiid = epiid;
    }

    public Integer getROWID()
    { 
        return _ROWID;
    }

    public void setROWID(Integer value)
    {
        _ROWID = value;
        updateLWState();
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
    public Integer getid()
    { 
        return _id;
    }

    public void setid(Integer value)
    {
        _id = value;
        updateLWState();
    }
    public String getphyscomments()
    { 
        return _physcomments;
    }

    public void setphyscomments(String value)
    {
        _physcomments = value;
        updateLWState();
    }
    public Character getphysnotified()
    { 
        return _physnotified;
    }

    public void setphysnotified(Character value)
    {
        _physnotified = value;
        updateLWState();
    }
    public Character getvisitstatus()
    { 
        return _visitstatus;
    }

    public void setvisitstatus(Character value)
    {
        _visitstatus = value;
        updateLWState();
    }
    public Integer getencounterid()
    { 
        return _encounterid;
    }

    public void setencounterid(Integer value)
    {
        _encounterid = value;
        updateLWState();
    }
    public Character gettranstype()
    { 
        return _transtype;
    }

    public void settranstype(Character value)
    {
        _transtype = value;
        updateLWState();
    }
    public Integer getEpiid()
    { 
        return _epiid;
    }

    public void setEpiid(Integer value)
    {
        _epiid = value;
        updateLWState();
    }
}
