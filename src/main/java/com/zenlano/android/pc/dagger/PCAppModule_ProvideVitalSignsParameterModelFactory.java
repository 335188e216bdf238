/*
 * Dagger factory for VitalSignsParameterModel: create() wraps the module, and each get() calls
 * provideVitalSignsParameterModel through the static helper, so a fresh call reaches the module
 * every time.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_ProvideVitalSignsParameterModelFactory implements Factory<VitalSignsParameterModel> {
  private final PCAppModule module;

  public PCAppModule_ProvideVitalSignsParameterModelFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public VitalSignsParameterModel get() {
    return provideVitalSignsParameterModel(module);
  }

  public static PCAppModule_ProvideVitalSignsParameterModelFactory create(PCAppModule module) {
    return new PCAppModule_ProvideVitalSignsParameterModelFactory(module);
  }

  public static VitalSignsParameterModel provideVitalSignsParameterModel(PCAppModule instance) {
    // checkNotNull stops a null model from being injected by throwing a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(instance.provideVitalSignsParameterModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
