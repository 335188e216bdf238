/*
 * Builds a patient's care plan structure from flat lists. Each mapping row links a problem to a
 * goal and an intervention. The query methods scan the mappings for a given problem, or a problem
 * and goal, and then find the matching objects in the goal or intervention list. Lookups prefer
 * the string point-care ids and fall back to numeric ids only in the overloads that take a numeric
 * problem id. The lists are held by reference and shared with callers through the getters, and
 * each query returns a new list with no duplicates.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes retrieval of goals and interventions through the care plan mappings easier.
 */
public class PatientCarePlan
{
    /**
     * Each list starts empty, so a null constructor argument leaves an empty list and the queries
     * loop over nothing instead of failing.
     */
    private List<PatientCarePlanMapping> _mapping = new ArrayList<>();
    private List<PatientCarePlanProblems> _problems = new ArrayList<>();
    private List<PatientCarePlanGoals> _goals = new ArrayList<>();
    private List<PatientCarePlanInterventions> _interventions = new ArrayList<>();
    /**
     * Read from the first mapping only; it is null when mappings is null or empty.
     */
    private Integer _carePlanId;
	
    public PatientCarePlan(List<PatientCarePlanMapping> mappings, List<PatientCarePlanProblems> problems,
                           List<PatientCarePlanGoals> goals, List<PatientCarePlanInterventions> interventions)
    {
        if (mappings != null)
        {
            // The caller's list is kept, not copied, so later changes to it are seen by every
            // query.
            _mapping = mappings;
            _carePlanId = mappings.isEmpty() ? null : mappings.get(0).getCarePlanId();
        }

        if (problems != null)
        {
            _problems = problems;
        }

        if (goals != null)
        {
            _goals = goals;
        }

        if (interventions != null)
        {
            _interventions = interventions;
        }
    }

    /**
     * Returns the id read from the first mapping at construction; it is not refreshed if the
     * mapping list changes later.
     */
    public Integer getCarePlanId()
    {
        return _carePlanId;
    }

	public List<PatientCarePlanProblems> getProblems()
	{
		return _problems;
	}

    public List<PatientCarePlanGoals> getGoals()
    {
        return _goals;
    }

    public List<PatientCarePlanInterventions> getInterventions()
    {
        return _interventions;
    }

    /**
     * Returns the internal list itself, so edits made through it change what the query methods
     * search.
     */
    public List<PatientCarePlanMapping> getMapping()
    {
        return _mapping;
    }

    /**
     * Gets all CarePlan goals that are associated with a problem
     */
    public List<PatientCarePlanGoals> getGoals(Integer problemId)
    {
        List<PatientCarePlanGoals> goalList = new ArrayList<>();

        // Walks every mapping in list order, so goals appear in the order they are first reached;
        // for example, mappings to goals 7, 3 and 7 for the same problem give [goal 7, goal 3].
        // problemId is unboxed in the match, so it must not be null once any mapping has a problem
        // id.
        for(PatientCarePlanMapping mapping : _mapping)
        {
            // search on pointcare id first
            if(mapping.getProblemId() != null && mapping.getProblemId().intValue() == problemId.intValue())
            {
                PatientCarePlanGoals goal;
                // The numeric goal id is used only when the mapping has no point-care goal id. A
                // mapping with neither id goes to the string lookup with null, which matches no
                // goal, so nothing is added.
                if(Utilities.isNullOrEmpty(mapping.getPointCareGoalId()) && mapping.getGoalId() != null)
                {
                    // did not have point care id searching via hchb id
                    goal = getGoal(mapping.getGoalId());
                }
                else
                {
                   goal = getGoal(mapping.getPointCareGoalId());
                }

                // contains stops a goal that is reached through several mappings from being listed
                // twice.
                if(goal != null && ! goalList.contains(goal))
                {
                    goalList.add(goal);
                }
            }
        }

        return goalList;
    }

    /**
     * Gets all CarePlan goals that are associated with a problem
     */
    public List<PatientCarePlanGoals> getGoals(String pointCareProblemId)
    {
        List<PatientCarePlanGoals> goalList = new ArrayList<>();

        // Matches the point-care problem id ignoring case, with no fallback to numeric ids, so
        // mappings that carry only numeric ids never match here.
        for(PatientCarePlanMapping mapping : _mapping)
        {
            if(! Utilities.isNullOrEmpty(mapping.getPointCareProblemId()) && mapping.getPointCareProblemId().equalsIgnoreCase(pointCareProblemId))
            {
                PatientCarePlanGoals goal = getGoal(mapping.getPointCareGoalId());
                if(goal != null && ! goalList.contains(goal))
                {
                    goalList.add(goal);
                }
            }
        }

        return goalList;
    }

    /**
     * Gets all CarePlan interventions that are associated with a problem and goal
     */
    public List<PatientCarePlanInterventions> getInterventions(Integer problemId, Integer goalId)
    {
        List<PatientCarePlanInterventions> interventionList = new ArrayList<>();

        // The mapping's problem id and goal id must both be non-null and equal to the arguments.
        // When a mapping has both ids set, both arguments are unboxed, so neither may be null.
        for(PatientCarePlanMapping mapping : _mapping)
        {
            if(mapping.getProblemId() != null && mapping.getGoalId() != null && (mapping.getProblemId().intValue() == problemId.intValue() && mapping.getGoalId().intValue() == goalId.intValue()))
            {
                // search on pointcare id first
                PatientCarePlanInterventions intervention;
                // Makes the same choice as getGoals: the numeric intervention id is used only when
                // the point-care intervention id is missing.
                if(Utilities.isNullOrEmpty(mapping.getPointCareInterventionId()) && mapping.getInterventionId() != null)
                {
                    // did not have point care id searching via hchb id
                    intervention = getIntervention(mapping.getInterventionId());
                }
                else
                {
                    intervention = getIntervention(mapping.getPointCareInterventionId());
                }

                if(intervention != null && ! interventionList.contains(intervention))
                {
                    interventionList.add(intervention);
                }
            }
        }

        return interventionList;
    }

    /**
     * Gets all CarePlan interventions that are associated with a problem and goal
     */
    public List<PatientCarePlanInterventions> getInterventions(Integer problemId, String pointCareGoalId)
    {
        List<PatientCarePlanInterventions> interventionList = new ArrayList<>();

        // The problem is matched numerically and the goal by point-care id, ignoring case. A null
        // pointCareGoalId argument matches no mapping, because equalsIgnoreCase returns false for
        // null.
        for(PatientCarePlanMapping mapping : _mapping)
        {
            if(mapping.getProblemId() != null && mapping.getPointCareGoalId() != null && (mapping.getProblemId().intValue() == problemId.intValue() && mapping.getPointCareGoalId().equalsIgnoreCase(pointCareGoalId)))
            {
                // search on pointcare id first
                PatientCarePlanInterventions intervention;
                if(Utilities.isNullOrEmpty(mapping.getPointCareInterventionId()) && mapping.getInterventionId() != null)
                {
                    // did not have point care id searching via hchb id
                    intervention = getIntervention(mapping.getInterventionId());
                }
                else
                {
                    intervention = getIntervention(mapping.getPointCareInterventionId());
                }

                if(intervention != null && ! interventionList.contains(intervention))
                {
                    interventionList.add(intervention);
                }
            }
        }

        return interventionList;
    }

    /**
     * Gets all CarePlan interventions that are associated with a problem and goal
     */
    public List<PatientCarePlanInterventions> getInterventions(String pointCareProblemId, String pointCareGoalId)
    {
        List<PatientCarePlanInterventions> interventionList = new ArrayList<>();

        // Compares both ids ignoring case and looks interventions up by point-care id only. A
        // mapping without a point-care intervention id passes null to getIntervention and adds
        // nothing.
        for(PatientCarePlanMapping mapping : _mapping)
        {
            if(mapping.getPointCareProblemId() != null && mapping.getPointCareGoalId() != null && (mapping.getPointCareProblemId().equalsIgnoreCase(pointCareProblemId) && mapping.getPointCareGoalId().equalsIgnoreCase(pointCareGoalId)))
            {
                PatientCarePlanInterventions intervention = getIntervention(mapping.getPointCareInterventionId());
                if(intervention != null && ! interventionList.contains(intervention))
                {
                    interventionList.add(intervention);
                }
            }
        }

        return interventionList;
    }

    /**
     * Scans the goals in order and returns the first whose numeric id equals goalId, or null if
     * none does. Goals without a numeric id are skipped so the unboxing never meets null, but
     * goalId itself must be non-null once any goal has an id.
     */
    private PatientCarePlanGoals getGoal(Integer goalId)
    {
        PatientCarePlanGoals ret = null;
        for(PatientCarePlanGoals goal : _goals)
        {
            if(goal.getGoalId() == null)
            {
                continue;
            }

            if(goal.getGoalId().intValue() == goalId.intValue())
            {
                ret = goal;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns the first goal whose point-care id equals the argument ignoring case, or null; a
     * null argument never matches.
     */
    private PatientCarePlanGoals getGoal(String pointCareGoalId)
    {
        PatientCarePlanGoals ret = null;
        for(PatientCarePlanGoals goal : _goals)
        {
            if(Utilities.isNullOrEmpty(goal.getPointCareGoalId()))
            {
                continue;
            }

            if(goal.getPointCareGoalId().equalsIgnoreCase(pointCareGoalId))
            {
                ret = goal;
                break;
            }
        }

        return ret;
    }

    /**
     * Works like getGoal(Integer) over the interventions: the first match wins, so a later entry
     * with the same id is never returned.
     */
    private PatientCarePlanInterventions getIntervention(Integer interventionId)
    {
        PatientCarePlanInterventions ret = null;
        for(PatientCarePlanInterventions intervention : _interventions)
        {
            if(intervention.getInterventionId() == null)
            {
                continue;
            }

            if(intervention.getInterventionId().intValue() == interventionId.intValue())
            {
                ret = intervention;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns the first intervention whose point-care id matches ignoring case, skipping those
     * without one; for example, looking up "ab1" finds an intervention stored as "AB1".
     */
    private PatientCarePlanInterventions getIntervention(String pointCareInterventionId)
    {
        PatientCarePlanInterventions ret = null;
        for(PatientCarePlanInterventions intervention : _interventions)
        {
            if(Utilities.isNullOrEmpty(intervention.getPointCareInterventionId()))
            {
                continue;
            }

            if(intervention.getPointCareInterventionId().equalsIgnoreCase(pointCareInterventionId))
            {
                ret = intervention;
                break;
            }
        }

        return ret;
    }
}
