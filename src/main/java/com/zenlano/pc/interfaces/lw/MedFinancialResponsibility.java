/*
 * Holds one financial responsibility row, with final fields set once by the constructor and no
 * setters. toString returns the description, so converting the object to a string shows its
 * description rather than an object identity.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class MedFinancialResponsibility extends LWBase{
	
	final private Long _ROWID;
    final private Character _Active;
    final private String _Description;
    final private Integer _ID;
    
    public MedFinancialResponsibility(Long ROWID, Character active, String description, Integer id){
    	_ROWID = ROWID;
    	_Active = active;
    	_Description = description;
    	_ID = id;
    }

	public Long getROWID() {
		return _ROWID;
	}

	public Character getActive() {
		return _Active;
	}

	public String getDescription() {
		return _Description;
	}

	public Integer getID() {
		return _ID;
	}
	
	@Override
	public String toString() {
		return getDescription();
	}
}
