/*
 * Loads rows that join a service code to its discipline and to each service line it is linked
 * with, and turns each row into a ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines object.
 * Every finder builds SQL from the same select, binds named @ parameters, runs it through the
 * database given to the constructor, and maps the result with fillListFromCursor or
 * fillFromCursor, which read columns by the aliases that select defines. The list finders differ
 * only in their filters on discipline, service line, PointCareFormat and the PRN flag.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery extends BaseQuery {

    /**
     * ROWID and active exist in more than one joined table, so they get SC, D and SCSL prefixed
     * aliases; fillFromCursor reads those aliases, so renaming one here means renaming it there
     * too. Disciplines match on trim(dsc_code), so padding around the code does not stop a match,
     * and a service code linked to several service lines yields one row per link.
     */
    public static final String SelectServiceCodesJoinDisciplinesJoinServiceCodesServiceLines =
        "SELECT SC.ROWID AS SCROWID,SC.active AS SCactive,Billable AS Billable,DCSCID AS DCSCID,DeathSCID AS DeathSCID,Description AS Description,Discipline AS Discipline,haselectronicforms AS haselectronicforms,IsTherapyReassessment AS IsTherapyReassessment,MinExpectedInHomeInMinutes AS MinExpectedInHomeInMinutes,payable AS payable,PHESCID AS PHESCID,PointCareFormat AS PointCareFormat,productivitypoints AS productivitypoints,SCICSCID AS SCICSCID,sctid AS sctid,SvcCode AS SvcCode,SvcCodeID AS SvcCodeID,TransferSCID AS TransferSCID,VisitType AS VisitType,D.ROWID AS DROWID,dsc_abbr AS dsc_abbr,dsc_active AS dsc_active,dsc_code AS dsc_code,dsc_desc AS dsc_desc,dsc_id AS dsc_id,SCSL.ROWID AS SCSLROWID,SCSL.active AS SCSLactive,scid AS scid,slid AS slid, IsPrnVisit FROM ServiceCodes as SC  inner join Disciplines as D on  Discipline = trim(dsc_code) inner join ServiceCodesServiceLines as SCSL on  SvcCodeID = scid " ;
    
    
    public ServiceCodesJoinDisciplinesJoinServiceCodesServiceLinesQuery(IDatabase db)
    {
        super(db);
    }
    
    
    /**
     * Arguments are positional and must stay in the constructor's order; IsPrnVisit is the one
     * flag converted to a boolean rather than kept as a char.
     */
    public static ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines fillFromCursor(final IQueryResult cursor)
    {
        ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines object =  new ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines
        ( cursor.getIntAt("SCROWID")
        , cursor.getCharAt("SCactive")
        , cursor.getCharAt("Billable")
        , cursor.getIntAt("DCSCID")
        , cursor.getIntAt("DeathSCID")
        , cursor.getStringAt("Description")
        , cursor.getStringAt("Discipline")
        , cursor.getCharAt("haselectronicforms")
        , cursor.getCharAt("IsTherapyReassessment")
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
        , cursor.getIntAt("DROWID")
        , cursor.getStringAt("dsc_abbr")
        , cursor.getCharAt("dsc_active")
        , cursor.getStringAt("dsc_code")
        , cursor.getStringAt("dsc_desc")
        , cursor.getIntAt("dsc_id")
        , cursor.getIntAt("SCSLROWID")
        , cursor.getCharAt("SCSLactive")
        , cursor.getIntAt("scid")
        , cursor.getIntAt("slid")
        , cursor.getCharAsBooleanAt("IsPrnVisit")
        );
        // Marked UNCHANGED because the object mirrors the stored row rather than an edit.
        object.setLWState(LWBase.LWStates.UNCHANGED);
        return object;
    }


    public static List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> fillListFromCursor(IQueryResult cursor)
    {
        // The row count only sizes the list up front; rows are still added one per moveNext.
        List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> list =
           new ArrayList<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines>(cursor.getRowCount());


        while ( cursor.moveNext() )
        {
            list.add(fillFromCursor(cursor));
        }
        // The cursor is closed once every row is read, so callers must not use it afterwards.
        cursor.close();
        return list;
    }

    
    
       
    /**
     * Keeps one discipline and service line and drops any PointCareFormat listed in the initiation
     * formats; with excludePRNOrPOCOrders set it also keeps only IsPrnVisit 'N'. For example DscID
     * 3, SLID 7 and true end the SQL with AND (IsPrnVisit = 'N') ORDER BY SvcCode.
     */
    public List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> findByDscIDAndSlID(final int DscID, final int SLID, final boolean excludePRNOrPOCOrders)
    {
        StringBuilder queryStr = new StringBuilder();
        queryStr.append(
        	"SELECT SC.ROWID AS SCROWID,SC.active AS SCactive,Billable AS Billable,DCSCID AS DCSCID,DeathSCID AS DeathSCID,Description AS Description,Discipline AS Discipline,haselectronicforms AS haselectronicforms,IsTherapyReassessment AS IsTherapyReassessment,MinExpectedInHomeInMinutes AS MinExpectedInHomeInMinutes,payable AS payable,PHESCID AS PHESCID,PointCareFormat AS PointCareFormat,productivitypoints AS productivitypoints,SCICSCID AS SCICSCID,sctid AS sctid,SvcCode AS SvcCode,SvcCodeID AS SvcCodeID,TransferSCID AS TransferSCID,VisitType AS VisitType,D.ROWID AS DROWID,dsc_abbr AS dsc_abbr,dsc_active AS dsc_active,dsc_code AS dsc_code,dsc_desc AS dsc_desc,dsc_id AS dsc_id,SCSL.ROWID AS SCSLROWID,SCSL.active AS SCSLactive,scid AS scid,slid AS slid, IsPrnVisit " +
        	"FROM ServiceCodes as SC  inner join Disciplines as D on  Discipline = trim(dsc_code) inner join ServiceCodesServiceLines as SCSL on  SvcCodeID = scid " +
        	" WHERE (D.dsc_id = @DscID) AND (SCSL.slid = @SLID) AND " +
	                                               "(PointCareFormat NOT IN (@initiationPCFormats))");
        
        // Deal with excluding PRN visits if applicable
        if (excludePRNOrPOCOrders)
        {
        	// Only an exact 'N' passes, so a row whose IsPrnVisit is null or any other value is
        	// dropped as well.
        	queryStr.append(" AND (IsPrnVisit = 'N')");
        }
                
        // Appended last, after the optional PRN clause, because SQL requires ORDER BY after every
        // WHERE condition.
        queryStr.append(" ORDER BY SvcCode");
        
        IQuery query = _db.createQuery(queryStr.toString());
        query.addParameter("@DscID",DscID);
        query.addParameter("@SLID", SLID);
        
        // The initiation formats are bound as one list to the single NOT IN placeholder.
        query.addParameter("@initiationPCFormats", Arrays.asList(VisitFormat.INITIATION_FORMATS));
        
        return fillListFromCursor(_db.execQuery(query));
        
    }
    
	/**
	 * Same format filter as findByDscIDAndSlID but across every service line, so a service code
	 * appears once per service line it is linked to; PRN visits are not filtered.
	 */
	public List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> findByDscID(final int DscID) {
		String queryStr = SelectServiceCodesJoinDisciplinesJoinServiceCodesServiceLines
				+ " WHERE (D.dsc_id = @DscID) "
				+ " AND (PointCareFormat NOT IN (@initiationPCFormats))"
				+ " ORDER BY SvcCode" ;
		IQuery query = _db.createQuery(queryStr);
		query.addParameter("@DscID", DscID);
		query.addParameter("@initiationPCFormats", Arrays.asList(VisitFormat.INITIATION_FORMATS));
		return fillListFromCursor(_db.execQuery(query));
	}
    
    /**
     * Keeps only rows whose IsPrnVisit is 'Y', and unlike the other finders does not drop
     * initiation formats.
     */
    public List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> findPRNVisitsByDscIDAndSlID(final int DiscID, final int SLID)
    {
        String queryStr = SelectServiceCodesJoinDisciplinesJoinServiceCodesServiceLines +
        " WHERE D.dsc_id = @DscID" +
        " AND SCSL.slid = @SLID AND IsPrnVisit = 'Y'" +
        " ORDER BY SvcCode";
        
        IQuery query = _db.createQuery(queryStr);
        query.addParameter("@DscID",DiscID);
        query.addParameter("@SLID", SLID);

 
        
        return fillListFromCursor(_db.execQuery(query));
        
    }
    
    /**
     * Filters on discipline and service line alone: initiation formats, PRN visits and inactive
     * rows all come back, ordered by SvcCode.
     */
    public List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> getServiceCodesByDiscAndServiceLineID(final int DiscipID, final int ServiceLineID)
    {
        String queryStr = SelectServiceCodesJoinDisciplinesJoinServiceCodesServiceLines +
        " WHERE D.dsc_id = @DscID" +
        " AND SCSL.slid = @SLID" +
        " ORDER BY SvcCode";
        
        IQuery query = _db.createQuery(queryStr);
        query.addParameter("@DscID",DiscipID);
        query.addParameter("@SLID", ServiceLineID);
        
        return fillListFromCursor(_db.execQuery(query));
        
    }
    
    /**
     * Requires the service code, the link and the discipline all to be active ('Y'); returns null
     * when no row matches.
     */
    public ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines findByServiceCodeIDAndServiceLineID(int serviceCodeID, int serviceLineID) {
        String queryStr = SelectServiceCodesJoinDisciplinesJoinServiceCodesServiceLines + 
            " WHERE SC.SvcCodeID=@SvcCodeID AND SCSL.slid=@SLID AND SC.active='Y' AND SCSL.active='Y' AND D.dsc_active = 'Y'";
        
        IQuery query = _db.createQuery(queryStr);
        query.addParameter("@SvcCodeID",serviceCodeID);
        query.addParameter("@SLID",serviceLineID);
        
        IQueryResult result = _db.execSingleResult(query);
        
        // The current row is read without a moveNext once hasRows reports a match.
        ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines object = result.hasRows() ?
                fillFromCursor(result) : null;
        
        // Closed here because fillFromCursor, unlike fillListFromCursor, leaves the result open.
        result.close();
        
        return object;        
    }
}
