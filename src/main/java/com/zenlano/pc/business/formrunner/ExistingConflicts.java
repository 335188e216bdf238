package com.zenlano.pc.business.formrunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/*
 * This class stores all conflicting warning information.
 */
public class ExistingConflicts
{
    /**
     * Marks a lookup that matches any answer of the question.
     */
    public static final int NO_ANSWER_ID = -1;

    //Answers on form that can conflict with each other
    private Stack<PossibleConflict> _stack;

    //Answers on a form that CAN'T conflict, but are on a form prior to the current instance
    private List<PossibleConflict> _warnings;

    int _instanceID = 0;

    final AllAnsweredMap _answeredMap;

    ExistingConflicts(AllAnsweredMap answeredItems)
    {
        _answeredMap = answeredItems;
    }

    public void addToQueue(List<PossibleConflict>  items)
    {
        for (PossibleConflict ef : items)
        {
            addToQueue(ef);
        }
    }

    /**
     * The stack is created lazily. A conflict already queued (by equals) is not added again.
     */
    public void addToQueue(PossibleConflict ef)
    {
        if (_stack == null)
        {
            _stack= new Stack<PossibleConflict>();
        }

        if(!_stack.contains(ef))
        {
            _stack.add(ef);
        }
    }

    public boolean hasQueued()
    {
        if (_stack != null)
        {
            if (!_stack.empty())
                return true;
        }

        return false;
    }

    /**
     * Last in, first out. Returns null when nothing is queued.
     */
    public PossibleConflict getQueued()
    {
        if (hasQueued())
        {
            return _stack.pop();
        }
        return null;
    }

    public void addToWarnings(PossibleConflict e)
    {
        if (_warnings == null)
        {
            _warnings = new ArrayList<PossibleConflict>();
        }

        if(!_warnings.contains(e))
        {
            _warnings.add(e);
        }
    }

    public void removeAllWarnings(int qid, int aid)
    {
        if (_warnings != null)
        {
            for(int i = 0; i < _warnings.size(); i ++)
            {
                if (_warnings.get(i).couldConflictWith(qid, aid))
                {
                    removeWarning(_warnings.get(i));
                    // Step back because the removal shifted the next warning into this index.
                    i--;
                }
            }
        }
    }

    /**
     * Being removed problem
     *
     * We no longer have a problem with these questions/answers, so also make sure
     * the colours are un-set
     * @param pcf
     */
    public void removeWarning(PossibleConflict pcf)
    {
        if (_warnings != null)
        {
            _warnings.remove(pcf);

            remove(pcf.Question1ID, pcf.Answer1ID);
            remove(pcf.Question2ID, pcf.Answer2ID);
        }
    }

    /**
     * Remove the colors from these questions
     *
     * Don't actually remove the color if the color applied because there is another warning
     * @param qid
     * @param aid
     */
    protected void remove(int qid, int aid)
    {
        // Called after the warning has left the list, so the colour is cleared only when no other
        // warning still covers this question and answer.
        if (!hasAWarning(qid, aid))
        {
            setWarning(qid, aid, FormRunnerHelper.Colors.NO_COLOR);
        }
    }

    public boolean hasAWarning(int qid)
    {
        return hasAWarning(qid, NO_ANSWER_ID);
    }

    /**
     * With NO_ANSWER_ID, any warning that names the question matches.
     */
    public boolean hasAWarning(int qid, int aid)
    {
        if (_warnings != null)
        {
            for (PossibleConflict pc : _warnings)
            {
                if (aid == NO_ANSWER_ID && pc.hasQuestionID(qid))
                {
                    return true;
                }
                if (pc.couldConflictWith(qid, aid))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one entry per matching side, so a conflict between two answers of the same question
     * adds both answer IDs.
     */
    public List<Integer> getWarnings(int qid)
    {
         List<Integer> warnings = new ArrayList<Integer>();

        if (_warnings != null)
        {
            for (PossibleConflict pc : _warnings)
            {
                if (pc.Question1ID == qid)
                {
                    warnings.add(pc.Answer1ID);
                }
                if (pc.Question2ID == qid)
                {
                    warnings.add(pc.Answer2ID);
                }
            }
        }
        return warnings;
    }

    /**
     * Empties the lists without calling setWarning, so no colours are reset.
     */
    protected void clear()
    {
        if (_stack != null)
        {
            _stack.clear();
        }
        if (_warnings != null)
        {
            _warnings.clear();
        }
    }

    /**
     * Allow subclasses to override behaviour
     * @param aid
     * @param qid
     * @param color
     */
    protected void setWarning(int qid, int aid, int color)
    {

    }
}
