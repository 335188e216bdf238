/*
 * Loads and saves a patient's care plan, which is stored as four parts: mapping, problems, goals
 * and interventions, each with its own query. Both constructors end by calling createQueries, so
 * all four queries share the inherited database. Loads come in pairs: one filtered by a discipline
 * plus a list of adjacent disciplines, and one for the whole patient. save replaces the patient's
 * mapping rows and writes all four parts within one transaction, starting it only when none is
 * open. The existence checks look only at problems.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.patientcareplan.PrimaryPatientCarePlanGoalsQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PrimaryPatientCarePlanInterventionsQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PrimaryPatientCarePlanMappingQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PrimaryPatientCarePlanProblemsQuery;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlan;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.List;

/**
 * Provides all necessary information for caring for primary patient care plans
 *
 */
public class PrimaryPatientCarePlanDataSource extends BaseDataSource
{

    /**
     * Mapping is the only part that save deletes by patient before rewriting; problems, goals and
     * interventions are saved without a prior delete.
     */
    private PrimaryPatientCarePlanMappingQuery mPcpMappingQuery;
    private PrimaryPatientCarePlanProblemsQuery mPcpProblemsQuery;
    private PrimaryPatientCarePlanGoalsQuery mPcpGoalsQuery;
    private PrimaryPatientCarePlanInterventionsQuery mPcpInterventionsQuery;

    /**
     * creates queries based on data source 
     */
    public PrimaryPatientCarePlanDataSource(BaseDataSource bds)
    {
        super(bds);
        createQueries();
    }

    public PrimaryPatientCarePlanDataSource(IDatabase db, IApplication app)
    {
        super(db, app);
        createQueries();
    }

    /**
     * Must run after super so that _db is set; both constructors call it, so every query field is
     * non-null once construction ends.
     */
    private void createQueries()
    {
        mPcpProblemsQuery = new PrimaryPatientCarePlanProblemsQuery(_db);
        mPcpGoalsQuery = new PrimaryPatientCarePlanGoalsQuery(_db);
        mPcpInterventionsQuery = new PrimaryPatientCarePlanInterventionsQuery(_db);
        mPcpMappingQuery = new PrimaryPatientCarePlanMappingQuery(_db);
    }

    public List<PatientCarePlanMapping> loadPatientCarePlanMapping(int cimdid,
        int discipline, List<Integer> adjDisciplines)
    {
        return mPcpMappingQuery.loadByPatientIDAndDisc(cimdid, discipline, adjDisciplines);
    }
    
    public List<PatientCarePlanMapping> loadPatientCarePlanMapping(int cimdid)
    {
        return mPcpMappingQuery.loadByPatientID(cimdid);
    }

    public List<PatientCarePlanProblems> loadPatientCarePlanProblems(int cimdid,
        int discipline, List<Integer> adjDisciplines)
    {
        return mPcpProblemsQuery.loadProblemsByPatientIDAndDisc(cimdid, discipline, adjDisciplines);
    }
    
    public List<PatientCarePlanProblems> loadPatientCarePlanProblems(int cimdid)
    {
        return mPcpProblemsQuery.loadProblemsByPatientID(cimdid);
    }

    public List<PatientCarePlanGoals> loadPatientCarePlanGoals(int cimdid, int discipline,
        List<Integer> adjDisciplines)
    {
        return mPcpGoalsQuery.loadGoalByPatientIDAndDisc(cimdid, discipline, adjDisciplines);
    }

    public List<PatientCarePlanGoals> loadPatientCarePlanGoals(int cimdid)
    {
        return mPcpGoalsQuery.loadGoalByPatientID(cimdid);
    }

    public List<PatientCarePlanInterventions> loadPatientCarePlanInterventions(int cimdid,
        int discipline, List<Integer> adjDisciplines)
    {
        return mPcpInterventionsQuery.loadInterventionsByPatientIDAndDisc(cimdid, discipline,
            adjDisciplines);
    }

    public List<PatientCarePlanInterventions> loadPatientCarePlanInterventions(int cimdid)
    {
        return mPcpInterventionsQuery.loadInterventionsByPatientID(cimdid);
    }

    public void save(final PatientCarePlan plan)
    {
        boolean beganTransaction = false;

        try {
            List<PatientCarePlanProblems> problems = plan.getProblems();
            // An empty problem list ends save before any transaction starts, so the plan's
            // mapping, goals and interventions are not written either.
            if (problems.isEmpty()) {
                return;
            }

            // Get the cimdid from the first problem since all cimdids will be the same
            Integer cimdid = problems.get(0).getPatientId();
            // The patient ID on the first problem keys the mapping delete; if it is null, nothing
            // is saved.
            if (cimdid == null) {
                return;
            }

            // Begin a transaction if needed
           if (!_db.inTransaction()) {
                _db.beginTransaction(false);
                beganTransaction = true;
            }

            // Delete all existing records in the mapping table for this patient
            mPcpMappingQuery.deleteByPatientID(cimdid);

            // Add the latest PCP info to the respective tables
            mPcpMappingQuery.saveLWList(plan.getMapping());
            mPcpProblemsQuery.saveLWList(plan.getProblems());
            mPcpGoalsQuery.saveLWList(plan.getGoals());
            mPcpInterventionsQuery.saveLWList(plan.getInterventions(), getDB());
        }
        catch (Exception e) {
            // if there was an exception, then rollback
            if (beganTransaction) {
                // Only a transaction this call started is rolled back; an outer one is left to its
                // owner, and the exception is rethrown in either case.
                _db.rollbackTransaction();
            }
            throw e;
        }
        finally {
            // commit if the transaction we began is still open
            if (beganTransaction && _db.inTransaction()) {
                _db.commitTransaction();
            }
        }        
    }

    public boolean doesPatientCarePlanDataExist(int cimdid)
    {
        /*
         * doesnt matter the discipline - so pass in -1 for disc
         */
        return mPcpProblemsQuery.doesDataExist(cimdid, -1);
    }

    /**
     * Same check as doesPatientCarePlanDataExist but for one discipline; both ask only whether
     * problem rows exist.
     */
    public boolean doesPatientCarePlanDataExistForDiscipline(int cimdid, int discipline)
    {
        return mPcpProblemsQuery.doesDataExist(cimdid, discipline);
    }
}
