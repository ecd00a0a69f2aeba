/*
 * Base for TagScanActivity that injects the activity through an activity-level component. Both
 * constructors call _initHiltInternal, so the context-available listener is registered whichever
 * constructor is used. The listener calls inject, which builds the component manager on first use
 * and injects this instance once. getDefaultViewModelProviderFactory routes ViewModel creation
 * through the Hilt activity factory.
 */
package com.landalia.connectivity.tagscanapp.view;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class TagScanActivity, in the form hilt-android (2.38 to 2.42) writes for a ComponentActivity:
 * injection runs when the context becomes available, before onCreate.
 */
public abstract class Hilt_TagScanActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked check in componentManager sees a manager published by another thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_TagScanActivity() {
    super();
    // The listener is added in the constructor so it is registered before any context is attached.
    _initHiltInternal();
  }

  Hilt_TagScanActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // The listener may fire again if the context is attached again; inject's flag keeps
        // injection to once.
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while no manager exists, and the inner check
    // stops a second creation.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag is set before injecting, so a repeated callback is a no-op.
    if (!injected) {
      injected = true;
      ((TagScanActivity_GeneratedInjector) this.generatedComponent()).injectTagScanActivity(UnsafeCasts.<TagScanActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt-registered ViewModels get their dependencies; others are built by the superclass
    // factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
