/*
 * Carries one record of free-text clinical sections, such as activities, mental, nutritional,
 * prognosis, rehab and safety measures, together with visit-status, wound-care and verbal-order
 * flags and several HDateTime values. It extends LWBase, and every setter stores its value and
 * then calls the inherited updateLWState. The constructors assign fields directly, so building an
 * object does not call updateLWState, but each later setter call does. The three verbal-order time
 * fields start out from one constructor argument and then change independently.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class FEFDevelopment extends LWBase
{
    //Properties
    private Integer _ROWID;
    private String _Activities;
    private String _Block21Text;
    private Integer _csvid;
    private String _DC;
    private String _Functional;
    private String _Mental;
    private String _Nutritional;
    private String _Prognosis;
    private String _Rehab;
    private String _SafetyMeasures;
    private String _UnlistedActivitiesPermitted;
    private String _UnlistedFunctionalLimitations;
    private String _UnlistedMentalStatuses;
    private Character _VisitStatus;
    private HDateTime _VSOC;
    private Character _WoundCareOrder;
    private Character _VerbalOrder;
    /**
     * _VerbalOrderDateTime, _VerbalOrderDate and _VerbalOrderTime are separate fields with
     * separate setters, so after construction they can hold different values.
     */
    private HDateTime _VerbalOrderDateTime;
    private HDateTime _VerbalOrderDate;
    private HDateTime _VerbalOrderTime;


    /**
     * Leaves every field null. Callers that use this constructor fill the object through the
     * setters, and each of those calls triggers updateLWState.
     */
    public FEFDevelopment() {}
    //public constructor; the verbal order date/time value also initializes the separate date and time fields
    public FEFDevelopment(Integer rowId, String activities, String block21Text,
                          Integer csvId, String dc, String functional,
                          String mental, String nutritional, String prognosis,
                          String rehab, String safetyMeasures,
                          String unlistedActivitiesPermitted,
                          String unlistedFunctionalLimitations,
                          String unlistedMentalStatuses, Character visitStatus,
                          HDateTime vsoc, Character woundCareOrder,
                          Character verbalOrder, HDateTime verbalOrderDateTime)
    {
        // Fields are assigned directly instead of through the setters, so no updateLWState call
        // happens while the object is being built.
        _ROWID = rowId;
        _Activities = activities;
        _Block21Text = block21Text;
        _csvid = csvId;
        _DC = dc;
        _Functional = functional;
        _Mental = mental;
        _Nutritional = nutritional;
        _Prognosis = prognosis;
        _Rehab = rehab;
        _SafetyMeasures = safetyMeasures;
        _UnlistedActivitiesPermitted = unlistedActivitiesPermitted;
        _UnlistedFunctionalLimitations = unlistedFunctionalLimitations;
        _UnlistedMentalStatuses = unlistedMentalStatuses;
        _VisitStatus = visitStatus;
        _VSOC = vsoc;
        _WoundCareOrder = woundCareOrder;
        _VerbalOrder = verbalOrder;
        _VerbalOrderDateTime = verbalOrderDateTime;
        // The date and time fields get the same HDateTime reference as the combined value. Nothing
        // here extracts a date-only or time-only part, so a caller reading getVerbalOrderDate
        // right after construction gets the full date-time value.
        _VerbalOrderDate = verbalOrderDateTime;
        _VerbalOrderTime = verbalOrderDateTime;
    }
    //getters and setters
    public Integer getROWID()
    {
        return _ROWID;
    }
    /**
     * Every setter in this class follows the same pattern: it assigns the field first and then
     * calls updateLWState, so anything that call reads from this object already sees the new
     * value.
     */
    public void setROWID( Integer rowId )
    {
        _ROWID = rowId;
        this.updateLWState();
    }
    public String getActivities()
    {
        return _Activities;
    }
    public void setActivities( String activities )
    {
        _Activities = activities;
        this.updateLWState();
    }
    public String getBlock21Text()
    {
        return _Block21Text;
    }
    public void setBlock21Text( String Block21Text )
    {
        _Block21Text = Block21Text;
        this.updateLWState();
    }
    public Integer getcsvid()
    {
        return _csvid;
    }
    public void setcsvid( Integer csvId )
    {
        _csvid = csvId;
        this.updateLWState();
    }
    public String getDC()
    {
        return _DC;
    }
    public void setDC( String dc )
    {
        _DC = dc;
        this.updateLWState();
    }
    public String getFunctional()
    {
        return _Functional;
    }
    public void setFunctional( String functional )
    {
        _Functional = functional;
        this.updateLWState();
    }
    public String getMental()
    {
        return _Mental;
    }
    public void setMental( String mental )
    {
        _Mental = mental;
        this.updateLWState();
    }
    public String getNutritional()
    {
        return _Nutritional;
    }
    public void setNutritional( String nutritional )
    {
        _Nutritional = nutritional;
        this.updateLWState();
    }
    public String getPrognosis()
    {
        return _Prognosis;
    }
    public void setPrognosis( String prognosis )
    {
        _Prognosis = prognosis;
        this.updateLWState();
    }
    public String getRehab()
    {
        return _Rehab;
    }
    public void setRehab( String rehab )
    {
        _Rehab = rehab;
        this.updateLWState();
    }
    public String getSafetyMeasures()
    {
        return _SafetyMeasures;
    }
    public void setSafetyMeasures( String safetyMeasures )
    {
        _SafetyMeasures = safetyMeasures;
        this.updateLWState();
    }
    public String getUnlistedActivitiesPermitted()
    {
        return _UnlistedActivitiesPermitted;
    }
    public void setUnlistedActivitiesPermitted( String unlistedActivitiesPermitted )
    {
        _UnlistedActivitiesPermitted = unlistedActivitiesPermitted;
        this.updateLWState();
    }
    public String getUnlistedFunctionalLimitations()
    {
        return _UnlistedFunctionalLimitations;
    }
    public void setUnlistedFunctionalLimitations( String unlistedFunctionalLimitations )
    {
        _UnlistedFunctionalLimitations = unlistedFunctionalLimitations;
        this.updateLWState();
    }
    public String getUnlistedMentalStatuses()
    {
        return _UnlistedMentalStatuses;
    }
    public void setUnlistedMentalStatuses( String unlistedMentalStatuses )
    {
        _UnlistedMentalStatuses = unlistedMentalStatuses;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return _VisitStatus;
    }
    /**
     * The visit status is a nullable Character; no set of allowed values is enforced here.
     */
    public void setVisitStatus( Character visitStatus )
    {
        _VisitStatus = visitStatus;
        this.updateLWState();
    }
    public HDateTime getVSOC()
    {
        return _VSOC;
    }
    public void setVSOC( HDateTime vsoc )
    {
        _VSOC = vsoc;
        this.updateLWState();
    }
    public Character getWoundCareOrder()
    {
        return _WoundCareOrder;
    }
    public void setWoundCareOrder( Character woundCareOrder )
    {
        _WoundCareOrder = woundCareOrder;
        this.updateLWState();
    }
    public Character getVerbalOrder()
    {
        return _VerbalOrder;
    }
    public void setVerbalOrder( Character verbalOrder )
    {
        _VerbalOrder = verbalOrder;
        this.updateLWState();
    }
    public HDateTime getVerbalOrderDateTime() 
    {
        return _VerbalOrderDateTime;
    }
    /**
     * Replaces only the combined value. The separate date and time fields keep whatever the
     * constructor or their own setters last stored, so callers that want them kept in step must
     * set all three.
     */
    public void setVerbalOrderDateTime( HDateTime verbalOrderDateTime )
    {
        _VerbalOrderDateTime = verbalOrderDateTime;
        this.updateLWState();
    }
    public HDateTime getVerbalOrderDate()
    {
        return _VerbalOrderDate;
    }
    /**
     * Changes the date field alone; _VerbalOrderDateTime is not updated from it.
     */
    public void setVerbalOrderDate( HDateTime verbalOrderDate )
    {
        _VerbalOrderDate = verbalOrderDate;
        this.updateLWState();
    }
    public HDateTime getVerbalOrderTime() 
    {
        return _VerbalOrderTime;
    }
    /**
     * Changes the time field alone; neither the date field nor the combined field is recalculated.
     */
    public void setVerbalOrderTime( HDateTime verbalOrderTime )
    {
        _VerbalOrderTime = verbalOrderTime;
        this.updateLWState();
    }

}
