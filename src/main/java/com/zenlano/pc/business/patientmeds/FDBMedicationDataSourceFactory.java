/*
 * Chooses between EnhancedFDBMedicationDataSource and the plain FDBMedicationDataSource for a
 * caller. The shorter overloads pass null details, and the first one also passes no conversion
 * prompt.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.medications.MedicationsHelper;
import com.zenlano.pc.interfaces.lw.PatientIDGMeetingDetails;

public class FDBMedicationDataSourceFactory
{
    /**
     * Private so the class is used only through its static methods.
     */
    private FDBMedicationDataSourceFactory() { }

    public static FDBMedicationDataSource getInstance(BaseDataSource dataSource, PCState pcState)
    {
        return getInstance(dataSource, pcState, null, false);
    }

    public static FDBMedicationDataSource getInstance(BaseDataSource dataSource, PCState pcState, boolean withConversionPrompt)
    {
        return getInstance(dataSource, pcState, null, withConversionPrompt);
    }

    public static FDBMedicationDataSource getInstance(BaseDataSource dataSource, PCState pcState,
        PatientIDGMeetingDetails details, boolean withConversionPrompt)
    {
        boolean canBeEnhanced;
        // With the prompt flag set, a pending conversion also selects the enhanced source;
        // otherwise only the enabled check counts. For example, a false flag with enhanced meds
        // disabled yields the plain source.
        if ((withConversionPrompt &&
             MedicationsHelper.enhancedFDBMedsEnabledOrConversionRequired(dataSource, pcState, details)) ||
            MedicationsHelper.enhancedFDBMedsEnabled(dataSource, pcState))
        {
            canBeEnhanced = true;
        }
        else
        {
            canBeEnhanced = false;
        }

        return canBeEnhanced ? new EnhancedFDBMedicationDataSource() : new FDBMedicationDataSource();
    }
}
