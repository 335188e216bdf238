/*
 * Loads the questions and answers for one wound group. Every loaded answer gets the IDs of the
 * questions it branches to. The group's branching rows are read once, on the first answer with an
 * ID, and then scanned for each answer.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.WoundAnswersQuery;
import com.zenlano.android.pc.db.query.WoundGroupBranchingQuery;
import com.zenlano.android.pc.db.query.WoundQuestionsQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.formrunner.IPossibleAnswer;
import com.zenlano.pc.interfaces.lw.WoundAnswers;
import com.zenlano.pc.interfaces.lw.WoundGroupBranching;

import java.util.ArrayList;
import java.util.List;

public class LoadQuestionsWounds extends LoadQuestionsBase
{
    protected List<WoundGroupBranching> _branchingList = null;
    protected final WoundAnswersQuery _woundAnswerQuery;
    protected final WoundQuestionsQuery _woundQuestionsQuery;
    protected final HDateTime _visitDate;
    /**
     * Selects which branching rows are loaded for this loader's answers.
     */
    protected final int _groupID;
    
    public LoadQuestionsWounds(final IDatabase db,final FormRunnerHelper formRunnerHelper, final int groupID)
    {
        super(db,formRunnerHelper);

        _woundAnswerQuery = new WoundAnswersQuery(_db);
        _woundQuestionsQuery = new WoundQuestionsQuery(_db);
        _visitDate = _helper.getPCState().Visit.getVisitDate();
        _groupID = groupID;
    }

    @Override
    public List<? extends IFormQuestion> loadQuestions(final int formID)
    {
        // The formID argument is passed to loadByQuestionID, and the base class filters the
        // returned list in place.
        final List<? extends IFormQuestion> woundQuestions = _woundQuestionsQuery.loadByQuestionID(formID);
        
        return woundQuestions;
    }
    
    @Override
    public List<? extends IPossibleAnswer> loadPossibleAnswers(final int formID,final int questionID)
    {
        // formID is not used; answers are selected by question ID alone, then given their branch
        // targets before being returned.
        final List<WoundAnswers> answers = _woundAnswerQuery.loadAnswersForQuestion(questionID);
        setBranching(answers);
        
        return answers;
    }
    
    public void setBranching(List<WoundAnswers> answers)
    {
        for (WoundAnswers a : answers)
        {
            //now, set its branching one by one.
            a.setNextFormIDs(getBranches(a.getAnswerID()));
        }
    }

    /**
     * Returns an empty list for a null answer ID, without loading the branching rows. Example:
     * answer 5 with rows (5 to 12), (5 to null) and (7 to 13) gives [12]. Equality is checked with
     * equals, so the boxed IDs are compared by value.
     */
    private List<Integer> getBranches(final Integer answerID)
    {
        List<Integer> results = new ArrayList<Integer>();
        if (answerID == null)
            return results;

        if (_branchingList == null)
        {
            _branchingList = new WoundGroupBranchingQuery(_db).loadAllForGroup(_groupID);
        }
 
        for (WoundGroupBranching wgb : _branchingList)
        {
            if (answerID.equals(wgb.getBranchingAnswer()))
            {
                Integer nextID = wgb.getQuestionID();
                if (nextID != null)
                    results.add(nextID);
            }
        }
        
        return results;
    }
}
