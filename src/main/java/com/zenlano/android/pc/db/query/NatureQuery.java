/*
 * Reads Nature lookup rows into Nature objects through one shared select string. The static
 * loaders add a filter or an ordering to that string and run it. Rows are mapped with
 * fillFromCursor, directly for a single row or through fillListFromCursor for lists, which also
 * closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Nature;

import java.util.ArrayList;
import java.util.List;

/************************************************************************
Nature Query Class
*************************************************************************/
public final class NatureQuery extends BaseQuery
{
    //#region Data Members
    
    public static final String SelectNature = "SELECT ROWID AS ROWID,active AS active,Description AS Description,NatureID  AS NatureID,TypeID as TypeID FROM Nature as N ";
    
    //#endregion Data Members

    //#region Constructors

        public NatureQuery(IDatabase database)
        {
            super(database);
        }
        
        /**
         * Maps the current row to a Nature and marks it unchanged; the result must already sit on
         * a row.
         */
        public static Nature fillFromCursor(IQueryResult result)
        {
            Nature cursorItem = new Nature(
                  result.getIntAt("ROWID")
                , result.getCharAt("active")
                , result.getStringAt("Description")
                , result.getIntAt("NatureID")
                , result.getIntAt("TypeID")
                                             );

            cursorItem.setLWState(LWBase.LWStates.UNCHANGED);
            return cursorItem;
        }

        public static List<Nature> fillListFromCursor(IQueryResult result)
        {
            // Sized from the row count, then filled by advancing the result until moveNext reports
            // no more rows; the result is closed afterwards.
            List<Nature> listItems = 
                new ArrayList<Nature>(result.getRowCount());
            while (result.moveNext()) 
                listItems.add(fillFromCursor(result));      
            
            result.close();
            return listItems;
        }
        
        public static List<Nature> loadAll(IDatabase db)
        {
          // No filter or ORDER BY is added, so inactive rows are included and the order is
          // whatever the database returns.
          IQuery dbQuery = db.createQuery(SelectNature);
          IQueryResult result = db.execQuery(dbQuery);
          return NatureQuery.fillListFromCursor(result);
        }
            
        public static Nature loadByID(IDatabase db, int pk)
        {
          IQuery dbQuery = db.createQuery(SelectNature + " WHERE NatureID = @natureid");
          dbQuery.addParameter("@natureid", pk);
          // fillFromCursor is called here with no moveNext, so it reads whichever row
          // execSingleResult leaves current.
          IQueryResult result = db.execSingleResult(dbQuery);
          return NatureQuery.fillFromCursor(result);
        }
        
        
        public static List<Nature> loadActive(IDatabase db)
        {
          // Unlike loadAll, this keeps only rows flagged 'Y' and sorts them by description.
          IQuery dbQuery = db.createQuery(SelectNature + " WHERE active = 'Y' " + " ORDER BY Description" );
          IQueryResult result = db.execQuery(dbQuery);
          return NatureQuery.fillListFromCursor(result);
        }
        
        

    //#endregion Constructors
}
