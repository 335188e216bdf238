/*
 * Reads rows of the Supplies table into Supplies objects. The shared SELECT fixes the column
 * aliases that fillFromCursor reads by name. fillListFromCursor drains and closes a cursor through
 * it, and loadForSupplyID adds a WHERE on SupplyID to fetch one record.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Supplies;

import java.util.ArrayList;
import java.util.List;

public final class SuppliesQuery extends BaseQuery
{
 public final static String SelectSupplies =
"SELECT " +
 "ROWID AS ROWID" +
",active AS active" +
",Description AS Description" +
",formulary AS formulary" +
",SupplyID AS SupplyID" +
",supplyTypeID AS supplyTypeID" +
",vendorid AS vendorid" +
",vendoritemnumber AS vendoritemnumber" +
" FROM Supplies as S ";

 public SuppliesQuery(IDatabase db)
 {
  super(db);
 }

 /**
  * Builds one Supplies from the cursor's current row and marks it UNCHANGED, since it matches what
  * is stored.
  */
 public static Supplies fillFromCursor(IQueryResult c)
 {
     Supplies readValues = new Supplies(
                c.getIntAt("ROWID"),
                c.getCharAt("active"),
                c.getStringAt("Description"),
                c.getCharAt("formulary"),
                c.getIntAt("SupplyID"),
                c.getIntAt("supplyTypeID"),
                c.getIntAt("vendorid"),
                c.getStringAt("vendoritemnumber") );

     readValues.setLWState(LWBase.LWStates.UNCHANGED);
     return readValues;
 }

 /**
  * Sizes the list from the row count, converts each row in turn and closes the cursor, so the
  * caller must not read from it afterwards.
  */
 public static List<Supplies> fillListFromCursor(IQueryResult c)
 {
  List<Supplies> results = new ArrayList<Supplies>(c.getRowCount());
  while (c.moveNext())
  {
   results.add(fillFromCursor(c));
  }
  c.close();
  return results;
 }


 /**
  * Returns null for a null id without touching the database, and also when no row matches; the
  * cursor is closed on every path that opens one.
  */
 public Supplies loadForSupplyID(Integer SupplyID)
 {
        Supplies returnValue = null;
        if (SupplyID!=null)
        {
            IQuery query = _db.createQuery(SelectSupplies  + " WHERE (SupplyID = @sid)");
            query.addParameter("@sid", SupplyID);
            IQueryResult c = _db.execSingleResult(query);
   
            if (c.hasRows())
            {
                returnValue = fillFromCursor(c);
            }
            
            c.close();
        }
        return returnValue;
 }

}
