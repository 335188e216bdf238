/*
 * Patient-scoped variant of the medication-understanding data source. It loads active
 * understanding rows by patient ID rather than by episode, then passes them through the
 * enhanced-meds helper before returning them. It saves lists of records inside a transaction,
 * which it opens only when none is already active.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientMedUnderstandingQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.interfaces.lw.PatientMedUnderstanding;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.List;

/**
 * Enhanced PatientMedUnderstanding data source that loads active records by patient ID.
 */
public class EnhancedPatientMedUnderstandingDataSource extends PatientMedUnderstandingBaseDataSource
{
    /**
     * Stays 0 when the public one-argument constructor is used.
     */
    private int _patientID;
    
    public EnhancedPatientMedUnderstandingDataSource(BaseDataSource baseDataSource)
    {
        super(baseDataSource);
    }
    
    /**
     * Package-private, so only code in this package can build an instance bound to a patient.
     */
    EnhancedPatientMedUnderstandingDataSource(BaseDataSource baseDataSource, int patientID, int episodeID)
    {
        super(baseDataSource, episodeID);
        _patientID = patientID;
    }
    
    @Override
    public List<PatientMedsJoinPatientMedUnderstanding> loadActiveByPatientMedsJoinPatientMedUnderstanding(HDateTime startDate)
    {
        // The query result goes straight into the helper, which decides what the caller finally
        // receives.
        return MedicationsHelper.getEnhancedMedsUnderstanding(_patientMedsJoinPatientMedUnderstandingQuery.loadActiveByPatientMedsJoinPatientMedUnderstandingPatientID(_patientID, startDate));
    }
    
    public void savePatientMedUnderstanding(List<PatientMedUnderstanding> pmus)
    {
        // Records whether this call owns the transaction. Only the owner commits or rolls back, so
        // a call made inside an outer transaction joins it and leaves the outcome to that caller.
        boolean startedTransaction = false;
        
        if (!_db.inTransaction())
        {
            startedTransaction = true;
            _db.beginTransaction(false);
        }
        
        try
        {
            PatientMedUnderstandingQuery.saveLWList(_db, pmus);
            
            if (startedTransaction)
            {
                _db.commitTransaction();
            }
        }
        catch (Exception e)
        {
            if (startedTransaction)
            {
                // Rolls back only a transaction this call opened. An outer transaction is left for
                // its owner to handle once the exception propagates.
                _db.rollbackTransaction();
            }
            
            throw e;
        }
    }
}
