/*
 * Base for adverse-event rules: each subclass decides, from a patient's answers, whether its event
 * fires for the given questions and visit formats. The helpers read answers through the query,
 * either the original answers or the current ones, and test them against sets of answer values.
 */
package com.zenlano.pc.business.services.adverseevent;

import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.formrunner.IAdverseEventsQuery;

import java.util.List;

public abstract class AdverseEvent {

    protected IAdverseEventsQuery _query;

    public AdverseEvent(final IAdverseEventsQuery query) {
        _query = query;
    }

    /**
     * Returns the first original answer, or 0 when there is none, so 0 also stands for an
     * unanswered question.
     */
    protected int getOriginalAnswer(final int questionID) {
        final List<Integer> list = _query.getOriginalAnswers(questionID);
        if (list.isEmpty())
            return 0;
        return list.get(0);
    }

    protected int getCurrentSingleChoiceAnswer(final int questionID) {
        final List<Integer> list = _query.getCurrentAnswers(questionID);
        if (list.isEmpty())
            return 0;
        return list.get(0);
    }

    private boolean listContains(final int i, final Integer... inValues) {
        for (final int v : inValues)
            if (v == i)
                return true;
        return false;
    }

    protected boolean listContainsCurrentAnswer(final int questionID, final Integer... inValues) {
        final List<Integer> list = _query.getCurrentAnswers(questionID);
        for (final int i : list)
            if (listContains(i, inValues))
                return true;
        return false;
    }

    protected boolean listContainsOriginalAnswer(final int questionID, final Integer...inValues) {
        final List<Integer> list = _query.getOriginalAnswers(questionID);
        // Unlike the current-answer helpers, this one skips null original answers instead of
        // unboxing them.
        for(final Integer i : list) 
            if(i != null && listContains(i, inValues)) 
                return true;
        return false;
    }
    
    /**
     * Counts list entries, not distinct values: current answers [3, 5, 3] checked against 3 give
     * 2.
     */
    protected int countOfMatchingInCurrentAnswer(final int questionID, final Integer... inValues) {
        int count = 0;
        final List<Integer> list = _query.getCurrentAnswers(questionID);
        for (final int i : list)
            if (listContains(i, inValues))
                count++;
        return count;
    }

    protected boolean isM2102Triggered(final int m2102) {
        // True when any current answer to the given question is 3 or 4.
        return listContainsCurrentAnswer(m2102, 3,4 );
    }

    public abstract boolean isTriggerableQuestion(int questionID);
    public abstract boolean isTriggerableFormat(VisitFormat visitFormat);
    public abstract boolean isTriggered();
    public abstract int getAdverseEventID();

    
    
}
