/*
 * Builds VitalSingsEditScreenViewModel objects for Dagger in two steps. First the constructor
 * receives a VitalSignsRepository, and then the members injector writes a
 * VitalSignsSelectionsViewModel into the instance's selectionScreenViewModel field. Both
 * dependencies come from Providers that the factory keeps, and create() wraps them in a new
 * factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSingsEditScreenViewModel_Factory implements Factory<VitalSingsEditScreenViewModel> {
  private final Provider<VitalSignsRepository> repoProvider;

  private final Provider<VitalSignsSelectionsViewModel> selectionScreenViewModelProvider;

  public VitalSingsEditScreenViewModel_Factory(Provider<VitalSignsRepository> repoProvider,
      Provider<VitalSignsSelectionsViewModel> selectionScreenViewModelProvider) {
    this.repoProvider = repoProvider;
    this.selectionScreenViewModelProvider = selectionScreenViewModelProvider;
  }

  @Override
  public VitalSingsEditScreenViewModel get() {
    VitalSingsEditScreenViewModel instance = newInstance(repoProvider.get());
    // The field is set only after the constructor returns, so the constructor cannot see it, and
    // newInstance() alone leaves it at its default.
    VitalSingsEditScreenViewModel_MembersInjector.injectSelectionScreenViewModel(instance, selectionScreenViewModelProvider.get());
    return instance;
  }

  public static VitalSingsEditScreenViewModel_Factory create(
      Provider<VitalSignsRepository> repoProvider,
      Provider<VitalSignsSelectionsViewModel> selectionScreenViewModelProvider) {
    return new VitalSingsEditScreenViewModel_Factory(repoProvider, selectionScreenViewModelProvider);
  }

  public static VitalSingsEditScreenViewModel newInstance(VitalSignsRepository repo) {
    return new VitalSingsEditScreenViewModel(repo);
  }
}
