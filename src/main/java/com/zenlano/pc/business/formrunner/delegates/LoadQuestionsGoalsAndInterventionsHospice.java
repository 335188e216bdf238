package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.db.query.PathwaysQuery;
import com.zenlano.android.pc.db.query.PatientPlanOfCareQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormQuestion;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.PatientPlanOfCare;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * For hospice visits without a Pathways item, root questions are limited to those already saved
 * for the visit or found on the patient's plan of care.
 */
public class LoadQuestionsGoalsAndInterventionsHospice extends LoadQuestionsInterventionsAndGoals
{
    private final PCState _pcstate; 
    private List<FormQuestion> _includeOnlyQuestionsInThisList;
    private List<FormQuestion> _completedQuestionsList;
    
    public LoadQuestionsGoalsAndInterventionsHospice(final IDatabase db,final PCState pcstate,final FormRunnerHelper formRunnerHelper)
    {
        super(db,formRunnerHelper);
        _pcstate = pcstate;
        
        init();
    }

    /**
     * Throws InvalidParameterException unless the form type is Interventions or Goals. Both filter
     * lists stay null for other service lines, or when the visit has a Pathways item.
     */
    private void init()
    {
        final FormType ft = _helper.getFormType();
        if (!(ft == FormType.INTERVENTIONS || ft == FormType.GOALS))
            throw new InvalidParameterException("fType can only be Interventions or Goals");

        // For hospice without a pathways item, only show questions already saved for this visit
        // or interventions/goals that are on the plan of care.
        if (_pcstate.Episode.isHospiceServiceLine() && !VisitLayout.hasItem(_pcstate, VisitItem.Pathways))
        {
            // Load the Q/A pairs that have already been saved
            List<IFormAnswers> completedList = 
                 new FormAnswersQuery(_db).loadBy(_pcstate.Visit.getCsvID(),ft.getFType(),null);
            // These are form and question pairs already saved for this visit, used to keep them
            // shown even when they are not on the plan of care.
            _completedQuestionsList = new ArrayList<FormQuestion>(completedList.size());
            for (IFormAnswers fa : completedList)
                _completedQuestionsList.add(new FormQuestion(fa.getFormID(), fa.getQuestionID()));
            
            // Must find the pathwayID for the current visit
            final int pathwayID = new PathwaysQuery(_db).getPathwayID(_pcstate.Visit.getServiceCodeID(),_pcstate.Episode.getServiceLineID());
            
            // With no pathway, the include list stays null, so no filtering happens even though
            // saved questions were loaded.
            if (pathwayID > 0)
            {
                final List<PatientPlanOfCare> poc = new PatientPlanOfCareQuery(_db).loadInterventionsBy(_pcstate.Episode.getEpiID(), pathwayID);
                final List<PatientPlanOfCare> pocGoals = new PatientPlanOfCareQuery(_db).loadGoalsBy(_pcstate.Episode.getEpiID(), pathwayID);
                   
               // Load the list of Interventions/Goals from the POC
               _includeOnlyQuestionsInThisList = new ArrayList<FormQuestion>(poc.size()+pocGoals.size());
               for (PatientPlanOfCare questionToAdd : poc)
                   _includeOnlyQuestionsInThisList.add(new FormQuestion(questionToAdd.getformid(), questionToAdd.getinterventionid()));
               
               // Goals are left out of the include list for the Interventions No Goals format, so
               // only interventions pass the filter.
               if (!_helper.getPCState().Visit.getVisitFormat().isInterventionsNoGoalsVisitFormat()) // we do not want to add goals for the Interventions No Goals Format
               {
                   for (PatientPlanOfCare questionToAdd : pocGoals)
                       _includeOnlyQuestionsInThisList.add(new FormQuestion(questionToAdd.getformid(), questionToAdd.getgoalid()));
               }
            }
        }
    }

    @Override
    protected boolean canCreateQuestion(final DisplayedQuestion parentQuestion,final IFormQuestion fq)
    {
        // Filtering applies only when the include list has entries; an empty plan of care shows
        // everything. Whenever the include list is set, the saved list is set as well, so the loop
        // below cannot hit null.
        if (_includeOnlyQuestionsInThisList == null || _includeOnlyQuestionsInThisList.size() == 0)
            return true;
        
        // we only filter out the root parent forms
        if (parentQuestion != null) return true;

        // See if this question has already been saved
        for (FormQuestion q: _completedQuestionsList)
        {
            // Questions saved for this visit stay visible even if they are no longer on the plan
            // of care.
            if (q.getFormID() == fq.getFormID() && q.getQuestionID() == fq.getQuestionID())
                return true;
        }
        
        for (FormQuestion q: _includeOnlyQuestionsInThisList)
        {
            // Need to filter out goals that have not been saved into the POC
            if (q.getFormID() == fq.getFormID() && q.getQuestionID() == fq.getQuestionID())
                return true;
        }
        
        return false;
    }

}
