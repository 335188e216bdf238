/*
 * Holds one mileage segment for a service date: start and end location text, from and to address
 * parts, a start time, a segment number, start and end issue integers, and both calculated and
 * reported miles. Every field is final and set only by the constructor, and the getters return the
 * values as stored, so a changed segment needs a new instance.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class AgentMileageDetails extends LWBase {
    private final Integer _ROWID;
    /**
     * Miles are Double, so they may be null as well as fractional; callers doing arithmetic must
     * handle null before unboxing.
     */
    private final Double _calculatedmiles;
    private final HDateTime _servicedate;
    private final Integer _endissue;
    private final String _endlocation;
    private final String _fromaddress;
    private final String _fromcity;
    private final String _fromstate;
    /**
     * Zip codes are kept as String, which preserves leading zeros and non-numeric formats that an
     * integer field would lose.
     */
    private final String _fromzipcode;
    private final Double _reportedmiles;
    private final Integer _segmentno;
    private final Integer _startissue;
    private final String _startlocation;
    private final HDateTime _starttime;
    private final String _toaddress;
    private final String _tocity;
    private final String _tostate;
    private final String _tozipcode;

    /**
     * The eighteen arguments are positional, and many neighbours share a type; fromaddress,
     * fromcity, fromstate and fromzipcode are all String, so a swapped pair compiles and silently
     * lands in the wrong field.
     */
    public AgentMileageDetails(Integer rowid, Double calculatedmiles, HDateTime servicedate, Integer endissue, String endlocation, String fromaddress, String fromcity, String fromstate, String fromzipcode, Double reportedmiles, Integer segmentno, Integer startissue, String startlocation, HDateTime starttime, String toaddress, String tocity, String tostate, String tozipcode) {
        _ROWID = rowid;
        _calculatedmiles = calculatedmiles;
        _servicedate = servicedate;
        _endissue = endissue;
        _endlocation = endlocation;
        _fromaddress = fromaddress;
        _fromcity = fromcity;
        _fromstate = fromstate;
        _fromzipcode = fromzipcode;
        _reportedmiles = reportedmiles;
        _segmentno = segmentno;
        _startissue = startissue;
        _startlocation = startlocation;
        _starttime = starttime;
        _toaddress = toaddress;
        _tocity = tocity;
        _tostate = tostate;
        _tozipcode = tozipcode;
    }
    
    public Integer getROWID() {
        return _ROWID;
    }
    public Double getcalculatedmiles() {
        return _calculatedmiles;
    }
    public HDateTime getservicedate() {
        return _servicedate;
    }
    public Integer getendissue() {
        return _endissue;
    }
    public String getendlocation() {
        return _endlocation;
    }
    public String getfromaddress() {
        return _fromaddress;
    }
    public String getfromcity() {
        return _fromcity;
    }
    public String getfromstate() {
        return _fromstate;
    }
    public String getfromzipcode() {
        return _fromzipcode;
    }
    public Double getreportedmiles() {
        return _reportedmiles;
    }
    public Integer getsegmentno() {
        return _segmentno;
    }
    public Integer getstartissue() {
        return _startissue;
    }
    public String getstartlocation() {
        return _startlocation;
    }
    public HDateTime getstarttime() {
        return _starttime;
    }
    public String gettoaddress() {
        return _toaddress;
    }
    public String gettocity() {
        return _tocity;
    }
    public String gettostate() {
        return _tostate;
    }
    public String gettozipcode() {
        return _tozipcode;
    }
}
