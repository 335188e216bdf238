/*
 * Holds one patient electronic form record: form and form-type identifiers, an exception code, a
 * visit status and a free-text additional-data document. The full constructor copies each argument
 * as given with no checks. Each setter stores its value and then calls updateLWState from LWBase,
 * while building the object through either constructor does not call it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientElectronicForms extends LWBase
{
	
	private Integer _ROWID;
	private String _AdditionalDataDoc;
	private Integer _csvid;
	private Integer _ExceptionCode;
	private Integer _FormID;
	private Integer _FormTypeID;
	private Character _VisitStatus;

	/**
	 * Leaves every field null; a caller then fills values through the setters, each of which calls
	 * updateLWState.
	 */
	public PatientElectronicForms()
	{}

	public PatientElectronicForms ( 
			Integer ROWID,
			String AdditionalDataDoc,
			Integer csvid,
			Integer ExceptionCode,
			Integer FormID,
			Integer FormTypeID,
			Character VisitStatus)
	{
		this._ROWID = ROWID;
		this._AdditionalDataDoc = AdditionalDataDoc;
		this._csvid = csvid;
		this._ExceptionCode = ExceptionCode;
		this._FormID = FormID;
		this._FormTypeID = FormTypeID;
		this._VisitStatus = VisitStatus;
	}
	
	public Integer getROWID() {return this._ROWID;}
	public void setROWID (Integer ROWID) { this._ROWID = ROWID; updateLWState();}
	
	/**
	 * The document is kept as a plain String with no parsing, length check or validation, so null
	 * and empty strings are stored as given.
	 */
	public String getAdditionalDataDoc() {return this._AdditionalDataDoc;}
	public void setAdditionalDataDoc (String AdditionalDataDoc) { this._AdditionalDataDoc = AdditionalDataDoc; updateLWState();}
	
	public Integer getcsvid() {return this._csvid;}
	public void setcsvid (Integer csvid) { this._csvid = csvid; updateLWState();}
	
	public Integer getExceptionCode() {return this._ExceptionCode;}
	public void setExceptionCode (Integer ExceptionCode) { this._ExceptionCode = ExceptionCode; updateLWState();}
	
	public Integer getFormID() {return this._FormID;}
	public void setFormID (Integer FormID) { this._FormID = FormID; updateLWState();}
	
	public Integer getFormTypeID() {return this._FormTypeID;}
	public void setFormTypeID (Integer FormTypeID) { this._FormTypeID = FormTypeID; updateLWState();}
	
	public Character getVisitStatus() {return this._VisitStatus;}
	public void setVisitStatus (Character VisitStatus) { this._VisitStatus = VisitStatus; updateLWState();}
	
}
