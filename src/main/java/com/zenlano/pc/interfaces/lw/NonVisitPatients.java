/*
 * Mutable patient record that combines identity, payer, service-line and episode values with two
 * lists, chip alerts and client care types. Scalar fields come from the fifteen-argument
 * constructor or from setters, and each scalar setter assigns its field and then calls
 * updateLWState. The first and last names, the insurance company and the three episode dates have
 * getters but no setters, so only the constructor sets them. setChipAlerts and addCarePlans
 * replace a whole list with the caller's reference and do not call updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.chips.ChipAlert;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides access to the following properties:
 *<li>RowId</li>
 *<li>displayname</li>
 *<li>FirstName</li>
 *<li>LastName</li>
 *<li>InsuranceCompany</li>
 *<li>EpiId</li>
 *<li>MedIdSource</li>
 *<li>medReleaseReceived</li>
 *<li>servicelineid</li>
 *<li>description</li>
 *<li>branchcode</li>
 *<li>payorsourceid</li>
 *<li>StartOfEpisode</li>
 *<li>EndOfEpisode</li>
 *<li>DischargeDate</li>
 */
public final class NonVisitPatients extends LWBase 
{
    /**
     * Starts as an empty LinkedList, so getChipAlerts returns an empty list rather than null until
     * setChipAlerts replaces it; passing null there makes it null.
     */
    private List<ChipAlert> mChipAlerts = new LinkedList<ChipAlert>();
    /**
     * Starts as an empty ArrayList, so getCarePlanInfo returns an empty list until addCarePlans
     * replaces it.
     */
    private List<ClientCareTypes> mCareTypes = new ArrayList<ClientCareTypes>();
    
    private Integer mRowId;
    
    private String mDisplayName;
    private String mFirstName;
    private String mLastName;
    private String mInsuranceCompany;
    private Integer mEpiId;
    private Integer mMedIdSource;
    private Character mMedReleaseReceived;
    
    private Integer mServiceLineId;
    private String mDescription;
    private String mBranchCode;
    private Integer mPayorSourceId;
    private HDateTime mStartOfEpisode;
    private HDateTime mEndOfEpisode;
    private HDateTime mDischargeDate;
    
    public NonVisitPatients()
    {
        // default constructor
    }
    
    /**
     * Stores every argument with no checks and no call to updateLWState, and leaves both lists at
     * their empty initial values. The parameter payerSourceId fills mPayorSourceId.
     */
    public NonVisitPatients(Integer rowId, String displayName, String firstName, String lastName,
            String insuranceCompany, Integer epiId, Integer medIdSource, Character medReleaseRecv,
            Integer serviceLineId, String description, String branchCode, 
            Integer payerSourceId, HDateTime startOfEpisode, HDateTime endOfEpisode, HDateTime dischargeDate)
    {
        mRowId = rowId;
        
        mDisplayName = displayName;
        mFirstName = firstName;
        mLastName = lastName;
        mInsuranceCompany = insuranceCompany;
        mEpiId = epiId;
        mMedIdSource = medIdSource;
        mMedReleaseReceived = medReleaseRecv;
        mServiceLineId = serviceLineId;
        mDescription = description;
        mBranchCode = branchCode;
        mPayorSourceId = payerSourceId;
        mStartOfEpisode = startOfEpisode;
        mEndOfEpisode = endOfEpisode;
        mDischargeDate = dischargeDate;
        
    }

    public Integer getRowId()
    {
        return mRowId;
    }

    public void setRowId(Integer mRowId)
    {
        // The this. qualifier is required because the parameter has the same name as the field and
        // shadows it.
        this.mRowId = mRowId;
        this.updateLWState();
    }
    
    // Property Getters and Setters
    public String getdisplayname()
    {
        return mDisplayName;
    }
    
    public String getFirstName()
    {
        return mFirstName;
    }
    
    public String getLastName()
    {
        return mLastName;
    }
    
    public String getInsuranceCompany()
    {
        return mInsuranceCompany;
    }
    
    public void setdisplayname(String DisplayName)
    {
        mDisplayName = DisplayName;
        updateLWState();
    }
        
    public Integer getEpiId()
    {
        return mEpiId;
    }
    
    public void setEpiId(Integer epiId)
    {
        mEpiId = epiId;
        updateLWState();
    }
    
    public Integer getMedIdSource()
    {
        return mMedIdSource;
    }
    
    public void setMedIdSource(Integer medIDSource)
    {
        mMedIdSource = medIDSource;
        updateLWState();
    }
    
    public Character getmedReleaseReceived(){
    	return mMedReleaseReceived;
    }
    
    /**
     * A null argument is stored as given and updateLWState is still called.
     */
    public void setmedReleaseReceived(Character medReleaseReceived)
    {
    	mMedReleaseReceived = medReleaseReceived;
    	updateLWState();
    }

    public Integer getservicelineid()
    {
        return mServiceLineId;
    }

    public void setservicelineid(Integer servicelineid)
    {
        mServiceLineId = servicelineid;
        updateLWState();
    }
        
    
    public String getdescription()
    {
        return mDescription;
    }
    
    public void setdescription(String description)
    {
        mDescription = description;
        updateLWState();
    }
    
    public String getbranchcode()
    {
        return mBranchCode;
    }
    
    public void setbranchcode(String branchcode)
    {
        mBranchCode = branchcode;
        updateLWState();
    }
    
    public Integer getpayorsourceid()
    {
        return mPayorSourceId;
    }
    
    public void setpayorsourceid(Integer payorsourceid)
    {
        mPayorSourceId = payorsourceid;
        updateLWState();
    }
    
    public HDateTime getStartOfEpisode()
    {
    	return mStartOfEpisode;
    }
    
    public HDateTime getEndOfEpisode()
    {
    	return mEndOfEpisode;
    }
    
    public HDateTime getDischargeDate()
    {
    	return mDischargeDate;
    }
    
    public void setChipAlerts(List<ChipAlert> chipAlerts)
    {    	
		// The caller's list is kept by reference, so later changes the caller makes to it show
		// through getChipAlerts, and the reverse is also true.
		mChipAlerts = chipAlerts;
    }
    
    public List<ChipAlert> getChipAlerts()
    {    	
		return mChipAlerts;
    }
    
    /**
     * Returns the stored list itself, so a caller who adds to it changes this object's contents
     * without updateLWState being called.
     */
    public List<ClientCareTypes> getCarePlanInfo(){
    	return mCareTypes;
    }
    
    public void addCarePlans(List<ClientCareTypes> mAllCarePlans){
    	// Assigns the given list in place of the current one; nothing is appended, so calling this
    	// twice keeps only the second list.
    	mCareTypes = mAllCarePlans;
    }
}
