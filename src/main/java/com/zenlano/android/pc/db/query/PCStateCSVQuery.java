/*
 * Loads PCStateCSV objects from one query that joins Patients1 with Demographics, ServiceLines,
 * Branches, ServiceCodes, AgentsPatients and the primary FundingSource row. Columns found in more
 * than one table get distinct aliases, such as P1epiid, Depiid and APepiid. fillFromCursor reads
 * every value by alias into the PCStateCSV constructor. loadByCsvid adds a csvid filter and uses
 * the database held by the instance, while the static test loader takes the database explicitly;
 * both return null when no row comes back.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PCStateCSV;

import java.util.ArrayList;
import java.util.List;

public final class PCStateCSVQuery extends BaseQuery
{
    /**
     * Stores db in BaseQuery. loadByCsvid reads it back as _db, so only that loader needs an
     * instance.
     */
    public PCStateCSVQuery (IDatabase db)
    {
        super(db);
    }
    
    /**
     * The four inner joins drop any Patients1 row that lacks a matching Demographics,
     * ServiceLines, Branches or ServiceCodes row. The two left joins keep the row and leave the
     * AgentsPatients and FundingSource columns null. Only funding rows with payorsourceorder 'P'
     * are joined, and several matching AgentsPatients or funding rows for one epiid repeat the
     * Patients1 row. The IFNULL columns prefer Demographics and fall back to Patients1: a null
     * D.episodestartdate yields P1.soc, and a null D.episodeenddate yields P1.episodeenddate.
     */
    private static final String SelectPCStateCSV =
    	 "SELECT " +
        "P1.ROWID P1ROWID," +
        "abnAnswer," +
        "P1.Billable," +
        "caregiverreason," +
        "CompletionRequired," +
        "csvid," +
        "datetimeofdeath," +
        "dccondition," +
        "dcstatus," +
        "P1.Directions P1Directions," +
    	"earlierbillablevisit," +
        "EnableHospiceInPatientEncounter," +
        "EndOdo," +
        "endtime," +
        "P1.epiid P1epiid," +
        "P1.episodetiming P1episodetiming," +
        "EpisodeTimingChanged," +
        "LateVisit," +
        "MedConsultByPharmacy," +
        "P1.MedRecord P1MedRecord," +
    	"mileagepaymethod," +
        "NewOrderTypeID," +
        "P1.PhysID P1PhysID," +
        "ReasonCodeDate," +
        "ReasonCodeID," +
        "ReschedInDays," +
        "SetSocDateFlag," +
    	"signatureby," +
        "StartOdo," +
        "starttime," +
        "P1.SvcCode," +
    	"TakeGPSatVisitEnd," +
        "TakeGPSatVisitStart," +
        "TotalCareMinutes," +
        "P1.fsheaderid," +
        "tripfees," +
        "VisitDate," +
        "VisitNumber," +
    	"VisitStatus," +
        "SL.active," +
        "SL.description," +
        "id," +
        "SL.type SLtype," +
        "D.Address," +
        "AdmissionSource," +
        "D.AltPhone," +
    	"D.AltPhysID," +
        "branchcode," +
        "casemanagerid," +
        "D.City," +
        "D.County," +
        "D.Directions DDirections," +
        "DOB," +
    	"Email," +
        "D.epiid Depiid," +
        "IFNULL(D.episodeenddate,P1.episodeenddate) episodeenddate," +
        "IFNULL(D.episodestartdate, P1.soc) episodestartdate," +
        "D.episodetiming Depisodetiming," +
        "EvalDisc," +
    	"facilitytype," +
        "FirstName," +
        "D.HomePhone," +
        "HospAdmitDate," +
        "HospDCDate," +
    	"hospitalname," +
        "hospmrnumber," +
        "HospReason," +
        "intakeheight," +
        "intakeweight," +
    	"LastName," +
        "mdid," +
        "D.medidsource Dmedidsource," +
        "D.MedRecord DMedRecord," +
        "D.MedReleaseCode," +
    	"Mi," +
        "D.newepiid," +
        "NickName," +
        "originalclientname," +
        "D.PatientID," +
    	"D.PhysID DPhysID," +
        "PromptForGPSFix," +
        "RaceID," +
        "D.serviceline," +
        "Sex," +
    	"slcomments," +
        "slfloor," +
        "slroom," +
        "D.SOC," +
        "SSN," +
    	"D.State," +
        "VSOC," +
        "WorkPhone," +
        "D.Zip," +
    	"displayname," +
        "epiend," +
        "D.readOnly D_readOnly," +
        "AP.epiid APepiid," +
        "epistart," +
    	"AP.medidsource APmedidsource," +
        "medReleaseReceived," +
        "servicelineid," +
    	"FS.payorsourceid," +
        "FS.type fundingtypeid," +
        "D.IsRural DIsRural," +
        "P1.TherapyReassessmentType," +
        "B.ClientSnapshotEnabled AS ClientSnapshotEnabledForBranchCode, " +
        "SC.ClientSnapshotEnabled AS ClientSnapshotEnabledForServiceCode, " +
        "P1.ICDCodeVersionID AS P1ICDCodeVersionID , " +
        "FS.frequency" +
        " FROM Patients1 P1 " +
        "inner join Demographics D on P1.epiid=D.epiid " +
        "inner join ServiceLines SL on D.serviceline=SL.id " +
        "inner join Branches B on B.code = D.branchcode " + 
        "inner join ServiceCodes SC on SC.SvcCode = P1.SvcCode " +
        "left join AgentsPatients AP on P1.epiid=AP.epiid " +
        "left join FundingSource FS on P1.epiid=FS.epiid AND FS.payorsourceorder='P'";

    // Build a PCStateCSV from the current row, including the data joined
    // from the dependent tables
    public static PCStateCSV fillFromCursor(IQueryResult cursor) 
    {
    	// Arguments are positional and must follow the PCStateCSV constructor's parameter order
    	// exactly. Many neighbouring arguments share a type, so swapping two int or String reads
    	// would still compile but fill the wrong fields. Each name must match an alias or column
    	// in SelectPCStateCSV. For example, FS.type is read as fundingtypeid, and the two
    	// ClientSnapshotEnabled columns are read under their ForBranchCode and ForServiceCode
    	// aliases. Values from the left joins, such as APepiid or payorsourceid, may be null when
    	// no matching row exists.
    	PCStateCSV lw = new PCStateCSV(
    			cursor.getIntAt("P1ROWID"),
    			cursor.getStringAt("abnAnswer"),
    			cursor.getCharAt("Billable"),
    			cursor.getStringAt("caregiverreason"),
    			cursor.getCharAt("CompletionRequired"),
    			cursor.getIntAt("csvid"),
    			cursor.getDateTimeAt("datetimeofdeath"),
    			cursor.getIntAt("dccondition"),
    			cursor.getIntAt("dcstatus"),
    			cursor.getStringAt("P1Directions"),
    			cursor.getCharAt("earlierbillablevisit"),
    			cursor.getCharAt("EnableHospiceInPatientEncounter"),
    			cursor.getIntAt("EndOdo"),
    			cursor.getDateTimeAt("endtime"),
    			cursor.getIntAt("P1epiid"),
    			cursor.getIntAt("P1episodetiming"),
    			cursor.getCharAt("EpisodeTimingChanged"),
    			cursor.getCharAt("LateVisit"),
                cursor.getCharAt("MedConsultByPharmacy"),
    			cursor.getStringAt("P1MedRecord"),
    			cursor.getStringAt("mileagepaymethod"),
    			cursor.getIntAt("NewOrderTypeID"),
    			cursor.getIntAt("P1PhysID"),
    			cursor.getDateTimeAt("ReasonCodeDate"),
    			cursor.getIntAt("ReasonCodeID"),
    			cursor.getIntAt("ReschedInDays"),
    			cursor.getCharAt("SetSocDateFlag"),
    			cursor.getCharAt("signatureby"),
    			cursor.getIntAt("StartOdo"),
    			cursor.getDateTimeAt("starttime"),
    			cursor.getStringAt("SvcCode"),
    			cursor.getCharAt("TakeGPSatVisitEnd"),
    			cursor.getCharAt("TakeGPSatVisitStart"),
    			cursor.getIntAt("TotalCareMinutes"),
    			cursor.getIntAt("fsheaderid"),
    			cursor.getDoubleAt("tripfees"),
    			cursor.getDateTimeAt("VisitDate"),
    			cursor.getIntAt("VisitNumber"),
    			cursor.getCharAt("VisitStatus"),
    			cursor.getCharAt("active"),
    			cursor.getStringAt("description"),
    			cursor.getIntAt("id"),
    			cursor.getIntAt("SLtype"),
    			cursor.getStringAt("Address"),
    			cursor.getCharAt("AdmissionSource"),
    			cursor.getStringAt("AltPhone"),
    			cursor.getIntAt("AltPhysID"),
    			cursor.getStringAt("branchcode"),
    			cursor.getIntAt("casemanagerid"),
    			cursor.getStringAt("City"),
    			cursor.getStringAt("County"),
    			cursor.getStringAt("DDirections"),
    			cursor.getDateTimeAt("DOB"),
    			cursor.getStringAt("Email"),
    			cursor.getIntAt("Depiid"),
    			cursor.getDateTimeAt("episodeenddate"),
    			cursor.getDateTimeAt("episodestartdate"),
    			cursor.getIntAt("Depisodetiming"),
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
    			cursor.getIntAt("mdid"),
    			cursor.getIntAt("Dmedidsource"),
    			cursor.getStringAt("DMedRecord"),
    			cursor.getCharAt("MedReleaseCode"),
    			cursor.getCharAt("Mi"),
    			cursor.getIntAt("newepiid"),
    			cursor.getStringAt("NickName"),
    			cursor.getStringAt("originalclientname"),
    			cursor.getIntAt("PatientID"),
    			cursor.getIntAt("DPhysID"),
    			cursor.getCharAt("PromptForGPSFix"),
    			cursor.getIntAt("RaceID"),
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
    			cursor.getStringAt("displayname"),
    			cursor.getDateTimeAt("epiend"),
    			cursor.getCharAt("D_readOnly"),
    			cursor.getIntAt("APepiid"),
    			cursor.getDateTimeAt("epistart"),
    			cursor.getIntAt("APmedidsource"),
    			cursor.getCharAt("medReleaseReceived"),
    			cursor.getIntAt("servicelineid"),
    			cursor.getIntAt("payorsourceid"),
    			cursor.getIntAt("fundingtypeid"),
    			cursor.getCharAt("DIsRural"),
    			cursor.getIntAt("TherapyReassessmentType"),
    			cursor.getCharAt("ClientSnapshotEnabledForBranchCode"),
    			cursor.getCharAt("ClientSnapshotEnabledForServiceCode"),
                cursor.getIntAt("P1ICDCodeVersionID"),
                cursor.getIntAt("frequency"));
    	
        // Marks the fresh object as matching the stored row, so it is not treated as new or
        // edited.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;        
    }
        
    public static List<PCStateCSV> fillListFromCursor(IQueryResult cursor) 
    {
        // The row count only sets the initial capacity. moveNext moves to each row before it is
        // read, and the cursor is closed after the last one.
        List<PCStateCSV> list = new ArrayList<PCStateCSV>(cursor.getRowCount());
        while(cursor.moveNext()) 
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }
    
    /**
     * Load a visit report containing all the joined table data
     * @param csvId
     * @return the visit, or null if none matches
     */
    public PCStateCSV loadByCsvid(int csvId) {
        // The filter is appended after the last join condition. csvid is unqualified, so it must
        // remain a column that no joined table shares, or the WHERE becomes ambiguous. The id is
        // bound as a parameter rather than spliced into the text.
        IQuery query = _db.createQuery(SelectPCStateCSV + 
        " where csvid = @csvid");
        query.addParameter("@csvid", csvId);
        IQueryResult cursor = _db.execSingleResult(query);
        // The single-result cursor is read in place, with no moveNext call.
        PCStateCSV lw = cursor.hasRows() ? fillFromCursor(cursor) : null;
        cursor.close(); return lw;
    }
    
    /**
     * Load a visit report containing all the joined table data
     * @param db
     * @return the first visit found, or null if there is none
     */
    public static PCStateCSV loadARandomVisitForTesting(IDatabase db) {
        // With no WHERE or ORDER BY, which visit comes back depends on the order in which the
        // database yields rows. Because of the inner joins, a Patients1 row missing any of its
        // joined rows is never chosen.
        IQueryResult cursor = db.execSingleResult(db.createQuery(SelectPCStateCSV));
        PCStateCSV lw = cursor.hasRows() ? fillFromCursor(cursor) : null;
        cursor.close(); return lw;
    }
}
