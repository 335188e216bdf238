/*
 * Holds the same conflict values as FormAnswerConflicts plus two description strings, set once in
 * the constructor and read through getters, with no setters. It neither extends nor wraps
 * FormAnswerConflicts, so code written for one type cannot take the other without copying the
 * fields across.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * A FormAnswerConflicts row with the texts of its second question and answer.
 */
public class FormAnswerConflictsWithDetails extends LWBase
{
    private Long _ROWID;
    private Integer _FACID;
    private Integer _Question1ID;
    private Integer _Answer1ID;
    private Integer _Question2ID;
    private String _Question2Description;
    private Integer _Answer2ID;
    private String _Answer2Description;
    private String _PopMessage;
    private Character _PopCritical;

    /**
     * Each description follows its ID in the argument list (Question2ID, Question2Description,
     * Answer2ID, Answer2Description), whereas FormAnswerConflicts takes its four IDs in a row, so
     * any conversion between the two must map arguments by name and not by position.
     */
    public FormAnswerConflictsWithDetails(Long ROWID, Integer FACID, Integer Question1ID, Integer Answer1ID, Integer Question2ID, String Question2Description, Integer Answer2ID, String Answer2Description, String PopMessage, Character PopCritical)
    {
        _ROWID = ROWID;
        _FACID = FACID;
        _Question1ID = Question1ID;
        _Answer1ID = Answer1ID;
        _Question2ID = Question2ID;
        _Question2Description = Question2Description;
        _Answer2ID = Answer2ID;
        _Answer2Description = Answer2Description;
        _PopMessage = PopMessage;
        _PopCritical = PopCritical;
    }

    public Long getROWID(){ return _ROWID; }
    public Integer getFACID(){ return _FACID; }
    public Integer getQuestion1ID(){ return _Question1ID; }
    public Integer getAnswer1ID(){ return _Answer1ID; }
    public Integer getQuestion2ID(){ return _Question2ID; }
    public String getQuestion2Description(){ return _Question2Description; }
    public Integer getAnswer2ID(){ return _Answer2ID; }
    public String getAnswer2Description(){ return _Answer2Description; }
    public String getPopMessage(){ return _PopMessage; }
    public Character getPopCritical(){ return _PopCritical; }
}
