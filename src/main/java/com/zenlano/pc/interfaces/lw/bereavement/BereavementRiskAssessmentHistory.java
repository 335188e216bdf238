/*
 * Holds one row of the BereavementRiskAssessmentHistory table. Besides the assessment columns (id,
 * date, assessor, discipline and active flag) and the patient and related ids, it carries a
 * question id with an answer and a weight. The constructor sets every column and does not call
 * updateLWState. The row id is the only column that can change afterwards.
 */
package com.zenlano.pc.interfaces.lw.bereavement;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the BereavementRiskAssessmentHistory table.
 */
public class BereavementRiskAssessmentHistory extends LWBase
{
    private Long _ROWID;
    private Integer _bereavementPatientId;
    private Integer _bcId;
    private String _bcrAssessedBy;
    private String _bcrAssessmentDiscipline;
    private HDateTime _bcrAssessmentDate;
    private Integer _bcrAssessmentId;
    private Character _bcrdAnswer;
    private Integer _bcrdQuestionId;
    private Integer _bcrdWeight;
    private Integer _cecId;
    private Integer _originalCecId;
    private Character _bcrActive;

    /**
     * Thirteen positional arguments in this order.
     * BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions takes the same
     * history columns in a different order, so argument lists cannot be copied between the two
     * constructors.
     */
    public BereavementRiskAssessmentHistory(Long ROWID, Integer bereavementPatientId, Integer bcId, String bcrAssessedBy, String bcrAssessmentDiscipline, HDateTime bcrAssessmentDate, Integer bcrAssessmentId, Character bcrdAnswer, Integer bcrdQuestionId, Integer bcrdWeight, Integer cecId, Integer originalCecId, Character bcrActive)
    {
        _ROWID = ROWID;
        _bereavementPatientId = bereavementPatientId;
        _bcId = bcId;
        _bcrAssessedBy = bcrAssessedBy;
        _bcrAssessmentDiscipline = bcrAssessmentDiscipline;
        _bcrAssessmentDate = bcrAssessmentDate;
        _bcrAssessmentId = bcrAssessmentId;
        _bcrdAnswer = bcrdAnswer;
        _bcrdQuestionId = bcrdQuestionId;
        _bcrdWeight = bcrdWeight;
        _cecId = cecId;
        _originalCecId = originalCecId;
        _bcrActive = bcrActive;
    }

    public Long getRowId(){ return _ROWID; }
    /**
     * The only setter in the class. It stores the new row id and then calls updateLWState, so this
     * is the one change the base class is told about.
     */
    public void setRowId(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getBereavementPatientId(){ return _bereavementPatientId; }
    public Integer getBcId(){ return _bcId; }
    public String getBcrAssessedBy(){ return _bcrAssessedBy; }
    public String getBcrAssessmentDiscipline(){ return _bcrAssessmentDiscipline; }
    public HDateTime getBcrAssessmentdate(){ return _bcrAssessmentDate; }
    public Integer getBcrAssessmentId(){ return _bcrAssessmentId; }
    public Character getBcrdAnswer(){ return _bcrdAnswer; }
    public Integer getBcrdQuestionId(){ return _bcrdQuestionId; }
    public Integer getBcrdWeight(){ return _bcrdWeight; }
    public Integer getCecId(){ return _cecId; }
    public Integer getOriginalCecId(){ return _originalCecId; }
    public Character getBcrActive(){ return _bcrActive; }
}
