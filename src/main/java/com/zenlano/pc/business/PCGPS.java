package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.GPSLocationsQuery;
import com.zenlano.android.pc.db.query.GPSVisitLocationsQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ILocationAPI;
import com.zenlano.interfaces.ILocationReadingListener;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.LocationReading;
import com.zenlano.pc.constants.GPSReadingType;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.GPSLocations;
import com.zenlano.pc.interfaces.lw.GPSVisitLocations;
import com.zenlano.pc.interfaces.lw.Patients1;

/**
 * Handles GPS for patients, workers and silent visit start/end readings. It decides whether a
 * patient reading is still needed and stores completed readings: Patient and Worker go to
 * GPSLocations, visit readings go to GPSVisitLocations.
 */
public class PCGPS
{
	/**
	 * Added to the timeout setting when deciding whether an asynchronous reading arrived too late.
	 */
	private final int TIMEOUT_GRACE_PERIOD_MS = 2500;
	
    private IDatabase _db;
    private ISystemAPI _system;
    private ILocationReadingListener _locationListener;
    
    public enum GPSStatus
    {
        GPS_INPROGRESS,
        GPS_NOTNEEDED,
        GPS_GPSNEEDED,
        GPS_FAILED,
        GPS_SUCCESS
    }
    
    public PCGPS(final IDatabase db, final ISystemAPI system, final ILocationReadingListener listener){
        _db = db;
        _system = system;
        _locationListener = listener;
    }
    
    public static float getDesiredAccuracyMeters()
    {
    	return Settings.GPS_DESIRED_ACCURACY.getValueAsInt();
    }
    
    public static float getRequiredAccuracyMeters()
    {
    	return Settings.GPS_REQUIRED_ACCURACY.getValueAsInt();
    }
    
    public static long getTimeoutMS()
    {
    	// The setting is in seconds, so 30 becomes 30000 ms. The multiplication is done in int
    	// before widening to long.
    	return Settings.GPSTIMEOUT.getValueAsInt() * 1000;
    }
    
    public static ILocationAPI.LocationProviderType getLocationProvider()
    {
    	 return ILocationAPI.LocationProviderType.GPS;
    }
    
    public ILocationReadingListener getLocationReadingListener()
    {
    	return _locationListener;
    }
    
    /**
     * Get the status of non-visit-based demographic GPS readings.
     */
    public GPSStatus getPatientGPSStatus(int epiid)
    {
  	  	// Each of these checks returns GPS_NOTNEEDED: the setting is off, the provider is not
  	  	// enabled, there is no demographics row, or the prompt flag is off. Only after all of them
  	  	// does the stored point decide the status.
  	  	boolean powerOnGPS = Settings.ENABLEGPSINPOINTCAREFORCLIENTADDRESSES.getValueAsBoolean();
    	if (!powerOnGPS)
    	{
    		return GPSStatus.GPS_NOTNEEDED;
    	}
    	
    	if (_system.Location().getProviderStatus(getLocationProvider()) != ILocationAPI.LocationProviderStatus.ENABLED)
    	{
    		Logger.info("Location", "GPS Device not enabled.");
    		return GPSStatus.GPS_NOTNEEDED;
    	}
    	
    	// Check to see if we need to prompt for a patient gps point
    	Demographics d = new DemographicsQuery(_db).loadByDemographicsEpiid(epiid);
    	if (d == null)
    	{
    		Logger.warning("Location", "Unable to location demographics row for epiid " + epiid);
    		return GPSStatus.GPS_NOTNEEDED;
    	}

   		if (!Utilities.toBoolean(d.getPromptForGPSFix()))
   		{
   			return GPSStatus.GPS_NOTNEEDED;
   		}
   		
   		// We need to find if we have an exist gps point for this patient and if so, if it is valid
    	GPSLocations loc = new GPSLocationsQuery(_db).findLocation(epiid, GPSReadingType.Patient);
    	// No stored point gives GPS_GPSNEEDED. A stored point flagged valid gives GPS_SUCCESS, and
    	// one flagged invalid gives GPS_FAILED.
    	if (loc == null)
    	{
    		return GPSStatus.GPS_GPSNEEDED;
    	}
    	else
    	{
    		if (Utilities.toBoolean(loc.getvalid()))
    			return GPSStatus.GPS_SUCCESS;
    		else
    			return GPSStatus.GPS_FAILED;
    	}
    }
    
    public GPSLocations getNonVisitBaseLocationFor(int id, GPSReadingType type)
    {
    	// Only Patient and Worker readings live in the non-visit table. Any other type throws.
    	switch(type)
        {
            case Patient:
            case Worker:
            	return new GPSLocationsQuery(_db).findLocation(id, type);
            default:
            	throw new RuntimeException("Unsupported GPSReadingType " + type.toString());
        }
    }
    
    public void onLocationReadingCompleted(IBaseView ctx, LocationReading reading, Object tag) {
        int id = -1;
                
        // Only a GPSReadingRequesterInfo tag identifies who asked for the reading. Any other tag,
        // or none, drops the reading.
        if (tag == null)
        {
        	Logger.warning("Location", "Tag data is null.  Ignoring asynchronous GPS reading.");
        	return;
        }
        else if (! (tag instanceof GPSReadingRequesterInfo))
        {
        	Logger.warning("Location", "Unsupported tag data type: " + tag.getClass().getSimpleName() + ".  Ignoring asynchronous GPS reading.");
        	return;
        }
        
        GPSReadingRequesterInfo info = (GPSReadingRequesterInfo)tag;
        
        // Requester info that is not valid is dropped without logging.
        if (info != null && info.isValid())
        {
        	// Ignore the reading if it's more than <gps timeout setting> + grace-period old.
        	if (reading.Duration > getTimeoutMS() + TIMEOUT_GRACE_PERIOD_MS)
        	{
        		// For example, with a 30 s timeout, a reading whose Duration exceeds 32500 ms is
        		// dropped.
        		Logger.info("Location", "Ignoring stale GPS reading (" + reading.Duration/1000 + " seconds old)");
        		return;
        	}
        	
	        // Patient readings are keyed by Epiid, Worker readings by the account id setting, and
	        // silent visit readings by CsvID.
	        switch(info.Type)
	        {
	            case Patient:
	                id = info.Epiid;
	                break;
	            case Worker:
	                id = Settings.ACCOUNT_ID.getValueAsInt();
	                break;
	            case PatientSilentVisitStart:
	            case PatientSilentVisitEnd:
	            	id = info.CsvID;
	            	break;
	            default:
	            	Logger.warning("Location", "Unsupported reading type: " + info.Type.toString());
	            	break;
	        }
	        
	        // id stays -1 for unsupported types, and a non-positive id from any source is never
	        // saved.
	        if (id > 0)
	        {
	        	saveToDB(id, info.Type, reading);
	        }
        }

    }

    /**
     * A null reading is ignored. Invalid readings are still stored, but the prompt flags are
     * cleared only after a valid Patient or Worker reading.
     */
    public void saveToDB(final int id, GPSReadingType type, final LocationReading reading)
    {
    	if (reading == null)
    		return;
    	
    	switch(type)
	    {
	        case Patient:
	        case Worker:
	        	saveNonVisitBaseGPSReading(type, reading, id);
	            break;
	        case PatientSilentVisitStart:
	        case PatientSilentVisitEnd:
	        	saveVisitBaseGPSReading(type, reading, id);
	            break;
	        default:
	        	Logger.warning("Location", "Unsupported reading type: " + type.toString() + ".  Ignoring asynchronous GPS reading.");
	        	return;
	    }
    	
    	// Mark the GPS as update
    	if (reading.isValid())
    	{
    		if (type == GPSReadingType.Worker)
    		{
	            // update our Worker.PromptForGPSFix
	            IQuery query = _db.createQuery("UPDATE WORKER SET PromptForGPSFix = 'N' where id = @agentid");
	            query.addParameter("@agentid", id);
		        _db.execNonQuery(query);
    		}
    		else if (type == GPSReadingType.Patient)
    		{
    			DemographicsQuery.updatePromptForGPSFix(_db, id, false);
    		}
    	}
       
    }
    /**
     * Saves the GPS reading to the visit-based GPS table.
     */
    private void saveVisitBaseGPSReading(GPSReadingType type, final LocationReading reading, int csvid)
    {
        // load the patient to determine the visit state (and if we should have taken as well as config...)
        Patients1 p = null;
        // If the patient lookup fails, the error is logged and nothing is written.
        try
        {
        	p = new Patients1Query(_db).loadByCsvid(csvid);
        }
        catch (Exception ex)
        {
        	Logger.warning("PatientSilentGPS", ex);
            return;
        }
        if (p == null) // failsafe, in case for whatever reason the patient row has disappeared!
            return;

        //saved silent GPS 
        GPSVisitLocations gv = new GPSVisitLocations();
        gv.settype(type.Code);
        gv.setcsvid(csvid);
        gv.settimestamp(reading.Timestamp);
        // Duration is in milliseconds and is truncated to whole seconds, so 2500 ms is stored as
        // 2.
        gv.setelapsedTime((int) (reading.Duration / 1000)); // returns milliseconds --> convert to seconds for DB storage
        gv.setVisitStatus(p.getVisitStatus());

        if (reading.isValid())
        {
            gv.setvalid('Y');
            gv.setlatitude(reading.Latitude);
            gv.setlongitude(reading.Longitude);
        }
        else
        {
            // An invalid reading keeps its error message, and its coordinates are zeroed.
            gv.setvalid('N');
            gv.setmsg(reading.ErrorMessage);
            gv.setlatitude(0.0);
            gv.setlongitude(0.0);
        }

        // Ignore any GPS readings for visits that we do not want to take GPS for.
        if (!p.getTakeGPSatVisitStart() && !p.getTakeGPSatVisitEnd())
        {
        	// When neither visit start nor visit end needs GPS, the row is stored as invalid with
        	// this marker message even for a good reading. Its coordinates are left as set above.
        	gv.setvalid('N');
        	gv.setmsg("GEOCODE CORRECTION READING");
        }
        
        try
        {
        	// Delete and save run in one transaction, so each csvid and type keeps at most one
        	// row. On failure the old row survives and the error is rethrown unchecked.
        	_db.beginTransaction();
        	
        	// We always wipe away our existing silent gps points for the given csvid and type - we will only have one!
        	GPSVisitLocationsQuery.deleteBy(_db, type, csvid);
        	
        	// Now we save the new reading away for this patient
        	GPSVisitLocationsQuery.saveLW(_db, gv);
        	
        	_db.commitTransaction();
        }
        catch (Exception ex)
        {
        	_db.rollbackTransaction();
        	throw new RuntimeException(ex);
        }
    }
    
    /**
     * Saves the GPS reading to the base non-visit-based GPS table.
     */
    private void saveNonVisitBaseGPSReading(GPSReadingType type, final LocationReading reading, int id)
    {
        // create base GPS object
        GPSLocations gp = new GPSLocations(null,
                        Integer.valueOf((int) (reading.Duration / 1000)), Integer.valueOf(id), reading.Latitude,
                         reading.Longitude, reading.ErrorMessage, reading.Timestamp, type.Code, 
                         Utilities.boolean2DBFlagChar(reading.isValid()));
              
        // The constructor stores the raw coordinates, so invalid readings are zeroed here, before
        // saving.
        if (!reading.isValid())
        {
            gp.setlongitude(0.0);
            gp.setlatitude(0.0);
        }

        try
        {
        	// Same replace-in-one-transaction rule as the visit table, keyed by id and type.
        	_db.beginTransaction();
        	
        	// Delete any existing gps record for this specific person and type
        	GPSLocationsQuery.deleteBy(_db, id, type);
        	
        	// Save the new gps point
        	GPSLocationsQuery.saveLW(_db, gp);
        	
        	_db.commitTransaction();
        }
        catch (Exception ex)
        {
        	_db.rollbackTransaction();
        	throw new RuntimeException(ex);
        }
    }
    
}
