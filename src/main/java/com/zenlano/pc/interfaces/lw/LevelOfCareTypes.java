/*
 * Read-only row of ROWID, active flag, description and id, set once by the constructor and exposed
 * through lower-case getters; with no setters, updateLWState is never called from this class.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class LevelOfCareTypes  extends LWBase{

	private Integer _ROWID;
	private Character _active;
	private String _description;
	private Integer _id;
	
	public LevelOfCareTypes(Integer ROWID, Character active, String description, Integer id) {
		super();
		this._ROWID = ROWID;
		this._active = active;
		this._description = description;
		this._id = id;
	}
	
	public Integer getROWID() {
		return _ROWID;
	}
	
	public Character getactive() {
		return _active;
	}

	public String getdescription() {
		return _description;
	}

	public Integer getid() {
		return _id;
	}
}
