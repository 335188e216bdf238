/*
 * Holds one time-tracking entry with timing, pay and status fields, plus four display columns.
 * Every setter stores its value and then calls updateLWState. Three derived methods read the
 * stored fields: the span uses start and stop, the decline test uses approvalforNVT, and the
 * pay-by-quantity test uses nvtpaybyqty. So each answer follows the latest setter call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.NonVisitTimeStatuses;

public class TempAgentTimeTracker extends LWBase
{
	private Integer _TATT_ROWID;
	private Character _approvalforNVT;
	private Integer _csvid;
	private String _TATT_description;
	private Integer _epiid;
	private Character _error;
	private Character _isSpan;
	private Double _mileage;
	private Integer _nvtdeclinedid;
	private Character _nvtpaybyqty;
	private Double _nvtqty;
	private Integer _nvttypeid;
	private Character _payable;
	private Character _processed;
	private Double _productivitypoints;
	private Integer _sid;
	private String _spanDesc;
	private HDateTime _start;
	private HDateTime _stop;
	private Double _tripfees;
	private Integer _tsid;
	private Integer _TATT_tstid;
	
	/**
	 * These four display fields are filled by the full constructor and have setters like the rest.
	 */
	private String _TST_description;
	private String _svccode;
	private String _visittype;
	private String _scdescription;

	/**
	 * Leaves every field null, to be filled through the setters. Until start and stop are set,
	 * getTimeSpanInMilliSeconds returns 0 and isDeclinedNVT returns false.
	 */
	public TempAgentTimeTracker()
	{
		
	}
	
	/**
	 * Takes 26 values by position, in field order. It assigns the fields directly, so
	 * updateLWState is not called and nulls are stored as given.
	 */
	public TempAgentTimeTracker(Integer tattROWID, Character approvalforNVT, Integer csvid, String tattDescription, Integer epiid, Character error, Character isSpan, Double mileage, Integer nvtdeclinedid, Character nvtpaybyqty, Double nvtqty, Integer nvttypeid, Character payable, Character processed, Double productivitypoints, Integer sid, String spanDesc, HDateTime start, HDateTime stop, Double tripfees, Integer tsid, Integer tattTstid, String tstDescription, String svccode, String visittype, String scdescription)
	{
		_TATT_ROWID = tattROWID;
		_approvalforNVT = approvalforNVT;
		_csvid = csvid;
		_TATT_description = tattDescription;
		_epiid = epiid;
		_error = error;
		_isSpan = isSpan;
		_mileage = mileage;
		_nvtdeclinedid = nvtdeclinedid;
		_nvtpaybyqty = nvtpaybyqty;
		_nvtqty = nvtqty;
		_nvttypeid = nvttypeid;
		_payable = payable;
		_processed = processed;
		_productivitypoints = productivitypoints;
		_sid = sid;
		_spanDesc = spanDesc;
		_start = start;
		_stop = stop;
		_tripfees = tripfees;
		_tsid = tsid;
		_TATT_tstid = tattTstid;
		
		_TST_description = tstDescription;
		_svccode = svccode;
		_visittype = visittype;
		_scdescription = scdescription;
	}

	public Integer getTATT_ROWID()
	{
		return _TATT_ROWID;
	}

	public void setTATT_ROWID(Integer tattROWID)
	{
		_TATT_ROWID = tattROWID;
		updateLWState();
	}

	public Character getapprovalforNVT()
	{
		return _approvalforNVT;
	}

	public void setapprovalforNVT(Character approvalforNVT)
	{
		_approvalforNVT = approvalforNVT;
		updateLWState();
	}

	public Integer getcsvid()
	{
		return _csvid;
	}

	public void setcsvid(Integer csvid)
	{
		_csvid = csvid;
		updateLWState();
	}

	public String getTATT_description()
	{
		return _TATT_description;
	}

	public void setTATT_description(String tattDescription)
	{
		_TATT_description = tattDescription;
		updateLWState();
	}

	public Integer getepiid()
	{
		return _epiid;
	}

	public void setepiid(Integer epiid)
	{
		_epiid = epiid;
		updateLWState();
	}

	public Character geterror()
	{
		return _error;
	}

	public void seterror(Character error)
	{
		_error = error;
		updateLWState();
	}

	public Character getisSpan()
	{
		return _isSpan;
	}

	public void setisSpan(Character isSpan)
	{
		_isSpan = isSpan;
		updateLWState();
	}

	public Double getmileage()
	{
		return _mileage;
	}

	public void setmileage(Double mileage)
	{
		_mileage = mileage;
		updateLWState();
	}

	public Integer getnvtdeclinedid()
	{
		return _nvtdeclinedid;
	}

	public void setnvtdeclinedid(Integer nvtdeclinedid)
	{
		_nvtdeclinedid = nvtdeclinedid;
		updateLWState();
	}

	public Character getnvtpaybyqty()
	{
		return _nvtpaybyqty;
	}

	public void setnvtpaybyqty(Character nvtpaybyqty)
	{
		_nvtpaybyqty = nvtpaybyqty;
		updateLWState();
	}

	public Double getnvtqty()
	{
		return _nvtqty;
	}

	public void setnvtqty(Double nvtqty)
	{
		_nvtqty = nvtqty;
		updateLWState();
	}

	public Integer getnvttypeid()
	{
		return _nvttypeid;
	}

	public void setnvttypeid(Integer nvttypeid)
	{
		_nvttypeid = nvttypeid;
		updateLWState();
	}

	public Character getpayable()
	{
		return _payable;
	}

	public void setpayable(Character payable)
	{
		_payable = payable;
		updateLWState();
	}

	public Character getprocessed()
	{
		return _processed;
	}

	public void setprocessed(Character processed)
	{
		_processed = processed;
		updateLWState();
	}

	public Double getproductivitypoints()
	{
		return _productivitypoints;
	}

	public void setproductivitypoints(Double productivitypoints)
	{
		_productivitypoints = productivitypoints;
		updateLWState();
	}

	public Integer getsid()
	{
		return _sid;
	}

	public void setsid(Integer sid)
	{
		_sid = sid;
		updateLWState();
	}

	public String getspanDesc()
	{
		return _spanDesc;
	}

	public void setspanDesc(String spanDesc)
	{
		_spanDesc = spanDesc;
		updateLWState();
	}

	public HDateTime getstart()
	{
		return _start;
	}

	public void setstart(HDateTime start)
	{
		_start = start;
		updateLWState();
	}

	public HDateTime getstop()
	{
		return _stop;
	}

	public void setstop(HDateTime stop)
	{
		_stop = stop;
		updateLWState();
	}

	public Double gettripfees()
	{
		return _tripfees;
	}

	public void settripfees(Double tripfees)
	{
		_tripfees = tripfees;
		updateLWState();
	}

	public Integer gettsid()
	{
		return _tsid;
	}

	public void settsid(Integer tsid)
	{
		_tsid = tsid;
		updateLWState();
	}

	public Integer getTATT_tstid()
	{
		return _TATT_tstid;
	}

	public void setTATT_tstid(Integer tattTstid)
	{
		_TATT_tstid = tattTstid;
		updateLWState();
	}

	public String getTST_description()
	{
		return _TST_description;
	}

	public void setTST_description(String tstDescription)
	{
		_TST_description = tstDescription;
		updateLWState();
	}

	public String getsvccode()
	{
		return _svccode;
	}

	public void setsvccode(String svccode)
	{
		_svccode = svccode;
		updateLWState();
	}

	/**
	 * The getter and setter are named with visitType, while the field is _visittype.
	 */
	public String getvisitType()
	{
		return _visittype;
	}

	public void setvisitType(String visittype)
	{
		_visittype = visittype;
		updateLWState();
	}

	public String getscdescription()
	{
		return _scdescription;
	}

	public void setscdescription(String scdescription)
	{
		_scdescription = scdescription;
		updateLWState();
	}
	
	/**
	 * Returns stop minus start in milliseconds, or 0 when either value is null or start is after
	 * stop. For example, start 09:00 and stop 10:30 give 5,400,000. Start 10:30 and stop 09:00
	 * give 0, and equal times also give 0.
	 */
	public long getTimeSpanInMilliSeconds()
	{
		// Starting at 0 means every rejected case returns the same result without an exception.
		long spanInMilliSeconds=0;
		// compareTo runs only after both null checks, so it never sees a null.
		if (_start!=null && _stop !=null && _start.compareTo(_stop) <=0)
		{
			spanInMilliSeconds = _stop.getTime() - _start.getTime();
		}
		return spanInMilliSeconds;
	}
	
	/**
	 * True if this NVT has been declined. An NVT with a code marked as Decline
	 * is declined.
	 * 
	 * NOTE: the NVT code description does not matter.
	 */
	public boolean isDeclinedNVT()
	{
		// A null approvalforNVT counts as not declined, as does any value other than the Decline
		// code.
		boolean isDeclined = ( getapprovalforNVT() != null && 
				               getapprovalforNVT().equals(NonVisitTimeStatuses.Decline.Code));
		return isDeclined;
	}
	
	/**
	 * True if this NVT is pay by quantity. This is determined by the 'NvtPayByQty' flag
	 * in the code table.
	 * 
	 * NOTE: the NVT code description does not matter.
	 */
	public boolean isPayByQtyNVT()
	{
		// How the flag is read, including a null flag, is left entirely to Utilities.toBoolean.
		return Utilities.toBoolean(getnvtpaybyqty());
	}
}
