/*
 * Indexes conflict rules by question id, storing each rule under both of its questions, so a
 * lookup by either one finds it. Rules are loaded from the database by one of two loaders, each of
 * which runs only while the index is empty; the details loader also keeps the second question's
 * and answer's descriptions. findActualConflicts picks the rules that match an answer just given,
 * then keeps only those whose other side is also answered in the visit, according to
 * AllAnsweredMap. clear empties the index so that the next load reads again.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.FormAnswerConflictsQuery;
import com.zenlano.android.pc.db.query.FormAnswerConflictsQueryWithDetails;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.lw.FormAnswerConflicts;
import com.zenlano.pc.interfaces.lw.FormAnswerConflictsWithDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PossibleConflictList
{
    /**
     * Maps the database character to flags: '0' is a warning that needs a note, '1' is critical,
     * and '2' is a warning without a note; null or any other character falls back to
     * warningwithoutnote.
     */
    enum conflictTypes
    {
        warningwithnote('0', false, true),
        critical('1', true, false),
        warningwithoutnote('2', false, false);
        
        public static conflictTypes getConflictType(Character c)
        {
            if (c == null)
                return warningwithoutnote;
            
            for (conflictTypes t : values())
                if (t._dbChar.equals(c))
                    return t;
            
            return warningwithoutnote;
        }
        private conflictTypes(Character c, boolean b, boolean s)
        {
            _dbChar = c;
            _critical = b;
            _needsNote = s;
        }
        private final Character _dbChar;
        private final boolean _critical;
        private final boolean _needsNote;
        public boolean isCritical()
        {
            return _critical;
        }
        public boolean isNoteRequired()
        {
            return _needsNote;
        }
    }
    
    /**
     * Key is a question id; the list holds every rule involving that question, and a rule that
     * spans two questions sits in both lists.
     */
    private HashMap<Integer, List<PossibleConflict>> _questionConflicts =          new HashMap<Integer, List<PossibleConflict>>(3000);
    private List<ConflictQuestionAndAnswerDetails> _questionConflictDetails;
    /**
     * Returned by findQuestionConflictsReadOnly for questions with no rules, so results must not
     * be modified; an added element would appear for every such question.
     */
    private final List<PossibleConflict> BLANK_CONFLICT_LIST = new ArrayList<PossibleConflict>(0); 
    private final AllAnsweredMap _answeredMap;
    
    protected PossibleConflictList(AllAnsweredMap answeredMap)
    {
    	_questionConflictDetails = new ArrayList<ConflictQuestionAndAnswerDetails>(3000);
    	_answeredMap = answeredMap;
    }
    
    /**
     * Empties only the index, so the next loadAllPossibleConflicts or
     * loadAllPossibleConflictsWithDetails call queries again.
     */
    protected void clear()
    {
        _questionConflicts.clear();
    }
    
    public void loadAllPossibleConflicts(IDatabase db)
    {
        // Skipped if any rule is already indexed, including ones added directly through add.
        if (_questionConflicts.size() == 0)
        {
            FormAnswerConflictsQuery query = new FormAnswerConflictsQuery(db);
            List<FormAnswerConflicts> conflicts = query.loadAllConflicts();
        
            for (FormAnswerConflicts fac : conflicts)
            {
                conflictTypes t = conflictTypes.getConflictType(fac.getPopCritical());
                final boolean critical     = t.isCritical();
                final boolean needsNote = t.isNoteRequired();
                
                add(fac.getFACID(), fac.getQuestion1ID(), fac.getAnswer1ID(), fac.getQuestion2ID(), fac.getAnswer2ID(), critical, needsNote);
            }
        }
    }
   
    /**
     * Returns the first row matching the exact question and answer ids, or null if there is none;
     * the row is not added to the index.
     */
    public FormAnswerConflictsWithDetails loadSinglePossibleConflictWithDetails(IDatabase db, int Question1, int Answer1, int Question2, int Answer2)
    {
        FormAnswerConflictsQueryWithDetails queryDetails = new FormAnswerConflictsQueryWithDetails(db);
        List<FormAnswerConflictsWithDetails> conflictListDetails = queryDetails.loadSingleConflictWithDetails(Question1, Answer1, Question2, Answer2);
        
        for (FormAnswerConflictsWithDetails questionConflict : conflictListDetails)
        {
        	final conflictTypes t = conflictTypes.getConflictType(questionConflict.getPopCritical());
        	final boolean critical    = t.isCritical();
        	final boolean needsNote = t.isNoteRequired();
        	return (questionConflict);
        }     	
        return null;
    }
    
    public void loadAllPossibleConflictsWithDetails(IDatabase db)
    {
        
    	// Same empty-index guard as loadAllPossibleConflicts, so only the first loader to run
    	// fills the index.
    	if (_questionConflicts.size() == 0)
        {
            FormAnswerConflictsQueryWithDetails queryDetails = new FormAnswerConflictsQueryWithDetails(db);
            List<FormAnswerConflictsWithDetails> conflictListDetails = queryDetails.loadAllConflictsWithDetails();
        
            for (FormAnswerConflictsWithDetails fac : conflictListDetails)
            {
                conflictTypes t = conflictTypes.getConflictType(fac.getPopCritical());
                final boolean critical     = t.isCritical();
                final boolean needsNote = t.isNoteRequired();
                
                addWithDetails(fac.getFACID(), fac.getQuestion1ID(), fac.getAnswer1ID(), fac.getQuestion2ID(), fac.getQuestion2Description(), fac.getAnswer2ID(), fac.getAnswer2Description(), critical, needsNote);
            }
        }
    }    
    
    public void add(int factid, int Q1, int A1, int Q2, int A2, boolean critical, boolean needsNote)
    {
        PossibleConflict f = new PossibleConflict(factid, Q1, A1, Q2, A2, critical, needsNote);
        
        // equals matches either orientation, so a rule that repeats an indexed one with its sides
        // swapped is dropped; for example (20,2,10,1) after (10,1,20,2) finds the earlier rule in
        // question 10's list.
        if (!isInConflictMap(f))
        {
            add(Q1, f);
            // A same-question rule is listed once so that lookups do not return it twice.
            if (Q1 != Q2) 
                add(Q2, f);
        }
    }
    
    public void addWithDetails(int factid, int Q1, int A1, int Q2, String Q2Description, int A2, String A2Description, boolean critical, boolean needsNote)
    {
    	PossibleConflict f = new PossibleConflict(factid, Q1, A1, Q2, A2, critical, needsNote);
    	f._otherAnswerThatRetrieved = A2Description;
    	f._otherQuestionThatRetrieved = Q2Description;
        
        if (!isInConflictMap(f))
        {
            add(Q1, f);
            if (Q1 != Q2) 
                add(Q2, f);
        }
    }    
    

    /**
     * Creates the question's list on first use.
     */
    private void add(int Q1, PossibleConflict f)
    {
        List<PossibleConflict> l = _questionConflicts.get(Q1);
        
        if (l == null)
        {
            l = new ArrayList<PossibleConflict>();
            _questionConflicts.put(Q1, l);
        }
        l.add(f);
    }
    
    public boolean isInConflictMap(PossibleConflict f)
    {
        return findQuestionConflictsReadOnly(f.Question1ID).contains(f);
    }
    
    public List<PossibleConflict> findQuestionConflictsReadOnly(int questionid)
    {
        List<PossibleConflict> l = _questionConflicts.get(questionid);
        return (l == null) ? BLANK_CONFLICT_LIST : l;
    }

   
    /**
     * Active only when both sides are answered in the given visit.
     */
    public boolean isConflictActive(PossibleConflict fc, int visitID)
    {
        List<AnsweredQuestion> l1 = _answeredMap.getAllAnswered(fc.Question1ID, fc.Answer1ID, visitID);
        List<AnsweredQuestion> l2 = _answeredMap.getAllAnswered(fc.Question2ID, fc.Answer2ID, visitID);
        
        return l1.size() > 0 && l2.size() > 0;
    }
    
    /**
     * Returns a new list holding only rules whose two sides are on the same question.
     */
    public  List<PossibleConflict> findSameQuestionConflicts(int questionID)
    {
        List<PossibleConflict> conflicts = new ArrayList<PossibleConflict>();
        List<PossibleConflict> possibleConflict = findQuestionConflictsReadOnly(questionID);
        
        if (possibleConflict != null)
            for (PossibleConflict fc : possibleConflict)
                if (fc.isSameQuestionConflict())
                    conflicts.add(fc);
            
            return conflicts;
    }
    
    
    /**
     * Keeps the rules whose side matches this question and answer; when sameQuestion is false it
     * leaves out rules with both sides on this question. Each match has its displayed question
     * overwritten on the shared rule object.
     */
    public List<PossibleConflict> findActualConflicts(final DisplayedQuestion displayedQuestion, final int answerID, final int visitID, final boolean sameQuestion)
    {
        List<PossibleConflict> unansweredconflicts = new ArrayList<PossibleConflict>();
        List<PossibleConflict> possibleConflict = findQuestionConflictsReadOnly(displayedQuestion.getQuestionID());
        
        if (possibleConflict != null)
            for (PossibleConflict fc : possibleConflict)
                if (fc.couldConflictWith(displayedQuestion.getQuestionID(), answerID) && (sameQuestion || !fc.isSameQuestionConflict()))
                {
                	// This would have already been saved if it's in the actual list of conflicts, no need to query, just pass in the DisplayedQuestion
                	fc.setAssociatedDisplayedQuestion(displayedQuestion);
                    unansweredconflicts.add(fc);
                }
        
        // Passes true because same-question rules were already filtered above.
        return filterByAnswered(unansweredconflicts, displayedQuestion.getQuestionID(), answerID, visitID, true);
    }
   
    private List<PossibleConflict> filterByAnswered(List<PossibleConflict> unanswered, int currentQuestion, int currentAnswer, int visitID, boolean sameQuestion)
    {
        List<PossibleConflict> filteredConflicts = new ArrayList<PossibleConflict>(unanswered.size());
        for (PossibleConflict f : unanswered)
        {
            if (!sameQuestion && f.isSameQuestionConflict()) continue;
            
            // For rule 10:1 against 20:2 with current answer 10:1, this checks 20:2; for the
            // same-question rule 10:1 against 10:3, it checks whether answer 3 is also chosen.
            int Q = f.getOtherQuestionID(currentQuestion);
            int A = f.getOtherAnswerID(currentAnswer);
            // A non-empty list of answered entries means the other side is present in the visit.
            if (_answeredMap.getAllAnswered(Q, A, visitID).size() > 0)
            {
                filteredConflicts.add(f);
            }
        }
        
        return filteredConflicts;
    }    
}
