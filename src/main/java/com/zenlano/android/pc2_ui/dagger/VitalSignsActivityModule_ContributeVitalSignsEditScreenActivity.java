/*
 * Declares a child subcomponent that injects one VitalSignsEditScreenActivity and registers its
 * Factory so the activity can be injected by class lookup; a parent component gains this
 * subcomponent when it installs the module, and the private constructor prevents instances.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsEditScreenActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsActivityModule.contributeVitalSignsEditScreenActivity() declares for VitalSignsEditScreenActivity.
 */
@Module(subcomponents = VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity.VitalSignsEditScreenActivitySubcomponent.class)
public abstract class VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity {
  private VitalSignsActivityModule_ContributeVitalSignsEditScreenActivity() {
  }

  /**
   * Dagger rejects two map entries with the same class key, so VitalSignsEditScreenActivity may be
   * contributed only once within a component.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalSignsEditScreenActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignsEditScreenActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignsEditScreenActivitySubcomponent extends AndroidInjector<VitalSignsEditScreenActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignsEditScreenActivity> {
    }
  }
}
