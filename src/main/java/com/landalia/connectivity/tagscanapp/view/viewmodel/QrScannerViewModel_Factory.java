/*
 * Creates QrScannerViewModel instances for Dagger from a QrCodeScannerUseCase provider and a
 * SerialNumberValidator provider. create stores both providers in a new factory. Each get() reads
 * both providers and hands the values to newInstance, which calls the constructor, so each call
 * builds a new view model.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import com.landalia.connectivity.tagscanapp.domain.QrCodeScannerUseCase;
import com.landalia.connectivity.tagscanapp.domain.SerialNumberValidator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrScannerViewModel_Factory implements Factory<QrScannerViewModel> {
  private final Provider<QrCodeScannerUseCase> useCaseProvider;

  private final Provider<SerialNumberValidator> serialNumberValidatorProvider;

  public QrScannerViewModel_Factory(Provider<QrCodeScannerUseCase> useCaseProvider,
      Provider<SerialNumberValidator> serialNumberValidatorProvider) {
    this.useCaseProvider = useCaseProvider;
    this.serialNumberValidatorProvider = serialNumberValidatorProvider;
  }

  @Override
  public QrScannerViewModel get() {
    // Values are fetched in constructor order, scanner use case first and validator second.
    return newInstance(useCaseProvider.get(), serialNumberValidatorProvider.get());
  }

  public static QrScannerViewModel_Factory create(Provider<QrCodeScannerUseCase> useCaseProvider,
      Provider<SerialNumberValidator> serialNumberValidatorProvider) {
    return new QrScannerViewModel_Factory(useCaseProvider, serialNumberValidatorProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies.
   */
  public static QrScannerViewModel newInstance(QrCodeScannerUseCase useCase,
      SerialNumberValidator serialNumberValidator) {
    return new QrScannerViewModel(useCase, serialNumberValidator);
  }
}
