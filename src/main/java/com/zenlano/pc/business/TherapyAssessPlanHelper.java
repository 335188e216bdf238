/*
 * Finds the therapy assessment/plan form for the current visit among the visit-quadrant assessment
 * categories for the visit's date and service code. The lookup also stores the matching category's
 * assessment ID in a static field. getTherapyAssessPlanCategoryIDForThisVisit therefore only
 * reflects a lookup already made through one of the other two methods.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.AssessCategoriesQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.ArrayList;
import java.util.List;

public class TherapyAssessPlanHelper 
{
	/**
	 * Shared by all callers and null until a lookup finds a match. A later lookup that finds no
	 * match does not clear it, so it can still hold an earlier visit's value.
	 */
	private static Integer _categoryID;
	
	public static boolean therapyAssessPlanFormsExistForThisVisit(IDatabase db, PCState pcState) 
	{
		return (getTherapyAssessPlanFormsForThisVisit(db, pcState).size() != 0 );
	}	
	
	public static List<Integer> getTherapyAssessPlanFormsForThisVisit(IDatabase db, PCState pcState)
	{
		List<Integer> formIDs = new ArrayList<Integer>(1);
		
    	 List<AssessCategories> assessCategories = new AssessCategoriesQuery(db).getByServiceCode(pcState.Visit.getVisitDate()
	                                                                                             , pcState.Visit.getServiceCode()
	                                                                                             , AssessmentLocation.VISIT_QUADRANT
	                                                                                             );    	 

        for( AssessCategories category : assessCategories )
        {
            // The match ignores case, and the loop stops at the first hit, so the list holds at
            // most one form ID.
            if( category.getDescription().equalsIgnoreCase( "THERAPY ASSESSMENT/PLAN" ) )
            {
            	formIDs.add(category.getFormID());
                _categoryID = category.getAssessID();
            	break;
            }
        }
		
		return formIDs;
	}	
	
	public static Integer getTherapyAssessPlanCategoryIDForThisVisit()
	{
		return _categoryID;
	}	
	
}
