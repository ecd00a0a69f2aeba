/*
 * Creates TagDetailsScreenViewModel instances for Dagger. The view model needs no dependencies, so
 * create() returns one shared, stateless factory, and each get() still constructs a new view
 * model.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import dagger.internal.Factory;

public final class TagDetailsScreenViewModel_Factory implements Factory<TagDetailsScreenViewModel> {
  @Override
  public TagDetailsScreenViewModel get() {
    return newInstance();
  }

  public static TagDetailsScreenViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TagDetailsScreenViewModel newInstance() {
    return new TagDetailsScreenViewModel();
  }

  /**
   * Holder class delays building the shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final TagDetailsScreenViewModel_Factory INSTANCE = new TagDetailsScreenViewModel_Factory();
  }
}
