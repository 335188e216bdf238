/*
 * Gives occurrence screens two read-only lookups, the severities for a nature and a severity
 * summary for a question. Each is a direct pass-through to a static query on the shared database,
 * with no caching.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.OccurrenceQuery;
import com.zenlano.android.pc.db.query.OccurrenceSeverityQuery;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.OccurrenceSeverity;

import java.util.List;

public class OccurrenceDataSource extends BaseDataSource
{    
    public OccurrenceDataSource(BaseDataSource ds)
    {
        super(ds);
    }
    
    public OccurrenceDataSource(IDatabase db, IApplication hchb)
    {
        super(db,hchb);
    }
    
    /********************* Severity Queries **********************/
    
    public List<OccurrenceSeverity> getSeveritiesByNatureID(Integer natureid)
    {
        return OccurrenceSeverityQuery.loadByNatureID(_db, natureid);
    }
    
    /********************** Occurrence Queries **********************/

    public List<String[]> getSeveritySummary(Integer questionid)
    {
        // Each row comes back as a string array built by the query; this method does not reshape
        // it.
        return OccurrenceQuery.getSeveritySummary(_db, questionid);
    }
}
