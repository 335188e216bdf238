/*
 * Reads and writes agency-administered medication records; the constructor fixes the episode id
 * and builds a query on the inherited database, and loads filter by that id and a cutoff date.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.AgencyMedAdminQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

import java.util.List;

public class AgencyMedAdminDataSource extends BaseDataSource {

    protected int _epiid;
    protected AgencyMedAdminQuery _query;

    public AgencyMedAdminDataSource(BaseDataSource basedatasource, int epiid) {
        super(basedatasource);
        _epiid = epiid;
        _query = new AgencyMedAdminQuery(getDB());
    }

    public List<AgencyMedAdmin> loadAgencyAdministeredPatientMeds(HDateTime cutoffDate) {
        return _query.loadActiveMedsByEpiid(_epiid, cutoffDate);
    }

    /**
     * Saves through the static saveLW on the current database instead of _query, so the stored
     * episode id plays no part.
     */
    public void save(AgencyMedAdmin agencyMedAdmin) {
        AgencyMedAdminQuery.saveLW(getDB(), agencyMedAdmin);
    }
}
