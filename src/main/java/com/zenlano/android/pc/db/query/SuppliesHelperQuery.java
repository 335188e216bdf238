/*
 * Works out which supply vendors and supply packages a request must not use, by applying filter
 * rules read through SuppliesJoinSPJoinSPDRJoinSVInfoQuery. Each rule row gives an owner id, a
 * rule type, an include or exclude flag and a comma-separated list of values. The rule type picks
 * which request field is compared against the values. An include rule excludes its owner when no
 * value matches, and an exclude rule excludes it when one does. An owner excluded by any of its
 * rules appears once in the returned list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;

import java.util.ArrayList;
import java.util.List;

public final class SuppliesHelperQuery extends BaseQuery
{
    public SuppliesHelperQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * Rule types here are 1 supply item id, 2 site id, 3 MWID and 4 program id; ids are compared
     * as text, so a value must equal the decimal form of the number exactly.
     */
    public List<Integer> getExcludedSupplyVendorIds(int mwId, int suppliesItemId, String siteId, int programId)
    {
        List<Integer> excludedVendorIds = new ArrayList<Integer>();

        IQueryResult result = SuppliesJoinSPJoinSPDRJoinSVInfoQuery.getActiveVendorFilter(_db);
        while(result.moveNext())
        {
            boolean isExcluded = false;
            // Columns are read by position: vendor id, rule type, include flag and value list.
            int vendorId = result.getIntAt(0);
            int ruleType = result.getIntAt(1);
            // Only 'I' marks an include rule; any other character is treated as an exclude rule.
            boolean includeValue = result.getCharAt(2).equals('I');
            String ruleValuesString = result.getStringAt(3);
            String[] ruleValues = ruleValuesString.split(",");

            boolean isFound = false;
            for (String ruleValue : ruleValues)
            {
                // An unknown rule type matches nothing, so an include rule of that type excludes
                // the vendor and an exclude rule of that type never does.
                switch(ruleType)
                {
                case 1: //Supply item id
                    isFound = ruleValue.equals(String.valueOf(suppliesItemId));
                    break;

                case 2: //Site id
                    isFound = ruleValue.equals(siteId);
                    break;

                case 3: //MWID
                    isFound = ruleValue.equals(String.valueOf(mwId));
                    break;

                case 4: //Program id
                    isFound = ruleValue.equals(String.valueOf(programId));
                    break;
                }

                // Stops at the first matching value; later values cannot undo a match.
                if(isFound)
                    break;
            }

            // Example: an include rule of type 2 with values S1,S2 and siteId S3 finds no match,
            // so the vendor is excluded; an exclude rule of type 3 with values 5,7 and mwId 7
            // matches, so that vendor is excluded too.
            if(includeValue)
                isExcluded = !isFound;
            else
                isExcluded = isFound;

            // A vendor can have several rules; it is added once however many of them exclude it,
            // and a rule that does not exclude it never removes an earlier exclusion.
            if(isExcluded && !excludedVendorIds.contains(vendorId))
            {
                excludedVendorIds.add(vendorId);
            }
        }
        result.close();

        return excludedVendorIds;
    }

    //---------------------------------------------------------------------------------------------------
    public List<Integer> getExcludedSupplyPackageIds(int supplyItemId, int mwId)
    {
        // Package rule types differ from the vendor ones: 1 compares the MW id and 2 the supply
        // item id; other types match nothing.
        List<Integer> excludedPackageIds = new ArrayList<Integer>();

        IQueryResult result = SuppliesJoinSPJoinSPDRJoinSVInfoQuery.getActivePackageFilter(_db);
        try
        {
        while(result.moveNext())
        {
            boolean isExcluded = false;
            int packageId = result.getIntAt(0);
            int ruleType = result.getIntAt(1);
            boolean includeValue = result.getCharAt(2).equals('I');
            String ruleValuesString = result.getStringAt(3);
            String[] ruleValues = ruleValuesString.split(",");

            boolean isFound = false;
            for (String ruleValue : ruleValues)
            {
                // Values are parsed as integers, so an entry that is not a plain number, such as
                // one with spaces, raises NumberFormatException and counts as no match instead of
                // ending the scan.
                try
                {
                switch (ruleType)
                {
                case 1: // MW ID
                    isFound = (Integer.valueOf(ruleValue) == mwId) ? true : false;
                    break;

                case 2: // Supply Item ID
                    isFound = (Integer.valueOf(ruleValue) == supplyItemId) ? true : false;
                    break;
                }
                }
                catch (NumberFormatException e)
                {
                    isFound = false;
                }

                if (isFound)
                    break;
            }

            if (includeValue)
                isExcluded = !isFound;  //Include rule: packages that do not match are excluded
            else
                isExcluded = isFound;

            // Each package id is added at most once, in the order it is first excluded.
            if (isExcluded && !excludedPackageIds.contains(packageId))
            {
                excludedPackageIds.add(packageId);
            }
        }
        }
        finally
        {
            // The finally block closes the cursor even if reading a row throws.
            result.close();
        }

        return excludedPackageIds;
    }

}
