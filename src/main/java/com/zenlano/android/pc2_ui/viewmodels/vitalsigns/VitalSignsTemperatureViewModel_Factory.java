/*
 * Constructs a VitalSignsTemperatureViewModel from a repository taken from the provider; unlike
 * the history factory, it injects no fields afterwards.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for VitalSignsTemperatureViewModel. get() builds a new view model on every call.
 */
public final class VitalSignsTemperatureViewModel_Factory implements Factory<VitalSignsTemperatureViewModel> {
  /**
   * Resolved on each get(), not when the factory is created.
   */
  private final Provider<VitalSignsRepository> repoProvider;

  public VitalSignsTemperatureViewModel_Factory(Provider<VitalSignsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public VitalSignsTemperatureViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static VitalSignsTemperatureViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider) {
    return new VitalSignsTemperatureViewModel_Factory(repoProvider);
  }

  /**
   * Builds the view model directly from a repository already at hand, without going through a
   * provider.
   */
  public static VitalSignsTemperatureViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSignsTemperatureViewModel(repo);
  }
}
