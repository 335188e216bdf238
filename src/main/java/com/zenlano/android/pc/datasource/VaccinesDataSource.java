/*
 * Serves vaccine reference data and a patient's vaccination history, keeping several results in
 * fields after their first load. Vaccine sources are loaded in the constructor, while vaccines,
 * vaccine types, history and agent info load on first request and are reused after that. Only
 * removeVaccine clears a cache, the history, so the next getVaccineHistory reloads it. Saves and
 * single lookups go straight to their queries.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.PatientVaccinationsJoinVaccinesQuery;
import com.zenlano.android.pc.db.query.PatientVaccinationsQuery;
import com.zenlano.android.pc.db.query.VaccineSourcesQuery;
import com.zenlano.android.pc.db.query.VaccineTypesQuery;
import com.zenlano.android.pc.db.query.VaccinesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.pc.interfaces.lw.Agents;
import com.zenlano.pc.interfaces.lw.PatientVaccinationsJoinVaccines;
import com.zenlano.pc.interfaces.lw.VaccineSources;
import com.zenlano.pc.interfaces.lw.VaccineTypes;
import com.zenlano.pc.interfaces.lw.Vaccines;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class serves as the data source for vaccines and patient vaccinations.
 *
 */
public class VaccinesDataSource extends BaseDataSource {
	private List<VaccineSources> _vaccineSources;
	private List<Vaccines> _vaccines;
	private PatientVaccinationsJoinVaccinesQuery _patientVaccinationsJoinQuery;
	private List<PatientVaccinationsJoinVaccines> _vaccineHistory;
	private VaccinesQuery _vaccinesQuery;	
	private VaccineTypesQuery _vaccineTypesQuery;
	private PatientVaccinationsQuery _patientVaccinationsQuery;
	private Map<Integer, VaccineTypes> _vaccineTypes;
	private Agents _agentInfo;
	
	public VaccinesDataSource(BaseDataSource bds) {
		super(bds);
		
		_patientVaccinationsJoinQuery = new PatientVaccinationsJoinVaccinesQuery(_db);
		_vaccinesQuery = new VaccinesQuery(_db);		
		_vaccineTypesQuery = new VaccineTypesQuery(_db);		
		_patientVaccinationsQuery = new PatientVaccinationsQuery(_db);		
		// Loads the active vaccine sources eagerly, so the first getVaccineSources call returns
		// the cached list without querying.
		getVaccineSources();
	}

	public List<VaccineSources> getVaccineSources()
	{
		if (_vaccineSources == null) 
		{
			VaccineSourcesQuery query = new VaccineSourcesQuery(_db);
			_vaccineSources = query.loadActive();
		}

		return _vaccineSources;
	}
	
	public List<Vaccines> getVaccines()
	{
		if (_vaccines == null) 
		{
			_vaccines = _vaccinesQuery.loadActive();
		}

		return _vaccines;
	}
	
	public List<PatientVaccinationsJoinVaccines> getVaccineHistory(int epiId)
	{
		if (_vaccineHistory == null) 
		{
			// Later calls return this list whatever epiId they pass, until removeVaccine sets the
			// field back to null.
			_vaccineHistory = _patientVaccinationsJoinQuery.loadByEpiidAndTranstype(epiId, 'S');
		}
		
		return _vaccineHistory;
	}
	
	public void removeVaccine(PatientVaccinationsJoinVaccines vaccination)
	{
		// A vaccination with a null or non-positive uniqueid is ignored: it is not marked deleted
		// and the cached history is kept.
		if (vaccination.getuniqueid() == null || vaccination.getuniqueid() <= 0)
		{
			return;
		}
		
		// Deletion works by setting the state to DELETED and saving through the join query, not by
		// a direct delete call.
		vaccination.setLWState(LWBase.LWStates.DELETED);
		_patientVaccinationsJoinQuery.saveLW(vaccination);
		
		// Remove vaccinations from local cache
		_vaccineHistory = null;
	}
	
	public void savePatientVaccination(final PatientVaccinationsJoinVaccines vaccine)
	{
		// Saves without clearing _vaccineHistory, so a cached history stays as it was loaded.
		_patientVaccinationsJoinQuery.saveLW(vaccine);
	}
	
	public Vaccines getVaccine(int vacid)
	{
		return _vaccinesQuery.loadByVacid(vacid);
	}
	
	public VaccineTypes getVaccineType(int vactid)
	{
		if (_vaccineTypes == null)
			cacheVaccineTypes();
		
		// The map is filled once from all vaccine types. An unknown vactid yields null, and when
		// two types share a vactid the later one in the list wins.
		return _vaccineTypes.get(vactid);
	}
	
	private void cacheVaccineTypes()
	{
		_vaccineTypes = new HashMap<Integer, VaccineTypes>();
		List<VaccineTypes> vTypes = _vaccineTypesQuery.loadAll();
		
		for(VaccineTypes vaccineType : vTypes)
		{
			_vaccineTypes.put(vaccineType.getvactid(), vaccineType);
		}				
	}
	
	public Agents getAgentInfo(Integer servicingAgentID) {
		if (_agentInfo == null) 
		{
			// Cached after the first call, so later calls get this agent whatever servicingAgentID
			// they pass.
			_agentInfo = new AgentsQuery(_db).loadAgentID(servicingAgentID);
		}
		
		return _agentInfo;
	}
	
	public int getUniquePatientVaccinationId()
	{
		return _patientVaccinationsQuery.getNewUniqueId();
	}
}
