/*
 * Gives Dagger the TagScanScreenViewModel key string from
 * TagScanScreenViewModel_HiltModules.KeyModule. get and the static provide return it, and create
 * returns one shared instance kept in a holder class.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless singleton provider of the TagScanScreenViewModel key string.
 */
public final class TagScanScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TagScanScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, keeping null out of the key set.
    return Preconditions.checkNotNullFromProvides(TagScanScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Built on the first create call, when the holder class is loaded.
     */
    private static final TagScanScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TagScanScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
