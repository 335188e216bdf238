package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.HIUDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.PCStateEPI;

/**
 * This class encapsulates the logic related to HIU Branch. 
 * This helps encapsulate the checks that have to happen, if  
 * date choose can be anything or has to be date only.
 */
public class HIUModel {

    private final HIUDataSource _hiuDataSource;
    /**
     * True if the current Patient has a Branch HIU visit
     */
    private boolean _isBranchHIU ;

    public HIUModel(HIUDataSource hiuDataSource){
        _hiuDataSource = hiuDataSource;
        // Computed once at construction. Later changes to the episode or the ENABLE_HIU setting
        // are not seen.
        _isBranchHIU = setIsBranchHIU();
    }

    /**
     * If the PCStateEPI Data Table field IsHIU has a value
     * and ServiceLineType is Hospice
     * and Enable_HIU is True
     * then it is  a Branch HIU
     */
    private boolean setIsBranchHIU() {

        final PCStateEPI pcStateEPI = _hiuDataSource.getPcStateEpi();

        // All three must hold. getPcStateEpi() must return non-null.
        if(Utilities.toBoolean(pcStateEPI.getIsHIU()) &&
           (pcStateEPI.getSL_type() == ServiceLineType.Hospice.ID) &&
                _hiuDataSource.getValueAsBoolean(Settings.ENABLE_HIU))
            return true;
        return false;
    }
    /**
     * Determines if  a Branch HIU visit.
     */
    public boolean isBranchHIU() {
          return _isBranchHIU;
    }

    /**
     * Get the current DateTime
     * If it is a Branch HIU date time is returned as is.
     * If it is a normal visit then time part 00:00:00 is added.
     * The reason being date chooser is actually date only.
     * @return HDateTime
     */
    public HDateTime getCurrentDateTime(){

        // A branch HIU visit keeps the time of day. Other visits get midnight so the value matches
        // what the date-only chooser yields.
        return _isBranchHIU ? new HDateTime() : new HDateTime().setTimePartZero();
    }


}
