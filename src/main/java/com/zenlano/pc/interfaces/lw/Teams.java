/*
 * Holds one team record. Each setter stores the new value and then calls updateLWState. teamname
 * is the only field whose setter also calls checkLength first.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Teams extends LWBase
{
	private Integer _ROWID;
	private Character _teamactive;
	private Integer _teamid;
	private String _teamname;

	public Teams(Integer rowid, Character teamactive, Integer teamid, String teamname)
	{
		_ROWID = rowid;
		_teamactive = teamactive;
		_teamid = teamid;
		_teamname = teamname;
	}

	public Integer getROWID()
	{
		return _ROWID;
	}

	public void setROWID(Integer rowid)
	{
		_ROWID = rowid;
		updateLWState();
	}

	public Character getteamactive()
	{
		return _teamactive;
	}

	public void setteamactive(Character teamactive)
	{
		_teamactive = teamactive;
		updateLWState();
	}

	public Integer getteamid()
	{
		return _teamid;
	}

	public void setteamid(Integer teamid)
	{
		_teamid = teamid;
		updateLWState();
	}

	public String getteamname()
	{
		return _teamname;
	}

	public void setteamname(String teamname)
	{
		// checkLength gets the field name, the limit 10 and the actual length. It runs before the
		// assignment, so if it throws, the old name stays. A null name skips the check and is
		// stored.
		if (teamname != null) checkLength("teamname", 10, teamname.length());
		_teamname = teamname;
		updateLWState();
	}
}
