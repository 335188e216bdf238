/*
 * Dagger factory for VitalSignsParameterDataSource: create() wraps a module instance, and each
 * get() call goes through the static helper to the module's bindVitalSignsParameterDataSource,
 * with no caching between calls.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.android.pc2_data.repository.VitalSignsParameterDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_BindVitalSignsParameterDataSourceFactory implements Factory<VitalSignsParameterDataSource> {
  /**
   * The module instance whose method is called on every get(); it is fixed at construction.
   */
  private final PCAppModule module;

  public PCAppModule_BindVitalSignsParameterDataSourceFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public VitalSignsParameterDataSource get() {
    return bindVitalSignsParameterDataSource(module);
  }

  public static PCAppModule_BindVitalSignsParameterDataSourceFactory create(PCAppModule module) {
    return new PCAppModule_BindVitalSignsParameterDataSourceFactory(module);
  }

  public static VitalSignsParameterDataSource bindVitalSignsParameterDataSource(PCAppModule instance) {
    // A null result from the module is turned into a NullPointerException carrying this message
    // instead of being returned.
    return Preconditions.checkNotNull(instance.bindVitalSignsParameterDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
