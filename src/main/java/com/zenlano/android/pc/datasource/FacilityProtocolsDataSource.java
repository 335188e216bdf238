/*
 * Reads facility protocols two ways: those attached to an episode through
 * PatientFacilityProtocolsQuery, and those defined for a facility through FacilityProtocolsQuery.
 * Both constructors build the same two query objects over _db, one from a database and
 * application, the other by sharing a wrapped data source. Each method passes its arguments
 * straight through, returning a list for an episode or facility, or a single protocol for an
 * episode or facility paired with a protocol id.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.FacilityProtocolsQuery;
import com.zenlano.android.pc.db.query.PatientFacilityProtocolsQuery;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IFacilityProtocols;

import java.util.List;

public class FacilityProtocolsDataSource extends BaseDataSource {
	
	private PatientFacilityProtocolsQuery _patientFacilityProtocolsQuery;
	private FacilityProtocolsQuery _facilityProtocolQuery;
	
	public FacilityProtocolsDataSource(IDatabase db, IApplication app) {
		super(db, app);
		
		// The queries are built after super so that _db is already set.
		_patientFacilityProtocolsQuery 	= 	new PatientFacilityProtocolsQuery(_db);
		_facilityProtocolQuery 			= 	new FacilityProtocolsQuery(_db);
	}
	
	public FacilityProtocolsDataSource(BaseDataSource dataSource) {
		super(dataSource);
	
		_patientFacilityProtocolsQuery 	= 	new PatientFacilityProtocolsQuery(_db);
		_facilityProtocolQuery 			= 	new FacilityProtocolsQuery(_db);
	}

	/**
	 * Episode-keyed reads go to the patient protocol query; facility-keyed reads go to the
	 * facility protocol query.
	 */
	public List<IFacilityProtocols> getPatientFacilityProtocolsByEpiid(int epiid) {
		return _patientFacilityProtocolsQuery.loadByPatientFacilityProtocolsEpiid(epiid);
	}

	public List<IFacilityProtocols> getFacilityProtocolsByFacID(int facilityId) {
		return _facilityProtocolQuery.loadByFacilityID(facilityId);
	}
	
	/**
	 * Single-record lookup by episode plus protocol id; what comes back when nothing matches is up
	 * to the query.
	 */
	public IFacilityProtocols loadByEpiidAndProtocolID(int episodeId, int protocolId) {
		return _patientFacilityProtocolsQuery.loadByEpiidAndProtocolID(episodeId, protocolId);
	}

	public IFacilityProtocols loadByFacilityIDProtocolID(int facilityId, int protocolId) {
		return _facilityProtocolQuery.loadByFacilityIDProtocolID(facilityId, protocolId);
	}

    /**
     * Runs the same query as getPatientFacilityProtocolsByEpiid, so both return
     * the same result for an episode.
     */
    public List<IFacilityProtocols> loadByPatientFacilityProtocolsEpiid(int episodeID) {
        return _patientFacilityProtocolsQuery.loadByPatientFacilityProtocolsEpiid(episodeID);
    }
}
