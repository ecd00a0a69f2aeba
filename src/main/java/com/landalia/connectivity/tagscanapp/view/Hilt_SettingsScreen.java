/*
 * Base for SettingsScreen that connects the fragment to a dependency-injection component as soon
 * as it attaches. Either onAttach overload wraps the host context once in componentContext and
 * then calls inject, which asks the lazily built component manager for the component and injects
 * into this instance a single time. getContext and onGetLayoutInflater give out wrapped contexts,
 * so lookups and views made through them reach the same component.
 * getDefaultViewModelProviderFactory sends ViewModel creation through the Hilt fragment factory.
 */
package com.landalia.connectivity.tagscanapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.landalia.connectivity.tagscanapp.base.view.BaseScreen;
import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect;
import com.landalia.connectivity.tagscanapp.databinding.SettingsScreenBinding;
import com.landalia.connectivity.tagscanapp.view.event.SettingsScreenEvent;
import com.landalia.connectivity.tagscanapp.view.state.SettingsScreenState;
import com.landalia.connectivity.tagscanapp.view.viewmodel.SettingsScreenViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated
 * class SettingsScreen, in the form hilt-android writes for a Fragment (2.38 to 2.42). The
 * generated component binds no FragmentGetContextFix flag, so getContext() behaves as with that
 * fix off.
 */
public abstract class Hilt_SettingsScreen extends BaseScreen<SettingsScreenViewModel, SettingsScreenBinding, SettingsScreenState, SettingsScreenEvent, UiEffect> implements GeneratedComponentManagerHolder {
  /**
   * Built on the first attach or getContext call and kept for the fragment's life;
   * onAttach(Activity) compares its activity with the new one.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile so the unlocked null check in componentManager sees a manager that another thread has
   * already published.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set to true before the injector runs, so the second onAttach call in the same attach skips
   * injecting.
   */
  private boolean injected = false;

  Hilt_SettingsScreen() {
    super();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // super.onAttach must run first so that super.getContext() returns the host context that
    // initializeComponentContext wraps.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  @SuppressWarnings("deprecation")
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A null componentContext means first attach and always passes. Otherwise the wrapper is never
    // rebuilt, so attaching to a different activity would keep the old one's component; the check
    // throws instead.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Note: The LayoutInflater provided by this componentContext may be different from other
      // Fragments.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Before any attach both are null, so this returns null rather than wrapping a null context.
    // Once componentContext exists it is returned even if super.getContext() is null.
    if (componentContext == null && super.getContext() == null) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the superclass inflater so that views inflated through it get a context tied to this
    // fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the outer check skips the lock once a manager exists, and the inner
    // one stops two threads that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Both onAttach overloads call this, so the flag keeps injection to once per instance.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SettingsScreen_GeneratedInjector) this.generatedComponent()).injectSettingsScreen(UnsafeCasts.<SettingsScreen>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // ViewModels registered with Hilt are built with their dependencies; any others fall back to
    // the superclass factory passed in here.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
