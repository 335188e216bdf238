/*
 * Holds one answer row for an outcome measure, linked to it by outmid. The four-argument
 * constructor fills every field. The no-argument one leaves everything null, and because there are
 * no setters such an object stays empty.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class OutcomeMeasureAnswers extends LWBase {
	/**
	 * Creates an instance in which every getter returns null. No setter exists to fill it in
	 * afterwards.
	 */
	public OutcomeMeasureAnswers(){
		
	}
	/**
	 * Each answer text is kept as a String, separate from the numeric outmid link.
	 */
	public OutcomeMeasureAnswers(Integer pROWID, String pdcanswer, Integer poutmid, String ppositiveoutcome, String psocanswer){

		_ROWID = pROWID;		
		_dcanswer = pdcanswer;
		_outmid = poutmid;
		_positiveoutcome = ppositiveoutcome;
		_socanswer = psocanswer;
		       
    }
	private Integer _ROWID;
	private String _dcanswer;
	private Integer _outmid;
	private String _positiveoutcome;
	private String _socanswer;
	public Integer getROWID(){
		return _ROWID;
	}

	public String getdcanswer(){
		return _dcanswer;
	}
	public Integer getoutmid(){
		return _outmid;
	}
	public String getpositiveoutcome(){
		return _positiveoutcome;
	}
	public String getsocanswer(){
		return _socanswer;
	}
    
}
