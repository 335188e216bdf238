/*
 * Sets the three dependency fields of a VitalSignsSelectionsActivity after it has been
 * constructed, taking one value from each Provider on every injectMembers call. The inherited
 * child fragment injector and view factory are assigned through PCBaseActivity_MembersInjector's
 * static setters. This class writes only the view model field itself.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns;

import androidx.fragment.app.Fragment;

import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity_MembersInjector;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel;
import com.zenlano.interfaces.IMVPViewFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VitalSignsSelectionsActivity_MembersInjector implements MembersInjector<VitalSignsSelectionsActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<IMVPViewFactory> viewFactoryProvider;

  private final Provider<VitalSignsSelectionsViewModel> viewModelProvider;

  public VitalSignsSelectionsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<VitalSignsSelectionsViewModel> viewModelProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewFactoryProvider = viewFactoryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<VitalSignsSelectionsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<VitalSignsSelectionsViewModel> viewModelProvider) {
    return new VitalSignsSelectionsActivity_MembersInjector(childFragmentInjectorProvider, viewFactoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(VitalSignsSelectionsActivity instance) {
    // Inherited fields come first, then the view model. If a get() throws, injection stops with
    // the earlier fields already assigned.
    PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    PCBaseActivity_MembersInjector.injectViewFactory(instance, viewFactoryProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Public and static so the view model can be set without going through the Providers. The value,
   * null included, is written as given.
   */
  public static void injectViewModel(VitalSignsSelectionsActivity instance,
      VitalSignsSelectionsViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
