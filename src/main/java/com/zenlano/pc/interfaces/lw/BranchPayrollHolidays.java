/*
 * Read-only holder for a branch holiday entry: all eight fields are final and set once by the
 * constructor, and the getters return them unchanged. The day itself is held as an HDate, while
 * StartTime and StopTime are HDateTime values, so the date and the time window are separate
 * objects. ID is a boxed Integer here, so it may be null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the BranchPayrollHolidays table.
 *
 */
public class BranchPayrollHolidays extends LWBase
{
    private final Long _ROWID;
    private final String _BranchCode;
    private final HDate _Date;
    private final String _Description;
    private final String _Holiday;
    private final Integer _ID;
    private final HDateTime _StartTime;
    private final HDateTime _StopTime;

    public BranchPayrollHolidays( Long ROWID, String BranchCode, HDate Date, String Description, String Holiday,
                 Integer ID, HDateTime StartTime, HDateTime StopTime )
    {
        _ROWID = ROWID;
        _BranchCode = BranchCode;
        _Date = Date;
        _Description = Description;
        _Holiday = Holiday;
        _ID = ID;
        _StartTime = StartTime;
        _StopTime = StopTime;
    }

    public Long getROWID(){ return _ROWID; }
    public String getBranchCode(){ return _BranchCode; }
    public HDate getDate(){ return _Date; }
    public String getDescription(){ return _Description; }
    public String getHoliday(){ return _Holiday; }
    public Integer getID(){ return _ID; }
    public HDateTime getStartTime(){ return _StartTime; }
    public HDateTime getStopTime(){ return _StopTime; }
}
