/*
 * Two Dagger modules register ToolbarViewModel. BindsModule maps it as a ViewModel under its fully
 * qualified class name, and KeyModule contributes the same name to a string set; private
 * constructors stop instantiation.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers ToolbarViewModel with Hilt. The map key and the key-set string must be identical.
 */
public final class ToolbarViewModel_HiltModules {
  private ToolbarViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel")
    public abstract ViewModel binds(ToolbarViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel";
    }
  }
}
