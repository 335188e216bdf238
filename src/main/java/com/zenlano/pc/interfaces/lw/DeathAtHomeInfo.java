/*
 * Holds one record of nine fields: a Long row id, integer ids, a date-time, a date and a
 * one-character visit status. The parameterized constructor assigns them directly, while each
 * setter stores its value and then calls the inherited updateLWState, so only changes made after
 * construction go through that call. Unlike the other records here, the row id is a Long, and
 * accessor names capitalise the first letter, as in getCsvid and getEpiid.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;

public class DeathAtHomeInfo extends LWBase
{
	/**
	 * The default constructor leaves this and every other field null, and unboxing a null _ROWID
	 * into a long throws NullPointerException.
	 */
	private Long		_ROWID;
	private Integer		_conditionid;
	private Integer		_csvid;
	private HDateTime		_datetimeofdeath;
	private HDate		_dischargedate;
	private Integer		_epiid;
	private Integer		_reasonid;
	private Integer		_statusid;
	private Character		_visitstatus;

	// Default constructor
	public DeathAtHomeInfo() { super(); }
	
	//Parameterized Constructor with all parameters
	public DeathAtHomeInfo( Long ROWID, Integer conditionid, Integer csvid, HDateTime datetimeofdeath, HDate dischargedate, Integer epiid, Integer reasonid, Integer statusid, Character visitstatus ) {	
		_ROWID = ROWID;
		_conditionid = conditionid;
		_csvid = csvid;
		_datetimeofdeath = datetimeofdeath;
		_dischargedate = dischargedate;
		_epiid = epiid;
		_reasonid = reasonid;
		_statusid = statusid;
		_visitstatus = visitstatus;
	}
	
	public Long getROWID( ) { 
		return _ROWID; 
	}
	
	public void setROWID( Long ROWID ) { 
		_ROWID = ROWID; 
		updateLWState();
	}
	
	public Integer getConditionid( ) { 
		return _conditionid; 
	}
	
	public void setConditionid( Integer conditionid ) { 
		_conditionid = conditionid; 
		updateLWState();
	}
	
	public Integer getCsvid( ) { 
		return _csvid; 
	}
	
	public void setCsvid( Integer csvid ) { 
		_csvid = csvid; 
		updateLWState();
	}
	
	/**
	 * Returns the held HDateTime reference itself; no copy is made here, so the caller gets the
	 * same object the record stores.
	 */
	public HDateTime getDatetimeofdeath( ) { 
		return _datetimeofdeath; 
	}
	
	public void setDatetimeofdeath( HDateTime datetimeofdeath ) { 
		_datetimeofdeath = datetimeofdeath; 
		updateLWState();
	}
	
	public HDate getDischargedate( ) { 
		return _dischargedate; 
	}
	
	/**
	 * Stores the HDate it receives as is, without comparing it with the date-time of death.
	 */
	public void setDischargedate( HDate dischargedate ) { 
		_dischargedate = dischargedate; 
		updateLWState();
	}
	
	public Integer getEpiid( ) { 
		return _epiid; 
	}
	
	public void setEpiid( Integer epiid ) { 
		_epiid = epiid; 
		updateLWState();
	}
	
	public Integer getReasonid( ) { 
		return _reasonid; 
	}
	
	public void setReasonid( Integer reasonid ) { 
		_reasonid = reasonid; 
		updateLWState();
	}
	
	public Integer getStatusid( ) { 
		return _statusid; 
	}
	
	public void setStatusid( Integer statusid ) { 
		_statusid = statusid; 
		updateLWState();
	}
	
	public Character getVisitstatus( ) { 
		return _visitstatus; 
	}
	
	public void setVisitstatus( Character visitstatus ) { 
		_visitstatus = visitstatus; 
		updateLWState();
	}

}
