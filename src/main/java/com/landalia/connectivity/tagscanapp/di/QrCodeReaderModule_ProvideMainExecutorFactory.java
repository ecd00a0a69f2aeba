/*
 * Supplies an Executor that needs no inputs. create() returns one shared factory, and get() defers
 * to the static provideMainExecutor, which direct callers can also use.
 */
package com.landalia.connectivity.tagscanapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * Stateless singleton factory calling QrCodeReaderModule.provideMainExecutor; each get() asks the
 * module again.
 */
public final class QrCodeReaderModule_ProvideMainExecutorFactory implements Factory<Executor> {
  @Override
  public Executor get() {
    return provideMainExecutor();
  }

  public static QrCodeReaderModule_ProvideMainExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Executor provideMainExecutor() {
    // A null executor from the module throws NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(QrCodeReaderModule.INSTANCE.provideMainExecutor());
  }

  private static final class InstanceHolder {
    /**
     * InstanceHolder is loaded when create() first touches it, and class initialization builds
     * only one instance even with concurrent callers.
     */
    private static final QrCodeReaderModule_ProvideMainExecutorFactory INSTANCE = new QrCodeReaderModule_ProvideMainExecutorFactory();
  }
}
