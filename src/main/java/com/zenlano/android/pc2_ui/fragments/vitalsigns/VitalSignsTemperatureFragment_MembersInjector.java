/*
 * Injects three fields of a VitalSignsTemperatureFragment: the child-fragment injector, a
 * ViewModelProvider factory and a temperature view model. injectMembers pulls one value from each
 * provider per call. It routes each through a public static setter that writes the fragment field.
 * The fragment thus receives both a factory for building view models and a view model already
 * built.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the @Inject fields of VitalSignsTemperatureFragment: the child-fragment injector, the view-model factory and its temperature view model.
 */
public final class VitalSignsTemperatureFragment_MembersInjector implements MembersInjector<VitalSignsTemperatureFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Called once per injectMembers; no instance is cached in this class.
   */
  private final Provider<VitalSignsTemperatureViewModel> viewModelProvider;

  public VitalSignsTemperatureFragment_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VitalSignsTemperatureViewModel> viewModelProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<VitalSignsTemperatureFragment> create(Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VitalSignsTemperatureViewModel> viewModelProvider) {
    return new VitalSignsTemperatureFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(VitalSignsTemperatureFragment instance) {
    // Providers are read in field order; an exception from one leaves the earlier fields set and
    // the later ones untouched.
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectChildFragmentInjector(VitalSignsTemperatureFragment instance, DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    instance.childFragmentInjector = childFragmentInjector;
  }

  public static void injectViewModelFactory(VitalSignsTemperatureFragment instance, ViewModelProvider.Factory viewModelFactory) {
    // Plain field write with no null check.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectViewModel(VitalSignsTemperatureFragment instance, VitalSignsTemperatureViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
