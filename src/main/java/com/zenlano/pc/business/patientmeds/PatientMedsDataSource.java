/*
 * Episode-scoped patient-meds data source. Each load method passes the episode ID fixed at
 * construction to the inherited queries, filtering by that episode rather than by patient ID. The
 * medication-name variants return join rows ordered by medication name.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.PatientMeds;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;

import java.util.List;

/**
 * PatientMeds data source that loads medications by episode.
 */
public class PatientMedsDataSource extends PatientMedsBaseDataSource
{
    /**
     * Must use the three-argument base constructor, which creates the query objects these loads
     * depend on.
     */
    public PatientMedsDataSource(BaseDataSource baseDataSource, int patientID, int episodeID)
    {
        super(baseDataSource, patientID, episodeID);
    }

    public List<PatientMeds> loadActivePatientMeds(HDateTime endDate)
    {
        return _patientMedsQuery.loadActiveMeds(_episodeID, endDate);
    }

    public List<PatientMedsJoinMedFinRespJoinRoutes> loadPatientMedsOrderByMedName()
    {
        return _patientMedsJoinMedFinRespJoinRoutesQuery.loadPatientMedsByEpiidOrderByMedName(_episodeID);
    }

    public List<PatientMedsJoinMedFinRespJoinRoutes> loadActivePatientMedsOrderByMedName(HDateTime startDate)
    {
        // The start date is passed along with the episode to limit the result to active meds.
        return _patientMedsJoinMedFinRespJoinRoutesQuery.loadActivePatientMedsByEpiidOrderByMedName(_episodeID,
                startDate);
    }
}
