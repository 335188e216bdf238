/*
 * Loads intervention and goal questions for a form. It gives each question the goals linked to
 * that intervention form and tags it as a goal or intervention by what PatientInterGoalFormsQuery
 * reports for the form. It leaves out goal-form questions when the visit uses the
 * interventions-no-goals format. The result is a new ArrayList, so the base class can filter it in
 * place.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.PatientInterGoalFormsQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.lw.FormQuestionsJoinQuestions;

import java.util.ArrayList;
import java.util.List;

public class LoadQuestionsInterventionsAndGoals extends LoadQuestionsForm
{
    PatientInterGoalFormsQuery _pgifq;
    
    public LoadQuestionsInterventionsAndGoals(final IDatabase db,final FormRunnerHelper formRunnerHelper)
    {
        super(db,formRunnerHelper);

        _pgifq = new PatientInterGoalFormsQuery(_db);
    }

    @Override
    public List<? extends IFormQuestion> loadQuestions(final int formID)
    {
        final List<FormQuestionsJoinQuestions> questionsJoinList = _questionsQuery.loadQuestionsByFormID(formID);
        
        // Each question gets the goals linked to this intervention form
        
        final List<IFormQuestion> questions = new ArrayList<IFormQuestion>();
        
        // The goals are looked up once per form and shared as the source for every question below.
        final List<FormQuestionsJoinQuestions> goals = 
            _questionsQuery.getGoalsByInterventionFormID(formID);
        
        final boolean isGoal = _pgifq.isGoal(formID);
        final boolean isIntervention = _pgifq.isIntervention(formID);
        
        for (FormQuestionsJoinQuestions fq : questionsJoinList)
        {
            final List<IFormQuestion> myGoals = new ArrayList<IFormQuestion>();
            // Each question gets its own copy of the goal list, so changing one question's goals
            // does not affect another's.
            for (final FormQuestionsJoinQuestions goal : goals)
            {
                myGoals.add(goal);
            }

            fq.setGoals(myGoals);
            
            // The form type set here replaces the helper's form type when createQuestion builds
            // the question. If the form reports as both, INTERVENTIONS wins because it is set
            // last.
            if (isGoal) fq.setFormType(FormType.GOALS);
            if (isIntervention) fq.setFormType(FormType.INTERVENTIONS);
            
            // A goal question is still tagged before this check, but it is only kept when the
            // visit format allows goals.
            if (isGoal)
            {
                if (!_helper.getPCState().Visit.getVisitFormat().isInterventionsNoGoalsVisitFormat()) // we do not want to add goals for the Interventions No Goals Format
                   questions.add(fq);
            }
            else
                questions.add(fq);
        }
        
        return questions;
    }
}
