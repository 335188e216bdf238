/*
 * Holds a sequence number, care ID and description as final fields set once by the constructor and
 * only read afterwards; unlike its neighbours it does not extend LWBase.
 */
package com.zenlano.pc.interfaces.lw;

public class IntGoalLW {
	
	private final Integer _CareID;
	private final String _Description;
	private final Integer _Seq;

	/**
	 * Argument order is Seq, CareID, Description, which differs from field order.
	 */
	public IntGoalLW(Integer Seq, Integer CareID, String Description) {
		super();
		_CareID = CareID;
		_Description = Description;
		_Seq = Seq;
	}

	public Integer getCareID() {
		return _CareID;
	}


	public String getDescription() {
		return _Description;
	}

	public Integer getSeq() {
		return _Seq;
	}

}
