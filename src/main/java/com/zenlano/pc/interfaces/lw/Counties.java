/*
 * Holds one county row (row id, active flag, county name and state), fixed by its only
 * constructor, because the class has no setters and its fields are private.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Counties extends LWBase
{
	private Integer		_ROWID;
	private Character		_active;
	private String		_County;
	private String		_state;

	//Parameterized Constructor with all parameters
	public Counties( Integer ROWID, Character active, String County, String state ) {	
		_ROWID = ROWID;
		_active = active;
		_County = County;
		_state = state;
	}
	
	public Integer getROWID( ) { 
		return _ROWID; 
	}
	
	public Character getactive( ) { 
		return _active; 
	}
	
	public String getCounty( ) { 
		return _County; 
	}
	
	public String getstate( ) { 
		return _state; 
	}

}
