/*
 * Builds the network dependency graph for Dagger. A builder accepts a NetworkServiceModule or
 * falls back to a default one, and the component then uses that module to supply a
 * ValetUpdateThread with its ICDNApi. On each injection the module's Retrofit provider is called
 * first, and its result is passed to the ICDNApi provider, so the component itself keeps nothing
 * between calls. Injecting an Application has no effect.
 */
package com.zenlano.android.communications.dagger;

import android.app.Application;

import com.zenlano.android.communications.ValetUpdateThread;
import com.zenlano.android.communications.ValetUpdateThread_MembersInjector;
import com.zenlano.android.communications.network.ICDNApi;

import dagger.internal.Preconditions;

public final class DaggerNetworkServiceComponent implements NetworkServiceComponent {
  private final NetworkServiceModule networkServiceModule;

  private DaggerNetworkServiceComponent(NetworkServiceModule module) {
    this.networkServiceModule = module;
  }

  public static NetworkServiceComponent.Builder builder() {
    return new Builder();
  }

  public static NetworkServiceComponent create() {
    return new Builder().build();
  }

  /**
   * Retrofit is obtained first because the ICDNApi provider takes it as its argument. A null from
   * either module method fails in that factory's null check.
   */
  private ICDNApi getICDNApi() {
    return NetworkServiceModule_ProvideICDNApiFactory.provideICDNApi(
        networkServiceModule, NetworkServiceModule_ProvideRetrofitFactory.provideRetrofit(networkServiceModule));
  }

  @Override
  public void inject(Application application) {
  }

  @Override
  public void inject(ValetUpdateThread valetUpdateThread) {
    injectValetUpdateThread(valetUpdateThread);
  }

  /**
   * The ICDNApi is written into the thread's icdnApi member through the members injector. The
   * instance is returned, but inject ignores that return value.
   */
  private ValetUpdateThread injectValetUpdateThread(ValetUpdateThread instance) {
    ValetUpdateThread_MembersInjector.injectIcdnApi(instance, getICDNApi());
    return instance;
  }

  private static final class Builder implements NetworkServiceComponent.Builder {
    private NetworkServiceModule networkServiceModule;

    private Builder() {}

    @Override
    public Builder networkServiceModule(NetworkServiceModule networkServiceModule) {
      // A null module is rejected here, so a module that was never set (null) cannot be confused
      // with one that was passed in.
      this.networkServiceModule = Preconditions.checkNotNull(networkServiceModule);
      return this;
    }

    @Override
    public NetworkServiceComponent build() {
      // This branch runs after create(), or when a builder() caller never set a module; in both
      // cases a default NetworkServiceModule is constructed.
      if (networkServiceModule == null) {
        this.networkServiceModule = new NetworkServiceModule();
      }
      return new DaggerNetworkServiceComponent(networkServiceModule);
    }
  }
}
