/*
 * Holds one ClinicalScoreForVisitUtilization row: an active flag, a description, an id and two
 * Integer visit fields, additionvisits and avgsnvisits. It has no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the ClinicalScoreForVisitUtilization table.
 */
public class ClinicalScoreForVisitUtilization extends LWBase
{
    /**
     * The Long ROWID is separate from the Integer id returned by getId.
     */
    private Long _ROWID;
    private Character _active;
    /**
     * Both visit fields are boxed Integers and may be null; no arithmetic is done on them here.
     */
    private Integer _additionvisits;
    private Integer _avgsnvisits;
    private String _description;
    private Integer _id;

    public ClinicalScoreForVisitUtilization(Long ROWID, Character active, Integer additionvisits, Integer avgsnvisits, String description, Integer id)
    {
        _ROWID = ROWID;
        _active = active;
        _additionvisits = additionvisits;
        _avgsnvisits = avgsnvisits;
        _description = description;
        _id = id;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getActive(){ return _active; }
    public Integer getadditionvisits(){ return _additionvisits; }
    public Integer getavgsnvisits(){ return _avgsnvisits; }
    public String getDescription(){ return _description; }
    public Integer getId(){ return _id; }
}
