/*
 * Provides the injector path for VitalSignsHistoryActivity: the nested subcomponent injects one
 * activity instance, and its Factory is bound into the class-keyed factory map of whichever
 * component installs this module.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsHistoryActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsActivityModule.contributeVitalSignsHistoryActivity() declares for VitalSignsHistoryActivity.
 */
@Module(subcomponents = VitalSignsActivityModule_ContributeVitalSignsHistoryActivity.VitalSignsHistoryActivitySubcomponent.class)
public abstract class VitalSignsActivityModule_ContributeVitalSignsHistoryActivity {
  private VitalSignsActivityModule_ContributeVitalSignsHistoryActivity() {
  }

  @Binds
  @IntoMap
  @ClassKey(VitalSignsHistoryActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignsHistoryActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignsHistoryActivitySubcomponent extends AndroidInjector<VitalSignsHistoryActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignsHistoryActivity> {
    }
  }
}
