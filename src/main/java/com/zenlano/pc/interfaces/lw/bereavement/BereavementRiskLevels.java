/*
 * Holds one row of the BereavementRiskLevels table as a read-only value. The constructor sets the
 * row id, active flag, description, level id and qualifying score, and the class offers only
 * getters, with no setter and no updateLWState call.
 */
package com.zenlano.pc.interfaces.lw.bereavement;

import com.zenlano.core.LWBase;

/**
 * Maps to the BereavementRiskLevels table.
 */
public class BereavementRiskLevels extends LWBase
{
    private Long _ROWID;
    private Character _brlActive;
    private String _brlDescription;
    private Integer _brlId;
    private Integer _brlQualifyScore;

    public BereavementRiskLevels(Long ROWID, Character brlActive, String brlDescription, Integer brlId, Integer brlQualifyScore)
    {
        _ROWID = ROWID;
        _brlActive = brlActive;
        _brlDescription = brlDescription;
        _brlId = brlId;
        _brlQualifyScore = brlQualifyScore;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getBrlActive(){ return _brlActive; }
    public String getBrlDescription(){ return _brlDescription; }
    public Integer getBrlId(){ return _brlId; }
    public Integer getBrlQualifyScore(){ return _brlQualifyScore; }
}
