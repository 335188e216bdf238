/*
 * Builds VitalSignsHeightViewModel objects for Dagger from a Provider of VitalSignsRepository.
 * get() fetches a repository and passes it to newInstance, which calls the constructor, and
 * create() wraps a Provider in a new factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsHeightViewModel_Factory implements Factory<VitalSignsHeightViewModel> {
  private final Provider<VitalSignsRepository> repoProvider;

  public VitalSignsHeightViewModel_Factory(Provider<VitalSignsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public VitalSignsHeightViewModel get() {
    // The Provider is queried on every call, so each view model gets whatever repository it
    // returns at that moment.
    return newInstance(repoProvider.get());
  }

  public static VitalSignsHeightViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider) {
    return new VitalSignsHeightViewModel_Factory(repoProvider);
  }

  public static VitalSignsHeightViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSignsHeightViewModel(repo);
  }
}
