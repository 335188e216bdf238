/*
 * Sets the child-fragment injector field of a VitalParametersFragment from a provider.
 * injectMembers fetches a value from the provider on each call and hands it to the static setter.
 * That setter is public, so it can also be called with a value obtained elsewhere.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the @Inject field of VitalParametersFragment: its child-fragment injector.
 */
public final class VitalParametersFragment_MembersInjector implements MembersInjector<VitalParametersFragment> {
  /**
   * Held rather than resolved at construction, so the injector is looked up only when a fragment
   * is injected.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  public VitalParametersFragment_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<VitalParametersFragment> create(Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    return new VitalParametersFragment_MembersInjector(childFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(VitalParametersFragment instance) {
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectChildFragmentInjector(VitalParametersFragment instance, DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    // Writes the field directly, so it must be visible from this package; a null argument is
    // stored as it is.
    instance.childFragmentInjector = childFragmentInjector;
  }
}
