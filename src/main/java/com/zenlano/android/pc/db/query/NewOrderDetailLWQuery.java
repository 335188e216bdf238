/*
 * Loads and saves order detail rows for the LW objects, which also carry the treatment code text
 * joined from TreatmentCodes. Loaders append a csvid or orderid filter to the shared select and
 * map each row through fillListFromCursor and fillFromCursor. saveLW turns an object's state into
 * an insert, update or delete and then marks it unchanged. saveLWList applies that to a whole list
 * and drops deleted objects from it. deleteByOrderID removes rows straight from the table without
 * touching any objects in memory.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.NewOrderDetailLW;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/************************************************************************
NewOrderDetailLW Query Class
*************************************************************************/
    public final class NewOrderDetailLWQuery extends BaseQuery
    {
        //#region Data Members
        
        public static final String SelectNewOrderDetailLW = "SELECT NOD.ROWID AS NODROWID,csvid AS csvid,NOD.goaltext AS NODgoaltext,orderid AS orderid,NOD.OrderText AS NODOrderText,TcId AS TcId,Treat AS Treat,VisitStatus AS VisitStatus,TcCode AS TcCode FROM NewOrderDetail as NOD LEFT OUTER join TreatmentCodes as TC on  TcId = tc_id";
        
        /**
         * The goaltext and OrderText placeholders carry the NOD_ prefix so they line up with the
         * map keys saveLW builds for a new item.
         */
        public static final String InsertNewOrderDetailLW = " INSERT INTO NewOrderDetail ( csvid,goaltext,orderid,OrderText,TcId,Treat,VisitStatus) VALUES (@csvid,@NOD_goaltext,@orderid,@NOD_OrderText,@TcId,@Treat,@VisitStatus)";
               
        public static final String UpdateNewOrderDetailLW = " UPDATE NewOrderDetail SET csvid = @csvid,goaltext = @NOD_goaltext,orderid = @orderid,OrderText = @NOD_OrderText,TcId = @TcId,Treat = @Treat,VisitStatus = @VisitStatus WHERE ROWID = @NOD_ROWID";
      
        //#endregion Data Members

        //#region Constructors

            public NewOrderDetailLWQuery(IDatabase db)
            {
                super(db);
            }
            
           /**
            * Reads the current row using the NOD-prefixed aliases from the select. TcCode comes
            * from the left join and has no value when no treatment code matches TcId.
            */
           public static NewOrderDetailLW fillFromCursor(IQueryResult result)
            {
                NewOrderDetailLW cursorItem = new NewOrderDetailLW(
                      result.getIntAt("NODROWID")
                    , result.getIntAt("csvid")
                    , result.getStringAt("NODgoaltext")
                    , result.getStringAt("orderid")
                    , result.getStringAt("NODOrderText")
                    ,result.getIntAt("TcId")
                    ,result.getIntAt("Treat")
                    ,result.getCharAt("VisitStatus")
                    ,result.getStringAt("TcCode")
                                                 );
    
                cursorItem.setLWState(LWBase.LWStates.UNCHANGED);
                return cursorItem;
            }

            public static List<NewOrderDetailLW> fillListFromCursor(IQueryResult result_)
            {
                List<NewOrderDetailLW> listItems = 
                    new ArrayList<NewOrderDetailLW>(result_.getRowCount());
                while (result_.moveNext()) 
                    listItems.add(fillFromCursor(result_));      
                
                result_.close();
                return listItems;
            }
            
           public static void saveLW(IDatabase db_,NewOrderDetailLW item)
            {
                BaseQuery dbQuery = new BaseQuery(db_);

                switch (item.getLWState())
                {
                    case NEW:
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("@csvid",item.getcsvid());
                        map.put("@NOD_goaltext",item.getNOD_goaltext());
                        map.put("@orderid",item.getorderid());
                        map.put("@NOD_OrderText",item.getNOD_OrderText());
                        map.put("@TcId",item.getTcId());
                        map.put("@Treat",item.getTreat());
                        map.put("@VisitStatus",item.getVisitStatus());
                        // The row id returned by insertRow is narrowed to int and stored, so later
                        // CHANGED or DELETED saves can target this row.
                        item.setNOD_ROWID((int)dbQuery.insertRow(NewOrderDetailLWQuery.InsertNewOrderDetailLW, map));
                        break;

                    // Updates by NOD_ROWID, so an item must have been loaded or inserted before it
                    // can be saved as changed.
                    case CHANGED:
                        map = new HashMap<String, Object>();
                        map.put("@NOD_ROWID",item.getNOD_ROWID());
                        map.put("@csvid",item.getcsvid());
                        map.put("@NOD_goaltext",item.getNOD_goaltext());
                        map.put("@orderid",item.getorderid());
                        map.put("@NOD_OrderText",item.getNOD_OrderText());
                        map.put("@TcId",item.getTcId());
                        map.put("@Treat",item.getTreat());
                        map.put("@VisitStatus",item.getVisitStatus());
                        dbQuery.updateRow(NewOrderDetailLWQuery.UpdateNewOrderDetailLW, map);
                        break;

                    // Deletes by row id only; the object itself stays in any list unless
                    // saveLWList removes it.
                    case DELETED:
                        dbQuery.deleteRow(item.getNOD_ROWID(), "NewOrderDetail");
                        break;

                    default:
                        break;
                }
                // Every state, including DELETED and the default case, ends as UNCHANGED, so
                // saving the same item twice writes to the database only once.
                item.setLWState(LWBase.LWStates.UNCHANGED);
            }
           
          public static void saveLWList(IDatabase db_,List<NewOrderDetailLW> items)
          {
              //you can't delete the item in the list that you're iterating over.
              //so we will get a deleted list, and then remove it for the other list.
              List<NewOrderDetailLW> deleteList = new ArrayList<NewOrderDetailLW>();
              for (NewOrderDetailLW item : items)
              {
                  // The DELETED check must run before saveLW, because saveLW resets the state to
                  // UNCHANGED.
                  if (item.getLWState() == LWBase.LWStates.DELETED)
                      deleteList.add(item);
                  saveLW(db_,item);
              }

              // Removal happens after the loop, since removing from items while the for-each walks
              // it would break the iteration. Each remove call takes out the first element equal
              // to a deleted item.
              for (int i = 0; i < deleteList.size(); i++)
                  items.remove(deleteList.get(i));
          }

    //#endregion Constructors

          public List<NewOrderDetailLW> loadByNewOrderDetailLWCsvid(int csvid_)
            {
                // Uses the database this instance received through its constructor, unlike the
                // static methods, which take one as an argument.
                IQuery dbQuery_ = _db.createQuery(SelectNewOrderDetailLW + " where csvid = @csvid");
                dbQuery_.addParameter("@csvid", csvid_);
                IQueryResult result_ = _db.execQuery(dbQuery_);
                return NewOrderDetailLWQuery.fillListFromCursor(result_);
            }
           public List<NewOrderDetailLW> loadByNewOrderDetailLWOrderID(String orderID_)
            {
                IQuery dbQuery_ = _db.createQuery(SelectNewOrderDetailLW + " where orderid = @orderid");
                dbQuery_.addParameter("@orderid", orderID_);
                IQueryResult result_ = _db.execQuery(dbQuery_);
                return NewOrderDetailLWQuery.fillListFromCursor(result_);
            }
           
           public void deleteByOrderID(String orderID_)
            {
               // Removes every row with this order id in one statement; objects already loaded
               // keep their state and row ids.
               IQuery dbQuery_ = _db.createQuery("DELETE FROM NewOrderDetail where orderid = @orderid");
               dbQuery_.addParameter("@orderid", orderID_);
               _db.execNonQuery(dbQuery_);
            }
    
    }
