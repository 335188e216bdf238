/*
 * Supplies injection for VitalSignsSelectionsActivity: a class-keyed @IntoMap entry points at the
 * Factory of a nested subcomponent, and each use of that Factory builds a subcomponent that
 * injects one activity instance with the parent component's bindings.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsSelectionsActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsActivityModule.contributeVitalSignsSelectionsActivity() declares for VitalSignsSelectionsActivity.
 */
@Module(subcomponents = VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity.VitalSignsSelectionsActivitySubcomponent.class)
public abstract class VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity {
  private VitalSignsActivityModule_ContributeVitalSignsSelectionsActivity() {
  }

  /**
   * Returns the Factory as AndroidInjector.Factory<?> so every entry can share one map value type,
   * whatever class it injects.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalSignsSelectionsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignsSelectionsActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignsSelectionsActivitySubcomponent extends AndroidInjector<VitalSignsSelectionsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignsSelectionsActivity> {
    }
  }
}
