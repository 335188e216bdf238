/*
 * Converts care plan problems parsed from JSON models into persistence records. It produces flat
 * lists of problems, goals and interventions, link rows that tie each problem to its goals and
 * interventions, and link rows that tie each intervention to its disciplines. Each public method
 * walks the problem, goal and intervention tree on its own, so a caller can ask for one list
 * without building the others. Every record is created with null as its first constructor
 * argument, and the link rows hold only the ids and set ids copied from the source models. A
 * separate entry point builds problem records from patient problem sets through the shared care
 * plan factory.
 */
package com.zenlano.pc.business.careplan.ObjectMappings;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.careplan.CarePlanItemType;
import com.zenlano.pc.business.careplan.CarePlanUtilities;
import com.zenlano.pc.business.careplan.PatientCarePlanProblemSet;
import com.zenlano.pc.business.careplan.json.models.GCarePlanGoal;
import com.zenlano.pc.business.careplan.json.models.GCarePlanIntervention;
import com.zenlano.pc.business.careplan.json.models.GCarePlanProblem;
import com.zenlano.pc.business.careplan.json.models.GDiscipline;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventionDisciplineMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;

import java.util.ArrayList;
import java.util.List;

public class CarePlanObjectMappings 
{
	/**
	 * Holds only static mapping methods, so no instance is ever needed.
	 */
	private CarePlanObjectMappings(){}
	
	public static List<CarePlanProblems> mapProblem(List<GCarePlanProblem> problems)
	{
		// The list is sized to the input because exactly one record is produced per problem, in
		// input order.
		List<CarePlanProblems> l = new ArrayList<CarePlanProblems>(problems.size());
		for (GCarePlanProblem p : problems)
			l.add(mapProblem(p));
		
		return l;
	}
	
	private static CarePlanProblems mapProblem(GCarePlanProblem problem)
	{
		return new CarePlanProblems(null, problem.getProblemId(), problem.getSetId(), problem.getText());
	}
	
	private static CarePlanGoals mapGoal(GCarePlanGoal goal)
	{
		return new CarePlanGoals(null, goal.getId(), goal.getSetId(), goal.getText());
	}
	
	private static CarePlanInterventions mapIntervention(GCarePlanIntervention intervention)
	{
		return new CarePlanInterventions(null, intervention.getId(), intervention.getSetId(), intervention.getText());
	}
	
	public static List<CarePlanGoals> mapGoals(List<GCarePlanGoal> goals)
	{
		List<CarePlanGoals> cpGoals = new ArrayList<CarePlanGoals>(goals.size());
		
		for (GCarePlanGoal g : goals)
			cpGoals.add(mapGoal(g));
		
		return cpGoals;
	}
	
	/**
	 * Flattens the interventions of every goal of every problem into one list in input order; an
	 * intervention that appears under two goals yields two records.
	 */
	public static List<CarePlanInterventions> mapInterventions(List<GCarePlanProblem> problems)
	{
		List<CarePlanInterventions> intrvs = new ArrayList<CarePlanInterventions>();
		for (GCarePlanProblem p : problems)
		{
			intrvs.addAll(mapIntervention(p));
		}
		
		return intrvs;
	}
	
	private static List<CarePlanInterventions> mapIntervention(GCarePlanProblem problem)
	{
		List<CarePlanInterventions> intrvs = new ArrayList<CarePlanInterventions>();
		for (GCarePlanGoal g : problem.getGoals())
		{
			for (GCarePlanIntervention in : g.getInterventions())
			{
				intrvs.add(mapIntervention(in));
			}
		}
		
		return intrvs;
	}
	
	/**
	 * Collects the goals of all problems into one list in problem order, with no de-duplication.
	 */
	public static List<CarePlanGoals> getGoals(List<GCarePlanProblem> problems)
	{
		List<CarePlanGoals> goals = new ArrayList<CarePlanGoals>();
		
		for(GCarePlanProblem p : problems)
			goals.addAll(mapGoals(p.getGoals()));
		
		return goals;
	}
	
	public static List<CarePlanMapping> generatePGIMapping(List<GCarePlanProblem> problems)
	{
		List<CarePlanMapping> mappings = new ArrayList<CarePlanMapping>();
		for (GCarePlanProblem p : problems)
			mappings.addAll(createMappings(p));
		
		return mappings;
	}
	
	/**
	 * Emits one mapping per goal and intervention pair, plus one goal-only mapping with null
	 * intervention fields for each goal that has no interventions, so every goal is represented.
	 * For example, a problem with one goal that has no interventions and one goal with three
	 * interventions yields 1 + 3 = 4 mappings.
	 */
	private static List<CarePlanMapping> createMappings(GCarePlanProblem problem)
	{
		List<CarePlanMapping> mappings = new ArrayList<CarePlanMapping>();
		for (GCarePlanGoal g : problem.getGoals())
		{
			if (Utilities.isNullOrEmpty(g.getInterventions()))
				mappings.add(new CarePlanMapping(null, g.getId(), g.getSetId(), null, null, problem.getProblemId()));
			else
				mappings.addAll(createMappings(problem, g));
		}
		
		return mappings;
	}
	
	private static List<CarePlanMapping> createMappings(GCarePlanProblem problem, GCarePlanGoal goal)
	{
		List<CarePlanMapping> mappings = new ArrayList<CarePlanMapping>();
				
		final List<GCarePlanIntervention> interventions = goal.getInterventions();
		// This repeats the caller's emptiness check, so this overload returns an empty list when
		// the goal has no interventions.
		if(!Utilities.isNullOrEmpty(interventions)){
			for (GCarePlanIntervention i : interventions)
			{
				mappings.add(new CarePlanMapping(null, goal.getId(), goal.getSetId(),
						     					 i.getId(), i.getSetId(), problem.getProblemId()));
			}
		}
		
		return mappings;
	}


	/**
	 * Builds one row per distinct combination of intervention id, intervention set id and
	 * discipline id found anywhere in the tree; the same intervention repeated under other goals
	 * or problems adds no new rows.
	 */
	public static List<CarePlanInterventionDisciplineMapping> generateInterventionDisciplineMapping(List<GCarePlanProblem> problems) 
	{ 
		 List<CarePlanInterventionDisciplineMapping> idMappings = new ArrayList<CarePlanInterventionDisciplineMapping>();
		 for (GCarePlanProblem p : problems)
		 {
			 for (GCarePlanGoal g : p.getGoals())
			 {
				 for (GCarePlanIntervention i : g.getInterventions())
				 {
					 for (GDiscipline d : i.getDisciplines())
					 { 
						 // The duplicate check scans every row gathered so far, so the cost grows
						 // with the square of the row count.
						 if (!exists(i.getId(), i.getSetId(), d.getId(), idMappings))
							 idMappings.add(new CarePlanInterventionDisciplineMapping(null, i.getId(), i.getSetId(), d.getId()));
					 }						 
				 }
			 }
		 }
		 
		 return idMappings;
	}
	
	private static boolean exists(int interventionID, int setID, int disciplineID, List<CarePlanInterventionDisciplineMapping> map) 
	{
		for (CarePlanInterventionDisciplineMapping mapping : map)
		{
			// Compares the unboxed int values, since comparing the Integer objects with == would
			// test object identity.
			if (mapping.getDisciplineid().intValue() == disciplineID &&
			    mapping.getInterventionid().intValue() == interventionID &&
			    mapping.getInterventionSetId().intValue() == setID)
				return true;
		}
		
		return false;
	}
	
	
	public static List<CarePlanProblems> convertProblems(final List<PatientCarePlanProblemSet> patientCarePlanProbSets){
		 List<CarePlanProblems> convertedList = new ArrayList<CarePlanProblems>(patientCarePlanProbSets.size());
		 
		 for(final PatientCarePlanProblemSet patientCarePlanProblemSet : patientCarePlanProbSets){
			 // The factory returns a general item, so this cast relies on CarePlanItemType.Problem
			 // producing a CarePlanProblems; the last argument is passed as null.
			 CarePlanProblems existingProblem = (CarePlanProblems)CarePlanUtilities.newInstance(CarePlanItemType.Problem, 
					 																			patientCarePlanProblemSet.getText(), 
					 																			patientCarePlanProblemSet.getID(), 
					 																			null);			
			convertedList.add(existingProblem);
		 }
		 return convertedList;
	}
}
