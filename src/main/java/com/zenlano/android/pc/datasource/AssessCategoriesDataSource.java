/*
 * Looks up assessment categories for an activity date and an assessment location through a single
 * query built on the inherited database at construction.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.AssessCategoriesQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.List;

public class AssessCategoriesDataSource extends BaseDataSource {

    private AssessCategoriesQuery mAssessCategoriesQuery;

    public AssessCategoriesDataSource(BaseDataSource baseDataSource) {
        super(baseDataSource);
        mAssessCategoriesQuery = new AssessCategoriesQuery(_db);

    }

    /**
     * Not cached: every call runs the query again with the date and location passed straight
     * through.
     */
    public List<AssessCategories> getAssessCategoriesByLocation(HDateTime activityDate, AssessmentLocation location) {
        return  mAssessCategoriesQuery.getByLocation(activityDate,location);
    }
}
