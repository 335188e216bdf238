/*
 * Holds one conflict rule, where answering question Question1ID with Answer1ID clashes with
 * answering Question2ID with Answer2ID, plus flags for critical and note-required. Helper methods
 * take one side of the pair and give back the other. equals and hashCode treat the pair as
 * unordered, so a rule and its swapped copy match. The protected description fields are filled in
 * directly by PossibleConflictList.addWithDetails, and the displayed question is set by
 * PossibleConflictList.findActualConflicts.
 */
package com.zenlano.pc.business.formrunner;

/**
 * Simple value class representing a conflict
 */
public final class PossibleConflict
{
    //           Q1:A1 would conflict with Q2:A2
    public final int Question1ID;
    public final int Answer1ID;
    public final int Question2ID;
    public final int Answer2ID;
    /**
     * Taken from the constructor's factid argument; it plays no part in equals or hashCode.
     */
    public final int ID;
    
    private final boolean _critical;
    private final boolean _noteRequired;
    
    /**
     * Stay null for rules added through PossibleConflictList.add, which does not set them.
     */
    protected String _otherAnswerThatRetrieved;
    protected String _otherQuestionThatRetrieved;
    protected DisplayedQuestion _questionThatRetrieved;
    
    public PossibleConflict(int factid, int Q1, int A1, int Q2, int A2, boolean critical, boolean noteRequired)
    {
        ID = factid;
        Question1ID = Q1;
        Answer1ID = A1;
        Question2ID = Q2;
        Answer2ID = A2;
        
        _critical = critical;
        _noteRequired = noteRequired;
    }
    
    public boolean isSameQuestionConflict()
    {
        return Question1ID == Question2ID;
    }
    
    public boolean isCritical()
    {
        return _critical;
    }

    public boolean isNoteRequired()
    {
        return _noteRequired;
    }
    
    /**
     * Any id other than Question1ID gives Answer2ID, even one in neither side; for Q1=10 and
     * Q2=20, asking for 10 gives Answer1ID and asking for 30 gives Answer2ID.
     */
    public int getAnswerID(int questionid)
    {
        return (Question1ID == questionid) ? Answer1ID : Answer2ID;
    }
    
    /**
     * Compares answers only; with A1=5 and A2=7, searching 7 gives 5, searching 5 gives 7, and
     * searching 9 gives 5.
     */
    public int getOtherAnswerID(int answeridbeingsearched)
    {
        return (Answer1ID != answeridbeingsearched) ? Answer1ID : Answer2ID;
    }
    
    public int getOtherQuestionID(int questionidbeingsearched)
    {
        // With Q1=10 and Q2=20, searching 20 gives 10 and searching 10 gives 20; a same-question
        // rule always gives that question.
        return (Question1ID != questionidbeingsearched) ? Question1ID : Question2ID;
    }
    
    public boolean hasQuestionID(int Q)
    {
        return Question1ID == Q || Question2ID == Q;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof PossibleConflict)
        {
            PossibleConflict fc = (PossibleConflict)o;
            
            // A match on the first side in the same orientation settles the result, so a swapped
            // match is not tried.
            if (Question1ID == fc.Question1ID && Answer1ID == fc.Answer1ID)
                return Question2ID == fc.Question2ID && Answer2ID == fc.Answer2ID;
            
            // Swapped orientation: (10,1,20,2) equals (20,2,10,1).
            if (Question1ID == fc.Question2ID && Answer1ID == fc.Answer2ID)
                return Question2ID == fc.Question1ID && Answer2ID == fc.Answer1ID;
        }
        
        // Neither orientation matched the first side, so this falls back to identity.
        return super.equals(o);
    }
    
    @Override
    public int hashCode()
    {
        // XOR is order-independent, so swapped rules hash alike, which equals requires.
        return Question1ID ^ Answer1ID ^ Question2ID ^ Answer2ID;
    }
    
    /**
     * True when the given question and answer match either side of the rule.
     */
    public boolean couldConflictWith(int QuestionID, int AnswerID)
    {
        return (QuestionID == Question1ID && AnswerID == Answer1ID) || (QuestionID == Question2ID && AnswerID == Answer2ID);
    }
    
    @Override    
    public String toString()
    {
        return "Q1 - " + Question1ID + ", A1 - " + Answer1ID + "; Q2 - " + Question2ID + ", A2 - " + Answer2ID;
    }
    
    public void setAssociatedDisplayedQuestion(DisplayedQuestion displayedQuestion)
    {
    	_questionThatRetrieved = displayedQuestion;
    }
    
    public DisplayedQuestion getAssociatedDisplayedQuestion()
    {
    	return _questionThatRetrieved;
    }
    
    public String getOtherAssociatedDisplayedQuestion(int questionid)
    {
    	return _otherQuestionThatRetrieved;
    }
    
    public String getOtherAssociatedAnswer(int answer)
    {
    	return _otherAnswerThatRetrieved;
    }
    
}
