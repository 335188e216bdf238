/*
 * Mutable holder for one visit recommendation request. It carries row, csvid, epiid, patient,
 * request and recommendation identifiers, guidance and disclaimer texts, a status string and
 * message, a total visit count, Character transaction type and visit status, and a list of
 * VisitRecommendationVisits children. The scalar setters store the value and then call
 * updateLWState from LWBase. The constructors and the child-list setter do not call updateLWState.
 * The children are linked only by holding the list, and nothing here checks that their IDs or
 * their number match this object's fields.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

import java.util.List;

/**
 * LightWeight class representing a visit recommendation request
 *
 */
public final class VisitRecommendation extends LWBase
{
	/**
	 * The row key is a Long, while the other numeric IDs are Integer, so any of them may be null
	 * when unset.
	 */
	private Long                             mROWID;
    private Integer                          mCsvid;
    private Integer                          mEpiid;
    private String                           mGuidanceLanguage;
    private String                           mLegalDisclaimer;
    private Integer                          mPatientId;
    private String                           mRecommendationDisclaimer;
    private String                           mRequestId;
    private String                           mStatus;
    private String                           mStatusMessage;
    /**
     * Stored as given; nothing ties it to the size of mVisitRecommendationVisits, and its setter
     * is named setTotalVisitCount.
     */
    private Integer                          mTotalVisitsCount;
    private Character                        mTransType;
    private String                           mVisitRecommendationId;
    private Character                        mVisitStatus;
    /**
     * Not taken by either constructor, so it stays null until setVisitRecommendationVisits is
     * called.
     */
    private List<VisitRecommendationVisits>  mVisitRecommendationVisits;
    
    
    /**
     * Leaves every field null, including the child list.
     */
    public VisitRecommendation()
    {}
    
    /**
     * Assigns the fourteen scalar arguments as given, without calling updateLWState; the visit
     * list stays null.
     */
    public VisitRecommendation(Long mROWID, Integer mCsvid, Integer mEpiid,
	                           String mGuidanceLanguage, String mLegalDisclaimer,
	                           Integer mPatientId, String mRecommendationDisclaimer,
	                           String mRequestId, String mStatus,
	                           String mStatusMessage, Integer mTotalVisitsCount,
	                           Character mTransType, String mVisitRecommendationId,
	                           Character mVisitStatus)
    {
    	this.mROWID                     = mROWID;
        this.mCsvid                     = mCsvid;
        this.mEpiid                     = mEpiid;
        this.mGuidanceLanguage          = mGuidanceLanguage;
        this.mLegalDisclaimer           = mLegalDisclaimer;
        this.mPatientId                 = mPatientId;
        this.mRecommendationDisclaimer  = mRecommendationDisclaimer;
        this.mRequestId                 = mRequestId;
        this.mStatus                    = mStatus;
        this.mStatusMessage             = mStatusMessage;
        this.mTotalVisitsCount          = mTotalVisitsCount;
        this.mTransType                 = mTransType;
        this.mVisitRecommendationId     = mVisitRecommendationId;
        this.mVisitStatus               = mVisitStatus;
    }
    
    public Long getROWID() 
    { 
        return this.mROWID; 
    }

    /**
     * Like every scalar setter here, it assigns first and then calls updateLWState, so the field
     * already holds the new value when that call runs.
     */
    public void setROWID(Long value) 
    {
        this.mROWID = value;
        updateLWState();
    }

    public Integer getCsvid() 
    { 
        return this.mCsvid; 
    }

    public void setCsvid(Integer value) 
    {
        this.mCsvid = value;
        updateLWState();
    }

    public Integer getEpiid() 
    { 
        return this.mEpiid; 
    }

    public void setEpiid(Integer value) 
    {
        this.mEpiid = value;
        updateLWState();
    }

    public String getGuidanceLanguage() 
    { 
        return this.mGuidanceLanguage; 
    }

    public void setGuidanceLanguage(String value) 
    {
        this.mGuidanceLanguage = value;
        updateLWState();
    }

    public String getLegalDisclaimer() 
    { 
        return this.mLegalDisclaimer; 
    }

    public void setLegalDisclaimer(String value) 
    {
        this.mLegalDisclaimer = value;
        updateLWState();
    }

    public Integer getPatientId() 
    { 
        return this.mPatientId; 
    }

    public void setPatientId(Integer value) 
    {
        this.mPatientId = value;
        updateLWState();
    }

    public String getRecommendationDisclaimer() 
    { 
        return this.mRecommendationDisclaimer; 
    }

    public void setRecommendationDisclaimer(String value) 
    {
        this.mRecommendationDisclaimer = value;
        updateLWState();
    }

    public String getRequestId() 
    { 
        return this.mRequestId; 
    }

    public void setRequestId(String value) 
    {
        this.mRequestId = value;
        updateLWState();
    }

    public String getStatus() 
    { 
        return this.mStatus; 
    }

    public void setStatus(String value) 
    {
        this.mStatus = value;
        updateLWState();
    }

    public String getStatusMessage() 
    { 
        return this.mStatusMessage; 
    }

    public void setStatusMessage(String value) 
    {
        this.mStatusMessage = value;
        updateLWState();
    }

    public Integer getTotalVisitsCount() 
    { 
        return this.mTotalVisitsCount; 
    }

    /**
     * Setter paired with getTotalVisitsCount despite the differing name; it writes
     * mTotalVisitsCount.
     */
    public void setTotalVisitCount(Integer value) 
    {
        this.mTotalVisitsCount = value;
        updateLWState();
    }

    public Character getTransType() 
    { 
        return this.mTransType; 
    }

    public void setTransType(Character value) 
    {
        this.mTransType = value;
        updateLWState();
    }

    public String getVisitRecommendationId() 
    { 
        return this.mVisitRecommendationId; 
    }

    public void setVisitRecommendationId(String value) 
    {
        this.mVisitRecommendationId = value;
        updateLWState();
    }

    public Character getVisitStatus() 
    { 
        return this.mVisitStatus; 
    }

    /**
     * Visit status is a single Character here, while mStatus is free text; neither is validated.
     */
    public void setVisitStatus(Character value) 
    {
        this.mVisitStatus = value;
        updateLWState();
    }
    
    /**
     * Returns the stored list itself, so changes made through it reach this object without any
     * setter or updateLWState call.
     */
    public List<VisitRecommendationVisits> getVisitRecommendationVisits()
    {
    	return mVisitRecommendationVisits;
    }
    
    /**
     * Keeps a reference to the caller's list rather than a copy, accepts null, and does not call
     * updateLWState as the scalar setters do.
     */
    public void setVisitRecommendationVisits(List<VisitRecommendationVisits> list)
    {
    	mVisitRecommendationVisits = list;
    }
   
}
