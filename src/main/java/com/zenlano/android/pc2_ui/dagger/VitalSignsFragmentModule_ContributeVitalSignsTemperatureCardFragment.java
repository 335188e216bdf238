/*
 * Declares the subcomponent that injects VitalSignsTemperatureFragment and binds its Factory into
 * the class-keyed injector map; a component that installs this module becomes the parent of that
 * subcomponent, and the private constructor prevents instances.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsTemperatureFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsFragmentModule.contributeVitalSignsTemperatureCardFragment() declares for VitalSignsTemperatureFragment.
 */
@Module(subcomponents = VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment.VitalSignsTemperatureFragmentSubcomponent.class)
public abstract class VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment {
  private VitalSignsFragmentModule_ContributeVitalSignsTemperatureCardFragment() {
  }

  /**
   * Lookup by VitalSignsTemperatureFragment's exact runtime class selects this Factory, which then
   * creates the subcomponent that injects that one fragment instance.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalSignsTemperatureFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignsTemperatureFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignsTemperatureFragmentSubcomponent extends AndroidInjector<VitalSignsTemperatureFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignsTemperatureFragment> {
    }
  }
}
