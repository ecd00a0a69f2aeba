/*
 * Supplies a CoroutineScope with no inputs. create() hands out one shared factory, and its get()
 * defers to the static provideScope.
 */
package com.landalia.connectivity.tagscanapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stateless singleton factory calling QrCodeReaderModule.provideScope; each get() asks the module
 * again.
 */
public final class QrCodeReaderModule_ProvideScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    // Nothing is cached here, so callers share one scope only if the module or the component's
    // scoping makes them.
    return provideScope();
  }

  public static QrCodeReaderModule_ProvideScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideScope() {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(QrCodeReaderModule.INSTANCE.provideScope());
  }

  private static final class InstanceHolder {
    private static final QrCodeReaderModule_ProvideScopeFactory INSTANCE = new QrCodeReaderModule_ProvideScopeFactory();
  }
}
