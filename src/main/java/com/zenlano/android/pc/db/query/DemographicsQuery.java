/*
 * Reads and writes patient demographic data in a local database through the IDatabase, IQuery and
 * IQueryResult abstractions. Loads append a WHERE clause to the shared SelectDemographics text,
 * bind named parameters and map each row into a Demographics object via fillFromCursor; every load
 * closes its cursor before returning. Most edit methods write the new value twice: to Demographics
 * keyed by epiid, then to Patients1 keyed by csvid, where they also set a flag column. Several
 * then record the edit through updateDemographicsChange, which keeps a single DemographicsChanges
 * row per csvid and field text. The static helpers take the database as an argument and do
 * single-column reads or updates.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.DemographicsChanges;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.lw.Demographics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Instance methods run against the _db field inherited from BaseQuery, while the static methods
 * work on whichever IDatabase the caller passes in, so they need no DemographicsQuery instance.
 */
public final class DemographicsQuery extends BaseQuery
{

    public DemographicsQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * Maps the row the cursor is currently on, so the caller must have positioned it first.
     * Columns are read by name, not position, so the order of the SELECT list does not matter;
     * latitude and longitude, for instance, come late in SelectDemographics but early here. Any
     * query fed to this method must return every column named below. The argument order must match
     * the Demographics constructor exactly, and many neighbouring arguments share a type, so a
     * swap would compile without error.
     */
    public static Demographics fillFromCursor(final IQueryResult cursor)
    {
        Demographics lw = new Demographics(cursor.getIntAt("ROWID"),
                cursor.getStringAt("Address"),
                cursor.getCharAt("AdmissionSource"),
                cursor.getStringAt("AltPhone"),
                cursor.getIntAt("AltPhysID"),
                cursor.getIntAt("BenefitPeriod"),
                cursor.getStringAt("branchcode"),
                cursor.getIntAt("casemanagerid"),
                cursor.getIntAt("teamid"),
                cursor.getStringAt("City"),
                cursor.getStringAt("County"),
                cursor.getDateTimeAt("dateOfReferral"),
                cursor.getStringAt("Directions"),
                cursor.getDateTimeAt("DischargeDate"),
                cursor.getDateTimeAt("DOB"),
                cursor.getStringAt("Email"),
                cursor.getIntAt("epiid"),
                cursor.getDateTimeAt("episodeenddate"),
                cursor.getDateTimeAt("episodestartdate"),
                cursor.getIntAt("episodetiming"),
                cursor.getStringAt("EvalDisc"),
                cursor.getStringAt("facilitytype"),
                cursor.getStringAt("FirstName"),
                cursor.getStringAt("HomePhone"),
                cursor.getDateTimeAt("HospAdmitDate"),
                cursor.getDateTimeAt("HospDCDate"),
                cursor.getStringAt("hospitalname"),
                cursor.getStringAt("hospmrnumber"),
                cursor.getStringAt("HospReason"),
                cursor.getDoubleAt("intakeheight"),
                cursor.getDoubleAt("intakeweight"),
                cursor.getStringAt("LastName"),
                cursor.getDoubleAt("latitude"),
                cursor.getDoubleAt("longitude"),
                cursor.getIntAt("mdid"),
                cursor.getIntAt("medidsource"),
                cursor.getStringAt("MedRecord"),
                cursor.getCharAt("MedReleaseCode"),
                cursor.getCharAt("Mi"),
                cursor.getIntAt("newepiid"),
                cursor.getStringAt("NickName"),
                cursor.getStringAt("originalclientname"),
                cursor.getIntAt("PatientID"),
                cursor.getIntAt("PhysID"),
                cursor.getCharAt("PromptForGPSFix"),
                cursor.getIntAt("RaceID"),
                cursor.getCharAsBooleanAt("readOnly"),
                cursor.getIntAt("serviceline"),
                cursor.getCharAt("Sex"),
                cursor.getStringAt("slcomments"),
                cursor.getStringAt("slfloor"),
                cursor.getStringAt("slroom"),
                cursor.getDateTimeAt("SOC"),
                cursor.getStringAt("SSN"),
                cursor.getStringAt("State"),
                cursor.getDateTimeAt("VSOC"),
                cursor.getStringAt("WorkPhone"),
                cursor.getStringAt("Zip"),
                cursor.getCharAt("IsRural"),
                cursor.getIntAt("medDirPhId"),
                cursor.getIntAt("LanguageID"),
                cursor.getIntAt("ReligionID"),
                cursor.getCharAt("highriskdesc"),
                cursor.getDateTimeAt("bereavementdeathdate"),
                cursor.getStringAt("bereavementrisklevel"),
                cursor.getStringAt("bereavementrelationship"),
                cursor.getStringAt("evacZone"),
                cursor.getDateTimeAt("lasthhadmitvisit"),
                cursor.getStringAt("lasthhadmitvisittype"),
                cursor.getStringAt("episodestatus"),
                cursor.getStringAt("admittype"),
                cursor.getIntAt("bereavementcontactid"));
        // The object mirrors a stored row, so it is marked UNCHANGED rather than left in whatever
        // state the constructor gives it.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    /**
     * Walks the cursor from its start with moveNext and maps each row. An empty result gives an
     * empty list. The cursor is closed here, so the caller must not use it afterwards.
     */
    public static List<Demographics> fillListFromCursor(final IQueryResult cursor)
    {
        // The row count only presizes the list; the moveNext loop decides how many objects are
        // actually added.
        ArrayList<Demographics> arr = new ArrayList<Demographics>(cursor.getRowCount());
        while(cursor.moveNext())
            arr.add(fillFromCursor(cursor));
        cursor.close();
        return arr;
    }

    public static final String SelectDemographics = "SELECT ROWID,Address,AdmissionSource,AltPhone,AltPhysID,BenefitPeriod,branchcode,casemanagerid,teamid,City,County,dateOfReferral,Directions,DischargeDate,DOB,Email,epiid,episodeenddate,episodestartdate,episodetiming,EvalDisc,facilitytype,FirstName,HomePhone,HospAdmitDate,HospDCDate,hospitalname,hospmrnumber,HospReason,intakeheight,intakeweight,LastName,mdid,medidsource,MedRecord,MedReleaseCode,Mi,newepiid,NickName,originalclientname,PatientID,PhysID,PromptForGPSFix,RaceID,readOnly,serviceline,Sex,slcomments,slfloor,slroom,SOC,SSN,State,VSOC,WorkPhone,Zip,IsRural,latitude,longitude,medDirPhId, LanguageID, ReligionID, highriskdesc, bereavementdeathdate, bereavementrisklevel, bereavementrelationship, EvacZone,lasthhadmitvisit,lasthhadmitvisittype,episodestatus, admittype, bereavementcontactid FROM Demographics D ";

    /**
     * Returns null when no Demographics row has this epiid. No moveNext is called before
     * fillFromCursor, so the code relies on execSingleResult leaving the cursor on its first row.
     * Only that first row is read.
     */
    public Demographics loadByDemographicsEpiid(final int epiid)
    {
        IQuery query = _db.createQuery(SelectDemographics + " where epiid = @epiid");
        query.addParameter("@epiid", epiid);
        IQueryResult cursor = _db.execSingleResult(query);
        Demographics arr = null;
        if(cursor.hasRows())
            arr = fillFromCursor(cursor);
        cursor.close();
        return arr;
    }

    /**
     * The whole list is bound to one parameter inside IN(...). The cursor is then handed to
     * fillListFromCursor, which maps every row and closes the cursor.
     */
    public List<Demographics> loadByDemographicsEpiid(final List<Integer> epiidList)
    {
        IQuery query = _db.createQuery(SelectDemographics + " where epiid IN (@epiidList)");
        query.addParameter("@epiidList", epiidList);
        IQueryResult cursor = _db.execQuery(query);
        return fillListFromCursor(cursor);
    }
    
    // Updates the Demographics and Patients1 tables and updates the demographics change table.
    public void updatePrimaryPhysician(final int epiid, final int csvid, final int physicianId)
    {
    	// update the Demographics table first
    	IQuery query = _db.createQuery("UPDATE Demographics set PhysID=@physid where epiid = @epiid");
    	// The two tables are keyed differently: Demographics by the episode id and Patients1 by
    	// csvid. The caller must therefore pass a matching pair.
    	query.addParameter("@physid", physicianId);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);
        
        // update the Patients1 table next
        query = _db.createQuery("UPDATE patients1 set PhysID=@physid, DemographicsChanges = 'Y' where csvid = @csvid");
    	// Patients1 also gets DemographicsChanges = 'Y', marking the row as having pending
    	// demographic edits.
    	query.addParameter("@physid", physicianId);
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
        
        // update the changes table
        updateDemographicsChange(DemographicsChanges.PRIMARY_PHYSICIAN, Integer.toString(physicianId), csvid);
    	
    }

    // Updates the Demographics and Patients1 tables and updates the demographics change table.
    public void updateAltPhysician(final int epiid, final int csvid, final int physicianId)
    {
    	// update the Demographics table first
    	IQuery query = _db.createQuery("UPDATE Demographics set AltPhysID=@physid where epiid = @epiid");
    	// Same three-step sequence as updatePrimaryPhysician, but it targets AltPhysID and records
    	// the change under ALT_PHYSICIAN. For example, physicianId 42 is stored in the change row
    	// as the text "42".
    	query.addParameter("@physid", physicianId);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);
        
        // update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 set AltPhysID=@physid, DemographicsChanges = 'Y' where csvid = @csvid");
    	query.addParameter("@physid", physicianId);
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
        
        // update the changes table
        updateDemographicsChange(DemographicsChanges.ALT_PHYSICIAN, Integer.toString(physicianId), csvid);
    	
    }

    // Updates the Demographics and Patients1 tables and updates the demographics change table.
    public void updateMedicalReleaseCode(final int epiid, final int csvid, final Character mrc, final Map<DemographicsChanges, String> changes)
    {
    	// update the Demographics table first
    	IQuery query = _db.createQuery("UPDATE Demographics set MedReleaseCode=@code where epiid = @epiid");
    	// The mrc value is written to both tables. However, the change records come only from the
    	// changes map, not from mrc itself. An empty map therefore updates both tables but records
    	// nothing.
    	query.addParameter("@code", mrc);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);
        
        // update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 set MedReleaseCode=@code, DemographicsChanges = 'Y'  where csvid = @csvid");
    	query.addParameter("@code", mrc);
    	query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);

        // update the changes table
        for (Map.Entry<DemographicsChanges, String> entry : changes.entrySet()) 
        {
        	// Each map entry becomes one upsert in DemographicsChanges under the same csvid.
        	// Because map keys are unique, no field is written twice in one call.
        	updateDemographicsChange(entry.getKey(), entry.getValue(), csvid);
        }

    }

    // Updates the Demographics and Patients1 tables and updates the demographics change table.
    public void updateAddressInfo(final int epiid, final int csvid, final String address, final String city, 
    		final String county, final String state, final String zip, final Map<DemographicsChanges, String> changes)
    {
    	// update the Demographics table first
    	IQuery query = _db.createQuery("UPDATE Demographics SET Address = @address, " +
    			"City = @city, County = @county, State = @state, Zip = @zip WHERE (epiid = @epiid)");
    	// The same five address values are bound to both statements, so Demographics and Patients1
    	// end up holding identical address text.
    	query.addParameter("@address", address);
    	query.addParameter("@city", city);
    	query.addParameter("@county", county);
    	query.addParameter("@state", state);
    	query.addParameter("@zip", zip);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);
        
        // update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 SET Address = @address, " +
    			"City = @city, County = @county, State = @state, Zip = @zip, DemographicsChanges = 'Y' WHERE (csvid = @csvid)");
    	query.addParameter("@address", address);
    	query.addParameter("@city", city);
    	query.addParameter("@county", county);
    	query.addParameter("@state", state);
    	query.addParameter("@zip", zip);
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);

        // update the changes table
        for (Map.Entry<DemographicsChanges, String> entry : changes.entrySet()) 
        {
        	// As in updateMedicalReleaseCode, the caller decides through the map which address
        	// fields get change records. The recorded values need not equal the parameters written
        	// above.
        	updateDemographicsChange(entry.getKey(), entry.getValue(), csvid);
        }
    }
    
    // Updates the Demographics and Patients1 tables and updates the demographics change table.
    public void updatePhoneInfo(final int epiid, final int csvid, final String homePhone)
    {
    	// update the Demographics table first
    	IQuery query = _db.createQuery("UPDATE Demographics SET HomePhone = @phone WHERE (epiid = @epiid)");
    	// The raw homePhone string is written to both tables and is also the value stored in the
    	// PHONE change record.
    	query.addParameter("@phone", homePhone);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);
        
        // update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 SET HomePhone = @phone, DemographicsChanges = 'Y' WHERE (csvid = @csvid)");
    	query.addParameter("@phone", homePhone);
    	query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
        
        // update the changes table
        updateDemographicsChange(DemographicsChanges.PHONE, homePhone, csvid);
    }
    
    // Updates the Demographics and Patients1 tables and updates the demographics change table.
    public void updateDirectionsCsvid(final int epiid, final int csvid, final String directionsCsvid)
    {
    	// update the Demographics table first
    	IQuery query = _db.createQuery("UPDATE Demographics SET Directions = @directions WHERE (epiid = @epiid)");
    	// The directionsCsvid string is stored in the Directions column of both tables and
    	// recorded under DIRECTIONS.
    	query.addParameter("@directions", directionsCsvid);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);
        
        // update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 SET Directions = @directions, DemographicsChanges = 'Y' WHERE (csvid = @csvid)");
    	query.addParameter("@directions", directionsCsvid);
    	query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
        
        // update the changes table
        updateDemographicsChange(DemographicsChanges.DIRECTIONS, directionsCsvid, csvid);
    }

    // Updates the Demographics and Patients1 tables.
    public void updateEpisodeTiming(final int epiid, final int csvid, final int episodeTiming)
    {
    	// update the Demographics table first
    	IQuery query = _db.createQuery("UPDATE Demographics SET EpisodeTiming = @timing WHERE (epiid = @epiid)");
    	// Unlike the other edit methods, this sets EpisodeTimingChanged rather than
    	// DemographicsChanges on Patients1. It also writes no DemographicsChanges record.
    	query.addParameter("@timing", episodeTiming);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);
        
        // update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 SET EpisodeTiming = @timing, EpisodeTimingChanged = 'Y' WHERE (csvid = @csvid)");
        query.addParameter("@timing", episodeTiming);
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
    }

    /**
     * Touches only Demographics: no Patients1 flag is set and no change record is written.
     */
    public static void updatePromptForGPSFix(final IDatabase db, final int epiid, final boolean shouldPrompt)
    {
        IQuery query = db.createQuery("UPDATE DEMOGRAPHICS SET PromptForGPSFix = @value where epiid = @epiid");
        // The boolean is stored as the database flag character produced by
        // Utilities.boolean2DBFlagChar, matching the char column that fillFromCursor reads back.
        query.addParameter("@value", Utilities.boolean2DBFlagChar(shouldPrompt));
        query.addParameter("@epiid", epiid);
        db.execNonQuery(query);
    }

    // Logs epiid, newepiid and serviceline of every Demographics row for the patient
    public void logDemographicsForPatient(final int patientID)
    {
        // Writes one header line, then one verbose line per episode row of the patient, in the
        // form "epiid, newepiid, serviceline".
        Logger.verbose(getClass().getSimpleName(), "PatientID = " + String.valueOf(patientID) + " - Epiid, NewEpiid, serviceline");
        IQuery query = _db.createQuery("SELECT epiid, newepiid, serviceline FROM Demographics WHERE patientid = @paid");
        query.addParameter("@paid", patientID);
        IQueryResult cursor = _db.execQuery(query);
        while(cursor.moveNext())
        {
            // serviceline is read as a nullable Integer and printed as "null" when absent.
            Integer serviceLine = cursor.getIntAt(2);
            Logger.verbose(getClass().getSimpleName(), String.format("%d, %d, %s", cursor.getIntAt(0), cursor.getIntAt(1),
                    serviceLine == null ? "null" : serviceLine.toString()));
        }
        cursor.close();
    }
    
	//Marks the Primary Spoken Language update pending and records 
	//the update in the demographics changes table
	public void updatePrimarySpokenLanguage(final int epiid, final int csvid, final String primarySpokenLanguage, final Integer languageID)
	{
		//update demographics table with language change
        IQuery query = _db.createQuery("UPDATE Demographics SET LanguageID = @langID WHERE (epiid = @epiid)");
    	// Only LanguageID changes in Demographics. Patients1 receives just the DemographicsChanges
    	// flag, and the change record stores the readable language text rather than the ID.
    	query.addParameter("@langID", languageID);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);	
		
       	// update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 SET DemographicsChanges = 'Y' WHERE (csvid = @csvid)");
    	query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);	
		
		//update changes table
		updateDemographicsChange(DemographicsChanges.PRIMARY_SPOKEN_LANGUAGE, primarySpokenLanguage, csvid);
	}

	//updates the demographics update pending and records 
	//the update in the demographics changes table
	public void updateReligion(final int epiid, final int csvid, final String religion, final Integer religionID)
	{
		//update demographics table with religion change
        IQuery query = _db.createQuery("UPDATE Demographics SET ReligionID = @religID WHERE (epiid = @epiid)");
    	// Mirrors updatePrimarySpokenLanguage. ReligionID goes to Demographics, the flag goes to
    	// Patients1, and the religion text goes to the RELIGION change record.
    	query.addParameter("@religID", religionID);
        query.addParameter("@epiid", epiid);
        _db.execNonQuery(query);	
		
       	// update the Patients1 table next
        query = _db.createQuery("UPDATE Patients1 SET DemographicsChanges = 'Y' WHERE (csvid = @csvid)");
    	query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);	
		
		//update changes table
		updateDemographicsChange(DemographicsChanges.RELIGION, religion, csvid);
	}	
	
    /**
     * Upserts the pending change for one csvid and field, using field.getDescription() as the
     * stored key text. For example, two PHONE edits for csvid 7 first insert (7, description,
     * "A"), then update that same row's value to "B". When every write goes through here, each
     * csvid keeps at most one row per field, holding the latest value.
     */
    private void updateDemographicsChange(DemographicsChanges field, String value, final int csvid)
    {
		// look for an existing pending change record
	 	IQuery query = _db.createQuery("SELECT csvid,field FROM DemographicsChanges WHERE csvid=@csvid AND field=@field");
	   	query.addParameter("@csvid", csvid);
	   	query.addParameter("@field", field.getDescription()); 

        // The lookup returns only whether a row exists; its column values are never read.
        IQueryResult existingChange = _db.execSingleResult(query);
        
        //Next check to see the field already has an existing pending change record pending.  If so, update this pending change record 
        //in the changes table, otherwise insert a pending change record for the field in the changes table.
           
        if (existingChange.hasRows()) { //update existing pending change
        	query = _db.createQuery("UPDATE DemographicsChanges SET value=@value WHERE csvid=@csvid AND field=@field");
        	query.addParameter("@csvid", csvid);
        	query.addParameter("@field", field.getDescription());
        	query.addParameter("@value", value);
        }
        else { //create a new pending change record in the changes table.
        	query = _db.createQuery("INSERT INTO DemographicsChanges (csvid, field, value) VALUES (@csvid, @field, @value)" );
        	query.addParameter("@csvid", csvid);
		   	query.addParameter("@field", field.getDescription());
		   	query.addParameter("@value", value); 
        }
        // The lookup cursor is closed before the chosen UPDATE or INSERT runs.
        existingChange.close();
        
    	_db.execNonQuery(query);	
    }
    
    /**
     * Get the pending episode ID (newepiid) of an episode
     * @return the pending episode ID, or 0 if none was found
     */
    public static int getPendingEpisodeID(final IDatabase db, final int epiid)
	{
		// Selects newepiid for the given epiid using the trailing-space SELECT text below.
		final IQuery query = db.createQuery(
				DemographicsQuery.SelectPendingEpisodeID + " WHERE d.epiid = @epiid");
		query.addParameter("@epiid", epiid);
		final IQueryResult result = db.execSingleResult(query);
		int episodeID = 0;
		// A null result and a missing row both leave episodeID at 0.
		if(result != null)
		{
			if(result.hasRows())
				episodeID = result.getIntAt(0) == null ? 0 : result.getIntAt(0);
			result.close();
		}
		return episodeID;
	}
	
	public static final String SelectPendingEpisodeID =
    	"SELECT d.newepiid " +
    	"FROM Demographics AS d ";
    
	/**
	 * Get the sync episodes' Med ID source
	 * @return the Med ID source, or -1 if unknown
	 */
    public static int getEpisodeMedIdSource(final IDatabase db, final int episodeID)
	{
		final IQuery query = db.createQuery(
				DemographicsQuery.SelectEpisodeMedidSource + " WHERE d.epiid = @epiid");
		query.addParameter("@epiid", episodeID);
		final IQueryResult result = db.execSingleResult(query);
		// -1 is returned when execSingleResult gives null or finds no row.
		int id = -1;
		if(result != null)
		{
			if(result.hasRows())
				id = result.getIntAt(0);
			result.close();
		}
		return id;
	}
	
	public static final String SelectEpisodeMedidSource =
    	"SELECT CASE WHEN d.medidsource IS NULL THEN -1 ELSE d.medidsource END " +
    	"FROM Demographics AS d ";
    
	/**
	 * Used only by updateMedIdSource, which binds both parameters.
	 */
	private static final String UpdateDemographicsMedIdSource =
    	"UPDATE Demographics " +
    	"SET medidsource = @medIdSource " +
    	"WHERE epiid = @epiid";
    
    /*
	 * Update the source of the Med ID for this episode
	 */
	public static void updateMedIdSource(final IDatabase db, final int epiid, MedIdSource source)
	{
		final IQuery uq = db.createQuery(UpdateDemographicsMedIdSource);
		uq.addParameter("@epiid", epiid);
		// The numeric ID of the MedIdSource is stored, and getEpisodeMedIdSource reads that number
		// back.
		uq.addParameter("@medIdSource", source.ID);
		db.execNonQuery(uq);
	}

	public static final String SelectDemographicsChange = "SELECT csvid,field FROM DemographicsChanges WHERE csvid=@csvid AND field=@field";
    
	public static final String InsertDemographicsChange = "INSERT INTO DemographicsChanges (csvid, field, value) VALUES (@csvid, @field, @value)";
	
	/**
	 * Update counterpart for a pending change that already exists, keyed by csvid and field.
	 */
	public static final String UpdateDemographicsChange = "UPDATE DemographicsChanges SET value=@value WHERE csvid=@csvid AND field=@field";
	
	/**
	 * Gets the Date that the Care Plan Period starts for this patient.
	 * @param patientID
	 * @return HDateTime of date. null for unknown
	 */
	public static HDateTime getCarePlanStartDate(IDatabase db, int patientID) {
		// There is no ORDER BY, so when a patient has several Demographics rows, which row's
		// careplanstartdate is read depends on the database's order. A missing row or a null
		// column gives null. The finally block closes the cursor even if the query throws.
		IQueryResult cur = null;
		HDateTime date = null;
        try
        {
        	IQuery q = db.createQuery("SELECT d.careplanstartdate " +
	            	"FROM Demographics d " +
	            	"WHERE d.PatientID = @PatientID");
	        q.addParameter("@PatientID", patientID);
	        cur = db.execSingleResult(q);
	        if(cur != null)
	        {
	        	HDateTime tempDate = cur.hasRows() ? cur.getDateTimeAt("careplanstartdate") : null;
	        	if (tempDate != null)
	        		date = tempDate.setTimePartZero(); //Normalize the date to have a zero time part
	        }
        }
        finally
        {
        	if (cur != null)
        		cur.close();
        }
        return date;
	}
	
}
