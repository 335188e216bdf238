/*
 * Loads a patient's medications through the inherited queries, converts them to their enhanced
 * form with MedicationsHelper, and saves medication lists inside a database transaction. The
 * branch flag is passed only to the joined MedFinResp and Routes conversion, not to
 * loadActivePatientMeds.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientMedsQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.interfaces.lw.PatientMeds;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;

import java.util.List;

/**
 * Patient medication data source that loads medications in their enhanced form.
 */

public class EnhancedPatientMedsDataSource extends PatientMedsBaseDataSource
{
    /**
     * False unless set by the package-private constructor; the public constructor leaves it at its
     * default.
     */
    private boolean mIsBranchHIU;

    public EnhancedPatientMedsDataSource(final BaseDataSource data)
    {
        super(data);
    }

    // package only
    EnhancedPatientMedsDataSource(final BaseDataSource data,
                                  final int patientID,
                                  final int visitID,
                                  boolean isBranchHIU)
    {
        super(data, patientID, visitID);
        mIsBranchHIU = isBranchHIU;
    }

    @Override
    public List<PatientMeds> loadActivePatientMeds(HDateTime startTime)
    {
        return MedicationsHelper.getEnhancedPatientMeds(_patientMedsQuery.loadActiveMedsForPatient(_patientID, startTime));
    }

    @Override
    public List<PatientMedsJoinMedFinRespJoinRoutes> loadPatientMedsOrderByMedName()
    {
        return MedicationsHelper.getEnhancedPatientMedsJoinMedFinRespJoinRoutes(_patientMedsJoinMedFinRespJoinRoutesQuery.loadPatientMedsByPatientIdOrderByMedName(_patientID), mIsBranchHIU);
    }

    @Override
    public List<PatientMedsJoinMedFinRespJoinRoutes> loadActivePatientMedsOrderByMedName(HDateTime Date)
    {
        return MedicationsHelper.getEnhancedPatientMedsJoinMedFinRespJoinRoutes(_patientMedsJoinMedFinRespJoinRoutesQuery.loadActivePatientMedsByPatientIdOrderByMedName(_patientID, Date), mIsBranchHIU);
    }

    public void savePatientMeds( List<PatientMeds> meds )
    {
        // Joins a transaction already open on _db instead of nesting one. Only a transaction
        // started here is committed or rolled back here, so an outer caller keeps control of its
        // own transaction.
        boolean wasWeInTrnx = _db.inTransaction();
        if ( !wasWeInTrnx )
            _db.beginTransaction( false );
        
        try
        {
            PatientMedsQuery.saveLWList( _db, meds);
    
            if ( !wasWeInTrnx )
                _db.commitTransaction();
        }
        catch (Exception e)
        {
            if ( !wasWeInTrnx )
                _db.rollbackTransaction();
            // The original exception is rethrown after any rollback, so callers still see the
            // failure.
            throw e;
        }
    }
}
