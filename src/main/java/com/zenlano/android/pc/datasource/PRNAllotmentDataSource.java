/*
 * Holds PRN allotment data for one episode, visit and order, which are fixed when the object is
 * constructed. Each list loads lazily: a getter queries only while its field is null, then returns
 * the same list until a reset method sets it back to null. loadCache fills the episode allotments,
 * details and detail visits; loadSupplementaryCache fills disciplines and clears quantity periods
 * and reasons so their next getters query again. Saves go straight to static query methods and do
 * not touch the cached lists, so callers reset and reload to see saved data.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.DisciplinesQuery;
import com.zenlano.android.pc.db.query.PRNReasonsQuery;
import com.zenlano.android.pc.db.query.PatientPRNAllotmentDetailsQuery;
import com.zenlano.android.pc.db.query.PatientPRNAllotmentDetailsVisitsQuery;
import com.zenlano.android.pc.db.query.PatientPRNAllotmentQuery;
import com.zenlano.android.pc.db.query.QuantityPeriodQuery;
import com.zenlano.interfaces.HDate;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.PRNReasons;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetailsVisits;
import com.zenlano.pc.interfaces.lw.QuantityPeriod;

import java.util.List;

public class PRNAllotmentDataSource extends BaseDataSource
{
	private List<PatientPRNAllotment> 				_prnAllotments = null;
	private List<PatientPRNAllotmentDetails>      	_prnAllotmentDetails = null;
	private List<PatientPRNAllotmentDetailsVisits> 	_prnAllotmentVisits = null;
	private List<Disciplines> 						_disciplines = null;
	private List<QuantityPeriod> 					_quantityPeriods = null;
	private List<PRNReasons> 						_prnReasons = null;
	/**
	 * Null until setOrderDate is called; nothing else here assigns it.
	 */
	private HDate           _orderDate;
	private int                _epiid;
	private int                _csvid;
	private String 			   _orderID;
	private PatientPRNAllotmentQuery 				_patientPRNAllotmentQuery;
	private PatientPRNAllotmentDetailsQuery 		_patientPRNAllotmentDetailsQuery;
	private PatientPRNAllotmentDetailsVisitsQuery 	_patientPRNAllotmentDetailsVisitsQuery;
	private DisciplinesQuery 						_disciplinesQuery;
	private QuantityPeriodQuery 					_quantityPeriodQuery;
	private PRNReasonsQuery 						_prnReasonsQuery;

	public PRNAllotmentDataSource(BaseDataSource ds, int epiid, int csvid, String orderid)
	{
		super(ds);
		_epiid = epiid;
		_csvid = csvid;
		_orderID = orderid;
		_patientPRNAllotmentQuery = new PatientPRNAllotmentQuery(_db);
		_patientPRNAllotmentDetailsQuery = new PatientPRNAllotmentDetailsQuery(_db);
		_patientPRNAllotmentDetailsVisitsQuery = new PatientPRNAllotmentDetailsVisitsQuery(_db);
		_disciplinesQuery = new DisciplinesQuery(_db);
		_quantityPeriodQuery = new QuantityPeriodQuery(_db);
		_prnReasonsQuery = new PRNReasonsQuery(_db);
	}
	
	@Override
	public BaseDataSource loadCache()
	{
		getPRNAllotments();
		getPRNAllotmentDetails();
		getPRNAllotmentDetailsVisits();		
		return this;
	}
	
	public void loadSupplementaryCache()
	{
		getDisciplines();
		// These are cleared rather than loaded, because their getters need a discipline and a
		// service-line type that this method does not have.
		resetQuantityPeriods();
		resetPRNReasons();
	}
	
	public List<PatientPRNAllotment> getPRNAllotments()
    {
	    if (_prnAllotments == null)
	    {
	    	_prnAllotments = _patientPRNAllotmentQuery.loadPatientPRNAllotmentByEpiid(_epiid);
	    }

        return _prnAllotments;
    }
	
	public List<PatientPRNAllotmentDetails> getPRNAllotmentDetails()
    {
	    if (_prnAllotmentDetails == null)
	    {
	    	_prnAllotmentDetails = _patientPRNAllotmentDetailsQuery.loadPatientPRNAllotmentDetailsByEpiid(_epiid);
	    }

        return _prnAllotmentDetails;
    }
	
	public List<PatientPRNAllotmentDetailsVisits> getPRNAllotmentDetailsVisits()
    {
	    if (_prnAllotmentVisits == null)
	    {
	    	_prnAllotmentVisits = _patientPRNAllotmentDetailsVisitsQuery.loadByPatientPRNAllotmentDetailsVisitsEpiid(_epiid);
	    }

        return _prnAllotmentVisits;
    }
	
	public List<Disciplines> getDisciplines()
    {
	    if (_disciplines == null)
	    {
	    	_disciplines = _disciplinesQuery.loadDisciplinesWithPRNReasons();
	    }

        return _disciplines;
    }
	
	public List<QuantityPeriod> getQuantityPeriodsByDisciplineServiceLineType(int discipline, int servicelinetype)
    {
        // Only the first call's arguments reach the query; a later call with another discipline or
        // service-line type gets the same list until resetQuantityPeriods runs. For example,
        // asking for discipline 1 and then discipline 2 returns discipline 1's list both times.
        if (_quantityPeriods == null)
        {
        	_quantityPeriods = _quantityPeriodQuery.loadActiveByDiscplineServiceLineType(discipline, servicelinetype);
        }

        return _quantityPeriods;
    }
	
	public List<PRNReasons> getPRNReasonsByDisciplineServiceLineType(int discipline, int servicelinetype)
    {
        // Follows the same rule as quantity periods: the list is cached under no key and is
        // cleared only by resetPRNReasons or loadSupplementaryCache.
        if (_prnReasons == null)
        {
        	_prnReasons = _prnReasonsQuery.loadActiveByDiscplineServiceLineType(discipline, servicelinetype);
        }

        return _prnReasons;
    }
	
	public String getOrderID()
	{
		return _orderID;
	}
	
    public HDate getOrderDate()
    {
        return _orderDate;
    }
    
    public void setOrderDate(HDate orderDate)
    {
        _orderDate= orderDate;
    }
    
    public void resetQuantityPeriods()
    {    
    	_quantityPeriods = null;
    }
    
    public void resetPRNReasons()
    {
    	_prnReasons = null;
    }
    
    /**
     * Clears only allotments and details; the detail-visits list stays cached, so the next
     * loadCache reloads two lists and keeps the third.
     */
    public void resetPRNAllotment()
    {
    	_prnAllotments = null;
    	_prnAllotmentDetails = null;
    }
    
    public void savePRNAllotment(PatientPRNAllotment lw)
    {
    	// Writes directly through the static query and does not update _prnAllotments, so call
    	// resetPRNAllotment before reading the list again if the saved row must appear.
    	PatientPRNAllotmentQuery.saveLW(_db, lw);
    }
    
    public void savePRNAllotmentDetails(PatientPRNAllotmentDetails lw)
    {
    	PatientPRNAllotmentDetailsQuery.saveLW(_db, lw);
    }
    
    public boolean hasPRNAllotmentOtherThanOrder()
    {
    	// Checked against the database on each call, using the episode id and order id given to
    	// the constructor.
    	return _patientPRNAllotmentQuery.hasPRNAllotmentOtherThanOrder(_epiid, _orderID);
    }
    
    public boolean hasPRNAllotmentOtherThanVisit()
    {
    	return _patientPRNAllotmentQuery.hasPRNAllotmentOtherThanVisit(_epiid, _csvid);
    }
    
    
}
