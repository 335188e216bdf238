/*
 * Injects three fields of a VitalSignListFragment from providers: the list view model, the
 * ViewModelProvider factory and the child-fragment injector. injectMembers calls get() on each
 * provider once per call, in the order view model, factory, injector. It passes each value to a
 * public static setter that assigns the fragment field directly. The same providers serve every
 * fragment this injector handles, so whether fragments share instances depends on what the
 * providers return.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the @Inject fields of VitalSignListFragment: the list view model, the view-model factory and the child-fragment injector.
 */
public final class VitalSignListFragment_MembersInjector implements MembersInjector<VitalSignListFragment> {
  /**
   * Supplies the value stored in the fragment's mainActivityViewModel field.
   */
  private final Provider<VitalSignsViewModel> mainActivityViewModelProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  public VitalSignListFragment_MembersInjector(Provider<VitalSignsViewModel> mainActivityViewModelProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    this.mainActivityViewModelProvider = mainActivityViewModelProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<VitalSignListFragment> create(Provider<VitalSignsViewModel> mainActivityViewModelProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    return new VitalSignListFragment_MembersInjector(mainActivityViewModelProvider, viewModelFactoryProvider, childFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(VitalSignListFragment instance) {
    // Each provider is queried at injection time; if one throws, the fields already set stay set
    // and the later ones are not filled.
    injectMainActivityViewModel(instance, mainActivityViewModelProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectMainActivityViewModel(VitalSignListFragment instance, VitalSignsViewModel mainActivityViewModel) {
    // Assigns the field directly, so the fragment field must be non-private and in this package.
    instance.mainActivityViewModel = mainActivityViewModel;
  }

  public static void injectViewModelFactory(VitalSignListFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectChildFragmentInjector(VitalSignListFragment instance, DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    instance.childFragmentInjector = childFragmentInjector;
  }
}
