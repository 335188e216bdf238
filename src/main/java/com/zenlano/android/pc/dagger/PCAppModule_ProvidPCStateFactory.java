/*
 * Dagger factory that supplies PCState by calling the module's providPCState on every get(),
 * passing through the static helper that rejects null.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.pc.business.PCState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_ProvidPCStateFactory implements Factory<PCState> {
  private final PCAppModule module;

  public PCAppModule_ProvidPCStateFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public PCState get() {
    return providPCState(module);
  }

  public static PCAppModule_ProvidPCStateFactory create(PCAppModule module) {
    return new PCAppModule_ProvidPCStateFactory(module);
  }

  public static PCState providPCState(PCAppModule instance) {
    // checkNotNull throws a NullPointerException with this message if providPCState returns null.
    return Preconditions.checkNotNull(instance.providPCState(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
