/*
 * Supplies TagActivationViewModel's key string for Dagger. get() and provide() both call
 * KeyModule.provide() and pass the result through a not-null check. create() always returns one
 * shared instance.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TagActivationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TagActivationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TagActivationViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class delays building the shared instance until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final TagActivationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TagActivationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
