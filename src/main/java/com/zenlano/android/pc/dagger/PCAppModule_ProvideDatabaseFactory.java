/*
 * Dagger factory that supplies the IDatabase by calling the module's provideDatabase each time
 * get() is invoked, with the result checked for null.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.interfaces.IDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_ProvideDatabaseFactory implements Factory<IDatabase> {
  private final PCAppModule module;

  public PCAppModule_ProvideDatabaseFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public IDatabase get() {
    return provideDatabase(module);
  }

  public static PCAppModule_ProvideDatabaseFactory create(PCAppModule module) {
    return new PCAppModule_ProvideDatabaseFactory(module);
  }

  public static IDatabase provideDatabase(PCAppModule instance) {
    // A null database from the module causes a NullPointerException with this message rather than
    // a null injection.
    return Preconditions.checkNotNull(instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
