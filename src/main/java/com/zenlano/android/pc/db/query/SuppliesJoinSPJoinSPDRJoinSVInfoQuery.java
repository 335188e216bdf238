/*
 * Loads supply packages joined with their supply, vendor and date-effective rate rows, and maps
 * each row into a SuppliesJoinSPJoinSPDRJoinSVInfo. Every list loader starts from the shared base
 * SELECT and appends, in order, extra conditions for the rate join's effective dates, a WHERE
 * clause and optional IN, NOT IN and LIKE filters. It then hands the cursor to fillListFromCursor,
 * which reads each row through fillFromCursor and closes the cursor. The car-stock loader first
 * gathers supply IDs from the episode's patient supplies inside a transaction, then reuses the
 * same filter pattern. Two static helpers return open cursors over active vendor and package
 * filters.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instance loaders run through the inherited _db, while the static fill and filter helpers take a
 * cursor or database directly.
 */
public final class SuppliesJoinSPJoinSPDRJoinSVInfoQuery extends BaseQuery
{

    /**
     * Maps the cursor's current row using the column aliases of the base SELECT, so renaming an
     * alias there means changing the matching name here. The argument order must follow the info
     * constructor's parameter order. The cursor is not advanced.
     */
    public static SuppliesJoinSPJoinSPDRJoinSVInfo fillFromCursor(IQueryResult c)
    {
      SuppliesJoinSPJoinSPDRJoinSVInfo v = new SuppliesJoinSPJoinSPDRJoinSVInfo(
      		  c.getIntAt("SROWID")
  			, c.getCharAt("Sactive")
  			, c.getStringAt("SDescription")
  			, c.getCharAt("formulary")
  			, c.getIntAt("SSupplyID")
  			, c.getIntAt("supplyTypeID")
  			, c.getIntAt("vendorid")
  			, c.getStringAt("vendoritemnumber")
  			, c.getIntAt("SPROWID")
  			, c.getCharAt("SPactive")
  			, c.getCharAt("AllowAgentToClient")
  			, c.getCharAt("AllowBranchToClient")
  			, c.getCharAt("AllowVendorToAgent")
  			, c.getCharAt("AllowVendorToBranch")
  			, c.getCharAt("AllowVendorToClient")
  			, c.getStringAt("SPdescription")
  			, c.getIntAt("parlevel")
  			, c.getIntAt("spdtid")
  			, c.getIntAt("SPspid")
  			, c.getIntAt("SPsupplyid")
  			, c.getIntAt("unitsperpackage")
  			, c.getIntAt("SVROWID")
  			, c.getCharAt("SVactive")
  			, c.getStringAt("name")
  			, c.getIntAt("svid")
  			, c.getIntAt("SPDRROWID")
  			, c.getCharAt("SPDRactive")
  			, c.getDoubleAt("charge")
  			, c.getDoubleAt("cost")
  			, c.getDateTimeAt("EffectiveFrom")
  			, c.getDateTimeAt("EffectiveTo")
  			, c.getIntAt("spdrid")
  			, c.getIntAt("SPDRspid")
  		);
  // Marks the new object with the UNCHANGED state, matching a row just read rather than one built
  // by a caller.
  v.setLWState(LWBase.LWStates.UNCHANGED);
  return v;
    }
	
	// Columns not read from the cursor get fixed defaults
	public static SuppliesJoinSPJoinSPDRJoinSVInfo fillFromCursorSpecial(IQueryResult c)
	    {
			// Every row ID plus the svid, spdrid and SPDR spid slots receive 0, and the active
			// flags plus AllowAgentToClient, AllowVendorToAgent and AllowVendorToBranch receive
			// 'Y', because those columns are not read.
			final int id0 = 0;
			final char char0 = 'Y';
	      // Reads columns by table-qualified names such as "S.Description" rather than the base
	      // SELECT's aliases, so it only fits a result whose column names carry those qualifiers.
	      SuppliesJoinSPJoinSPDRJoinSVInfo v = new SuppliesJoinSPJoinSPDRJoinSVInfo(
	      		  id0
					, char0
					, c.getStringAt("S.Description")
					, c.getCharAt("formulary")
					, c.getIntAt("S.SupplyID")
					, c.getIntAt("supplyTypeID")
					, c.getIntAt("vendorid")
					, c.getStringAt("vendoritemnumber")
					, id0
					, char0
					, char0
					, c.getCharAt("SP.AllowBranchToClient")
					, char0
					, char0
					, c.getCharAt("SP.AllowVendorToClient")
					, c.getStringAt("SP.description")
					, c.getIntAt("parlevel")
					, c.getIntAt("spdtid")
					, c.getIntAt("SP.spid")
					, c.getIntAt("S.supplyid")
					, c.getIntAt("unitsperpackage")
					, id0
					, char0
					, c.getStringAt("name")
					, id0
					, id0
					, char0
					, c.getDoubleAt("charge")
					, c.getDoubleAt("cost")
					, c.getDateTimeAt("EffectiveFrom")
					, c.getDateTimeAt("EffectiveTo")
					, id0
					, id0
	  		);
	  v.setLWState(LWBase.LWStates.UNCHANGED);
	  return v;
	    }
  
  public static List<SuppliesJoinSPJoinSPDRJoinSVInfo> fillListFromCursor(IQueryResult c)
  {
    // Presizes the list from the reported row count, then reads rows until moveNext returns false,
    // so an empty result gives an empty list.
    List<SuppliesJoinSPJoinSPDRJoinSVInfo> list = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>(c.getRowCount());
    while (c.moveNext())
    {
      list.add(SuppliesJoinSPJoinSPDRJoinSVInfoQuery.fillFromCursor(c));
    }
    // The cursor is closed here, so callers must not reuse it after passing it in.
    c.close();
    return list;
  }
  
  /**
   * DISTINCT collapses the duplicate rows produced by the keyword left joins: a supply with three
   * keywords joins three times, but no keyword column is selected. The text ends with the SPDR
   * left join and no WHERE, so callers can append further ON conditions for that join before
   * adding their own WHERE. The inner joins drop supplies that have no package or no matching
   * vendor.
   */
  private static final String SelectSuppliesJoinSPJoinSPDRJoinSVInfo =
		  "SELECT DISTINCT S.ROWID AS SROWID,S.active AS Sactive,S.Description AS SDescription,formulary AS formulary,S.SupplyID AS SSupplyID,supplyTypeID AS supplyTypeID,vendorid AS vendorid,vendoritemnumber AS vendoritemnumber,SP.ROWID AS SPROWID,SP.active AS SPactive,AllowAgentToClient AS AllowAgentToClient,AllowBranchToClient AS AllowBranchToClient,AllowVendorToAgent AS AllowVendorToAgent,AllowVendorToBranch AS AllowVendorToBranch,AllowVendorToClient AS AllowVendorToClient,SP.description AS SPdescription,parlevel AS parlevel,spdtid AS spdtid,SP.spid AS SPspid,SP.supplyid AS SPsupplyid,unitsperpackage AS unitsperpackage,SV.ROWID AS SVROWID,SV.active AS SVactive,name AS name,svid AS svid,SPDR.ROWID AS SPDRROWID,SPDR.active AS SPDRactive,charge AS charge,cost AS cost,EffectiveFrom AS EffectiveFrom,EffectiveTo AS EffectiveTo,spdrid AS spdrid,SPDR.spid AS SPDRspid  FROM Supplies as S " + " \tinner join SupplyPackages as SP on  S.[SupplyID] = SP.[supplyid] " +	" inner join SupplyVendors as SV on  S.[vendorid] = SV.[svid] " +	" left join SupplyKeywordMapping as skm on S.[SupplyID] = skm.SupplyID "+	" left join SupplyKeywords sk on skm.KeywordID = sk.KeywordID "+
      		" "+
			  		" left join SupplyPackageDetailRates as SPDR on  SP.[spid] = SPDR.[spid] " +
			  		"";
  
  public SuppliesJoinSPJoinSPDRJoinSVInfoQuery(IDatabase database){super(database);}
  
  /**
   * Returns the row for package pSpid whose rate is in effect on effectiveDate, or null when no
   * row comes back. Only the first row is read.
   */
  public SuppliesJoinSPJoinSPDRJoinSVInfo loadBy(int pSpid, HDateTime effectiveDate)
    {
        SuppliesJoinSPJoinSPDRJoinSVInfo suppliesInfo = null;
    
        // The date conditions extend the SPDR left join's ON clause rather than filtering in
        // WHERE, so a package with no rate covering the date still comes back, with null rate
        // columns. A null bound counts as open-ended: a rate whose EffectiveTo is null matches any
        // date on or after its EffectiveFrom.
        IQuery query = _db.createQuery(SelectSuppliesJoinSPJoinSPDRJoinSVInfo+
                "" +
        		"" +
        		" AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @date1) " +
        		" AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @date2) " +
        		" WHERE SP.spid = @spid");
        
        
        // Each placeholder appears once in the SQL, so the same time is bound under both names.
        query.addParameter("@date1", effectiveDate.getTime());
        query.addParameter("@date2", effectiveDate.getTime());
        query.addParameter("@spid", pSpid);
        
        IQueryResult c = _db.execSingleResult(query);
        // When there are no rows, mapping is skipped, the cursor is still closed, and null is
        // returned.
        if (c.hasRows())
        {
          suppliesInfo = fillFromCursor(c);
        }
    c.close();
    return suppliesInfo;
    }

  /**
   * Lists packages whose supplies have usage records in PatientSupplyFreqUsed for the given
   * patient, SOC date and service line. The same rate-date, allow-flag, active-vendor and
   * exclusion filters apply, and the most used supplies come first.
   */
  public List<SuppliesJoinSPJoinSPDRJoinSVInfo> loadMostFreqUsed(
		  			  HDateTime effectiveDate,
	                  List<Integer> supplyTypeIds,
	                  List<Integer> excludedVendors,
	                  List<Integer> excludedSupplyPackages,
	                  int patientId,
	                  HDateTime socDate,
	                  int serviceLine
		  			) {
    // query parts
        StringBuilder sb = new StringBuilder();
        sb.append(SelectSuppliesJoinSPJoinSPDRJoinSVInfo);
        
        sb.append(" " +
        		" AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @date1) " +
        		" AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @date2) ");
        
        // These inner joins come after the rate-date conditions, so those ANDs stay attached to
        // the SPDR left join. Patients1 then limits results to the one patient episode matching
        // all three parameters.
        sb.append(" INNER JOIN PatientSupplyFreqUsed PSFU on s.SupplyID = PSFU.SupplyID " +
        		                " INNER JOIN Patients1 p on p.patientid = PSFU.patientid " +
        		                " WHERE (SP.AllowVendorToClient = 'Y' OR SP.AllowBranchToClient = 'Y') ");
        
    sb.append("AND (SV.Active = 'Y') ");
        
        // socDate is bound as given and must equal p.SOC exactly for any row to return.
        sb.append(" AND p.patientid = @patientid and p.SOC = @socDate and p.serviceline = @serviceline ");
        
        // The check runs before any parameter is bound, so a null date raises
        // InvalidParameterException and no query runs.
        if (effectiveDate == null) throw new InvalidParameterException("Effective Date for package rate cann't be null.");
        
        if (supplyTypeIds != null && supplyTypeIds.size() > 0)
        {
            // IDs are joined into the SQL text as literals. A null or empty list adds no clause,
            // so that filter is skipped rather than matching nothing.
            sb.append(String.format(" AND (S.SupplyTypeID IN (%s))", com.zenlano.core.Utilities.<Integer>join(supplyTypeIds)));
        }
        
        if (excludedVendors != null && excludedVendors.size() > 0)
        {
            sb.append(String.format(" AND (S.vendorid NOT IN (%s))", com.zenlano.core.Utilities.<Integer>join(excludedVendors)));
        }
        
        if (excludedSupplyPackages != null && excludedSupplyPackages.size() > 0)
        {
            sb.append(String.format(" AND (SP.spid NOT IN (%s))", com.zenlano.core.Utilities.<Integer>join(excludedSupplyPackages)));
        }
        
        // Sorts by the recorded usage count, highest first.
        sb.append(" ORDER BY PSFU.usedcnt desc");
         
        IQuery query = _db.createQuery(sb.toString());
        
        query.addParameter("@date1", effectiveDate);
        query.addParameter("@date2", effectiveDate);
        query.addParameter("@patientid", patientId);
        query.addParameter("@socDate", socDate);
        query.addParameter("@serviceline", serviceLine);
        return fillListFromCursor(_db.execQuery(query));
    }

	 /**
	  * Selects filters whose filter type is active, ordered by filter type ID.
	  */
	 private final static String SelectActiveVendorFilter =
	           "SELECT f.svid, f.svftid, f.InclExcl, f.keyString " +
	           "FROM SupplyVendorFilters f " +
	           "JOIN SupplyVendorFilterTypes t ON (t.svftid = f.svftid) " +
	           "WHERE (t.Active = 'Y') " +
	           "ORDER BY f.svftid";
	
	/**
	 * Returns the open cursor without closing it, so the caller must close it.
	 */
	public static IQueryResult getActiveVendorFilter(IDatabase database)
	   {
	       IQuery query = database.createQuery(SelectActiveVendorFilter);
	       return database.execQuery(query);
	}

	   /**
	    * Same shape as the vendor filter query, applied to package filters and ordered by package
	    * filter type ID.
	    */
	   private final static String SelectActivePackageFilter =
	           "SELECT spf.spid, spf.spftid, spf.InclExcl, spf.keyString " +
	           "FROM SupplyPackageFilters spf " +
	           "JOIN SupplyPackageFilterTypes t ON (t.spftid = spf.spftid) " +
	           "WHERE (t.Active = 'Y') " +
	           "ORDER BY spf.spftid";
	
	/**
	 * Returns the open cursor without closing it, so the caller must close it.
	 */
	public static IQueryResult getActivePackageFilter(IDatabase database)
	   {
	       IQuery query = database.createQuery(SelectActivePackageFilter);
	       return database.execQuery(query);
	}

	/**
	 * Builds the requisition pick list. It keeps packages allowed to the client from a vendor or a
	 * branch, from active vendors, with rate-date filtering and optional ID, type, vendor,
	 * package, formulary and text filters, sorted by supply description.
	 */
	public List<SuppliesJoinSPJoinSPDRJoinSVInfo> loadAvailableSupplyPackagesForRequisition(
		            HDateTime effectiveDate,
		            List<Integer> supplyIds,
		            List<Integer> supplyTypeIds,
		            List<Integer> includedVendors,
		            List<Integer> excludedVendors,
		            List<Integer> excludedSupplyPackages,
		            boolean formularyOnly,
		            String searchText)
		    {
		        // query parts
		        StringBuilder sb = new StringBuilder();
		        sb.append(SelectSuppliesJoinSPJoinSPDRJoinSVInfo);
		        
		        sb.append(" " +
		        		" AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @date1) " +
		        		" AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @date2) ");
		        
		        // Only packages with AllowVendorToClient or AllowBranchToClient set to 'Y'
		        // qualify. SV.Active sits in WHERE, so packages from inactive vendors drop out
		        // entirely.
		        sb.append(" WHERE (SP.AllowVendorToClient = 'Y' OR SP.AllowBranchToClient = 'Y') ");
		        
		        sb.append("AND (SV.Active = 'Y') ");
		        
		        if (effectiveDate == null) throw new InvalidParameterException("Effective Date for package rate cann't be null.");
		        
		        if (supplyIds != null && supplyIds.size() > 0)
		        {
		            sb.append(String.format(" AND (S.SupplyID IN (%s))", com.zenlano.core.Utilities.<Integer>join(supplyIds)));
		        }

		        if (supplyTypeIds != null && supplyTypeIds.size() > 0)
		        {
		            sb.append(String.format(" AND (S.SupplyTypeID IN (%s))", com.zenlano.core.Utilities.<Integer>join(supplyTypeIds)));
		        }

		        if (includedVendors != null && includedVendors.size() > 0)
		        {
		            // When both vendor lists are given, both conditions are ANDed, so a vendor
		            // listed in each is excluded.
		            sb.append(String.format(" AND (S.vendorid IN (%s))", com.zenlano.core.Utilities.<Integer>join(includedVendors)));
		        }
		        
		        if (excludedVendors != null && excludedVendors.size() > 0)
		        {
		            sb.append(String.format(" AND (S.vendorid NOT IN (%s))", com.zenlano.core.Utilities.<Integer>join(excludedVendors)));
		        }
		        
		        if (excludedSupplyPackages != null && excludedSupplyPackages.size() > 0)
		        {
		            sb.append(String.format(" AND (SP.spid NOT IN (%s))", com.zenlano.core.Utilities.<Integer>join(excludedSupplyPackages)));
		        }
		        
		        if (formularyOnly)
		        {
		            sb.append(" AND (S.formulary = 'Y')");
		        }
		            
		        String likeSearchText = null;
		        // A one-character search such as "a" becomes a prefix pattern "a%", while "ab"
		        // becomes "%ab%" and matches anywhere. The text passes through
		        // escapeLikeClauseText first, and each LIKE names '~' as its escape character.
		        if (searchText != null && searchText.length() > 0)
		        {
		            if (searchText.length() == 1)
		                likeSearchText = com.zenlano.core.Utilities.escapeLikeClauseText(searchText) + '%';
		            else
		                likeSearchText = '%' + com.zenlano.core.Utilities.escapeLikeClauseText(searchText) + '%';
		                        
		            // The four LIKEs are ORed inside one parenthesised group, so a match in the
		            // supply description, vendor item number, package description or keyword keeps
		            // the row. sk comes from the base keyword left join.
		            sb.append(" AND (S.description LIKE @search1 ESCAPE '~' "); // Supplies.Description
		            sb.append(" OR S.vendoritemnumber LIKE @search2 ESCAPE '~' "); // Supplies.VendorItemNumber
		            sb.append(" OR SP.description LIKE @search3 ESCAPE '~' "); // SupplyPackages.Description
		            sb.append(" OR sk.Keyword LIKE @search4 ESCAPE '~' )"); // SupplyKeywords.Keyword
		        }

		        sb.append(" ORDER BY S.description");
		        
		        IQuery query = _db.createQuery(sb.toString());
		        
		        query.addParameter("@date1", effectiveDate.getTime());
		        query.addParameter("@date2", effectiveDate.getTime());
		        
		        // Search parameters are bound only when the LIKE clauses were appended, which
		        // keeps placeholders and bindings in step.
		        if (likeSearchText != null)
		        {
		            query.addParameter("@search1", likeSearchText);
		            query.addParameter("@search2", likeSearchText);
		            query.addParameter("@search3", likeSearchText);
		            query.addParameter("@search4", likeSearchText);
		        }
		        
		        return fillListFromCursor(_db.execQuery(query));
		    }
	
	/**
	 * Uses the same optional filters as the requisition loader, but limited to supply IDs recorded
	 * for episode epiId. Returns null rather than an empty list when the episode yields no IDs.
	 */
	public List<SuppliesJoinSPJoinSPDRJoinSVInfo> loadAvailableSupplyPackagesForCarStock(
	            int epiId,
	            HDateTime effectiveDate,
	            List<Integer> excludedSupplyIds,
	            List<Integer> supplyTypeIds,
	            List<Integer> includedVendors,
	            List<Integer> excludedVendors,
	            List<Integer> excludedSupplyPackages,
	            boolean formularyOnly,
	            String searchText)
	    {
		
		// Checked before the transaction starts, so a null date leaves no transaction open.
		if (effectiveDate == null) throw new InvalidParameterException("Effective Date for package rate cann't be null.");
		
	        try
	        {
	            // The transaction spans both the ID lookup and the package query. The finally
	            // block commits it on every path, including the early null return and any
	            // exception.
	            _db.beginTransaction();
	
	            List<Integer> supplyIds = loadCarStockSupplyIDs(epiId, excludedSupplyIds);
	            
	            if (supplyIds == null  || supplyIds.size() ==0)
	                return null;
	            else
	            {
		            // query parts
		            StringBuilder sb = new StringBuilder();
	                sb.append(SelectSuppliesJoinSPJoinSPDRJoinSVInfo);
			        
			        sb.append(" " +
			        		" AND (SPDR.EffectiveFrom IS NULL OR SPDR.EffectiveFrom <= @date1) " +
			        		" AND (SPDR.EffectiveTo IS NULL OR SPDR.EffectiveTo >= @date2) ");
			        
			        // Here the supply-ID filter is mandatory and opens the WHERE clause. The
			        // allow-flag and active-vendor conditions of the requisition loader are not
			        // added.
			        sb.append(String.format(" WHERE (S.SupplyID IN (%s))", com.zenlano.core.Utilities.<Integer>join(supplyIds)));
		            
		            if (supplyTypeIds != null && supplyTypeIds.size() > 0)
		            {
		                sb.append(String.format(" AND (S.SupplyTypeID IN (%s))", com.zenlano.core.Utilities.<Integer>join(supplyTypeIds)));
		            }
		
		            if (includedVendors != null && includedVendors.size() > 0)
		            {
		                sb.append(String.format(" AND (S.vendorid IN (%s))", com.zenlano.core.Utilities.<Integer>join(includedVendors)));
		            }
		            
		            if (excludedVendors != null && excludedVendors.size() > 0)
		            {
		                sb.append(String.format(" AND (S.vendorid NOT IN (%s))", com.zenlano.core.Utilities.<Integer>join(excludedVendors)));
		            }
		            
		            if (excludedSupplyPackages != null && excludedSupplyPackages.size() > 0)
		            {
		                sb.append(String.format(" AND (SP.spid NOT IN (%s))", com.zenlano.core.Utilities.<Integer>join(excludedSupplyPackages)));
		            }
		            
		            if (formularyOnly)
		            {
		                sb.append(" AND (S.formulary = 'Y')");
		            }
		                
		            String likeSearchText = null;
		            if (searchText != null && searchText.length() > 0)
		            {
		                if (searchText.length() == 1)
		                    likeSearchText = com.zenlano.core.Utilities.escapeLikeClauseText(searchText) + '%';
		                else
		                    likeSearchText = '%' + com.zenlano.core.Utilities.escapeLikeClauseText(searchText) + '%';
		                            
		                sb.append(" AND (S.description LIKE @search1 ESCAPE '~' "); // Supplies.Description
		                sb.append(" OR S.vendoritemnumber LIKE @search2 ESCAPE '~' "); // Supplies.VendorItemNumber
		                sb.append(" OR SP.description LIKE @search3 ESCAPE '~' "); // SupplyPackages.Description
		                sb.append(" OR sk.Keyword LIKE @search4 ESCAPE '~' )"); // SupplyKeywords.Keyword
		            }
		
		            sb.append(" ORDER BY S.description");
		            
		            IQuery query = _db.createQuery(sb.toString());
	                
	            	query.addParameter("@date1", effectiveDate.getTime());
			        query.addParameter("@date2", effectiveDate.getTime());
		            
		            if (likeSearchText != null)
		            {
		                query.addParameter("@search1", likeSearchText);
		                query.addParameter("@search2", likeSearchText);
		                query.addParameter("@search3", likeSearchText);
		                query.addParameter("@search4", likeSearchText);
		            }
		            
		            return fillListFromCursor(_db.execQuery(query));
	            }
	        }
	        finally
	        {
	            _db.commitTransaction();
	        }
	    }
	
	/**
	 * Collects supply IDs tied to episode epiId through PatientSupplies rows whose transtype is
	 * not 'D'. A row matches either directly by SupplyID or through a non-zero SupplyTypeID, which
	 * expands to every supply of that type. Both branches require a package with
	 * AllowAgentToClient or AllowBranchToClient set to 'Y', and UNION drops duplicates, so a
	 * supply reached both ways appears once.
	 */
	protected List<Integer> loadCarStockSupplyIDs(int epiId, List<Integer> excludedSupplyIds)
	    {
	        List<Integer> supplyIds = new ArrayList<Integer>();
	        
	        StringBuilder sb = new StringBuilder();
	        
	        String excludedSql = "";
	        // excludedSupplyIds must be non-null because size() is called on it. When non-empty,
	        // the same NOT IN clause is appended to both UNION branches.
	        if (excludedSupplyIds.size() > 0)
	            excludedSql = String.format(" AND S.SupplyID NOT IN (%s) ", com.zenlano.core.Utilities.<Integer>join(excludedSupplyIds));

	        sb.append("SELECT S.SupplyID ");
	        sb.append("FROM PatientSupplies PS ");
	        sb.append("JOIN Supplies S ON (S.SupplyID = PS.SupplyID) ");
	        sb.append("JOIN SupplyPackages SP ON (SP.SupplyID = S.SupplyID) ");
	        sb.append("WHERE (PS.transtype <> 'D') AND (PS.epiid = @epiid) AND (SP.AllowAgentToClient = 'Y' OR SP.AllowBranchToClient = 'Y') "); 
	        sb.append(excludedSql);
	        sb.append("UNION ");
	        sb.append("SELECT S.SupplyID ");
	        sb.append("FROM PatientSupplies PS ");
	        sb.append("JOIN Supplies S ON (S.SupplyTypeID = PS.SupplyTypeID) ");
	        sb.append("JOIN SupplyTypes ST ON (ST.SupplyTypeID = S.SupplyTypeID) ");
	        sb.append("JOIN SupplyPackages SP ON (SP.SupplyID = S.SupplyID) ");
	        sb.append("WHERE (PS.transtype <> 'D') AND (PS.epiid = @epiid) AND (PS.SupplyTypeID <> 0) AND (SP.AllowAgentToClient = 'Y' OR SP.AllowBranchToClient = 'Y') ");
	        sb.append(excludedSql);
	
	        IQuery query = _db.createQuery(sb.toString());
	        
	        // One binding serves both branches' @epiid placeholders.
	        query.addParameter("@epiid", epiId);
	        
	        IQueryResult c = _db.execQuery(query);
	        
	        while (c.moveNext())
	        {
	            // Reads the single selected SupplyID column by position.
	            supplyIds.add(c.getIntAt(0));
	        }
	        
	        c.close();
	        
	        return supplyIds;
	    }
}
