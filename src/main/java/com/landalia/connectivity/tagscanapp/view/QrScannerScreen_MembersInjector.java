/*
 * Fills the mainContextExecutor field of a QrScannerScreen. injectMembers asks the stored provider
 * for an Executor on every call and passes it to the static injectMainContextExecutor, which
 * writes it into the screen.
 */
package com.landalia.connectivity.tagscanapp.view;

import dagger.MembersInjector;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class QrScannerScreen_MembersInjector implements MembersInjector<QrScannerScreen> {
  private final Provider<Executor> mainContextExecutorProvider;

  public QrScannerScreen_MembersInjector(Provider<Executor> mainContextExecutorProvider) {
    this.mainContextExecutorProvider = mainContextExecutorProvider;
  }

  public static MembersInjector<QrScannerScreen> create(
      Provider<Executor> mainContextExecutorProvider) {
    return new QrScannerScreen_MembersInjector(mainContextExecutorProvider);
  }

  @Override
  public void injectMembers(QrScannerScreen instance) {
    // Reads the provider at injection time, so each screen gets whatever Executor the provider
    // yields then.
    injectMainContextExecutor(instance, mainContextExecutorProvider.get());
  }

  public static void injectMainContextExecutor(QrScannerScreen instance,
      Executor mainContextExecutor) {
    // Assigns the field directly, so it must stay non-private and visible in this package; calling
    // again overwrites the earlier executor.
    instance.mainContextExecutor = mainContextExecutor;
  }
}
