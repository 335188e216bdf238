/*
 * Lists the facility protocols attached to an episode. The SELECT returns the same five aliases as
 * FacilityProtocolsQuery, so both loaders reuse FacilityProtocolsQuery.fillListFromCursor, which
 * builds the list and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IFacilityProtocols;
import com.zenlano.interfaces.IQuery;

import java.util.List;

/**
 * Reads PatientFacilityProtocols: the facility protocols that apply to an episode, with the
 * protocol texts (FacilityProtocols) and the facility's name.
 */
public final class PatientFacilityProtocolsQuery extends BaseQuery
{
    /**
     * The inner JOIN matches on both facilityid and protocolid, so an episode link whose protocol
     * is absent from FacilityProtocols is dropped. The facility name comes through a LEFT JOIN and
     * may be null.
     */
    public static final String SelectPatientFacilityProtocols = "SELECT PFP.facilityid AS facilityid, FP.protocoldetails AS protocoldetails, "
            + "PFP.protocolid AS protocolid, FP.protocolname AS protocolname, F.name AS name "
            + "FROM PatientFacilityProtocols AS PFP "
            + "JOIN FacilityProtocols AS FP ON FP.facilityid = PFP.facilityid AND FP.protocolid = PFP.protocolid "
            + "LEFT JOIN Facilities AS F ON F.id = PFP.facilityid ";

    public PatientFacilityProtocolsQuery(IDatabase db)
    {
        super(db);
    }

    public List<IFacilityProtocols> loadByPatientFacilityProtocolsEpiid(int epiid)
    {
        // Sorted by facility name, then protocol name within each facility.
        IQuery query = _db.createQuery(SelectPatientFacilityProtocols + "WHERE PFP.epiid = @epiid ORDER BY F.name, FP.protocolname");
        query.addParameter("@epiid", epiid);
        return FacilityProtocolsQuery.fillListFromCursor(_db.execQuery(query));
    }

    /** The episode's protocol, or null. */
    public IFacilityProtocols loadByEpiidAndProtocolID(int epiid, int protocolID)
    {
        IQuery query = _db.createQuery(SelectPatientFacilityProtocols + "WHERE PFP.epiid = @epiid AND PFP.protocolid = @protocolid");
        query.addParameter("@epiid", epiid);
        query.addParameter("@protocolid", protocolID);
        List<IFacilityProtocols> list = FacilityProtocolsQuery.fillListFromCursor(_db.execQuery(query));
        // The lookup does not filter by facility. If the episode links the same protocol id under
        // two facilities, both rows match, and which one is returned depends on the database,
        // since there is no ORDER BY.
        return list.isEmpty() ? null : list.get(0);
    }
}
