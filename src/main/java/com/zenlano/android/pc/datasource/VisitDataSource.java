/*
 * Gives visit screens two database operations: looking up a service code record through a query
 * built once at construction, and resetting a visit's completed task-page items through a query
 * created per call.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

public class VisitDataSource extends BaseDataSource
{
    private ServiceCodesQuery _scQuery;
    
    public VisitDataSource(BaseDataSource bq)
    {
        super(bq);
        _scQuery = new ServiceCodesQuery(getDB());
    }
    
    public ServiceCodes getServiceCodeLW(String serviceCode)
    {
        return _scQuery.loadByServiceCode(serviceCode);
    }

    /**
     * Resets the completed items of the given visit's task pages.
     */
    public void resetCompletedItems(int csvid, String taskpages,
            boolean clearAllItems)
    {
        // A new query is built on each call, on the same database handle that getDB() supplied to
        // _scQuery in the constructor.
        CompletedItemsQuery ciq = new CompletedItemsQuery(_db);
        ciq.markTaskCompleted(csvid, taskpages, clearAllItems);
    }
}
