/*
 * Holds one TherapyVisitsCount row for an episode and discipline, with a last assessment date and
 * four visit counts. ROWID, discipline, epiid and verifiedcount are fixed by the constructor. The
 * last assessment date and the late, ordered and scheduled counts have setters that write the
 * field and then call updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the TherapyVisitsCount table.
 */
public class TherapyVisitsCount extends LWBase
{
    private Integer _ROWID;
    private String _discipline;
    private Integer _epiid;
    private HDateTime _lastassessmentdate;
    /**
     * All counts are boxed Integers, so a missing count stays null rather than zero, and
     * arithmetic on it needs a null check first.
     */
    private Integer _latevisitscount;
    private Integer _orderedcount;
    private Integer _scheduledcount;
    private Integer _verifiedcount;

    public TherapyVisitsCount(Integer ROWID, String discipline, Integer epiid, HDateTime lastassessmentdate, Integer latevisitscount, Integer orderedcount, Integer scheduledcount, Integer verifiedcount)
    {
        _ROWID = ROWID;
        _discipline = discipline;
        _epiid = epiid;
        _lastassessmentdate = lastassessmentdate;
        _latevisitscount = latevisitscount;
        _orderedcount = orderedcount;
        _scheduledcount = scheduledcount;
        _verifiedcount = verifiedcount;
    }

    public Integer getROWID(){ return _ROWID; }
    public String getdiscipline(){ return _discipline; }
    public Integer getEpiid(){ return _epiid; }
    public HDateTime getlastassessmentdate(){ return _lastassessmentdate; }
    public void setlastassessmentdate(HDateTime lastassessmentdate)
    {
        _lastassessmentdate = lastassessmentdate;
        updateLWState();
    }
    public Integer getlatevisitscount(){ return _latevisitscount; }
    public void setlatevisitscount(Integer latevisitscount)
    {
        _latevisitscount = latevisitscount;
        updateLWState();
    }
    public Integer getorderedcount(){ return _orderedcount; }
    public void setorderedcount(Integer orderedcount)
    {
        _orderedcount = orderedcount;
        updateLWState();
    }
    public Integer getscheduledcount(){ return _scheduledcount; }
    public void setscheduledcount(Integer scheduledcount)
    {
        _scheduledcount = scheduledcount;
        updateLWState();
    }
    /**
     * verifiedcount has no setter, so a different value needs a newly built object.
     */
    public Integer getverifiedcount(){ return _verifiedcount; }
}
