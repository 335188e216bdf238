/*
 * Holds one mapping row that ties a problem id to a goal, given as a goal id plus goal set id, and
 * to an intervention, given as an intervention id plus intervention set id. Every id is final and
 * has its own getter. Only the row id can be replaced, and its setter calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;

public final class CarePlanMapping extends LWBase
{
	private Long _ROWID;
	private final Integer _goalid;
	private final Integer _goalsetid;
	private final Integer _interventionid;
	private final Integer _interventionsetid;
	private final Integer _problemid;

	/**
	 * Argument order matters: five Integer ids follow ROWID, so ids passed in the wrong order
	 * still compile and end up in the wrong fields.
	 */
	public CarePlanMapping(Long ROWID, Integer goalid, Integer goalsetid, Integer interventionid, Integer interventionsetid, Integer problemid)
    {
		_ROWID = ROWID;
		_goalid = goalid;
		_goalsetid = goalsetid;
		_interventionid = interventionid;
		_interventionsetid = interventionsetid;
		_problemid = problemid;
    }

    public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long value)
    {
        _ROWID = value;
        updateLWState();
    }
	
	 public Integer getGoalId()
    {
        return _goalid;
    }

	 public Integer getGoalSetId()
    {
        return _goalsetid;
    }
	 public Integer getInterventionId()
    {
        return _interventionid;
    }
	 public Integer getInterventionSetId()
    {
        return _interventionsetid;
    }
	 public Integer getProblemId()
    {
        return _problemid;
    }	
}
