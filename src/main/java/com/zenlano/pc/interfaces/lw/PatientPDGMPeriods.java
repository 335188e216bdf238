/*
 * Holds two periods, each with a start, an end, a Hipps string and a rate-period number, plus a
 * Long row ID and Integer cefsid and epiid values. The class is final and every field is final
 * with only getters, so the single constructor fixes all values. No method here calls the
 * inherited updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

// a read-only class to hold the PDGM Period information for a patient
// for a period
public final class PatientPDGMPeriods extends LWBase 
{
	private final Long _ROWID;
	private final Integer _cefsid;
	private final Integer _epiid;
	private final HDateTime _period1start;
	private final HDateTime _period1end;
	private final String  _period1Hipps;
	private final Integer _period1rateperiod;
	private final HDateTime _period2start;
	private final HDateTime _period2end;
	private final String  _period2Hipps;
	private final Integer _period2rateperiod;
	
	/**
	 * Stores each argument as given, nulls included, keeping the HDateTime references without
	 * copying them and without checking that an end follows its start or that period 2 follows
	 * period 1.
	 */
	public PatientPDGMPeriods(
			final Long ROWID,
			final Integer cefsid,
			final Integer epiid,
			final HDateTime period1start, 
			final HDateTime period1end,
			final String  period1Hipps, 
			final Integer period1rateperiod,
			final HDateTime period2start,
			final HDateTime period2end,
			final String period2Hipps, 
		    final Integer period2rateperiod) 
	{
		_ROWID = ROWID;
		_cefsid = cefsid;
		_epiid = epiid;
		
		_period1start = period1start;
		_period1end = period1end;
		_period1Hipps = period1Hipps;
		_period1rateperiod = period1rateperiod;
		
		_period2start = period2start;
		_period2end = period2end;
		_period2Hipps = period2Hipps;
		_period2rateperiod = period2rateperiod;
	}
	
	public Long getROWID() {
		return _ROWID;
	}
	
	public Integer getCefsid() {
		return _cefsid;
	}
	
	public Integer getEpiid() {
		return _epiid;
	}
	
	public HDateTime getPeriod1start() {
		return _period1start;
	}
	
	public HDateTime getPeriod1end() {
		return _period1end;
	}
	
	public String  getPeriod1Hipps() {
		return _period1Hipps;
	}
	
	/**
	 * Spelled RatePeriod with a capital R, unlike getPeriod1start and getPeriod1end.
	 */
	public Integer getPeriod1RatePeriod(){
		return _period1rateperiod;
	}
	
	public HDateTime getPeriod2start() {
		return _period2start;
	}
	
	public HDateTime getPeriod2end() {
		return _period2end;
	}
	
	public String  getPeriod2Hipps() {
		return _period2Hipps;
	}
	
	public Integer getPeriod2RatePeriod(){
		return _period2rateperiod;
	}
}
