/*
 * Decides whether a visit recommendation should be fetched for the current visit, and stores or
 * removes recommendations through an injected data source. The enablement check combines a setting
 * with the visit and episode state held in PCState. A fetch is wanted only when that check passes,
 * no recommendation is stored yet for the visit's csvID, and the completed-items list given at
 * construction holds both the diagnoses and the assessment items. A static helper picks
 * per-discipline visits out of a server response, and isGapScenario classifies a recommendation by
 * its status.
 */
package com.zenlano.pc.business.visitrecommendation;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.MedalogixDisciplineTypeDescription;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.CompletedItems;
import com.zenlano.pc.interfaces.lw.VisitRecommendation;
import com.zenlano.pc.interfaces.lw.VisitRecommendationVisits;

import java.util.List;

public class VisitRecommendationModel {

    /**
     * The type is the data source in the android.pc.datasource package, not the business-layer
     * class with the same simple name.
     */
    private final com.zenlano.android.pc.datasource.VisitRecommendationDataSource mVisitRecommendationDataSource;
    private final PCState mPcState;
    private final List<CompletedItems> mCompletedItems;

    public VisitRecommendationModel(com.zenlano.android.pc.datasource.VisitRecommendationDataSource visitRecommendationDataSource, final PCState pcState, final List<CompletedItems> completedItems) {
        mVisitRecommendationDataSource = visitRecommendationDataSource;
        mPcState = pcState;
        mCompletedItems = completedItems;
    }

    public VisitRecommendation getVisitRecommendation(final int csvID) {
        return mVisitRecommendationDataSource.getVisitRecommendation(csvID);
    }

    public void saveVisitRecommendation(VisitRecommendation serverResult) {
        // A null server result is ignored instead of being passed on to the data source.
        if (serverResult != null) {
            saveRecommendation(serverResult);
        }
    }

    private void saveRecommendation(VisitRecommendation serverResult) {
        mVisitRecommendationDataSource.saveVisitRecommendation(serverResult);
    }

    public void deleteVisitRecommendation(final VisitRecommendation item){
        mVisitRecommendationDataSource.deleteVisitRecommendation(item);
    }

    public void deleteRecommendationIfExists(final int csvID) {
        // Looks up the record first, so deletion runs only for an existing record; a csvID with
        // none does nothing.
        final VisitRecommendation visitRecommendation = mVisitRecommendationDataSource.getVisitRecommendation(csvID);
        if (visitRecommendation != null) {
            deleteVisitRecommendation(visitRecommendation);
        }
    }

    public boolean isMedalogixEnabled() {
        // All six conditions must hold; the && chain stops at the first false, so mPcState.Visit
        // and mPcState.Episode are read only after the setting is on and isInVisit() is true.
        return mVisitRecommendationDataSource.getValueAsBoolean(Settings.MEDALOGIX_ENABLED) &&
                mPcState.isInVisit() &&
                mPcState.Visit.getVisitFormat().isSocRocVisitFormat() &&
                mPcState.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID &&
                mPcState.Episode.isBranchMedalogixFeatureSetEnabled() &&
                mPcState.Episode.isPayorMedalogixFeatureSetEnabled();
    }

    public boolean shouldGetVisitRecommendationFromMedalogix() {
        if (!isMedalogixEnabled()) {
            return false;
        }

        // A recommendation already stored for this visit's csvID stops a new fetch.
        final VisitRecommendation visitRecommendation = getVisitRecommendation(mPcState.Visit.getCsvID());
        if (visitRecommendation != null) {
            return false;
        }

        return itemsAreCompleted(mCompletedItems);
    }

    private boolean itemsAreCompleted(final List<CompletedItems> completedItemsArrayList) {
        // A null or empty list counts as not completed.
        if (completedItemsArrayList == null || completedItemsArrayList.isEmpty()) {
            return false;
        }

        boolean isDiagnosisCompleted = false;
        boolean isAssessmentCompleted = false;
        // Both flags must become true; matching is exact equality with the Diagnoses and
        // Assessment descriptions, entries with a null description are skipped, and duplicate
        // entries do no harm.
        for (CompletedItems completedItem: completedItemsArrayList) {
            if ((completedItem.getDescription() != null && completedItem.getDescription().equals(VisitItem.Diagnoses.Description))) {
                isDiagnosisCompleted = true;
            }

            if ((completedItem.getDescription() != null && completedItem.getDescription().equals(VisitItem.Assessment.Description))) {
                isAssessmentCompleted = true;
            }
        }
        return isDiagnosisCompleted && isAssessmentCompleted;
    }

    public int getVisitDeviationCountForRequiredDocumentation() {
        return mVisitRecommendationDataSource.getValueAsInt(Settings.MEDALOGIX_REQUIRED_DOCUMENTATION);
    }

    public static VisitRecommendationVisits getVisitRecommendationVisitsForDisciplineTypeDescription(List<VisitRecommendationVisits> serverResponse, MedalogixDisciplineTypeDescription medalogixDisciplineTypeDescription) {
        // When nothing matches, a new empty VisitRecommendationVisits is returned instead of null,
        // and the first match wins; serverResponse and each entry's description are used without
        // null checks.
        VisitRecommendationVisits matchedDisciplineTypeDescription = new VisitRecommendationVisits();

        for (VisitRecommendationVisits visitRecommendationVisit : serverResponse) {
            if (visitRecommendationVisit.getDisciplineTypeDescription().equals(medalogixDisciplineTypeDescription.description))
            {
                matchedDisciplineTypeDescription = visitRecommendationVisit;
                break;
            }
        }
        return matchedDisciplineTypeDescription;
    }

    public boolean isGapScenario(final VisitRecommendation visitRecommendation)
    {

        // Any status other than OK or SUCCESS, ignoring case, counts as a gap, including a null
        // status, since equalsIgnoreCase on a literal returns false for null.
        return !"OK".equalsIgnoreCase(visitRecommendation.getStatus()) &&
                !"SUCCESS".equalsIgnoreCase(visitRecommendation.getStatus());
    }

}
