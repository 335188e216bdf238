/*
 * Looks up service codes in two ways: by code text, through a query kept in a field, or by
 * discipline and service line ID, through a join query built on each call.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery;
import com.zenlano.android.pc.db.query.ServiceCodesQuery;
import com.zenlano.pc.interfaces.lw.ServiceCodes;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines;

import java.util.List;

/**
 * Provides data source for service code related presenters 
 */
public class ServiceCodeDataSource extends BaseDataSource
{

    /**
     * Package-private, and created once in the constructor over the inherited _db.
     */
    ServiceCodesQuery _scQuery;

    public ServiceCodeDataSource(BaseDataSource bds)
    {
        super(bds);
        _scQuery = new ServiceCodesQuery(_db);
    }

    public ServiceCodes getServiceCode(String scText)
    {
        return _scQuery.loadByServiceCode(scText);
    }

	public List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> getServiceCodesByDiscAndServiceLineID(
			int discId, int serviceLineId) {
		// A new join query is created per call, so nothing is kept between lookups.
		ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery query = new ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery(_db);
		
		return query.getServiceCodesByDiscAndServiceLineID(discId, serviceLineId);
	}
}
