/*
 * Loads a patient's PatientPOCOrdersGoals rows through a query built once in the constructor and
 * saves lists of them back. It also looks up TreatmentCodes by ID through a static query on the
 * shared database.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientPOCOrdersGoalsQuery;
import com.zenlano.android.pc.db.query.TreatmentCodesQuery;
import com.zenlano.pc.interfaces.lw.PatientPOCOrdersGoals;
import com.zenlano.pc.interfaces.lw.TreatmentCodes;

import java.util.List;

public class PatientPOCOrdersGoalsDataSource extends BaseDataSource {

    private PatientPOCOrdersGoalsQuery _query;

    public PatientPOCOrdersGoalsDataSource(BaseDataSource base) {
        super(base);
        _query = new PatientPOCOrdersGoalsQuery(getDB());
    }

    public List<PatientPOCOrdersGoals> getOGTCache( int patientID )
    {
        return _query.cachePatientPOCOrdersGoalsByPatient(patientID);
    }

    public void saveLWList(List<PatientPOCOrdersGoals> lwList)
    {
        _query.saveLWList(lwList);
    }

    public TreatmentCodes getTreatmentCodes(Integer treatmentCodeID)
    {
        // Uses the inherited _db directly with a static loader instead of the _query field, and
        // passes treatmentCodeID to it unchanged.
        return TreatmentCodesQuery.loadByTCID(_db, treatmentCodeID);
    }
}
