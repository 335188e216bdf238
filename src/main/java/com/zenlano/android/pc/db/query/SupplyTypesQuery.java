/*
 * Reads SupplyTypes rows into SupplyTypes objects, by a single id or by a list of ids, through the
 * shared SELECT and the cursor helpers fillFromCursor and fillListFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.SupplyTypes;

import java.util.ArrayList;
import java.util.List;

public final class SupplyTypesQuery extends BaseQuery
{
 public final static String SelectSupplyTypes =
"SELECT " +
"ROWID AS ROWID" +
",active AS active" +
",Description AS Description" +
",SupplyTypeID AS SupplyTypeID" +
" FROM SupplyTypes as ST ";

 public SupplyTypesQuery(IDatabase db)
 {
  super(db);
 }

 /**
  * Maps the row's four columns by alias and marks the object UNCHANGED.
  */
 public static SupplyTypes fillFromCursor(IQueryResult c)
 {
     SupplyTypes readValues = new SupplyTypes(
                c.getIntAt("ROWID"),
                c.getCharAt("active"),
                c.getStringAt("Description"),
                c.getIntAt("SupplyTypeID") );

     readValues.setLWState(LWBase.LWStates.UNCHANGED);
     return readValues;
 }

 /**
  * Converts each row and closes the cursor, so the caller must not use it afterwards.
  */
 public static List<SupplyTypes> fillListFromCursor(IQueryResult c)
 {
  List<SupplyTypes> results = new ArrayList<SupplyTypes>(c.getRowCount());
  while (c.moveNext())
  {
   results.add(fillFromCursor(c));
  }
  c.close();
  return results;
 }

 
 /**
  * Returns null when no row matches; the cursor is closed either way.
  */
 public SupplyTypes loadForSupplyTypeID(Integer SupplyTypeID)
 {
        IQuery query = _db.createQuery(SelectSupplyTypes  + " WHERE (SupplyTypeID = @stid)");
        query.addParameter("@stid", SupplyTypeID);
        IQueryResult c = _db.execSingleResult(query);

        SupplyTypes returnValue = null;
        
        if (c.hasRows())
        {
            returnValue = fillFromCursor(c);
        }
        
        c.close();
        return returnValue;
 }


  public List<SupplyTypes> loadForSupplyTypeIDs(List<Integer> SupplyTypeIDs)
 {
   IQuery query;
   
   // The whole list is passed as the one value of @stid inside IN (...); how it expands is left to
   // the query's parameter handling.
   query = _db.createQuery(SelectSupplyTypes   + " WHERE (SupplyTypeID in (@stid))" );
   
   query.addParameter("@stid", SupplyTypeIDs);
   
   IQueryResult c = _db.execQuery(query);

       
   return fillListFromCursor(c);
 }

 

}
