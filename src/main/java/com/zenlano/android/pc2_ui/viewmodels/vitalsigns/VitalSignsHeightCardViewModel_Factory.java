/*
 * Builds VitalSignsHeightCardViewModel objects for Dagger from a Provider of VitalSignsRepository.
 * get() fetches a repository and passes it to newInstance, which calls the constructor, and
 * create() wraps a Provider in a new factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsHeightCardViewModel_Factory implements Factory<VitalSignsHeightCardViewModel> {
  private final Provider<VitalSignsRepository> repoProvider;

  public VitalSignsHeightCardViewModel_Factory(Provider<VitalSignsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public VitalSignsHeightCardViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static VitalSignsHeightCardViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider) {
    return new VitalSignsHeightCardViewModel_Factory(repoProvider);
  }

  /**
   * Usable without any Provider when a repository is already in hand.
   */
  public static VitalSignsHeightCardViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSignsHeightCardViewModel(repo);
  }
}
