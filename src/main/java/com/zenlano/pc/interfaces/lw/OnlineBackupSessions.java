/*
 * Holds a read-only record of row id, visit count, insert date, schema version and session number
 * as an LWBase object. All five fields are final, set once by the constructor, with no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class OnlineBackupSessions extends LWBase {
	/**
	 * Stores each argument unchanged, nulls included. Nothing is validated or converted.
	 */
	public OnlineBackupSessions(Long pROWID, Integer pvisitcount, HDateTime pinsertdate, Integer pschemaversion, Integer psessnum){

		_ROWID = pROWID;		
		_visitcount = pvisitcount;
		_insertdate = pinsertdate;
		_schemaversion = pschemaversion;
		_sessnum = psessnum;
		       
    }
	private final Long _ROWID;
	private final Integer _visitcount;
	private final HDateTime _insertdate;
	private final Integer _schemaversion;
	private final Integer _sessnum;
	public Long getROWID(){
		return _ROWID;
	}

	/**
	 * The getter names mix cases: getvisitcount is lower case, while the other getters capitalize
	 * the first letter after "get".
	 */
	public Integer getvisitcount(){
		return _visitcount;
	}
	public HDateTime getInsertdate(){
		return _insertdate;
	}
	public Integer getSchemaversion(){
		return _schemaversion;
	}
	public Integer getSessnum(){
		return _sessnum;
	}
    
}
