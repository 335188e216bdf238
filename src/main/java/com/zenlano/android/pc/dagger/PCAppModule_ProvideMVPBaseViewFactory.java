/*
 * Dagger factory for IMVPViewFactory: get() and the static helper both call the module's
 * provideMVPBaseView, and each request reaches the module again.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.interfaces.IMVPViewFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_ProvideMVPBaseViewFactory implements Factory<IMVPViewFactory> {
  private final PCAppModule module;

  public PCAppModule_ProvideMVPBaseViewFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public IMVPViewFactory get() {
    return provideMVPBaseView(module);
  }

  public static PCAppModule_ProvideMVPBaseViewFactory create(PCAppModule module) {
    return new PCAppModule_ProvideMVPBaseViewFactory(module);
  }

  public static IMVPViewFactory provideMVPBaseView(PCAppModule instance) {
    // The module's result is checked, and null raises a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.provideMVPBaseView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
