/*
 * Reads mental status lookup rows into MentalStatuses objects. loadAllActive adds an active filter
 * to the shared select and runs it. fillListFromCursor then walks the result row by row, calls
 * fillFromCursor for each row and closes the result when done.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.MentalStatuses;

import java.util.ArrayList;
import java.util.List;

/************************************************************************
MentalStatuses Query Class
*************************************************************************/
public final class MentalStatusesQuery extends BaseQuery
{
    //#region Data Members
    
    public static final String SelectMentalStatuses = "SELECT ROWID AS ROWID,active AS active,Description AS Description,Required AS Required,StatusID AS StatusID FROM MentalStatuses as MS ";
    
    //#endregion Data Members

    //#region Constructors

        public MentalStatusesQuery(IDatabase database)
        {
            super(database);
        }
        
        /**
         * Builds one object from the row the result currently points at. The caller must position
         * the result first, as fillListFromCursor does with moveNext.
         */
        public static MentalStatuses fillFromCursor(IQueryResult result)
        {
            MentalStatuses cursorItem = new MentalStatuses(
                  result.getIntAt("ROWID")
                , result.getCharAt("active")
                , result.getStringAt("Description")
                , result.getCharAt("Required")
                , result.getIntAt("StatusID")
                                             );

            // Marks the freshly read object unchanged, so it counts as matching its stored row
            // until it is edited.
            cursorItem.setLWState(LWBase.LWStates.UNCHANGED);
            return cursorItem;
        }

        public static List<MentalStatuses> fillListFromCursor(IQueryResult result)
        {
            // Pre-sizes the list from the row count; an empty result yields an empty list.
            List<MentalStatuses> listItems = 
                new ArrayList<MentalStatuses>(result.getRowCount());
            while (result.moveNext()) 
                listItems.add(fillFromCursor(result));      
            
            // Closes the result once every row is read, so the result cannot be reused after this
            // call.
            result.close();
            return listItems;
        }
        
        public static List<MentalStatuses> loadAllActive(IDatabase db)
        {
          IQuery dbQuery = db.createQuery(SelectMentalStatuses + " WHERE (active = 'Y') ORDER BY Description");
          IQueryResult result = db.execQuery(dbQuery);
          return MentalStatusesQuery.fillListFromCursor(result);
        }

    //#endregion Constructors
}
