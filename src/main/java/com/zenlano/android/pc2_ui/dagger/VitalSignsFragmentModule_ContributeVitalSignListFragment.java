/*
 * Adds VitalSignListFragment to the class-keyed injector map: the nested subcomponent injects one
 * fragment instance, and its Factory, bound below, is what the dispatcher calls to create it.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignListFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsFragmentModule.contributeVitalSignListFragment() declares for VitalSignListFragment.
 */
@Module(subcomponents = VitalSignsFragmentModule_ContributeVitalSignListFragment.VitalSignListFragmentSubcomponent.class)
public abstract class VitalSignsFragmentModule_ContributeVitalSignListFragment {
  private VitalSignsFragmentModule_ContributeVitalSignListFragment() {
  }

  /**
   * Dagger rejects a second entry with the same ClassKey, so this fragment may be contributed only
   * once per component.
   */
  @Binds
  @IntoMap
  @ClassKey(VitalSignListFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignListFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignListFragmentSubcomponent extends AndroidInjector<VitalSignListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignListFragment> {
    }
  }
}
