/*
 * Holds an authorization record that is built once through the nine-argument constructor and read
 * back through getters. There is no setter, so no method here calls updateLWState and the values
 * stay as constructed. The three dates are HDateTime values, and nothing compares startdate with
 * enddate or dateobtained.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the FSAuthorizations table.
 */
public class FSAuthorizations extends LWBase
{
    private String _authorizationnumber;
    private HDateTime _dateobtained;
    private HDateTime _enddate;
    private Integer _FSAepiid;
    private String _groupplanname;
    private Integer _fsheaderid;
    private Integer _FSAfsid;
    private String _policynumber;
    private HDateTime _startdate;

    /**
     * Arguments are stored as given, in the same order as the fields, with no null or range
     * checks.
     */
    public FSAuthorizations(String authorizationnumber, HDateTime dateobtained, HDateTime enddate, Integer FSAepiid, String groupplanname, Integer fsheaderid, Integer FSAfsid, String policynumber, HDateTime startdate)
    {
        _authorizationnumber = authorizationnumber;
        _dateobtained = dateobtained;
        _enddate = enddate;
        _FSAepiid = FSAepiid;
        _groupplanname = groupplanname;
        _fsheaderid = fsheaderid;
        _FSAfsid = FSAfsid;
        _policynumber = policynumber;
        _startdate = startdate;
    }

    public String getauthorizationnumber(){ return _authorizationnumber; }
    public HDateTime getdateobtained(){ return _dateobtained; }
    public HDateTime getenddate(){ return _enddate; }
    public Integer getFSAepiid(){ return _FSAepiid; }
    public String getgroupplanname(){ return _groupplanname; }
    public Integer getfsheaderid(){ return _fsheaderid; }
    /**
     * Returns the FSAfsid field even though the getter name has an underscore, so callers must use
     * getFSA_fsid and not getFSAfsid.
     */
    public Integer getFSA_fsid(){ return _FSAfsid; }
    public String getpolicynumber(){ return _policynumber; }
    public HDateTime getstartdate(){ return _startdate; }
}
