/*
 * Mutable record of one order detail line: row ID, csvid, goal text, order ID, order text, TcId,
 * Treat and a one-character VisitStatus. An instance is either built whole by the eight-argument
 * constructor, which stores its values without calling updateLWState, or built blank and filled
 * through setters. Each setter assigns its field and then calls updateLWState, and the getters
 * return the stored values unchanged.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Provides access to the following properties:
 * <li>ROWID</li>
 * <li>csvid</li>
 * <li>goaltext</li>
 * <li>orderid</li>
 * <li>OrderText</li>
 * <li>TcId</li>
 * <li>Treat</li>
 * <li>VisitStatus</li>
 * 
 * 
 */
public class NewOrderDetail extends LWBase
{
    private Integer _ROWID;
    private Integer _csvid;
    private String _goaltext;
    /**
     * orderid is a String while the other IDs here are Integers, so an order ID is held as text
     * and never parsed.
     */
    private String _orderid;
    private String _OrderText;
    private Integer _TcId;
    private Integer _Treat;
    private Character _VisitStatus;
    
    public NewOrderDetail(Integer ROWID, Integer csvid, String goaltext,
            String orderid, String OrderText, Integer TcId,
            Integer Treat, Character VisitStatus)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _goaltext = goaltext;
        _orderid = orderid;
        _OrderText = OrderText;
        _TcId = TcId;
        _Treat = Treat;
        _VisitStatus = VisitStatus;
    }
    
    /* Blank constructor for setters */
    public NewOrderDetail()
    {
        
    }
    
    public Integer getROWID()
    {
        return _ROWID;
    }
    
    /**
     * All setters in this class follow the same order: assign first, then call updateLWState, so
     * that call always runs with the new value in place.
     */
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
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
    
    public String getgoaltext()
    {
        return _goaltext;
    }
    
    public void setgoaltext(String goaltext)
    {
        _goaltext = goaltext;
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
    
    public String getOrderText()
    {
        return _OrderText;
    }
    
    public void setOrderText(String OrderText)
    {
        _OrderText = OrderText;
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
    
    /**
     * VisitStatus is a boxed Character; passing null stores null.
     */
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
}
