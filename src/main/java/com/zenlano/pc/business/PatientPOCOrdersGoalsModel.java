package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.PatientPOCOrdersGoalsDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.PatientPOCOrdersGoalsTypes;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.IPatientPOCOrdersGoals;
import com.zenlano.pc.interfaces.lw.PatientPOCOrdersGoals;

import java.util.List;

/**
 * Keeps this patient's order goals and treatments (OGT) rows in memory. A null _orderID means
 * entries belong to Locator21; a non-null one means they belong to the new order.
 */
public class PatientPOCOrdersGoalsModel
{
    protected PatientPOCOrdersGoalsDataSource _data;
    protected PCState _pcstate;
    protected String _orderID;
    protected List<PatientPOCOrdersGoals> _cache;
    
    public PatientPOCOrdersGoalsModel(PatientPOCOrdersGoalsDataSource ds, PCState pcstate, String orderID)
    {
        _data = ds;
        _pcstate = pcstate;
        _orderID = orderID;
        
        // The cache is filled as soon as the model is built.
        cacheOGTData();
    }
    
    private void cacheOGTData()
    {
        if(!Utilities.isNullOrEmpty(_cache))
            _cache.clear();
        // The list is replaced here, and types are then recomputed for every row.
        _cache = _data.getOGTCache(_pcstate.Patient.getPatientID());
        loadPatientPOCOrdersGoalsTypes();
    }
    
    /**
     * Loads type for OGT cache data.
     */
    private void loadPatientPOCOrdersGoalsTypes()
    {
        // Transaction type 'S' marks a server row. Otherwise a row with no order ID is a Locator21
        // row, and any other row is a new-order row.
        for(PatientPOCOrdersGoals ogt : _cache)
        {
            // set current OGT from the server
            if(ogt.getTransType().equals('S'))
                ogt.setType(PatientPOCOrdersGoalsTypes.CurrentOGTFromServer.ID);
            else if(ogt.getOrderID() == null)
                ogt.setType(PatientPOCOrdersGoalsTypes.NewOGTFromLocator21.ID);
            else 
                ogt.setType(PatientPOCOrdersGoalsTypes.NewOGTFromNewOrders.ID);
        }
    }
    
    /**
     * Searches for the most recent Order Goals & Treatments set for a Order. 
     * Picks first matching Order Goals & Treatments: new from Locator21, new from current Order's section, or 
     * Order Goals and Treatments from the server. 
     */
    public IPatientPOCOrdersGoals getMostRecentText(IPatientPOCOrdersGoals orderGoalTreatment)
    {
        // The first match in cache order wins. Server rows match in either mode. If nothing
        // matches, the argument comes back unchanged.
        for(PatientPOCOrdersGoals cacheOGT : _cache)
        {
           if((cacheOGT.getTcid().intValue() == orderGoalTreatment.getTcid().intValue()) 
                  && (((cacheOGT.getType().intValue() == PatientPOCOrdersGoalsTypes.NewOGTFromLocator21.ID) && (_orderID == null)) 
                            || ((cacheOGT.getType().intValue() == PatientPOCOrdersGoalsTypes.NewOGTFromNewOrders.ID) && (_orderID != null)) 
                            || (cacheOGT.getType().intValue() == PatientPOCOrdersGoalsTypes.CurrentOGTFromServer.ID)))
            {
                orderGoalTreatment.setOrderText(cacheOGT.getOrderText());
                orderGoalTreatment.setGoalText(cacheOGT.getGoalText());
                break;
            }
        }
        return orderGoalTreatment;
    }
    
    /**
     * Returns only a locally created row of the kind that fits this mode, never a server row.
     * Returns null when none exists.
     */
    public PatientPOCOrdersGoals getOGT(IPatientPOCOrdersGoals orderGoalTreatment)
    {
        for(PatientPOCOrdersGoals cacheOGT : _cache)
           if((cacheOGT.getTcid().intValue() == orderGoalTreatment.getTcid().intValue()) 
                  && (cacheOGT.getType().intValue() != PatientPOCOrdersGoalsTypes.CurrentOGTFromServer.ID) 
                  && (((cacheOGT.getType().intValue() == PatientPOCOrdersGoalsTypes.NewOGTFromLocator21.ID) && (_orderID == null)) 
                              || ((cacheOGT.getType().intValue() == PatientPOCOrdersGoalsTypes.NewOGTFromNewOrders.ID) && (_orderID != null))))
                return cacheOGT;
        
        return null;
    }
    
    /**
     * Updates the cache with user's inputed data for specific Order Goals and Treatments 
     * 
     * @param src data used as a "source" for update.
     * @param cacheOGT cache data OGT record.
     */
    public void updatePatientPOCOrdersGoalsCache(IPatientPOCOrdersGoals src, PatientPOCOrdersGoals cacheOGT)
    {
        // A null ProcessID means the row has not been created locally yet. A set one means the
        // texts are overwritten and the row is marked CHANGED.
        if(cacheOGT.getProcessID() == null)
            createPatientPOCOrdersGoals(src, cacheOGT);
        else
        {
            cacheOGT.setOrderText(src.getOrderText());
            cacheOGT.setGoalText(src.getGoalText());
            cacheOGT.setLWState(LWBase.LWStates.CHANGED);
        }
    }
    
    /**
     * Marks the given Order Goals and Treatments record as deleted. 
     * 
     * @param cacheOGT Order Goals and Treatments data to be deleted.
     */
    public void deletePatientPOCOrdersGoals(PatientPOCOrdersGoals cacheOGT)
    {
        // This only marks the row; it stays in the cache until a save.
        cacheOGT.setLWState(LWBase.LWStates.DELETED);
    }
    
    public void deleteAllPatientPOCOrdersGoalsFromNewOrder()
    {
        if(!Utilities.isNullOrEmpty(_cache))
        {
            // just mark all as deleted ...
            for(PatientPOCOrdersGoals patientCache : _cache)
            {
                // Server rows are left alone. Every other row is marked deleted and saved at once.
                if(!patientCache.getTransType().equals('S'))
                    patientCache.setLWState(LWBase.LWStates.DELETED);
            }
            
            _data.saveLWList(_cache);
        }
    }
    
    public void clearPatientPOCOrdersGoalsCache()
    {
        if(!Utilities.isNullOrEmpty(_cache))
            _cache.clear();
    }
    
    /**
     * Check if there is any items in cache.
     * 
     * @return true if there is any items in cache; false otherwise.
     */
    public boolean itemsInCache()
    {
        if(Utilities.isNullOrEmpty(_cache))
            return false;
        return true;
    }
    
    private void createPatientPOCOrdersGoals(IPatientPOCOrdersGoals src, PatientPOCOrdersGoals cacheOGT)
    {
        // Creation is skipped silently when the treatment code is missing or unknown.
        if(src.getTcid() == null)
            return;

        if(_data.getTreatmentCodes(src.getTcid()) == null)
            return;
        
        int ogtType = 0;
        if(_orderID == null)
            ogtType = PatientPOCOrdersGoalsTypes.NewOGTFromLocator21.ID;
        else 
            ogtType = PatientPOCOrdersGoalsTypes.NewOGTFromNewOrders.ID;
        
        // ProcessID -1 sends later updates of this object down the change path instead of creating
        // it again.
        cacheOGT.setProcessID(-1);
        cacheOGT.setPatientID(_pcstate.Patient.getPatientID());
        cacheOGT.setOrderID(_orderID);
        cacheOGT.setTcid(src.getTcid());
        cacheOGT.setType(ogtType);
        cacheOGT.setOrderText(src.getOrderText());
        cacheOGT.setGoalText(src.getGoalText());
        cacheOGT.setCsvid(_pcstate.Visit.getCsvID());
        cacheOGT.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
        cacheOGT.setTransType(TransactionType.Add.Code);
        cacheOGT.setLWState(LWBase.LWStates.NEW);

        // add object to the cache
        _cache.add((PatientPOCOrdersGoals)cacheOGT.clone());
    }
    
    /**
     * Saves Order Goals and Treatments cache.
     * Also re-caches Order Goals and Treatments data, for latest updates.
     */
    public void savePatientPOCOrdersGoalsCache()
    {
        // The save comes first, then a reload, so the cache reflects stored state and recomputed
        // types.
        _data.saveLWList(_cache);
        cacheOGTData();
    }
    
    /**
     * Utility routine to reset Order Goals and Treatments entries if visit is in progress.
     */
    public void cleanupPatientPOCOrdersGoals(Integer ordertypeid)
    {
        // This runs only during a visit and for POC update order types. Deletions are saved before
        // the cache is emptied, so lookups find nothing until the next re-cache.
        if((_pcstate.isInVisit()) && ordertypeid != null && (OrderType.isPOCUpdateOrderType(ordertypeid)))
        {
            if(itemsInCache())
            {
                // delete all OGTs originating from new POC orders
                deleteAllPatientPOCOrdersGoalsFromNewOrder();
                clearPatientPOCOrdersGoalsCache();
            }
        }
    }
}
