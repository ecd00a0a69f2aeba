/*
 * Supplies a SensorTagActivationService from the application context. The component passes a
 * context provider to create(), each get() takes the context from it, and the static
 * provideSensorTagActivationService calls the module and rejects a null service.
 */
package com.landalia.connectivity.tagscanapp.di;

import android.content.Context;

import com.landalia.connectivity.hiltiscan.service.SensorTagActivationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory calling StasModule.provideSensorTagActivationService with the application context;
 * scoping, if any, is applied by the component.
 */
public final class StasModule_ProvideSensorTagActivationServiceFactory implements Factory<SensorTagActivationService> {
  /**
   * The context is looked up on each get(), so the factory holds no context itself, only the means
   * to get one.
   */
  private final Provider<Context> appContextProvider;

  public StasModule_ProvideSensorTagActivationServiceFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SensorTagActivationService get() {
    return provideSensorTagActivationService(appContextProvider.get());
  }

  /**
   * Unlike the factories that need no inputs, this returns a new factory on each call, because
   * each factory carries its own provider.
   */
  public static StasModule_ProvideSensorTagActivationServiceFactory create(Provider<Context> appContextProvider) {
    return new StasModule_ProvideSensorTagActivationServiceFactory(appContextProvider);
  }

  public static SensorTagActivationService provideSensorTagActivationService(Context appContext) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(StasModule.INSTANCE.provideSensorTagActivationService(appContext));
  }
}
