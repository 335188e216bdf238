/*
 * Final mutable record tying an epiid, csvid, cpserviceid and daysOfWeekId together, optionally
 * with a Long row id and a visit status. Both constructors fill fields directly without calling
 * updateLWState(), while each setter assigns and then calls it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class CarePlanDaysOfWeek extends LWBase {
	/**
	 * Leaves mROWID and mVisitStatus null. The episode id comes first here, whereas the other
	 * constructor takes it fifth, so the two argument orders must not be confused.
	 */
	public CarePlanDaysOfWeek(Integer episodeid, Integer csvid, Integer cpserviceid, Integer daysOfWeekId)	{
		mEpiid = episodeid;
		mCsvid = csvid;
		mCpserviceid = cpserviceid;
		mDaysOfWeekId = daysOfWeekId;
	}

    /**
     * The overloads differ in argument count, six against four, so a call selects by count. The
     * order here is rowid, cpserviceid, csvid, daysOfWeekId, epiid, visitStatus.
     */
    public CarePlanDaysOfWeek(Long rowid, Integer cpserviceid, Integer csvid, Integer daysOfWeekId, Integer epiid, Character visitStatus)
    {
        mROWID = rowid;
        mCpserviceid = cpserviceid;
        mCsvid = csvid;
        mDaysOfWeekId = daysOfWeekId;
        mEpiid = epiid;
        mVisitStatus = visitStatus;
    }
    
    public Long getROWID()
    {
        return mROWID;
    }

    public void setROWID(Long mROWID)
    {
        this.mROWID = mROWID;
        updateLWState();
    }
    
    public Integer getCpserviceid()
    {
        return this.mCpserviceid;
    }

    public void setCpserviceid(Integer mCpserviceid)
    {
        this.mCpserviceid = mCpserviceid;
        updateLWState();
    }
    
    public Integer getCsvid()
    {
        return this.mCsvid;
    }

    public void setCsvid(Integer mCsvid)
    {
        this.mCsvid = mCsvid;
        updateLWState();
    }
    
    public Integer getDaysOfWeekId()
    {
        return this.mDaysOfWeekId;
    }

    public void setDaysOfWeekId(Integer mDaysOfWeekId)
    {
        this.mDaysOfWeekId = mDaysOfWeekId;
        updateLWState();
    }
    
    public Integer getEpiid()
    {
        return this.mEpiid;
    }

    public void setEpiid(Integer mEpiid)
    {
        this.mEpiid = mEpiid;
        updateLWState();
    }
    
    public Character getVisitStatus()
    {
        return this.mVisitStatus;
    }

    public void setVisitStatus(Character mVisitStatus)
    {
        this.mVisitStatus = mVisitStatus;
        updateLWState();
    }

    private Integer mCpserviceid;
    private Integer mCsvid;
    private Integer mDaysOfWeekId;
    private Integer mEpiid;
    private Character mVisitStatus;
    private Long mROWID;
}
