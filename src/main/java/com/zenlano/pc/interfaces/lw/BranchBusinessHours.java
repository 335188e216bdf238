/*
 * Read-only holder for a branch code, a day-of-week number, a closed flag, an ID and a start and
 * end time, all final and set once by the constructor. The closed flag, day of week and ID are
 * primitives, so they always hold a value and can never be null. ROWID and the two times are
 * object references, so they can be null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the BranchBusinessHours table.
 *
 */
public class BranchBusinessHours extends LWBase
{
    private final Long _ROWID;
    private final boolean _BranchClosed;
    private final String _BranchCode;
    private final int _DayOfWeek;
    private final HDateTime _EndTime;
    private final int _ID;
    private final HDateTime _StartTime;

    public BranchBusinessHours( Long ROWID, boolean BranchClosed, String BranchCode, int DayOfWeek, HDateTime EndTime,
                 int ID, HDateTime StartTime )
    {
        _ROWID = ROWID;
        _BranchClosed = BranchClosed;
        _BranchCode = BranchCode;
        _DayOfWeek = DayOfWeek;
        _EndTime = EndTime;
        _ID = ID;
        _StartTime = StartTime;
    }

    public Long getROWID(){ return _ROWID; }
    public boolean getBranchClosed(){ return _BranchClosed; }
    public String getBranchCode(){ return _BranchCode; }
    public int getDayOfWeek(){ return _DayOfWeek; }
    public HDateTime getEndTime(){ return _EndTime; }
    public int getID(){ return _ID; }
    public HDateTime getStartTime(){ return _StartTime; }
}
