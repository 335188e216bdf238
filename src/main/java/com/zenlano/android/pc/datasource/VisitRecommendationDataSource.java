/*
 * Loads, saves and deletes a visit recommendation together with its linked visit rows. Both query
 * objects share the database handle taken from the data source given to the constructor. The save
 * and delete paths each wrap their two writes in one transaction, so the recommendation and its
 * visits change together or not at all.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.VisitRecommendationQuery;
import com.zenlano.android.pc.db.query.VisitRecommendationVisitsQuery;
import com.zenlano.pc.interfaces.lw.VisitRecommendation;

public class VisitRecommendationDataSource extends BaseDataSource
{
    private final VisitRecommendationQuery mVisitRecommendationQuery;
    private final VisitRecommendationVisitsQuery mVisitRecommendationVisitsQuery;

    public VisitRecommendationDataSource(BaseDataSource bq)
    {
        super(bq);
        mVisitRecommendationQuery = new VisitRecommendationQuery(_db);
        mVisitRecommendationVisitsQuery = new VisitRecommendationVisitsQuery(_db);
    }

    public VisitRecommendation getVisitRecommendation(int csvid)
    {
        VisitRecommendation visitRecommendation = mVisitRecommendationQuery.loadByVisitRecommendationCsvid(csvid);
        return visitRecommendation;
    }

    public void deleteVisitRecommendation(VisitRecommendation visitRecommendation)
    {
        try
        {
            _db.beginTransaction(false);

            // Both deletes use the same recommendation csvid, removing the recommendation row and
            // its visit rows by one id.
            mVisitRecommendationQuery.deleteByCsvId(visitRecommendation.getCsvid());
            mVisitRecommendationVisitsQuery.deleteByCsvId(visitRecommendation.getCsvid());
            _db.commitTransaction();
        }
        catch (Exception e)
        {
            // Rolling back undoes whichever write succeeded before the failure, and the same
            // exception is then rethrown so the caller still sees it.
            _db.rollbackTransaction();
            throw e;
        }
    }

    public void saveVisitRecommendation(VisitRecommendation visitRecommendation)
    {
        try
        {
            _db.beginTransaction(false);

            // The recommendation itself is saved before its list of visits, and a failure in
            // either step reaches the catch block below.
            VisitRecommendationQuery.saveLW(_db, visitRecommendation);
            
            VisitRecommendationVisitsQuery.saveLWList(_db, visitRecommendation.getVisitRecommendationVisits());

            _db.commitTransaction();
        }
        catch (Exception e)
        {
            _db.rollbackTransaction();
            throw e;
        }
    }
}
