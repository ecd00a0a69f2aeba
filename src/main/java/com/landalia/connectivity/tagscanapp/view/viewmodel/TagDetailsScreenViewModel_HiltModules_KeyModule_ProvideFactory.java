/*
 * Gives Dagger the TagDetailsScreenViewModel key string from
 * TagDetailsScreenViewModel_HiltModules.KeyModule. Both get and the static provide return it, and
 * create returns one shared instance held in a holder class.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless singleton provider of the TagDetailsScreenViewModel key string.
 */
public final class TagDetailsScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TagDetailsScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method yields null, so the key set never receives a null entry.
    return Preconditions.checkNotNullFromProvides(TagDetailsScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Created when the holder class is first loaded, which happens on the first create call.
     */
    private static final TagDetailsScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TagDetailsScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
