/*
 * Reads FundingSource rows for an episode (epiid) and answers yes/no questions about them. All the
 * loaders add a WHERE clause to SelectFundingSource, bind @epiid, and map rows through
 * fillFromCursor; list loaders do this via fillListFromCursor, which closes the cursor. The
 * boolean checks run their own SELECT 1 queries and report only whether any row came back.
 * Instance methods use the _db held by BaseQuery, while the static fill methods can be used with
 * any cursor that has the same column names.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.interfaces.lw.FundingSource;

import java.util.ArrayList;
import java.util.List;

public final class FundingSourceQuery extends BaseQuery {
    /**
     * The columns prefixed with FS. have no alias, and fillFromCursor reads them by their bare
     * names, such as hospicelengthofepisode1. The string ends at the table alias, so every
     * appended clause starts with a space.
     */
    public final static String SelectFundingSource = "SELECT ROWID AS ROWID, " +
            "cliabilling AS cliabilling, " +
            "enableMedalogixFeatureSet AS enableMedalogixFeatureSet, " +
            "epiid AS epiid, " +
            "f2fenabled AS f2fenabled, " +
            "fsid AS fsid, " +
            "insurancecompany AS insurancecompany, " +
            "enableUtilizationGuidance AS enableUtilizationGuidance, " +
            "medicaidnumber AS medicaidnumber, " +
            "medicareaeffectivedate AS medicareaeffectivedate, " +
            "medicarebeffectivedate AS medicarebeffectivedate, " +
            "medicarenumber AS medicarenumber, " +
            "payorname AS payorname, " +
            "payorsourceid AS payorsourceid, " +
            "payorsourceorder AS payorsourceorder, " +
            "payortypeid AS payortypeid, " +
            "showPatientCareTime AS showPatientCareTime, " +
            "type AS type, " +
            "useadditionalclaimcodes AS useadditionalclaimcodes, " +
            "f2fencountereffectivedate AS f2fencountereffectivedate, " +
            "suppressvisitutilizationinpointcare AS suppressvisitutilizationinpointcare, " +
            "FS.hospicelengthofepisode1, " +
            "FS.hospicelengthofepisode2, " +
            "FS.hospicelengthofepisode3, " +
            "frequency, " +
            "FS.benefitperiodtypeid, " +
            "FS.enableVerificationOfServiceVisitTimes, " +
            "FS.captureCaregiverDetails " +
            "FROM FundingSource as FS";

    public FundingSourceQuery(IDatabase db) {
        super(db);
    }

    public static FundingSource fillFromCursor(IQueryResult cursor) {
        // The argument order must match the FundingSource constructor exactly. Several
        // neighbouring arguments share a type, so swapping two of them would still compile.
        FundingSource fundingSource = new FundingSource(
                cursor.getIntAt("ROWID"),
                cursor.getCharAt("cliabilling"),
                cursor.getCharAt("enableMedalogixFeatureSet"),
                cursor.getIntAt("epiid"),
                cursor.getCharAt("f2fenabled"),
                cursor.getIntAt("fsid"),
                cursor.getStringAt("insurancecompany"),
                cursor.getCharAt("enableUtilizationGuidance"),
                cursor.getStringAt("medicaidnumber"),
                cursor.getDateTimeAt("medicareaeffectivedate"),
                cursor.getDateTimeAt("medicarebeffectivedate"),
                cursor.getStringAt("medicarenumber"),
                cursor.getStringAt("payorname"),
                cursor.getIntAt("payorsourceid"),
                cursor.getCharAt("payorsourceorder"),
                cursor.getIntAt("payortypeid"),
                cursor.getCharAt("showPatientCareTime"),
                cursor.getIntAt("type"),
                cursor.getCharAt("useadditionalclaimcodes"),
                cursor.getDateTimeAt("f2fencountereffectivedate"),
                cursor.getCharAt("suppressvisitutilizationinpointcare"),
                cursor.getIntAt("hospicelengthofepisode1"),
                cursor.getIntAt("hospicelengthofepisode2"),
                cursor.getIntAt("hospicelengthofepisode3"),
                cursor.getIntAt("frequency"),
                cursor.getIntAt("benefitperiodtypeid"),
                cursor.getCharAt("enableVerificationOfServiceVisitTimes"),
                cursor.getCharAt("captureCaregiverDetails")
        );
        // Marking the object UNCHANGED records that it matches its stored row.
        fundingSource.setLWState(LWBase.LWStates.UNCHANGED);
        return fundingSource;
    }

    public static List<FundingSource> fillListFromCursor(IQueryResult cursor) {
        // The row count only sizes the list. The cursor is always closed here, so callers must not
        // close it again.
        List<FundingSource> list = new ArrayList<FundingSource>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    public List<FundingSource> loadByFundingSourceEpiid(int epiid) {
        StringBuilder sb = new StringBuilder(SelectFundingSource);
        sb.append(" where epiid = @epiid");
        IQuery query = _db.createQuery(sb.toString());
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    public FundingSource loadPrimaryByFundingSourceEpiid(int epiid) {
        StringBuilder sb = new StringBuilder(SelectFundingSource);
        // LIMIT 1 picks one row even if an episode has several primary sources. Without an ORDER
        // BY, which row is picked is not fixed by this query.
        sb.append(" where epiid = @epiid and payorsourceorder = 'P' LIMIT 1");
        IQuery query = _db.createQuery(sb.toString());
        query.addParameter("@epiid", epiid);
        IQueryResult result = _db.execSingleResult(query);
        FundingSource fs;
        // The finally block closes the cursor even if mapping the row throws.
        try {
            fs = fillFromCursor(result);
        } finally {
            result.close();
        }
        return fs;
    }

    public List<FundingSource> loadByFundingSourceEpiidOrderByPayorSourceOrder(int epiid) {
        StringBuilder sb = new StringBuilder(SelectFundingSource);
        // Sorts sources by rank: P=0, S=1, I=2, and anything else (including null, which matches
        // no WHEN) =3. Example: rows with I, P, null and S come back in the order P, S, I, null.
        sb.append(" where epiid = @epiid ORDER BY (CASE " +
                "WHEN payorsourceorder = 'P' THEN 0 " +
                "WHEN payorsourceorder = 'S' THEN 1 " +
                "WHEN payorsourceorder = 'I' THEN 2 " +
                "ELSE 3 END)");
        IQuery query = _db.createQuery(sb.toString());
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Returns every primary source for the episode, with no LIMIT, unlike
     * loadPrimaryByFundingSourceEpiid.
     */
    public List<FundingSource> loadPrimaryFundingSource(int epiid) {
        StringBuilder sb = new StringBuilder(SelectFundingSource);
        sb.append(" where (epiid = @epiid) AND (payorsourceorder='P')");
        IQuery query = _db.createQuery(sb.toString());
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    public boolean hasMedicarePayorSource(int epiid) {
        List<FundingSource> list = this.loadPrimaryFundingSource(epiid);
        // If any of the primary funding sources are Medicare,
        // this method will return true.
        boolean isMedicare = false;
        // The loop stops at the first match, so the else branch only runs while no match has been
        // found yet. An empty list returns false.
        for (FundingSource fs : list) {
            if (fs.gettype().intValue() == WorkflowType.MEDICARE.ID) {
                isMedicare = true;
            } else {
                isMedicare = false;
            }
            if (isMedicare) {
                break;
            }
        }
        return isMedicare;
    }

    /**
     * If there is a funding source whose payorsourceorder is not 'I'
     * and the episode start date is greater or equal effective
     * date and f2fenabled is Y.
     */
    public boolean isF2FEnabledHomeHealth(int epiid) {
        // The JOIN to Demographics provides episodestartdate. A source whose
        // f2fencountereffectivedate is null fails the >= comparison, so it never counts.
        IQuery query = _db.createQuery("SELECT 1 FROM FundingSource fs " +
                "JOIN Demographics D on D.epiid=fs.epiid WHERE (fs.epiid = @epiid) " +
                "AND D.episodestartdate>=fs.f2fencountereffectivedate " +
                "AND fs.payorsourceorder <>'I' " +
                "AND fs.f2fenabled='Y'");
        query.addParameter("@epiid", epiid);
        IQueryResult result = _db.execQuery(query);
        // Only whether a row exists matters here; SELECT 1 returns no column data.
        boolean exists = result.hasRows();
        result.close();
        return exists;
    }

    /**
     * If there is a funding source whose payorsourceorder is not 'I'
     * and f2fenabled is Y.
     */
    public boolean isF2FEnabledHospice(int epiid) {
        // Unlike the home health check, there is no date comparison, so the encounter effective
        // date has no effect here.
        IQuery query = _db.createQuery("SELECT 1 FROM FundingSource WHERE (epiid = @epiid) AND (f2fenabled = 'Y') and payorsourceorder <>'I'");
        query.addParameter("@epiid", epiid);
        IQueryResult result = _db.execQuery(query);
        boolean exists = result.hasRows();
        result.close();
        return exists;
    }

    /**
     * If there is any funding source record for the episode where cliabilling = 'Y'
     */
    public boolean isCLIABillingEnabled(int epiid) {
        IQuery query = _db.createQuery("SELECT 1 FROM FundingSource WHERE (epiid = @epiid) AND (cliabilling = 'Y')");
        query.addParameter("@epiid", epiid);
        IQueryResult result = _db.execQuery(query);
        boolean exists = result.hasRows();
        result.close();
        return exists;
    }

    public void logFundingSourceForEpisode(int episodeID) {
        // Columns are read by position below, so index 0 is epiid and index 1 is payorsourceorder.
        // Changing the column order here would mix them up.
        IQuery query = _db.createQuery("SELECT epiid, payorsourceorder FROM FundingSource WHERE epiid = @epiid");
        query.addParameter("@epiid", episodeID);
        IQueryResult result = _db.execQuery(query);
        while (result.moveNext()) {
            Character payorSourceOrder = result.getCharAt(1);
            // A null payorsourceorder is logged as the text "null" instead of calling toString on
            // null.
            Logger.verbose(this.getClass().getSimpleName(), String.format("epiid = %d, psOrder = %s", result.getIntAt(0), payorSourceOrder == null ? "null" : payorSourceOrder.toString()));
        }
        result.close();
    }
}
