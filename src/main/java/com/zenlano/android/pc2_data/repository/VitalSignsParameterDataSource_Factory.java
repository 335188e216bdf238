/*
 * Builds VitalSignsParameterDataSource objects for Dagger. get() pulls a BaseDataSource from the
 * held provider and hands it to the static newInstance, which calls the constructor. create() is
 * the static way to wrap a provider in a factory.
 */
package com.zenlano.android.pc2_data.repository;

import com.zenlano.android.pc.db.BaseDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VitalSignsParameterDataSource_Factory
    implements Factory<VitalSignsParameterDataSource> {
  private final Provider<BaseDataSource> databaseProvider;

  public VitalSignsParameterDataSource_Factory(Provider<BaseDataSource> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public VitalSignsParameterDataSource get() {
    // The provider is asked again on every call, so a new data source is built each time. Whether
    // the database object is shared depends on the provider's scope.
    return newInstance(databaseProvider.get());
  }

  public static VitalSignsParameterDataSource_Factory create(
      Provider<BaseDataSource> databaseProvider) {
    return new VitalSignsParameterDataSource_Factory(databaseProvider);
  }

  public static VitalSignsParameterDataSource newInstance(BaseDataSource database) {
    return new VitalSignsParameterDataSource(database);
  }
}
