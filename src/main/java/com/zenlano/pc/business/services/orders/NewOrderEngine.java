/*
 * Runs the lifecycle of one clinical order. It decides which attachable sections (meds, calendar,
 * vital sign parameters, supplies, level of care, PRN allotment) the order may carry, sets
 * defaults, validates input, saves the order with its detail rows and NDP answers, and rolls back
 * on cancel. The constructor cleans up records orphaned by an earlier failed attempt, computes
 * availability from settings, visit layouts and reasons already used in the episode, snapshots
 * that result, then calls setupNewOrder. Order fields are delegated to NewOrderInstructions and
 * physicians to NewOrderPhysicians. The engine and both helpers share the same NewOrderWrapper,
 * whose LW record holds each section as a 0/1 flag.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.android.pc.datasource.PresenterDataSource;
import com.zenlano.android.pc.db.query.PatientMedsJoinPatientMedUnderstandingQuery;
import com.zenlano.android.pc.db.query.PatientMedsQuery;
import com.zenlano.android.pc.db.query.PatientLevelOfCareQuery;
import com.zenlano.android.pc.db.query.PatientPRNAllotmentQuery;
import com.zenlano.android.pc.db.query.VitalSignParametersQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ISettings;
import com.zenlano.pc.business.BranchBusinessHoursHelper;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PatientPOCOrdersGoalsModel;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.formrunner.FormRunnerResult;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.prnallotment.PRNAllotmentModel;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.INewOrdersQuery;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.NewOrderDetailLW;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.OrderTypes;
import com.zenlano.pc.interfaces.lw.PatientPathways;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewOrderEngine
{
  /**
   * Created lazily by getBusinessHoursHelper. allowEmergentPRNOrders calls that getter before
   * reading this field directly, so the field is never read while still null.
   */
  BranchBusinessHoursHelper _businessHoursHelper;
  
  /**
   * Message keys placed in the maps returned by validateOrder and validateTreatment. The mapped
   * value is null, except for the asterisk keys from validateTreatment, which map to the offending
   * detail wrapper.
   */
  public static final int NO_ORDER_TYPE = 1;
  public static final int NO_WOUND_CARE_ORDER  = 2;
  public static final int NO_ANSWER_FOR_SEND_TO_PHYSICIAN = 3;
  public static final int NOT_VIEWED_ALL_ORDERS = 4;
  public static final int NOT_CHECKED_AN_ORDERS = 5;
  public static final int ORDER_TEXT_CONTAINS_ASTERICK =  6;
  public static final int GOAL_TEXT_CONTAINS_ASTERICK =  7;
  public static final int NO_ORDER_TEXT = 8;
  public static final int NO_SEND_TO_PHYSICIAN = 9;
  public static final int NO_CALENDAR_EMERGENT_PRN = 10;
  public static final int NO_VERBAL_ORDER_DATE = 11;
  public static final int NO_VERBAL_ORDER_TIME = 12;
  public static final int FUTURE_VERBAL_ORDER_DATE = 13;
  
  INewOrdersQuery _query;
  ISettings _settings;
  NewOrderWrapper _newOrder;
  PCState _state;
  NewOrderInstructions _instructions;
  NewOrderPhysicians _physicians;
  List<OrderTypes> _orderTypeList;
  /**
   * Sections already covered in this episode by other orders or by non-order records. The
   * constructor replaces this object except for calendar-only visit formats, where it keeps its
   * freshly constructed value. canHaveLevelOfCare reads it.
   */
  INewOrdersQuery.OrderReasonFlags _usedFlags = new INewOrdersQuery.OrderReasonFlags();
  /**
   * Stays null until refreshOrderDetailsFromNDPs stores a form result. getOrderNDPList picks its
   * data source by whether this is null, and saveNewOrder only saves NDP answers when it is set.
   */
  FormRunnerResult _orderNDPs;
  OrderCalledFromEnum _orderCalledFrom;
  PRNAllotmentModel _prnAllotmentmodel;
  PatientPOCOrdersGoalsModel _modelPatientPOCOrdersGoals;
  
  //possbile states of pages, we restore if things are toggled.
  boolean _initializedCanHaveMeds = false;
  boolean _initializedCanHaveCalendar = false;
  boolean _initializedCanHaveVitalSignParameters = false;
  boolean _initializedCanHaveSupplies = false;
  boolean _initializedCanHavePRNAllotment = false;
  
  /**
   * Current availability of each section. The emergent PRN override can turn these off after the
   * snapshot above is taken. resetReasons copies the snapshot back. Level of care has no flag
   * here; canHaveLevelOfCare decides it per order type.
   */
  boolean _canHaveMeds = false;
  boolean _canHaveCalendar = false; 
  boolean _canHaveVitalSignParameters = false;
  boolean _canHaveSupplies = false;
  boolean _canHavePRNAllotment = false;
  
  //possible reasons that a reason is not available
  ReasonThatReasonIsNotAvailable _medReasons = ReasonThatReasonIsNotAvailable.IsAvailable;
  /**
   * Each starts as IsAvailable and is changed only in the constructor or setCanHavePRNAllotment.
   * Callers read them through the available* getters to explain why a section is turned off.
   */
  ReasonThatReasonIsNotAvailable _locReasons = ReasonThatReasonIsNotAvailable.IsAvailable;
  ReasonThatReasonIsNotAvailable _calendarReasons = ReasonThatReasonIsNotAvailable.IsAvailable;
  ReasonThatReasonIsNotAvailable _suppliesReasons = ReasonThatReasonIsNotAvailable.IsAvailable;
  ReasonThatReasonIsNotAvailable _vspReasons = ReasonThatReasonIsNotAvailable.IsAvailable;
  ReasonThatReasonIsNotAvailable _prnAllotmentReasons = ReasonThatReasonIsNotAvailable.IsAvailable;

  /**
   * Why a section is unavailable. Available_Inside_Visit means a visit form component covers the
   * section, or, for meds outside a visit, that meds can't be added here. Entered_Outside_Visit is
   * set for meds inside a visit that allowAddingOfMeds refused. Entered_Outside_This_Order is set
   * for PRN allotment recorded by another order.
   */
  public enum ReasonThatReasonIsNotAvailable
  {
	  IsAvailable, Available_Inside_Visit, Entered_Outside_Visit, Entered_Outside_This_Order
  }
  
  /**
   * Where the order screen was opened from. saveNewOrder calls updateOrderOutsideVisit only for
   * Client_Menu_Outside_Visit.
   */
  public enum OrderCalledFromEnum
  {
	  Visit_Item_Orders, Client_Menu_Outside_Visit, Integumentary_Command_Center;
  }
  
  /**
   * ReasonsAvailablility runs only the field checks. Save also adds the emergent PRN calendar
   * check and the verbal order date/time checks.
   */
  public enum OrderValidationType
  {
	  ReasonsAvailablility, Save
  }
  
  /**
   * The steps run in a fixed order: orphan cleanup, availability calculation, meds gate, PRN
   * allotment, snapshot, emergent PRN override, and finally setupNewOrder. setupNewOrder relies on
   * the helpers and the query having been set first.
   */
  public NewOrderEngine(INewOrdersQuery query,
                        NewOrderWrapper newOrder,
                        ISettings settings,
                        PCState state,
                        OrderCalledFromEnum orderCalledFrom,
                        PRNAllotmentModel prnAllotmentModel,
                        PatientPOCOrdersGoalsModel modelPatientPOCOrdersGoals)
  {
    _newOrder = newOrder;
    _query = query;
    _settings = settings;
    _state = state;
    _orderCalledFrom = orderCalledFrom;
    _prnAllotmentmodel=prnAllotmentModel;
    _modelPatientPOCOrdersGoals = modelPatientPOCOrdersGoals;
    
    // Both helpers are built before setupNewOrder, which writes order type, facility, physician
    // and readback defaults through them. The instructions helper also receives this engine.
    _instructions = new NewOrderInstructions(newOrder, this, query, state, orderCalledFrom, _modelPatientPOCOrdersGoals);
    _physicians = new NewOrderPhysicians(_query, _newOrder.getLW(), _orderCalledFrom);

    
    
    // Cleanup runs only for brand-new orders. Data left by a failed earlier attempt would
    // otherwise show up as already used by this order.
    if( _newOrder.isBrandNewOrder())
    {
      // cleanupFromErrors takes the visit's csv ID, so it can only run when a visit is open.
      if( _state.isInVisit() )
        query.cleanupFromErrors(_state.Visit.getCsvID(), _state.Episode.getEpiID());
      
      //other clean up of records left orphaned by an earlier failure
      PatientMedsQuery pmQ = new PatientMedsQuery(query.getDatabase());
      // Orphaned patient meds are reverted for the current episode, agent and patient together.
      if( pmQ.hasOrphanedPatientMeds(state.Patient.getPatientID()) )
      {
  		PatientMedsJoinPatientMedUnderstandingQuery pmuQ = new PatientMedsJoinPatientMedUnderstandingQuery(query.getDatabase());
  		pmuQ.revertRecords(_state.Episode.getEpiID(), _state.Agent.getAgentID(), state.Patient.getPatientID());
      } //if
        
        // PRN allotment orphans are tracked per episode, so only the episode ID is needed to
        // detect and revert them.
        PatientPRNAllotmentQuery prnQ = new PatientPRNAllotmentQuery(query.getDatabase());
        if(prnQ.hasOrphanedPRNAllotment(_state.Episode.getEpiID()))
        {
        	prnQ.revertPatientPRNAllotment(_state.Episode.getEpiID());
        }
    }
    
    
    //first, take care of the states, which is what we want to do.
    if( _state.isInVisit() && _state.Visit.getVisitFormat().isNewOrderCalendarContentReasonOnlyFormat() )
    {
      // A calendar-only visit format offers the calendar alone. Every other section keeps its
      // false default, and no form or used-reason lookup is done.
      _canHaveCalendar = true;
    }
    else
    {
      // Outside a visit, the settings seed meds, calendar, VSP and supplies. Inside a visit these
      // stay false here and are computed in the in-visit block below. PRN allotment is handled
      // separately by setCanHavePRNAllotment.
      if(!_state.isInVisit())
      {
        //some things are only on when outside of a visit.
        _canHaveMeds = Settings.OOMEDSENABLE.getValueAsBoolean();
        _canHaveCalendar = Settings.OOCALENDARENABLE.getValueAsBoolean();
        _canHaveVitalSignParameters = Settings.OOVSPENABLE.getValueAsBoolean();
        _canHaveSupplies = Settings.OOSUPPLIESENABLE.getValueAsBoolean();
      }
      
      //what we can have is based on what's currently on a form.  and what is required in a form.
      INewOrdersQuery.OrderReasonFlags otherFlags = new INewOrdersQuery.OrderReasonFlags();
      // Scans every visit format used in the episode and every component of its layout. A section
      // is marked as covered when any format contains the matching component.
      for(VisitFormat visitFormat :  query.getVisitFormatsForEpisode( state.Episode.getEpiID()) )
      {
        for( VisitLayout.VisitComponent component : VisitLayout.getVisitActions( state, visitFormat ))
        {                
          // Vital sign components count only for formats whose vital sign parameters are editable.
          // Read-only formats are skipped, so they never block the section.
          if( component.VisitItem == VisitItem.Meds )
          {
            otherFlags.Meds = true;
          }
          else if( component.VisitItem == VisitItem.Supplies )
          {
            otherFlags.Supplies = true;
          }
          else if( component.VisitItem == VisitItem.VitalSigns )
          {
        	  //we want to ignore anything that is 'readonly' (such as Immunization)
        	  if( !visitFormat.isReadOnlyVitalSignParametersFormat() )
        		otherFlags.VSParms = true;
          }
          else if( component.VisitItem == VisitItem.PatientCalendarEdit )
          {
            otherFlags.Calendar = true;
          }
        }//foreach
      }
      
      //what else is out there is what allows the client menu to turn these items on.
      _usedFlags = query.getOtherOrderReasonFlags(state.Episode.getEpiID());
      // Reasons used by other orders are OR-ed with non-order reasons, one field at a time. The
      // calendar instead comes from an inside-visit or outside-visit query, picked by the current
      // visit state.
      INewOrdersQuery.OrderReasonFlags nonOrderFlags = query.getNonOrderReasons(state.Episode.getEpiID());
      if( !_usedFlags.Meds )
        _usedFlags.Meds = nonOrderFlags.Meds;
      if( !_usedFlags.Supplies )
        _usedFlags.Supplies  = nonOrderFlags.Supplies;
      if( !_usedFlags.VSParms )
        _usedFlags.VSParms= nonOrderFlags.VSParms;
      if( !_usedFlags.Calendar )
      {
        if( state.isInVisit() )
          _usedFlags.Calendar = query.getOrderCalendarInsideVisit(state.Episode.getEpiID());
        else
          _usedFlags.Calendar = query.getOrderCalendarOutsideVisit(state.Episode.getEpiID());
      } //if
      
      // Inside a visit, a section is offered only when neither the episode's used reasons nor any
      // visit form cover it. Example: one episode format has a Meds component, so otherFlags.Meds
      // is true, _canHaveMeds becomes false and _medReasons becomes Available_Inside_Visit.
      // Outside a visit the settings values above stand unchanged.
      if( _state.isInVisit() )
      {
    	// Recert visit formats always allow the calendar, whatever the used and form flags say.
    	if (_state.Visit.getVisitFormat().isRecertVisitFormat())
    	  _canHaveCalendar = true;
    	else
    	  _canHaveCalendar = _usedFlags.Calendar || otherFlags.Calendar ? false : true;
        
        _canHaveMeds = _usedFlags.Meds || otherFlags.Meds ? false : true;
        _canHaveSupplies = _usedFlags.Supplies || otherFlags.Supplies ? false : true;
        _canHaveVitalSignParameters = _usedFlags.VSParms  || otherFlags.VSParms ? false : true;
        
        //fill up what reason it is not available
        if( otherFlags.Calendar )
          _calendarReasons = ReasonThatReasonIsNotAvailable.Available_Inside_Visit;
          
        // A reason is recorded only when a visit form covers the section. A section blocked only
        // by _usedFlags stays IsAvailable in its reason field even though its availability flag is
        // false.
        if( otherFlags.LevelOfCare )
          _locReasons = ReasonThatReasonIsNotAvailable.Available_Inside_Visit;
            
        if( otherFlags.Meds )
          _medReasons = ReasonThatReasonIsNotAvailable.Available_Inside_Visit;
                
        if( otherFlags.VSParms )
          _vspReasons = ReasonThatReasonIsNotAvailable.Available_Inside_Visit;
                    
        if( otherFlags.Supplies )
          _suppliesReasons = ReasonThatReasonIsNotAvailable.Available_Inside_Visit;
          
        //if this is an order already downloaded, then pick up the reasons made inside visit, and assign it to the flags for the order.
        if( !Utilities.isNullOrEmpty(_newOrder.getOrderID()) )
        {
        	// An order that already has an ID, opened inside a visit, gets its saved reason flags
        	// copied onto the LW record as 1/0. That way sections it already holds stay checked,
        	// and the canHave* methods keep them enabled.
        	INewOrdersQuery.OrderReasonFlags flags = query.getOrderReasonsForOrderID(_newOrder.getOrderID());
        	_newOrder.getLW().setCalendar(flags.Calendar ? 1:0);
        	_newOrder.getLW().setLevelOfCare(flags.LevelOfCare ? 1:0);
        	_newOrder.getLW().setMeds(flags.Meds ? 1:0);
        	_newOrder.getLW().setVSParms(flags.VSParms ? 1:0);
        	_newOrder.getLW().setSupplies(flags.Supplies ? 1:0);
        	_newOrder.getLW().setPRNAllotment(flags.PRNAllotment ? 1:0);
        }//if
      }//if
    } //if
    
    // Even when meds look available, allowAddingOfMeds has the final say for the episode. It is
    // told whether the caller is an in-visit order or an out-of-visit entry.
    if( _canHaveMeds )
    {
      PatientMedsQuery.AllowMedsCaller caller = PatientMedsQuery.AllowMedsCaller.Order_Meds;
      if( !state.isInVisit() ) //then, this is out of a visit
        caller = PatientMedsQuery.AllowMedsCaller.Out_Of_Visit_Meds;
         
        _canHaveMeds = PatientMedsQuery.allowAddingOfMeds(state.getDatabase(),
                                                          state.Episode.getEpiID(),
                                                          caller);
            
      // When meds are refused, the reason depends on visit state: outside a visit it is
      // Available_Inside_Visit, inside a visit it is Entered_Outside_Visit.
      if( _canHaveMeds==false && !state.isInVisit() )
        _medReasons = ReasonThatReasonIsNotAvailable.Available_Inside_Visit;
      else if( _canHaveMeds==false && state.isInVisit() )
        _medReasons = ReasonThatReasonIsNotAvailable.Entered_Outside_Visit;
    }//if
    
    // PRN allotment availability depends only on the PRN model, not on visit state or settings, so
    // it runs for every path above.
    setCanHavePRNAllotment();
    
    
    //save what we can have initially
    _initializedCanHaveMeds = _canHaveMeds;
    // The snapshot is taken before the emergent PRN override. resetReasons therefore brings back
    // the availability that was in place before the order type turned sections off.
    _initializedCanHaveCalendar = _canHaveCalendar;
    _initializedCanHaveVitalSignParameters = _canHaveVitalSignParameters;
    _initializedCanHaveSupplies = _canHaveSupplies;
    _initializedCanHavePRNAllotment = _canHavePRNAllotment;
    
    //emergent PRN orders cannot carry meds, vital sign parameters, supplies or PRN allotment
    int orderType = _newOrder.getOrderType();
  	// The type is read from the wrapper at construction time. The calendar is left alone because
  	// validateOrder requires a calendar for emergent PRN orders on save.
  	if(orderType == OrderType.EMPRN.ID || orderType == OrderType.HEPRN.ID)
  	{
  		_canHaveMeds = false;
  		_canHaveVitalSignParameters = false;
  		_canHaveSupplies = false;
  		_canHavePRNAllotment = false;
  	  }//if
    
    // Runs last, because it uses the query, the helpers and the order type list prepared above. It
    // does nothing for an existing order.
    setupNewOrder();
  }//ctor

  
  /**
   * Allowed only when the PRN model reports no allotment recorded outside this order. Otherwise
   * the reason is set to Entered_Outside_This_Order, and this method never sets the reason back.
   */
  private void setCanHavePRNAllotment() 
  {
	  _canHavePRNAllotment = !_prnAllotmentmodel.hasPRNAllotmentOtherThanOrder();
	  if(!_canHavePRNAllotment)
		  _prnAllotmentReasons = ReasonThatReasonIsNotAvailable.Entered_Outside_This_Order;
		  
}


/**The reasons that are available can be initialized and reset.
   This is because the orders can toggle between various template definitions and we want to reset. */
  public void resetReasons()
  {
    // Restores only the availability flags. The ReasonThatReasonIsNotAvailable fields and the
    // order's LW section flags are left as they are.
    _canHaveMeds = _initializedCanHaveMeds;
    _canHaveCalendar = _initializedCanHaveCalendar; 
    _canHaveVitalSignParameters = _initializedCanHaveVitalSignParameters ;
    _canHaveSupplies = _initializedCanHaveSupplies; 
    _canHavePRNAllotment = _initializedCanHavePRNAllotment;
  }//
  
  /**
   * With a template in use, at least one visit NDP (not an order NDP) must exist before the order
   * can start.
   */
  public boolean canStartOrder()
  {
    //if the order is using a template and there are no NDPs, then we cannot leave the page
    if( usesTemplate() && !doNDPsExist(false) )
      return false;
    
    return true;
  }//canStartOrder
  
  
  public PatientPathways getCurrentNDPFormIDForClient()
  {
    return _instructions.getCurrentNDPFormIDForClient();
  }//
  
  public INewOrdersQuery.OrderReasonFlags updateReasons(String orderID)
  {
    // Reloads the saved flags for the given order ID onto this order's LW record as 1/0 and
    // returns the same flags object to the caller.
    INewOrdersQuery.OrderReasonFlags flags = _query.getOrderReasonsForOrderID(orderID);
    _newOrder.getLW().setCalendar(flags.Calendar ? 1:0);
    _newOrder.getLW().setVSParms(flags.VSParms ? 1:0);
    _newOrder.getLW().setMeds(flags.Meds ? 1:0);
    _newOrder.getLW().setSupplies(flags.Supplies ? 1:0);
    _newOrder.getLW().setLevelOfCare(flags.LevelOfCare ? 1:0); 
    _newOrder.getLW().setPRNAllotment(flags.PRNAllotment ? 1:0); 
    
    return flags;
  }//updateReasons()
  
  
  public void rollbackNewOrder()
  {
    // Clears error leftovers for the visit and episode before reverting the sections. Each section
    // below is reverted only when the order's LW flag says it holds that section, so this must run
    // before the flags are reset.
    _query.cleanupFromErrors(_state.Visit.getCsvID(), _state.Episode.getEpiID());
    
    //do clean up here.
    if( _newOrder.getLW().getMeds().intValue() == 1 )
    {
      // Reverting meds can change which hazardous drugs the patient has. The warning flag on the
      // patient is therefore recomputed at the branch's current date and time.
      PatientMedsJoinPatientMedUnderstandingQuery pmuQ = new PatientMedsJoinPatientMedUnderstandingQuery(_query.getDatabase());
      pmuQ.revertRecords( _state.Episode.getEpiID(),  _state.Agent.getAgentID(), _state.Patient.getPatientID());
      
      
      HazardousDrugsModel mdlHD = new HazardousDrugsModel(new HazardousDrugsDataSource(new PresenterDataSource(_query.getDatabase(),
                                                                                                               BusinessApplication.getApplication()),_state.Patient.getPatientID()));
      _state.Patient.setHasHazardousDrugs( mdlHD.displayHazardousDrugsWarning(_state.Episode.getCurrentDateTimeForHIUBranch()));
      
     }//if

    // PRN allotment, vital sign parameters and level of care are each undone separately. Level of
    // care rows are deleted by this order's ID; the others are reverted by episode.
    if(_newOrder.getLW().getPRNAllotment().intValue()==1)
    {
    	PatientPRNAllotmentQuery prnQ = new PatientPRNAllotmentQuery (_query.getDatabase());
    	prnQ.revertPatientPRNAllotment(_state.Episode.getEpiID());
    }//if

    if( hasVitalSignParameters() )
      new VitalSignParametersQuery(_query.getDatabase()).revertRecords(_state.Episode.getEpiID());

    if( _newOrder.getLW().getLevelOfCare().intValue() == 1 )
      new PatientLevelOfCareQuery(_query.getDatabase()).deleteByOrderId(_newOrder.getLW().getorderid());
    
    // POC order and goal edits cached for the current order type are discarded last.
    _modelPatientPOCOrdersGoals.cleanupPatientPOCOrdersGoals(getOrderType());
    
  }//rollbackNewOrder
  
  public String getOrderTime()
  {
    return _instructions.getOrderTime();
  }//
  
  public String getOrderDate()
  {
    return _instructions.getOrderDate();
  }//getOrderDate
  
  public HDateTime getOrderDateTime()
  {
    return _instructions.getOrderTimestampAux();
  }
  
  
  public String getSendToPhysicianAddress()
  {
    return _physicians.getSendToPhysicianInfo();
  }//getSendToPhysicianAddress
  
  public String getCopyToPhysicianAddress()
  {
    return _physicians.getCopyToPhysicianInfo();
  }//getCopyToPhysicianAddress
  
  public String getReadToPhysician()
  {
    return _physicians.getReadBackToPhysicianDefault();
  }//getReadToPhysician

  public String getABNAnswer()
  {
    return _instructions.getABNAnswer();
  }//
  
  public Integer getOrderType()
  {
    return _instructions.getOrderType();
  }//
  
  public boolean getSendOrderToFacility()
  {
    return _instructions.getSendToFacility();
  }//getSendOrderToFacility
  
  public char getWoundCareOrder()
  {
    return _instructions.getWoundCareOrder();
  }//getWoundCareOrder
   
  public NewOrders getLW()
  {
    return _newOrder.getLW();
  }//getLW
  
  public boolean isBrandNewOrder()
  {
    return _newOrder.isBrandNewOrder();
  }//isBrandNewOrder
  
  
  public NewOrderDetailWrapper[] getDetails(Boolean viewedOnly, Boolean treatedOnly)
  {
    return _instructions.getDetails(viewedOnly, treatedOnly);
  }//getDetails
  
  public List<OrderTypes> getListOfAvailableOrderTypes()
  {
    // Computed once and cached. Later changes to read-only mode, visit state or business hours do
    // not refresh the list. Emergent PRN types are included only when allowEmergentPRNOrders holds
    // at first call.
    if( _orderTypeList == null )
    {
      boolean canOrderEMPRNAndHEPRNOrder = allowEmergentPRNOrders();
      if( isReadOnly() && _state.isInVisit())
      {
        // Read-only in-visit forms use separate queries, with WAIVER_ROC visits handled on their
        // own and all other visits by service line.
        if(_state.Visit.getVisitFormat() == VisitFormat.WAIVER_ROC)
        {
          _orderTypeList = _query.getOrderTypeForWaiverRocVisitReadOnly(canOrderEMPRNAndHEPRNOrder);
        }//if
        else
        {
          _orderTypeList = _query.getOrderTypeForOtherReadOnlyVisit(_state.Episode.getServiceLineTypeID(), 
                                                                    isAllowPlanOfCareUpdateOrderType(),
                                                                    canOrderEMPRNAndHEPRNOrder);
        }//else
      }//if
      else
      {
        _orderTypeList = _query.getOrderTypes(_state.Episode.getServiceLineTypeID(),
                                              isAllowPlanOfCareUpdateOrderType(),
                                              canOrderEMPRNAndHEPRNOrder);
      }//else
    }//if
    
    return _orderTypeList;
  }//getListOfAvailableOrderTypes
  
  
  private boolean allowPlanOfCareUpdateForReadOnlyOrderType()
  {
    // Only the four hospice formats listed here let a read-only order still offer a plan of care
    // update type. Outside a visit it is always false.
    if( !_state.isInVisit() )
      return false;
    
    //the feature is for these hospice form formats only
    if( _state.Visit.getVisitFormat() == VisitFormat.HOSPICE_SUBSEQUENT  | 
        _state.Visit.getVisitFormat() == VisitFormat.HOSPICE_THERAPY_SUBSEQUENT |
        _state.Visit.getVisitFormat() == VisitFormat.HOSPICE_SUBSEQUENT_PHONE  | 
        _state.Visit.getVisitFormat() == VisitFormat.HOSPICE_CONTINUOUS_CARE_EVAL )
     return true;
    else
      return false;
  }//
  
  private boolean isAllowPlanOfCareUpdateOrderType()
  {
    // A chain of vetoes where the first match returns false. Example: a hospice episode whose
    // layout has PlanOfCareReview and whose review task is completed gets no POC update type. When
    // no veto applies, the method returns true.
    if( !_state.isInVisit() )
      return false;
    
    if (isReadOnly() && !allowPlanOfCareUpdateForReadOnlyOrderType())
      return false;
        
    if( !_state.Agent.AllowPOCUpdateOrders() )
      return false;
    
    if( VisitLayout.hasItem(_state, VisitItem.Pathways) )
      return false;
    
    if( _state.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID && VisitLayout.hasItem(_state, VisitItem.PatientCenteredCarePlan) )
      return false;
    if( _state.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID && 
    	VisitLayout.hasItem(_state, VisitItem.PlanOfCareReview) &&
    	VisitTools.isTaskCompleted(_state, VisitItem.PlanOfCareReview) )
      return false;
      
    return true;
  }//isAllowPlanOfCareUpdateOrderType
  
  public String getFixedText()
  {
    // An order with no stored fixed text shows its type's default text. Blank or null text counts
    // as missing.
    String text = _instructions.getFixedOrderText();
    if( Utilities.isNullOrEmpty(text) )
      return getOrderTypeDefaultText(_instructions.getOrderType());
    else
      return text;
      
  }//getFixedText
  
  public void setFixedText(String text)
  {
    _instructions.setFixedOrderText(text);
  }//setFixedText
  
  /**
   * This is looking for errors to bubble back to the user.
   * 
   */
  public Map<Integer, Object> validateOrder(IValidateOrder orderInfo, OrderValidationType validationType)
  {
    // Collects every failing check into one map keyed by the message constants, so the caller can
    // show all problems together. An empty map means the order passed.
    Map<Integer, Object> mapMessages = new HashMap<Integer, Object>();
    // A null value or -1 both count as no selection, for the physician and for the order type.
    if( orderInfo.getSendtoPhysicianInformation() == null || orderInfo.getSendtoPhysicianInformation().intValue() == -1 )
      mapMessages.put(NO_SEND_TO_PHYSICIAN, null);
    
    if( orderInfo.getOrderType() == null || orderInfo.getOrderType().intValue() == -1 )
      mapMessages.put(NO_ORDER_TYPE, null);
    
    if( orderInfo.getWoundCareOrder() == null  )
      mapMessages.put(NO_WOUND_CARE_ORDER, null);
    
    // The send-to-physician answer is required only for hospice episodes.
    if( isHospice() && orderInfo.getSendOrderToPhysician() == null  )
      mapMessages.put(NO_ANSWER_FOR_SEND_TO_PHYSICIAN, null);
    
    //==POC Update
    boolean isPOCUpdateOrderType=false;
    // POC update orders take their text from NDPs, so, like template orders, they skip the
    // free-text checks below.
    if(orderInfo.getOrderType() != null && OrderType.isPOCUpdateOrderType(orderInfo.getOrderType()))
    	isPOCUpdateOrderType=true;
    
    // Free text is required. When the chosen type has default text and the entered text still
    // contains '*', the order is rejected.
    if( !usesTemplate() && !isPOCUpdateOrderType )
    {
      if( Utilities.isNullOrEmpty(orderInfo.getOrderText()) )
        mapMessages.put(NO_ORDER_TEXT, null);
      else if( orderTypeHasDefaultText(orderInfo.getOrderType()) && orderInfo.getOrderText().contains("*") )
        mapMessages.put(ORDER_TEXT_CONTAINS_ASTERICK, null);
    }//if
    
    // These checks only matter when saving, so the reasons-availability pass skips them.
    if( validationType == OrderValidationType.Save )
    {
      if( isEmergentPRNOrder() && !orderInfo.getHasCalendar() )
      {
    	 mapMessages.put(NO_CALENDAR_EMERGENT_PRN,null);
      }//if
      
      // Date and time are each required. When both are present, they are combined into one
      // timestamp with seconds and milliseconds set to zero, and a timestamp later than now is
      // rejected.
      if(isVerbalOrderAvailable() && orderInfo.getIsVerbalOrder() )
      {
    	  if (orderInfo.getVerbalOrderDate() == null)
    		  mapMessages.put(NO_VERBAL_ORDER_DATE, null);
    	  if (orderInfo.getVerbalOrderTime() == null)
    		  mapMessages.put(NO_VERBAL_ORDER_TIME, null);
    	  if (orderInfo.getVerbalOrderDate() != null && orderInfo.getVerbalOrderTime() != null)
    	  {
    		  HDateTime vbdt = orderInfo.getVerbalOrderDate().setTimePart(orderInfo.getVerbalOrderTime().getHours(), orderInfo.getVerbalOrderTime().getMinutes(), 0, 0);
    		  if(vbdt.after(new HDateTime()))
    			  mapMessages.put(FUTURE_VERBAL_ORDER_DATE, null);
    	  }//if
      }//if
    }//if
    
    // Treatment checks are skipped when the episode has the person care plan enabled, and when no
    // order type is chosen. Their messages are merged into the same map.
    if( orderInfo.getOrderType() != null  && !_state.Episode.isPersonCarePlanEnabled())
    	mapMessages.putAll(validateTreatment(orderInfo.getOrderType(), orderInfo.getDetails(false, true)));
    
    if( mapMessages.size() > 0 )
    {
    
    }//if
    
    return mapMessages;
  }//validateOrder
  
  public Map<Integer, Object> validateTreatment(int orderType, NewOrderDetailWrapper[] details)
  {
	 // Only template or POC update orders are checked. For other orders this returns an empty map.
	 Map<Integer, Object> mapMessages = new HashMap<Integer, Object>();
    
    //ONLY validate templated orderes or poc updates
    if( usesTemplate() || OrderType.isPOCUpdateOrderType(orderType) )
    {    
      boolean isViewed = true;
      boolean isTreated = false;
      // Deleted details are skipped. Every remaining detail must be viewed and at least one must
      // be treated. Example: an empty array leaves isViewed true and isTreated false, so only
      // NOT_CHECKED_AN_ORDERS is reported.
      for( NewOrderDetailWrapper wrapper : details )
      {
        if( wrapper.getLW().getLWState() == LWBase.LWStates.DELETED ) continue;
          
        if( !wrapper.getViewed() )
          isViewed = false;
        
            
        if( wrapper.getTreat() == 1 && !isTreated )
          isTreated = true;
      }//foreach
      
      if( isViewed == false )
        mapMessages.put(NOT_VIEWED_ALL_ORDERS, null);
        
      if( isTreated == false )
        mapMessages.put(NOT_CHECKED_AN_ORDERS, null);
      
      // Asterisk checks cover only treated details, even when their text was not edited. put
      // overwrites earlier entries, so when several details fail, the last failing wrapper is the
      // one kept as the map value.
      for( NewOrderDetailWrapper wrapper : details )
      {
    	//validate asterisks in order text and goal text, need to do even if order text wasnt changed
        if( wrapper.getLW().getLWState() == LWBase.LWStates.DELETED ) continue;
        if(wrapper.getTreat()==1)
        {
	        if( wrapper.getOrderText().contains("*") )
	          mapMessages.put(ORDER_TEXT_CONTAINS_ASTERICK, wrapper);
	        
	        if( _instructions.templateHasGoals() && wrapper.getGoalText()!=null && wrapper.getGoalText().contains("*") )
	          mapMessages.put(GOAL_TEXT_CONTAINS_ASTERICK, wrapper);
        }//if
      }//foreach 
    }//if
    
    return mapMessages;
  }//validateTreatment(Map<Integer,Object>)
  
  private boolean isHospice()
  {
    return (_state.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID );
  }//isHospice
  
  private boolean isReadOnly()
  {
    return _query.isReadOnly();
  }//isReadOnly
  
  public boolean usesTemplate()
  {
     // Both conditions must hold: the query's template flag and read-only mode.
     return (_query.useTemplate(false) && isReadOnly());
  }//usesTemplate
  
  public boolean doNDPsExist(boolean fromOrder)
  {
    // fromOrder picks the order-level NDPs; otherwise the visit-level list is used. A null or
    // empty list both count as none.
    List<INewOrdersQuery.NDP> ndpList;
    if( fromOrder )
      ndpList = getOrderNDPList();
    else
      ndpList = getVisitNDPList();
    return (ndpList != null && ndpList.size() > 0);
  }//doNDPsExist

  public List<INewOrdersQuery.NDP> getOrderNDPList()
  {
    //if the result set is null, then the view has not set it yet, and we want to go back to db.
    if( _orderNDPs != null ) 
    {
      List<Integer> formQIDs = new ArrayList<Integer>( _orderNDPs.getSaveListToUploadTable().size());
      
      for( IFormAnswers answer : _orderNDPs.getSaveListToUploadTable() )
      {
        if( Utilities.isNullOrEmpty(answer.getAnswer()) ) 
          Logger.warning("NewOrders", "No answer provided by NDP question id = " + answer.getQuestionID().toString());
        else if( Integer.valueOf(answer.getAnswer()) == 2 ) 
          formQIDs.add(answer.getQuestionID());
        
      }//for
        
       return updateNDPOrderGoalText( _query.getNDPList(_state.Episode.getEpiID(), formQIDs));
    }//if
    else
      return  updateNDPOrderGoalText(_query.getNDPList(true));
  }//getOrderNDPList()
 
  public List<INewOrdersQuery.NDP> getVisitNDPList()
  {
    return updateNDPOrderGoalText(_query.getNDPList(false));
  }//getVisitNDPList
 
  //==update current goal and order text from local cache for the NDPs
  public List<INewOrdersQuery.NDP> updateNDPOrderGoalText(List<INewOrdersQuery.NDP> listNDP)
  {
	  // Always returns a new list, which is empty when the input is null or empty. Each NDP is
	  // replaced by the POC model's most recent text for it, and input order is kept.
	  List<INewOrdersQuery.NDP> listUpdateNDP=new ArrayList<INewOrdersQuery.NDP>();
	  if(!Utilities.isNullOrEmpty(listNDP))
	  {
		  for(INewOrdersQuery.NDP ndp: listNDP)
		  {
			  INewOrdersQuery.NDP pocUpdateNDP=(INewOrdersQuery.NDP) _modelPatientPOCOrdersGoals.getMostRecentText(ndp);
			  listUpdateNDP.add(pocUpdateNDP);
		  }//for
	  }//if
	  return listUpdateNDP;
  }
  
  private void setupNewOrder()
  {
    // Existing orders keep their data. Only brand-new orders get an ID and defaults.
    if( !_newOrder.isBrandNewOrder() )
      return;
    
    if( _state.isInVisit() )
    {
      HDateTime now = new HDateTime();
      // In a visit, the order ID is the visit's date combined with the current clock time.
      // Example: a visit dated on some day, opened at 14:05:30, gets an ID of that day at 14:05:30
      // in M/D/YYYY H:M:S form. Outside a visit, the current date and time are used.
      HDateTime csvCSVDateTime = _state.Visit.getVisitDate().setTimePart(now.getHours(), now.getMinutes(),now.getSeconds(), 0);
      _newOrder.getLW().setorderid(HDateTime.DateFormat_MDYYYY_HMS.format(csvCSVDateTime));  //orderID
    }//if
    else
    {
      _newOrder.getLW().setorderid(HDateTime.DateFormat_MDYYYY_HMS.format(new HDateTime()));  //orderID
    }
    
    // A new order starts with every section off, so canHave* depends only on the engine's
    // availability flags.
    _newOrder.getLW().setCalendar( 0 );
    _newOrder.getLW().setMeds(0);
    _newOrder.getLW().setVSParms(0);
    _newOrder.getLW().setLevelOfCare(0);
    _newOrder.getLW().setSupplies(0);
    _newOrder.getLW().setPRNAllotment( 0 );
    
    // In read-only mode the type list is loaded now. When it holds exactly one type, that type is
    // preselected.
    if( isReadOnly() )
    {
      _orderTypeList = getListOfAvailableOrderTypes();
      
      //preselect the order type when it is the only one available
      if( _orderTypeList.size() == 1 )
        _instructions.setOrderType(_orderTypeList.get(0).getTypeID());
    }//if
    
    if(isHospice() )
    {
      // Hospice orders default send-to-facility from the setting. Other service lines leave it
      // unset.
      boolean defaultValue = Settings.DEFAULTTOSENDORDERTOFACILITY.getValueAsBoolean();
      _instructions.setSendToOrderFacility(defaultValue);        
    }//if
    
    //we want to default to the physician(s)
    _physicians.setSendOrderToPhysician(true);
    // Readback defaults from the setting, while sending to the physician defaults to true.
    _physicians.setReadbackToPhysician(Settings.ORDERREADBACKDEFAULT.getValue());
    
    // Runs after the type may have been preselected, because verbal order availability depends on
    // the type.
    initializeVerbalOrder();
  }//setupNewOrder
  
  public void refreshOrderDetailsFromNDPs(int ndpFormIDForClient, FormRunnerResult result)
  {
    // The result is stored and the NDP deletion mark is undone before the instructions refresh.
    // Anything reading getNDPResult or getOrderNDPList during the refresh therefore sees the new
    // answers.
    _orderNDPs = result;
    _newOrder.setDeleteNDPOrder(false);
    _newOrder.setPathwayID( ndpFormIDForClient );
    _instructions.refreshOrderDetailsFromNDPs();
  }//refreshOrderDetailsFromNDPs
  
  public List<IFormAnswers> getOrderNDPs()
  {
    // Only valid after refreshOrderDetailsFromNDPs has stored a result.
    return _orderNDPs.getSaveListToUploadTable();
  }//getOrderNDPs
  
  public void clearPlanOfCareUpdateOrder()
  {
    // Marks the NDP order for deletion, which saveNewOrder carries out. The pathway and the cached
    // details and goals are dropped, and the query is switched to template mode. _orderNDPs itself
    // is kept.
    _newOrder.setDeleteNDPOrder(true);
    _newOrder.setPathwayID( null);
    _instructions.clearOrderDetailCache();
    _modelPatientPOCOrdersGoals.clearPatientPOCOrdersGoalsCache();
    
    //when something goes POC update, we want to use the template
    _query.useTemplate( true );
  }//clearPlanOfCareUpdateOrder
  
  public void clearOrderDetail()
  {
    _instructions.clearOrderDetailCache();
    // Clears the cached details and also deletes the stored detail rows for the order's ID.
    _query.deleteOrderDetails(_instructions._wrapper.getOrderID());
  }//clearOrderDetail
  
  public boolean hasMeds()
  {
    // Each has* method treats any positive value as set, though the engine itself only writes 0 or
    // 1.
    return _newOrder.getLW().getMeds().intValue() > 0;
  }//hasMeds
  
  public boolean hasCalendar()
  {
    return _newOrder.getLW().getCalendar().intValue() > 0;
  }//hasCalendar
  
  public boolean hasSupplies()
  {
    return _newOrder.getLW().getSupplies().intValue() > 0;
  }//hasSupplies
  
  public boolean hasLevelOfCare()
  {
    return _newOrder.getLW().getLevelOfCare().intValue() > 0;
  }//hasLevelOfCare
  
  public boolean hasVitalSignParameters()
  {
    return _newOrder.getLW().getVSParms().intValue() > 0;
  }//hasVitalSignParameters
  
  public boolean hasPRNAllotment()
  {
    return _newOrder.getLW().getPRNAllotment().intValue() > 0;
  }
  
  public void setMeds(boolean isChecked)
  {
    // The set* methods write straight to the wrapper's LW record as 1 or 0. They do not check
    // availability.
    _newOrder._lw.setMeds(isChecked ? 1:0);
  }//setMeds
  
  public void setCalendar(boolean isChecked)
  {
    _newOrder._lw.setCalendar(isChecked ? 1 : 0);
  }//
  
  public void setSupplies(boolean isChecked)
  {
    _newOrder._lw.setSupplies(isChecked ? 1 : 0);
  }
  
  public void setLevelOfCare(boolean isChecked)
  {
    _newOrder._lw.setLevelOfCare(isChecked ? 1 : 0);
  }
  
  public void setVitalSignParameters(boolean isChecked)
  {
    _newOrder._lw.setVSParms(isChecked ? 1 : 0);
  }
  
  public void setPRNAllotment(boolean isChecked)
  {
	_newOrder._lw.setPRNAllotment(isChecked ? 1 : 0);

  }
  
  
  
  public boolean canHaveMedication()
  {
    //if the order has it, we want to keep it active
    if( _newOrder._lw.getMeds().intValue() > 0 )
      return true;
    else  
      return _canHaveMeds;
  }//canHaveMedication
  
  public boolean canHaveCalendar()
  {
     if( _newOrder.getLW().getCalendar().intValue() > 0  )
      return true;
    else  
      return _canHaveCalendar;
  }//canHaveCalendar
  
  public boolean canHaveSupplies()
  {
    if( _newOrder._lw.getSupplies().intValue() > 0  )
      return true;
    else  
      return _canHaveSupplies;
  }//canHaveSupplies
  
  public boolean canHaveVitalSignParameters()
  {
    if( _newOrder._lw.getVSParms().intValue() > 0  )
      return true;
    else  
      return _canHaveVitalSignParameters;
  }//canHaveVitalSignParameters
  
  public boolean canHaveLevelOfCare(NewOrders order)
  {
    // Level of care is offered only for HPO orders, or for hospice POC update orders in a hospice
    // episode. It is never offered once the episode has already used it, or when no used flags
    // exist, unless this order already holds it.
    if( _newOrder._lw.getLevelOfCare().intValue() > 0 )
      return true;
    else if( _usedFlags == null || _usedFlags.LevelOfCare )
      return false;
    else if( order != null && order.getOrderTypeID() != null &&
             (order.getOrderTypeID() == OrderType.HPO.ID || 
              (_state.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID &&
               order.getOrderTypeID() == OrderType.POCUPDATE_HOSPICE.ID )) )
      return true;
    else
      return false;
  }//canHaveLOC
  
  public boolean canHavePRNAllotment()
  {
	  // True when the order already holds an allotment or when one can still be added.
	  return hasPRNAllotment() || _canHavePRNAllotment;
  }
  
  public ReasonThatReasonIsNotAvailable availableMed()
  {
    return _medReasons;
  }//availableMed
  
  public ReasonThatReasonIsNotAvailable availableCalendar()
  {
    return _calendarReasons;
  }//availableCalendar
  
  public ReasonThatReasonIsNotAvailable availableSupplies()
  {
    return _suppliesReasons;
  }//availableSupplies
  
  public ReasonThatReasonIsNotAvailable availableVSP()
  {
    return _vspReasons;
  }//availableVSP
  
  public ReasonThatReasonIsNotAvailable availableLOC()
  {
    return _locReasons;
  }//availableLOC
  
  public ReasonThatReasonIsNotAvailable availablePRNAllotment()
  {
    return _prnAllotmentReasons;
  }//availablePRNAllotment
  
  private static String convertYesNoNAToString(String value)
  {
    // Maps YES and NO, in any case, to "Y" and "N". Null or empty becomes null, and any other
    // value passes unchanged. Example: "yes" becomes "Y", and "NA" stays "NA".
    if( value == null || value.length()==0 )
      return null;
    else if(value.compareToIgnoreCase("YES") == 0)
      return "Y";
    else if( value.compareToIgnoreCase("NO") == 0)
      return "N";
    else
      return value; //this is NA, which is in there correctly
  }//
  
  public static int findIndexOfStringInList(String value, List<String> possibilities)
  {
    // Returns the position of the first entry that matches, with "Y" matching "YES" and "N"
    // matching "NO" in any case. Example: "y" in ["NA","Yes","No"] gives 1. A null value or no
    // match gives -1.
    if( value == null ) return -1;
    
    int index = 0;
    for(String item : possibilities )
    {
      if( value.compareToIgnoreCase("Y")==0 && item.compareToIgnoreCase("YES") == 0 )
        return index;
      else if( value.compareToIgnoreCase("N")==0 && item.compareToIgnoreCase("NO") ==0 )
        return index;
      else if( value.compareToIgnoreCase(item) == 0 )
        return index;
      else 
      {
        ++index;
        continue;
      } //else      
    }//foreach
    
    return -1;
  }//findIndexOfStringInList
  
  
  /** true -- represents if ok to leave the order view
   *  false - things are bad, and the view cannot leave.
   * @param updateOrder
   * @param orderInfo
   */
  public boolean saveNewOrder(NewOrders updateOrder, IValidateOrder orderInfo)
  {
    // Any validation message stops the save before anything is written, and false tells the view
    // to stay open.
    if( validateOrder(orderInfo, OrderValidationType.Save).size() > 0 )
      return false;
    
    NewOrders curOrder = _newOrder.getLW();
    
    // The ABN and readback answers are stored as Y/N. The facility, physician and wound care
    // answers are converted to database flag chars.
    curOrder.setabnAnswer(convertYesNoNAToString(updateOrder.getabnAnswer()));
    curOrder.setCopyToID(updateOrder.getCopyToID());
    curOrder.setOrderDate(updateOrder.getOrderDate());
    curOrder.setOrderTypeID(updateOrder.getOrderTypeID());
    curOrder.setreadtophysician(convertYesNoNAToString(updateOrder.getreadtophysician()));
    curOrder.setSendToID(updateOrder.getSendToID());
    curOrder.setSendToFacility(Utilities.boolean2DBFlagChar(Utilities.toBoolean(updateOrder.getSendToFacility())));
    curOrder.setSendToPhysician(Utilities.boolean2DBFlagChar(Utilities.toBoolean(updateOrder.getSendToPhysician())));
    curOrder.setWoundCareOrder(Utilities.boolean2DBFlagChar(Utilities.toBoolean(updateOrder.getWoundCareOrder())));
    
    curOrder.setVerbalOrder(updateOrder.getVerbalOrder());
    // The verbal order timestamp is the date combined with the time at zero seconds. If either
    // part is missing, it is cleared.
    if (updateOrder.getVerbalOrderDate() != null && updateOrder.getVerbalOrderTime() != null)
    	curOrder.setVerbalOrderDateTime(updateOrder.getVerbalOrderDate().setTimePart(updateOrder.getVerbalOrderTime().getHours(), updateOrder.getVerbalOrderTime().getMinutes(), 0, 0));
    else
    	curOrder.setVerbalOrderDateTime(null);

    // Section flags are taken from the caller's order, replacing what the engine's set* methods
    // wrote.
    curOrder.setMeds(updateOrder.getMeds());
    curOrder.setCalendar(updateOrder.getCalendar());
    curOrder.setSupplies(updateOrder.getSupplies());
    curOrder.setVSParms(updateOrder.getVSParms());
    curOrder.setLevelOfCare(updateOrder.getLevelOfCare());
    curOrder.setPRNAllotment(updateOrder.getPRNAllotment());
    
    if(_state.isInVisit())
    	curOrder.setcsvid(_state.Visit.getCsvID());

    // Only free-text orders store the typed text as the fixed order text. Template and POC update
    // orders keep their per-detail text.
    if( !usesTemplate() && !OrderType.isPOCUpdateOrderType(getOrderType()) )
      _instructions.setFixedOrderText(orderInfo.getOrderText());
    
    //save the actual order to the DB.
    _query.saveOrder(curOrder);
    
    //Get the 'wrappers' with all of the current fields on the order.
    NewOrderDetailWrapper[] detailWrappers = _instructions.getDetails(false, true);
    // One slot per wrapper, deleted ones included, so the array is always filled and deleted rows
    // still reach saveOrderDetails.
    NewOrderDetailLW[] detailLWs =  new NewOrderDetailLW[detailWrappers.length];
    
    int index = 0;
    //iterate over all of the wrappers, updating the ones that are not deleted
    for(NewOrderDetailWrapper wrapper : detailWrappers) 
    {
      NewOrderDetailLW detail = wrapper.getLW();
      if( wrapper.getLW().getLWState() != LWBase.LWStates.DELETED )
      {
        //set only what may have changed in the UI.
        detail.setorderid(curOrder.getorderid());
        if(_state.isInVisit())
        	detail.setcsvid(_state.Visit.getCsvID());
        // For free-text orders, each live detail gets the single typed order text and is marked as
        // treated.
        if( !usesTemplate()  && !OrderType.isPOCUpdateOrderType(getOrderType()) )
        {
          detail.setNOD_OrderText(orderInfo.getOrderText());
          detail.setTreat(1);
        }//if
      }//if
        
      //always upload the table, even if it is deleted
      detailLWs[index++] = detail;
    }//foreach
    
    //we may have created this order with several answers supplied by an NDP, which was selected as 'PlanOfCareUpdate'.
    //we need to persist those ndps
    boolean deletedNDPOrder = _newOrder.deleteNDPOrder();
    // A pending NDP deletion wins over saving. NDP answers are saved only for POC update orders
    // that have a form result. Both calls use the visit's csv ID.
    if( deletedNDPOrder )
        _query.deleteNDPsOrder(_state.Visit.getCsvID(), _newOrder.getOrderID());
    else if( OrderType.isPOCUpdateOrderType(getOrderType()) )
    {
      if( _orderNDPs != null )
        _query.saveOrderNDPs(_state.Visit.getCsvID(), _newOrder.getOrderID(), _orderNDPs.getSaveListToUploadTable());
    }//else 
    
    // Details are saved after the order and its NDPs.
    _query.saveOrderDetails( detailLWs );

    // Orders opened from the client menu outside a visit get an extra update after saving.
    if (_orderCalledFrom == OrderCalledFromEnum.Client_Menu_Outside_Visit)
    	_query.updateOrderOutsideVisit(curOrder.getorderid());
      
    return true;
  }//saveNewOrder
  
  public FormRunnerResult getNDPResult()
  {
    return _orderNDPs;
  }//getNDPResult
  
  //WARNING - this is a  coupling that has been created between the actual instructions and the order text.
  public boolean orderTypeHasDefaultText(Integer orderType)
  {
    // Uses the cached order type list. An unknown type has no default text.
    return !Utilities.isNullOrEmpty(getOrderTypeDefaultText(orderType));
  }//orderTypeHasDefaultText
  
  
  public boolean isEmergentPRNOrder()
  {
	  // Reads the type from the instructions, not the LW record, and a null type is never
	  // emergent.
	  return getOrderType() != null && (getOrderType() == OrderType.EMPRN.ID || getOrderType() == OrderType.HEPRN.ID);
  }
  
  public BranchBusinessHoursHelper getBusinessHoursHelper()
  {
	  // Built on first use and reused afterwards, tied to the current state and database.
	  if(_businessHoursHelper == null)
	  {
		  _businessHoursHelper = new BranchBusinessHoursHelper(_state, _query.getDatabase());
	  }//if
	  return _businessHoursHelper;
  }
  
  public void initializeVerbalOrder()
  {
	  // Defaults to 'Y' only for types that allow a verbal order, and only when no value is set
	  // yet, so a saved 'N' is kept.
	  if(isVerbalOrderAvailable())
	  {
		  if(_newOrder.getLW().getVerbalOrder() == null)		
			  _newOrder.getLW().setVerbalOrder('Y');
	  }//if
  }
  
  public boolean isVerbalOrderAvailable()
  {
	  // Reads the type from the LW record, so it reflects the type stored on the order. A null
	  // record or null type gives false.
	  return getLW() != null && 
			 getLW().getOrderTypeID() != null && (
			 getLW().getOrderTypeID() == OrderType.PO.ID || 
			 getLW().getOrderTypeID() == OrderType.HPO.ID ||
			 getLW().getOrderTypeID() == OrderType.DIS.ID ||
			 getLW().getOrderTypeID() == OrderType.HDC.ID ||
			 getLW().getOrderTypeID() == OrderType.HOLD.ID ||
			 getLW().getOrderTypeID() == OrderType.FU.ID ||
			 getLW().getOrderTypeID() == OrderType.EMPRN.ID ||
			 getLW().getOrderTypeID() == OrderType.HEPRN.ID ||
			 getLW().getOrderTypeID() == OrderType.AO.ID ||
			 getLW().getOrderTypeID() == OrderType.HAO.ID ||
			 getLW().getOrderTypeID() == OrderType.ROC.ID || 
			 getLW().getOrderTypeID() == OrderType.SRV.ID ||
			 OrderType.isPOCUpdateOrderType(getLW().getOrderTypeID()) ||
			 OrderType.isCustomOrderType(getLW().getOrderTypeID()));
  }//
  
  private String getOrderTypeDefaultText(Integer orderTypeID)
  {
    // Linear search of the cached list. It returns an empty string when no type matches, which
    // callers treat as having no default text.
    for( OrderTypes type : _orderTypeList )
    {
      if( type.getTypeID().equals(orderTypeID) )
        return type.getDefaultOrderText();
    }//foreach
    
    return "";
  }//getOrderTypeDefaultText
  
  private boolean allowEmergentPRNOrders()
  {
	  //if the agent is allowed to order emergent prn orders AND it's outside of business hours then we can allow emergent prn orders.
	   getBusinessHoursHelper(); //initialize business hours helper
	    // Both must hold: the agent is allowed to order emergent PRN, and the branch is currently
	    // outside business hours.
	    return _state.Agent.getAllowEmergentPRNOrders() && _businessHoursHelper.isOutsideBusinessHours();
  }
  
	public boolean isPRNAllotmentFeatureEnabled() 
	{
		// Delegates to the PRN model passed in the constructor.
		return _prnAllotmentmodel.isPRNAllotmentFeatureEnabled();
	}
  
}
