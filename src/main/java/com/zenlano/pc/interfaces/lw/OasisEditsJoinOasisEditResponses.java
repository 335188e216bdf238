/*
 * One row of an edit joined with its optional clinician response. The constructor assigns the
 * edit-side columns directly, without length checks or state updates. The response-side columns go
 * through setters, which replace nulls with defaults and call updateLWState. OasisEditResponses
 * reads this object to build the row it saves, and uses OER_ROWID to tell a new response from an
 * existing one.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * The OasisEditsJoinOasisEditResponses.db rowset
 */
public class OasisEditsJoinOasisEditResponses extends LWBase {
	public OasisEditsJoinOasisEditResponses() {
		
	}

	/**
	 * The edit's id arrives as Id and is stored in _oasiseditid. OERowId and oERRowId differ only
	 * in case and feed different fields: the edit row id and the response row id.
	 */
	public OasisEditsJoinOasisEditResponses(Integer OERowId, 
			String whoEdited, String comments, String currentAnswer,  
			Integer Id, String originalAnswer, String patientFName, String patientLName,
			String question, String serviceCode, HDateTime visitDate, Integer oERRowId,
			HDateTime dateEntered, String clinicianComments, Integer deleted, Integer isDeclined,
			Integer ignored, Integer epiid, Integer completed, Integer oasisEditDeclineReasonId) {

		_OE_ROWID = OERowId;
		_whoedited = whoEdited;
		_comments = comments;
		_currentanswer = currentAnswer;
		_oasiseditid = Id;
		_originalanswer = originalAnswer;
		_patientfname = patientFName;
		_patientlname = patientLName;
		_question = question;
		_servicecode = serviceCode;
		_visitdate = visitDate;
		_OER_ROWID = oERRowId;
		_dateentered = dateEntered;
		// These setters apply null defaults and then call updateLWState. For example, null
		// clinicianComments, deleted, isDeclined, epiid, completed and decline reason become "",
		// 0, -1, -1, -1 and 0.
		setClinicianComments(clinicianComments);
		setDeleted(deleted);
		setIsDeclined(isDeclined);
		setEpiid(epiid);
		setCompleted(completed);
		setOasisEditDeclineReasonID(oasisEditDeclineReasonId);
	}

	public Integer getOE_ROWID() {
		return _OE_ROWID;
	}


	public void setOE_ROWID(Integer OE_ROWID) {
		_OE_ROWID = OE_ROWID;
		updateLWState();
	}


	public String getWhoEdited() {
		return _whoedited;
	}


	public void setWhoEdited(String whoEdited) {
		if(whoEdited != null)
			checkLength("whoedited",100,whoEdited.length());
		_whoedited = whoEdited;
		updateLWState();
	}


	public String getComments() {
		return _comments;
	}


	public void setComments(String comments) {
		if(comments != null)
			checkLength("comments",1450,comments.length());
		_comments = comments;
		updateLWState();
	}


	public String getCurrentAnswer() {
		return _currentanswer;
	}


	public void setCurrentAnswer(String currentanswer) {
		if(currentanswer != null)
			checkLength("currentanswer",1450,currentanswer.length());
		_currentanswer = currentanswer;
		updateLWState();
	}


	public Integer getOasisEditID() {
		return _oasiseditid;
	}


	public void setOasisEditID(Integer oAasisEditID) {
		_oasiseditid = oAasisEditID;
		updateLWState();
	}


	public String getOriginalAnswer() {
		return _originalanswer;
	}


	public void setOriginalAnswer(String originalAnswer) {
		if(originalAnswer != null)
			checkLength("originalanswer",1450,originalAnswer.length());
		_originalanswer = originalAnswer;
		updateLWState();
	}


	public String getPatientFName() {
		return _patientfname;
	}


	public void setPatientFName(String patientFName) {
		if(patientFName != null)
			checkLength("patientfname",50,patientFName.length());
		_patientfname = patientFName;
		updateLWState();
	}


	public String getPatientLName() {
		return _patientlname;
	}


	public void setPatientLName(String patientLName) {
		if(patientLName != null)
			checkLength("patientlname",50,patientLName.length());
		_patientlname = patientLName;
		updateLWState();
	}


	public String getQuestion() {
		return _question;
	}


	public void setQuestion(String question) {
		if(question != null)
			checkLength("question",150,question.length());
		_question = question;
		updateLWState();
	}


	public String getServiceCode() {
		return _servicecode;
	}


	public void setServiceCode(String serviceCode) {
		if(serviceCode != null)
			checkLength("servicecode",10,serviceCode.length());
		_servicecode = serviceCode;
		updateLWState();
	}


	public HDateTime getVisitDate() {
		return _visitdate;
	}


	public void setVisitDate(HDateTime visitDate) {
		_visitdate = visitDate;
		updateLWState();
	}


	public Integer getOER_ROWID() {
		return _OER_ROWID;
	}


	public void setOER_ROWID(Integer OER_ROWID) {
		_OER_ROWID = OER_ROWID;
		updateLWState();
	}


	public HDateTime getDateEntered() {
		return _dateentered;
	}


	/**
	 * The parameter has the same name as the field, so this. is needed; without it the assignment
	 * would only change the parameter.
	 */
	public void setDateEntered(HDateTime _dateentered) {
		this._dateentered = _dateentered;
		updateLWState();
	}

	public String getClinicianComments() {
		return _cliniciancomments;
	}

	public void setClinicianComments(String clinicianComments) {
		if(clinicianComments != null)
			checkLength("cliniciancomments", 2500, clinicianComments.length());
		else
			clinicianComments = "";
		_cliniciancomments = clinicianComments;
		updateLWState();
	}

	public Integer getOasisEditDeclineReasonID() {
		return _oasiseditdeclinereasonid;
	}
	public void setOasisEditDeclineReasonID(Integer oasisEditDeclineReasonId) {
		// Null maps to 0, not to the field's -1 initializer. So -1 is only seen on an object made
		// by the no-arg constructor whose setter was never called.
		_oasiseditdeclinereasonid = (oasisEditDeclineReasonId) == null ? 0 : oasisEditDeclineReasonId;
		updateLWState();
	}

	public Integer getDeleted() {
		return _deleted;
	}
	public void setDeleted(Integer deleted) {
		_deleted = (deleted == null) ? 0 : deleted;
		updateLWState();
	}

	public Integer getIsDeclined() {
		return _isdeclined;
	}
	public void setIsDeclined(Integer isDeclined) {
		// Null becomes -1 here, as it does for epiid and completed, while deleted maps null to 0.
		_isdeclined = (isDeclined == null) ? -1 : isDeclined;
		updateLWState();
	}
	public Integer getEpiid() {
		return _epiid;
	}
	public void setEpiid(Integer epiid) {
		_epiid = (epiid == null) ? -1 : epiid;
		updateLWState();
	}

	public Integer getCompleted() {
		return _completed;
	}
	public void setCompleted(Integer completed) {
		_completed = (completed == null) ? -1 : completed;
		updateLWState();
	}

	private String _cliniciancomments                     = null;		//: cliniciancomments`0
	private Integer _deleted								 = null;		//: deleted`0
	private Integer _isdeclined								 = null;		//: isdeclined`0
	private Integer _epiid									 = null;		//: epiid`0
	private Integer _completed								 = null;		//: completed`0
	/**
	 * A primitive int exposed through an Integer getter. Autoboxing means
	 * getOasisEditDeclineReasonID never returns null.
	 */
	private int _oasiseditdeclinereasonid                    = -1;  		//: oasiseditdeclinereasonid`0

	private Integer			_OE_ROWID                            = null;		//: ROWID`1`1
	private String			_whoedited                           = null;		//: whoedited`1
	private String			_comments                            = null;		//: comments`1
	private String			_currentanswer                       = null;		//: currentanswer`1
	private Integer			_oasiseditid                         = null;		//: oasiseditid`1
	private String			_originalanswer                      = null;		//: originalanswer`1
	private String			_patientfname                        = null;		//: patientfname`1
	private String			_patientlname                        = null;		//: patientlname`1
	private String			_question                            = null;		//: question`1
	private String			_servicecode                         = null;		//: servicecode`1
	private HDateTime			_visitdate                           = null;		//: visitdate`1
	/**
	 * Null until a response exists. OasisEditResponses treats null as a NEW response and non-null
	 * as CHANGED.
	 */
	private Integer			_OER_ROWID                           = null;		//: OER_ROWID`0
	private HDateTime			_dateentered                         = null;		//: dateentered`0

}
