/*
 * Finds the assessment categories that apply to a location on a visit date. Results can also be
 * narrowed by service code and by the integumentary flags. The shorter overloads all call the
 * four-argument getByServiceCode, passing null for the filters they omit. That method builds the
 * SQL, binds parameters and converts rows with fillListFromCursor. hasNewICC runs a similar
 * date-bounded query but only checks whether any row exists. getAssessCategoryDescription reads
 * one description by aicid.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.ArrayList;
import java.util.List;

public final class AssessCategoriesQuery extends BaseQuery {

    /**
     * The trailing space is needed because getByServiceCode and hasNewICC append "WHERE" with no
     * leading space.
     */
    public static final String SelectAssessCategories = 
            "SELECT ROWID AS ROWID,aicid AS aicid,AssessID AS AssessID,Description AS Description,EffectiveFrom AS EffectiveFrom,EffectiveTo AS EffectiveTo,FormID AS FormID,Integumentary AS Integumentary,Location AS Location,newintegumentary AS newintegumentary,Seq AS Seq,ServiceCode AS ServiceCode" +
                    " FROM AssessCategories as AC "; //SPACE at end!!!

    public AssessCategoriesQuery(IDatabase db) {
        super(db);
    }

    /**
     * EffectiveFrom and EffectiveTo are read as date-time values. The object is marked UNCHANGED
     * and the result is not advanced.
     */
    static public AssessCategories fillFromCursor(IQueryResult cur) {
        AssessCategories obj = new AssessCategories( 
                cur.getIntAt("ROWID"),
                cur.getIntAt("aicid"),
                cur.getIntAt("AssessID"),
                cur.getStringAt("Description"),
                cur.getDateTimeAt("EffectiveFrom"),
                cur.getDateTimeAt("EffectiveTo"),
                cur.getIntAt("FormID"),
                cur.getCharAt("Integumentary"),
                cur.getStringAt("Location"),
                cur.getCharAt("newintegumentary"),
                cur.getIntAt("Seq"),
                cur.getStringAt("ServiceCode")
          );
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }

    static public List<AssessCategories> fillListFromCursor(IQueryResult cur) {
        List<AssessCategories> list = new ArrayList<AssessCategories>(cur.getRowCount());
        while (cur.moveNext()) {
            list.add(fillFromCursor(cur));
        }
        cur.close();
        return list;
    }

    /**
     * Passing a null service code matches every service code, and a null integumentary flag adds
     * no flag filter.
     */
    public List<AssessCategories> getByLocation(final HDateTime visitDate, final AssessmentLocation location) {
        return getByServiceCode(visitDate, null, location, null);
    }
    
    public List<AssessCategories> getByServiceCode(final HDateTime visitDate, final String svcCode, final AssessmentLocation location) {
        return getByServiceCode(visitDate, svcCode, location, null);
    }
    
    public List<AssessCategories> getByServiceCode(final HDateTime visitDate, final String svcCode, 
    		final AssessmentLocation location, final Boolean integumentary) {
        // With a null svcCode, "@svcCode IS NULL" is true and every ServiceCode passes. A null
        // EffectiveFrom or EffectiveTo leaves that end of the range open. Example: if
        // EffectiveFrom is earlier than the visit date and EffectiveTo is null, the row matches.
        String sql = SelectAssessCategories +
                "WHERE (ServiceCode = @svcCode OR @svcCode IS NULL)" + 
                " AND location = @location" + 
                " AND (EffectiveFrom IS NULL OR @visitDate1 >= EffectiveFrom)" +
                " AND (EffectiveTo   IS NULL OR @visitDate2 <= EffectiveTo) ";
        
        if (integumentary != null)
        {
        	// true keeps rows whose Integumentary is not 'Y', and false keeps rows whose
        	// newintegumentary is not 'Y'. In SQL a NULL flag also fails "<> 'Y'", so those rows
        	// are dropped too.
        	if (integumentary)
        		sql += "AND Integumentary <> 'Y' ";
        	else
        		sql += "AND newintegumentary <> 'Y' ";
        }
        
        sql += " ORDER BY Seq";
       
        final IQuery query = _db.createQuery(sql);
        
        query.addParameter("@svcCode",  svcCode);
        // location must not be null, because its Code is read here. The visit date is bound once
        // for each range comparison.
        query.addParameter("@location", location.Code);
        query.addParameter("@visitDate1", visitDate);
        query.addParameter("@visitDate2", visitDate);
        
        return fillListFromCursor(_db.execQuery(query));
    }
    
    /** Check if there are any new ICC's in the physical assessment location for this service code */
    public boolean hasNewICC(final HDateTime date, final String serviceCode)
    {
    	final IQuery query = _db.createQuery(SelectAssessCategories +
                "WHERE ServiceCode = @svcCode" + 
                " AND location = @location" + 
                " AND (EffectiveFrom IS NULL OR @visitDate1 >= EffectiveFrom)" +
                " AND (EffectiveTo   IS NULL OR @visitDate2 <= EffectiveTo) " +
                " AND NewIntegumentary = 'Y'" +
                "ORDER BY Seq");
        
        query.addParameter("@svcCode",    serviceCode);
        // The location is always the physical assessment location, whatever the caller's context.
        query.addParameter("@location",   AssessmentLocation.PHYSICAL_ASSESSMENT.Code);
        query.addParameter("@visitDate1", date);
        query.addParameter("@visitDate2", date);
        
        IQueryResult cur = _db.execQuery(query);
        // Only existence is checked, so no rows are read or converted before the result is closed.
        boolean hasNewICC = cur.hasRows();
        cur.close();
        
        return hasNewICC;
    }

    public String getAssessCategoryDescription(int aicid) {
        final IQuery query = _db.createQuery( 
        		"SELECT Description FROM AssessCategories WHERE aicid=@aicid");
        query.addParameter("@aicid", aicid);

        // No default is applied; the result of execStringScalar is returned as it is.
        return _db.execStringScalar(query);
    }
}
