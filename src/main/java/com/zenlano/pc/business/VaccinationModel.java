/*
 * Backs editing of a patient's vaccination records for one episode, visit and agent, passing
 * lookups and saves to VaccinesDataSource. The record being edited lives in the model.
 * setVaccination must supply it before saveToCache fills its fields or saveRecord writes it,
 * because both work on that object directly.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.VaccinesDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.Agents;
import com.zenlano.pc.interfaces.lw.PatientVaccinationsJoinVaccines;
import com.zenlano.pc.interfaces.lw.VaccineSources;
import com.zenlano.pc.interfaces.lw.VaccineTypes;
import com.zenlano.pc.interfaces.lw.Vaccines;

import java.util.List;

public class VaccinationModel
{
    private PatientVaccinationsJoinVaccines _patientVaccine = null;
    private VaccinesDataSource _dataSource;
    /**
     * These IDs are -1 until the constructor sets the episode, agent and visit used to load and
     * tag records.
     */
    private int _epiid = -1;
    private int _agentid = -1;
    private int _csvid = -1;
    
    public VaccinationModel(VaccinesDataSource source, int epiid, int agentId, int csvId)
    {
        _dataSource = source;
        _epiid = epiid;
        _agentid = agentId;
        _csvid = csvId;
    }
    
    public List<VaccineSources> getVaccineSources()
    {
        return _dataSource.getVaccineSources();
    }
    
    public List<Vaccines> getVaccines()
    {
        return _dataSource.getVaccines();
    }
    
    /**
     * Goes to the data source on every call; the model keeps no copy.
     */
    public List<PatientVaccinationsJoinVaccines> getVaccineListCache()
    {
        return _dataSource.getVaccineHistory(_epiid);
    }
    
    public void setVaccination(PatientVaccinationsJoinVaccines vaccine)
    {
        _patientVaccine = vaccine;
    }
    
    public PatientVaccinationsJoinVaccines getPatientVaccine()
    {
        return _patientVaccine;
    }
    
    /**
     * Returns false and leaves the record untouched when the vaccine or its vaccine type cannot be
     * found, so both descriptions are filled together or not at all. The entered date is the
     * current time. An unknown agent still returns true and leaves enteredBy as it was.
     */
    public boolean saveToCache(int vaccineId, int vaccineSourceId, HDateTime dateAdministered, String comments)
    {           
        Vaccines vaccine = _dataSource.getVaccine(vaccineId);
        if (vaccine == null)
            return false;
        
        VaccineTypes type = _dataSource.getVaccineType(vaccine.getvactid());
        if (type == null)
            return false;
        
        _patientVaccine.setvacdesc(vaccine.getvacdesc());
        _patientVaccine.setvactdesc(type.getvactdesc());
        _patientVaccine.setPV_vacid(vaccineId);
        _patientVaccine.setvacsid(vaccineSourceId);
        _patientVaccine.setdateAdministered(dateAdministered);
        _patientVaccine.setdateEntered(new HDateTime());
        _patientVaccine.setcomments(comments);
        Agents agent = _dataSource.getAgentInfo(_agentid);
        if (agent == null)
            return true;
                
        _patientVaccine.setenteredBy(agent.getFullName());
        return true;
    }
    
    public void saveRecord()
    {
        // A positive unique ID means the record already exists, so it is saved as CHANGED with
        // that ID. Otherwise a new ID is made and the record is saved as NEW. Both paths stamp the
        // episode, the visit and transaction type 'A'.
        if (_patientVaccine.getuniqueid() != null && _patientVaccine.getuniqueid() > 0)
        {
            _patientVaccine.setepiid(_epiid);
            _patientVaccine.setcsvid(_csvid);
            _patientVaccine.settranstype('A');
            _patientVaccine.setLWState(LWBase.LWStates.CHANGED);
            _dataSource.savePatientVaccination(_patientVaccine);
        }
        else
        {
            // next id is one past the highest known from the data source and the cached history
            int maxUID = _dataSource.getUniquePatientVaccinationId();
            // A negative value from the source counts as 0, so new IDs start at 1 or more. For
            // example, -1 from the source with history IDs 3 and 7 gives a maximum of 7, and the
            // increment makes 8.
            if (maxUID < 0)
                maxUID = 0;            
            List<PatientVaccinationsJoinVaccines> vaxs =  _dataSource.getVaccineHistory(_epiid);
            for (PatientVaccinationsJoinVaccines vax : vaxs)
            {
                if (vax.getuniqueid() != null && vax.getuniqueid() > maxUID)
                    maxUID = vax.getuniqueid();
            }
            
            maxUID++;
            _patientVaccine.setuniqueid(maxUID);
            _patientVaccine.settranstype('A');
            _patientVaccine.setepiid(_epiid);
            _patientVaccine.setcsvid(_csvid);
            _patientVaccine.setLWState(LWBase.LWStates.NEW);
            _dataSource.savePatientVaccination(_patientVaccine);
        }
    }    
    
    public void removeVaccine(PatientVaccinationsJoinVaccines vaccine)
    {
        _dataSource.removeVaccine(vaccine);
    }
    
    public VaccineTypes getVaccinationType(int vacTid)
    {
        return _dataSource.getVaccineType(vacTid);
    }
}
