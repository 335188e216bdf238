/*
 * Gives the PRN allotment screens one place to read settings and cached allotment data from a
 * PRNAllotmentDataSource and to apply rules to that data, taking the service line type from the
 * current episode in PCState. preparePRNAllotmentData links the cached lists: each allotment gets
 * its own matching details, sorted; each detail gets its matching visits; and a period calculator
 * picked by the allotment's quantity period type fills in scheduled and remaining visit counts.
 * The scheduling, voiding and visit-count checks further down read the details, visits and counts
 * attached by that step, so it has to run before them.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.QuantityPeriodType;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.PRNReasons;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetailsVisits;
import com.zenlano.pc.interfaces.lw.QuantityPeriod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PRNAllotmentModel
{
    /**
     * Read only for the current episode's service line type, which picks the settings and reason
     * flags that apply.
     */
    private PCState _pcstate;
    /**
     * Source of every setting, cached list and order value used here; most public methods pass
     * straight through to it.
     */
    private PRNAllotmentDataSource _ds;
    
    public PRNAllotmentModel(PCState pcstate, PRNAllotmentDataSource ds)
    {
        _pcstate = pcstate;
        _ds = ds;
    }
    
    public boolean isPRNAllotmentFeatureEnabled()
    {
        return _ds.getValueAsBoolean(Settings.ENABLE_PRN_ALLOTMENT_FEATURE);
    }
    
    public boolean useZeroWeekReplacementFrequency()
    {
        return _ds.getValueAsBoolean(Settings.ELIMINATE0WKFROMFREQUENCY);
    }
    
    public String getFrequencyZeroWeekReplacementString()
    {
        return _ds.getValue(Settings.FREQUENCY0WKREPLACEMENT);
    }
    
    public List<PatientPRNAllotment> getPRNAllotments()
    {
        return _ds.getPRNAllotments();
    }
    
    public List<PatientPRNAllotmentDetails> getPRNAllotmentDetails()
    {
        return _ds.getPRNAllotmentDetails();
    }
    
    public List<PatientPRNAllotmentDetailsVisits> getPRNAllotmentDetailsVisits()
    {
        return _ds.getPRNAllotmentDetailsVisits();
    }
    
    public List<Disciplines> getDisciplines()
    {
        return _ds.getDisciplines();
    }
    
    public List<QuantityPeriod> getQuantityPeriodsByDisciplineServiceLineType(int disciplineID, int serviceLineTypeID)
    {
        return _ds.getQuantityPeriodsByDisciplineServiceLineType(disciplineID, serviceLineTypeID);
    }
    
    public List<PRNReasons> getPRNReasonsByDisciplineServiceLineType(int disciplineID, int serviceLineTypeID)
    {
        return _ds.getPRNReasonsByDisciplineServiceLineType(disciplineID, serviceLineTypeID);
    }
    
    public void resetQuantityPeriods()
    {
        _ds.resetQuantityPeriods();
    }
    
    public void resetPRNReasons()
    {
        _ds.resetPRNReasons();
    }
    
    public void resetPRNAllotment()
    {
        _ds.resetPRNAllotment();
    }
    
    public void loadCache()
    {
        _ds.loadCache();
    }
    
    public void loadSupplementaryCache()
    {
        _ds.loadSupplementaryCache();
    }
    
    /**
     * Details and visits are matched in linear scans, so the cost grows with allotments times
     * details and with details times visits.
     */
    public void preparePRNAllotmentData()
    {
        PRNAllotmentComparator prnAllotmentComparator = new PRNAllotmentComparator();
        
        for(PatientPRNAllotment pa : _ds.getPRNAllotments())
        {
            // Returns a fresh list, so sorting it does not reorder the data source's detail list.
            List<PatientPRNAllotmentDetails> paDetails = this.getDetailsForAllotment(pa);
            Collections.sort(paDetails, prnAllotmentComparator);
            
            pa.setPRNAllotmentDetails(paDetails);
            // Each detail's visits are attached inside this call before its counts are computed,
            // because the scheduled count is the size of that visit list.
            this.preparePRNAllotmentDetailsData(QuantityPeriodType.findByID(pa.getQuantityPeriodID()),
                                                pa.getPRNAllotmentDetails());
        }
        
        // Sorts the list object returned by the data source in place, after every allotment's
        // details have been prepared.
        Collections.sort(_ds.getPRNAllotments(), prnAllotmentComparator);   
    }
    
    /**
     * An empty flag is filled from the setting, and a false flag becomes true when the setting is
     * on. A true flag is never cleared: with the setting off and the flag true,
     * shouldSetIncludeReasonDetailsInCalendarFreq returns false.
     */
    public void initializePRNAllotment(PatientPRNAllotment pa)
    {
        if( shouldSetIncludeReasonDetailsInCalendarFreq(pa) )
        {
            pa.setIncludeReasonDetailsInFreq(Utilities.boolean2DBFlagChar(getIncludeDetailsInCalendarFreq()));
        }
    }
    
    private boolean shouldSetIncludeReasonDetailsInCalendarFreq(PatientPRNAllotment pa)
    {
        return Utilities.isNullOrEmpty(pa.getIncludeReasonDetailsInFreq()) ||
               (getIncludeDetailsInCalendarFreq() && !Utilities.toBoolean(pa.getIncludeReasonDetailsInFreq()));
    }
    
    /**
     * Each of the three service line types reads its own setting; any other type reaches the
     * exception below.
     */
    public boolean getIncludeDetailsInCalendarFreq()
    {
        ServiceLineType serviceLineType = ServiceLineType.getTypeFromId(_pcstate.Episode.getServiceLineTypeID()); 
        
        switch( serviceLineType )
        {
            case HomeHealth:
                return _ds.getValueAsBoolean(Settings.INCLUDE_PRN_REASON_DETAILS_IN_CALENDAR_FREQ_HH);
            case PrivateDuty:
                return _ds.getValueAsBoolean(Settings.INCLUDE_PRN_REASON_DETAILS_IN_CALENDAR_FREQ_PD);
            case Hospice:
                return _ds.getValueAsBoolean(Settings.INCLUDE_PRN_REASON_DETAILS_IN_CALENDAR_FREQ_HOSP);
        }

        throw new IllegalArgumentException(String.format("Invalid ServiceLineTypeID: %d", _pcstate.Episode.getServiceLineTypeID()));        
    }
    
    public String getOrderID()
    {
        return _ds.getOrderID();
    }
    
    public HDate getOrderDate()
    {
        return _ds.getOrderDate();
    }
    
    public void setOrderDate(HDate orderDate)
    {
        _ds.setOrderDate(orderDate);
    }
    
    /**
     * True only when both IDs are present and differ; a period chosen for the first time (old ID
     * null) gives false, and so does re-selecting the same period.
     */
    public boolean needToCleanUpAllotmentDetails(PatientPRNAllotment pa, Integer oldQuantityPeriodID)
    {
        return pa.getQuantityPeriodID() != null &&
               oldQuantityPeriodID != null &&
               !pa.getQuantityPeriodID().equals(oldQuantityPeriodID);
    }
    
    public boolean hasPRNAllotmentOtherThanOrder()
    {
        return _ds.hasPRNAllotmentOtherThanOrder();
    }
    
    public boolean hasPRNAllotmentOtherThanVisit()
    {
        return _ds.hasPRNAllotmentOtherThanVisit();
    }
    
    /**
     * True on the first detail that has at least one visit; an allotment with no details gives
     * false.
     */
    public boolean haveVisitsBeenScheduledForAllotment(PatientPRNAllotment pa)
    {
        for(PatientPRNAllotmentDetails details : pa.getPRNAllotmentDetails())
        {
            if(haveVisitsBeenScheduledForAllotmentDetails(details))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * A detail whose end date is before the current date, as HDate.before compares them, cannot be
     * edited.
     */
    public boolean allotmentDetailCanBeEdited(PatientPRNAllotmentDetails details)
    {
        return !allotmentInPast(details);
    }
    
    private boolean allotmentInPast(IPRNAllotmentInfo iPRNAllotmentInfo)
    {
        return iPRNAllotmentInfo.getEndDate().before(HDate.getCurrentDate());
    }
    
    /**
     * An allotment can be voided only while none of its details has a visit attached.
     */
    public boolean allotmentCanBeVoided(PatientPRNAllotment pa)
    {
        return !haveVisitsBeenScheduledForAllotment(pa);
    }
    
    /**
     * The allotment itself is skipped through equals, so it may be in the data source list or not.
     * Two allotments are similar when discipline, quantity period and PRN reason IDs all match.
     */
    public boolean similiarPRNAllotmentExists(PatientPRNAllotment pa)
    {
        for(PatientPRNAllotment otherPa : getPRNAllotments())
        {
            if(!pa.equals(otherPa) &&
                otherPa.getDisciplineID().equals(pa.getDisciplineID()) &&
                otherPa.getQuantityPeriodID().equals(pa.getQuantityPeriodID()) &&
                otherPa.getPRNReasonID().equals(pa.getPRNReasonID()))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Picks the reason's details-required flag for the current episode's service line type; other
     * types throw, as in getIncludeDetailsInCalendarFreq.
     */
    public boolean prnReasonDetailsRequired(PRNReasons prnReason)
    {
        ServiceLineType slt = ServiceLineType.getTypeFromId(_pcstate.Episode.getServiceLineTypeID());
        
        switch( slt )
        {
            case HomeHealth: 
                return Utilities.toBoolean(prnReason.getHomeHealthDetailsRequired());
            case PrivateDuty: 
                return Utilities.toBoolean(prnReason.getPrivateDutyDetailsRequired());
            case Hospice: 
                return Utilities.toBoolean(prnReason.getHospiceDetailsRequired());
        }
        
        throw new IllegalArgumentException(String.format("Invalid ServiceLineTypeID: %d", _pcstate.Episode.getServiceLineTypeID()));
    }
    
    /**
     * Returns the first visit date found outside the allotment's start and end dates, in detail
     * and visit order, or null when every visit falls inside the range that isBetween checks.
     */
    public HDate hasVisitOutsidePeriod(PatientPRNAllotment pa)
    {
        for(PatientPRNAllotmentDetails details : pa.getPRNAllotmentDetails())
        {
            for(PatientPRNAllotmentDetailsVisits visits : details.getPRNAllotmentDetailsVisits())
            {
                if(!visits.getVisitDate().isBetween(pa.getStartDate(), pa.getEndDate()))
                {
                    return visits.getVisitDate();
                }
            }
        }

        return null;
    }

    /**
     * Returns null when either ID is null or no reason for that discipline and the episode's
     * service line type has the ID.
     */
    public PRNReasons getPRNReasonByID(Integer disciplineID, Integer prnReasonID)
    {
        if( disciplineID != null && prnReasonID != null )
        {
            List<PRNReasons> prnReasons = getPRNReasonsByDisciplineServiceLineType(disciplineID,
                                                                                   _pcstate.Episode.getServiceLineTypeID());
        
            for(PRNReasons pr : prnReasons)
            {
                if( pr.getPRNReasonID().equals(prnReasonID) )
                {
                    return pr;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Compares each detail's scheduled count with the allotment's quantity, not the detail's own
     * quantity: with quantity 3, the first detail with 4 scheduled visits is returned. Those
     * counts come from preparePRNAllotmentData.
     */
    public PatientPRNAllotmentDetails getDetailsWithMoreVisitsThanQuantity(PatientPRNAllotment pa)
    {
        for(PatientPRNAllotmentDetails details : pa.getPRNAllotmentDetails())
        {
            if(details.getNumberOfVisitsScheduled() > pa.getQuantity())
            {
                return details;
            }
        }
        
        return null;
    }
    
    /**
     * Linear scan using the same ID-or-process-ID pairing as detail lookup; null when no allotment
     * pairs with the detail.
     */
    public PatientPRNAllotment getPRNAllotmentFromDetail(PatientPRNAllotmentDetails detail)
    {
        for(PatientPRNAllotment pa : _ds.getPRNAllotments())
        {
            if(allotmentAndDetailsArePair(pa, detail))
            {
                return pa;
            }
        }
        
       return null;
    }
    
    private void preparePRNAllotmentDetailsData(QuantityPeriodType quantityPeriodType, List<PatientPRNAllotmentDetails> detailsList)
    {
        // A new calculator is made for each detail; runCalculations only reads the detail passed
        // in.
        for(PatientPRNAllotmentDetails details : detailsList)
        {
            details.setPRNAllotmentDetailsVisits( getVisitsForAllotmentDetails(details.getProcessID()) );
            PRNAllotmentPeriodCalculationsFactory.getInstance(quantityPeriodType)
                                                 .runCalculations(details);
        }
    }
    
    /**
     * A null visit list is treated the same as an empty one.
     */
    private boolean haveVisitsBeenScheduledForAllotmentDetails(PatientPRNAllotmentDetails details)
    {
        return details.getPRNAllotmentDetailsVisits() != null &&
               details.getPRNAllotmentDetailsVisits().size() > 0;
    }
    
    /**
     * Builds a new list of the visits whose getCeprnadid equals the detail's process ID; a detail
     * with none gets an empty list, not null.
     */
    private List<PatientPRNAllotmentDetailsVisits> getVisitsForAllotmentDetails(Integer detailsProcessID)
    {
        List<PatientPRNAllotmentDetailsVisits> visits = new ArrayList<PatientPRNAllotmentDetailsVisits>();
        
        for(PatientPRNAllotmentDetailsVisits v : _ds.getPRNAllotmentDetailsVisits())
        {
            if(v.getCeprnadid().equals(detailsProcessID))
            {
                visits.add(v);
            }
        }
        
        return visits;
    }
       
    /**
     * Collects the details that pair with this allotment into a new list, which may be empty.
     */
    private List<PatientPRNAllotmentDetails> getDetailsForAllotment(PatientPRNAllotment pa)
    {
        List<PatientPRNAllotmentDetails> paDetails = new ArrayList<PatientPRNAllotmentDetails>();

        for(PatientPRNAllotmentDetails details : getPRNAllotmentDetails())
        {
            if(allotmentAndDetailsArePair(pa, details))
            {
               paDetails.add(details);
            }
        }

        return paDetails;
    }
    
    // Match by saved allotment ID when both sides have one, otherwise by the process ID of unsaved records
    private boolean allotmentAndDetailsArePair(PatientPRNAllotment pa, PatientPRNAllotmentDetails details)
    {
        // For example, an allotment with ID 5 and a detail with no allotment ID fall to the second
        // test, and pair when the allotment's process ID 7 equals the detail's getCeprnaid of 7.
        if(pa.getPatientPRNAllotmentID() != null &&
           details.getPatientPRNAllotmentID() != null)
        {
            return pa.getPatientPRNAllotmentID().equals(details.getPatientPRNAllotmentID());
        }
        else if(pa.getProcessID() != null &&
                details.getCeprnaid() != null)
        {
            return pa.getProcessID().equals(details.getCeprnaid());
        }
        
        // Neither pair of IDs is complete, so the records are not linked.
        return false;
    }
}
