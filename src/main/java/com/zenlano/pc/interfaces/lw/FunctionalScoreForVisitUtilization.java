/*
 * Holds one row with an id, a description, an active flag and visit limits, set once in the
 * constructor and exposed only through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the FunctionalScoreForVisitUtilization table.
 */
public class FunctionalScoreForVisitUtilization extends LWBase
{
    private Long _ROWID;
    private Character _active;
    private String _description;
    private Integer _id;
    private Integer _hhamaxvisits;
    private Integer _hhaminvisits;
    private Integer _therapymax;

    /**
     * ROWID is a Long and id is a separate Integer, so they are two distinct values and neither is
     * derived from the other.
     */
    public FunctionalScoreForVisitUtilization(Long ROWID, Character active, String description, Integer id, Integer hhamaxvisits, Integer hhaminvisits, Integer therapymax)
    {
        _ROWID = ROWID;
        _active = active;
        _description = description;
        _id = id;
        _hhamaxvisits = hhamaxvisits;
        _hhaminvisits = hhaminvisits;
        _therapymax = therapymax;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getActive(){ return _active; }
    public String getDescription(){ return _description; }
    public Integer getId(){ return _id; }
    /**
     * getmaxvisits and getminvisits return the hhamaxvisits and hhaminvisits fields; the prefix
     * appears only in the field and constructor parameter names.
     */
    public Integer getmaxvisits(){ return _hhamaxvisits; }
    public Integer getminvisits(){ return _hhaminvisits; }
    public Integer gettherapymax(){ return _therapymax; }
}
