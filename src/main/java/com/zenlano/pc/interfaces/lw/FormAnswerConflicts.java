/*
 * Holds one conflict rule that pairs a first question and answer with a second pair and carries a
 * pop message and a critical flag. All eight values come from the constructor and are exposed only
 * through getters, so nothing here changes them after construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the FormAnswerConflicts table.
 */
public class FormAnswerConflicts extends LWBase
{
    private Long _ROWID;
    private Integer _FACID;
    private Integer _Question1ID;
    private Integer _Answer1ID;
    private Integer _Question2ID;
    private Integer _Answer2ID;
    private String _PopMessage;
    private Character _PopCritical;

    /**
     * The question and answer IDs come in pairs (Question1ID, Answer1ID, Question2ID, Answer2ID),
     * and all four are Integer, so arguments passed in the wrong positions still compile.
     */
    public FormAnswerConflicts(Long ROWID, Integer FACID, Integer Question1ID, Integer Answer1ID, Integer Question2ID, Integer Answer2ID, String PopMessage, Character PopCritical)
    {
        _ROWID = ROWID;
        _FACID = FACID;
        _Question1ID = Question1ID;
        _Answer1ID = Answer1ID;
        _Question2ID = Question2ID;
        _Answer2ID = Answer2ID;
        _PopMessage = PopMessage;
        _PopCritical = PopCritical;
    }

    public Long getROWID(){ return _ROWID; }
    public Integer getFACID(){ return _FACID; }
    public Integer getQuestion1ID(){ return _Question1ID; }
    public Integer getAnswer1ID(){ return _Answer1ID; }
    public Integer getQuestion2ID(){ return _Question2ID; }
    public Integer getAnswer2ID(){ return _Answer2ID; }
    public String getPopMessage(){ return _PopMessage; }
    public Character getPopCritical(){ return _PopCritical; }
}
