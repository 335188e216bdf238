/*
 * Sets the selectionScreenViewModel field on an existing VitalSingsEditScreenViewModel.
 * injectMembers() pulls a value from the stored Provider and hands it to the static
 * injectSelectionScreenViewModel, which the edit screen factory also calls directly after
 * construction.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VitalSingsEditScreenViewModel_MembersInjector implements MembersInjector<VitalSingsEditScreenViewModel> {
  private final Provider<VitalSignsSelectionsViewModel> selectionScreenViewModelProvider;

  public VitalSingsEditScreenViewModel_MembersInjector(
      Provider<VitalSignsSelectionsViewModel> selectionScreenViewModelProvider) {
    this.selectionScreenViewModelProvider = selectionScreenViewModelProvider;
  }

  public static MembersInjector<VitalSingsEditScreenViewModel> create(
      Provider<VitalSignsSelectionsViewModel> selectionScreenViewModelProvider) {
    return new VitalSingsEditScreenViewModel_MembersInjector(selectionScreenViewModelProvider);
  }

  @Override
  public void injectMembers(VitalSingsEditScreenViewModel instance) {
    injectSelectionScreenViewModel(instance, selectionScreenViewModelProvider.get());
  }

  public static void injectSelectionScreenViewModel(VitalSingsEditScreenViewModel instance,
      VitalSignsSelectionsViewModel selectionScreenViewModel) {
    // This is a plain field write, so the field must be reachable from this class, and calling it
    // again replaces the earlier value.
    instance.selectionScreenViewModel = selectionScreenViewModel;
  }
}
