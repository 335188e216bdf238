/*
 * Builds VitalSignsTemperatureCardViewModel objects for Dagger from a Provider of
 * VitalSignsRepository. get() fetches a repository and passes it to newInstance, which calls the
 * constructor, and create() wraps a Provider in a new factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsTemperatureCardViewModel_Factory implements Factory<VitalSignsTemperatureCardViewModel> {
  private final Provider<VitalSignsRepository> repoProvider;

  public VitalSignsTemperatureCardViewModel_Factory(Provider<VitalSignsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public VitalSignsTemperatureCardViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static VitalSignsTemperatureCardViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider) {
    return new VitalSignsTemperatureCardViewModel_Factory(repoProvider);
  }

  public static VitalSignsTemperatureCardViewModel newInstance(VitalSignsRepository repo) {
    // Can also be called directly when a repository is already available, skipping the Provider.
    return new VitalSignsTemperatureCardViewModel(repo);
  }
}
