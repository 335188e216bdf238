/*
 * Fetches the business-hours rows of one branch. getBranchBusinessHours appends a BranchCode
 * filter to the base select and binds the code. It passes the result to fillListFromCursor, which
 * builds one entity per row through fillFromCursor, marks each UNCHANGED and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.BranchBusinessHours;

import java.util.ArrayList;
import java.util.List;

public final class BranchBusinessHoursQuery extends BaseQuery
{
    // class constructor
    public BranchBusinessHoursQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * The trailing space lets a WHERE clause be appended directly. The BBH alias is the name that
     * clause refers to.
     */
    private final static String SelectBranchBusinessHours = "SELECT ROWID,BranchClosed,BranchCode,DayOfWeek,EndTime,ID,StartTime FROM BranchBusinessHours BBH ";

    public static BranchBusinessHours fillFromCursor(final IQueryResult cursor)
    {
        // BranchClosed is read as a boolean, and StartTime and EndTime are read as date-times. The
        // argument order must match the constructor's.
        BranchBusinessHours out =
                new BranchBusinessHours(cursor.getLongAt("ROWID"), cursor.getCharAsBooleanAt("BranchClosed"),
                        cursor.getStringAt("BranchCode"), cursor.getIntAt("DayOfWeek"),
                        cursor.getDateTimeAt("EndTime"), cursor.getIntAt("ID"), cursor.getDateTimeAt("StartTime"));
        out.setLWState(LWBase.LWStates.UNCHANGED);
        return out;
    }

    protected static List<BranchBusinessHours> fillListFromCursor(final IQueryResult cursor)
    {
        List<BranchBusinessHours> list = new ArrayList<BranchBusinessHours>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(BranchBusinessHoursQuery.fillFromCursor(cursor));
        }

        cursor.close();
        return list;
    }

    public List<BranchBusinessHours> getBranchBusinessHours(final String currentBranch)
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append(SelectBranchBusinessHours);
    	sb.append("WHERE BBH.BranchCode = @BranchCode");
        IQuery sql = _db.createQuery(sb.toString());
        sql.addParameter("@BranchCode", currentBranch);
        return BranchBusinessHoursQuery.fillListFromCursor(_db.execQuery(sql));
    }

}
