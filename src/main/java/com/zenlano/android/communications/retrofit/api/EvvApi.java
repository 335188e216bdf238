package com.zenlano.android.communications.retrofit.api;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The EVV voice-verification upload endpoint, relative to the EVV base URL.
 */
public interface EvvApi
{
    @POST("files/{fileName}")
    Call<String> sendFile(@HeaderMap Map<String, String> headers, @Path("fileName") String fileName, @Body RequestBody file);
}
