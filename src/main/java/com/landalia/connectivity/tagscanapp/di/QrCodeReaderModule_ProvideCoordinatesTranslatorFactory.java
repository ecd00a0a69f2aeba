/*
 * Builds a CoordinatesTranslator from the application context. The component hands a context
 * provider to create(), each get() asks that provider for the context, and the static
 * provideCoordinatesTranslator passes it to the module and rejects a null result.
 */
package com.landalia.connectivity.tagscanapp.di;

import android.content.Context;

import com.landalia.connectivity.tagscanapp.domain.CoordinatesTranslator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory calling QrCodeReaderModule.provideCoordinatesTranslator with the application context;
 * scoping, if any, is applied by the component.
 */
public final class QrCodeReaderModule_ProvideCoordinatesTranslatorFactory implements Factory<CoordinatesTranslator> {
  /**
   * The factory holds a provider, not a Context, so the context is looked up at each get() and not
   * fixed when the factory is built.
   */
  private final Provider<Context> appContextProvider;

  public QrCodeReaderModule_ProvideCoordinatesTranslatorFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CoordinatesTranslator get() {
    return provideCoordinatesTranslator(appContextProvider.get());
  }

  public static QrCodeReaderModule_ProvideCoordinatesTranslatorFactory create(Provider<Context> appContextProvider) {
    return new QrCodeReaderModule_ProvideCoordinatesTranslatorFactory(appContextProvider);
  }

  public static CoordinatesTranslator provideCoordinatesTranslator(Context appContext) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(QrCodeReaderModule.INSTANCE.provideCoordinatesTranslator(appContext));
  }
}
