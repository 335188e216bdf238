/*
 * Reads and rebuilds the care-plan template tables for problems, goals, interventions and their
 * mappings. Unlike the other data sources it takes a database handle directly and creates five
 * queries on it. The get and search methods each delegate to one query, while
 * replaceCarePlanPGITemplateData empties all five tables and saves the supplied lists inside a
 * transaction, joining one the caller already holds.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.query.patientcareplan.CarePlanGoalsQuery;
import com.zenlano.android.pc.db.query.patientcareplan.CarePlanInterventionDisciplineMappingQuery;
import com.zenlano.android.pc.db.query.patientcareplan.CarePlanInterventionsQuery;
import com.zenlano.android.pc.db.query.patientcareplan.CarePlanMappingQuery;
import com.zenlano.android.pc.db.query.patientcareplan.CarePlanProblemsQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventionDisciplineMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;

import java.util.List;

public class CarePlanDataSource {
    private final IDatabase _db;
    private CarePlanProblemsQuery _cpProblemsQuery;
    private CarePlanGoalsQuery _cpGoalsQuery;
    private CarePlanInterventionsQuery _cpInterventionsQuery;
    private CarePlanMappingQuery _careplanPGIMapping;
    private CarePlanInterventionDisciplineMappingQuery _careplanInterventionDisciplineMapping;

    public CarePlanDataSource(IDatabase db) {
        _db = db;
        _cpProblemsQuery = new CarePlanProblemsQuery(db);
        _cpGoalsQuery = new CarePlanGoalsQuery(_db);
        _cpInterventionsQuery = new CarePlanInterventionsQuery(_db);
        _careplanPGIMapping = new CarePlanMappingQuery(_db);
        _careplanInterventionDisciplineMapping = new CarePlanInterventionDisciplineMappingQuery(_db);
    }

    public List<CarePlanProblems> getProblemsByDiscipline(int disciplineId) {
        return _cpProblemsQuery.getProblemsByDiscipline(disciplineId);
    }

    /**
     * Here the discipline id is a String, whereas getProblemsByDiscipline takes an int; both are
     * passed straight to the problems query.
     */
    public List<CarePlanProblems> searchProblemsByDiscipline(String disciplineId, String searchText) {
        return _cpProblemsQuery.searchProblemsByDiscipline(disciplineId, searchText);
    }

    public List<CarePlanGoals> getGoalsByProblem(int problemId, int disciplineId) {
        return _cpGoalsQuery.getGoalsByProblem(problemId, disciplineId);
    }

    public List<CarePlanGoals> searchGoalsByProblem(int problemId, String searchGoal) {
        return _cpGoalsQuery.searchGoalsByProblem(problemId, searchGoal);
    }

    public List<CarePlanInterventions> getInterventionsByProblemAndGoal(int problemId, int goalId, int disciplineId) {
        return _cpInterventionsQuery.getInterventionsByProblemAndGoal(problemId, goalId, disciplineId);
    }

    public List<CarePlanInterventions> searchInterventionsByProblemAndGoal(int problemId, int goalId, String searchIntervention) {
        return _cpInterventionsQuery.searchInterventionsByProblemAndGoal(problemId, goalId, searchIntervention);
    }

    /**
     * A full replace rather than a merge: every existing row in the five tables is deleted before
     * the new lists are saved.
     */
    public void replaceCarePlanPGITemplateData(List<CarePlanProblems> problemsList,
                                               List<CarePlanGoals> goalsList,
                                               List<CarePlanInterventions> interventionsList,
                                               List<CarePlanMapping> careplanMappingsList,
                                               List<CarePlanInterventionDisciplineMapping> carePlanInterventionDisciplineMappings) {

        // isNewTransaction records whether this call owns the transaction, and only then does it
        // commit or roll back; commit stays false until all work has succeeded.
        boolean isNewTransaction = false;
        boolean commit = false;
        // When the caller is already inside a transaction, none is started here and the final
        // commit or rollback is left to the caller.
        if (!_db.inTransaction()) {
            _db.beginTransaction(false);
            isNewTransaction = true;
        }

        try {
            // All deletes run before any save, so the saved lists end up as the only rows in these
            // tables.
            _cpProblemsQuery.deleteAll();
            _cpGoalsQuery.deleteAll();
            _cpInterventionsQuery.deleteAll();
            _careplanPGIMapping.deleteAll();
            _careplanInterventionDisciplineMapping.deleteAll();

            _cpProblemsQuery.saveLWList(problemsList);
            _cpGoalsQuery.saveLWList(goalsList);
            _cpInterventionsQuery.saveLWList(interventionsList);
            _careplanPGIMapping.saveLWList(careplanMappingsList);
            _careplanInterventionDisciplineMapping.saveLWList(carePlanInterventionDisciplineMappings);

            // commit is set only as the last step of the try, so an exception from any delete or
            // save leaves it false and the finally block rolls back an owned transaction.
            if (isNewTransaction)
                commit = true;

        } catch (Exception e) {
            // Rethrows the exception unchanged, so it still reaches the caller once the finally
            // block has run.
            throw e;
        } finally {
            // Three outcomes: an owned transaction that succeeded commits, an owned one that
            // failed rolls back, and a joined transaction is left untouched either way.
            if (commit)
                _db.commitTransaction();
            else if (isNewTransaction)
                _db.rollbackTransaction();
        }
    }
}
