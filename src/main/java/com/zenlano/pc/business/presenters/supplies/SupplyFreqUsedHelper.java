/*
 * Holds the frequently used supply packages for a patient's episode, filtered by the episode's
 * ordered supply types, by vendor filters (service line, payor, branch, discipline) and by package
 * filters (service line, discipline), with one check flag per package for a list view to toggle.
 * The constructor only stores the database and the requisition lists it is given; packages exist
 * only after initialize runs. initialize rebuilds the flags so that index Ix refers to the same
 * package in both lists, and getCheckedLWs collects the packages whose flag is set.
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.android.pc.db.query.PatientSuppliesJoinedQuery;
import com.zenlano.android.pc.db.query.SuppliesJoinSPJoinSPDRJoinSVInfoQuery;
import com.zenlano.android.pc.db.query.SupplyPackageFiltersQuery;
import com.zenlano.android.pc.db.query.SupplyVendorFiltersQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.SupplyRequisitionDetail;
import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;
import com.zenlano.pc.interfaces.lw.SupplyInfoTypes;
import com.zenlano.pc.interfaces.lw.SupplyRequisition;

import java.util.ArrayList;
import java.util.List;

public class SupplyFreqUsedHelper {
	/**
	 * Kept parallel to _checks: entry Ix here matches flag Ix there.
	 */
	private List<SuppliesJoinSPJoinSPDRJoinSVInfo> _mostFrequentlyUsedSupplyPackages = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>(0);
	private List<SupplyRequisition> _currentRequisitionList = new ArrayList<SupplyRequisition>();
	
	private List<Boolean> _checks = new ArrayList<Boolean>();
	/**
	 * Set by every setChecked call, even one that restores the earlier state; initialize clears
	 * it.
	 */
	private boolean _dirty = false;
	private List<SupplyRequisitionDetail> _addDetailList = new ArrayList<SupplyRequisitionDetail>();
	private final IDatabase _db;

	public SupplyFreqUsedHelper(IDatabase db, List<SupplyRequisition> allRequisitions, List<SupplyRequisitionDetail> requisitionDetailList)
	{
		_db = db;
		// The package list is still empty at this point, so no flags are created until initialize
		// runs.
		initializeChecks();
		_currentRequisitionList = allRequisitions;
		_addDetailList = requisitionDetailList;
	}
	
	public List<SupplyRequisitionDetail> getReqDetailList()
	{
		return _addDetailList;
	}
	
	private void initializeChecks()
	{
		this._checks.clear();
		for (int Ix = 0; Ix < this._mostFrequentlyUsedSupplyPackages.size(); Ix++) 
		{
				this._checks.add(false);
		}
	}	
	
	/**
	 * The visit date is used only when isFromVisit is true and a visit is given; otherwise the
	 * current date and time is used. The result has its time part set to zero in both cases.
	 */
	public HDateTime calculateEffectiveDate(boolean isFromVisit, PCState.VisitInfo currentVisit)
	{
		HDateTime effectiveDate = null;
		if (isFromVisit == false || currentVisit == null)
		{
			effectiveDate = new HDateTime();
		}
		else
		{
			effectiveDate = currentVisit.getVisitDate();
		}
		return effectiveDate.setTimePartZero();
	}
	
	public void initialize(PCState.PatientInfo patientInfo, PCState.EpisodeInfo episodeInfo, PCState.AgentInfo agentInfo, HDateTime effectiveDate)
	{
		// The supply types already ordered for the episode limit which packages the
		// frequently-used query returns.
		List<SupplyInfoTypes> supplyTypeList = PatientSuppliesJoinedQuery.getOrderedSupplyTypes(this._db, episodeInfo.getEpiID());
		List<Integer> supplyTypeListIDs = new ArrayList<Integer>();
		for (SupplyInfoTypes supplyType : supplyTypeList)
		{
			supplyTypeListIDs.add(supplyType.getSupplyTypeID());
		}
		//first get the supply vendors
		List<Integer> filteredSupplyVendors = new SupplyVendorFiltersQuery(this._db).getFilteredSupplyVendors(episodeInfo.getServiceLineID(), 
																											  episodeInfo.getPayorSourceId(), 
																											  episodeInfo.getBranchCode(), 
																											  agentInfo.getDisciplineId());

		List<Integer> filteredSupplyPackages = new SupplyPackageFiltersQuery(this._db).getFilteredSupplyPackages(episodeInfo.getServiceLineID(), agentInfo.getDisciplineId());
		
		this._mostFrequentlyUsedSupplyPackages = new SuppliesJoinSPJoinSPDRJoinSVInfoQuery(this._db).loadMostFreqUsed(effectiveDate, 
																													  supplyTypeListIDs, 
																													  filteredSupplyVendors, 
																													  filteredSupplyPackages, 
																													  patientInfo.getPatientID(),
																													  episodeInfo.getSOCDate(),
																													  episodeInfo.getServiceLineID());
		
		// The flags are rebuilt all false to match the new package list, so earlier checks are
		// lost.
		initializeChecks();
		_dirty = false;		
	}
	
	
	public SuppliesJoinSPJoinSPDRJoinSVInfo getSupply(int Ix)
	{
		return _mostFrequentlyUsedSupplyPackages.get(Ix);		
	}
		
	public boolean isChecked(int Ix)
	{
		return _checks.get(Ix);
	}
	
	/**
	 * Any call marks the helper dirty, whatever the state.
	 */
	public void setChecked(int Ix, boolean state)
	{
		_dirty = true;
		_checks.set(Ix, state);		
	}
	
	public boolean isDirty()
	{
		return _dirty;
	}
	
	public int getSize()
	{
		return _mostFrequentlyUsedSupplyPackages.size();
	}
	
	public List<SuppliesJoinSPJoinSPDRJoinSVInfo> getCheckedLWs()
	{
		List<SuppliesJoinSPJoinSPDRJoinSVInfo> list = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>(0);
		// After initialize, _checks has one flag per package, so the indexes line up.
		for (int Ix = 0; Ix < _checks.size(); Ix++) 
		{
			if (_checks.get(Ix) == true)
				list.add(_mostFrequentlyUsedSupplyPackages.get(Ix));
		}
		return list;
	}

	public List<SupplyRequisition> getSupplyReqList() {
		return _currentRequisitionList;
	}
	

}
