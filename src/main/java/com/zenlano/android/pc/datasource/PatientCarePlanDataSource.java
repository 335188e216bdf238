/*
 * Reads and writes a patient's care plan for one visit and discipline: problems, goals,
 * interventions, their mapping rows, intervention documentation and intervention-discipline
 * mapping, each through its own query object on the shared database. Saving replaces the visit's
 * mapping rows for the given problems and then writes every part of the plan inside one
 * transaction. Completing or deleting a visit's plan runs all six queries inside one transaction
 * so the tables change together. Both constructors build the same query set, so either entry point
 * leaves the instance ready to use.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.patientcareplan.PatientCarePlanGoalsQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PatientCarePlanInterventionDisciplineMappingQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PatientCarePlanInterventionsDocumentationQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PatientCarePlanInterventionsQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PatientCarePlanMappingQuery;
import com.zenlano.android.pc.db.query.patientcareplan.PatientCarePlanProblemsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlan;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.List;

public class PatientCarePlanDataSource extends BaseDataSource
{
    private PatientCarePlanProblemsQuery mProblemsQuery;
    private PatientCarePlanGoalsQuery mGoalsQuery;
    private PatientCarePlanInterventionsQuery mInterventionsQuery;
    private PatientCarePlanMappingQuery mMappingQuery;
    private PatientCarePlanInterventionsDocumentationQuery mInterventionDocumentationQuery;
    private PatientCarePlanInterventionDisciplineMappingQuery mInterventionDiscMappingQuery;
    
    
    public PatientCarePlanDataSource(BaseDataSource ds)
    {
        super(ds);
        createQueries();
    }

    public PatientCarePlanDataSource(IDatabase db, IApplication hchb)
    {
        super(db, hchb);
        createQueries();
    }
    
    /**
     * Called from both constructors after super(...), because each query is built on _db.
     */
    private void createQueries()
    {
        mProblemsQuery = new PatientCarePlanProblemsQuery(_db);
        mGoalsQuery = new PatientCarePlanGoalsQuery(_db);
        mInterventionsQuery = new PatientCarePlanInterventionsQuery(_db);
        mMappingQuery = new PatientCarePlanMappingQuery(_db);
        mInterventionDocumentationQuery = new PatientCarePlanInterventionsDocumentationQuery(_db);
        mInterventionDiscMappingQuery = new PatientCarePlanInterventionDisciplineMappingQuery(_db);
    }
            
    public List<PatientCarePlanMapping> loadPatientCarePlanMapping( int patientId, int csvid, int disciplineid)
    {
        return mMappingQuery.loadByPatientIDCSVIDAndDisc(patientId, csvid, disciplineid);
    }
    
    public List<PatientCarePlanProblems> loadPatientCarePlanProblems(int patientId, int csvid, int disciplineid)
    {
        return mProblemsQuery.loadProblemsByPatientIDCSVIDAndDisc(patientId, csvid, disciplineid);
    }
    
    public List<PatientCarePlanGoals> loadPatientCarePlanGoals(int patientId, int csvid, int disciplineid)
    {
        return mGoalsQuery.loadGoalByPatientIDCSVIDAndDisc(patientId, csvid, disciplineid);
    }
    
    public List<PatientCarePlanInterventions> loadPatientCarePlanInterventions(int patientId, int csvid, int disciplineid)
    {
        return mInterventionsQuery.loadInterventionsByPatientIdCsvIdAndDisc(patientId, csvid, disciplineid);
    }
    
    public void savePatientCarePlan(PatientCarePlan lw, int currentCSVID, List<String> collectionOfProblemIDs)
    {
        // take the CHAID from the first discipline of the first intervention; it is needed to delete the mappings
        boolean isCHAIDAvailable = !Utilities.isNullOrEmpty(lw.getInterventions()) && !Utilities.isNullOrEmpty(lw.getInterventions().get(0).getDisciplines());
        // -1 is used when there are no interventions or the first intervention has no disciplines;
        // for example, a plan whose first intervention lists disciplines 7 and 9 deletes the
        // mappings for 7.
        int currentInterventionCHAID = isCHAIDAvailable ? lw.getInterventions().get(0).getDisciplines().get(0) : -1;
        
        boolean beginTransaction = false;
        try
        {
            try
            {
                // The early return below happens before any transaction or delete, so a plan with
                // no problems, or whose first problem has no patient id, writes nothing.
                List<PatientCarePlanProblems> problems = lw.getProblems();

                // Some checks to make sure that the LW looks good
                if (problems.isEmpty() || problems.get(0).getPatientId() == null)
                    return;

                // Opens a transaction only when none is active, so a caller's transaction is
                // joined rather than nested; beginTransaction records that this call owns the
                // transaction and must end it.
                if (!_db.inTransaction())
                {
                    _db.beginTransaction(false);
                    beginTransaction = true;
                }
                // delete the csv/chaid mapping records
                mMappingQuery.deleteByCSVIDAndDiscAndProblemIds(currentCSVID, currentInterventionCHAID, collectionOfProblemIDs);
                // then we will save it
                mMappingQuery.saveLWList(lw.getMapping());
                mProblemsQuery.saveLWList(lw.getProblems());
                mGoalsQuery.saveLWList(lw.getGoals());
                mInterventionsQuery.saveLWList(lw.getInterventions(), getDB());
            }
            catch (Exception ex)
            {
                // Rolls back only a transaction this call opened; an outer transaction is left to
                // its owner, which still receives the exception.
                if (beginTransaction)
                    _db.rollbackTransaction();
                throw ex;
            }
        }
        finally
        {
            // Commits only when this call opened the transaction and _db still reports it open; on
            // a normal exit this commits the mapping delete and all the saves together.
            if(beginTransaction && _db.inTransaction())
                _db.commitTransaction();
        }
    }
    
    public void setTransactionDateTime(int patientId, int csvid, HDateTime completionDt)
    {
        // Stamps the same completion time on problems, goals, interventions and documentation
        // rows; these updates are not wrapped in a transaction, so a failure part way through
        // leaves the earlier tables updated.
        mProblemsQuery.updateTransactionDateTime(patientId, csvid, completionDt);
        mGoalsQuery.updateTransactionDateTime(patientId, csvid, completionDt);
        mInterventionsQuery.updateTransactionDateTime(patientId, csvid, completionDt);
        mInterventionDocumentationQuery.updateCompletionDateTime(patientId, csvid, completionDt);
    }
    
    private boolean doesPatientCarePlanDataExist(int csvid, int patientId)
    {
        return mProblemsQuery.doesDataExist(csvid, patientId);
    }
    
    /**
     * Returns false without asking about interventions when no problem rows exist for the visit;
     * otherwise the answer comes from the documentation query, which gets the patient and the
     * database but not the visit id.
     */
    public boolean wasSingleInterventionProvidedPerVisit(int patientId, int csvid)
    {
        boolean areDidDataExist = false;
        
        // If the patient care plan codes were not documented, we should not ask this question.
        areDidDataExist = doesPatientCarePlanDataExist(csvid, patientId);
            
        if (areDidDataExist)
        {
            areDidDataExist = mInterventionDocumentationQuery.wasSingleInterventionProvidedPerVisit(patientId, _db);
        }
        
        return areDidDataExist;
    }
    
    public void updatePatientCarePlanOutsideVisitStatus(int patientId, int csvid)
    {
        try
        {
            // Unlike savePatientCarePlan, this always opens its own transaction instead of
            // checking for an active one, and rolls back on any exception before rethrowing it.
            _db.beginTransaction(false);
                
                mProblemsQuery.setCompletedStatusForVisit(patientId, csvid);
                mGoalsQuery.setCompletedStatusForVisit(patientId, csvid);
                mInterventionsQuery.setCompletedStatusForVisit(patientId, csvid);
                mMappingQuery.setCompletedStatusForVisit(patientId, csvid);
                mInterventionDocumentationQuery.setCompletedStatusForVisit(patientId, csvid);
                mInterventionDiscMappingQuery.setCompletedStatusForVisit(patientId, csvid);
            
            _db.commitTransaction();
            
        }
        catch (Exception ex)
        {
            _db.rollbackTransaction();
            throw ex;
        }
    }
    
    public void deleteCarePlanByCSVID(int patientId, int csvid)
    {
        try
        {
            // Deletes the visit's rows through all six care-plan queries together; a failure in
            // any one rolls back the deletes already done.
            _db.beginTransaction(false);
                
                mProblemsQuery.deleteByCSVID(patientId, csvid);
                mGoalsQuery.deleteByCSVID(patientId, csvid);
                mInterventionsQuery.deleteByCSVID(patientId, csvid);
                mMappingQuery.deleteByCSVID(patientId, csvid);
                mInterventionDocumentationQuery.deleteByCSVID(patientId, csvid);
                mInterventionDiscMappingQuery.deleteByCSVID(patientId, csvid);
            
            _db.commitTransaction();
            
        }
        catch (Exception ex)
        {
            _db.rollbackTransaction();
            throw ex;
        }
    }
}
