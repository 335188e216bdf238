/*
 * Loads temporary agent time-tracker entries; the constructor binds one query to the inherited
 * database and the non-payable-time payroll flag, and the load method fills that query's table
 * before reading it.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.TempAgentTimeTrackerQuery;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;

import java.util.List;

public class AgentTimeTrackerDataSource extends BaseDataSource
{
    private final TempAgentTimeTrackerQuery _tempAgentTimeTrackerQuery;
    private final boolean _includeNonPayableTimeInPayroll;

    public AgentTimeTrackerDataSource(BaseDataSource basedatasource, boolean _includeNonPayableTimeInPayroll) {
        super(basedatasource);
        this._includeNonPayableTimeInPayroll = _includeNonPayableTimeInPayroll;

        this._tempAgentTimeTrackerQuery = new TempAgentTimeTrackerQuery(getDB(),
                this._includeNonPayableTimeInPayroll);
    }

    public List<TempAgentTimeTracker> loadAllExcludingTimeSlipsHavingError()
    {
        // populateTable runs before every read, so the load below sees a freshly filled table;
        // without it the read would return whatever the table last held.
        this._tempAgentTimeTrackerQuery.populateTable(false);
        return this._tempAgentTimeTrackerQuery.loadAllExcludingTimeSlipsHavingError();
    }
}
