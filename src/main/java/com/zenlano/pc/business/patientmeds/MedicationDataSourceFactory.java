/*
 * Static factory that picks the medication lookup from a patient's medication ID source. The two
 * FDB sources get their own data sources, built without the database, and every other source falls
 * back to the database-backed MedicationsDataSource.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.IMedicationDataSource;

public class MedicationDataSourceFactory
{
    private MedicationDataSourceFactory()
    {
    }
    
    public static IMedicationDataSource getInstance(BaseDataSource baseDataSource,
            MedIdSource demographicsMedIdSource)
    {
        // A null source throws NullPointerException here, since Java cannot switch on a null enum.
        switch (demographicsMedIdSource)
        {
            case FDB:
                return new FDBMedicationDataSource();

            case EnhancedFDB:
                return new EnhancedFDBMedicationDataSource();
                
            default:
                return new MedicationsDataSource(baseDataSource);

        }
    }
}
