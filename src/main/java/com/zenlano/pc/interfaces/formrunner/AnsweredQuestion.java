package com.zenlano.pc.interfaces.formrunner;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers given to one occurrence of a question in a form run, with where they are stored
 * (row id in the temp or the upload table) and their answer state (the Deleted column).
 * An occurrence is identified by form, root form, parent question, level and instance.
 */
public class AnsweredQuestion
{
    /**
     * Stored in the Deleted column of the answer tables. Answers in the upload table are always
     * ACTIVE; MEMORYONLYDELETE is never written by a delete.
     */
    public enum AnswerState
    {
        ACTIVE(0),
        DELETE(1),
        UNBRANCH(2),
        MEMORYONLYDELETE(3);

        private final int _code;

        AnswerState(int code)
        {
            _code = code;
        }

        public int getCode()
        {
            return _code;
        }

        private static AnswerState fromCode(Integer code)
        {
            for (AnswerState s : values())
            {
                if (code != null && s._code == code.intValue())
                {
                    return s;
                }
            }
            return ACTIVE;
        }
    }

    /**
     * The instance of the form run (several runs of the same forms in one visit).
     */
    public final int InstanceID;

    private final int _questionID;
    private final int _formID;
    private final int _parentFormID;
    private final int _parentQuestionID;
    private final int _level;
    private final char _fType;

    private List<ActualAnswer> _answers = new ArrayList<ActualAnswer>();
    private AnswerState _answerState = AnswerState.ACTIVE;
    private int _rowID = 0;
    private boolean _inUploadTable = false;
    private Integer _sequenceNumber = null;
    private boolean _dirty = false;
    private boolean _visited = false;
    private Object _touchedBy = null;

    /**
     * @param formID the question's own form
     * @param parentFormID the root form of the branch the question is in
     * @param parentQuestionID the question that branched into this form, 0 at the top
     * @param level 0 at the top, one more for each branch
     */
    public AnsweredQuestion(int questionID, int formID, int parentFormID, int parentQuestionID, int level, int instanceID, char fType)
    {
        _questionID = questionID;
        _formID = formID;
        _parentFormID = parentFormID;
        _parentQuestionID = parentQuestionID;
        _level = level;
        InstanceID = instanceID;
        _fType = fType;
    }

    /**
     * A saved answer row; the answers themselves are set by the loader (setAnswerList).
     */
    public AnsweredQuestion(IFormAnswers row, boolean isInUploadTable)
    {
        this(toInt(row.getQuestionID()), toInt(row.getFormID()), toInt(row.getParentFormID()),
             toInt(row.getParentQuestionID()), toInt(row.getLevel()), toInt(row.getInstanceID()),
             row.getFType() == null ? ' ' : row.getFType().charValue());
        _rowID = toInt(row.getROWID());
        _inUploadTable = isInUploadTable;
        _sequenceNumber = row.getSeqNo();
        _answerState = AnswerState.fromCode(row.getDeleted());
    }

    private static int toInt(Integer value)
    {
        return value == null ? 0 : value.intValue();
    }

    /**
     * Same occurrence: form, root form, parent question, level and instance match. The ordinal
     * (the form of the parent question) is not stored with an answer and is not compared.
     */
    public boolean equals(int formID, int parentFormID, int ordinal, int parentQuestionID, int level, int instanceID)
    {
        return _formID == formID && _parentFormID == parentFormID && _parentQuestionID == parentQuestionID
            && _level == level && InstanceID == instanceID;
    }

    public boolean equalsFormType(char fType)
    {
        return _fType == fType;
    }

    public char getQuestionFormType()
    {
        return _fType;
    }

    public int getQuestionID()
    {
        return _questionID;
    }

    public int getParentFormID()
    {
        return _parentFormID;
    }

    public int getLevel()
    {
        return _level;
    }

    public int getRowID()
    {
        return _rowID;
    }

    public void setRowID(int rowID, boolean isInUploadTable)
    {
        _rowID = rowID;
        _inUploadTable = isInUploadTable;
    }

    public boolean isInUploadTable()
    {
        return _inUploadTable;
    }

    /**
     * Null until the answer has been saved or loaded.
     */
    public Integer getSequenceNumber()
    {
        return _sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber)
    {
        _sequenceNumber = sequenceNumber;
    }

    //-------------------------------------------------------------------------------------------
    // Answer state
    //-------------------------------------------------------------------------------------------

    public AnswerState getAnswerState()
    {
        return _answerState;
    }

    public void setDeletedOrUnbranchedState(AnswerState state)
    {
        _answerState = state;
    }

    /**
     * A change to another state, except that an unbranched answer stays unbranched: only
     * re-branching (findOrCreateQuestion) or saving it again brings it back.
     */
    public boolean shouldUpdateDeletionState(AnswerState newState)
    {
        return newState != _answerState && _answerState != AnswerState.UNBRANCH;
    }

    public boolean isDeleted()
    {
        return _answerState != AnswerState.ACTIVE;
    }

    public boolean isUnbranched()
    {
        return _answerState == AnswerState.UNBRANCH;
    }

    //-------------------------------------------------------------------------------------------
    // Run state
    //-------------------------------------------------------------------------------------------

    public boolean isDirty()
    {
        return _dirty;
    }

    public void setDirty(boolean dirty)
    {
        _dirty = dirty;
    }

    public boolean hasBeenVisited()
    {
        return _visited;
    }

    public void setVisited(boolean visited)
    {
        _visited = visited;
    }

    /**
     * The form runner presenter that holds this occurrence, or null.
     */
    public void setTouchedBy(Object presenter)
    {
        _touchedBy = presenter;
    }

    public boolean wasTouchedBy(Object presenter)
    {
        return presenter != null && _touchedBy == presenter;
    }

    //-------------------------------------------------------------------------------------------
    // Answers
    //-------------------------------------------------------------------------------------------

    public List<ActualAnswer> getAnswerList()
    {
        return _answers;
    }

    public void setAnswerList(List<ActualAnswer> answers)
    {
        _answers = answers == null ? new ArrayList<ActualAnswer>() : answers;
    }

    public ActualAnswer findAnswer(int answerID)
    {
        for (ActualAnswer a : _answers)
        {
            if (a.getAnswerID() == answerID)
            {
                return a;
            }
        }
        return null;
    }

    /**
     * For the setters: the answer is about to change, so the question becomes dirty.
     */
    public ActualAnswer findOrCreateAnswer(int answerID)
    {
        ActualAnswer a = findAnswer(answerID);
        if (a == null)
        {
            a = new ActualAnswer(answerID);
            _answers.add(a);
        }
        _dirty = true;
        return a;
    }

    /**
     * Checks or unchecks a possible answer: checking adds it, unchecking removes it.
     */
    public void setAnswer(int answerID, boolean checked)
    {
        ActualAnswer a = findAnswer(answerID);
        if (checked && a == null)
        {
            _answers.add(new ActualAnswer(answerID));
            _dirty = true;
        }
        else if (!checked && a != null)
        {
            _answers.remove(a);
            _dirty = true;
        }
    }

    /**
     * The text of a question with a single answer line.
     */
    public void setAnswer(String text)
    {
        findOrCreateAnswer(0).setAnswer(text);
    }

    public boolean isAnswered()
    {
        return !getAnswered().isEmpty();
    }

    public boolean isAnswered(int answerID)
    {
        ActualAnswer a = findAnswer(answerID);
        return a != null && a.isChecked();
    }

    public List<ActualAnswer> getAnswered()
    {
        List<ActualAnswer> answered = new ArrayList<ActualAnswer>();
        for (ActualAnswer a : _answers)
        {
            if (a.isAnswered())
            {
                answered.add(a);
            }
        }
        return answered;
    }

    //-------------------------------------------------------------------------------------------
    // ICD questions: the diagnosis IDs are the comma-separated text of the single answer line,
    // which is what is saved and loaded.
    //-------------------------------------------------------------------------------------------

    public List<String> getDiagIDs()
    {
        List<String> ids = new ArrayList<String>();
        ActualAnswer a = findAnswer(0);
        if (a != null && !Utilities.isNullOrEmpty(a.getText()))
        {
            for (String id : a.getText().split(","))
            {
                if (id.trim().length() > 0)
                {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    public void setDiagIDs(List<String> diagIDs)
    {
        setAnswer(Utilities.join(diagIDs, ","));
    }

    /**
     * @return the position of the added ID
     */
    public int addDiagID(String diagID)
    {
        List<String> ids = getDiagIDs();
        ids.add(diagID);
        setDiagIDs(ids);
        return ids.size() - 1;
    }
}
