/*
 * Holds one ClientPatientPrograms row: a program code and description, the HDateTime span it is
 * effective from and to, and its epiid, csvid and program ids. All values are set in the
 * constructor; the class has no setters and does not call updateLWState().
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the ClientPatientPrograms table.
 */
public class ClientPatientPrograms extends LWBase
{
    /**
     * A Long, while the other ids here are Integers.
     */
    private Long _ROWID;
    private String _Program;
    private String _ProgramDescription;
    private HDateTime _EffectiveFrom;
    private HDateTime _EffectiveTo;
    private Integer _epiid;
    private Integer _PatientProgramID;
    private Integer _ProgramID;
    private Integer _CsvID;

    public ClientPatientPrograms(Long ROWID, String Program, String ProgramDescription, HDateTime EffectiveFrom, HDateTime EffectiveTo, Integer epiid, Integer PatientProgramID, Integer ProgramID, Integer CsvID)
    {
        _ROWID = ROWID;
        _Program = Program;
        _ProgramDescription = ProgramDescription;
        _EffectiveFrom = EffectiveFrom;
        _EffectiveTo = EffectiveTo;
        _epiid = epiid;
        _PatientProgramID = PatientProgramID;
        _ProgramID = ProgramID;
        _CsvID = CsvID;
    }

    public Long getROWID(){ return _ROWID; }
    public String getProgram(){ return _Program; }
    public String getProgramDescription(){ return _ProgramDescription; }
    public HDateTime getEffectiveFrom(){ return _EffectiveFrom; }
    public HDateTime getEffectiveTo(){ return _EffectiveTo; }
    /**
     * Returns the epiid field under the name getEpisodeID.
     */
    public Integer getEpisodeID(){ return _epiid; }
    public Integer getPatientProgramID(){ return _PatientProgramID; }
    public Integer getProgramID(){ return _ProgramID; }
    /**
     * The getter spells it CsvID, whereas CarePlan reads its csvid field with getcsvid.
     */
    public Integer getCsvID(){ return _CsvID; }
}
