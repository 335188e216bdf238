/*
 * Dagger factory that supplies the PCApplication by delegating to the module's
 * providePCApplication on every get(), through a static helper that rejects null.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.android.pc.ui.PCApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_ProvidePCApplicationFactory implements Factory<PCApplication> {
  private final PCAppModule module;

  public PCAppModule_ProvidePCApplicationFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public PCApplication get() {
    return providePCApplication(module);
  }

  public static PCAppModule_ProvidePCApplicationFactory create(PCAppModule module) {
    return new PCAppModule_ProvidePCApplicationFactory(module);
  }

  public static PCApplication providePCApplication(PCAppModule instance) {
    // If the module gives back null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePCApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
