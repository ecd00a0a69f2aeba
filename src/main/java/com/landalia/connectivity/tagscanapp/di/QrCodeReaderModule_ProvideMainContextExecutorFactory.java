/*
 * Supplies an Executor built from the application context. create() wraps the provider the
 * component passes in, and each get() takes the context from it before the static
 * provideMainContextExecutor calls the module and null-checks the result.
 */
package com.landalia.connectivity.tagscanapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Factory calling QrCodeReaderModule.provideMainContextExecutor with the application context;
 * scoping, if any, is applied by the component.
 */
public final class QrCodeReaderModule_ProvideMainContextExecutorFactory implements Factory<Executor> {
  /**
   * The context is looked up at every get() and not captured once, so the factory stores only the
   * means to reach it.
   */
  private final Provider<Context> applicationContextProvider;

  public QrCodeReaderModule_ProvideMainContextExecutorFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public Executor get() {
    return provideMainContextExecutor(applicationContextProvider.get());
  }

  public static QrCodeReaderModule_ProvideMainContextExecutorFactory create(Provider<Context> applicationContextProvider) {
    return new QrCodeReaderModule_ProvideMainContextExecutorFactory(applicationContextProvider);
  }

  public static Executor provideMainContextExecutor(Context applicationContext) {
    // A null executor from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(QrCodeReaderModule.INSTANCE.provideMainContextExecutor(applicationContext));
  }
}
