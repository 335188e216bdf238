/*
 * Construction needs only the repository. The selections view model arrives afterwards through the
 * members injector's static setter, so the view model's constructor cannot yet use
 * selectionsViewModel.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for VitalSignsHistoryViewModel. get() builds a new view model and fills its
 * selectionsViewModel field on every call.
 */
public final class VitalSignsHistoryViewModel_Factory implements Factory<VitalSignsHistoryViewModel> {
  private final Provider<VitalSignsRepository> repoProvider;

  private final Provider<VitalSignsSelectionsViewModel> selectionsViewModelProvider;

  public VitalSignsHistoryViewModel_Factory(Provider<VitalSignsRepository> repoProvider,
      Provider<VitalSignsSelectionsViewModel> selectionsViewModelProvider) {
    this.repoProvider = repoProvider;
    this.selectionsViewModelProvider = selectionsViewModelProvider;
  }

  @Override
  public VitalSignsHistoryViewModel get() {
    // The repository is resolved before the selections view model, and each get() asks both
    // providers again.
    VitalSignsHistoryViewModel instance = newInstance(repoProvider.get());
    VitalSignsHistoryViewModel_MembersInjector.injectSelectionsViewModel(instance, selectionsViewModelProvider.get());
    return instance;
  }

  public static VitalSignsHistoryViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider,
      Provider<VitalSignsSelectionsViewModel> selectionsViewModelProvider) {
    return new VitalSignsHistoryViewModel_Factory(repoProvider, selectionsViewModelProvider);
  }

  /**
   * Skips field injection, so an instance made here has no selectionsViewModel injected until
   * injectSelectionsViewModel is called on it.
   */
  public static VitalSignsHistoryViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSignsHistoryViewModel(repo);
  }
}
