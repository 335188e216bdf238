/*
 * Read-only snapshot of one stored answer to a question for a patient visit. The 12-argument
 * constructor fills it and the getters read it back. Several getters use descriptive names over
 * short column fields, for example getVisitID reading _cevid and getServiceCodeID reading _scid.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Current values from the OasisHistory.db rowset
 */
public class OasisHistory extends LWBase {
    /**
     * Leaves every field null; no setters exist, so an object made this way stays empty.
     */
    public OasisHistory() {

    }

    /**
     * All parameters except the date and answer text are Integer and sit next to each other
     * (cevid, scid, agid, then qid, aid). A swapped pair compiles and silently stores values under
     * the wrong getter.
     */
    public OasisHistory(Integer rowId, Integer patientId, Integer epiid,
                        Integer cevid, Integer scid, Integer agid, HDateTime visitDate,
                        Integer mostRecentVisit, Integer qid, Integer aid,
                        String answerText, Integer answerSeq) {
        _ROWID = rowId;
        _patientID = patientId;
        _epiid = epiid;
        _cevid = cevid;
        _scid = scid;
        _agid = agid;
        _visitdate = visitDate;
        _mostrecentvisit = mostRecentVisit;
        _qid = qid;
        _aid = aid;
        _answertext = answerText;
        _answerseq = answerSeq;
    }

    public Integer getROWID() {
        return _ROWID;
    }

    public Integer getPatientID() {
        return _patientID;
    }

    public Integer getEpisodeID() {
        return _epiid;
    }

    public Integer getVisitID() {
        return _cevid;
    }

    public Integer getServiceCodeID() {
        return _scid;
    }

    public Integer getAgentID() {
        return _agid;
    }

    public HDateTime getVisitDate() {
        return _visitdate;
    }

    /**
     * Returns the raw Integer column as stored. No boolean conversion is done, so callers compare
     * the value themselves.
     */
    public Integer getMostRecentVisitFlag() {
        return _mostrecentvisit;
    }

    public Integer getQuestionID() {
        return _qid;
    }

    public Integer getAnswerID() {
        return _aid;
    }

    public String getAnswerText() {
        return _answertext;
    }

    /**
     * Returns the stored answer sequence unchanged, which is null when the row had no sequence
     * value.
     */
    public Integer getAnswerSequence() {
        return _answerseq;
    }

    private Integer _ROWID = null; // : ROWID`1`1
    private Integer _patientID = null; // : PatientID`1
    private Integer _epiid = null; // : epiid`0
    private Integer _cevid = null; // : cevid`0
    private Integer _scid = null; // : scid`0
    private Integer _agid = null; // : agid`0
    private HDateTime _visitdate = null; // : visitdate`0
    private Integer _mostrecentvisit = null; // : mostrecentvisit`0
    private Integer _qid = null; // : qid`0
    private Integer _aid = null; // : aid`0
    private String _answertext = null; // : answertext`0
    private Integer _answerseq = null; // : answerseq`0
}
