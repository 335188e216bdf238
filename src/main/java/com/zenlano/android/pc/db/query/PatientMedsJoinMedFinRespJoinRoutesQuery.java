/*
 * Loads patient medication rows joined with their financial-responsibility and route rows into
 * PatientMedsJoinMedFinRespJoinRoutes objects. Each load method appends its own WHERE and ORDER BY
 * to one shared SELECT and binds named parameters. It then runs the query and hands the result to
 * fillListFromCursor, which maps every row with fillFromCursor and closes the cursor. The four
 * methods differ only in filtering by epiid or by PatientID, and in whether discontinued
 * medications are dropped.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;

import java.util.ArrayList;
import java.util.List;

public final class PatientMedsJoinMedFinRespJoinRoutesQuery extends BaseQuery
{
	/**
	 * PM, MFR and R share column names such as ROWID, Active and Description, so each is aliased
	 * (PMROWID, MFRROWID, RROWID) for fillFromCursor to read them apart. The LEFT JOINs keep a
	 * medication row even when no MedFinResp or Routes row matches. The trailing space lets
	 * appended clauses join cleanly.
	 */
	private static final String SelectPatientMedsJoinMedFinRespJoinRoutes =
	    "SELECT PM.ROWID AS PMROWID,altroute,Converted,csvid,DCDate,Dose,DoseUOM as DoseUOM,EndDate,epiid,financialisprovider,finrespreason,Frequency,HighRisk,MAR,medamount,PM.MedFinRespID PMMedFinRespID,MedID,medidsource,medidstatus,medname,needsapproval,NewChange,orderapproved,OrderDate,orderid," +
	    "PRN,ProcessID,reason,RoutedMedID AS RoutedMedID,PM.RouteID PMRouteID,SpecialInstructions,StartDate,transtype,UnlistedMeds,VisitStatus,VoidDate," +
	    "MFR.ROWID AS MFRROWID,MFR.Active AS MFRActive,MFR.Description AS MFRDescription,MFR.MedFinRespID AS MFRMedFinRespID," +
	    "R.ROWID AS RROWID,R.active AS Ractive,R.Description AS RDescription,R.RouteID AS RRouteID,MedRoute,sortorder,ExternalMedID,AgencyAdministered," +
	    "PatientMedID AS PatientMedID,OriginalPomId AS OriginalPomId,IsHazardous AS IsHazardous" +
	    " FROM PatientMeds PM LEFT JOIN MedFinResp as MFR ON MFR.MedFinRespID = PM.MedFinRespID LEFT JOIN Routes as R ON R.RouteID = PM.RouteID ";
	
	public PatientMedsJoinMedFinRespJoinRoutesQuery (IDatabase db)	{
		super(db);
	}
	
	/**
	 * Arguments must stay in constructor order: the PM columns first, then the MFR group, then the
	 * R group and the trailing fields. IsHazardous alone is read as a boolean from a character
	 * column.
	 */
	public static PatientMedsJoinMedFinRespJoinRoutes fillFromCursor(IQueryResult cur)	{
		PatientMedsJoinMedFinRespJoinRoutes lw = new PatientMedsJoinMedFinRespJoinRoutes
		(
            cur.getLongAt("PMROWID"),
            cur.getStringAt("altroute"),
            cur.getCharAt("Converted"),
            cur.getIntAt("csvid"),
            cur.getDateTimeAt("DCDate"),
            cur.getStringAt("Dose"),
            cur.getStringAt("DoseUOM"),
            cur.getDateTimeAt("EndDate"),
            cur.getIntAt("epiid"),
            cur.getCharAt("financialisprovider"),
            cur.getStringAt("finrespreason"),
            cur.getStringAt("Frequency"),
            cur.getCharAt("HighRisk"),
            cur.getCharAt("MAR"),
            cur.getStringAt("medamount"),
            cur.getIntAt("PMMedFinRespID"),
            cur.getIntAt("MedID"),
            cur.getIntAt("medidsource"),
            cur.getCharAt("medidstatus"),
            cur.getStringAt("medname"),
            cur.getCharAt("needsapproval"),
            cur.getCharAt("NewChange"),
            cur.getCharAt("orderapproved"),
            cur.getDateTimeAt("OrderDate"),
            cur.getStringAt("orderid"),
            cur.getCharAt("PRN"),
            cur.getIntAt("ProcessID"),
            cur.getStringAt("reason"),
            cur.getIntAt("RoutedMedID"),
            cur.getIntAt("PMRouteID"),
            cur.getStringAt("SpecialInstructions"),
            cur.getDateTimeAt("StartDate"),
            cur.getCharAt("transtype"),
            cur.getStringAt("UnlistedMeds"),
            cur.getCharAt("VisitStatus"),
            cur.getDateTimeAt("VoidDate"),

            cur.getLongAt("MFRROWID"),
            cur.getCharAt("MFRActive"),
            cur.getStringAt("MFRDescription"),
            cur.getIntAt("MFRMedFinRespID"),

            cur.getLongAt("RROWID"),
            cur.getCharAt("Ractive"),
            cur.getStringAt("RDescription"),
            cur.getIntAt("RRouteID"),
            cur.getStringAt("MedRoute"),
            cur.getIntAt("sortorder"),
            cur.getIntAt("ExternalMedID"),
            cur.getCharAt("AgencyAdministered"),
            cur.getLongAt("PatientMedID"),
            cur.getIntAt("OriginalPomId"),
            cur.getCharAsBooleanAt("IsHazardous")
		);
		
		lw.setLWState(LWBase.LWStates.UNCHANGED);
		
		return lw;
	}
	
	protected static List<PatientMedsJoinMedFinRespJoinRoutes> fillListFromCursor(IQueryResult cur) {
		// The finally block closes the cursor whether the loop finishes or a column read throws.
		try {
			List<PatientMedsJoinMedFinRespJoinRoutes> result = new ArrayList<PatientMedsJoinMedFinRespJoinRoutes>(cur.getRowCount());
				while (cur.moveNext()) {
					result.add(fillFromCursor(cur));
				}
			return result;
		}
		finally {
			cur.close();
		}
	}
	
	public List<PatientMedsJoinMedFinRespJoinRoutes> loadPatientMedsByEpiidOrderByMedName(int epiid) {
		StringBuilder sb = new StringBuilder(SelectPatientMedsJoinMedFinRespJoinRoutes);
		// When Converted is NULL, NOT Converted = 'Y' evaluates to NULL rather than true, so those
		// rows are dropped along with converted ones. Rows whose MedID is 0 or NULL are also left
		// out, and results are sorted by medname.
		sb.append(" WHERE PM.epiid = @epiid AND NOT Converted = 'Y' AND NOT MedID = 0 ORDER BY PM.medname");
		IQuery query = _db.createQuery(sb.toString());
		// The epiid is bound as a parameter instead of being spliced into the SQL text.
		query.addParameter("@epiid",epiid);
		return fillListFromCursor(_db.execQuery(query));
	}

    public List<PatientMedsJoinMedFinRespJoinRoutes> loadPatientMedsByPatientIdOrderByMedName(int patientId) {
        StringBuilder sb = new StringBuilder(SelectPatientMedsJoinMedFinRespJoinRoutes);
        // Same filters and ordering as the epiid version, but matched on PatientID.
        sb.append(" WHERE PM.PatientID = @patientId AND NOT Converted = 'Y' AND NOT MedID = 0 ORDER BY PM.medname");
        IQuery query = _db.createQuery(sb.toString());
        query.addParameter("@patientId",patientId);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<PatientMedsJoinMedFinRespJoinRoutes> loadActivePatientMedsByEpiidOrderByMedName(int epiid, HDateTime current) {
        StringBuilder sb = new StringBuilder(SelectPatientMedsJoinMedFinRespJoinRoutes);
        // A DCDate at or after current counts as active. With current at noon, a medication
        // discontinued at noon that day is returned, one discontinued a minute earlier is not, and
        // one with no DCDate always is.
        sb.append(" WHERE PM.epiid = @epiid and (PM.DCDate IS NULL OR PM.DCDate >= @currentDateTime) AND NOT Converted = 'Y' AND NOT MedID = 0 ORDER BY PM.medname");
        IQuery query = _db.createQuery(sb.toString());
        query.addParameter("@epiid",epiid);
        query.addParameter("@currentDateTime",current);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<PatientMedsJoinMedFinRespJoinRoutes> loadActivePatientMedsByPatientIdOrderByMedName(int patientId, HDateTime current){
        StringBuilder sb = new StringBuilder(SelectPatientMedsJoinMedFinRespJoinRoutes);
        // Same active-date test as the epiid version, matched on PatientID.
        sb.append(" WHERE PM.PatientID = @patientId and (PM.DCDate IS NULL OR PM.DCDate >= @currentDateTime) AND NOT Converted = 'Y' AND NOT MedID = 0 ORDER BY PM.medname");
        IQuery query = _db.createQuery(sb.toString());
        query.addParameter("@patientId",patientId);
        query.addParameter("@currentDateTime",current);
        return fillListFromCursor(_db.execQuery(query));
    }
}
