/*
 * Reads physician records for single lookups, episode lists, name search, predictive full-text
 * search and A–Z paged browsing, and renumbers AZID after a download. SELECT_PHYSICIAN is the
 * shared projection for methods that build Physician objects through fillFromCursor. The search
 * and paging methods return the raw IQueryResult or Cursor instead, which leaves closing it to the
 * caller. Any SQL that includes FilterByBranch needs @branchCode bound. Ordering by AZID gives
 * name order only after performPostDownloadProcessing has assigned AZIDs by last and first name.
 */
package com.zenlano.android.pc.db.query;

import android.database.Cursor;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.ArrayList;
import java.util.List;

public final class PhysicianQuery extends BaseQuery {
    
	/**
	 * In SQL, || with NULL gives NULL, so IFNULL appends ", Degree" only when Degree is set, and
	 * Phone becomes '' when it is missing. Address is still NULL if either Address or City is
	 * NULL. DISTINCT folds the duplicate rows the branch-code join can give for one physician.
	 */
	public static final String SelectFTSPhysician = "SELECT DISTINCT _id , text ||  IFNULL(', ' || Degree,'')  AS FullName , (Address || ', ' || City) as Address,  IFNULL(Phone,'') AS Phone FROM fts_physician as ftsp JOIN PhysicianBranchCodes as pb on pb.physicianid = ftsp._id   ";
	/**
	 * The trailing space lets callers append a JOIN or WHERE clause directly.
	 */
	public static final String SELECT_PHYSICIAN = "SELECT P.ROWID AS ROWID,P.active AS active,P.Address AS Address,P.City AS City,P.fax AS fax,P.FirstName AS FirstName,P.LastName AS LastName,P.MI AS MI,P.npiid AS npiid,P.Phone AS Phone,P.PhysicianGroup AS PhysicianGroup,P.PhysicianID AS PhysicianID,P.PreferredContactMethod AS PreferredContactMethod,P.RealPhysID AS RealPhysID,P.Specialty AS Specialty,P.State AS State,P.UPIN AS UPIN,P.Zip AS Zip,P.Degree AS Degree FROM Physician as P ";

	public static Physician fillFromCursor(IQueryResult cursor) {
		Physician lwo = new Physician(
			cursor.getIntAt("ROWID"),
			cursor.getCharAt("active"),
			cursor.getStringAt("Address"),
			cursor.getStringAt("City"),
			cursor.getStringAt("fax"),
			cursor.getStringAt("FirstName"),
			cursor.getStringAt("LastName"),
			cursor.getCharAt("MI"),
			cursor.getStringAt("npiid"),
			cursor.getStringAt("Phone"),
			cursor.getStringAt("PhysicianGroup"),
			cursor.getIntAt("PhysicianID"),
			cursor.getStringAt("PreferredContactMethod"),
			cursor.getIntAt("RealPhysID"),
			cursor.getStringAt("Specialty"),
			cursor.getStringAt("State"),
			cursor.getStringAt("UPIN"),
			cursor.getStringAt("Zip"),
			cursor.getStringAt("Degree")
		);
		lwo.setLWState(LWBase.LWStates.UNCHANGED);
		return lwo;
	}
	
	public static List<Physician> fillListFromCursor(IQueryResult cursor) {
		List<Physician> list = new ArrayList<Physician>(cursor.getRowCount());
		while(cursor.moveNext()){
			list.add(fillFromCursor(cursor));
		}
		cursor.close();
		return list;
	}

	public PhysicianQuery(IDatabase db)
	{
		super(db);
	}

	/**
	 * A null id skips the query, and the method returns null both then and when no row matches.
	 */
	public Physician loadSinglePhysician(Integer physicianId) {
		Physician physician = null;
		if (physicianId != null)
		{
			IQuery query = this._db.createQuery(SELECT_PHYSICIAN + " WHERE PhysicianID=@id");
			query.addParameter("@id", physicianId);
			final IQueryResult cursor = this._db.execSingleResult(query);
			if(cursor.hasRows())
				physician = fillFromCursor(cursor);
			cursor.close();
		}
		return physician;
	}

	/**
	 * PatientPhysicians links physicians to an episode and sets their order; inactive physicians
	 * are included.
	 */
	public List<Physician> loadAllForEpiid(int epiid) {
		StringBuilder sb = new StringBuilder();
		sb
			.append(SELECT_PHYSICIAN)
			.append("JOIN PatientPhysicians PP on PP.poid = P.PhysicianID ")
			.append("WHERE PP.epiid = @epiid ORDER BY PP.sortorder");
		
		IQuery query = this._db.createQuery(sb.toString());
		query.addParameter("@epiid", epiid);
		return fillListFromCursor(this._db.execQuery(query));
	}
	
	/**
	 * Same join and order as loadAllForEpiid, but only rows with active = 'Y' are kept.
	 */
	public List<Physician> loadAllActiveForEpiid(int epiid) 
	{
		StringBuilder sb = new StringBuilder();
		sb
			.append(SELECT_PHYSICIAN)
			.append("JOIN PatientPhysicians PP on PP.poid = P.PhysicianID ")
			.append("WHERE PP.epiid = @epiid AND active = 'Y' ORDER BY PP.sortorder");
		
		IQuery query = this._db.createQuery(sb.toString());
		query.addParameter("@epiid", epiid);
		return fillListFromCursor(this._db.execQuery(query));
	}

	public IQueryResult findByLike(String like)
	{
		// The escaped term is wrapped in % so it matches anywhere in either name, and the SQL
		// declares ~ as the escape character. For example, "ann" becomes "%ann%". Only active
		// physicians are returned.
		like = "%" + Utilities.escapeLikeClauseText(like) + "%";
		IQuery query = this._db.createQuery(
			SELECT_PHYSICIAN+
		    " WHERE (FirstName like @valueFirst ESCAPE '~'  or lastname like @valueLast ESCAPE '~' ) AND active = 'Y' ORDER BY AZID");
		query.addParameter("@valueFirst", like);
		query.addParameter("@valueLast", like);
		return this._db.execQuery(query);
	}
	public IQueryResult findByNameAndBranch(String firstName,String lastName,String branchCode,Boolean allowMultipleNameMatch) {
		String firstNameWildCard = "%" + Utilities.escapeLikeClauseText(firstName) + "%";
		// When allowMultipleNameMatch is true, the firstName text fills both patterns and OR joins
		// them, so one term can match either name. For example, "Lee" matches FirstName or
		// LastName containing Lee. Otherwise both names must match. A null Boolean throws on
		// unboxing.
		String lastNameWildCard = "%" + Utilities.escapeLikeClauseText(allowMultipleNameMatch ? firstName : lastName) + "%";
		String andOr =  allowMultipleNameMatch  ? "OR"  : "AND";
		IQuery query = this._db.createQuery(
				SELECT_PHYSICIAN + 
				" WHERE (FirstName like @valueFirst ESCAPE '~'   " + 
				andOr + 
				" lastname like @valueLast ESCAPE '~' ) AND active = 'Y'" + FilterByBranch + " ORDER BY AZID");
		query.addParameter("@valueFirst", firstNameWildCard);
		query.addParameter("@valueLast", lastNameWildCard);
		// FilterByBranch is always appended in this method, so @branchCode is always bound.
		query.addParameter("@branchCode", branchCode);
		return this._db.execQuery(query);
	}
	
	public Cursor getCursorForPhysicianNamePredictiveSearch(CharSequence constraint, String branchCode) {
		IQuery query = this._db.createQuery(SelectFTSPhysician +	"  WHERE text MATCH @searchExpr AND (BranchCode = @branchCode OR AllBranches = 1) AND active = 'Y'");
		// The appended * turns the term into an FTS prefix match; for example, "smi" becomes
		// "smi*".
		query.addParameter("@searchExpr", String.format("%s*", constraint));
		query.addParameter("@branchCode", branchCode);
		return _db.execQueryGetCursor(query);
	}

	/**
	 * Keeps physicians assigned to the given branch or flagged for all branches.
	 */
	private static final String FilterByBranch = " AND PhysicianID IN (SELECT PhysicianID FROM PhysicianBranchCodes WHERE BranchCode = @branchCode OR AllBranches = 1)";
	public IQueryResult loadByAZIDAndLimitByBranchCodeQueryResult(int azid,
			int limit, String branchCode) {
		// A null or empty branchCode drops the branch filter. @branchCode is bound only when the
		// filter is present, so the SQL never names an unbound parameter.
		String branchCodeParameter = Utilities.isNullOrEmpty(branchCode) ? "" : FilterByBranch;
		// Pages through the A–Z list. For example, azid 100 with limit 50 returns the first 50
		// active physicians whose AZID is 100 or higher.
		String sql = String.format("%s WHERE AZID >= @azid AND active = 'Y' %s  ORDER BY AZID LIMIT @limit", SELECT_PHYSICIAN, branchCodeParameter);
		IQuery query = this._db.createQuery(sql);
		
		query.addParameter("@azid", azid);
		query.addParameter("@limit", limit);
		if (!Utilities.isNullOrEmpty(branchCode)) query.addParameter("@branchCode", branchCode);
		
		return this._db.execQueryOnUIThread(query);
	}

	// Groups active physicians by the first letter of the last name, with the AZID range and count of each group
	public IQueryResult loadAZSectionsByBranchCode(String branchCode) {
		String branchCodeParameter = Utilities.isNullOrEmpty(branchCode) ? "" : FilterByBranch;
		// Because AZIDs are assigned in last-name order, each letter's MinAZID to MaxAZID range is
		// contiguous and can serve as a starting azid for
		// loadByAZIDAndLimitByBranchCodeQueryResult.
		String sql = String.format("SELECT SUBSTR(LastName, 1, 1) AS Alpha, MIN(AZID) AS MinAZID, MAX(AZID) AS MaxAZID, COUNT(*) AS Count FROM Physician WHERE active = 'Y' %s GROUP BY SUBSTR(LastName, 1, 1) ORDER BY AZID;", branchCodeParameter);
		IQuery query = this._db.createQuery(sql);
		if (!Utilities.isNullOrEmpty(branchCode)) query.addParameter("@branchCode", branchCode);
		return this._db.execQuery(query);
	}

	public List<Physician> loadOutOfVisitNewOrderPhysicians()
    {
        // Selects active physicians named as SendToID on new orders whose csvid is NULL or -1. The
        // SQL takes no parameters, so it runs as a raw query.
        String query = SELECT_PHYSICIAN + " WHERE PhysicianID IN (SELECT SendToID FROM NewOrders WHERE csvid IS NULL OR csvid = -1) AND active = 'Y'"; 
        return fillListFromCursor(this._db.execRawQuery(query));
    }

    /**
     * The temp table's autoincrement AZID numbers physicians in LastName, FirstName order.
     * Physician is then emptied and refilled with those AZIDs, so AZID gives each row's A–Z
     * position. Only the listed columns are carried back into Physician.
     */
    public void performPostDownloadProcessing() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("DROP TABLE IF EXISTS AZTABLE;").append("CREATE TEMP TABLE AZTABLE ( AZID INTEGER PRIMARY KEY AUTOINCREMENT, PhysicianID INTEGER,FirstName TEXT,LastName TEXT,MI TEXT,Address TEXT,City TEXT,State TEXT,Zip TEXT,Phone TEXT,fax TEXT,UPIN TEXT,PreferredContactMethod TEXT,PhysicianGroup TEXT,Specialty TEXT,active TEXT,RealPhysID INTEGER,npiid TEXT,Degree TEXT);").append(
    	  "INSERT INTO AZTABLE (PhysicianID,FirstName,LastName,MI,Address,City, State,Zip,Phone,fax,UPIN,PreferredContactMethod,PhysicianGroup,Specialty,active,RealPhysID,npiid,Degree)")
		.append("SELECT PhysicianID,FirstName,LastName,MI,Address,City, State,Zip,Phone,fax,UPIN,PreferredContactMethod,PhysicianGroup,Specialty,active,RealPhysID,npiid,Degree from physician ORDER BY LASTNAME, FIRSTNAME;")
		.append("DELETE FROM Physician;")
		.append("Insert into Physician (AZID, PhysicianID,FirstName,LastName,MI,Address,City, State,Zip,Phone,fax,UPIN,PreferredContactMethod,PhysicianGroup,Specialty,active,RealPhysID,npiid,Degree)")
		.append("SELECT AZID, PhysicianID,FirstName,LastName,MI,Address,City, State,Zip,Phone,fax,UPIN,PreferredContactMethod,PhysicianGroup,Specialty,active,RealPhysID,npiid,Degree FROM AZTABLE;")
		.append("DROP TABLE AZTABLE;");
		// All the statements run as one batch, and their order matters: AZTABLE must be filled
		// before Physician is emptied.
		this._db.execRawMultiple(builder.toString());
	}


}
