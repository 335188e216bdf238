/*
 * Runs SQL lookups against drug reference tables for medication search, dose and strength units,
 * drug interactions and education or interaction monographs. Each static helper builds an IQuery
 * from a fixed SQL string, binds its @-named parameters, walks the IQueryResult into value objects
 * and closes the result in a finally block; getFTSCursor instead returns its open cursor to the
 * caller. Search text passes through getFormattedSearchText to become a LIKE pattern escaped with
 * '~', and the full-text branches pair it with a whitespace-stripped prefix term ending in '*'.
 * Legacy lookups key on routed_med_id and tag results MedIdSource.FDB, while enhanced lookups key
 * on medid and tag MedIdSource.EnhancedFDB. The helpers share no state beyond the constant SQL
 * text.
 */
package com.zenlano.pc.business.patientmeds;

import android.database.Cursor;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.DrugInteraction;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.lw.PatientMeds;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class FDBQuery extends BaseQuery
{
	/**
	 * Column name read as both IDs of each legacy search result, because those rows carry only a
	 * routed medication ID.
	 */
	private static final String RoutedMedId = "routed_med_id";
	
    /**
     * SQL filter fragments spliced into the first branch of the dispensable-medication query; each
     * ends with a space so the next fragment concatenates into valid SQL.
     */
    private static final String AndMedRefGenDrugName = "AND med.med_ref_gen_drug_name_cd in (1,2,3,4) ";
    private static final String AndMedStatusCd = "AND med.med_status_cd = 0 ";

    /**
     * Four UNIONed branches, each tagged with constant ordering columns so the outer ORDER BY
     * ranks them. conversionOrder 0 lists medications of the given routed medication.
     * conversionOrder 1 holds full-text hits, searchOrder 0 for rows that also pass the prefix
     * LIKE and 1 for MATCH-only rows. conversionOrder 2 adds the row whose description equals the
     * pharmacy-compounded text. The outer DISTINCT drops the ordering columns, so a medication
     * reached by several branches collapses to one row. Inner joins drop any medication lacking a
     * route, ETC class or ultimate parent class, while the dosage-form join is LEFT, so a missing
     * form yields a null description.
     */
    private static final String sFDBMedicationGetDispensableMedsFromRoutedMed =
    			"SELECT DISTINCT rslt._id, rslt.medDesc, rslt.med_medid_desc, rslt.routed_med_id, rslt.med_strength, rslt.med_strength_uom, rslt.med_dosage_form_desc, rslt.med_route_desc, rslt.etc_name, rslt.tm_alt_medid_desc, rslt.isHazardous " +
    			"FROM (SELECT DISTINCT med.medid AS _id, med.med_medid_desc AS medDesc, 0 AS searchType, 0 AS conversionOrder, 0 AS searchOrder, med.med_medid_desc, medDosage.routed_med_id, med.med_strength, med.med_strength_uom, dosage.med_dosage_form_desc, medRouteDesc.med_route_desc, etcUltimate.etc_name, med.tm_alt_medid_desc, med.isHazardous "+
                   "FROM rmiid1_med med "+
                   "JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
                   "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id "+
                   "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id "+
                   "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id "+
                   "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid "+
                   "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id "+
                   "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id "+
                   "WHERE routedMed.routed_med_id = @routedMedId " + AndMedStatusCd + AndMedRefGenDrugName +
                "UNION "+
                "SELECT DISTINCT search._id, search.medDesc, search.searchType, 1 AS conversionOrder, 0 AS searchOrder, med.med_medid_desc, medDosage.routed_med_id, med.med_strength, med.med_strength_uom, dosage.med_dosage_form_desc, medRouteDesc.med_route_desc, etcUltimate.etc_name, med.tm_alt_medid_desc, med.isHazardous "+
                   "FROM fts_medications search "+
                   "JOIN rmiid1_med med ON search._id = med.medid "+
                   "JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
                   "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id "+
                   "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id "+
                   "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id "+
                   "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid "+
                   "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id "+
                   "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id "+
                   "WHERE search.searchDesc match @searchExpr1 " +
                   "AND search.searchDesc LIKE @searchExpr2 ESCAPE '~' " + // Match the partial search string to only return partially matching fts results as opposed to the typo's
                "UNION "+
                "SELECT DISTINCT search._id, search.medDesc, search.searchType, 1 AS conversionOrder, 1 AS searchOrder, med.med_medid_desc, medDosage.routed_med_id, med.med_strength, med.med_strength_uom, dosage.med_dosage_form_desc, medRouteDesc.med_route_desc, etcUltimate.etc_name, med.tm_alt_medid_desc, med.isHazardous "+
                   "FROM fts_medications search "+
                   "JOIN rmiid1_med med ON search._id = med.medid "+
                   "JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
                   "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id "+
                   "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id "+
                   "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id "+
                   "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid "+
                   "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id "+
                   "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id "+
                   "WHERE search.searchDesc match @searchExpr3 "+
                "UNION "+ // Pharmacy compounded medications
                "SELECT DISTINCT med.medid AS _id, med.med_medid_desc AS medDesc, 0 AS searchType, 2 AS conversionOrder, 0 AS searchOrder, med.med_medid_desc, medDosage.routed_med_id, med.med_strength, med.med_strength_uom, dosage.med_dosage_form_desc, medRouteDesc.med_route_desc, etcUltimate.etc_name, med.tm_alt_medid_desc, med.isHazardous "+
                   "FROM rmiid1_med med "+
                   "JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
                   "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id "+
                   "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id "+
                   "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id "+
                   "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid "+
                   "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id "+
                   "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id "+
                   "WHERE med.med_medid_desc = @pharmacyCompoundedMedication" +
                ") rslt ORDER BY conversionOrder, searchType, searchOrder, medDesc";
	
    private static final String MedId = "@medid";
    /**
     * Legacy search over routed medications: only rows with status 0 and active = 'Y' whose
     * description matches the LIKE pattern, sorted by description.
     */
    private static final String FDBMedicationSearchQueryText =
        "SELECT routed_med_id, med_routed_med_id_desc, isHazardous FROM RMIRMID1 "+
	    "WHERE (med_routed_med_id_desc LIKE @searchExpr ESCAPE '~' ) "+ "AND (med_status_cd = 0) " +
	    "AND (active = 'Y') "+
	    "ORDER BY med_routed_med_id_desc";

    /**
     * Distinct strength and unit pairs across every dispensable medication under one routed
     * medication, consumed by getFDBMedicationDrugDosages.
     */
    private static final String FDBMedicationDosesQueryText =
    	"SELECT DISTINCT rm.med_strength, rm.med_strength_uom FROM RMIID1_MED rm "+
    	"JOIN RMIDFID1 r ON (rm.routed_dosage_form_med_id = r.routed_dosage_form_med_id) "+
    	"WHERE (r.routed_med_id = @medid) "+
    	"ORDER BY med_strength";

    /**
     * Legacy interaction codes keyed directly by routed medication ID, one row per code.
     */
    private static final String FDBMedicationInteractionsQueryText =
    	"SELECT r.ddi_codex FROM RDDIMRM0 r "+
    	"WHERE r.routed_med_id = @medicationID";
    
    // Looks up the interaction codes through the medication's GCN sequence number, one row per ddi_codex.
    private static final String EnhancedFDBMedicationInteractionsQueryText =
        "SELECT r.ddi_codex FROM RMIID1_MED med " +
        "JOIN RADIMGC4_GCNSEQNO_LINK r ON med.gcn_seqno = r.gcn_seqno " +
        "WHERE med.medid = @medicationID";
    
    /**
     * Both name queries alias their description column as medicationName so getMedication can read
     * either result with the same column name.
     */
    private static final String FDBMedicationGetMedicationName =
    	"SELECT med_routed_med_id_desc AS medicationName, isHazardous FROM RMIRMID1 "+
    	"WHERE routed_med_id=@medicationId";
    
    private static final String EnhancedFDBMedicationGetMedicationName =
        "SELECT med_medid_desc AS medicationName, isHazardous FROM rmiid1_med WHERE medid=@medicationId";
    
    /**
     * Predictive full-text search in two ranked branches: ordr 0 rows match the FTS prefix term
     * and also start with the typed text per the LIKE pattern, ordr 1 rows match the FTS term
     * only. Rows sort by searchType first, so the search type outranks this split, and the outer
     * DISTINCT keeps one row per medication even when both branches return it.
     */
    private static final String EnhancedFDBMedicationPredictiveSearch =
    		"SELECT DISTINCT rslt._id, rslt.medDesc, rslt.med_medid_desc, rslt.routed_med_id, rslt.med_strength, rslt.med_strength_uom, rslt.med_dosage_form_desc, rslt.med_route_desc, rslt.etc_name, rslt.tm_alt_medid_desc, rslt.isHazardous " +
          "FROM (SELECT DISTINCT search._id, search.medDesc, search.searchType, 0 AS ordr, med.med_medid_desc, medDosage.routed_med_id, med.med_strength, med.med_strength_uom, dosage.med_dosage_form_desc, medRouteDesc.med_route_desc, etcUltimate.etc_name, med.tm_alt_medid_desc, med.isHazardous " +
    		  "FROM fts_medications search " +
    		  "JOIN rmiid1_med med ON search._id = med.medid " +
    		  "JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
              "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id " +
              "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id " +
              "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id " +
              "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid " +
              "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id " +
              "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id " +
              "WHERE search.searchDesc match @searchExpr1 AND search.searchDesc LIKE @searchExpr2 ESCAPE '~' " +
          "UNION " +
          "SELECT DISTINCT search._id, search.medDesc, search.searchType, 1 AS ordr, med.med_medid_desc, medDosage.routed_med_id, med.med_strength, med.med_strength_uom, dosage.med_dosage_form_desc, medRouteDesc.med_route_desc, etcUltimate.etc_name, med.tm_alt_medid_desc, med.isHazardous " +
    		  "FROM fts_medications search " +
    		  "JOIN rmiid1_med med ON search._id = med.medid " +
    		  "JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
              "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id " +
              "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id " +
              "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id " +
              "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid " +
              "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id " +
              "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id " +
              "WHERE search.searchDesc match @searchExpr3 " +
            ") rslt " +
          "ORDER BY searchType, ordr, medDesc";
    /**
     * Shared FROM and join chain for the enhanced LIKE search; the inner joins drop medications
     * without a route, ETC class or ultimate parent class, and only the dosage form is optional.
     */
    private static final String EnhancedFDBMedicationSearchFrom =
    		  "FROM fts_medications search " +
    		  "JOIN rmiid1_med med ON search._id = med.medid " +
    		  "JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
              "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id " +
              "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id " +
              "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id " +
              "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid " +
              "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id " +
              "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id ";

    /**
     * Column list that, together with search._id and search.medDesc, supplies every column
     * getFDBMedicationFromQueryResult reads.
     */
    private static final String CommonMedColumns = "med.med_medid_desc, medDosage.routed_med_id, med.med_strength, med.med_strength_uom, dosage.med_dosage_form_desc, medRouteDesc.med_route_desc, etcUltimate.etc_name, med.tm_alt_medid_desc, med.isHazardous ";
    private static final String FromRmiid1Med = "FROM rmiid1_med med ";
    private static final String JoinMedDosageThroughEtcUltimate =
    	"JOIN rmidfid1 medDosage ON medDosage.routed_dosage_form_med_id = med.routed_dosage_form_med_id " +
        "LEFT JOIN rmidfd1_dose_form dosage ON dosage.med_dosage_form_id = medDosage.med_dosage_form_id " +
        "JOIN rmirmid1 routedMed ON medDosage.routed_med_id = routedMed.routed_med_id " +
        "JOIN rmirtd1 medRouteDesc ON routedMed.med_route_id = medRouteDesc.med_route_id " +
        "JOIN retcmed0_etc_medid etcMed ON etcMed.medid = med.medid " +
        "JOIN retctbl0_etc_id etc ON etc.etc_id = etcMed.etc_id " +
        "JOIN retctbl0_etc_id AS etcUltimate ON etcUltimate.etc_id = etc.etc_ultimate_parent_etc_id ";
    /**
     * Sorts enhanced search results by search type before description, so the type column ranks
     * results ahead of alphabetical order.
     */
    private static final String EnhancedFDBMedicationSearchOrderBy = "ORDER BY search.searchType, med.med_medid_desc";
    /**
     * Hazard flag column read into every FDBMedication this class builds.
     */
    private static final String IsHazardous = "isHazardous";
    
    /**
     * Dispensable dose units for one medication, ordered by the source table's sequence number so
     * the list keeps that table's order.
     */
    private static final String EnhancedFDBMedicationAllDispensableDoseUOMsQueryText = 
            "SELECT DISTINCT clnqty_subuom_desc as doseUOM FROM rcqmed0_clnqty_medid WHERE medid = @medid ORDER BY medid_sn asc";

    /**
     * Maps a medication's dosage form to custom units through keyword GLOBs on lowercased, trimmed
     * text. The first branch needs the form to end with the keyword; the second needs the keyword
     * followed by a non-letter. For the form "tablet, extended release" and keyword "tablet", the
     * first branch fails and the second matches on the comma; keyword "tab" matches neither, since
     * the form does not end in "tab" and "tab" is followed by a letter. SQLite names
     * compound-select columns from the first SELECT, so results are read as cu_description despite
     * the second branch's alias.
     */
    private static final String EnhancedFDBMedicationCustomDoseUOMsByMedId =
            "SELECT DISTINCT cu.cu_description " +
            "FROM RMIID1_MED med " +
            "INNER JOIN RMIDFID1 medDosage ON medDosage.ROUTED_DOSAGE_FORM_MED_ID = med.ROUTED_DOSAGE_FORM_MED_ID " +
            "INNER JOIN RMIDFD1_DOSE_FORM dosage ON dosage.MED_DOSAGE_FORM_ID = medDosage.MED_DOSAGE_FORM_ID " +
            "INNER JOIN dosage_keyword dk ON RTRIM(LTRIM(LOWER(dosage.med_dosage_form_desc))) GLOB '*' || RTRIM(LTRIM(LOWER(dk.dk_keyword))) " +
            "INNER JOIN dosage_custom_uom dcu ON dk.dk_id = dcu.dk_id " +
            "INNER JOIN custom_uom cu ON dcu.cu_id = cu.cu_id " +
            "WHERE med.MEDID = @medId " +
            "UNION " +
            "SELECT DISTINCT cu.cu_description unitOfMeasure " +
            "FROM RMIID1_MED med " +
            "INNER JOIN RMIDFID1 medDosage ON medDosage.ROUTED_DOSAGE_FORM_MED_ID = med.ROUTED_DOSAGE_FORM_MED_ID " +
            "INNER JOIN RMIDFD1_DOSE_FORM dosage ON dosage.MED_DOSAGE_FORM_ID = medDosage.MED_DOSAGE_FORM_ID " +
            "INNER JOIN dosage_keyword dk ON RTRIM(LTRIM(LOWER(dosage.med_dosage_form_desc))) GLOB '*' || RTRIM(LTRIM(LOWER(dk.dk_keyword))) || '[^A-Za-z]*' " +
            "INNER JOIN dosage_custom_uom dcu ON dk.dk_id = dcu.dk_id " +
            "INNER JOIN custom_uom cu ON dcu.cu_id = cu.cu_id " +
            "WHERE med.MEDID = @medId";
    
    /**
     * The two strength-unit queries differ only in which strength column joins to the unit table:
     * strength_uom_id here, hchb_uom in the next.
     */
    private static final String EnhancedFDBMedicationStrengthUOMsQueryText =
        "SELECT DISTINCT uom_abbr FROM RMIID1_MED med "+
        "JOIN RGCNSTR0_INGREDIENT_STRENGTH strength ON med.GCN_SEQNO = strength.gcn_seqno "+
        "JOIN RSTRUOM0_STRENGTH_UOM strengthUOM ON strength.strength_uom_id = strengthUOM.uom_id "+
        "WHERE med.MEDID = @medid";
    private static final String EnhancedFDBMedicationHCHBStrengthUOM =
        "SELECT DISTINCT uom_abbr FROM RMIID1_MED med "+
        "JOIN RGCNSTR0_INGREDIENT_STRENGTH strength ON med.GCN_SEQNO = strength.gcn_seqno "+
        "JOIN RSTRUOM0_STRENGTH_UOM strengthUOM ON strength.hchb_uom = strengthUOM.uom_id "+
        "WHERE med.MEDID = @medid";

    /**
     * Resolves an interaction code to its active monograph ID, read as a scalar by getMonographId.
     */
    private static final String FDBMedicationGetMonographID =
        "SELECT ddi_monox FROM RADIMMA5 "+
        "WHERE (ddi_codex = @codex) "+
        "AND (active = 'Y')";
    /**
     * Active text lines of one interaction monograph, in the order of their sequence number.
     */
    private static final String FDBMedicationGetMonographRecords =
        "SELECT iamidentn,iamtextn FROM RADIMMO5 "+
        "WHERE ddi_monox=@monographID AND active='Y' ORDER BY adi_monosn";
    
    
    /**
     * Instances only forward the database to BaseQuery; every lookup below is static and takes its
     * database as an argument.
     */
    public FDBQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Enhanced search with a plain LIKE on the full-text table's description, without MATCH. The
     * result's rows are turned into FDBMedication objects in sort order, and the finally block
     * closes the result even if mapping throws.
     */
    static List<FDBMedication> findEnhancedFDBMedicationQuery(IDatabase database, String search, boolean isFirst) {
        IQueryResult result = null;
        List<FDBMedication> medications = new ArrayList<FDBMedication>();
        // For "asp" this gives "asp%" when isFirst is true and "%asp%" otherwise, after escaping.
        String searchExpr = getFormattedSearchText(search, isFirst);
        try {
            result = getMedicationQueryResults(database,
                    "SELECT DISTINCT search._id, search.medDesc, " + CommonMedColumns + EnhancedFDBMedicationSearchFrom + " " +
                    "WHERE search.searchDesc LIKE @searchExpr " + "ESCAPE '~' " + EnhancedFDBMedicationSearchOrderBy,
                    searchExpr);
            while(result.moveNext()) {
                medications.add(getFDBMedicationFromQueryResult(result));
            }
        }
        finally {
            if(result != null) {
                result.close();
            }
        }
        return medications;
    }

    /**
     * Feeds the predictive search and returns its live cursor without closing it, so the caller
     * owns the cursor and must close it.
     */
    static Cursor getFTSCursor(IDatabase database, Pattern whiteSpacePattern, CharSequence search) {
        // Builds the FTS prefix term by deleting every match of the caller's pattern and appending
        // '*'; if the pattern matches spaces, "amox cl" becomes "amoxcl*".
        String partialMatch = String.format("%s*", whiteSpacePattern.matcher(search).replaceAll(""));
        String searchExpr = getFormattedSearchText(search.toString(), true);

        IQuery query = database.createQuery(EnhancedFDBMedicationPredictiveSearch);

        // The same prefix term fills both MATCH placeholders, while the LIKE placeholder gets the
        // anchored pattern that sorts prefix hits into the first branch.
        query.addParameter("@searchExpr1", partialMatch);
        query.addParameter("@searchExpr2", searchExpr);
        query.addParameter("@searchExpr3", partialMatch);
        return database.execQueryGetCursor(query);
    }

    /**
     * Maps one row of any enhanced search shape into an FDBMedication tagged EnhancedFDB; every
     * query passed here must expose these column names.
     */
    private static FDBMedication getFDBMedicationFromQueryResult(IQueryResult result) {
        return new FDBMedication(result.getIntAt("_id"), result.getIntAt("routed_med_id"),
                result.getStringAt("MED_MEDID_DESC"), MedIdSource.EnhancedFDB.ID,
                result.getStringAt("MED_STRENGTH"), result.getStringAt("MED_STRENGTH_UOM"),
                result.getStringAt("med_dosage_form_desc"), result.getStringAt("med_route_desc"),
                result.getStringAt("etc_name"), result.getStringAt("tm_alt_medid_desc"), result.getIntAt(IsHazardous));
    }

    /**
     * Legacy search: each routed medication becomes an FDBMedication with its routed ID in both ID
     * slots and empty strings for strength, unit, form, route, class and alternate description,
     * since the legacy query selects none of those.
     */
    static List<FDBMedication> findFDBMedicationQuery(IDatabase database, String search, boolean isFirst) {

        IQueryResult result = null;
        List<FDBMedication> medications = new ArrayList<FDBMedication>();
        String searchExpr = getFormattedSearchText(search, isFirst);
        try {

            result = getMedicationQueryResults(database, FDBMedicationSearchQueryText, searchExpr);
            while(result.moveNext()) {

                medications.add(new FDBMedication(result.getIntAt(RoutedMedId),
                        result.getIntAt(RoutedMedId), // Routed Med is also the MedID
                        result.getStringAt("med_routed_med_id_desc"),
                        MedIdSource.FDB.ID,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        result.getIntAt(IsHazardous)
                ));
            }
        }
        finally {
            if(result != null) {

                result.close();
            }
        }
        return medications;
    }

    /**
     * Collects one DoseUOM per distinct unit description for the medication, in the query's order;
     * returns an empty list when the medication has none.
     */
    static List<DoseUOM> getEnhancedFDBMedicationDispensableDoseUOMsByMedID(IDatabase database, int medID) {

        List<DoseUOM> doses = new ArrayList<DoseUOM>();
        IQueryResult result = null;

        try {

            IQuery query = database.createQuery(EnhancedFDBMedicationAllDispensableDoseUOMsQueryText);
            query.addParameter(MedId, medID);
            result = database.execQuery(query);

            while(result.moveNext()) {
                doses.add(new DoseUOM(result.getStringAt("doseUOM")));
            }
        }
        finally {
            if(result != null) {
                result.close();
            }
        }
        return doses;
    }

    /**
     * Runs the keyword-based custom unit query; a medication whose dosage form matches no keyword
     * yields an empty list.
     */
    static List<DoseUOM> getEnhancedFDBMedicationCustomDoseUOMsByMedId(IDatabase database, int medID) {

        List<DoseUOM> doses = new ArrayList<DoseUOM>();
        IQueryResult result = null;

        try {

            IQuery query = database.createQuery(EnhancedFDBMedicationCustomDoseUOMsByMedId);
            // Bound as "@medId" rather than through MedId because this query spells its
            // placeholder with a capital I.
            query.addParameter("@medId", medID);
            result = database.execQuery(query);

            while(result.moveNext()) {

                doses.add(new DoseUOM(result.getStringAt("cu_description")));
            }
        }
        finally {

            if(result != null) {

                result.close();
            }
        }
        return doses;
    }

    /**
     * Standard strength units, via the strength_uom_id join.
     */
    static List<DoseUOM> getEnhancedFDBMedicationStrengthUOMsByMedID(IDatabase database, int medID) {
        return getEnhancedFDBMedicationStrengthUOMsByMedID(database, EnhancedFDBMedicationStrengthUOMsQueryText, medID);
    }

    /**
     * Alternate strength units, via the hchb_uom join.
     */
    static List<DoseUOM> getEnhancedFDBMedicationHCHBStrengthUOMsByMedID(IDatabase database, int medID) {
        return getEnhancedFDBMedicationStrengthUOMsByMedID(database, EnhancedFDBMedicationHCHBStrengthUOM, medID);
    }
    
    static List<DoseUOM> getEnhancedFDBMedicationStrengthUOMsByMedID(IDatabase database, String query, int medID) {
        List<DoseUOM> doses = new ArrayList<DoseUOM>();
        IQueryResult result = null;
        try {
            IQuery eQuery = database.createQuery(query);
            eQuery.addParameter(MedId, medID);
            result = database.execQuery(eQuery);
            while(result.moveNext()) {
                doses.add(new DoseUOM(result.getStringAt("uom_abbr")));
            }
        }
        finally {
            if(result != null) {
                result.close();
            }
        }
        return doses;
    }

    static private IQueryResult getMedicationQueryResults(IDatabase dc, String sqlQuery,
            String searchExpr) {
        
        IQuery query = dc.createQuery(sqlQuery);
        query.addParameter("@searchExpr", searchExpr);
        return dc.execQuery(query);
    }

    /**
     * Turns user text into a LIKE pattern; queries that use it declare ESCAPE '~' to match the
     * escaping done by Utilities.escapeLikeClauseText.
     */
    static private String getFormattedSearchText(String search, boolean isFirst) {
        
        // Escaped search text followed by a wildcard
        String searchExpr = Utilities.escapeLikeClauseText(search) +  "%";  
        
        // Unless the match must start at the beginning, allow it anywhere in the description
        if(!isFirst){ searchExpr = "%" + searchExpr; }

        return searchExpr;
    }

    //region --- Drug Interactions functions -----------------------------------------------------
    static List<DrugInteraction> getDrugInteractions(IDatabase database, int medicationID) {
        return getDrugInteractions(database, FDBMedicationInteractionsQueryText, medicationID);
    }

    /**
     * Enhanced interactions, keyed by medid and resolved through the GCN sequence link.
     */
    static List<DrugInteraction> getEnhancedDrugInteractions(IDatabase database, int medicationID) {
        return getDrugInteractions(database, EnhancedFDBMedicationInteractionsQueryText, medicationID);
    }

    /**
     * Runs either interaction query and wraps each ddi_codex row in a DrugInteraction; no row
     * yields an empty list.
     */
    private static List<DrugInteraction> getDrugInteractions(IDatabase database, String query, int medicationID) {
        List<DrugInteraction> drugInteractions = new ArrayList<DrugInteraction>();

        IQueryResult result = null;
        try {
            IQuery dBquery = database.createQuery(query);
            dBquery.addParameter("@medicationID", medicationID);

            result = database.execQuery(dBquery);
            while (result.moveNext())
            {
                drugInteractions.add(new DrugInteraction(result.getIntAt("ddi_codex")));
            }
        }
        finally {
            if (result != null)
            {
                result.close();
            }
        }
        return drugInteractions;
    }


    /**
     * Two-step lookup: the interaction code resolves to a monograph ID, then that monograph's text
     * lines come back in sequence order as MonographRecord entries.
     */
    static List<MonographRecord> getInteractionMonographRecords(IDatabase database, int codex) {

        // Retrieve Monograph ID
        Integer monographID = getMonographId(database, codex);
        // A code with no active monograph raises IllegalArgumentException instead of returning an
        // empty list, so callers must expect the exception.
        if(monographID == null)
        {
            throw new IllegalArgumentException("Monograph not found for codex "+codex);
        }

        List<MonographRecord> monographRecords = new ArrayList<MonographRecord>();

        IQueryResult result = null;
        try
        {
            IQuery dBquery = database.createQuery(FDBMedicationGetMonographRecords);
            dBquery.addParameter("@monographID", monographID);

            result = database.execQuery(dBquery);
            while (result.moveNext())
            {
                MonographRecord record = new MonographRecord(result.getCharAt("iamidentn"),result.getStringAt("iamtextn"));
                monographRecords.add(record);
            }
        }
        finally
        {
            if (result != null)
            {
                result.close();
            }
        }

        return monographRecords;
    }

    //endregion -----------------------------------------------------------------------------------

    private static Integer getMonographId(IDatabase database, int codex)
    {
       IQuery dBquery = database.createQuery(FDBMedicationGetMonographID);
       dBquery.addParameter("@codex", codex);

       return database.execIntScalar(dBquery);
    }

    /**
     * Returns display strings of strength and unit joined by one space, each part trimmed; " 500 "
     * and "MG" give "500 MG".
     */
    static List<String> getFDBMedicationDrugDosages(IDatabase database, int medicationId) {

        List<String> drugDosages = new ArrayList<String>();
        IQueryResult result = null;

        try {

            IQuery query = database.createQuery(FDBMedicationDosesQueryText);
            query.addParameter(MedId, medicationId);

            result = database.execQuery(query);
            while(result.moveNext()) {

                drugDosages.add(result.getStringAt("med_strength").trim() + " " + result.getStringAt("med_strength_uom").trim());
            }
        }
        finally {

            if(result != null) {

                result.close();
            }
        }
        return drugDosages;
    }

    /**
     * A routed medication can span several dispensable medications, so the DISTINCT query may
     * return more than one GCN sequence number; only the first row is kept, and with no ORDER BY
     * which one comes first is left to the database. No rows leaves the result null.
     */
    static Integer getGCNSeqNoFromRoutedMedID(IDatabase database, int routedMedicationId) {

        Integer gcnSeqNo = null;
        IQueryResult result = null;

        try {

            IQuery query = database.createQuery("SELECT DISTINCT gcn_seqno FROM rmiid1_med rm " +
                    "JOIN RMIDFID1 rf ON (rm.routed_dosage_form_med_id = rf.routed_dosage_form_med_id) " +
                    "WHERE (rf.routed_med_id = @routed_med_id)");

            query.addParameter("@routed_med_id", routedMedicationId);

            result = database.execQuery(query);
            if(result.moveNext()) {

               gcnSeqNo = result.getIntAt("gcn_seqno");
            }
        }
        finally {

            if(result != null) {

                result.close();
            }
        }
        return gcnSeqNo;
    }

    /**
     * Scalar lookup of a single medication's GCN sequence number by medid.
     */
    static Integer getGCNSeqNoFromMedID(IDatabase database, int medicationID) {

        IQuery query = database.createQuery("SELECT gcn_seqno FROM rmiid1_med WHERE medid = @medid");
        query.addParameter(MedId, medicationID);
        return database.execIntScalar(query);
    }

    /**
     * Collects every patient-education monograph linked to the GCN sequence number, appending each
     * one's text lines in turn. The outer result stays open while getEducationMonographRecords
     * runs one query per monograph ID.
     */
    static List<MonographRecord> getEducationMonograph(IDatabase database, int GCNSeqNo) {

        List<MonographRecord> monographRecords = new ArrayList<MonographRecord>();

        IQueryResult result = null;
        try {

            IQuery dBquery = database.createQuery(
                    "SELECT DISTINCT(p.pemono) FROM RPEMOGC0 p WHERE p.gcn_seqno = @gcn_seqno ");
            dBquery.addParameter("@gcn_seqno ", GCNSeqNo);


            result = database.execQuery(dBquery);
            while (result.moveNext()) {

                // One row per related monograph
                int pemono = result.getIntAt("pemono");
                monographRecords.addAll(getEducationMonographRecords(database, pemono));

            }
        }
        finally
        {
            if (result != null) {

                result.close();
            }
        }

        return monographRecords;
    }

    /**
     * Reads one education monograph's text lines in sequence order, pairing each line's identifier
     * character with its text.
     */
    private static List<MonographRecord> getEducationMonographRecords(IDatabase database, Integer monographID) {
        List<MonographRecord> monographRecords = new ArrayList<MonographRecord>();

        IQueryResult result = null;
        try
        {
            IQuery dBquery = database.createQuery("SELECT pemtxtei,pemtxte FROM rpemmoe2_mono WHERE pemono = @pemono ORDER BY pemonoe_sn");
            dBquery.addParameter("@pemono", monographID);

            result = database.execQuery(dBquery);
            while (result.moveNext()) {

                MonographRecord record = new MonographRecord(result.getCharAt("pemtxtei"), result.getStringAt("pemtxte"));
                monographRecords.add(record);
            }
        }
        finally {

            if (result != null) {

                result.close();
            }
        }

        return monographRecords;
    }

    /**
     * Enhanced name lookup by medid.
     */
    static IMedication getEnhancedFDBMedication(IDatabase database, int medicationID) {
        return getMedication(database, EnhancedFDBMedicationGetMedicationName, medicationID, MedIdSource.EnhancedFDB);
    }

    /**
     * Legacy name lookup by routed medication ID.
     */
    static IMedication getFDBMedication(IDatabase database, int medicationID) {
        return getMedication(database, FDBMedicationGetMedicationName, medicationID, MedIdSource.FDB);
    }

    /**
     * Returns null when no row matches; otherwise builds an FDBMedication from the given ID, the
     * aliased name, the source's ID and the hazard flag. The finally block closes the result on
     * the early null return as well.
     */
    private static IMedication getMedication(IDatabase database, String query, int medicationID, MedIdSource medIdSource) {
        IQuery dBquery = database.createQuery(query);
        dBquery.addParameter("@medicationId", medicationID);

        IQueryResult result = null;
        try
        {
            result = database.execSingleResult(dBquery);
            if (!result.hasRows())
                return null;
            return new FDBMedication(medicationID, result.getStringAt("medicationName"), medIdSource.ID, result.getIntAt(IsHazardous));
        }
        finally
        {
            if (result != null)
            {
                result.close();
            }
        }
    }

    /**
     * Finds dispensable medications for a patient medication from the routed medication ID and the
     * first word of its name, ranked by the four-branch query.
     */
    static List<FDBMedication> getDispensableMedicationsFromRoutedMed(IDatabase database, Pattern whiteSpacePattern, PatientMeds patientMeds) {
        IQueryResult result = null;
        List<FDBMedication> medications = new ArrayList<FDBMedication>();
        
        // Splits on single spaces and keeps only the first word, so "Amoxicillin 500 MG capsule"
        // searches on "Amoxicillin", giving the FTS term "Amoxicillin*" and a LIKE pattern
        // starting with "Amoxicillin".
        String medDesc[] = patientMeds.getMedicationName().split(" ");
        String partialMatch = String.format("%s*", whiteSpacePattern.matcher(medDesc[0]).replaceAll(""));
        String searchExpr = getFormattedSearchText(medDesc[0], true);
        
        try {            
            IQuery query = database.createQuery(sFDBMedicationGetDispensableMedsFromRoutedMed);
            query.addParameter("@routedMedId", patientMeds.getRoutedMedicationID());
            query.addParameter("@searchExpr1", partialMatch);
            query.addParameter("@searchExpr2", searchExpr);
            query.addParameter("@searchExpr3", partialMatch);
            // Binds the localized pharmacy-compounded text, which the last branch compares for
            // exact equality with the medication description.
            query.addParameter("@pharmacyCompoundedMedication", ResourceString.MEDICATIONS_PHARMACY_COMPOUNDED_MEDICATION.toString());
             
            result = database.execQuery(query);
            while(result.moveNext()) {
                medications.add(getFDBMedicationFromQueryResult(result));
            }
        }
        finally {
            if(result != null) {
                result.close();
            }
        }
        return medications;
    }

}
