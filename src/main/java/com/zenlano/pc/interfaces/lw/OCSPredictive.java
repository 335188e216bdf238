/*
 * Holds one predictive-outcome row for an episode visit, filled entirely by the constructor and
 * read back through getters. One getter adds a display prefix to the type description; the others
 * return fields unchanged.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Holds data from the OCSPredictive table.
 */
public class OCSPredictive extends LWBase {

	private Integer _OCSP_ROWID = null;
	private Integer _epiid = null;
	private String _OutcomeDescription = null;
	private Integer _OCSP_SvcCodeID = null;
	private String _OCSP_TypeCode = null;
	private HDateTime _VisitDate = null;
	private String _TypeDescription = null;
	private String _SvcCode = null;
	private String _VisitType = null;
	
	/**
	 * Three String parameters sit next to each other (typeDescription, SvcCode, visitType), so
	 * their order must be kept exactly; a swap still compiles.
	 */
	public OCSPredictive ( Integer rowID, Integer epiid, String OutcomeDescription, Integer OCSP_SvcCodeID, String OCSP_TypeCode,
						   HDateTime visitDate, String typeDescription, String SvcCode, String visitType ) {
		this._OCSP_ROWID = rowID;
		this._epiid = epiid;
		this._OutcomeDescription = OutcomeDescription;
		this._OCSP_SvcCodeID = OCSP_SvcCodeID;
		this._OCSP_TypeCode = OCSP_TypeCode;
		this._VisitDate = visitDate;
		this._TypeDescription = typeDescription;
		this._SvcCode = SvcCode;
		this._VisitType = visitType;
	}
	
	public Integer getOCSP_ROWID() {
		return _OCSP_ROWID;
	}
	public Integer getepiid() {
		return _epiid;
	}
	public String getOutcomeDescription() {
		return _OutcomeDescription;
	}
	/**
	 * The getter names drop the OCSP_ prefix used by the field names, so getSvcCodeID and
	 * getTypeCode read _OCSP_SvcCodeID and _OCSP_TypeCode.
	 */
	public Integer getSvcCodeID() {
		return _OCSP_SvcCodeID;
	}
	public String getTypeCode() {
		return _OCSP_TypeCode;
	}
	public HDateTime getVisitDate() {
		return _VisitDate;
	}
	public String getTypeDescription() {
		return _TypeDescription;
	}
	/**
	 * Builds the label by string concatenation, so "Fall" gives "OCS Fall". A null type
	 * description gives "OCS null", because Java concatenation renders null as the text null.
	 */
	public String getTypeDescriptionForDisplay() {
		return "OCS " + _TypeDescription;
	}
	public String getSvcCode() {
		return _SvcCode;
	}
	public String getVisitType() {
		return _VisitType;
	}

}
