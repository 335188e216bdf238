/*
 * Reads and writes new-order rows in the NewOrders table and answers the order screens' questions
 * about the surrounding episode, visit and patient tables. Rows are mapped to NewOrders objects by
 * fillFromCursor, and saveLW persists them according to their LWState: insert, update or delete,
 * then reset to UNCHANGED. Instance methods run against the inherited _db, and several of them are
 * scoped by the visit id given to the constructor. useTemplate and isReadOnly share two lazily
 * filled cache fields, so the first call of either loads both. Much of the work is handed to
 * sibling query classes that are built on the same database for each call.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.Address;
import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.VisitClockEvent;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.INewOrdersQuery;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswers;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.NewOrderDetailLW;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.OrderTypes;
import com.zenlano.pc.interfaces.lw.PatientPathways;
import com.zenlano.pc.interfaces.lw.Physician;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewOrdersQuery extends BaseQuery implements INewOrdersQuery
{
  //SELECT statements
  public static final String SelectNewOrders = "SELECT NO.ROWID AS ROWID,abnAnswer AS abnAnswer,"+
                          "Calendar AS Calendar,clientepiid AS clientepiid,CopyToID AS CopyToID,"+
                          "NO.csvid AS csvid,LevelOfCare AS LevelOfCare,Meds AS Meds,"+
                          "PRNAllotment AS PRNAllotment,OrderDate AS OrderDate,NO.orderid AS orderid,"+
                          "OrderTypeID AS OrderTypeID,readtophysician AS readtophysician,"+
                          "SendToFacility AS SendToFacility,"+
                          "SendToID AS SendToID,SendToPhysician AS SendToPhysician,"+
                          "Supplies AS Supplies,NO.VisitStatus AS VisitStatus,"+
                          "VSParms AS VSParms," + 
                          "WoundCareOrder AS WoundCareOrder, " +
                          "Pathwayid AS Pathwayid, "+
                          "VerbalOrder AS VerbalOrder, "+
                          "VerbalOrderDate AS VerbalOrderDate, "+
                          "OrderText "+                          
                          "FROM NewOrders as NO LEFT JOIN NewOrderDetail NOD ON NO.orderid = NOD.orderid ";
  
  /**
   * Uses named @ parameters that saveLW fills from the object's getters. ROWID is left out so the
   * database assigns it.
   */
  public static final String InsertNewOrders = " INSERT INTO NewOrders ( abnAnswer,Calendar,clientepiid,CopyToID,csvid,LevelOfCare,Meds,PRNAllotment,OrderDate,orderid,OrderTypeID,readtophysician,SendToFacility,SendToID,SendToPhysician,Supplies,VisitStatus,VSParms,WoundCareOrder,Pathwayid,VerbalOrder,VerbalOrderDate) VALUES (@abnAnswer,@Calendar,@clientepiid,@CopyToID,@csvid,@LevelOfCare,@Meds,@PRNAllotment,@OrderDate,@orderid,@OrderTypeID,@readtophysician,@SendToFacility,@SendToID,@SendToPhysician,@Supplies,@VisitStatus,@VSParms,@WoundCareOrder,@Pathwayid,@VerbalOrder,@VerbalOrderDate)";
  
  public static final String UpdateNewOrders = " UPDATE NewOrders SET abnAnswer = @abnAnswer,Calendar = @Calendar,clientepiid = @clientepiid,CopyToID = @CopyToID,csvid = @csvid,LevelOfCare = @LevelOfCare,Meds = @Meds,PRNAllotment = @PRNAllotment,OrderDate = @OrderDate,orderid = @orderid,OrderTypeID = @OrderTypeID,readtophysician = @readtophysician,SendToFacility = @SendToFacility,SendToID = @SendToID,SendToPhysician = @SendToPhysician,Supplies = @Supplies,VisitStatus = @VisitStatus,VSParms = @VSParms,WoundCareOrder = @WoundCareOrder,Pathwayid = @Pathwayid,VerbalOrder = @VerbalOrder,VerbalOrderDate = @VerbalOrderDate WHERE ROWID = @ROWID";
  
  static final String GET_ORDER_DETAILS_SQL = "SELECT csvid,visitstatus,tcid,treat,ordertext,goaltext,orderid FROM NewOrderDetail WHERE (orderid = @orderid";
  
  /**
   * Visit id used by the instance queries that take no csvid argument. It stays -1 when the
   * one-argument constructor is used, so those queries then filter on -1.
   */
  private int _csvid = -1;
  
  public NewOrdersQuery(IDatabase database, int a_CSVID)
  {
    super(database);
    _csvid = a_CSVID;
  }
  public NewOrdersQuery(IDatabase database)
  {
    super(database);
  }

  /**
   * Builds one NewOrders from the cursor's current row by column name, so each alias in
   * SelectNewOrders must match a name read here. The result is marked UNCHANGED so that a later
   * saveLW does nothing until a setter changes it.
   */
  public static NewOrders fillFromCursor(IQueryResult qr)
  {
    NewOrders objNewOrders = new NewOrders(qr.getIntAt("ROWID"), qr.getStringAt("abnAnswer"), qr.getIntAt("Calendar"), qr.getIntAt("clientepiid"), qr.getIntAt("CopyToID"), qr.getIntAt("csvid"), qr.getIntAt("LevelOfCare"), qr.getIntAt("Meds"), qr.getIntAt("PRNAllotment"), qr.getDateTimeAt("OrderDate"), qr.getStringAt("orderid"), qr.getIntAt("OrderTypeID"), qr.getStringAt("readtophysician"), qr.getCharAt("SendToFacility"), qr.getIntAt("SendToID"), qr.getCharAt("SendToPhysician"), qr.getIntAt("Supplies"), qr.getCharAt("VisitStatus"), qr.getIntAt("VSParms"),qr.getCharAt("WoundCareOrder"),qr.getIntAt("Pathwayid"),qr.getCharAt("VerbalOrder"),qr.getDateTimeAt("VerbalOrderDate"),qr.getStringAt("OrderText"));
    objNewOrders.setLWState(LWBase.LWStates.UNCHANGED);
    return objNewOrders;
  }
  
  /**
   * Sizes the list from the row count up front, then walks every remaining row. The cursor is
   * closed here, so callers must not read qr afterwards.
   */
  public static List<NewOrders> fillListFromCursor(IQueryResult qr)
  {
    List<NewOrders> list = new ArrayList<NewOrders>(qr.getRowCount());
    while(qr.moveNext())
    {
      list.add(fillFromCursor(qr));
    }
    // done with the cursor
    qr.close();
    return list;
  }
  
  /**
   * Persists one order according to its state: NEW inserts and stores the new ROWID on the object,
   * CHANGED updates by ROWID, and DELETED removes the row by ROWID. Any other state falls through
   * the switch, and every state ends as UNCHANGED, so a second call writes nothing.
   */
  public static void saveLW(IDatabase db,NewOrders lw)
  {
   // Invalid column length challenge
   if (lw.getreadtophysician() != null && lw.getreadtophysician().length() > 2)
   {
       // A value longer than two characters is cut to its first character and logged. For example,
       // "ABC" is saved as "A", while "AB" is kept as it is.
       lw.setreadtophysician(lw.getreadtophysician().substring(0, 1));
       Logger.wtf("NewOrders", "Invalid setreadtophysician length");
   }
    BaseQuery baseQuery = new BaseQuery(db);
   
    switch (lw.getLWState())
    {
      case NEW:
      {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("@abnAnswer",lw.getabnAnswer());
        params.put("@Calendar",lw.getCalendar());
        params.put("@clientepiid",lw.getclientepiid());
        params.put("@CopyToID",lw.getCopyToID());
        params.put("@csvid",lw.getcsvid());
        params.put("@LevelOfCare",lw.getLevelOfCare());
        params.put("@Meds",lw.getMeds());
        params.put("@PRNAllotment",lw.getPRNAllotment());
        params.put("@OrderDate",lw.getOrderDate());
        params.put("@orderid",lw.getorderid());
        params.put("@OrderTypeID",lw.getOrderTypeID());
        params.put("@readtophysician",lw.getreadtophysician());
        params.put("@SendToFacility",lw.getSendToFacility());
        params.put("@SendToID",lw.getSendToID());
        params.put("@SendToPhysician",lw.getSendToPhysician());
        params.put("@Supplies",lw.getSupplies());
        params.put("@VisitStatus",lw.getVisitStatus());
        params.put("@VSParms",lw.getVSParms());
        params.put("@WoundCareOrder",lw.getWoundCareOrder());
        params.put("@Pathwayid", lw.getPathwayId());
        params.put("@VerbalOrder", lw.getVerbalOrder());
        params.put("@VerbalOrderDate", lw.getVerbalOrderDateTime());
        // insertRow returns a long that is narrowed to int for the object's ROWID.
        int newRowID = (int)baseQuery.insertRow(InsertNewOrders, params);
        lw.setROWID(newRowID);
      }
      break;
      case CHANGED:
      {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("@ROWID",lw.getROWID());
        params.put("@abnAnswer",lw.getabnAnswer());
        params.put("@Calendar",lw.getCalendar());
        params.put("@clientepiid",lw.getclientepiid());
        params.put("@CopyToID",lw.getCopyToID());
        params.put("@csvid",lw.getcsvid());
        params.put("@LevelOfCare",lw.getLevelOfCare());
        params.put("@Meds",lw.getMeds());
        params.put("@PRNAllotment",lw.getPRNAllotment());
        params.put("@OrderDate",lw.getOrderDate());
        params.put("@orderid",lw.getorderid());
        params.put("@OrderTypeID",lw.getOrderTypeID());
        params.put("@readtophysician",lw.getreadtophysician());
        params.put("@SendToFacility",lw.getSendToFacility());
        params.put("@SendToID",lw.getSendToID());
        params.put("@SendToPhysician",lw.getSendToPhysician());
        params.put("@Supplies",lw.getSupplies());
        params.put("@VisitStatus",lw.getVisitStatus());
        params.put("@VSParms",lw.getVSParms());
        params.put("@WoundCareOrder",lw.getWoundCareOrder());
        params.put("@Pathwayid", lw.getPathwayId());
        params.put("@VerbalOrder", lw.getVerbalOrder());
        params.put("@VerbalOrderDate", lw.getVerbalOrderDateTime());
        baseQuery.updateRow(UpdateNewOrders, params);
      }
      break;
      case DELETED:
        baseQuery.deleteRow(lw.getROWID(), "NewOrders");
        break;
    }
    lw.setLWState(LWBase.LWStates.UNCHANGED);
  }
  
  /**
   * Saves every order in the list and then drops the deleted ones from the caller's list, so the
   * list matches the table afterwards.
   */
  public static void saveLWList(IDatabase db,List<NewOrders> listNewOrders)
  {
    List<NewOrders> deleteFromList = new ArrayList<NewOrders>();
    
    for(NewOrders lw : listNewOrders)
    {
      // The DELETED check must come before saveLW, because saveLW resets the state to UNCHANGED
      // and the deleted entries could no longer be told apart afterwards.
      if (lw.getLWState() == LWBase.LWStates.DELETED)
      {
        deleteFromList.add(lw);
      }
      
      saveLW(db,lw);
    }
    
    // Removal happens after the loop because removing inside the for-each would make the list
    // iterator throw ConcurrentModificationException.
    for(int i = 0; i < deleteFromList.size(); i++)
    {
      listNewOrders.remove(deleteFromList.get(i));
    }
  }
  
  
  /**
   * Returns the first order row for the visit, or null when none exists. Because of the detail
   * join, an order with several details still yields just one object here.
   */
  public NewOrders loadByCsvid(int csvid)
  {        
    IQuery query = _db.createQuery(String.format("%s%s", SelectNewOrders, "WHERE NO.csvid = @csvid"));
    query.addParameter("@csvid", csvid);   
    IQueryResult qr = _db.execSingleResult(query);
    NewOrders loaded = null;
    
    if ( qr.hasRows() )
    {
      loaded = fillFromCursor(qr);
    }
    
    qr.close();
    return loaded;
  }

  /**
   * Works like loadByCsvid but matches on the order id string, and returns null when nothing
   * matches.
   */
  public NewOrders loadByOrderID(String orderID)
  {
    IQuery query = _db.createQuery(String.format("%s%s", SelectNewOrders, "WHERE NO.orderid = @orderID"));
    query.addParameter("@orderID", orderID);
    
    IQueryResult qr = _db.execSingleResult(query);
    NewOrders loaded = null;
    
    
    if ( qr.hasRows() )
    {
      loaded = fillFromCursor(qr);      
    }
    
    qr.close();
    return loaded;
  }
  
  /**
   * Orders not tied to a visit, meaning csvid is NULL or -1, are the rows that
   * updateOrderOutsideVisit and deleteByOrderId work with.
   */
  public List<NewOrders> loadOutOfVisitNewOrders()
  {
    IQueryResult qr = _db.execRawQuery(String.format("%s%s", SelectNewOrders, "WHERE NO.csvid IS NULL or NO.csvid = -1"));
    return fillListFromCursor(qr);
  }
  
  public void deleteNewOrderByCsvid(int csvid)
  {
    IQuery query = _db.createQuery("DELETE FROM NewOrders WHERE csvid = @csvid");
    query.addParameter("@csvid", csvid);
    _db.execNonQuery(query);
  }

  /**
   * Removes only the visit's orders that never got an order id, and leaves the numbered ones in
   * place.
   */
  public void deleteNewOrderWithoutOrderIdByCsvid(int csvid)
  {
    IQuery query = _db.createQuery("DELETE FROM NewOrders WHERE csvid = @csvid AND orderid IS NULL");
    query.addParameter("@csvid", csvid);
    _db.execNonQuery(query);
  }
    
  /**
   * Appended to each DELETE. The %d placeholders take integers only, and the LENGTH/TRIM/IFNULL
   * test keeps only rows whose ORDERID is non-blank. For example, NULL or '  ' is kept, while 'X1'
   * is deleted.
   */
  static final String CLEAN_UP_CLAUSE = " WHERE csvid = %d AND epiid = %d and LENGTH( TRIM( IFNULL(ORDERID,'') ) ) > 0 ;";
  static final String CLEAN_UP_ERRORS = "DELETE FROM PATIENTSUPPLIES " + CLEAN_UP_CLAUSE + 
                                        "DELETE FROM VITALSIGNPARAMETERS " + CLEAN_UP_CLAUSE + 
                                        "DELETE FROM PATIENTCALENDAR " + CLEAN_UP_CLAUSE;
  @Override
  public void cleanupFromErrors(int csvid, int epiID)
  {                 
    // Formats the three-statement script with the visit and episode ids, then runs it as one
    // multi-statement batch. For csvid 5 and epiID 9, each table loses its rows with csvid 5,
    // epiid 9 and a non-blank order id.
    String msg = String.format(CLEAN_UP_ERRORS, csvid, epiID, csvid, epiID, csvid, epiID, csvid, epiID) ;
    _db.execRawMultiple(msg);
  }  
  
  /**
   * Deletes only the episode's outside-visit copy of the order, meaning the row with csvid -1. A
   * copy of the same order id that is tied to a visit stays in place.
   */
  public static void deleteByOrderId(IDatabase db,int epiID, String orderID )
  {
    IQuery query = db.createQuery("DELETE FROM NewOrders WHERE (clientepiid = @epiid) AND (orderid = @orderid) AND (csvid=@csvid)");
    query.addParameter("@epiid", epiID);
    query.addParameter("@orderid", orderID);
    query.addParameter("@csvid", -1);
    db.execNonQuery(query);
  }
  
  /**
   * Deletes every detail row of the visit, whatever its order id.
   */
  public void deleteNewOrderDetail(int csvid)
  {                   
    IQuery query = _db.createQuery("DELETE FROM NewOrderDetail WHERE csvid = @csvid");
    query.addParameter("@csvid", csvid);
    _db.execNonQuery(query);
  }
  
  /**
   * Builds an order id from the current local time followed directly by the visit id, with no
   * separator between them. For example, 09:05:02 with csvid 15 ends in "09:05:0215". Two calls in
   * the same second for the same visit give the same id.
   */
  public static String createOrderId(int csvid)
  {
    HDateTime dateTime = new HDateTime();
    String retVal = String.format("%02d/%02d/%02d %02d:%02d:%02d%d", dateTime.getMonth(), dateTime.getDay(), dateTime.getYear(),
                                                              dateTime.getHours(),dateTime.getMinutes(),dateTime.getSeconds(), csvid);
    
    return retVal;   
  }
  
  @Override
  public Address getPhysicianAddress(int physicianId)
  {
    PhysicianQuery pq = new PhysicianQuery(_db);
    Physician p = pq.loadSinglePhysician(physicianId);
    // A missing physician gives a null address. Otherwise the name is taken in reversed form with
    // degree, and the second address line is left empty.
    Address address = p == null ? null : new Address(p.getFullNameReversedWithDegree(), p.getAddress(), "", p.getCity(), p.getState(), p.getZip(), p.getPhone(), p.getfax());
    
    return address;
  }
  
  @Override
  public List<OrderTypes> getOrderTypeForWaiverRocVisitReadOnly(boolean useTemplates)
  {
    OrderTypesQuery otq = new OrderTypesQuery(_db);
    // Pure delegation to OrderTypesQuery on the same database.
    return otq.getOrderTypeForWaiverRocVisitReadOnly(useTemplates);  
  }
  
  @Override
  public List<OrderTypes> getOrderTypeForOtherReadOnlyVisit(int epiID, boolean showWaiver, boolean useTemplates)
  {
    OrderTypesQuery otq = new OrderTypesQuery(_db);
    // Passes the instance visit id, so the result depends on which constructor built this object.
    return otq.getOrderTypeForOtherReadOnlyVisit( _csvid, epiID, showWaiver, useTemplates);  
  }
  
  @Override
  public List<OrderTypes> getOrderTypes(int epiID, boolean activeOnly, boolean showWaiver)
  {
    OrderTypesQuery otq = new OrderTypesQuery(_db);
    return otq.getOrderTypes(epiID, activeOnly, showWaiver);
  }
  
  /**
   * Null means "not loaded yet". Both fields are filled together by useTemplate, and force=true
   * refreshes them.
   */
  private Boolean _useTemplate = null; // local caching
  private Boolean _readOnly = null; 
  static final String USE_TEMPLATE_SQL = 
    "SELECT ot.UseTemplate " +
    "FROM Patients1 p " +
    "JOIN OrderTypes ot ON (p.NewOrderTypeID = ot.TypeID) " +
    "WHERE (p.csvid = @csvid)";
  
  @Override
  public boolean isReadOnly()
  {
    // Called first so that _readOnly is loaded. Without this call, unboxing a still-null _readOnly
    // would throw NullPointerException.
    useTemplate(false); // Need to make sure to re-load the caches.
    return _readOnly;
  }
  
  /**
   * Looks up, through the visit's patient row, the order type given in NewOrderTypeID and reads
   * its UseTemplate flag. Only the exact text "Y" means true, so "y", null or any other value
   * gives false. A result row also marks the order read-only, while no row clears both flags. The
   * result is cached for this instance until force is passed.
   */
  @Override
  public boolean useTemplate(boolean force)
  {
    // Caching logic
    if ( _useTemplate == null || force )
    {
      IQuery query = _db.createQuery(USE_TEMPLATE_SQL);
      query.addParameter("@csvid", _csvid);
      
      IQueryResult qr = _db.execSingleResult(query);
      if ( qr.hasRows() )
      {
        _useTemplate = "Y".equals(qr.getStringAt(0));
        _readOnly = true; // if there were any records, then this order should be read-only.
      }
      else
      {
       _readOnly = false; 
       _useTemplate = false;
      }
      qr.close();
    }
    
    return _useTemplate;
  }
  

  /**
   * Lists treatment codes whose linked question was answered '2' after trimming, on forms of type
   * 'N' for the visit. Treat is fixed at 0.
   */
  static final String GET_NDPS_SQL = 
    "SELECT tc.tc_id, tc.TcCode, tc.OrderText, tc.GoalText, 0 AS Treat, q.QUESTIONID " +
    "FROM TreatmentCodes tc, FormAnswers fa, Questions q " +
    "WHERE (rtrim(ltrim(fa.Answer)) = '2') AND (fa.QuestionId = q.QuestionID) AND (q.q_tcid = tc.tc_id) AND (fa.FType = 'N') AND (fa.csvid = @csvid) ORDER BY tc.TcCode ASC";
  
  /**
   * Same selection as GET_NDPS_SQL, but an episode-level PatientTreatmentCodes row, when present,
   * overrides the order text, goal text and Treat. The IFNULL fallbacks supply the treatment-code
   * defaults.
   */
  static final String GET_NDPS_POCUPDAE_ORDER_SQL = 
      "SELECT tc.tc_id, tc.TcCode, IFNULL(PTC.OrderText,tc.OrderText), IFNULL(PTC.GoalText,tc.GoalText), IFNULL(PTC.Treat,0) AS Treat, q.QUESTIONID " +
      "FROM FormAnswers fa " +
      "INNER JOIN Patients1 p1 ON p1.csvid = fa.csvid " +
      "INNER JOIN Questions q ON q.QuestionID = fa.QuestionID " + 
      "INNER JOIN TreatmentCodes tc ON tc.tc_id = q.q_tcid " +
      "LEFT JOIN PatientTreatmentCodes PTC ON PTC.tc_id = tc.tc_id AND PTC.epiid = p1.epiid " +
      "WHERE (rtrim(ltrim(fa.Answer)) = '2') AND (fa.FType = 'N') AND (fa.csvid = @csvid) ORDER BY tc.TcCode ASC";
  
  /**
   * pocUpdate selects the query with episode overrides. Both queries return the same six columns
   * in the same order, so the single mapping loop below reads either result by index.
   */
  @Override
  public List<NDP> getNDPList(boolean pocUpdate)
  { 
    String sql = GET_NDPS_SQL;
    if (pocUpdate)
    {
      sql = GET_NDPS_POCUPDAE_ORDER_SQL;
    }
    IQuery query = _db.createQuery(sql);
    query.addParameter("@csvid", _csvid);  
    IQueryResult qr = _db.execQuery(query);
    List<NDP> ndps = new ArrayList<NDP>();
    
    while (qr.moveNext())
    {
      NDP ndp = new NDP();
      ndp.setTcid(qr.getIntAt(0));
      ndp.TcCode = qr.getStringAt(1);
      ndp.setOrderText(qr.getStringAt(2));
      ndp.setGoalText(qr.getStringAt(3));
      // Treat arrives as an integer and is turned into a boolean through Utilities.toBoolean.
      ndp.Treat = Utilities.toBoolean(qr.getIntAt(4));
      ndp.Qid= qr.getIntAt(5);
      ndps.add(ndp);
    }
    qr.close();    
    
    return ndps;
  }
  
  /**
   * Builds NDPs for an explicit set of question ids instead of the visit's answers, and applies
   * the episode's treatment-code overrides the same way as the pocUpdate query.
   */
  @Override
  public List<NDP> getNDPList(int epiID, List<Integer> qids)
  { 
    IQuery query = _db.createQuery(
      "SELECT tc.tc_id, tc.TcCode, IFNULL(PTC.OrderText,tc.OrderText), IFNULL(PTC.GoalText,tc.GoalText), IFNULL(PTC.Treat,0) AS Treat, q.QUESTIONID " +
      "FROM TreatmentCodes tc INNER JOIN QUESTIONS q ON q.q_tcid = tc.tc_id AND q.QuestionID IN (@ndpqids) " +
      "LEFT JOIN PatientTreatmentCodes PTC ON PTC.tc_id = tc.tc_id AND PTC.epiid = @epiid " + 
      "ORDER BY tc.TcCode ASC");
    
    // The whole list is bound to the single @ndpqids placeholder inside IN (...), so it relies on
    // the IQuery implementation handling list parameters.
    query.addParameter("@ndpqids", qids); 
    query.addParameter("@epiid", epiID);
    IQueryResult qr = _db.execQuery(query);
    List<NDP> ndps = new ArrayList<NDP>();
    
    while (qr.moveNext())
    {
      NDP ndp = new NDP();
      ndp.setTcid(qr.getIntAt(0));
      ndp.TcCode = qr.getStringAt(1);
      ndp.setOrderText(qr.getStringAt(2));
      ndp.setGoalText(qr.getStringAt(3));
      ndp.Treat = Utilities.toBoolean(qr.getIntAt(4));
      ndp.Qid = qr.getIntAt(5);
      ndps.add(ndp);
    }
    qr.close();    
    
    return ndps;
  }
  
  @Override
  public PatientPathways getCurrentNDPFormIDForClient(int epiID, String orderID)
  {
    PatientPathwaysQuery ppq = new PatientPathwaysQuery(_db);
    return ppq.getCurrentNDPForClient(epiID, orderID);
  }
  
  @Override
  public List<NewOrderDetailLW> getOrderDetails(String orderID)
  { 
    NewOrderDetailLWQuery nq = new NewOrderDetailLWQuery(_db);    
    return nq.loadByNewOrderDetailLWOrderID(orderID);
  }

  @Override
  public HDateTime getVisitBeginTime()
  {
    VisitClockQuery vc = new VisitClockQuery(_db);
    // Reads the Begin event of the visit clock for the instance visit id.
    return vc.getEventTime(_csvid, VisitClockEvent.Begin);    
  }
  
  static final String GET_VISIT_FORMATS_FOR_EPISODE_SQL =
      "SELECT distinct pointcareformat FROM Patients1 as p1 INNER JOIN SERVICECODES as sc ON p1.svccode = sc.svccode " +
      " WHERE (epiid=@epiid) AND (@currentdate >= VisitDate)";

  @Override
  public List<VisitFormat> getVisitFormatsForEpisode(int epiID)
  {
    List<VisitFormat> formats = new ArrayList<VisitFormat>();
    
    IQuery query = _db.createQuery(GET_VISIT_FORMATS_FOR_EPISODE_SQL);
    query.addParameter("@epiid",epiID);
    query.addParameter("@currentdate", (new HDateTime()).getTime());
    IQueryResult qr = _db.execQuery(query);
    while (qr.moveNext())
    {
      // Different format strings can map to the same VisitFormat, so the list is de-duplicated
      // again after the SQL DISTINCT.
      VisitFormat format = VisitFormat.getVisitFormat(qr.getStringAt(0));
      if(!formats.contains(format))
      {
        formats.add(format);
      }
    }
    qr.close();
    
    return formats;
  }
 
/**
 * Returns the six reason flag columns of every order in the episode. getOtherOrderReasonFlags
 * reads these columns by position, in this order.
 */
static final String GET_ORDER_REASONS_FOR_EPISODE =
     "SELECT Meds, Supplies, Calendar, VSParms, LevelOfCare, PRNAllotment FROM NewOrders WHERE (clientepiid=@epiid)";
    
  /**
   * Gets the order reason flags set on any order of the episode, across all order types.
   */
  @Override
  public OrderReasonFlags getOtherOrderReasonFlags(int epiID)
  {
    // Each flag becomes true once any order in the episode stores exactly 1 in that column, so
    // values such as 2 never set a flag. PRNAllotment is not reset here and keeps the default of
    // OrderReasonFlags until a row sets it.
    IQuery query = _db.createQuery(GET_ORDER_REASONS_FOR_EPISODE);
    query.addParameter("@epiid",epiID);
    IQueryResult qr = _db.execQuery(query);
    
    OrderReasonFlags reasons = new OrderReasonFlags();
    
    reasons.Calendar = false;
    reasons.Meds = false;   
    reasons.VSParms = false;
    reasons.Supplies = false;
    reasons.LevelOfCare = false;
    
    while(qr.moveNext())
    {
      if( qr.getIntAt(0)==1 )
      {
        reasons.Meds = true;
      }
      
      if( qr.getIntAt(1)==1 )
      {
        reasons.Supplies = true;
      }
      
      if( qr.getIntAt(2)==1 )
      {
        reasons.Calendar = true;
      }
      
      if( qr.getIntAt(3)==1 )
      {
        reasons.VSParms = true;
      }
      
      if( qr.getIntAt(4)==1 )
      {
        reasons.LevelOfCare = true;
      }
      
      if( qr.getIntAt(5)==1 )
      {
        reasons.PRNAllotment = true;
      }
    }
    qr.close();
    
    return reasons;
  }  
 /**
  * Finds calendar rows whose transtype is anything but 'S'. Under SQL comparison rules, rows with
  * a NULL transtype match neither this test nor 'S'.
  */
 static final String GET_NON_ORDER_CALENDAR_FOR_EPISODE_OUTSIDE_VISIT =
     "SELECT 1 FROM PATIENTCALENDAR WHERE epiid = @epiid and transtype != 'S'";
  
  /**
   * Looks for changed calendar records of the episode, for order types outside visits.
   */
  @Override
  public boolean getOrderCalendarOutsideVisit(int epiID)
  {
    IQuery query = _db.createQuery(GET_NON_ORDER_CALENDAR_FOR_EPISODE_OUTSIDE_VISIT);
    query.addParameter("@epiid",epiID);
    IQueryResult qr = _db.execSingleResult(query);
    
    // Only whether a row exists matters. The selected constant 1 is never read.
    boolean retVal = qr.hasRows();
    qr.close();
    
    return retVal;
  }
  
  /**
   * Same as the outside-visit check, but limited to rows that carry a non-empty order id.
   */
  static final String GET_NON_ORDER_CALENDAR_FOR_EPISODE_INSIDE_VISIT_OLD_EPISODE =
      "SELECT 1 FROM PATIENTCALENDAR WHERE epiid = @epiid and transtype != 'S' AND (ORDERID is not null and orderid != '')";
  /**
   * Looks for changed calendar records with an order id during an episode, for inside visit order types (but not a new episode).
   */
  @Override
  public boolean getOrderCalendarInsideVisit(int epiID)
  {
    IQuery query = _db.createQuery(GET_NON_ORDER_CALENDAR_FOR_EPISODE_INSIDE_VISIT_OLD_EPISODE);
    query.addParameter("@epiid",epiID);
    IQueryResult qr = _db.execSingleResult(query);
    
    boolean retVal = qr.hasRows();
    qr.close();
    
    return retVal;    
  }
  
  /**
   * The complement of the previous query: changed calendar rows whose order id is NULL or empty.
   */
  static final String GET_NON_ORDER_CALENDAR_FOR_EPISODE_INSIDE_VISIT_NEW_EPISODE =
      "SELECT 1 FROM PATIENTCALENDAR WHERE epiid = @epiid and transtype != 'S' AND (ORDERID is null or orderid = '')";
  /**
   * Looks for changed non-order calendar records of the episode, for a new episode.
   */
  @Override
  public boolean getOrderCalendarInsideVisitNewEpisode(int epiID)
  {
    IQuery query = _db.createQuery(GET_NON_ORDER_CALENDAR_FOR_EPISODE_INSIDE_VISIT_NEW_EPISODE);
    query.addParameter("@epiid",epiID);
    IQueryResult qr = _db.execSingleResult(query);
    
    boolean retVal = qr.hasRows();
    qr.close();
    
    return retVal;    
  }

  /**
   * The six order-id existence probes below each bind a differently named parameter and are run
   * one at a time by getOrderReasonsForOrderID.
   */
  static final String GET_ORDER_HAS_CALENDAR =
      "select 1 from PATIENTCALENDAR where orderid = @calendarorderid ";
   
  static final String GET_ORDER_HAS_VSP =
      "select 1 from VITALSIGNPARAMETERS where orderid = @vsporderid";
  
  static final String GET_ORDER_HAS_MEDS =
      "SELECT 1 FROM PATIENTMEDS WHERE ORDERID = @medsorderid ";
   
  static final String GET_ORDER_HAS_SUPPLIES =
      "select 1 FROM PATIENTSUPPLIES WHERE ORDERID = @suppliesorderid ";
  
  static final String GET_ORDER_HAS_LOC = 
      "SELECT 1 from PATIENTLEVELOFCARE " +
      "where orderid=@locorderid ";

  static final String GET_ORDER_HAS_PRNALLOTMENT =
      "SELECT 1 from PATIENTPRNALLOTMENT where OrderID=@prnAllotmentOrderID ";
  
  /**
   * The three probes below ignore order ids and look for any changed row of the episode in their
   * table.
   */
  static final String GET_MODIFIED_RECORDS_MEDS =
      "SELECT 1 FROM PATIENTMEDS WHERE (epiid = @epiid) AND (transtype != 'S')";
  
  static final String GET_MODIFIED_RECORDS_SUPPLIES =
      "SELECT 1 FROM PATIENTSUPPLIES WHERE (epiid = @epiid) AND (transtype != 'S')";
  
  static final String GET_MODIFIED_RECORDS_VSP =
      "SELECT 1 FROM VITALSIGNPARAMETERS WHERE (epiid = @epiid) AND (transtype != 'S')";
  
  /**
   * Checks the episode for changed medication, supply and vital sign parameter records.
   */
  @Override
  public OrderReasonFlags getNonOrderReasons(int epiID)
  {
    // Only Meds, Supplies and VSParms are set here. Calendar, LevelOfCare and PRNAllotment keep
    // the defaults of OrderReasonFlags.
    OrderReasonFlags reasons = new OrderReasonFlags();
    
    IQuery query;
    IQueryResult qr;
    
    query = _db.createQuery(GET_MODIFIED_RECORDS_MEDS);
    query.addParameter("@epiid", epiID);
    qr = _db.execSingleResult(query);
    reasons.Meds = qr.hasRows();
    qr.close();
    
    query = _db.createQuery(GET_MODIFIED_RECORDS_SUPPLIES);
    query.addParameter("@epiid", epiID);
    qr = _db.execSingleResult(query);
    reasons.Supplies = qr.hasRows();
    qr.close();
    
    query = _db.createQuery(GET_MODIFIED_RECORDS_VSP);
    query.addParameter("@epiid", epiID);
    qr = _db.execSingleResult(query);
    reasons.VSParms = qr.hasRows();
    qr.close();
    
    return reasons;
  }

  @Override
  public IDatabase getDatabase()
  {
    return _db;
  }

  /**
   * Always reports success. Any failure would have to surface as an exception from saveLW.
   */
  @Override
  public boolean saveOrder(NewOrders order)
  {
    NewOrdersQuery.saveLW(_db, order);
    return true;
  }

  /**
   * Saves the details one by one, in array order, through NewOrderDetailLWQuery.saveLW, and
   * returns true once the loop finishes.
   */
  @Override
  public boolean saveOrderDetails(NewOrderDetailLW[] orderDetails)
  {
    for ( NewOrderDetailLW detail : orderDetails )
    {
      NewOrderDetailLWQuery.saveLW(_db, detail);
    }
    return true;
  }

  @Override
  public void deleteOrderDetails(String orderId)
  {
    NewOrderDetailLWQuery query = new NewOrderDetailLWQuery(_db);
    query.deleteByOrderID(orderId);    
  }
     
  /**
   * determine order's reasons
   */
  @Override
  public OrderReasonFlags getOrderReasonsForOrderID(String orderId)
  {
    // A flag is set when its table has at least one row with this order id, which shows up as a
    // non-null integer scalar. A table with no matching row leaves its flag false.
    OrderReasonFlags reasons = new OrderReasonFlags();
    
    //Meds
    IQuery query = _db.createQuery(GET_ORDER_HAS_MEDS);
    query.addParameter("@medsorderid",orderId);
    Integer retval = _db.execIntScalar(query);
    reasons.Meds = retval != null;

   //VSParms
    query = _db.createQuery(GET_ORDER_HAS_VSP);
    query.addParameter("@vsporderid",orderId);
    retval = _db.execIntScalar(query);
    reasons.VSParms = retval != null;
    
   //Calendar
    query = _db.createQuery(GET_ORDER_HAS_CALENDAR);
    query.addParameter("@calendarorderid",orderId);
    retval = _db.execIntScalar(query);
    reasons.Calendar = retval != null;
    
   //Supplies
    query = _db.createQuery(GET_ORDER_HAS_SUPPLIES);
    query.addParameter("@suppliesorderid",orderId);
    retval = _db.execIntScalar(query);
    reasons.Supplies = retval != null;
    
   //LevelOfCare
    query = _db.createQuery(GET_ORDER_HAS_LOC);
    query.addParameter("@locorderid",orderId);
    retval = _db.execIntScalar(query);
    reasons.LevelOfCare = retval != null;

   //PRNAllotment
    query = _db.createQuery(GET_ORDER_HAS_PRNALLOTMENT);
    query.addParameter("@prnAllotmentOrderID",orderId);
    retval = _db.execIntScalar(query);
    reasons.PRNAllotment = retval != null;
           
    return reasons;
  }

  /**
   * Moves an order and all its child rows out of the visit by setting csvid to -1 and the status
   * to 'C'. The id is pasted inside quotes into all six statements.
   */
  static final String UPDATE_ORDER_OUTSIDE_VISIT =
      "UPDATE NEWORDERS SET VISITSTATUS = 'C',csvid = -1 WHERE ORDERID = '%s';" +
      "UPDATE NEWORDERDETAIL SET VISITSTATUS = 'C',csvid = -1 WHERE ORDERID = '%s';" +
      "UPDATE PATIENTSUPPLIES SET VISITSTATUS = 'C',csvid = -1 WHERE ORDERID = '%s';" +
      "UPDATE PATIENTMEDS SET VISITSTATUS = 'C',csvid = -1 WHERE ORDERID = '%s';"+
      "UPDATE VITALSIGNPARAMETERS SET VISITSTATUS ='C',csvid = -1 where orderid = '%s';" +
      "UPDATE PATIENTCALENDAR SET VISITSTATUS = 'C',csvid = -1 where orderid = '%s'";
  
  @Override
  public void updateOrderOutsideVisit(String orderId)
  {
    // quotes are doubled since the id is placed inside SQL string literals
    String safeOrderId = orderId == null ? null : orderId.replace("'", "''");
    String sql = String.format(UPDATE_ORDER_OUTSIDE_VISIT, 
      safeOrderId,safeOrderId,safeOrderId,safeOrderId,safeOrderId,safeOrderId);  
    
    // The six statements run as one multi-statement batch.
    _db.execRawMultiple(sql);
  }
  /**
   * The detail rows and the POC orders and goals are removed for the whole visit. Only the NDP
   * form answers, in both answer tables, are limited to this order id.
   */
  @Override
  public void deleteNDPsOrder(int csvId, String orderId)
  {
    deleteNewOrderDetail(csvId);
    deletePatientPOCOrdersGoals(csvId);
    new FormAnswersQuery(_db).deleteBy(csvId, orderId, FormType.NDP.getFType());
    new FormAnswersLocalQuery(_db).deleteBy(csvId, orderId, FormType.NDP.getFType());
  }

 
  /**
   * Undoes the side records that a failed outside-visit order created, guided by the order's
   * nonzero reason flags. Meds are reverted by episode, order type and visit. Supplies, calendar
   * and level of care are reverted by order id. Vital sign parameters are deleted for the whole
   * episode, and PRN allotment is reverted by episode.
   */
  @Override
  public void cleanupFromErrorsOutsideVisit(NewOrders order, int orderTypeID, int episodeID, int csvid)
  {                 
    boolean meds = order.getMeds() !=0 ;      
    boolean supplies = order.getSupplies() != 0;
    boolean calendar = order.getCalendar() != 0;
    boolean vsp = order.getVSParms() != 0;
    boolean loc = order.getLevelOfCare() != 0;
    boolean prnallotment = order.getPRNAllotment() != 0;
            
    if( meds )
    {
      PatientMedsJoinPatientMedUnderstandingQuery pmq = 
        new PatientMedsJoinPatientMedUnderstandingQuery(_db);
      pmq.revertRecords(order.getclientepiid(), orderTypeID, csvid);
    }
    
    if( supplies )
    {
      PatientSuppliesQuery psq = new PatientSuppliesQuery(_db);
      psq.revertRecords(order.getorderid());
    }
    
    if( calendar )
    {
      PatientCalendarQuery pcq = new PatientCalendarQuery(_db);
      // A calendar change also removes the episode's visit schedule entries generated for this
      // order.
      pcq.revertRecords(order.getorderid());
      PatientVisitScheduleQuery pvq = new PatientVisitScheduleQuery(_db);
      pvq.deleteVisitSchedule(false, episodeID, order.getorderid());
    }
    
    if( vsp )
    {
      VitalSignParametersQuery vpq = new VitalSignParametersQuery(_db);
      vpq.deleteByEpiid(order.getclientepiid());
    }
    
    if( loc )
    {
      PatientLevelOfCareQuery plq = new PatientLevelOfCareQuery(_db);
      plq.deleteByOrderId(order.getorderid());
    }
        
    if( prnallotment )
    {
      PatientPRNAllotmentQuery ppaq = new PatientPRNAllotmentQuery(_db);
      ppaq.revertPatientPRNAllotment(order.getclientepiid());
    }
  }
  
  /**
   * Leaves rows whose transtype is 'S' and deletes the visit's other rows. Rows with a NULL
   * transtype also survive under SQL comparison rules.
   */
  public void deletePatientPOCOrdersGoals(int csvid)
  {                    
    String sql = "DELETE FROM PatientPOCOrdersGoals WHERE csvid = @csvid AND transtype != 'S'"; 
    IQuery query = _db.createQuery(sql);
    query.addParameter("@csvid", csvid);
    _db.execNonQuery(query);
  }
  
  /**
   * Replaces the order's NDP answers: rows are deleted from the local and the main answer tables,
   * and then every given form is inserted again.
   */
  @Override
  public void saveOrderNDPs(int csvid, String orderid, List<IFormAnswers> ndpForms)
  {
    FormAnswersLocalQuery fl = new FormAnswersLocalQuery(_db);
    
    // delete the NDP answers from the local table first
    fl.deleteBy(csvid, orderid, FormType.NDP.getFType());
    // then from the original table
    new FormAnswersQuery(_db).deleteBy(csvid, orderid, FormType.NDP.getFType());

    for(IFormAnswers fa : ndpForms)
    {
      // Clearing the ROWID and forcing NEW makes saveLW insert fresh rows, since the old rows were
      // just deleted. The cast needs the concrete FormAnswers type, and any other IFormAnswers
      // implementation throws ClassCastException.
      fa.setROWID(null);
      fa.setLWStateForced(LWBase.LWStates.NEW);
      
      FormAnswersQuery.saveLW(_db, (FormAnswers)fa);
    }
  }
  
  @Override
  public List<IFormAnswers> getOrderNDPs(int csvid, String orderid)
  { 
      FormAnswersQuery faq = new FormAnswersQuery(_db);
      // Reads from the main answer table only. The local table is not consulted.
      List<IFormAnswers> answers = faq.loadBy(csvid, FormType.NDP.getFType(), orderid);
      
      return answers;
  }

  /**
   * Lists every order of the episode with the given order type. Orders with several detail rows
   * appear once per detail row.
   */
  public List<NewOrders> loadByOrderType(int epiID, int orderTypeID)
  {        
    IQuery query = _db.createQuery(String.format("%s%s", SelectNewOrders, "WHERE (clientepiid = @epiid) AND (ordertypeid = @ordertypeid)"));
    query.addParameter("@epiid", epiID); 
    query.addParameter("@ordertypeid", orderTypeID);
    IQueryResult qr = _db.execQuery(query);
    
    return fillListFromCursor(qr);   
  }
  
  /**
   * Finds the episode's order of type HPO whose joined detail text equals newOrderText exactly, or
   * returns null. The finally block closes the cursor on both the return path and the exception
   * path.
   */
  public NewOrders loadIdgMedsConversionOrder(final int episodeId, 
      String newOrderText)
  {
    IQueryResult results = null;
    final int medsConversionOrderType = OrderType.HPO.ID;
    try
    {          
      // The %s is replaced by SelectNewOrders, whose trailing space keeps the FROM clause apart
      // from the WHERE that follows.
      final String pocOrderWithTextSql = "%s " +
                      "WHERE clientepiid = @epiid " +
                      "AND ordertypeid = @ordertypeid " +
                      "AND OrderText = @ordertext";
      
      final IQuery query = _db.createQuery(
        String.format(pocOrderWithTextSql, SelectNewOrders));
      
      query.addParameter("@epiid", episodeId);
      query.addParameter("@ordertypeid", medsConversionOrderType);
      query.addParameter("@ordertext", newOrderText);

      results = _db.execSingleResult(query);       
      
      NewOrders retVal = null;
      
      if ( results.hasRows() )
      {
        retVal = NewOrdersQuery.fillFromCursor(results);      
      }
      
      return retVal;
    }
    finally
    {
      if ( results != null )
      {
        results.close();
      }
    }     
  }
  

}
