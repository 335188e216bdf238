/*
 * Decides whether to show a hazardous-drug warning. Both overloads first require the
 * hazardous-drug-warnings setting to be on, then check either the patient's meds up to an end date
 * or one medication's own hazardous flag.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.interfaces.IMedication;

public class HazardousDrugsModel
{
    public static final String BIOHAZARD_ICON = "biohazard_icon";

    public static final int BIOHAZARD_ICON_SIZE = 20;

	private HazardousDrugsDataSource _hazardousDrugsDataSource;

    public HazardousDrugsModel(HazardousDrugsDataSource hazardousDrugsDataSource)
    {
        _hazardousDrugsDataSource = hazardousDrugsDataSource;
    }

    public boolean displayHazardousDrugsWarning(HDateTime endDate)
    {
        // The && short-circuits, so when the setting is off the patient-meds query is never run.
        return _hazardousDrugsDataSource.getValueAsBoolean(Settings.ENABLE_HAZARDOUS_DRUG_WARNINGS) &&
                _hazardousDrugsDataSource.patientHasHazardousDrugs(endDate);
    }

    public boolean displayHazardousDrugsWarning(IMedication medication)
    {
        // A null medication is never dereferenced while the setting is off.
        return _hazardousDrugsDataSource.getValueAsBoolean(Settings.ENABLE_HAZARDOUS_DRUG_WARNINGS) &&
                medication.getIsHazardous();
    }
}
