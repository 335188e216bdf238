package com.zenlano.android.communications.network;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

/**
 * The content delivery service, relative to CDN_SERVICE_URL: the current file of a resource
 * (e.g. the FDB drug databases) for the agency.
 */
public interface ICDNApi
{
    @GET("resources/{resource}")
    Call<ResponseBody> download(@HeaderMap Map<String, String> headers, @Path("resource") String resource);
}
