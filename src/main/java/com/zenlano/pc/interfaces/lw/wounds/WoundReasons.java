package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;

/**
 * Maps to the WoundReasons table.
 */
public class WoundReasons extends LWBase
{
    private Character _Active;
    private Character _AllowFreeText;
    private String _Description;
    private Character _NotifyPhysician;
    private Integer _ReasonID;
    private String _WoundReasonType;
    private Character _WoundStatusID;

    public WoundReasons(Character Active, Character AllowFreeText, String Description, Character NotifyPhysician, Integer ReasonID, String WoundReasonType, Character WoundStatusID)
    {
        _Active = Active;
        _AllowFreeText = AllowFreeText;
        _Description = Description;
        _NotifyPhysician = NotifyPhysician;
        _ReasonID = ReasonID;
        _WoundReasonType = WoundReasonType;
        _WoundStatusID = WoundStatusID;
    }

    public Character getActive(){ return _Active; }
    public Character getAllowFreeText(){ return _AllowFreeText; }
    public String getDescription(){ return _Description; }
    public Character getNotifyPhysician(){ return _NotifyPhysician; }
    public Integer getReasonID(){ return _ReasonID; }
    public String getWoundReasonType(){ return _WoundReasonType; }
    public Character getWoundStatusID(){ return _WoundStatusID; }

    /** The reason menus (care not provided, inactivate, restage) show each reason by its description. */
    @Override
    public String toString()
    {
        return _Description;
    }
}
