/*
 * Makes VitalParametersFragment injectable by declaring a child subcomponent for it and
 * registering that subcomponent's Factory under the fragment's class; the private constructor
 * leaves the module with no instances.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalParametersFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsFragmentModule.contributeVitalParametersFragment() declares for VitalParametersFragment.
 */
@Module(subcomponents = VitalSignsFragmentModule_ContributeVitalParametersFragment.VitalParametersFragmentSubcomponent.class)
public abstract class VitalSignsFragmentModule_ContributeVitalParametersFragment {
  private VitalSignsFragmentModule_ContributeVitalParametersFragment() {
  }

  /**
   * A DispatchingAndroidInjector matches the fragment's exact runtime class against this key and
   * calls the Factory to inject it.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalParametersFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalParametersFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VitalParametersFragmentSubcomponent extends AndroidInjector<VitalParametersFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalParametersFragment> {
    }
  }
}
