/*
 * Serves a VitalSignsHistoryViewModel that already exists. The factory calls the static setter
 * directly right after constructing one, so both paths write the same field. injectMembers
 * resolves a new value from the provider on each call.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills selectionsViewModel on an existing VitalSignsHistoryViewModel.
 */
public final class VitalSignsHistoryViewModel_MembersInjector implements MembersInjector<VitalSignsHistoryViewModel> {
  private final Provider<VitalSignsSelectionsViewModel> selectionsViewModelProvider;

  public VitalSignsHistoryViewModel_MembersInjector(Provider<VitalSignsSelectionsViewModel> selectionsViewModelProvider) {
    this.selectionsViewModelProvider = selectionsViewModelProvider;
  }

  public static MembersInjector<VitalSignsHistoryViewModel> create(Provider<VitalSignsSelectionsViewModel> selectionsViewModelProvider) {
    return new VitalSignsHistoryViewModel_MembersInjector(selectionsViewModelProvider);
  }

  @Override
  public void injectMembers(VitalSignsHistoryViewModel instance) {
    injectSelectionsViewModel(instance, selectionsViewModelProvider.get());
  }

  /**
   * Plain assignment; calling it again replaces the previous selections view model.
   */
  public static void injectSelectionsViewModel(VitalSignsHistoryViewModel instance, VitalSignsSelectionsViewModel selectionsViewModel) {
    instance.selectionsViewModel = selectionsViewModel;
  }
}
