/*
 * Fills ValetUpdateThread's package-visible icdnApi field. injectMembers asks the provider for a
 * value on every call, and injectIcdnApi sets a given value on a given instance directly. An
 * instance is usable for FDB downloads only after one of them has run.
 */
package com.zenlano.android.communications;

import com.zenlano.android.communications.network.ICDNApi;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ValetUpdateThread_MembersInjector implements MembersInjector<ValetUpdateThread>
{
    private final Provider<ICDNApi> icdnApiProvider;

    public ValetUpdateThread_MembersInjector(Provider<ICDNApi> icdnApiProvider)
    {
        this.icdnApiProvider = icdnApiProvider;
    }

    public static MembersInjector<ValetUpdateThread> create(Provider<ICDNApi> icdnApiProvider)
    {
        return new ValetUpdateThread_MembersInjector(icdnApiProvider);
    }

    @Override
    public void injectMembers(ValetUpdateThread instance)
    {
        // Each call takes a value from the provider, so whether instances share one ICDNApi
        // depends on that provider.
        injectIcdnApi(instance, icdnApiProvider.get());
    }

    public static void injectIcdnApi(ValetUpdateThread instance, ICDNApi icdnApi)
    {
        instance.icdnApi = icdnApi;
    }
}
