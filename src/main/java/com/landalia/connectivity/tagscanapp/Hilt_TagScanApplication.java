package com.landalia.connectivity.tagscanapp;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.HiltAndroidApp annotated class
 * TagScanApplication, in the form hilt-android (2.38 to 2.42) writes: it builds the singleton
 * component on first use and injects the application before its onCreate runs.
 */
public abstract class Hilt_TagScanApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * The supplier runs only when the component is first requested, so the graph is built lazily
   * from this application.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerTagScanApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_TagScanApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    // The manager builds the component once and returns that same component on later calls.
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // TagScanApplication extends Hilt_TagScanApplication
    ((TagScanApplication_GeneratedInjector) generatedComponent()).injectTagScanApplication(UnsafeCasts.<TagScanApplication>unsafeCast(this));
    // Injection runs before Application.onCreate, so a subclass's onCreate sees its fields set
    // once its super call returns.
    super.onCreate();
  }
}
