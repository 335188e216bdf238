/*
 * Holds one goal row for the IText interface. The goal id and set id are fixed at construction,
 * while the row id and description can change later. getText and setText read and write the
 * description, and getID returns the goal id.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;
import com.zenlano.pc.interfaces.IText;

public final class CarePlanGoals extends LWBase implements IText
{
    private String _pointCareID;
	private Long _ROWID;
	private final Integer _goalid;
	private final Integer _setid;
	private String _description;

	public CarePlanGoals(Long ROWID, Integer goalid, Integer setid, String description)
    {
		_ROWID = ROWID;
		_goalid = goalid;
		_setid = setid;
		_description = description;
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

	 public Integer getGoalid()
    {
        return _goalid;
    }

	 public Integer getSetid()
    {
        return _setid;
    }

    @Override
    public String getText()
    {
        return _description;
    }

    /**
     * The interface id is the goal id, not ROWID and not the set id.
     */
    @Override
    public Integer getID()
    {
        return _goalid;
    }

    @Override
    public void setText(String text)
    {
        _description = text;
        updateLWState();
    }

    @Override
    public String getPointCareID()
    {
        return _pointCareID;
    }
}
