/*
 * Holds one plan-of-care item as six values set by the constructor and read through getters only,
 * so an instance cannot change after it is built.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * One NDP, intervention or goal of an episode's plan of care (PatientNDP with the pathway's NDPInterventions and NDPInterventionGoals).
 */
public class PatientPlanOfCare extends LWBase
{
    private Integer _formid;
    private Integer _interventionid;
    private Integer _goalid;
    private Integer _ndpid;
    private Integer _carecategoryid;
    private String _Description;

    /**
     * Every argument may be null, since all six fields are wrapper types, and each is stored
     * exactly as given.
     */
    public PatientPlanOfCare(Integer formid, Integer interventionid, Integer goalid, Integer ndpid, Integer carecategoryid, String Description)
    {
        _formid = formid;
        _interventionid = interventionid;
        _goalid = goalid;
        _ndpid = ndpid;
        _carecategoryid = carecategoryid;
        _Description = Description;
    }

    public Integer getformid(){ return _formid; }
    public Integer getinterventionid(){ return _interventionid; }
    public Integer getgoalid(){ return _goalid; }
    public Integer getndpid(){ return _ndpid; }
    public Integer getcarecategoryid(){ return _carecategoryid; }
    public String getDescription(){ return _Description; }
}
