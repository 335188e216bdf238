/*
 * Holds one proposed calendar visit: a long row id, cimdid and scid ids, service code, discipline,
 * visit date, a transaction-type char, a picvid and an isPrnVisit flag. Only the row id and
 * transaction type can change after construction, and both setters call updateLWState after
 * assigning.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public final class ProposedIDGCalendarVisit  extends LWBase
{
    private long	_ROWID ;
    private Integer	_cimdid;
    private Integer	_scid ;
    private String	_disc;
    private HDateTime	_visitdate ;
    private String	_svcCode;
    private char _transType;
    private int _picvid;
    private boolean _isPrnVisit;
    
    /**
     * Parameter order differs from field order: svcCode comes before discipline, and both are
     * Strings, so swapping them compiles silently. The last step sets _lwState to UNCHANGED
     * directly, so a freshly built visit always starts in that state.
     */
    public ProposedIDGCalendarVisit(long ROWID, Integer cimdid, Integer scid, String svcCode, String discipline, HDateTime visitdate, char transtype, int picvid, boolean isPrnVisit)
    {
        _ROWID = ROWID;
        _cimdid = cimdid;
        _scid = scid;
        _visitdate = visitdate;
        _disc = discipline;
        _svcCode = svcCode;
        _transType = transtype;
        _picvid = picvid;        
        _isPrnVisit = isPrnVisit;
        _lwState = LWBase.LWStates.UNCHANGED;
    }
    
    /**
     * _ROWID is a primitive long, so unlike the boxed cimdid and scid it can never be null.
     */
    public long getROWID() { return _ROWID; }
    public Integer getCimdid() { return  _cimdid; }
    public Integer getScid() { return  _scid; }
    public HDateTime getVisitdate() { return  _visitdate; }
    public String getSvcCode() { return  _svcCode; }
    public String getDiscipline() { return  _disc; }
    
    public void setROWID(long rowId)
    {
        _ROWID = rowId;
        this.updateLWState();
    }
    
    public char getTransType() { return _transType; }
    public void setTransType(char transtype)
    {
        _transType = transtype;
        this.updateLWState();
    }

    public int getPicvid() { return _picvid; }
    public boolean getIsPrnVisit() { return _isPrnVisit; }
}
