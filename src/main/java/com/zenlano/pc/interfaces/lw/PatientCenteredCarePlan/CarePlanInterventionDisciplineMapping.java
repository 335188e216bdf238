/*
 * Holds one row that links an intervention, identified by its intervention id and intervention set
 * id, to a discipline id. Only the row id can change after construction, and its setter calls
 * updateLWState after storing the new value.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;

public class CarePlanInterventionDisciplineMapping extends LWBase
{
	private Long _ROWID;
	private final Integer _interventionid;
	private final Integer _interventionsetid;
	private final Integer _disciplineid;

	/**
	 * Arguments are stored as given with no null checks, so any of the ids may be null.
	 */
	public CarePlanInterventionDisciplineMapping(Long ROWID, Integer interventionid, Integer interventionsetid, Integer disciplineid)
    {
		_ROWID = ROWID;
		_interventionid = interventionid;
		_interventionsetid = interventionsetid;
		_disciplineid = disciplineid;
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

	 public Integer getInterventionid()
    {
        return _interventionid;
    }

	 public Integer getInterventionSetId()
    {
        return _interventionsetid;
    }

	 public Integer getDisciplineid()
    {
        return _disciplineid;
    }
}
