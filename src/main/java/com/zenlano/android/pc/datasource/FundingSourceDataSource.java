package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.pc.interfaces.lw.FundingSource;

/**
 * Gives access to an episode's funding source; only the primary one is exposed.
 */
public class FundingSourceDataSource extends BaseDataSource
{
    FundingSourceQuery _fsQuery;
    public FundingSourceDataSource(BaseDataSource dataSource)
    {
        super(dataSource);
        
        _fsQuery = new FundingSourceQuery(getDB());
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Retrieval Operations
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * This will get the primary funding source defined for the episode
     * @param epiid
     * @return the primary FundingSource
     */
    public FundingSource loadPrimaryFundingSourceByEpiid(int epiid)
    {
        // Returns only the primary source, whatever other sources the episode has.
        return _fsQuery.loadPrimaryByFundingSourceEpiid(epiid);
    }
}
