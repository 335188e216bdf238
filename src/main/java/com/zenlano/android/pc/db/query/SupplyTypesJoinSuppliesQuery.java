/*
 * Searches active supply types and their active supplies by text, joining supplies to packages,
 * vendors and keywords so a supply description, type description or keyword can match.
 * getBySearchAll builds a LIKE pattern and appends optional NOT IN lists for excluded vendors and
 * package ids. It hands the cursor to fillListFromCursor, which maps each joined row through
 * fillFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.SupplyTypesJoinSupplies;

import java.util.ArrayList;
import java.util.List;

public final class SupplyTypesJoinSuppliesQuery extends BaseQuery
{
 /**
  * The supply conditions sit in the ON clause, so a type with no active supply still yields a row
  * whose supply columns are null; DISTINCT collapses the copies the package and keyword joins
  * produce.
  */
 public final static String SelectSupplyTypesJoinSupplies =
"SELECT " +
"DISTINCT" +      // May get several if joined table has more than one record for join
 " ST.ROWID AS STROWID" +
",ST.active AS STactive" +
",ST.Description AS STDescription" +
",ST.SupplyTypeID AS STSupplyTypeID" +
",S.ROWID AS SROWID" +
",S.active AS Sactive" +
",S.Description AS SDescription" +
",formulary AS formulary" +
",s.SupplyID AS SupplyID" +
",S.supplyTypeID AS SsupplyTypeID" +
",vendorid AS vendorid" +
",vendoritemnumber AS vendoritemnumber " +
" FROM SupplyTypes as ST  " +
" LEFT OUTER JOIN Supplies as S on " +
" (ST.SupplyTypeID = S.supplyTypeID) AND (S.active='Y') AND (s.SupplyTypeID <> 0) " +
" LEFT OUTER JOIN SupplyPackages as SP on " +
" (SP.SupplyID = S.SupplyID)" +
" LEFT OUTER JOIN SupplyVendors AS sv ON (sv.svid=s.vendorid) " +
" LEFT OUTER JOIN SupplyKeywordMapping as skm on" +
" S.[SupplyID] = skm.SupplyID "+
" LEFT OUTER JOIN SupplyKeywords sk on" +
" skm.KeywordID = sk.KeywordID ";

 public SupplyTypesJoinSuppliesQuery(IDatabase db)
 {
  super(db);
 }

 /**
  * Reads type columns under ST-prefixed aliases and supply columns under S-prefixed ones, and
  * marks the object UNCHANGED.
  */
 public static SupplyTypesJoinSupplies fillFromCursor(IQueryResult c)
 {
     SupplyTypesJoinSupplies readValues = new SupplyTypesJoinSupplies(
                c.getIntAt("STROWID"),
                c.getCharAt("STactive"),
                c.getStringAt("STDescription"),
                c.getIntAt("STSupplyTypeID"),
                c.getIntAt("SROWID"),
                c.getCharAt("Sactive"),
                c.getStringAt("SDescription"),
                c.getCharAt("formulary"),
                c.getIntAt("SupplyID"),
                c.getIntAt("SsupplyTypeID"),
                c.getIntAt("vendorid"),
                c.getStringAt("vendoritemnumber") );

     readValues.setLWState(LWBase.LWStates.UNCHANGED);
     return readValues;
 }

 /**
  * Converts each row and closes the cursor, which the caller must not reuse.
  */
 public static List<SupplyTypesJoinSupplies> fillListFromCursor(IQueryResult c)
 {
  List<SupplyTypesJoinSupplies> results = new ArrayList<SupplyTypesJoinSupplies>(c.getRowCount());
  while (c.moveNext())
  {
   results.add(fillFromCursor(c));
  }
  c.close();
  return results;
 }
 
 /**
  * Returns matching type and supply rows ordered by type description, then supply description;
  * searchTerm must be non-null, since its length is read first.
  */
 public List<SupplyTypesJoinSupplies> getBySearchAll(String searchTerm, List<Integer> excludedSupplyVendorsIDs, List<Integer> filteredIDs)
 {
    
  IQuery query;  
  StringBuilder likeExpression = new StringBuilder();
  
  // A single character searches as a prefix and anything longer as a substring: "g" becomes "g%"
  // while "gauze" becomes "%gauze%". An empty term becomes "%".
  if (searchTerm.length() >1)
  {
     likeExpression.append('%');
     likeExpression.append(Utilities.escapeLikeClauseText(searchTerm));
     likeExpression.append('%');
  }
  else
  {
     likeExpression.append(Utilities.escapeLikeClauseText(searchTerm));
     likeExpression.append('%');
  }
  
  StringBuilder substitutedWhereClaus = new StringBuilder();
  String likeExpressionString = likeExpression.toString();
  
  // The id lists are joined into the SQL text rather than bound; the IS NULL branch keeps rows
  // with no vendor, which NOT IN alone would drop.
  if (excludedSupplyVendorsIDs != null && excludedSupplyVendorsIDs.size() > 0)
     substitutedWhereClaus.append(String.format(" " +
                  "AND (vendorid IS NULL " +
                  "OR " +
                  "vendorid NOT IN (%s)) ",Utilities.join(excludedSupplyVendorsIDs)));
  
  // Likewise, SP.spid IS NULL keeps supplies that belong to no package.
  if (filteredIDs != null && filteredIDs.size() > 0)
     substitutedWhereClaus.append(String.format(" " +
                  "AND (SP.spid IS NULL " +
                  "OR " + 
                  "SP.spid NOT IN (%s)) ", Utilities.join(filteredIDs)));  
          
  // The LIKE patterns go in as parameters, so the only format specifier here is the %s that
  // receives the extra AND clauses, or nothing when both lists are empty.
  String queryPrototype = 
      SelectSupplyTypesJoinSupplies
      + " WHERE STactive = 'Y' AND "
      + "(sv.active IS NULL OR sv.active='Y') AND ("
      + "S.Description LIKE @searchTerm1 ESCAPE '~' "
      + " OR "
      + "ST.description LIKE @searchTerm2 ESCAPE '~' "
      + " OR "
      + "sk.keyword LIKE @searchTerm3 ESCAPE '~' )"
      + " %s ORDER BY ST.Description, S.Description";
  
  query = _db.createQuery( String.format(queryPrototype, substitutedWhereClaus));
  // The same pattern is bound three times, once for each LIKE.
  query.addParameter("@searchTerm1", likeExpressionString);
  query.addParameter("@searchTerm2", likeExpressionString);
  query.addParameter("@searchTerm3", likeExpressionString);
     
  return fillListFromCursor(_db.execQuery(query));
 } 
}
