/*
 * Holds one level row with its label, active flag and score and visit bounds, all set in the
 * constructor and read only through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the FunctionalLevel table.
 */
public class FunctionalLevel extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private String _Level;
    private Integer _MaxScore;
    private Integer _MaxVisits;
    private Integer _MinScore;
    private Integer _MinVisits;

    /**
     * The bounds are stored as given: nothing checks that MinScore is at most MaxScore or that
     * MinVisits is at most MaxVisits, and any of them may be null.
     */
    public FunctionalLevel(Integer ROWID, Character active, String Level, Integer MaxScore, Integer MaxVisits, Integer MinScore, Integer MinVisits)
    {
        _ROWID = ROWID;
        _active = active;
        _Level = Level;
        _MaxScore = MaxScore;
        _MaxVisits = MaxVisits;
        _MinScore = MinScore;
        _MinVisits = MinVisits;
    }

    public Integer getROWID(){ return _ROWID; }
    public Character getActive(){ return _active; }
    public String getLevel(){ return _Level; }
    public Integer getMaxScore(){ return _MaxScore; }
    public Integer getMaxVisits(){ return _MaxVisits; }
    public Integer getMinScore(){ return _MinScore; }
    public Integer getMinVisits(){ return _MinVisits; }
}
