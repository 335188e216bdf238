/*
 * Sets the three dependency fields of a VitalSignsHistoryActivity that already exists, reading
 * each Provider once per injectMembers call. The two fields inherited from PCBaseActivity are
 * written through that class's injector, which keeps those writes in the base package. Only the
 * view model field is assigned by this class.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns;

import androidx.fragment.app.Fragment;

import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity_MembersInjector;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel;
import com.zenlano.interfaces.IMVPViewFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VitalSignsHistoryActivity_MembersInjector implements MembersInjector<VitalSignsHistoryActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<IMVPViewFactory> viewFactoryProvider;

  private final Provider<VitalSignsHistoryViewModel> viewModelProvider;

  public VitalSignsHistoryActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<VitalSignsHistoryViewModel> viewModelProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewFactoryProvider = viewFactoryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<VitalSignsHistoryActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider,
      Provider<VitalSignsHistoryViewModel> viewModelProvider) {
    return new VitalSignsHistoryActivity_MembersInjector(childFragmentInjectorProvider, viewFactoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(VitalSignsHistoryActivity instance) {
    // Base fields are filled before the view model. A failing get() stops injection partway, with
    // the earlier fields already set.
    PCBaseActivity_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    PCBaseActivity_MembersInjector.injectViewFactory(instance, viewFactoryProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Being public and static, this can assign the view model without holding any Provider. A null
   * argument is stored unchanged.
   */
  public static void injectViewModel(VitalSignsHistoryActivity instance,
      VitalSignsHistoryViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
