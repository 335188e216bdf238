/*
 * Looks up physicians through a data source and decides whether a search answer names the same
 * physician as a given id, by NPI first and real physician id second.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.PhysicianDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.formrunner.SearchAnswerModel;
import com.zenlano.pc.interfaces.lw.Physician;

public class PhysicianModel
{
    private PhysicianDataSource _ds;
    public PhysicianModel(PhysicianDataSource ds)
    {
        _ds = ds;
    }
    
    public Physician getPhysicianByID(Integer physicianID)
    {
        return _ds.getPhysicianByID(physicianID);
    }

    /*
     * Validates that current physician's npi OR realphysid match.
     */
    public boolean validatePhysiciansMatch(int epiphysid, SearchAnswerModel physician)
    {
        // Only an answer whose value is a Physician is compared; a null answer or an unknown id
        // gives false.
        if((physician != null) && (physician.getSearchAnswerValue() instanceof Physician))
        {
            // get epi physician
            Physician epiPhysician = getPhysicianByID(epiphysid);
            if(epiPhysician == null)
                return false;
            
            // get selected physician
            Physician selectedPhysician = (Physician)physician.getSearchAnswerValue();
            
            // if NPIs are valid and match - return true
            if(!Utilities.isNullOrEmpty(epiPhysician.getnpiid()) && !Utilities.isNullOrEmpty(selectedPhysician.getnpiid()))
                return epiPhysician.getnpiid().equals(selectedPhysician.getnpiid());
            
            // if NPIs are not good, check real ids ...
            if((epiPhysician.getRealPhysID() != null) && (selectedPhysician.getRealPhysID() != null))
                return epiPhysician.getRealPhysID().equals(selectedPhysician.getRealPhysID());
        }
            
        // When both NPIs are present their equality alone decides, so equal real ids never rescue
        // differing NPIs. Real ids are compared only when an NPI is empty.
        return false;
    }
}
