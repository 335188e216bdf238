/*
 * Lets VitalSignParametersActivity receive injections through its own child subcomponent, whose
 * Factory creates an AndroidInjector for one activity; the private constructor keeps the class
 * from being instantiated, so it only carries these declarations for Dagger to read.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignParametersActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsActivityModule.contributeVitalSignParametersActivity() declares for VitalSignParametersActivity.
 */
@Module(subcomponents = VitalSignsActivityModule_ContributeVitalSignParametersActivity.VitalSignParametersActivitySubcomponent.class)
public abstract class VitalSignsActivityModule_ContributeVitalSignParametersActivity {
  private VitalSignsActivityModule_ContributeVitalSignParametersActivity() {
  }

  /**
   * Maps VitalSignParametersActivity.class to the subcomponent Factory, which a
   * DispatchingAndroidInjector looks up by the instance's exact runtime class.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalSignParametersActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignParametersActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignParametersActivitySubcomponent extends AndroidInjector<VitalSignParametersActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignParametersActivity> {
    }
  }
}
