/*
 * Retrofit declaration of one POST call: the request object is sent as the body, the map adds
 * headers, and the answer converts to VisitRecommendationResponse.
 */
package com.zenlano.android.communications.retrofit.api;

import com.zenlano.interfaces.retrofit.request.VisitRecommendationRequest;
import com.zenlano.interfaces.retrofit.response.VisitRecommendationResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The visit recommendation endpoint, relative to the visit recommendation base URL.
 */
public interface VisitRecommendationApi
{
    /**
     * A relative path, so Retrofit resolves it against the base URL the instance is built with.
     */
    @POST("recommendations")
    Call<VisitRecommendationResponse> getResponse(@HeaderMap Map<String, String> headers, @Body VisitRecommendationRequest request);
}
