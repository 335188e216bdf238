/*
 * Holds one Answers row and serves it to the form runner as an IPossibleAnswer. The row carries
 * two sets of row id, active flag and answer id, prefixed PA and A; the interface methods read the
 * PA answer id, the description, the score and NextFormID. There are no setters, so values stay as
 * constructed.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.pc.interfaces.formrunner.IPossibleAnswer;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps to the Answers table.
 */
public class Answers extends LWBase implements IPossibleAnswer
{
    private Integer _PAROWID;
    private Character _PAactive;
    private Integer _PAAnswerID;
    private Integer _AnswerSeq;
    private Integer _FormID;
    private Integer _NeedsValidation;
    private Integer _NextFormID;
    private Integer _PAID;
    private Integer _QuestionID;
    private Integer _score;
    private Integer _AROWID;
    private Character _Aactive;
    private Integer _AAnswerID;
    private String _Description;
    private String _oasistext;

    public Answers(Integer PAROWID, Character PAactive, Integer PAAnswerID, Integer AnswerSeq, Integer FormID, Integer NeedsValidation, Integer NextFormID, Integer PAID, Integer QuestionID, Integer score, Integer AROWID, Character Aactive, Integer AAnswerID, String Description, String oasistext)
    {
        _PAROWID = PAROWID;
        _PAactive = PAactive;
        _PAAnswerID = PAAnswerID;
        _AnswerSeq = AnswerSeq;
        _FormID = FormID;
        _NeedsValidation = NeedsValidation;
        _NextFormID = NextFormID;
        _PAID = PAID;
        _QuestionID = QuestionID;
        _score = score;
        _AROWID = AROWID;
        _Aactive = Aactive;
        _AAnswerID = AAnswerID;
        _Description = Description;
        _oasistext = oasistext;
    }

    public Integer getPAROWID(){ return _PAROWID; }
    public Character getPAactive(){ return _PAactive; }
    /**
     * Returns the PA answer id, not the A one that getAAnswerID gives.
     */
    public Integer getAnswerID(){ return _PAAnswerID; }
    public Integer getAnswerSeq(){ return _AnswerSeq; }
    public Integer getFormID(){ return _FormID; }
    public Integer getNeedsValidation(){ return _NeedsValidation; }
    /**
     * Raw NextFormID, which may be null or 0; getNextFormIDs filters out both.
     */
    public Integer getNextFormID(){ return _NextFormID; }
    public Integer getPAID(){ return _PAID; }
    public Integer getQuestionID(){ return _QuestionID; }
    public Integer getScore(){ return _score; }
    public Integer getAROWID(){ return _AROWID; }
    public Character getAactive(){ return _Aactive; }
    public Integer getAAnswerID(){ return _AAnswerID; }
    public String getDescription(){ return _Description; }
    public String getOasistext(){ return _oasistext; }

    /** The form the answer opens (NextFormID), if any, in a new list. */
    public List<Integer> getNextFormIDs()
    {
        // A new list on each call, so a caller may change it without touching this row.
        List<Integer> ids = new ArrayList<Integer>();
        // Null is tested first because comparing with 0 unboxes the Integer; for example
        // NextFormID 42 gives [42], while null or 0 gives an empty list.
        if (_NextFormID != null && _NextFormID != 0)
            ids.add(_NextFormID);
        return ids;
    }
}
