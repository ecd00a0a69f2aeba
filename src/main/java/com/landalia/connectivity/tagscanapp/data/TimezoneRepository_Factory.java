/*
 * Supplies TimezoneRepository objects through Dagger's Factory interface: create returns the
 * single factory kept in InstanceHolder, while get builds a new repository on every call through
 * newInstance.
 */
package com.landalia.connectivity.tagscanapp.data;

import dagger.internal.Factory;

public final class TimezoneRepository_Factory implements Factory<TimezoneRepository> {
  @Override
  public TimezoneRepository get() {
    return newInstance();
  }

  public static TimezoneRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimezoneRepository newInstance() {
    return new TimezoneRepository();
  }

  private static final class InstanceHolder {
    private static final TimezoneRepository_Factory INSTANCE = new TimezoneRepository_Factory();
  }
}
