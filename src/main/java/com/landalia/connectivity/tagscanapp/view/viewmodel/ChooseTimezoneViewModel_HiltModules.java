/*
 * Registers ChooseTimezoneViewModel through two Dagger modules that both use the view model's
 * fully qualified class name as its key.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChooseTimezoneViewModel_HiltModules {
  /**
   * Private constructor stops the holder from being instantiated; only its nested modules are
   * used.
   */
  private ChooseTimezoneViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected view model to a map of ViewModel entries under the class-name key.
     */
    @Binds
    @IntoMap
    @StringKey("com.landalia.connectivity.tagscanapp.view.viewmodel.ChooseTimezoneViewModel")
    public abstract ViewModel binds(ChooseTimezoneViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes that same class-name string to a set of strings, kept apart from the map entry.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.landalia.connectivity.tagscanapp.view.viewmodel.ChooseTimezoneViewModel";
    }
  }
}
