/*
 * Assembles the encounter list shown for an episode by joining stored historical and out-of-visit
 * patient encounters with hospice inpatient encounters converted into PatientEncounters. Unlike
 * its neighbours it does not extend BaseDataSource; it holds an IDatabase directly and rejects
 * null at construction. getAllEncountersForViewing checks its inputs, loads both sources, and
 * joins them with historical ones first, returning null instead of an empty list when neither
 * source has rows.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.query.HospiceInpatientEncountersQuery;
import com.zenlano.android.pc.db.query.PatientEncountersQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.HospiceInpatientEncounters;
import com.zenlano.pc.interfaces.lw.PatientEncounters;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class EncountersDataSource {
	IDatabase _db;
		
	public EncountersDataSource(IDatabase dbInstance) {
		if(dbInstance == null) {
			throw new InvalidParameterException("db cannot be null");
		}
		_db = dbInstance;
	}
	
	/**
	 * Get the historical and out of visit encounters together with the visit encounters for an episode
	 *
	 * @param epiid
	 * @param agentSignatureTitle
	 * @return a List of Encounters, or null if there are none
	 */
	public List<PatientEncounters> getAllEncountersForViewing(int epiid, String agentSignatureTitle) {
		// Both checks run before any query, so invalid input never reaches the database.
		if(epiid <= 0) {
			throw new InvalidParameterException("epiid must be greater than 0");
		}
		
		if(Utilities.isNullOrEmpty(agentSignatureTitle)) {
			throw new InvalidParameterException("agentSignatureTitle cannot be null or empty");
		}


		// The historical loader is public and can be called alone; the visit conversion is private
		// and needs the signature title.
		List<PatientEncounters> historicalEncounters = loadHistoricalAndOutOfVisitEncounters(epiid);
		List<PatientEncounters> actualEncounters     = loadFromVisitEncounters(epiid, agentSignatureTitle);

		// add the lists together and return
		int totalRecords = (historicalEncounters == null ? 0 : historicalEncounters.size())
		                   + (actualEncounters == null ? 0 : actualEncounters.size());

		// Callers must handle null here, since an empty list is never returned; for example 0
		// historical plus 0 converted rows gives totalRecords 0 and a null result.
		if(totalRecords == 0) return null;
		
		// Sized to the combined count: 3 historical plus 2 visit encounters gives capacity 5 and a
		// list of 5 with the 3 historical entries first.
		List<PatientEncounters> encounters = new ArrayList<>(totalRecords);
		
		if(!Utilities.isNullOrEmpty(historicalEncounters)) {
			encounters.addAll(historicalEncounters);
		}

		if(!Utilities.isNullOrEmpty(actualEncounters)) {
			encounters.addAll(actualEncounters);
		}

		return encounters;
	}

	/**
	 *
	 * @param epiid
	 * @return List of PatientEncounters
	 */
	public List<PatientEncounters> loadHistoricalAndOutOfVisitEncounters(int epiid) {
		PatientEncountersQuery query = new PatientEncountersQuery(_db);
		return query.loadFromHistoricalAndOutOfVisitEncounters(epiid);
	}

	private List<PatientEncounters> loadFromVisitEncounters(int epiid, String agentSignatureTitle) {
		// get the hospice encounters for the episode
		HospiceInpatientEncountersQuery query = new HospiceInpatientEncountersQuery(_db);
		List<HospiceInpatientEncounters> hospiceEncounters = query.loadByEpisodeID(epiid);
		// The loaded list is used directly for its size, so this path expects the query to return
		// a list, possibly empty, and not null.
		List<PatientEncounters> convertedEncounters = new ArrayList<>(hospiceEncounters.size());
		PatientEncounters patientEncounter;
		for (HospiceInpatientEncounters hospiceEncounter : hospiceEncounters) {
			// convert them to patient encounters
			patientEncounter = new PatientEncounters(
					null,
					null,
                    epiid,
                    hospiceEncounter.getdate(),
                    hospiceEncounter.getstarttime(),
                    hospiceEncounter.getendtime(),
                    hospiceEncounter.getbillable(),
					hospiceEncounter.getdetails(),
                    hospiceEncounter.getsourceid(),
                    hospiceEncounter.getstarttime(),	
					hospiceEncounter.getdscid(),
					agentSignatureTitle,
					TransactionType.Add.Code,
					hospiceEncounter.getDisciplineCode(), agentSignatureTitle,
					'N'
											);

			// Each hospice row becomes a new PatientEncounters marked with the Add transaction
			// code: the first two constructor slots are null, the start time fills two slots, the
			// signature title fills two slots and the last flag is 'N'.
			convertedEncounters.add(patientEncounter);
			
		}

		return convertedEncounters;
	}
}
