/*
 * Holds one row of row id, active flag, dt_desc text and dt_id number; the four private fields are
 * set only by the single constructor, read through getters, and there is no no-argument
 * constructor.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class DNRTypes extends LWBase
{
	private Integer		_ROWID;
	private Character		_active;
	private String		_dt_desc;
	private Integer		_dt_id;

	//Parameterized Constructor with all parameters
	public DNRTypes( Integer ROWID, Character active, String dt_desc, Integer dt_id ) {	
		_ROWID = ROWID;
		_active = active;
		_dt_desc = dt_desc;
		_dt_id = dt_id;
	}
	
	public Integer getROWID( ) { 
		return _ROWID; 
	}
	
	public Character getactive( ) { 
		return _active; 
	}
	
	public String getdt_desc( ) { 
		return _dt_desc; 
	}
	
	public Integer getdt_id( ) { 
		return _dt_id; 
	}

}
