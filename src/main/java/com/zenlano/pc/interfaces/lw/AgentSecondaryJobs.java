/*
 * Holds one row whose fields are declared in three groups, each led by its own row id: D_ROWID
 * with the dsc_ fields, JD_ROWID with code, Description, dscid and id, and ASJ_ROWID with AgentID
 * and secondaryjobid. Values come only from the constructor and are read back through the getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class AgentSecondaryJobs extends LWBase {
    private Integer _D_ROWID;
    private String _dsc_abbr;
    private Character _dsc_active;
    private String _dsc_code;
    private String _dsc_desc;
    private Integer _dsc_id;
    private Integer _JD_ROWID;
    private String _code;
    private String _Description;
    private Integer _dscid;
    private Integer _id;
    private Integer _ASJ_ROWID;
    private Integer _AgentID;
    private Integer _secondaryjobid;
    
    /**
     * With no setters, an instance made here keeps every field null for its whole life, so each
     * getter returns null.
     */
    public AgentSecondaryJobs() {
    }

    /**
     * Arguments map by position: agentid lands in _AgentID and description in _Description. dsc_id
     * and dscid are distinct fields, and since both are Integer, mixing them up compiles silently.
     */
    public AgentSecondaryJobs(Integer D_ROWID, String dsc_abbr, Character dsc_active, String dsc_code, String dsc_desc, Integer dsc_id, Integer JD_ROWID, String code, String description, Integer dscid, Integer id, Integer ASJ_ROWID, Integer agentid, Integer secondaryjobid) {
        _D_ROWID = D_ROWID;
        _dsc_abbr = dsc_abbr;
        _dsc_active = dsc_active;
        _dsc_code = dsc_code;
        _dsc_desc = dsc_desc;
        _dsc_id = dsc_id;
        _JD_ROWID = JD_ROWID;
        _code = code;
        _Description = description;
        _dscid = dscid;
        _id = id;
        _ASJ_ROWID = ASJ_ROWID;
        _AgentID = agentid;
        _secondaryjobid = secondaryjobid;
    }
    
    public Integer getD_ROWID() {
        return _D_ROWID;
    }
    public String getdsc_abbr() {
        return _dsc_abbr;
    }
    public Character getdsc_active() {
        return _dsc_active;
    }
    public String getdsc_code() {
        return _dsc_code;
    }
    public String getdsc_desc() {
        return _dsc_desc;
    }
    public Integer getdsc_id() {
        return _dsc_id;
    }
    public Integer getJD_ROWID() {
        return _JD_ROWID;
    }
    public String getcode() {
        return _code;
    }
    public String getDescription() {
        return _Description;
    }
    public Integer getdscid() {
        return _dscid;
    }
    public Integer getid() {
        return _id;
    }
    public Integer getASJ_ROWID() {
        return _ASJ_ROWID;
    }
    public Integer getAgentID() {
        return _AgentID;
    }
    public Integer getsecondaryjobid() {
        return _secondaryjobid;
    }
}
