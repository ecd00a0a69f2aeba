/*
 * Registers QrScannerViewModel through two Dagger modules that both use its fully qualified class
 * name as the key.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class QrScannerViewModel_HiltModules {
  /**
   * Private constructor stops the holder from being instantiated; only its nested modules are
   * used.
   */
  private QrScannerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the injected view model into the ViewModel map under the class-name key.
     */
    @Binds
    @IntoMap
    @StringKey("com.landalia.connectivity.tagscanapp.view.viewmodel.QrScannerViewModel")
    public abstract ViewModel binds(QrScannerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the same class-name string to a set of strings.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.landalia.connectivity.tagscanapp.view.viewmodel.QrScannerViewModel";
    }
  }
}
