/*
 * Answers questions about a visit by looking up its service code through the data source, using
 * the visit and episode taken from PCState at construction. Resetting completed items is passed
 * straight to the data source.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.VisitDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

public class VisitModel
{
    private VisitDataSource _ds;
    private PCState.VisitInfo _visitInfo ;
    private PCState.EpisodeInfo _episodeInfo;
    
    public VisitModel(final VisitDataSource ds, final PCState pcstate)
    {
        _visitInfo = pcstate.Visit;
        _episodeInfo = pcstate.Episode;
        _ds = ds;
    }
    
    public boolean visitOutside5DayReschedPeriod(final HDateTime visitDate)
    {
        // If service code has setting CompleteWithin5DaysOfAdmit and more than 5 days have passed since SOC Date
        boolean visitOutside5DayReschedPeriod = false;
        
        ServiceCodes sc = _ds.getServiceCodeLW(_visitInfo.getServiceCode());
        // Yields false when the service code is not found, lacks the five-day setting, or the
        // episode has no start-of-care date. Only a difference above 5 counts, so exactly 5 days
        // stays inside the period.
        if (sc != null && sc.getCompleteWithin5DaysOfAdmit() && _episodeInfo.getSOCDate() != null)
        {
            long diffDays = visitDate.diffDays(_episodeInfo.getSOCDate());
            visitOutside5DayReschedPeriod = (diffDays > 5);
        }
        
        return visitOutside5DayReschedPeriod;
    }
    
    public void resetCompletedItems(final int CSVID, final String userId, final boolean isCompleted)
    {
        _ds.resetCompletedItems(CSVID, userId, isCompleted);
    }

    public boolean isVisitBillable()
    {
        ServiceCodes sc = _ds.getServiceCodeLW(_visitInfo.getServiceCode());

        // An unknown service code makes the visit not billable.
        if (sc != null)
        {
            return Utilities.toBoolean(sc.getBillable());
        }

        return false;
    }
}
