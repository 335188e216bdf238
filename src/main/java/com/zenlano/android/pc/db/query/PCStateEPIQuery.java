/*
 * Loads one combined patient-episode record by joining the Demographics row with its agent,
 * funding-source, service-line and branch rows, and maps each result row into a PCStateEPI. The
 * select aliases columns that exist in more than one joined table, such as D.epiid AS Depiid and
 * SL.type AS SLtype, so fillFromCursor can read them by unique names. loadByEpiid appends a
 * filter, runs the query through the single-result call and hands the cursor to fillFromCursor.
 * fillListFromCursor walks any cursor built from the same select, and each mapped object is set to
 * UNCHANGED before it is returned.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PCStateEPI;

import java.util.ArrayList;
import java.util.List;

public final class PCStateEPIQuery extends BaseQuery
{
    /**
     * The two left joins keep episodes that have no AgentsPatients or FundingSource row; in that
     * case those columns are NULL in the result row. The inner joins drop any Demographics row
     * whose serviceline has no ServiceLines match or whose branchcode has no Branches match, so
     * loadByEpiid returns null for such an episode. D.serviceline is selected twice, as
     * serviceline and as servicelineid, and feeds two separate constructor arguments.
     */
    private final static String SelectPCStateEPI =
            "SELECT "
            + "D.ROWID AS DROWID, "
            + "Address, AdmissionSource, AltPhone, AltPhysID, D.branchcode, casemanagerid, D.City, D.County, "
            + "Directions, DOB, Email, D.epiid AS Depiid, episodeenddate, episodestartdate, "
            + "episodetiming, EvalDisc, facilitytype, FirstName, HomePhone, HospAdmitDate, "
            + "HospDCDate, hospitalname, hospmrnumber, HospReason, intakeheight, intakeweight, "
            + "LastName, mdid, D.medidsource AS Dmedidsource, MedRecord, MedReleaseCode, "
            + "Mi, newepiid, NickName, originalclientname, PatientID, PhysID, PromptForGPSFix, "
            + "RaceID, serviceline, Sex, slcomments, slfloor, slroom, SOC, SSN, D.State, VSOC, "
            + "WorkPhone, D.Zip, D.readOnly AS D_readOnly, AP.medReleaseReceived, "
            + "D.serviceline AS servicelineid, SL.description, SL.type AS SLtype, "
            + "FS.payorsourceid, FS.type AS fundingtypeid, "
            + "D.EnableTherapyReassessmentReminder, "
            + "D.EnableTherapyReassessmentReminder2015, "
            + "D.IsRural, "
            + "D.locationTypeID, "
            + "D.hchbstartdate, "
            + "B.ICD10EnableDate, "
            + "B.ECPEnabled, "
            + "D.LanguageID, D.ReligionID, b.IsHIU, b.AreWoundImagesEnabled, b.IsCarePlanEnabled, "
            + "b.enableMedalogixFeatureSet, b.isEVVBranchSettingEnabled, FS.frequency, FS.enableMedalogixFeatureSet AS fsEnableMedalogixFeatureSet, "
            + "D.admittype, "
            + "D.bereavementcontactid "
            + "FROM Demographics D "
            + "left join AgentsPatients AS AP on D.epiid=AP.epiid "
            + "left join FundingSource as FS on D.epiid=FS.epiid "
            + "inner join ServiceLines as SL on D.serviceline=SL.id "
            + "inner join Branches as B on B.code = D.branchcode";

    public PCStateEPIQuery(IDatabase database)
    {
        super(database);
    }

    /**
     * Reads the cursor's current row, so the caller must already have positioned it with moveNext
     * or a hasRows check; this method neither advances nor closes the cursor. Every value is
     * passed positionally, so the order here must match the PCStateEPI constructor exactly. Names
     * are the aliases from SelectPCStateEPI, e.g. "DROWID" and "Depiid" rather than ROWID and
     * epiid.
     */
    public static PCStateEPI fillFromCursor(IQueryResult cur)
    {
        PCStateEPI epi = new PCStateEPI(
                cur.getIntAt("DROWID"),
                cur.getStringAt("Address"),
                cur.getCharAt("AdmissionSource"),
                cur.getStringAt("AltPhone"),
                cur.getIntAt("AltPhysID"),
                cur.getStringAt("branchcode"),
                cur.getIntAt("casemanagerid"),
                cur.getStringAt("City"),
                cur.getStringAt("County"),
                cur.getStringAt("Directions"),
                cur.getDateTimeAt("DOB"),
                cur.getStringAt("Email"),
                cur.getIntAt("Depiid"),
                cur.getDateTimeAt("episodeenddate"),
                cur.getDateTimeAt("episodestartdate"),
                cur.getIntAt("episodetiming"),
                cur.getStringAt("EvalDisc"),
                cur.getStringAt("facilitytype"),
                cur.getStringAt("FirstName"),
                cur.getStringAt("HomePhone"),
                cur.getDateTimeAt("HospAdmitDate"),
                cur.getDateTimeAt("HospDCDate"),
                cur.getStringAt("hospitalname"),
                cur.getStringAt("hospmrnumber"),
                cur.getStringAt("HospReason"),
                cur.getDoubleAt("intakeheight"),
                cur.getDoubleAt("intakeweight"),
                cur.getStringAt("LastName"),
                cur.getIntAt("mdid"),
                cur.getIntAt("Dmedidsource"),
                cur.getStringAt("MedRecord"),
                cur.getCharAt("MedReleaseCode"),
                cur.getCharAt("Mi"),
                cur.getIntAt("newepiid"),
                cur.getStringAt("NickName"),
                cur.getStringAt("originalclientname"),
                cur.getIntAt("PatientID"),
                cur.getIntAt("PhysID"),
                cur.getCharAt("PromptForGPSFix"),
                cur.getIntAt("RaceID"),
                cur.getIntAt("serviceline"),
                cur.getCharAt("Sex"),
                cur.getStringAt("slcomments"),
                cur.getStringAt("slfloor"),
                cur.getStringAt("slroom"),
                cur.getDateTimeAt("SOC"),
                cur.getStringAt("SSN"),
                cur.getStringAt("State"),
                cur.getDateTimeAt("VSOC"),
                cur.getStringAt("WorkPhone"),
                cur.getStringAt("Zip"),
                cur.getCharAt("D_readOnly"),
                cur.getCharAt("medReleaseReceived"),
                cur.getIntAt("servicelineid"),
                cur.getStringAt("description"),
                cur.getIntAt("SLtype"),
                cur.getIntAt("payorsourceid"),
                cur.getIntAt("fundingtypeid"),
                cur.getCharAt("EnableTherapyReassessmentReminder"),
                cur.getCharAt("EnableTherapyReassessmentReminder2015"),
                cur.getCharAt("IsRural"),
                cur.getIntAt("locationTypeID"),
                cur.getDateAt("hchbstartdate"),
                cur.getDateTimeAt("ICD10EnableDate"),
                cur.getCharAt("ECPEnabled"),
                cur.getIntAt("LanguageID"),
                cur.getIntAt("ReligionID"),
                cur.getCharAt("IsHIU"),
                cur.getCharAt("AreWoundImagesEnabled"),
                cur.getCharAt("IsCarePlanEnabled"),
                cur.getCharAt("enableMedalogixFeatureSet"),
                cur.getCharAt("IsEVVBranchSettingEnabled"),
                cur.getIntAt("frequency"),
                cur.getCharAt("fsEnableMedalogixFeatureSet"),
                cur.getStringAt("admittype"),
                cur.getIntAt("bereavementcontactid"));

        epi.setLWState(LWBase.LWStates.UNCHANGED);
        return epi;
    }

    /**
     * Consumes the cursor from its current position to the end, one PCStateEPI per row, and then
     * closes it, so the cursor cannot be reused. getRowCount only presizes the list, and an empty
     * cursor yields an empty list rather than null.
     */
    public static List<PCStateEPI> fillListFromCursor(IQueryResult cur)
    {
        List<PCStateEPI> items = new ArrayList<PCStateEPI>(cur.getRowCount());
        while (cur.moveNext())
        {
            items.add(fillFromCursor(cur));
        }

        cur.close();
        return items;
    }

    public PCStateEPI loadByEpiid(int epiid)
    {
        // The payor-order test keeps rows where the episode has no funding source, leaving the FS
        // columns NULL from the left join, or where the source's order is 'P'. Without it, an
        // episode with several FundingSource rows would produce one row per source. The epiid is
        // bound as a parameter, not spliced into the SQL.
        IQuery qry = _db.createQuery(SelectPCStateEPI + " where D.epiid = @epiid AND (FS.payorsourceorder IS NULL OR FS.payorsourceorder = 'P')");
        qry.addParameter("@epiid", epiid);

        PCStateEPI epi = null;
        IQueryResult cur = null;
        try
        {
            cur = _db.execSingleResult(qry);
            // Leaves epi null when no row matches, and the method returns null.
            if (cur.hasRows())
                epi = fillFromCursor(cur);
        }
        finally
        {
            // The finally block closes the cursor even if fillFromCursor throws. The null check
            // covers execSingleResult throwing before cur is assigned.
            if (cur != null)
                cur.close();
        }

        return epi;
    }
}
