/*
 * Database-backed medication lookup that turns a medication ID into an IMedication through a
 * medications query; the medication factory returns it for sources other than the FDB ones.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.MedicationsQuery;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.IMedicationDataSource;

public class MedicationsDataSource extends BaseDataSource implements IMedicationDataSource
{
    /**
     * Field initializers run after super(baseDataSource) returns, so the query is built with
     * whatever _db the superclass constructor set.
     */
    MedicationsQuery _medicationsQuery = new MedicationsQuery(_db);

    public MedicationsDataSource(BaseDataSource baseDataSource)
    {
        super(baseDataSource);
    }

    @Override
    public IMedication getMedication(int medID)
    {
        return _medicationsQuery.getMedication(medID);
    }

}
