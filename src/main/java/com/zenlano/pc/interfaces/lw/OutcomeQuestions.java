/*
 * Holds one row linking a question, given by number and description, to an outcome measure through
 * outmid and omid. The row has no row id of its own. All values are set through the constructor
 * and read through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class OutcomeQuestions extends LWBase {
	/**
	 * The parameter order, with pquestionid before pomid, differs from the getter order. Both ids
	 * are Integers, so swapping them by mistake still compiles.
	 */
	public OutcomeQuestions(String pmodesc, String pmonumber, Integer poutmid, Integer pquestionid, Integer pomid){

		_modesc = pmodesc;		
		_monumber = pmonumber;
		_outmid = poutmid;
		_questionid = pquestionid;
		_omid = pomid;
		       
    }
	private String _modesc;
	private String _monumber;
	private Integer _outmid;
	private Integer _questionid;
	private Integer _omid;
	public String getmodesc(){
		return _modesc;
	}

	public String getmonumber(){
		return _monumber;
	}
	public Integer getoutmid(){
		return _outmid;
	}
	/**
	 * omid and outmid are separate fields, each with its own getter.
	 */
	public Integer getomid(){
		return _omid;
	}
	public Integer getquestionid(){
		return _questionid;
	}
    
}
