package com.zenlano.android.communications.dagger;

import com.zenlano.android.communications.ValetUpdateThread;

import dagger.Subcomponent;

/**
 * The network bindings as a child of the application component; DaggerPCAppComponent implements it.
 */
@Subcomponent(modules = NetworkServiceModule.class)
public interface NetworkSubComponent
{
    @Subcomponent.Factory
    interface Factory
    {
        NetworkSubComponent create();
    }

    void inject(ValetUpdateThread thread);
}
