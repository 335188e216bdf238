/*
 * Builds its own service code data source over a given base data source. It forwards lookups to
 * it: one service code by code, or the joined service codes for a discipline and service line.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.ServiceCodeDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.pc.interfaces.lw.ServiceCodes;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines;

import java.util.List;

public class ServiceCodesModel
{
    private ServiceCodeDataSource _ds;
    
    public ServiceCodesModel(BaseDataSource bds)
    {
        _ds = new ServiceCodeDataSource(bds);
    }
    
    public ServiceCodes getServiceCode(String servicecode)
    {
        return _ds.getServiceCode(servicecode);
    }
    
    public List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> getServiceCodesByDiscAndServiceLineID(int discID, int servicelineID)
    {
        return _ds.getServiceCodesByDiscAndServiceLineID(discID, servicelineID);
    }
}
