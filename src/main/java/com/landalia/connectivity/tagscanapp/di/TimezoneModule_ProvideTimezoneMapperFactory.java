/*
 * Supplies a TimezoneMapper with no inputs. create() returns a single factory held in
 * InstanceHolder, and get() defers to the static provideTimezoneMapper, which calls the module and
 * throws NullPointerException if the module returns null.
 */
package com.landalia.connectivity.tagscanapp.di;

import com.landalia.connectivity.tagscanapp.view.mapper.TimezoneMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless singleton factory calling TimezoneModule.provideTimezoneMapper; each get() asks the
 * module again.
 */
public final class TimezoneModule_ProvideTimezoneMapperFactory implements Factory<TimezoneMapper> {
  @Override
  public TimezoneMapper get() {
    return provideTimezoneMapper();
  }

  public static TimezoneModule_ProvideTimezoneMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimezoneMapper provideTimezoneMapper() {
    return Preconditions.checkNotNullFromProvides(TimezoneModule.INSTANCE.provideTimezoneMapper());
  }

  private static final class InstanceHolder {
    /**
     * The first create() triggers class initialization of InstanceHolder, which builds this
     * factory once even with concurrent callers.
     */
    private static final TimezoneModule_ProvideTimezoneMapperFactory INSTANCE = new TimezoneModule_ProvideTimezoneMapperFactory();
  }
}
