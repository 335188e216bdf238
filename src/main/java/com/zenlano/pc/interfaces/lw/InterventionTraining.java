/*
 * Read-only row pairing two sets of identifiers, IT_ROWID with IT_itid and ITM_ROWID with
 * ITM_itid, alongside a description and qid; all values come from the constructor and are exposed
 * only by getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class InterventionTraining extends LWBase {
	private Integer _IT_ROWID;
	private String _description;
	private Integer _IT_itid;
	private Integer _ITM_ROWID;
	private Integer _ITM_itid;
	private Integer _qid;
	
	/**
	 * Order is IT rowid, description, IT itid, ITM rowid, ITM itid, qid; the two itid values are
	 * stored separately and nothing checks that they match.
	 */
	public InterventionTraining(Integer it_rowid, String description, Integer it_itid, Integer itm_rowid, Integer itm_itid, Integer qid){
		super();
		_IT_ROWID = it_rowid;
		_description = description;
		_IT_itid = it_itid;
		_ITM_ROWID = itm_rowid;
		_ITM_itid = itm_itid;
		_qid = qid;
	}

	public Integer getIT_ROWID() {
		return _IT_ROWID;
	}

	public String getdescription() {
		return _description;
	}

	public Integer getIT_itid() {
		return _IT_itid;
	}

	public Integer getITM_ROWID() {
		return _ITM_ROWID;
	}

	public Integer getITM_itid() {
		return _ITM_itid;
	}

	public Integer getqid() {
		return _qid;
	}
}
