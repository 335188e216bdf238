/*
 * Read-only holder for one row of characteristic settings: an id, a description and two Character
 * flags, all fixed by the constructor and exposed through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * The O2SatCharacteristics.db rowset
 */
public class O2SatCharacteristics extends LWBase {
	/**
	 * Takes the values in the order row id, id, description, required, active. The last two are
	 * both Character, so passing them in the wrong order compiles without complaint.
	 */
	public O2SatCharacteristics(Integer rowId, Integer id,
			String description, Character required,
			Character active) {
		_ROWID = rowId;
		_ID = id;
		_Description = description;
		_Required = required;
		_Active = active;
	}
	public Integer getROWID(){return _ROWID;}
	public Integer getID(){return _ID;}
	public String getDescription(){return _Description;}
	public Character getRequired(){return _Required;}
	public Character getActive(){return _Active;}

	private Integer			_ROWID                           = null;		//: ROWID`1`1
	private Integer			_ID                              = null;		//:          id`0
	private String			_Description                     = null;		//:         Description`0
	private Character	_Required                        = null;		//:              Required`0
	private Character		_Active                          = null;		//:              Active`0
}
