/*
 * Holds one severity entry as an immutable LWBase value. All four fields are final, set once by
 * the constructor, and exposed only through getters, so updateLWState is never called.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class OccurrenceSeverity extends LWBase {
	/**
	 * The row id is a Long here, not the Integer that Occurrence uses.
	 */
	public OccurrenceSeverity(Long pROWID, String pDescription, Integer pId, String pName){

		_ROWID = pROWID;		
		_description = pDescription;
		_id = pId;
		_name = pName;
    }
	private final Long _ROWID;
	private final String _description;
	private final Integer _id;
	private final String _name;
	public Long getROWID(){
		return _ROWID;
	}

	public String getDescription(){
		return _description;
	}
	public Integer getId(){
		return _id;
	}
	public String getName(){
		return _name;
	}
}
