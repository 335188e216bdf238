/*
 * Dagger factory for VitalSignsRepository: get() forwards to the static helper, which calls the
 * module's bindVitalSignsRepository each time, so any reuse of one instance depends on the module,
 * not this class.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.android.pc2_data.repository.VitalSignsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_BindVitalSignsRepositoryFactory implements Factory<VitalSignsRepository> {
  private final PCAppModule module;

  public PCAppModule_BindVitalSignsRepositoryFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public VitalSignsRepository get() {
    return bindVitalSignsRepository(module);
  }

  public static PCAppModule_BindVitalSignsRepositoryFactory create(PCAppModule module) {
    return new PCAppModule_BindVitalSignsRepositoryFactory(module);
  }

  public static VitalSignsRepository bindVitalSignsRepository(PCAppModule instance) {
    // Fails fast with a NullPointerException when the module method yields null.
    return Preconditions.checkNotNull(instance.bindVitalSignsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
