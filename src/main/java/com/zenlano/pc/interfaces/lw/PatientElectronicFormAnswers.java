/*
 * Holds one stored answer to a patient electronic form as nullable fields: a single-character
 * answer tied to a form, a question and an order number. The full constructor copies each argument
 * unchanged. Every setter assigns its field and then calls updateLWState from LWBase, which
 * neither constructor calls.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientElectronicFormAnswers extends LWBase
{
	
	private Integer _ROWID;
	private Character _Answer;
	private Integer _csvid;
	private Integer _FormID;
	private Integer _OrderNumber;
	private Integer _QuestionID;
	private Character _VisitStatus;

	/**
	 * Leaves all fields null; a caller then fills them through the setters, each of which calls
	 * updateLWState.
	 */
	public PatientElectronicFormAnswers()
	{}

	public PatientElectronicFormAnswers ( 
			Integer ROWID,
			Character Answer,
			Integer csvid,
			Integer FormID,
			Integer OrderNumber,
			Integer QuestionID,
			Character VisitStatus)
	{
		this._ROWID = ROWID;
		this._Answer = Answer;
		this._csvid = csvid;
		this._FormID = FormID;
		this._OrderNumber = OrderNumber;
		this._QuestionID = QuestionID;
		this._VisitStatus = VisitStatus;
	}
	
	public Integer getROWID() {return this._ROWID;}
	public void setROWID (Integer ROWID) { this._ROWID = ROWID; updateLWState();}
	
	/**
	 * The answer is a single Character, so this field cannot hold more than one character per
	 * question.
	 */
	public Character getAnswer() {return this._Answer;}
	public void setAnswer (Character Answer) { this._Answer = Answer; updateLWState();}
	
	public Integer getcsvid() {return this._csvid;}
	public void setcsvid (Integer csvid) { this._csvid = csvid; updateLWState();}
	
	public Integer getFormID() {return this._FormID;}
	public void setFormID (Integer FormID) { this._FormID = FormID; updateLWState();}
	
	public Integer getOrderNumber() {return this._OrderNumber;}
	public void setOrderNumber (Integer OrderNumber) { this._OrderNumber = OrderNumber; updateLWState();}
	
	public Integer getQuestionID() {return this._QuestionID;}
	public void setQuestionID (Integer QuestionID) { this._QuestionID = QuestionID; updateLWState();}
	
	public Character getVisitStatus() {return this._VisitStatus;}
	public void setVisitStatus (Character VisitStatus) { this._VisitStatus = VisitStatus; updateLWState();}
	
}
