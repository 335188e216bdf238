/*
 * Holds one advance directive record with episode, process and visit status fields, and unlike the
 * other records in this package it is mutable: each field has both a getter and a setter. Every
 * setter assigns its field first and then calls updateLWState, inherited from LWBase, so that call
 * runs once per changed field and always after the new value is in place. Values can come in
 * through the full constructor or be filled one by one after the no-argument constructor.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientAdvanceDirectives extends LWBase 
{
	
	/**
	 * Leaves every field null, the Java default for object fields, so callers fill it through the
	 * setters, each of which calls updateLWState. The full constructor below assigns fields
	 * directly and does not call updateLWState.
	 */
	public PatientAdvanceDirectives() {
		// Default constructor
	}
	
	public PatientAdvanceDirectives(Integer _ROWID, String _ADLocation,
			Integer _ADType, String _ADTypeDesc, String _contactname,
			String _contactphone, Integer _contents, Integer _csvid,
			Integer _epiid, String _leftwithcaregiver, Integer _ProcessID,
			Character _transtype, Character _VisitStatus) {
		super();
		this._ROWID = _ROWID;
		this._ADLocation = _ADLocation;
		this._ADType = _ADType;
		this._ADTypeDesc = _ADTypeDesc;
		this._contactname = _contactname;
		this._contactphone = _contactphone;
		this._contents = _contents;
		this._csvid = _csvid;
		this._epiid = _epiid;
		this._leftwithcaregiver = _leftwithcaregiver;
		this._ProcessID = _ProcessID;
		this._transtype = _transtype;
		this._VisitStatus = _VisitStatus;
	}

	public Integer getROWID()
    {
        return _ROWID;
    }
	/**
	 * Each setter call triggers updateLWState once, so setting five fields triggers it five times.
	 * A call with the value already held still triggers it, because nothing compares the old and
	 * new values. Null is accepted.
	 */
	public void setROWID(Integer id) {
		_ROWID = id;
		updateLWState();
	}
	private Integer _ROWID;

	public String getADLocation()
    {
        return _ADLocation;
    }
	public void setADLocation(String location) {
		_ADLocation = location;
		updateLWState();
	}
    private String _ADLocation;

    public Integer getADType()
    {
        return _ADType;
    }
	public void setADType(Integer id) {
		_ADType = id;
		updateLWState();
	}
    private Integer _ADType;

    public String getADTypeDesc()
    {
        return _ADTypeDesc;
    }
	public void setADTypeDesc(String desc) {
		_ADTypeDesc = desc;
		updateLWState();
	}
    private String _ADTypeDesc;

    public String getcontactname()
    {
        return _contactname;
    }
	public void setcontactname(String name) {
		_contactname = name;
		updateLWState();
	}
    private String _contactname;

    public String getcontactphone()
    {
        return _contactphone;
    }
	public void setcontactphone(String phone) {
		_contactphone = phone;
		updateLWState();
	}
    private String _contactphone;

    public Integer getcontents()
    {
        return _contents;
    }
	/**
	 * _contents is a plain Integer with no range check, so zero, negative values and null are all
	 * stored as given.
	 */
	public void setcontents(Integer contents) {
		_contents = contents;
		updateLWState();
	}
    private Integer _contents;

    public Integer getcsvid()
    {
        return _csvid;
    }
	public void setcsvid(Integer id) {
		_csvid = id;
		updateLWState();
	}
    private Integer _csvid;

    public Integer getepiid()
    {
        return _epiid;
    }
	public void setepiid(Integer id) {
		_epiid = id;
		updateLWState();
	}
    private Integer _epiid;

    public String getleftwithcaregiver()
    {
        return _leftwithcaregiver;
    }
	public void setleftwithcaregiver(String left) {
		_leftwithcaregiver = left;
		updateLWState();
	}
    private String _leftwithcaregiver;

    public Integer getProcessID()
    {
        return _ProcessID;
    }
	public void setProcessID(Integer id) {
		_ProcessID = id;
		updateLWState();
	}
    private Integer _ProcessID;

    /**
     * _transtype and _VisitStatus are single Character values, and like the other fields they
     * accept any value, including null, without a check.
     */
    public Character gettranstype()
    {
        return _transtype;
    }
	public void settranstype(Character type) {
		_transtype = type;
		updateLWState();
	}
    private Character _transtype;

    public Character getVisitStatus()
    {
        return _VisitStatus;
    }
	public void setVisitStatus(Character status) {
		_VisitStatus = status;
		updateLWState();
	}
    private Character _VisitStatus;
	
}
