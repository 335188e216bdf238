/*
 * Decides which supply package ids a given service line and discipline select, using filter rows.
 * getFilteredSupplyPackages loads every filter whose filter type is active, ordered by type id,
 * and tests each row's comma-separated keystring against the given ids. It then flips the result
 * for rows marked 'I' and collects the resulting package ids once each. Rows with an unknown type
 * or a null keystring are logged by assertAndLogInvalidFilterID and skipped.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.SupplyPackageFilterTypes;
import com.zenlano.pc.interfaces.lw.SupplyPackageFilters;

import java.util.ArrayList;
import java.util.List;

public final class SupplyPackageFiltersQuery extends BaseQuery
{
 public final static String SelectSupplyPackageFilters =
"SELECT " +
"InclExcl AS InclExcl" +
",keystring AS keystring" +
",SPF.spftid AS SPFspftid" +
",spid AS spid" +
",active AS active" +
",description AS description" +
" FROM SupplyPackageFilters as SPF " +
" inner join SupplyPackageFilterTypes as SPFT on " +
" SPF.spftid = SPFT.spftid";

 public SupplyPackageFiltersQuery(IDatabase db)
 {
  super(db);
 }

 /**
  * Maps the current joined row by alias, with the filter type id read under SPFspftid, and marks
  * it UNCHANGED.
  */
 public static SupplyPackageFilters fillFromCursor(IQueryResult c)
 {
     SupplyPackageFilters readValues = new SupplyPackageFilters(
                c.getCharAt("InclExcl"),
                c.getStringAt("keystring"),
                c.getIntAt("SPFspftid"),
                c.getIntAt("spid"),
                c.getCharAt("active"),
                c.getStringAt("description") );

     readValues.setLWState(LWBase.LWStates.UNCHANGED);
     return readValues;
 }

 public static List<SupplyPackageFilters> fillListFromCursor(IQueryResult c)
 {
  List<SupplyPackageFilters> results = new ArrayList<SupplyPackageFilters>(c.getRowCount());
  while (c.moveNext())
  {
   results.add(fillFromCursor(c));
  }
  c.close();
  return results;
 }
 
 /**
  * Returns package ids in the order of the filter rows that produced them, or an empty list when
  * no row yields true.
  */
 public List<Integer> getFilteredSupplyPackages(int lineOfServiceId, int disciplineId)
 {

     List<Integer> sps = new ArrayList<Integer>();
 
     IQuery query = _db.createQuery(SelectSupplyPackageFilters +" WHERE (SPFT.Active = @active) ORDER BY SPF.spftid");         
         
         query.addParameter("@active", 'Y'); 
         IQueryResult c = _db.execQuery(query);
         
         List<SupplyPackageFilters> SupplyPackageFilters_set = fillListFromCursor(c);
         
         SupplyPackageFilters supplyPackageFilterRecord;
         final int SPFRsize = SupplyPackageFilters_set.size();

         // Several filters may match the same SP; contains() keeps each SPid only once.
         for (int index = 0; index < SPFRsize; index++)  
         {
             
             boolean filterOKforSP = false;                // false = SP should not be in result
             
             supplyPackageFilterRecord = SupplyPackageFilters_set.get(index);
             
             SupplyPackageFilterTypes spft = SupplyPackageFilterTypes.findByID(supplyPackageFilterRecord.getSPF_spftid());
             
             String keystring = supplyPackageFilterRecord.getkeystring();
             
             // A row with an unknown type id or no keystring cannot be tested, so it is logged and
             // adds nothing.
             if (spft == null || keystring == null)
             {
                 assertAndLogInvalidFilterID(supplyPackageFilterRecord, keystring);
                 continue;
             }
             
             // Tokens are trimmed before parsing, but a non-numeric one, such as the empty middle
             // token of "3,,7", makes Integer.valueOf throw NumberFormatException out of this
             // method.
             String[] tokens = keystring.split(",");
             
             int tokenIndex = 0;
             
             String token;
             
             int tokenValue;
           
             // Stops at the first matching token. For example, keystring "3, 7" of type
             // SERVICE_LINE with lineOfServiceId 7 fails on "3", matches on "7" and leaves the
             // loop with true.
             while (tokenIndex < tokens.length && (filterOKforSP == false)) 
             {
                 token = tokens[tokenIndex].trim();
                 tokenIndex++;

                 switch(spft)
                 {
                     case SERVICE_LINE:
                         tokenValue = Integer.valueOf(token).intValue();
                         filterOKforSP =  (tokenValue == lineOfServiceId);
                         break;
                     case DISCIPLINE: 
                         tokenValue = Integer.valueOf(token).intValue();
                         filterOKforSP =  (tokenValue == disciplineId);
                         break;
                     // Other filter types match no token, so such a row stays false until the
                     // include/exclude step.
                     default:
                         break;  
                 } // switch spftid               
             }  // end while 
             
             // Rows marked 'I' invert the match, so in the example above true becomes false and
             // the package is left out, while a matching row with any other mark adds it. An 'I'
             // row with no match adds its package.
             if (supplyPackageFilterRecord.getInclExcl() == 'I')  // include or exclude?
             {
                 filterOKforSP = !filterOKforSP;
             }
             
             if (filterOKforSP)
             {
                if (sps.contains(supplyPackageFilterRecord.getspid()) == false )
                {
                    sps.add(supplyPackageFilterRecord.getspid());
                }
             }
         }
      return sps;
     
 }
 
  /**
   * Logs which condition stopped the row; a null keystring is reported even when the type id is
   * also unknown.
   */
  private void assertAndLogInvalidFilterID(SupplyPackageFilters supplyPackageFilterRecord, String keystring)
  {
  
    if (keystring == null)
    {
      Logger.warning(this.getClass().getSimpleName(), "Null keyString");
    }
    else 
    { 
      Logger.warning(this.getClass().getSimpleName(), "Invalid Supply Package Filter Type ID = " 
        + supplyPackageFilterRecord.getSPF_spftid()); 
    }
  }
}
