/*
 * Supplies the coroutine dispatcher for injection: the component holds the shared factory from
 * create(), and every get() goes through the static provideIODispatcher, which also serves direct
 * callers.
 */
package com.landalia.connectivity.tagscanapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Stateless singleton factory calling AppModule.provideIODispatcher; each get() asks the module
 * again.
 */
public final class AppModule_ProvideIODispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIODispatcher();
  }

  public static AppModule_ProvideIODispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIODispatcher() {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a null
    // dispatcher fails here and not later where it is used.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideIODispatcher());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideIODispatcherFactory INSTANCE = new AppModule_ProvideIODispatcherFactory();
  }
}
