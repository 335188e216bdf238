/*
 * Holds one DischargeReasons row: active flag, description, a Character drcategory, ReasonID and
 * service line type id. It has no ROWID field and no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the DischargeReasons table.
 */
public class DischargeReasons extends LWBase
{
    private Character _active;
    private String _Description;
    /**
     * A boxed Character, so it may be null.
     */
    private Character _drcategory;
    private Integer _ReasonID;
    private Integer _servicelinetypeid;

    public DischargeReasons(Character active, String Description, Character drcategory, Integer ReasonID, Integer servicelinetypeid)
    {
        _active = active;
        _Description = Description;
        _drcategory = drcategory;
        _ReasonID = ReasonID;
        _servicelinetypeid = servicelinetypeid;
    }

    public Character getActive(){ return _active; }
    public String getDescription(){ return _Description; }
    public Character getDrcategory(){ return _drcategory; }
    public Integer getReasonID(){ return _ReasonID; }
    /**
     * Reads the servicelinetypeid field under the name getServiceLineTypeID.
     */
    public Integer getServiceLineTypeID(){ return _servicelinetypeid; }
}
