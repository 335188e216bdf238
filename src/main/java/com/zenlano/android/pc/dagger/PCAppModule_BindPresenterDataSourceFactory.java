/*
 * Dagger factory that supplies a BaseDataSource by calling the module's bindPresenterDataSource;
 * get() and the static helper share one path, and the module is asked again on every request
 * because nothing is cached here.
 */
package com.zenlano.android.pc.dagger;

import com.zenlano.android.pc.db.BaseDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PCAppModule_BindPresenterDataSourceFactory implements Factory<BaseDataSource> {
  private final PCAppModule module;

  public PCAppModule_BindPresenterDataSourceFactory(PCAppModule module) {
    this.module = module;
  }

  @Override
  public BaseDataSource get() {
    return bindPresenterDataSource(module);
  }

  public static PCAppModule_BindPresenterDataSourceFactory create(PCAppModule module) {
    return new PCAppModule_BindPresenterDataSourceFactory(module);
  }

  public static BaseDataSource bindPresenterDataSource(PCAppModule instance) {
    // checkNotNull throws a NullPointerException with this message when the module returns null,
    // so get() never hands out null.
    return Preconditions.checkNotNull(instance.bindPresenterDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
