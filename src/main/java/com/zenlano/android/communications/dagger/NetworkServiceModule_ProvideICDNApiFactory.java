/*
 * Supplies an ICDNApi from NetworkServiceModule as a Dagger Factory. There are two ways to get
 * one. An instance's get pulls a Retrofit from its provider on each call. The static
 * provideICDNApi is the one DaggerNetworkServiceComponent calls, passing a Retrofit it already
 * holds. Both ways go through the same null check.
 */
package com.zenlano.android.communications.dagger;

import com.zenlano.android.communications.network.ICDNApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkServiceModule_ProvideICDNApiFactory implements Factory<ICDNApi> {
  private final NetworkServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkServiceModule_ProvideICDNApiFactory(NetworkServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ICDNApi get() {
    // The provider is asked for a Retrofit on every call, so whether results are shared depends on
    // that provider.
    return provideICDNApi(module, retrofitProvider.get());
  }

  public static NetworkServiceModule_ProvideICDNApiFactory create(NetworkServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkServiceModule_ProvideICDNApiFactory(module, retrofitProvider);
  }

  public static ICDNApi provideICDNApi(NetworkServiceModule instance, Retrofit retrofit) {
    // If the module method returns null, this throws a NullPointerException with the given message
    // instead of passing null on to an injected field.
    return Preconditions.checkNotNull(
        instance.provideICDNApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
