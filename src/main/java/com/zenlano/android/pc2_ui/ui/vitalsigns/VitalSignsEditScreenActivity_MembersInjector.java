/*
 * Supplies a VitalSignsEditScreenActivity with five dependencies after it has been built: the two
 * fields it inherits from PCBaseActivity and three of its own. injectMembers takes one value from
 * each Provider given to the constructor or to create, then passes it to a static setter that
 * writes a single field. The two inherited fields go through PCBaseActivity_MembersInjector's
 * setters rather than being written here. No setter checks its argument, so a null from a Provider
 * ends up stored in the field.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity_MembersInjector;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel;
import com.zenlano.interfaces.IMVPViewFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VitalSignsEditScreenActivity_MembersInjector implements MembersInjector<VitalSignsEditScreenActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<IMVPViewFactory> viewFactoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<VitalSingsEditScreenViewModel> viewModelProvider;

  /**
   * This Provider has the same DispatchingAndroidInjector<Fragment> type as
   * childFragmentInjectorProvider, but the two fill different fields. Swapping them in the
   * constructor still compiles, yet each injector would land in the other field.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider;

  public VitalSignsEditScreenActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VitalSingsEditScreenViewModel> viewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewFactoryProvider = viewFactoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.viewModelProvider = viewModelProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  /**
   * Equivalent to calling the constructor. Argument order matters because the two injector
   * Providers share a type and the compiler cannot catch a mix-up.
   */
  public static MembersInjector<VitalSignsEditScreenActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VitalSingsEditScreenViewModel> viewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider) {
    return new VitalSignsEditScreenActivity_MembersInjector(childFragmentInjectorProvider, viewFactoryProvider, viewModelFactoryProvider, viewModelProvider, dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(VitalSignsEditScreenActivity instance) {
    // Base-class fields are set first, then this class's own fields in declaration order. A get()
    // that throws leaves every later field unset.
    PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    PCBaseActivity_MembersInjector.injectViewFactory(instance, viewFactoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(VitalSignsEditScreenActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Stores the view model exactly as the Provider returned it. Nothing in this injector builds it
   * through viewModelFactory.
   */
  public static void injectViewModel(VitalSignsEditScreenActivity instance,
      VitalSingsEditScreenViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectDispatchingAndroidInjector(VitalSignsEditScreenActivity instance,
      DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
