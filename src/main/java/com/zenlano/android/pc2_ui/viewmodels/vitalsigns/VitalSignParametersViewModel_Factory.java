/*
 * Builds VitalSignParametersViewModel objects for Dagger from a Provider of
 * VitalSignsParameterModel. get() asks the Provider for a model and passes it to newInstance,
 * which calls the constructor, while create() only wraps a Provider in a new factory.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignParametersViewModel_Factory implements Factory<VitalSignParametersViewModel> {
  private final Provider<VitalSignsParameterModel> mRepositoryProvider;

  public VitalSignParametersViewModel_Factory(Provider<VitalSignsParameterModel> mRepositoryProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public VitalSignParametersViewModel get() {
    // Each call builds a new view model, and whether the model is shared depends on the Provider.
    return newInstance(mRepositoryProvider.get());
  }

  public static VitalSignParametersViewModel_Factory create(
      Provider<VitalSignsParameterModel> mRepositoryProvider) {
    return new VitalSignParametersViewModel_Factory(mRepositoryProvider);
  }

  public static VitalSignParametersViewModel newInstance(VitalSignsParameterModel mRepository) {
    return new VitalSignParametersViewModel(mRepository);
  }
}
