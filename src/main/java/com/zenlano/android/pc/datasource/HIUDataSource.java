/*
 * Provides one PCStateEPI, either handed in directly or loaded by episode id on the first request
 * and then kept.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PCStateEPIQuery;
import com.zenlano.pc.interfaces.lw.PCStateEPI;

public class HIUDataSource  extends BaseDataSource
{
    /**
     * The second constructor leaves this null, which keeps getPcStateEpi from querying; the first
     * constructor autoboxes the int.
     */
    private Integer _episodeId; // may be null, so use boxed type
    private PCStateEPIQuery _pcStateEpiQuery;
    private PCStateEPI _pcStateEpi;

    public HIUDataSource(BaseDataSource dataSource, int episodeId)
    {
        super(dataSource);

        _episodeId = episodeId;
        _pcStateEpiQuery = new PCStateEPIQuery(_db);
    }

    public HIUDataSource(BaseDataSource dataSource,PCStateEPI pcStateEpi)
    {
        super(dataSource);

        // No query object is created here; getPcStateEpi never reaches the query on this path
        // because _episodeId stays null.
        _pcStateEpi = pcStateEpi;
    }

    public PCStateEPI getPcStateEpi() {
        // A null load result is not cached, so the next call queries again.
        if(_pcStateEpi == null && _episodeId != null) {
            _pcStateEpi = _pcStateEpiQuery.loadByEpiid(_episodeId);
        }
        
        return _pcStateEpi;
    }

}
