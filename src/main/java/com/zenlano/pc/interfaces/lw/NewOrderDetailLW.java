/*
 * Final, mutable record of one order detail line. It carries the same values as NewOrderDetail,
 * with the row ID and the two text fields under NOD_-prefixed names, plus a TcCode string next to
 * TcId. The nine-argument constructor stores every value without calling updateLWState. The empty
 * constructor leaves every field null so that setters can fill them, and each setter assigns its
 * field and then calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Provides access to the following properties:
 * <li>NOD_ROWID</li>
 * <li>csvid</li>
 * <li>NOD_goaltext</li>
 * <li>orderid</li>
 * <li>NOD_OrderText</li>
 * <li>TcId</li>
 * <li>Treat</li>
 * <li>VisitStatus</li>
 * <li>TcCode</li>
 * 
 * 
 */
final public class NewOrderDetailLW extends LWBase
{
    private Integer _NOD_ROWID;
    private Integer _csvid;
    private String _NOD_goaltext;
    private String _orderid;
    private String _NOD_OrderText;
    private Integer _TcId;
    private Integer _Treat;
    private Character _VisitStatus;
    /**
     * TcCode is text kept next to the numeric TcId; no code here keeps the two in step, so setting
     * one leaves the other unchanged.
     */
    private String _TcCode;
    
    //Default Constructor
    public NewOrderDetailLW()
    {
        // The lone semicolon is an empty statement, so an instance from this constructor starts
        // with every field null.
        ;
    }
    
    public NewOrderDetailLW(Integer NOD_ROWID, Integer csvid, String NOD_goaltext, String orderid, String NOD_OrderText,
            Integer TcId, Integer Treat, Character VisitStatus, String TcCode)
    {
        _NOD_ROWID = NOD_ROWID;
        _csvid = csvid;
        _NOD_goaltext = NOD_goaltext;
        _orderid = orderid;
        _NOD_OrderText = NOD_OrderText;
        _TcId = TcId;
        _Treat = Treat;
        _VisitStatus = VisitStatus;
        _TcCode = TcCode;
    }
    
    public Integer getNOD_ROWID()
    {
        return _NOD_ROWID;
    }
    
    /**
     * As in every setter in this class, the assignment comes before updateLWState, so that call
     * runs after the new value is stored.
     */
    public void setNOD_ROWID(Integer NOD_ROWID)
    {
        _NOD_ROWID = NOD_ROWID;
        updateLWState();
    }
    
    public Integer getcsvid()
    {
        return _csvid;
    }
    
    public void setcsvid(Integer csvid)
    { 
        _csvid = csvid;
        updateLWState();
    }
    
    public String getNOD_goaltext()
    {
        return _NOD_goaltext;
    }
    
    public void setNOD_goaltext(String NOD_goaltext)
    {
        _NOD_goaltext = NOD_goaltext;
        updateLWState();
    }
    
    public String getorderid()
    {
        return _orderid;
    }
    
    public void setorderid(String orderid)
    {
        _orderid = orderid;
        updateLWState();
    }
    
    public String getNOD_OrderText()
    {
        return _NOD_OrderText;
    }
    
    public void setNOD_OrderText(String NOD_OrderText)
    {
        _NOD_OrderText = NOD_OrderText;
        updateLWState();
    }
    
    public Integer getTcId()
    {
        return _TcId;
    }
    
    public void setTcId(Integer TcId)
    {
        _TcId = TcId;
        updateLWState();
    }
    
    public Integer getTreat()
    {
        return _Treat;
    }
    
    public void setTreat(Integer Treat)
    {
        _Treat = Treat;
        updateLWState();
    }
    
    public Character getVisitStatus()
    {
        return _VisitStatus;
    } 
    
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    
    public String getTcCode()
    {
        return _TcCode;
    }
    
    public void setTcCode(String TcCode)
    {
        _TcCode = TcCode;
        // updateLWState runs on every setter call, even when the new TcCode equals the old one.
        updateLWState();
    }    
}
