package com.landalia.connectivity.tagscanapp.view.viewmodel;

import dagger.internal.Factory;

/**
 * ToolbarViewModel needs no dependencies, so the factory itself is a stateless singleton. Each get() still
 * returns a new ViewModel.
 */
public final class ToolbarViewModel_Factory implements Factory<ToolbarViewModel> {
  @Override
  public ToolbarViewModel get() {
    return newInstance();
  }

  public static ToolbarViewModel_Factory create() {
    // Always the same instance, built on first use by the holder class.
    return InstanceHolder.INSTANCE;
  }

  public static ToolbarViewModel newInstance() {
    // Nothing is cached here. The ViewModelStore decides whether an instance is reused.
    return new ToolbarViewModel();
  }

  private static final class InstanceHolder {
    private static final ToolbarViewModel_Factory INSTANCE = new ToolbarViewModel_Factory();
  }
}
