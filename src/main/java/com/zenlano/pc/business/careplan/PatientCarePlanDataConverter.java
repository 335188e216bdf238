/*
 * Converts between a stored care plan record, which holds problems, goals, interventions and
 * mappings as flat lists, and a tree of problem sets whose goals hold interventions.
 * convertFromDbObject builds the tree by looking up goals for each problem and interventions for
 * each problem and goal pair. convertToDbObject flattens the tree back, keeping goals and
 * interventions from the deleting lists, stamps each set with the csv id, and then builds mappings
 * only for entries that are not deleted. createPatientProblemSets starts new sets from
 * CarePlanProblems entries. Every method is static and the class keeps no state.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.PatientCarePlanStatus;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlan;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PatientCarePlanDataConverter {

    private PatientCarePlanDataConverter(){};

    /**
     * Returns one problem item per set, in the same order as the sets.
     */
    public static List<PatientCarePlanProblems> getProblems(List<PatientCarePlanProblemSet> problemSets){
        List<PatientCarePlanProblems> list = new ArrayList<PatientCarePlanProblems>(problemSets.size());
        for(PatientCarePlanProblemSet problemSet : problemSets){
            list.add(problemSet.getItem());
        }
        return list;
    }

    /**
     * Concatenates the goals of each set in set order, with each set's active goals followed by
     * its deleting goals, so deleted goals still reach the saved record.
     */
    public static List<PatientCarePlanGoals> getGoals(List<PatientCarePlanProblemSet> problemSets){
        List<PatientCarePlanGoals> allGoalsForVisit = new ArrayList<PatientCarePlanGoals>();
        for(PatientCarePlanProblemSet problemSet : problemSets){
            allGoalsForVisit.addAll(getGoals(problemSet));
        }
        return allGoalsForVisit;
    }

    /**
     * Collects, set by set, the interventions of both active and deleting goals, and for each goal
     * its deleting interventions as well.
     */
    public static List<PatientCarePlanInterventions> getInterventions(List<PatientCarePlanProblemSet> problemSets){
        List<PatientCarePlanInterventions> list = new ArrayList<PatientCarePlanInterventions>();
        for(PatientCarePlanProblemSet problemSet : problemSets){
            list.addAll(getInterventions(problemSet));
        }
        return list;
    }

    /**
     * A null plan yields an empty list rather than null. Goals are found by the problem's
     * PointCare problem id when it has one, otherwise by its problem id. The intervention lookup
     * key then follows from which ids are present.
     */
    static List<PatientCarePlanProblemSet> convertFromDbObject(PatientCarePlan dbPatientCarePlan){

        if(dbPatientCarePlan == null){
            return new ArrayList<PatientCarePlanProblemSet>();
        }
        final List<PatientCarePlanProblemSet> sets = new ArrayList<PatientCarePlanProblemSet>(dbPatientCarePlan.getProblems().size());
        for(PatientCarePlanProblems pcpProblem : dbPatientCarePlan.getProblems()){
            // Records which id the goals were looked up by, so the intervention lookup below uses
            // the same problem id.
            boolean convertPointCareVals = true;
            //problems without a PointCare problem id are looked up by their problem id instead
            List<PatientCarePlanGoals> dbGoals;
            if(!Utilities.isNullOrEmpty(pcpProblem.getPointCareProblemId())){
                dbGoals = dbPatientCarePlan.getGoals( pcpProblem.getPointCareProblemId());
            }else{
                convertPointCareVals = false;
                dbGoals = dbPatientCarePlan.getGoals(pcpProblem.getProblemId());
            }
            final List<PatientCarePlanProblemSetGoal> goals = new ArrayList<PatientCarePlanProblemSetGoal>(dbGoals.size());
            for(PatientCarePlanGoals dbGoal : dbGoals){
                List<PatientCarePlanProblemSetIntervention> interventions = null;
                // For example, a problem with PointCare id P1 looks up (P1, goal's PointCare goal
                // id). A problem without one looks up (problemId, PointCare goal id) if the goal
                // has a PointCare id, else (problemId, goalId).
                if(convertPointCareVals){
                    interventions = convertFromDBInterventions(dbPatientCarePlan.getInterventions(pcpProblem.getPointCareProblemId(), dbGoal.getPointCareGoalId()));
                }else if(!Utilities.isNullOrEmpty(dbGoal.getPointCareGoalId())){
                    interventions = convertFromDBInterventions(dbPatientCarePlan.getInterventions(pcpProblem.getProblemId(), dbGoal.getPointCareGoalId()));
                }else{
                    interventions = convertFromDBInterventions(dbPatientCarePlan.getInterventions(pcpProblem.getProblemId(), dbGoal.getGoalId()));
                }
                goals.add(new PatientCarePlanProblemSetGoal(dbGoal, interventions));
            }
            sets.add(new PatientCarePlanProblemSet(pcpProblem, goals));
        }

        return sets;
    }

    /**
     * A null list returns null, while an empty list gives a plan with empty lists. The
     * patientCarePlanId may be null and is copied unchanged into every mapping.
     */
    public static PatientCarePlan convertToDbObject(final List<PatientCarePlanProblemSet> sets, final int csvId, final Integer patientCarePlanId){

        if(sets == null){
            return null;
        }

        final List<PatientCarePlanProblems> problems = getProblems(sets);
        final List<PatientCarePlanGoals> goals = getGoals(sets);
        final List<PatientCarePlanInterventions> interventions = getInterventions(sets);

        // Each set is stamped with csvId after the item lists are gathered. Mappings are built
        // only afterwards, so they read the items in their updated state.
        updateEditStatus(sets, csvId);

        final List<PatientCarePlanMapping>  mappings = getMappings(sets, patientCarePlanId);

        return new PatientCarePlan(mappings, problems, goals, interventions);

    }

    private static void updateEditStatus(List<PatientCarePlanProblemSet> problems, int csvId){
        for(PatientCarePlanProblemSet problemSet : problems){
            problemSet.updateEditsStatusWithCSVID(csvId);
        }
    }

    /**
     * A new problem gets a random UUID string as its id, the current time from a new HDateTime,
     * the Add transaction code and InProgress status. It takes its text and set id from the given
     * problem and leaves the other fields null.
     */
    public static PatientCarePlanProblemSet createPatientProblemSet(CarePlanProblems problem, int patientId, int episodeId){
        PatientCarePlanProblems dbProblem = new PatientCarePlanProblems(null, patientId, episodeId, null,
                UUID.randomUUID().toString(), null, problem.getText(), new HDateTime(), TransactionType.Add.Code,
                null, problem.getSetid(), PatientCarePlanStatus.InProgress.ID);
        final PatientCarePlanProblemSet patientCarePlanProblemSet = new PatientCarePlanProblemSet(dbProblem);
        return patientCarePlanProblemSet;
    }

    /**
     * Builds one set per problem, in input order, all sharing the same patient and episode ids.
     */
    static List<PatientCarePlanProblemSet> createPatientProblemSets(List<CarePlanProblems> problems, int patientId, int episodeId){
        final List<PatientCarePlanProblemSet> sets = new ArrayList<PatientCarePlanProblemSet>(problems.size());
        for(CarePlanProblems problem : problems){
            sets.add(createPatientProblemSet(problem, patientId, episodeId));
        }
        return sets;
    }

    /**
     * Builds the mappings for all problem sets that are not deleted.
     */
    private static List<PatientCarePlanMapping> getMappings(List<PatientCarePlanProblemSet> sets, Integer patientCarePlanId){
        // Problems of deleted sets still appear in the problem list built by getProblems, but they
        // contribute no mappings here.
        List<PatientCarePlanMapping> allMappingsForVisit = new ArrayList<PatientCarePlanMapping>();

        for(PatientCarePlanProblemSet problemSet : sets){
            if(problemSet.isDeleted()){
                continue; //don't worry about mappings for deleted problem sets
            }
            allMappingsForVisit.addAll(createMappings(problemSet, patientCarePlanId));
        }
        return allMappingsForVisit;
    }
    /*
    Deleted goals are skipped. A goal without interventions gets a single mapping of its own,
    otherwise one mapping is made per intervention.
     */
    private static List<PatientCarePlanMapping> createMappings(PatientCarePlanProblemSet problemSet, Integer patientCarePlanId) {
        final List<PatientCarePlanMapping> mappings = new ArrayList<PatientCarePlanMapping>();
        for(PatientCarePlanProblemSetGoal goal : problemSet.getGoals()){
            if(goal.isDeleted()){
                continue;
            }
            // The emptiness test looks at the whole intervention list, deleted entries included. A
            // goal whose only intervention is deleted therefore takes the else branch and yields
            // no mapping at all.
            if(goal.getInterventions().isEmpty()){
                // A goal-only mapping has null intervention ids. It takes its csv id, patient id
                // and visit status from the goal, but its transaction type from the problem.
                mappings.add(new PatientCarePlanMapping(null, goal.getItem().getCsvId(), goal.getItem().getGoalId(),
                        goal.getItem().getPointCareGoalId(), null, null, goal.getItem().getPatientID(),
                        problemSet.getItem().getProblemId(), problemSet.getItem().getPointCareProblemId(),
                        goal.getItem().getVisitStatus(), problemSet.getItem().getTransType(), patientCarePlanId));
            }else{
                mappings.addAll(createMappings(problemSet, goal, patientCarePlanId));
            }
        }

        return mappings;
    }

    /*
    One mapping per intervention of the goal that is not deleted.
     */
    private static List<PatientCarePlanMapping> createMappings(PatientCarePlanProblemSet problemSet, PatientCarePlanProblemSetGoal goal, Integer patientCarePlanId){
        final List<PatientCarePlanMapping> mappings = new ArrayList<PatientCarePlanMapping>();
        for(PatientCarePlanProblemSetIntervention intervention : goal.getInterventions()){
            if(intervention.isDeleted()){
                continue;
            }
            // Goal and problem ids come from the enclosing goal and set. The csv id, patient id,
            // visit status and transaction type come from the intervention itself.
            mappings.add(new PatientCarePlanMapping(null, intervention.getItem().getCsvId(), goal.getItem().getGoalId(),
                    goal.getItem().getPointCareGoalId(), intervention.getItem().getInterventionId(),
                    intervention.getItem().getPointCareInterventionId(), intervention.getItem().getPatientId(),
                    problemSet.getItem().getProblemId(), problemSet.getItem().getPointCareProblemId(),
                    intervention.getItem().getVisitStatus(), intervention.getItem().getTransType(), patientCarePlanId));
        }
        return mappings;

    }

    /**
     * Unwraps each set goal to its stored goal item, keeping order.
     */
    private static List<PatientCarePlanGoals> convertGoals(List<PatientCarePlanProblemSetGoal> problemSetGoals) {
        final List<PatientCarePlanGoals> goals = new ArrayList<PatientCarePlanGoals>(problemSetGoals.size());
        for(PatientCarePlanProblemSetGoal problemSetGoal : problemSetGoals){
            goals.add(problemSetGoal.getItem());
        }
        return goals;
    }

    /**
     * Wraps each stored intervention in a set intervention, one for one, in the same order.
     */
    private static List<PatientCarePlanProblemSetIntervention> convertFromDBInterventions(List<PatientCarePlanInterventions> dbInterventions){
        final List<PatientCarePlanProblemSetIntervention> interventions = new ArrayList<PatientCarePlanProblemSetIntervention>(dbInterventions.size());
        for(PatientCarePlanInterventions intervention : dbInterventions){
            interventions.add(new PatientCarePlanProblemSetIntervention(intervention));
        }
        return interventions;
    }

    /**
     * Unwraps set interventions back to their stored items. Here it is used for a goal's deleting
     * interventions.
     */
    private static List<PatientCarePlanInterventions> convertToDBInterventions(List<PatientCarePlanProblemSetIntervention> setInterventions){
        final List<PatientCarePlanInterventions> interventions = new ArrayList<PatientCarePlanInterventions>(setInterventions.size());
        for(PatientCarePlanProblemSetIntervention setIntervention : setInterventions){
            interventions.add(setIntervention.getItem());
        }
        return interventions;
    }

    private static List<PatientCarePlanGoals> getGoals(PatientCarePlanProblemSet set){
        // The capacity is sized for both lists. Active goals come before deleting goals in the
        // result.
        List<PatientCarePlanGoals> goals = new ArrayList<PatientCarePlanGoals>(set.getGoals().size() + set.getDeletingGoals().size());
        goals.addAll(convertGoals(set.getGoals()));
        goals.addAll(convertGoals(set.getDeletingGoals()));
        return goals;
    }

    /**
     * Active goals are processed first, then deleting goals. For each goal, its active
     * interventions are followed by its deleting interventions.
     */
    private static List<PatientCarePlanInterventions> getInterventions(PatientCarePlanProblemSet set){
        final List<PatientCarePlanInterventions> interventions = new ArrayList<PatientCarePlanInterventions>();
        interventions.addAll(getInterventionsFromGoals(set.getGoals()));
        interventions.addAll(getInterventionsFromGoals(set.getDeletingGoals()));
        return interventions;

    }

    private static List<PatientCarePlanInterventions> getInterventionsFromGoals(List<PatientCarePlanProblemSetGoal> problemSetGoals){
        List<PatientCarePlanInterventions> interventions = new ArrayList<PatientCarePlanInterventions>();
        for(PatientCarePlanProblemSetGoal interventionGoal : problemSetGoals){
            // Deleting interventions are kept so that their removal is carried into the saved
            // record.
            interventions.addAll(getInterventions(interventionGoal));
            interventions.addAll(convertToDBInterventions(interventionGoal.getDeletingInterventions()));
        }
        return interventions;
    }

    /**
     * Returns only the goal's active interventions, deleted-flagged ones included. The deleting
     * list is added separately by getInterventionsFromGoals.
     */
    private static List<PatientCarePlanInterventions> getInterventions(PatientCarePlanProblemSetGoal goal){
        final List<PatientCarePlanInterventions> interventions = new ArrayList<PatientCarePlanInterventions>(goal.getInterventions().size());
        for(PatientCarePlanProblemSetIntervention intervention : goal.getInterventions()){
            interventions.add(intervention.getItem());
        }
        return interventions;
    }


}
