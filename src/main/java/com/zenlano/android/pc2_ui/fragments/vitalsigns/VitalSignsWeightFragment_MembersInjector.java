/*
 * Injects the weight view model and the child-fragment injector into a VitalSignsWeightFragment.
 * Unlike the height injector, it reads the view model provider first. Each value comes from one
 * get() per injectMembers call and is assigned through a public static setter.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns;

import androidx.fragment.app.Fragment;

import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the @Inject fields of VitalSignsWeightFragment: its weight view model and the child-fragment injector.
 */
public final class VitalSignsWeightFragment_MembersInjector implements MembersInjector<VitalSignsWeightFragment> {
  private final Provider<VitalSignsWeightViewModel> viewModelProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  public VitalSignsWeightFragment_MembersInjector(Provider<VitalSignsWeightViewModel> viewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    this.viewModelProvider = viewModelProvider;
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<VitalSignsWeightFragment> create(Provider<VitalSignsWeightViewModel> viewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    return new VitalSignsWeightFragment_MembersInjector(viewModelProvider, childFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(VitalSignsWeightFragment instance) {
    // If this provider throws, childFragmentInjector is left unset.
    injectViewModel(instance, viewModelProvider.get());
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectViewModel(VitalSignsWeightFragment instance, VitalSignsWeightViewModel viewModel) {
    // Direct assignment, so the field must be accessible from this package.
    instance.viewModel = viewModel;
  }

  public static void injectChildFragmentInjector(VitalSignsWeightFragment instance, DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    instance.childFragmentInjector = childFragmentInjector;
  }
}
