/*
 * Passes requests for assessment categories straight through to the data source given at
 * construction, adding no filtering, caching or checks of its own.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.AssessCategoriesDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.List;

public class AssessCategoriesModel
{
	private AssessCategoriesDataSource mAssessCategoriesDataSource;

	public AssessCategoriesModel(AssessCategoriesDataSource assessCategoriesDataSource)
	{
		mAssessCategoriesDataSource = assessCategoriesDataSource;
	}
	
	/**
	 * Returns exactly the list the data source gives for this date and location.
	 */
	public List<AssessCategories> getAssessCategoriesByLocation(HDateTime asOfDate, AssessmentLocation location)
	{
		return mAssessCategoriesDataSource.getAssessCategoriesByLocation(asOfDate, location);
	}
}
