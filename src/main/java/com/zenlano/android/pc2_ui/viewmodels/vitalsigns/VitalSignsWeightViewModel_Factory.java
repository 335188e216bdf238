/*
 * Builds VitalSignsWeightViewModel objects for Dagger from a Provider of VitalSignsRepository.
 * get() fetches a repository and passes it to newInstance, which calls the constructor, and
 * create() wraps a Provider in a new factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsWeightViewModel_Factory implements Factory<VitalSignsWeightViewModel> {
  private final Provider<VitalSignsRepository> repoProvider;

  public VitalSignsWeightViewModel_Factory(Provider<VitalSignsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public VitalSignsWeightViewModel get() {
    // The repository is fetched anew for each view model that is built.
    return newInstance(repoProvider.get());
  }

  public static VitalSignsWeightViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider) {
    return new VitalSignsWeightViewModel_Factory(repoProvider);
  }

  public static VitalSignsWeightViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSignsWeightViewModel(repo);
  }
}
