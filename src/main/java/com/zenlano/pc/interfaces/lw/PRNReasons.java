/*
 * Holds one PRN reason row as an unchanging record: a Long row id, the reason's own Integer id, a
 * description, a discipline id and an overall active flag. It also holds an active flag and a
 * details-required flag for each of home health, hospice and private duty. The constructor stores
 * each argument in a final field, and each getter returns it unchanged. The class is final, so it
 * cannot be subclassed.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class PRNReasons extends LWBase
{

	/**
	 * The last seven parameters are all Character, so a misordered pair still compiles and
	 * silently swaps the two flags, for example HospiceActive and HospiceDetailsRequired. ROWID is
	 * a Long here, while the other records in this package use Integer row ids.
	 */
	public PRNReasons(Long ROWID, Integer PRNReasonID, String Description,
			Integer DisciplineID, Character HomeHealthActive,
			Character HomeHealthDetailsRequired, Character HospiceActive,
			Character HospiceDetailsRequired, Character PrivateDutyActive,
			Character PrivateDutyDetailsRequired, Character active) {
		super();
		_ROWID = ROWID;
		_PRNReasonID = PRNReasonID;
		_Description = Description;
		_DisciplineID = DisciplineID;
		_HomeHealthActive = HomeHealthActive;
		_HomeHealthDetailsRequired = HomeHealthDetailsRequired;
		_HospiceActive = HospiceActive;
		_HospiceDetailsRequired = HospiceDetailsRequired;
		_PrivateDutyActive = PrivateDutyActive;
		_PrivateDutyDetailsRequired = PrivateDutyDetailsRequired;
		_active = active;
	}

	public Long getROWID()
    {
        return _ROWID;
    }

    private final Long _ROWID;

    public Integer getPRNReasonID()
    {
        return _PRNReasonID;
    }

    private final Integer _PRNReasonID;

    public String getDescription()
    {
        return _Description;
    }

    private final String _Description;

    public Integer getDisciplineID()
    {
        return _DisciplineID;
    }

    private final Integer _DisciplineID;

    public Character getHomeHealthActive()
    {
        return _HomeHealthActive;
    }

    private final Character _HomeHealthActive;

    public Character getHomeHealthDetailsRequired()
    {
        return _HomeHealthDetailsRequired;
    }

    private final Character _HomeHealthDetailsRequired;

    public Character getHospiceActive()
    {
        return _HospiceActive;
    }

    private final Character _HospiceActive;

    public Character getHospiceDetailsRequired()
    {
        return _HospiceDetailsRequired;
    }

    private final Character _HospiceDetailsRequired;

    public Character getPrivateDutyActive()
    {
        return _PrivateDutyActive;
    }

    private final Character _PrivateDutyActive;

    public Character getPrivateDutyDetailsRequired()
    {
        return _PrivateDutyDetailsRequired;
    }

    private final Character _PrivateDutyDetailsRequired;

    public Character getActive()
    {
        return _active;
    }

    private final Character _active;

}
