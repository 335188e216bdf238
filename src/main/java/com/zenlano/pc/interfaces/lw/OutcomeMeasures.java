/*
 * Holds one outcome measure row plus two pieces of working state that the constructor does not
 * set: an outcome string and a growing list of M0Question objects. The row columns are read-only.
 * The outcome is changed with setOutcome, and questions are added one at a time with
 * addM0Question.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

import java.util.ArrayList;
import java.util.List;

public class OutcomeMeasures extends LWBase {
	/**
	 * Public constant with the value 58, shared through the class. Nothing in this class reads it.
	 */
	public static final Integer ANY_EMERGENT_CARE_PROVIDED = 58;
	/**
	 * Sets the seven row columns. _outcome starts as null, and m0Questions is already an empty
	 * list from its field initializer.
	 */
	public OutcomeMeasures(Integer pROWID, Character pactive, Integer pcategoryid, String pdescription, Integer poutmid, 
			Character pispubliclyreported, Character clientprocessingrequired){

		_ROWID = pROWID;		
		_active = pactive;
		_categoryid = pcategoryid;
		_description = pdescription;
		_outmid = poutmid;
		_ispubliclyreported = pispubliclyreported;
		_clientprocessingrequired = clientprocessingrequired;
		       
    }
	private String _outcome;
	/**
	 * Created when the field is declared, so it is never null, even for objects built by the
	 * constructor, which does not touch it.
	 */
	private List<M0Question> m0Questions = new ArrayList<M0Question>();
	private Integer _ROWID;
	private Character _active;
	private Integer _categoryid;
	private String _description;
	private Integer _outmid;
	private Character _ispubliclyreported;
	private Character _clientprocessingrequired;
	public Integer getROWID(){
		return _ROWID;
	}

	public Character getactive(){
		return _active;
	}
	public Integer getcategoryid(){
		return _categoryid;
	}
	public String getdescription(){
		return _description;
	}
	public Integer getoutmid(){
		return _outmid;
	}
	public Character getispubliclyreported(){
		return _ispubliclyreported;
	}
	public Character getclientprocessingrequired(){
		return _clientprocessingrequired;
	}
	public String getOutcome() {
		return _outcome;
	}
	/**
	 * Unlike the setters in the other mutable classes here, this one does not call updateLWState
	 * after storing the value.
	 */
	public void setOutcome(String outcome) {
		_outcome = outcome;
	}
	/**
	 * Returns the live internal list rather than a copy. Anything the caller adds or removes
	 * changes this object directly.
	 */
	public List<M0Question> getM0Questions() {
		return m0Questions;
	}
	/**
	 * Appends to the end of the list, so questions are kept in the order they were added.
	 * ArrayList accepts duplicates and nulls, so the same question added twice appears twice. This
	 * call does not notify LWBase either.
	 */
	public void addM0Question(M0Question m0Question) {
		this.m0Questions.add(m0Question);
	}
    
}
