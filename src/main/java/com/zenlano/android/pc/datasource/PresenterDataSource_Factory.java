/*
 * Dagger factory for PresenterDataSource. get pulls a fresh IDatabase and IApplication from the
 * stored providers on each call and hands them to newInstance, which calls the constructor. create
 * wraps two providers in a factory, while newInstance builds an instance directly from ready
 * values.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class PresenterDataSource_Factory implements Factory<PresenterDataSource> {
  private final Provider<IDatabase> dbProvider;
  private final Provider<IApplication> appProvider;

  public PresenterDataSource_Factory(Provider<IDatabase> dbProvider, Provider<IApplication> appProvider) {
    this.dbProvider = dbProvider;
    this.appProvider = appProvider;
  }

  @Override public PresenterDataSource get() {
    return newInstance(dbProvider.get(), appProvider.get());
  }

  public static PresenterDataSource_Factory create(Provider<IDatabase> dbProvider, Provider<IApplication> appProvider) {
    return new PresenterDataSource_Factory(dbProvider, appProvider);
  }

  public static PresenterDataSource newInstance(IDatabase db, IApplication app) {
    return new PresenterDataSource(db, app);
  }
}
