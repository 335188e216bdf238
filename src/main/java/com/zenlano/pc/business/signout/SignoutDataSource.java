/*
 * Gives the signout flow two database operations on a shared BaseDataSource: looking up a visit
 * clock event's time, and stamping a care plan's transaction time. The constructor builds a
 * VisitClockQuery over the parent's _db and a PatientCarePlanDataSource over _db and _app. Each
 * public method forwards its arguments unchanged.
 */
package com.zenlano.pc.business.signout;

import com.zenlano.android.pc.datasource.PatientCarePlanDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.VisitClockQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.VisitClockEvent;

public class SignoutDataSource extends BaseDataSource {

    private VisitClockQuery mVisitClockQuery;
    private PatientCarePlanDataSource mPatientCarePlanDataSource;

    public SignoutDataSource(BaseDataSource source) {
        super(source);
        mVisitClockQuery = new VisitClockQuery(_db);
        mPatientCarePlanDataSource = new PatientCarePlanDataSource(_db, _app);
    }

    /**
     * useMostRecentEvent is passed straight through; SignoutModel always passes true.
     */
    public HDateTime getOrderedEventTimeByVisitAndEvent(int csvID, VisitClockEvent event, boolean useMostRecentEvent) {
        return mVisitClockQuery.getOrderedEventTimeByVisitAndEvent(csvID, event, useMostRecentEvent);
    }

    public void updateCarePlanTransactionDateTime(int patientID, int csvID, HDateTime transactionDateTime) {
        mPatientCarePlanDataSource.setTransactionDateTime(patientID, csvID, transactionDateTime);
    }
}
