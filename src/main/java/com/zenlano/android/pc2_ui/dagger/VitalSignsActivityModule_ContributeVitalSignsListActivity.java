/*
 * Declares the child subcomponent that injects a VitalSignsListActivity and binds its Factory into
 * the class-keyed injector map, so a DispatchingAndroidInjector can create a fresh subcomponent
 * for each activity it injects.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsListActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsActivityModule.contributeVitalSignsListActivity() declares for VitalSignsListActivity.
 */
@Module(subcomponents = VitalSignsActivityModule_ContributeVitalSignsListActivity.VitalSignsListActivitySubcomponent.class)
public abstract class VitalSignsActivityModule_ContributeVitalSignsListActivity {
  private VitalSignsActivityModule_ContributeVitalSignsListActivity() {
  }

  /**
   * The ClassKey names the same activity type that the subcomponent's AndroidInjector is declared
   * for, so the looked-up factory fits the instance.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalSignsListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignsListActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignsListActivitySubcomponent extends AndroidInjector<VitalSignsListActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignsListActivity> {
    }
  }
}
