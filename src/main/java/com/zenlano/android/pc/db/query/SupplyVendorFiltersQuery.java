/*
 * Decides which supply vendors pass filter rows for a given payor source, branch, service line and
 * discipline. getFilteredSupplyVendors loads every filter whose filter type is active, ordered by
 * type id, and tests each row's comma-separated keystring with a StringTokenizer. It then flips
 * the result for rows marked 'I' and collects each qualifying vendor id once.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.SupplyVendorFilterTypes;
import com.zenlano.pc.interfaces.lw.SupplyVendorFilters;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class SupplyVendorFiltersQuery extends BaseQuery
{
 public final static String SelectSupplyVendorFilters =
"SELECT " +
"SVF.active AS SVFactive" +
",InclExcl AS InclExcl" +
",keystring AS keystring" +
",SVF.svftid AS SVFsvftid" +
",svid AS svid" +
",SVFT.active AS SVFTactive" +
",description AS description" +
" FROM SupplyVendorFilters as SVF " +
" inner join SupplyVendorFilterTypes as SVFT on " +
" SVF.svftid = SVFT.svftid";

 public SupplyVendorFiltersQuery(IDatabase db)
 {
  super(db);
 }

 /**
  * Maps the joined row, reading the filter's and the type's active flags under separate aliases,
  * and marks it UNCHANGED.
  */
 public static SupplyVendorFilters fillFromCursor(IQueryResult c)
 {
     SupplyVendorFilters readValues = new SupplyVendorFilters(
                c.getCharAt("SVFactive"),
                c.getCharAt("InclExcl"),
                c.getStringAt("keystring"),
                c.getIntAt("SVFsvftid"),
                c.getIntAt("svid"),
                c.getCharAt("SVFTactive"),
                c.getStringAt("description") );

     readValues.setLWState(LWBase.LWStates.UNCHANGED);
     return readValues;
 }

 /**
  * Converts each row and closes the cursor before returning.
  */
 public static List<SupplyVendorFilters> fillListFromCursor(IQueryResult c)
 {
  List<SupplyVendorFilters> results = new ArrayList<SupplyVendorFilters>(c.getRowCount());
  while (c.moveNext())
  {
   results.add(fillFromCursor(c));
  }
  c.close();
  return results;
 }
 
 /**
  * Returns vendor ids in filter order, with no duplicates because contains() is checked before
  * each add.
  */
 public List<Integer> getFilteredSupplyVendors(int lineOfServiceId, int payorSourceID, String branchName, int disciplineId)
 {
  
     List<Integer> suppliers = new ArrayList<Integer>();
 
     IQuery query = _db.createQuery(SelectSupplyVendorFilters + " WHERE (SVFT.Active = @active) ORDER BY SVF.svftid");
     
         query.addParameter("@active", 'Y'); 
         IQueryResult c = _db.execQuery(query);
      
         List<SupplyVendorFilters> supplyVendorFilters_set = fillListFromCursor(c);

         SupplyVendorFilters supplyVendorFilterRecord;
         final int SVFRsize = supplyVendorFilters_set.size();
         
         for (int index = 0; index < SVFRsize; index++)   // get records from SQL query of SupplyVendorFilters
         {
             boolean   filterOKforSV = false;                // false = SV should not be in result

             supplyVendorFilterRecord = supplyVendorFilters_set.get(index);
             
             // StringTokenizer drops empty tokens, so "3,,7" yields two tokens. An empty keystring
             // yields none, which leaves the row false and, for an 'I' row, adds its vendor.
             StringTokenizer st = new StringTokenizer(supplyVendorFilterRecord.getkeystring(), ",");
             
             SupplyVendorFilterTypes svft = null;
             
             String token;
             
             int tokenValue;

             // Stops at the first matching token; for example, keystring "4,9" of type
             // PAYOR_SOURCE with payorSourceID 4 matches on "4".
             while (st.hasMoreTokens() && (filterOKforSV == false)) 
             {
                 token = st.nextToken();
                 
                 // The type is looked up for each token, so a row with an unknown type id logs one
                 // warning per token and never matches.
                 svft = SupplyVendorFilterTypes.findByID(supplyVendorFilterRecord.getSVF_svftid());

                 if (svft !=  null)
                 {
                   switch(svft)
                   {
                      case PAYOR_SOURCE:
                         // Numeric tokens are trimmed first; a non-numeric token throws
                         // NumberFormatException out of the method.
                         tokenValue = Integer.valueOf(token.trim()).intValue();
                         filterOKforSV =  (tokenValue == payorSourceID);
                         break;
                      case BRANCH:
                         // Branch tokens are compared untrimmed and case-sensitively, so keystring
                         // "B1, B2" yields " B2", which does not equal "B2".
                         filterOKforSV =  token.equals(branchName);
                         break;
                      case SERVICE_LINE:
                         tokenValue = Integer.valueOf(token.trim()).intValue();
                         filterOKforSV =  (tokenValue == lineOfServiceId);
                         break;
                      case DISCIPLINE:
                         tokenValue = Integer.valueOf(token.trim()).intValue();
                         filterOKforSV =  (tokenValue == disciplineId);
                         break;
                      default:
                         break;
                   } // switch svftid
                 }
                 else
                 {
                   Logger.warning(this.getClass().getSimpleName(), "Invalid Supply Vendor Filter Type ID = " 
                     + supplyVendorFilterRecord.getSVF_svftid());
                 }
             }  // end while 
             
             // Rows marked 'I' invert the match, so in the payor example the vendor is left out,
             // while a matching row with another mark adds it.
             if (supplyVendorFilterRecord.getInclExcl().charValue() == 'I')  // include or exclude?
             {
                 filterOKforSV = !filterOKforSV;
             }
             
             if ((filterOKforSV) )
             {
                if (suppliers.contains(supplyVendorFilterRecord.getsvid()) == false)
                {
                   suppliers.add(supplyVendorFilterRecord.getsvid());
                }
             }
         }
      return suppliers;
 }

  
}
