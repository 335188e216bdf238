/*
 * Builds VitalSignsViewModel objects for Dagger from a Provider of VitalSignsRepository. get()
 * fetches a repository and hands it to newInstance, which calls the constructor, and create()
 * wraps a Provider in a new factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsViewModel_Factory implements Factory<VitalSignsViewModel> {
  private final Provider<VitalSignsRepository> repoProvider;

  public VitalSignsViewModel_Factory(Provider<VitalSignsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public VitalSignsViewModel get() {
    // A new view model is built on each call.
    return newInstance(repoProvider.get());
  }

  public static VitalSignsViewModel_Factory create(Provider<VitalSignsRepository> repoProvider) {
    return new VitalSignsViewModel_Factory(repoProvider);
  }

  public static VitalSignsViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSignsViewModel(repo);
  }
}
