package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.pc.interfaces.lw.NewOrders;

import java.util.List;

public class NewOrderDataSource extends BaseDataSource
{
    NewOrdersQuery _newOrdersQuery;
    public NewOrderDataSource(BaseDataSource dataSource)
    {
        super(dataSource);
        _newOrdersQuery = new NewOrdersQuery(_db);

    }

    /**
     * Load all new orders that are considered out of visit
     * @return List of out of visit NewOrders
     */
    public List<NewOrders> loadOutOfVisitNewOrders() {
        // Takes no episode or patient filter here; the query decides which orders count as out of
        // visit.
        return _newOrdersQuery.loadOutOfVisitNewOrders();
    }
}
