/*
 * Calls the visit-recommendation controller with a prebuilt request and turns the outcome into a
 * VisitRecommendation for the UI and local storage. getVisitRecommendation checks network
 * availability, then the response and its status, and routes each failure to one of three fallback
 * builders. A usable response is mapped, parent and child rows, by
 * getVisitRecommendationFromResponse. The isInternalEnvironment flag, set through its setter
 * before the call, only adds diagnostic logging. doesRecommendationHaveError recognizes the
 * statuses the fallback builders set.
 */
package com.zenlano.pc.business.visitrecommendation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.INetworkAPI;
import com.zenlano.interfaces.IVisitRecommendationController;
import com.zenlano.interfaces.retrofit.request.VisitRecommendationRequest;
import com.zenlano.interfaces.retrofit.response.VisitRecommendationResponse;
import com.zenlano.interfaces.retrofit.response.VisitRecommendationVisitByDisciplineType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.VisitRecommendation;
import com.zenlano.pc.interfaces.lw.VisitRecommendationVisits;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Helper class to get Visit Recommendations from MedaLogix VisitRecommendationAPI.
 */
public class VisitRecommendationServiceHelper {
    private static final String LOG_TAG = "Visit Recommendations";

    private final PCState mPcState;
    private final INetworkAPI mNetworkAPI;
    private final IVisitRecommendationController mVisitRecommendationController;
    /**
     * Defaults to false, so request and response dumps are logged only after
     * setInternalEnvironment(true).
     */
    private boolean isInternalEnvironment = false;

    public VisitRecommendationServiceHelper(PCState pcState, INetworkAPI networkAPI,
                                            IVisitRecommendationController visitRecommendationController) {
        mPcState = pcState;
        mNetworkAPI = networkAPI;
        mVisitRecommendationController = visitRecommendationController;
    }

    public void setInternalEnvironment(boolean internalEnvironment) {
        isInternalEnvironment = internalEnvironment;
    }

    /**
     * Get the visit recommendation using the Medalogix API and return to the UI.
     * If the network is not connected, see {@link #noNetworkConnectionResponse()}.
     * In the case of a null response or status then see {@link #unableToConnectToMedalogixResponse()}.
     * In the case of a failed request see {@link #noRecommendation()}.
     * @return VisitRecommendation
     */
    public VisitRecommendation getVisitRecommendation(VisitRecommendationRequest visitRecommendationRequest) {

        // Checked before any request, so an offline device gets the no-connection statuses without
        // a controller call.
        if (!mNetworkAPI.areNetworksAvailable()) {
            return noNetworkConnectionResponse();
        }

        VisitRecommendationResponse visitRecommendationResponse = mVisitRecommendationController.getResponse(visitRecommendationRequest);

        // A missing response or status is treated as a connection failure, returning the same
        // short status as the offline case but a different message.
        if (visitRecommendationResponse == null || visitRecommendationResponse.getStatus() == null){
            //Could not get a status or response from Medalogix's API: unable to display recommendation
            return unableToConnectToMedalogixResponse();
        }

        // A status equal to the failed_request resource string or "UnexpectedError" produces an
        // empty recommendation. It is tied to the current visit, episode and patient from PCState
        // rather than to the response keys.
        if (visitRecommendationResponse.getStatus().equals(ResourceString.failed_request.toString()) || visitRecommendationResponse.getStatus().equals("UnexpectedError")) {
            return noRecommendation();
        }

        // The serializer keeps null fields so missing values show in the dump. Successful
        // responses are never dumped, whatever the flag says.
        if (isInternalEnvironment && !visitRecommendationResponse.isSuccessful()) {
            //Log only if the result is not successful, so the data may be useful in diagnosing the problem
            Gson visitRecommendationGson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
            Logger.info(LOG_TAG, "Request: " + visitRecommendationGson.toJson(visitRecommendationRequest));
            Logger.info(LOG_TAG, "Response: " + visitRecommendationGson.toJson(visitRecommendationResponse));
        }

        // Any other status, successful or not, is mapped from the response as received.
        Logger.info(LOG_TAG, "Response Status: " + visitRecommendationResponse.getStatus());
        return getVisitRecommendationFromResponse(visitRecommendationResponse);
    }

    /**
     * Take the response returned from the MedalogixAPI, map to the local DB PK and convert the object for saving to the DB
     * @param visitRecommendationResponse
     * @return VisitRecommendation
     */
    private VisitRecommendation getVisitRecommendationFromResponse(VisitRecommendationResponse visitRecommendationResponse) {

        // Identifiers come from the response's string keys, not from PCState. A fresh random UUID
        // becomes the primary key, so mapping the same response twice yields two distinct records.
        VisitRecommendation visitRecommendation = new VisitRecommendation();
        visitRecommendation.setCsvid(Utilities.parseInt(visitRecommendationResponse.getOasisKey()));
        visitRecommendation.setEpiid(Utilities.parseInt(visitRecommendationResponse.getEpisodeKey()));
        visitRecommendation.setGuidanceLanguage(visitRecommendationResponse.getGuidanceLanguage());
        visitRecommendation.setLegalDisclaimer(visitRecommendationResponse.getLegalDisclaimer());
        visitRecommendation.setPatientId(Utilities.parseInt(visitRecommendationResponse.getPatientKey()));
        visitRecommendation.setVisitRecommendationId(UUID.randomUUID().toString()); // Visit Recommendation ID PK
        visitRecommendation.setRecommendationDisclaimer(visitRecommendationResponse.getRecommendationDisclaimer());
        visitRecommendation.setRequestId(visitRecommendationResponse.getRequestId());
        visitRecommendation.setStatus(visitRecommendationResponse.getStatus());
        // Only the first status message is kept; a null or empty list gives the empty string.
        visitRecommendation.setStatusMessage(Utilities.isNullOrEmpty(visitRecommendationResponse.getStatusMessages()) ? "" : visitRecommendationResponse.getStatusMessages().get(0));
        visitRecommendation.setTotalVisitCount(visitRecommendationResponse.getTotalVisitsCount());
        visitRecommendation.setTransType(TransactionType.Add.Code);

        // Map the child visits
        List<VisitRecommendationVisits> visitRecommendationVisitsList = new ArrayList<>();
        // Each child repeats the parent's three keys, gets its own UUID, and references the
        // parent's generated ID.
        if (visitRecommendationResponse.getVisitsByDisciplineType() != null) {

            for (VisitRecommendationVisitByDisciplineType visit : visitRecommendationResponse.getVisitsByDisciplineType()) {
                VisitRecommendationVisits visitRecommendationVisits = new VisitRecommendationVisits();
                // The keys are parsed the same way as for the parent above, so a null or
                // non-numeric key is tolerated.
                visitRecommendationVisits.setCsvid(Utilities.parseInt(visitRecommendationResponse.getOasisKey()));
                visitRecommendationVisits.setEpiid(Utilities.parseInt(visitRecommendationResponse.getEpisodeKey()));
                visitRecommendationVisits.setPatientId(Utilities.parseInt(visitRecommendationResponse.getPatientKey()));
                visitRecommendationVisits.setVisitRecommendationVisitsId(UUID.randomUUID().toString());
                visitRecommendationVisits.setVisitRecommendationId(visitRecommendation.getVisitRecommendationId());
                visitRecommendationVisits.setTransType(TransactionType.Add.Code);
                visitRecommendationVisits.setDisciplineTypeDescription(visit.getDisciplineTypeDescription());
                visitRecommendationVisits.setNumberOfVisits(visit.getNumberOfVisits());
                visitRecommendationVisitsList.add(visitRecommendationVisits);
            }
        }
        else {
            // No VisitRecommendationVisits data is found.
            visitRecommendationVisitsList.add(new VisitRecommendationVisits());
        }

        // When the response has no discipline list, the list holds one blank child instead of
        // being empty, unlike noRecommendation, which sets an empty list.
        visitRecommendation.setVisitRecommendationVisits(visitRecommendationVisitsList);
        return visitRecommendation;
    }

    /**
     * Unlike the two connection fallbacks, this one fills the IDs from PCState, a zero visit
     * count, empty texts and a new UUID, so it can be saved like a mapped response.
     */
    private VisitRecommendation noRecommendation() {

        VisitRecommendation recommendation = new VisitRecommendation();
        recommendation.setCsvid(mPcState.Visit.getCsvID());
        recommendation.setEpiid(mPcState.Episode.getEpiID());
        recommendation.setGuidanceLanguage("");
        recommendation.setLegalDisclaimer("");
        recommendation.setRecommendationDisclaimer("");
        recommendation.setPatientId(mPcState.Patient.getPatientID());
        recommendation.setStatus(ResourceString.failed_request.toString());
        recommendation.setStatusMessage(ResourceString.medalogix_recommendation_error.toString());
        recommendation.setTotalVisitCount(0);
        recommendation.setVisitRecommendationId(UUID.randomUUID().toString());
        recommendation.setVisitRecommendationVisits(new ArrayList<VisitRecommendationVisits>());

        recommendation.setTransType(TransactionType.Add.Code);

        return recommendation;
    }

    /**
     * In the case where there is no network connection the status and status message will be updated and returned
     * @return VisitRecommendation
     */
    private VisitRecommendation noNetworkConnectionResponse() {

        // Only the status and message are set; all keys, texts and the child list are left unset.
        VisitRecommendation visitRecommendation = new VisitRecommendation();
        visitRecommendation.setStatus(ResourceString.no_connection_short.toString());
        visitRecommendation.setStatusMessage(ResourceString.no_connection.toString());

        return visitRecommendation;
    }

    private VisitRecommendation unableToConnectToMedalogixResponse() {

        // Shares the no_connection_short status with the offline case, so
        // doesRecommendationHaveError treats both alike; only the message tells them apart.
        VisitRecommendation visitRecommendation = new VisitRecommendation();
        visitRecommendation.setStatus(ResourceString.no_connection_short.toString());
        visitRecommendation.setStatusMessage(ResourceString.medalogix_recommendation_error.toString());

        return visitRecommendation;
    }

    /**
     * Matches the statuses set by the three fallback builders. A mapped response reports an error
     * here only if its own status equals one of these strings, and the status must be non-null,
     * since equals is called on it.
     */
    public static boolean doesRecommendationHaveError(VisitRecommendation visitRecommendation) {
        return visitRecommendation.getStatus().equals(ResourceString.no_connection_short.toString()) ||
               visitRecommendation.getStatus().equals(ResourceString.failed_request.toString());
    }
}
