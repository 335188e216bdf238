/*
 * Reads and writes joined medication and understanding records for a single episode. Loads go
 * through a query object bound to this source's database and episode id; saves go through the
 * query class's static list writer.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientMedsJoinPatientMedUnderstandingQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.List;

public class PatientMedUnderstandingBaseDataSource extends BaseDataSource {

    /**
     * This is episode id.
     */
    private int _episodeID;

    /**
     * Only the two-argument constructor creates this query. An instance from the one-argument
     * constructor has no query and a zero episode id, so loading needs the episode constructor.
     */
    PatientMedsJoinPatientMedUnderstandingQuery _patientMedsJoinPatientMedUnderstandingQuery;

    public PatientMedUnderstandingBaseDataSource(BaseDataSource baseDataSource) {
        super(baseDataSource);
    }

    public PatientMedUnderstandingBaseDataSource(BaseDataSource baseDataSource,
                                                 int episodeId) {
        super(baseDataSource);
        _episodeID = episodeId;
        _patientMedsJoinPatientMedUnderstandingQuery =
                new PatientMedsJoinPatientMedUnderstandingQuery(_db);
    }

    public List<PatientMedsJoinPatientMedUnderstanding> loadActiveByPatientMedsJoinPatientMedUnderstanding(HDateTime pierDatetime) {
        // Loads records for the stored episode, passing pierDatetime through to the query
        // unchanged.
        return _patientMedsJoinPatientMedUnderstandingQuery.loadActiveByPatientMedsJoinPatientMedUnderstandingEpiid(_episodeID, pierDatetime);
    }

    public void saveMedUnderstanding(List<PatientMedsJoinPatientMedUnderstanding> medUnderstandingList) {
        // Uses the static saveLWList with this source's _db and not the query field, so saving
        // works with either constructor.
        PatientMedsJoinPatientMedUnderstandingQuery.saveLWList(_db, medUnderstandingList);
    }
}
