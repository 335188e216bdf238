/*
 * Supplies a Retrofit from NetworkServiceModule.provideRetrofit, either through an instance's get
 * or through the static provideRetrofit, and rejects null in both cases.
 */
package com.zenlano.android.communications.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkServiceModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkServiceModule module;

  public NetworkServiceModule_ProvideRetrofitFactory(NetworkServiceModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    // get delegates to the static method, so both ways share one null check.
    return provideRetrofit(module);
  }

  public static NetworkServiceModule_ProvideRetrofitFactory create(NetworkServiceModule module) {
    return new NetworkServiceModule_ProvideRetrofitFactory(module);
  }

  public static Retrofit provideRetrofit(NetworkServiceModule instance) {
    // If the module returns null, this throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
