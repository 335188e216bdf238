/*
 * Holds one outcome category row: row id, active flag, category id and description. Values are set
 * once through the constructor and exposed only through getters, with no state updates.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class OutcomeCategories extends LWBase {
	/**
	 * The row id and the category id are stored separately. Code that looks a category up should
	 * use the category id, since the row id is a separate value.
	 */
	public OutcomeCategories(Integer pROWID, Character pactive, Integer pcategoryid, String pdescription){

		_ROWID = pROWID;		
		_active = pactive;
		_categoryid = pcategoryid;
		_description = pdescription;
		       
    }
	private Integer _ROWID;
	private Character _active;
	private Integer _categoryid;
	private String _description;
	public Integer getROWID(){
		return _ROWID;
	}

	public Character getactive(){
		return _active;
	}
	public Integer getcategoryid(){
		return _categoryid;
	}
	public String getdescription(){
		return _description;
	}
    
}
