/*
 * Fills the two dependency fields of a PCBaseActivity that already exists, reading each Provider
 * once per injectMembers call. The static setters write one field each. The vital-signs activity
 * injectors call these setters directly, so their inherited base fields are written from this
 * package and not from theirs.
 */
package com.zenlano.android.pc2_ui.ui.base;

import androidx.fragment.app.Fragment;

import com.zenlano.interfaces.IMVPViewFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class PCBaseActivity_MembersInjector implements MembersInjector<PCBaseActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<IMVPViewFactory> viewFactoryProvider;

  public PCBaseActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewFactoryProvider = viewFactoryProvider;
  }

  public static MembersInjector<PCBaseActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<IMVPViewFactory> viewFactoryProvider) {
    return new PCBaseActivity_MembersInjector(childFragmentInjectorProvider, viewFactoryProvider);
  }

  @Override
  public void injectMembers(PCBaseActivity instance) {
    // The child fragment injector is assigned before the view factory. If either get() throws, a
    // field assigned earlier keeps its new value and the later one is left as it was.
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewFactory(instance, viewFactoryProvider.get());
  }

  public static void injectChildFragmentInjector(PCBaseActivity instance,
      DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    instance.childFragmentInjector = childFragmentInjector;
  }

  public static void injectViewFactory(PCBaseActivity instance, IMVPViewFactory viewFactory) {
    instance.viewFactory = viewFactory;
  }
}
