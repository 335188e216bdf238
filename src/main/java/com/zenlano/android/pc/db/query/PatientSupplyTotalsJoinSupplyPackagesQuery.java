/*
 * Runs three fixed SQL queries against the supply tables for one epiid and turns the cursor rows
 * into objects or strings. Each instance loader appends a WHERE clause with a bound parameter,
 * executes it through the inherited _db, and passes the cursor to a static mapper. The mapper
 * walks every row and closes the cursor, so a cursor handed to one cannot be read again
 * afterwards. Only loadPatientSupplyTotals maps rows itself.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientSupplyTotalsJoinSupplyPackages;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries joining PatientSupplyTotals with Supplies and SupplyPackages
 */
public final class PatientSupplyTotalsJoinSupplyPackagesQuery extends BaseQuery
{
    public PatientSupplyTotalsJoinSupplyPackagesQuery(IDatabase database)
    {
        super(database);
    }

    /**
     * The inner joins yield one row per total and matching package. A supply with three packages
     * therefore repeats its total three times, and a total without a matching supply or package is
     * left out. Columns sharing a name across tables get PST, S or SP prefixed aliases so
     * fillFromCursor can read each one separately.
     */
    public static final String SELECT_PATIENT_SUPPLY_TOTALS_JOIN_SUPPLY_PACKAGES = "" +
            "SELECT PST.ROWID AS PSTROWID,epiid AS epiid,isFromCarStock AS isFromCarStock,quantitydelivered AS quantitydelivered,quantityordered AS quantityordered,quantityused AS quantityused,PST.supplyid AS PSTsupplyid,S.ROWID AS SROWID,S.active AS Sactive,S.Description AS SDescription,formulary AS formulary,S.SupplyID AS SSupplyID,supplyTypeID AS supplyTypeID,vendorid AS vendorid,vendoritemnumber AS vendoritemnumber,SP.ROWID AS SPROWID,SP.active AS SPactive,AllowAgentToClient AS AllowAgentToClient,AllowBranchToClient AS AllowBranchToClient,AllowVendorToAgent AS AllowVendorToAgent,AllowVendorToBranch AS AllowVendorToBranch,AllowVendorToClient AS AllowVendorToClient,SP.description AS SPdescription,parlevel AS parlevel,spdtid AS spdtid,spid AS spid,SP.supplyid AS SPsupplyid,unitsperpackage AS unitsperpackage FROM PatientSupplyTotals as PST " +
            " inner join Supplies as S on  PST.[supplyid] = S.[SupplyID] inner join SupplyPackages as SP on  S.[SupplyID] = SP.[supplyid]";
    
    /**
     * Without the joins the columns keep their plain names, which loadPatientSupplyTotals reads
     * back by those names.
     */
    public static final String SELECT_PATIENT_SUPPLY_TOTALS = "" +
                "SELECT epiid AS epiid,isFromCarStock AS isFromCarStock,quantitydelivered AS quantitydelivered,quantityordered AS quantityordered,quantityused AS quantityused,supplyid AS supplyid FROM PatientSupplyTotals as PST ";
    
    /**
     * Selects a single column, which fillStringListFromCursor reads by index 0; callers append the
     * WHERE and ORDER BY.
     */
    public static final String SELECT_DME = "SELECT st.Description FROM PatientSupplies ps JOIN SupplyTypes st ON st.SupplyTypeID = ps.SupplyTypeID ";

    /**
     * Fill a PatientSupplyTotalsJoinSupplyPackages from the current row in the IQueryResult
     */
    public static PatientSupplyTotalsJoinSupplyPackages fillFromCursor(IQueryResult result)
    {
        // Every value is looked up by the alias given in
        // SELECT_PATIENT_SUPPLY_TOTALS_JOIN_SUPPLY_PACKAGES and passed positionally, so renaming
        // an alias or reordering arguments must be done in both places.
        PatientSupplyTotalsJoinSupplyPackages row = new PatientSupplyTotalsJoinSupplyPackages(result.getIntAt("PSTROWID"),result.getIntAt("epiid"),result.getCharAt("isFromCarStock"),result.getIntAt("quantitydelivered"),result.getIntAt("quantityordered"),result.getIntAt("quantityused"),result.getIntAt("PSTsupplyid"),result.getIntAt("SROWID"),result.getCharAt("Sactive"),result.getStringAt("SDescription"),result.getCharAt("formulary"),result.getIntAt("SSupplyID"),result.getIntAt("supplyTypeID"),result.getIntAt("vendorid"),result.getStringAt("vendoritemnumber"),result.getIntAt("SPROWID"),result.getCharAt("SPactive"),result.getCharAt("AllowAgentToClient"),result.getCharAt("AllowBranchToClient"),result.getCharAt("AllowVendorToAgent"),result.getCharAt("AllowVendorToBranch"),result.getCharAt("AllowVendorToClient"),result.getStringAt("SPdescription"),result.getIntAt("parlevel"),result.getIntAt("spdtid"),result.getIntAt("spid"),result.getIntAt("SPsupplyid"),result.getIntAt("unitsperpackage"));
        // Rows built from stored data are marked UNCHANGED rather than left in whatever state the
        // constructor sets.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        
        return row;
    }

    /**
     * Fill a list of PatientSupplyTotalsJoinSupplyPackages from the current result cursor
     */
    public static List<PatientSupplyTotalsJoinSupplyPackages> fillListFromCursor(IQueryResult result)
    {
        // The row count only sizes the list. The loop relies on moveNext advancing before each
        // read and returning false at the end, so an empty result gives an empty list.
        List<PatientSupplyTotalsJoinSupplyPackages> rows = new ArrayList<PatientSupplyTotalsJoinSupplyPackages>(result.getRowCount());
        while (result.moveNext())
            rows.add(fillFromCursor(result));
        result.close();
        return rows;
    }
    
    /**
     * Fills a list of string: used for DME list
     */
    public static List<String> fillStringListFromCursor(IQueryResult result)
    {
        // Reads by position because the DME query selects one unaliased column.
        List<String> rows = new ArrayList<String>(result.getRowCount());
        
        while (result.moveNext())
            rows.add(result.getStringAt(0));
        
        result.close();
        
        return rows;
    }
    
    /**
     * Load a list of PatientSupplyTotalsJoinSupplyPackages based on the episode
     * @param epiId
     */
    public List<PatientSupplyTotalsJoinSupplyPackages> loadByPatientSupplyTotalsJoinSupplyPackagesEpiid(int epiId)
    {
    	// epiId is bound as a parameter rather than concatenated; results are sorted by the supply
    	// description.
    	String sql =  PatientSupplyTotalsJoinSupplyPackagesQuery.SELECT_PATIENT_SUPPLY_TOTALS_JOIN_SUPPLY_PACKAGES + " WHERE epiId = @epiId ORDER BY s.Description";
        IQuery query = _db.createQuery(sql);
        query.addParameter("@epiId", epiId);            
        return PatientSupplyTotalsJoinSupplyPackagesQuery.fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * Load a list of supply type descriptions (DME)
     * @param epiid
     */
    public List<String> loadDME(int epiid)
    {
    	String sql =  PatientSupplyTotalsJoinSupplyPackagesQuery.SELECT_DME + " WHERE epiId = @epiId ORDER BY st.Description";
        IQuery query = _db.createQuery(sql);
        query.addParameter("@epiId", epiid);            
        return PatientSupplyTotalsJoinSupplyPackagesQuery.fillStringListFromCursor(_db.execQuery(query));
    }  
    
    
    public List<PatientSupplyTotalsJoinSupplyPackages> loadPatientSupplyTotals(int therapyId)
    {
        IQueryResult cursor = null;

        // The therapyId argument is bound to the epiid column.
        String sql =  PatientSupplyTotalsJoinSupplyPackagesQuery.SELECT_PATIENT_SUPPLY_TOTALS + " WHERE epiid = @epiid";
        IQuery query = _db.createQuery(sql);
        query.addParameter("@epiid", therapyId);   

        cursor = _db.execQuery(query );


        // Sized from the row count as a capacity hint only.
        List<PatientSupplyTotalsJoinSupplyPackages> patSupList = new ArrayList<PatientSupplyTotalsJoinSupplyPackages>(cursor.getRowCount());



        while ( cursor.moveNext() ){
            // Objects come from the no-argument constructor, and only the supply id, delivered and
            // ordered quantities are set. The other fields keep their defaults and the LW state is
            // not set here, unlike fillFromCursor.
            PatientSupplyTotalsJoinSupplyPackages patSupRow = new PatientSupplyTotalsJoinSupplyPackages();

            patSupRow.setPST_supplyid(cursor.getIntAt("supplyid"));
            patSupRow.setquantitydelivered(cursor.getIntAt("quantitydelivered"));
            patSupRow.setquantityordered(cursor.getIntAt("quantityordered"));
            patSupList.add( patSupRow );
        }
        
		    // Closed after the loop so every row is read before the cursor is released.
		    cursor.close();

        return patSupList;

    }
    
}
