/*
 * Read-only row of ID, active flag, description, reason ID and an Integer Updated value, extending
 * LWBase but offering getters only, so updateLWState is never called from this class.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class InterRes  extends LWBase{

	private Integer _ROWID;
	private Character _active;
	private String _Description;
	private Integer _ReasonID;
	private Integer _Updated;

	/**
	 * Values are stored as passed; active is a Character and may be null.
	 */
	public InterRes(Integer ROWID, Character active, String Description, Integer ReasonID, Integer Updated) {
		super();
		this._ROWID = ROWID;
		this._active = active;
		this._Description = Description;
		this._ReasonID = ReasonID;
		this._Updated = Updated;
	}

	public Integer getROWID() {
		return _ROWID;
	}

	public Character getactive() {
		return _active;
	}

	public String getDescription() {
		return _Description;
	}

	public Integer getReasonID() {
		return _ReasonID;
	}

	public Integer getUpdated() {
		return _Updated;
	}

}
