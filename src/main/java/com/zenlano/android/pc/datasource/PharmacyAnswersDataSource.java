/*
 * Looks up PharmacyAnswers rows for a pharmacy status: either all active rows for a PharmacyStatus
 * constant, or the first row for a raw status ID.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PharmacyAnswersQuery;
import com.zenlano.pc.constants.PharmacyStatus;
import com.zenlano.pc.interfaces.lw.PharmacyAnswers;

import java.util.List;

public class PharmacyAnswersDataSource  extends BaseDataSource
{
    private PharmacyAnswersQuery _query;

    public PharmacyAnswersDataSource(final BaseDataSource baseDataSource)
    {
        super(baseDataSource);
        _query = new PharmacyAnswersQuery(getDB());
    }
    public List<PharmacyAnswers> getAllActiveByPharmacyStatus(final PharmacyStatus status)
    {
        // Calls status.getID() before querying, so status must not be null.
        return _query.getAllActiveByStatusID(status.getID());
    }

    public PharmacyAnswers getPharmacyAnswers(final int pharmacyStatusID)
    {
        List<PharmacyAnswers> cursor = _query.getPharmacyAnswers(pharmacyStatusID);
        // Returns the first row when the query yields any. On a null or empty result it returns a
        // new PharmacyAnswers built from fixed default arguments, so callers never receive null.
        return cursor != null  && cursor.size() > 0 ?
                cursor.get(0) : new PharmacyAnswers(new Long(0), ' ',"", ' ', 1, 1);
    }
}
