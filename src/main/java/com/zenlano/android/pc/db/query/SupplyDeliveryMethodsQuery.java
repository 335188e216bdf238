/*
 * Loads supply delivery methods into SupplyDeliveryMethods objects. fillFromCursor maps one row by
 * the aliases of the SELECT, and fillListFromCursor drains and closes a cursor. loadBy picks a
 * WHERE clause from its two allow flags, can add one extra method by id, and runs the query
 * through those two helpers.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.SupplyDeliveryMethods;

import java.util.ArrayList;
import java.util.List;

public final class SupplyDeliveryMethodsQuery extends BaseQuery
{
 public final static String SelectSupplyDeliveryMethods =
"SELECT " +
"active AS active" +
",AllowBranchToClient AS AllowBranchToClient" +
",AllowVendorToClient AS AllowVendorToClient" +
",description AS description" +
",sdmid AS sdmid" +
",shortname AS shortname" +
" FROM SupplyDeliveryMethods as SDM ";

 public SupplyDeliveryMethodsQuery(IDatabase db)
 {
  super(db);
 }

 /**
  * Maps the current row by column alias and marks the result UNCHANGED.
  */
 public static SupplyDeliveryMethods fillFromCursor(IQueryResult c)
 {
     SupplyDeliveryMethods readValues = new SupplyDeliveryMethods(
                c.getCharAt("active"),
                c.getCharAt("AllowBranchToClient"),
                c.getCharAt("AllowVendorToClient"),
                c.getStringAt("description"),
                c.getIntAt("sdmid"),
                c.getStringAt("shortname") );

     readValues.setLWState(LWBase.LWStates.UNCHANGED);
     return readValues;
 }

 /**
  * Converts each remaining row and closes the cursor before returning, so the cursor is spent
  * afterwards.
  */
 public static List<SupplyDeliveryMethods> fillListFromCursor(IQueryResult c)
 {
  List<SupplyDeliveryMethods> results = new ArrayList<SupplyDeliveryMethods>(c.getRowCount());
  while (c.moveNext())
  {
   results.add(fillFromCursor(c));
  }
  c.close();
  return results;
 }
 
 /**
  * Returns active methods that allow vendor-to-client or branch-to-client delivery, as chosen by
  * the two flags; when both flags are true, a method qualifies if either of its flags is set.
  */
 public List<com.zenlano.pc.interfaces.lw.SupplyDeliveryMethods> loadBy(boolean allowVendorToClient, boolean allowBranchToClient, Integer cmpSdmId)
 {
   // A non-null cmpSdmId appends an OR outside the main condition, so that method is returned by
   // id even if it is inactive or unflagged (e.g. id 5 always comes back); the empty string means
   // no extra clause.
   String  sdm = (cmpSdmId == null) ? "" : " OR (sdmid = @sdmid)";
   final String SELECT_SUPPLY_PACKAGE =  "SELECT " +
             "active AS active" +
             ",AllowBranchToClient AS AllowBranchToClient" +
             ",AllowVendorToClient AS AllowVendorToClient" +
             ",description AS description" +
             ",sdmid AS sdmid" +
             ",shortname AS shortname" +
             " FROM SupplyDeliveryMethods as SDM ";
   
   IQuery   query = null; 
   
   if (allowVendorToClient && allowBranchToClient)
   {
      query = _db.createQuery(SELECT_SUPPLY_PACKAGE + " WHERE ((Active = 'Y') AND (AllowVendorToClient = 'Y' OR AllowBranchToClient = 'Y'))" + sdm);
   }
   else if (allowVendorToClient)
   {
     query = _db.createQuery(SELECT_SUPPLY_PACKAGE + " WHERE ((Active = 'Y') AND (AllowVendorToClient = 'Y'))" + sdm);
   }
   else if (allowBranchToClient)
   {
     query = _db.createQuery(SELECT_SUPPLY_PACKAGE + "WHERE ((Active = 'Y') AND (AllowBranchToClient = 'Y'))" + sdm);
   }
   else
   {
     // With neither flag set no query is built: the error is logged and an empty list is returned
     // instead of null.
     query = null;
     Logger.error(this.getClass().getSimpleName(), 
     "Data Error: each row in SUPPLY_PACKAGES table must have at least one of these two flags, sp_AllowVendorToClient or sp_AllowBranchToClient, set.");
   }
   
   List<com.zenlano.pc.interfaces.lw.SupplyDeliveryMethods> results;
   
   if (query != null) 
   {
     // The parameter is bound only when the OR clause was appended, since otherwise the SQL
     // contains no @sdmid.
     if (sdm.length() > 0)
     {
        query.addParameter("@sdmid",       cmpSdmId);
     }
     IQueryResult c = _db.execQuery(query);
     results = fillListFromCursor(c);
   }
   else
   {
     results = new ArrayList<com.zenlano.pc.interfaces.lw.SupplyDeliveryMethods>();
   }
   
   return results;
 }

}
