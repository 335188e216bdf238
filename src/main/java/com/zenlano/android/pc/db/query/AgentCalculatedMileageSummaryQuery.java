/*
 * Reads mileage summary rows and computes reported and calculated mileage sums and averages over
 * week-based windows. Each statistic method derives its window from the current date and runs a
 * scalar SQL query through _db.execStringScalar. It then parses the string result, returning 0.0
 * when that result is null. getAll maps every row to an AgentCalculatedMileageSummary through
 * fillListFromCursor and fillFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AgentCalculatedMileageSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class AgentCalculatedMileageSummaryQuery extends BaseQuery
{
	public AgentCalculatedMileageSummaryQuery(IDatabase db)
    {
        super(db);
    }

	/**
	 * Reads ROWID as an int and both mileage columns as doubles; the object is marked UNCHANGED
	 * because it mirrors the stored row.
	 */
	public static AgentCalculatedMileageSummary fillFromCursor(IQueryResult cursor)
    {
        AgentCalculatedMileageSummary thisAgentCalculatedMileageSummary = new AgentCalculatedMileageSummary(
            cursor.getIntAt("ROWID"), //0
                cursor.getDoubleAt("calculatedmiles"), //1
                cursor.getDoubleAt("reportedmiles"), //2
                cursor.getDateTimeAt("ServiceDate") //3
            );
        thisAgentCalculatedMileageSummary.setLWState(LWBase.LWStates.UNCHANGED);
        return thisAgentCalculatedMileageSummary;
    }

    /**
     * Presizes the list to the row count and closes the cursor once every row has been read.
     */
    protected static List<AgentCalculatedMileageSummary> fillListFromCursor(IQueryResult cursor)
    {
        int cursorCount = cursor.getRowCount();
        List<AgentCalculatedMileageSummary> agentCalculatedMileageSummaryList = new ArrayList<AgentCalculatedMileageSummary>(cursorCount);

        while (cursor.moveNext())
        {
        	agentCalculatedMileageSummaryList.add(AgentCalculatedMileageSummaryQuery.fillFromCursor(cursor));
        }
        cursor.close();
        return agentCalculatedMileageSummaryList;
    }

    public static final String SelectAgentCalculatedMileageSummary = "SELECT ROWID AS ROWID, calculatedmiles, reportedmiles, servicedate FROM AgentCalculatedMileageSummary as ACMS ";

    /**
     * Runs the select with no WHERE clause, so every row in the table is loaded.
     */
    public List<AgentCalculatedMileageSummary> getAll()
    {
        return fillListFromCursor(_db.execRawQuery(SelectAgentCalculatedMileageSummary));
    }
        
    /**
     * With getDayOfWeek returning d, the offset 1 - d moves now back to day 1 of its week; for d =
     * 4 the offset is -3. The query has no upper bound, so any later ServiceDate also counts.
     */
    public Double getReportedMileageCurrentWeek()
    {
        HDateTime nowdatetime = new HDateTime();
        
        // Move back to the first day of the current week
        HDateTime firstday = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) + 1 );
        
        IQuery query = _db.createQuery("Select SUM(reportedmiles) from AgentCalculatedMileageSummary where ServiceDate >= @mydate ");
       	query.addParameter("@mydate", firstday);
        
        String scalarvalue = _db.execStringScalar(query);
        
        Double returnvalue = 0.0;
        // A null scalar, as from SUM over no matching rows, leaves the result at 0.0; otherwise
        // the string is parsed as a double.
        if(scalarvalue != null)
        {
        	returnvalue = Double.parseDouble(scalarvalue);
        }
        
        return returnvalue;
    }
    
    /**
     * For d = 4 the window runs from now - 10 days, inclusive, to now - 3 days, exclusive, so it
     * spans exactly seven days.
     */
    public Double getReportedMileagePriorWeek()
    {
        HDateTime nowdatetime = new HDateTime();
        
        // Move back to the first day of the current week
        HDateTime firstday = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) + 1 );
        
		// The prior week starts 7 days before the first day of the current week
        HDateTime priorweek = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) - 6 );
        
        // The lower bound is inclusive and the upper bound is exclusive.
        IQuery query = _db.createQuery("Select SUM(reportedmiles) from AgentCalculatedMileageSummary where ServiceDate >= @priorSunday and ServiceDate < @sunday  ");
        query.addParameter("@priorSunday", priorweek);
        query.addParameter("@sunday", firstday);

        String scalarvalue = _db.execStringScalar(query);

        Double returnvalue = 0.0;
        if(scalarvalue != null)
        {
        	returnvalue = Double.parseDouble(scalarvalue);
        }

        return returnvalue;
    }
    
    /**
     * For d = 4 the window runs from now - 31 days to now - 3 days, which is 28 days. AVG averages
     * the individual rows in that window, so the result is a mean per row and not a weekly total
     * divided by four.
     */
    public Double getReportedMileagePrior4WeekAvg()
    {
        HDateTime nowdatetime = new HDateTime();
        
        // Move back to the first day of the current week
        HDateTime firstday = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) + 1 );
        
		// The prior 4 weeks start 28 days (7 * 4 weeks) before the first day of the current week
        HDateTime sundayprior4weeks = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) - 6 - 21 );
        
        IQuery query = _db.createQuery("Select AVG(reportedmiles) from AgentCalculatedMileageSummary where ServiceDate >= @prior4WeekSunday and ServiceDate < @sunday  ");
        query.addParameter("@prior4WeekSunday", sundayprior4weeks);
        query.addParameter("@sunday", firstday);
        String scalarvalue = _db.execStringScalar(query);
        Double returnvalue = 0.0;
        if(scalarvalue != null)
        {
        	returnvalue = Double.parseDouble(scalarvalue);
        }
        return returnvalue;
    }
    
    /**
     * Uses the same window and null handling as getReportedMileageCurrentWeek, but sums
     * calculatedmiles.
     */
    public Double getCalculatedMileageCurrentWeek()
    {
        HDateTime nowdatetime = new HDateTime();
        
        // Move back to the first day of the current week
        HDateTime firstday = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) + 1 );
        
        IQuery query = _db.createQuery("Select SUM(calculatedmiles) from AgentCalculatedMileageSummary where ServiceDate >= @mydate ");
       	query.addParameter("@mydate", firstday);
        
        String scalarvalue = _db.execStringScalar(query);
        
        Double returnvalue = 0.0;
        if(scalarvalue != null)
        {
        	returnvalue = Double.parseDouble(scalarvalue);
        }
        
        return returnvalue;
    }
    
    /**
     * Uses the same half-open seven-day window as getReportedMileagePriorWeek, over
     * calculatedmiles.
     */
    public Double getCalculatedMileagePriorWeek()
    {
        HDateTime nowdatetime = new HDateTime();
        
        // Move back to the first day of the current week
        HDateTime firstday = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) + 1 );
        
		// The prior week starts 7 days before the first day of the current week
        HDateTime priorweek = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) - 6 );

        IQuery query = _db.createQuery("Select SUM(calculatedmiles) from AgentCalculatedMileageSummary where ServiceDate >= @priorSunday and ServiceDate < @sunday  ");
        query.addParameter("@priorSunday", priorweek);
        query.addParameter("@sunday", firstday);

        String scalarvalue = _db.execStringScalar(query);

        Double returnvalue = 0.0;
        if(scalarvalue != null)
        {
        	returnvalue = Double.parseDouble(scalarvalue);
        }

        return returnvalue;
    }
    
    /**
     * Uses the same 28-day window as getReportedMileagePrior4WeekAvg; the result is the mean
     * calculatedmiles per row in that window.
     */
    public Double getCalculatedMileagePrior4WeekAvg()
    {
        HDateTime nowdatetime = new HDateTime();
        
        // Move back to the first day of the current week
        HDateTime firstday = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) + 1 );
        
		// The prior 4 weeks start 28 days (7 * 4 weeks) before the first day of the current week
        HDateTime sundayprior4weeks = nowdatetime.add(Calendar.DATE, (nowdatetime.getDayOfWeek()*-1) - 6 - 21 );
        
        IQuery query = _db.createQuery("Select AVG(calculatedmiles) from AgentCalculatedMileageSummary where ServiceDate >= @prior4WeekSunday and ServiceDate < @sunday  ");
        query.addParameter("@prior4WeekSunday", sundayprior4weeks);
        query.addParameter("@sunday", firstday);
        String scalarvalue = _db.execStringScalar(query);
        Double returnvalue = 0.0;
        if(scalarvalue != null)
        {
        	returnvalue = Double.parseDouble(scalarvalue);
        }
        return returnvalue;
    }

}
