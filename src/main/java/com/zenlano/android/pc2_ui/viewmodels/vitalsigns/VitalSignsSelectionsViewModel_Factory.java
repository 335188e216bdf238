/*
 * Builds VitalSignsSelectionsViewModel objects for Dagger from a Provider of VitalSignsRepository.
 * get() fetches a repository and passes it to newInstance, which calls the constructor, and
 * create() wraps a Provider in a new factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsSelectionsViewModel_Factory implements Factory<VitalSignsSelectionsViewModel> {
  /**
   * Kept unresolved, so no repository is requested until get() runs.
   */
  private final Provider<VitalSignsRepository> repoProvider;

  public VitalSignsSelectionsViewModel_Factory(Provider<VitalSignsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public VitalSignsSelectionsViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static VitalSignsSelectionsViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider) {
    return new VitalSignsSelectionsViewModel_Factory(repoProvider);
  }

  public static VitalSignsSelectionsViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSignsSelectionsViewModel(repo);
  }
}
