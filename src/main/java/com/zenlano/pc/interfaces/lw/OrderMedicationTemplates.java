/*
 * Holds one medication template row: medication ids, sort order, target column and template text.
 * Values are set only by the constructor and read through getters, and nothing here calls
 * updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class OrderMedicationTemplates extends LWBase {
	/**
	 * pExternalMedid is stored in _externalMedID and read back through getExternalMedid. The three
	 * names use different capitalization for the same value.
	 */
	public OrderMedicationTemplates(Integer pROWID, Integer pmedid, Integer pmedidsource, Integer psortorder, String ptargetcolumn, String ptemplatetext, Integer pExternalMedid){

		_ROWID = pROWID;		
		_medid = pmedid;
		_medidsource = pmedidsource;
		_sortorder = psortorder;
		_targetcolumn = ptargetcolumn;
		_templatetext = ptemplatetext;
		_externalMedID = pExternalMedid;
		       
    }
	/**
	 * The fields are not final but have no setters, so after construction they can only be changed
	 * from inside this class.
	 */
	private Integer _ROWID;
	private Integer _medid;
	private Integer _medidsource;
	private Integer _sortorder;
	private String _targetcolumn;
	private String _templatetext;
	private Integer _externalMedID;
	public Integer getROWID(){
		return _ROWID;
	}

	public Integer getmedid(){
		return _medid;
	}
	public Integer getmedidsource(){
		return _medidsource;
	}
	/**
	 * The sort order is returned as an Integer and may be null. Any code that sorts templates by
	 * it has to deal with null values.
	 */
	public Integer getsortorder(){
		return _sortorder;
	}
	public String gettargetcolumn(){
		return _targetcolumn;
	}
	public String gettemplatetext(){
		return _templatetext;
	}
	public Integer getExternalMedid(){
		return _externalMedID;
	}
    
}
