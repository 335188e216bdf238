/*
 * Holds one intervention row for the IText interface. The intervention id and set id are fixed at
 * construction, while the row id and description can change later. getID returns the intervention
 * id, and getText and setText read and write the description.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;
import com.zenlano.pc.interfaces.IText;

public final class CarePlanInterventions extends LWBase implements IText
{
    private String _pointCareID;
	private Long _ROWID;
	private final Integer _interventionid;
	private final Integer _setid;
	private String _description;

	/**
	 * All four values are stored as given, and afterwards ROWID and the description are the only
	 * fields a caller can replace.
	 */
	public CarePlanInterventions(Long ROWID, Integer interventionid, Integer setid, String description)
    {
		_ROWID = ROWID;
		_interventionid = interventionid;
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

	 public Integer getInterventionid()
    {
        return _interventionid;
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

    @Override
    public Integer getID()
    {
        return _interventionid;
    }

    @Override
    public String getPointCareID()
    {
        return _pointCareID;
    }

    @Override
    public void setText(String text)
    {
        _description = text;
    }
}
