/*
 * Fetches a single Physician by ID through one PhysicianQuery created in the constructor over the
 * shared database.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.pc.interfaces.lw.Physician;

public class PhysicianDataSource extends BaseDataSource {

    private PhysicianQuery _physQuery;

    public PhysicianDataSource(BaseDataSource base) {
        super(base);
        _physQuery = new PhysicianQuery(getDB());
    }

    public Physician getPhysicianByID(Integer physicianID)
    {
        return _physQuery.loadSinglePhysician(physicianID);
    }
}
