/*
 * Posts a visit recommendation request as JSON to a remote service and returns the parsed reply.
 * The bearer token is fetched for the tenant named by the config setting "server". getResponse
 * delegates to callApi, which builds a Retrofit client, gets a token through getToken, runs the
 * call synchronously and maps the outcome to a response. There are three outcomes: the service
 * body on HTTP 200, a failed-request status on any other code, and a null status when no token
 * could be obtained or the call threw an IOException. Non-200 replies and I/O failures also log
 * the request at verbose level and record the call via logServiceCall.
 */
package com.zenlano.android.communications.retrofit.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlano.android.communications.retrofit.api.VisitRecommendationApi;
import com.zenlano.android.communications.token.HttpTokenUtils;
import com.zenlano.android.communications.token.TokenClient;
import com.zenlano.android.communications.token.TokenType;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.IVisitRecommendationController;
import com.zenlano.interfaces.exceptions.TokenException;
import com.zenlano.interfaces.retrofit.request.VisitRecommendationRequest;
import com.zenlano.interfaces.retrofit.response.VisitRecommendationResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Controller class for calling the visit recommendation api endpoint.
 */
public class VisitRecommendationController implements IVisitRecommendationController {
    private static final String LOG_TAG = "VisitRecommendationController";

    private final String mUserAgent;
    private final String mBaseUrl;
    private final TokenClient mTokenClient;

    private final IApplication mApplication;

    public VisitRecommendationController(String userAgent, String baseUrl, TokenClient tokenClient, IApplication application) {
        mUserAgent = userAgent;
        mBaseUrl = baseUrl;
        mTokenClient = tokenClient;
        mApplication = application;
    }

    /**
     * A null request yields an empty response with no status set. See callApi for the other
     * outcomes.
     */
    public VisitRecommendationResponse getResponse(VisitRecommendationRequest request) {
        return callApi(request);
    }

    /**
     * Turns every failure to get a token into a TokenException. A null token raises one with no
     * cause, an existing TokenException is rethrown as is, and any other exception (bad URL,
     * invalid parameters, I/O) is wrapped so the caller can read its cause.
     */
    private String getToken(String serverName) throws TokenException {

            URL tokenServiceURL;
        try {
            tokenServiceURL = new URL(mTokenClient.getTokenURL());
            String token = mTokenClient.getAccessToken(TokenType.VISIT_RECOMMENDATION, new HttpTokenUtils(tokenServiceURL.openConnection()), serverName);
            // Stops a null token from reaching the Authorization header.
            if(token == null) throw new TokenException();

            return token;
        } catch(TokenException ex){
           throw ex;
        }
        catch(Exception ex)
         {
             throw new TokenException(ex);
            }


    }

    /**
     * Used for replies that arrived with a code other than 200.
     */
    private VisitRecommendationResponse generateErrorResponse() {
        VisitRecommendationResponse errorResponse = new VisitRecommendationResponse();

        errorResponse.setStatus(LibraryResourceString.FAILED_REQUEST.toString());

        return errorResponse;
    }

    /**
     * The null status separates connection-level failures (no token, I/O error) from the
     * FAILED_REQUEST status used for a non-200 reply.
     */
    private VisitRecommendationResponse generateConnectionErrorResponse() {
        VisitRecommendationResponse errorResponse = new VisitRecommendationResponse();

        errorResponse.setStatus(null);

        return errorResponse;
    }

    private VisitRecommendationResponse callApi(VisitRecommendationRequest request){

        if (request==null)
            return new VisitRecommendationResponse();

        // serializeNulls writes null request fields as JSON nulls instead of omitting them.
        Gson gson = new GsonBuilder().setLenient().serializeNulls().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The configured "server" value is passed to TokenClient as the server name for the token
        // request.
        final String tenantName = mApplication.getSettings().getValue("server", ISettings.SettingType.CONFIG);

        final String token;

        try {
            token = getToken(tenantName);
        } catch (TokenException e) {
            // A null token produces a TokenException without a cause, so an empty string is logged
            // in that case.
            Logger.info("VisitRecommendationController failure getting token", e.getCause() == null ? "" : e.getCause().getLocalizedMessage());
            return generateConnectionErrorResponse();
        }

        Map<String, String> options = new HashMap<>();

        // Setup custom parameters required for POST operation
        options.put("Accept", "text/plain");
        // The request is sent as JSON, declared with the json-patch content type.
        options.put("Content-Type", "application/json-patch+json");
        options.put("UserAgent", mUserAgent);
        options.put("Authorization", "Bearer " + token);

        VisitRecommendationApi interpretApi = retrofit.create(VisitRecommendationApi.class);

        Call<VisitRecommendationResponse> response = interpretApi.getResponse(options, request);
        // Taken just before execute and passed to each logServiceCall below, together with the
        // status code or the exception.
        long timeStart = System.currentTimeMillis();

        try {
            Response<VisitRecommendationResponse> visitRecommendationResponse = response.execute();

            // Only 200 counts as success, so 201 or 204 are also mapped to the failed-request
            // response.
            if (visitRecommendationResponse.code() != HttpURLConnection.HTTP_OK) {
                // Retrofit fills body() only for 2xx codes, so for a 404 this passes null and only
                // the request is logged.
                logRequestAndResponse(request, visitRecommendationResponse.body());

                Logger.logServiceCall(LOG_TAG, mBaseUrl, timeStart, visitRecommendationResponse.code());
                return generateErrorResponse();
            } else {
                Logger.logServiceCall(LOG_TAG, mBaseUrl, timeStart, visitRecommendationResponse.code());
                return visitRecommendationResponse.body();
            }
        } catch (IOException ex) {
            // No reply exists after an I/O failure, so only the request is logged.
            logRequestAndResponse(request, null);

            Logger.logServiceCall(LOG_TAG, mBaseUrl, timeStart, ex);
            return generateConnectionErrorResponse();
        }
    }

    /**
     * Serializes each part with a plain Gson inside its own try, so a failure to convert is logged
     * and never reaches the caller.
     */
    private void logRequestAndResponse(VisitRecommendationRequest request, Object serviceResponse) {
        Gson gson = new Gson();
        String message;

        if(request != null) {
            try {
                message = gson.toJson(request);
                Logger.verbose(LOG_TAG, "Request: " + message);
            } catch (Exception ex) {
                Logger.error(LOG_TAG, "Error converting request to JSON for logging.", ex);
            }
        }

        if(serviceResponse != null) {
            try {
                message = gson.toJson(serviceResponse);
                Logger.verbose(LOG_TAG, "Response: " + message);
            } catch (Exception ex) {
                Logger.error(LOG_TAG, "Error converting response to JSON for logging.");
            }
        }
    }
}
