/*
 * Builds VitalSignsRepository objects for Dagger from a PCState provider and an IDatabase provider
 * kept in final fields. get() resolves both and passes them to the static newInstance, which calls
 * the constructor. create() is the static way to build the factory.
 */
package com.zenlano.android.pc2_data.repository;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsRepository_Factory implements Factory<VitalSignsRepository> {
  private final Provider<PCState> pcStateProvider;

  private final Provider<IDatabase> dBProvider;

  public VitalSignsRepository_Factory(Provider<PCState> pcStateProvider,
      Provider<IDatabase> dBProvider) {
    this.pcStateProvider = pcStateProvider;
    this.dBProvider = dBProvider;
  }

  @Override
  public VitalSignsRepository get() {
    // pcStateProvider is resolved before dBProvider, following argument order. Each call builds a
    // fresh repository from whatever the providers return.
    return newInstance(pcStateProvider.get(), dBProvider.get());
  }

  public static VitalSignsRepository_Factory create(Provider<PCState> pcStateProvider,
      Provider<IDatabase> dBProvider) {
    return new VitalSignsRepository_Factory(pcStateProvider, dBProvider);
  }

  public static VitalSignsRepository newInstance(PCState pcState, IDatabase dB) {
    return new VitalSignsRepository(pcState, dB);
  }
}
