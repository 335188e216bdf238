/*
 * Lets VitalSignsWeightFragment be injected through a child subcomponent; the module lists it in
 * its subcomponents so Dagger makes it a child of the installing component, and binds its Factory
 * under the fragment class.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsWeightFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsFragmentModule.contributeVitalSignsWeightFragment() declares for VitalSignsWeightFragment.
 */
@Module(subcomponents = VitalSignsFragmentModule_ContributeVitalSignsWeightFragment.VitalSignsWeightFragmentSubcomponent.class)
public abstract class VitalSignsFragmentModule_ContributeVitalSignsWeightFragment {
  private VitalSignsFragmentModule_ContributeVitalSignsWeightFragment() {
  }

  /**
   * Widening to AndroidInjector.Factory<?> lets this entry sit in one map alongside the factories
   * registered for other classes.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalSignsWeightFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignsWeightFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignsWeightFragmentSubcomponent extends AndroidInjector<VitalSignsWeightFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignsWeightFragment> {
    }
  }
}
