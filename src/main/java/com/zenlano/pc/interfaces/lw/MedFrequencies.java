/*
 * Holds one medication frequency row with final fields set once by the constructor. The class is
 * final, so no subclass can add setters or change behaviour. getPRN returns the prn flag as a
 * Character. toString returns the description, so string conversion shows it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class MedFrequencies extends LWBase
{
	private final Long _ROWID;
	private final String _description;
	private final Integer _mfid;
	private final Character _prn;
	private final Integer _sortorder;
	
	public MedFrequencies(Long ROWID, String description, Integer mfid, Character prn, Integer sortorder)
	{
		_ROWID = ROWID;
		_description = description;
		_mfid = mfid;
		_prn = prn;
		_sortorder = sortorder;
	}
	
	public Long getROWID()
	{
		return _ROWID;
	}
	public String getDescription()
	{
		return _description;
	}
	public Integer getMfid()
	{
		return _mfid;
	}
	public Character getPRN()
	{
		return _prn;
	}
	public Integer getSortorder()
	{
		return _sortorder;
	}
	
	@Override
	public String toString()
	{
		return _description;
    }
}
