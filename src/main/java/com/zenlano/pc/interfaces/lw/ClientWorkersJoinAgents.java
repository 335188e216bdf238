/*
 * Holds one row of the ClientWorkersJoinAgents table, which pairs fields prefixed CW with fields
 * prefixed A: each side has its own row id, and both carry an agent id. The rest is agent detail
 * such as address, discipline, job code, contact data, the last completed and next scheduled visit
 * dates, and a case manager flag. All values are fixed in the constructor; there are no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the ClientWorkersJoinAgents table.
 */
public class ClientWorkersJoinAgents extends LWBase
{
    /**
     * Row id and agent id from the CW side; AROWID and AAgentID are the A-side counterparts and
     * are kept as separate fields.
     */
    private Integer _CWROWID;
    private Integer _CWagentid;
    private Integer _epiid;
    private HDateTime _lastCompletedVisitDate;
    private Integer _AROWID;
    private Character _active;
    private Integer _AAgentID;
    private String _CITY;
    private String _defaultmileagepaymethod;
    private String _discipline;
    private String _FullName;
    private Integer _primaryjobid;
    private String _signaturetitle;
    private String _STATE;
    private String _STREET;
    private String _ZIP;
    private String _jobcode;
    private String _cellphone;
    private String _Email;
    private HDateTime _NextScheduledVisitDate;
    /**
     * A primitive boolean, so unlike every other field here it is never null.
     */
    private boolean _isCaseManager;

    /**
     * Takes all 21 values in declared field order and stores them without calling updateLWState().
     */
    public ClientWorkersJoinAgents(Integer CWROWID, Integer CWagentid, Integer epiid, HDateTime lastCompletedVisitDate, Integer AROWID, Character active, Integer AAgentID, String CITY, String defaultmileagepaymethod, String discipline, String FullName, Integer primaryjobid, String signaturetitle, String STATE, String STREET, String ZIP, String jobcode, String cellphone, String Email, HDateTime NextScheduledVisitDate, boolean isCaseManager)
    {
        _CWROWID = CWROWID;
        _CWagentid = CWagentid;
        _epiid = epiid;
        _lastCompletedVisitDate = lastCompletedVisitDate;
        _AROWID = AROWID;
        _active = active;
        _AAgentID = AAgentID;
        _CITY = CITY;
        _defaultmileagepaymethod = defaultmileagepaymethod;
        _discipline = discipline;
        _FullName = FullName;
        _primaryjobid = primaryjobid;
        _signaturetitle = signaturetitle;
        _STATE = STATE;
        _STREET = STREET;
        _ZIP = ZIP;
        _jobcode = jobcode;
        _cellphone = cellphone;
        _Email = Email;
        _NextScheduledVisitDate = NextScheduledVisitDate;
        _isCaseManager = isCaseManager;
    }

    public Integer getCWROWID(){ return _CWROWID; }
    public Integer getCWagentid(){ return _CWagentid; }
    public Integer getEpiID(){ return _epiid; }
    /**
     * Both visit dates are boxed HDateTime values and may be null.
     */
    public HDateTime getlastCompletedVisitDate(){ return _lastCompletedVisitDate; }
    public Integer getAROWID(){ return _AROWID; }
    public Character getActive(){ return _active; }
    public Integer getAAgentID(){ return _AAgentID; }
    /**
     * getCity, getState and getZip read the upper-case CITY, STATE and ZIP fields, while getSTREET
     * keeps the field's spelling.
     */
    public String getCity(){ return _CITY; }
    public String getDefaultmileagepaymethod(){ return _defaultmileagepaymethod; }
    public String getdiscipline(){ return _discipline; }
    public String getFullName(){ return _FullName; }
    public Integer getPrimaryjobid(){ return _primaryjobid; }
    public String getsignaturetitle(){ return _signaturetitle; }
    public String getState(){ return _STATE; }
    public String getSTREET(){ return _STREET; }
    public String getZip(){ return _ZIP; }
    public String getJobCode(){ return _jobcode; }
    public String getCellPhone(){ return _cellphone; }
    public String getEmail(){ return _Email; }
    public HDateTime getNextScheduledVisitDate(){ return _NextScheduledVisitDate; }
    public boolean getIsCaseManager(){ return _isCaseManager; }
}
