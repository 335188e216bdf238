/*
 * Builds and runs SQL against the Diagnoses table to search and look up ICD codes, mapping each
 * row to a Diagnoses object. The public search methods choose an ICD type and a set of PrimaryFlag
 * and code-prefix filters for each ICD version, then pass them to loadICDCodes. That method adds
 * the active, version, frequency, gender and text-search clauses, binds the parameters, applies a
 * row limit and maps the cursor. Single-record loaders reuse the same select text, and
 * sideStepDxUpdate adds and fills the clinicalGrouping column outside the usual sync.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.Diagnoses;

import java.util.ArrayList;
import java.util.List;

public final class DiagnosesQuery extends BaseQuery
{
    /**
     * Each column is aliased to the exact name fillFromCursor reads; since clinicalGrouping is
     * selected, that column must exist before any load here runs, or SQLite rejects the query.
     */
    public static final String SelectDiagnoses = "SELECT \t" +
                    "ROWID AS ROWID," +
                    "D.DiagID AS DiagID," +
                    "D.ICDCode AS ICDCode," +
                    "D.Description AS Description," +
                    "D.Type AS Type, " +
                    "D.PrimaryFlag AS PrimaryFlag," +
                    "D.hhfreqused AS hhfreqused," +
                    "D.hospicefreqused AS hospicefreqused," +
                    "D.gender AS gender," +
                    "D.diagnosticgroup AS diagnosticgroup," +
                    "D.clinicalGrouping AS clinicalGrouping," +
                    "D.ICDVersionID as ICDVersionID," +
                    "D.AtRiskForReHospitalization as AtRiskForReHospitalization," +
                    "D.active AS active " +
                    "FROM Diagnoses as D ";

    /**
     * Adds the column as case-insensitive text; the CHECK keeps values text or NULL and at most 50
     * characters long, so writing a 51-character grouping fails.
     */
    private static final String AlterDiagnosesAddClinicalGrouping = " ALTER TABLE Diagnoses " +
                    " ADD COLUMN clinicalGrouping text " +
                    " COLLATE NOCASE CHECK((TYPEOF(clinicalGrouping) = 'text' or clinicalGrouping is NULL) and length(clinicalGrouping) <= 50) ";

    /**
     * Copies each diagnosis's grouping from Clinicalgrouping by matching DiagID; the EXISTS clause
     * limits the update to diagnoses that have a non-null grouping there, so all others keep their
     * current value.
     */
    private static final String UpdateDiagnosesAddClinicalGrouping = "UPDATE Diagnoses " +
                    " SET clinicalGrouping = (SELECT" +
                    " clinicalGrouping " +
                    " FROM Clinicalgrouping " +
                    " WHERE Diagnoses.DiagID = Clinicalgrouping.DiagID ) " +
                    " WHERE EXISTS (SELECT 1 FROM Clinicalgrouping WHERE Diagnoses.DiagID = Clinicalgrouping.DiagID AND clinicalGrouping IS NOT NULL)";

    public DiagnosesQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Arguments follow the constructor's order, not the select's; adding a column means changing
     * both SelectDiagnoses and this call.
     */
    public static Diagnoses fillFromCursor(IQueryResult cursor)
    {
        Diagnoses icd = new Diagnoses(
                            cursor.getCharAt("active"),
                            cursor.getStringAt("Description"),
                            cursor.getIntAt("DiagID"),
                            cursor.getIntAt("diagnosticgroup"),
                            cursor.getStringAt("clinicalGrouping"),
                            cursor.getCharAt("gender"),
                            cursor.getCharAt("hhfreqused"),
                            cursor.getCharAt("hospicefreqused"),
                            cursor.getStringAt("ICDCode"),
                            cursor.getCharAt("PrimaryFlag"),
                            cursor.getCharAt("Type"),
                            cursor.getIntAt("ICDVersionID"),
                            cursor.getCharAt("AtRiskForReHospitalization"));

        icd.setLWState(LWBase.LWStates.UNCHANGED);
        return icd;
    }

    /**
     * Maps each remaining row in cursor order, then closes the cursor, so the caller must not use
     * it again.
     */
    public static List<Diagnoses> fillListFromCursor(final IQueryResult cursor)
    {
        final List<Diagnoses> list = new ArrayList<Diagnoses>(cursor.getRowCount());
        while (cursor.moveNext()) {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Load the primary dx codes
     */
    public List<Diagnoses> loadPrimaryDiagnosesICDCodes(ICDVersions icdVersion, SearchByType searchBy, FrequentFilter freqFilter, Genders gender, String searchFilter)
    {
        // Checked before the switch, because switching on a null enum would throw a bare
        // NullPointerException.
        if (icdVersion == null) {
            throw new RuntimeException("icdVersion cannot be null.");
        }
        StringBuilder extraFilters = new StringBuilder(128);
        // Always filtered by PrimaryFlag IN Y, O
        extraFilters.append(" AND PrimaryFlag IN ('Y','O')");
        switch (icdVersion) {
            case ICD_9:
                // Do not include supplemental ICD codes
                extraFilters.append(" AND ICDCode NOT LIKE 'E%'");
                return loadICDCodes(icdVersion, gender, freqFilter, ICDTypes.DIAGNOSTIC, searchBy, searchFilter, extraFilters.toString());
            case ICD_10:
                // Do not include supplemental ICD codes
                extraFilters.append(" AND ICDCode NOT LIKE 'V%' AND ICDCode NOT LIKE 'W%' AND ICDCode NOT LIKE 'X%' AND ICDCode NOT LIKE 'Y%'");
                return loadICDCodes(icdVersion, gender, freqFilter, ICDTypes.DIAGNOSTIC, searchBy, searchFilter, extraFilters.toString());
            // Reached by any ICDVersions constant other than ICD_9 and ICD_10.
            default:
                throw new RuntimeException(String.format("Unsupported ICDVersionID: %d", icdVersion.ID));
        }
    }

    public boolean doesTheDiagnosesTableContainClinicalGrouping()
    {
        // Asks the database directly, so the answer reflects the current schema, including changes
        // made by sideStepDxUpdate.
        return this._db.columnExists("Diagnoses", "clinicalGrouping");
    }

    /**
     * Load the additional dx codes (PrimaryFlag Y or N).
     */
    public List<Diagnoses> loadOtherDiagnosesICDCodes(ICDVersions icdVersion, SearchByType searchBy, FrequentFilter freqFilter, Genders gender, String searchFilter)
    {
        if (icdVersion == null) {
            throw new RuntimeException("icdVersion cannot be null.");
        }
        // Both versions share one filter, PrimaryFlag Y or N, with none of the code-prefix
        // exclusions, so the supplemental ranges stay in the results.
        switch (icdVersion) {
            case ICD_9:
            case ICD_10:
                return loadICDCodes(icdVersion, gender, freqFilter, ICDTypes.DIAGNOSTIC, searchBy, searchFilter, " AND PrimaryFlag IN ('Y','N')");
            default:
                throw new RuntimeException(String.format("Unsupported ICDVersionID: %d", icdVersion.ID));
        }
    }

    /**Load All the Child dx codes;*/
    public List<Diagnoses> loadChildDiagnosesICDCodes(ICDVersions icdVersion, SearchByType searchBy, FrequentFilter freqFilter, Genders gender, String searchFilter)
    {
        if (icdVersion == null) {
            throw new RuntimeException("icdVersion cannot be null.");
        }
        //For child dx we only use primary dx codes (primaryflag Y or O), excluding the supplemental code ranges
        StringBuilder extraFilters = new StringBuilder(128);
        extraFilters.append(" AND PrimaryFlag IN ('Y','O')");
        // Stricter than the primary search: ICD_9 also drops codes starting with V, and ICD_10
        // also drops codes starting with Z.
        switch (icdVersion) {
            case ICD_9:
                extraFilters.append(" AND ICDCode NOT LIKE 'E%' AND ICDCode NOT LIKE 'V%'");
                return loadICDCodes(icdVersion, gender, freqFilter, ICDTypes.DIAGNOSTIC, searchBy, searchFilter, extraFilters.toString());
            case ICD_10:
                extraFilters.append(" AND ICDCode NOT LIKE 'V%' AND ICDCode NOT LIKE 'W%' AND ICDCode NOT LIKE 'X%' AND ICDCode NOT LIKE 'Y%' AND ICDCode NOT LIKE 'Z%'");
                return loadICDCodes(icdVersion, gender, freqFilter, ICDTypes.DIAGNOSTIC, searchBy, searchFilter, extraFilters.toString());
            default:
                throw new RuntimeException(String.format("Unsupported ICDVersionID: %d", icdVersion.ID));
        }
    }

    public List<Diagnoses> loadProceduresICDCodes(ICDVersions icdVersion, SearchByType searchBy, FrequentFilter freqFilter, Genders gender, String searchFilter)
    {
        if (icdVersion == null) {
            throw new RuntimeException("icdVersion cannot be null.");
        }
        switch (icdVersion) {
            case ICD_9:
            case ICD_10:
                // The empty string adds no clause, because loadICDCodes skips null or empty
                // extraFilters; only the type changes, to PROCEDURE.
                return loadICDCodes(icdVersion, gender, freqFilter, ICDTypes.PROCEDURE, searchBy, searchFilter, "");
            default:
                throw new RuntimeException(String.format("Unsupported ICDVersionID: %d", icdVersion.ID));
        }
    }

    /**
     * Sidestepping standard sync mechanism and forcing an automated upgrade of the Diagnoses table
     */
    public void sideStepDxUpdate()
    {
        // The column check lets the ALTER run only once; it must come before the UPDATE, which
        // writes to that column.
        if (!this._db.columnExists("Diagnoses", "clinicalGrouping")) {
            this._db.execNonQueryRaw(DiagnosesQuery.AlterDiagnosesAddClinicalGrouping);
        }

        // Runs on every call, refreshing groupings from Clinicalgrouping even when the column
        // already existed.
        this._db.execNonQueryRaw(DiagnosesQuery.UpdateDiagnosesAddClinicalGrouping);
    }

    /**
     * freqFilter, gender and searchBy must be non-null, since switching on a null enum throws
     * NullPointerException; icdVersion and icdType are dereferenced when the parameters are bound.
     */
    private List<Diagnoses> loadICDCodes(ICDVersions icdVersion, Genders gender, FrequentFilter freqFilter, ICDTypes icdType, SearchByType searchBy,
                                         String searchFilter, String extraFilters)
    {
        StringBuilder query = new StringBuilder(512);
        query.append(SelectDiagnoses);
        query.append(" WHERE active = 'Y' ");
        query.append(" AND Type = @icdType");
        query.append(" AND ICDVersionID = @icdVersionId");
        // All adds no clause, so codes are returned whatever their frequency flags.
        switch (freqFilter) {
            case HomeHealth:
                query.append(" AND hhfreqused='Y'");
                break;
            case Hospice:
                query.append(" AND hospicefreqused='Y'");
                break;
        }
        // Uses exclusion, not equality: MALE keeps rows whose gender is any non-null value but
        // 'F', and FEMALE any but 'M'; a NULL gender fails the comparison and is dropped, and
        // other Genders values add no clause.
        switch (gender) {
            case MALE:
                query.append(" AND gender<>'F'");
                break;
            case FEMALE:
                query.append(" AND gender<>'M'");
                break;
        }
        if (!Utilities.isNullOrEmpty(extraFilters)) {
            query.append(extraFilters);
        }

        String paramSearch;
        // Both branches wrap the escaped text in % for a contains-match; they differ only in which
        // column is searched and sorted, ICDCode for ICD_CODE and Description otherwise.
        switch (searchBy) {
            case ICD_CODE:
                paramSearch = "%" + Utilities.escapeLikeClauseText(searchFilter) + "%";
                query.append(" AND ICDCode LIKE @searchExpr ");
                // This ESCAPE character has to be the one escapeLikeClauseText inserts, or escaped
                // wildcards in the user's text would not be read literally.
                query.append("ESCAPE '~' ");
                query.append(" ORDER BY ICDCode ASC");
                break;
            default:
                paramSearch = "%" + Utilities.escapeLikeClauseText(searchFilter) + "%";
                query.append(" AND Description LIKE @searchExpr ");
                query.append("ESCAPE '~' ");
                query.append(" ORDER BY Description ASC");
                break;
        }

        // An empty filter caps results at 200 rows, otherwise 500; LIMIT follows ORDER BY, so the
        // rows kept are the first in sort order.
        if (Utilities.isNullOrEmpty(searchFilter)) {
            // limit search results more tightly if searchFilter string is empty
            query.append(" LIMIT 200");
        }
        else
        {
                query.append(" LIMIT 500");
        }

        // All three named parameters appear in every query built here, so each one is bound on
        // every path.
        final IQuery q = _db.createQuery(query.toString());
        q.addParameter("@icdType", icdType.Code);
        q.addParameter("@icdVersionId", icdVersion.ID);
        q.addParameter("@searchExpr", paramSearch);
        return fillListFromCursor(_db.execQuery(q));
    }

    /**
     * Returns null when no row matches all three of code, version and type; icdVersion and icdType
     * must be non-null.
     */
    public Diagnoses loadByICDCode(String icdCode, ICDVersions icdVersion, ICDTypes icdType)
    {
        StringBuilder query = new StringBuilder(128);
        query.append(SelectDiagnoses);
        query.append(" WHERE ICDCode=@icdcode ");
        query.append("AND ICDVersionID = @icdVersionID ");
        query.append("AND Type = @icdType");
        IQuery q = _db.createQuery(query.toString());
        q.addParameter("@icdcode", icdCode);
        q.addParameter("@icdVersionID", icdVersion.ID);
        q.addParameter("@icdType", icdType.Code);
        IQueryResult dxCursor = _db.execSingleResult(q);
        Diagnoses rec = null;
        if (dxCursor.hasRows()) {
            rec = fillFromCursor(dxCursor);
        }
        dxCursor.close();
        return rec;
    }

    /**
     * Matches on DiagID alone, across all versions and types and regardless of the active flag.
     */
    public Diagnoses loadByDiagID(int diagID)
    {
        StringBuilder query = new StringBuilder(128);
        query.append(SelectDiagnoses);
        query.append(" WHERE DiagID = @diagId");
        IQuery q = _db.createQuery(query.toString());
        q.addParameter("@diagId", diagID);
        IQueryResult dxCursor = _db.execSingleResult(q);
        Diagnoses rec = null;
        if (dxCursor.hasRows()) {
            rec = fillFromCursor(dxCursor);
        }
        dxCursor.close();
        return rec;
    }

    /**
     * Like the one-argument form, but also requires the given version and type, so it returns null
     * if the DiagID exists only under another one.
     */
    public Diagnoses loadByDiagID(int diagID, ICDVersions icdVersion, ICDTypes icdType)
    {
        StringBuilder query = new StringBuilder(128);
        query.append(SelectDiagnoses);
        query.append(" WHERE DiagID = @diagId");
        query.append(" AND ICDVersionID = @icdVersionID");
        query.append(" AND Type = @icdType");
        IQuery q = _db.createQuery(query.toString());
        q.addParameter("@diagId", diagID);
        q.addParameter("@icdVersionID", icdVersion.ID);
        q.addParameter("@icdType", icdType.Code);
        IQueryResult dxCursor = _db.execSingleResult(q);
        Diagnoses rec = null;
        if (dxCursor.hasRows()) {
            rec = fillFromCursor(dxCursor);
        }
        dxCursor.close();
        return rec;
    }

    /**
     * Description holds the display text that findByDescription matches; ID is not read in this
     * file.
     */
    public enum FrequentFilter
    {
        All (0, "All"),
        HomeHealth (1, "Home Health"),
        Hospice (2, "Hospice");

        public final int ID;

        public final String Description;
        FrequentFilter(int id, String desc){
            this.ID = id;
            this.Description = desc;
        }

        /**
         * Case-insensitive match on Description, e.g. "home health" returns HomeHealth; null,
         * empty or unknown text returns null.
         */
        public static FrequentFilter findByDescription(String desc)
        {
            if (!Utilities.isNullOrEmpty(desc))
            {
                for (FrequentFilter filter : FrequentFilter.values())
                {
                    if (desc.equalsIgnoreCase(filter.Description))
                    {
                        return filter;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Chooses which column loadICDCodes searches and sorts by; any value other than ICD_CODE
     * searches Description.
     */
    public enum SearchByType
    {
        ICD_CODE (0, "ICD Code"),
        ICD_DESCRIPTION (1, "Description");

        public final int ID;
        public final String Description;
        SearchByType(int id, String desc){
            this.ID = id;
            this.Description = desc;
        }

        /**
         * Follows the same rule as FrequentFilter: "description" returns ICD_DESCRIPTION, and
         * unmatched, null or empty input returns null.
         */
        public static  SearchByType findByDescription(String desc)
        {
            if (!Utilities.isNullOrEmpty(desc))
            {
                for (SearchByType aType : SearchByType.values())
                {
                    if (desc.equalsIgnoreCase(aType.Description))
                    {
                        return aType;
                    }
                }
            }
            return null;
        }
    }
}
