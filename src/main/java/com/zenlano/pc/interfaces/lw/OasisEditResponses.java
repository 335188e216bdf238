/*
 * Row of clinician responses to an edit. It is filled either field by field from persisted values
 * or built from a joined edit/response row that the user has acted on. The join-based constructor
 * decides whether the row is new or changed. The setters store a value and then call
 * updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * The OasisEditResponses.db rowset
 */
public class OasisEditResponses extends LWBase {
	public OasisEditResponses() {
	}

	/**
	 * Copies the response-side fields from the joined row and stamps DateEntered with a fresh
	 * HDateTime. _Deleted is not copied, so it stays null.
	 */
	public OasisEditResponses(OasisEditsJoinOasisEditResponses data, boolean isCompleted) {
		_DateEntered = new HDateTime();
		_ClinicianComments = data.getClinicianComments();
		_IsDeclined = data.getIsDeclined();
		_OasisEditID = data.getOasisEditID();
		_ROWID = data.getOER_ROWID();
		// The join's getter boxes a primitive int, so this value is never null and unboxes into
		// the int field safely.
		_OasisEditDeclineReasonID = data.getOasisEditDeclineReasonID();

		// Turns the boolean into the integer column form: true stores 1 and false stores 0.
		if (isCompleted){
			_Completed = 1;
		}else{
			_Completed = 0;
		}
		// Sets the inherited state directly instead of calling the setters. A join row without
		// OER_ROWID has no saved response yet, so it is marked NEW (to be inserted); one with
		// OER_ROWID is marked CHANGED (to be updated).
		_lwState = data.getOER_ROWID() == null ? LWBase.LWStates.NEW : LWBase.LWStates.CHANGED;

	}

	/**
	 * oasisEditDeclineReasonId is a primitive int here, so callers with a nullable value must
	 * convert it before calling.
	 */
	public OasisEditResponses(Integer rowId, Integer completed, HDateTime dateEntered, String clinicianComments, Integer deleted, Integer isDeclined,
			Integer oasisEditId, int oasisEditDeclineReasonId) {
		_ROWID = rowId;
		_Completed = completed;
		_DateEntered = dateEntered;
		_ClinicianComments = clinicianComments;
		_Deleted = deleted;
		_IsDeclined = isDeclined;
		_OasisEditID = oasisEditId;
		_OasisEditDeclineReasonID = oasisEditDeclineReasonId;
	}

	public Integer getROWID() {
		return _ROWID;
	}

	public void setROWID(Integer rowId) {
		_ROWID = rowId;
		updateLWState();
	}

	public Integer getCompleted() {
		return _Completed;
	}

	public void setCompleted(Integer completed) {
		_Completed = completed;
		updateLWState();
	}

	public HDateTime getDateEntered() {
		return _DateEntered;
	}

	public void setDateEntered(HDateTime dateEntered) {
		_DateEntered = dateEntered;
		updateLWState();
	}

	public String getClinicianComments() {
		return _ClinicianComments;
	}

	public void setClinicianComments(String clinicianComments) {
		// The limit of 2500 characters is checked only for non-null text, and null is stored as
		// is. The join class's setter instead turns null into an empty string.
		if (clinicianComments != null)
			checkLength("cliniciancomments", 2500, clinicianComments.length());
		_ClinicianComments = clinicianComments;
		updateLWState();
	}

	public Integer getDeleted() {
		return _Deleted;
	}

	public void setDeleted(Integer deleted) {
		_Deleted = deleted;
		updateLWState();
	}

	public Integer getIsDeclined() {
		return _IsDeclined;
	}

	public void setIsDeclined(Integer isDeclined) {
		_IsDeclined = isDeclined;
		updateLWState();
	}

	public Integer getOasisEditID() {
		return _OasisEditID;
	}

	public void setOasisEditID(Integer oasisEditId) {
		_OasisEditID = oasisEditId;
		updateLWState();
	}
	/**
	 * Takes an Integer but stores into an int field. Passing null unboxes and throws
	 * NullPointerException, so callers must supply a value.
	 */
	public void setOasisEditDeclineReasonID(Integer oasisEditDeclineReasonId) {
		_OasisEditDeclineReasonID = oasisEditDeclineReasonId;
		updateLWState();
	}

	public Integer getOasisEditDeclineReasonID() {
		return _OasisEditDeclineReasonID;
	}


	private HDateTime _DateEntered = null; // : DateEntered`0
	private String _ClinicianComments = null; // : cliniciancomments`0
	private Integer _IsDeclined = null; // : IsDeclined`0
	private Integer _OasisEditID = null; // : OasisEditId`0
	private Integer _ROWID = null; // : ROWID`1`1
	private Integer _Completed = null; // : Completed`0
	/**
	 * Primitive int with no initializer, so the no-arg constructor leaves it at 0.
	 */
	private int _OasisEditDeclineReasonID; // : OasisEditDeclineReasonId`0
	private Integer _Deleted = null; // : Deleted`0

}
