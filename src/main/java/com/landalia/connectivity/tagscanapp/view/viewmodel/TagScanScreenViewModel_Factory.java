package com.landalia.connectivity.tagscanapp.view.viewmodel;

import dagger.internal.Factory;

/**
 * TagScanScreenViewModel needs no dependencies, so the factory itself is a stateless singleton. Each get() still
 * returns a new ViewModel.
 */
public final class TagScanScreenViewModel_Factory implements Factory<TagScanScreenViewModel> {
  @Override
  public TagScanScreenViewModel get() {
    return newInstance();
  }

  public static TagScanScreenViewModel_Factory create() {
    // Always the same instance, built on first use by the holder class.
    return InstanceHolder.INSTANCE;
  }

  public static TagScanScreenViewModel newInstance() {
    // Nothing is cached here. The ViewModelStore decides whether an instance is reused.
    return new TagScanScreenViewModel();
  }

  private static final class InstanceHolder {
    private static final TagScanScreenViewModel_Factory INSTANCE = new TagScanScreenViewModel_Factory();
  }
}
