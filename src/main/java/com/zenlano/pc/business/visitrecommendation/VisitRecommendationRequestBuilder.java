/*
 * Builds the request sent for visit recommendations from the patient, episode, visit and agent
 * held in PCState, plus data loaded through VisitRecommendationDataSource. buildRequest sets the
 * header fields and calls getOasisItems. getOasisItems first appends fixed items computed here,
 * then the SOC/ROC dates, then every entry of four data-source maps. Finally it adds a blank item
 * for each OasisItemId name that is still absent. The helpers format dates, truncate names, clean
 * the ZIP code and map disciplines, and none of them keep state between calls.
 */
package com.zenlano.pc.business.visitrecommendation;

import static com.zenlano.interfaces.oasis.OasisItemId.*;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.oasis.OasisItemId;
import com.zenlano.interfaces.oasis.OasisItemType;
import com.zenlano.interfaces.retrofit.request.VisitRecommendationOasisItem;
import com.zenlano.interfaces.retrofit.request.VisitRecommendationRequest;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.FundingSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the VisitRecommendationRequest for requesting visit recommendations from Medalogix
 */
public class VisitRecommendationRequestBuilder {

    private static final String LOG_TAG = VisitRecommendationRequestBuilder.class.getSimpleName();

    /**
     * Checkbox items get the checked or not-checked value. The empty string marks an item as not
     * available or unknown, and it is also what null dates and missing items receive.
     */
    private static final String M_CHECKED = "1";
    private static final String M_NOT_CHECKED = "0";
    private static final String M_NOT_AVAILABLE_OR_UNKNOWN = "";

    /**
     * Only two gender codes exist here: getOasisItems sends the female code for any gender
     * character other than 'M', including a blank or unknown one.
     */
    private static final String M0069_PAT_GENDER_MALE = "1";
    private static final String M0069_PAT_GENDER_FEMALE = "2";

    /**
     * getOasisAssessmentReason chooses only between these two, so any visit that is not a SOC
     * format gets the ROC code, even when isROC is false.
     */
    private static final String M0100_ASSMT_REASON_SOC = "01";
    private static final String M0100_ASSMT_REASON_ROC = "03";


    /**
     * Both collaborators are read on each buildRequest call, so a request reflects what PCState
     * holds when it is built, not at construction.
     */
    private final PCState mPcState;
    private final VisitRecommendationDataSource mVisitRecommendationDataSource;

    public VisitRecommendationRequestBuilder(PCState state, VisitRecommendationDataSource visitRecommendationDataSource) {
        mPcState = state;
        mVisitRecommendationDataSource = visitRecommendationDataSource;
    }

    /**
     * Build the VisitRecommendationRequest object using the data from PCState.
     * @return VisitRecommendationRequest object to send to Medalogix
     */
    public VisitRecommendationRequest buildRequest() {
        VisitRecommendationRequest request = new VisitRecommendationRequest();

        request.setBranch(mPcState.Episode.getBranchCode());
        request.setOasisKey(String.valueOf(mPcState.Visit.getCsvID()));
        request.setClient("YOUR_CLIENT_ID");
        request.setEpisodeKey(String.valueOf(mPcState.Episode.getEpiID()));
        request.setOasisItems(getOasisItems());
        request.setPatientKey(String.valueOf(mPcState.Patient.getPatientID()));

        // PayorSource and PayorType
        FundingSource fs = mVisitRecommendationDataSource.loadPrimaryFundingSource(mPcState.Episode.getEpiID()).get(0);
        request.setPayorSource(fs.getinsurancecompany());
        request.setPayorType(fs.getpayorname());

        request.setUserKey(String.valueOf(mPcState.Agent.getAgentID()));

        return request;
    }

    /*
        Methods for generating the OasisItems list
     */

    private List<VisitRecommendationOasisItem> getOasisItems() {
        ArrayList<VisitRecommendationOasisItem> list = new ArrayList<>();

        // Things we'll use more than once
        String visitDtStr = formatDateForMedalogix(mPcState.Visit.getVisitDate());
        // The completion date is the device's current date at build time, not the visit date.
        String todayStr = formatDateForMedalogix(new HDateTime());
        boolean isSOC = mPcState.Visit.getVisitFormat().isSOCVisitFormat();
        // isROC is true only for SOC/ROC formats that are not SOC. When both flags are false,
        // addSocRocDate adds nothing, and the start-of-care and ROC items are later filled with
        // empty strings.
        boolean isROC = !isSOC && mPcState.Visit.getVisitFormat().isSocRocVisitFormat();
        String mPatGender = mPcState.Patient.getGender() == 'M' ? M0069_PAT_GENDER_MALE : M0069_PAT_GENDER_FEMALE;

        // Truncate names and middle initial if necessary
        String mPatLName = truncateOasisValue(M0040_PAT_LNAME, mPcState.Patient.getlastName());
        String mPatFName = truncateOasisValue(M0040_PAT_FNAME, mPcState.Patient.getfirstName());
        String mPatMI = truncateOasisValue(M0040_PAT_MI, mPcState.Patient.getmiddleInitial());

        addOasisItem(list, M0020_PAT_ID, String.valueOf(mPcState.Patient.getPatientID()));
        addOasisItem(list, M0040_PAT_LNAME, mPatLName);
        addOasisItem(list, M0040_PAT_FNAME, mPatFName);
        addOasisItem(list, M0040_PAT_MI, mPatMI);

        addOasisItem(list, M0050_PAT_ST, mPcState.Patient.getState());
        addOasisItem(list, M0060_PAT_ZIP, cleanUpZipCode(mPcState.Patient.getZip()));
        addOasisItem(list, M0066_PAT_BIRTH_DT, formatDateForMedalogix(mPcState.Patient.getDateOfBirth()));
        addOasisItem(list, M0069_PAT_GENDER, mPatGender);

        addOasisItem(list, M0080_ASSESSOR_DISCIPLINE, getOasisAssessorDiscipline(mPcState.Agent.getDisciplineCode()));
        addOasisItem(list, M0090_INFO_COMPLETED_DT, todayStr);
        addOasisItem(list, M0100_ASSMT_REASON, getOasisAssessmentReason(isSOC));
        // The physician-ordered date is always sent empty with its NA box checked, whatever the
        // visit data holds.
        addOasisItem(list, M0102_PHYSN_ORDRD_SOCROC_DT, M_NOT_AVAILABLE_OR_UNKNOWN);
        addOasisItem(list, M0102_PHYSN_ORDRD_SOCROC_DT_NA, M_CHECKED);
        addOasisItem(list, M0018_PHYSICIAN_UK, M_CHECKED);

        addSocRocDate(list, visitDtStr, isSOC, isROC);

        // Now, add the rest of the OasisItems from the database
        addOasisItemMapCollection(list, mVisitRecommendationDataSource.getOasisBranchInformation(mPcState.Episode.getBranchCode()));
        addOasisItemMapCollection(list, mVisitRecommendationDataSource.getOasisPatientInformation(mPcState.Episode.getEpiID(), mPcState.Visit.getCsvID()));
        addOasisItemMapCollection(list, mVisitRecommendationDataSource.getOasisDiagnosesInformation(mPcState.Episode.getEpiID(), ICDVersions.ICD_10));
        addOasisItemMapCollection(list, mVisitRecommendationDataSource.getOasisFormAnswers(mPcState.Visit.getCsvID()));

        // This must run after all appends: it fills only names that are still absent, so no value
        // added earlier is replaced.
        handleMissingMedalogixRequiredOasisItems(list);
        logMissingOasisItems(list);

        return list;
    }

    /**
     * For SOC, the visit date is the start of care and ROC is marked not applicable with a null
     * date. For ROC, the episode's SOC date is the start of care and the visit date is the
     * resumption date.
     */
    private void addSocRocDate(List<VisitRecommendationOasisItem> list, String visitDtStr, boolean isSOC, boolean isROC) {
        if (isSOC) {
            addOasisItem(list, M0030_START_CARE_DT, visitDtStr);
            addOasisItem(list, M0032_ROC_DT, null);
            addOasisItem(list, M0032_ROC_DT_NA, M_CHECKED);
        }
        else if (isROC) {
            addOasisItem(list, M0030_START_CARE_DT, formatDateForMedalogix(mPcState.Episode.getSOCDate()));
            addOasisItem(list, M0032_ROC_DT, visitDtStr);
            addOasisItem(list, M0032_ROC_DT_NA, M_NOT_CHECKED);
        }
    }

    /*
        Helper methods for the OasisItem methods
     */

    private String formatDateForMedalogix(HDateTime date) {
        // A null date becomes the empty string rather than null, so the item is still sent with a
        // value.
        if (date == null) {
            return M_NOT_AVAILABLE_OR_UNKNOWN;
        }
        return HDateTime.DateFormat_YMD.format(date);
    }

    /**
     * Returns the empty string for null and otherwise at most getMaxLength() characters. With a
     * maximum of 12, a 14-character name keeps its first 12 characters, while a 5-character name
     * is returned unchanged.
     */
    private String truncateOasisValue(OasisItemId itemId, String value) {
        if (value == null) {
            return M_NOT_AVAILABLE_OR_UNKNOWN;
        }

        if (value.length() <= itemId.getMaxLength()) {
            return value;
        }

        return value.substring(0, itemId.getMaxLength());
    }

    private void addOasisItem(List<VisitRecommendationOasisItem> list, OasisItemId itemId, String value) {
        // This only logs; the value is still added at full length. A null value skips the check.
        // DATE items up to 10 characters are exempt: with a maximum of 8, a 10-character date is
        // silent while an 11-character one warns. Other item types warn at any length above the
        // maximum.
        if (null != value && value.length() > itemId.getMaxLength()) {
            // An exception is made when the date field contains date and time info, so exclude it from warnings
            if (itemId.getItemType() != OasisItemType.DATE || value.length() > 10)
            {
                Logger.warning(LOG_TAG, String.format(Locale.US, "Value for OASIS item %s is too long (len=%d, max=%d)",
                        itemId.getName(), value.length(), itemId.getMaxLength()));
            }
        }

        list.add(new VisitRecommendationOasisItem(itemId.getName(), value));
    }

    /**
     * Keys become field names verbatim and values are copied as-is, including nulls. The map's
     * iteration order decides the order of these entries.
     */
    private void addOasisItemMapCollection(List<VisitRecommendationOasisItem> list, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            list.add(new VisitRecommendationOasisItem(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * All of the OasisItemId values that do not have a corresponding element in the list should
     * be added.  If that value is not already set, then it will be set to the M_NOT_AVAILABLE_OR_UNKNOWN value.
     */
    private void handleMissingMedalogixRequiredOasisItems(List<VisitRecommendationOasisItem> list) {
        // Runs a linear search for each enum constant. An item counts as present when any entry
        // has the same field name, even if its value is null or empty.
        for (OasisItemId itemId : OasisItemId.values()) {
            VisitRecommendationOasisItem item = findVisitRecommendationOasisItem(list, itemId.getName());
            if (item == null) {
                list.add(new VisitRecommendationOasisItem(itemId.getName(), M_NOT_AVAILABLE_OR_UNKNOWN));
            }
        }
    }

    /**
     * Returns the first entry whose field equals the name, or null when none does.
     */
    private VisitRecommendationOasisItem findVisitRecommendationOasisItem(List<VisitRecommendationOasisItem> list, String field) {
        for (VisitRecommendationOasisItem item : list) {
            if (item.getField().equals(field)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Trims whitespace, then drops one trailing hyphen: " 12345- " becomes "12345", while
     * "12345--" keeps one hyphen. Null passes through, and addOasisItem then stores a null value.
     */
    private String cleanUpZipCode(String zipCode) {
        if (zipCode == null) {
            return null;
        }

        zipCode = zipCode.trim();
        if (zipCode.endsWith("-")) {
            zipCode = zipCode.substring(0, zipCode.length()-1);
        }

        return zipCode;
    }

    /**
     * - OASIS Item 0080 [Discipline of Person Establishing Assessment]
     *      RN = 01 (Registered nurse)
     *      SN = 01 (Registered nurse)
     *      PT = 02 (Physical therapy)
     *      OT = 04 (Occupational Therapy)
     *      ST = 03 (Speech Language Pathologist)
     *      Any other discipline is passed through unchanged.
     */
    private String getOasisAssessorDiscipline(String internalDiscipline) {
        // Null stays null rather than becoming the empty string, so the item is added with a null
        // value and counts as present for handleMissingMedalogixRequiredOasisItems.
        if (null == internalDiscipline) {
            return null;
        }

        switch (internalDiscipline) {
            case "RN":
                return "01";

            case "SN":
                return "01";

            case "PT":
                return "02";

            case "ST":
                return "03";

            case "OT":
                return "04";

            default:
                return internalDiscipline;
        }
    }

    /**
     * Starts from every enum name and removes one occurrence per field found in the list. Fields
     * matching no enum name have no effect, and whatever remains is logged at verbose level.
     */
    private void logMissingOasisItems(List<VisitRecommendationOasisItem> list) {

        List<String> oasisItemNames = new ArrayList<String>();

        // Add all of the enum items to the list...
        for (OasisItemId id : OasisItemId.values()) {
            oasisItemNames.add(id.getName());
        }

        // Remove all of the enum items in the provided map...
        for (VisitRecommendationOasisItem vrItem : list) {
            oasisItemNames.remove(vrItem.getField());
        }

        // What is left in the list missing items
        Logger.verbose(LOG_TAG, "OASIS items omitted:");
        for (String itemName : oasisItemNames) {
            Logger.verbose(LOG_TAG, "    " + itemName);
        }
    }

    private String getOasisAssessmentReason(boolean isSOC) {
        if (isSOC) {
            return M0100_ASSMT_REASON_SOC;
        }
        else {
            return M0100_ASSMT_REASON_ROC;
        }
    }


}
