/*
 * Mutable holder for one visit row: a discipline type description and a number of visits. It also
 * carries the row, csvid, epiid, patient, transaction-type and visit-status values that
 * VisitRecommendation carries, plus its own mVisitRecommendationVisitsId. The only shared key with
 * VisitRecommendation is a String field of the same name, mVisitRecommendationId, and the class
 * holds no reference to a VisitRecommendation object. Each setter assigns and then calls
 * updateLWState from LWBase, while the constructors only assign.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * LightWeight class representing a visit object
 *
 */
public final class VisitRecommendationVisits extends LWBase
{
	private Long        mROWID;
    private Integer     mCsvid;
    private String      mDisciplineTypeDescription;
    private Integer     mEpiid;
    /**
     * Integer count stored as given; null, zero and negative values are all accepted.
     */
    private Integer     mNumberOfVisits;
    private Integer     mPatientId;
    private Character   mTransType;
    /**
     * Same name and String type as the field in VisitRecommendation; nothing here checks that the
     * two agree.
     */
    private String      mVisitRecommendationId;
    private String      mVisitRecommendationVisitsId;
    private Character   mVisitStatus;
    
    /**
     * Leaves all ten fields null.
     */
    public VisitRecommendationVisits()
    {}
    
    /**
     * Assigns the ten arguments unchanged, nulls included, without calling updateLWState.
     */
    public VisitRecommendationVisits(Long mROWID, Integer mCsvid,
    		                         String mDisciplineTypeDescription,
    		                         Integer mEpiid, Integer mNumberOfVisits,
    		                         Integer mPatientId, Character mTransType,
    		                         String mVisitRecommendationId,
    		                         String mVisitRecommendationVisitsId,
    		                         Character mVisitStatus)
    {
    	this.mROWID                        = mROWID;
        this.mCsvid                        = mCsvid;
        this.mDisciplineTypeDescription    = mDisciplineTypeDescription;
        this.mEpiid                        = mEpiid;
        this.mNumberOfVisits               = mNumberOfVisits;
        this.mPatientId                    = mPatientId;
        this.mTransType                    = mTransType;
        this.mVisitRecommendationId        = mVisitRecommendationId;
        this.mVisitRecommendationVisitsId  = mVisitRecommendationVisitsId;
        this.mVisitStatus                  = mVisitStatus;
    }
    
    public Long getROWID() 
    { 
        return this.mROWID; 
    }

    /**
     * Every setter in this class assigns before calling updateLWState, so that call runs after the
     * field holds its new value.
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

    public String getDisciplineTypeDescription() 
    { 
        return this.mDisciplineTypeDescription; 
    }

    public void setDisciplineTypeDescription(String value) 
    {
        this.mDisciplineTypeDescription = value;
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

    public Integer getNumberOfVisits() 
    { 
        return this.mNumberOfVisits; 
    }

    /**
     * Accepts any Integer; VisitRecommendation's total visit count is not recomputed when this
     * changes.
     */
    public void setNumberOfVisits(Integer value) 
    {
        this.mNumberOfVisits = value;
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

    public String getVisitRecommendationVisitsId() 
    { 
        return this.mVisitRecommendationVisitsId; 
    }

    public void setVisitRecommendationVisitsId(String value) 
    {
        this.mVisitRecommendationVisitsId = value;
        updateLWState();
    }

    public Character getVisitStatus() 
    { 
        return this.mVisitStatus; 
    }

    public void setVisitStatus(Character value) 
    {
        this.mVisitStatus = value;
        updateLWState();
    }
   
}
