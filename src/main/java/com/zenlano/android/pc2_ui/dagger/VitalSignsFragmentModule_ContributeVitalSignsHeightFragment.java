/*
 * Registers injection for VitalSignsHeightFragment through a nested subcomponent whose Factory
 * builds an injector per fragment; installing the module in a parent component also makes that
 * component the subcomponent's parent.
 */
package com.zenlano.android.pc2_ui.dagger;

import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsHeightFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The injector subcomponent that VitalSignsFragmentModule.contributeVitalSignsHeightFragment() declares for VitalSignsHeightFragment.
 */
@Module(subcomponents = VitalSignsFragmentModule_ContributeVitalSignsHeightFragment.VitalSignsHeightFragmentSubcomponent.class)
public abstract class VitalSignsFragmentModule_ContributeVitalSignsHeightFragment {
  private VitalSignsFragmentModule_ContributeVitalSignsHeightFragment() {
  }

  @Binds
  @IntoMap
  @ClassKey(VitalSignsHeightFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VitalSignsHeightFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VitalSignsHeightFragmentSubcomponent extends AndroidInjector<VitalSignsHeightFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VitalSignsHeightFragment> {
    }
  }
}
