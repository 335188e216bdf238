/*
 * Uploads an EVV file to a remote service through Retrofit, using a bearer token, and reports the
 * result in one shared EvvResponse. insert runs callApi, which builds a Retrofit client, fetches a
 * token from TokenClient for the request's client name, and posts the file bytes as an octet
 * stream. A 200 or 201 reply sets status OK. Failures go through setErrorResponse, which sets the
 * failed-request status and a message. The response object is created once per controller and
 * changed in place, so repeated insert calls return the same instance.
 */
package com.zenlano.android.communications.retrofit.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlano.android.communications.retrofit.api.EvvApi;
import com.zenlano.android.communications.token.HttpTokenUtils;
import com.zenlano.android.communications.token.TokenClient;
import com.zenlano.android.communications.token.TokenType;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IEvvController;
import com.zenlano.interfaces.retrofit.request.EvvRequest;
import com.zenlano.interfaces.retrofit.response.EvvResponse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Controller class for calling Evv api endpoint
 * with uploading EVV file to EVV service for processing
 */
public class EvvController implements IEvvController {
    private static final String TAG = "EVV service";
    /**
     * Created once with the controller and updated in place by callApi, so a call that returns
     * early keeps the status from the previous call.
     */
    private EvvResponse mResponse = new EvvResponse();

    private String mUserAgent;
    private String mBaseUrl;
    private TokenClient mTokenClient;
    public EvvController(String userAgent, String baseUrl, TokenClient tokenClient){
        mUserAgent = userAgent;
        mBaseUrl = baseUrl;
        mTokenClient = tokenClient;
    }

    /**
     * Returns mResponse after callApi runs. A null request, or a null token returned without an
     * exception, leaves the status fields as they were.
     */
    public EvvResponse insert(EvvRequest evvRequest){
        callApi(evvRequest);
        return mResponse;
    }

    /**
     * This method will get the token for the POST
    */
    private String getToken(String serverName) {
        String token=null;
        try {
            URL tokenServiceURL = new URL(mTokenClient.getTokenURL());
            // Opening the URL only creates the connection for HttpTokenUtils to configure.
            // TokenClient may return a cached token without using it.
            token = mTokenClient.getAccessToken(TokenType.EVV, new HttpTokenUtils(tokenServiceURL.openConnection()), serverName);
        }
        catch(Exception ex){
            // Any exception here, such as a malformed URL or invalid token parameters, is recorded
            // in the response and leaves the token null, so callApi skips the upload.
            setErrorResponse("Failure getting token: " + ex.getLocalizedMessage());
            Logger.error(TAG, ex);
        }
        return token;
    }
    private void setErrorResponse(String description){
        mResponse.setStatus(LibraryResourceString.FAILED_REQUEST.toString());
        mResponse.setStatusMessage(description);
    }

    public OkHttpClient getClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The interceptor is added at level NONE, so it logs no request or response data.
        logging.level(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        return client;
    }

    private void callApi(EvvRequest evvRequest){
        if (evvRequest==null)
            return;
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(getClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        String token = getToken(evvRequest.getClient());
        if (token != null) {
            // Setup custom parameters required for POST operation
            Map<String, String> options = new HashMap();
            options.put("Accept", "text/plain");
            options.put("Content-Type", "application/octet-stream");
            options.put("UserAgent", mUserAgent);
            options.put("Authorization", "Bearer " + token);

            EvvApi da = retrofit.create(EvvApi.class);
            RequestBody body = RequestBody.create(evvRequest.getFileContent(),MediaType.parse("application/octet-stream"));
            Call<String> response = da.sendFile(options, evvRequest.getFileName(), body);
            try{
                Response res = response.execute();
                // Both 200 and 201 count as a successful upload.
                if (res.code()==HttpURLConnection.HTTP_OK || res.code()==HttpURLConnection.HTTP_CREATED){
                    mResponse.setStatus("OK");
                    mResponse.setStatusMessage("EVV File uploaded successfully");
                }else{
                    // Other codes use the error body text when present, otherwise the code as
                    // text. For example, a 500 with no body gives the message "500".
                    setErrorResponse(res.errorBody() != null ? res.errorBody().string(): ""+res.code());
                }
            }
            catch(Exception ex)
            {
                // Covers I/O failures during execute and errors reading the error body.
                setErrorResponse(ex.getLocalizedMessage());
                Logger.error(TAG, ex);
            }
        }
    }
}
