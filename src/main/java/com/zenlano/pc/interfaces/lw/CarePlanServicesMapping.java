/*
 * Read-only record of three Integer values, set once by its only constructor and exposed through
 * getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanServicesMapping extends LWBase {

    private Integer _ROWID;
    private Integer _cpsid;
    private Integer _scid;

    /**
     * All three arguments are Integer, so the compiler does not check their order.
     */
    public CarePlanServicesMapping(Integer rowId, Integer cpsId, Integer scId)
    {
        _ROWID = rowId; 
        _cpsid = cpsId; 
        _scid = scId; 
    }

    public Integer getROWID()
    {
        return _ROWID;
    }

    public Integer getcpsid()
    {
        return _cpsid;
    }

    public Integer getscid()
    {
        return _scid;
    }

}
