/*
 * Supplies the discipline list through one query built on the inherited database, caching the
 * first result so later calls reuse it.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.DisciplinesQuery;
import com.zenlano.pc.interfaces.lw.Disciplines;

import java.util.List;

public class DisciplinesDataSource extends BaseDataSource {

    DisciplinesQuery _DisciplinesQuery;
    List<Disciplines> _DisciplinesList;

    public DisciplinesDataSource(BaseDataSource baseDataSource) {
        super(baseDataSource);
        _DisciplinesQuery = new DisciplinesQuery(_db);
    }

    /**
     * A null result from loadAll leaves the cache unset, so the next call queries again.
     */
    public List<Disciplines> getDisciplines() {
        if (_DisciplinesList == null)
            _DisciplinesList = _DisciplinesQuery.loadAll();
        return _DisciplinesList;
    }
}
