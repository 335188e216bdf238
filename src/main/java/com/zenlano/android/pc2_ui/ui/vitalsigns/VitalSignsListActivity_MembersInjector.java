/*
 * Supplies a VitalSignsListActivity with five dependencies after construction: the two inherited
 * base-activity fields and three of its own. injectMembers draws one value from each Provider
 * passed to the constructor or to create, then writes it through a single-field static setter. The
 * inherited fields are delegated to PCBaseActivity_MembersInjector, so only the view model
 * factory, the view model and the fragment injector are assigned here. No argument is checked for
 * null.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity_MembersInjector;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel;
import com.zenlano.interfaces.IMVPViewFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VitalSignsListActivity_MembersInjector implements MembersInjector<VitalSignsListActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<IMVPViewFactory> viewFactoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<VitalSignsViewModel> mainActivityViewModelProvider;

  /**
   * Shares its DispatchingAndroidInjector<Fragment> type with childFragmentInjectorProvider but
   * feeds a separate field. Passing the two in the wrong order still compiles and silently swaps
   * which injector each field holds.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider;

  public VitalSignsListActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VitalSignsViewModel> mainActivityViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewFactoryProvider = viewFactoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mainActivityViewModelProvider = mainActivityViewModelProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  /**
   * Equivalent to the constructor. The five Providers must follow field order, since two of them
   * have identical types.
   */
  public static MembersInjector<VitalSignsListActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VitalSignsViewModel> mainActivityViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider) {
    return new VitalSignsListActivity_MembersInjector(childFragmentInjectorProvider, viewFactoryProvider, viewModelFactoryProvider, mainActivityViewModelProvider, dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(VitalSignsListActivity instance) {
    // Base fields are written first, then this class's fields in declaration order. An exception
    // from any get() leaves the remaining fields unassigned.
    PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    PCBaseActivity_MembersInjector.injectViewFactory(instance, viewFactoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectMainActivityViewModel(instance, mainActivityViewModelProvider.get());
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectViewModelFactory(VitalSignsListActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The view model comes straight from mainActivityViewModelProvider, which is separate from
   * viewModelFactoryProvider, so nothing here creates it through the factory. It is written with
   * no check.
   */
  public static void injectMainActivityViewModel(VitalSignsListActivity instance,
      VitalSignsViewModel mainActivityViewModel) {
    instance.mainActivityViewModel = mainActivityViewModel;
  }

  public static void injectDispatchingAndroidInjector(VitalSignsListActivity instance,
      DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
