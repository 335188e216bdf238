/*
 * Reads a patient's medication rows joined with their understanding rows, and writes back only the
 * understanding side. Each load method adds a WHERE clause to the base SELECT, then the GROUP BY
 * text and an ORDER BY. It runs the query and passes the cursor to fillListFromCursor, which maps
 * each row through fillFromCursor and then closes the cursor. saveLW inserts, updates or deletes a
 * PatientMedUnderstanding row according to the entity's state and then marks the entity unchanged.
 * revertRecords removes added interaction notes and resets PatientMeds from a restore point,
 * deleting added understanding rows only when that restore succeeds.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The instance load and revert methods run on the inherited _db, while the static fill and save
 * methods take their cursor or database as arguments and can be used without an instance.
 */
public final class PatientMedsJoinPatientMedUnderstandingQuery extends BaseQuery {

	/**
	 * Base SELECT without a WHERE clause. Because PatientMedUnderstanding is LEFT JOINed, every
	 * matching PatientMeds row appears even with no understanding row, and then all PMU, service
	 * code and order type columns are null. ProcessID and PatientMedID match when equal or when
	 * both are null, since SQL equality never matches null to null. A PMU row with a null
	 * PatientOrderMedID matches any OriginalPomId. The aliases are the exact names fillFromCursor
	 * reads, so renaming one means renaming it there too.
	 */
	private static final String SELECT_PATIENT_MEDS_JOIN_PATIENT_MED_UNDERSTANDING = "SELECT DISTINCT PM.ROWID AS PMROWID, altroute AS altroute,r.Description AS route, PM.csvid AS PMcsvid, DCDate AS DCDate, Dose AS Dose, DoseUOM AS DoseUOM, EndDate AS EndDate, PM.epiid AS PMepiid, PM.PatientID AS PMPatientID, financialisprovider AS financialisprovider, Frequency AS Frequency, HighRisk AS HighRisk, MAR AS MAR, medamount AS medamount, PM.MedID AS PMMedID, PM.medidsource AS PMmedidsource, PM.medidstatus AS PMmedidstatus, medname AS medname, needsapproval AS needsapproval, NewChange AS NewChange, orderapproved AS orderapproved, PM.OrderDate AS PMorderdate, PM.orderid AS PMorderid, PRN AS PRN, PM.ProcessID AS PMProcessID, PM.OriginalPomId AS PMOriginalPomId, reason AS reason, PM.RouteID AS RouteID, SpecialInstructions AS SpecialInstructions, StartDate AS StartDate, PM.transtype AS PMtranstype, UnlistedMeds AS UnlistedMeds, PM.VisitStatus AS PMVisitStatus, VoidDate AS VoidDate, PM.MedFinRespID as medFinRespID, PM.finrespreason as financialResponsibilityReason, "
            + "PMU.ROWID AS PMUROWID, action AS action, PMU.csvid AS PMUcsvid, PMU.epiid AS PMUepiid, PMU.MedID AS PMUMedID, PMU.medidsource AS PMUmedidsource, PMU.medidstatus AS PMUmedidstatus,PMU.orderid AS PMUorderid, PMU.PatientOrderMedID AS PMUPatientOrderMedID, PMU.ProcessID AS PMUProcessID, purpose AS purpose, sideeffect AS sideeffect, PMU.transtype AS PMUtranstype, PMU.VisitStatus AS PMUVisitStatus, "
            + "MFR.Description as MFRdescription, PMU.understandingnotes AS PMUunderstandingnotes, PMU.servicecodeid AS PMUservicecodeid, PMU.ordertypeid AS PMUordertypeid, PMU.visitdate AS PMUvisitdate, PMU.orderdate AS PMUorderdate, PMU.dateentered AS PMUdateentered, PMU.enteredby AS PMUenteredby, "
            + "SC.SvcCode AS SvcCode, OT.Description AS OrderType, PM.PatientMedID AS PMPatientMedID, PMU.PatientMedID AS PMUPatientMedID, PM.ExternalMedID AS PMExternalMedID, PMU.ExternalMedID AS PMUExternalMedID, PM.AgencyAdministered AS PMAgencyAdministered, "
            + "PM.MedRoute AS PMMedRoute, IsHazardous AS IsHazardous "
            + "FROM PatientMeds as PM " 
            + "LEFT JOIN PATIENTMEDUNDERSTANDING AS PMU ON (PMU.medid = PM.medID) AND (PMU.PatientID = PM.PatientID) AND (PMU.medidsource = PM.medidsource) AND (PMU.medidstatus = PM.medidstatus) AND ((PMU.processid = PM.processID) OR (PM.processid IS NULL AND PMU.processid IS NULL)) AND ((PM.PatientMedID = PMU.PatientMedID) OR (PM.PatientMedID IS NULL AND PMU.PatientMedID IS NULL)) AND (PM.OriginalPomId = PMU.PatientOrderMedID OR PMU.PatientOrderMedID IS NULL) "
            + "LEFT JOIN MedFinResp as MFR ON MFR.MedFinRespID = PM.MedFinRespID "
            + "LEFT JOIN Routes as R ON R.RouteID = PM.RouteID "
            + "LEFT JOIN ServiceCodes as SC ON PMU.servicecodeid = SC.SvcCodeID "
            + "LEFT JOIN OrderTypes as OT ON PMU.ordertypeid = OT.TypeID ";

    /**
     * Appended after the WHERE clause and before ORDER BY, which is the order SQL requires. A
     * column added to the select list is kept in step with this list.
     */
    private static final String SELECT_PATIENT_MEDS_JOIN_PATIENT_MED_UNDERSTANDING_GROUP_BY = ""
            + "GROUP BY altroute, r.Description, PM.csvid,DCDate, Dose, DoseUOM, EndDate, PM.epiid, PM.PatientID, financialisprovider, Frequency, HighRisk, MAR, medamount, PM.MedID, PM.medidsource, PM.medidstatus, medname, needsapproval , NewChange, orderapproved, PM.OrderDate, PM.orderid, PRN, PM.ProcessID, PM.OriginalPomId, reason, PM.RouteID, SpecialInstructions, StartDate, PM.transtype, UnlistedMeds, PM.VisitStatus, VoidDate, PM.MedFinRespID, PM.finrespreason, action, PMU.csvid, PMU.epiid, PMU.MedID, PMU.medidsource, PMU.medidstatus, PMU.orderid,PMU.PatientOrderMedID, PMU.ProcessID, purpose, sideeffect, PMU.transtype, PMU.VisitStatus, MFR.Description, PMU.understandingnotes, PMU.servicecodeid, PMU.ordertypeid, PMU.visitdate, PMU.orderdate, PMU.dateentered, PMU.enteredby, SC.SvcCode, OT.Description, PM.PatientMedID, PMU.PatientMedID, PM.ExternalMedID, PMU.ExternalMedID, PM.AgencyAdministered, PM.MedRoute, IsHazardous";

	/**
	 * Placeholder names used both in query text and as addParameter keys; the two must be spelled
	 * identically for the value to bind.
	 */
	private static final String PATIENT_ID = "@PatientID";
	private static final String EPIID = "@epiid";

	public PatientMedsJoinPatientMedUnderstandingQuery(final IDatabase database)
	{
	    super(database);
	}

    /* ============ static SELECT methods ============ */
	public static PatientMedsJoinPatientMedUnderstanding fillFromCursor(final IQueryResult cursor)
    {
        // Builds one entity from the row the cursor is currently on, so the caller must already
        // have moved the cursor onto a row. Arguments are passed by position, so their order must
        // match the entity constructor's parameter order. Flag columns are read as chars, the two
        // PatientMedID columns as longs, and IsHazardous through getCharAsBooleanAt.
        PatientMedsJoinPatientMedUnderstanding retval = new PatientMedsJoinPatientMedUnderstanding( 
	            cursor.getIntAt( "PMROWID" ),
	            cursor.getStringAt( "altroute" ),
	            cursor.getStringAt( "route" ),
	            cursor.getIntAt( "PMcsvid" ),
	            cursor.getDateTimeAt( "DCDate" ),
	            cursor.getStringAt( "Dose" ),
	            cursor.getStringAt( "DoseUOM" ),
	            cursor.getDateTimeAt( "EndDate" ),
	            cursor.getIntAt( "PMepiid" ),
	            cursor.getIntAt( "PMPatientID" ),
	            cursor.getCharAt( "financialisprovider" ),
	            cursor.getStringAt( "Frequency" ),
	            cursor.getCharAt( "HighRisk" ),
	            cursor.getCharAt( "MAR" ),
	            cursor.getStringAt( "medamount" ),
	            cursor.getIntAt( "PMMedID" ),
	            cursor.getIntAt( "PMmedidsource" ),
	            cursor.getCharAt( "PMmedidstatus" ),
	            cursor.getStringAt( "medname" ),
	            cursor.getCharAt( "needsapproval" ),
	            cursor.getCharAt( "NewChange" ),
	            cursor.getCharAt( "orderapproved" ),
	            cursor.getDateTimeAt( "PMorderdate" ),
	            cursor.getStringAt( "PMorderid" ),
	            cursor.getCharAt( "PRN" ),
	            cursor.getIntAt( "PMProcessID" ),
	            cursor.getIntAt( "PMOriginalPomId" ),
	            cursor.getStringAt( "reason" ),
	            cursor.getIntAt( "RouteID" ),
	            cursor.getStringAt( "SpecialInstructions" ),
	            cursor.getDateTimeAt( "StartDate" ),
	            cursor.getCharAt( "PMtranstype" ),
	            cursor.getStringAt( "UnlistedMeds" ),
	            cursor.getCharAt( "PMVisitStatus" ),
	            cursor.getDateTimeAt( "VoidDate" ),
	            cursor.getIntAt( "medFinRespID"),
				cursor.getStringAt("financialResponsibilityReason"),
	            cursor.getIntAt( "PMUROWID" ),
	            cursor.getCharAt( "action" ),
	            cursor.getIntAt( "PMUcsvid" ),
	            cursor.getIntAt( "PMUepiid" ),
	            cursor.getIntAt( "PMUMedID" ),
	            cursor.getIntAt( "PMUmedidsource" ),
	            cursor.getCharAt( "PMUmedidstatus" ),
	            cursor.getStringAt( "PMUorderid" ),
	            cursor.getIntAt( "PMUPatientOrderMedID"),
	            cursor.getIntAt( "PMUProcessID" ),
	            cursor.getCharAt( "purpose" ),
	            cursor.getCharAt( "sideeffect" ),
	            cursor.getCharAt( "PMUtranstype" ),
	            cursor.getCharAt( "PMUVisitStatus" ),
	            cursor.getStringAt( "MFRdescription" ),
	            cursor.getStringAt( "PMUunderstandingNotes" ),
	            cursor.getIntAt( "PMUservicecodeid" ),
	            cursor.getIntAt( "PMUordertypeid" ),
	            cursor.getDateTimeAt( "PMUvisitdate" ),
	            cursor.getDateTimeAt( "PMUorderdate" ),
	            cursor.getDateTimeAt( "PMUdateentered" ),
	            cursor.getStringAt( "PMUEnteredBy" ),
	            cursor.getStringAt( "SvcCode" ),
	            cursor.getStringAt( "OrderType" ),
	            cursor.getLongAt( "PMPatientMedID" ),
	            cursor.getLongAt( "PMUPatientMedID" ),
	            cursor.getIntAt( "PMExternalMedID" ),
	            cursor.getIntAt( "PMUExternalMedID" ),
	            cursor.getCharAt( "PMAgencyAdministered" ),
                cursor.getStringAt( "PMMedRoute" ),
                cursor.getCharAsBooleanAt( "IsHazardous" ));

        // A freshly loaded entity is marked UNCHANGED, so saveLW writes nothing for it until
        // something sets another state.
        retval.setLWState( LWBase.LWStates.UNCHANGED );
        return retval;
    }

    /**
     * Note: this method closes the passed-in cursor.
     */
    public static List<PatientMedsJoinPatientMedUnderstanding> fillListFromCursor(final IQueryResult cursor)
    {
		// Returns an empty list when the query yields no rows; if an exception is thrown, the
		// cursor is still closed and nothing is returned.
		List<PatientMedsJoinPatientMedUnderstanding> retval = null;
		try
		{
			// The row count only sets the starting capacity; the list still grows if more rows are
			// read.
			retval = new ArrayList<PatientMedsJoinPatientMedUnderstanding>(cursor.getRowCount());
			// moveNext is called before each read, so the first call moves onto the first row and
			// the loop stops after the last one.
			while (cursor.moveNext())
				retval.add(fillFromCursor(cursor));
		}
		finally
		{
			// Runs even if mapping a row throws, so callers never close the cursor themselves.
			cursor.close();
		}

        return retval;
    }


    /* ============ static DML methods ============ */
    public static void saveLW(final IDatabase database, final PatientMedsJoinPatientMedUnderstanding entity)
    {
        // A short-lived BaseQuery around the given database supplies insertRow, updateRow and
        // deleteRow to this static method.
        BaseQuery helper = new BaseQuery(database);

        // Only NEW, CHANGED and DELETED do any work; any other state goes straight to the final
        // state reset. Only PatientMedUnderstanding is written here; the entity's PatientMeds
        // fields are never saved by this method.
        switch( entity.getLWState())
        {
            case NEW:
            {
                final HashMap<String,Object> params = new HashMap<String,Object>();
                // Each @name in the VALUES list must have a matching key in params below.
                final String sqlInsert =
		                " INSERT INTO PatientMedUnderstanding (" + 
		                " action" +
		                ",csvid" +
		                ",epiid" +
		                ",PatientID" +
		                ",MedID" +
		                ",medidsource" +
		                ",medidstatus" +
		                ",orderid" +
		                ",PatientOrderMedID" +
		                ",ProcessID" +
		                ",purpose" +
		                ",sideeffect" +
		                ",transtype" +
		                ",VisitStatus" +
		                ",understandingnotes" +
		                ",servicecodeid" +
		                ",ordertypeid" +
		                ",visitdate" +
		                ",orderdate" +
		                ",dateentered" +
		                ",enteredby" +
                        ",PatientMedID" +
                        ",ExternalMedID" +
		                ") VALUES (" +
		                "@action" + 
		                ",@csvid" + 
		                ",@epiid" + 
		                ",@PatientID" + 
		                ",@MedID" + 
		                ",@medidsource" + 
		                ",@medidstatus" + 
		                ",@orderid" + 
		                ",@patientOrderMedID" + 
		                ",@ProcessID" + 
		                ",@purpose" + 
		                ",@sideeffect" + 
		                ",@transtype" + 
		                ",@VisitStatus" + 
		                ",@understandingnotes" +
		                ",@servicecodeid" +
		                ",@ordertypeid" +
		                ",@visitdate" +
		                ",@orderdate" +
		                ",@dateentered" +
		                ",@enteredby" +
                        ",@PatientMedID" +
                        ",@ExternalMedID" +
		                ")"; 

                // PatientID comes from the PatientMeds side of the entity; every other key column
                // comes from the understanding side.
                params.put("@action", entity.getaction());
	                params.put("@csvid", entity.getPMU_csvid());
	                params.put("@epiid", entity.getPMU_epiid());
	                params.put("@PatientID", entity.getPM_PatientID());
	                params.put("@MedID", entity.getPMU_MedID());
	                params.put("@medidsource", entity.getPMU_medidsource());
	                params.put("@medidstatus", entity.getPMU_medidstatus());
	                params.put("@orderid", entity.getPMU_orderid());
	                params.put("@patientOrderMedID", entity.getPMU_PatientOrderMedID());
	                params.put("@ProcessID", entity.getPMU_ProcessID());
	                params.put("@purpose", entity.getpurpose());
	                params.put("@sideeffect", entity.getsideeffect());
	                params.put("@transtype", entity.getPMU_transtype());
	                params.put("@VisitStatus", entity.getPMU_VisitStatus());
	                params.put("@understandingnotes", entity.getPMU_UnderstandingNotes());
	                params.put("@servicecodeid", entity.getPMU_ServiceCodeID());
	                params.put("@ordertypeid", entity.getPMU_OrderTypeID());
	                params.put("@visitdate", entity.getPMU_VisitDate());
	                params.put("@orderdate", entity.getPMU_OrderDate());
	                params.put("@dateentered", entity.getPMU_DateEntered());
	                params.put("@enteredby", entity.getPMU_EnteredBy());
                    params.put("@PatientMedID", entity.getPMU_PatientMedID());
                    params.put("@ExternalMedID", entity.getPMU_ExternalMedID());

	                // insertRow returns the new row id as a long; the int cast keeps only its low
	                // 32 bits.
	                long rowid = helper.insertRow(sqlInsert,params);
	                // Storing the new row id lets a later CHANGED or DELETED save target this same
	                // row.
	                entity.setPMU_ROWID( (int) rowid);
                break;
            }
            case CHANGED:
            {
                final HashMap<String, Object> params = new HashMap<String, Object>();
                // Overwrites every listed column of the single row whose ROWID equals the entity's
                // understanding row id. The placeholder here is @visitstatus, in lower case, and
                // the params key below matches it.
                final String sqlUpdate =
                               " UPDATE PatientMedUnderstanding SET " +
                               " action = @action" +
	                           ",csvid = @csvid" +
	                           ",epiid = @epiid" +
	                           ",PatientID = @PatientID" +
	                           ",MedID = @MedID" +
	                           ",medidsource = @medidsource" +
	                           ",medidstatus = @medidstatus" +
	                           ",orderid = @orderid" +
	                           ",PatientOrderMedID = @patientOrderMedID" +
	                           ",ProcessID = @ProcessID" +
	                           ",purpose = @purpose" +
	                           ",sideeffect = @sideeffect" +
	                           ",transtype = @transtype" +
	                           ",VisitStatus = @visitstatus" +
	                           ",understandingnotes = @understandingnotes" +
                               ",servicecodeid = @servicecodeid" +
                               ",ordertypeid = @ordertypeid" +
                               ",visitdate = @visitdate" +
                               ",orderdate = @orderdate" +
                               ",dateentered = @dateentered" +
                               ",enteredby = @enteredby" +
                               ",PatientMedID = @PatientMedID" +
                               ",ExternalMedID = @ExternalMedID" +
			                   " WHERE ROWID = @ROWID";


                    params.put("@action", entity.getaction());
	                params.put("@csvid", entity.getPMU_csvid());
	                params.put("@epiid", entity.getPMU_epiid());
	                params.put("@PatientID", entity.getPM_PatientID());
	                params.put("@MedID", entity.getPMU_MedID());
	                params.put("@medidsource", entity.getPMU_medidsource());
	                params.put("@medidstatus", entity.getPMU_medidstatus());
	                params.put("@orderid", entity.getPMU_orderid());
	                params.put("@patientOrderMedID", entity.getPMU_PatientOrderMedID());
	                params.put("@ProcessID", entity.getPMU_ProcessID());
	                params.put("@purpose", entity.getpurpose());
	                params.put("@sideeffect", entity.getsideeffect());
	                params.put("@transtype", entity.getPMU_transtype());
	                params.put("@visitstatus", entity.getPMU_VisitStatus());
					// Binds the WHERE ROWID value, so an entity whose understanding row id matches
					// no row updates nothing.
					params.put("@ROWID", entity.getPMU_ROWID());
	                params.put("@understandingnotes", entity.getPMU_UnderstandingNotes());
	                params.put("@servicecodeid", entity.getPMU_ServiceCodeID());
	                params.put("@ordertypeid", entity.getPMU_OrderTypeID());
	                params.put("@visitdate", entity.getPMU_VisitDate());
	                params.put("@orderdate", entity.getPMU_OrderDate());
	                params.put("@dateentered", entity.getPMU_DateEntered());
	                params.put("@enteredby", entity.getPMU_EnteredBy());
                    params.put("@PatientMedID", entity.getPMU_PatientMedID());
                    params.put("@ExternalMedID", entity.getPMU_ExternalMedID());

		            helper.updateRow(sqlUpdate, params);
		            break;
            }
            case DELETED:
                  // Deletes only the understanding row, by its row id; the PatientMeds row it
                  // joined to is left in place.
                  helper.deleteRow(entity.getPMU_ROWID(), "PatientMedUnderstanding");
                  break;
        }
        // Reached after every branch, so calling saveLW again on the same entity writes nothing.
        entity.setLWState(LWBase.LWStates.UNCHANGED);
    }

	public static void saveLWList(final IDatabase database, final List<PatientMedsJoinPatientMedUnderstanding> listToSave)
	{
		// Saves entities one at a time in list order. If one throws, the earlier ones stay written
		// and marked UNCHANGED, and the later ones are not saved.
		for (PatientMedsJoinPatientMedUnderstanding patientMedsJoinPatientMedUnderstanding : listToSave)
		{
			PatientMedsJoinPatientMedUnderstandingQuery.saveLW(database, patientMedsJoinPatientMedUnderstanding);
		}
	}

	/**
     * Load the associated patient's active meds
     *
     * @param epiid
     * @param currentDate
     */

	// loads meds whose discontinue date is null or not before the current date

	public List<PatientMedsJoinPatientMedUnderstanding> loadActiveByPatientMedsJoinPatientMedUnderstandingEpiid(final int epiid, final HDateTime currentDate)
    {
    	// A medication counts as active when DCDate is null or not earlier than currentDate, so
    	// one discontinued exactly at currentDate is still returned. Rows with a null Converted
    	// value also drop out, because NOT applied to a null comparison is not true. Rows with
    	// MedID 0 are excluded, and results are sorted by medname.
    	final IQuery query = _db.createQuery(SELECT_PATIENT_MEDS_JOIN_PATIENT_MED_UNDERSTANDING +
                " WHERE PM.epiid = " + EPIID  
                + " and (PM.DCDate IS NULL OR PM.DCDate >= @currentDate) " 
                + "AND NOT Converted = 'Y' "
                + "AND NOT PM.MedID = 0 "
                + SELECT_PATIENT_MEDS_JOIN_PATIENT_MED_UNDERSTANDING_GROUP_BY
                + " ORDER BY PM.medname");

    	// Binds the episode id and comparison date to the placeholders named in the query text.
    	query.addParameter(EPIID, epiid);
    	query.addParameter("@currentDate", currentDate);
    	
        // The cursor from execQuery is closed inside fillListFromCursor.
        return PatientMedsJoinPatientMedUnderstandingQuery.fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * Load the associated patient's active meds
     *
     * @param patientID
     * @param currentDate
     */

	// loads meds whose discontinue date is null or not before the current date

	public List<PatientMedsJoinPatientMedUnderstanding> loadActiveByPatientMedsJoinPatientMedUnderstandingPatientID(final int patientID, final HDateTime currentDate)
    {
    	// Uses the same filters as the epiid variant but keys on PM.PatientID, so rows are not
    	// limited to one epiid.
    	final IQuery query = _db.createQuery(SELECT_PATIENT_MEDS_JOIN_PATIENT_MED_UNDERSTANDING +
                " WHERE PM.PatientID = " + PATIENT_ID  
                + " and (PM.DCDate IS NULL OR PM.DCDate >= @currentDate) " 
                + "AND NOT Converted = 'Y' "
                + "AND NOT PM.MedID = 0 "
                + SELECT_PATIENT_MEDS_JOIN_PATIENT_MED_UNDERSTANDING_GROUP_BY
                + " ORDER BY PM.medname");

    	query.addParameter(PATIENT_ID, patientID);
    	query.addParameter("@currentDate", currentDate);
    	
        return PatientMedsJoinPatientMedUnderstandingQuery.fillListFromCursor(_db.execQuery(query));
    }

	/**
	 * Works in a fixed order: delete the notes, clear PatientMeds for the patient, restore it, and
	 * only then remove the restore point and the added understanding rows.
	 */
	public void revertRecords(final int epiid, final int agentID, final int patientID)
	{
		//Delete the notes
		NoteTypesQuery noteTypesQuery = new NoteTypesQuery(_db);
		// The note type id is looked up from the note types table at run time rather than fixed in
		// this class.
		int medicationInteractionNoteTypeID = noteTypesQuery.getMedicationInteractionNoteTypeID();

		// Deletes only notes of that type that were added, matched by episode, agent and the Add
		// transaction code.
		IQuery deleteNotes = _db.createQuery(
				"DELETE FROM Notes " +
				"WHERE epiid = @epiid " +
				"AND agentid = @agentID " +
				"AND notetype = @noteTypeID " +
				"AND transtype = @transTypeAdd"
		);

		deleteNotes.addParameter("@epiid", epiid);
		deleteNotes.addParameter("@agentID", agentID);
		deleteNotes.addParameter("@noteTypeID", medicationInteractionNoteTypeID);
		deleteNotes.addParameter("@transTypeAdd", TransactionType.Add.Code);
		_db.execNonQuery(deleteNotes);

		//Delete PatientMeds
		IQuery deletePatientMeds = _db.createQuery(
				"DELETE FROM PatientMeds " +
				"WHERE PatientID = @PatientID "
		);
		// PATIENT_ID is the same "@PatientID" placeholder written in the query text.
		deletePatientMeds.addParameter(PATIENT_ID, patientID);
		// Runs before the restore call, so the table holds no PatientMeds rows for this patient
		// when restoreTablePatientID is called.
		_db.execNonQuery(deletePatientMeds);

		//Restore PatientMeds
		boolean didRestore = RestoreTableQuery.restoreTablePatientID(_db, "PatientMeds", patientID);
		// When no restore happens, the patient's PatientMeds rows stay deleted and the
		// understanding rows are left untouched.
		if(didRestore){
			// The restore point for this patient and table is removed once it has been applied.
			RestoreTableQuery.deleteRestorePointPatientID(_db, "PatientMeds", patientID);

			//Delete PMU
			IQuery deletePMU = _db.createQuery(
					"DELETE FROM PatientMedUnderstanding " +
					"WHERE epiid = @epiid " +
					"AND transtype = @transTypeAdd"
			);

			// Understanding rows are removed by episode and the Add transaction code only, not by
			// patient ID.
			deletePMU.addParameter("@epiid", epiid);
			deletePMU.addParameter("@transTypeAdd", TransactionType.Add.Code);
			_db.execNonQuery(deletePMU);
		}
	}
}
