/*
 * Reads and writes InfectionReport rows. The load methods add WHERE clauses to
 * SelectInfectionReport and map each row through fillFromCursor, which marks the object UNCHANGED.
 * saveLW writes one object back according to its LW state: it inserts when NEW, updates by ROWID
 * when CHANGED and deletes when DELETED, then resets the state to UNCHANGED. saveLWList does this
 * for a whole list and drops deleted objects from it. getNextID derives a new ReportID from the
 * largest stored one, and doesInfectionExistByEncounterID only checks whether any row matches.
 * Instance methods use the constructor's database; static ones take it as an argument.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.InfectionReport;

public final class InfectionReportQuery extends BaseQuery
{
    
    public InfectionReportQuery(IDatabase db) {
        super(db);
    }

    /**
     * MAX returns a single row. The string ends at the table name because getNextID appends its
     * own WHERE clause.
     */
    private final static String GetMaxReportID = 
        "SELECT MAX(ReportID) AS MaxReportID FROM InfectionReport";

    /**
     * Each alias must match a name read in fillFromCursor, so a column added to one must also be
     * added to the other.
     */
    private final static String SelectInfectionReport =
"SELECT ROWID AS ROWID,Admitted AS Admitted,AntibioticID AS AntibioticID,AntibioticIDSource AS AntibioticIDSource,AntibioticName AS AntibioticName,AntibioticIsHazardous AS AntibioticIsHazardous,AntiOrderDate AS AntiOrderDate,csvid AS csvid,epiid AS epiid,DateOfOnset AS DateOfOnset,Expired AS Expired,Other AS Other,otherstatus AS otherstatus,otherstatusdate AS otherstatusdate,othertreatdate AS othertreatdate,ReportID AS ReportID,SeenByPhysDate AS SeenByPhysDate,Signs AS Signs,SiteID AS SiteID,VisitStatus AS VisitStatus,XRayOther AS XRayOther,XRayResult AS XRayResult,XRayType AS XRayType, dateEntered AS dateEntered, sourceID AS sourceID, encounterID AS encounterID, TransType AS TransType, processID AS processID, patientID AS patientID FROM InfectionReport as IR ";
    
    public static InfectionReport fillFromCursor(IQueryResult cursor)
    {
        // The arguments reach the InfectionReport constructor by position, so their order must
        // match its parameter order.
        InfectionReport row = new InfectionReport(
            cursor.getIntAt("ROWID"),
            cursor.getDateTimeAt("Admitted"),
            cursor.getIntAt("AntibioticID"),
            cursor.getIntAt("AntibioticIDSource"),
            cursor.getStringAt("AntibioticName"),
            cursor.getCharAsBooleanAt("AntibioticIsHazardous"),
            cursor.getDateTimeAt("AntiOrderDate"),
            cursor.getIntAt("csvid"),
            cursor.getIntAt("epiid"),
            cursor.getDateTimeAt("DateOfOnset"),
            cursor.getDateTimeAt("Expired"),
            cursor.getStringAt("Other"),
            cursor.getStringAt("otherstatus"),
            cursor.getDateTimeAt("otherstatusdate"),
            cursor.getDateTimeAt("othertreatdate"),
            cursor.getIntAt("ReportID"),
            cursor.getDateTimeAt("SeenByPhysDate"),
            cursor.getStringAt("Signs"),
            cursor.getIntAt("SiteID"),
            cursor.getCharAt("VisitStatus"),
            cursor.getDateTimeAt("XRayOther"),
            cursor.getStringAt("XRayResult"),
            cursor.getStringAt("XRayType"),
            cursor.getDateTimeAt("dateEntered"),
            cursor.getIntAt("sourceID"),
            cursor.getIntAt("encounterID"),
            cursor.getCharAt("TransType"),
            cursor.getStringAt("processID"),
            cursor.getIntAt("patientID"));

        // A loaded row starts UNCHANGED, so saveLW writes nothing for it until its state is
        // changed.
        row.setLWState(com.zenlano.core.LWBase.LWStates.UNCHANGED);
        return row;
    }
    
    public static java.util.List<InfectionReport> fillListFromCursor(IQueryResult cursor)
    {
    
        java.util.List<InfectionReport> rows = new java.util.ArrayList<InfectionReport>(cursor.getRowCount());
        while (cursor.moveNext())
        {
        	rows.add(fillFromCursor(cursor));
        }
        // The cursor is closed before returning, so loaders hand back a plain list and callers
        // keep no open cursor.
        cursor.close();
        
        return rows;
    }
    
    /**
     * Writes one object back according to its LW state and leaves it UNCHANGED when it returns, so
     * a second call right after the first writes nothing.
     */
    public static void saveLW(IDatabase db, InfectionReport row)
    {
        BaseQuery q = new BaseQuery(db);
    
        java.util.HashMap<String, Object> parameters = null;

        switch (row.getLWState())
        {
            case NEW:
			
                // The insert map has no @ROWID; the ROWID comes back from insertRow instead.
                parameters = new java.util.HashMap<String, Object>();
				
                // The Antibiotic columns are filled from the medication getters. Every map key
                // must match an @ name in InsertInfectionReport.
                parameters.put("@Admitted", row.getAdmitted());
                parameters.put("@AntibioticID", row.getMedicationID());
                parameters.put("@AntibioticIDSource", row.getMedIDSource());
                parameters.put("@AntibioticName", row.getMedicationName());
                // The boolean is converted to the stored flag form by boolean2DBFlag, matching the
                // char-as-boolean read in fillFromCursor.
                parameters.put("@AntibioticIsHazardous", com.zenlano.core.Utilities.boolean2DBFlag(row.getIsHazardous()));
                parameters.put("@AntiOrderDate", row.getAntiOrderDate());
                parameters.put("@csvid", row.getcsvid());
                parameters.put("@epiid", row.getEpiid());
                parameters.put("@DateOfOnset", row.getDateOfOnset());
                parameters.put("@Expired", row.getExpired());
                parameters.put("@Other", row.getOther());
                parameters.put("@otherstatus", row.getotherstatus());
                parameters.put("@otherstatusdate", row.getotherstatusdate());
                parameters.put("@othertreatdate", row.getothertreatdate());
                parameters.put("@ReportID", row.getReportID());
                parameters.put("@SeenByPhysDate", row.getSeenByPhysDate());
                parameters.put("@Signs", row.getSigns());
                parameters.put("@SiteID", row.getSiteID());
                parameters.put("@VisitStatus", row.getVisitStatus());
                parameters.put("@XRayOther", row.getXRayOther());
                parameters.put("@XRayResult", row.getXRayResult());
                parameters.put("@XRayType", row.getXRayType());
                parameters.put("@dateEntered", row.getDateEntered());
                parameters.put("@sourceID", row.getSourceID());
                parameters.put("@encounterID", row.getEncounterID());
                parameters.put("@TransType", row.getTransType());
                

                // The ROWID returned by insertRow is stored on the object, so a later CHANGED or
                // DELETED save targets this row. The value is narrowed from long to int.
                long retROWID = q.insertRow(InsertInfectionReport, parameters);
                row.setROWID((int)retROWID);
                break;

            // An UNCHANGED object causes no database call.
            case UNCHANGED: 
                break;      

            // The update sets only the columns named in UpdateInfectionReport, using ROWID to
            // select the row. dateEntered, encounterID and TransType keep the values written at
            // insert.
            case CHANGED:
                parameters = new java.util.HashMap<String, Object>();
				
                parameters.put("@ROWID", row.getROWID());
                parameters.put("@Admitted", row.getAdmitted());
                parameters.put("@AntibioticID", row.getMedicationID());
                parameters.put("@AntibioticIDSource", row.getMedIDSource());
                parameters.put("@AntibioticName", row.getMedicationName());
                parameters.put("@AntibioticIsHazardous", com.zenlano.core.Utilities.boolean2DBFlag(row.getIsHazardous()));
                parameters.put("@AntiOrderDate", row.getAntiOrderDate());
                parameters.put("@csvid", row.getcsvid());
                parameters.put("@epiid", row.getEpiid());
                parameters.put("@DateOfOnset", row.getDateOfOnset());
                parameters.put("@Expired", row.getExpired());
                parameters.put("@Other", row.getOther());
                parameters.put("@otherstatus", row.getotherstatus());
                parameters.put("@otherstatusdate", row.getotherstatusdate());
                parameters.put("@othertreatdate", row.getothertreatdate());
                parameters.put("@ReportID", row.getReportID());
                parameters.put("@SeenByPhysDate", row.getSeenByPhysDate());
                parameters.put("@Signs", row.getSigns());
                parameters.put("@SiteID", row.getSiteID());
                parameters.put("@VisitStatus", row.getVisitStatus());
                parameters.put("@XRayOther", row.getXRayOther());
                parameters.put("@XRayResult", row.getXRayResult());
                parameters.put("@XRayType", row.getXRayType());
                parameters.put("@sourceID", row.getSourceID());
                q.updateRow(UpdateInfectionReport, parameters);
                break;

            case DELETED:
                // Deletion needs only the ROWID. The object itself stays in memory, and saveLWList
                // removes it from its list.
                q.deleteRow(row.getROWID(), "InfectionReport");
                break;

            default:
                break;
        }

        // This runs after every branch, including DELETED, so the state alone no longer shows that
        // an object was deleted. saveLWList records deletions before this point.
        row.setLWState(com.zenlano.core.LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(IDatabase db, java.util.List<InfectionReport> rwList)
    {
        // Deleted objects are collected first because saveLW resets their state. Removing them
        // from rwList inside the for-each loop would also throw ConcurrentModificationException.
        java.util.List<InfectionReport> toRemove = new java.util.ArrayList<InfectionReport>();
        for (InfectionReport row : rwList)
        {
            if (row.getLWState() == com.zenlano.core.LWBase.LWStates.DELETED)
                toRemove.add(row);
                    
            saveLW(db, row);
        }
        
        for (int x = 0; x < toRemove.size(); x++)
        {
            rwList.remove(toRemove.get(x));
        }
    }
    

private final static String InsertInfectionReport =
        " INSERT INTO InfectionReport ( Admitted,AntibioticID,AntibioticIDSource,AntibioticName,AntibioticIsHazardous,AntiOrderDate,csvid,epiid,DateOfOnset,Expired,Other,otherstatus,otherstatusdate,othertreatdate,ReportID,SeenByPhysDate,Signs,SiteID,VisitStatus,XRayOther,XRayResult,XRayType,dateEntered,sourceID,encounterID,TransType) VALUES (@Admitted,@AntibioticID,@AntibioticIDSource,@AntibioticName,@AntibioticIsHazardous,@AntiOrderDate,@csvid,@epiid,@DateOfOnset,@Expired,@Other,@otherstatus,@otherstatusdate,@othertreatdate,@ReportID,@SeenByPhysDate,@Signs,@SiteID,@VisitStatus,@XRayOther,@XRayResult,@XRayType,@dateEntered,@sourceID,@encounterID,@TransType)";


private final static String UpdateInfectionReport =
        " UPDATE InfectionReport SET Admitted = @Admitted,AntibioticID = @AntibioticID,AntibioticIDSource = @AntibioticIDSource,AntibioticName = @AntibioticName,AntibioticIsHazardous=@AntibioticIsHazardous,AntiOrderDate = @AntiOrderDate,csvid = @csvid,epiid = @epiid,DateOfOnset = @DateOfOnset,Expired = @Expired,Other = @Other,otherstatus = @otherstatus,otherstatusdate = @otherstatusdate,othertreatdate = @othertreatdate,ReportID = @ReportID,SeenByPhysDate = @SeenByPhysDate,Signs = @Signs,SiteID = @SiteID,VisitStatus = @VisitStatus,XRayOther = @XRayOther,XRayResult = @XRayResult,XRayType = @XRayType, sourceID = @sourceID WHERE ROWID = @ROWID";


        /**
         * Returns an episode's reports whose TransType is not the Unchanged code.
         * loadHistoricalByPatientID selects the opposite TransType set, but filters by patientID
         * instead.
         */
        public java.util.List<InfectionReport> loadByEpiid(int epiid)
        {
            final String Epiid = "@epiid";
            final String TransType = "@TransType";

            // Only column names and placeholders are joined into the SQL text; the values
            // themselves are bound below.
            IQuery q = _db.createQuery(SelectInfectionReport + " WHERE " + "epiid" + " = " + Epiid + " AND " + "TransType" + " <> " + TransType);
            
            q.addParameter(Epiid, epiid);
            q.addParameter(TransType, TransactionType.Unchanged.Code);
            
            return fillListFromCursor(_db.execQuery(q));
        }

        public static java.util.List<InfectionReport> loadHistoricalByPatientID(IDatabase db, int patientID)
        {
            final String PatientID = "@patientID";
            // This local String named TransactionType hides the imported class, which is why the
            // code below writes the class with its full package name.
            final String TransactionType = "@TransType";

            IQuery q = db.createQuery(SelectInfectionReport + " WHERE " + "patientID" + " = " + PatientID + " AND " + "TransType" + " = " + TransactionType);

            q.addParameter(PatientID, patientID);
            q.addParameter(TransactionType, com.zenlano.pc.constants.TransactionType.Unchanged.Code);

            return fillListFromCursor(db.execQuery(q));
        }

        
	public java.util.List<InfectionReport> loadByEncounterID(int encounterID)
        {
            final String EncounterID = "@encounterID";

            // There is no TransType filter here, so rows of every transaction type for the
            // encounter are returned.
            IQuery q = _db.createQuery(SelectInfectionReport + " WHERE " + "encounterID" + " = " + EncounterID);
            
            q.addParameter(EncounterID, encounterID);

            return fillListFromCursor(_db.execQuery(q));
        }

        /**
         * Example: if the largest ReportID among rows whose TransType is not Unchanged is 41, this
         * returns 42. With no such rows MAX yields NULL, the null check turns it into 0, and 1 is
         * returned.
         */
        public static Integer getNextID(IDatabase db)
        {
            String TransType = "@TransType";

            // The WHERE clause leaves rows with the Unchanged code out of the maximum.
            IQuery query = db.createQuery(GetMaxReportID + " WHERE " + "TransType" + " <> " + TransType);
            query.addParameter(TransType, com.zenlano.pc.constants.TransactionType.Unchanged.Code);

            IQueryResult cursor = db.execSingleResult(query);
 

            int MaxReportID = cursor.getIntAt("MaxReportID") == null ? 0 : cursor.getIntAt("MaxReportID");
            cursor.close();
            return ++MaxReportID; // Add 1 to the max and return.
        }

        public boolean doesInfectionExistByEncounterID(int encounterID)
        {
            final String encounterID_q = "@encounterid";
            IQuery q = _db.createQuery(SelectInfectionReport + " WHERE " + "encounterid" + " = " + encounterID_q);
            
            q.addParameter(encounterID_q, encounterID);

            // Only whether a first row exists matters, so the full select runs through
            // execSingleResult and the cursor is closed before the answer is returned.
            IQueryResult  cursor = _db.execSingleResult(q);

            boolean exists = cursor.hasRows();
            cursor.close();
            return exists;
        }
    
}
