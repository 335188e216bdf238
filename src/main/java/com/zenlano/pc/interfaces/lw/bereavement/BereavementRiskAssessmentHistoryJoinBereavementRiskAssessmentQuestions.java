/*
 * Holds one row that joins the columns of a bereavement risk assessment history row with those of
 * a risk assessment question. The fields from _BRAHROWID through _originalCecId carry the same
 * columns as BereavementRiskAssessmentHistory. The fields from _BRAQROWID on carry the columns of
 * BereavementRiskAssessmentQuestions, and each side keeps its own row id. Either constructor can
 * build it. Afterwards only a few columns can change, through setters that each call updateLWState
 * after storing the value.
 */
package com.zenlano.pc.interfaces.lw.bereavement;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions table.
 */
public class BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions extends LWBase
{
    private Long _BRAHROWID;
    private Integer _bcId;
    private Character _bcrActive;
    private String _bcrAssessedBy;
    private HDateTime _bcrAssessmentDate;
    private String _bcrAssessmentDiscipline;
    private Integer _bcrAssessmentId;
    private Character _bcrdAnswer;
    private Integer _bcrdQuestionId;
    private Integer _bcrdWeight;
    private Integer _bereavementPatientId;
    private Integer _cecId;
    private Integer _originalCecId;
    private Long _BRAQROWID;
    private Character _brqActive;
    private Integer _brqId;
    private String _brqQuestion;
    private Integer _brqWeight;

    /**
     * Leaves every field null. The columns without setters, such as both row ids, then stay null
     * for the life of the object.
     */
    public BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions()
    {
    }

    /**
     * The arguments follow the field order above, with the history columns first and the question
     * columns after. The history columns come in a different order from the
     * BereavementRiskAssessmentHistory constructor.
     */
    public BereavementRiskAssessmentHistoryJoinBereavementRiskAssessmentQuestions(Long BRAHROWID, Integer bcId, Character bcrActive, String bcrAssessedBy, HDateTime bcrAssessmentDate, String bcrAssessmentDiscipline, Integer bcrAssessmentId, Character bcrdAnswer, Integer bcrdQuestionId, Integer bcrdWeight, Integer bereavementPatientId, Integer cecId, Integer originalCecId, Long BRAQROWID, Character brqActive, Integer brqId, String brqQuestion, Integer brqWeight)
    {
        _BRAHROWID = BRAHROWID;
        _bcId = bcId;
        _bcrActive = bcrActive;
        _bcrAssessedBy = bcrAssessedBy;
        _bcrAssessmentDate = bcrAssessmentDate;
        _bcrAssessmentDiscipline = bcrAssessmentDiscipline;
        _bcrAssessmentId = bcrAssessmentId;
        _bcrdAnswer = bcrdAnswer;
        _bcrdQuestionId = bcrdQuestionId;
        _bcrdWeight = bcrdWeight;
        _bereavementPatientId = bereavementPatientId;
        _cecId = cecId;
        _originalCecId = originalCecId;
        _BRAQROWID = BRAQROWID;
        _brqActive = brqActive;
        _brqId = brqId;
        _brqQuestion = brqQuestion;
        _brqWeight = brqWeight;
    }

    public Long getBRAHROWID(){ return _BRAHROWID; }
    public Integer getBcId(){ return _bcId; }
    public Character getBcrActive(){ return _bcrActive; }
    public String getBcrAssessedBy(){ return _bcrAssessedBy; }
    /**
     * Writes the field that getBcrAssessedBy reads. Code that looks for a setter under the
     * getter's name must use this one.
     */
    public void setBcrAccessedBy(String bcrAssessedBy)
    {
        _bcrAssessedBy = bcrAssessedBy;
        updateLWState();
    }
    public HDateTime getBcrAssessmentDate(){ return _bcrAssessmentDate; }
    public void setBcrAssessmentDate(HDateTime bcrAssessmentDate)
    {
        _bcrAssessmentDate = bcrAssessmentDate;
        updateLWState();
    }
    public String getBcrAssessmentDiscipline(){ return _bcrAssessmentDiscipline; }
    public void setBcrAssessmentDiscipline(String bcrAssessmentDiscipline)
    {
        _bcrAssessmentDiscipline = bcrAssessmentDiscipline;
        updateLWState();
    }
    public Integer getBcrAssessmentId(){ return _bcrAssessmentId; }
    public Character getBcrdAnswer(){ return _bcrdAnswer; }
    public void setBcrdAnswer(Character bcrdAnswer)
    {
        _bcrdAnswer = bcrdAnswer;
        updateLWState();
    }
    public Integer getBcrdQuestionId(){ return _bcrdQuestionId; }
    public Integer getBcrdWeight(){ return _bcrdWeight; }
    /**
     * Changes only the history row's weight. The question's weight in _brqWeight has no setter and
     * keeps the value the constructor gave it.
     */
    public void setBcrdWeight(Integer bcrdWeight)
    {
        _bcrdWeight = bcrdWeight;
        updateLWState();
    }
    public Integer getBereavementPatientId(){ return _bereavementPatientId; }
    public Integer getCecId(){ return _cecId; }
    public Integer getOriginalCecId(){ return _originalCecId; }
    public Long getBRAQROWID(){ return _BRAQROWID; }
    public Character getBrqActive(){ return _brqActive; }
    public Integer getBrqId(){ return _brqId; }
    public String getBrqQuestion(){ return _brqQuestion; }
    /**
     * The question text is the only question-side column with a setter.
     */
    public void setBrqQuestion(String brqQuestion)
    {
        _brqQuestion = brqQuestion;
        updateLWState();
    }
    public Integer getBrqWeight(){ return _brqWeight; }
}
