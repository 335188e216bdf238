/*
 * Maps agency medication-administration records between the database and AgencyMedAdmin objects.
 * Two load methods run a PatientMeds-to-AgencyMedAdmin left join, and fillListFromCursor turns
 * every row into an object through fillFromCursor, marked UNCHANGED. saveLW and saveLWList write
 * objects back according to each one's LW state. They use getSchemaFieldsFromLW to bind only the
 * AgencyMedAdmin columns, so the PatientMeds fields an object carries are read here but never
 * written. The column aliases in both select strings, the names read in fillFromCursor and the @
 * keys shared by the insert, the update and the parameter map must stay in step.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The load methods use the inherited _db, while the static fill and save helpers take the cursor
 * or database they need as arguments.
 */
public final class AgencyMedAdminQuery extends BaseQuery
{
	public AgencyMedAdminQuery(IDatabase db)
    {
        super(db);
    }
    
	/**
	 * Reads each column by its alias, not by position, so these names must match the aliases in
	 * both select strings; for example AMA.ROWID is read as ROWID and PM.ROWID as PMROWID. The
	 * trailing numbers only mirror the select order.
	 */
	public static AgencyMedAdmin fillFromCursor(IQueryResult cursor)
    {
        AgencyMedAdmin thisAgencyMedAdmin = new AgencyMedAdmin(
            cursor.getLongAt("ROWID"), //0
                cursor.getStringAt("AdministeredAmount"), //1
                cursor.getDateTimeAt("AdministeredDate"), //2
                cursor.getLongAt("PatientMedID"), //3
                cursor.getIntAt("cmid"), //4
                cursor.getIntAt("PomId"), //5
                cursor.getIntAt("PmId"), //6
                cursor.getStringAt("CountOnlyQuantity"), //7
                cursor.getIntAt("csvid"), //8
                cursor.getStringAt("PostAdministeredQuantity"), //9
                cursor.getStringAt("PreAdministeredQuantity"), //10
                cursor.getIntAt("ProcessID"), //11
                cursor.getCharAt("VisitStatus"), //12
                cursor.getCharAt("transtype"), //13
                cursor.getLongAt("PMROWID"), //14
                cursor.getCharAt("AgencyAdministered"), //15
                cursor.getStringAt("altroute"), //16
                cursor.getCharAt("Converted"), //17
                cursor.getIntAt("PMcsvid"), //18
                cursor.getDateTimeAt("DCDate"), //19
                cursor.getStringAt("Dose"), //20
                cursor.getStringAt("DoseUOM"), //21
                cursor.getDateTimeAt("EndDate"), //22
                cursor.getIntAt("epiid"), //23
                cursor.getIntAt("ExternalMedID"), //24
                cursor.getCharAt("financialisprovider"), //25
                cursor.getStringAt("finrespreason"), //26
                cursor.getStringAt("Frequency"), //27
                cursor.getCharAt("HighRisk"), //28
                cursor.getCharAt("MAR"), //29
                cursor.getStringAt("medamount"), //30
                cursor.getIntAt("MedFinRespID"), //31
                cursor.getIntAt("MedID"), //32
                cursor.getIntAt("medidsource"), //33
                cursor.getCharAt("medidstatus"), //34
                cursor.getStringAt("medname"), //35
                cursor.getCharAt("needsapproval"), //36
                cursor.getCharAt("NewChange"), //37
                cursor.getCharAt("orderapproved"), //38
                cursor.getDateTimeAt("OrderDate"), //39
                cursor.getStringAt("orderid"), //40
                cursor.getLongAt("PMPatientMedID"), //41
                cursor.getCharAt("PRN"), //42
                cursor.getIntAt("PMOriginalPomId"), //43
                cursor.getIntAt("PMProcessID"), //44
                cursor.getStringAt("reason"), //45
                cursor.getIntAt("RouteID"), //46
                cursor.getStringAt("SpecialInstructions"), //47
                cursor.getDateTimeAt("StartDate"), //48
                cursor.getCharAt("PMtranstype"), //49
                cursor.getStringAt("UnlistedMeds"), //50
                cursor.getCharAt("PMVisitStatus"), //51
                cursor.getDateTimeAt("VoidDate"), //52
                cursor.getCharAt("WasDiscontinuedOnDevice") //53
            );
        // Marking the object UNCHANGED means a later saveLW writes nothing for it until its state
        // is changed.
        thisAgencyMedAdmin.setLWState(LWBase.LWStates.UNCHANGED);
        return thisAgencyMedAdmin;
    }

    /**
     * Presizes the list to the row count and adds one object per row. The finally block closes the
     * cursor even when mapping a row throws; in that case the exception propagates and no list is
     * returned.
     */
    protected static List<AgencyMedAdmin> fillListFromCursor(IQueryResult cursor)
    {
        List<AgencyMedAdmin> agencyMedAdminList = null;
        
        try
        {
            int cursorCount = cursor.getRowCount();
            agencyMedAdminList = new ArrayList<AgencyMedAdmin>(cursorCount);

            while (cursor.moveNext())
            {
                agencyMedAdminList.add(AgencyMedAdminQuery.fillFromCursor(cursor));
            }
        }
        finally
        {
            cursor.close();
        }
        
        return agencyMedAdminList;
    }
    
    /**
     * Builds the parameter map for the insert and the update. Keys carry the @ prefix used as
     * placeholders there, and only the 13 AgencyMedAdmin columns are included. ROWID is left out
     * because the insert does not list it and the CHANGED branch of saveLW adds it separately.
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(AgencyMedAdmin thisAgencyMedAdmin)
    {
        HashMap<String, Object> returnMap = new HashMap<String, Object>();
        returnMap.put("@AdministeredAmount", thisAgencyMedAdmin.getAdministeredAmount());
        returnMap.put("@AdministeredDate", thisAgencyMedAdmin.getAdministeredDate());
        returnMap.put("@PatientMedID", thisAgencyMedAdmin.getPatientMedID());
        returnMap.put("@cmid", thisAgencyMedAdmin.getcmid());
        returnMap.put("@PomId", thisAgencyMedAdmin.getPomId());
        returnMap.put("@PmId", thisAgencyMedAdmin.getPmId());
        returnMap.put("@CountOnlyQuantity", thisAgencyMedAdmin.getCountOnlyQuantity());
        returnMap.put("@csvid", thisAgencyMedAdmin.getcsvid());
        returnMap.put("@PostAdministeredQuantity", thisAgencyMedAdmin.getPostAdministeredQuantity());
        returnMap.put("@PreAdministeredQuantity", thisAgencyMedAdmin.getPreAdministeredQuantity());
        returnMap.put("@ProcessID", thisAgencyMedAdmin.getProcessID());
        returnMap.put("@VisitStatus", thisAgencyMedAdmin.getVisitStatus());
        returnMap.put("@transtype", thisAgencyMedAdmin.getTransType());
        return returnMap;
    }

    public static void saveLW(IDatabase db, AgencyMedAdmin _AgencyMedAdmin)
    {
        // NEW inserts the row and stores the value insertRow returns as the object's ROWID.
        // DELETED removes the row by ROWID. CHANGED rewrites the mapped columns of the row
        // matching ROWID. Any other state, including UNCHANGED, writes nothing.
        switch(_AgencyMedAdmin.getLWState())
        {
            case NEW:
                _AgencyMedAdmin.setROWID(insertRow(db, InsertAgencyMedAdmin, getSchemaFieldsFromLW(_AgencyMedAdmin)));
                break;
            case DELETED:
                deleteRow(db, _AgencyMedAdmin.getROWID(), "AgencyMedAdmin");
                break;
            case CHANGED:
                HashMap<String, Object> parameters = getSchemaFieldsFromLW(_AgencyMedAdmin);
                parameters.put("@ROWID", _AgencyMedAdmin.getROWID());
                updateRow(db, UpdateAgencyMedAdmin, parameters);
                break;
            default:
                break;
        }
        // This runs after every branch, so a deleted object also ends UNCHANGED, and saving the
        // same object twice writes only once.
        _AgencyMedAdmin.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Saves each object in list order, then drops the deleted ones from the list passed in, so
     * that list must be modifiable.
     */
    public static void saveLWList(IDatabase db, List<AgencyMedAdmin> _AgencyMedAdminList)
    {
        List<AgencyMedAdmin> deleteList = new ArrayList<AgencyMedAdmin>();
        
        for (AgencyMedAdmin thisAgencyMedAdmin : _AgencyMedAdminList)
        {
            // The DELETED check must come before saveLW, which resets the state to UNCHANGED; if
            // it were checked afterwards, no object would be found for removal.
            if (thisAgencyMedAdmin.getLWState() == LWBase.LWStates.DELETED)
            {
                deleteList.add(thisAgencyMedAdmin);
            }
            saveLW(db, thisAgencyMedAdmin);
        }
        
        // Removal waits until the first loop ends, because removing from a standard Java list
        // while iterating it with for-each throws ConcurrentModificationException.
        for (AgencyMedAdmin thisAgencyMedAdminToDelete : deleteList)
        {
            _AgencyMedAdminList.remove(thisAgencyMedAdminToDelete);
        }
    }
    
    /**
     * Returns one episode's agency-administered medications that are neither voided nor converted
     * and are still active on visitDate. A row is kept when DCDate is null, when it is on or after
     * visitDate, or when transtype is A or U. For a visitDate of the 10th, a DCDate of the 12th is
     * kept, while one of the 5th is dropped unless transtype is A or U. This method uses the join
     * on ProcessID = cmid only.
     */
    public List<AgencyMedAdmin> loadActiveMedsByEpiid(int epiid, HDateTime visitDate)
    {
        IQuery query = _db.createQuery(SelectPatientMedsLeftJoinAgencyMedAdmin +
        								" WHERE PM.epiid = @epiid " +
        									"AND PM.AgencyAdministered = 'Y' " +
                                			"AND (PM.DCDate >= @visitDate OR PM.DCDate IS NULL OR PM.TransType IN ('A','U')) " +
                                			"AND PM.VoidDate IS NULL " +
                                			"AND NOT PM.Converted = 'Y'");
        // Values are bound as named parameters instead of being concatenated into the SQL.
        query.addParameter("@epiid", epiid);
        query.addParameter("@visitDate", visitDate);
        return fillListFromCursor(_db.execQuery(query));
    }
    
	/**
	 * Applies the same filters as loadActiveMedsByEpiid, but selects by PatientID and uses the
	 * join that matches on PatientMedID, ProcessID and OriginalPomId.
	 */
	public List<AgencyMedAdmin> loadActiveMedsByPatientID(int patientID, HDateTime visitDate)
    {
        IQuery query = _db.createQuery(SelectEnhancedPatientMedsLeftJoinAgencyMedAdmin +
        								" WHERE PM.PatientID = @patientID " +
        									"AND PM.AgencyAdministered = 'Y' " +
                                			"AND (PM.DCDate >= @visitDate OR PM.DCDate IS NULL OR PM.TransType IN ('A','U')) " +
                                			"AND PM.VoidDate IS NULL " +
                                			"AND NOT PM.Converted = 'Y'");
        query.addParameter("@patientID", patientID);
        query.addParameter("@visitDate", visitDate);
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Because this is a left join, every PatientMeds row passing the WHERE clause appears even
     * with no administration record, its AMA columns then being NULL; a medication with several
     * matching records appears once per record. Each join condition also treats two NULLs as a
     * match, since plain = never matches NULL. For example, a PatientMeds row with a NULL
     * PatientMedID joins an AMA row whose PatientMedID is also NULL. ProcessID may match either
     * cmid or PmId.
     */
    private static final String SelectEnhancedPatientMedsLeftJoinAgencyMedAdmin = 
    		" SELECT AMA.ROWID ROWID, " + //0
	    	"AdministeredAmount," + //1
	    	"AdministeredDate," + //2
	    	"AMA.PatientMedID," + //3
	    	"cmid," + //4
	    	"PomId," + //5
	    	"PmId," + //6
	    	"CountOnlyQuantity," + //7
	    	"AMA.csvid csvid," + //8
	    	"PostAdministeredQuantity," + //9
	    	"PreAdministeredQuantity," + //10
	    	"AMA.ProcessID ProcessID," + //11
	    	"AMA.VisitStatus VisitStatus," + //12
	    	"AMA.transtype transtype," + //13
	    	"PM.ROWID PMROWID," + //14
	    	"AgencyAdministered," + //15
	    	"altroute," + //16
	    	"Converted," + //17
	    	"PM.csvid PMcsvid," + //18
	    	"DCDate," + //19
	    	"Dose," + //20
	    	"DoseUOM," + //21
	    	"EndDate," + //22
	    	"epiid," + //23
	    	"ExternalMedID," + //24
	    	"financialisprovider," + //25
	    	"finrespreason," + //26
	    	"Frequency," + //27
	    	"HighRisk," + //28
	    	"MAR," + //29
	    	"medamount," + //30
	    	"MedFinRespID," + //31
	    	"MedID," + //32
	    	"medidsource," + //33
	    	"medidstatus," + //34
	    	"medname," + //35
	    	"needsapproval," + //36
	    	"NewChange," + //37
	    	"orderapproved," + //38
	    	"OrderDate," + //39
	    	"orderid," + //40
	    	"PM.PatientMedID PMPatientMedID," + //41
	    	"PRN," + //42
	    	"PM.OriginalPomId PMOriginalPomId," + //43
	    	"PM.ProcessID PMProcessID," + //44
	    	"reason," + //45
	    	"RouteID," + //46
	    	"SpecialInstructions," + //47
	    	"StartDate," + //48
	    	"PM.transtype PMtranstype," + //49
	    	"UnlistedMeds," + //50
	    	"PM.VisitStatus PMVisitStatus," + //51
	    	"VoidDate," + //52
	    	"WasDiscontinuedOnDevice " + //53
    	"FROM PatientMeds PM " +
    	"LEFT JOIN AgencyMedAdmin AMA ON " +
	    	"((PM.PatientMedID = AMA.PatientMedID) OR (PM.PatientMedID IS NULL AND AMA.PatientMedID IS NULL)) AND " +
	    	"((PM.ProcessID = AMA.cmid) OR (PM.ProcessID = AMA.PmId) OR (PM.ProcessID IS NULL AND AMA.cmid IS NULL AND AMA.PmId IS NULL)) AND " +
	    	"((PM.OriginalPomId = AMA.PomId) OR (PM.OriginalPomId IS NULL AND AMA.PomId IS NULL))";
    
    /**
     * Selects the same columns, in the same order and with the same aliases, as the enhanced
     * select. The join here uses only PM.ProcessID = AMA.cmid, so a medication with a NULL
     * ProcessID never gets administration columns.
     */
    private static final String SelectPatientMedsLeftJoinAgencyMedAdmin = 
    		" SELECT AMA.ROWID ROWID, " + //0
	    	"AdministeredAmount," + //1
	    	"AdministeredDate," + //2
	    	"AMA.PatientMedID," + //3
	    	"cmid," + //4
	    	"PomId," + //5
	    	"PmId," + //6
	    	"CountOnlyQuantity," + //7
	    	"AMA.csvid csvid," + //8
	    	"PostAdministeredQuantity," + //9
	    	"PreAdministeredQuantity," + //10
	    	"AMA.ProcessID ProcessID," + //11
	    	"AMA.VisitStatus VisitStatus," + //12
	    	"AMA.transtype transtype," + //13
	    	"PM.ROWID PMROWID," + //14
	    	"AgencyAdministered," + //15
	    	"altroute," + //16
	    	"Converted," + //17
	    	"PM.csvid PMcsvid," + //18
	    	"DCDate," + //19
	    	"Dose," + //20
	    	"DoseUOM," + //21
	    	"EndDate," + //22
	    	"epiid," + //23
	    	"ExternalMedID," + //24
	    	"financialisprovider," + //25
	    	"finrespreason," + //26
	    	"Frequency," + //27
	    	"HighRisk," + //28
	    	"MAR," + //29
	    	"medamount," + //30
	    	"MedFinRespID," + //31
	    	"MedID," + //32
	    	"medidsource," + //33
	    	"medidstatus," + //34
	    	"medname," + //35
	    	"needsapproval," + //36
	    	"NewChange," + //37
	    	"orderapproved," + //38
	    	"OrderDate," + //39
	    	"orderid," + //40
	    	"PM.PatientMedID PMPatientMedID," + //41
	    	"PRN," + //42
	    	"PM.OriginalPomId PMOriginalPomId," + //43
	    	"PM.ProcessID PMProcessID," + //44
	    	"reason," + //45
	    	"RouteID," + //46
	    	"SpecialInstructions," + //47
	    	"StartDate," + //48
	    	"PM.transtype PMtranstype," + //49
	    	"UnlistedMeds," + //50
	    	"PM.VisitStatus PMVisitStatus," + //51
	    	"VoidDate," + //52
	    	"WasDiscontinuedOnDevice " + //53
    	"FROM PatientMeds PM " +
    	"LEFT JOIN AgencyMedAdmin AMA " +
	    	"ON PM.ProcessID = AMA.cmid ";
    
    /**
     * Rewrites all 13 mapped columns of the row whose ROWID matches, writing every value in the
     * map whether or not it changed; each @ name here needs a key in the parameter map.
     */
    private final static String UpdateAgencyMedAdmin = "UPDATE AgencyMedAdmin SET " +
            "AdministeredAmount=@AdministeredAmount," +
            "AdministeredDate=@AdministeredDate," +
            "PatientMedID=@PatientMedID," +
            "cmid=@cmid," +
            "PomId=@PomId," +
            "PmId=@PmId," +
            "CountOnlyQuantity=@CountOnlyQuantity," +
            "csvid=@csvid," +
            "PostAdministeredQuantity=@PostAdministeredQuantity," +
            "PreAdministeredQuantity=@PreAdministeredQuantity," +
            "ProcessID=@ProcessID, " +
            "VisitStatus=@VisitStatus, " +
			"transtype=@transtype " +
            "WHERE ROWID=@ROWID";

	/**
	 * ROWID is not listed; saveLW takes the new row's id from the value insertRow returns.
	 */
	private final static String InsertAgencyMedAdmin = "INSERT INTO AgencyMedAdmin (" +
		"AdministeredAmount," +
		"AdministeredDate," +
		"PatientMedID," +
		"cmid," +
		"PomId," +
		"PmId," +
		"CountOnlyQuantity," +
		"csvid," +
		"PostAdministeredQuantity," +
		"PreAdministeredQuantity," +
		"ProcessID," +
		"VisitStatus," +
		"transtype) " +
		"VALUES (" +
		"@AdministeredAmount," +
		"@AdministeredDate," +
		"@PatientMedID," +
		"@cmid," +
		"@PomId," +
		"@PmId," +
		"@CountOnlyQuantity," +
		"@csvid," +
		"@PostAdministeredQuantity," +
		"@PreAdministeredQuantity," +
		"@ProcessID, " +
		"@VisitStatus, " +
		"@transtype)";

}
