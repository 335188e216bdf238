/*
 * Loads, saves and deletes NewOrderDetail rows without the treatment code join. Loaders append a
 * csvid or orderid filter to the shared select and map rows through fillListFromCursor, which
 * closes the result. saveLW maps an object's state to an insert, update or delete and resets it to
 * unchanged, and saveLWList runs that over a list and removes deleted objects. The static delete
 * methods act on the table directly by csvid or order id, leaving loaded objects untouched.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.NewOrderDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/************************************************************************
NewOrderDetail Query Class
*************************************************************************/
public final class NewOrderDetailQuery extends BaseQuery
{
    //#region Data Members
    
    public static final String SelectNewOrderDetail = "SELECT ROWID AS ROWID,csvid AS csvid,goaltext AS goaltext,orderid AS orderid,OrderText AS OrderText,TcId AS TcId,Treat AS Treat,VisitStatus AS VisitStatus FROM NewOrderDetail as NOD ";
    
    /**
     * The placeholders match the keys saveLW puts in its map for a NEW item, so renaming one means
     * renaming both.
     */
    public static final String InsertNewOrderDetail = " INSERT INTO NewOrderDetail ( csvid,goaltext,orderid,OrderText,TcId,Treat,VisitStatus) VALUES (@csvid,@goaltext,@orderid,@OrderText,@TcId,@Treat,@VisitStatus)";
           
    public static final String UpdateNewOrderDetail = " UPDATE NewOrderDetail SET csvid = @csvid,goaltext = @goaltext,orderid = @orderid,OrderText = @OrderText,TcId = @TcId,Treat = @Treat,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";
  
    //#endregion Data Members

    //#region Constructors

        public NewOrderDetailQuery(IDatabase db)
        {
            super(db);
        }
        
       /**
        * Reads the row the result currently points at and marks the new object unchanged.
        */
       public static NewOrderDetail fillFromCursor(IQueryResult result)
        {
            NewOrderDetail cursorItem = new NewOrderDetail(
                  result.getIntAt("ROWID")
                , result.getIntAt("csvid")
                , result.getStringAt("goaltext")
                , result.getStringAt("orderid")
                , result.getStringAt("OrderText")
                ,result.getIntAt("TcId")
                ,result.getIntAt("Treat")
                ,result.getCharAt("VisitStatus")
                                             );

            cursorItem.setLWState(LWBase.LWStates.UNCHANGED);
            return cursorItem;
        }

        public static List<NewOrderDetail> fillListFromCursor(IQueryResult result_)
        {
            // Pre-sized from the row count and filled until moveNext runs out. An empty result
            // gives an empty list, and the result is closed either way.
            List<NewOrderDetail> listItems = 
                new ArrayList<NewOrderDetail>(result_.getRowCount());
            while (result_.moveNext()) 
                listItems.add(fillFromCursor(result_));      
            
            result_.close();
            return listItems;
        }
        
       public static void saveLW(IDatabase db_,NewOrderDetail item)
        {
            BaseQuery dbQuery = new BaseQuery(db_);

            switch (item.getLWState())
            {
                case NEW:
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("@csvid",item.getcsvid());
                    map.put("@goaltext",item.getgoaltext());
                    map.put("@orderid",item.getorderid());
                    map.put("@OrderText",item.getOrderText());
                    map.put("@TcId",item.getTcId());
                    map.put("@Treat",item.getTreat());
                    map.put("@VisitStatus",item.getVisitStatus());
                    // The generated row id from insertRow is cast to int and kept on the item, so
                    // later updates and deletes can find the row.
                    item.setROWID((int)dbQuery.insertRow(NewOrderDetailQuery.InsertNewOrderDetail, map));
                    break;

                case CHANGED:
                    map = new HashMap<String, Object>();
                    map.put("@ROWID",item.getROWID());
                    map.put("@csvid",item.getcsvid());
                    map.put("@goaltext",item.getgoaltext());
                    map.put("@orderid",item.getorderid());
                    map.put("@OrderText",item.getOrderText());
                    map.put("@TcId",item.getTcId());
                    map.put("@Treat",item.getTreat());
                    map.put("@VisitStatus",item.getVisitStatus());
                    dbQuery.updateRow(NewOrderDetailQuery.UpdateNewOrderDetail, map);
                    break;

                // Deletion goes by ROWID through deleteRow with the table name; removing the
                // object from its list is left to saveLWList.
                case DELETED:
                    dbQuery.deleteRow(item.getROWID(), "NewOrderDetail");
                    break;

                default:
                    break;
            }
            // The state becomes UNCHANGED after any branch, so a second save of the same item
            // performs no database work.
            item.setLWState(LWBase.LWStates.UNCHANGED);
        }
       
      public static void saveLWList(IDatabase db_,List<NewOrderDetail> items)
      {
          //you can't delete the item in the list that you're iterating over.
          //so we will get a deleted list, and then remove it for the other list.
          List<NewOrderDetail> deleteList = new ArrayList<NewOrderDetail>();
          for (NewOrderDetail item : items)
          {
              // Deleted items are recorded before saveLW runs, since saveLW clears the DELETED
              // state.
              if (item.getLWState() == LWBase.LWStates.DELETED)
                  deleteList.add(item);
              saveLW(db_,item);
          }

          // Items are removed only after the loop, to avoid changing the list while the for-each
          // iterates over it.
          for (int i = 0; i < deleteList.size(); i++)
              items.remove(deleteList.get(i));
      }

    //#endregion Constructors

      public List<NewOrderDetail> loadByCsvid(int csvid_)
        {
            IQuery dbQuery_ = _db.createQuery(SelectNewOrderDetail + " where csvid = @csvid");
            dbQuery_.addParameter("@csvid", csvid_);
            IQueryResult result_ = _db.execQuery(dbQuery_);
            return NewOrderDetailQuery.fillListFromCursor(result_);
        }
      
      public static void deleteByCsvid(IDatabase db, int csvid) {
        IQuery dbQuery = db.createQuery("DELETE FROM NewOrderDetail WHERE csvid = @csvid");
        dbQuery.addParameter("@csvid", csvid);
        db.execNonQuery(dbQuery);  
      }

      public static void deleteWithoutOrderIdByCsvid(IDatabase db, int csvid) {
        // IFNULL turns a null orderid into an empty string, so both null and empty order ids
        // match. For rows under this csvid with orderid NULL, '' and 'A1', the first two are
        // deleted.
        IQuery dbQuery = db.createQuery("DELETE FROM NewOrderDetail WHERE csvid = @csvid AND IFNULL(orderid, '') = ''");
        dbQuery.addParameter("@csvid", csvid);
        db.execNonQuery(dbQuery);
      }

      public static void deleteByOrderId(IDatabase db, String orderId) {
          IQuery dbQuery = db.createQuery("DELETE FROM NewOrderDetail WHERE (orderid = @orderid)");
          dbQuery.addParameter("@orderid", orderId);
          db.execNonQuery(dbQuery);  
        }
      
      /**
       * Returns every detail row carrying this order id, in no set order.
       */
      public List<NewOrderDetail> loadByOutOfVisitOrderId(String orderId_)
        {
            IQuery dbQuery_ = _db.createQuery(SelectNewOrderDetail + " where orderid = @orderid");
            dbQuery_.addParameter("@orderid", orderId_);
            IQueryResult result_ = _db.execQuery(dbQuery_);
            return NewOrderDetailQuery.fillListFromCursor(result_);
        }
      

}
