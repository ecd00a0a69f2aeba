/*
 * Builds BarcodeScannerProcessor objects for Dagger by handing an Executor to its constructor.
 * create wraps a provider in a new factory, and get() reads that provider on each call.
 */
package com.landalia.connectivity.tagscanapp.domain.barcode_scanner;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class BarcodeScannerProcessor_Factory implements Factory<BarcodeScannerProcessor> {
  private final Provider<Executor> mainExecutorProvider;

  public BarcodeScannerProcessor_Factory(Provider<Executor> mainExecutorProvider) {
    this.mainExecutorProvider = mainExecutorProvider;
  }

  @Override
  public BarcodeScannerProcessor get() {
    // Each call fetches the executor anew and constructs a fresh processor, so processors are
    // never shared through this factory.
    return newInstance(mainExecutorProvider.get());
  }

  public static BarcodeScannerProcessor_Factory create(Provider<Executor> mainExecutorProvider) {
    return new BarcodeScannerProcessor_Factory(mainExecutorProvider);
  }

  /**
   * Static path for callers that already hold an Executor and need no provider.
   */
  public static BarcodeScannerProcessor newInstance(Executor mainExecutor) {
    return new BarcodeScannerProcessor(mainExecutor);
  }
}
