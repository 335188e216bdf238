/*
 * Holds one saved form answer together with its form, question, episode, visit and agent
 * identifiers and the visit date. Everything except the answer text is fixed at construction.
 * setAnswer is the only mutator, and it calls updateLWState on the LWBase parent after storing the
 * new text.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the FormAnswerHistory table.
 */
public class FormAnswerHistory extends LWBase
{
    private Long _ROWID;
    private Integer _agentId;
    private String _answer;
    /**
     * Stored and returned as given, and nothing in this class reads it to decide how answer is
     * handled.
     */
    private Character _answeristext;
    private Integer _assesscategoryid;
    private Integer _cevid;
    private Integer _epiid;
    private Integer _FormID;
    private Character _ftype;
    private Integer _qid;
    private Integer _scId;
    private HDateTime _visitDate;

    public FormAnswerHistory(Long ROWID, Integer agentId, String answer, Character answeristext, Integer assesscategoryid, Integer cevid, Integer epiid, Integer FormID, Character ftype, Integer qid, Integer scId, HDateTime visitDate)
    {
        _ROWID = ROWID;
        _agentId = agentId;
        _answer = answer;
        _answeristext = answeristext;
        _assesscategoryid = assesscategoryid;
        _cevid = cevid;
        _epiid = epiid;
        _FormID = FormID;
        _ftype = ftype;
        _qid = qid;
        _scId = scId;
        _visitDate = visitDate;
    }

    public Long getROWID(){ return _ROWID; }
    public Integer getAgentId(){ return _agentId; }
    public String getAnswer(){ return _answer; }
    /**
     * Accepts null or empty text without a check; the field is replaced before updateLWState runs,
     * so that call already sees the new value.
     */
    public void setAnswer(String answer)
    {
        _answer = answer;
        updateLWState();
    }
    public Character getAnsweristext(){ return _answeristext; }
    public Integer getAssesscategoryid(){ return _assesscategoryid; }
    public Integer getCevid(){ return _cevid; }
    public Integer getEpiid(){ return _epiid; }
    public Integer getFormID(){ return _FormID; }
    public Character getFType(){ return _ftype; }
    public Integer getQid(){ return _qid; }
    public Integer getScId(){ return _scId; }
    public HDateTime getVisitDate(){ return _visitDate; }
}
