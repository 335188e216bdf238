/*
 * Loads a service code together with its discipline, reading a wider set of service code flags
 * than the service-line join plus the discipline's id and dsc_HospiceFrequencyByMonth.
 * loadByServiceCode appends a code filter to the shared select, runs it as a single-result query
 * and maps the row through fillFromCursor, closing the result whatever happens.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplines;

public final class ServiceCodesJoinDisciplinesQuery extends BaseQuery 
{
    /**
     * Disciplines match on an exact dsc_code with no trim, unlike the service-line join, so a
     * service code whose Discipline differs only by padding finds no discipline and is left out.
     * fillFromCursor reads every column by the names given here.
     */
    public static final String SelectServiceCodesJoinDisciplines = 
      "SELECT SC.ROWID AS ROWID, active AS active, Billable AS Billable, DCSCID AS DCSCID, DeathSCID AS DeathSCID, Description AS Description, Discipline AS Discipline, MinExpectedInHomeInMinutes AS MinExpectedInHomeInMinutes, payable AS payable, PHESCID AS PHESCID, PointCareFormat AS PointCareFormat, productivitypoints AS productivitypoints, SCICSCID AS SCICSCID, sctid AS sctid, SvcCode AS SvcCode, SvcCodeID AS SvcCodeID, TransferSCID AS TransferSCID, VisitType AS VisitType, haselectronicforms, hashospicedeathform, RequireNarrativeNoteInVisit, IsPrnVisit, AllowPatientGoalComments, RequirePatientGoalComments, AllowPatientGoalEdit, RequireInHomeTime, AgencyMedAdmin, CompleteWithin5DaysOfAdmit, IsPrnVisit, D.dsc_HospiceFrequencyByMonth, D.dsc_id"+
      " FROM ServiceCodes SC INNER JOIN Disciplines as D on D.[dsc_code] = SC.[Discipline]";
    
    public ServiceCodesJoinDisciplinesQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Arguments are positional and must follow the constructor's order; every flag, including
     * IsPrnVisit and dsc_HospiceFrequencyByMonth, is kept as a char.
     */
    public static ServiceCodesJoinDisciplines fillFromCursor(final IQueryResult cursor)
    {
    	ServiceCodesJoinDisciplines object =  new ServiceCodesJoinDisciplines
        ( cursor.getIntAt("ROWID")
        , cursor.getCharAt("active")
        , cursor.getCharAt("Billable")
        , cursor.getIntAt("DCSCID")
        , cursor.getIntAt("DeathSCID")
        , cursor.getStringAt("Description")
        , cursor.getStringAt("Discipline")
        , cursor.getIntAt("MinExpectedInHomeInMinutes")
        , cursor.getCharAt("payable")
        , cursor.getIntAt("PHESCID")
        , cursor.getStringAt("PointCareFormat")
        , cursor.getDoubleAt("productivitypoints")
        , cursor.getIntAt("SCICSCID")
        , cursor.getIntAt("sctid")
        , cursor.getStringAt("SvcCode")
        , cursor.getIntAt("SvcCodeID")
        , cursor.getIntAt("TransferSCID")
        , cursor.getStringAt("VisitType")
        , cursor.getCharAt("haselectronicforms")
        , cursor.getCharAt("hashospicedeathform")
        , cursor.getCharAt("RequireNarrativeNoteInVisit")
        , cursor.getCharAt("IsPrnVisit")
        , cursor.getCharAt("AllowPatientGoalComments")
        , cursor.getCharAt("RequirePatientGoalComments")
        , cursor.getCharAt("AllowPatientGoalEdit")
        , cursor.getCharAt("RequireInHomeTime")
        , cursor.getCharAt("AgencyMedAdmin")
        , cursor.getCharAt("CompleteWithin5DaysOfAdmit")
        , cursor.getCharAt("dsc_HospiceFrequencyByMonth")
        , cursor.getIntAt("dsc_id")
        );
        // Marked UNCHANGED because the object mirrors the stored row rather than an edit.
        object.setLWState(LWBase.LWStates.UNCHANGED);
        return object;
    }

    
    /**
     * Returns the service code whose svcCode equals the argument, or null when none matches.
     */
    public ServiceCodesJoinDisciplines loadByServiceCode(String svcCode)
    {
    	ServiceCodesJoinDisciplines object = null;
    	IQueryResult result = null;
    	try
    	{
	    	IQuery query = _db.createQuery(SelectServiceCodesJoinDisciplines + 
	    						" WHERE svcCode = @serviceCode") ;
	        query.addParameter("@serviceCode", svcCode);
	        
	        result = _db.execSingleResult(query);
	        // fillFromCursor runs at most once, so even if several service codes shared this code
	        // only one object is returned.
	        if(result.hasRows()) object = fillFromCursor(result);
    	}
    	finally
    	{
    		// The finally closes the result even when fillFromCursor throws; the null check covers
    		// createQuery or execSingleResult failing before result is set.
    		if (null != result) result.close();
    	}
    	
    	return object;
    }

}
