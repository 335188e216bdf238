/*
 * Read-only holder for one assessment detail: the constructor takes a row ID, a question ID and
 * three text values (definition, response and strategies), and the getters return them unchanged.
 * There are no setters, so every value is fixed at construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the AssessDetails table.
 *
 */
public class AssessDetails extends LWBase
{
    private Integer _ROWID;
    private String _definition;
    private Integer _qid;
    private String _response;
    private String _strategies;

    public AssessDetails( Integer ROWID, String definition, Integer qid, String response, String strategies )
    {
        _ROWID = ROWID;
        _definition = definition;
        _qid = qid;
        _response = response;
        _strategies = strategies;
    }

    public Integer getROWID(){ return _ROWID; }
    public String getdefinition(){ return _definition; }
    public Integer getqid(){ return _qid; }
    public String getresponse(){ return _response; }
    public String getstrategies(){ return _strategies; }
}
