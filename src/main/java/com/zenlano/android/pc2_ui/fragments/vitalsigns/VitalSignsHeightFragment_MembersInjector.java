/*
 * Injects the child-fragment injector and the height view model into a VitalSignsHeightFragment.
 * injectMembers reads each provider once per call, the injector first, and hands the value to a
 * static setter that assigns the field. The setters can also be called on their own with values
 * obtained elsewhere.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns;

import androidx.fragment.app.Fragment;

import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the @Inject fields of VitalSignsHeightFragment: the child-fragment injector and its height view model.
 */
public final class VitalSignsHeightFragment_MembersInjector implements MembersInjector<VitalSignsHeightFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<VitalSignsHeightViewModel> viewModelProvider;

  public VitalSignsHeightFragment_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<VitalSignsHeightViewModel> viewModelProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<VitalSignsHeightFragment> create(Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<VitalSignsHeightViewModel> viewModelProvider) {
    return new VitalSignsHeightFragment_MembersInjector(childFragmentInjectorProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(VitalSignsHeightFragment instance) {
    // Order matters only when a provider fails: an exception from the view model provider leaves
    // the injector already set.
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectChildFragmentInjector(VitalSignsHeightFragment instance, DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    instance.childFragmentInjector = childFragmentInjector;
  }

  public static void injectViewModel(VitalSignsHeightFragment instance, VitalSignsHeightViewModel viewModel) {
    // Stored directly with no null check; the provider decides whether each instance is new or
    // shared.
    instance.viewModel = viewModel;
  }
}
