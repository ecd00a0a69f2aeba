/*
 * Supplies an ActivationErrorMapper with no inputs. create() returns one shared factory, and its
 * get() defers to the static provideActivationErrorMapper, which calls the module and throws
 * NullPointerException on a null result.
 */
package com.landalia.connectivity.tagscanapp.di;

import com.landalia.connectivity.tagscanapp.view.mapper.ActivationErrorMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless singleton factory calling StasModule.provideActivationErrorMapper; each get() asks the
 * module again.
 */
public final class StasModule_ProvideActivationErrorMapperFactory implements Factory<ActivationErrorMapper> {
  @Override
  public ActivationErrorMapper get() {
    // No caching happens here, so whether the mapper is shared depends on the component's scoping.
    return provideActivationErrorMapper();
  }

  public static StasModule_ProvideActivationErrorMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActivationErrorMapper provideActivationErrorMapper() {
    return Preconditions.checkNotNullFromProvides(StasModule.INSTANCE.provideActivationErrorMapper());
  }

  private static final class InstanceHolder {
    /**
     * Built lazily the first time create() touches InstanceHolder. Class initialization runs only
     * once.
     */
    private static final StasModule_ProvideActivationErrorMapperFactory INSTANCE = new StasModule_ProvideActivationErrorMapperFactory();
  }
}
