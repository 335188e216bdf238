/*
 * Reads patient, branch, episode and diagnosis data from the local database and turns it into maps
 * keyed by OasisItemId names with string answers. Most methods build a fresh query object on the
 * shared _db from BaseDataSource; the FundingSourceQuery is built once in the constructor. Form
 * answers are merged from three grouper answer maps, and diagnoses are placed into primary and
 * other-diagnosis slots by their sequence number.
 */
package com.zenlano.pc.business.visitrecommendation;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.BranchesQuery;
import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.EpisodeTimingQuery;
import com.zenlano.android.pc.db.query.FundingSourceQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.oasis.OasisItemId;
import com.zenlano.pc.business.grouper.GrouperAnswersQuery;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.Branches;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.EpisodeTiming;
import com.zenlano.pc.interfaces.lw.FundingSource;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.Patients1;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VisitRecommendationDataSource extends BaseDataSource {

    /**
     * M_CHECKED marks a not-available or unknown checkbox item as set; M_NOT_AVAILABLE_OR_UNKNOWN
     * is the value given to the matching number field.
     */
    private static final String M_CHECKED = "1";
    private static final String M_NOT_AVAILABLE_OR_UNKNOWN = "";

    private final FundingSourceQuery mFsq;

    public VisitRecommendationDataSource(final BaseDataSource baseDataSource) {
        super(baseDataSource);
        mFsq = new FundingSourceQuery(_db);
    }

    public Map<String, String> getOasisPatientInformation(final int epiID, final int csvID) {
        final Patients1 patient = new Patients1Query(_db).loadByCsvid(csvID);
        final Demographics demographics = new DemographicsQuery(_db).loadByDemographicsEpiid(epiID);
        final HDateTime referralDate = demographics == null ? null : demographics.getDateOfReferral();
        final Map<String, String> map = new HashMap<String, String>();
        // Medicare, SSN and Medicaid numbers are always reported as blank with their not-available
        // or unknown boxes checked, whatever the patient record holds.
        map.put(OasisItemId.M0063_MEDICARE_NUM.getName(), M_NOT_AVAILABLE_OR_UNKNOWN);
        map.put(OasisItemId.M0063_MEDICARE_NA.getName(), M_CHECKED);
        map.put(OasisItemId.M0064_SSN.getName(), M_NOT_AVAILABLE_OR_UNKNOWN);
        map.put(OasisItemId.M0064_SSN_UK.getName(), M_CHECKED);
        map.put(OasisItemId.M0065_MEDICAID_NUM.getName(), M_NOT_AVAILABLE_OR_UNKNOWN);
        map.put(OasisItemId.M0065_MEDICAID_NA.getName(), M_CHECKED);
        // The referral date is formatted with HDateTime.DateFormat_YMD, or left blank when there
        // are no demographics or no date.
        map.put(OasisItemId.M0104_PHYSN_RFRL_DT.getName(), referralDate != null ? HDateTime.DateFormat_YMD.format(referralDate) : M_NOT_AVAILABLE_OR_UNKNOWN);
        // patient is used without a null check, unlike demographics, so a row for csvID must
        // exist.
        map.put(OasisItemId.M0110_EPISODE_TIMING.getName(), getOasisEpisodeTiming(patient.getEpisodeTimingId()));
        return map;
    }

    public Map<String, String> getOasisBranchInformation(String branchId) {
        final Map<String, String> map = new HashMap<String, String>();
        // A null branch code returns an empty map after a warning, without running a query.
        if (branchId == null) {
            Logger.warning(getClass().getSimpleName(), "Branch code cannot be null.");
            return map;
        }
        final BranchesQuery query = new BranchesQuery(_db);
        final Branches branch = query.loadBranchByBranchCode(branchId);

        // The loaded branch is used without a null check, so branchId must match a branch row.
        map.put(OasisItemId.M0014_BRANCH_STATE.getName(), branch.getState());
        map.put(OasisItemId.M0016_BRANCH_ID.getName(), branchId);
        return map;
    }

    /**
     * Returns "UK" both when no timing id is given and when no row matches it; otherwise the row's
     * stored answer is returned as is.
     */
    public String getOasisEpisodeTiming(final Integer episodeTimingId) {
        String oasisTiming = "UK";

        if (episodeTimingId == null) {
            return oasisTiming;
        }

        final EpisodeTiming episodeTiming = EpisodeTimingQuery.getById(_db, episodeTimingId);

        if (episodeTiming != null) {
            oasisTiming = episodeTiming.getoasisanswer();
        }

        return oasisTiming;

    }

    public Map<String, String> getOasisPlainAnswers(int epiId) {
        return GrouperAnswersQuery.getOasisPlainAnswers(_db, epiId);
    }

    public Map<String, String> getOasisSingleSelectListAnswers(int epiId) {
        return GrouperAnswersQuery.getOasisSingleSelectListAnswers(_db, epiId);
    }

    public Map<String, String> getOasisMultiSelectListAnswers(int epiId) {
        return GrouperAnswersQuery.getOasisMultiSelectAnswers(_db, epiId);
    }

    /**
     * Later putAll calls overwrite earlier keys, so for a key in several maps the plain answer
     * wins over single-select, which wins over multi-select. The multi-select map itself is filled
     * and returned, so it must be mutable.
     */
    public Map<String, String> getOasisFormAnswers(int epiId) {
        final Map<String, String> map = getOasisMultiSelectListAnswers(epiId);
        map.putAll(getOasisSingleSelectListAnswers(epiId));
        map.putAll(getOasisPlainAnswers(epiId));
        return map;
    }

    public Map<String, String> getOasisDiagnosesInformation(int epiId, final ICDVersions version) {
        final Map<String, String> map = new HashMap<String, String>();
        for (PatientDiagnosis diag : new PatientDiagnosisQuery(_db).loadClientICDCodesByEpiid(epiId, version, ICDTypes.DIAGNOSTIC)) {
            addOasisDiagnosisItem(map, diag);
        }
        return map;
    }

    private void addOasisDiagnosisItem(Map<String, String> map, PatientDiagnosis diag) {

        // Only sequence numbers that are multiples of ten are mapped; a null sequence or one such
        // as 15 is skipped.
        if (diag.getSeq() == null || (diag.getSeq() % 10) != 0) {
            return;
        }

        // seq / 10 picks the slot: 10 goes to the primary diagnosis, 20 through 60 to other
        // diagnoses 1 through 5, and 0 or 70 and above are dropped. A later diagnosis landing in
        // the same slot replaces the earlier one in the map.
        switch (diag.getSeq() / 10) {
            case 0:
                return;

            case 1:
                addSingleOasisDiagnosisItem(map, OasisItemId.M1021_PRIMARY_DIAG_ICD, OasisItemId.M1021_PRIMARY_DIAG_SEVERITY, diag);
                return;

            case 2:
                addSingleOasisDiagnosisItem(map, OasisItemId.M1023_OTH_DIAG1_ICD, OasisItemId.M1023_OTH_DIAG1_SEVERITY, diag);
                return;

            case 3:
                addSingleOasisDiagnosisItem(map, OasisItemId.M1023_OTH_DIAG2_ICD, OasisItemId.M1023_OTH_DIAG2_SEVERITY, diag);
                return;

            case 4:
                addSingleOasisDiagnosisItem(map, OasisItemId.M1023_OTH_DIAG3_ICD, OasisItemId.M1023_OTH_DIAG3_SEVERITY, diag);
                return;

            case 5:
                addSingleOasisDiagnosisItem(map, OasisItemId.M1023_OTH_DIAG4_ICD, OasisItemId.M1023_OTH_DIAG4_SEVERITY, diag);
                return;

            case 6:
                addSingleOasisDiagnosisItem(map, OasisItemId.M1023_OTH_DIAG5_ICD, OasisItemId.M1023_OTH_DIAG5_SEVERITY, diag);
                return;

            default:
                return;
        }
    }

    private void addSingleOasisDiagnosisItem(Map<String, String> map, OasisItemId icdItemId, OasisItemId severityItemId, PatientDiagnosis diag) {
        // Severity is zero-padded to two digits with the US locale, so 1 becomes "01" with ASCII
        // digits whatever the device locale; a null severity is stored as a null value.
        String severityString = diag.getSeverity() == null ? null : String.format(Locale.US, "%02d", diag.getSeverity());
        map.put(icdItemId.getName(), diag.getICDCode());
        map.put(severityItemId.getName(), severityString);
    }

    /**
     * Delegates to the FundingSourceQuery created in the constructor.
     */
    public List<FundingSource> loadPrimaryFundingSource(final int epiId) {
        return mFsq.loadPrimaryFundingSource(epiId);
    }
}
