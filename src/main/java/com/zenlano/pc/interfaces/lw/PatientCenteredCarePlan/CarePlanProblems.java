/*
 * Holds one problem row for the IText interface. The problem id and set id are fixed at
 * construction, while the row id and description can change later. getID returns the problem id,
 * and getText and setText read and write the description.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;
import com.zenlano.pc.interfaces.IText;

public final class CarePlanProblems extends LWBase implements IText
{
    private String _pointCareID;
	private Long _ROWID;
	private final Integer _problemid;
	private final Integer _setid;
	private String _description;

	public CarePlanProblems(Long ROWID, Integer problemid, Integer setid, String description)
    {
		_ROWID = ROWID;
		_problemid = problemid;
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

	 public Integer getProblemid()
    {
        return _problemid;
    }

	 public Integer getSetid()
    {
        return _setid;
    }

    @Override
    public void setText(String text)
    {
        _description = text;
    }

    @Override
    public String getPointCareID()
    {
        return _pointCareID;
    }

    @Override
    public String getText()
    {
        return _description;
    }

    /**
     * The interface id is the problem id; the set id can only be read through getSetid.
     */
    @Override
    public Integer getID()
    {
        return _problemid;
    }
}
