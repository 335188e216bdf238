package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ElectronicFormExceptions;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * ElectronicFormExceptions query
 *
 */
public final class ElectronicFormExceptionsQuery extends BaseQuery {

    // The query assume that the table carries the following structure
    public static final String SelectElectronicFormExceptions = "SELECT " +
   "ROWID AS ROWID," +
    "ExceptionDescription AS ExceptionDescription," +
    "ExceptionID AS ExceptionID, " +
    "ServiceLineTypeID AS ServiceLineTypeID " +
   "FROM ElectronicFormExceptions as EFE ";

   /**
    * Default constructor.
    * @param database Database descriptor
    */
   public ElectronicFormExceptionsQuery(IDatabase database) {
       super(database);
   }

   /**
    * Helper method to get a ElectronicFormExceptions LW from the current cursor
    * @param result query result
    * @return the populated ElectronicFormExceptions object
    */
   public static ElectronicFormExceptions fillFromCursor(IQueryResult result) {
      // Argument order must follow the ElectronicFormExceptions constructor. Names match the AS
      // aliases in SelectElectronicFormExceptions.
      ElectronicFormExceptions electronicformexceptions = new ElectronicFormExceptions(
               result.getIntAt("ROWID"), result.getStringAt("ExceptionDescription"),
               result.getIntAt("ExceptionID"), result.getIntAt("ServiceLineTypeID"));
      // A row just read matches the database, so it starts as UNCHANGED.
      electronicformexceptions.setLWState(LWBase.LWStates.UNCHANGED);
      return electronicformexceptions;
   }

   /**
    * Fills and return a List of ElectronicFormExceptions objects from an IQueryResult cursor
    * @param result the cursor to process
    * @return List of ElectronicFormExceptions object if the input is not empty, otherwise a new list
    */
   static public List<ElectronicFormExceptions> fillListFromCursor(IQueryResult result) {

      // The list is pre-sized from the row count. An empty cursor yields an empty list, never
      // null.
      List<ElectronicFormExceptions> list = new ArrayList<ElectronicFormExceptions>(result.getRowCount());
      while (result.moveNext()) {
         list.add(fillFromCursor(result));
      }
      result.close();

      return list;
   }

   /**
    * Loads ElectronicFormExceptions by ServiceLineTypeID
    * @param serviceLineTypeID the service line type id
    * @return the list of ElectronicFormExceptions deducted from filters
    */
   public List<ElectronicFormExceptions> loadByServiceLineTypeId(int serviceLineTypeID) {
       //@formatter:off
       final IQuery q = _db.createQuery(
           SelectElectronicFormExceptions +
           "WHERE ServiceLineTypeID = @serviceLineTypeId"
           + " ORDER BY ExceptionDescription"
           );
       //@formatter:on

       q.addParameter("@serviceLineTypeId", serviceLineTypeID);
       // SelectElectronicFormExceptions ends with a space, which separates it from the appended
       // WHERE. Results come back sorted by ExceptionDescription.
       return fillListFromCursor(_db.execQuery(q));
   }
}
