/*
 * Keeps one in-memory snapshot of the signed-in agent, the selected patient, that patient's
 * episode data and the open visit, all read from the application database through the query
 * classes. A visit is loaded by csv id. refreshPatientEpisodeAndVisit fills VisitInfo, then one or
 * two EpisodeInfo objects, then PatientInfo, and last calls setAppropriateEpisode, which points
 * the public Episode field at the current or the pending episode. For visit formats that deal with
 * two episodes, the two episode records are merged: recert fields stay with the existing episode,
 * and demographic updates made during the visit are written against the new episode id. The
 * database reference is a static field behind a lock, shared by every instance and every nested
 * class. A separate static holder keeps the instance the rest of the application treats as
 * current.
 */
package com.zenlano.pc.business;

import static com.zenlano.core.Utilities.toBoolean;

import com.zenlano.android.pc.datasource.HIUDataSource;
import com.zenlano.android.pc.datasource.PresenterDataSource;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.android.pc.db.query.AgentSecondaryJobsQuery;
import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.android.pc.db.query.PCStateCSVQuery;
import com.zenlano.android.pc.db.query.PCStateEPIQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.ServiceCodesJoinDisciplinesQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.NoTableException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.patientmeds.HazardousDrugsDataSource;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.constants.DemographicsChanges;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.ServiceLocationTypes;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.AgentSecondaryJobs;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.PCStateCSV;
import com.zenlano.pc.interfaces.lw.PCStateEPI;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplines;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the application's current agent, patient, episode, visit and encounter state.
 */
public class PCState
{    
    /**
     * Marks an unset id or number across all nested classes. Each isValid check compares against
     * it, so a real id of -1 would read as "not loaded".
     */
    public static final int INVALID_ID = -1;
    /**
     * Message of the RuntimeException thrown by each VisitInfo update method when no visit is
     * loaded, that is, when the visit's csv id is still INVALID_ID.
     */
    public static final String UPDATED_ONLY_BY_A_VISIT = "Can be updated only by a visit.";
    
    /**
     * Episode the loaded visit or selected episode belongs to. For a two-episode recert visit it
     * holds the new episode's data under the old episode's id, SOE and EOE.
     */
    protected final EpisodeInfo _currentEpisode = new EpisodeInfo();    
    /**
     * Filled only when the loaded episode record names a different new episode id. Otherwise it
     * keeps whatever it last held, or its cleared defaults.
     */
    protected final EpisodeInfo _pendingEpisode = new EpisodeInfo();
   
    /**
     * Not final. setAppropriateEpisode reassigns it to one of the two objects above, so a
     * reference read before setVisitItem or setInVisitFlag may afterwards point at the other
     * episode.
     */
    public EpisodeInfo Episode = _currentEpisode;
    public final PatientInfo Patient = new PatientInfo();    
    public final VisitInfo Visit = new VisitInfo();
    public final EncounterInfo Encounter = new EncounterInfo();
    /**
     * Final per instance, but the copy constructor hands over the previous instance's object, so
     * one AgentInfo carries across successive PCState instances.
     */
    public final AgentInfo Agent;
    
    /**
     * Plain static field with no lock, unlike the database reference below. It only holds what
     * setCurrentPCState was last given.
     */
    private static PCState mCurrentPCState;
    
    /**
     * Shared by both EpisodeInfo objects. Each EpisodeInfo.set(PCStateEPI) replaces it and each
     * EpisodeInfo.clear nulls it, so the HIU answers reflect whichever episode was set or cleared
     * last.
     */
    private HIUModel _hiuModel;

    /**
     * Ctor - picks up the application's database.
     */
    public PCState()
    {        
        Agent = new AgentInfo();        
        try 
        {
        	// The database is stored in a static field, so constructing any PCState replaces the
        	// reference used by every instance and by the static nested classes.
        	set_db(BusinessApplication.getApplication().getDatabase());
        } 
        catch (IOException ex) 
        {
			// The IOException is wrapped so that the constructor needs no throws clause.
			throw new RuntimeException(ex);
		}
    }
    
    /**
     * Rebuilds visit, episode and patient state from the database instead of copying the previous
     * instance's fields. Only the agent object and the in-visit flag are carried over. Throws
     * HRecertDataException when a two-episode recert visit lacks its pending episode.
     */
    public PCState(PCState previous) throws HRecertDataException
    {
	    Agent = previous.Agent;
	    
	    try
        {
	    	set_db(BusinessApplication.getApplication().getDatabase());
        } 
	    catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	    
		// Assignment inside the condition. It copies the previous in-visit flag, and only when
		// that flag was set does it also copy the visit csv id. isInVisit then holds again once
		// Visit is reloaded with the same csv id below.
		if (_isInVisit = previous.isInVisit())
	    {
        	_visitCsvId = previous.Visit.getCsvID();
	    }
    	
    	// A loaded visit takes priority and triggers a full reload by csv id. An episode without a
    	// visit reloads just the episode and patient. With neither, this instance stays empty.
    	if(previous.Visit.isValid() ) 
	    {
    		try
    		{
    			refreshPatientEpisodeAndVisit(previous.Visit.getCsvID());
    		}
    		catch (RuntimeException e)
    		{
    			// On a runtime failure the previous patient's demographics and the previous
    			// episode's funding source are written to the log before the exception is passed
    			// on, so the failing data can be inspected.
    			new DemographicsQuery(_db) .logDemographicsForPatient(previous.Patient.getPatientID());
    			new FundingSourceQuery(_db).logFundingSourceForEpisode(previous.Episode.getEpiID());
    			
    			throw e;
    		}
	    }
    	else if(previous._currentEpisode.isValid())
    	{
    		// This path runs inside a database transaction and clears Visit, so isInVisit is false
    		// afterwards even if the previous flag was copied.
    		refreshCurrentPatientEpisode(previous._currentEpisode.getEpiID());
    	}
    }
    
    public static PCState getCurrentPCState()
    {
    	return mCurrentPCState;
    }
    
    /**
     * Only stores the reference. Nothing here copies or refreshes the state.
     */
    public static void setCurrentPCState(PCState aPCState)
    {
    	mCurrentPCState = aPCState;
    }
    
    /**
     * Lock object guarding _db for set_db and get_db. getDatabase below reads the field without
     * it.
     */
    private static final Object _dbLock = new Object();
    private static IDatabase _db = null;
    
    public IDatabase getDatabase()
    {
        return _db;
    }
    
    /**
     * takes care of state for the "visit" boolean
     */
    private boolean _isInVisit = false;
    /**
     * Records which visit the in-visit flag was raised for. isInVisit compares it with the loaded
     * visit's id.
     */
    private int _visitCsvId = INVALID_ID;
    /**
     * True only when the flag is set, both ids are valid and they match. For example, the flag
     * raised while visit 42 was loaded and Visit later reloaded with visit 57 gives false, without
     * the flag being reset.
     */
    public boolean isInVisit() { 
    	return _isInVisit 
    			&& Visit._csvID != INVALID_ID 
    			&& _visitCsvId != INVALID_ID 
    			&& Visit._csvID == _visitCsvId;
    }
    
    /**
     * Reads the start of episode from the current episode object even when Episode points at the
     * pending one.
     */
    public HDateTime getCurrentEpisodeStartOfEpisodeDate()
    {
    	if(_currentEpisode != null)
    	{
    		return _currentEpisode.getSOE();
    	}
    	return null;
    }
    
    /**
     * Given Demographics, will display on Google Maps using an Address of Demographics.
     * @param demographics
     * @return Returns either an empty string if everything worked fine or an explanation of an 
     * exception or null value if one of the fields are not specified in Demographics.
     */
    public String showGoogleMapsForDemographics(Demographics demographics)
    {
        IMapAPI mapAPI = BusinessApplication.getApplication().getMapAPI();
        
        if (mapAPI != null && demographics != null) {
            
            if(!mapAPI.showLocation(
                   demographics.getAddress(),
                   demographics.getCity(),
                   demographics.getState(),
                   demographics.getZip()))
            {
                return ResourceString.Prompt_Maps_Launch_Failed.toString();
            }
            else
            {
                return "";
            }
        }
        else if(mapAPI == null) 
        {
            return ResourceString.map_unable_to_show.toString();
        }
        else if(demographics == null)
        {
            return ResourceString.map_unable_to_find_address_patient.toString();
        }
        else
        {
            return "";
        }
    }
    
    /**
     * The csv id is captured from Visit at this moment, so Visit must already be loaded before the
     * flag is set to true. If it is not, INVALID_ID is captured and isInVisit stays false. The
     * episode choice is re-evaluated either way.
     */
    public void setInVisitFlag(boolean flag) 
    {         
        _isInVisit = flag;
        if(flag) {
            _visitCsvId = Visit._csvID;
        } else {
            _visitCsvId = INVALID_ID;
        }
        
        setAppropriateEpisode();
    }
    
    /**
     * reloads the visit, its episode(s) and the patient for the given visit
     * @param csvId
     */
    public void refreshPatientEpisodeAndVisit(int csvId) throws HRecertDataException
    {
        final PCStateCSV csv = new PCStateCSVQuery(get_db()).loadByCsvid(csvId);
        // A missing visit row is reported as an unchecked exception rather than
        // HRecertDataException.
        if(csv == null) {
        	throw new RuntimeException("Visit failed to load csvid = " + String.valueOf(csvId));
        }
        
        // This overload also looks up the service code by the visit's code, which supplies the
        // visit format tested below.
        Visit.set(csv);
        
        final PCStateEPIQuery epiQuery = new PCStateEPIQuery(get_db() );
        
        // The episode comes from the csv row's P1 episode id, not from any episode already held in
        // memory.
        final PCStateEPI epi = epiQuery.loadByEpiid(csv.getP1_epiid());
        
        if(epi == null)
        {
            throw new RuntimeException("Episode failed to load epiid = " + csv.getP1_epiid());
        }
        
        PCStateEPI pendingEpi = null;
        
        if(Visit.getVisitFormat().isRecertDealWithTwoEpisodesFormat()) 
        {
        	// A recert visit needs a distinct new episode. A null new id, or a new id equal to the
        	// episode's own id, means the pending episode was never created on this device, so the
        	// user is told to finish and sync the other visits.
        	if( (epi.getnewepiid() == null) || epi.getnewepiid().equals(epi.getD_epiid())  ) {
            	Logger.warning("VisitItem","Pending Episode ID is null for epiid=" + epi.getD_epiid());
            	throw new HRecertDataException("Missing data for recert visit.  Make sure all in-progress visits for this episode are completed and synced first.");
            }
        	
            // Loaded through the same query object as the original episode.
            pendingEpi = epiQuery.loadByEpiid(epi.getnewepiid());
            
            if(pendingEpi == null) 
            {
                Logger.warning("VisitItem","Pending Episode failed to load epiid = " + epi.getnewepiid().toString() );
                throw new HRecertDataException("Missing data for recert visit.  Make sure all in-progress visits for this episode are completed and synced first.");
            }
            
            // merge the two episodes
            // recert-specific fields are kept in the existing episode.
            // everything else is set from the new episode.
			int epiId         = csv.getP1_epiid();
            // These values are read from the original episode before
            // _currentEpisode.set(pendingEpi) runs, because set starts with clear and the pending
            // record holds the new episode's values.
            boolean isMedReleaseReceived = Utilities.toBoolean(epi      .getmedReleaseReceived());
            // Null payor, funding type and med id source columns all become -1.
            int payorSourceId = epi.getpayorsourceid()        == null ? -1 : epi.getpayorsourceid();
            int fundingTypeId = epi.getfundingtypeid()        == null ? -1 : epi.getfundingtypeid();
            MedIdSource medIdSource = MedIdSource.getMedIdSourceByID(epi.getD_medidsource() == null ? -1 : epi.getD_medidsource());
                        
            // Example: original episode 100 with new episode 200. Afterwards both objects carry
            // the data of record 200 under epi id 100. The current object keeps 100's SOE, EOE,
            // payor frequency and therapy reminder flags, while the pending object keeps 200's SOE
            // and payor frequency. In both objects the new episode id comes from record 200's own
            // new-episode column.
            _currentEpisode.set(pendingEpi);
            _currentEpisode.setEpiID(epiId);
            _currentEpisode.setSOE(epi.getepisodestartdate());
            _currentEpisode.setEOE(epi.getepisodeenddate());
            _currentEpisode.setIsMedReleaseReceived(isMedReleaseReceived);
            _currentEpisode.setPayorSourceId(payorSourceId);
            _currentEpisode.setPrimaryFundingTypeId(fundingTypeId);
            _currentEpisode.setPayorFrequency(epi.getPayorSourceFrequency() == null ? -1 : epi.getPayorSourceFrequency());
            _currentEpisode.setEnableTherapyReassessmentReminder2011(Utilities.toBoolean (epi.getEnableTherapyReassessmentReminder2011()));
            _currentEpisode.setEnableTherapyReassessmentReminder2015(Utilities.toBoolean (epi.getEnableTherapyReassessmentReminder2015()));
            _currentEpisode.setMedIDSource(medIdSource);
            
            // The pending object is given the original id as well, so writes keyed by getEpiID go
            // against the existing episode, while getDemographics reads the new episode's
            // demographics.
            _pendingEpisode.set(pendingEpi);
            _pendingEpisode.setEpiID(epiId);
            _pendingEpisode.setIsMedReleaseReceived(isMedReleaseReceived);
            _pendingEpisode.setPayorSourceId(payorSourceId);
            _pendingEpisode.setPrimaryFundingTypeId(fundingTypeId);
            _pendingEpisode.setPayorFrequency(pendingEpi.getPayorSourceFrequency() == null ? -1 : pendingEpi.getPayorSourceFrequency());
            _pendingEpisode.setMedIDSource(medIdSource);
        }
        else 
        {
            _currentEpisode.set(epi);
        } 
        // An ICD version stored on the visit overrides the lazy date-based choice in both objects.
        // Writing it to the pending object is harmless when no pending episode is in use. The null
        // check is required because setICDVersion rejects null.
        if (csv.getVisitICDCodeVersion() != null) 
        {
        	_currentEpisode.setICDVersion(csv.getVisitICDCodeVersion());
        	_pendingEpisode.setICDVersion(csv.getVisitICDCodeVersion());
        }
        
        // In the recert case the patient is taken from the new episode's record. The HIU date and
        // time read here comes from the shared model created by the most recent EpisodeInfo.set
        // call.
        if(Visit.getVisitFormat().isRecertDealWithTwoEpisodesFormat())
        {
        	if(pendingEpi != null)
        	{
                Patient.set(pendingEpi, _pendingEpisode.getCurrentDateTimeForHIUBranch());
        	}
        	else
        	{
                Patient.set(epi, _currentEpisode.getCurrentDateTimeForHIUBranch());        		
        	}
        }
        else
        {
            Patient.set(epi, _currentEpisode.getCurrentDateTimeForHIUBranch());        	
        }
        
        // Runs last because the choice depends on the visit format and item set above.
        setAppropriateEpisode();
    }
    
    /**
     * Loads an episode and its patient with no visit, inside a transaction. The transaction is
     * committed in the finally block, even when a load throws.
     */
    public void refreshCurrentPatientEpisode(int epiId)
    {
    	get_db().beginTransaction();
    	try {
    	final PCStateEPIQuery epiQuery = new PCStateEPIQuery(get_db() );
    	
    	final PCStateEPI epi = epiQuery.loadByEpiid(epiId);
    	if(epi == null) {
    		throw new RuntimeException("Episode failed to load epiid = " + String.valueOf(epiId));
        }
    	
    	// Unlike the visit path, the current object keeps its own record's data. Only the pending
    	// object is filled from the new episode.
    	_currentEpisode.set(epi); 
    	 
    	// The Integer new episode id is compared with the requested int, so a record that names
    	// itself as its own new episode loads no pending episode.
    	if( (epi.getnewepiid() != null) &&  (!epi.getnewepiid().equals(epiId)) ) 
         {
    		final PCStateEPI pendingEpi = new PCStateEPIQuery(get_db()).loadByEpiid(epi.getnewepiid());
    		
    		if( pendingEpi == null ) 
            {
    			throw new RuntimeException("Pending Episode failed to load epiid = " + epi.getnewepiid().toString() );
            }
    		
    		_pendingEpisode.set(pendingEpi) ;
    		// Id, med release, payor and funding type are copied from the already-set current
    		// object. Only the payor frequency comes from the pending record itself.
    		_pendingEpisode.setEpiID( _currentEpisode.getEpiID() );
    		_pendingEpisode.setIsMedReleaseReceived( _currentEpisode.getIsMedReleaseReceived() ) ;
    		_pendingEpisode.setPayorSourceId( _currentEpisode.getPayorSourceId() );
    		_pendingEpisode.setPrimaryFundingTypeId(_currentEpisode.getPrimaryFundingTypeId() );
    		_pendingEpisode.setPayorFrequency(pendingEpi.getPayorSourceFrequency() == null ? -1 : pendingEpi.getPayorSourceFrequency());
         }
    	
    	Patient.set(epi, _currentEpisode.getCurrentDateTimeForHIUBranch()); 
    	// Clearing the visit makes isInVisit false, so setAppropriateEpisode selects the current
    	// episode.
    	Visit.clear();
    	
    	setAppropriateEpisode();
    	
    	} finally {
    	get_db().commitTransaction();
    	}
    }
    
	/**
	 * Decides which episode object the public Episode field exposes. Outside a visit, or in any
	 * format that is not a two-episode recert, it is the current episode. In a recert visit, the
	 * order and integumentary items use the current episode only when the layout offers both an
	 * order item and calendar editing. Every other item uses the pending episode, whose ICD check
	 * date is also set here.
	 */
	protected void setAppropriateEpisode() 
	{
		if( isInVisit() ) 
		{
			if ( Visit.getVisitFormat().isRecertDealWithTwoEpisodesFormat() ) 
			{
				// orders & calendar use only _currentEpisode in "recert" situation
				if( ( ( (Visit .getVisitItem() == VisitItem.Order) ) || (Visit .getVisitItem() == VisitItem.IntegumentaryCommandCenter)|| (Visit .getVisitItem() == VisitItem.RocOrder) )
						&& calendarAndNewOrderAreAvailable() ) 
				{
					Episode = _currentEpisode;
				} 
				else 
				{
					Episode = _pendingEpisode;
					
					// For the two ROC recert formats, the current episode's SOE becomes the
					// pending episode's ICD check date.
					boolean isInSocRocOrDuplicateSocRoc = Visit.getVisitFormat() == VisitFormat.ROC_RECERT || Visit.getVisitFormat() == VisitFormat.THERAPY_ROC_RECERT;
  					if (isInSocRocOrDuplicateSocRoc) 
					{
						_pendingEpisode.setDateToCheckForICD10Enabled(_currentEpisode.getSOE());
					} 
  					else if (_pendingEpisode.getSOE() == null) {
						// The pending episode has no SoE, so the current episode's eoe + 1 day
						// is used as dateToCheckForICD10Enable.
						final HDateTime possibleSoE = _currentEpisode.getEOE().add(Calendar.DAY_OF_MONTH, 1).setTimePartZero();
						_pendingEpisode.setDateToCheckForICD10Enabled( possibleSoE );
						Logger.warning(getClass().getSimpleName(), String.format(Locale.US, "Pending EpisodeID %d has null soe. Using %s (current episode's eoe + 1 day) as dateToCheckForICD10Enable.", _pendingEpisode.getEpiID(), HDateTime.DateFormat_MDYYYY.format(possibleSoE)) );
					}
				}
			} 
			else 
			{
				Episode = _currentEpisode;
			}
		} 
		else 
		{
			Episode = _currentEpisode;
		}
	}

    /**
     * True when the visit layout has either order item (regular or ROC) and also the patient
     * calendar edit item.
     */
    private boolean calendarAndNewOrderAreAvailable()
    {
    	return ( VisitLayout.hasItem(this, VisitItem.RocOrder) || VisitLayout.hasItem(this, VisitItem.Order))
    			     && VisitLayout.hasItem(this,VisitItem.PatientCalendarEdit);
    }
    
    /**
     * clear out the state except for agent information
     */
    public void clearAllExceptAgent()
    {
    	Visit.clear();
		_currentEpisode.clear();
		_pendingEpisode.clear();
		Patient.clear();
    }
    
    /** 
     * Set the database reference
     * @param db
     */
    private static void set_db(IDatabase db)
    {
        // Every write goes through the lock so readers using get_db see the latest reference.
        synchronized (_dbLock) {
            _db = db;
        }
    } 
    
    /** 
     * Get the reference to the database
     * @return IDatabase
     */
    private static IDatabase get_db() 
    {
        synchronized (_dbLock) {
            return _db;
        }
    }   
    
    /**
     * True only for the calendar edit item in a recert visit whose layout has an order item and
     * calendar editing. setAppropriateEpisode sends that item to the pending episode.
     */
    public boolean isInPendingEpisodeCalendar() 
    {
    	return (
    		isInVisit()
    		&& Visit.getVisitFormat().isRecertDealWithTwoEpisodesFormat()
    		&& calendarAndNewOrderAreAvailable()
    		&& (Visit.getVisitItem() == VisitItem.PatientCalendarEdit)
    	) ;
    }
    
    /**
     * Collects the address fields that differ from the episode's demographics.
     */
    private Map<DemographicsChanges, String> determineAddressChanges(String address, String city, String county, String state, String zip)
    {
    	final Demographics demographics = Episode.getDemographics();
    	final Map<DemographicsChanges, String> changes = new HashMap<DemographicsChanges, String>();
    	
    	if(address != null && !address.equals(demographics.getAddress()))
    	{
    		changes.put(DemographicsChanges.ADDRESS, address);
    	}
    	if(city != null && !city.equals(demographics.getCity()))
    	{
    		changes.put(DemographicsChanges.CITY, city);
    	}
    	if(county != null && !county.equals(demographics.getCounty()))
    	{
    		changes.put(DemographicsChanges.COUNTY, county);
    	}
    	if(state != null && !state.equals(demographics.getState()))
    	{
    		changes.put(DemographicsChanges.STATE, state);
    	}
    	if(zip != null && !zip.equals(demographics.getZip()))
    	{
    		changes.put(DemographicsChanges.ZIP, zip);
    	}
    	
    	return changes;
    }
    
    /**
     * Collects the medical release code change, if it differs from the episode's demographics.
     */
    private Map<DemographicsChanges, String> determineMedRelCodeChanges(Character medReleaseCode)
    {
    	final Demographics demographics = Episode.getDemographics();
    	final Map<DemographicsChanges, String> changes = new HashMap<DemographicsChanges, String>();
    	
    	if(medReleaseCode != null && !medReleaseCode.equals(demographics.getMedReleaseCode()))
    	{
    		changes.put(DemographicsChanges.MED_REL_CODE, String.valueOf(medReleaseCode));
    	}
    	
    	return changes;
    }
    
    /**
     * Independent of the visit and episode objects. clearAllExceptAgent leaves it alone, so only
     * its own clear resets it.
     */
    public static class EncounterInfo 
    {
    	int _encounterID =  INVALID_ID;
    	HDateTime _encounterDate = null;
    	public int getEncounterID() { return _encounterID; }
    	public HDateTime getEncounterDate() { return _encounterDate; }
    	/**
    	 * An encounter exists exactly when an id has been set.
    	 */
    	public boolean isEncounter() { return _encounterID != INVALID_ID; }
    	public void set(int csvid ) 
    	{
    		_encounterID = csvid;
    	}
    	public void setDate(HDateTime date) 
    	{
    		_encounterDate = date;
    	}
    	public void clear() 
    	{
    	    _encounterID = INVALID_ID;
    	    _encounterDate = null;
    	}
    }
    
    /**
     * Exposes the VisitTriggers constants as instance fields so code can reach them through a
     * visit's Triggers field.
     */
    public static final class Triggers
    {
    	public final VisitTriggers ADDITIONALVISITS = VisitTriggers.ADDITIONALVISITS;
    	public final VisitTriggers CAREPLANNEEDSUPDATING = VisitTriggers.CAREPLANNEEDSUPDATING;
    	public final VisitTriggers KEEPAIDECAREPLAN = VisitTriggers.KEEPAIDECAREPLAN;
    	public final VisitTriggers THERAPYNEED = VisitTriggers.THERAPYNEED;
    }
    
    /**
     * Inner, non-static class, so its update methods reach the enclosing state's episodes, Patient
     * and setAppropriateEpisode.
     */
    public class VisitInfo 
    {    	    	
        public final Triggers Triggers = new Triggers();
        
        /**
         * Both GPS flags are set from the csv row on each load and reset by clear.
         */
        public boolean SilentGPSReadingAtVisitStart = false;
        public boolean SilentGPSReadingAtVisitEnd = false;
        
    	private                   int         _csvID                  = INVALID_ID;
    	private                   HDateTime   _visitDate              = null;
    	private                   HDateTime   _starttime              = null;
    	private                   HDateTime   _endtime                = null;
    	private                   int         _visitNumber            = INVALID_ID;
		private                   int         _therapyVisitNumber     = INVALID_ID;
    	private                   VisitFormat _visitFormat            = null;
    	private                   String      _serviceCode            = null;
    	private                   int         _serviceCodeID          = INVALID_ID;
    	private                   boolean     _allowPatientGoalComments = false;
    	private                   boolean     _requirePatientGoalComments = false;
    	private                   boolean     _allowGoalEdit          = false;
    	/**
    	 * Defaults to true, and clear resets it to true, unlike the other service code flags.
    	 */
    	private                   boolean     _requireInHomeTime  	= true;
    	private                   String      _serviceCodeDesc        = null;
    	private                   String      _disciplineCode         = null;
    	private                   int         _disciplineID           = INVALID_ID;
    	private                   boolean     _isLateVisit            = false;
    	private                   int         _fsHeaderID             = INVALID_ID;
    	private                   boolean     _enableHospiceInpatientEncounters = false;
    	private                   VisitStatus _visitStatus            = null;
    	private                   boolean     _isBuddyVisit           = false;
    	private                   boolean     _isNarrativeNoteRequired= false;
    	/**
    	 * Holds at most one alert per episode id and type pair, because addAlert merges
    	 * duplicates.
    	 */
    	private                   List<VisitAlerts.Alert> _alerts = new ArrayList<VisitAlerts.Alert>();
    	
    	/**
    	 * -1 means no reassessment type. set only overwrites it when the csv row has a value.
    	 */
    	private                   int         _therapyReassessmentTypeID = -1;
    	
    	/**
    	 * Not reset by clear, so the last visit item survives loading another visit until
    	 * setVisitItem is called.
    	 */
    	private VisitItem _currentVisitItem;
    	
    	private 				  boolean     _agencyMedAdmin = false;
    	
    	private 				  boolean     _enableHospiceFrequencyByMonth = false;
    	
    	/**
    	 * Resets every loaded field to its default. _therapyVisitNumber only changes through its
    	 * setter or this reset.
    	 */
    	public void clear()
    	{
    		_csvID = INVALID_ID;
    		_visitDate = null;
    		_starttime = null;
    		_endtime = null;
    		_visitNumber = INVALID_ID;
    		_therapyVisitNumber = INVALID_ID;
    		_visitFormat = null;
    		_serviceCode = null;
    		_serviceCodeID = INVALID_ID;
    		_serviceCodeDesc = null;
    		_disciplineCode = null;
    		_disciplineID = INVALID_ID;
    		_isLateVisit = false;
    		_fsHeaderID = INVALID_ID;
    		_enableHospiceInpatientEncounters = false;
    		_visitStatus = null;
    		
    		SilentGPSReadingAtVisitStart = false;
    		SilentGPSReadingAtVisitEnd = false;
    		_isBuddyVisit = false;
    		_isNarrativeNoteRequired = false;
    		
    		_alerts.clear();
    		
    		_therapyReassessmentTypeID = -1; 
    		
    		_requirePatientGoalComments = false;
    		_allowPatientGoalComments = false;
    		_allowGoalEdit          = false;
    		_requireInHomeTime      = true;
    		_agencyMedAdmin = false;
    		_enableHospiceFrequencyByMonth = false;
    	}
    	
    	/**
    	 * An alert with the same episode id and type as an existing one only updates that one's
    	 * Viewed flag. All other fields of the existing alert are kept and the new object is
    	 * dropped.
    	 */
    	public void addAlert(VisitAlerts.Alert alert)
		{
			int items = _alerts.size();
			boolean found = false;
			
			for (int i = 0; !found && i < items; i++)
			{
				final VisitAlerts.Alert foundAlert = _alerts.get(i);
				if (foundAlert.Epiid == alert.Epiid && foundAlert.Type == alert.Type)
				{
					foundAlert.Viewed = alert.Viewed;
					found = true;
				}
			}
			
			if (!found)
			{
				_alerts.add(alert);
			}
		}
    	
    	public boolean hasAlert()
    	{
    		return _alerts.size() > 0;
    	}

    	/** Get an Alert by type - returns null if it is not found */ 
		public VisitAlerts.Alert getAlert(VisitAlerts.AlertTypes type)
		{
			for (int i = 0, items = _alerts.size(); i < items; i++)
			{
				final VisitAlerts.Alert alert = _alerts.get(i);
				if (alert.Type == type)
				{
					return alert;
				}
			}
			
			return null;
		}
		
		public boolean hasAlert(VisitAlerts.AlertTypes type)
		{
			for (int i = 0, items = _alerts.size(); i < items; i++)
			{
				if (_alerts.get(i).Type == type)
				{
					return true;
				}
			}
			
			return false;
		}
    	    	
    	public boolean isValid() 
    	{
    		return _csvID != INVALID_ID;    		
    	}
    	public int getCsvID() 
    	{
    		return _csvID;    		
    	}
        /**
         * Clears first, so fields absent from the records fall back to their defaults. Discipline,
         * format, buddy and narrative settings come from the service code record, while dates, the
         * late flag, status and GPS flags come from the csv row.
         */
        public void set(PCStateCSV csv, ServiceCodesJoinDisciplines sevicecode) {
            clear();
            _csvID = csv.getcsvid();            
            _visitDate = csv.getVisitDate();
            _starttime = csv.getstarttime();
            _endtime = csv.getendtime();
            _visitNumber = csv.getVisitNumber() ;
            _serviceCode = csv.getSvcCode();
            _serviceCodeID = sevicecode.getSvcCodeID() == null ? INVALID_ID : sevicecode.getSvcCodeID();
            _serviceCodeDesc = sevicecode.getDescription();
            
            // pull these off of the servicecode record and not the csv record
            _disciplineCode = sevicecode.getDiscipline();
            _disciplineID = sevicecode.getDisciplineID();
			_visitFormat = VisitFormat.getVisitFormat( sevicecode.getPointCareFormat()  );
			
			// Buddy status is a case-insensitive match of the service code's visit type against
			// BUDDY, so "buddy" also counts.
			_isBuddyVisit  =  sevicecode.getVisitType().compareToIgnoreCase("BUDDY") == 0;
			_isNarrativeNoteRequired = Utilities.toBoolean(sevicecode.getRequireNarrativeNoteInVisit());
			
            // A null fs header id is stored as INVALID_ID.
            _fsHeaderID = csv.getfsheaderid() != null  ? csv.getfsheaderid() : INVALID_ID;
            _isLateVisit = Utilities.toBoolean(csv.getLateVisit());
            _enableHospiceInpatientEncounters = Utilities.toBoolean(csv.getEnableHospiceInPatientEncounter());
            _visitStatus = VisitStatus.getVisitStatus(csv.getVisitStatus());
            
            if( csv.getTherapyReassessmentType() != null )
            {
            	_therapyReassessmentTypeID = csv.getTherapyReassessmentType();
            }
            
            _requirePatientGoalComments = sevicecode.getRequirePatientGoalComments();
            _allowPatientGoalComments = sevicecode.getAllowPatientGoalComments();
            _allowGoalEdit          = sevicecode.getAllowPatientGoalEdit();
            _requireInHomeTime      = sevicecode.getRequireInHomeTime(); 
            _agencyMedAdmin = sevicecode.getAgencyMedAdmin();
            _enableHospiceFrequencyByMonth = sevicecode.getHospiceFrequencyByMonth();
            
            SilentGPSReadingAtVisitStart = Utilities.toBoolean(csv.getTakeGPSatVisitStart());
            SilentGPSReadingAtVisitEnd = Utilities.toBoolean(csv.getTakeGPSatVisitEnd());
        }
        /**
         * The service code record is looked up by the csv row's code and passed to the
         * two-argument overload.
         */
        public void set(PCStateCSV csv) {
            set (csv, new ServiceCodesJoinDisciplinesQuery(PCState.get_db()).loadByServiceCode(csv.getSvcCode()));
        }

        /**
         * Sets the current visit item and re-evaluates which episode is active.
         * 
         * @param visitItem
         */
		public void setVisitItem(VisitItem visitItem) {
			_currentVisitItem = visitItem;
			setAppropriateEpisode();
		}

		public VisitItem getVisitItem() {
			return _currentVisitItem;
		}

        public HDateTime getVisitDate() { return _visitDate; }
        public HDateTime getStartTime() { return _starttime; }
        public void setStartTime(HDateTime starttime) { _starttime = starttime; }
        public HDateTime getEndTime()   { return _endtime;   }
        public void setEndTime(HDateTime endtime)   { _endtime   = endtime;   }
        
		public int getVisitNumber() { return _visitNumber; }
		public int getTherapyVisitNumber() { return _therapyVisitNumber; }
		public void setTherapyVisitNumber(int number) { _therapyVisitNumber = number; }
        public String getServiceCode() { return _serviceCode; }
        public void setServiceCodeID(int id) { _serviceCodeID = id; }
        public void setServiceCode(String servicecode) { _serviceCode = servicecode; }
        public int getServiceCodeID() { return _serviceCodeID; }
        public String getServiceCodeDescription() { return _serviceCodeDesc; }
        public boolean getAllowPatientGoalComments() { return _allowPatientGoalComments; }
        public boolean getRequirePatientGoalComments() { return _requirePatientGoalComments; }
        public boolean getAgencyMedAdmin() { return _agencyMedAdmin; }
        public boolean getEnableHospiceFrequencyByMonth() { return _enableHospiceFrequencyByMonth; }
        
        public boolean getAllowGoalEdit() { return _allowGoalEdit; }
        public boolean getRequireInHomeTime() { return _requireInHomeTime; }
        
        
		public VisitFormat getVisitFormat() { return _visitFormat; }
        
		public String getDisciplineCode() { return _disciplineCode; }
		public int getDisciplineID() { return _disciplineID; }
		
		public boolean isLateVisit() { return _isLateVisit; }
		/**
		 * The database row is updated before the in-memory flag, so a failing update leaves the
		 * flag unchanged.
		 */
		public void setLateVisit(boolean flag) 
		{ 
			Patients1Query p1query = new Patients1Query(PCState.get_db());
			p1query.updateLateVisitFlag(flag, _csvID);
			_isLateVisit = flag;
		}
		public int getFSHeaderID() { return _fsHeaderID; }
		public boolean getEnableHospiceInpatientEncounters() { return _enableHospiceInpatientEncounters; }
		
        public VisitStatus getVisitStatus() { return _visitStatus; }
        public void setVisitStatus(VisitStatus status) { _visitStatus = status; }
        
        public boolean isBuddyVisit() { return _isBuddyVisit;  }        
        public boolean isNarrativeNoteRequired() { return _isNarrativeNoteRequired; }
		public int getTherapyReassessmentTypeID() {
			return _therapyReassessmentTypeID;
		}
		public void setTherapyReassessmentType(int therapyReassessmentTypeID) {
			_therapyReassessmentTypeID = therapyReassessmentTypeID;
		}
		
		/**
		 * Requires a loaded visit. In a two-episode recert the change is written against the
		 * current object's new episode id and both in-memory episodes take it. Otherwise it is
		 * written against Episode's id, which setAppropriateEpisode points at the current episode
		 * for such formats.
		 */
		public void updatePrimaryPhysician(int physID)
		{
			if(!isValid())
			{
				throw new RuntimeException(UPDATED_ONLY_BY_A_VISIT);
			}
			
			final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
			
			if(_visitFormat.isRecertDealWithTwoEpisodesFormat()) 
			{
				query.updatePrimaryPhysician(_currentEpisode.getNewEpiID(), this.getCsvID(), physID);
				_currentEpisode.setPhysicianID(physID);
				_pendingEpisode.setPhysicianID(physID);
			}
			else
			{
				query.updatePrimaryPhysician(Episode.getEpiID(), this.getCsvID() , physID);
				_currentEpisode.setPhysicianID(physID);
			}
		}
		
		/**
		 * Same pattern as the primary physician update, but the non-recert branch writes through
		 * the current episode object directly.
		 */
		public void updateAltPhysician(int altPhysID)
		{
			if(!isValid())
			{
				throw new RuntimeException(UPDATED_ONLY_BY_A_VISIT);
			}
			
			final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
			
			if(_visitFormat.isRecertDealWithTwoEpisodesFormat()) 
			{
				query.updateAltPhysician(_currentEpisode.getNewEpiID(), this.getCsvID(), altPhysID);
				_currentEpisode.setAltPhysicianID(altPhysID);
				_pendingEpisode.setAltPhysicianID(altPhysID);
			}
			else
			{
				query.updateAltPhysician(_currentEpisode.getEpiID(), this.getCsvID(), altPhysID);
				_currentEpisode.setAltPhysicianID(altPhysID);
			}
		}
		
		/**
		 * Writes only when the code differs from the stored demographics, and passes the change
		 * map along. No in-memory field is updated here.
		 */
		public void updateMedicalReleaseCode(Character medReleaseCode)
		{
			if(!isValid())
			{
				throw new RuntimeException(UPDATED_ONLY_BY_A_VISIT);
			}
			
			final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
			
			final Map<DemographicsChanges, String> valueChanges = determineMedRelCodeChanges(medReleaseCode);
			
			if(valueChanges.isEmpty())
			{
				return;
			}
			
			if(_visitFormat.isRecertDealWithTwoEpisodesFormat()) 
			{
				query.updateMedicalReleaseCode(_currentEpisode.getNewEpiID(), this.getCsvID(), medReleaseCode, valueChanges);
			}
			else
			{
				query.updateMedicalReleaseCode(_currentEpisode.getEpiID(), this.getCsvID(), medReleaseCode, valueChanges);
			}
		}
		
		/**
		 * Returns without writing when nothing differs. After the write, all five arguments,
		 * including any null ones, are copied into Patient.
		 */
		public void updateAddressInfo(String address, String city, String county, String state, String zip)
		{
			if(!isValid())
			{
				throw new RuntimeException(UPDATED_ONLY_BY_A_VISIT);
			}
			
			final Map<DemographicsChanges, String> valueChanges = determineAddressChanges(address, city, county, state, zip);
			
			if(valueChanges.isEmpty())
			{
				return;
			}
			
			final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
			
			if(_visitFormat.isRecertDealWithTwoEpisodesFormat()) 
			{
				query.updateAddressInfo(_currentEpisode.getNewEpiID(), getCsvID(), address, city, county, state, zip, valueChanges );
			}
			else
			{
				query.updateAddressInfo(_currentEpisode.getEpiID(), getCsvID(), address, city, county, state, zip, valueChanges);				
			}
			
			Patient.setAddress(address);
			Patient.setCity(city);
			Patient.setState(state);
			Patient.setZip(zip);
			Patient.setCounty(county);
		}
		
		/**
		 * A null number, or one equal to the home phone in the current demographics, is ignored.
		 * Otherwise it is written and mirrored into Patient.
		 */
		public void updatePhoneInfo(String home)
		{
			if(!isValid())
			{
				throw new RuntimeException(UPDATED_ONLY_BY_A_VISIT);
			}
			if(home == null) 
			{
				return;
			}
			else 
			{
				if(home.equals(Episode.getDemographics().getHomePhone()))
					return;
			}
			
			final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
			
			if(_visitFormat.isRecertDealWithTwoEpisodesFormat()) 
			{
				query.updatePhoneInfo(_currentEpisode.getNewEpiID(), this.getCsvID(), home);
			}
			else
			{
				query.updatePhoneInfo(_currentEpisode.getEpiID(), this.getCsvID(), home);
			}
			
			Patient.setHomePhone(home);
		}
		
		/**
		 * Written without any comparison. In a recert the new episode id is used, as in the other
		 * updates.
		 */
		public void updateDirectionsCsvid(String directions)
		{
			if(!isValid())
			{
				throw new RuntimeException(UPDATED_ONLY_BY_A_VISIT);
			}
			
			final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
			
			if(_visitFormat.isRecertDealWithTwoEpisodesFormat()) 
			{
				query.updateDirectionsCsvid(_currentEpisode.getNewEpiID(), this.getCsvID(), directions);
			}
			else
			{
				query.updateDirectionsCsvid(_currentEpisode.getEpiID(), this.getCsvID(), directions);
			}
		}
		
		/**
		 * Written without any comparison. Only the database row changes and no episode field is
		 * touched.
		 */
		public void updateEpisodeTiming(int episodeTiming)
		{
			if(!isValid())
			{
				throw new RuntimeException(UPDATED_ONLY_BY_A_VISIT);
			}
			
			final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
			
			if(_visitFormat.isRecertDealWithTwoEpisodesFormat()) 
			{
				query.updateEpisodeTiming(_currentEpisode.getNewEpiID(), this.getCsvID(), episodeTiming);
			}
			else
			{
				query.updateEpisodeTiming(_currentEpisode.getEpiID(), this.getCsvID(), episodeTiming);
			}
		}
		
	    /**
	     * Checks if item is specified in layout
	     */
	    public boolean hasItem(VisitItem item)
	    {
	        return VisitLayout.hasItem(PCState.this, item);
	    }
    }
    
    /**
     * Static nested class. It still reaches the database through PCState's static field.
     */
    public static class PatientInfo
    {
        private int    _patientID = INVALID_ID;
        private String    _patientName = null;
        private String    _lastName    = null;
        private String    _firstName   = null;
        private String    _middleInitial = null;
        private Character _gender = null;
        private HDateTime _dob    = null;
        /**
         * Age, height and weight start at INVALID_ID, but clear resets height and weight to 0.0.
         * After any set they are 0.0 or a real value.
         */
        private int       _age = INVALID_ID;
        private double    _intakeHeight = INVALID_ID;
        private double    _intakeWeight = INVALID_ID;
        private String    _address = null;
        private String    _city = null;
        private String    _zip = null;
        private String    _state = null;
        private String    _county = null;
        private String    _homePhone = null;
        private String    _altPhone = null;
        /**
         * Not reset by clear. Only set(PCStateEPI) assigns it, so after set(PCStateCSV) it keeps
         * its previous value.
         */
        private boolean   _ecpEnabled = false;
        private Integer    _languageID = null;
        private Integer    _religionID = null;
        private boolean _hasHazardousDrugs = false;
        private Integer mBereavementContactId = null;
        
        /**
         * The address becomes an empty string rather than null. The last, first and middle name
         * fields are not reset here, but both set methods overwrite them.
         */
        public void clear()
        {
            _patientID = INVALID_ID;
            _patientName = null;
            _gender = null;
            _dob = null;
            _age = INVALID_ID;
            _intakeHeight = 0.0;
            _intakeWeight = 0.0;
            _address = "";
            _city = null;
            _zip = null;
            _state = null;
            _county = null;
            _homePhone = null;
            _altPhone = null;
            _languageID = null;
            _religionID = null;
            _hasHazardousDrugs = false;
            mBereavementContactId = null;
        }
        
        public boolean isValid() {
            return _patientID != INVALID_ID;
        }
        public int getPatientID() { 
            return _patientID; 
        }
        
        public String getlastName()  { return _lastName;  }        
        public void setLastName(String lastName) {_lastName = lastName; }
        public String getfirstName() { return _firstName; }
        public void setFirstName(String firstName) {_firstName = firstName; }
        public String getmiddleInitial()  { return _middleInitial;  }
        public String getPatientName() { return _patientName; }
        public Character getGender()   { return _gender;      }
        public HDateTime getDateOfBirth() { return _dob;        }
        public int getAge()        { return _age; }
        public double getIntakeHeight() { return _intakeHeight; } 
        public double getIntakeWeight()  { return _intakeWeight;  } 
        public String getAddress() { return _address; }
        public String getCity() { return _city; }
        public String getZip() { return _zip; }
        public String getState() { return _state; }
        public String getCounty() { return _county; }
        public String getHomePhone() { return _homePhone; }
        public String getAltPhone() {return _altPhone;}
        public Integer getLanguageID() { return _languageID; }
        public Integer getReligionID() {return  _religionID; }
        
        public void setAddress(String address) {_address = address;}
        public void setCity(String city) {_city = city;}
        public void setState(String state) {_state = state;}
        public void setZip(String zip) {_zip = zip;}
        public void setCounty(String county) {	_county = county;}
        public void setHomePhone(String homePhone) {_homePhone = homePhone;}
        
        /**
         * Builds the display name as "last, first" plus " middle" when a middle initial exists.
         * Example: A, B, C gives "A, B C", and with no initial "A, B". Null name parts become
         * empty strings. Age is whole years from today and stays INVALID_ID when the date of birth
         * is null.
         */
        public void set(PCStateCSV csv) {
            clear();
            
            final HDateTime today = new HDateTime();
            
            final String    ln = csv.getLastName();
            final String    fn = csv.getFirstName();
            final Character mi = csv.getMi();
            
            _patientID = csv.getPatientID(); 
            _lastName  = (ln == null ? "" : ln);
            _firstName = (fn == null ? "" : fn);
            _middleInitial = (mi == null ? "" : ""+mi);
            _patientName = _lastName + ", " + _firstName +
                ((_middleInitial.length() == 0) ? "" : " " + _middleInitial);
            _gender = csv.getSex();
            _dob = csv.getDOB();
            if (_dob != null) {
                _age = today.diffYears(_dob);
            }
            _intakeHeight = csv.getintakeheight() == null ? 0.0 : csv.getintakeheight();
            _intakeWeight = csv.getintakeweight() == null ? 0.0 : csv.getintakeweight();
            _address  = csv.getAddress();
            _city     = csv.getCity();
            _zip      = csv.getZip();
            _state    = csv.getState();
            _county  = csv.getCounty();
            _homePhone = csv.getHomePhone();
            _altPhone = csv.getAltPhone();
        }
        
        /**
         * Same name, age and address handling as the csv overload. It also computes ECP
         * eligibility, language, religion and bereavement contact. The hazardous drug warning is
         * evaluated at the supplied date and time, which the callers take from the HIU model.
         */
        public void set(PCStateEPI epi, HDateTime currentDateTime)
        {
            clear();
            
	        final HDateTime today = new HDateTime();            
            final String    ln = epi.getLastName();
	        final String    fn = epi.getFirstName();
	        final Character mi = epi.getMi();
	        
	        // A null patient id becomes INVALID_ID, which makes isValid false.
	        _patientID = epi.getPatientID() == null ? INVALID_ID : epi.getPatientID();
	        _lastName  = (ln == null ? "" : ln);
	        _firstName = (fn == null ? "" : fn);
	        _middleInitial = (mi == null ? "" : ""+mi);
	        _patientName = _lastName + ", " + _firstName +
	        ((_middleInitial.length() == 0) ? "" : " " + _middleInitial);
	        _gender = epi.getSex();
	        
	        _dob = epi.getDOB();
	        if(_dob != null)
	        {
	        	_age = today.diffYears(_dob);
	        }
	        _intakeHeight = epi.getintakeheight() == null ? 0.0 : epi.getintakeheight();
	        _intakeWeight = epi.getintakeweight() == null ? 0.0 : epi.getintakeweight();
	        _address  = epi.getAddress();
	        _city     = epi.getCity();
	        _zip      = epi.getZip();
	        _state    = epi.getState();
	        _county  = epi.getCounty();
	        _homePhone = epi.getHomePhone();
	        _altPhone = epi.getAltPhone();
	        
	        _ecpEnabled = setIsECPEnabled(Utilities.toBoolean(epi.getEcpEnabled()) ,epi.getLocationTypeID(), epi.getSL_type());
	        
	        _languageID = epi.getLanguageID();
	        _religionID = epi.getReligionID();
	        
	        final HazardousDrugsModel model = new HazardousDrugsModel(new HazardousDrugsDataSource(new PresenterDataSource(_db,BusinessApplication.getApplication()),_patientID));
	        _hasHazardousDrugs = model.displayHazardousDrugsWarning(currentDateTime);
	        
	        mBereavementContactId = epi.getBereavementContactId();
        }
        
		/**
		 * All four conditions must hold. A null service line type counts as not hospice, so only
		 * an explicit hospice type blocks it. Example: a non-hospice line, setting on, payor flag
		 * on, location Other gives true, while location Home with the payor flag off gives false.
		 */
		private boolean setIsECPEnabled(boolean isECPEnableFromPayor, int locationTypeID, Integer serviceLineType)
		{
			// Requirements are as follows:
			// - Not Hospice
			// - ECP setting is enabled
			// - Payor ECP flag is enabled
			// - payor's location type is either Home or Other
			
			if((serviceLineType == null || serviceLineType.intValue() != ServiceLineType.Hospice.ID) && Settings.ECP_ENABLED.getValueAsBoolean() )
			{
				if(isECPEnableFromPayor)
				{
					if(locationTypeID == ServiceLocationTypes.Home.ID || locationTypeID == ServiceLocationTypes.Other.ID)
					{
						return true;
					}
				}
			}
	
			return false;
		}
        
        public boolean isEcpEnabled() 
        {
        	return _ecpEnabled;
        }

        public boolean hasHazardousDrugs()
        {
        	return _hasHazardousDrugs;
        }

        public void setHasHazardousDrugs(boolean hazardousDrugs)
        {
           _hasHazardousDrugs = hazardousDrugs;
        }

		public Integer getBereavementContactId() {
			return mBereavementContactId;
		}

		public void setBereavementContactId(Integer mBereavementContactId) {
			this.mBereavementContactId = mBereavementContactId;
		}
        
    }
    
    /**
     * Inner class, so both instances share the enclosing state's HIU model and compare themselves
     * with its two episode fields.
     */
    public class EpisodeInfo 
    {
    	private int _epiID = INVALID_ID;
    	
    	/**
    	 * Stays INVALID_ID when no new episode id is loaded
    	 */
    	private int _newEpiID = INVALID_ID;
    	private int _serviceLineID = INVALID_ID;
    	private int _serviceLineTypeID = INVALID_ID;
        private HDateTime _SOE = null;
        private HDateTime _EOE = null;
        private int _physicianID = INVALID_ID;
        private int _altphysicianID = INVALID_ID;
        private HDateTime _SOCDate = null;
        private int _medIdSource = INVALID_ID;
        private String _medRecord = null;
        private String _evalDiscipline = null;
        private boolean _isMedReleaseReceived = false;
        /**
         * -1 means no payor. Both set methods only assign payor and funding type when the payor
         * source id is present.
         */
        private int _payorSourceId = -1;
        private int _primaryFundingTypeId = -1;
        private String _branchCode = null;
        /**
         * clear leaves this flag, the eval discipline, both therapy reminder flags and the payor
         * frequency untouched. set(PCStateEPI) assigns all of them, while set(PCStateCSV) skips
         * the reminder flags.
         */
        private boolean _readOnlyEpisode = false;
        private boolean _enableTherapyReassessmentReminder = false;
        private boolean _enableTherapyReassessmentReminder2015 = false;
        private boolean _isRural = false;
        private int _locationTypeID = INVALID_ID;
        private HDate _hchbStartDate = null;
        
        private HDateTime _icd10EnableDate = null;
        private HDateTime _dateToCheckForICD10Enabled = null;
        private ICDVersions _icdVersion = null;
        private boolean _enableRelatedToHospiceTerminallIllnessForDiagosis = false;
        
        private boolean _isWoundImageEnabledForBranch = false;
        private boolean _isPatientCenteredCarePlanBranchSettingEnabled = false;
        private boolean mIsEVVBranchSettingEnabled = false;
        
        private boolean _enableBranchMedalogixFeatureSet = false;
        
       private int _payorFrequency = -1;
       
       private boolean _enablePayorMedalogixFeatureSet = false;
       
       private String mAdmitType = null;
       
       /**
        * isPDGM compares the payor frequency with this value.
        */
       private static final int PDGMFREQUENCY = 10;
    	
    	/**
    	 * Besides this object's fields, it nulls the HIU model shared with the other episode
    	 * object.
    	 */
    	public void clear()
    	{
    		_epiID = INVALID_ID;
    		_newEpiID = INVALID_ID;
    		_serviceLineID = INVALID_ID;
    		_serviceLineTypeID = INVALID_ID;
    		_SOE = null;
		    _EOE = null;
		    _physicianID = INVALID_ID;
		    _altphysicianID = INVALID_ID;
		    _SOCDate = null;
		    _medIdSource = INVALID_ID;
		    _medRecord = null;
		    _isMedReleaseReceived = false;
		    _payorSourceId = -1;
		    _primaryFundingTypeId = -1;
		    _branchCode = null;
		    _isRural = false;
		    _locationTypeID= INVALID_ID;
		    _hchbStartDate = null;
		    _icd10EnableDate = null;
		    _dateToCheckForICD10Enabled = null;
		    _icdVersion = null;
		    _enableRelatedToHospiceTerminallIllnessForDiagosis = false;
		    _hiuModel = null;
		    _isWoundImageEnabledForBranch = false;
		    _isPatientCenteredCarePlanBranchSettingEnabled = false;
		    mIsEVVBranchSettingEnabled = false;
		    _enableBranchMedalogixFeatureSet = false;
		    _enablePayorMedalogixFeatureSet = false;
		    mAdmitType = null;
    	}
    	
    	public boolean isValid() { return _epiID != INVALID_ID; }

    	/**
    	 * Delegates to the Hospice constant's equals with the stored service line type id. An
    	 * unset id of INVALID_ID is treated as not hospice by the methods that use it.
    	 */
    	public boolean isHospiceServiceLine()
    	{
    		return com.zenlano.pc.constants.ServiceLineType.Hospice.equals(_serviceLineTypeID);
    	}

    	/**
    	 * @return {@code true} for a hospice service line if either of these holds:
    	 * <li> {@link PrimaryPatientCarePlanDataSource#doesPatientCarePlanDataExist(int)} </li>
    	 * <li> {@link DemographicsQuery#getCarePlanStartDate(IDatabase, int)} is a day <b>on</b> or <b>before</b> current date, the {@link #_isPatientCenteredCarePlanBranchSettingEnabled} is true and the new patient care plan setting is enabled</li>
    	 */
    	public boolean isPersonCarePlanEnabled()
    	{
    		if(isHospiceServiceLine())
    		{
    			PrimaryPatientCarePlanDataSource ds = new PrimaryPatientCarePlanDataSource(_db, BusinessApplication.getApplication().getSystem().RunningApplication());
    			if( ds.doesPatientCarePlanDataExist( PCState.this.Patient.getPatientID()) ) { return true; }
    			
    			HDateTime carePlanStartDate = DemographicsQuery.getCarePlanStartDate( _db, PCState.this.Patient.getPatientID() );
        		// time part is zeroed so a care plan starting today is included
        		HDateTime currentDate = new HDateTime().setTimePartZero();

        		if(carePlanStartDate!=null && carePlanStartDate.isSameDayOrBefore(currentDate))
        		{
        			if((this._isPatientCenteredCarePlanBranchSettingEnabled)&&Settings.ENABLE_NEW_PATIENT_CAREPLAN.getValueAsBoolean())
        			{
        				return true;
        			}  
        		}

    		}

    		return false;
    	}
    	
    	public boolean isEVVBranchSettingEnabled()
    	{
    		return mIsEVVBranchSettingEnabled;
    	}

		public boolean isWoundImageEnabledBranchSetting() {
			return _isWoundImageEnabledForBranch;
		}
		
		public boolean isBranchMedalogixFeatureSetEnabled()
		{
			return _enableBranchMedalogixFeatureSet;
		}
		
		public boolean isPayorMedalogixFeatureSetEnabled()
		{
			return _enablePayorMedalogixFeatureSet;
		}
		
		/**
		 * Both answers come from the shared HIU model, so they need an EpisodeInfo.set(PCStateEPI)
		 * after the last clear on either episode.
		 */
		public boolean isBranchHIU()
		{
			return _hiuModel.isBranchHIU();
		}
    	
    	public HDateTime getCurrentDateTimeForHIUBranch() 
    	{
    		return _hiuModel.getCurrentDateTime();
    	}
        
        /**
         * Each service line type has its own setting. Any other or unset type returns false.
         */
        public boolean isReasonForMedicationEnabled() {
            if (ServiceLineType.HomeHealth.equals(_serviceLineTypeID))
                return Settings.CAPTUREREASONFORMEDICATIONHOMEHEALTH.getValueAsBoolean();
            else if (ServiceLineType.Hospice.equals(_serviceLineTypeID))
                return Settings.CAPTUREREASONFORMEDICATIONHOSPICE.getValueAsBoolean();
            else if (ServiceLineType.PrivateDuty.equals(_serviceLineTypeID))
                return Settings.CAPTUREREASONFORMEDICATIONPRIVATEDUTY.getValueAsBoolean();
            else
                return false;
        }
        
        /**
         * Computed once and cached. Only setICDVersion or clear changes a cached value, so a later
         * change to the ICD check date has no effect after the first call.
         */
        public ICDVersions getICDVersion()
        {
        	if( _icdVersion == null)
        	{
        		_icdVersion = determineICDVersionForEpisode();
        	}
        	return _icdVersion;
        }
        

		/**
		 * @return - the ICDVersion for the current episode.
		 */
		private ICDVersions determineICDVersionForEpisode() 
		{
			HDateTime dateToCheckForICD10Enabled = _dateToCheckForICD10Enabled != null 
					? _dateToCheckForICD10Enabled 
					: _SOE;
			
			if( dateToCheckForICD10Enabled == null) 
			{
				dateToCheckForICD10Enabled = new HDateTime().setTimePartZero();
				Logger.warning(getClass().getSimpleName(), String.format("Start of episode date and dateToCheckForICD10enabled are both null for epiid = %d. Using the current date: %s instead.", _epiID, HDateTime.DateFormat_MDYYYY.format(dateToCheckForICD10Enabled)));
			}
			
			if(  Settings.ICD10_GLOBAL_ENABLED.getValueAsBoolean()
					&& _icd10EnableDate != null 
					&& dateToCheckForICD10Enabled.compareTo(this._icd10EnableDate) >= 0)
			{
				return ICDVersions.ICD_10;
			}
			else
			{
				return ICDVersions.ICD_9;
			}
		}

        
        public int getPhysicianID() { return _physicianID; }
        public int getAltPhysicianID() { return _altphysicianID; }
        public void setPhysicianID(int physicianID) { _physicianID = physicianID; }
        public void setAltPhysicianID(int altphysicianID) { _altphysicianID = altphysicianID; }
        
        /**
         * Loads from the database on every call, and the result depends on which object this is.
         * For the current episode in a two-episode recert visit, it returns the new episode's
         * demographics under the original id and original episode dates. For the pending episode,
         * it returns the new episode's demographics under this object's id. Any other instance
         * gets null.
         */
        public Demographics getDemographics() 
        {
        	// Demographics that will be displayed when there is a pending episode depend upon which episode is set to be current.
            if( this == PCState.this._currentEpisode) 
            {
            	final DemographicsQuery query = new DemographicsQuery(PCState.get_db());
            	Demographics demos;
            	
            	if(PCState.this.Visit != null
            			&& PCState.this.Visit.isValid() 
            			&& PCState.this.Visit.getVisitFormat().isRecertDealWithTwoEpisodesFormat() )
            	{
            		final Demographics originalDemographics = query.loadByDemographicsEpiid(_epiID) ;
    	            demos = query.loadByDemographicsEpiid(_newEpiID);
    	            demos.setepiid(_epiID);
    	            demos.setepisodestartdate(originalDemographics.getepisodestartdate());
    	            demos.setepisodeenddate(originalDemographics.getepisodeenddate());
            	}
            	else
            	{
            		demos = query.loadByDemographicsEpiid(_epiID);
            	}
                return demos;
            }
            else if (this == PCState.this._pendingEpisode)
            {    
                Demographics demos;
                demos = new DemographicsQuery(PCState.get_db()).loadByDemographicsEpiid(_newEpiID) ;
                demos.setepiid(_epiID);
                return demos;
            }

            else 
            {
                return null;
            }
        }
        
    	public int getEpiID() { 
    	    return _epiID; 
    	}
    	/**
    	 * Protected so the enclosing state can relabel merged episodes with the original id.
    	 */
    	protected void setEpiID(int epiId) {
    	    _epiID = epiId;
    	}
    	
    	public int getNewEpiID() 
    	{ 
    	    return _newEpiID; 
    	}
        
        public boolean isInRuralArea() { return _isRural; }
        
        public int getPayorFrequency() { return _payorFrequency; }
        public void setPayorFrequency( int freq ) { _payorFrequency = freq; }
        /**
         * True only when the payor frequency equals the constant above. -1, meaning unknown, gives
         * false.
         */
        public boolean isPDGM() { return ( _payorFrequency == PDGMFREQUENCY ); }
        
        public boolean isRelatedToHospiceTerminalIllnessEnabledForDiagnoses() 
    	{ 
    	    return _enableRelatedToHospiceTerminallIllnessForDiagosis; 
    	}
    	
    	/**
    	 * Fills only what the visit row carries. It does not create the HIU model, location type,
    	 * ICD enable date or feature flags, so the calls that need the HIU model need
    	 * set(PCStateEPI) instead.
    	 */
    	public void set(PCStateCSV csv) 
    	{        	
    		clear();
    		
    	    _epiID = csv.getP1_epiid();
    	    if(csv.getnewepiid() != null) 
    	    {
    	        _newEpiID = csv.getnewepiid();
    	    	
    	    }
    	        
    	    _serviceLineID = csv.getservicelineid() == null ? INVALID_ID : csv.getservicelineid();
        	_serviceLineTypeID = csv.getSL_type() == null ? INVALID_ID :  csv.getSL_type();
        	_medIdSource = csv.getD_medidsource() == null ? INVALID_ID : csv.getD_medidsource();
        	_SOCDate = csv.getSOC();
            _SOE  = csv.getepisodestartdate();
            _EOE = csv.getepisodeenddate();
            _physicianID = csv.getP1_PhysID() == null ? INVALID_ID : csv.getP1_PhysID();
            _altphysicianID = csv.getAltPhysID() == null ? INVALID_ID : csv.getAltPhysID();
            _medRecord = csv.getD_MedRecord();
            _evalDiscipline = csv.getEvalDisc();
            _isMedReleaseReceived = toBoolean(csv.getmedReleaseReceived());
            if(csv.getpayorsourceid() != null)
            {
                _payorSourceId = csv.getpayorsourceid();
                _primaryFundingTypeId = csv.getfundingtypeid();
            }
            _branchCode = csv.getbranchcode();
            _readOnlyEpisode = toBoolean(csv.getD_readOnly());
            _isRural = toBoolean(csv.getD_IsRural());
            _payorFrequency = csv.getPayorFrequency() != null ? csv.getPayorFrequency() : -1;
        }
        
        /**
         * Reloads every field from the episode record, including ids, payor and feature flags, and
         * replaces the shared HIU model with one built from this record.
         */
        public void set(PCStateEPI epi) 
        {        	
            clear();
            
            _epiID = epi.getD_epiid();

            if(epi.getnewepiid() != null) 
            {
                _newEpiID = epi.getnewepiid();
            }
            
        	_serviceLineID = epi.getservicelineid() == null ? INVALID_ID : epi.getservicelineid();
        	_serviceLineTypeID = epi.getSL_type() == null ? INVALID_ID :  epi.getSL_type();
        	_medIdSource = epi.getD_medidsource() == null ? INVALID_ID : epi.getD_medidsource();
        	_SOCDate = epi.getSOC();
            _SOE  = epi.getepisodestartdate();
            _EOE = epi.getepisodeenddate();
            _physicianID = epi.getPhysID() == null ? INVALID_ID : epi.getPhysID();
            _altphysicianID = epi.getAltPhysID() == null ? INVALID_ID : epi.getAltPhysID();
            _medRecord = epi.getMedRecord();
            _evalDiscipline = epi.getEvalDisc();
            _isMedReleaseReceived = toBoolean(epi.getmedReleaseReceived());
            if(epi.getpayorsourceid() != null)
            {
                _payorSourceId = epi.getpayorsourceid();
                _primaryFundingTypeId = epi.getfundingtypeid();
            }
            _branchCode = epi.getbranchcode();
            _readOnlyEpisode = toBoolean(epi.getD_readOnly());
            _enableTherapyReassessmentReminder = toBoolean(epi.getEnableTherapyReassessmentReminder2011());
            _enableTherapyReassessmentReminder2015 = toBoolean(epi.getEnableTherapyReassessmentReminder2015());
            _isRural = toBoolean(epi.getD_IsRural());
            _locationTypeID = epi.getLocationTypeID() == null ? INVALID_ID : epi.getLocationTypeID();
            _hchbStartDate = epi.getHchbStartDate();
            
            if(epi.getICD10EnableDate() != null)
        	{
        		// The enable date is rebuilt from its millisecond time as a new HDateTime.
        		_icd10EnableDate = new HDateTime(epi.getICD10EnableDate().getTime());
        	}
            // Must follow the service line type and SOE assignments, because the helper reads
            // both.
            _enableRelatedToHospiceTerminallIllnessForDiagosis = getIsEnableRelatedToHospiceTerminalIllness();
            _hiuModel = new HIUModel(new HIUDataSource(new PresenterDataSource(_db, BusinessApplication.getApplication()), epi));
            
            _isWoundImageEnabledForBranch = toBoolean(epi.getWoundImageEnabledBranchSetting());
            _isPatientCenteredCarePlanBranchSettingEnabled  =toBoolean(epi.getIsPatientCenteredCarePlanBranchSettingEnabled());
            mIsEVVBranchSettingEnabled = toBoolean(epi.getIsEVVEnabled());

            _enableBranchMedalogixFeatureSet = toBoolean(epi.getEnableMedalogixFeatureSet());
            _payorFrequency = epi.getPayorSourceFrequency() != null ? epi.getPayorSourceFrequency() : -1;
            
            _enablePayorMedalogixFeatureSet = toBoolean(epi.getPayorEnableMedalogixFeatureSet());
            mAdmitType = epi.getAdmitType();
        }

    	
		/**
		 * Non-hospice lines give false. An empty cut-off setting gives true. Otherwise the SOE, or
		 * today when the SOE is null, must be on or after the cut-off. Example: a cut-off on day 5
		 * gives true for an SOE on day 5 and false for day 4.
		 */
		private boolean getIsEnableRelatedToHospiceTerminalIllness()
		{
			if(isHospiceServiceLine())
			{
				
				final String dateToCheck = Settings.SOEDATE_TO_CAPTURE_DIAGNOSES_RELATED_TO_HOSPICE_TERMINAL_ILLNESS.getValue();
				if( !Utilities.isNullOrEmpty(dateToCheck) )
				{					
					HDateTime soeUsed = _SOE != null ? _SOE  : new HDateTime().setTimePartZero();
					return soeUsed.isSameDayOrAfter(HDateTime.valueOf(dateToCheck));
				}

    			return true;
			}
			return false;
		}
        
        public HDateTime getSOE() { return _SOE; }
        protected void setSOE(HDateTime date) { _SOE = date; }
        protected void setEOE(HDateTime date) { _EOE = date; }
        public HDateTime getEOE() { return _EOE; }
        public HDateTime getSOCDate() { return _SOCDate; }
        public HDate getHchbStartDate() { return _hchbStartDate; }

        public int getServiceLineID() { return _serviceLineID; }
        public int getServiceLineTypeID() { return _serviceLineTypeID; }
        protected void setServiceLineTypeID(int serviceLineTypeID) { _serviceLineTypeID = serviceLineTypeID; }
        public int getMedIDSource() { return _medIdSource; }
        /**
         * Stores the enum's numeric id, so getMedIDSource returns an int and not the enum.
         */
        public void setMedIDSource(MedIdSource medIdSource) { _medIdSource = medIdSource.ID; }
        public String getMedRecord() { return _medRecord; }
        public String getEvalDiscipline() {	return _evalDiscipline; }	
        public int getPayorSourceId() { return _payorSourceId; }
        protected void setPayorSourceId(int payorSourceId) { _payorSourceId = payorSourceId; }
        public int getPrimaryFundingTypeId() { return _primaryFundingTypeId; }
        protected void setPrimaryFundingTypeId(int primaryFundingTypeId) { _primaryFundingTypeId = primaryFundingTypeId; }
        public boolean getIsMedReleaseReceived() { return _isMedReleaseReceived; }
        protected void setIsMedReleaseReceived(boolean isMedReleaseReceived) { _isMedReleaseReceived = isMedReleaseReceived; }
        public String getBranchCode() { return _branchCode; }
        public boolean isReadOnlyEpisode() { return _readOnlyEpisode; }
		public boolean getEnableTherapyReassessmentReminder2011() { return _enableTherapyReassessmentReminder; }
		public void setEnableTherapyReassessmentReminder2011(boolean enableTherapyReassessmentReminder) { _enableTherapyReassessmentReminder = enableTherapyReassessmentReminder; }

		public boolean getEnableTherapyReassessmentReminder2015() { return _enableTherapyReassessmentReminder2015; }
		public void setEnableTherapyReassessmentReminder2015(boolean enableTherapyReassessmentReminder2015) { _enableTherapyReassessmentReminder2015 = enableTherapyReassessmentReminder2015; }

		public int getLocationTypeID() { return _locationTypeID; }
		
		protected void setDateToCheckForICD10Enabled(HDateTime date) { _dateToCheckForICD10Enabled = date; }
		
		/**
		 * Overrides the lazy date-based choice until the next clear. A null version is rejected
		 * with InvalidParameterException.
		 */
		public void setICDVersion(ICDVersions icdVersion)
		{
			if(icdVersion == null) 
			{
				throw new InvalidParameterException("version cannot be null");
			}
			_icdVersion = icdVersion;
		}
		
		public String getAdmitType() { return mAdmitType; }
		public void setAdmitType(String admitType) { this.mAdmitType = admitType; }
    }
    
    /**
     * Static nested class. It reaches the database through PCState's static field, and the copy
     * constructor shares one instance across states.
     */
    public static class AgentInfo
    {
        private int     _agentID  = INVALID_ID;       
        private String  _fullName = null;
        private boolean _isFdbLicensedUser = false;
        private boolean _isAbleToPerformSocRecert = false;
        private int    _disciplineId = -1;
        private String _disciplineCode = null;
        private String  _signatureTitle = null;
        private int    _defaultServiceLineId = -1;
        private int    _primaryJobDescriptionId = -1;
        private int    _jobTitleID = -1;
        private String _homeBranch = null;
        private boolean _prompForGPSFix = false;
        private String _defaultMileagePayMethod = null;
        private boolean _isAnAssistant = false;
        private boolean _allowPOCUpdateOrders = false;
        /**
         * clear replaces this list with a new empty one rather than emptying the old list, so
         * lists handed out earlier keep their contents.
         */
        private List<AgentSecondaryJobs> _secondaryJobs = new ArrayList<AgentSecondaryJobs>();
        private boolean _allowEmergentPRNOrders = false;
        private boolean _hasIdgRole = false;
                
        public int getAgentID() { 
        	return _agentID; 
        }       
        
        /**
         * Resets every field except the id's meaning. setAgentID(int) calls it first so no value
         * from a previous agent survives.
         */
        public void clear()
        {
            _agentID  = INVALID_ID;
            _isFdbLicensedUser = false;
            _isAbleToPerformSocRecert = false;
            _disciplineId = -1;
            _defaultServiceLineId = -1;
            _homeBranch = null;
            _prompForGPSFix = false;            
            _fullName = null;            
            _disciplineCode = null;
            _defaultMileagePayMethod = null;
            _isAnAssistant = false;
            _allowPOCUpdateOrders = false;
            _secondaryJobs = new ArrayList<AgentSecondaryJobs>();
            _primaryJobDescriptionId = -1;
            _jobTitleID = -1;
            _allowEmergentPRNOrders = false;
            _signatureTitle = null;
            _hasIdgRole = false;
        }
        
        /**
         * Clears, stores the id, then checks that the Worker table exists. Any failure of that
         * check becomes NoTableException. It then loads the worker and agent row, the assistant
         * flag and the secondary jobs. Any exception there is logged and also rethrown as
         * NoTableException.
         */
        public void setAgentID(int agentID) 
        {
        	clear();
        	_agentID = agentID;
        	
            try {
                if (!get_db().tableExists("Worker")) //Throws exception if db is not created
                    throw new NoTableException("Database is created but with no tables");
            } catch (Exception ex) {
                throw new NoTableException("Database is created but with no tables");
            }
            
            try {
                // Locale.US keeps the formatted id free of locale-specific digits or grouping.
                final String sql = String.format(Locale.US,
                        "SELECT w.fdblicense, " +
                        "w.socrecert, " +
                        "w.homebranch, " +
                        "w.defaultserviceline, " +
                        "d.dsc_id, " +
                        "w.PromptForGPSFix, " +
                        "a.FullName, " +
                        "a.discipline, " +
                        "a.defaultmileagepaymethod, " +
                        "w.AllowPlanOfCareUpdateOrders, " +
                        "w.primaryjobdescription, " + 
                        "w.jobtitle, " + 
                        "w.AllowEmergentPRNOrders, " + 
                        "a.signaturetitle, " +
                        "w.hasIdgRole " + 
                        "FROM Worker AS w " +
                        "LEFT JOIN Agents AS a ON (w.id = a.agentid) " +
                        "JOIN Disciplines AS d ON (d.dsc_code = a.discipline) " +
                        "WHERE (w.id = %d)",
                        agentID);
                        
                // Because Disciplines is inner-joined on the agent's discipline, a worker with no
                // Agents row, or an unmatched discipline, returns no row. Only the id then stays
                // set, with the cleared defaults.
                final IQueryResult result = get_db().execSingleResultRaw(sql);
                
                if (result.hasRows()) {
                	setAgentID(
                	        agentID,
                			result.getCharAsBooleanAt("fdblicense"),
                			result.getCharAsBooleanAt("socrecert"),
                			result.getIntAt("dsc_id"),
                			result.getIntAt("defaultserviceline"),
                			result.getStringAt("homebranch"),
                			result.getCharAt("PromptForGPSFix"),
                			result.getStringAt("FullName"),
                			result.getStringAt("discipline"),
                			result.getStringAt("defaultmileagepaymethod"),
                			result.getCharAsBooleanAt("AllowPlanOfCareUpdateOrders"),
                	        result.getIntAt("primaryjobdescription"),
                	        result.getIntAt("jobtitle"),
                	        result.getCharAsBooleanAt("AllowEmergentPRNOrders"),
                	        result.getStringAt("signaturetitle"),
                	        result.getCharAsBooleanAt("hasIdgRole")
                		);
                }
                
                result.close();
                // Runs whether or not the worker row was found.
                _isAnAssistant = new AgentsQuery(_db).agentIsAssistant(_agentID);
                _secondaryJobs = new AgentSecondaryJobsQuery(get_db()).getAgentSecondaryJobsByAgentID(_agentID);
                
                
            } catch (Exception ex) {
                Logger.error(getClass().getSimpleName(), ex);
                throw new NoTableException("Database is created but with no tables");
            }
            
        }        
        
        /**
         * Null Integer arguments leave the current values, which after clear are the -1 defaults.
         * A null mileage pay method also keeps the current value, while the other strings are
         * overwritten even when null.
         */
        public void setAgentID(Integer agentID, boolean isFdbLicensed, boolean isAbleToPerformSocRecert, Integer disciplineId, Integer defaultServiceLineId, String homeBranch, Character promptForGPSFix, String fullName, String disciplineCode, String defaultMileagePayMethod, boolean allowPOCUpdateOrders, Integer primaryJobDescriptionId, Integer jobTitleID, boolean allowEmergentPRNOrders, String signatureTitle, boolean hasIdgRole)
		{
			 if(agentID != null)
		        {
		        	_agentID = agentID;
		        }
			_isFdbLicensedUser = isFdbLicensed;
			_isAbleToPerformSocRecert = isAbleToPerformSocRecert;
			if(disciplineId != null)
            {
            	_disciplineId = disciplineId;
            }
			if(defaultServiceLineId != null)
            {
            	_defaultServiceLineId = defaultServiceLineId; 
            }
			if(primaryJobDescriptionId != null)
			{
				_primaryJobDescriptionId = primaryJobDescriptionId;
			}
			if(jobTitleID != null)
			{
				_jobTitleID = jobTitleID;
			}
			_homeBranch = homeBranch;
			// The prompt flag comes from a character column converted by Utilities.toBoolean.
			_prompForGPSFix = Utilities.toBoolean(promptForGPSFix);
			_fullName  = fullName;
			_disciplineCode = disciplineCode;
			_signatureTitle = signatureTitle;
			if(defaultMileagePayMethod != null)
			{
				_defaultMileagePayMethod = defaultMileagePayMethod;
			}
			_allowPOCUpdateOrders = allowPOCUpdateOrders;
			_allowEmergentPRNOrders = allowEmergentPRNOrders;
			_hasIdgRole = hasIdgRole;
		}

		public boolean isFdbLicensedUser() { return _isFdbLicensedUser; }
		public boolean isAbleToPerformSocRecert() { return _isAbleToPerformSocRecert; }
        
        /**
         * Given Demographics, will display on Google Maps using an Address of Demographics.
         * @param demographics
         * @return Returns either an empty string if everything worked fine or an explanation of an 
         * exception or null value if one of the fields are not specified in Demographics.
         */
        public String showGoogleMapsForDemographics(Demographics demographics)
        {
            IMapAPI mapAPI = BusinessApplication.getApplication().getMapAPI();
            
            if (mapAPI != null && demographics != null) {
                
                mapAPI.showLocation(
                       demographics.getAddress(),
                       demographics.getCity(),
                       demographics.getState(),
                       demographics.getZip());
                
                return "";
            }
            
            else if(mapAPI == null) 
            {
                return ResourceString.map_unable_to_show.toString();
            }
            else if(demographics == null)
            {
                return ResourceString.map_unable_to_find_address_patient.toString();
            }
            else
            {
                return "";
            }
        }
        
        /**
         * Formats "name, title". A null title leaves a trailing comma and space, and an empty or
         * null name gives an empty string. Example: name A with title B gives "A, B".
         */
        public String getAgentNameWithSignatureTitle() {
            if (!Utilities.isNullOrEmpty(_fullName)) {
                return String.format(
                        "%s, %s",
                        _fullName,
                        _signatureTitle != null ? _signatureTitle : "");
            }
            
            return "";
        }
		
		public int getDisciplineId() { return _disciplineId; }
		public String getDisciplineCode() { return _disciplineCode; } 
		
		/**
		 * Lists the primary discipline first, then each non-empty secondary discipline not already
		 * listed, in job order. Example: primary A with secondaries B, A and an empty code gives
		 * [A, B].
		 */
		public List<String> getAllDisciplineCodes()
		{
			final List<String> disciplineCodes = new ArrayList<String>();
			
			if(!Utilities.isNullOrEmpty(_disciplineCode))
			{
				disciplineCodes.add(_disciplineCode);
			}
			
			for(AgentSecondaryJobs secondaryJob : _secondaryJobs)
			{
				final String disciplineCode = secondaryJob.getdsc_code();
				
				if(!Utilities.isNullOrEmpty(disciplineCode) && !disciplineCodes.contains(disciplineCode))
				{
					disciplineCodes.add(disciplineCode);
				}
			}
			
			return disciplineCodes;
		}
		
	 public String getFullName() {	return _fullName; }
	 
	 /**
	  * Queries the database on each call rather than reading the stored full name.
	  */
	 public String getFullNameAsFirstLast()
	 {
		 return AgentsQuery.loadAgentNameFirstLast(_db, _agentID);
	 }
	 
	 public int getDefaultServiceLineId() { return _defaultServiceLineId; }
	 public int getPrimaryJobDescriptionId() { return _primaryJobDescriptionId; }
	 public int getJobTitleId() { return _jobTitleID; }
	 public String getHomeBranch() { return _homeBranch; }
	 public boolean getPromptForGPSFix() { return _prompForGPSFix; }
	 public void setPromptForGPSFix(boolean prompForGPSFix) { _prompForGPSFix = prompForGPSFix; }
	 public String getDefaultMileagePayMethod() { return _defaultMileagePayMethod; }
	 public boolean isAnAssistant() { return _isAnAssistant; }
	 public boolean AllowPOCUpdateOrders() { return _allowPOCUpdateOrders; }
	 public boolean getAllowEmergentPRNOrders() { return _allowEmergentPRNOrders; }
	 public boolean hasIdgRole() { return _hasIdgRole; }
	 
    }
    
}
