/*
 * Holds one per-service-date mileage summary with calculated and reported miles side by side; all
 * four fields are final and set only in the constructor, so the getters always return the
 * construction values.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class AgentCalculatedMileageSummary extends LWBase {
    private final Integer _ROWID;
    private final Double _calculatedMiles;
    private final Double _reportedMiles;
    private final HDateTime _ServiceDate;

    /**
     * Both mile values are Double and adjacent, so swapping calculatedMiles and reportedMiles at a
     * call site compiles without error.
     */
    public AgentCalculatedMileageSummary(Integer rowid, Double calculatedMiles, Double reportedMiles, HDateTime serviceDate) {
        _ROWID = rowid;
        _calculatedMiles = calculatedMiles;
        _reportedMiles = reportedMiles;
        _ServiceDate = serviceDate;
    }
    
    public Integer getROWID() {
        return _ROWID;
    }
    public Double getCalculatedMiles() {
        return _calculatedMiles;
    }
    public Double getReportedMiles() {
        return _reportedMiles;
    }
    public HDateTime getServiceDate() {
        return _ServiceDate;
    }
}
