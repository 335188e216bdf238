/*
 * Supplies the answers and detail lines for one order: ABN, wound-care and send-to-facility
 * values, the order timestamp, and the cached list of order details. refreshOrderDetailCache fills
 * _orderDetails once, either from the saved details or, for POC update and template orders with
 * none saved, from the NDP list. getDetails then attaches future interventions and goals found
 * through pathway and form lookups. refreshOrderDetailsFromNDPs reconciles the cache with the
 * current NDPs.
 */
package com.zenlano.pc.business.services.orders;

import com.zenlano.android.pc.db.query.AnswersQuery;
import com.zenlano.android.pc.db.query.FutureInterventionsAndGoalsQuery;
import com.zenlano.android.pc.db.query.NDPFormPickerQuery;
import com.zenlano.android.pc.db.query.PathwaysQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PatientPOCOrdersGoalsModel;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.INewOrdersQuery;
import com.zenlano.pc.interfaces.lw.FutureInterventionAndGoals;
import com.zenlano.pc.interfaces.lw.NewOrderDetailLW;
import com.zenlano.pc.interfaces.lw.PatientPathways;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewOrderInstructions {
	/**
	 * Text answers offered for the order questions; getDefaultWoundCareOrder uses the first
	 * character of YES and BLANK as its char values.
	 */
	public final static String YES = "YES";
	public final static String NO = "NO";
	public final static String NA = "NA";
	public final static String NONE = "NONE";
	public final static String BLANK = " ";
    PCState _pcstate;
    IDatabase _db;
    /**
     * Detail cache, null until getFixedOrderText, setFixedOrderText or refreshOrderDetailCache
     * creates it; refreshOrderDetailsFromNDPs iterates it without a null check, so it must already
     * exist.
     */
    List<NewOrderDetailWrapper> _orderDetails;
    NewOrderWrapper _wrapper;
    NewOrderEngine.OrderCalledFromEnum _orderCalledFrom;
    NewOrderEngine _engine;
    INewOrdersQuery _query;    
    private FutureInterventionsAndGoalsQuery figq;
    private PatientPOCOrdersGoalsModel _modelPatientPOCOrdersGoals;
    
	public NewOrderInstructions(NewOrderWrapper wrapper, NewOrderEngine engine, INewOrdersQuery query, PCState state, NewOrderEngine.OrderCalledFromEnum from, PatientPOCOrdersGoalsModel modelPatientPOCOrdersGoals) 
	{
	    _db = state.getDatabase();
	    _pcstate = state;
		_engine = engine;
		_wrapper = wrapper;
		_query = query;
		_orderCalledFrom = from;
		figq = new FutureInterventionsAndGoalsQuery(_db);
		_modelPatientPOCOrdersGoals = modelPatientPOCOrdersGoals;
	}
	
	public String[] getPossibleABNAnswers()
	{
		return new String[] {NA, YES, NO};
	}
	
	public String getABNAnswer()
	{
		// A brand-new order has no stored answer yet, so NA is returned; otherwise the ABN answer
		// stored on the wrapper's LW.
		return _wrapper.isBrandNewOrder()?NA:_wrapper.getLW().getabnAnswer();	
	}
	public Integer getOrderType()
	{
		return _wrapper.getLW().getOrderTypeID();
	}
	
	public char getWoundCareOrder()
	{
		return _wrapper.isBrandNewOrder()?getDefaultWoundCareOrder():_wrapper.getLW().getWoundCareOrder();		
	}
	
	public String[] getPossibleWoundCareOrders()
	{
		return new String[] {YES, NO};
	}
	
	public boolean allowSendToFacility()
	{
	    // Send-to-facility applies only when the episode's service line type is hospice.
	    return  _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID;
	}
	
	public String[] getPossibleSendToFacility()
	{
		return new String[] {BLANK, YES, NO};
	}
		
	public Boolean getSendToFacility()
	{
	    if (!allowSendToFacility())
	        return false;
	    else 
	    {
    		// New orders take the default from the DEFAULTTOSENDORDERTOFACILITY setting; saved
    		// orders return true only when the stored character is 'Y'.
    		if (_wrapper.isBrandNewOrder())
                return getDefaultSendToFacility();
            else
                return _wrapper.getLW().getSendToFacility().equals('Y');
	    }
	}

	public void setSendToOrderFacility(Boolean answer)
	{	
		// A null answer leaves the stored value untouched; true stores 'Y' and false stores 'N'.
		if (answer == null)
			return;
		
		_wrapper.getLW().setSendToFacility(answer?'Y':'N');		
	}
	
	/**
	 * Chooses the first usable time in order: the saved order date, then the visit begin time when
	 * in a visit, then a new HDateTime. A date counts only when it is non-null and its year is
	 * above 2000, so a saved date in year 1900 falls through to the visit time.
	 */
	public HDateTime getOrderTimestampAux()
	{			
		//if order is already created, use order timestamp
		if (!_wrapper.isBrandNewOrder())
		{
			HDateTime dt = _wrapper.getLW().getOrderDate();
			if (dt != null && dt.getYear() > 2000)
			{
				return dt;
			}
		}
		//else if in visit then use visit begin time
		if (_pcstate.isInVisit())
		{
		    HDateTime dt = _query.getVisitBeginTime();
		    if (dt != null && dt.getYear() > 2000)
            {
                return dt;
            }
		}
		return new HDateTime();		
	}
	
	public String getOrderTime()
	{
		// Recomputes the timestamp on each call, the same way getOrderDate does.
		return HDateTime.TimeFormat_HM_AMPM.format(getOrderTimestampAux());
	}
		
	public String getOrderDate()
	{
		return HDateTime.DateFormat_MDY.format(getOrderTimestampAux());
	}

	public String getFixedOrderText()
	{
		// Replaces any cached details with one entry. When exactly one saved detail exists, that
		// detail is kept and its text returned. Otherwise a blank wrapper is kept and "" returned,
		// so with two or more saved details none of them remain cached.
		List<NewOrderDetailLW> details = _query.getOrderDetails(_wrapper.getOrderID());		
		_orderDetails = new ArrayList<NewOrderDetailWrapper>();
		if (details.size() == 1)
		{
			_orderDetails.add(new NewOrderDetailWrapper(details.get(0), null));
			return details.get(0).getNOD_OrderText();
		}
		_orderDetails.add(new NewOrderDetailWrapper());
		return "";
	}
	
	public void setFixedOrderText(String orderText )
	{
		// Creates a single blank entry when there is no cache, so the text always lands on the
		// first detail.
		if (_orderDetails == null || _orderDetails.size() == 0)
		{
			_orderDetails = new ArrayList<NewOrderDetailWrapper>();
			_orderDetails.add(new NewOrderDetailWrapper());
		}
		
		_orderDetails.get(0).setOrderText(orderText);
	}
	
	public NewOrderDetailWrapper[] getDetails(Boolean getFutureInterventionsAndGoals, Boolean isList)
	{
		// The cache fills only if it is null. The returned array holds the cached wrappers in
		// cache order. When isList is false, the lookups run in one database transaction,
		// committed in the finally block even if a lookup throws.
		refreshOrderDetailCache();
		
		NewOrderDetailWrapper[] array = new NewOrderDetailWrapper[_orderDetails.size()];	
		
		if (!isList)
		{
			try
			{
				_db.beginTransaction();
				initializeWrapper(array, getFutureInterventionsAndGoals);
			}
			finally
			{
				_db.commitTransaction();
			}
		}
		else
		{
			initializeWrapper(array, getFutureInterventionsAndGoals);
		}		
		
		return array;
	}

	private void initializeWrapper(NewOrderDetailWrapper[] array, Boolean getFutureInterventionsAndGoals) 
	{
		int count = 0;		
		List<FutureInterventionAndGoals> fInterventionsAndGoals;
		NewOrderDetailWrapper wrapper;
		List<Integer> possibleAnswerFormIDs;
		
		// Computed once for the loop because the wrapper's order type does not change while the
		// details are walked.
		boolean pocUpdateOrderType = OrderType.isPOCUpdateOrderType(_wrapper.getOrderType());
			
		for(NewOrderDetailWrapper detailWrapper: _orderDetails)
		{
			wrapper = detailWrapper;
			fInterventionsAndGoals = new ArrayList<FutureInterventionAndGoals>();
			// When lookups are requested, non-POC-update orders and POC-update details without a
			// question ID use the pathway lookup. POC-update details with a question ID look up
			// directly by that ID, with forms taken from the current NDP form's pathway.
			if (getFutureInterventionsAndGoals && !pocUpdateOrderType)
			{ 
				wrapper = setFutureInterventionsAndGoals(detailWrapper, fInterventionsAndGoals);
			}
			else if(getFutureInterventionsAndGoals && pocUpdateOrderType && detailWrapper.getQid() != null)
			{
				possibleAnswerFormIDs = getPossibleAnswerFormIDs(_engine.getCurrentNDPFormIDForClient().getPathwayID()) ;				
				detailWrapper.setFutureInGs(figq.getFutureInterventionsAndGoalsForProblemStatement(detailWrapper.getQid(), possibleAnswerFormIDs ));
			}
			else if(getFutureInterventionsAndGoals && pocUpdateOrderType)
			{
				wrapper = setFutureInterventionsAndGoals(detailWrapper, fInterventionsAndGoals);
			}
			
			fInterventionsAndGoals = wrapper.getFutureInGs();
			
			// The array was sized from the cache, so each cached wrapper fills one slot in order.
			array[count++] = wrapper;	
		}
	}

	/**
	 * uses a lookup to set the list of future interventions and goals if it exists
	 * @param detailWrapper
	 * @return NewOrderDetailWrapper
	 */
	private NewOrderDetailWrapper setFutureInterventionsAndGoals(NewOrderDetailWrapper detailWrapper,
			List<FutureInterventionAndGoals> fInterventionsAndGoals ) 
	{
		List<Integer> possibleAnswerFormIDs;		
		
		int pathwayID;
		
		int tcId;
		PathwaysQuery pathwayQuery = new PathwaysQuery(_db);
		// The pathway comes from the visit's service code and the episode's service line. When the
		// loaded pathway has a null ID, the detail is returned unchanged, keeping any list it
		// already had.
		pathwayID = pathwayQuery.getPathwayID(_pcstate.Visit.getServiceCodeID(), _pcstate.Episode.getServiceLineID());
		
		com.zenlano.pc.interfaces.lw.Pathways patientPathway = pathwayQuery.getPathway(pathwayID);
		
		if (patientPathway.getPathwayID() == null)
		{
			return detailWrapper; // no pathway, so no lookup
		}
		
		tcId = detailWrapper.getTcid();
		
		// The list is replaced only when there are candidate form IDs and the treatment code maps
		// to a question for the visit's csv ID. Otherwise, including pathwayID -1, the detail gets
		// the list passed in, which initializeWrapper creates empty.
		if (pathwayID != -1)
		{
			possibleAnswerFormIDs = getPossibleAnswerFormIDs(pathwayID) ;
			Integer tcQuestionID = figq.getTreatmentCodeQuestionId(tcId, _pcstate.Visit.getCsvID());
		
			if (!Utilities.isNullOrEmpty(possibleAnswerFormIDs) && tcQuestionID != null)
			{
				fInterventionsAndGoals = figq.getFutureInterventionsAndGoalsForProblemStatement(tcQuestionID, possibleAnswerFormIDs );
			}
			Logger.info("FutureIGs", "PathwayID: " + pathwayID + "questionId:" 
					+ tcQuestionID + ", possibleAnswerFormIds:" + Utilities.join(possibleAnswerFormIDs));
		}
		detailWrapper.setFutureInGs(fInterventionsAndGoals);
		
		return detailWrapper;	
	}

	public boolean canStartTemplate(boolean getFutureIGs)
	{
		return _engine.doNDPsExist(getFutureIGs);
	}
	
	private char getDefaultWoundCareOrder()
	{
		if (!_pcstate.isInVisit())
			return BLANK.charAt(0);
        
		// Outside a visit the default is a blank; inside one it is 'Y' only when the order was
		// opened from the Integumentary command center.
		return (_orderCalledFrom == NewOrderEngine.OrderCalledFromEnum.Integumentary_Command_Center ? YES.charAt(0) : BLANK.charAt(0));
	}
		
	public boolean templateHasGoals()
	{
		int orderType = _wrapper.getOrderType();
		
		// AO, ROC, FU, HAO and both POC update types keep goal text; for every other type the
		// cache builders blank it.
		if(orderType == OrderType.AO.ID || 
		   orderType == OrderType.ROC.ID || 
		   orderType == OrderType.FU.ID || 
		   orderType == OrderType.HAO.ID || 
		   orderType == OrderType.POCUPDATE_HH.ID  || 
		   orderType == OrderType.POCUPDATE_HOSPICE.ID)
		{
			return true;
		}
		
		return false;
	}
	
	/*getSendToFacilityDefaultValue()
	defaults to yes or no based on APPSETTINGS table 
	only valid for hospice orders.
	*/
	private Boolean getDefaultSendToFacility() 
	{
		// True only for exactly "Y"; a null or any other setting value gives false.
		return "Y".equals(Settings.DEFAULTTOSENDORDERTOFACILITY.getValue());
	}
	/**
	 * When using a template, refresh the NOD records with the NDPS that have been modified
	 */
	public void refreshOrderDetailsFromNDPs()
	{
		Integer orderType = getOrderType();
		// Only template orders and POC update orders may reconcile; any other type throws. POC
		// updates compare against the order's NDP list, the rest against the visit's.
		boolean pocUpdate = (orderType != null && OrderType.isPOCUpdateOrderType(orderType));
		
		if (!_query.useTemplate(false) && !pocUpdate)
			throw new RuntimeException("This method is not supposed to be used for order types that don't use template.");
		
		Boolean found;
		List<INewOrdersQuery.NDP> ndpList;
		if (pocUpdate)
			ndpList = _engine.getOrderNDPList();
		else
			ndpList = _engine.getVisitNDPList();
			
		//delete records that were added in the past but not any longer
		Iterator<NewOrderDetailWrapper> iOrderDetail = _orderDetails.iterator();
		while(iOrderDetail.hasNext())
		{
			NewOrderDetailWrapper ordDetail = iOrderDetail.next();
			// Details already marked deleted are skipped in both passes, so they are neither
			// matched nor removed again.
			if (ordDetail.getLW().getLWState() == LWBase.LWStates.DELETED) 
				continue;
			found = false;
			for (INewOrdersQuery.NDP ndp : ndpList)
		    {
		    	
		    	// A detail whose treatment code ID is 0 or less never matches, so it is always
		    	// dropped; for example a blank wrapper, whose ID is 0.
		    	found = ordDetail.getTcid() > 0 && ordDetail.getTcid() == ndp.getTcid();		    			    
		        if (found)
		        	break;
		    }   
			if (!found)
			{
				//a NOD already saved in the DB is marked as deleted, otherwise it is just removed
				if  (ordDetail.getLW().getNOD_ROWID() != null && ordDetail.getLW().getNOD_ROWID() > 0)
            		ordDetail.getLW().setLWState(LWBase.LWStates.DELETED);
            	else
            		iOrderDetail.remove();            	                
			}		    	
		}
		
		//add new records
		for (INewOrdersQuery.NDP ndp : ndpList)
    	{
			found = false;
    		for (NewOrderDetailWrapper ordDetail : _orderDetails)
	        {		    	
    			if (ordDetail.getLW().getLWState() == LWBase.LWStates.DELETED) continue;
    			found = ordDetail.getTcid().intValue() > 0 && ordDetail.getTcid() == ndp.getTcid();		    			    
	            if (found)
	            {
	            	ordDetail.setQid(ndp.Qid);
	                break;
	            }
	        }
	            	 	
	    	if (!found)
	    	{
			    //create a wrapper with the new ndp
	    		NewOrderDetailWrapper ordDetail = new NewOrderDetailWrapper(ndp);
			    ordDetail.setViewed(false);
			    ordDetail.setTreat(ndp.Treat ? 1 : 0);
			    
			    if (!templateHasGoals())
			        ordDetail.setGoalText("");

			    _orderDetails.add(ordDetail);	    		
	    	}
	    	
    	}
			
	}
	
	public void clearOrderDetailCache()
	{
	    // Empties the list but keeps it non-null. Because refreshOrderDetailCache loads only when
	    // the list is null, a later getDetails returns an empty array.
	    if (_orderDetails != null)
	        _orderDetails.clear();
	}
	    
    private void refreshOrderDetailCache()
    {
    	boolean pocUpdateOrderType = false;
    	List<INewOrdersQuery.NDP> ndpList;
    	
        // Runs its load only while the cache is null. Saved details are added first, marked
        // viewed, with goal text blanked when the order type has no goals.
        if (_orderDetails == null)
        {
            _orderDetails = new ArrayList<NewOrderDetailWrapper>();
            
            if (_wrapper.getOrderID() != null)
            {
                List<NewOrderDetailLW> details = _query.getOrderDetails(_wrapper.getOrderID());
                if (details.size() != 0)
                {
                    for(NewOrderDetailLW lw:details)
                    {
                        NewOrderDetailWrapper ndw = new NewOrderDetailWrapper(lw,null);
                        ndw.setViewed(true);
         
                        if(!templateHasGoals())
                        {
                            ndw.setGoalText("");
                        }
                        _orderDetails.add(ndw); 
                    }
                }
            }
			
    		pocUpdateOrderType = OrderType.isPOCUpdateOrderType(_wrapper.getOrderType());

    		//We add the template questions here only if there are no details available
    		if (pocUpdateOrderType || _engine.usesTemplate())
    		{						
    			// Template rows are added only when no saved details exist. Each NDP is first
    			// replaced by what the POC orders and goals model returns from getMostRecentText,
    			// cast back to NDP, and then wrapped as unviewed.
    			if (_orderDetails.size() == 0)
    			{
    				ndpList = _query.getNDPList(pocUpdateOrderType);
    				List<INewOrdersQuery.NDP> ndpListMostTextId = new ArrayList<INewOrdersQuery.NDP>();
    	    		
    				for (INewOrdersQuery.NDP ndpDetail :ndpList)
    	    		{
    	    			INewOrdersQuery.NDP detailWithMostRecentText = (INewOrdersQuery.NDP) _modelPatientPOCOrdersGoals.getMostRecentText(ndpDetail);
    	    			ndpListMostTextId.add(detailWithMostRecentText);
    	    		}
    	    		
    				for (INewOrdersQuery.NDP ndpDetail :ndpListMostTextId )
    		        {
			    		NewOrderDetailWrapper wdetail = new NewOrderDetailWrapper(ndpDetail);
					    wdetail.setViewed(false);
					    wdetail.setTreat(ndpDetail.Treat ? 1 : 0);
					    
					    if (!templateHasGoals())
					        wdetail.setGoalText("");
					    	    			    
					    _orderDetails.add(wdetail);
    		        }
    			}  				
    		}
        }
    }
	
    public List<Integer> getPossibleAnswerFormIDs(int pathWayId) 
    {
        // Collects the pathway's form and its descendants level by level. For example, form 10
        // with children 11 and 12, where 12 has child 13, yields [10, 11, 12, 13]. A form ID of -1
        // yields an empty list.
        int formId = getFormID(pathWayId);
        
        if (formId == -1)
            return new ArrayList<Integer>();
        
        List<Integer> formIds = new ArrayList<Integer>();
        formIds.add(formId);
        
        List<Integer> childIds = AnswersQuery.getChildFormIds(_db, formIds);
        if (!childIds.isEmpty())
            formIds.addAll(childIds);
        
        while (!childIds.isEmpty())
        {
            childIds = AnswersQuery.getChildFormIds(_db, childIds); 

            if (!childIds.isEmpty())
                formIds.addAll(childIds);
        }
        
        return formIds;
    }
    
    public int getFormID(int pathwayId)
    {
        // Looked up by the visit's service code and the pathway; a null result maps to -1, which
        // getPossibleAnswerFormIDs treats as no form.
        Integer formID = new NDPFormPickerQuery(_db).getFormID(_pcstate.Visit.getServiceCodeID(), pathwayId);
        if(formID == null)
            return -1;
        else
            return formID;
    }

	public void setOrderType(Integer orderType)
	{
		_wrapper.setOrderType(orderType);		
	}
	
	public PatientPathways getCurrentNDPFormIDForClient()
	{
		// Keyed by the episode ID and the visit's discipline code.
		return _query.getCurrentNDPFormIDForClient(_pcstate.Episode.getEpiID(), _pcstate.Visit.getDisciplineCode());
	}
}
