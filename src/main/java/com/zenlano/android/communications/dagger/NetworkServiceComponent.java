/*
 * A Dagger component over NetworkServiceModule. Its builder takes the module instance, and its
 * inject methods fill the @Inject fields of an Application or a ValetUpdateThread, whose icdnApi
 * comes from this component.
 */
package com.zenlano.android.communications.dagger;

import android.app.Application;

import com.zenlano.android.communications.ValetUpdateThread;

import dagger.Component;

/**
 * The network bindings on their own; DaggerNetworkServiceComponent implements it.
 */
@Component(modules = NetworkServiceModule.class)
public interface NetworkServiceComponent
{
    @Component.Builder
    interface Builder
    {
        Builder networkServiceModule(NetworkServiceModule networkServiceModule);

        NetworkServiceComponent build();
    }

    void inject(Application application);

    void inject(ValetUpdateThread valetUpdateThread);
}
