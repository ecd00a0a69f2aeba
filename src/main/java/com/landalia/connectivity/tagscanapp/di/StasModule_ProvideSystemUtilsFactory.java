/*
 * Supplies SystemUtils built from the application context. create() wraps the component's context
 * provider, and get() passes the context it yields to the static provideSystemUtils, which calls
 * the module and null-checks the result.
 */
package com.landalia.connectivity.tagscanapp.di;

import android.content.Context;

import com.landalia.connectivity.core.utils.SystemUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory calling StasModule.provideSystemUtils with the application context; scoping, if any, is
 * applied by the component.
 */
public final class StasModule_ProvideSystemUtilsFactory implements Factory<SystemUtils> {
  private final Provider<Context> appContextProvider;

  public StasModule_ProvideSystemUtilsFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SystemUtils get() {
    // Each call asks the module again with the context the provider returns now, so a shared
    // instance comes only from component scoping.
    return provideSystemUtils(appContextProvider.get());
  }

  public static StasModule_ProvideSystemUtilsFactory create(Provider<Context> appContextProvider) {
    return new StasModule_ProvideSystemUtilsFactory(appContextProvider);
  }

  public static SystemUtils provideSystemUtils(Context appContext) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(StasModule.INSTANCE.provideSystemUtils(appContext));
  }
}
