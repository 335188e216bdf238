/*
 * Holds one SeverityLevel row for a discipline: a minimum and maximum severity as Doubles with
 * IntPerVisit and AddVisits counts, all fixed by the constructor and read through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the SeverityLevel table.
 */
public class SeverityLevel extends LWBase
{
    private Long _ROWID;
    private String _Discipline;
    /**
     * Nothing here keeps MinSeverity at or below MaxSeverity; both are stored exactly as passed,
     * nulls included.
     */
    private Double _MinSeverity;
    private Double _MaxSeverity;
    private Integer _IntPerVisit;
    private Integer _AddVisits;

    public SeverityLevel(Long ROWID, String Discipline, Double MinSeverity, Double MaxSeverity, Integer IntPerVisit, Integer AddVisits)
    {
        _ROWID = ROWID;
        _Discipline = Discipline;
        _MinSeverity = MinSeverity;
        _MaxSeverity = MaxSeverity;
        _IntPerVisit = IntPerVisit;
        _AddVisits = AddVisits;
    }

    public Long getROWID(){ return _ROWID; }
    public String getDiscipline(){ return _Discipline; }
    public Double getMinSeverity(){ return _MinSeverity; }
    public Double getMaxSeverity(){ return _MaxSeverity; }
    public Integer getIntPerVisit(){ return _IntPerVisit; }
    public Integer getAddVisits(){ return _AddVisits; }
}
