/*
 * Dagger module that builds a Retrofit client pointed at the application's CDN service URL and
 * turns it into an ICDNApi implementation. Dagger passes the Retrofit from provideRetrofit into
 * provideICDNApi.
 */
package com.zenlano.android.communications.dagger

import com.zenlano.android.communications.network.ICDNApi
import com.zenlano.business.BasePresenter
import com.zenlano.interfaces.IApplicationAPI
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkServiceModule {

    private val BASE_URL: String
    init {
        // The URL is read once, when the module is constructed, and every Retrofit built
        // afterwards reuses it.
        val iApplicationAPI: IApplicationAPI = BasePresenter.getSystemAPI().Application()
        BASE_URL = iApplicationAPI.cdnServiceURL
    }

    @Provides
    fun provideRetrofit(): Retrofit {
        val httpClientBuilder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        // With level NONE the interceptor stays in the chain but logs nothing. Raise the level to
        // see requests.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        httpClientBuilder.addInterceptor(loggingInterceptor)

        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClientBuilder.build())
            .build()
    }

    @Provides
    fun provideICDNApi(retrofit: Retrofit) : ICDNApi {
        return retrofit.create(ICDNApi::class.java)
    }

}
