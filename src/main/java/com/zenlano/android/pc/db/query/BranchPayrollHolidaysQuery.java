/*
 * Finds the payroll holidays of one branch that fall in the coming week.
 * getThisWeeksBranchPayrollHolidays filters by branch code and a date range. The list and row
 * builders then turn the cursor into UNCHANGED entities and close it once it has been read.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.BranchPayrollHolidays;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class BranchPayrollHolidaysQuery extends BaseQuery
{
    // class constructor
    public BranchPayrollHolidaysQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * The trailing space and the BPH alias let the caller append a WHERE clause that names this
     * table.
     */
    private final static String SelectBranchPayrollHolidays = "SELECT ROWID,BranchCode,Date,Description,Holiday,ID,StartTime,StopTime FROM BranchPayrollHolidays BPH ";

    public static BranchPayrollHolidays fillFromCursor(final IQueryResult cursor)
    {
        // Date is read as a date only, while StartTime and StopTime are read as date-times.
        BranchPayrollHolidays out =
                new BranchPayrollHolidays(cursor.getLongAt("ROWID"), cursor.getStringAt("BranchCode"),
                        cursor.getDateAt("Date"), cursor.getStringAt("Description"), cursor.getStringAt("Holiday"),
                        cursor.getIntAt("ID"), cursor.getDateTimeAt("StartTime"), cursor.getDateTimeAt("StopTime"));
        out.setLWState(LWBase.LWStates.UNCHANGED);
        return out;
    }

    protected static List<BranchPayrollHolidays> fillListFromCursor(final IQueryResult cursor)
    {
        List<BranchPayrollHolidays> list = new ArrayList<BranchPayrollHolidays>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(BranchPayrollHolidaysQuery.fillFromCursor(cursor));
        }

        cursor.close();
        return list;
    }

    public List<BranchPayrollHolidays> getThisWeeksBranchPayrollHolidays(final String currentBranch)
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append(SelectBranchPayrollHolidays);
    	// Both bounds are inclusive, so the window is seven days long, from the current date to
    	// six days later. If the current date is the 10th, rows dated the 10th through the 16th
    	// match.
    	sb.append("WHERE BPH.BranchCode = @BranchCode AND BPH.Date >= @CurrentDate AND BPH.Date <= @MaxDate");
        IQuery sql = _db.createQuery(sb.toString());
        sql.addParameter("@BranchCode", currentBranch);
        sql.addParameter("@CurrentDate", HDate.getCurrentDate());
        sql.addParameter("@MaxDate", HDate.getCurrentDate().add(Calendar.DAY_OF_MONTH, 6));
        return BranchPayrollHolidaysQuery.fillListFromCursor(_db.execQuery(sql));
    }
 
}
