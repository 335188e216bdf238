/*
 * Holds one row of the BereavementRiskAssessmentQuestions table as a read-only value. The
 * constructor sets the row id, active flag, question id, question text and weight, and only
 * getters follow, so updateLWState is never called.
 */
package com.zenlano.pc.interfaces.lw.bereavement;

import com.zenlano.core.LWBase;

/**
 * Maps to the BereavementRiskAssessmentQuestions table.
 */
public class BereavementRiskAssessmentQuestions extends LWBase
{
    private Long _ROWID;
    private Character _brqActive;
    private Integer _brqId;
    private String _brqQuestion;
    private Integer _brqWeight;

    public BereavementRiskAssessmentQuestions(Long ROWID, Character brqActive, Integer brqId, String brqQuestion, Integer brqWeight)
    {
        _ROWID = ROWID;
        _brqActive = brqActive;
        _brqId = brqId;
        _brqQuestion = brqQuestion;
        _brqWeight = brqWeight;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getBrqActive(){ return _brqActive; }
    public Integer getBrqId(){ return _brqId; }
    public String getBrqQuestion(){ return _brqQuestion; }
    public Integer getBrqWeight(){ return _brqWeight; }
}
