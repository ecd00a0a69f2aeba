/*
 * Supplies a SerialNumberValidator with no inputs. create() returns a single lazily built factory,
 * and both get() and direct callers go through the static provideSnValidator, which null-checks
 * what the module returns.
 */
package com.landalia.connectivity.tagscanapp.di;

import com.landalia.connectivity.tagscanapp.domain.SerialNumberValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless singleton factory calling QrCodeReaderModule.provideSnValidator; each get() asks the
 * module again.
 */
public final class QrCodeReaderModule_ProvideSnValidatorFactory implements Factory<SerialNumberValidator> {
  @Override
  public SerialNumberValidator get() {
    return provideSnValidator();
  }

  public static QrCodeReaderModule_ProvideSnValidatorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SerialNumberValidator provideSnValidator() {
    // Throws NullPointerException here if the module returns null.
    return Preconditions.checkNotNullFromProvides(QrCodeReaderModule.INSTANCE.provideSnValidator());
  }

  private static final class InstanceHolder {
    /**
     * Built only when create() first loads InstanceHolder.
     */
    private static final QrCodeReaderModule_ProvideSnValidatorFactory INSTANCE = new QrCodeReaderModule_ProvideSnValidatorFactory();
  }
}
